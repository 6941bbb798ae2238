/*
 * Plays one round of a social-deduction game on a single screen. The user holds one of 12 or 14
 * seats, and every other seat acts on random choices. Each phase is a CountDownTimer whose
 * onFinish, or an animation's end, starts the next one: day discussion, then from day two a vote
 * that may open a trial (lynch, dayDebate, dayGuilty), then dayLast, the curtain and the night
 * timer. Night choices are stored as targets on each seat's Career; handle() turns them into Event
 * objects and resolves them in id order, and interlude() announces the deaths, resets the night
 * state and calls victory(). Worker threads sleep and post to the UI thread, and all of them share
 * the fields below, with tick reused as the counter of whichever timer is running.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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
import com.cynonia.nooneasleep.database.Career;
import com.cynonia.nooneasleep.database.Event;
import com.cynonia.nooneasleep.database.Message;
import com.cynonia.nooneasleep.database.Player;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;
import com.cynonia.nooneasleep.tools.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity that holds the whole game. Every field below is shared by the phase timers, the
 * animation listeners and the worker threads, and most methods take seat indices into playerList.
 * A seat's Career carries its pending choices (locate, blockId, votedId) from the moment of
 * choosing until handle() resolves them or setToDefault() clears them.
 */
public class Game extends BaseActivity {
    /**
     * Tag for the roster that initPlayer logs and for each night action that handle() logs while
     * it builds events.
     */
    private String TAG = "test";
    /**
     * Milliseconds in a second. Every timer length and sleep is written as a multiple of it, so
     * 3.5 * MILLIS is 3500 ms.
     */
    private static final int MILLIS = 1000;
    /**
     * Seat of the user, drawn at random in initPlayer. A disguiser swap in handle() reassigns it
     * to the other seat of the swap, so every read of the user's player goes through the current
     * value of this field.
     */
    private int me;
    /**
     * Set by judge() for the rest of the day and cleared by closeTalk(). While it is true, talk()
     * hides the first part of player lines and vote() gives a judge a weight of 2.
     */
    boolean court;
    /**
     * Seat on trial; set by the vote watcher and read through the trial and lynchFade.
     */
    int judgeId;
    /**
     * A second set of Player objects built from the same Career objects as playerList. setCareer
     * on a playerList seat replaces only that seat's career, so this list keeps each seat's first
     * career, and conclude() shows these in the final roster.
     */
    private List<Player> originList = new ArrayList<>();
    /**
     * Seat i holds the Player whose id is i, and photo taps, votes, events and view children are
     * all matched by this index. handle() may swap two entries while a night resolves and sets
     * them back before it returns.
     */
    List<Player> playerList = new ArrayList<>();
    /**
     * Chat feed drawn by talk(). Timers, click handlers and worker threads add to it while the
     * redraw posts iterate it; CopyOnWriteArrayList iterators read a snapshot, so an add during a
     * redraw does not disturb that loop.
     */
    List<Message> messageList = new CopyOnWriteArrayList<>();
    /**
     * Messages that have left the chat, either as overflow past 14 or when closeTalk() runs, plus
     * the death reports from interlude(). The menu rebuilds its rows from this list each time it
     * opens.
     */
    private List<Message> logList = new ArrayList<>();
    /**
     * Scratch list for one night: handle() copies each living seat's Event into it, sorts it by
     * id, resolves it and clears it.
     */
    private List<Event> eventList = new ArrayList<>();
    /**
     * Seats that died during the current night. handle() and execute() add to it; a doctor's save
     * or an undone execution removes entries again. interlude() marks each listed seat dead on
     * screen, reports it and then clears the list.
     */
    private List<Integer> deaths = new ArrayList<>();
    /**
     * Vote weight on each seat for the current day, one entry per seat added by initPlayer. vote()
     * adds and removes weight, the watcher in dayLynch compares it with alive, and dayLast's
     * onFinish sets every entry back to 0.
     */
    private List<Integer> voteList = new ArrayList<>();
    /**
     * Shot codes queued one per fatal exchange of the night: 1 for team kills and bodyguard
     * fights, 2 for the bloodkiller and executions, 3 for alert and wrecker deaths, and 4 for a
     * disguise. interlude() plays them in order, 3 s apart, with the matching message and sound,
     * then clears the list.
     */
    private List<Integer> shootList = new ArrayList<>();
    /**
     * Seats of the mafia team, filled by career only in the mode other than 1. kill, convert,
     * disguise and silence refuse a target when the actor and the target are both listed. A
     * disguise moves an entry to the new seat, and deathHandle removes the dead.
     */
    private List<Integer> mafiaList = new ArrayList<>();
    /**
     * Seats of the mason team, filled by career in mode 1 and extended by each conversion in
     * handle(). hypnosis refuses listed partners, and deathHandle removes the dead.
     */
    private List<Integer> masonList = new ArrayList<>();
    /**
     * Fade played on the condemned row. Its end listener, set in initAnim, marks the seat dead,
     * updates the counts and starts dayLast.
     */
    private Animation lynchFade;
    /**
     * lynch() rebuilds the four trial paths for each accused, because their distances depend on
     * where that seat sits. moveY and moveX carry the row to the stand; backX and backY carry a
     * released row back to its seat.
     */
    TranslateAnimation backY;
    private TranslateAnimation backX;
    TranslateAnimation moveX;
    private TranslateAnimation moveY;
    /**
     * Scale from the stored volume setting to the gain passed to SoundUtil.play and
     * MediaPlayer.setVolume. A stored 5 plays at 0.5 on both channels.
     */
    private static final float volumeNum = 0.1f;
    /**
     * Number of living seats, starting at the seat count. lynchFade's end and interlude() lower it
     * by one per death. It sets the lynch threshold, the verdict pattern in guilty(), the AI mayor
     * and judge timing and the case that victory() checks.
     */
    private int alive;
    /**
     * Living members per side, set for each mode in initPlayer and lowered by deathHandle
     * according to the dead seat's alignment: 0 to 2 good, 6 evil with a team, 7 other evil, 8
     * evil and chaos. victory() decides the winner from these counts together with alive.
     */
    private int mafiaCount;
    private int goodCount;
    private int masonCount;
    private int evilCount;
    private int evilchaosCount;
    /**
     * Target seat of the priest, drawn in initPlayer as any seat other than the priest's own; it
     * stays -1 when no priest is dealt. Lynching this seat sets convince.
     */
    private int executeId = -1;
    /**
     * Milliseconds of trial travel per width of the accused row, set by lynch(). A longer walk
     * takes proportionally longer.
     */
    private int speed;
    /**
     * Sample ids returned by SoundUtil.load in bindSound and passed back to SoundUtil.play along
     * with the stored volume scaled by volumeNum.
     */
    private int spClick;
    private int spVote;
    private int spConfirm;
    private int spShot1;
    private int spShot2;
    private int spShot3;
    private int spShot4;
    /**
     * True while the user's kidnapper has queued an execution for this night. execute() flips it,
     * so a second press takes the execution back.
     */
    private boolean execute;
    /**
     * Set when the lynched seat is executeId. victory() and conclude() then treat the priest as
     * the winner.
     */
    private boolean convince;
    /**
     * The user's ballot in a trial: vote tells whether a ballot is cast and isGuilty tells which
     * side. guiltyVote() keeps both tallies in step with these when the user switches sides or
     * withdraws.
     */
    private boolean isGuilty;
    private boolean vote;
    /**
     * Set by conclude() and by onDestroy(). interlude() starts the next day only while it is
     * false.
     */
    private boolean end;
    /**
     * Open-vote flag. The dayLynch watcher polls while it is true, votes posted by randomVote()
     * are cast only while it is true, and the first seat to reach the threshold clears it, so no
     * second trial starts that day.
     */
    private boolean notEnoughVotes;
    /**
     * While true, a tap on a living seat calls vote() instead of a night action. It is set at
     * dayLynch tick 1 and cleared when a trial starts or the vote time ends.
     */
    private boolean enableVote;

    /**
     * Row of seat views in seat order, so child i belongs to seat i. lynch() inserts a placeholder
     * while the accused row is away, to keep that order.
     */
    LinearLayout players;
    /**
     * Marker whose position is the stand that the accused row walks to during a trial.
     */
    TextView judgeLocation;
    private TextView time;
    private ScrollView talks;
    private LinearLayout messages;
    /**
     * Overlay that holds the accused row while it travels across the screen; conclude() makes it
     * visible for the end screen.
     */
    RelativeLayout announcement;
    private TextView role;
    private TextView task;
    private TextView feature;
    private TextView target;
    private TextView date;
    private Button send;
    private Button skill;
    private EditText input;
    private Button lastWill;
    private TextView good;
    private TextView evil;
    private TextView neutral;
    private ImageView background;
    private ScrollView backScroll;
    private LinearLayout alignment;
    private LinearLayout inputField;
    private RelativeLayout character;
    private TextView company;
    /**
     * True during the day phases and false from nightfall until interlude() starts the next day.
     * Night taps, mayor(), judge() and jailChoose() branch on it.
     */
    private boolean day;
    private TextView guilty;
    private TextView innocent;
    private LinearLayout debate;
    private LinearLayout toolbar;
    private TextView games;
    private TextView marks;
    private TextView wins;
    private LinearLayout stars;
    private TextView menu;
    private TextView victory;
    /**
     * Set when the lynched seat held the magician career; victory() and conclude() read it.
     */
    private boolean laugh;
    ImageView deathFlash;
    private LinearLayout deathMessage;
    private LinearLayout companies;
    private RelativeLayout menuBar;
    private LinearLayout menuContent;
    /**
     * Number of the current day, starting at 1 and raised by interlude(). Day 1 runs a short
     * script with no vote, and reaching day 9 ends the game in a draw.
     */
    private int day_counter;
    private TextView quit;
    private TextView close;
    private ImageView cover;
    private Button turn;
    private ScrollView deathList;
    private LinearLayout deathRows;
    private LinearLayout endList;
    private int spDay;
    private int spNight;
    private int spLynchShot;
    /**
     * Keeps the chat redraw thread started by talk() running. Phases set it false before
     * closeTalk(), so that thread's loop ends after its current pass.
     */
    private boolean talk;
    private MediaPlayer bgmNight;
    private MediaPlayer lakeStart;
    private MediaPlayer castleStart;
    private MediaPlayer keyboard;
    private MediaPlayer bgmLynch;
    /**
     * Verdict tallies of the current trial. guilty() resets them and casts the AI ballots, and
     * dayGuilty's onFinish compares them.
     */
    private int guiltyVote;
    private int innocentVote;
    /**
     * Arms the next seat tap as a jail or kidnap choice. jailChoose() sets it, and it is cleared
     * when the vote opens or the day ends.
     */
    private boolean jailChoosing;
    private TranslateAnimation toDay;
    private TranslateAnimation toNight;
    /**
     * Count of onTick calls of whichever phase timer is running. Each onFinish, and the watcher
     * that starts a trial, sets it to 0 before the next phase begins, because every timer
     * schedules its steps by this one shared counter.
     */
    private int tick;
    private TranslateAnimation curtainUp;
    private TranslateAnimation curtainDown;
    /**
     * Phase timers, built once in initTimer and restarted each day; each one calls onTick once a
     * second.
     */
    private CountDownTimer dayDiscuss;
    private CountDownTimer dayLynch;
    CountDownTimer dayDebate;
    private CountDownTimer dayGuilty;
    CountDownTimer dayLast;
    private CountDownTimer night;
    /**
     * The accused row while it is away from the seat strip, and the blank row that holds its place
     * in players.
     */
    LinearLayout accused;
    LinearLayout empty;

    /**
     * Builds the screen in a fixed order — views, then sounds, then game setup — because each
     * later step reads what the earlier ones created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        bindView();
        // Sounds are loaded before bindEvent, so the MediaPlayers exist before initGame's intro
        // thread starts them.
        bindSound();
        bindEvent();
    }

    /**
     * Caches every view the game touches into a field. It must run before any method that reads
     * those fields.
     */
    public void bindView() {
        endList = findViewById(R.id.endList);
        judgeLocation = findViewById(R.id.judgeLocation);
        time = findViewById(R.id.time);
        talks = findViewById(R.id.talks);
        send = findViewById(R.id.send);
        skill = findViewById(R.id.skill);
        input = findViewById(R.id.input);
        lastWill = findViewById(R.id.lastWill);
        messages = findViewById(R.id.messages);
        players = findViewById(R.id.players);
        announcement = findViewById(R.id.announcement);
        role = findViewById(R.id.role);
        task = findViewById(R.id.task);
        feature = findViewById(R.id.feature);
        target = findViewById(R.id.target);
        date = findViewById(R.id.date);
        good = findViewById(R.id.good);
        evil = findViewById(R.id.evil);
        neutral = findViewById(R.id.neutral);
        background = findViewById(R.id.background);
        backScroll = findViewById(R.id.backScroll);
        alignment = findViewById(R.id.alignment);
        inputField = findViewById(R.id.inputBar);
        character = findViewById(R.id.character);
        company = findViewById(R.id.company);
        guilty = findViewById(R.id.guilty);
        innocent = findViewById(R.id.innocent);
        debate = findViewById(R.id.debate);
        toolbar = findViewById(R.id.toolbar);
        games = findViewById(R.id.games);
        marks = findViewById(R.id.marks);
        wins = findViewById(R.id.wins);
        stars = findViewById(R.id.stars);
        menu = findViewById(R.id.menu);
        victory = findViewById(R.id.victory);
        deathFlash = findViewById(R.id.death);
        deathMessage = findViewById(R.id.deathMessage);
        companies = findViewById(R.id.companies);
        menuBar = findViewById(R.id.menuBar);
        menuContent = findViewById(R.id.menuContent);
        quit = findViewById(R.id.quit);
        close = findViewById(R.id.close);
        cover = findViewById(R.id.cover);
        turn = findViewById(R.id.turn);
        deathRows = findViewById(R.id.death1);
        deathList = findViewById(R.id.deathList);
    }

    /**
     * Runs setup in dependency order. The toolbar comes first; initPlayer deals the roles and
     * chooses me; initDescription shows the user's role; initGame resets the flags and starts the
     * intro thread.
     */
    public void bindEvent() {
        initToolbar();
        initPlayer();
        initDescription();
        initGame();
        // The timers can be built after initGame because initGame only starts a thread; nothing
        // starts a timer until toDay ends, at least two seconds later.
        initTimer();
    }

    /**
     * Loads the short effects into SoundUtil, creates one MediaPlayer per longer track, and sets
     * each player's volume from the stored setting.
     */
    public void bindSound() {
        spClick = SoundUtil.getInstance().load(this, R.raw.click);
        spVote = SoundUtil.getInstance().load(this, R.raw.vote);
        spConfirm = SoundUtil.getInstance().load(this, R.raw.confirm);
        spShot1 = SoundUtil.getInstance().load(this, R.raw.shot1);
        spShot2 = SoundUtil.getInstance().load(this, R.raw.shot2);
        spShot3 = SoundUtil.getInstance().load(this, R.raw.shot3);
        spShot4 = SoundUtil.getInstance().load(this, R.raw.shot4);
        spDay = SoundUtil.getInstance().load(this, R.raw.day);
        spNight = SoundUtil.getInstance().load(this, R.raw.night);
        spLynchShot = SoundUtil.getInstance().load(this, R.raw.lynchshot);
        // lakeStart, castleStart and keyboard are released when the intro ends, bgmNight after the
        // first night, and all five in onDestroy.
        bgmNight = MediaPlayer.create(this, R.raw.bgm_night);
        lakeStart = MediaPlayer.create(this, R.raw.lakestart);
        castleStart = MediaPlayer.create(this, R.raw.castlestart);
        keyboard = MediaPlayer.create(this, R.raw.keyborad);
        bgmLynch = MediaPlayer.create(this, R.raw.bgm_lynch);
        // A stored volume of 3 gives a gain of 0.3 on both the left and the right channel.
        bgmNight.setVolume(SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
        lakeStart.setVolume(SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
        castleStart.setVolume(SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
        keyboard.setVolume(SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
        bgmLynch.setVolume(SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
    }

    /**
     * Fills the header with the stored counters and wires the log menu, its close button and the
     * quit button.
     */
    public void initToolbar() {
        // Every touch is consumed, so the user cannot scroll the background; only the day and
        // night animations move it.
        backScroll.setOnTouchListener((v, event) -> true);
        // A game counts as played as soon as it starts, before any result is known.
        SPUtil.getInstance(this).putInt("games", SPUtil.getInstance(this).getInt("games") + 1);
        games.setText(getString(R.string.games) + ": " + SPUtil.getInstance(this).getInt("games"));
        wins.setText(getString(R.string.wins) + ": " + SPUtil.getInstance(this).getInt("wins"));
        marks.setText(getString(R.string.points) + ": " + SPUtil.getInstance(this).getInt("marks"));
        // Opening the menu builds one row per logList entry, and close removes them, so reopening
        // does not duplicate rows. A tap while the menu is already open does nothing.
        menu.setOnClickListener(v -> {
            if (menuBar.getVisibility() == View.GONE) {
                menuBar.setVisibility(View.VISIBLE);
                for (Message i : logList) {
                    LinearLayout parent = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.message, null);
                    TextView message1 = parent.findViewById(R.id.text1);
                    TextView message2 = parent.findViewById(R.id.text2);
                    TextView message3 = parent.findViewById(R.id.text3);

                    message1.setTextColor(getResources().getColor(i.getTextColor1()));
                    message1.setText(i.getText1());
                    if (i.getText2() != null) {
                        message2.setTextColor(getResources().getColor(i.getTextColor2()));
                        message2.setText(i.getText2());
                    }
                    if (i.getText3() != null) {
                        message3.setTextColor(getResources().getColor(i.getTextColor3()));
                        message3.setText(i.getText3());
                    }
                    parent.setBackgroundColor(getResources().getColor(i.getBackgroundColor()));
                    menuContent.addView(parent);
                }
            }
        });
        close.setOnClickListener(v -> {
            menuContent.removeAllViews();
            menuBar.setVisibility(View.GONE);
        });
        // Leaves the game; onDestroy stops it and releases every MediaPlayer.
        quit.setOnClickListener(v -> {
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });
    }

    /**
     * Quit and Back both end here: the phase timers stop and the flags that keep the chat, the
     * vote watcher and the next day going are cleared before the MediaPlayers are released.
     */
    @Override
    protected void onDestroy() {
        end = true;
        talk = false;
        notEnoughVotes = false;
        for (CountDownTimer timer : new CountDownTimer[]{dayDiscuss, dayLynch, dayDebate, dayGuilty, dayLast, night}) {
            timer.cancel();
        }
        bgmNight.release();
        castleStart.release();
        lakeStart.release();
        keyboard.release();
        bgmLynch.release();
        super.onDestroy();
    }

    public void initPlayer() {

        // Mode 1 deals the 14-seat castle game with a mason team; any other stored value deals the
        // 12-seat lake game with a mafia team.
        int mode = SPUtil.getInstance(this).getInt("mode");
        if (mode == 1) {
            background.setImageResource(R.mipmap.castle);
            alive = 14;
            mafiaCount = 0;
            masonCount = 3;
            evilCount = 5;
            evilchaosCount = 1;
            goodCount = 8;
            // The first call fills the role panels for the mode. The second returns the careers
            // for the seats in order, so the list needs at least 14 entries for this loop.
            Tools.roles(mode, this, good, neutral, evil);
            List<Career> careers = Tools.roles(mode);
            List<Integer> names = Tools.names(14);
            List<Integer> colors = Tools.colors(14);
            for (int i = 0; i < 14; i++) {
                voteList.add(0);
                // Seat ids run from 0 to 13 and match list positions. Both lists receive the same
                // Career object, so each night's changes to a career show in both, while a later
                // setCareer affects only playerList.
                playerList.add(new Player(i, getString(names.get(i)), colors.get(i), careers.get(i)));
                originList.add(new Player(i, getString(names.get(i)), colors.get(i), careers.get(i)));
                Log.d(TAG, "initPlayer: " + i + " " + getString(names.get(i)) + " " + getString(careers.get(i).getName()));
                LinearLayout parent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.player, null);
                TextView name = parent.findViewById(R.id.name);
                ImageView photo = parent.findViewById(R.id.photo);
                Glide.with(this).load(Tools.nameToPhoto(names.get(i))).apply(RequestOptions.bitmapTransform(new RoundedCorners(3))).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(photo);
                // Names longer than 6 characters are cut to fit under the photo: a 9-character
                // name shows only its first 6.
                if (getString(names.get(i)).length() > 6) {
                    name.setText(getString(names.get(i)).substring(0, 6));
                } else {
                    name.setText(getString(names.get(i)));
                }
                name.setTextColor(getResources().getColor(colors.get(i)));
                int finalI = i;
                // A tap is read in priority order. An armed jail choice accepts any seat but the
                // user's. Otherwise only living seats respond: with a vote while the vote is open,
                // or with a night action at night. A daytime tap outside the vote does nothing.
                photo.setOnClickListener(v -> {
                    if (jailChoosing && finalI != me) {
                        SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
                        jail(me, finalI);
                    } else if (playerList.get(finalI).isAlive()) {
                        if (enableVote) {
                            SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
                            vote(me, finalI);
                        } else if (!day) {
                            SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
                            click(me, finalI);
                        }
                    }
                });
                players.addView(parent);
                // Any of these six careers puts the seat on the mason team.
                if (playerList.get(i).getCareer().getName() == R.string.mason_leader || playerList.get(i).getCareer().getName() == R.string.convertor || playerList.get(i).getCareer().getName() == R.string.silencer || playerList.get(i).getCareer().getName() == R.string.hypnotist || playerList.get(i).getCareer().getName() == R.string.stalker || playerList.get(i).getCareer().getName() == R.string.roiter) {
                    masonList.add(i);
                }
                // The priest's target is redrawn until it differs from the priest's own seat; with
                // 14 careers it is one of the other 13 seats.
                if (playerList.get(i).getCareer().getName() == R.string.priest) {
                    executeId = new Random().nextInt(careers.size());
                    while (executeId == i) {
                        executeId = new Random().nextInt(careers.size());
                    }
                    playerList.get(i).getCareer().setTargetId(executeId);
                }
            }
        } else {
            // Lake mode: 12 seats, a mafia count of 2 and no masons.
            background.setImageResource(R.mipmap.lake);
            alive = 12;
            mafiaCount = 2;
            masonCount = 0;
            evilCount = 4;
            evilchaosCount = 1;
            goodCount = 7;
            Tools.roles(0, this, good, neutral, evil);
            List<Career> careers = Tools.roles(0);
            List<Integer> names = Tools.names(12);
            List<Integer> colors = Tools.colors(12);
            for (int i = 0; i < 12; i++) {
                voteList.add(0);
                playerList.add(new Player(i, getString(names.get(i)), colors.get(i), careers.get(i)));
                originList.add(new Player(i, getString(names.get(i)), colors.get(i), careers.get(i)));
                Log.d(TAG, "initPlayer: " + i + " " + getString(names.get(i)) + " " + getString(careers.get(i).getName()));
                LinearLayout parent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.player, null);
                TextView name = parent.findViewById(R.id.name);
                ImageView photo = parent.findViewById(R.id.photo);
                Glide.with(this).load(Tools.nameToPhoto(names.get(i))).apply(RequestOptions.bitmapTransform(new RoundedCorners(3))).apply(RequestOptions.skipMemoryCacheOf(true)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(photo);
                // In this mode names are cut to 5 characters instead of 6.
                if (getString(names.get(i)).length() > 5) {
                    name.setText(getString(names.get(i)).substring(0, 5));
                } else {
                    name.setText(names.get(i));
                }
                name.setTextColor(getResources().getColor(colors.get(i)));
                int finalI = i;
                photo.setOnClickListener(v -> {
                    if (jailChoosing && finalI != me) {
                        SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
                        jail(me, finalI);
                    } else if (playerList.get(finalI).isAlive()) {
                        if (enableVote) {
                            SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
                            vote(me, finalI);
                        } else if (!day) {
                            SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * volumeNum, SPUtil.getInstance(this).getInt("volume") * volumeNum);
                            click(me, finalI);
                        }
                    }
                });
                players.addView(parent);
                // Any of these six careers puts the seat on the mafia team.
                if (playerList.get(i).getCareer().getName() == R.string.godfather || playerList.get(i).getCareer().getName() == R.string.disguiser || playerList.get(i).getCareer().getName() == R.string.kidnapper || playerList.get(i).getCareer().getName() == R.string.cleaner || playerList.get(i).getCareer().getName() == R.string.consigliere || playerList.get(i).getCareer().getName() == R.string.mafioso) {
                    mafiaList.add(i);
                }
                if (playerList.get(i).getCareer().getName() == R.string.priest) {
                    executeId = new Random().nextInt(careers.size());
                    while (executeId == i) {
                        executeId = new Random().nextInt(careers.size());
                    }
                    playerList.get(i).getCareer().setTargetId(executeId);
                }
            }
        }
        // Beginners with few points only get roles of the first alignments
        if (SPUtil.getInstance(this).getString("beginner").equals("off") || SPUtil.getInstance(this).getInt("marks") >= 20) {
            me = new Random().nextInt(playerList.size());
        } else {
            me = new Random().nextInt(playerList.size());
            // Redraws until the seat's alignment is 2 or less. This branch is taken only when
            // "beginner" is not "off" and marks are below 20.
            while (playerList.get(me).getCareer().getAlignment() > 2) {
                me = new Random().nextInt(playerList.size());
            }
        }
        // Marks the user's own seat with a green background.
        ImageView photo = players.getChildAt(me).findViewById(R.id.photo);
        photo.setBackgroundColor(getResources().getColor(R.color.green));
    }

    /**
     * Shows the role panel for seat me and sets up the skill button. handle(), deathHandle and the
     * event code call it again after the user's career, team or seat changes, so it rewrites each
     * field from the current Career.
     */
    public void initDescription() {
        role.setText(playerList.get(me).getCareer().getName());
        role.setTextColor(getResources().getColor(playerList.get(me).getCareer().getColor()));
        task.setText(playerList.get(me).getCareer().getAbility());
        feature.setText(playerList.get(me).getCareer().getFeatures());
        // A priest sees its target's name after the target text, read from the targetId that
        // initPlayer stored on the career.
        if (playerList.get(me).getCareer().getName() == R.string.priest) {
            target.setText(getString(playerList.get(me).getCareer().getTarget()) + " " + playerList.get(playerList.get(me).getCareer().getTargetId()).getName());
        } else {
            target.setText(playerList.get(me).getCareer().getTarget());
        }
        Tools.initAlignment(playerList.get(me).getCareer().getAlignment(), this, company);
        // Mafia and mason users get their team listed; each call appends one row per current
        // member through initCompanies. From day 2 the list shows at once; on day 1 it appears
        // when toDay ends.
        if (mafiaList.contains(me)) {
            for (Integer i : mafiaList) {
                initCompanies(i);
            }
            if (day_counter > 1) {
                companies.setVisibility(View.VISIBLE);
            }
        } else if (masonList.contains(me)) {
            for (Integer i : masonList) {
                initCompanies(i);
            }
            if (day_counter > 1) {
                companies.setVisibility(View.VISIBLE);
            }
        }
        // Only four careers get a day skill button, and the kidnapper shares jailChoose with the
        // agent. At night, tick 1 turns the kidnapper's button into an execute button while it
        // holds a living captive.
        switch (playerList.get(me).getCareer().getName()) {
            case R.string.agent:
                skill.setText("follow");
                skill.setTextColor(getResources().getColor(R.color.green));
                skill.setVisibility(View.VISIBLE);
                skill.setOnClickListener(v -> jailChoose());
                break;
            case R.string.judge:
                skill.setText("court");
                skill.setTextColor(getResources().getColor(R.color.brown));
                skill.setVisibility(View.VISIBLE);
                skill.setOnClickListener(v -> judge(me));
                break;
            case R.string.kidnapper:
                skill.setTextColor(getResources().getColor(R.color.red));
                skill.setVisibility(View.VISIBLE);
                skill.setText("kidnap");
                skill.setOnClickListener(v -> jailChoose());
                break;
            case R.string.mayor:
                skill.setText("reveal");
                skill.setTextColor(getResources().getColor(R.color.lightGreen));
                skill.setVisibility(View.VISIBLE);
                skill.setOnClickListener(v -> mayor(me));
                break;
            default:
                skill.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Appends one companion row: the seat's name in its colour, then its career name in brackets
     * in the career's colour.
     */
    public void initCompanies(int i) {
        LinearLayout parent = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
        TextView message1 = parent.findViewById(R.id.text1);
        TextView message2 = parent.findViewById(R.id.text2);
        message1.setTextColor(getResources().getColor(playerList.get(i).getColor()));
        message1.setText(playerList.get(i).getName());
        message2.setText("(" + getString(playerList.get(i).getCareer().getName()) + ")");
        message2.setTextColor(getResources().getColor(playerList.get(i).getCareer().getColor()));
        parent.setBackgroundColor(getResources().getColor(R.color.transparent));
        companies.addView(parent);
    }

    /**
     * Resets the round flags, wires the last-will and panel-toggle buttons, then starts a worker
     * thread that plays the intro and finally runs toDay, which begins day 1.
     */
    public void initGame() {
        end = false;
        day = true;
        day_counter = 1;
        talk = false;
        court = false;
        date.setTextColor(getResources().getColor(R.color.littleWhite));
        date.setText(getString(R.string.day) + " " + day_counter);
        send.setClickable(true);
        tick = 0;
        enableVote = false;
        execute = false;
        convince = false;
        laugh = false;
        guiltyVote = 0;
        innocentVote = 0;
        turn.setSelected(false);
        // Flips the side panel between the alignment list and the death list; the button's
        // selected state records which one is showing.
        turn.setOnClickListener(v -> {
            if (!turn.isSelected()) {
                alignment.setVisibility(View.INVISIBLE);
                deathList.setVisibility(View.VISIBLE);
                turn.setSelected(true);
            } else {
                alignment.setVisibility(View.VISIBLE);
                deathList.setVisibility(View.INVISIBLE);
                turn.setSelected(false);
            }
        });
        // Stores the input as the user's last will while the user is alive. interlude() shows it
        // if the user dies with a will longer than 1 character.
        lastWill.setOnClickListener(v -> {
            if (input.getText().length() > 0 && playerList.get(me).isAlive()) {
                playerList.get(me).setLastWish(input.getText().toString());
                messageList.add(new Message(R.color.vote, getString(R.string.changelw), R.color.azure));
                input.setText(null);
            }
        });
        // With the stored skip setting on, the intro is two one-second pauses; any other value
        // plays the full intro of about 21.5 s.
        if (SPUtil.getInstance(this).getString("skip").equals("on")) {
            Thread thread = new Thread(() -> {
                try {
                    Thread.sleep(1 * MILLIS);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // initAnim reads view heights and positions, so it runs only after this pause from
                // onCreate, once the layout has been measured.
                runOnUiThread(this::initAnim);
                try {
                    Thread.sleep(1 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    // Releases the intro tracks, then slides the background to day; toDay's end
                    // shows the board and starts dayDiscuss.
                    lakeStart.release();
                    castleStart.release();
                    keyboard.release();
                    background.startAnimation(toDay);
                });
            });
            thread.start();
        } else {
            // Full intro timeline: the theme at 1 s, the keyboard at 3 s, four caption lines from
            // 7 s at 3.5 s steps, the caption hidden at 20.5 s and toDay at 21.5 s.
            Thread thread = new Thread(() -> {
                try {
                    Thread.sleep(1 * MILLIS);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                // Mode 1 plays the castle theme and any other mode the lake theme, as in
                // initPlayer. A game left by Quit or Back plays nothing more.
                if (isFinishing()) {
                    return;
                }
                if (SPUtil.getInstance(this).getInt("mode") != 1) {
                    lakeStart.start();
                } else {
                    castleStart.start();
                }
                try {
                    Thread.sleep(2 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (isFinishing()) {
                    return;
                }
                keyboard.start();
                try {
                    Thread.sleep(4 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each caption step replaces the text of the victory view, which serves here as
                // the caption; the mode picks the lake or the castle lines.
                runOnUiThread(() -> {
                    victory.setVisibility(View.VISIBLE);
                    if (SPUtil.getInstance(this).getInt("mode") != 1) {
                        victory.setText(getString(R.string.lakestart1));
                    } else {
                        victory.setText(getString(R.string.castlestart1));
                    }
                });
                try {
                    Thread.sleep((long) (3.5 * MILLIS));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    if (SPUtil.getInstance(this).getInt("mode") != 1) {
                        victory.setText(getString(R.string.lakestart2));
                    } else {
                        victory.setText(getString(R.string.castlestart2));
                    }
                });
                try {
                    Thread.sleep((long) (3.5 * MILLIS));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    if (SPUtil.getInstance(this).getInt("mode") != 1) {
                        victory.setText(getString(R.string.lakestart3));
                    } else {
                        victory.setText(getString(R.string.castlestart3));
                    }
                });
                try {
                    Thread.sleep((long) (3.5 * MILLIS));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    if (SPUtil.getInstance(this).getInt("mode") != 1) {
                        victory.setText(getString(R.string.lakestart4));
                    } else {
                        victory.setText(getString(R.string.castlestart4));
                    }
                });
                try {
                    Thread.sleep(3 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // initAnim runs here, 20.5 s after the thread starts, when the views have their
                // final sizes.
                runOnUiThread(() -> {
                    initAnim();
                    victory.setVisibility(View.GONE);
                });
                try {
                    Thread.sleep(1 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    lakeStart.release();
                    castleStart.release();
                    keyboard.release();
                    background.startAnimation(toDay);
                });
            });
            thread.start();
        }
    }

    /**
     * Builds the reusable day, night, curtain and lynch-fade animations from the current view
     * sizes. It must run after layout, since getHeight reads 0 before the first measure.
     */
    public void initAnim() {
        // The slide is the difference between the window and the background: with a 2000 px image
        // in an 800 px window, toDay moves it by -1200 and toNight by +1200.
        toDay = new TranslateAnimation(0, 0, 0, backScroll.getHeight() - background.getHeight());
        toDay.setDuration((long) (3.5 * MILLIS));
        toDay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The day chime plays only from day 2 on; the first toDay follows straight after
                // the intro.
                if (day_counter > 1) {
                    SoundUtil.getInstance().play(spDay, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the first day's slide reveals the board and starts dayDiscuss; on later
                // days interlude() starts dayDiscuss.
                if (day_counter == 1) {
                    inputField.setVisibility(View.VISIBLE);
                    players.setVisibility(View.VISIBLE);
                    talks.setVisibility(View.VISIBLE);
                    alignment.setVisibility(View.VISIBLE);
                    players.setVisibility(View.VISIBLE);
                    character.setVisibility(View.VISIBLE);
                    date.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    turn.setVisibility(View.VISIBLE);
                    if (mafiaList.contains(me) || masonList.contains(me)) {
                        companies.setVisibility(View.VISIBLE);
                    }

                    dayDiscuss.start();
                }
                // A TranslateAnimation without fillAfter snaps back when it ends, so setY moves
                // the view to where the slide stopped; toNight later starts from that position.
                background.setY(backScroll.getHeight() - background.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        toNight = new TranslateAnimation(0, 0, 0, -backScroll.getHeight() + background.getHeight());
        toNight.setDuration((long) (3.5 * MILLIS));
        toNight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (day_counter > 1) {
                    SoundUtil.getInstance().play(spNight, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Y 0 is the night end of the background; the night timer starts only once the
                // slide has finished.
                background.setY(0);
                night.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Parks the cover just above the screen; curtainDown lowers it over the seats at nightfall
        // and curtainUp lifts it back.
        cover.setY(-cover.getHeight());
        // With a 300 px cover and the seats at y 500, the cover starts at -300 and travels 800 px,
        // ending at 500, the top of the seats.
        curtainDown = new TranslateAnimation(0, 0, 0, players.getY() + cover.getHeight());
        curtainDown.setDuration((long) (3.5 * MILLIS));
        curtainDown.setFillAfter(true);
        curtainDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter holds only the drawn position; clearing the animation and setting Y
                // leaves the cover placed over the seats until curtainUp runs.
                cover.clearAnimation();
                cover.setY(players.getY());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Travels from the top of the seats back to minus the cover's height, the reverse of
        // curtainDown; its end hides the cover and parks it again.
        curtainUp = new TranslateAnimation(0, 0, 0, -cover.getHeight() - players.getY());
        curtainUp.setDuration((long) (3.5 * MILLIS));
        curtainUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cover.clearAnimation();
                cover.setY(-cover.getHeight());
                cover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Fade for a condemned seat, started by deathAnim after the five death frames.
        lynchFade = AnimationUtils.loadAnimation(this, R.anim.fadeonce);
        lynchFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The row leaves the overlay. The child now at judgeId in players is the
                // placeholder from lynch(), so that placeholder row receives the death name and
                // photo.
                announcement.removeView(accused);
                TextView name = players.getChildAt(judgeId).findViewById(R.id.name);
                name.setText(getString(R.string.death));
                name.setTextColor(getResources().getColor(R.color.grey));
                ImageView photo = players.getChildAt(judgeId).findViewById(R.id.photo);
                photo.setImageResource(R.mipmap.death);
                messageList.add(new Message(R.color.transparent, playerList.get(judgeId).getName(), playerList.get(judgeId).getColor(), getString(R.string.lynched), R.color.yellow, getString(playerList.get(judgeId).getCareer().getName()), playerList.get(judgeId).getCareer().getColor()));
                // deathHandle reads the dead seat's career before alive drops. dayLast follows
                // whether or not a side has won, because victory() runs only after the next night.
                deathHandle(judgeId);
                alive--;
                // A lynch of the priest's target takes precedence; laugh is checked only when the
                // seat was not that target.
                if (judgeId == executeId) {
                    convince = true;
                } else if (playerList.get(judgeId).getCareer().getName() == R.string.magician) {
                    laugh = true;
                }
                dayLast.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Builds the six phase timers. Each one schedules its steps by comparing tick inside onTick,
     * and its onFinish resets tick and starts the next phase or animation.
     */
    public void initTimer() {
        // Discussion, 15 s. The first onTick arrives as the timer starts, so tick 1 falls about a
        // second in and tick 14 is the last scheduled step.
        dayDiscuss = new CountDownTimer(15 * MILLIS, MILLIS) {
            @Override
            public void onTick(long l) {
                // Opens the chat with the day box and posts the day header. For a kidnapper user
                // it also turns the skill button back from execute to kidnap.
                if (tick == 1) {
                    talks.setBackgroundResource(R.mipmap.box);
                    talks.setVisibility(View.VISIBLE);
                    talk();
                    messageList.add(new Message(R.color.brown, getString(R.string.day) + " " + day_counter, R.color.littleWhite));
                    if (playerList.get(me).getCareer().getName() == R.string.kidnapper) {
                        skill.setText(R.string.kidnap);
                        skill.setOnClickListener(v -> jailChoose());
                    }
                }
                // Day 1 is a fixed script: neutral claims at tick 7, the night music at tick 12
                // and a closing notice at tick 14, with no vote.
                if (day_counter == 1) {
                    if (tick == 7) {
                        benignClaims();
                    }
                    if (tick == 12) {
                        bgmNight.start();
                    }
                    if (tick == 14) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.discuss_tomorrow), R.color.orange));
                    }
                } else {
                    // From day 2 on: idle talk at tick 3, evidence at tick 5 and the AI day skills
                    // at tick 10, all before the vote.
                    if (tick == 3) {
                        randomTalk();
                    }
                    if (tick == 5) {
                        showEvidence();
                    }
                    if (tick == 10) {
                        dayAction();
                    }
                }
                tick++;
            }

            @Override
            public void onFinish() {
                tick = 0;
                // Day 1 goes straight to night: the chat closes, the background and the curtain
                // slide, and toNight's end starts the night timer.
                if (day_counter == 1) {
                    day = false;
                    date.setTextColor(getResources().getColor(R.color.darkRed));
                    date.setText(getString(R.string.night) + " " + day_counter);
                    talk = false;
                    closeTalk();
                    background.startAnimation(toNight);
                    cover.startAnimation(curtainDown);
                } else {
                    dayLynch.start();
                }
            }
        };
        // Vote phase, 32 s. A trial can start any time after tick 1; otherwise onFinish ends the
        // day with no lynch.
        dayLynch = new CountDownTimer(32 * MILLIS, MILLIS) {
            @Override
            public void onTick(long l) {
                // This check comes before the increment, so it runs on the second onTick. The vote
                // opens, any armed jail choice is dropped, and a watcher thread starts.
                if (tick == 1) {
                    enableVote = true;
                    notEnoughVotes = true;
                    jailChoosing = false;
                    messageList.add(new Message(R.color.transparent, getString(R.string.let_vote), R.color.littleWhite));
                    // The watcher polls voteList every 200 ms off the UI thread. It stops when a
                    // trial starts, when the timer's onFinish clears notEnoughVotes, or when the
                    // activity finishes.
                    Thread thread = new Thread(() -> {
                        while (notEnoughVotes && !isFinishing()) {
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < voteList.size(); i++) {
                                // A trial starts when a seat's weight times 2 reaches the living
                                // count: 12 alive need 6, 9 alive need 5. Only one, and only while
                                // the vote is still open after the sleep.
                                if (notEnoughVotes && voteList.get(i) * 2 >= alive) {
                                    judgeId = i;
                                    notEnoughVotes = false;
                                    // Resetting tick here lets dayDebate, started when the accused
                                    // reaches the stand, count from 0, since dayLynch's onFinish
                                    // does not run after cancel.
                                    tick = 0;
                                    dayLynch.cancel();
                                    enableVote = false;
                                    messageList.add(new Message(R.color.mayor, getString(R.string.lynchone), R.color.yellow, playerList.get(judgeId).getName(), playerList.get(judgeId).getColor()));
                                    talk = false;
                                    SoundUtil.getInstance().play(spConfirm, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                                    bgmLynch.start();
                                    // lynch() runs on this watcher thread, because it sleeps
                                    // between its two UI posts.
                                    lynch();
                                    runOnUiThread(() -> time.setVisibility(View.INVISIBLE));
                                }
                            }
                        }
                    });
                    thread.start();
                }
                // From here on tick is incremented before the checks: AI seats vote for their
                // targets at tick 6, and random voting waves start at ticks 12 and 20.
                tick++;
                if (tick == 6) {
                    dayVote();
                }
                if (tick == 12) {
                    randomVote();
                }
                if (tick == 20) {
                    randomVote();
                }
                // Shows the time left, 32 - tick, as two digits: tick 20 gives 00:12 and tick 25
                // gives 00:07.
                if ((32 - tick) > 9) {
                    time.setText("00:" + (32 - tick));
                } else {
                    time.setText("00:0" + (32 - tick));
                }
                // The clock becomes visible only for the last seconds, together with a warning in
                // the chat.
                if (tick == 25) {
                    time.setVisibility(View.VISIBLE);
                    messageList.add(new Message(R.color.transparent, getString(R.string.no_day_time), R.color.orange));
                }
            }

            @Override
            public void onFinish() {
                // Time ran out without a trial: the vote closes, the watcher stops and the day
                // goes straight to dayLast.
                tick = 0;
                notEnoughVotes = false;
                messageList.add(new Message(R.color.transparent, getString(R.string.lynchnone), R.color.orange));
                enableVote = false;
                dayLast.start();
            }
        };
        // Defence, 16 s, started when the accused reaches the stand. Here tick is incremented
        // first, so tick 1 is the very first onTick.
        dayDebate = new CountDownTimer(16 * MILLIS, MILLIS) {
            @Override
            public void onTick(long l) {
                tick++;
                if (tick == 1) {
                    closeTalk();
                    time.setVisibility(View.VISIBLE);
                    skill.setClickable(false);
                    // An accused user who is not silenced types into the debate panel, and each
                    // input must be longer than 1 character. This listener stays until onFinish's
                    // talk() replaces it.
                    if (judgeId == me && !playerList.get(me).getCareer().isSilence()) {
                        send.setOnClickListener(v -> {
                            if (input.getText().toString().length() > 1) {
                                LinearLayout parent = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.debate, null);
                                TextView message1 = parent.findViewById(R.id.text);
                                message1.setTextColor(getResources().getColor(R.color.white));
                                message1.setText(input.getText().toString());
                                debate.addView(parent);
                                input.setText(null);
                                debate.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                if ((16 - tick) > 9) {
                    time.setText("00:" + (16 - tick));
                } else {
                    time.setText("00:0" + (16 - tick));
                }
                // At tick 3 an AI accused makes its claim and then recites every line of its night
                // record.
                if (tick == 3) {
                    if (judgeId != me) {
                        LinearLayout parent = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.debate, null);
                        TextView message1 = parent.findViewById(R.id.text);
                        message1.setTextColor(getResources().getColor(R.color.white));
                        // Alignments 0 and 1, except the magician, claim their true career; every
                        // other accused claims to be a doctor.
                        if (playerList.get(judgeId).getCareer().getAlignment() <= 1 && playerList.get(judgeId).getCareer().getName() != R.string.magician) {
                            message1.setText(getString(R.string.im) + getString(playerList.get(judgeId).getCareer().getName()));
                        } else {
                            message1.setText(getString(R.string.im) + getString(R.string.doctor));
                        }
                        debate.addView(parent);
                        // Night records can hold cover stories: handle() writes each killer a
                        // visit to a random seat, and nightActions writes false findings for the
                        // magician and the priest.
                        for (String s : playerList.get(judgeId).getCareer().getNightActions()) {
                            LinearLayout parent1 = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.debate, null);
                            TextView message2 = parent1.findViewById(R.id.text);
                            message2.setTextColor(getResources().getColor(R.color.white));
                            message2.setText(s);
                            debate.addView(parent1);
                        }
                        debate.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Ends the defence: clears the panel, reopens the chat, re-enables the skill
                // button and starts the verdict vote.
                tick = 0;
                time.setVisibility(View.INVISIBLE);
                debate.removeAllViews();
                debate.setVisibility(View.GONE);
                talks.setVisibility(View.VISIBLE);
                // talk() binds send to the chat again, which replaces the debate listener and
                // makes the button clickable again.
                talk();
                skill.setClickable(true);
                guilty();
            }
        };
        // Verdict, 16 s, started by guilty(). Only the countdown runs here: guilty() casts all the
        // AI ballots, and the user votes through the two buttons.
        dayGuilty = new CountDownTimer(16 * MILLIS, MILLIS) {
            @Override
            public void onTick(long l) {
                tick++;
                if ((16 - tick) > 9) {
                    time.setText("00:" + (16 - tick));
                } else {
                    time.setText("00:0" + (16 - tick));
                }
            }

            @Override
            public void onFinish() {
                tick = 0;
                time.setVisibility(View.INVISIBLE);
                guilty.setVisibility(View.GONE);
                innocent.setVisibility(View.GONE);
                messageList.add(new Message(R.color.vote, getString(R.string.result) + guiltyVote + getString(R.string.guilty) + innocentVote + getString(R.string.innocent), R.color.yellow));
                // Guilty must outnumber innocent: 4 to 3 condemns, while a 3 to 3 tie releases the
                // accused.
                if (guiltyVote > innocentVote) {
                    messageList.add(new Message(R.color.vote, getString(R.string.mostguil), R.color.yellow));
                    // The seat is marked dead at once; deathAnim's frames and then lynchFade's end
                    // update the screen, the counts and alive.
                    playerList.get(judgeId).setAlive(false);
                    deathAnim();
                } else {
                    messageList.add(new Message(R.color.vote, getString(R.string.mostinno), R.color.yellow, playerList.get(judgeId).getName(), playerList.get(judgeId).getColor(), getString(R.string.release), R.color.yellow));
                    // Release: backX waits 3 s, then backX and backY return the row to its seat,
                    // and backY's end starts dayLast.
                    accused.startAnimation(backX);
                }
            }
        };
        // Last words, 10 s, reached after any vote outcome. It only counts down and then turns the
        // day to night.
        dayLast = new CountDownTimer(10 * MILLIS, MILLIS) {
            @Override
            public void onTick(long l) {
                if (tick == 1) {
                    time.setVisibility(View.VISIBLE);
                }
                tick++;
                // Once the first increment has run, 10 - tick is at most 9, so a single zero pad
                // gives 00:09 down to 00:00.
                time.setText("00:0" + (10 - tick));
                if (tick == 9) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.discuss_tomorrow), R.color.orange));
                }
            }

            // Clears the day's state before night: all vote weight, the silence from the last
            // night's silencer, and any armed jail choice. It then hands over to toNight, whose
            // end starts the night timer.
            @Override
            public void onFinish() {
                tick = 0;
                day = false;
                for (int i = 0; i < voteList.size(); i++) {
                    voteList.set(i, 0);
                }
                // Silence set during a night lasts through the following day and ends here.
                for (Player player : playerList) {
                    player.getCareer().setSilence(false);
                }
                jailChoosing = false;
                date.setTextColor(getResources().getColor(R.color.darkRed));
                date.setText(getString(R.string.night) + " " + day_counter);
                talk = false;
                closeTalk();
                time.setVisibility(View.INVISIBLE);
                background.startAnimation(toNight);
                cover.startAnimation(curtainDown);
            }
        };
        // Night, 24 s: the chat opens at tick 1, the user's status appears at tick 3, the AI seats
        // choose at tick 12, and onFinish resolves everything in handle().
        night = new CountDownTimer(24 * MILLIS, MILLIS) {
            @Override
            public void onTick(long l) {
                if (tick == 1) {
                    talks.setBackgroundResource(R.mipmap.box2);
                    talks.setVisibility(View.VISIBLE);
                    talk();
                    // A kidnapper user holding a living captive gets an execute button for this
                    // night.
                    if (playerList.get(me).getCareer().getName() == R.string.kidnapper && playerList.get(me).getCareer().getBlockId() != -1 && playerList.get(playerList.get(me).getCareer().getBlockId()).isAlive()) {
                        skill.setText(R.string.execute);
                        skill.setOnClickListener(v -> execute(me, playerList.get(me).getCareer().getBlockId()));
                    }
                }
                if (tick == 2) {
                    messageList.add(new Message(R.color.vote, getString(R.string.night) + " " + day_counter, R.color.azure));
                }
                // Checked before the increment, so this runs on the fourth onTick. The first
                // matching line wins: jailed, then holding a captive, then dead, then a career
                // with no night tap, and otherwise the prompt to act.
                if (tick == 3) {
                    if (playerList.get(me).getCareer().isBlocked()) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.gethit), R.color.yellow));
                    } else if (playerList.get(me).getCareer().getBlockId() != -1) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.hit), R.color.yellow));
                    } else if (!playerList.get(me).isAlive()) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.die), R.color.yellow));
                    } else if (playerList.get(me).getCareer().getName() == R.string.mayor || playerList.get(me).getCareer().getName() == R.string.adventurer || playerList.get(me).getCareer().getName() == R.string.chemist || playerList.get(me).getCareer().getName() == R.string.agent || playerList.get(me).getCareer().getName() == R.string.kidnapper || playerList.get(me).getCareer().getName() == R.string.judge || playerList.get(me).getCareer().getName() == R.string.veteran || playerList.get(me).getCareer().getName() == R.string.magician || playerList.get(me).getCareer().getName() == R.string.priest) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.noact), R.color.yellow));
                    } else {
                        messageList.add(new Message(R.color.transparent, getString(R.string.act), R.color.yellow));
                    }
                }
                tick++;
                if ((24 - tick) > 9) {
                    time.setText("00:" + (24 - tick));
                } else {
                    time.setText("00:0" + (24 - tick));
                }
                // This check follows the increment, so it lands on the third onTick, one call
                // before the status line.
                if (tick == 3 && day_counter == 1) {
                    judgeSpeak();
                }

                // About 11 s in, the clock appears and every AI seat chooses; the user's earlier
                // choice stays stored on the user's Career.
                if (tick == 12) {
                    time.setVisibility(View.VISIBLE);
                    nightActions();
                }
            }

            @Override
            @RequiresApi(api = 24)
            public void onFinish() {
                time.setVisibility(View.INVISIBLE);
                if (day_counter == 1) {
                    // The first-day track is released after the first night; later days play
                    // spDay from toDay.
                    bgmNight.release();
                }
                tick = 0;
                // A kidnapper user can no longer toggle an execution once resolution begins.
                if (playerList.get(me).getCareer().getName() == R.string.kidnapper) {
                    skill.setClickable(false);
                }
                // handle() resolves the night and ends by starting interlude(), which later starts
                // the next day.
                handle();
            }
        };
    }

    /**
     * Opens the chat for the current phase. It binds send to post the user's line and starts a
     * thread that redraws the whole feed from messageList every 200 ms until talk is set false.
     */
    public void talk() {
        talk = true;
        send.setOnClickListener(v -> {
            // Empty input or a dead user posts nothing; a silenced user gets a notice instead, and
            // the input is kept.
            if (input.getText().length() > 0 && playerList.get(me).isAlive()) {
                if (playerList.get(me).getCareer().isSilence()) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.silence), R.color.yellow));
                } else {
                    messageList.add(new Message(R.color.transparent, playerList.get(me).getName(), playerList.get(me).getColor(), ": " + input.getText().toString(), R.color.white));
                    input.setText(null);
                }
            }
        });
        Thread thread = new Thread(() -> {
            while (talk) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The rows are rebuilt from scratch on the UI thread each pass, so any change to
                // messageList appears within about 200 ms.
                runOnUiThread(() -> {
                    messages.removeAllViews();
                    // Only the newest 14 messages stay; with 17, the three oldest move to logList,
                    // oldest first.
                    while (messageList.size() > 14) {
                        logList.add(messageList.get(0));
                        messageList.remove(0);
                    }
                    for (Message i : messageList) {
                        LinearLayout parent = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.message, null);
                        TextView message1 = parent.findViewById(R.id.text1);
                        TextView message2 = parent.findViewById(R.id.text2);
                        TextView message3 = parent.findViewById(R.id.text3);
                        // During court, a message that has a second part and whose first colour is
                        // neither azure nor yellow shows its first part as "someone" in white, so
                        // speakers and voters are hidden while system lines keep their text.
                        if (court && i.getText2() != null && i.getTextColor1() != R.color.azure && i.getTextColor1() != R.color.yellow) {
                            message1.setTextColor(getResources().getColor(R.color.white));
                            message1.setText(getString(R.string.someone));
                        } else {
                            message1.setTextColor(getResources().getColor(i.getTextColor1()));
                            message1.setText(i.getText1());
                        }
                        if (i.getText2() != null) {
                            message2.setTextColor(getResources().getColor(i.getTextColor2()));
                            message2.setText(i.getText2());
                        }
                        if (i.getText3() != null) {
                            message3.setTextColor(getResources().getColor(i.getTextColor3()));
                            message3.setText(i.getText3());
                        }
                        parent.setBackgroundColor(getResources().getColor(i.getBackgroundColor()));
                        messages.addView(parent);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Ends the chat for the phase: every message moves to logList, the rows are cleared, court
     * ends and send stops responding. It leaves talk alone; the callers clear it.
     */
    public void closeTalk() {
        logList.addAll(messageList);
        messageList.clear();
        messages.removeAllViews();
        if (court) {
            court = false;
        }
        // setOnClickListener makes a view clickable again, so the next talk() or the defence
        // listener re-enables send.
        send.setClickable(false);
        talks.setVisibility(View.INVISIBLE);
    }

    /**
     * Casts, moves or withdraws the day vote of seat me (here the parameter, the voter) on seat i.
     * Tapping the current target withdraws, a first tap casts, and a different seat moves the
     * vote. The weight is 3 for a revealed mayor, 2 for a judge while court is on, and 1
     * otherwise; self-votes and dead seats change nothing.
     */
    public void vote(int me, int i) {
        if (me != i && playerList.get(me).isAlive() && playerList.get(i).isAlive()) {
            if (playerList.get(me).getCareer().getVotedId() == i) {
                messageList.add(new Message(R.color.transparent, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.voten), R.color.white));
                playerList.get(me).getCareer().setVotedId(-1);
                if (playerList.get(me).getCareer().getName() == R.string.mayor && playerList.get(me).getCareer().isReveal()) {
                    voteList.set(i, voteList.get(i) - 3);
                } else if (playerList.get(me).getCareer().getName() == R.string.judge && court) {
                    voteList.set(i, voteList.get(i) - 2);
                } else {
                    voteList.set(i, voteList.get(i) - 1);
                }

            } else if (playerList.get(me).getCareer().getVotedId() == -1) {
                messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.vote), R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                playerList.get(me).getCareer().setVotedId(i);
                if (playerList.get(me).getCareer().getName() == R.string.mayor && playerList.get(me).getCareer().isReveal()) {
                    voteList.set(i, voteList.get(i) + 3);
                } else if (playerList.get(me).getCareer().getName() == R.string.judge && court) {
                    voteList.set(i, voteList.get(i) + 2);
                } else {
                    voteList.set(i, voteList.get(i) + 1);
                }
            } else {
                // Moving a vote takes the weight off the old seat and adds it to the new one: a
                // revealed mayor moving from seat 4 to seat 7 changes them by -3 and +3.
                int vote = playerList.get(me).getCareer().getVotedId();
                messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.vote), R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                if (playerList.get(me).getCareer().getName() == R.string.mayor && playerList.get(me).getCareer().isReveal()) {
                    voteList.set(playerList.get(me).getCareer().getVotedId(), voteList.get(vote) - 3);
                    voteList.set(i, voteList.get(i) + 3);
                } else if (playerList.get(me).getCareer().getName() == R.string.judge && court) {
                    voteList.set(vote, voteList.get(vote) - 2);
                    voteList.set(i, voteList.get(i) + 2);
                } else {
                    voteList.set(vote, voteList.get(vote) - 1);
                    voteList.set(i, voteList.get(i) + 1);
                }
                playerList.get(me).getCareer().setVotedId(i);
            }

        }
    }

    /**
     * Moves the accused row to the stand. It is called from the vote watcher thread and sleeps
     * between its two UI posts.
     */
    public void lynch() {
        runOnUiThread(() -> {
            speed = 500;
            // The accused row leaves players for the announcement overlay, and a blank row is
            // inserted at the same index, so the other seats stay put and child i still belongs to
            // seat i.
            accused = (LinearLayout) players.getChildAt(judgeId);
            empty = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.player, players, false);
            players.removeView(accused);
            accused.setVisibility(View.INVISIBLE);
            players.addView(empty, judgeId);
            announcement.addView(accused);
        });
        // The 300 ms pause lets a layout pass place the moved row and the placeholder before their
        // coordinates are read.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        runOnUiThread(() -> {
            // Lines the row up with its old seat: the placeholder's left edge plus the strip's
            // left edge.
            accused.setX(empty.getLeft() + players.getLeft());
            accused.setVisibility(View.VISIBLE);
            moveY = new TranslateAnimation(0, 0, 0, judgeLocation.getY());
            moveY.setStartOffset(1);
            moveY.setFillAfter(true);
            // Durations scale with distance: a 600 px move for a 120 px row at speed 500 takes 600
            // * 500 / 120 = 2500 ms.
            moveY.setDuration((int) (Math.abs(judgeLocation.getY() - accused.getY()) * speed / accused.getWidth()));
            moveY.setInterpolator(new LinearInterpolator());
            moveX = new TranslateAnimation(0, judgeLocation.getX() - accused.getX(), 0, 0);
            moveX.setDuration((int) (Math.abs(judgeLocation.getX() - accused.getX()) * speed / accused.getWidth()));
            moveX.setInterpolator(new LinearInterpolator());
            moveX.setStartOffset(1);
            moveX.setFillAfter(true);
            // backX and backY are built now but run only on release, started from dayGuilty's
            // onFinish.
            backX = new TranslateAnimation(0, accused.getX() - judgeLocation.getX(), 0, 0);
            backX.setDuration((int) (Math.abs(judgeLocation.getX() - accused.getX()) * speed / accused.getWidth()));
            backX.setInterpolator(new LinearInterpolator());
            // On release the row waits 3 s before it starts back.
            backX.setStartOffset(3 * MILLIS);
            backX.setFillAfter(true);
            backY = new TranslateAnimation(0, 0, 0, -judgeLocation.getY());
            backY.setDuration((int) (Math.abs(judgeLocation.getY() - accused.getY()) * speed / accused.getWidth()));
            backY.setStartOffset(1);
            backY.setInterpolator(new LinearInterpolator());
            // Chain: moveY, then moveX, whose end starts dayDebate. On release, backX, then backY,
            // whose end puts the row back in its seat and starts dayLast.
            moveY.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    accused.startAnimation(moveX);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            moveX.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The accused has reached the stand: the defence begins
                    dayDebate.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            backX.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    accused.startAnimation(backY);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            backY.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The released player goes back to their seat
                    accused.clearAnimation();
                    announcement.removeView(accused);
                    players.removeView(empty);
                    players.addView(accused, judgeId);
                    dayLast.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            accused.startAnimation(moveY);
        });
    }

    /**
     * Five death frames 300 ms apart, then the fade; lynchFade's end does the bookkeeping.
     */
    public void deathAnim() {
        Thread thread = new Thread(() -> {
            runOnUiThread(() -> {
                SoundUtil.getInstance().play(spLynchShot, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                accused.setForeground(getDrawable(R.drawable.death1));
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> accused.setForeground(getDrawable(R.drawable.death2)));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> accused.setForeground(getDrawable(R.drawable.death3)));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> accused.setForeground(getDrawable(R.drawable.death4)));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> accused.setForeground(getDrawable(R.drawable.death5)));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> accused.startAnimation(lynchFade));
        });
        thread.start();
    }

    /**
     * Starts the verdict: resets both tallies, starts dayGuilty, offers the user the buttons and
     * casts every AI ballot at once. One random pattern from 0 to 2 applies to the whole crowd.
     */
    public void guilty() {
        innocentVote = 0;
        guiltyVote = 0;
        int pattern = new Random().nextInt(3);
        dayGuilty.start();
        // The accused and a dead user get no buttons.
        if (judgeId != me && playerList.get(me).isAlive()) {
            guiltyVote();
        }
        for (Player player : playerList) {
            if (player.getId() != judgeId && player.isAlive() && player.getId() != me) {
                // While more than half the seats are alive the pattern decides; after that every
                // AI seat votes guilty. With 12 seats, 7 alive use the pattern and 6 alive all
                // vote guilty.
                if (alive > playerList.size() / 2) {
                    switch (pattern) {
                        case 1:
                            // Pattern 1: each voter is guilty with a chance of 2 in 3.
                            if (new Random().nextInt(3) < 2) {
                                guiltyVote++;
                            } else {
                                innocentVote++;
                            }
                            break;
                        case 2:
                            // Pattern 2 adds one to each side, so the crowd cancels out and the
                            // user's ballot decides.
                            guiltyVote++;
                            innocentVote++;
                            break;
                        default:
                            // Pattern 0: a coin flip for each voter.
                            if (new Random().nextInt(2) == 0) {
                                guiltyVote++;
                            } else {
                                innocentVote++;
                            }
                            break;
                    }
                } else {
                    guiltyVote++;
                }
                // Each AI voter is announced without saying which side it chose.
                messageList.add(new Message(R.color.vote, player.getName(), player.getColor(), getString(R.string.hasvoted), R.color.white));
            }
        }
    }

    /**
     * Shows the guilty and innocent buttons to the user. vote and isGuilty form three states:
     * none, guilty and innocent. Tapping the current side withdraws the ballot, and tapping the
     * other side moves one from that tally to the other.
     */
    public void guiltyVote() {
        vote = false;
        isGuilty = false;
        guilty.setVisibility(View.VISIBLE);
        // From none, guilty adds 1; from guilty, it withdraws; from innocent, it moves the ballot,
        // guilty +1 and innocent -1.
        guilty.setOnClickListener(v -> {
            SoundUtil.getInstance().play(spVote, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
            if (!vote) {
                guiltyVote++;
                vote = true;
                isGuilty = true;
                messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.hasvoted), R.color.white));
            } else {
                if (isGuilty) {
                    guiltyVote--;
                    vote = false;
                    messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.hascanv), R.color.white));
                } else {
                    guiltyVote++;
                    innocentVote--;
                    isGuilty = true;
                    messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.hascv), R.color.white));
                }
            }
        });
        innocent.setVisibility(View.VISIBLE);
        // Mirror of the guilty button, with the two tallies exchanged.
        innocent.setOnClickListener(v -> {
            SoundUtil.getInstance().play(spVote, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
            if (!vote) {
                innocentVote++;
                isGuilty = false;
                vote = true;
                messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.hasvoted), R.color.white));
            } else {
                if (isGuilty) {
                    guiltyVote--;
                    innocentVote++;
                    isGuilty = false;
                    messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.hascv), R.color.white));
                } else {
                    innocentVote--;
                    vote = false;
                    messageList.add(new Message(R.color.vote, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.hascanv), R.color.white));
                }
            }
        });
    }

    /**
     * Applies the night tap of seat finalI on seat i by the actor's career. finalI is the actor:
     * the user from a photo tap, or an AI seat from nightActions. Careers without a case here do
     * nothing.
     */
    public void click(int finalI, int i) {
        // The actor must be alive and not jailed, and the target must be alive.
        if (playerList.get(finalI).isAlive() && !playerList.get(finalI).getCareer().isBlocked() && playerList.get(i).isAlive()) {
            switch (playerList.get(finalI).getCareer().getName()) {
                case R.string.adventurer:
                    rope(finalI, i);
                    break;
                case R.string.bloodkiller:
                case R.string.godfather:
                case R.string.mafioso:
                case R.string.mason_leader:
                case R.string.roiter:
                    kill(finalI, i);
                    break;
                case R.string.astronomer:
                    lookout(finalI, i);
                    break;
                case R.string.bodyguard:
                    bodyguard(finalI, i);
                    break;
                case R.string.chemist:
                    chemist(finalI, i);
                    break;
                case R.string.convertor:
                    convert(finalI, i);
                    break;
                case R.string.investigator:
                case R.string.consigliere:
                    investigate(finalI, i);
                    break;
                case R.string.detective:
                case R.string.stalker:
                    follow(finalI, i);
                    break;
                case R.string.disguiser:
                    disguise(finalI, i);
                    break;
                case R.string.doctor:
                    doctor(finalI, i);
                    break;
                case R.string.wrecker:
                    explode(finalI, i);
                    break;
                case R.string.hypnotist:
                    hypnosis(finalI, i);
                    break;
                case R.string.thief:
                    steal(finalI, i);
                    break;
                case R.string.cleaner:
                    clean(finalI, i);
                    break;
                case R.string.silencer:
                    silence(finalI, i);
                    break;
                case R.string.veteran:
                    defense(finalI, i);
                    break;
            }
        }
    }

    /**
     * Attack roles. Aiming at oneself or at a listed mafia partner is refused; otherwise the
     * target is stored in locate for handle(). Choosing the same seat again clears locate to -1,
     * the toggle that each method below repeats.
     */
    public void kill(int finalI, int i) {
        if (finalI == i) {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.kill_n), R.color.azure));
            }
        } else {
            if (mafiaList.contains(finalI) && mafiaList.contains(i)) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.kill_p), R.color.azure));
                }
            } else {
                if (playerList.get(finalI).getCareer().getLocate() != i) {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.kill_y) + " ", R.color.red, playerList.get(i).getName(), playerList.get(i).getColor()));
                    }
                    playerList.get(finalI).getCareer().setLocate(i);
                } else {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
                    }
                    playerList.get(finalI).getCareer().setLocate(-1);
                }
            }
        }
    }

    /**
     * Veteran self-defence for the night, chosen by tapping one's own seat; a tap on any other
     * seat does nothing. It spends one armor charge, and a second tap gives it back.
     */
    public void defense(int finalI, int i) {
        if (finalI == i) {
            if (playerList.get(finalI).getCareer().getArmor() > 0 && !playerList.get(finalI).getCareer().isOnDefense()) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.defense_y), R.color.azure));
                }
                playerList.get(finalI).getCareer().setOnDefense(true);
                // With 2 charges, turning defence on leaves 1 and turning it off restores 2; with
                // 0 charges and defence off, the tap is refused.
                playerList.get(finalI).getCareer().setArmor((playerList.get(finalI).getCareer().getArmor() - 1));
            } else if (playerList.get(finalI).getCareer().isOnDefense()) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
                }
                playerList.get(finalI).getCareer().setOnDefense(false);
                playerList.get(finalI).getCareer().setArmor((playerList.get(finalI).getCareer().getArmor() + 1));
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.defense_n), R.color.azure));
                }
            }
        }
    }

    /**
     * The adventurer's form of the same self-defence toggle, using the same armor and onDefense
     * fields with its own messages.
     */
    public void rope(int finalI, int i) {
        if (finalI == i) {
            if (playerList.get(finalI).getCareer().getArmor() > 0 && !playerList.get(finalI).getCareer().isOnDefense()) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.adventure_y), R.color.azure));
                }
                playerList.get(finalI).getCareer().setOnDefense(true);
                playerList.get(finalI).getCareer().setArmor((playerList.get(finalI).getCareer().getArmor() - 1));
            } else if (playerList.get(finalI).getCareer().isOnDefense()) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
                }
                playerList.get(finalI).getCareer().setOnDefense(false);
                playerList.get(finalI).getCareer().setArmor((playerList.get(finalI).getCareer().getArmor() + 1));
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.adventurer_n), R.color.azure));
                }
            }
        }
    }

    /**
     * Chemist alert on one's own seat, spending one alert charge; a second tap refunds it.
     * handle() then kills every visitor of an alerted seat.
     */
    public void chemist(int finalI, int i) {
        if (finalI == i) {
            if (playerList.get(finalI).getCareer().getAlert() > 0 && !playerList.get(finalI).getCareer().isOnAlert()) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.chemist_y), R.color.azure));
                }
                playerList.get(finalI).getCareer().setOnAlert(true);
                playerList.get(finalI).getCareer().setAlert((playerList.get(finalI).getCareer().getAlert() - 1));
            } else if (playerList.get(finalI).getCareer().isOnAlert()) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
                }
                playerList.get(finalI).getCareer().setOnAlert(false);
                playerList.get(finalI).getCareer().setAlert((playerList.get(finalI).getCareer().getAlert() + 1));
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.chemist_n), R.color.azure));
                }
            }
        }
    }

    /**
     * Conversion is once per game: after a success handle() sets convert, and every later tap is
     * refused. Self and listed mafia partners are refused, and a partner refusal returns before
     * locate changes.
     */
    public void convert(int finalI, int i) {
        if (playerList.get(finalI).getCareer().isConvert()) {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.convertor_o), R.color.azure));
            }
        } else {
            if (playerList.get(finalI).getCareer().getLocate() != i) {
                if (finalI == i) {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.convertor_n), R.color.azure));
                    }
                } else {
                    if (mafiaList.contains(finalI) && mafiaList.contains(i)) {
                        if (finalI == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.convertor_p), R.color.azure));
                        }
                        return;
                    } else {
                        if (finalI == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.convertor_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                        }
                    }
                    playerList.get(finalI).getCareer().setLocate(i);
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
                }
                playerList.get(finalI).getCareer().setLocate(-1);
            }
        }
    }

    /**
     * Watch a seat. Unlike most roles, the astronomer may pick its own seat, and in both cases the
     * target is stored in locate.
     */
    public void lookout(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.astronomer_o), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.astronomer_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
            }
            playerList.get(finalI).getCareer().setLocate(i);
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Investigate a seat; a self-tap only gives a notice and leaves locate unchanged.
     */
    public void investigate(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.investigate_n), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.investigate_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Heal a seat; self-healing is refused without touching locate.
     */
    public void doctor(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.doctor_n), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.doctor_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Wrecker target, and the wrecker's own seat is accepted too; handle() kills the other
     * visitors of the chosen seat.
     */
    public void explode(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.wrecker_o), R.color.red));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.wrecker_y), R.color.red, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
            }
            playerList.get(finalI).getCareer().setLocate(i);
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Thief target; a self-tap is refused without touching locate.
     */
    public void steal(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thief_n), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thief_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Once a disguise has taken place, the career that did it carries the disguise flag and
     * refuses every further tap. Self and listed partners are refused as well.
     */
    public void disguise(int finalI, int i) {
        if (playerList.get(finalI).getCareer().isDisguise()) {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.disguiser_o), R.color.azure));
            }
        } else {
            if (playerList.get(finalI).getCareer().getLocate() != i) {
                if (finalI == i) {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.disguiser_n), R.color.azure));
                    }
                } else {
                    if (mafiaList.contains(finalI) && mafiaList.contains(i)) {
                        if (finalI == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.disguiser_p), R.color.azure));
                        }
                        return;
                    } else {
                        if (finalI == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.disguiser_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                        }
                    }
                    playerList.get(finalI).getCareer().setLocate(i);
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
                }
                playerList.get(finalI).getCareer().setLocate(-1);
            }
        }
    }

    /**
     * Cleaner target; handle() acts on it only if that seat dies the same night.
     */
    public void clean(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.cleaner_n), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.cleaner_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Guard a seat; a self-tap is refused. handle() lets the guard die in the target's place.
     */
    public void bodyguard(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.bodyguard_n), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.bodyguard_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Detective and stalker target; a self-tap is refused.
     */
    public void follow(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.follow_n), R.color.azure));
                }
            } else {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.follow_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Hypnotise a seat. Self and listed mason partners are refused, the partners before locate
     * changes.
     */
    public void hypnosis(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.hypnotist_n), R.color.azure));
                }
            } else {
                if (masonList.contains(finalI) && masonList.contains(i)) {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.hypnotist_p), R.color.azure));
                    }
                    return;
                } else {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.hypnotist_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                    }
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }


    /**
     * Silence a seat for the next day; self and listed mafia partners are refused.
     */
    public void silence(int finalI, int i) {
        if (playerList.get(finalI).getCareer().getLocate() != i) {
            if (finalI == i) {
                if (finalI == me) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.silencer_n), R.color.azure));
                }
            } else {
                if (mafiaList.contains(finalI) && mafiaList.contains(i)) {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.silencer_p), R.color.azure));
                    }
                    return;
                } else {
                    if (finalI == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.silencer_y) + " ", R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
                    }
                }
                playerList.get(finalI).getCareer().setLocate(i);
            }
        } else {
            if (finalI == me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.thinkmore), R.color.azure));
            }
            playerList.get(finalI).getCareer().setLocate(-1);
        }
    }

    /**
     * Resolves the night. First a random event may touch one living seat; then each seat's choice
     * becomes an Event and visitors are recorded on the target's career. The events run in id
     * order, the hypnosis swap is undone, and interlude() takes over. List.sort and
     * Comparator.comparing are why it needs API 24.
     */
    @RequiresApi(api = 24)
    public void handle() {

        // A random event may befall at most one living player: each in turn has one chance in
        // the seat count.
        boolean event = false;
        for (Player player : playerList) {
            if (player.isAlive() && !event) {
                if (new Random().nextInt(playerList.size()) == 0) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.event), R.color.yellow));
                    int eventNum;
                    // Alignments under 3 get one of three outcomes: 0 shows the user the role of
                    // the first other living seat, 1 grants defence for tonight, and 2 replaces
                    // the career with a bodyguard. Above 5, only outcome 0 has an effect, on a
                    // seat that visits.
                    if (player.getCareer().getAlignment() < 3) {
                        eventNum = new Random().nextInt(3);
                        switch (eventNum) {
                            case 1:
                                if (player.getId() == me) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.event2), R.color.azure));
                                }
                                player.getCareer().setOnDefense(true);
                                break;
                            case 2:
                                if (player.getId() == me) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.event3), R.color.azure));
                                }
                                // The seat is handed a new bodyguard Career, so its old role and
                                // any choice stored on the old career are dropped.
                                player.setCareer(Tools.career(R.string.bodyguard));
                                // This runs even when the seat is not the user's, in which case it
                                // redraws the user's own unchanged panel.
                                initDescription();
                                break;
                            default:
                                if (player.getId() == me) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.event1), R.color.azure));
                                    boolean search = false;
                                    for (Player j : playerList) {
                                        if (j.isAlive() && j.getId() != player.getId() && !search) {
                                            messageList.add(new Message(R.color.transparent, j.getName(), j.getColor(), getString(R.string.roleis), R.color.azure, getString(j.getCareer().getName()), j.getCareer().getColor()));
                                            search = true;
                                        }
                                    }
                                }
                                break;
                        }
                    } else if (player.getCareer().getAlignment() > 5) {
                        eventNum = new Random().nextInt(3);
                        switch (eventNum) {
                            case 1:
                            case 2:
                                break;
                            default:
                                // The visit is cancelled when the visited seat is a chemist whose
                                // locate equals its own id.
                                if (player.getCareer().getLocate() != -1 && playerList.get(player.getCareer().getLocate()).getCareer().getName() == R.string.chemist && playerList.get(player.getCareer().getLocate()).getCareer().getLocate() == playerList.get(player.getCareer().getLocate()).getId()) {
                                    if (player.getId() == me) {
                                        messageList.add(new Message(R.color.transparent, getString(R.string.event4), R.color.azure));
                                    }
                                    player.getCareer().setLocate(-1);
                                }
                                break;
                        }
                    }
                    event = true;
                }
            }
        }
        // Turn every chosen night action into an event
        for (Player player : playerList) {
            // Turns each chosen action into one Event: Event(id, actor) or Event(id, actor,
            // target), read back as getActorId() and getTargetId(). Seats that add themselves to
            // the target's visitors are what alert, wrecker, astronomer and stalker later see.
            // Veteran, adventurer, chemist and hypnotist leave no visit.
            switch (player.getCareer().getName()) {
                case R.string.adventurer:
                case R.string.veteran:
                    if (player.isAlive() && player.getCareer().isOnDefense()) {
                        Log.d(TAG, player.getName() + getString(R.string.defense_y));
                        player.getCareer().setEvent(new Event(0, player.getId()));
                    }
                    break;
                case R.string.bloodkiller:
                case R.string.godfather:
                case R.string.mafioso:
                case R.string.mason_leader:
                case R.string.roiter:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.kill_y) + playerList.get(player.getCareer().getLocate()).getName());
                        // The attacker becomes a visitor, and the target is flagged as attacked,
                        // with the attacker on its attack list; the doctor and the death report
                        // both read that list.
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        playerList.get(player.getCareer().getLocate()).getCareer().setAttacked(true);
                        playerList.get(player.getCareer().getLocate()).getCareer().getAttackList().add(player.getId());
                        player.getCareer().setEvent(new Event(3, player.getId(), player.getCareer().getLocate()));
                    }
                    if (player.isAlive()) {
                        // Every living killer also records a visit to a random seat, not its real
                        // target, and this false line is what it recites at a trial.
                        String s = getString(R.string.night) + " " + day_counter + getString(R.string.went) + playerList.get(new Random().nextInt(playerList.size())).getName();
                        player.getCareer().getNightActions().add(s);
                    }
                    break;
                case R.string.bodyguard:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.bodyguard_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        // The guard joins the target's protect list; case 3 kills the first guard
                        // listed.
                        playerList.get(player.getCareer().getLocate()).getCareer().setProtect(true);
                        playerList.get(player.getCareer().getLocate()).getCareer().getProtectList().add(player.getId());
                        player.getCareer().setEvent(new Event(2, player.getId(), player.getCareer().getLocate()));
                        String s = getString(R.string.night) + " " + day_counter + getString(R.string.went) + playerList.get(player.getCareer().getLocate()).getName();
                        player.getCareer().getNightActions().add(s);
                    }
                    break;
                case R.string.chemist:
                    if (player.isAlive() && player.getCareer().isOnAlert()) {
                        Log.d(TAG, player.getName() + getString(R.string.chemist_y));
                        player.getCareer().setEvent(new Event(1, player.getId()));
                    }
                    break;
                case R.string.convertor:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.convertor_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(6, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.hypnotist:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.hypnotist_y));
                        player.getCareer().setEvent(new Event(0, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.astronomer:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.astronomer_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(5, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.consigliere:
                case R.string.investigator:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.investigate_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(5, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.detective:
                case R.string.stalker:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.follow_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(5, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.disguiser:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.disguiser_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(6, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.doctor:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.doctor_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        // Like the bodyguard, the doctor records its true visit, and it also joins
                        // the target's aid list.
                        playerList.get(player.getCareer().getLocate()).getCareer().getAidList().add(player.getId());
                        player.getCareer().setEvent(new Event(4, player.getId(), player.getCareer().getLocate()));
                        String s = getString(R.string.night) + " " + day_counter + getString(R.string.went) + playerList.get(player.getCareer().getLocate()).getName();
                        player.getCareer().getNightActions().add(s);
                    }
                    break;
                case R.string.wrecker:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.wrecker_y) + playerList.get(player.getCareer().getLocate()).getName());

                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(3, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.thief:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.thief_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(6, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.cleaner:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.cleaner_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(6, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
                case R.string.silencer:
                    if (player.isAlive() && player.getCareer().getLocate() != -1) {
                        Log.d(TAG, player.getName() + getString(R.string.silencer_y) + playerList.get(player.getCareer().getLocate()).getName());
                        playerList.get(player.getCareer().getLocate()).getCareer().getVisitors().add(player.getId());
                        player.getCareer().setEvent(new Event(6, player.getId(), player.getCareer().getLocate()));
                    }
                    break;
            }
        }
        for (Player player : playerList) {
            // Only living seats contribute, and setToDefault clears every event, so no choice
            // carries over into the next night.
            if (player.isAlive() && player.getCareer().getEvent() != null) {
                eventList.add(player.getCareer().getEvent());
            }
        }

        // Events are resolved in the order of their id
        eventList.sort(Comparator.comparing(Event::getId));
        // Hold the two Player objects of a hypnosis swap, so the exchange can be undone after
        // every event has run.
        Player hypnotised = null;
        Player hypnotist = null;
        boolean swapped = false;
        for (Event action : eventList) {
            switch (action.getId()) {
                case 1:
                    // Event 1, the chemist's alert: every recorded visitor of the alerted seat
                    // dies, each adding shot code 3 and a death; visitors [2, 5] give two deaths
                    // and two codes.
                    for (Integer i : playerList.get(action.getActorId()).getCareer().getVisitors()) {
                        playerList.get(i).setAlive(false);
                        shootList.add(3);
                        deaths.add(i);
                        if (action.getActorId() == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.chemist_kill), R.color.azure));
                        }
                        if (i == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.boom_kill), R.color.azure));
                        }
                    }
                    break;
                case 2:
                    // Guarding only produces a notice here; the interception itself happens in
                    // case 3, which sorts after it.
                    if (playerList.get(action.getTargetId()).getCareer().isAttacked() && action.getActorId() == me) {
                        messageList.add(new Message(R.color.transparent, getString(R.string.bodyguard_fight), R.color.azure));
                    }
                    break;
                case 3:
                    // A wrecker kills every other visitor of its chosen seat. An invulnerable
                    // visitor loses one armor instead, and reaching 0 ends its invulnerability.
                    if (playerList.get(action.getActorId()).getCareer().getName() == R.string.wrecker) {
                        for (Integer i : playerList.get(action.getTargetId()).getCareer().getVisitors()) {
                            if (i != action.getActorId()) {
                                if (playerList.get(i).getCareer().isInvulnerable()) {
                                    if (i == me) {
                                        messageList.add(new Message(R.color.transparent, getString(R.string.avoid), R.color.azure));
                                    }
                                    playerList.get(i).getCareer().setArmor(playerList.get(i).getCareer().getArmor() - 1);
                                    if (playerList.get(i).getCareer().getArmor() == 0) {
                                        playerList.get(i).getCareer().setInvulnerable(false);
                                    }
                                } else {
                                    playerList.get(i).setAlive(false);
                                    if (i == me) {
                                        messageList.add(new Message(R.color.transparent, getString(R.string.boom_kill), R.color.azure));
                                    }
                                    shootList.add(3);
                                    deaths.add(i);
                                }
                            }
                        }
                    } else {
                        // A guarded target survives: the first guard on its list dies, the
                        // attacker dies too and leaves the attack list, and one shot code 1 covers
                        // the whole exchange. A second attacker on the same target meets the next
                        // guard, if there is one.
                        if (playerList.get(action.getTargetId()).getCareer().isProtect()) {
                            deaths.add(playerList.get(action.getTargetId()).getCareer().getProtectList().get(0));
                            playerList.get(playerList.get(action.getTargetId()).getCareer().getProtectList().get(0)).setAlive(false);
                            playerList.get(action.getTargetId()).getCareer().getProtectList().remove(0);
                            if (action.getTargetId() == me) {
                                messageList.add(new Message(R.color.transparent, getString(R.string.bodyguard_protect), R.color.azure));
                            }
                            if (action.getActorId() == me) {
                                messageList.add(new Message(R.color.transparent, getString(R.string.bodyguard_kill), R.color.azure));
                            }
                            if (playerList.get(action.getTargetId()).getCareer().getProtectList().size() == 0) {
                                playerList.get(action.getTargetId()).getCareer().setProtect(false);
                            }
                            playerList.get(action.getTargetId()).getCareer().getAttackList().remove(Integer.valueOf(action.getActorId()));
                            playerList.get(action.getActorId()).setAlive(false);
                            shootList.add(1);
                            deaths.add(action.getActorId());
                        } else if (!playerList.get(action.getTargetId()).getCareer().isInvulnerable() && !playerList.get(action.getTargetId()).getCareer().isOnDefense()) {
                            if (!playerList.get(action.getTargetId()).getCareer().isOnAlert()) {
                                playerList.get(action.getTargetId()).setAlive(false);
                                if (action.getTargetId() == me) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.kill_died), R.color.azure));
                                }
                                // Shot code 2 for the bloodkiller and 1 for the team killers. A
                                // second attack on a seat already dead adds another code but no
                                // second death entry.
                                switch (playerList.get(action.getActorId()).getCareer().getName()) {
                                    case R.string.bloodkiller:
                                        shootList.add(2);
                                        break;
                                    case R.string.godfather:
                                    case R.string.mafioso:
                                    case R.string.mason_leader:
                                    case R.string.roiter:
                                        shootList.add(1);
                                        break;
                                }
                                if (!deaths.contains(action.getTargetId())) {
                                    deaths.add(action.getTargetId());
                                }
                            }
                        } else {
                            if (action.getActorId() == me) {
                                messageList.add(new Message(R.color.transparent, getString(R.string.kill_avoid), R.color.azure));
                            }
                            if (action.getTargetId() == me) {
                                messageList.add(new Message(R.color.transparent, getString(R.string.avoid), R.color.azure));
                            }
                            // A blocked attack costs the target one armor if it is invulnerable,
                            // and otherwise uses up tonight's defence; armor 1 becomes 0, which
                            // clears invulnerable.
                            if (playerList.get(action.getTargetId()).getCareer().isInvulnerable()) {
                                playerList.get(action.getTargetId()).getCareer().setArmor(playerList.get(action.getTargetId()).getCareer().getArmor() - 1);
                                if (playerList.get(action.getTargetId()).getCareer().getArmor() == 0) {
                                    playerList.get(action.getTargetId()).getCareer().setInvulnerable(false);
                                }
                            } else {
                                if (playerList.get(action.getTargetId()).getCareer().isOnDefense()) {
                                    playerList.get(action.getTargetId()).getCareer().setOnDefense(false);
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // A heal matters only for an attacked seat that is dead. One attacker is
                    // struck off its list, and only an empty list brings the seat back and removes
                    // it from deaths, so with two attackers the seat stays dead.
                    if (playerList.get(action.getTargetId()).getCareer().isAttacked()) {
                        if (action.getActorId() == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.aid_attack), R.color.azure));
                        }
                        if (!playerList.get(action.getTargetId()).isAlive()) {
                            playerList.get(action.getTargetId()).getCareer().getAttackList().remove(0);
                            if (playerList.get(action.getTargetId()).getCareer().getAttackList().size() == 0) {
                                if (action.getTargetId() == me) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.aid_save), R.color.azure));
                                }
                                playerList.get(action.getTargetId()).setAlive(true);
                                deaths.remove(Integer.valueOf(action.getTargetId()));
                                String s = getString(R.string.night) + " " + day_counter + getString(R.string.went) + playerList.get(action.getTargetId()).getName();
                                playerList.get(action.getActorId()).getCareer().getNightActions().add(s);
                            }
                        }
                    }
                    break;

                case 5:
                    // Information roles add a line to their night record, show it to the user when
                    // the actor is the user, and some set a log and targetId that the next day's
                    // showEvidence and dayVote use.
                    switch (playerList.get(action.getActorId()).getCareer().getName()) {
                        case R.string.astronomer: {
                            String hit = "";
                            if (playerList.get(action.getTargetId()).getCareer().getVisitors().size() > 0) {
                                for (Integer i : playerList.get(action.getTargetId()).getCareer().getVisitors()) {
                                    if (action.getActorId() == me) {
                                        messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.visit_by), R.color.white, playerList.get(i).getName(), playerList.get(i).getColor()));
                                    }
                                    // Names are prepended, so visitors [3, 5] read as the name of
                                    // seat 5 and then that of seat 3.
                                    hit = playerList.get(i).getName() + " " + hit;
                                }
                            }
                            String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(R.string.visit_by) + hit;
                            playerList.get(action.getActorId()).getCareer().getNightActions().add(v);
                            // A watched seat that died with visitors points the astronomer at its
                            // first visitor as the suspect.
                            if (!playerList.get(action.getTargetId()).isAlive() && playerList.get(action.getTargetId()).getCareer().getVisitors().size() > 0) {
                                playerList.get(action.getActorId()).getCareer().setLog(getString(R.string.found_issue2));
                                playerList.get(action.getActorId()).getCareer().setTargetId(playerList.get(action.getTargetId()).getCareer().getVisitors().get(0));
                            }
                            break;
                        }
                        case R.string.detective:
                            // The detective reports the seat its target visited, read from the
                            // target's locate. If that seat died, the detective's log names the
                            // followed target as the suspect.
                            if (playerList.get(action.getTargetId()).getCareer().getLocate() != -1) {
                                if (action.getActorId() == me) {
                                    messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.visit), R.color.white, playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).getName(), playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).getColor()));
                                }
                                String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(R.string.visit) + playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).getName();
                                playerList.get(action.getActorId()).getCareer().getNightActions().add(v);
                                if (!playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).isAlive()) {
                                    playerList.get(action.getActorId()).getCareer().setLog(getString(R.string.found_issue1));
                                    playerList.get(action.getActorId()).getCareer().setTargetId(action.getTargetId());
                                }

                            } else {
                                if (action.getActorId() == me) {
                                    messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.visit_no), R.color.white));
                                }
                                String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(R.string.visit_no);
                                playerList.get(action.getActorId()).getCareer().getNightActions().add(v);
                            }
                            break;
                        case R.string.stalker:
                            if (playerList.get(action.getTargetId()).getCareer().getLocate() != -1) {
                                if (action.getActorId() == me) {
                                    messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.visit), R.color.white, playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).getName(), playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).getColor()));
                                }
                                String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(R.string.visit) + playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).getName();
                                playerList.get(action.getActorId()).getCareer().getNightActions().add(v);
                                if (!playerList.get(playerList.get(action.getTargetId()).getCareer().getLocate()).isAlive()) {
                                    playerList.get(action.getActorId()).getCareer().setLog(getString(R.string.found_issue1));
                                    playerList.get(action.getActorId()).getCareer().setTargetId(action.getTargetId());
                                }

                            } else {
                                if (action.getActorId() == me) {
                                    messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.visit_no), R.color.white));
                                }
                                String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(R.string.visit_no);
                                playerList.get(action.getActorId()).getCareer().getNightActions().add(v);
                            }

                            // Unlike the detective, a stalker user also sees who visited the
                            // followed seat.
                            if (playerList.get(action.getTargetId()).getCareer().getVisitors().size() > 0 && action.getActorId() == me) {
                                for (Integer i : playerList.get(action.getTargetId()).getCareer().getVisitors()) {
                                    messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.visit_by), R.color.white, playerList.get(i).getName(), playerList.get(i).getColor()));
                                }
                            }
                            break;
                        case R.string.investigator: {
                            if (action.getActorId() == me) {
                                // The investigator learns the category that Tools.type gives for
                                // the target's career, not the career itself.
                                messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(Tools.type(playerList.get(action.getTargetId()).getCareer().getName())), R.color.white));
                            }
                            String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(Tools.type(playerList.get(action.getTargetId()).getCareer().getName()));
                            playerList.get(action.getActorId()).getCareer().getNightActions().add(v);
                            break;
                        }
                        case R.string.consigliere: {
                            if (action.getActorId() == me) {
                                // The consigliere learns the exact career.
                                messageList.add(new Message(R.color.vote, playerList.get(action.getTargetId()).getName(), playerList.get(action.getTargetId()).getColor(), getString(R.string.roleis), R.color.white, getString(playerList.get(action.getTargetId()).getCareer().getName()), playerList.get(action.getTargetId()).getCareer().getColor()));
                            }
                            String v1 = getString(R.string.night) + " " + day_counter + " " + playerList.get(action.getTargetId()).getName() + getString(R.string.roleis) + getString(playerList.get(action.getTargetId()).getCareer().getName());
                            playerList.get(action.getActorId()).getCareer().getNightActions().add(v1);
                            break;
                        }
                    }

                    break;

                case 6:
                    switch (playerList.get(action.getActorId()).getCareer().getName()) {
                        case R.string.convertor:
                            // A living target of alignment below 6 becomes a roiter and joins
                            // masonList, and the convertor is then spent; a target of alignment 6
                            // or more resists.
                            if (playerList.get(action.getTargetId()).isAlive()) {
                                if (playerList.get(action.getTargetId()).getCareer().getAlignment() < 6) {
                                    playerList.get(action.getTargetId()).setCareer(Tools.career(R.string.roiter));
                                    masonList.add(action.getTargetId());
                                    playerList.get(action.getActorId()).getCareer().setConvert(true);
                                    if (me == action.getActorId()) {
                                        messageList.add(new Message(R.color.transparent, getString(R.string.convert_m), R.color.azure));
                                    }
                                    if (me == action.getTargetId()) {
                                        messageList.add(new Message(R.color.transparent, getString(R.string.convert_i), R.color.azure));
                                    }
                                    // A mason user's panel is redrawn so it lists the new member.
                                    if (masonList.contains(me)) {
                                        initDescription();
                                    }
                                } else {
                                    if (me == action.getActorId()) {
                                        messageList.add(new Message(R.color.transparent, getString(R.string.convert_f), R.color.azure));
                                    }
                                }
                            }
                            break;
                        case R.string.cleaner:
                            // Cleaning works only on a seat in deaths: its night record is
                            // cleared, and the clean flag hides its career in the death report.
                            if (deaths.contains(action.getTargetId())) {
                                playerList.get(action.getTargetId()).getCareer().getNightActions().clear();
                                playerList.get(action.getTargetId()).getCareer().setClean(true);
                                if (me == action.getActorId()) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.clean), R.color.azure));
                                }
                            }
                            break;
                        case R.string.silencer:
                            // Silence lasts through the next day and is cleared in dayLast's
                            // onFinish.
                            if (playerList.get(action.getTargetId()).isAlive()) {
                                playerList.get(action.getTargetId()).getCareer().setSilence(true);
                                if (me == action.getActorId()) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.silence_m), R.color.azure));
                                }
                                if (me == action.getTargetId()) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.silence_i), R.color.azure));
                                }
                            }
                            break;
                        case R.string.thief:
                            // Only a target of alignment 0 that is not on alert loses its career,
                            // which becomes a citizen.
                            if (!playerList.get(action.getTargetId()).getCareer().isOnAlert() && playerList.get(action.getTargetId()).getCareer().getAlignment() == 0) {
                                playerList.get(action.getTargetId()).setCareer(Tools.career(R.string.citizen));
                                if (action.getActorId() == me) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.steal_m), R.color.azure));
                                }
                                if (action.getTargetId() == me) {
                                    initDescription();
                                    messageList.add(new Message(R.color.transparent, getString(R.string.steal_i), R.color.azure));
                                }
                            }
                            break;
                        case R.string.disguiser:
                            // The swap needs both seats alive and the target neither on defence
                            // nor invulnerable; otherwise the disguiser only learns that it
                            // failed.
                            if (playerList.get(action.getActorId()).isAlive() && playerList.get(action.getTargetId()).isAlive() && !playerList.get(action.getTargetId()).getCareer().isOnDefense() && !playerList.get(action.getTargetId()).getCareer().isInvulnerable()) {
                                // The disguiser takes over the victim's seat and the victim dies in its place
                                Career career = playerList.get(action.getActorId()).getCareer();
                                // Careers trade seats. The disguiser's seat is set dead holding
                                // the victim's career, so the death report shows the victim's role
                                // there, while the victim's seat carries on with the disguiser's
                                // career, team membership and disguise flag.
                                playerList.get(action.getActorId()).setCareer(playerList.get(action.getTargetId()).getCareer());
                                playerList.get(action.getTargetId()).setCareer(career);

                                playerList.get(action.getActorId()).setAlive(false);
                                deaths.add(action.getActorId());
                                shootList.add(4);
                                mafiaList.remove(Integer.valueOf(action.getActorId()));
                                mafiaList.add(action.getTargetId());
                                playerList.get(action.getTargetId()).getCareer().setDisguise(true);
                                // The user follows the disguiser career: a disguiser user moves to
                                // the victim's seat, and a victim user moves to the dead seat.
                                if (me == action.getActorId()) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.disguise_kill), R.color.azure));
                                    me = action.getTargetId();
                                    initDescription();
                                } else if (action.getTargetId() == me) {
                                    me = action.getActorId();
                                    messageList.add(new Message(R.color.transparent, getString(R.string.kill_secret), R.color.red));
                                }

                            } else {
                                if (me == action.getActorId()) {
                                    messageList.add(new Message(R.color.transparent, getString(R.string.disguise_no), R.color.azure));
                                }
                            }
                            break;
                    }
                    break;
                default:
                    // Hypnosis exchanges the Player objects at the getActorId() and getTargetId()
                    // seats for the rest of resolution. Id 0 sorts first, so every later event
                    // that indexes either seat reaches the other player. Player ids do not change, which the
                    // restore after the loop relies on.
                    if (playerList.get(action.getActorId()).getCareer().getName() == R.string.hypnotist) {
                        if (action.getTargetId() == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.tirednight), R.color.azure));
                        }
                        if (action.getActorId() == me) {
                            messageList.add(new Message(R.color.transparent, getString(R.string.hypnosis), R.color.azure));
                        }
                        hypnotist = playerList.get(action.getActorId());
                        hypnotised = playerList.get(action.getTargetId());
                        playerList.remove(action.getActorId());
                        playerList.add(action.getActorId(), hypnotised);
                        playerList.remove(action.getTargetId());
                        playerList.add(action.getTargetId(), hypnotist);
                        swapped = true;
                    }
                    break;
            }
        }
        // The list is emptied for the next night.
        eventList.clear();
        // Runs only if a hypnosis swap happened; hypnotist and hypnotised are the two Players it
        // exchanged, and the rest of the game reads seat i as playerList.get(i).
        if (swapped) {
            playerList.set(hypnotist.getId(), hypnotist);
            playerList.set(hypnotised.getId(), hypnotised);
        }
        // interlude() runs on its own thread and later resets the night with setToDefault().
        interlude();
    }

    /**
     * Plays the night's outcome on a worker thread, then starts the next day: the shots, a red
     * flash if the user died, the day slide, each death marked and reported, the night reset, and
     * victory(), followed by dayDiscuss unless the game has ended.
     */
    public void interlude() {
        Thread thread = new Thread(() -> {
            if (shootList != null) {
                // One shot per code, each after 3 s: codes [1, 3] take 6 s and post a red line,
                // then an orange one.
                for (Integer i : shootList) {
                    try {
                        Thread.sleep(3 * MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    switch (i) {
                        case 1:
                            messageList.add(new Message(R.color.transparent, getString(R.string.shot1), R.color.red));
                            SoundUtil.getInstance().play(spShot1, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                            break;
                        case 2:
                            messageList.add(new Message(R.color.transparent, getString(R.string.shot2), R.color.red));
                            SoundUtil.getInstance().play(spShot2, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                            break;
                        case 3:
                            messageList.add(new Message(R.color.transparent, getString(R.string.shot3), R.color.orange));
                            SoundUtil.getInstance().play(spShot3, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                            break;
                        case 4:
                            messageList.add(new Message(R.color.transparent, getString(R.string.shot4), R.color.red));
                            SoundUtil.getInstance().play(spShot4, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum, SPUtil.getInstance(Game.this).getInt("volume") * volumeNum);
                            break;
                    }
                }
                shootList.clear();
            }
            runOnUiThread(() -> {
                // The flash shows only when the user is dead and died this night.
                if (!playerList.get(me).isAlive() && deaths.contains(me)) {
                    deathFlash.setVisibility(View.VISIBLE);
                    deathFlash.setBackgroundColor(getResources().getColor(R.color.red));
                    Animation alpha = AnimationUtils.loadAnimation(Game.this, R.anim.fade);
                    alpha.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            deathFlash.clearAnimation();
                            deathFlash.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    deathFlash.startAnimation(alpha);
                }
            });
            try {
                Thread.sleep(4 * MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Stops the night chat before the day slide starts; day_counter rises on the UI thread
            // together with the date.
            talk = false;
            runOnUiThread(() -> {
                closeTalk();
                background.startAnimation(toDay);
                date.setTextColor(getResources().getColor(R.color.littleWhite));
                day_counter++;
                date.setText(getString(R.string.day) + " " + day_counter);
                day = true;
            });
            try {
                Thread.sleep(3 * MILLIS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (deaths != null) {
                // Each death is marked on its seat view and counted in deathHandle on the UI
                // thread, while alive drops on this thread; each post captures its own i.
                for (Integer i : deaths) {
                    runOnUiThread(() -> {
                        TextView name = players.getChildAt(i).findViewById(R.id.name);
                        name.setText(getString(R.string.death));
                        name.setTextColor(getResources().getColor(R.color.grey));
                        ImageView photo = players.getChildAt(i).findViewById(R.id.photo);
                        photo.setImageResource(R.mipmap.death);
                        deathHandle(i);
                    });
                    alive--;
                }

                // The curtain lifts while the reports play.
                runOnUiThread(() -> cover.startAnimation(curtainUp));
                // Each death gets a 3 s pause, then a 4 s card of the name, how the seat died and
                // its career, then its last words.
                for (Integer i : deaths) {
                    try {
                        Thread.sleep(3 * MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> {
                        deathMessage.setVisibility(View.VISIBLE);
                        deathMessage.removeAllViews();
                        LinearLayout messageSuit = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
                        TextView message1 = messageSuit.findViewById(R.id.text1);
                        TextView message2 = messageSuit.findViewById(R.id.text2);
                        message1.setTextColor(getResources().getColor(playerList.get(i).getColor()));
                        message1.setText(playerList.get(i).getName());
                        // More than one attacker on the seat's list gives the several-killers
                        // line; one or none gives the single line.
                        if (playerList.get(i).getCareer().getAttackList().size() > 1) {
                            message2.setText(R.string.several_kill);
                            logList.add(new Message(R.color.transparent, playerList.get(i).getName(), playerList.get(i).getColor(), getString(R.string.several_kill), R.color.white));
                        } else {
                            message2.setText(R.string.single_kill);
                            logList.add(new Message(R.color.transparent, playerList.get(i).getName(), playerList.get(i).getColor(), getString(R.string.single_kill), R.color.white));
                        }
                        message2.setTextColor(getResources().getColor(R.color.white));
                        messageSuit.setBackgroundColor(getResources().getColor(R.color.transparent));
                        deathMessage.addView(messageSuit);
                        LinearLayout messageSuit2 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
                        TextView message3 = messageSuit2.findViewById(R.id.text1);
                        TextView message4 = messageSuit2.findViewById(R.id.text2);
                        message3.setTextColor(getResources().getColor(R.color.white));
                        // A cleaned seat shows no career.
                        if (playerList.get(i).getCareer().isClean()) {
                            message3.setText(R.string.role_no);
                            logList.add(new Message(R.color.transparent, getString(R.string.role_no), R.color.white));
                        } else {
                            message3.setText(R.string.role_is);
                            message4.setTextColor(getResources().getColor(playerList.get(i).getCareer().getColor()));
                            message4.setText(playerList.get(i).getCareer().getName());
                            logList.add(new Message(R.color.transparent, getString(R.string.role_is), R.color.white, getString(playerList.get(i).getCareer().getName()), playerList.get(i).getCareer().getColor()));
                        }
                        messageSuit2.setBackgroundColor(getResources().getColor(R.color.transparent));
                        deathMessage.addView(messageSuit2);
                    });
                    try {
                        Thread.sleep(4 * MILLIS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> {
                        deathMessage.removeAllViews();
                        LinearLayout messageSuit = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
                        TextView message1 = messageSuit.findViewById(R.id.text1);
                        message1.setTextColor(getResources().getColor(R.color.white));
                        messageSuit.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // Only the user's seat can leave a last will, and it needs more than 1
                        // character. Other seats show their night record, or a no-will line if the
                        // record is empty.
                        if (i == me && playerList.get(me).getLastWish().length() > 1) {
                            message1.setText(playerList.get(me).getLastWish());
                            logList.add(new Message(R.color.transparent, playerList.get(me).getLastWish(), R.color.white));
                        } else if (playerList.get(i).getCareer().getNightActions().size() > 0) {
                            String d = getString(R.string.death_message);
                            for (String j : playerList.get(i).getCareer().getNightActions()) {
                                d = d + " " + j + " ";
                            }
                            message1.setText(d);
                            logList.add(new Message(R.color.transparent, d, R.color.white));
                        } else {
                            message1.setText(R.string.lastwill_no);
                            logList.add(new Message(R.color.transparent, getString(R.string.lastwill_no), R.color.white));
                        }
                        deathMessage.addView(messageSuit);
                    });
                }
                // The last card stays 4 s; with one death and one shot, the interlude takes 3 + 4
                // + 3 + 7 + 4 = 21 s before victory() runs.
                try {
                    Thread.sleep(4 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // With any deaths, the panel flips to the death list; deaths is cleared below
                // before the post runs, so its size is read here.
                boolean died = deaths.size() > 0;
                runOnUiThread(() -> {
                    if (died) {
                        alignment.setVisibility(View.INVISIBLE);
                        deathList.setVisibility(View.VISIBLE);
                        turn.setSelected(true);
                    }
                    deathMessage.removeAllViews();
                    deathMessage.setVisibility(View.GONE);
                });
                deaths.clear();
            } else {
                runOnUiThread(() -> cover.startAnimation(curtainUp));
                try {
                    Thread.sleep(3 * MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Clears each seat's night choices and flags on this thread, before the result is
            // judged.
            setToDefault();
            runOnUiThread(() -> {
                // victory() may end the game; otherwise the next day starts. A game left by Quit
                // or Back is not judged.
                if (isFinishing()) {
                    return;
                }
                // victory() calls conclude() when a side has won, and conclude() sets end.
                victory();
                if (!end) {
                    dayDiscuss.start();
                }
            });
        });
        thread.start();
    }

    /**
     * Mayor reveal by seat me, the parameter: once per career and only during the day, after which
     * that mayor's votes weigh 3. At night only the user gets a refusal notice.
     */
    public void mayor(int me) {
        if (day) {
            if (!playerList.get(me).getCareer().isReveal()) {
                playerList.get(me).getCareer().setReveal(true);
                messageList.add(new Message(R.color.mayor, playerList.get(me).getName(), playerList.get(me).getColor(), getString(R.string.reveal), R.color.lightGreen));
            }
        } else {
            if (me == this.me) {
                messageList.add(new Message(R.color.vote, getString(R.string.skill_no), R.color.yellow));
            }
        }
    }

    /**
     * Judge court by seat me: once per career, day only. It sets court for the rest of the day,
     * which hides player names in the chat and gives the judge 2 votes until closeTalk().
     */
    public void judge(int me) {
        if (day) {
            if (!playerList.get(me).getCareer().isCourt()) {
                playerList.get(me).getCareer().setCourt(true);
                court = true;
                messageList.add(new Message(R.color.mayor, getString(R.string.court), R.color.yellow));
            }
        } else {
            if (me == this.me) {
                messageList.add(new Message(R.color.vote, getString(R.string.skill_no), R.color.yellow));
            }
        }
    }

    /**
     * Arms a jail or kidnap choice for the user's next seat tap. It is refused at night and while
     * the vote is open, and a second press while armed does nothing more.
     */
    public void jailChoose() {
        if (!day || enableVote) {
            messageList.add(new Message(R.color.vote, getString(R.string.skill_no), R.color.yellow));
        } else {
            if (!jailChoosing) {
                messageList.add(new Message(R.color.vote, getString(R.string.agent_choose), R.color.yellow));
                jailChoosing = true;
            }
        }
    }

    /**
     * Jails seat i for seat me, the parameter. With no current target it jails i; the same target
     * again frees it; another target moves the jail. A jailed seat cannot act through click() or
     * nightActions, and setToDefault frees everyone after the night.
     */
    public void jail(int me, int i) {
        if (playerList.get(me).getCareer().getBlockId() == -1) {
            playerList.get(i).getCareer().setBlocked(true);
            playerList.get(me).getCareer().setBlockId(i);
            if (me == this.me) {
                messageList.add(new Message(R.color.vote, getString(R.string.agent_y), R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
            }
        } else if (playerList.get(me).getCareer().getBlockId() == i) {
            playerList.get(i).getCareer().setBlocked(false);
            playerList.get(me).getCareer().setBlockId(-1);
            if (me == this.me) {
                messageList.add(new Message(R.color.vote, getString(R.string.thinkmore), R.color.azure));
            }
        } else {
            playerList.get(playerList.get(me).getCareer().getBlockId()).getCareer().setBlocked(false);
            playerList.get(i).getCareer().setBlocked(true);
            playerList.get(me).getCareer().setBlockId(i);
            if (me == this.me) {
                messageList.add(new Message(R.color.vote, getString(R.string.agent_y), R.color.azure, playerList.get(i).getName(), playerList.get(i).getColor()));
            }
        }
    }

    /**
     * Kidnapper execution of the captive. For the user it is once per game and can be taken back
     * before the night resolves, while an AI kidnapper executes at once. The target is set dead
     * and queued in deaths with shot code 2.
     */
    public void execute(int me, int targetId) {
        if (me == this.me) {
            if (playerList.get(me).getCareer().isKidnap()) {
                messageList.add(new Message(R.color.vote, getString(R.string.execute_n), R.color.azure));
            } else {
                if (execute) {
                    playerList.get(me).getCareer().setKidnap(false);
                    playerList.get(targetId).setAlive(true);
                    // Taking it back removes the first entries of deaths and shootList and revives
                    // the captive.
                    deaths.remove(0);
                    shootList.remove(0);
                    execute = false;
                    messageList.add(new Message(R.color.vote, getString(R.string.thinkmore), R.color.azure));
                } else {
                    playerList.get(me).getCareer().setKidnap(true);
                    playerList.get(targetId).setAlive(false);
                    deaths.add(targetId);
                    shootList.add(2);
                    execute = true;
                    messageList.add(new Message(R.color.vote, getString(R.string.execute_m), R.color.azure));
                }
            }
        } else {
            // The AI branch has no take-back.
            playerList.get(me).getCareer().setKidnap(true);
            playerList.get(targetId).setAlive(false);
            deaths.add(targetId);
            shootList.add(2);
            if (targetId == this.me) {
                messageList.add(new Message(R.color.vote, getString(R.string.execute_i), R.color.azure));
            }
        }
    }

    /**
     * AI day skills at dayDiscuss tick 10: agents and kidnappers jail someone, and mayors and
     * judges may use their skills once fewer than 9 seats are alive.
     */
    public void dayAction() {
        for (Player player : playerList) {
            if (player.isAlive()) {
                if (player.getId() != me) {
                    // Counts random draws so the target search gives up after ten tries
                    int tries = 0;
                    switch (player.getCareer().getName()) {
                        case R.string.agent:
                            // Draws a living seat other than the agent's own, gives up after 10
                            // redraws and then uses the last draw.
                            int id = new Random().nextInt(playerList.size());
                            while ((!playerList.get(id).isAlive() || id == player.getId()) && tries < 10) {
                                id = new Random().nextInt(playerList.size());
                                tries++;
                            }
                            jail(player.getId(), id);
                            break;
                        case R.string.mayor:
                            // nextInt(5) > 1 holds for 2, 3 and 4, a chance of 3 in 5 each day.
                            if (new Random().nextInt(5) > 1 && alive < 9) {
                                mayor(player.getId());
                            }
                            break;
                        case R.string.judge:
                            if (new Random().nextInt(5) > 1 && alive < 9) {
                                judge(player.getId());
                            }
                            break;
                        case R.string.kidnapper:
                            // A kidnapper draws a living seat that is not on the mafia team, with
                            // the same 10-try limit.
                            id = new Random().nextInt(playerList.size());
                            while ((!playerList.get(id).isAlive() || mafiaList.contains(id)) && tries < 10) {
                                id = new Random().nextInt(playerList.size());
                                tries++;
                            }
                            jail(player.getId(), id);
                            break;
                    }
                }
            }
        }
    }

    /**
     * From dayDiscuss tick 5, each living AI seat with a pending log posts it, with its last night
     * line, with a chance of 3 in 4, and the log is then cleared. A seat that stays quiet keeps
     * its log for the next day.
     */
    public void showEvidence() {
        for (Player player : playerList) {
            if (player.isAlive() && player.getId() != me && player.getCareer().getLog() != null) {
                if (new Random().nextInt(4) > 0) {
                    messageList.add(new Message(R.color.transparent, player.getName(), player.getColor(), " " + player.getCareer().getLog(), R.color.white));
                    // Reads the last entry of the night record, the one written with the log; a
                    // seat that was held on a night has no entry for it.
                    messageList.add(new Message(R.color.transparent, player.getName(), player.getColor(), " " + player.getCareer().getNightActions().get(player.getCareer().getNightActions().size() - 1), R.color.white));
                    player.getCareer().setLog(null);
                }
            }
        }
    }

    /**
     * Clears every seat's per-night state; interlude() calls it before victory(). Charges such as
     * armor and alert, the convert, disguise and kidnap flags, and the night records carry over to
     * later nights.
     */
    public void setToDefault() {
        for (Player player : playerList) {
            player.getCareer().setLocate(-1);
            player.getCareer().setVotedId(-1);
            player.getCareer().getVisitors().clear();
            player.getCareer().setAttacked(false);
            player.getCareer().getAttackList().clear();
            player.getCareer().setEvent(null);
            player.getCareer().setProtect(false);
            player.getCareer().getProtectList().clear();
            player.getCareer().setAid(false);
            player.getCareer().getAidList().clear();
            player.getCareer().setOnDefense(false);
            player.getCareer().setOnAlert(false);
            player.getCareer().setBlockId(-1);
            player.getCareer().setBlocked(false);
        }
    }

    /**
     * Adds the dead seat to the death list and lowers the side counts by its alignment. For a team
     * member it also removes the seat from its team and may promote the last member left.
     */
    public void deathHandle(int i) {
        runOnUiThread(() -> {
            LinearLayout messageSuit = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.message, null);
            TextView message1 = messageSuit.findViewById(R.id.text1);
            TextView message2 = messageSuit.findViewById(R.id.text2);
            message1.setText(playerList.get(i).getName());
            message1.setTextColor(getResources().getColor(playerList.get(i).getColor()));
            message2.setTextColor(getResources().getColor(playerList.get(i).getCareer().getColor()));
            message2.setText(" (" + getString(playerList.get(i).getCareer().getName()) + ")");
            messageSuit.setBackgroundColor(getResources().getColor(R.color.transparent));
            deathRows.addView(messageSuit);
        });
        // Alignment 6 is an evil team member, 7 other evil, 8 evil and chaos, and 0 to 2 good; any
        // other value changes no count.
        switch (playerList.get(i).getCareer().getAlignment()) {
            case 6:
                evilCount--;
                if (mafiaList.contains(i)) {
                    mafiaCount--;
                    mafiaList.remove(Integer.valueOf(i));
                    if (mafiaList.contains(me)) {
                        initDescription();
                    }
                    // The last mafia member becomes a mafioso
                    if (mafiaCount == 1) {
                        // With one mafia member left, a cleaner or consigliere becomes a mafioso,
                        // and a disguiser or kidnapper does so only once it has used its skill.
                        for (Integer j : mafiaList) {
                            if (playerList.get(j).getCareer().getName() == R.string.cleaner || playerList.get(j).getCareer().getName() == R.string.consigliere) {
                                playerList.get(j).setCareer(Tools.career(R.string.mafioso));
                                if (j == me) {
                                    initDescription();
                                }
                            } else if (playerList.get(j).getCareer().getName() == R.string.disguiser) {
                                if (playerList.get(j).getCareer().isDisguise()) {
                                    playerList.get(j).setCareer(Tools.career(R.string.mafioso));
                                    if (j == me) {
                                        initDescription();
                                    }
                                }
                            } else if (playerList.get(j).getCareer().getName() == R.string.kidnapper) {
                                if (playerList.get(j).getCareer().isKidnap()) {
                                    playerList.get(j).setCareer(Tools.career(R.string.mafioso));
                                    if (j == me) {
                                        initDescription();
                                    }
                                }
                            }
                        }
                    }
                } else if (masonList.contains(i)) {
                    masonCount--;
                    masonList.remove(Integer.valueOf(i));
                    if (masonList.contains(me)) {
                        initDescription();
                    }
                    // With one mason left, a hypnotist, silencer or stalker becomes a roiter, and
                    // a convertor does so only after it has converted.
                    if (masonCount == 1) {
                        for (Integer j : masonList) {
                            if (playerList.get(j).getCareer().getName() == R.string.hypnotist || playerList.get(j).getCareer().getName() == R.string.silencer || playerList.get(j).getCareer().getName() == R.string.stalker) {
                                playerList.get(j).setCareer(Tools.career(R.string.roiter));
                                if (j == me) {
                                    initDescription();
                                }
                            } else if (playerList.get(j).getCareer().getName() == R.string.convertor) {
                                if (playerList.get(j).getCareer().isConvert()) {
                                    playerList.get(j).setCareer(Tools.career(R.string.roiter));
                                    if (j == me) {
                                        initDescription();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 7:
                evilCount--;
                break;
            case 8:
                evilchaosCount--;
                evilCount--;
                break;
            case 0:
            case 1:
            case 2:
                goodCount--;
        }
    }

    /**
     * Checks for a winner after each night and calls conclude() with a code: 0 none, 1 good, 2
     * mafia, 3 mason, 4 bloodkiller, 5 wrecker, 6 judge, 7 thief, 8 veteran, 9 priest, 10
     * magician. With no call, the game goes on.
     */
    public void victory() {
        // Reaching day 9 ends the game with code 0, whoever is alive.
        if (day_counter == 9) {
            conclude(0);
        } else {
            switch (alive) {
                // Nobody left: a lynched priest target or a lynched magician still wins, and
                // otherwise code 0.
                case 0:
                    if (convince) {
                        conclude(9);
                    } else if (laugh) {
                        conclude(10);
                    } else {
                        conclude(0);
                    }
                    break;
                // One survivor: its side wins if it is the last good seat, mafia or mason.
                // Otherwise its career decides, and a career without a case leaves the game
                // running.
                case 1:
                    if (goodCount == 1) {
                        conclude(1);
                        break;
                    } else if (mafiaCount == 1) {
                        conclude(2);
                        break;
                    } else if (masonCount == 1) {
                        conclude(3);
                        break;
                    } else {
                        for (Player player : playerList) {
                            if (player.isAlive()) {
                                switch (player.getCareer().getName()) {
                                    case R.string.bloodkiller:
                                        conclude(4);
                                        break;
                                    case R.string.wrecker:
                                        conclude(5);
                                        break;
                                    case R.string.judge:
                                        conclude(6);
                                        break;
                                    case R.string.thief:
                                        conclude(7);
                                        break;
                                    case R.string.veteran:
                                        conclude(8);
                                        break;
                                    case R.string.magician:
                                        conclude(0);
                                        break;
                                    case R.string.priest:
                                        if (convince) {
                                            conclude(9);
                                        } else {
                                            conclude(0);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    break;
                // Two survivors: no evil left means good wins; a single chaos seat wins alone;
                // with no chaos, a lone team wins, and with neither team a surviving judge or
                // thief wins.
                case 2:
                    if (evilCount == 0) {
                        conclude(1);
                    } else if (evilchaosCount == 1) {
                        // The chaos seat still alive wins alone: bloodkiller 4, wrecker 5.
                        for (Player player : playerList) {
                            if (player.isAlive() && player.getCareer().getAlignment() == 8) {
                                conclude(player.getCareer().getName() == R.string.wrecker ? 5 : 4);
                            }
                        }
                    } else if (evilchaosCount == 0) {
                        if (mafiaCount >= 1 && masonCount == 0) {
                            conclude(2);
                        } else if (masonCount >= 1 && mafiaCount == 0) {
                            conclude(3);
                        } else if (masonCount == 0 && mafiaCount == 0) {
                            for (Player player : playerList) {
                                if (player.isAlive()) {
                                    if (player.getCareer().getName() == R.string.judge) {
                                        conclude(6);
                                    } else if (player.getCareer().getName() == R.string.thief) {
                                        conclude(7);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Three or more alive: good wins once no evil is left. When no good is left, a
                // single remaining team or the chaos seats win; for example, 3 living mafia with
                // no good or chaos left gives code 2.
                default:
                    if (evilCount == 0) {
                        conclude(1);
                    } else if (goodCount == 0) {
                        if (evilchaosCount == 0 && mafiaCount == 0) {
                            conclude(3);
                        } else if (masonCount == 0 && evilchaosCount == 0) {
                            conclude(2);
                        } else if (mafiaCount == 0 && masonCount == 0) {
                            for (Player player : playerList) {
                                if (player.isAlive()) {
                                    if (player.getCareer().getName() == R.string.bloodkiller) {
                                        conclude(4);
                                    } else if (player.getCareer().getName() == R.string.wrecker) {
                                        conclude(5);
                                    }
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Ends the game: shows the result over the board, records marks and wins through SPUtil, and
     * lists the first career of every seat.
     */
    public void conclude(int winner) {
        // end stops interlude() from starting another day.
        end = true;
        inputField.setVisibility(View.INVISIBLE);
        players.setVisibility(View.INVISIBLE);
        talks.setVisibility(View.INVISIBLE);
        alignment.setVisibility(View.INVISIBLE);
        players.setVisibility(View.INVISIBLE);
        character.setVisibility(View.INVISIBLE);
        date.setVisibility(View.INVISIBLE);
        companies.setVisibility(View.INVISIBLE);
        turn.setVisibility(View.INVISIBLE);
        deathList.setVisibility(View.INVISIBLE);
        victory.setVisibility(View.VISIBLE);
        announcement.setVisibility(View.VISIBLE);
        endList.setVisibility(View.VISIBLE);
        // Every finished game earns 5 marks before any bonus.
        SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 5);
        // These solo bonuses do not depend on the winner code. A magician or priest whose lynch
        // condition was met, or a surviving veteran, thief or judge, gains one win and 15 or 20
        // marks.
        if (playerList.get(me).getCareer().getName() == R.string.magician && laugh) {
            SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
            SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 20);
        } else if (playerList.get(me).getCareer().getName() == R.string.priest && convince) {
            SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
            SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 20);
        }
        if (playerList.get(me).getCareer().getName() == R.string.veteran && playerList.get(me).isAlive()) {
            SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
            SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 15);
        }
        if (playerList.get(me).getCareer().getName() == R.string.thief && playerList.get(me).isAlive()) {
            SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
            SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 15);
        }
        if (playerList.get(me).getCareer().getName() == R.string.judge && playerList.get(me).isAlive()) {
            SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
            SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 15);
        }
        // Each winner code shows its line and pays its own members: a mafia user on a mafia win
        // gets 5 + 20 = 25 marks and one win.
        switch (winner) {
            case 0:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.none) + " " + getString(R.string.victory));
                break;
            case 1:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.good) + " " + getString(R.string.victory));
                // A good win gives 10 marks and no win count, for the good alignments 0 to 2.
                if (playerList.get(me).getCareer().getAlignment() == 0 || playerList.get(me).getCareer().getAlignment() == 1 || playerList.get(me).getCareer().getAlignment() == 2) {
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 10);
                    break;
                } else {
                    break;
                }
            case 2:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.mafia) + " " + getString(R.string.victory));
                if (mafiaList.contains(me)) {
                    SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 20);
                }
                break;
            case 3:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.mason) + " " + getString(R.string.victory));
                if (masonList.contains(me)) {
                    SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 20);
                }
                break;
            case 4:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.bloodkiller) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.bloodkiller) {
                    SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 50);
                }
                break;
            case 5:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.wrecker) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.wrecker) {
                    SPUtil.getInstance(this).putInt("wins", SPUtil.getInstance(this).getInt("wins") + 1);
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 50);
                }
                break;
            case 6:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.judge) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.judge) {
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 60);
                }
                break;
            case 7:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.thief) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.thief) {
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 60);
                }
                break;
            case 8:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.veteran) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.veteran) {
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 80);
                }
                break;
            case 9:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.priest) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.priest) {
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 120);
                }
                break;
            case 10:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.magician) + " " + getString(R.string.victory));
                if (playerList.get(me).getCareer().getName() == R.string.magician) {
                    SPUtil.getInstance(this).putInt("marks", SPUtil.getInstance(this).getInt("marks") + 130);
                }
                break;
        }
        // originList gives each seat's first career, so the roster shows the roles as dealt,
        // before any disguise or conversion.
        for (Player player : originList) {
            LinearLayout messageSuit = (LinearLayout) LayoutInflater.from(Game.this).inflate(R.layout.message, null);
            TextView name = messageSuit.findViewById(R.id.text1);
            name.setText(player.getName());
            name.setTextColor(getResources().getColor(player.getColor()));
            TextView roleIs = messageSuit.findViewById(R.id.text2);
            roleIs.setText(R.string.roleis);
            roleIs.setTextColor(getResources().getColor(R.color.white));
            TextView career = messageSuit.findViewById(R.id.text3);
            career.setText(player.getCareer().getName());
            career.setTextColor(getResources().getColor(player.getCareer().getColor()));
            messageSuit.setBackgroundColor(getResources().getColor(R.color.transparent));
            endList.addView(messageSuit);
        }
    }

    /**
     * Day 1 tick 7: each AI amnesiac or veteran posts the same neutral claim.
     */
    public void benignClaims() {
        for (Player player : playerList) {
            if (player.getId() != me) {
                if (player.getCareer().getName() == R.string.amnesiac || player.getCareer().getName() == R.string.veteran) {
                    messageList.add(new Message(R.color.transparent, player.getName(), player.getColor(), " " + getString(R.string.neutral_claim), R.color.white));
                }
            }
        }
    }

    /**
     * Night 1: each AI judge posts three anonymous hints, and the middle one tells which half of
     * the seats it sits in.
     */
    public void judgeSpeak() {
        for (Player player : playerList) {
            if (player.getCareer().getName() == R.string.judge && player.getId() != me) {
                messageList.add(new Message(R.color.transparent, getString(R.string.anonymous), R.color.white, " " + getString(R.string.judge1), R.color.white));
                // With 12 seats, ids 7 to 11 post the second hint and ids 0 to 6 the third.
                if (player.getId() > playerList.size() / 2) {
                    messageList.add(new Message(R.color.transparent, getString(R.string.anonymous), R.color.white, " " + getString(R.string.judge2), R.color.white));
                } else {
                    messageList.add(new Message(R.color.transparent, getString(R.string.anonymous), R.color.white, " " + getString(R.string.judge3), R.color.white));
                }
                messageList.add(new Message(R.color.transparent, getString(R.string.anonymous), R.color.white, " " + getString(R.string.judge4), R.color.white));
            }
        }
    }

    /**
     * Night tick 12: each living, unjailed AI seat picks a target at random and submits it through
     * click(), so the same refusal and toggle rules apply as for the user.
     */
    public void nightActions() {
        for (Player player : playerList) {
            if (player.getId() != me && player.isAlive()) {
                if (!player.getCareer().isBlocked()) {
                    int targetId = new Random().nextInt(playerList.size());
                    // Counts random draws so the target search gives up after ten tries
                    int tries = 0;
                    // Up to 10 redraws for a living seat other than its own; after that the last
                    // draw is used.
                    while ((!playerList.get(targetId).isAlive() || targetId == player.getId()) && tries < 10) {
                        targetId = new Random().nextInt(playerList.size());
                        tries++;
                    }
                    // Killers then redraw for a target of alignment 5 or less, sharing the same
                    // 10-try budget.
                    if (player.getCareer().getName() == R.string.bloodkiller || player.getCareer().getName() == R.string.mason_leader || player.getCareer().getName() == R.string.godfather || player.getCareer().getName() == R.string.mafioso || player.getCareer().getName() == R.string.roiter) {
                        while ((playerList.get(targetId).getCareer().getAlignment() > 5 || !playerList.get(targetId).isAlive() || targetId == player.getId()) && tries < 10) {
                            targetId = new Random().nextInt(playerList.size());
                            tries++;
                        }
                    }
                    click(player.getId(), targetId);
                    // A magician's log falsely names its target as a wrecker and sets targetId, so
                    // the next day it posts this claim and votes for that seat.
                    if (player.getCareer().getName() == R.string.magician) {
                        player.getCareer().setLog(getString(R.string.found_issue1));
                        String v = getString(R.string.night) + " " + day_counter + " " + playerList.get(targetId).getName() + getString(R.string.roleis) + getString(R.string.wrecker);
                        player.getCareer().getNightActions().add(v);
                        player.getCareer().setTargetId(targetId);
                    } else if (player.getCareer().getName() == R.string.priest) {
                        if (playerList.get(player.getCareer().getTargetId()).isAlive()) {
                            player.getCareer().setLog(getString(R.string.found_issue2));
                            String v = getString(R.string.night) + day_counter + " " + playerList.get(player.getCareer().getTargetId()).getName() + getString(R.string.roleis) + getString(R.string.bloodkiller);
                            player.getCareer().getNightActions().add(v);
                        }
                    } else if (player.getCareer().getName() == R.string.kidnapper) {
                        // An AI kidnapper holding a living captive executes it with a 1 in 2
                        // chance, at most once per game.
                        if (player.getCareer().getBlockId() != -1 && playerList.get(player.getCareer().getBlockId()).isAlive() && !player.getCareer().isKidnap() && new Random().nextInt(2) > 0) {
                            execute(player.getId(), player.getCareer().getBlockId());
                        }
                    }
                }
            }
        }
    }

    /**
     * dayLynch tick 6: each living AI seat with a targetId votes for that seat if it still lives.
     * targetId comes from the priest's assignment and from the findings or claims made at night.
     */
    public void dayVote() {
        for (Player player : playerList) {
            if (player.isAlive() && player.getCareer().getTargetId() != -1) {
                if (player.getId() != me && playerList.get(player.getCareer().getTargetId()).isAlive()) {
                    vote(player.getId(), player.getCareer().getTargetId());
                }
            }
        }
    }

    /**
     * Picks one living seat that already has votes, or any living seat if none has, then walks the
     * seats 500 ms apart, about 6 s for 12 seats. Each living AI seat that has not voted and is
     * not the target votes for it with a chance of 4 in 5.
     */
    public void randomVote() {
        List<Integer> vote = new ArrayList<>();
        for (int i = 0; i < voteList.size(); i++) {
            if (voteList.get(i) > 0 && playerList.get(i).isAlive()) {
                vote.add(i);
            }
        }
        if (vote.size() == 0) {
            int targetId = new Random().nextInt(playerList.size());
            // Redraws until a living seat comes up.
            while (!playerList.get(targetId).isAlive()) {
                targetId = new Random().nextInt(playerList.size());
            }
            vote.add(targetId);
        }
        int targetId = vote.get(new Random().nextInt(vote.size()));

        Thread thread = new Thread(() -> {
            for (Player player : playerList) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (player.isAlive()) {
                    if (player.getId() != me && player.getId() != targetId && player.getCareer().getVotedId() == -1) {
                        runOnUiThread(() -> {
                            // notEnoughVotes is read on the UI thread as each vote is cast, so
                            // votes posted after a trial starts or after time runs out are
                            // dropped.
                            if (notEnoughVotes) {
                                if (new Random().nextInt(5) < 4) {
                                    vote(player.getId(), targetId);
                                }
                            }
                        });
                    }
                }
            }
            vote.clear();
        });
        thread.start();
    }

    /**
     * dayDiscuss tick 3: each living AI seat without a log speaks with a chance of 4 in 10, taking
     * the next line from the pool until the pool runs out.
     */
    public void randomTalk() {
        List<String> talks = randomTalks();
        for (Player player : playerList) {
            if (player.isAlive()) {
                if (player.getId() != me && player.getCareer().getLog() == null) {
                    // nextInt(10) > 5 holds for 6 to 9, four values out of ten.
                    if (talks.size() > 0 && new Random().nextInt(10) > 5) {
                        messageList.add(new Message(R.color.transparent, player.getName(), player.getColor(), " " + talks.get(0), R.color.white));
                        talks.remove(0);
                    }
                }
            }
        }
    }

    /**
     * Builds the idle-talk pool: the latest night line of each living AI investigator, detective
     * or astronomer without a log, plus eight stock lines chosen by whether more than 8 seats are
     * alive. The pool is shuffled and the first 3 to 6 lines are kept.
     */
    public List<String> randomTalks() {
        List<String> talks = new ArrayList<>();
        for (Player player : playerList) {
            if (player.isAlive()) {
                if (player.getId() != me && player.getCareer().getLog() == null) {
                    if ((player.getCareer().getName() == R.string.investigator || player.getCareer().getName() == R.string.detective || player.getCareer().getName() == R.string.astronomer) && player.getCareer().getNightActions().size() > 0) {
                        talks.add(player.getCareer().getNightActions().get(player.getCareer().getNightActions().size() - 1));
                    }
                }
            }
        }
        if (alive > 8) {
            talks.add(getString(R.string.random1));
            talks.add(getString(R.string.random2));
            talks.add(getString(R.string.random3));
            talks.add(getString(R.string.random4));
            talks.add(getString(R.string.random5));
            talks.add(getString(R.string.random6));
            talks.add(getString(R.string.random9));
            talks.add(getString(R.string.random10));
        } else {
            talks.add(getString(R.string.random1));
            talks.add(getString(R.string.random2));
            talks.add(getString(R.string.random3));
            talks.add(getString(R.string.random4));
            talks.add(getString(R.string.random5));
            talks.add(getString(R.string.random6));
            talks.add(getString(R.string.random7));
            talks.add(getString(R.string.random8));
        }
        Collections.shuffle(talks);
        // The pool holds at least eight lines, so a cut of 3 to 6 fits; randomTalk removes lines
        // from this view as it posts them.
        return talks.subList(0, new Random().nextInt(4) + 3);
    }
}
