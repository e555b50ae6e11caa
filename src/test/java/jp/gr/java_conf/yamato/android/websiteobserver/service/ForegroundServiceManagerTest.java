/*
 * Checks the alarm counter that ForegroundServiceManager keeps in AppPreferences under
 * "key_alarm_counter", and the service start and stop intents it sends. Those intents are read
 * from Robolectric's shadow of the Application.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.gr.java_conf.yamato.android.websiteobserver.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class ForegroundServiceManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // The counter lives in preferences, so it is reset to keep counts from earlier tests out.
        ForegroundServiceManager.resetCounter(app);
    }

    /**
     * Takes the next started-service intent and returns its "extra_message", or null if none is
     * queued. Each call consumes one intent.
     */
    private String started() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getStringExtra("extra_message");
    }

    private boolean stopped() {
        return shadowOf(app).getNextStoppedService() != null;
    }

    @Test
    public void theCounterStepsByOneAndShowsTheRunningAlarms() {
        // Each +1 returns true and starts the service again, with the current count in the
        // message.
        assertTrue(ForegroundServiceManager.updateCounter(app, 1));
        assertEquals("Watching (1)", started());
        assertTrue(ForegroundServiceManager.updateCounter(app, 1));
        assertEquals("Watching (2)", started());
        // A step of 0 with flag 1 leaves the count at 2 but changes the message.
        assertTrue(ForegroundServiceManager.updateCounterWithFlags(app, 0, 1));
        assertEquals("A watched page has changed", started());
        assertEquals(2, new AppPreferences(app).getInt("key_alarm_counter", -1));
        // Going from 2 to 1 returns true, and going from 1 to 0 returns false and stops the
        // service. Another -1 at 0 returns false, stops nothing, and leaves the counter at 0, not
        // -1.
        assertTrue(ForegroundServiceManager.updateCounter(app, -1));
        assertFalse(ForegroundServiceManager.updateCounter(app, -1));
        assertTrue(stopped());
        assertFalse(ForegroundServiceManager.updateCounter(app, -1));
        assertFalse(stopped());
        assertEquals(0, new AppPreferences(app).getInt("key_alarm_counter", -1));
    }

    @Test
    public void theResetFlagLeavesTheForeground() {
        ForegroundServiceManager.updateCounter(app, 1);
        started();
        // Flag 65536 overrides the +1 step: the call returns false, stops the service, starts
        // nothing, and the counter goes from 1 to 0.
        assertFalse(ForegroundServiceManager.updateCounterWithFlags(app, 1, 65536));
        assertTrue(stopped());
        assertNull(started());
        assertEquals(0, new AppPreferences(app).getInt("key_alarm_counter", -1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void largerStepsAreRefused() {
        // Steps other than -1, 0 and +1 throw IllegalArgumentException.
        ForegroundServiceManager.updateCounter(app, 2);
    }
}
