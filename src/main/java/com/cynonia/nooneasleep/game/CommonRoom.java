package com.cynonia.nooneasleep.game;

import com.cynonia.nooneasleep.tools.BaseActivity;

/**
 * The online lobby that User, LoginCallback and RegisterCallback open.
 */
public class CommonRoom extends BaseActivity {
}
