package com.lorravex.customerclient.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorravex.customerclient.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionThrottlerTest {
    @Test
    public void keyIsReadyUntilTouchedAndAgainAfterTheInterval() {
        ActionThrottler throttler = new ActionThrottler(500L);
        assertTrue(throttler.keyFor(1).isReady());

        throttler.keyFor(1).touch();
        assertFalse(throttler.keyFor(1).isReady());
        assertTrue(throttler.keyFor(2).isReady());

        TestSupport.idleFor(499);
        assertFalse(throttler.keyFor(1).isReady());
        TestSupport.idleFor(1);
        assertTrue(throttler.keyFor(1).isReady());
    }
}
