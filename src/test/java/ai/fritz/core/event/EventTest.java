/*
 * Pins Event equality: the type is compared without case and the timestamp must match, while the
 * payload plays no part; equal events also share a hash code.
 */
package ai.fritz.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class EventTest {
    @Test
    public void eventsAreEqualByTypeIgnoringCaseAndSecond() {
        Payload timing = new TimingPayload("detector", 1, 5);
        Payload install = new ModelInstallPayload("classifier", 2, true);

        assertEquals(new Event("prediction", timing, 100), new Event("PREDICTION", install, 100));
        assertEquals(new Event("prediction", timing, 100).hashCode(), new Event("PREDICTION", install, 100).hashCode());
        // A timestamp that differs by one is enough to make two events unequal.
        assertNotEquals(new Event("prediction", timing, 100), new Event("prediction", timing, 101));
        assertNotEquals(new Event("prediction", timing, 100), new Event("model_installed", timing, 100));
    }
}
