/*
 * Runs one online match of a social-deduction game as an Android activity, from loading the room's
 * seats to the final score screen. The reply from initPlayer builds the seats, the player strip
 * and the timers, then day and night alternate through a chain of CountDownTimers and view
 * animations. Chat, votes, trial ballots, reveals and court calls travel as GameTalk records:
 * uploadTalk posts them, and the polling threads in refreshTalk and refreshDebate read back
 * records newer than talkId and apply them on every client. Night choices go up through
 * uploadPlayer, handle reads the room back into a NightResolver, and interlude plays the night's
 * shots and deaths, resets per-night state and asks victory whether conclude should end the game.
 * Most game state sits in fields shared by the UI thread, timer callbacks and several background
 * threads.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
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
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Account;
import com.cynonia.nooneasleep.database.Event;
import com.cynonia.nooneasleep.database.GameTalk;
import com.cynonia.nooneasleep.database.Message;
import com.cynonia.nooneasleep.database.OnlinePlayer;
import com.cynonia.nooneasleep.database.Player;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;
import com.cynonia.nooneasleep.tools.Tools;
import com.cynonia.nooneasleep.web.Web;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * All match state lives in this activity's fields. A seat number is an index into playerList,
 * originList, voteList and the players strip alike, because initPlayer builds all four in the same
 * seat order. Seats never move between these lists during a match, so any method can address a
 * seat by that one integer, including seat numbers parsed back out of GameTalk records.
 */
public class OnlineGame extends BaseActivity {
    /**
     * Log tag for the debug lines written when the room is loaded, when each seat's career is read
     * and when a robot seat is given its night turn.
     */
    private String TAG = "test";
    /**
     * HTML text of the current defense. refreshDebate appends to it one record at a time and
     * renders all of it with Html.fromHtml after each reply; when that poll ends it is logged as a
     * single message under the accused's name and reset to "".
     */
    String debateAll = "";
    /**
     * Seat index of the local user, set in initPlayer when a human account id equals playerId, and
     * left at 0 if no record matches. Many action methods take a parameter with the same name that
     * shadows this field, and compare that parameter with this.me to decide whether to post a
     * private notice to the local user.
     */
    int me;
    /**
     * Account id of the local user, taken from the launching intent. It is compared with each
     * seat's account id to find me, and it is joined with roomId to form the id of this user's
     * uploaded seat record.
     */
    private int playerId;
    /**
     * mode is read from the first seat record: 1 selects the castle setup and any other value the
     * lake setup. executeId is the priest's randomly drawn target seat and stays -1 when no priest
     * was dealt; lynchFade compares the lynched seat with it to set convince.
     */
    private int roomId, mode, executeId = -1;
    /**
     * Faction tallies seeded in initPlayer from the mode and lowered by deathHandle as seats die.
     * victory reads them together with alive to choose an outcome, so the tallies must stay in
     * step with the deaths they count.
     */
    int goodCount, masonCount;
    private int evilCount, mafiaCount, evilchaosCount;
    /**
     * talkId is the id of the last GameTalk record consumed. Both polling loops request records
     * after it and advance it, and it starts at -1 so the first poll reads from id 0 on. judgeId
     * is the seat put on trial by the vote watcher during dayLynch.
     */
    int talkId, judgeId;
    private Intent intent;

    /**
     * players is the strip of seat views, whose child index equals the seat number. During a
     * trial, accused is the seat view lifted out of the strip into the announcement area, and
     * empty is the blank seat view standing in its slot until it returns.
     */
    LinearLayout players, accused, empty;
    private LinearLayout messages, alignment, inputBar, stars,
            toolbar, deathMessage, companies, endList, deathRows;
    private RelativeLayout character;
    RelativeLayout announcement;
    private TextView role, task, features, target, date, good, evil, neutral,
            company, time, games, marks, wins, menu, victory, close, quit, guilty, innocent;
    TextView judgeLocation;
    /**
     * The phase timers hand off to one another: dayDiscuss, then dayLynch, which leads either into
     * dayDebate and dayGuilty or straight into dayLast; dayLast ends in night, and the end of
     * night calls handle. Day 1 goes from dayDiscuss straight to night with no vote.
     */
    CountDownTimer dayDebate, dayLast;
    private CountDownTimer dayDiscuss, night, dayLynch, dayGuilty;
    private Button pick, skill, send, turn;
    private EditText input;
    private ImageView background, cover;
    ImageView deathFlash;
    private ScrollView backScroll, deathList, talks;
    LinearLayout debate;
    private Animation death2, lynchFade;
    private RelativeLayout menuBar;
    private LinearLayout menuContent;

    /**
     * logList keeps each message moved off screen and feeds the menu view. messageList is the
     * visible chat; it is a CopyOnWriteArrayList because polling threads, timers and the vote
     * watcher add to it while the UI thread iterates it to draw rows.
     */
    private List<Message> logList = new ArrayList<>();
    List<Message> messageList = new CopyOnWriteArrayList<>();
    /**
     * playerList is the live state, whose careers deathHandle may replace when a faction shrinks
     * to one member. originList holds separate Player objects built from the same records, so
     * conclude can list the careers as they were dealt.
     */
    List<Player> playerList = new ArrayList<>();
    private List<Player> originList = new ArrayList<>();
    List<Event> eventList = new ArrayList<>();
    List<Integer> mafiaList = new ArrayList<>();
    List<Integer> masonList = new ArrayList<>();
    /**
     * Vote weight per seat for the current lynch vote: initPlayer adds one zero per seat, autoVote
     * raises and lowers the entries, and dayLast's end sets them back to zero.
     */
    private List<Integer> voteList = new ArrayList<>();
    /**
     * Shot codes 1 to 4 queued for the night, each played as a message and a sound 3 seconds apart
     * by interlude and then cleared; a kidnapper's execution adds code 2.
     */
    List<Integer> shootList = new ArrayList<>();
    /**
     * tick counts the seconds of whichever phase timer is running. Every timer reads and
     * increments this one field and sets it to 0 when it finishes, and the vote watcher resets it
     * when it cancels dayLynch, so the next timer starts counting from zero. The sp fields hold
     * the SoundUtil ids returned by bindSound.
     */
    private int days, tick, alive, spClick, spShot1, spShot2, spShot3, spShot4, spDay,
            spNight, spLynchShot, spConfirm;
    /**
     * Phase flags shared with background threads: refreshTalk, showDebate and notEnoughVotes keep
     * their polling loops alive, day and enableVote gate taps and robot threads, canAct gates
     * night taps, and end stops the next day from starting after conclude.
     */
    private boolean end, refreshTalk, day, enableVote, execute, convince, canAct,
            laugh, showDebate, notEnoughVotes, vote, isGuilty, jailChooseMode;
    /**
     * Set while a judge holds court. It replaces speaker names in the chat with an anonymous label
     * and gives the judge a vote weight of 2; closeTalk and the end of a chat poll clear it.
     */
    boolean court;
    /**
     * guiltyVote and innocentVote tally the trial ballots applied by autoGuilty and compared by
     * dayGuilty's end. speed is the milliseconds of animation per accused-view width, which lynch
     * uses to size each leg of the walk.
     */
    private int guiltyVote, innocentVote, speed;
    /**
     * toDay, toNight and the two curtain animations are built once in initAnim from measured view
     * sizes; moveX, moveY, backX and backY are rebuilt by lynch for each trial from the accused's
     * current position.
     */
    private TranslateAnimation moveY, toDay, toNight, backX;
    TranslateAnimation backY, moveX;
    private TranslateAnimation curtainDown, curtainUp;
    private MediaPlayer bgmNight, bgmLynch, bgmGood, bgmOther, bgmEvil, lakeStart, castleStart, keyboard;
    /**
     * Seats that died during the current night. execute adds to it, interlude marks each entry
     * dead on the strip and shows its notices, and it is emptied after the last notice.
     */
    List<Integer> deaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindView runs before init because init's listeners and the later reply handler reach the
        // views through these fields, and bindSound creates the MediaPlayers that initGame and
        // onDestroy release.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        bindView();
        bindSound();
        init();
    }

    public void bindSound() {
        // Short effects go into the shared SoundUtil pool; the ids returned here are passed back
        // to its play method with the volume setting whenever an effect sounds.
        spClick = SoundUtil.getInstance().load(this, R.raw.click);
        spConfirm = SoundUtil.getInstance().load(this, R.raw.confirm);
        spShot1 = SoundUtil.getInstance().load(this, R.raw.shot1);
        spShot2 = SoundUtil.getInstance().load(this, R.raw.shot2);
        spShot3 = SoundUtil.getInstance().load(this, R.raw.shot3);
        spShot4 = SoundUtil.getInstance().load(this, R.raw.shot4);
        spDay = SoundUtil.getInstance().load(this, R.raw.day);
        spNight = SoundUtil.getInstance().load(this, R.raw.night);
        spLynchShot = SoundUtil.getInstance().load(this, R.raw.lynchshot);

        // Longer tracks each get their own MediaPlayer, which must be released when no longer
        // needed; onDestroy releases all of them.
        bgmNight = MediaPlayer.create(this, R.raw.bgm_night);
        lakeStart = MediaPlayer.create(this, R.raw.lakestart);
        castleStart = MediaPlayer.create(this, R.raw.castlestart);
        keyboard = MediaPlayer.create(this, R.raw.keyborad);
        bgmLynch = MediaPlayer.create(this, R.raw.bgm_lynch);
        bgmGood = MediaPlayer.create(this, R.raw.bgm_good_win);
        bgmOther = MediaPlayer.create(this, R.raw.bgm_other_win);
        bgmEvil = MediaPlayer.create(this, R.raw.bgm_evil_win);
        // The stored volume setting is an integer scaled by 0.1 for both channels, so a stored 7
        // plays at 0.7f; the same scaling is repeated at each SoundUtil play call in this class.
        bgmNight.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        lakeStart.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        castleStart.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        keyboard.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        bgmLynch.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        bgmGood.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        bgmOther.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
        bgmEvil.setVolume(SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);

    }

    public void bindView() {
        // Each view field is looked up once here; the listeners, animations and timers set up
        // later use the fields directly and do not look them up again.
        endList = findViewById(R.id.endList);
        judgeLocation = findViewById(R.id.judgeLocation);
        time = findViewById(R.id.time);
        talks = findViewById(R.id.talks);
        send = findViewById(R.id.send);
        skill = findViewById(R.id.skill);
        input = findViewById(R.id.input);
        messages = findViewById(R.id.messages);
        players = findViewById(R.id.players);
        announcement = findViewById(R.id.announcement);
        role = findViewById(R.id.role);
        task = findViewById(R.id.task);
        features = findViewById(R.id.feature);
        target = findViewById(R.id.target);
        pick = findViewById(R.id.pick);
        date = findViewById(R.id.date);
        good = findViewById(R.id.good);
        evil = findViewById(R.id.evil);
        neutral = findViewById(R.id.neutral);
        background = findViewById(R.id.background);
        backScroll = findViewById(R.id.backScroll);
        alignment = findViewById(R.id.alignment);
        inputBar = findViewById(R.id.inputBar);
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

    public void init() {
        // The account id and room id default to 0 when the extras do not contain them.
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        playerId = bundle.getInt("id", 0);
        roomId = bundle.getInt("roomId", 0);

        // An explicit intent naming this activity's own component. resolveActivity keeps returning
        // non-null while the component is installed, so in practice the heartbeat loop ends when
        // isFinishing becomes true.
        final Intent activityQuery = new Intent();
        activityQuery.setClassName("com.cynonia.nooneasleep", "com.cynonia.nooneasleep.game.OnlineGame");

        // keep the game session alive on the server while this activity exists
        new Thread(() -> {
            // Heartbeat: Web.keepGame is sent for this player and room, then the thread sleeps 5
            // seconds, until the activity is finishing. Failed calls are ignored and the next beat
            // is tried on schedule.
            while (!isFinishing() && getPackageManager().resolveActivity(activityQuery, 0) != null) {

                Web.keepGame(playerId, roomId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // The response is closed without reading it, which hands its connection
                        // back to OkHttp.
                        response.close();
                    }
                });

                try {
                    Thread.sleep(5000);
                } catch (Exception e) {

                }
            }
        }).start();

        // initToolbar only wires listeners. initPlayer starts the network request whose reply
        // builds the whole match, so no phase runs until the room's seats arrive.
        initToolbar();
        initPlayer();
    }

    public void initToolbar() {
        // Returning true consumes each touch on the background scroller, so the user cannot scroll
        // the scenery; only the day and night animations move it.
        backScroll.setOnTouchListener((v, event) -> true);
        // Opening the menu builds one row per logList message from the shared message layout.
        // text2 and text3 are set only when present, since one-part notices leave them null. A tap
        // on menu while it is already open does nothing.
        menu.setOnClickListener(v -> {
            if (menuBar.getVisibility() == View.GONE) {
                menuBar.setVisibility(View.VISIBLE);
                for (Message message : logList) {
                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
                    TextView text1 = linearLayout.findViewById(R.id.text1);
                    TextView text2 = linearLayout.findViewById(R.id.text2);
                    TextView text3 = linearLayout.findViewById(R.id.text3);
                    text1.setTextColor(getResources().getColor(message.getTextColor1()));
                    text1.setText(message.getText1());
                    if (message.getText2() != null) {
                        text2.setTextColor(getResources().getColor(message.getTextColor2()));
                        text2.setText(message.getText2());
                    }
                    if (message.getText3() != null) {
                        text3.setTextColor(getResources().getColor(message.getTextColor3()));
                        text3.setText(message.getText3());
                    }
                    linearLayout.setBackgroundColor(getResources().getColor(message.getBackgroundColor()));
                    menuContent.addView(linearLayout);
                }
            }
        });

        // The rows are removed on close so the next open rebuilds them from logList without
        // repeating the old ones.
        close.setOnClickListener(v -> {
            menuContent.removeAllViews();
            menuBar.setVisibility(View.GONE);
        });

        quit.setOnClickListener(v -> {
            // The music is released in onDestroy, which finish() leads to.
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });
    }

    /**
     * Back, Quit or the system ends the game: the timers stop, the flags that keep the chat, the
     * debate, the vote watcher and the next day going are cleared, and every MediaPlayer is released.
     */
    @Override
    protected void onDestroy() {
        end = true;
        refreshTalk = false;
        showDebate = false;
        notEnoughVotes = false;
        // A timer is still null if the activity closes before the seat list arrives, because
        // initTimer runs only inside that reply.
        for (CountDownTimer timer : new CountDownTimer[]{dayDiscuss, dayLynch, dayDebate, dayGuilty, dayLast, night}) {
            if (timer != null) {
                timer.cancel();
            }
        }
        bgmNight.release();
        lakeStart.release();
        castleStart.release();
        keyboard.release();
        bgmLynch.release();
        bgmEvil.release();
        bgmGood.release();
        bgmOther.release();
        super.onDestroy();
    }

    public void initPlayer() {
        Log.d(TAG, roomId + "");
        // updatePlayer returns the room's seat records as a JSON list. OkHttp calls back on a
        // worker thread, so the body is parsed here and the view work is posted to the UI thread;
        // a failure only shows a toast and leaves the match unbuilt.
        Web.updatePlayer(roomId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(OnlineGame.this, getString(R.string.error8), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                // An empty body builds nothing, so no seats, timers or phases ever start.
                if (!responseData.isEmpty()) {
                    List<OnlinePlayer> onlinePlayersList = new Gson().fromJson(responseData, new TypeToken<List<OnlinePlayer>>() {
                    }.getType());

                    runOnUiThread(() -> {
                        // For each seat number i, the inner loop finds the record whose playerId
                        // is i, so playerList, originList, voteList and the strip come out ordered
                        // by seat number whatever order the server returned. The role checks below
                        // call playerList.get(i), which expects a record for every seat from 0 to
                        // size - 1.
                        for (int i = 0; i < onlinePlayersList.size(); i++) {
                            voteList.add(0);
                            for (OnlinePlayer onlinePlayer : onlinePlayersList) {
                                if (onlinePlayer.getPlayerId() == i) {
                                    // Two separate Player objects are built from the same record
                                    // so that later career changes made on playerList do not alter
                                    // the end-of-game list drawn from originList.
                                    playerList.add(new Player(i,
                                            getString(Tools.intToName(onlinePlayer.getName())),
                                            Tools.intToColor(onlinePlayer.getColor()),
                                            Tools.career(Tools.intToCareer(onlinePlayer.getCareer())))
                                    );
                                    originList.add(new Player(i,
                                            getString(Tools.intToName(onlinePlayer.getName())),
                                            Tools.intToColor(onlinePlayer.getColor()),
                                            Tools.career(Tools.intToCareer(onlinePlayer.getCareer())))
                                    );
                                    Log.d(TAG, "Player: " + i + " " + getString(playerList.get(i).getCareer().getName()));
                                    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.player, null);
                                    TextView name = linearLayout.findViewById(R.id.name);
                                    ImageView photo = linearLayout.findViewById(R.id.photo);
                                    // Portraits load through Glide with memory and disk caching
                                    // both turned off, and are drawn with corners rounded by 3
                                    // pixels.
                                    Glide.with(OnlineGame.this).
                                            load(Tools.nameToPhoto(Tools.intToName(onlinePlayer.getName()))).
                                            apply(RequestOptions.skipMemoryCacheOf(true)).
                                            apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).
                                            apply(RequestOptions.bitmapTransform(new RoundedCorners(3))).
                                            into(photo);
                                    // Names longer than 6 characters are cut for the strip, so an
                                    // 8-letter name shows its first 6 letters; messages and lists
                                    // elsewhere use the full name.
                                    if (playerList.get(i).getName().length() > 6) {
                                        name.setText(playerList.get(i).getName().substring(0, 6));
                                    } else {
                                        name.setText(playerList.get(i).getName());
                                    }
                                    name.setTextColor(getResources().getColor(playerList.get(i).getColor()));
                                    int finalI = i;
                                    // A tap counts only while both the user and the tapped seat
                                    // are alive. Jail selection takes precedence for any other
                                    // seat; otherwise an open vote casts or withdraws a vote and
                                    // locks this photo for one second, and at night the tap
                                    // becomes a role action once nightCheck has set canAct.
                                    photo.setOnClickListener(v -> {
                                        if (playerList.get(me).isAlive() && playerList.get(finalI).isAlive()) {
                                            SoundUtil.getInstance().play(spClick, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                                            if (jailChooseMode && finalI != me) {
                                                jail(me, finalI);
                                            } else {
                                                if (enableVote) {
                                                    vote(finalI);
                                                    photo.setClickable(false);

                                                    new Thread(() -> {
                                                        try {
                                                            Thread.sleep(1000);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        runOnUiThread(() -> photo.setClickable(true));
                                                    }).start();

                                                } else {
                                                    if (!day) {
                                                        if (canAct) {
                                                            click(me, finalI);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                    // Robot seats carry account ids starting with "robot"; any
                                    // other id is parsed as an integer, and the one equal to
                                    // playerId sets me and gives that seat a green background.
                                    if (!onlinePlayer.getAccountId().startsWith("robot")) {
                                        if (playerId == Integer.valueOf(onlinePlayer.getAccountId())) {
                                            me = i;
                                            photo.setBackgroundColor(getResources().getColor(R.color.green));
                                        }
                                    }
                                    players.addView(linearLayout);
                                }
                            }
                            // Seats dealt any of these six careers form mafiaList, which drives
                            // night chat visibility, teammate refusals, the teammate panel and the
                            // mafia win.
                            if (playerList.get(i).getCareer().getName() == R.string.godfather || playerList.get(i).getCareer().getName() == R.string.disguiser
                                    || playerList.get(i).getCareer().getName() == R.string.kidnapper || playerList.get(i).getCareer().getName() == R.string.cleaner
                                    || playerList.get(i).getCareer().getName() == R.string.consigliere || playerList.get(i).getCareer().getName() == R.string.mafioso) {
                                mafiaList.add(i);
                            }
                            // Seats dealt any of these six careers form masonList, used in the
                            // same ways for the mason side.
                            if (playerList.get(i).getCareer().getName() == R.string.mason_leader || playerList.get(i).getCareer().getName() == R.string.convertor
                                    || playerList.get(i).getCareer().getName() == R.string.silencer || playerList.get(i).getCareer().getName() == R.string.hypnotist
                                    || playerList.get(i).getCareer().getName() == R.string.stalker || playerList.get(i).getCareer().getName() == R.string.roiter) {
                                masonList.add(i);
                            }
                            // A priest gets a random target other than itself: with 12 seats
                            // nextInt returns 0 to 11 and is drawn again while it equals the
                            // priest's own seat. The target goes into the priest's career for the
                            // role card and into executeId for lynchFade.
                            if (playerList.get(i).getCareer().getName() == R.string.priest) {
                                executeId = new Random().nextInt(onlinePlayersList.size());
                                while (executeId == i) {
                                    executeId = new Random().nextInt(onlinePlayersList.size());
                                }
                                playerList.get(i).getCareer().setTargetId(executeId);
                            }
                        }
                        // Lake setup: 12 alive, with goodCount 7, mafiaCount 2, masonCount 0,
                        // evilCount 4 and evilchaosCount 1. Castle setup: 14 alive, with 8, 0, 3,
                        // 5 and 1. These starting values are what deathHandle lowers and victory
                        // compares.
                        mode = onlinePlayersList.get(0).getMode();
                        if (mode != 1) {
                            background.setImageResource(R.mipmap.lake);
                            alive = 12;
                            Tools.roles(0, OnlineGame.this, good, neutral, evil);
                            goodCount = 7;
                            mafiaCount = 2;
                            masonCount = 0;
                            evilCount = 4;
                            evilchaosCount = 1;
                        } else {
                            background.setImageResource(R.mipmap.castle);
                            alive = 14;
                            Tools.roles(1, OnlineGame.this, good, neutral, evil);
                            goodCount = 8;
                            mafiaCount = 0;
                            masonCount = 3;
                            evilCount = 5;
                            evilchaosCount = 1;
                        }
                        // initGame schedules initAnim and the first slide to day about two seconds
                        // ahead, and that slide's end starts dayDiscuss, so the timers created by
                        // initTimer right after this already exist when the first one is needed.
                        initGame();
                        initDescription();
                        initTimer();
                    });
                }
            }
        });
    }

    public void initDescription() {
        // Fills the role card from the local seat's current career. deathHandle calls this again
        // after a teammate dies or the local career is replaced, so it must be safe to rerun,
        // which is why the teammate panel is rebuilt below.
        role.setText(playerList.get(me).getCareer().getName());
        role.setTextColor(getResources().getColor(playerList.get(me).getCareer().getColor()));
        task.setText(playerList.get(me).getCareer().getAbility());
        features.setText(playerList.get(me).getCareer().getFeatures());
        // For a priest, the target line is the career's target text followed by the target seat's
        // name.
        if (playerList.get(me).getCareer().getName() == R.string.priest) {
            target.setText(getString(playerList.get(me).getCareer().getTarget()) + " " + playerList.get(playerList.get(me).getCareer().getTargetId()).getName());
        } else {
            target.setText(playerList.get(me).getCareer().getTarget());
        }
        Tools.initAlignment(playerList.get(me).getCareer().getAlignment(), this, company);
        // The teammate panel is emptied and rebuilt on each call so that a dead teammate drops
        // out. On day 1 it stays hidden here and toDay's end shows it once the game UI appears.
        companies.removeAllViews();
        if (mafiaList.contains(me)) {
            for (Integer item : mafiaList) {
                initCompanies(item);
            }
            if (days > 1) {
                companies.setVisibility(View.VISIBLE);
            }
        } else if (masonList.contains(me)) {
            for (Integer item : masonList) {
                initCompanies(item);
            }
            if (days > 1) {
                companies.setVisibility(View.VISIBLE);
            }
        }

        // The skill button depends on the career: agent and kidnapper enter jail selection, judge
        // calls court, mayor reveals, and any other career hides the button. The night timer
        // relabels a kidnapper's button to execute and dayDiscuss sets it back to kidnap.
        switch (playerList.get(me).getCareer().getName()) {
            case R.string.agent:
                skill.setText(R.string.follow);
                skill.setTextColor(getResources().getColor(R.color.green));
                skill.setVisibility(View.VISIBLE);
                skill.setOnClickListener(v -> jailChoose());
                break;
            case R.string.judge:
                skill.setText(R.string.b_court);
                skill.setTextColor(getResources().getColor(R.color.brown));
                skill.setVisibility(View.VISIBLE);
                skill.setOnClickListener(v -> judge(me));
                break;
            case R.string.kidnapper:
                skill.setTextColor(getResources().getColor(R.color.red));
                skill.setVisibility(View.VISIBLE);
                skill.setText(R.string.kidnap);
                skill.setOnClickListener(v -> jailChoose());
                break;
            case R.string.mayor:
                skill.setText(R.string.b_reveal);
                skill.setTextColor(getResources().getColor(R.color.lightGreen));
                skill.setVisibility(View.VISIBLE);
                skill.setOnClickListener(v -> mayor(me));
                break;
            default:
                skill.setVisibility(View.GONE);
                break;
        }
    }

    public void initCompanies(int id) {
        // One teammate row: the seat's name in its own color, then the career name in parentheses
        // in the career's color, on a transparent background.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.message, null);
        TextView text1 = linearLayout.findViewById(R.id.text1);
        TextView text2 = linearLayout.findViewById(R.id.text2);
        text1.setTextColor(getResources().getColor(playerList.get(id).getColor()));
        text1.setText(playerList.get(id).getName());
        text2.setText("(" + getString(playerList.get(id).getCareer().getName()) + ")");
        text2.setTextColor(getResources().getColor(playerList.get(id).getCareer().getColor()));
        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        companies.addView(linearLayout);
    }

    public void initGame() {
        // Starting from -1 makes the first chat poll request records from id 0 on.
        talkId = -1;
        end = false;
        day = true;
        days = 1;
        refreshTalk = false;
        showDebate = false;
        court = false;
        date.setTextColor(getResources().getColor(R.color.littleWhite));
        date.setText(getString(R.string.day) + " " + days);
        send.setClickable(true);
        tick = 0;
        enableVote = false;
        execute = false;
        convince = false;
        laugh = false;
        guiltyVote = 0;
        innocentVote = 0;

        // turn switches between the alignment panel and the death list, using its own selected
        // state to remember which one is showing.
        turn.setSelected(false);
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

        // pick copies the career's night action text into the input box for a living user; when
        // that player dies, interlude shows the same text on the second death card.
        pick.setOnClickListener(v -> {
            if (playerList.get(me).getCareer().getNightActionText() != null) {
                if (playerList.get(me).isAlive()) {
                    input.setText(playerList.get(me).getCareer().getNightActionText());
                }
            }
        });

        // A background thread waits one second before initAnim, because the view heights initAnim
        // reads are zero until the first layout pass; after another second it releases the intro
        // players and starts the slide to day.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(this::initAnim);

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                lakeStart.release();
                castleStart.release();
                keyboard.release();
                background.startAnimation(toDay);
            });
        }).start();
    }

    public void initTimer() {
        // dayDiscuss runs 15 seconds. Its first onTick sees tick 0, so the tick == 1 branch runs
        // on the second callback, about a second in: it shows the chat box, starts the chat poll,
        // posts the day header and sets a kidnapper's button back to kidnap.
        dayDiscuss = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tick == 1) {
                    talks.setBackgroundResource(R.mipmap.box);
                    talks.setVisibility(View.VISIBLE);
                    refreshTalk();
                    messageList.add(new Message(R.color.brown,
                            getString(R.string.day) + " " + days,
                            R.color.littleWhite));
                    if (playerList.get(me).getCareer().getName() == R.string.kidnapper) {
                        skill.setText(R.string.kidnap);
                        skill.setOnClickListener(v -> jailChoose());
                    }
                }
                // On day 1 the night music starts at tick 12 and a notice at tick 14 says
                // discussion continues tomorrow, because this phase leads straight into night
                // instead of a vote.
                if (days == 1) {
                    if (tick == 12) {
                        bgmNight.start();
                    }
                    if (tick == 14) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.discuss_tomorrow),
                                R.color.orange));
                    }
                }
                tick++;
            }

            @Override
            public void onFinish() {
                // Day 1 ends in night at once, with the same steps dayLast takes on later days;
                // from day 2 on, discussion hands over to the lynch vote.
                tick = 0;
                if (days == 1) {
                    day = false;
                    date.setTextColor(getResources().getColor(R.color.darkRed));
                    date.setText(getString(R.string.night) + " " + days);
                    refreshTalk = false;
                    closeTalk();
                    background.startAnimation(toNight);
                    cover.startAnimation(curtainDown);
                } else {
                    dayLynch.start();
                }
            }
        };

        // dayLynch runs 32 seconds. At tick 1 voting opens, robotCheck sets the robot seats
        // voting, and a watcher thread starts checking the tally every 200 ms.
        dayLynch = new CountDownTimer(32000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tick == 1) {
                    enableVote = true;
                    notEnoughVotes = true;
                    robotCheck();
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.let_vote),
                            R.color.littleWhite));
                    // watch the tally until someone gets votes from half of the living players
                    new Thread(() -> {
                        while (notEnoughVotes) {
                            if (isFinishing()) {
                                break;
                            }
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            for (int i = 0; i < voteList.size(); i++) {
                                // A seat goes on trial once twice its weight reaches alive: with
                                // 12 alive it needs 6, with 7 alive it needs 4, since 8 >= 7.
                                // Weights come from autoVote, so a revealed mayor adds 3 alone.
                                // The watcher then cancels dayLynch, resets tick, closes voting,
                                // stops the chat poll and calls lynch on this same thread.
                                if (voteList.get(i) * 2 >= alive) {
                                    judgeId = i;
                                    notEnoughVotes = false;
                                    tick = 0;
                                    dayLynch.cancel();
                                    enableVote = false;
                                    messageList.add(new Message(R.color.mayor,
                                            getString(R.string.lynchone),
                                            R.color.yellow,
                                            playerList.get(judgeId).getName(), playerList.get(judgeId).getColor()));
                                    refreshTalk = false;
                                    SoundUtil.getInstance().play(spConfirm, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                                    bgmLynch.start();
                                    lynch();
                                    runOnUiThread(() -> time.setVisibility(View.INVISIBLE));
                                }
                            }
                        }
                    }).start();
                }
                tick++;
                // The clock shows 32 minus tick with a zero pad below 10, so at tick 25 it reads
                // "00:07"; it is made visible only from tick 25, together with a closing warning.
                if (32 - tick > 9) {
                    time.setText("00:" + (32 - tick));
                } else {
                    time.setText("00:0" + (32 - tick));
                }
                if (tick == 25) {
                    time.setVisibility(View.VISIBLE);
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.no_day_time),
                            R.color.orange));
                }
            }

            @Override
            public void onFinish() {
                // Nobody reached the threshold in time: the watcher loop is stopped, a no-lynch
                // notice is posted and the day skips to dayLast.
                tick = 0;
                notEnoughVotes = false;
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.lynchnone),
                        R.color.orange));
                enableVote = false;
                dayLast.start();
            }
        };

        // dayDebate runs 16 seconds and increments before its checks, so here the tick == 1 branch
        // runs on the first callback. It clears the chat, disables the skill button and shows the
        // clock; an accused local user who is not silenced gets send rebound to post public
        // messages.
        dayDebate = new CountDownTimer(16000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tick++;
                if (tick == 1) {
                    closeTalk();
                    skill.setClickable(false);
                    time.setVisibility(View.VISIBLE);
                    if (judgeId == me) {
                        if (!playerList.get(me).getCareer().isSilence()) {
                            send.setOnClickListener(v -> {
                                if (input.getText().toString().length() > 1) {
                                    uploadTalk(0);
                                }
                            });
                        }
                    }
                }
                if (16 - tick > 9) {
                    time.setText("00:" + (16 - tick));
                } else {
                    time.setText("00:0" + (16 - tick));
                }
                // At tick 3 the defense panel appears and refreshDebate starts polling; the vote
                // watcher has already cleared refreshTalk, so only the debate loop advances talkId
                // during the defense.
                if (tick == 3) {
                    debate.setVisibility(View.VISIBLE);
                    refreshDebate();
                }
            }

            @Override
            public void onFinish() {
                tick = 0;
                time.setVisibility(View.INVISIBLE);
                showDebate = false;
                debate.setVisibility(View.INVISIBLE);
                talks.setVisibility(View.VISIBLE);
                refreshTalk();
                skill.setClickable(true);
                guilty();
            }
        };

        dayGuilty = new CountDownTimer(16000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tick++;
                if (16 - tick > 9) {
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
                messageList.add(new Message(R.color.vote,
                        getString(R.string.result) + guiltyVote + getString(R.string.guilty) + innocentVote + getString(R.string.innocent),
                        R.color.yellow));
                // Only strictly more guilty than innocent votes kills, so 3 to 3 releases the
                // accused. Guilty marks the seat dead and plays deathAnim, whose fade ends in
                // lynchFade; release starts backX, whose chain puts the seat back in the strip and
                // starts dayLast.
                if (guiltyVote > innocentVote) {
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.mostguil),
                            R.color.yellow));
                    playerList.get(judgeId).setAlive(false);
                    deathAnim();
                } else {
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.mostinno),
                            R.color.yellow, playerList.get(judgeId).getName(), playerList.get(judgeId).getColor(), getString(R.string.release), R.color.yellow));
                    accused.startAnimation(backX);
                }
            }
        };

        // dayLast runs 10 seconds; after the increment 10 - tick is never above 9, so the clock
        // text is always zero-padded. At tick 9 the closing notice is posted and jailUpload sends
        // an agent's or kidnapper's block choice ahead of the night.
        dayLast = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tick == 1) {
                    time.setVisibility(View.VISIBLE);
                }
                tick++;
                time.setText("00:0" + (10 - tick));
                if (tick == 9) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.discuss_tomorrow),
                            R.color.orange));

                    jailUpload();
                }
            }

            @Override
            public void onFinish() {

                // Night setup: vote weights return to zero, silence is lifted from every seat,
                // jail selection ends, the chat poll stops, the curtain drops over the strip and
                // toNight slides the scenery, whose end starts the night timer.
                tick = 0;
                day = false;
                for (int i = 0; i < voteList.size(); i++) {
                    voteList.set(i, 0);
                }
                for (Player player : playerList) {
                    player.getCareer().setSilence(false);
                }
                jailChooseMode = false;
                date.setTextColor(getResources().getColor(R.color.darkRed));
                date.setText(getString(R.string.night) + " " + days);
                refreshTalk = false;
                closeTalk();
                time.setVisibility(View.INVISIBLE);
                cover.startAnimation(curtainDown);
                background.startAnimation(toNight);
            }
        };
        // night runs 24 seconds. At tick 1 the night chat opens with its own box; a kidnapper
        // whose jailed seat is still alive has the skill button relabelled to execute that seat.
        night = new CountDownTimer(24000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (tick == 1) {
                    talks.setBackgroundResource(R.mipmap.box2);
                    talks.setVisibility(View.VISIBLE);
                    refreshTalk();
                    if (playerList.get(me).getCareer().getName() == R.string.kidnapper) {
                        if (playerList.get(me).getCareer().getBlockId() != -1) {
                            if (playerList.get(playerList.get(me).getCareer().getBlockId()).isAlive()) {
                                skill.setText(R.string.execute);
                                skill.setOnClickListener(v -> execute(me, playerList.get(me).getCareer().getBlockId()));
                            }
                        }
                    }
                }
                if (tick == 2) {
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.night) + " " + days,
                            R.color.azure));
                }
                // nightCheck at tick 3 reads the room, gives robot seats their night turn, applies
                // jail blocks and decides whether the user may act, so taps made before that have
                // no effect.
                if (tick == 3) {
                    nightCheck();
                }
                tick++;
                if (24 - tick > 9) {
                    time.setText("00:" + (24 - tick));
                } else {
                    time.setText("00:0" + (24 - tick));
                }
                if (tick == 3) {
                    refreshTalk();
                }
                // The clock becomes visible from tick 12, the second half of the night.
                if (tick == 12) {
                    time.setVisibility(View.VISIBLE);
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onFinish() {
                // At the end of the night, taps and chat are locked, and a kidnapper's skill
                // button too, before handle uploads the user's choice.
                time.setVisibility(View.INVISIBLE);
                tick = 0;
                canAct = false;
                send.setClickable(false);
                if (playerList.get(me).getCareer().getName() == R.string.kidnapper) {
                    skill.setClickable(false);
                }
                handle();
            }
        };
    }

    public void initAnim() {
        // toDay slides the tall background by the viewport height minus its own height: with an
        // 800 px viewport and a 2000 px image it moves -1200 px over 3.5 seconds. A
        // TranslateAnimation does not move the view itself, so the end listener sets Y to that
        // same offset.
        toDay = new TranslateAnimation(0, 0, 0, backScroll.getHeight() - background.getHeight());
        toDay.setDuration(3500);

        toDay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (days > 1) {
                    SoundUtil.getInstance().play(spDay, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only on day 1 does the end of toDay reveal the game UI and start dayDiscuss; on
                // later days interlude starts dayDiscuss itself after the death notices.
                if (days == 1) {
                    inputBar.setVisibility(View.VISIBLE);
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
                background.setY(backScroll.getHeight() - background.getHeight());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // toNight moves the same distance in the opposite direction from the pinned day offset, so
        // it ends at the top; Y is set back to 0 before the night timer starts.
        toNight = new TranslateAnimation(0, 0, 0, -backScroll.getHeight() + background.getHeight());
        toNight.setDuration(3500);
        toNight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (days > 1) {
                    SoundUtil.getInstance().play(spNight, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                background.setY(0);
                night.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The curtain is parked one cover height above its place. curtainDown moves it down to the
        // strip's Y, and fillAfter holds it there until the end listener clears the animation and
        // sets Y to that position for real.
        cover.setY(-cover.getHeight());
        curtainDown = new TranslateAnimation(0, 0, 0, players.getY() + cover.getHeight());
        curtainDown.setDuration(3500);
        curtainDown.setFillAfter(true);
        curtainDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                cover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cover.clearAnimation();
                cover.setY(players.getY());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // curtainUp moves the cover back above the screen and hides it, uncovering the strip after
        // the night; interlude starts it once the deaths are marked.
        curtainUp = new TranslateAnimation(0, 0, 0, -cover.getHeight() - players.getY());
        curtainUp.setDuration(3500);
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

        // lynchFade runs after deathAnim's frames. Its end drops the accused view, whose slot in
        // the strip still holds the blank seat from lynch, so the death mark below is drawn onto
        // that blank view through players.getChildAt(judgeId).
        lynchFade = AnimationUtils.loadAnimation(this, R.anim.fadeonce);
        lynchFade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                announcement.removeView(accused);
                TextView name;
                ImageView photo;
                // Lynching the priest's target sets convince, and lynching a magician sets laugh;
                // victory and conclude read both for those careers' own wins.
                if (judgeId == executeId) {
                    convince = true;
                } else if (playerList.get(judgeId).getCareer().getName() == R.string.magician) {
                    laugh = true;
                }
                name = players.getChildAt(judgeId).findViewById(R.id.name);
                name.setText(getString(R.string.death));
                name.setTextColor(getResources().getColor(R.color.grey));
                photo = players.getChildAt(judgeId).findViewById(R.id.photo);
                messageList.add(new Message(R.color.transparent,
                        playerList.get(judgeId).getName(), playerList.get(judgeId).getColor(), getString(R.string.lynched), R.color.yellow, getString(playerList.get(judgeId).getCareer().getName()), playerList.get(judgeId).getCareer().getColor()));
                deathHandle(judgeId);
                alive--;

                // A lynched magician is shown as missing and magic removes another random living
                // seat before dayLast; any other career shows the death image and goes straight to
                // dayLast.
                if (playerList.get(judgeId).getCareer().getName() == R.string.magician) {
                    name.setText(getString(R.string.miss));
                    photo.setImageResource(R.mipmap.miss);
                    magic();
                } else {
                    name.setText(getString(R.string.death));
                    photo.setImageResource(R.mipmap.death);
                    dayLast.start();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void closeTalk() {
        // Moves the visible chat into the log, clears court and disables sending. It does not stop
        // a polling loop; callers do that by clearing refreshTalk, and that loop's own exit
        // repeats this cleanup.
        logList.addAll(messageList);
        messageList.clear();
        messages.removeAllViews();
        if (court) {
            court = false;
        }
        send.setClickable(false);
        talks.setVisibility(View.INVISIBLE);
    }

    public void uploadTalk(int type) {
        // Posts one chat record: text1 holds the sender's seat number and text2 the typed text.
        // The polls read these type codes: 0 public, 1 vote, 2 ballot, 3 mayor reveal, 4 court, 5
        // and 6 team chat, 7 judge at night.
        GameTalk gameTalk = new GameTalk();
        gameTalk.setType(type);
        gameTalk.setText1(me + "");
        gameTalk.setText2(input.getText().toString());
        Web.uploadTalk(roomId, gameTalk, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
        // The input is cleared and send is locked for one second, so a quick second tap does not
        // post the same text again.
        input.setText(null);
        send.setClickable(false);
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            send.setClickable(true);
        }).start();
    }

    public void refreshDebate() {
        // Polls every 500 ms while showDebate holds, twice as often as the chat poll, and folds
        // the defense-phase records into debateAll.
        showDebate = true;
        new Thread(() -> {
            while (showDebate) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Web.updateTalk(roomId, talkId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        if (!responseData.isEmpty()) {
                            List<GameTalk> gameTalksList = new Gson().fromJson(responseData, new TypeToken<List<GameTalk>>() {
                            }.getType());
                            // Ids run from talkId + 1 up to the id of the reply's last record, and
                            // talkId advances even past ids with no record: with talkId 4 and
                            // records 5 and 7, it ends at 7. Only the last element sets the bound,
                            // so the reply is expected in ascending id order.
                            for (int i = talkId + 1; i <= gameTalksList.get(gameTalksList.size() - 1).getId(); i++) {
                                talkId = i;
                                for (GameTalk gameTalk : gameTalksList) {
                                    if (gameTalk.getId() == i) {
                                        switch (gameTalk.getType()) {
                                            // Type 5 records append plain text and rebind send to
                                            // post more type 5 records; types 6 and 7 are wrapped
                                            // in font tags with colors from resources. Player text
                                            // passes through htmlEncode first, so the only markup
                                            // fromHtml reads is the tags built here.
                                            case 5:
                                                debateAll += playerList.get(Integer.valueOf(gameTalk.getText1())).getName();
                                                debateAll += getString(R.string.said);
                                                debateAll += TextUtils.htmlEncode(gameTalk.getText2());
                                                send.setOnClickListener(v -> {
                                                    if (input.getText().toString().length() > 1) {
                                                        uploadTalk(5);
                                                    }
                                                });
                                                break;
                                            case 6:
                                                debateAll += playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":";
                                                // Integer.toHexString of a resource color writes
                                                // every hex digit of the ARGB value, including the
                                                // alpha byte.
                                                debateAll += "<font color='#" + Integer.toHexString(getResources().getColor(R.color.lightBlue)) + "'>" + TextUtils.htmlEncode(gameTalk.getText2()) + "</font>";
                                                break;
                                            case 7:
                                                debateAll += playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":";
                                                debateAll += "<font color='#" + Integer.toHexString(getResources().getColor(R.color.yellow)) + "'>" + TextUtils.htmlEncode(gameTalk.getText2()) + "</font>";
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                            // Each reply rebuilds the debate panel with a fresh TextView that
                            // shows the whole of debateAll, scrollable through
                            // ScrollingMovementMethod.
                            runOnUiThread(() -> {
                                debate.removeAllViews();
                                TextView textView = new TextView(OnlineGame.this);
                                debate.removeAllViews();
                                debate.addView(textView);
                                textView.setMovementMethod(new ScrollingMovementMethod());
                                Spanned spanned = Html.fromHtml(debateAll);
                                textView.setText(spanned);

                            });
                        }
                    }
                });
            }
            // Once the loop ends, the whole defense is logged as one message under the accused's
            // name, and debateAll is emptied for the next trial.
            runOnUiThread(() -> {
                logList.add(new Message(R.color.transparent,
                        playerList.get(judgeId).getName(), playerList.get(judgeId).getColor(), debateAll, R.color.white));
                debate.removeAllViews();
                debateAll = "";
                send.setClickable(false);
            });
        }).start();
    }

    public void refreshTalk() {
        // The flag is set before the thread starts, so a caller that clears it later stops this
        // loop; the loop checks it after each one-second sleep, request and redraw.
        refreshTalk = true;
        new Thread(() -> {

            // Send rules: a living user with text posts publicly by day unless silenced, which
            // only adds a local notice; at night alignment 2 posts type 5, alignment 3 posts type
            // 6 and a judge posts type 7, and anyone else cannot post.
            send.setOnClickListener(v -> {
                if (input.length() > 0) {
                    if (playerList.get(me).isAlive()) {
                        SoundUtil.getInstance().play(spClick, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                        if (day) {
                            if (playerList.get(me).getCareer().isSilence()) {
                                messageList.add(new Message(R.color.transparent,
                                        getString(R.string.silence),
                                        R.color.yellow));
                            } else {
                                uploadTalk(0);
                            }
                        } else {
                            if (playerList.get(me).getCareer().getAlignment() == 2) {
                                uploadTalk(5);
                            } else if (playerList.get(me).getCareer().getAlignment() == 3) {
                                uploadTalk(6);
                            } else if (playerList.get(me).getCareer().getName() == R.string.judge) {
                                uploadTalk(7);
                            }
                        }
                    }
                }
            });
            while (refreshTalk) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Web.updateTalk(roomId, talkId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        if (!responseData.isEmpty()) {
                            List<GameTalk> gameTalksList = new Gson().fromJson(responseData, new TypeToken<List<GameTalk>>() { }.getType());

                            // Records are consumed in id order as in refreshDebate. Day messages
                            // show to everyone; at night a type 0 message shows to a mason leader,
                            // to alignment 3 users when the speaker is a mason, and to alignment 2
                            // users when the speaker is in mafiaList.
                            for (int i = talkId + 1; i <= gameTalksList.get(gameTalksList.size() - 1).getId(); i++) {
                                talkId = i;
                                for (GameTalk gameTalk : gameTalksList) {
                                    if (gameTalk.getId() == i) {
                                        switch (gameTalk.getType()) {
                                            case 0:
                                                if (day) {
                                                    messageList.add(new Message(R.color.transparent,
                                                            playerList.get(Integer.valueOf(gameTalk.getText1())).getName(), playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.white));
                                                } else {
                                                    if (playerList.get(me).getCareer().getName() == R.string.mason_leader) {
                                                        messageList.add(new Message(R.color.brown,
                                                                playerList.get(Integer.valueOf(gameTalk.getText1())).getName(), playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.white));
                                                    } else if (playerList.get(me).getCareer().getAlignment() == 3) {
                                                        if (masonList.contains(Integer.valueOf(gameTalk.getText1()))) {
                                                            messageList.add(new Message(R.color.brown,
                                                                    playerList.get(Integer.valueOf(gameTalk.getText1())).getName(), playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.white));
                                                        }
                                                    } else if (playerList.get(me).getCareer().getAlignment() == 2) {
                                                        if (mafiaList.contains(Integer.valueOf(gameTalk.getText1()))) {
                                                            messageList.add(new Message(R.color.brown,
                                                                    playerList.get(Integer.valueOf(gameTalk.getText1())).getName(), playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.white));
                                                        }
                                                    }
                                                }
                                                break;
                                            // Vote records carry the voter in text1 and the target
                                            // in text2; ballot records carry the voter in text1
                                            // and the ballot code in text2, which autoGuilty takes
                                            // as its first argument.
                                            case 1:
                                                autoVote(Integer.valueOf(gameTalk.getText1()), Integer.valueOf(gameTalk.getText2()));
                                                break;
                                            case 2:
                                                autoGuilty(Integer.valueOf(gameTalk.getText2()), Integer.valueOf(gameTalk.getText1()));
                                                break;
                                            case 3:
                                                messageList.add(new Message(R.color.mayor,
                                                        playerList.get(Integer.valueOf(gameTalk.getText1())).getName(), playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), getString(R.string.reveal), R.color.lightGreen));
                                                break;
                                            case 4:
                                                messageList.add(new Message(R.color.transparent,
                                                        playerList.get(Integer.valueOf(gameTalk.getText1())).getName(), playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), getString(R.string.court), R.color.yellow));
                                                // A court record turns on the anonymous chat for the
                                                // rest of the phase through the court flag.
                                                court = true;
                                                break;
                                            case 6:
                                                if (playerList.get(me).getCareer().getName() == R.string.mason_leader) {
                                                    messageList.add(new Message(R.color.brown,
                                                            playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":", playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.lightBlue));
                                                } else if (playerList.get(me).getCareer().getAlignment() == 3) {
                                                    if (masonList.contains(Integer.valueOf(gameTalk.getText1()))) {
                                                        messageList.add(new Message(R.color.brown,
                                                                playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":", playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.lightBlue));
                                                    }
                                                } else if (playerList.get(me).getCareer().getAlignment() == 2) {
                                                    if (mafiaList.contains(Integer.valueOf(gameTalk.getText1()))) {
                                                        messageList.add(new Message(R.color.brown,
                                                                playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":", playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.lightBlue));
                                                    }
                                                }
                                                break;
                                            case 7:
                                                if (playerList.get(me).getCareer().getName() == R.string.mason_leader) {
                                                    messageList.add(new Message(R.color.brown,
                                                            playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":", playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.yellow));
                                                } else if (playerList.get(me).getCareer().getAlignment() == 2) {
                                                    if (mafiaList.contains(Integer.valueOf(gameTalk.getText1()))) {
                                                        messageList.add(new Message(R.color.brown,
                                                                playerList.get(Integer.valueOf(gameTalk.getText1())).getName() + ":", playerList.get(Integer.valueOf(gameTalk.getText1())).getColor(), gameTalk.getText2(), R.color.yellow));
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }

                                }
                            }
                        }
                    }
                });
                // The redraw runs once per loop whether or not the reply has arrived. Beyond 14
                // messages the oldest move to logList first, so 17 messages leave 14 on screen and
                // 3 in the log.
                runOnUiThread(() -> {
                    messages.removeAllViews();
                    while (messageList.size() > 14) {
                        logList.add(messageList.get(0));
                        messageList.remove(0);
                    }
                    for (Message m : messageList) {
                        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.message, null);
                        TextView text1 = linearLayout.findViewById(R.id.text1);
                        TextView text2 = linearLayout.findViewById(R.id.text2);
                        TextView text3 = linearLayout.findViewById(R.id.text3);
                        // during court, speakers stay anonymous
                        if (court && m.getText2() != null && m.getTextColor1() != R.color.azure && m.getTextColor1() != R.color.yellow) {
                            text1.setTextColor(getResources().getColor(R.color.white));
                            text1.setText(getString(R.string.someone));
                        } else {
                            text1.setTextColor(getResources().getColor(m.getTextColor1()));
                            text1.setText(m.getText1());
                        }
                        if (m.getText2() != null) {
                            text2.setTextColor(getResources().getColor(m.getTextColor2()));
                            text2.setText(m.getText2());
                        }
                        if (m.getText3() != null) {
                            text3.setTextColor(getResources().getColor(m.getTextColor3()));
                            text3.setText(m.getText3());
                        }
                        linearLayout.setBackgroundColor(getResources().getColor(m.getBackgroundColor()));
                        messages.addView(linearLayout);
                    }
                });

            }
            // On exit the visible chat moves to the log, court is cleared and send is disabled,
            // the same cleanup closeTalk does apart from hiding the box.
            runOnUiThread(() -> {
                logList.addAll(messageList);
                messageList.clear();
                messages.removeAllViews();
                if (court) {
                    court = false;
                }
                send.setClickable(false);
            });
        }).start();
    }

    /**
     * A vote is sent only for another living seat, and only when the user has no vote yet or taps
     * the current target again, which autoVote then treats as a withdrawal. The tally changes when
     * the record comes back through refreshTalk, not when it is sent.
     */
    public void vote(int id) {
        if (me != id) {
            if (playerList.get(id).isAlive()) {
                if (playerList.get(me).getCareer().getVotedId() == id || playerList.get(me).getCareer().getVotedId() == -1) {
                    GameTalk gameTalk = new GameTalk();
                    gameTalk.setType(1);
                    gameTalk.setText1(me + "");
                    gameTalk.setText2(id + "");
                    Web.uploadTalk(roomId, gameTalk, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                        }
                    });
                }
            }
        }
    }

    public void magic() {
        // Draws random seats until one is alive; the magician was marked dead before deathAnim, so
        // it cannot draw itself. The drawn seat dies at once, lowers alive and the faction counts,
        // and dayLast follows.
        int missPlayer = new Random().nextInt(playerList.size());
        while (!playerList.get(missPlayer).isAlive()) {
            missPlayer = new Random().nextInt(playerList.size());
        }
        alive--;
        playerList.get(missPlayer).setAlive(false);
        deathHandle(missPlayer);
        TextView name = players.getChildAt(missPlayer).findViewById(R.id.name);
        name.setText(getString(R.string.death));
        name.setTextColor(getResources().getColor(R.color.grey));
        name.setText(getString(R.string.death));
        ImageView photo = players.getChildAt(missPlayer).findViewById(R.id.photo);
        photo.setImageResource(R.mipmap.death);
        dayLast.start();
    }

    /**
     * Applies one echoed vote: a record for the voter's current target withdraws it, and a record
     * for another target counts only when the voter has none, so switching takes a withdrawal
     * first. Weights are 3 for a revealed mayor, 2 for a judge while court holds, otherwise 1; a
     * revealed mayor voting a seat that has 2 raises it to 5.
     */
    public void autoVote(int voter, int votedId) {
        if (voter != votedId) {
            if (playerList.get(voter).isAlive() && playerList.get(votedId).isAlive()) {
                if (playerList.get(voter).getCareer().getVotedId() == votedId) {
                    messageList.add(new Message(R.color.transparent,
                            playerList.get(voter).getName(), playerList.get(voter).getColor(), getString(R.string.voten), R.color.white));
                    playerList.get(voter).getCareer().setVotedId(-1);
                    if (playerList.get(voter).getCareer().getName() == R.string.mayor && playerList.get(voter).getCareer().isReveal()) {
                        voteList.set(votedId, voteList.get(votedId) - 3);
                    } else if (playerList.get(voter).getCareer().getName() == R.string.judge && court) {
                        voteList.set(votedId, voteList.get(votedId) - 2);
                    } else {
                        voteList.set(votedId, voteList.get(votedId) - 1);
                    }
                } else if (playerList.get(voter).getCareer().getVotedId() == -1) {
                    messageList.add(new Message(R.color.vote,
                            playerList.get(voter).getName(), playerList.get(voter).getColor(), getString(R.string.vote), R.color.azure, playerList.get(votedId).getName(), playerList.get(votedId).getColor()));
                    playerList.get(voter).getCareer().setVotedId(votedId);
                    if (playerList.get(voter).getCareer().getName() == R.string.mayor && playerList.get(voter).getCareer().isReveal()) {
                        voteList.set(votedId, voteList.get(votedId) + 3);
                    } else if (playerList.get(voter).getCareer().getName() == R.string.judge && court) {
                        voteList.set(votedId, voteList.get(votedId) + 2);
                    } else {
                        voteList.set(votedId, voteList.get(votedId) + 1);
                    }
                }
            }
        }
    }

    public void lynch() {
        // Called on the vote watcher's thread, with view changes posted to the UI thread. The
        // accused view leaves the strip for the announcement area, and a blank seat view takes its
        // index so the strip keeps its spacing.
        runOnUiThread(() -> {
            speed = 500;
            accused = (LinearLayout) players.getChildAt(judgeId);
            empty = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.player, players, false);
            players.removeView(accused);
            accused.setVisibility(View.INVISIBLE);
            players.addView(empty, judgeId);
            announcement.addView(accused);
        });

        // The 300 ms pause on the calling thread lets layout place the blank seat before its
        // position is read below.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        runOnUiThread(() -> {
            // Each leg lasts in proportion to its distance: speed is 500 ms per accused width, so
            // 300 px with a 100 px wide seat takes 1500 ms. moveY then moveX carry the seat to the
            // judge spot and start dayDebate; backX, delayed 3 seconds, then backY carry it back.
            accused.setX(empty.getLeft() + players.getLeft());
            accused.setVisibility(View.VISIBLE);

            moveY = new TranslateAnimation(0, 0, 0, judgeLocation.getY());
            moveY.setStartOffset(1);
            moveY.setDuration((int) (Math.abs(judgeLocation.getY() - accused.getY()) * speed / accused.getWidth()));
            moveY.setInterpolator(new LinearInterpolator());
            moveX = new TranslateAnimation(0, judgeLocation.getX() - accused.getX(), 0, 0);
            moveX.setDuration((int) (Math.abs(judgeLocation.getX() - accused.getX()) * speed / accused.getWidth()));
            moveX.setInterpolator(new LinearInterpolator());
            backX = new TranslateAnimation(0, accused.getX() - judgeLocation.getX(), 0, 0);
            backX.setDuration((int) (Math.abs(judgeLocation.getX() - accused.getX()) * speed / accused.getWidth()));
            backX.setInterpolator(new LinearInterpolator());
            backX.setStartOffset(3000);
            backY = new TranslateAnimation(0, 0, 0, -judgeLocation.getY());
            backY.setDuration((int) (Math.abs(judgeLocation.getY() - accused.getY()) * speed / accused.getWidth()));
            backY.setInterpolator(new LinearInterpolator());

            moveY.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    accused.clearAnimation();
                    accused.setY(judgeLocation.getY());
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
                    accused.clearAnimation();
                    accused.setX(judgeLocation.getX());
                    dayDebate.start();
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
                    // The seat view goes back into the strip at its index, the blank view is
                    // removed and the translations are zeroed so layout places it normally, then
                    // the day continues with dayLast.
                    accused.clearAnimation();
                    announcement.removeView(accused);
                    players.addView(accused, judgeId);
                    players.removeView(empty);
                    accused.setTranslationX(0);
                    accused.setTranslationY(0);
                    dayLast.start();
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
                    accused.clearAnimation();
                    accused.setX(empty.getLeft() + players.getLeft());
                    accused.startAnimation(backY);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            accused.startAnimation(moveY);
        });
    }

    public void guilty() {
        // The tallies reset before dayGuilty starts, and the ballot buttons appear only for a
        // living user who is not the one on trial.
        innocentVote = 0;
        guiltyVote = 0;
        dayGuilty.start();
        if (judgeId != me) {
            if (playerList.get(me).isAlive()) {
                guiltyVote();
            }
        }
    }

    public void guiltyVote() {
        // vote and isGuilty describe the user's own ballot, whether one is cast and on which side,
        // so each tap sends the code that moves from the current state to the new one.
        vote = false;
        isGuilty = false;
        guilty.setVisibility(View.VISIBLE);
        guilty.setOnClickListener(v -> {
            GameTalk gameTalk = new GameTalk();
            gameTalk.setType(2);
            gameTalk.setText1(me + "");
            // 0: vote guilty, 2: cancel guilty, 4: switch from innocent to guilty
            if (!vote) {
                vote = true;
                isGuilty = true;
                gameTalk.setText2("0");
            } else {
                if (isGuilty) {
                    vote = false;
                    gameTalk.setText2("2");
                } else {
                    isGuilty = true;
                    gameTalk.setText2("4");
                }
            }
            Web.uploadTalk(roomId, gameTalk, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {

                }
            });

            // Both buttons lock for one second after either is tapped, so a second tap cannot be
            // sent within a second of the first.
            guilty.setClickable(false);
            innocent.setClickable(false);
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    guilty.setClickable(true);
                    innocent.setClickable(true);
                });
            }).start();
        });

        innocent.setVisibility(View.VISIBLE);
        innocent.setOnClickListener(v -> {
            GameTalk gameTalk = new GameTalk();
            gameTalk.setType(2);
            gameTalk.setText1(me + "");
            // 1: vote innocent, 3: cancel innocent, 5: switch from guilty to innocent
            if (!vote) {
                isGuilty = false;
                vote = true;
                gameTalk.setText2("1");
            } else {
                if (isGuilty) {
                    isGuilty = false;
                    gameTalk.setText2("5");
                } else {
                    vote = false;
                    gameTalk.setText2("3");
                }
            }
            Web.uploadTalk(roomId, gameTalk, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {

                }
            });
            guilty.setClickable(false);
            innocent.setClickable(false);
            new Thread(() -> {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    guilty.setClickable(true);
                    innocent.setClickable(true);
                });
            }).start();
        });
    }

    /**
     * Applies one echoed ballot code from seat id: 0 or any unknown code adds a guilty vote, 1
     * adds innocent, 2 and 3 withdraw, 4 and 5 switch sides. A guilty vote followed by a switch
     * (5) leaves 0 guilty and 1 innocent.
     */
    public void autoGuilty(int vote, int id) {
        switch (vote) {
            case 0:
            default:
                guiltyVote++;
                messageList.add(new Message(R.color.vote,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.hasvoted), R.color.white));
                break;
            case 1:
                innocentVote++;
                messageList.add(new Message(R.color.vote,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.hasvoted), R.color.white));
                break;
            case 2:
                guiltyVote--;
                messageList.add(new Message(R.color.vote,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.hascanv), R.color.white));
                break;
            case 3:
                innocentVote--;
                messageList.add(new Message(R.color.vote,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.hascanv), R.color.white));
                break;
            case 4:
                guiltyVote++;
                innocentVote--;
                messageList.add(new Message(R.color.vote,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.hascv), R.color.white));
                break;
            case 5:
                guiltyVote--;
                innocentVote++;
                messageList.add(new Message(R.color.vote,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.hascv), R.color.white));
                break;
        }
    }

    public void deathAnim() {
        // Five overlay frames 300 ms apart, about 1.5 seconds in all, then lynchFade, whose end
        // completes the death; the waits run on a background thread and each frame is posted to
        // the UI thread.
        new Thread(() -> {
            runOnUiThread(() -> {
                SoundUtil.getInstance().play(spLynchShot, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                accused.setForeground(getDrawable(R.drawable.death1));
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                accused.setForeground(getDrawable(R.drawable.death2));
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                accused.setForeground(getDrawable(R.drawable.death3));
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                accused.setForeground(getDrawable(R.drawable.death4));
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                accused.setForeground(getDrawable(R.drawable.death5));
            });
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                accused.startAnimation(lynchFade);
            });
        }).start();
    }

    /**
     * Dispatches a night tap by career. The me parameter is the acting seat, while the blocked
     * check reads the field this.me. Careers without a case, such as mayor, judge, agent,
     * kidnapper, priest and magician, do nothing here.
     */
    public void click(int me, int id) {
        if (playerList.get(me).isAlive()) {
            if (!playerList.get(this.me).getCareer().isBlocked()) {
                switch (playerList.get(me).getCareer().getName()) {
                    case R.string.bloodkiller:
                    case R.string.godfather:
                    case R.string.mafioso:
                    case R.string.mason_leader:
                    case R.string.roiter:
                        kill(me, id);
                        break;
                    case R.string.disguiser:
                        disguise(me, id);
                        break;
                    case R.string.consigliere:
                    case R.string.investigator:
                        investigate(me, id);
                        break;
                    case R.string.cleaner:
                        clean(me, id);
                        break;
                    case R.string.bodyguard:
                        bodyguard(me, id);
                        break;
                    case R.string.stalker:
                    case R.string.detective:
                        follow(me, id);
                        break;
                    case R.string.adventurer:
                        rope(me, id);
                        break;
                    case R.string.veteran:
                        defense(me, id);
                        break;
                    case R.string.chemist:
                        chemist(me, id);
                        break;
                    case R.string.thief:
                        steal(me, id);
                        break;
                    case R.string.convertor:
                        convert(me, id);
                        break;
                    case R.string.doctor:
                        doctor(me, id);
                        break;
                    case R.string.astronomer:
                        lookout(me, id);
                        break;
                    case R.string.hypnotist:
                        hypnosis(me, id);
                        break;
                    case R.string.silencer:
                        silence(me, id);
                        break;
                    case R.string.wrecker:
                        explode(me, id);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Pattern shared by these action methods: career locate holds the chosen target, -1 for none;
     * choosing the current target again clears it; notices appear only when the actor is the local
     * seat. Here a self target, or a target that shares mafiaList with the actor, is refused.
     */
    public void kill(int me, int id) {
        if (me == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.kill_n),
                        R.color.azure));
            }
        } else {
            if (mafiaList.contains(me) && mafiaList.contains(id)) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.kill_p),
                            R.color.azure));
                }
            } else {
                if (playerList.get(me).getCareer().getLocate() == id) {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.thinkmore),
                                R.color.azure));
                    }
                    playerList.get(me).getCareer().setLocate(-1);
                } else {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.kill_y) + " ",
                                R.color.red, playerList.get(id).getName(), playerList.get(id).getColor()));
                    }
                    playerList.get(me).getCareer().setLocate(id);
                }
            }
        }
    }

    /**
     * Veteran: only a self tap does anything. With charges left and locate not already on itself,
     * locate becomes its own seat and a charge is spent; otherwise the onDefense flag decides
     * between refunding a charge and a refusal.
     */
    public void defense(int me, int id) {
        if (me == id) {
            if (playerList.get(me).getCareer().getArmor() > 0 && playerList.get(me).getCareer().getLocate() != me) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.defense_y),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setLocate(me);
                playerList.get(me).getCareer().setArmor(playerList.get(me).getCareer().getArmor() - 1);
            } else if (playerList.get(me).getCareer().isOnDefense()) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thinkmore),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setLocate(-1);
                playerList.get(me).getCareer().setArmor(playerList.get(me).getCareer().getArmor() + 1);
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.defense_n),
                            R.color.azure));
                }
            }
        }
    }

    /**
     * Adventurer: a self tap spends a charge and sets onDefense; tapping again while active clears
     * it and refunds the charge, so a choice can be undone within the night without losing one.
     */
    public void rope(int me, int id) {
        if (me == id) {
            if (playerList.get(me).getCareer().getArmor() > 0 && !playerList.get(me).getCareer().isOnDefense()) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.adventure_y),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setOnDefense(true);
                playerList.get(me).getCareer().setArmor(playerList.get(me).getCareer().getArmor() - 1);
            } else if (playerList.get(me).getCareer().isOnDefense()) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thinkmore),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setOnDefense(false);
                playerList.get(me).getCareer().setArmor(playerList.get(me).getCareer().getArmor() + 1);
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.adventurer_n),
                            R.color.azure));
                }
            }
        }
    }

    /**
     * Chemist: the same toggle as the adventurer, using alert charges and the onAlert flag.
     */
    public void chemist(int me, int id) {
        if (me == id) {
            if (playerList.get(me).getCareer().getAlert() > 0 && !playerList.get(me).getCareer().isOnAlert()) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.chemist_y),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setOnAlert(true);
                playerList.get(me).getCareer().setAlert(playerList.get(me).getCareer().getAlert() - 1);
            } else if (playerList.get(me).getCareer().isOnAlert()) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thinkmore),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setOnAlert(false);
                playerList.get(me).getCareer().setAlert(playerList.get(me).getCareer().getAlert() + 1);
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.chemist_n),
                            R.color.azure));
                }
            }
        }
    }

    /**
     * Once the career's convert flag is set, the action is refused outright. Otherwise locate
     * toggles, a self target is refused, and a target that shares mafiaList with the actor is
     * refused.
     */
    public void convert(int me, int id) {
        if (playerList.get(me).getCareer().isConvert()) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.convertor_o),
                        R.color.azure));
            }
        } else {
            if (playerList.get(me).getCareer().getLocate() == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thinkmore),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setLocate(-1);
            } else {
                if (me == id) {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.convertor_n),
                                R.color.azure));
                    }
                } else {
                    if (mafiaList.contains(me) && mafiaList.contains(id)) {
                        if (me == this.me) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.convertor_p),
                                    R.color.azure));
                        }
                    } else {
                        if (me == this.me) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.convertor_y) + " ",
                                    R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                        }
                        playerList.get(me).getCareer().setLocate(id);
                    }
                }
            }
        }
    }

    /**
     * Astronomer: a self target is allowed with its own notice, and locate is set for the
     * astronomer's own seat too.
     */
    public void lookout(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.astronomer_o),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.astronomer_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
            }
            playerList.get(me).getCareer().setLocate(id);
        }
    }

    /**
     * Investigator and consigliere: a self target is refused and any other seat becomes locate.
     */
    public void investigate(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.investigate_n),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.investigate_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
                playerList.get(me).getCareer().setLocate(id);
            }
        }
    }

    /**
     * Doctor: a self target is refused here; any other seat becomes locate.
     */
    public void doctor(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.doctor_n),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.doctor_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
                playerList.get(me).getCareer().setLocate(id);
            }
        }
    }

    /**
     * Wrecker: a self target is allowed with its own notice, and locate is set for any target.
     */
    public void explode(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.wrecker_o),
                            R.color.red));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.wrecker_y),
                            R.color.red, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
            }
            playerList.get(me).getCareer().setLocate(id);
        }
    }

    /**
     * Thief: a self target is refused; any other seat becomes locate.
     */
    public void steal(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thief_n),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thief_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
                playerList.get(me).getCareer().setLocate(id);
            }
        }
    }


    /**
     * Disguiser: refused once the disguise flag is set; otherwise the same checks as kill,
     * refusing self and fellow members of mafiaList.
     */
    public void disguise(int me, int id) {
        if (playerList.get(me).getCareer().isDisguise()) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.disguiser_o),
                        R.color.azure));
            }
        } else {
            if (playerList.get(me).getCareer().getLocate() == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.thinkmore),
                            R.color.azure));
                }
                playerList.get(me).getCareer().setLocate(-1);
            } else {
                if (me == id) {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.disguiser_n),
                                R.color.azure));
                    }
                } else {
                    if (mafiaList.contains(me) && mafiaList.contains(id)) {
                        if (me == this.me) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.disguiser_p),
                                    R.color.azure));
                        }
                    } else {
                        if (me == this.me) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.disguiser_y) + " ",
                                    R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                        }
                        playerList.get(me).getCareer().setLocate(id);
                    }
                }
            }
        }
    }

    /**
     * Cleaner: a self target is refused; any other seat becomes locate.
     */
    public void clean(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.cleaner_n),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.cleaner_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
                playerList.get(me).getCareer().setLocate(id);
            }
        }
    }

    /**
     * Bodyguard: a self target is refused; any other seat becomes locate.
     */
    public void bodyguard(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.bodyguard_n),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.bodyguard_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
                playerList.get(me).getCareer().setLocate(id);
            }
        }
    }

    /**
     * Detective and stalker share this: a self target is refused, any other seat becomes locate.
     */
    public void follow(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.follow_n),
                            R.color.azure));
                }
            } else {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.follow_y) + " ",
                            R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
                playerList.get(me).getCareer().setLocate(id);
            }
        }
    }

    /**
     * Hypnotist: a self target is refused, and so is a target that shares masonList with the
     * actor.
     */
    public void hypnosis(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.hypnotist_n),
                            R.color.azure));
                }
            } else {
                if (masonList.contains(me) && masonList.contains(id)) {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.hypnotist_p),
                                R.color.azure));
                    }
                } else {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.hypnotist_y) + " ",
                                R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                    }
                    playerList.get(me).getCareer().setLocate(id);
                }
            }
        }
    }

    /**
     * Silencer: a self target is refused, and so is a target that shares mafiaList with the actor.
     */
    public void silence(int me, int id) {
        if (playerList.get(me).getCareer().getLocate() == id) {
            if (me == this.me) {
                messageList.add(new Message(R.color.transparent,
                        getString(R.string.thinkmore),
                        R.color.azure));
            }
            playerList.get(me).getCareer().setLocate(-1);
        } else {
            if (me == id) {
                if (me == this.me) {
                    messageList.add(new Message(R.color.transparent,
                            getString(R.string.silencer_n),
                            R.color.azure));
                }
            } else {
                if (mafiaList.contains(me) && mafiaList.contains(id)) {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.silencer_p),
                                R.color.azure));
                    }
                } else {
                    if (me == this.me) {
                        messageList.add(new Message(R.color.transparent,
                                getString(R.string.silencer_y) + " ",
                                R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                    }
                    playerList.get(me).getCareer().setLocate(id);
                }
            }
        }
    }

    public void uploadPlayer() {
        // Uploads the local seat's night choice and last will. The record id joins roomId and
        // playerId as strings, so room 12 and account 345 give "12345", the same id jailUpload
        // uses.
        Player player = playerList.get(me);
        OnlinePlayer onlinePlayer = new OnlinePlayer();
        onlinePlayer.setId(roomId + "" + playerId);
        onlinePlayer.setPlayerId(me);
        onlinePlayer.setRoomId(roomId);
        onlinePlayer.setClick(player.getCareer().getLocate());
        onlinePlayer.setLastWill(player.getLastWish());
        Web.uploadPlayer(onlinePlayer, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void handle() {
        // After the upload, a background thread waits 4 seconds and then reads the room back into
        // a NightResolver built on this activity, so the read happens well after the uploads sent
        // at the end of the night.
        uploadPlayer();
        new Thread(() -> {
            try {
                Thread.sleep(4000);
            } catch (Exception e) {

            }
            Web.updatePlayer(roomId, new NightResolver(this));
        }).start();
    }

    public void interlude() {
        // Timing of the interlude: shots 3 seconds apart, a 4-second pause, the switch to day, 3
        // seconds, then 7 seconds per death and a final 6 seconds. Two shots and two deaths take 6
        // + 4 + 3 + 14 + 6 = 33 seconds before setToDefault and the next day; all the waiting
        // happens on this background thread.
        new Thread(() -> {
            if (shootList != null) {
                for (int shoot : shootList) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    switch (shoot) {
                        case 1:
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.shot1), R.color.red));
                            SoundUtil.getInstance().play(spShot1, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                            break;
                        case 2:
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.shot2), R.color.red));
                            SoundUtil.getInstance().play(spShot2, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                            break;
                        case 3:
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.shot3), R.color.orange));
                            SoundUtil.getInstance().play(spShot3, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                            break;
                        case 4:
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.shot4), R.color.red));
                            SoundUtil.getInstance().play(spShot4, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f, SPUtil.getInstance(OnlineGame.this).getInt("volume") * 0.1f);
                            break;
                        default:
                            break;
                    }
                }
                shootList.clear();
            }

            runOnUiThread(() -> {
                // The red flash plays only for a user who died during this night, not for one who
                // died earlier.
                if (!playerList.get(me).isAlive() && deaths.contains(me)) {
                    deathFlash.setVisibility(View.VISIBLE);
                    deathFlash.setBackgroundColor(getResources().getColor(R.color.red));
                    Animation animation = AnimationUtils.loadAnimation(OnlineGame.this, R.anim.fade);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            deathFlash.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    deathFlash.startAnimation(animation);
                }
            });

            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Clearing refreshTalk ends the night chat poll; a day poll starts again when
            // dayDiscuss reaches tick 1.
            refreshTalk = false;

            runOnUiThread(() -> {
                closeTalk();
                background.startAnimation(toDay);
                date.setTextColor(getResources().getColor(R.color.littleWhite));
                // days rises here, so the day header and victory's day-9 check both see the new
                // day.
                days++;
                date.setText(getString(R.string.day) + " " + days);
                day = true;
            });

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (deaths != null) {
                // Strip marks and deathHandle are posted to the UI thread, while alive drops on
                // this thread at once, well before victory reads it.
                for (int id : deaths) {
                    runOnUiThread(() -> {
                        TextView name = players.getChildAt(id).findViewById(R.id.name);
                        name.setText(getString(R.string.death));
                        name.setTextColor(getResources().getColor(R.color.grey));
                        ImageView photo = players.getChildAt(id).findViewById(R.id.photo);
                        photo.setImageResource(R.mipmap.death);
                        deathHandle(id);
                    });
                    alive--;
                }
                runOnUiThread(() -> {
                    cover.startAnimation(curtainUp);
                });
                for (int id : deaths) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(() -> {
                        deathMessage.setVisibility(View.VISIBLE);
                        deathMessage.removeAllViews();


                        LinearLayout linearLayout1 = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.message, null);
                        TextView text1 = linearLayout1.findViewById(R.id.text1);
                        TextView text2 = linearLayout1.findViewById(R.id.text2);
                        text1.setTextColor(getResources().getColor(playerList.get(id).getColor()));
                        text1.setText(playerList.get(id).getName());
                        // More than one entry in the seat's attack list gives the
                        // several-attackers notice. A cleaned seat shows a hidden-role line
                        // instead of its career, both on the card and in the log.
                        if (playerList.get(id).getCareer().getAttackList().size() > 1) {
                            text2.setText(R.string.several_kill);
                            logList.add(new Message(R.color.transparent,
                                    playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.several_kill), R.color.white));
                        } else {
                            text2.setText(R.string.single_kill);
                            logList.add(new Message(R.color.transparent,
                                    playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.single_kill), R.color.white));
                        }
                        text2.setTextColor(getResources().getColor(R.color.white));
                        linearLayout1.setBackgroundColor(getResources().getColor(R.color.transparent));
                        deathMessage.addView(linearLayout1);

                        LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.message, null);
                        TextView text3 = linearLayout2.findViewById(R.id.text1);
                        TextView text4 = linearLayout2.findViewById(R.id.text2);
                        text3.setTextColor(getResources().getColor(R.color.white));
                        if (playerList.get(id).getCareer().isClean()) {
                            text3.setText(R.string.role_no);
                            logList.add(new Message(R.color.transparent,
                                    getString(R.string.role_no), R.color.white));
                        } else {
                            text3.setText(R.string.role_is);
                            text4.setTextColor(getResources().getColor(playerList.get(id).getCareer().getColor()));
                            text4.setText(playerList.get(id).getCareer().getName());
                            logList.add(new Message(R.color.transparent,
                                    getString(R.string.role_is), R.color.white, getString(playerList.get(id).getCareer().getName()), playerList.get(id).getCareer().getColor()));
                        }
                        linearLayout2.setBackgroundColor(getResources().getColor(R.color.transparent));
                        deathMessage.addView(linearLayout2);
                    });


                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> {
                        deathMessage.removeAllViews();
                        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.message, null);
                        TextView text1 = linearLayout.findViewById(R.id.text1);
                        text1.setTextColor(getResources().getColor(R.color.white));
                        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                        // The second card shows the dead seat's night action text, or a
                        // no-last-will line when that text is null.
                        if (playerList.get(id).getCareer().getNightActionText() != null) {
                            text1.setText(playerList.get(id).getCareer().getNightActionText());
                            logList.add(new Message(R.color.transparent,
                                    playerList.get(id).getCareer().getNightActionText(), R.color.white));
                        } else {
                            text1.setText(R.string.lastwill_no);
                            logList.add(new Message(R.color.transparent,
                                    getString(R.string.lastwill_no), R.color.white));
                        }
                        deathMessage.addView(linearLayout);
                    });
                }
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    deathMessage.removeAllViews();
                    deathMessage.setVisibility(View.GONE);
                });


                // deaths is emptied only after every notice, since both loops above read it.
                deaths.clear();

            } else {
                runOnUiThread(() -> {
                    cover.startAnimation(curtainUp);
                });
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Per-night state is reset before victory runs; dayDiscuss starts the next day only if
            // victory did not call conclude.
            setToDefault();
            runOnUiThread(() -> {
                victory();
                if (!end) {
                    dayDiscuss.start();
                }
            });
        }).start();
    }

    /**
     * Mayor reveal by day, once, applied locally: the reveal flag makes autoVote count the mayor's
     * votes as 3. At night the local user gets a refusal instead.
     */
    public void mayor(int id) {
        if (day) {
            if (!playerList.get(id).getCareer().isReveal()) {
                playerList.get(id).getCareer().setReveal(true);
                messageList.add(new Message(R.color.mayor,
                        playerList.get(id).getName(), playerList.get(id).getColor(), getString(R.string.reveal), R.color.lightGreen));
            }
        } else {
            if (id == me) {
                messageList.add(new Message(R.color.vote,
                        getString(R.string.skill_no),
                        R.color.yellow));
            }
        }
    }

    /**
     * Court by day, once per judge: sets the judge's own court flag and the shared court flag,
     * which hides speaker names and gives the judge weight 2 until closeTalk clears it.
     */
    public void judge(int id) {
        if (day) {
            if (!playerList.get(id).getCareer().isCourt()) {
                playerList.get(id).getCareer().setCourt(true);
                court = true;
                messageList.add(new Message(R.color.mayor,
                        getString(R.string.court), R.color.yellow));
            }
        } else {
            if (id == me) {
                messageList.add(new Message(R.color.vote,
                        getString(R.string.skill_no),
                        R.color.yellow));
            }
        }
    }

    /**
     * Jail selection is allowed by day before voting opens; it arms jailChooseMode so the next tap
     * on another seat's photo calls jail.
     */
    public void jailChoose() {
        if (day && !enableVote) {
            if (!jailChooseMode) {
                messageList.add(new Message(R.color.vote,
                        getString(R.string.agent_choose), R.color.yellow));
                jailChooseMode = true;
            }
        } else {
            messageList.add(new Message(R.color.vote,
                    getString(R.string.skill_no), R.color.yellow));
        }
    }

    /**
     * Moves the actor's single block: with none held, the target is blocked; the same target again
     * releases it; a different target releases the old seat and blocks the new one, so blocking 3
     * and then tapping 5 leaves only 5 blocked.
     */
    public void jail(int me, int id) {
        if (playerList.get(me).getCareer().getBlockId() == -1) {
            playerList.get(id).getCareer().setBlocked(true);
            playerList.get(me).getCareer().setBlockId(id);
            if (me == this.me) {
                messageList.add(new Message(R.color.vote,
                        getString(R.string.agent_y), R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
            }
        } else {
            if (playerList.get(me).getCareer().getBlockId() == id) {
                playerList.get(id).getCareer().setBlocked(false);
                playerList.get(me).getCareer().setBlockId(-1);
                if (me == this.me) {
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.thinkmore), R.color.azure));
                }
            } else {
                playerList.get(playerList.get(me).getCareer().getBlockId()).getCareer().setBlocked(false);
                playerList.get(id).getCareer().setBlocked(true);
                playerList.get(me).getCareer().setBlockId(id);

                if (me == this.me) {
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.agent_y), R.color.azure, playerList.get(id).getName(), playerList.get(id).getColor()));
                }
            }
        }
    }

    public void jailUpload() {
        // Sent at tick 9 of dayLast so nightCheck, at tick 3 of the night, can read the block back
        // from the room on each client; the click is blockId, -1 when nothing is held.
        if (playerList.get(me).getCareer().getName() == R.string.agent
                || playerList.get(me).getCareer().getName() == R.string.kidnapper) {
            OnlinePlayer onlinePlayer = new OnlinePlayer();
            onlinePlayer.setId(roomId + "" + playerId);
            onlinePlayer.setPlayerId(me);
            onlinePlayer.setRoomId(roomId);
            onlinePlayer.setClick(playerList.get(me).getCareer().getBlockId());
            Web.uploadPlayer(onlinePlayer, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {

                }
            });
        }
    }

    /**
     * For the local kidnapper, a set kidnap flag only brings a refusal; otherwise the call toggles
     * an execution, marking the jailed seat dead and queuing it in deaths with shot code 2, while
     * undoing removes the first entry of deaths and shootList. For another seat the execution
     * applies directly and tells the victim when local.
     */
    public void execute(int me, int id) {
        if (me == this.me) {
            if (playerList.get(me).getCareer().isKidnap()) {
                messageList.add(new Message(R.color.vote,
                        getString(R.string.execute_n), R.color.azure));
            } else {
                if (execute) {
                    playerList.get(me).getCareer().setKidnap(false);
                    playerList.get(id).setAlive(true);
                    deaths.remove(0);
                    shootList.remove(0);
                    execute = false;
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.thinkmore), R.color.azure));
                } else {
                    playerList.get(me).getCareer().setKidnap(true);
                    playerList.get(id).setAlive(false);
                    deaths.add(id);
                    shootList.add(2);
                    execute = true;
                    messageList.add(new Message(R.color.vote,
                            getString(R.string.execute_m), R.color.azure));
                }
            }

        } else {
            playerList.get(me).getCareer().setKidnap(true);
            playerList.get(id).setAlive(false);
            deaths.add(id);
            shootList.add(2);
            if (id == this.me) {
                messageList.add(new Message(R.color.vote,
                        getString(R.string.execute_i), R.color.azure));
            }
        }
    }

    /**
     * Runs at tick 3 of the night. For living seats, robot records with robotAuto 0 get a night
     * choice from robot, and agent or kidnapper records with a click apply that block locally.
     */
    public void nightCheck() {
        Web.updatePlayer(roomId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(OnlineGame.this, getString(R.string.error8), Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                if (!responseData.isEmpty()) {
                    List<OnlinePlayer> onlinePlayersList = new Gson().fromJson(responseData, new TypeToken<List<OnlinePlayer>>() {
                    }.getType());
                    for (OnlinePlayer onlinePlayer : onlinePlayersList) {
                        if (playerList.get(onlinePlayer.getPlayerId()).isAlive()) {
                            if (onlinePlayer.getRobot() == 1 && onlinePlayer.getRobotAuto() == 0) {
                                robot(onlinePlayer.getId(), onlinePlayer.getPlayerId());
                                Log.d(TAG, "robot: " + onlinePlayer.getId());
                            }
                            if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.agent
                                    || playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.kidnapper) {
                                if (onlinePlayer.getClick() != -1) {
                                    playerList.get(onlinePlayer.getClick()).getCareer().setBlocked(true);
                                    playerList.get(onlinePlayer.getPlayerId()).getCareer().setBlockId(onlinePlayer.getClick());
                                }
                            }
                        }
                    }
                    // The user's state decides canAct: being dead, blocked or holding someone in
                    // jail each post a notice and leave canAct false; otherwise the role list
                    // picks an act hint or a no-action notice, and canAct becomes true.
                    runOnUiThread(() -> {
                        if (!playerList.get(me).isAlive()) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.die), R.color.yellow));
                        } else if (playerList.get(me).getCareer().isBlocked()) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.gethit), R.color.yellow));
                        } else if (playerList.get(me).getCareer().getBlockId() != -1) {
                            messageList.add(new Message(R.color.transparent,
                                    getString(R.string.hit), R.color.yellow));
                        } else {
                            if (playerList.get(me).getCareer().getName() != R.string.mayor
                                    && playerList.get(me).getCareer().getName() != R.string.adventurer
                                    && playerList.get(me).getCareer().getName() != R.string.chemist
                                    && playerList.get(me).getCareer().getName() != R.string.agent
                                    && playerList.get(me).getCareer().getName() != R.string.kidnapper
                                    && playerList.get(me).getCareer().getName() != R.string.judge
                                    && playerList.get(me).getCareer().getName() != R.string.veteran
                                    && playerList.get(me).getCareer().getName() != R.string.magician
                                    && playerList.get(me).getCareer().getName() != R.string.priest) {
                                messageList.add(new Message(R.color.transparent,
                                        getString(R.string.act), R.color.yellow));
                            } else {
                                messageList.add(new Message(R.color.transparent,
                                        getString(R.string.noact), R.color.yellow));
                            }
                            canAct = true;
                        }
                    });
                }
            }
        });

    }

    /**
     * Adds a row to the death list on the UI thread, then adjusts faction counts by alignment: 0
     * to 2 lower goodCount, 3 to 5 change nothing, 6 lowers evilCount and the mafia or mason
     * count, 7 lowers evilCount, and 8 lowers both evilchaosCount and evilCount.
     */
    public void deathHandle(int id) {
        runOnUiThread(() -> {
            LinearLayout linearLayout1 = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.message, null);
            TextView death = linearLayout1.findViewById(R.id.text1);
            TextView deathCareer = linearLayout1.findViewById(R.id.text2);
            death.setText(playerList.get(id).getName());
            death.setTextColor(getResources().getColor(playerList.get(id).getColor()));
            deathCareer.setTextColor(getResources().getColor(playerList.get(id).getCareer().getColor()));
            deathCareer.setText(" (" + getString(playerList.get(id).getCareer().getName()) + ")");
            linearLayout1.setBackgroundColor(getResources().getColor(R.color.transparent));
            deathRows.addView(linearLayout1);
        });
        switch (playerList.get(id).getCareer().getAlignment()) {
            case 0:
                goodCount--;
                break;
            case 1:
                goodCount--;
                break;
            case 2:
                goodCount--;
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                evilCount--;
                // A dead mafia member leaves mafiaList, and a local user on that side gets the
                // teammate panel rebuilt through initDescription.
                if (mafiaList.contains(id)) {
                    mafiaCount--;
                    if (mafiaList.contains(me)) {
                        mafiaList.remove(Integer.valueOf(id));
                        initDescription();
                    } else {
                        mafiaList.remove(Integer.valueOf(id));
                    }

                    mafiaList.remove(Integer.valueOf(id));
                    // the last mafia member left takes over the killing role
                    if (mafiaCount == 1) {
                        // With exactly one member left, a cleaner, a consigliere, a disguiser who
                        // has disguised or a kidnapper who has kidnapped becomes a mafioso. In the
                        // lake setup, losing one of 2 members drops mafiaCount to 1 and the
                        // survivor converts if it qualifies.
                        for (int player : mafiaList) {
                            if (playerList.get(player).getCareer().getName() == R.string.cleaner
                                    || playerList.get(player).getCareer().getName() == R.string.consigliere
                                    || (playerList.get(player).getCareer().getName() == R.string.disguiser && playerList.get(player).getCareer().isDisguise())
                                    || (playerList.get(player).getCareer().getName() == R.string.kidnapper && playerList.get(player).getCareer().isKidnap())) {
                                playerList.get(player).setCareer(Tools.career(R.string.mafioso));
                                if (player == me) {
                                    initDescription();
                                }
                            }
                        }
                    }
                } else if (masonList.contains(id)) {
                    // Masons follow the same rule: once masonCount reaches 1, a hypnotist,
                    // silencer, stalker or convertor who has converted becomes a roiter, and a
                    // local user on that side gets the role card refreshed.
                    masonCount--;
                    if (masonList.contains(me)) {
                        masonList.remove(Integer.valueOf(id));
                        initDescription();
                    } else {
                        masonList.remove(Integer.valueOf(id));
                    }
                    if (masonCount == 1) {
                        for (int player : masonList) {
                            if (playerList.get(player).getCareer().getName() == R.string.hypnotist
                                    || playerList.get(player).getCareer().getName() == R.string.silencer
                                    || playerList.get(player).getCareer().getName() == R.string.stalker
                                    || (playerList.get(player).getCareer().getName() == R.string.convertor && playerList.get(player).getCareer().isConvert())) {
                                playerList.get(player).setCareer(Tools.career(R.string.roiter));
                                if (player == me) {
                                    initDescription();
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
            default:
                break;
        }
    }

    /**
     * Clears per-night career state on each seat: target, vote, visitors, attacks, event,
     * protection, aid, defense, alert and blocks. Web.resetRobot is then sent for the room.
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
        Web.resetRobot(roomId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    public void victory() {
        // Outcome codes passed to conclude: 0 none, 1 good, 2 mafia, 3 masons, 4 bloodkiller, 5
        // wrecker, 6 judge, 7 thief, 8 veteran, 9 priest, 10 magician. Reaching day 9 ends with no
        // winner.
        if (days == 9) {
            conclude(0);
        } else {
            // With nobody alive, a lynched priest target or a lynched magician still wins;
            // otherwise there is no winner.
            if (alive == 0) {
                if (convince) {
                    conclude(9);
                    return;
                }
                if (laugh) {
                    conclude(10);
                    return;
                }
                conclude(0);
            } else if (alive == 1) {
                if (goodCount == 1) {
                    conclude(1);
                } else if (mafiaCount == 1) {
                    conclude(2);
                } else if (masonCount == 1) {
                    conclude(3);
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
                                case R.string.priest:
                                    if (convince) {
                                        conclude(9);
                                    } else {
                                        conclude(0);
                                    }
                                    break;
                                case R.string.magician:
                                    conclude(0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            } else if (alive == 2) {
                if (evilCount == 0) {
                    conclude(1);
                } else {
                    if (evilchaosCount == 1) {

                        for (Player player : playerList) {
                            if (player.isAlive()) {
                                if (player.getCareer().getName() == R.string.bloodkiller) {
                                    conclude(4);
                                } else if (player.getCareer().getName() == R.string.wrecker) {
                                    conclude(5);
                                }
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
                }
            } else {
                if (evilCount == 0) {
                    conclude(1);
                } else {
                    if (goodCount == 0) {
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
    }

    public void conclude(int type) {
        // end stops interlude from starting the next day, and the game UI is hidden in favor of
        // the result screen.
        end = true;
        inputBar.setVisibility(View.INVISIBLE);
        players.setVisibility(View.INVISIBLE);
        talks.setVisibility(View.INVISIBLE);
        alignment.setVisibility(View.INVISIBLE);
        players.setVisibility(View.INVISIBLE);
        character.setVisibility(View.INVISIBLE);
        date.setVisibility(View.INVISIBLE);
        companies.setVisibility(View.INVISIBLE);
        victory.setVisibility(View.VISIBLE);
        announcement.setVisibility(View.VISIBLE);
        endList.setVisibility(View.VISIBLE);
        deathList.setVisibility(View.INVISIBLE);

        List<Account> accountList = new ArrayList<>();

        // Scores are built per human seat from the room records and sent through Web.conclude: 5
        // marks when the record's robot flag is 0, personal bonuses for magician, priest, veteran,
        // thief and judge, then a bonus for the outcome.
        Web.updatePlayer(roomId, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String responseData = response.body().string();
                if (!responseData.isEmpty()) {
                    List<OnlinePlayer> onlinePlayersList = new Gson().fromJson(responseData, new TypeToken<List<OnlinePlayer>>() {
                    }.getType());
                    for (OnlinePlayer onlinePlayer : onlinePlayersList) {
                        if (!onlinePlayer.getAccountId().startsWith("robot")) {
                            Account account = new Account();
                            account.setId(Integer.valueOf(onlinePlayer.getAccountId()));
                            account.setMarks(0);
                            account.setWins(0);

                            if (onlinePlayer.getRobot() == 0) {
                                account.setMarks(account.getMarks() + 5);
                            }

                            if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.magician) {
                                if (laugh) {
                                    account.setWins(1);
                                    account.setMarks(account.getMarks() + 20);
                                }
                            }

                            if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.priest) {
                                if (convince) {
                                    account.setWins(1);
                                    account.setMarks(account.getMarks() + 20);
                                }
                            }

                            if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.veteran) {
                                if (playerList.get(onlinePlayer.getPlayerId()).isAlive()) {
                                    account.setWins(1);
                                    account.setMarks(account.getMarks() + 15);
                                }
                            }

                            if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.thief) {
                                if (playerList.get(onlinePlayer.getPlayerId()).isAlive()) {
                                    account.setWins(1);
                                    account.setMarks(account.getMarks() + 15);
                                }
                            }

                            if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.judge) {
                                if (playerList.get(onlinePlayer.getPlayerId()).isAlive()) {
                                    account.setWins(1);
                                    account.setMarks(account.getMarks() + 15);
                                }
                            }

                            // Outcome bonus: a good win gives 15 to alignments below 3 with no win
                            // counted; a mafia or mason win gives members 20 and a win; solo
                            // outcomes add 50 to 130 for that career. A living thief in a thief
                            // win scores 5 + 15 + 60 = 80 with one win.
                            switch (type) {
                                case 0:
                                    break;
                                case 1:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getAlignment() < 3) {
                                        account.setMarks(account.getMarks() + 15);
                                    }
                                    break;
                                case 2:
                                    if (mafiaList.contains(onlinePlayer.getPlayerId())) {
                                        account.setWins(1);
                                        account.setMarks(account.getMarks() + 20);
                                    }
                                    break;
                                case 3:
                                    if (masonList.contains(onlinePlayer.getPlayerId())) {
                                        account.setWins(1);
                                        account.setMarks(account.getMarks() + 20);
                                    }
                                    break;
                                case 4:

                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.bloodkiller) {
                                        account.setWins(1);
                                        account.setMarks(account.getMarks() + 50);
                                    }
                                    break;
                                case 5:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.wrecker) {
                                        account.setWins(1);
                                        account.setMarks(account.getMarks() + 50);
                                    }
                                    break;
                                case 6:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.judge) {
                                        account.setMarks(account.getMarks() + 60);
                                    }
                                    break;
                                case 7:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.thief) {
                                        account.setMarks(account.getMarks() + 60);
                                    }
                                    break;
                                case 8:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.veteran) {
                                        account.setMarks(account.getMarks() + 80);
                                    }
                                    break;
                                case 9:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.priest) {
                                        account.setMarks(account.getMarks() + 120);
                                    }
                                    break;
                                case 10:
                                    if (playerList.get(onlinePlayer.getPlayerId()).getCareer().getName() == R.string.magician) {
                                        account.setMarks(account.getMarks() + 130);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            accountList.add(account);
                        }
                    }
                    Web.conclude(accountList, roomId, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                        }
                    });
                    // The result list uses originList, so careers appear as they were dealt; marks
                    // are matched by account id string, so robot seats show none.
                    runOnUiThread(() -> {
                        for (Player player : originList) {
                            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(OnlineGame.this).inflate(R.layout.message, null);
                            TextView text1 = linearLayout.findViewById(R.id.text1);
                            text1.setText(player.getName());
                            text1.setTextColor(getResources().getColor(player.getColor()));
                            TextView text3 = linearLayout.findViewById(R.id.text3);
                            text3.setText(player.getCareer().getName());
                            text3.setTextColor(getResources().getColor(player.getCareer().getColor()));
                            TextView text2 = linearLayout.findViewById(R.id.text2);
                            for (OnlinePlayer onlinePlayer : onlinePlayersList) {
                                if (onlinePlayer.getPlayerId() == player.getId()) {
                                    for (Account account : accountList) {
                                        if (("" + account.getId()).equals(onlinePlayer.getAccountId())) {
                                            text2.setText(" +" + account.getMarks());
                                        }
                                    }
                                }
                            }

                            text2.setTextColor(getResources().getColor(R.color.white));
                            linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                            endList.addView(linearLayout);
                        }
                    });


                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
        // The first line of the banner is the same lakeend string in both setups; the second line
        // names the winning side or none.
        switch (type) {
            case 0:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.none) + " " + getString(R.string.victory));
                break;
            case 1:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.good) + " " + getString(R.string.victory));
                break;
            case 2:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.mafia) + " " + getString(R.string.victory));
                break;
            case 3:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.mason) + " " + getString(R.string.victory));
                break;
            case 4:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.bloodkiller) + " " + getString(R.string.victory));
                break;
            case 5:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.wrecker) + " " + getString(R.string.victory));
                break;
            case 6:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.judge) + " " + getString(R.string.victory));
                break;
            case 7:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.thief) + " " + getString(R.string.victory));
                break;
            case 8:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.veteran) + " " + getString(R.string.victory));
                break;
            case 9:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.priest) + " " + getString(R.string.victory));
                break;
            case 10:
                victory.setText(getString(R.string.lakeend) + "\n" + getString(R.string.magician) + " " + getString(R.string.victory));
                break;
            default:
                break;
        }
    }

    /**
     * Picks a night target for one robot seat on a background thread and uploads it under the
     * robot's record id. Target-taking careers draw a living seat other than the robot; the
     * astronomer may draw itself.
     */
    public void robot(String id, int playerId) {
        new Thread(() -> {
            int me = playerId;
            int click = -1;
            int random = new Random().nextInt(playerList.size());

            OnlinePlayer onlinePlayer = new OnlinePlayer();
            onlinePlayer.setId(id);
            onlinePlayer.setPlayerId(me);
            onlinePlayer.setRoomId(roomId);

            if (playerList.get(me).getCareer().getName() == R.string.detective
                    || playerList.get(me).getCareer().getName() == R.string.doctor
                    || playerList.get(me).getCareer().getName() == R.string.bodyguard
                    || playerList.get(me).getCareer().getName() == R.string.investigator
                    || playerList.get(me).getCareer().getName() == R.string.agent
                    || playerList.get(me).getCareer().getName() == R.string.thief
                    || playerList.get(me).getCareer().getName() == R.string.wrecker
                    || playerList.get(me).getCareer().getName() == R.string.bloodkiller) {
                click = random;
                while (true) {
                    if (!playerList.get(click).isAlive() || click == me) {
                        click = new Random().nextInt(playerList.size());
                    } else {
                        break;
                    }
                }
            } else if (playerList.get(me).getCareer().getName() == R.string.astronomer) {
                click = random;
                while (true) {
                    if (!playerList.get(click).isAlive()) {
                        click = new Random().nextInt(playerList.size());
                    } else {
                        break;
                    }
                }
            } else if (mafiaList.contains(me)) {
                // Mafia and mason robots draw a living seat outside their own list, except a
                // disguiser that has disguised or a convertor that has converted, which send -1.
                if (playerList.get(me).getCareer().getName() == R.string.disguiser
                        && playerList.get(me).getCareer().isDisguise()) {
                    click = -1;
                } else {
                    click = random;
                    while (true) {
                        if (!playerList.get(click).isAlive() || mafiaList.contains(click)) {
                            click = new Random().nextInt(playerList.size());
                        } else {
                            break;
                        }
                    }
                }
            } else if (masonList.contains(me)) {
                if (playerList.get(me).getCareer().getName() == R.string.convertor
                        && playerList.get(me).getCareer().isConvert()) {
                    click = -1;
                } else {
                    click = random;
                    while (true) {
                        if (!playerList.get(click).isAlive() || masonList.contains(click)) {
                            click = new Random().nextInt(playerList.size());
                        } else {
                            break;
                        }
                    }
                }
            } else if (playerList.get(me).getCareer().getName() == R.string.veteran
                    || playerList.get(me).getCareer().getName() == R.string.adventurer) {
                // clicking itself uses a charge
                if (playerList.get(me).getCareer().getArmor() > 0) {
                    // A coin flip, nextInt(2) > 0, chooses the robot itself and so its charge;
                    // otherwise the first draw is used unchecked, which may be a dead seat or the
                    // robot itself.
                    if (new Random().nextInt(2) > 0) {
                        click = me;
                    } else {
                        click = random;
                    }
                } else {
                    click = random;
                }
            } else if (playerList.get(me).getCareer().getName() == R.string.chemist) {
                if (playerList.get(me).getCareer().getAlert() > 0) {
                    if (new Random().nextInt(2) > 0) {
                        click = me;
                    } else {
                        click = random;
                    }
                } else {
                    click = random;
                }
            }
            // A career that matched no branch keeps click -1, which is uploaded as no action.
            onlinePlayer.setClick(click);

            Web.uploadPlayer(onlinePlayer, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {

                }
            });

        }).start();
    }

    /**
     * Day behavior for one robot seat, started by robotCheck when voting opens. Each thread wakes
     * every 2 seconds while day holds and ends after its single upload or when day turns false.
     */
    public void robotDay(String id, int robot, int random) {
        new Thread(() -> {
            int click = random;
            GameTalk gameTalk;
            gameTalk = new GameTalk();
            boolean dayFinish = false;
            while (day) {
                if (dayFinish) {
                    break;
                }
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {

                }


                // Starting from the shared random seat, the robot draws again only while the pick
                // is itself or dead, then posts one vote record.
                if (enableVote) {
                    while (true) {
                        if (click == robot || !playerList.get(click).isAlive()) {
                            click = new Random().nextInt(playerList.size());
                        } else {
                            break;
                        }
                    }
                    gameTalk.setType(1);
                    gameTalk.setText1(robot + "");
                    gameTalk.setText2(click + "");
                    Web.uploadTalk(roomId, gameTalk, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) {

                        }
                    });
                    dayFinish = true;
                }
            }
        }).start();


        if (playerList.get(robot).getCareer().getName() == R.string.mayor
                && !playerList.get(robot).getCareer().isReveal()) {
            new Thread(() -> {
                GameTalk gameTalk = new GameTalk();
                boolean dayFinish = false;
                while (day) {
                    if (dayFinish) {
                        break;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {

                    }
                    // An unrevealed mayor robot posts a reveal record once it is the seat on
                    // trial.
                    if (judgeId == robot) {
                        gameTalk.setType(3);
                        gameTalk.setText1(robot + "");
                        Web.uploadTalk(roomId, gameTalk, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) {

                            }
                        });
                        dayFinish = true;
                    }
                }
            }).start();
        } else if (playerList.get(robot).getCareer().getName() == R.string.judge
                && !playerList.get(robot).getCareer().isCourt()) {
            new Thread(() -> {
                GameTalk gameTalk = new GameTalk();
                boolean dayFinish = false;
                while (day) {
                    if (dayFinish) {
                        break;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (Exception e) {

                    }
                    if (enableVote) {
                        // An unused judge robot calls court when nextInt(3) > 1, one chance in
                        // three per 2-second wake while voting is open.
                        if (new Random().nextInt(3) > 1) {
                            gameTalk.setType(4);
                            gameTalk.setText1(robot + "");
                            Web.uploadTalk(roomId, gameTalk, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) {

                                }
                            });
                            dayFinish = true;
                        }
                    }
                }
            }).start();
        } else if (playerList.get(robot).getCareer().getName() == R.string.agent) {
            // An agent robot posts a random living seat other than itself as its block choice at
            // once.
            new Thread(() -> {
                int click = new Random().nextInt(playerList.size());
                OnlinePlayer onlinePlayer = new OnlinePlayer();
                onlinePlayer.setId(id);
                onlinePlayer.setPlayerId(robot);
                onlinePlayer.setRoomId(roomId);
                while (true) {
                    if (!playerList.get(click).isAlive() || click == robot) {
                        click = new Random().nextInt(playerList.size());
                    } else {
                        break;
                    }
                }
                onlinePlayer.setClick(click);
                Web.uploadPlayer(onlinePlayer, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                    }
                });

            }).start();
        } else if (playerList.get(robot).getCareer().getName() == R.string.kidnapper) {
            new Thread(() -> {
                int click = new Random().nextInt(playerList.size());
                OnlinePlayer onlinePlayer = new OnlinePlayer();
                onlinePlayer.setId(id);
                onlinePlayer.setPlayerId(robot);
                onlinePlayer.setRoomId(roomId);
                while (true) {
                    // A kidnapper robot also skips seats whose alignment equals its own.
                    if (!playerList.get(click).isAlive() || click == robot
                            || (playerList.get(click).getCareer().getAlignment() == playerList.get(robot).getCareer().getAlignment())) {
                        click = new Random().nextInt(playerList.size());
                    } else {
                        break;
                    }
                }
                onlinePlayer.setClick(click);
                Web.uploadPlayer(onlinePlayer, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                    }
                });

            }).start();
        }
    }


    /**
     * Posts a day ability record for the user only while neither the court flag nor the reveal
     * flag is set on the user's career.
     */
    public void dayAction(int type) {
        if (!playerList.get(me).getCareer().isCourt()) {
            if (!playerList.get(me).getCareer().isReveal()) {
                SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * 0.1f, SPUtil.getInstance(this).getInt("volume") * 0.1f);
                GameTalk gameTalk = new GameTalk();
                gameTalk.setType(type);
                gameTalk.setText1(me + "");
                Web.uploadTalk(roomId, gameTalk, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) {

                    }
                });
            }
        }
    }

    /**
     * Runs when voting opens. One living seat is drawn once and passed to each robot's day thread
     * as its first pick, so robots tend to vote for the same seat; a robot that drew itself draws
     * again.
     */
    public void robotCheck() {
        Web.updatePlayer(roomId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(OnlineGame.this, R.string.error8, Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                if (!responseData.isEmpty()) {
                    List<OnlinePlayer> onlinePlayersList = new Gson().fromJson(responseData, new TypeToken<List<OnlinePlayer>>() { }.getType());
                    List<Integer> aliveList = new ArrayList<>();
                    for (Player player : playerList) {
                        if (player.isAlive()) {
                            aliveList.add(player.getId());
                        }
                    }
                    int random = aliveList.get(new Random().nextInt(aliveList.size()));
                    for (OnlinePlayer onlinePlayer : onlinePlayersList) {
                        if (playerList.get(onlinePlayer.getPlayerId()).isAlive()) {
                            if (onlinePlayer.getRobot() == 1 && onlinePlayer.getRobotAuto() == 0) {
                                robotDay(onlinePlayer.getId(), onlinePlayer.getPlayerId(), random);
                            }
                        }
                    }
                }
            }
        });
    }


}
