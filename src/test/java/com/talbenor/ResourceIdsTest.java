/*
 * Guards the constants in ResourceIds against drifting from the generated R class by comparing
 * each with its R.id counterpart.
 */
package com.talbenor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ids the code reads through ResourceIds are the ids aapt gives the layouts' views. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    @Test
    public void pinnedIdsMatchGeneratedR() {
        // A failure names the pinned id that no longer matches after a layout or resource change.
        assertEquals(ResourceIds.iv, R.id.iv);
        assertEquals(ResourceIds.toolbar, R.id.toolbar);
        assertEquals(ResourceIds.rvSticker, R.id.rvSticker);
        assertEquals(ResourceIds.view_back, R.id.view_back);
    }
}
