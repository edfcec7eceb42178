package com.welratro.dms.app.android.dmsutils;

/**
 * A list entry: the key is the id (orgid, dmsitemid, order id), the value the text shown for it.
 */
public class StringWithTag {

    private final String key;
    private final String value;

    public StringWithTag(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
