/*
 * Callback for a player tap, receiving the row position or the player id.
 */
package com.cynonia.nooneasleep.database;

public interface PlayerClick {
    void click(int position);
}
