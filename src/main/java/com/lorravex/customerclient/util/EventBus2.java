package com.lorravex.customerclient.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * In-app message bus. post() hands a message, on the main thread, to every registered subscriber
 * of its type and keeps it as the latest of its class; a sticky subscriber also gets the latest
 * matching message once it registers. Subscribers are held weakly, so they go with their owner.
 */
public class EventBus2 {
    private static final List<WeakReference<EventSubscriber<?>>> subscribers = new ArrayList<>();
    private static final Map<Class<?>, EventMessage> latest = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Registers an EventSubscriber; other objects have nothing to register. */
    public static synchronized void register(Object subscriber) {
        if (subscriber instanceof EventSubscriber && !live().contains(subscriber)) {
            subscribers.add(new WeakReference<>((EventSubscriber<?>) subscriber));
        }
    }

    /** Drops the subscriber itself, or every subscriber bound to it as owner. */
    public static synchronized void unregister(Object owner) {
        for (Iterator<WeakReference<EventSubscriber<?>>> it = subscribers.iterator(); it.hasNext(); ) {
            EventSubscriber<?> s = it.next().get();
            if (s == null || s == owner || s.owner == owner) {
                it.remove();
            }
        }
    }

    private static synchronized List<EventSubscriber<?>> live() {
        List<EventSubscriber<?>> list = new ArrayList<>();
        for (Iterator<WeakReference<EventSubscriber<?>>> it = subscribers.iterator(); it.hasNext(); ) {
            EventSubscriber<?> s = it.next().get();
            if (s == null) {
                it.remove();
            } else {
                list.add(s);
            }
        }
        return list;
    }

    public static class EventMessage {
        public void post() {
            synchronized (EventBus2.class) {
                latest.put(getClass(), this);
            }
            MainThreadRunner.post(() -> {
                for (EventSubscriber<?> s : live()) {
                    s.receive(this);
                }
            });
        }
    }

    public static abstract class EventSubscriber<T> {
        private final Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        private Object owner;

        public abstract void onEvent(T event);

        /** Registers and, on the next main-loop turn, hands over the latest message of its type. */
        public void makeSticky() {
            register(this);
            List<EventMessage> missed = new ArrayList<>();
            synchronized (EventBus2.class) {
                missed.addAll(latest.values());
            }
            handler.post(() -> {
                for (EventMessage message : missed) {
                    receive(message);
                }
            });
        }

        /** Registers until EventBus2.unregister(context). */
        public void bindAndRegister(Context context) {
            owner = context;
            register(this);
        }

        @SuppressWarnings("unchecked")
        void receive(EventMessage message) {
            if (type.isInstance(message)) {
                onEvent((T) message);
            }
        }
    }
}
