/*
 * Checks that statuses and comparisons stored through Serializations as CStatus, C1Status or
 * CComparison are read back as E2Status and E2Comparison. Fields those stored objects never
 * received come back with defaults. Robolectric supplies the Application that each put and get
 * call receives.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SerializationsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a new CStatus on each call, so each put gets its own object. Only the title, state
     * and life (42) are asserted on later.
     */
    private static CStatus oldStatus() {
        return new CStatus("Prices", null, IStatus.STATE_RUNNING, 0, 42, 3600000L, 32768, 0, true, 7L, 0.0, 0.0);
    }

    @Test
    public void olderStoredStatusesLoadAsTheNewest() {
        Serializations.putIStatus(app, "old", oldStatus());
        E2Status status = (E2Status) Serializations.getIStatus(app, "old");
        // Title, state and life 42 survive the load, while category comes back as "" and network
        // restriction as 0.
        assertEquals(Arrays.asList("Prices", IStatus.STATE_RUNNING, 42, "", 0),
                Arrays.asList(status.getTitle(), status.getState(), status.getLife(), status.getCategory(), status.getNetworkRestriction()));

        // Wrapping the same CStatus in a C1Status with 1 carries network restriction 1 into the
        // loaded E2Status, and category is still "".
        Serializations.putIStatus(app, "wifi", new C1Status(oldStatus(), 1));
        status = (E2Status) Serializations.getIStatus(app, "wifi");
        assertEquals(Arrays.asList(1, ""), Arrays.asList(status.getNetworkRestriction(), status.getCategory()));
    }

    @Test
    public void anOlderStoredComparisonLoadsWithTheDefaultTargetError() {
        Serializations.putIComparison(app, "old", new CComparison(1, Arrays.asList("Market"), null, null));
        E2Comparison comparison = (E2Comparison) Serializations.getIComparison(app, "old");
        // Mode and text list are kept, and target error is filled with 5.0f.
        assertEquals(Arrays.asList(1, Arrays.asList("Market"), 5.0f),
                Arrays.asList(comparison.getMode(), comparison.getTextList(), comparison.getTargetError()));
    }
}
