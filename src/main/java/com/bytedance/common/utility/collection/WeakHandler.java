/*
 * Delivers messages handled on the given Looper to a callback held only weakly, so the handler
 * does not keep that callback alive.
 */
package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 更加易于使用的Handler，避免OOM和Activity泄露
 */
public class WeakHandler extends Handler {

    WeakReference<MessageCallback> mMessageCallbackRef;

    /**
     * 代理Handler的方法
     */
    public interface MessageCallback {
        public void onMessage(Message msg);
    }

    /**
     * @param looper   Looper
     * @param callback the callback that receives the handled messages
     */
    public WeakHandler(Looper looper, final MessageCallback callback) {
        super(looper);
        mMessageCallbackRef = new WeakReference<MessageCallback>(callback);
    }

    @Override
    public void handleMessage(final Message msg) {
        // A null result means the callback has been garbage collected, and the message is dropped
        // without being delivered.
        MessageCallback callback = mMessageCallbackRef.get();
        if (callback == null)
            return;
        if (msg != null)
            callback.onMessage(msg);
    }
}
