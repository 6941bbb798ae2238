package com.cynonia.nooneasleep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonia.nooneasleep.game.Game;
import com.cynonia.nooneasleep.game.ModeChosen;
import com.cynonia.nooneasleep.game.StartActivity;
import com.cynonia.nooneasleep.stub.Host;
import com.cynonia.nooneasleep.tools.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Single-player games as the user reaches them: StartActivity's "single", the mode button, then
 * Game runs with its worker threads sleeping in real time while the main looper is idled.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // An exception on a game thread would end the app on a device.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Start, "single", then the lake or castle button; skip is the setting for the intro. */
    private ActivityController<Game> open(int modeButton, String skip) throws Exception {
        Activity start = Host.launch();
        SPUtil.getInstance(start).putString("skip", skip);
        start.findViewById(R.id.single).performClick();
        Activity chosen = Robolectric.buildActivity(ModeChosen.class, shadowOf(start).getNextStartedActivity()).setup().get();
        chosen.findViewById(modeButton).performClick();
        Intent intent = shadowOf(chosen).getNextStartedActivity();
        assertEquals(Game.class.getName(), intent.getComponent().getClassName());
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, intent).setup();
        // As on a device, a released MediaPlayer refuses start().
        for (Field field : Game.class.getDeclaredFields()) {
            if (field.getType() == MediaPlayer.class) {
                field.setAccessible(true);
                shadowOf((MediaPlayer) field.get(controller.get())).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        }
        return controller;
    }

    /**
     * Advances the looper's clock: 100 ms per 20 ms of real time while a vote is open or AI
     * ballots are still being cast (randomVote's thread sleeps 500 ms between voters), else a
     * second per 10 ms.
     */
    private static void step(Game... games) throws Exception {
        boolean slow = false;
        for (Game game : games) {
            Field field = Game.class.getDeclaredField("notEnoughVotes");
            field.setAccessible(true);
            slow |= field.getBoolean(game);
        }
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                slow |= frame.getMethodName().startsWith("lambda$randomVote");
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(slow ? 100 : 1000));
        Thread.sleep(slow ? 20 : 10);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View seat(Activity activity, int i) {
        return ((ViewGroup) activity.findViewById(R.id.players)).getChildAt(i);
    }

    /** The user's seat has the green photo background. */
    private static int mySeat(Activity activity) {
        ViewGroup players = activity.findViewById(R.id.players);
        for (int i = 0; i < players.getChildCount(); i++) {
            if (players.getChildAt(i).findViewById(R.id.photo).getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) players.getChildAt(i).findViewById(R.id.photo).getBackground()).getColor() == activity.getColor(R.color.green)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean chatShows(Activity activity, String line) {
        ViewGroup messages = activity.findViewById(R.id.messages);
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (((TextView) messages.getChildAt(i).findViewById(R.id.text1)).getText().toString().equals(line)) {
                return true;
            }
        }
        return false;
    }

    /** The user's taps: one per phase at night and by day, as a player would make them. */
    private static class User {
        final Game game;
        final int seats;
        String phase = "";
        boolean spoke, voted, menuSeen;
        int target;

        User(Game game, int seats) {
            this.game = game;
            this.seats = seats;
        }

        void act() {
            String date = text(game, R.id.date);
            int me = mySeat(game);
            if (!date.equals(phase)) {
                phase = date;
                spoke = voted = false;
                // The next living seat after the last one tapped.
                for (int k = 0; k < seats && (target == me || text(seat(game, target), R.id.name).equals(game.getString(R.string.death))); k++) {
                    target = (target + 1) % seats;
                }
                if (date.startsWith(game.getString(R.string.night))) {
                    seat(game, target).findViewById(R.id.photo).performClick();
                }
            }
            if (!date.startsWith(game.getString(R.string.day)) || date.endsWith(" 1")) {
                return;
            }
            if (!spoke && game.findViewById(R.id.talks).getVisibility() == View.VISIBLE) {
                spoke = true;
                ((EditText) game.findViewById(R.id.input)).setText("I trust nobody");
                game.findViewById(R.id.send).performClick();
                ((EditText) game.findViewById(R.id.input)).setText("my will");
                game.findViewById(R.id.lastWill).performClick();
                if (game.findViewById(R.id.skill).getVisibility() == View.VISIBLE) {
                    game.findViewById(R.id.skill).performClick();
                    seat(game, target).findViewById(R.id.photo).performClick();
                }
                if (!menuSeen) {
                    menuSeen = true;
                    game.findViewById(R.id.menu).performClick();
                    assertEquals(View.VISIBLE, game.findViewById(R.id.menuBar).getVisibility());
                    assertTrue(((ViewGroup) game.findViewById(R.id.menuContent)).getChildCount() > 0);
                    game.findViewById(R.id.close).performClick();
                    assertEquals(View.GONE, game.findViewById(R.id.menuBar).getVisibility());
                }
            }
            if (!voted && chatShows(game, game.getString(R.string.let_vote))) {
                voted = true;
                seat(game, target).findViewById(R.id.photo).performClick();
            }
            View guilty = game.findViewById(R.id.guilty);
            if (guilty.getVisibility() == View.VISIBLE && guilty.getTag() == null) {
                guilty.setTag("voted");
                guilty.performClick();
            } else if (guilty.getVisibility() != View.VISIBLE) {
                guilty.setTag(null);
            }
        }
    }

    private static boolean over(Game game, int seats) {
        ViewGroup endList = game.findViewById(R.id.endList);
        if (endList.getChildCount() == 0) {
            return false;
        }
        assertEquals(seats, endList.getChildCount());
        assertEquals(View.VISIBLE, game.findViewById(R.id.victory).getVisibility());
        assertTrue(text(game, R.id.victory).startsWith(game.getString(R.string.lakeend) + "\n"));
        return true;
    }

    /**
     * Both games run side by side on the one main looper, as their threads sleep in real time:
     * the lake game with no taps at all, the castle game with the user tapping through it.
     */
    @Test
    public void lakeWithoutTapsAndCastleWithTheUserPlayingRunToTheirEnd() throws Exception {
        Game lake = open(R.id.lake, "on").get();
        Game castle = open(R.id.castle, "on").get();
        assertEquals(12, ((ViewGroup) lake.findViewById(R.id.players)).getChildCount());
        assertEquals(14, ((ViewGroup) castle.findViewById(R.id.players)).getChildCount());
        User user = new User(castle, 14);
        long started = System.currentTimeMillis();
        boolean lakeOver = false, castleOver = false;
        while (!lakeOver || !castleOver) {
            assertTrue("still playing after 7 min", System.currentTimeMillis() - started < 420000);
            step(lake, castle);
            lakeOver = lakeOver || over(lake, 12);
            if (!castleOver) {
                user.act();
                castleOver = over(castle, 14);
            }
        }
        System.out.println("games over after " + (System.currentTimeMillis() - started) + " ms: " + text(lake, R.id.victory) + " / " + text(castle, R.id.victory));
        assertTrue(user.menuSeen);
        assertTrue(crashes.toString(), crashes.isEmpty());
        SPUtil sp = SPUtil.getInstance(lake);
        // Unset keys read 10. Each opened game counts, and each finished game gives 5 marks.
        assertEquals(12, sp.getInt("games"));
        assertTrue(sp.getInt("marks") >= 20);
    }

    /** Real time passes with the looper idled. */
    private static void idle(int millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            step();
        }
    }

    @Test
    public void quitAndBackLeaveAGameThatStopsThere() throws Exception {
        // Quit from the menu while the intro is to play its music: back to StartActivity, and
        // the intro's thread starts none of the released players.
        ActivityController<Game> controller = open(R.id.lake, "off");
        Game game = controller.get();
        game.findViewById(R.id.menu).performClick();
        game.findViewById(R.id.quit).performClick();
        assertTrue(game.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        idle(4000);
        assertTrue(crashes.toString(), crashes.isEmpty());

        // Back once the first day has begun: that day is the last.
        controller = open(R.id.castle, "on");
        game = controller.get();
        for (long end = System.currentTimeMillis() + 10000; game.findViewById(R.id.talks).getVisibility() != View.VISIBLE; ) {
            assertTrue("no first day", System.currentTimeMillis() < end);
            step();
        }
        game.onBackPressed();
        assertTrue(game.isFinishing());
        controller.pause().stop().destroy();
        idle(2000);
        assertEquals(game.getString(R.string.day) + " 1", text(game, R.id.date));
        assertEquals(View.INVISIBLE, game.findViewById(R.id.cover).getVisibility());
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
