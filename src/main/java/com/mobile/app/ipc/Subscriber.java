/*
 * A subscriber removes itself from a lazily created, process-wide registry through unregister; the
 * registry's list is guarded by synchronizing on the list itself.
 */
package com.mobile.app.ipc;

import java.util.ArrayList;

public class Subscriber {

    public Subscriber() {
    }

    public void unregister() {
        SubscriberRegistry.getInstance().remove(this);
    }

    /**
     * Lazy singleton with double-checked locking on a volatile instance field.
     */
    private static class SubscriberRegistry {
        private SubscriberRegistry() {
        }

        private static volatile SubscriberRegistry instance = null;

        public static SubscriberRegistry getInstance() {
            if (instance == null) {
                synchronized (SubscriberRegistry.class) {
                    if (instance == null) {
                        instance = new SubscriberRegistry();
                    }
                }
            }
            return instance;
        }

        private ArrayList<Subscriber> subscribers = new ArrayList<Subscriber>();

        private RemoteService service = null;
        private volatile boolean ready = false;

        /**
         * Removing a subscriber that is not in the list does nothing; equals is not overridden
         * here, so matching is by identity.
         */
        public void remove(Subscriber subscriber) {
            synchronized (subscribers) {
                if (subscribers.contains(subscriber)) {
                    subscribers.remove(subscriber);
                }
            }
        }
    }

}
