package com.cynonia.nooneasleep.database;

/**
 * One shop medal. name, image, color and description are string, mipmap, color and string
 * resource ids; price and kind are plain ints. The key that buying hands on is the name id, the
 * value that SPUtil "id" holds for the medal the player has.
 */
public class Medal {
    private int name;
    private int image;
    private int color;
    private int description;
    private int price;
    private int kind;

    public Medal(int name, int image, int color, int description, int price, int kind) {
        this.name = name;
        this.image = image;
        this.color = color;
        this.description = description;
        this.price = price;
        this.kind = kind;
    }

    public int getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }

    public int getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getKey() {
        return name;
    }
}
