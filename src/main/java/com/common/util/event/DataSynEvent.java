package com.common.util.event;

/**
 * An EventBus event telling subscribers that the data named by key changed.
 */
public class DataSynEvent {

    private final String key;

    public DataSynEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
