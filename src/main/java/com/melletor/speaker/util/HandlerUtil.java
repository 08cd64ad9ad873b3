package com.melletor.speaker.util;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide message bus. Every registered Handler gets its own Message(what, obj), so several
 * screens and services can consume the same code. Safe to call from any thread.
 */
public class HandlerUtil {

    private final CopyOnWriteArrayList<Handler> handlerList = new CopyOnWriteArrayList<>();

    private final static class HandlerUtilHolder {
        static final HandlerUtil HANDLER_UTIL = new HandlerUtil();
    }

    public static HandlerUtil getInstance() {
        return HandlerUtilHolder.HANDLER_UTIL;
    }

    private HandlerUtil() {
    }

    public void addBaseHandleMessage(Handler handler) {
        if (handler != null) {
            handlerList.addIfAbsent(handler);
        }
    }

    public void removeBaseHandleMessage(Handler handler) {
        handlerList.remove(handler);
    }

    /**
     * 发送消息给所有已注册的Handler
     */
    public void setHandlerMessage(int what, Object obj) {
        for (Handler handler : handlerList) {
            Message message = Message.obtain(handler, what, obj);
            handler.sendMessage(message);
        }
    }
}
