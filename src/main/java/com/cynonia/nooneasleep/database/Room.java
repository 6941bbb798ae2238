package com.cynonia.nooneasleep.database;

/**
 * A room as sent to create it: the game mode and a numeric password, -1 for an open room. The
 * server adds the room id when it lists rooms. Gson maps it by field name.
 */
public class Room {
    private int id;
    private int mode;
    private int password;

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public int getPassword() {
        return password;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPassword(int password) {
        this.password = password;
    }
}
