package com.solvetia.ai.iplay.model;

/**
 * A playback problem type to report: its exception id and the name shown in the menu. Posted on
 * the EventBus it asks the player to report it.
 */
public class FeedbackInfo {
    private int id;
    private String name;

    public FeedbackInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * The menu's ArrayAdapter displays this, so it must stay the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
