package com.cynonia.nooneasleep.database;

/**
 * Called by MedalAdapter when buy is tapped, with the shown medal's key (its name id) and price.
 * The answer picks the tip: 2 bought, 1 the buy_f tip, any other value not bought.
 */
public interface Buy {
    int onBuy(int key, int price);
}
