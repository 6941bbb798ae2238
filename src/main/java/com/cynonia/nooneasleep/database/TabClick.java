/*
 * Callback with one method taking two int values, a tab and a number.
 */
package com.cynonia.nooneasleep.database;

public interface TabClick {
    void click(int tab, int number);
}
