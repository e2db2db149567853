/*
 * Checks that Settings.load() succeeds and that the per-section getters, given an unknown section,
 * return the plain defaults (null, 0, 0f, false, an empty list) instead of throwing.
 */
package com.obvizo.v2.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void anAbsentKeyGivesThePlainDefault() {
        // load() runs before any getter and must report success.
        assertTrue(Settings.load());
        assertEquals("1042", Settings.getWebzineid());
        assertNull(Settings.getGbsettingsSectionsEmptytext("no-such-section"));
        assertEquals(0, Settings.getGbsettingsSectionsBordercolor("no-such-section"));
        // A delta of 0 makes the float check exact.
        assertEquals(0f, Settings.getGbsettingsSectionDetailToolbarOpacity("no-such-section"), 0f);
        assertFalse(Settings.getGbsettingsSectionsShowauthor("no-such-section"));
        assertTrue(Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes("no-such-section").isEmpty());
    }
}
