package com.welratro.dms.app.android.dmsutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmsMapUtils {

    /**
     * Orders the entries by their value, ignoring case, and keeps every entry, equal values
     * included. The returned map keeps that order when iterated.
     */
    public static Map<String, String> sortByValue(Map<String, String> unsortedMap) {
        List<Map.Entry<String, String>> lstEntries = new ArrayList<>(unsortedMap.entrySet());
        Collections.sort(lstEntries, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                int result = entry1.getValue().compareToIgnoreCase(entry2.getValue());
                return result != 0 ? result : entry1.getValue().compareTo(entry2.getValue());
            }
        });
        Map<String, String> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> tempEntry : lstEntries) {
            sortedMap.put(tempEntry.getKey(), tempEntry.getValue());
        }
        return sortedMap;
    }
}
