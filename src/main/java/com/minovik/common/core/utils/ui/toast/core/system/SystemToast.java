package com.minovik.common.core.utils.ui.toast.core.system;

import android.content.Context;
import android.widget.Toast;

/**
 * The platform's own toast, used when no activity can host a custom one.
 */
public class SystemToast extends Toast {

    public SystemToast(Context context) {
        super(context);
    }

    public static SystemToast makeText(Context context, CharSequence text, int duration) {
        SystemToast toast = new SystemToast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
