/*
 * Robolectric tests of the rules behind single play: Tools' static dealing, coding, labelling and
 * level functions, and Game's own rules reached by reflection on its private fields. Before each
 * test the host state is reset and "skip" is stored as "on". ready() builds a Game for a mode,
 * waits in real time for the first discussion, then stops its discussion timer so nothing moves on
 * while a test sets fields and calls Game methods directly. Helpers pick or kill living seats by
 * predicate, search the message list, and run victory() while checking the stored rewards. Every
 * game built is kept in games so tearDown can finish and destroy it.
 */
package com.cynonia.nooneasleep;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonia.nooneasleep.database.Career;
import com.cynonia.nooneasleep.database.Message;
import com.cynonia.nooneasleep.database.OnlinePlayer;
import com.cynonia.nooneasleep.database.Player;
import com.cynonia.nooneasleep.game.Game;
import com.cynonia.nooneasleep.stub.Host;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.Tools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that single play rests on: deals, codes, labels, levels, and Game's own rules. */
@RunWith(RobolectricTestRunner.class)
public class SingleRulesTest {
    /**
     * The application context, shared by the Tools calls and the SPUtil store.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by ready(); tearDown walks it, so no game outlives its test.
     */
    private final List<ActivityController<Game>> games = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        SPUtil.getInstance(context).putString("skip", "on");
    }

    /** Leaves every game as Quit would, so none of its timers or threads goes on. */
    @After
    public void tearDown() {
        for (ActivityController<Game> controller : games) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    private static int side(int alignment) {
        // Folds the nine alignment codes into three sides: 0–2 give 0 (good), 3–5 give 1
        // (neutral), 6–8 give 2 (evil); for example 4 gives 1 and 7 gives 2.
        return alignment < 3 ? 0 : alignment < 6 ? 1 : 2;
    }

    private static int lines(TextView view) {
        // An empty text still counts as one line, because splitting "" returns one empty element.
        return view.getText().toString().split("\n").length;
    }

    @Test
    public void eachModeDealsItsSeatsToTheSidesItListsWithCodesThatDecodeBack() throws Exception {
        // careerToInt is private, so it is reached by reflection and called with a null receiver
        // as a static method.
        Method careerToInt = Tools.class.getDeclaredMethod("careerToInt", int.class);
        careerToInt.setAccessible(true);
        Set<Integer> dealt = new HashSet<>();
        for (int mode = 0; mode < 2; mode++) {
            TextView good = new TextView(context), neutral = new TextView(context), evil = new TextView(context);
            Tools.roles(mode, context, good, neutral, evil);
            int[] listed = {lines(good), lines(neutral), lines(evil)};
            // The lake lists 7 + 1 + 4 = 12 roles and the castle 8 + 1 + 5 = 14; since every deal
            // must match these counts, modeCount gives 12 and 14 seats.
            assertArrayEquals(mode == 0 ? new int[]{7, 1, 4} : new int[]{8, 1, 5}, listed);
            // A hundred draws per mode give the random slots many chances to deal each role they
            // can hold.
            for (int draw = 0; draw < 100; draw++) {
                List<Career> careers = Tools.roles(mode);
                assertEquals(Tools.modeCount(mode), careers.size());
                int[] sides = new int[3];
                Set<Integer> names = new HashSet<>();
                for (Career career : careers) {
                    sides[side(career.getAlignment())]++;
                    names.add(career.getName());
                }
                assertArrayEquals(listed, sides);
                // The lake holds the Mafia's godfather, the castle the Masons' leader and convertor.
                assertEquals(mode == 0, names.contains(R.string.godfather));
                // Both castle roles must be present together, and neither appears in a lake deal.
                assertEquals(mode == 1, names.contains(R.string.mason_leader) && names.contains(R.string.convertor));
                dealt.addAll(names);
                // A deal sent as codes decodes to the same sides.
                int[] coded = new int[3];
                for (OnlinePlayer player : Tools.initData(mode)) {
                    // Each coded career goes through intToCareer to a string id, and career()
                    // turns that back into a Career whose alignment is then counted.
                    coded[side(Tools.career(Tools.intToCareer(player.getCareer())).getAlignment())]++;
                }
                assertArrayEquals(listed, coded);
            }
            int seats = Tools.modeCount(mode);
            // Putting names and colours into sets shows each seat gets its own; one repeat would
            // make a set smaller than the seat count.
            assertEquals(seats, new HashSet<>(Tools.names(seats)).size());
            assertEquals(seats, new HashSet<>(Tools.colors(seats)).size());
        }
        // Every role dealt has a code of its own that decodes back to it.
        Set<Integer> codes = new HashSet<>();
        for (int role : dealt) {
            int code = (Integer) careerToInt.invoke(null, role);
            // Set.add returns false for a code already seen, so two roles sharing a code would
            // fail here.
            assertTrue(codes.add(code));
            assertEquals(role, Tools.intToCareer(code));
        }
        // At least 20 distinct roles must turn up across both modes and their 200 deals.
        assertTrue(dealt.size() >= 20);
        // Each random slot deals every role it lists.
        for (int role : new int[]{R.string.investigator, R.string.disguiser, R.string.kidnapper, R.string.priest}) {
            assertTrue(dealt.contains(role));
        }
    }

    @Test
    public void alignmentCodesGiveTheirLabelAndColour() {
        int[] labels = {R.string.goodL, R.string.goodN, R.string.goodC, R.string.neutralL, R.string.neutralN,
                R.string.neutralC, R.string.evilL, R.string.evilN, R.string.evilC, R.string.goodL};
        int[] colours = {R.color.lightGreen, R.color.lightGreen, R.color.lightGreen, R.color.white, R.color.white,
                R.color.white, R.color.purple, R.color.purple, R.color.purple, R.color.lightGreen};
        for (int code = 0; code < labels.length; code++) {
            assertEquals(labels[code], Tools.alignment(code));
            assertEquals(colours[code], Tools.alignColor(code));
            TextView view = new TextView(context);
            Tools.initAlignment(code, context, view);
            assertEquals(context.getString(labels[code]), view.getText().toString());
            // getColor resolves the colour resource to its ARGB value, the form
            // getCurrentTextColor returns.
            assertEquals(context.getColor(colours[code]), view.getCurrentTextColor());
        }
    }

    @Test
    public void levelsStartAtTheirThresholds() {
        // Level n starts at the nth threshold: level(19) is 0 and level(20) is 1; level(9999) is 9
        // and level(10000) is 10; negative points give 0.
        int[] thresholds = {20, 50, 100, 200, 500, 1000, 2000, 4000, 7000, 10000};
        assertEquals(0, Tools.level(-5));
        for (int level = 1; level <= thresholds.length; level++) {
            assertEquals(level - 1, Tools.level(thresholds[level - 1] - 1));
            assertEquals(level, Tools.level(thresholds[level - 1]));
        }
    }

    // Game's own rules, on a game whose intro has run and whose first discussion is held.

    private static Object get(Game game, String name) throws Exception {
        // getDeclaredField finds only fields declared in Game itself, not in its superclasses.
        Field field = Game.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private static void set(Game game, String name, Object value) throws Exception {
        Field field = Game.class.getDeclaredField(name);
        field.setAccessible(true);
        // Field.set unboxes an Integer or Boolean into a primitive field, so callers can pass 0 or
        // true.
        field.set(game, value);
    }

    @SuppressWarnings("unchecked")
    private static List<Player> players(Game game) throws Exception {
        // Returns the game's own list, so setAlive, setCareer and clear act on the running game.
        return (List<Player>) get(game, "playerList");
    }

    /** Idles the looper while the game's threads sleep, for the given real time. */
    private static void idle(int millis) throws InterruptedException {
        // Same idea as the tutorial test's wait: 100 ms of looper time per pass with a 20 ms real
        // sleep, bounded by wall-clock time.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Game ready(int mode) throws Exception {
        // The mode has to be stored before Game is built, since the new game reads it from the
        // store.
        SPUtil.getInstance(context).putInt("mode", mode);
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        games.add(controller);
        Game game = controller.get();
        // Waits up to 10 s of real time for the talks view, which marks the first discussion; then
        // the dayDiscuss timer is cancelled and tick zeroed so no phase change fires during the
        // test.
        for (long end = System.currentTimeMillis() + 10000; game.findViewById(R.id.talks).getVisibility() != View.VISIBLE; ) {
            assertTrue(System.currentTimeMillis() < end);
            idle(100);
        }
        ((CountDownTimer) get(game, "dayDiscuss")).cancel();
        set(game, "tick", 0);
        return game;
    }

    private static int seat(Game game, Predicate<Player> which) throws Exception {
        for (Player player : players(game)) {
            // Returns the first living match in list order, so a predicate that is always true
            // gives the first living seat.
            if (player.isAlive() && which.test(player)) {
                return player.getId();
            }
        }
        // If no living seat matches, the AssertionError fails the test instead of returning a bad
        // id.
        throw new AssertionError("no such seat");
    }

    private static boolean said(Game game, String text) throws Exception {
        for (Object message : (List<?>) get(game, "messageList")) {
            // Matches only whole texts in either field, so callers add the leading space the game
            // writes.
            if (text.equals(((Message) message).getText1()) || text.equals(((Message) message).getText2())) {
                return true;
            }
        }
        return false;
    }

    private static void kill(Game game, Predicate<Player> which) throws Exception {
        for (Player player : players(game)) {
            if (player.isAlive() && which.test(player)) {
                player.setAlive(false);
                // Each death goes through deathHandle, and the alive counter is lowered here too
                // so victory() sees the smaller count.
                game.deathHandle(player.getId());
                set(game, "alive", (Integer) get(game, "alive") - 1);
            }
        }
    }

    /**
     * Runs victory() with the user in the given seat and checks the marks and wins it stores and
     * the end list; returns the winner shown.
     */
    private static String outcome(Game game, int me, int marks, int wins) throws Exception {
        set(game, "me", me);
        SPUtil sp = SPUtil.getInstance(game);
        // Only the change in marks and wins is checked, so values stored by earlier games in the
        // same test do not matter.
        int marksBefore = sp.getInt("marks"), winsBefore = sp.getInt("wins");
        game.victory();
        assertEquals(marks, sp.getInt("marks") - marksBefore);
        assertEquals(wins, sp.getInt("wins") - winsBefore);
        ViewGroup endList = game.findViewById(R.id.endList);
        // One end-list row per seat in seat order; this holds for the 12-seat lake games that call
        // it.
        assertEquals(12, endList.getChildCount());
        for (int i = 0; i < 12; i++) {
            assertEquals(players(game).get(i).getName(), ((TextView) endList.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        String text = ((TextView) game.findViewById(R.id.victory)).getText().toString();
        assertTrue(text.startsWith(game.getString(R.string.lakeend) + "\n"));
        // Everything after the first newline is the winner line that callers compare.
        return text.substring(text.indexOf('\n') + 1);
    }

    @Test
    public void victoryNamesTheWinnerAndConcludeStoresTheReward() throws Exception {
        // Every evil seat dead: the town wins, and a good seat gets 5 + 10 marks.
        Game game = ready(0);
        // Alignment 6 and above is evil, so this kills every evil seat.
        kill(game, p -> p.getCareer().getAlignment() >= 6);
        // The good seat gets 15 = 5 + 10 marks and no win.
        assertEquals("Good wins!", outcome(game, seat(game, p -> p.getCareer().getAlignment() < 3), 15, 0));

        // Only the Mafia and a neutral evil left: the Mafia wins, with a win and 5 + 20 marks.
        game = ready(0);
        // Kills every good and neutral seat and the alignment-8 seat, leaving only alignments 6
        // and 7.
        kill(game, p -> p.getCareer().getAlignment() < 6 || p.getCareer().getAlignment() == 8);
        assertEquals("The Mafia wins!", outcome(game, seat(game, p -> p.getCareer().getName() == R.string.godfather), 25, 1));

        // Two left, one the chaos killer: it wins alone, 5 + 50 marks.
        game = ready(0);
        int chaos = seat(game, p -> p.getCareer().getAlignment() == 8);
        String killer = game.getString(players(game).get(chaos).getCareer().getName());
        int good = seat(game, p -> p.getCareer().getAlignment() < 3);
        // Everyone dies except the chaos seat and one good seat, so two remain.
        kill(game, p -> p.getCareer().getAlignment() != 8 && p.getId() != good);
        assertEquals(killer + " wins!", outcome(game, chaos, 55, 1));

        // Day 9 ends with no winner.
        game = ready(0);
        set(game, "day_counter", 9);
        // Reaching day 9 gives the good seat only the base 5 marks and no win.
        assertEquals("Nobody wins!", outcome(game, seat(game, p -> p.getCareer().getAlignment() < 3), 5, 0));

        // Nobody left after the magician was lynched: the magician wins, 5 + 20 + 130 marks.
        game = ready(0);
        // Any living seat will do; it becomes the magician, and with "laugh" set and nobody alive
        // it earns 155 = 5 + 20 + 130.
        int me = seat(game, p -> true);
        players(game).get(me).setCareer(Tools.career(R.string.magician));
        set(game, "laugh", true);
        set(game, "alive", 0);
        assertEquals("Magician wins!", outcome(game, me, 155, 1));
    }

    /** A guilty verdict on the seat, up to the last words that follow it. */
    private static void lynch(Game game, int accused) throws Exception {
        set(game, "judgeId", accused);
        set(game, "accused", ((ViewGroup) game.findViewById(R.id.players)).getChildAt(accused));
        // The seat is marked dead before deathAnim, as a guilty verdict would leave it.
        players(game).get(accused).setAlive(false);
        game.deathAnim();
        // Waits up to 8 s for the timer to read "00:0…", that is under ten seconds left, which is
        // when the last words are running.
        for (long end = System.currentTimeMillis() + 8000; !((TextView) game.findViewById(R.id.time)).getText().toString().startsWith("00:0"); ) {
            assertTrue("no last words after the verdict", System.currentTimeMillis() < end);
            idle(100);
        }
    }

    @Test
    public void aGuiltyVerdictLeadsToLastWordsAndMarksOnlyALynchedMagician() throws Exception {
        for (boolean magicianLynched : new boolean[]{false, true}) {
            Game game = ready(0);
            // The accused is the next seat, wrapping from 11 back to 0.
            int me = (Integer) get(game, "me"), accused = (me + 1) % 12;
            players(game).get(me).setCareer(Tools.career(magicianLynched ? R.string.doctor : R.string.magician));
            players(game).get(accused).setCareer(Tools.career(magicianLynched ? R.string.magician : R.string.doctor));
            lynch(game, accused);
            // "laugh" is set only when the lynched seat is the magician, and in both runs the
            // living count drops from 12 to 11.
            assertEquals(magicianLynched, get(game, "laugh"));
            assertEquals(11, get(game, "alive"));
        }
    }

    @Test
    public void aPriestTargetsAnotherSeatAndTheTownLynchingItConvinces() throws Exception {
        // One deal in four holds a priest, who gets its target as the game is dealt.
        Game game = null;
        int priest = -1;
        // With one deal in four holding a priest, the chance of none in 40 deals is about
        // (3/4)^40, roughly 1 in 100000.
        for (int games = 0; priest < 0; games++) {
            assertTrue("no priest dealt", games < 40);
            game = ready(0);
            for (Player player : players(game)) {
                if (player.getCareer().getName() == R.string.priest) {
                    priest = player.getId();
                }
            }
        }
        int target = players(game).get(priest).getCareer().getTargetId();
        // The target has to be a real seat other than the priest's own.
        assertTrue(target >= 0 && target < 12 && target != priest);
        lynch(game, target);
        assertEquals(true, get(game, "convince"));
        // One deal in 48 seats the priest first; the deal still ends.
        for (int deal = 0; players(game).get(0).getCareer().getName() != R.string.priest; deal++) {
            assertTrue("no priest in seat 0", deal < 1000);
            // Clearing both the player list and the seat views lets initPlayer deal again from
            // scratch.
            players(game).clear();
            ((ViewGroup) game.findViewById(R.id.players)).removeAllViews();
            game.initPlayer();
        }
        // With the priest in seat 0 its target cannot be 0, so it must be above 0.
        assertTrue(players(game).get(0).getCareer().getTargetId() > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void votesThatReachTheThresholdAfterTheVoteClosedStartNoTrial() throws Exception {
        Game game = ready(0);
        set(game, "day_counter", 2);
        CountDownTimer dayLynch = (CountDownTimer) get(game, "dayLynch");
        dayLynch.start();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1.5 s of the lynch timer, nobody has voted enough yet.
        assertEquals(true, get(game, "notEnoughVotes"));
        // The vote watcher polls every 200 ms; the vote closes, then a late ballot lands.
        dayLynch.cancel();
        // Cancelling and then calling onFinish by hand closes the vote at once, without waiting
        // out the timer.
        dayLynch.onFinish();
        ((List<Integer>) get(game, "voteList")).set(0, 12);
        // Seat 0 receives 12 votes after the vote closed; a second of polling covers several 200
        // ms checks, and no trial may start.
        idle(1000);
        assertEquals(null, get(game, "accused"));
    }

    @Test
    public void hypnosisSwapsTheChosenSeatForTheNightAndPutsEveryoneBack() throws Exception {
        Game game = ready(1);
        // Two seats past seat 0 outside the Masons, whom a hypnotist may not pick.
        List<?> masons = (List<?>) get(game, "masonList");
        int hypnotist = seat(game, p -> p.getId() > 0 && !masons.contains(p.getId()));
        // The target's id is above the hypnotist's, so the two seats differ.
        int target = seat(game, p -> p.getId() > hypnotist && !masons.contains(p.getId()));
        set(game, "me", target);
        players(game).get(hypnotist).setCareer(Tools.career(R.string.hypnotist));
        game.click(hypnotist, target);
        // click records the night action and handle runs the night.
        game.handle();
        assertTrue(said(game, game.getString(R.string.tirednight)));
        // After the night each of the 14 list positions again holds the seat with its own id, so
        // the swap was undone.
        for (int i = 0; i < 14; i++) {
            assertEquals(i, players(game).get(i).getId());
        }
        // The dawn comes on the interlude's thread.
        for (long end = System.currentTimeMillis() + 20000; !((TextView) game.findViewById(R.id.date)).getText().toString().endsWith(" 2"); ) {
            // Waits up to 20 s of real time for the date to end in " 2".
            assertTrue("no dawn", System.currentTimeMillis() < end);
            idle(100);
        }
    }

    @Test
    public void aSilencerSilencesALivingSeatAndNightsBringRandomEvents() throws Exception {
        Game game = ready(1);
        // The silencer is the first living seat and the target any other living seat.
        int silencer = seat(game, p -> true), target = seat(game, p -> p.getId() != silencer);
        players(game).get(silencer).setCareer(Tools.career(R.string.silencer));
        game.click(silencer, target);
        game.handle();
        // Silence lands on the target's career as soon as the night is handled.
        assertTrue(players(game).get(target).getCareer().isSilence());
        // A night gives one living seat an event, with odds of one in the seat count for each.
        for (int night = 0; night < 20 && !said(game, game.getString(R.string.event)); night++) {
            // Up to 20 more nights are run until an event message appears.
            game.handle();
        }
        assertTrue(said(game, game.getString(R.string.event)));
    }

    @Test
    public void anAiKidnapperExecutesOnlyALivingCaptive() throws Exception {
        Game game = ready(0);
        int me = (Integer) get(game, "me");
        int kidnapper = seat(game, p -> p.getId() != me), captive = seat(game, p -> p.getId() != me && p.getId() != kidnapper);
        players(game).get(kidnapper).setCareer(Tools.career(R.string.kidnapper));
        // jail records the captive, who is then killed by hand as if lynched that day.
        game.jail(kidnapper, captive);
        // The captive is lynched by day; an AI kidnapper executes one night in two.
        players(game).get(captive).setAlive(false);
        // Twenty nights give the kidnapper many chances to try an execution; it must still never
        // count the dead captive.
        for (int night = 0; night < 20; night++) {
            game.nightActions();
        }
        // The dead captive never enters the deaths list.
        assertFalse(((List<?>) get(game, "deaths")).contains(captive));
    }

    @Test
    public void evidenceQuotesTheNightRecordWrittenWithItsLog() throws Exception {
        Game game = ready(0);
        int astronomer = seat(game, p -> true);
        set(game, "me", (astronomer + 1) % 12);
        // Some living seat becomes the astronomer, and the user sits in the next seat.
        Player player = players(game).get(astronomer);
        player.setCareer(Tools.career(R.string.astronomer));
        // Held on night 1, the astronomer only has night 2's record on day 3.
        player.getCareer().getNightActions().add("Night 2 saw a visitor");
        player.getCareer().setLog(game.getString(R.string.found_issue2));
        set(game, "day_counter", 3);
        // showEvidence is called up to 50 times until the log has been spoken and cleared.
        for (int i = 0; i < 50 && player.getCareer().getLog() != null; i++) {
            game.showEvidence();
        }
        // Both the log and the night record appear as messages with a leading space.
        assertTrue(said(game, " " + game.getString(R.string.found_issue2)));
        assertTrue(said(game, " Night 2 saw a visitor"));
    }

    @Test
    public void dayActionsOfTheUser() throws Exception {
        Game game = ready(0);
        // The other seat is the next one, wrapping within the 12 lake seats.
        int me = (Integer) get(game, "me"), other = (me + 1) % 12;
        List<?> votes = (List<?>) get(game, "voteList");
        Player user = players(game).get(me);
        View skill = game.findViewById(R.id.skill);
        // A revealed mayor's vote weighs 3.
        user.setCareer(Tools.career(R.string.mayor));
        game.initDescription();
        // The skill button's label follows the career set just before initDescription.
        assertEquals("reveal", ((TextView) skill).getText().toString());
        skill.performClick();
        assertTrue(said(game, game.getString(R.string.reveal)));
        game.vote(me, other);
        assertEquals(3, votes.get(other));
        // Voting for the same seat again withdraws the vote, so its count goes from 3 back to 0.
        game.vote(me, other);
        assertEquals(0, votes.get(other));
        // A judge's court makes the judge's vote weigh 2 and hides who speaks.
        user.setCareer(Tools.career(R.string.judge));
        game.initDescription();
        assertEquals("court", ((TextView) skill).getText().toString());
        skill.performClick();
        assertEquals(true, get(game, "court"));
        game.vote(me, other);
        // In court the judge's vote counts 2.
        assertEquals(2, votes.get(other));
        // An agent picks the seat to hold tonight; tapping it again lets it go.
        Game castle = ready(1);
        me = (Integer) get(castle, "me");
        // The castle has 14 seats, so the next seat wraps modulo 14.
        other = (me + 1) % 14;
        players(castle).get(me).setCareer(Tools.career(R.string.agent));
        castle.initDescription();
        castle.findViewById(R.id.skill).performClick();
        View photo = ((ViewGroup) castle.findViewById(R.id.players)).getChildAt(other).findViewById(R.id.photo);
        // Tapping the seat's photo holds it and posts the agent message; tapping it again lets it
        // go.
        photo.performClick();
        assertTrue(players(castle).get(other).getCareer().isBlocked());
        assertTrue(said(castle, castle.getString(R.string.agent_y)));
        photo.performClick();
        assertFalse(players(castle).get(other).getCareer().isBlocked());
        // On trial, send puts the user's words on the stand instead of in the chat.
        set(castle, "judgeId", me);
        ((CountDownTimer) get(castle, "dayDebate")).start();
        // 1.5 s into the debate timer, the trial is under way when send is tapped.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        ((EditText) castle.findViewById(R.id.input)).setText("I am innocent");
        castle.findViewById(R.id.send).performClick();
        ViewGroup debate = castle.findViewById(R.id.debate);
        assertEquals(View.VISIBLE, debate.getVisibility());
        // The user's words become the first entry on the stand.
        assertEquals("I am innocent", ((TextView) debate.getChildAt(0).findViewById(R.id.text)).getText().toString());
        ((CountDownTimer) get(castle, "dayDebate")).cancel();
    }
}
