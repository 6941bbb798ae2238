/*
 * Main menu: plays start-screen music, blinks a label, and routes each button to another screen.
 * Every exit goes through leave(), which stops the blink, releases the music, plays the click and
 * finishes with a fade. The MediaPlayer is created in bindSound and started in start(), which
 * bindEvent calls last, so onCreate must keep bindSound before bindEvent.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;

public class StartActivity extends BaseActivity {

    private Button single,multiple,collections,store,config;
    private TextView shining,back,host;
    private int spClick;
    /**
     * Created once in bindSound; after release a MediaPlayer cannot be played again.
     */
    private MediaPlayer bgmStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        bindView();
        bindSound();
        bindEvent();
    }

    public void bindSound() {
        spClick = SoundUtil.getInstance().load(this, R.raw.click);
        bgmStart = MediaPlayer.create(this,R.raw.bgm_start);
        // Volume is set once here from the stored setting, so 5 gives 0.5 per channel; later
        // changes to the setting do not reach this player.
        bgmStart.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f,
                SPUtil.getInstance(this).getInt("volume") * 0.1f);
    }

    public void bindView() {
        shining = findViewById(R.id.shining);
        single = findViewById(R.id.single);
        multiple = findViewById(R.id.multiple);
        collections = findViewById(R.id.collections);
        store = findViewById(R.id.store);
        config = findViewById(R.id.config);
        back = findViewById(R.id.back);
        host = findViewById(R.id.host);
    }

    public void bindEvent() {
        // Each target is started before leave() finishes this activity. The transition override
        // in leave() comes after startActivity so that it applies.
        single.setOnClickListener(view -> {
            startActivity(new Intent(this,ModeChosen.class));
            leave();
        });
        multiple.setOnClickListener(view -> {
            startActivity(new Intent(this,User.class));
            leave();
        });
        collections.setOnClickListener(view -> {
            startActivity(new Intent(this,DataChosen.class));
            leave();
        });
        store.setOnClickListener(view -> {
            startActivity(new Intent(this,Store.class));
            leave();
        });
        config.setOnClickListener(view -> {
            startActivity(new Intent(this,Configs.class));
            leave();
        });
        back.setOnClickListener(view -> {
            // Back starts no activity, so leaving simply closes the menu; the shared sound pool is
            // released after leave() has issued its click.
            leave();
            SoundUtil.getInstance().release();
        });
        host.setOnClickListener(view -> {
            SoundUtil.getInstance().play(spClick,
                    SPUtil.getInstance(this).getInt("volume") * 0.1f,
                    SPUtil.getInstance(this).getInt("volume") * 0.1f);
            // Opens a fixed web page in whatever app handles VIEW; the menu is not finished, so
            // returning brings the player back here.
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("https://studio.example"));
            startActivity(intent);
        });
        start();
    }

    public void start() {
        bgmStart.start();
        // Fades from invisible to opaque over 1.1 seconds and back again, endlessly, until leave()
        // clears it.
        AlphaAnimation blink =new AlphaAnimation(0,1);
        blink.setDuration(1100);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setInterpolator(new LinearInterpolator());
        blink.setRepeatMode(Animation.REVERSE);
        shining.startAnimation(blink);
    }

    public void leave() {
        shining.clearAnimation();
        bgmStart.release();
        SoundUtil.getInstance().play(spClick,
                SPUtil.getInstance(this).getInt("volume") * 0.1f,
                SPUtil.getInstance(this).getInt("volume") * 0.1f);
        // The fade applies to the switch to whichever activity the caller started just before
        // calling this.
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
        finish();
    }

    /** Leaving without a button, as by the back key, releases the music too. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bgmStart.release();
    }

}
