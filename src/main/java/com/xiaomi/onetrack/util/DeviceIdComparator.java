package com.xiaomi.onetrack.util;

import java.util.Comparator;

// Orders device identifiers in natural string order.
public class DeviceIdComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
