/*
 * Checks that settings parsed from JSON ask for a refresh only once refresh_interval_ms has passed
 * since lastUpdated.
 */
package ai.fritz.core.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class SettingsTest {
    @Test
    public void shouldRefreshOnceTheIntervalHasPassed() throws Exception {
        Settings settings = Settings.fromJson(new JSONObject("{\"recording\":true,\"refresh_interval_ms\":60000}"));

        settings.setLastUpdated(System.currentTimeMillis() - 50000);
        assertFalse(settings.shouldRefresh());
        // At the full 60000 ms a refresh is already due.
        settings.setLastUpdated(System.currentTimeMillis() - 60000);
        assertTrue(settings.shouldRefresh());
    }
}
