package com.huawei.hms.location;

/** Stand-in for HMS location's request (com.huawei.hms.location, not served): priority and number of updates. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    int priority;
    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
