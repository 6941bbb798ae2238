/*
 * Runs a scripted tutorial on the shared game layout. It first fills twelve dummy seats with
 * names, photos and colors and gives the user the detective role. A background thread then sleeps
 * between steps and posts each change to the main thread, pulsing one panel at a time with a
 * single shared fade and showing a caption in the victory text. The script halts until the user
 * taps a seat other than 3 or 5. That tap starts a second thread for the rest of the lesson, which
 * stores "teach" = 1 in preferences and opens ModeChosen. The script field always points at the
 * running thread so onDestroy can interrupt it, and every sleep returns on interruption.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.Tools;

import java.util.List;

public class TeachMode extends BaseActivity {
    private ScrollView deathList,talks,backScroll;
    private LinearLayout deathRows,menuContent,companies,debate,stars,messages,players,toolbar,inputBar,alignment,empty,endList,deathMessage;
    private RelativeLayout announcement,character,menuBar;
    private Button skill,send,pick,turn;
    private TextView features,target,time,menu,close,company,guilty,innocent,victory,date,good,neutral,evil,role,quit,task,judgeLocation,marks,games,wins;
    private EditText input;
    private ImageView background,deathFlash,cover;
    /** The thread running the script now; interrupted when the screen is destroyed. */
    private Thread script;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // bindView must come first: bindEvent dereferences every field it sets.
        bindView();
        bindSound();
        bindEvent();
    }
    /**
     * Caches the views of activity_game in fields; it relies on setContentView having run, or each
     * lookup returns null.
     */
    public void bindView() {
        endList=findViewById(R.id.endList);
        judgeLocation=findViewById(R.id.judgeLocation);
        time=findViewById(R.id.time);
        talks=findViewById(R.id.talks);
        send=findViewById(R.id.send);
        skill=findViewById(R.id.skill);
        input=findViewById(R.id.input);
        pick=findViewById(R.id.pick);
        messages=findViewById(R.id.messages);
        players=findViewById(R.id.players);
        announcement=findViewById(R.id.announcement);
        role=findViewById(R.id.role);
        task=findViewById(R.id.task);
        features=findViewById(R.id.feature);
        target=findViewById(R.id.target);
        date=findViewById(R.id.date);
        good=findViewById(R.id.good);
        evil=findViewById(R.id.evil);
        neutral=findViewById(R.id.neutral);
        background=findViewById(R.id.background);
        backScroll=findViewById(R.id.backScroll);
        alignment=findViewById(R.id.alignment);
        inputBar=findViewById(R.id.inputBar);
        character=findViewById(R.id.character);
        company=findViewById(R.id.company);
        guilty=findViewById(R.id.guilty);
        innocent=findViewById(R.id.innocent);
        debate=findViewById(R.id.debate);
        toolbar=findViewById(R.id.toolbar);
        games=findViewById(R.id.games);
        marks=findViewById(R.id.marks);
        wins=findViewById(R.id.wins);
        stars=findViewById(R.id.stars);
        menu=findViewById(R.id.menu);
        victory=findViewById(R.id.victory);
        deathFlash=findViewById(R.id.death);
        deathMessage=findViewById(R.id.deathMessage);
        companies=findViewById(R.id.companies);
        menuBar=findViewById(R.id.menuBar);
        menuContent=findViewById(R.id.menuContent);
        quit=findViewById(R.id.quit);
        close=findViewById(R.id.close);
        cover=findViewById(R.id.cover);
        turn=findViewById(R.id.turn);
        deathRows=findViewById(R.id.death1);
        deathList=findViewById(R.id.deathList);
    }
    public void bindEvent() {
        // One animation object is shared by every highlight step: it fades 0.4 to 1.0 in 900 ms
        // and reverses, repeating 3 times, so four passes take about 3.6 s, well inside the 5–6 s
        // pause before the next step.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
        alphaAnimation.setDuration(900);
        alphaAnimation.setRepeatCount(3);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        background.setImageResource(R.mipmap.teach);
        Tools.roles(0,TeachMode.this,good,neutral,evil);
        // names holds string resource ids (they go through getString), playerColor holds color
        // resource ids; both are indexed by seat 0–11, and the script reuses them later through
        // captured references.
        List<Integer> names = Tools.names(12), playerColor = Tools.colors(12);
        // Seats are added in index order, so players.getChildAt(i) is seat i, which every later
        // step relies on.
        for (int i = 0; i < 12; i++) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(TeachMode.this).inflate(R.layout.player, null);
            TextView playerName = linearLayout.findViewById(R.id.name);
            ImageView photo = linearLayout.findViewById(R.id.photo);
            // Seat 3 is the user's own seat, marked in the same lightGreen as the detective role
            // set below.
            if (i == 3) {
                photo.setBackgroundColor(getResources().getColor(R.color.lightGreen));
            }
            // Photos load with rounded corners and skip both the memory and disk caches.
            Glide.with(TeachMode.this).load(Tools.nameToPhoto(names.get(i))).apply(RequestOptions.bitmapTransform(new RoundedCorners(3))).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(photo);
            // Names longer than 5 characters are cut to their first 5, so a seven-letter name
            // shows only five letters; shorter names are set straight from the resource id.
            if (getString(names.get(i)).length() > 5) {
                playerName.setText(getString(names.get(i)).substring(0, 5));
            } else {
                playerName.setText(names.get(i));
            }
            playerName.setTextColor(getResources().getColor(playerColor.get(i)));
            players.addView(linearLayout);
        }
        // The tutorial user is always the detective.
        role.setText(R.string.detective);
        role.setTextColor(getResources().getColor(R.color.lightGreen));
        task.setText(R.string.detective_a);
        features.setText(R.string.detective_f);
        Tools.initAlignment(0,TeachMode.this,company);
        // First chat row: the opening caption in yellow on the mayor-colored background.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(TeachMode.this).inflate(R.layout.message, null);
        TextView text1 = linearLayout.findViewById(R.id.text1);
        text1.setTextColor(getResources().getColor(R.color.yellow));
        text1.setText(R.string.teach1);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.mayor));
        messages.addView(linearLayout);
        talks.setBackgroundResource(R.mipmap.box);
        // The victory text view serves as the caption box for every tutorial step.
        victory.setVisibility(View.VISIBLE);
        victory.setText(R.string.teach1);
        // Timed tutorial: each step highlights one part of the game screen
        script = new Thread(() -> {
            try {
                // An interrupted sleep means the screen was left (see onDestroy): the script ends.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            // Step 1, after 5 s: show and pulse the seat row.
            runOnUiThread(() -> {
                victory.setText(R.string.teach2);
                players.setVisibility(View.VISIBLE);
                players.startAnimation(alphaAnimation);
            });
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            runOnUiThread(() -> {
                // The shared animation must be cleared from the row before it is restarted on seat
                // 3 alone.
                players.clearAnimation();
                victory.setText(R.string.teach21);
                players.getChildAt(3).startAnimation(alphaAnimation);
            });
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            runOnUiThread(() -> {
                players.getChildAt(3).clearAnimation();
                // Dimming to 0.7 marks a panel as already covered; each later step dims the one
                // before it.
                players.setAlpha(0.7f);
                victory.setText(R.string.teach3);
                talks.setVisibility(View.VISIBLE);
                talks.startAnimation(alphaAnimation);
            });
            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return;
            }
            runOnUiThread(() -> {
                talks.clearAnimation();
                victory.setText(R.string.teach31);
                // The seat row returns to full opacity and pulses because the script now waits for
                // a seat tap.
                players.setAlpha(1f);
                players.startAnimation(alphaAnimation);
                // Seat taps are accepted only from this step on; the first accepted tap starts the
                // rest of the script on its own thread, and the seats stop listening.
                for (int i = 0; i < 12; i++) {
                    // Copied into an effectively final local so each click lambda captures its own
                    // seat index.
                    int j = i;
                    players.getChildAt(i).setOnClickListener((view) -> {
                        // Player 3 is the user, player 5 is the victim of the demo night
                        if (j == 3 || j == 5) {
                            return;
                        }
                        // Every seat loses its listener before the second thread starts, so only
                        // the first valid tap counts and a quick double tap cannot start the
                        // script twice.
                        for (int k = 0; k < 12; k++) {
                            players.getChildAt(k).setOnClickListener(null);
                        }
                        // Reassigning script lets onDestroy interrupt this second thread; the
                        // first thread has already returned.
                        script = new Thread(() -> {
                            runOnUiThread(() -> {
                                players.clearAnimation();
                                players.setOnTouchListener((v, e) -> true);
                                // Chat row pairing the follow text with the chosen player's name
                                // in that player's color.
                                LinearLayout followRow = (LinearLayout) LayoutInflater.from(TeachMode.this).inflate(R.layout.message, null);
                                TextView text1a = followRow.findViewById(R.id.text1);
                                text1a.setTextColor(getResources().getColor(R.color.white));
                                text1a.setText(R.string.follow_y);
                                TextView text2 = followRow.findViewById(R.id.text2);
                                text2.setTextColor(getResources().getColor(playerColor.get(j)));
                                text2.setText(names.get(j));
                                followRow.setBackgroundColor(getResources().getColor(R.color.transparent));
                                messages.addView(followRow);
                            });
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                                return;
                            }
                            // The new caption appears 2 s after the follow row.
                            runOnUiThread(() -> victory.setText(R.string.teach32));
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                // Demo night: the chosen player visits seat 5, and a red shot
                                // message follows.
                                LinearLayout visitRow = (LinearLayout) LayoutInflater.from(TeachMode.this).inflate(R.layout.message, null);
                                TextView text1a = visitRow.findViewById(R.id.text1);
                                text1a.setTextColor(getResources().getColor(playerColor.get(j)));
                                text1a.setText(names.get(j));
                                TextView text2 = visitRow.findViewById(R.id.text2);
                                text2.setText(R.string.visit);
                                text2.setTextColor(getResources().getColor(R.color.white));
                                TextView text3 = visitRow.findViewById(R.id.text3);
                                // Seat 5 is always the demo victim, whichever seat was tapped.
                                text3.setText(names.get(5));
                                text3.setTextColor(getResources().getColor(playerColor.get(5)));
                                visitRow.setBackgroundColor(getResources().getColor(R.color.transparent));
                                messages.addView(visitRow);
                                LinearLayout shotRow = (LinearLayout) LayoutInflater.from(TeachMode.this).inflate(R.layout.message, null);
                                TextView shotText = shotRow.findViewById(R.id.text1);
                                shotText.setTextColor(getResources().getColor(R.color.red));
                                shotText.setText(R.string.shot1);
                                shotRow.setBackgroundColor(getResources().getColor(R.color.transparent));
                                messages.addView(shotRow);
                            });
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e12) {
                                e12.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                // Seat 5 is shown as dead: its name becomes the death text and its
                                // photo the death image.
                                LinearLayout victimSeat = (LinearLayout) players.getChildAt(5);
                                TextView text = victimSeat.findViewById(R.id.name);
                                ImageView photo1 = victimSeat.findViewById(R.id.photo);
                                text.setText(R.string.death);
                                photo1.setImageResource(R.mipmap.death);
                                victory.setText(R.string.teach33);
                            });
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e13) {
                                e13.printStackTrace();
                                return;
                            }
                            // The next two steps only change the caption, 6 s apart.
                            runOnUiThread(() -> victory.setText(R.string.teach34));
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e14) {
                                e14.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> victory.setText(R.string.teach35));
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e15) {
                                e15.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                // Seats and chat are dimmed before the character panel is
                                // revealed.
                                talks.setAlpha(0.7f);
                                players.setAlpha(0.7f);
                                victory.setText(R.string.teach4);
                                character.setVisibility(View.VISIBLE);
                                character.startAnimation(alphaAnimation);
                            });
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e16) {
                                e16.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                character.clearAnimation();
                                character.setAlpha(0.7f);
                                victory.setText(R.string.teach5);
                                // Alignment panel comes next, after the character panel is dimmed.
                                alignment.setVisibility(View.VISIBLE);
                                alignment.startAnimation(alphaAnimation);
                            });
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e17) {
                                e17.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                alignment.clearAnimation();
                                alignment.setAlpha(0.7f);
                                victory.setText(R.string.teach6);
                                inputBar.setVisibility(View.VISIBLE);
                                inputBar.startAnimation(alphaAnimation);
                                // The input bar is shown while the input itself is set not
                                // clickable.
                                input.setClickable(false);
                            });
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e18) {
                                e18.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                inputBar.clearAnimation();
                                inputBar.setAlpha(0.7f);
                                victory.setText(R.string.teach7);
                                date.setVisibility(View.VISIBLE);
                                toolbar.setVisibility(View.VISIBLE);
                                toolbar.startAnimation(alphaAnimation);
                                date.setVisibility(View.VISIBLE);
                                // Shows "Day 1"-style text: the day string followed by " 1".
                                date.setText(getString(R.string.day) + " 1");
                                date.setTextColor(getResources().getColor(R.color.littleWhite));
                                date.startAnimation(alphaAnimation);
                                time.setVisibility(View.VISIBLE);
                                // A fixed clock reading for the demo.
                                time.setText("00: 01");
                                time.startAnimation(alphaAnimation);
                            });
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e19) {
                                e19.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                // All three toolbar items are stopped and dimmed together before
                                // the final caption.
                                toolbar.clearAnimation();
                                toolbar.setAlpha(0.7f);
                                date.clearAnimation();
                                date.setAlpha(0.7f);
                                time.clearAnimation();
                                time.setAlpha(0.7f);
                                victory.setText(R.string.teach8);
                            });
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e110) {
                                e110.printStackTrace();
                                return;
                            }
                            runOnUiThread(() -> {
                                // Stores 1 under "teach" before leaving the tutorial.
                                SPUtil.getInstance(TeachMode.this).putInt("teach", 1);
                                finish();
                                startActivity(new Intent(TeachMode.this, ModeChosen.class));

                                // Same fade transition used by the other screens.
                                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                                finish();
                            });
                        });
                        script.start();
                    });
                }
            });
        });
        script.start();
    }
    /**
     * Loads no sounds; onCreate still calls it in the same bind order as User.
     */
    public void bindSound() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts whichever script thread is current; its pending sleep throws and the thread
        // returns, so the script goes no further.
        script.interrupt();
    }
}
