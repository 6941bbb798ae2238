package com.cynonia.nooneasleep.database;

/**
 * A player's account as the server sends and reads it: login name and password, the score kept
 * in marks and wins, and guest set to 1 for a guest account. Gson maps it by field name.
 */
public class Account {
    private int id;
    private String name;
    private String password;
    private String phone;
    private int marks;
    private int wins;
    private int guest;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMarks() {
        return marks;
    }

    public void setMarks(int marks) {
        this.marks = marks;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public int getGuest() {
        return guest;
    }
}
