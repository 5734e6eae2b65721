/*
 * value is an Object, so readers must know the type each key carries, such as the String
 * networkType under network_state_info.
 */
package com.yr.wifiyx.event;

/**
 * EventBus 消息：key 区分消息，value 为附带的值
 */
public class EventMessage {

    private final String key;
    private final Object value;

    public EventMessage(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
