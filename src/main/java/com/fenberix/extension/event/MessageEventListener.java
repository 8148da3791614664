/*
 * Callback that MessageEventDispatcher invokes for events of the type it was registered under.
 */
package com.fenberix.extension.event;

import java.util.EventListener;

public interface MessageEventListener extends EventListener {

    void onMessageEvent(MessageEvent messageEvent);

}
