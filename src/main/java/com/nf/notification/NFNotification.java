/*
 * Maps each name to at most one receiver, so senders push by name without knowing who, if anyone,
 * listens.
 */
package com.nf.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * The hub between this library and the game's other modules: one receiver a name.
 */
public class NFNotification {

    public interface Receiver {
        /**
         * @return the answer that PushGetObject hands back
         */
        Object OnReceive(Object... args);
    }

    private static final Map<String, Receiver> mReceivers = new HashMap<>();

    /**
     * Replaces the receiver under that name; null removes it.
     */
    public static synchronized void Subscribe(String name, Receiver receiver) {
        mReceivers.put(name, receiver);
    }

    /**
     * The lock covers only the lookup, so OnReceive runs unlocked and other threads can push or
     * subscribe meanwhile.
     */
    private static synchronized Receiver get(String name) {
        return mReceivers.get(name);
    }

    /**
     * Does nothing when no receiver has subscribed under the name.
     */
    public static void Push(String name, Object... args) {
        Receiver receiver = get(name);
        if (receiver != null) receiver.OnReceive(args);
    }

    /**
     * @return the receiver's answer, or "" when there is no receiver
     */
    public static Object PushGetObject(String name, Object... args) {
        Receiver receiver = get(name);
        // A receiver that answers null yields null, not ""; "" marks only a missing receiver.
        return receiver != null ? receiver.OnReceive(args) : "";
    }
}
