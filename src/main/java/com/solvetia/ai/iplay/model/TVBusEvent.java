/*
 * Pairs an event string with a res string in public mutable fields.
 */
package com.solvetia.ai.iplay.model;

public class TVBusEvent {
    public String event;
    public String res;

    public TVBusEvent(String event, String res) {
        this.event = event;
        this.res = res;
    }
}
