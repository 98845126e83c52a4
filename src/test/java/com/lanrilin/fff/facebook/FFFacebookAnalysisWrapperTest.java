/*
 * Checks that the Facebook analysis wrapper forwards events with no params, with JSON-string
 * params or with a Bundle to AppEventsLogger, reading them back from the logger's recorded event
 * list.
 */
package com.lanrilin.fff.facebook;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FFFacebookAnalysisWrapperTest {
    @Test
    public void logsEventsWithNameParamsStringOrBundle() {
        // The recorded list persists across tests, so only the three entries after this count are
        // checked; the JSON numbers arrive in the Bundle as a double and an int.
        int before = AppEventsLogger.getLoggedEvents().size();
        Bundle params = new Bundle();
        params.putString("level", "3");

        FFFacebookAnalysisWrapper.logEvent("app_open");
        FFFacebookAnalysisWrapper.logEvent("purchase", "{\"value\":9.5,\"count\":2}");
        FFFacebookAnalysisWrapper.logEvent("level_up", params);

        List<Bundle> events = AppEventsLogger.getLoggedEvents().subList(before, before + 3);
        assertEquals("app_open", events.get(0).getString("_eventName"));
        assertEquals("purchase", events.get(1).getString("_eventName"));
        assertEquals(9.5, events.get(1).getDouble("value"), 0);
        assertEquals(2, events.get(1).getInt("count"));
        assertEquals("level_up", events.get(2).getString("_eventName"));
        assertEquals("3", events.get(2).getString("level"));
    }
}
