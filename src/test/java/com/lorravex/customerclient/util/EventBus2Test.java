package com.lorravex.customerclient.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorravex.customerclient.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBus2Test {
    static class Ping extends EventBus2.EventMessage {
        final String text;

        Ping(String text) {
            this.text = text;
        }
    }

    static class Other extends EventBus2.EventMessage {
    }

    static class PingListener extends EventBus2.EventSubscriber<Ping> {
        final List<String> got = new ArrayList<>();

        @Override
        public void onEvent(Ping event) {
            got.add(event.text);
        }
    }

    @Test
    public void deliversByTypeUntilOwnerUnregisters() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PingListener listener = new PingListener();
        listener.bindAndRegister(activity);

        new Ping("a").post();
        new Other().post();
        assertEquals("[a]", listener.got.toString());

        EventBus2.unregister(activity);
        new Ping("b").post();
        assertEquals("[a]", listener.got.toString());
    }

    @Test
    public void stickySubscriberGetsLatestEarlierMessageOnNextLoopTurn() {
        new Ping("old").post();
        new Ping("latest").post();
        PingListener listener = new PingListener();
        listener.makeSticky();
        assertEquals("[]", listener.got.toString());

        TestSupport.idleFor(0);
        assertEquals("[latest]", listener.got.toString());
        new Ping("live").post();
        assertEquals("[latest, live]", listener.got.toString());
    }
}
