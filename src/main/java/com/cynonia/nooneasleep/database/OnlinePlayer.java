package com.cynonia.nooneasleep.database;

/**
 * One seat of an online game as the server keeps it. name, color and career are the small codes
 * from Tools; playerId is the seat's index; accountId is the account id as text, or starts with
 * "robot" for a robot. robot is 1 while the seat is played by the clients' robot code, and
 * robot_auto is 1 once that robot's move is in. click is the chosen target, -1 for none.
 * Gson maps it by field name.
 */
public class OnlinePlayer {
    private String id;
    private int playerId;
    private int roomId;
    private String accountId;
    private int name;
    private int color;
    private int career;
    private int mode;
    private int click;
    private String lastWill;
    private int robot;
    private int robot_auto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getName() {
        return name;
    }

    public void setName(int name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCareer() {
        return career;
    }

    public void setCareer(int career) {
        this.career = career;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public void setLastWill(String lastWill) {
        this.lastWill = lastWill;
    }

    public int getRobot() {
        return robot;
    }

    public int getRobotAuto() {
        return robot_auto;
    }
}
