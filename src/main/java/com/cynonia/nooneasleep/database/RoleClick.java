/*
 * Callback that RolesAdapter calls with the tapped row's Career.
 */
package com.cynonia.nooneasleep.database;

public interface RoleClick {
    void click(Career career);
}
