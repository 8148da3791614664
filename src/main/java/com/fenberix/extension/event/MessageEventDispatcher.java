/*
 * Routes each MessageEvent to at most one listener, chosen by the event's integer type, through a
 * single process-wide instance. Listeners are added, replaced and removed per type under the
 * instance lock, and dispatch reads the map under that same lock.
 */
package com.fenberix.extension.event;

import com.prinodor.sdk.MLog;

import java.util.HashMap;
import java.util.Map;

public class MessageEventDispatcher {

    private static MessageEventDispatcher instance;

    /**
     * Keys are Integer types. The int from getType is boxed on lookup, so it matches a key added
     * with the same number.
     */
    private Map listeners = new HashMap();

    private MessageEventDispatcher() {
    }

    public static MessageEventDispatcher getInstance() {
        if (null == instance) {
            synchronized (MessageEventDispatcher.class) {
                if (null == instance) {
                    instance = new MessageEventDispatcher();
                }
            }
        }

        return instance;
    }

    public void dispatch(MessageEvent messageEvent) {
        if (null == messageEvent || null == listeners) {
            MLog.i("MessageEventDispatcher", "监听已失效");
            return;
        }

        // The listener is looked up under the lock but called outside it, so other threads can
        // change registrations while it runs. It runs on the thread that called dispatch.
        MessageEventListener listener;
        synchronized (this) {
            listener = (MessageEventListener) listeners.get(messageEvent.getType());
        }
        if (null != listener) {
            listener.onMessageEvent(messageEvent);
        } else {
            MLog.i("MessageEventDispatcher", "未找到监听：" + messageEvent.getType());
        }
    }

    public synchronized void removeListener(Integer type) {
        if (null != listeners) {
            listeners.remove(type);
        }
    }

    /**
     * A second listener for the same type replaces the first.
     */
    public synchronized void addListener(Integer type, MessageEventListener listener) {
        if (null != listeners) {
            listeners.put(type, listener);
        }
    }

    public synchronized void clearListeners() {
        if (null != listeners) {
            listeners.clear();
        }
    }
}
