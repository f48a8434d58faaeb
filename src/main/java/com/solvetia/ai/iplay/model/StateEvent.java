/*
 * Pairs a state code with a return code in public mutable fields.
 */
package com.solvetia.ai.iplay.model;

public class StateEvent {
    public int state;
    public int retCode;

    public StateEvent(int state, int retCode) {
        this.state = state;
        this.retCode = retCode;
    }
}
