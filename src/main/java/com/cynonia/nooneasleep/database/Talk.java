/*
 * Pairs a speaker's name with the text spoken; either can be replaced later through its setter.
 */
package com.cynonia.nooneasleep.database;

public class Talk {
    private String speaker;
    private String speak;

    public Talk(String speaker, String speak) {
        this.speaker = speaker;
        this.speak = speak;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeak() {
        return speak;
    }

    public void setSpeak(String speak) {
        this.speak = speak;
    }
}
