package com.cynonia.nooneasleep.database;

public class Event {
    private int id;
    private int kind;
    private int extra;

    public Event(int id, int kind, int extra) {
        this.id = id;
        this.kind = kind;
        this.extra = extra;
    }

    /**
     * Without an extra argument, extra stays 0, which getI then returns.
     */
    public Event(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public int getId() {
        return id;
    }

    public int getM() {
        return kind;
    }

    public int getI() {
        return extra;
    }
}
