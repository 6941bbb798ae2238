/*
 * Records one action as an id, the acting player's id and the target player's id; there are no
 * setters, so all three are fixed once the constructor returns.
 */
package com.cynonia.nooneasleep.database;

public class Event {
    private int id;
    private int actorId;
    private int targetId;

    public Event(int id, int actorId, int targetId) {
        this.id = id;
        this.actorId = actorId;
        this.targetId = targetId;
    }

    /**
     * Without a target argument, targetId stays 0, which getTargetId then returns.
     */
    public Event(int id, int actorId) {
        this.id = id;
        this.actorId = actorId;
    }

    public int getId() {
        return id;
    }

    public int getActorId() {
        return actorId;
    }

    public int getTargetId() {
        return targetId;
    }
}
