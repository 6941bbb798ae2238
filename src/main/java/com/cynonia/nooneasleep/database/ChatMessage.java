/*
 * Holds one chat entry as plain data. Each constructor fills a different subset of fields, and any
 * field it skips keeps its default: type 0, speaker and receiver -1, backColor, textColor, photo
 * and picture 0, and strings null. Only type, name, photo and text can be changed after
 * construction.
 */
package com.cynonia.nooneasleep.database;

public class ChatMessage {
    //消息类型，决定消息的显示样式
    private int type = 0;
    private String name;
    /**
     * -1 stands for no speaker, and it stays so for the four constructors that take no speakerId.
     */
    private int speakerId = -1;
    /**
     * Only the six-argument constructor sets a receiver; every other one leaves it at -1.
     */
    private int receiverId = -1;
    private int backColor;
    private int textColor;
    private int photo;
    private int picture;
    private String text;

    /**
     * Type stays 0 here, the default display style.
     */
    public ChatMessage(String name, int speakerId, int photo, String text) {

        this.name = name;
        this.speakerId = speakerId;
        this.photo = photo;
        this.text = text;
    }

    public ChatMessage(int type, String name, int speakerId, int photo, String text) {
        this.type = type;
        this.name = name;
        this.speakerId = speakerId;
        this.photo = photo;
        this.text = text;
    }

    public ChatMessage(int type, String name, int speakerId, int receiverId, int photo, String text) {
        this.type = type;
        this.name = name;
        this.speakerId = speakerId;
        this.receiverId = receiverId;
        this.photo = photo;
        this.text = text;
    }

    /**
     * A text entry with its own colors; name stays null and photo stays 0.
     */
    public ChatMessage(int type, String text, int backColor, int textColor) {
        this.type = type;
        this.text = text;
        this.backColor = backColor;
        this.textColor = textColor;
    }

    public ChatMessage(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * A picture-only entry: name and text stay null, so readers of getText get null for it.
     */
    public ChatMessage(int type, int picture) {
        this.type = type;
        this.picture = picture;
    }

    public ChatMessage(String name, int photo, String text) {
        this.name = name;
        this.photo = photo;
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(int photo) {
        this.photo = photo;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getType() {
        return type;
    }

    public int getPhoto() {
        return photo;
    }

    public String getText() {
        return text;
    }

    public int getReceiverId() {
        return receiverId;
    }
}
