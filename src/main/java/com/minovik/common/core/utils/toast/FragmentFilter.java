/*
 * Predicate over fragments; CustomToast passes it along when looking for a dialog fragment to host
 * a toast.
 */
package com.minovik.common.core.utils.toast;

import androidx.fragment.app.Fragment;

public interface FragmentFilter {

    boolean accepts(Fragment fragment);
}
