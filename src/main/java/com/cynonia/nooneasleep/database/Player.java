package com.cynonia.nooneasleep.database;

/**
 * One seat of a game: its id, display name, name color resource id and role. A seat starts alive
 * with an empty last wish.
 */
public class Player {
    private int id;
    private String name;
    private int color;
    private Career career;
    private boolean alive = true;
    private String lastWish = "";

    public Player(int id, String name, int color, Career career) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.career = career;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public Career getCareer() {
        return career;
    }

    public void setCareer(Career career) {
        this.career = career;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public String getLastWish() {
        return lastWish;
    }

    public void setLastWish(String lastWish) {
        this.lastWish = lastWish;
    }
}
