/*
 * Carries a name and passwd string pair in public mutable fields.
 */
package com.solvetia.ai.iplay.model;

public class UserEvent {
    public String name;
    public String passwd;

    public UserEvent(String name, String passwd) {
        this.name = name;
        this.passwd = passwd;
    }
}
