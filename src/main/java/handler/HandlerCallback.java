package handler;

import android.os.Handler;
import android.os.Message;

import app.compat.CollectionInfoHolder;

/**
 * Callback of CollectionInfoHolder's main-looper handler. It handles no message itself.
 */
public final class HandlerCallback implements Handler.Callback {
    public final CollectionInfoHolder holder;

    public HandlerCallback(CollectionInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean handleMessage(Message message) {
        return false;
    }
}
