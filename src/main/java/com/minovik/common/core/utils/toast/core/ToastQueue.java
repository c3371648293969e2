/*
 * Serialises toasts so that at most one is current and one pending, each held as a ToastRecord
 * with a weak reference to its callback. show() refreshes the current toast's timer, or stores the
 * caller as pending and asks the current one to hide; the pending one is promoted only when
 * nothing is current or when the current toast calls remove() after it has been hidden. Timeouts
 * are posted to a main-thread handler as message 0 carrying the record, and onTimeout() hides that
 * record if it is still tracked. All state is read and written under one lock.
 */
package com.minovik.common.core.utils.toast.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class ToastQueue {

    private static final ToastQueue instance = new ToastQueue();

    private final Object lock = new Object();
    /**
     * Main-looper handler whose only messages are timeouts, keyed by record so they can be removed
     * per toast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /**
     * Toast holding the screen, or null.
     */
    private ToastRecord current;
    /**
     * The single waiting toast; a newer show() replaces it, so an older waiting toast is dropped
     * without any show or hide call.
     */
    private ToastRecord pending;

    private ToastQueue() {
    }

    public static ToastQueue getInstance() {
        return instance;
    }

    public void show(int duration, ToastCallback callback) {
        synchronized (lock) {
            boolean hadCurrent;
            if (this.isCurrent(callback)) {
                this.current.duration = duration;
                // Clears the old timeout before rescheduling with the new duration.
                this.handler.removeCallbacksAndMessages(this.current);
                this.scheduleTimeout(this.current);
                return;
            } else if (this.isPending(callback)) {
                this.pending.duration = duration;
            } else {
                // Example: with A current and B pending, showing C replaces B, so after A hides C
                // is shown and B never appears.
                this.pending = new ToastRecord(duration, callback);
            }

            // Otherwise the pending toast is shown once the current one has been hidden and removed
            hadCurrent = this.current != null;
            // If the current record's callback has been collected, hideToast() returns false and
            // the slot is reclaimed at once.
            if (!hadCurrent || !this.hideToast(this.current)) {
                this.current = null;
                this.showNext();
            }
        }
    }

    public void remove(ToastCallback callback) {
        synchronized (lock) {
            // Calls for a non-current callback, including a pending one, change nothing.
            if (this.isCurrent(callback)) {
                this.current = null;
                if (this.pending != null) {
                    this.showNext();
                }
            }
        }
    }

    /**
     * Starts the current toast's timeout; ignored for any other callback.
     */
    public void scheduleHide(ToastCallback callback) {
        synchronized (lock) {
            if (this.isCurrent(callback)) {
                this.scheduleTimeout(this.current);
            }
        }
    }

    public boolean isShowing(ToastCallback callback) {
        synchronized (lock) {
            return this.isCurrent(callback);
        }
    }

    public boolean isQueued(ToastCallback callback) {
        synchronized (lock) {
            return this.isCurrent(callback) || this.isPending(callback);
        }
    }

    private boolean handleMessage(Message m) {
        switch (m.what) {
            case 0:
                this.onTimeout((ToastRecord) m.obj);
                return true;
            default:
                return false;
        }
    }

    private void showNext() {
        if (this.pending != null) {
            this.current = this.pending;
            this.pending = null;
            ToastCallback callback = this.current.callbackRef.get();
            // A pending callback collected while waiting leaves the queue empty, and nothing
            // further is tried.
            if (callback != null) {
                callback.show();
            } else {
                this.current = null;
            }
        }
    }

    /**
     * Cancels the record's timeout and asks the toast to hide; the slot stays taken until the
     * toast calls remove(). Returns false when the callback is gone.
     */
    private boolean hideToast(ToastRecord toast) {
        ToastCallback callback = toast.callbackRef.get();
        if (callback != null) {
            this.handler.removeCallbacksAndMessages(toast);
            callback.hide();
            return true;
        }
        return false;
    }

    private boolean isCurrent(ToastCallback callback) {
        return this.current != null && this.current.matches(callback);
    }

    private boolean isPending(ToastCallback callback) {
        return this.pending != null && this.pending.matches(callback);
    }

    private void scheduleTimeout(ToastRecord toast) {
        // A duration of -1 keeps the toast until it is hidden explicitly
        if (toast.duration == -1) {
            return;
        }
        // Worked values: 3000 waits 3000 ms, 0 waits 1500 ms, and negative values other than -1
        // wait 2000 ms.
        long delay = 2000L;
        if (toast.duration > 0) {
            delay = toast.duration;
        } else if (toast.duration == 0) {
            delay = 1500L;
        }
        this.handler.removeCallbacksAndMessages(toast);
        this.handler.sendMessageDelayed(Message.obtain(this.handler, 0, toast), delay);
    }

    /**
     * A record that is neither current nor pending is stale, so its late timeout is ignored.
     */
    private void onTimeout(ToastRecord toast) {
        synchronized (lock) {
            if (this.current == toast || this.pending == toast) {
                this.hideToast(toast);
            }
        }
    }


    /**
     * Weak so the queue never keeps a toast alive; matching is by identity, and null or a
     * collected callback matches nothing.
     */
    private static class ToastRecord {

        private final WeakReference<ToastCallback> callbackRef;
        private int duration;

        private ToastRecord(int duration, ToastCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
            this.duration = duration;
        }

        private boolean matches(ToastCallback callback) {
            return callback != null && this.callbackRef.get() == callback;
        }
    }

    /**
     * Implemented by CustomToast, whose methods only post messages, so calling them under the lock
     * does no view work inline.
     */
    public interface ToastCallback {

        void show();

        void hide();
    }
}
