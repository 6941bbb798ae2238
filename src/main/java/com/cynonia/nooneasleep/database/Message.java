/*
 * Carries one line for display: a background color and up to three text segments, each with its
 * own text color. The three constructors fill one, two or three segments. Any segment left out
 * keeps null text and a color of 0, so a reader must check for null text before showing it. The
 * setters let every value change after construction.
 */
package com.cynonia.nooneasleep.database;

public class Message {
    private int backgroundColor;

    private String text1;
    private int textColor1;

    private String text2;
    private int textColor2;

    private String text3;
    private int textColor3;

    /**
     * Example: new Message(bg, "hi", c) leaves text2 and text3 null and textColor2 and textColor3
     * at 0.
     */
    public Message(int backgroundColor, String text1, int textColor1) {
        this.backgroundColor = backgroundColor;
        this.text1 = text1;
        this.textColor1 = textColor1;
    }

    public Message(int backgroundColor, String text1, int textColor1, String text2, int textColor2) {
        this.backgroundColor = backgroundColor;
        this.text1 = text1;
        this.textColor1 = textColor1;
        this.text2 = text2;
        this.textColor2 = textColor2;
    }

    public Message(int backgroundColor, String text1, int textColor1, String text2, int textColor2, String text3, int textColor3) {
        this.backgroundColor = backgroundColor;
        this.text1 = text1;
        this.textColor1 = textColor1;
        this.text2 = text2;
        this.textColor2 = textColor2;
        this.text3 = text3;
        this.textColor3 = textColor3;
    }


    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public int getTextColor1() {
        return textColor1;
    }

    public void setTextColor1(int textColor1) {
        this.textColor1 = textColor1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getTextColor2() {
        return textColor2;
    }

    public void setTextColor2(int textColor2) {
        this.textColor2 = textColor2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public int getTextColor3() {
        return textColor3;
    }

    public void setTextColor3(int textColor3) {
        this.textColor3 = textColor3;
    }
}
