package com.cynonia.nooneasleep.game;

import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Message;
import com.cynonia.nooneasleep.database.Player;
import com.cynonia.nooneasleep.stub.Host;
import com.cynonia.nooneasleep.tools.Tools;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The night's resolution in NightResolver, fed the players' clicks as the server answers them. */
@RunWith(RobolectricTestRunner.class)
public class OnlineNightTest {
    /** The game screen without its start and its dawn; interlude() only counts. */
    public static class Night extends OnlineGame {
        int interludes;

        @Override
        public void init() {
        }

        @Override
        public void interlude() {
            interludes++;
        }
    }

    private Night game;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        game = Robolectric.buildActivity(Night.class).setup().get();
    }

    @After
    public void tearDown() {
        game.finish();
    }

    /** Seats players P0, P1, ... with the given roles; the user sits at me. */
    private void seat(int me, int... roles) {
        game.playerList.clear();
        game.messageList.clear();
        game.deaths.clear();
        game.shootList.clear();
        game.masonList.clear();
        for (int i = 0; i < roles.length; i++) {
            game.playerList.add(new Player(i, "P" + i, R.color.white, Tools.career(roles[i])));
            if (roles[i] == R.string.mason_leader || roles[i] == R.string.convertor || roles[i] == R.string.hypnotist) {
                game.masonList.add(i);
            }
        }
        game.me = me;
    }

    /** The server's answer to updatePlayer: seat i clicked clicks[i] (-1 for none). */
    private void resolve(int... clicks) throws Exception {
        List<Map<String, Integer>> players = new ArrayList<>();
        for (int i = 0; i < clicks.length; i++) {
            players.add(Map.of("playerId", i, "click", clicks[i]));
        }
        Response response = new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), new Gson().toJson(players)))
                .build();
        int before = game.interludes;
        // OkHttp answers on a thread of its own.
        Throwable[] failure = new Throwable[1];
        Thread call = new Thread(() -> {
            try {
                new NightResolver(game).onResponse(null, response);
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        call.start();
        call.join();
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 1, game.interludes);
        assertTrue(game.eventList.isEmpty());
    }

    private boolean alive(int id) {
        assertEquals(id, game.playerList.get(id).getId());
        return game.playerList.get(id).isAlive();
    }

    /** The messages the user got, each as its texts joined by spaces. */
    private List<String> told() {
        List<String> lines = new ArrayList<>();
        for (Message m : game.messageList) {
            lines.add(m.getText1() + (m.getText2() == null ? "" : " " + m.getText2()) + (m.getText3() == null ? "" : " " + m.getText3()));
        }
        return lines;
    }

    @Test
    public void attacksKillUnlessGuardedHealedOrOnDefenseAndAlertsOrWreckersKillVisitors() throws Exception {
        seat(0, R.string.citizen, R.string.mafioso, R.string.bodyguard, R.string.doctor, R.string.bloodkiller,
                R.string.veteran, R.string.citizen, R.string.godfather, R.string.citizen, R.string.mason_leader,
                R.string.chemist, R.string.investigator, R.string.wrecker, R.string.citizen, R.string.astronomer);
        // 1 shoots the user; 4 shoots 6, whom 2 guards; 7 shoots 8, whom 3 heals; 9 shoots the
        // veteran 5 on defense; 11 visits the alert chemist 10; 12 wrecks 13, whom 14 watches.
        resolve(-1, 0, 6, 8, 6, 5, -1, 8, -1, 5, 10, 10, 13, -1, 13);
        assertEquals(new HashSet<>(Arrays.asList(0, 2, 4, 11, 14)), new HashSet<>(game.deaths));
        for (int id = 0; id < 15; id++) {
            assertEquals("seat " + id, !game.deaths.contains(id), alive(id));
        }
        assertTrue(told().contains(game.getString(R.string.kill_died)));
        // Shots: mafioso, bodyguard, godfather, chemist, wrecker; the veteran's attacker misses.
        assertEquals(Arrays.asList(1, 1, 3, 3, 5), sorted(game.shootList));
        assertFalse(game.playerList.get(5).getCareer().isOnDefense());
    }

    @Test
    public void investigationsTellTheRoleItsTypeWhereTheTargetWentAndWhoCame() throws Exception {
        int[] roles = {R.string.investigator, R.string.consigliere, R.string.detective, R.string.stalker,
                R.string.astronomer, R.string.mafioso, R.string.citizen};
        // 0 and 2 look at the mafioso 5, 1 at the astronomer 4, 3 and 4 at 6; 5 shoots 6.
        int[] clicks = {5, 4, 5, 6, 6, 6, -1};
        String went = game.getString(R.string.visit), by = game.getString(R.string.visit_by);
        String[][] expected = {
                {"P5 " + game.getString(R.string.type_gun)},
                {"P4 " + game.getString(R.string.roleis) + " " + game.getString(R.string.astronomer)},
                {"P5 " + went + " P6"},
                {"P6 " + by + " P3", "P6 " + by + " P4", "P6 " + by + " P5", "P6 " + game.getString(R.string.visit_no)},
                {"P6 " + by + " P3", "P6 " + by + " P4", "P6 " + by + " P5"}};
        for (int me = 0; me < expected.length; me++) {
            seat(me, roles);
            resolve(clicks);
            assertEquals("seat " + me, Arrays.asList(expected[me]), told());
        }
    }

    @Test
    public void hypnotistSwapsPlacesWithItsTargetForTheNightOnly() throws Exception {
        seat(1, R.string.hypnotist, R.string.citizen, R.string.mafioso, R.string.doctor);
        // The hypnotist 0 takes the user 1's place; the mafioso's shot at 0 hits the user, and
        // the doctor's visit to the user heals the hypnotist, who was not hurt.
        resolve(1, -1, 0, 1);
        assertTrue(alive(0));
        assertFalse(alive(1));
        assertTrue(alive(2) && alive(3));
        assertEquals(Arrays.asList(1), game.deaths);
        assertEquals(R.string.hypnotist, game.playerList.get(0).getCareer().getName());
        assertTrue(told().contains(game.getString(R.string.tirednight)));
        // Without a target the hypnotist stays where it is.
        seat(1, R.string.hypnotist, R.string.citizen, R.string.mafioso, R.string.doctor);
        resolve(-1, -1, 0, -1);
        assertFalse(alive(0));
        assertTrue(alive(1));
        assertEquals(Arrays.asList(0), game.deaths);
        // Two hypnotists the same night: 0 takes 2's place, 1 takes 3's; the mafioso 4 shoots 2
        // and hits the hypnotist 0. Everyone is back in place at dawn.
        seat(5, R.string.hypnotist, R.string.hypnotist, R.string.citizen, R.string.citizen, R.string.mafioso, R.string.citizen);
        resolve(2, 3, -1, -1, 2, -1);
        assertFalse(alive(0));
        assertTrue(alive(1) && alive(2) && alive(3) && alive(4) && alive(5));
        assertEquals(Arrays.asList(0), game.deaths);
    }

    @Test
    public void convertorThiefCleanerAndSilencerChangeTheirTargets() throws Exception {
        seat(1, R.string.convertor, R.string.citizen, R.string.mafioso, R.string.citizen, R.string.cleaner,
                R.string.thief, R.string.mayor, R.string.godfather, R.string.silencer);
        game.goodCount = 7;
        game.masonCount = 3;
        // 0 converts the user 1; 2 shoots 3, whom 4 cleans; 5 robs the mayor 6; 8 silences 7.
        resolve(1, -1, 3, -1, 3, 6, -1, -1, 7);
        assertEquals(R.string.roiter, game.playerList.get(1).getCareer().getName());
        assertTrue(game.masonList.contains(1));
        assertTrue(game.playerList.get(0).getCareer().isConvert());
        assertEquals(6, game.goodCount);
        assertEquals(4, game.masonCount);
        assertTrue(told().contains(game.getString(R.string.convert_i)));
        assertEquals(game.getString(R.string.roiter), ((android.widget.TextView) game.findViewById(R.id.role)).getText().toString());
        assertTrue(game.playerList.get(3).getCareer().isClean());
        assertEquals(R.string.citizen, game.playerList.get(6).getCareer().getName());
        assertTrue(game.playerList.get(7).getCareer().isSilence());
    }

    @Test
    public void aFailedNightRequestStillEndsTheNight() {
        seat(0, R.string.citizen, R.string.mafioso);
        new NightResolver(game).onFailure(null, new IOException("no network"));
        assertEquals(1, game.interludes);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void onlyALynchedMagicianWinsAndItTakesALivingPlayerWithIt() throws Exception {
        for (boolean magicianLynched : new boolean[]{false, true}) {
            // Seat 2 is lynched; the magician is seat 2 or the user 1. Seat 0 died before.
            seat(1, R.string.citizen, magicianLynched ? R.string.citizen : R.string.magician,
                    magicianLynched ? R.string.magician : R.string.citizen, R.string.citizen);
            game.playerList.get(0).setAlive(false);
            game.playerList.get(2).setAlive(false);
            game.players.removeAllViews();
            for (int i = 0; i < 4; i++) {
                game.players.addView(LayoutInflater.from(game).inflate(R.layout.player, null));
            }
            // The day's tally, a count a seat, as initPlayer makes it.
            List<Integer> votes = (List<Integer>) field("voteList").get(game);
            votes.clear();
            votes.addAll(Arrays.asList(0, 0, 0, 0));
            game.initTimer();
            game.initAnim();
            game.judgeId = 2;
            game.accused = new LinearLayout(game);
            game.announcement.addView(game.accused);
            // The guilty verdict's fade ends.
            Animation death = (Animation) field("lynchFade").get(game);
            Field listener = Animation.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((Animation.AnimationListener) listener.get(death)).onAnimationEnd(death);
            game.dayLast.cancel();
            assertEquals(magicianLynched, field("laugh").get(game));
            assertFalse(alive(0) || alive(2));
            assertEquals(magicianLynched, alive(1) ^ alive(3));
        }
    }

    @Test
    public void leavingTheGameReleasesItsMusic() throws Exception {
        ActivityController<Night> controller = Robolectric.buildActivity(Night.class).setup();
        controller.get().finish();
        controller.destroy();
        for (Field field : OnlineGame.class.getDeclaredFields()) {
            if (field.getType() == MediaPlayer.class) {
                field.setAccessible(true);
                assertEquals(field.getName(), ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field.get(controller.get())).getState());
            }
        }
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = OnlineGame.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static List<Integer> sorted(List<Integer> list) {
        List<Integer> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
