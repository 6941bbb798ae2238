/*
 * Tests the start screen and the menus it leads to, collections, store and settings, as a user
 * taps through them under Robolectric. Most checks go through open, which taps a button, consumes
 * the started intent, asserts its target class and builds that screen. State travels between
 * screens and tests' steps through SPUtil preferences, which tests also seed directly before a
 * screen's onCreate reads them. A GameServer started per test answers the edition check, and
 * awaitEdition waits on Web's private static OkHttp client until that call is done. Sound and
 * music state are read by reflection from SoundUtil's pool, AudioPlaybackConfiguration's constant
 * and StartActivity's player.
 */
package com.cynonia.nooneasleep;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.nooneasleep.game.Configs;
import com.cynonia.nooneasleep.game.DataChosen;
import com.cynonia.nooneasleep.game.ModeChosen;
import com.cynonia.nooneasleep.game.StartActivity;
import com.cynonia.nooneasleep.game.Store;
import com.cynonia.nooneasleep.game.User;
import com.cynonia.nooneasleep.stub.GameServer;
import com.cynonia.nooneasleep.stub.Host;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;
import com.cynonia.nooneasleep.web.Web;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import okhttp3.OkHttpClient;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu screens as a user reaches them from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * setEdition on this server changes the edition answer that Configs receives the next time it
     * opens.
     */
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        // The port is read only from the "server.port" system property.
        server = GameServer.start(Integer.getInteger("server.port"));
    }

    @After
    public void tearDown() {
        // Stopped without a null check, because no test here nulls or stops the server itself.
        server.stop();
    }

    /** Taps a button and starts the screen it asks for, checking that it is the expected one. */
    private static <T extends Activity> T open(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        // Consumes the intent, so a later open on the same screen asserts on the next start. If no
        // start happened, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so any text view in the window can be read by id.
        return shown(activity.getWindow().getDecorView(), id);
    }

    private static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean marked(Activity activity, int id) {
        // Configs marks the chosen option by giving it a background, so a null background means
        // not selected.
        return activity.findViewById(id).getBackground() != null;
    }

    /** Lets the edition check's call finish and its answer reach the screen. */
    private static void awaitEdition() throws InterruptedException {
        // The private static client is read by reflection, because its dispatcher is the only
        // place that shows whether the edition call is still running.
        OkHttpClient client = ReflectionHelpers.getStaticField(Web.class, "client");
        // At most 100 rounds of 50 ms looper time plus 50 ms sleep, so about 5 s, and it returns
        // early once no call is running. It does not fail when time runs out.
        for (int i = 0; i < 100 && client.dispatcher().runningCallsCount() > 0; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // One final idle runs the callback that the finished call posted to the main thread.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startScreenLinksAndButtons() throws Exception {
        Activity start = Host.launch();
        // The click sound is checked on the SoundPool held in SoundUtil's singleton, read by
        // reflection.
        SoundPool sounds = ReflectionHelpers.getField(SoundUtil.getInstance(), "mSoundPool");
        start.findViewById(R.id.host).performClick();
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://studio.example", page.getDataString());
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.click));
        // The host link opens a view intent and leaves the start screen open, unlike the five menu
        // buttons below.
        assertFalse(start.isFinishing());

        int[] buttons = {R.id.single, R.id.multiple, R.id.collections, R.id.store, R.id.config};
        // Paired by index with buttons: each tap has to start the screen at the same index and
        // finish the start screen.
        Class<?>[] screens = {ModeChosen.class, User.class, DataChosen.class, Store.class, Configs.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new start screen each round, because the previous one is already finishing.
            Activity menu = Host.launch();
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }

        Activity last = Host.launch();
        sounds = ReflectionHelpers.getField(SoundUtil.getInstance(), "mSoundPool");
        // The released state is compared on the pool's mState, before back and after it.
        int released = ReflectionHelpers.getStaticField(AudioPlaybackConfiguration.class, "PLAYER_STATE_RELEASED");
        assertNotEquals(released, (int) ReflectionHelpers.getField(sounds, "mState"));
        last.findViewById(R.id.back).performClick();
        assertTrue(last.isFinishing());
        assertNull(shadowOf(last).getNextStartedActivity());
        // Leaving with the back button releases the sound pool.
        assertEquals(released, (int) ReflectionHelpers.getField(sounds, "mState"));

        // The system back key leaves without a button: the music is released all the same.
        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        MediaPlayer music = ReflectionHelpers.getField(left.get(), "bgmStart");
        left.get().onBackPressed();
        assertTrue(left.get().isFinishing());
        // The activity has to be destroyed for the player to reach END; onBackPressed alone only
        // finishes it.
        left.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void collectionsShowRolesAndRules() throws Exception {
        DataChosen data = open(Host.launch(), R.id.collections, DataChosen.class);
        LinearLayout list = data.findViewById(R.id.data);
        View menu = data.findViewById(R.id.menu);
        View details = data.findViewById(R.id.details);

        data.findViewById(R.id.roles).performClick();
        // The roles list has 29 rows. Row 15 shows the godfather, with the evil alignment text
        // drawn in purple.
        assertEquals(29, list.getChildCount());
        View godfather = list.getChildAt(15);
        TextView alignment = godfather.findViewById(R.id.alignment);
        assertEquals(data.getString(R.string.evilL), alignment.getText().toString());
        assertEquals(data.getColor(R.color.purple), alignment.getCurrentTextColor());
        // Tapping a row swaps the list for the details panel, filled from that role's strings.
        godfather.performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(data.getString(R.string.godfather), shown(details, R.id.name));
        assertEquals(data.getString(R.string.evilL), shown(details, R.id.alignment));
        assertEquals(data.getString(R.string.godfather_a), shown(details, R.id.ability));
        assertEquals(data.getString(R.string.godfather_f), shown(details, R.id.feature));
        assertEquals(data.getString(R.string.unknown), shown(details, R.id.intro));
        // Closing the details goes back to the menu, not to the roles list.
        data.findViewById(R.id.close).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, details.getVisibility());

        data.findViewById(R.id.settings).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        // The rules view has 16 children, with rule1 at child 0 and rule8 at child 14.
        assertEquals(16, list.getChildCount());
        assertEquals(data.getString(R.string.rule1), shown(list.getChildAt(0), R.id.text1));
        assertEquals(data.getString(R.string.rule8), shown(list.getChildAt(14), R.id.text1));
        // A tap anywhere on the list closes it and shows the menu again.
        list.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        open(data, R.id.back, StartActivity.class);
        assertTrue(data.isFinishing());
    }

    @Test
    public void storeSellsTheNameTag() throws Exception {
        Activity start = Host.launch();
        SPUtil sp = SPUtil.getInstance(start);
        // Written before the store opens, because Store reads these counts when it is created.
        sp.putInt("games", 7);
        sp.putInt("wins", 3);
        sp.putInt("marks", 120);
        Store store = open(start, R.id.store, Store.class);
        assertEquals("Games: 7", text(store, R.id.games));
        assertEquals("Wins: 3", text(store, R.id.wins));
        assertEquals("Points: 120", text(store, R.id.marks));
        // With 7 games, 3 wins and 120 points, the store shows "Level 3".
        assertEquals("Level 3", text(store, R.id.level));
        assertEquals(View.GONE, store.findViewById(R.id.name).getVisibility());

        GridView grid = store.findViewById(R.id.store);
        // The grid's children exist only after the looper runs its layout pass.
        shadowOf(getMainLooper()).idle();
        assertEquals(6, grid.getChildCount());
        grid.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, store.findViewById(R.id.details).getVisibility());
        assertEquals(store.getString(R.string.medal5), text(store, R.id.dname));
        assertEquals("100", text(store, R.id.price));
        assertEquals(store.getString(R.string.medal5_d), text(store, R.id.description));
        store.findViewById(R.id.buy).performClick();
        TextView tip = store.findViewById(R.id.tip);
        assertEquals(store.getString(R.string.buy_y), tip.getText().toString());
        assertEquals(store.getColor(R.color.green), tip.getCurrentTextColor());
        // The purchase took the price of 100 from the 120 points, leaving 20.
        assertEquals(20, sp.getInt("marks"));
        store.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, store.findViewById(R.id.details).getVisibility());

        // The name tag now unlocks the name field here and on the single player screen.
        Store again = open(open(store, R.id.back, StartActivity.class), R.id.store, Store.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.name).getVisibility());
        ModeChosen single = open(open(again, R.id.back, StartActivity.class), R.id.single, ModeChosen.class);
        assertEquals(View.VISIBLE, single.findViewById(R.id.name).getVisibility());
    }

    @Test
    public void buyAnswersShortOfPointsAndAlreadyHeld() throws Exception {
        SPUtil sp = SPUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // The store opens with 999 points and with the "id" preference already holding medal5's
        // string id.
        sp.putInt("marks", 999);
        sp.putInt("id", R.string.medal5);
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        GridView grid = store.findViewById(R.id.store);
        shadowOf(getMainLooper()).idle();
        TextView tip = store.findViewById(R.id.tip);

        // Item 5 is refused with buy_n shown in red.
        grid.getChildAt(5).performClick();
        store.findViewById(R.id.buy).performClick();
        assertEquals(store.getString(R.string.buy_n), tip.getText().toString());
        assertEquals(store.getColor(R.color.red), tip.getCurrentTextColor());

        grid.getChildAt(4).performClick();
        // Picking another item clears the previous tip.
        assertEquals("", tip.getText().toString());
        store.findViewById(R.id.buy).performClick();
        // Item 4, medal5, is the one "id" already holds, and buying it again shows buy_f in
        // yellow.
        assertEquals(store.getString(R.string.buy_f), tip.getText().toString());
        assertEquals(store.getColor(R.color.yellow), tip.getCurrentTextColor());

        // Neither refusal changed the points or the held item.
        assertEquals(999, sp.getInt("marks"));
        assertEquals(R.string.medal5, sp.getInt("id"));
    }

    @Test
    public void configsSaveChoicesAndOfferTheNewEdition() throws Exception {
        Configs configs = open(Host.launch(), R.id.config, Configs.class);
        SPUtil sp = SPUtil.getInstance(configs);
        // Before any edition answer arrives, the version label shows R.string.patch.
        assertEquals(configs.getString(R.string.patch), text(configs, R.id.version));
        assertEquals("10", text(configs, R.id.volume));
        configs.findViewById(R.id.sub).performClick();
        configs.findViewById(R.id.sub).performClick();
        configs.findViewById(R.id.add).performClick();
        // From the default of 10: two subs and one add give 9, and the value is saved as soon as
        // it changes.
        assertEquals("9", text(configs, R.id.volume));
        assertEquals(9, sp.getInt("volume"));

        assertTrue(marked(configs, R.id.on));
        configs.findViewById(R.id.off).performClick();
        // The two toggles are saved as "on"/"off" strings, and each tap moves the mark to the
        // chosen button.
        assertEquals("off", sp.getString("beginner"));
        assertTrue(marked(configs, R.id.off));
        assertFalse(marked(configs, R.id.on));
        assertTrue(marked(configs, R.id.off2));
        configs.findViewById(R.id.on2).performClick();
        assertEquals("on", sp.getString("skip"));
        assertTrue(marked(configs, R.id.on2));
        assertFalse(marked(configs, R.id.off2));

        // The stand-in answers 1.5: no update is offered.
        awaitEdition();
        // Having no click listener on update is how "no update offered" is observed.
        assertFalse(configs.findViewById(R.id.update).hasOnClickListeners());
        // An error status (the stand-in answers 404 when it has no edition) or a body that is no
        // number offers nothing either, and the screen goes on.
        for (String answer : new String[]{null, ""}) {
            // setEdition(null) and setEdition("") are each tried on a freshly opened Configs.
            server.setEdition(answer);
            configs = open(open(configs, R.id.back, StartActivity.class), R.id.config, Configs.class);
            awaitEdition();
            assertFalse(configs.findViewById(R.id.update).hasOnClickListeners());
        }

        server.setEdition("1.6");
        configs = open(open(configs, R.id.back, StartActivity.class), R.id.config, Configs.class);
        // The saved toggles are shown again on the new screen.
        assertTrue(marked(configs, R.id.off));
        assertTrue(marked(configs, R.id.on2));
        awaitEdition();
        configs.findViewById(R.id.update).performClick();
        // Tapping update shows the new edition as "v 1.6" and starts a view intent for the
        // download.
        assertEquals("v 1.6", text(configs, R.id.version));
        Intent download = shadowOf(configs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example/game/nop.apk", download.getDataString());

        // Choosing Chinese saves "zh" and starts a new Configs while the old one finishes, so the
        // new screen is built in that language.
        Configs chinese = open(configs, R.id.cn, Configs.class);
        assertEquals("zh", sp.getString("language"));
        assertTrue(configs.isFinishing());
        assertEquals("返回", text(chinese, R.id.back));
        assertTrue(marked(chinese, R.id.cn));
        assertFalse(marked(chinese, R.id.en));
    }

    @Test
    public void volumeStaysWithinZeroToTen() throws Exception {
        Configs configs = Robolectric.buildActivity(Configs.class).setup().get();
        SPUtil sp = SPUtil.getInstance(configs);
        configs.findViewById(R.id.add).performClick();
        // Adding at 10 leaves 10, so the value cannot go above ten.
        assertEquals(10, sp.getInt("volume"));
        assertEquals("10", text(configs, R.id.volume));
        // Eleven subs from 10 stop at 0 rather than going below it.
        for (int i = 0; i < 11; i++) configs.findViewById(R.id.sub).performClick();
        assertEquals(0, sp.getInt("volume"));
        assertEquals("0", text(configs, R.id.volume));
    }

    @Test
    public void savedLanguageReachesNewScreens() throws Exception {
        // With no language saved, the device's own is used.
        RuntimeEnvironment.setQualifiers("+zh");
        assertEquals("单人", text(Host.launch(), R.id.single));
        // The device locale is set back to English, so the saved "zh" below is what makes the
        // screens Chinese.
        RuntimeEnvironment.setQualifiers("+en");

        // A saved language overrides the device's English on every newly opened screen.
        SPUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putString("language", "zh");
        Activity start = Host.launch();
        assertEquals("单人", text(start, R.id.single));
        Store store = open(start, R.id.store, Store.class);
        assertEquals("返回", text(store, R.id.back));
        assertTrue(text(store, R.id.marks).startsWith("积分"));

        Configs configs = open(open(store, R.id.back, StartActivity.class), R.id.config, Configs.class);
        // Switching to English again shows in the new Configs and in the start screen opened after
        // it.
        Configs english = open(configs, R.id.en, Configs.class);
        assertEquals("Back", text(english, R.id.back));
        assertEquals("Single", text(open(english, R.id.back, StartActivity.class), R.id.single));
    }
}
