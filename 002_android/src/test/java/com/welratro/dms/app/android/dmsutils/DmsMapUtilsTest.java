/*
 * Checks that DmsMapUtils.sortByValue orders customer names ignoring case and keeps duplicate
 * names.
 */
package com.welratro.dms.app.android.dmsutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DmsMapUtilsTest {

    @Test
    public void ordersByNameIgnoringCaseAndKeepsEqualNames() {
        Map<String, String> names = new HashMap<>();
        names.put("c1", "zeta Stores");
        names.put("c2", "Alpha Traders");
        names.put("c3", "Mega Mart");
        names.put("c4", "Mega Mart");
        Map<String, String> sorted = DmsMapUtils.sortByValue(names);
        // Both Mega Mart entries stay under their own keys, and the first key, c2, shows that keys
        // move with their values.
        assertEquals("[Alpha Traders, Mega Mart, Mega Mart, zeta Stores]", new ArrayList<>(sorted.values()).toString());
        assertEquals("c2", sorted.keySet().iterator().next());
    }
}
