package com.prinodor.sdk.net;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 消息头上下文：为每个请求分配消息id
 */
public class HeaderContext {
    private static final HeaderContext CURRENT = new HeaderContext();

    private final AtomicLong messageIds = new AtomicLong();

    public static HeaderContext current() {
        return CURRENT;
    }

    /**
     * Ids start at 1 and only grow, so a reply can be paired with its request by id; 0 is left
     * for signals the server pushes.
     */
    public long nextMessageId() {
        return messageIds.incrementAndGet();
    }
}
