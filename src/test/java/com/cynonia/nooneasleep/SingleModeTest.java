/*
 * Robolectric tests of the single-player path: single() launches the start activity, seeds the
 * stored record in SPUtil, clicks "single" and keeps the intent it fires. modeChosen() then builds
 * a fresh ModeChosen from that intent each time, so single() must run first. The first test checks
 * the record shown, where each button leads, the mode each stores and the name field. The second
 * runs the tutorial in real time, idling the main looper while its thread sleeps, and checks that
 * copies the user leaves early do not move on or start anything.
 */
package com.cynonia.nooneasleep;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonia.nooneasleep.game.Game;
import com.cynonia.nooneasleep.game.ModeChosen;
import com.cynonia.nooneasleep.game.StartActivity;
import com.cynonia.nooneasleep.game.TeachMode;
import com.cynonia.nooneasleep.stub.Host;
import com.cynonia.nooneasleep.tools.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ModeChosen as StartActivity's "single" opens it, and the tutorial it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SingleModeTest {
    /**
     * Captured by single() and reused for every ModeChosen built; it stays null until single()
     * runs.
     */
    private Intent toModeChosen;

    private Activity modeChosen() {
        // setup() takes the activity through create, start and resume, so its views and any
        // animation exist before the assertions read them.
        return Robolectric.buildActivity(ModeChosen.class, toModeChosen).setup().get();
    }

    private static String text(Activity activity, int id) {
        // The cast needs the view to be a TextView or a subclass such as EditText; any other view
        // throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the button and returns the class of the activity it starts; this one finishes. */
    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity removes the intent it returns, so a later call sees only
        // activities started after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private SPUtil single(int games, int wins, int marks) throws Exception {
        Activity start = Host.launch();
        SPUtil sp = SPUtil.getInstance(start);
        sp.putInt("games", games);
        sp.putInt("wins", wins);
        sp.putInt("marks", marks);
        // Resetting "teach" to 0 marks the tutorial as not done, which is what makes the teach
        // button pulse.
        sp.putInt("teach", 0);
        start.findViewById(R.id.single).performClick();
        // Robolectric records the started intent instead of launching ModeChosen, so the test
        // keeps it and builds the activity itself.
        toModeChosen = shadowOf(start).getNextStartedActivity();
        assertEquals(ModeChosen.class.getName(), toModeChosen.getComponent().getClassName());
        return sp;
    }

    @Test
    public void modeChosenShowsTheRecordAndItsButtonsLeadOn() throws Exception {
        SPUtil sp = single(7, 3, 150);
        Activity chosen = modeChosen();
        assertEquals("Games: 7", text(chosen, R.id.games));
        assertEquals("Wins: 3", text(chosen, R.id.wins));
        assertEquals("Points: 150", text(chosen, R.id.marks));
        // With 150 points the level is 3, since level 3 starts at 100 and level 4 at 200 in the
        // thresholds checked in SingleRulesTest.
        assertEquals("Level 3", text(chosen, R.id.level));
        // The tutorial pulses while it has not been done; the name tag is not held.
        assertNotNull(chosen.findViewById(R.id.teach).getAnimation());
        assertEquals(View.GONE, chosen.findViewById(R.id.name).getVisibility());

        // Each button finishes its activity, so every click after this one needs a freshly built
        // ModeChosen; lake stores mode 0 and castle mode 1.
        assertEquals(Game.class.getName(), click(chosen, R.id.lake));
        assertEquals(0, sp.getInt("mode"));
        assertEquals(Game.class.getName(), click(modeChosen(), R.id.castle));
        assertEquals(1, sp.getInt("mode"));
        assertEquals(TeachMode.class.getName(), click(modeChosen(), R.id.teach));
        assertEquals(StartActivity.class.getName(), click(modeChosen(), R.id.back));

        // With the name tag, the name field shows the saved name and confirm stores a new one.
        sp.putInt("id", R.string.medal5);
        // The "id" value set to the medal5 string resource is what makes the rebuilt ModeChosen
        // show the name field, with the saved name as its hint.
        sp.putString("name", "Old");
        chosen = modeChosen();
        EditText name = chosen.findViewById(R.id.name);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Old", name.getHint().toString());
        // Tapping the field brings up confirm; confirm saves the typed text under "name" and hides
        // itself again.
        name.performClick();
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.confirm).getVisibility());
        name.setText("Nina");
        chosen.findViewById(R.id.confirm).performClick();
        assertEquals("Nina", sp.getString("name"));
        assertEquals(View.GONE, chosen.findViewById(R.id.confirm).getVisibility());
    }

    /** Idles the looper while the tutorial's thread sleeps, for the given real time. */
    private static void wait(int millis) throws InterruptedException {
        // The bound is wall-clock time because the tutorial's thread sleeps in real time; each
        // pass moves the looper on 100 ms and then sleeps 50 ms, so looper time runs ahead of real
        // time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void tutorialWaitsForASeatTapThenEndsInModeChosenWithTeachSet() throws Exception {
        // single() resets "teach" to 0, so finding 1 at the end shows that the tutorial stored it.
        SPUtil sp = single(10, 10, 10);
        Activity chosen = modeChosen();
        chosen.findViewById(R.id.teach).performClick();
        Intent toTeach = shadowOf(chosen).getNextStartedActivity();
        Activity teach = Robolectric.buildActivity(TeachMode.class, toTeach).setup().get();
        ViewGroup players = teach.findViewById(R.id.players);
        // Two more tutorials that the user leaves: one at once, one just after tapping a seat.
        ActivityController<TeachMode> early = Robolectric.buildActivity(TeachMode.class, toTeach).setup();
        ActivityController<TeachMode> late = Robolectric.buildActivity(TeachMode.class, toTeach).setup();
        // Only the early copy is destroyed now; the late one stays alive until after one of its
        // seats is tapped.
        early.pause().stop().destroy();
        assertEquals(12, players.getChildCount());
        assertEquals(teach.getString(R.string.detective), text(teach, R.id.role));
        assertEquals(teach.getString(R.string.teach1), text(teach, R.id.victory));
        // The seats take taps after 23 s; the user's own seat 3 and the victim's seat 5 do nothing.
        wait(24000);
        assertEquals(teach.getString(R.string.teach31), text(teach, R.id.victory));
        // The early copy still shows teach1, so its script stopped when it was destroyed.
        assertEquals(teach.getString(R.string.teach1), text(early.get(), R.id.victory));
        players.getChildAt(3).performClick();
        players.getChildAt(5).performClick();
        wait(2500);
        // After 2.5 s the text is still teach31, which shows the taps on seats 3 and 5 were
        // ignored.
        assertEquals(teach.getString(R.string.teach31), text(teach, R.id.victory));
        players.getChildAt(0).performClick();
        // A second tap, on another seat, starts no second script.
        players.getChildAt(1).performClick();
        // The user leaves the later tutorial just after tapping one of its seats.
        ((ViewGroup) late.get().findViewById(R.id.players)).getChildAt(0).performClick();
        late.pause().stop().destroy();
        wait(3000);
        assertEquals(teach.getString(R.string.teach32), text(teach, R.id.victory));
        assertEquals(2, ((ViewGroup) teach.findViewById(R.id.messages)).getChildCount());
        // Polls for up to 60 s of real time; the assertion fails with its message if the tutorial
        // has not finished by then.
        for (long end = System.currentTimeMillis() + 60000; !teach.isFinishing(); ) {
            assertTrue("tutorial still running", System.currentTimeMillis() < end);
            wait(500);
        }
        // The victim in seat 5 now shows the death label where its name was.
        assertEquals(teach.getString(R.string.death), ((TextView) players.getChildAt(5).findViewById(R.id.name)).getText().toString());
        assertEquals(1, sp.getInt("teach"));
        Intent next = shadowOf(teach).getNextStartedActivity();
        assertEquals(ModeChosen.class.getName(), next.getComponent().getClassName());
        // Only one started activity was queued, so a second script would have shown up here as an
        // extra intent.
        assertNull(shadowOf(teach).getNextStartedActivity());
        // The late copy, destroyed just after its tap, never got past teach31.
        assertEquals(teach.getString(R.string.teach31), text(late.get(), R.id.victory));
        // Done once, the tutorial button no longer pulses.
        Activity after = Robolectric.buildActivity(ModeChosen.class, next).setup().get();
        assertNull(after.findViewById(R.id.teach).getAnimation());
        // Instead of pulsing, the done button rests at 0.7 alpha.
        assertEquals(0.7f, after.findViewById(R.id.teach).getAlpha(), 0.001f);
    }
}
