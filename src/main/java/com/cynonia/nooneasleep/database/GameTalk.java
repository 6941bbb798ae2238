package com.cynonia.nooneasleep.database;

/**
 * One entry of a game's shared log: its type says what it is (chat, vote, verdict and so on),
 * text1 and text2 carry its values as text, and the server numbers the entries of a room in id.
 */
public class GameTalk {
    private int id;
    private int type;
    private String text1;
    private String text2;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }
}
