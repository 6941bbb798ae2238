/*
 * Shows the player's stored games, wins and marks with a level derived from marks, and sends the
 * player to one of two game modes, the tutorial or the start menu. Every way out plays the click
 * at the stored volume, starts the next activity with a fade, then finishes this one. The chosen
 * mode is written to stored preferences under "mode" before Game starts, not put in the intent.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;
import com.cynonia.nooneasleep.tools.Tools;

/** 单人游戏 */

public class ModeChosen extends BaseActivity {

    private TextView  back,lake,castle,teach,marks,games,
            level,wins,confirm;
    private EditText name;
    private int spClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_chosen);
        // Views are bound and the click loaded before bindEvent, since its text setters and
        // listeners use both.
        bindView();
        bindSound();
        bindEvent();
    }

    public void bindSound() {
        spClick = SoundUtil.getInstance().load(this, R.raw.click);
    }

    public void bindView() {
        back = findViewById(R.id.back);
        lake = findViewById(R.id.lake);
        castle = findViewById(R.id.castle);
        games = findViewById(R.id.games);
        marks = findViewById(R.id.marks);
        wins = findViewById(R.id.wins);
        level = findViewById(R.id.level);
        confirm = findViewById(R.id.confirm);
        teach = findViewById(R.id.teach);
        name = findViewById(R.id.name);
    }

    public void bindEvent() {
        games.setText(getString(R.string.games) + ": " + SPUtil.getInstance(this).getInt("games"));
        wins.setText(getString(R.string.wins) + ": " + SPUtil.getInstance(this).getInt("wins"));
        marks.setText(getString(R.string.points) + ": " + SPUtil.getInstance(this).getInt("marks"));
        // The level text comes from Tools.level applied to the same stored marks value shown above
        // it.
        level.setText(getText(R.string.level) + " " + Tools.level(SPUtil.getInstance(this).getInt("marks")));
        // Only a player whose stored medal id is medal5, as recorded by a purchase in Store, gets
        // an editable name; for anyone else the field stays as the layout leaves it.
        if(SPUtil.getInstance(this).getInt("id") == R.string.medal5) {
            name.setVisibility(View.VISIBLE);
            name.setHint(SPUtil.getInstance(this).getString("name"));
            name.setOnClickListener(view -> confirm.setVisibility(View.VISIBLE));
            confirm.setOnClickListener(view -> {
                // Whatever text is in the field, an empty one included, replaces the stored name,
                // and confirm hides again until the field is tapped.
                SPUtil.getInstance(this).putString("name", name.getText().toString());
                confirm.setVisibility(View.GONE);
            });
        }
        back.setOnClickListener(view -> {
            // A stored volume of 7 plays the click at 0.7 on both channels.
            SoundUtil.getInstance().play(spClick,
                    SPUtil.getInstance(this).getInt("volume") * 0.1f,
                    SPUtil.getInstance(this).getInt("volume") * 0.1f);
            startActivity(new Intent(this,StartActivity.class));
            overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
            finish();
        });
        teach.setOnClickListener(view -> {
            teach.clearAnimation();
            SoundUtil.getInstance().play(spClick,
                    SPUtil.getInstance(this).getInt("volume") * 0.1f,
                    SPUtil.getInstance(this).getInt("volume") * 0.1f);
            startActivity(new Intent(this,TeachMode.class));
            overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
            finish();
        });
        lake.setOnClickListener(view -> startGame(0));
        castle.setOnClickListener(view -> startGame(1));
        start();
    }

    public void start() {
        // Fades between 40% and full opacity, one second each way, so with REVERSE a full pulse
        // takes two seconds and repeats until cleared.
        AlphaAnimation pulse =new AlphaAnimation(0.4f,1);
        pulse.setDuration(1000);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.setRepeatMode(Animation.REVERSE);
        if(SPUtil.getInstance(this).getInt("teach") != 1) {
            teach.startAnimation(pulse);
        } else {
            // Once the tutorial flag is 1 the button stays still and dimmed instead of pulsing.
            teach.setAlpha(0.7f);
        }
    }

    public void startGame(int mode) {
        // Stops the endless pulse before this activity finishes.
        teach.clearAnimation();
        SoundUtil.getInstance().play(spClick,
                SPUtil.getInstance(this).getInt("volume") * 0.1f,
                SPUtil.getInstance(this).getInt("volume") * 0.1f);
        // 0 is the lake mode and 1 the castle mode, per the two listeners that call this.
        SPUtil.getInstance(this).putInt("mode",mode);
        startActivity(new Intent(this,Game.class));
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
        finish();
    }

}
