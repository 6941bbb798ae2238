/*
 * Drives the account screen (User) and the lobby (CommonRoom) through Robolectric against a
 * GameServer that each test starts on the port from the "server.port" system property. Tests tap
 * real views, then poll with await. Await idles the main looper and sleeps, so that OkHttp replies
 * and the lobby's own thread get real time and their posted work reaches the screens. The server
 * field and the opened list are the only state the tests share. setUp gives each test a new
 * server, and tearDown finishes every lobby the test built before it stops that server.
 */
package com.cynonia.nooneasleep;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonia.nooneasleep.database.Account;
import com.cynonia.nooneasleep.database.OnlinePlayer;
import com.cynonia.nooneasleep.game.CommonRoom;
import com.cynonia.nooneasleep.game.OnlineGame;
import com.cynonia.nooneasleep.game.User;
import com.cynonia.nooneasleep.stub.GameServer;
import com.cynonia.nooneasleep.stub.Host;
import com.cynonia.nooneasleep.web.Web;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online: the account screen and the lobby against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
    /**
     * Set in setUp, and set to null by a test that stops the server itself, which is why tearDown
     * checks it.
     */
    private GameServer server;
    /**
     * Filled by lobby() only; screens built directly with Robolectric are not added and are not
     * finished here.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        // The build has to pass server.port, because the port is read only from that property.
        server = GameServer.start(Integer.getInteger("server.port"));
    }

    @After
    public void tearDown() {
        // The lobbies are finished first, while the server is still running, and only then is the
        // server stopped.
        opened.forEach(Activity::finish);
        if (server != null) {
            server.stop();
        }
    }

    /** Idles the main looper while OkHttp and the lobby's thread work, until done (20 s at most). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, so a condition that never holds fails after about 20
        // s whatever the looper's own clock shows.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // The condition is tested before any idling, so one that already holds returns at once
            // with no looper time spent.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the looper clock 100 ms and then sleeps 20 ms of real time for
            // background threads, so the loop runs at most about 1000 rounds.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Intent next(Activity activity) throws InterruptedException {
        // peek leaves the intent in place and get then consumes it, so a second next() on the same
        // activity waits for a later start.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(int id) {
        // The string comes from the application's resources, so expected texts follow the locale
        // Robolectric runs with.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void awaitToast(int id) throws InterruptedException {
        // String.valueOf turns "no toast yet" into "null", so the comparison does not throw before
        // the first toast appears.
        await(() -> text(id).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Opens User and picks login or register. */
    private static User user(int choice) {
        User user = Robolectric.buildActivity(User.class).setup().get();
        // choice is the R.id of the register, login or skip button.
        user.findViewById(choice).performClick();
        return user;
    }

    private static void confirm(User user, String name, String password, String repeat) {
        ((EditText) user.findViewById(R.id.username)).setText(name);
        ((EditText) user.findViewById(R.id.password)).setText(password);
        ((EditText) user.findViewById(R.id.cPassword)).setText(repeat);
        // All three fields are filled even for login; login tests pass "" as the repeat.
        user.findViewById(R.id.confirm).performClick();
    }

    /** Registers through the screen and gives the lobby's intent. */
    private static Intent register(String name, String password) throws InterruptedException {
        // The same password is typed twice, so this path should pass the screen's own checks and
        // reach the server.
        User user = user(R.id.register);
        confirm(user, name, password, password);
        return next(user);
    }

    private CommonRoom lobby(Intent intent) {
        // setup() runs create, start and resume, so the lobby begins its server traffic as soon as
        // it is built.
        CommonRoom lobby = Robolectric.buildActivity(CommonRoom.class, intent).setup().get();
        opened.add(lobby);
        return lobby;
    }

    private CommonRoom guest() {
        // The id "guest" has the server hand out an id, as guestSkipsToTheLobby... checks.
        return lobby(new Intent().putExtra("id", "guest"));
    }

    private static int count(Activity activity, int list) {
        // Counts adapter items rather than laid-out child views, so it does not depend on the list
        // having been measured.
        return ((ListView) activity.findViewById(list)).getAdapter().getCount();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into the chat and taps send until the lobby takes it (it needs its name first). */
    private static void say(Activity activity, String text) throws InterruptedException {
        EditText input = activity.findViewById(R.id.input);
        input.setText(text);
        await(() -> {
            // The click is repeated on every poll, and an emptied input is the sign that the lobby
            // accepted the message.
            activity.findViewById(R.id.send).performClick();
            return input.getText().length() == 0;
        });
    }

    private static void createRoom(CommonRoom lobby, boolean castle, String password) throws InterruptedException {
        // The room is created under the lobby's account, known once the lobby lists its player.
        await(() -> count(lobby, R.id.people) > 0);
        // One tap switches the mode to castle; leaving it untapped keeps the default mode the
        // robots test expects.
        if (castle) {
            lobby.findViewById(R.id.mode).performClick();
        }
        ((EditText) lobby.findViewById(R.id.password)).setText(password);
        lobby.findViewById(R.id.create).performClick();
        // The room panel becoming visible is the sign that the server created the room.
        await(() -> lobby.findViewById(R.id.room).getVisibility() == View.VISIBLE);
    }

    /** Waits for the lobby's first room row to show its seats, then gives it. */
    private static TextView firstRoom(CommonRoom lobby) throws InterruptedException {
        LinearLayout rooms = lobby.findViewById(R.id.rooms);
        // Waits for exactly one row whose text has a seat count such as "1/14", so a row still
        // being filled is not returned.
        await(() -> rooms.getChildCount() == 1 && ((TextView) rooms.getChildAt(0)).getText().toString().contains("/"));
        return (TextView) rooms.getChildAt(0);
    }

    @Test
    public void registerFromStartOpensTheLobbyWithTheNewAccountOnline() throws Exception {
        Activity start = Host.launch();
        start.findViewById(R.id.multiple).performClick();
        User user = Robolectric.buildActivity(User.class, next(start)).setup().get();
        user.findViewById(R.id.register).performClick();
        confirm(user, "alice", "secret", "secret");
        Intent intent = next(user);
        assertEquals(CommonRoom.class.getName(), intent.getComponent().getClassName());
        // A registered account's id is five or more digits, unlike the "guest" a skip passes.
        assertTrue(intent.getStringExtra("id").matches("\\d{5,}"));
        CommonRoom lobby = lobby(intent);
        await(() -> count(lobby, R.id.people) == 1);
        assertEquals("alice", ((Account) ((ListView) lobby.findViewById(R.id.people)).getAdapter().getItem(0)).getName());
    }

    @Test
    public void logInOpensTheLobbyWithTheRegisteredAccount() throws Exception {
        // The id from registering is kept, so the test can check that login hands the same id to
        // the lobby.
        String id = register("bobby", "secret").getStringExtra("id");
        User user = user(R.id.login);
        confirm(user, "bobby", "secret", "");
        Intent intent = next(user);
        assertEquals(CommonRoom.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    @Test
    public void guestSkipsToTheLobbyAndGetsAnIdFromTheServer() throws Exception {
        User user = user(R.id.skip);
        Intent intent = next(user);
        assertEquals("guest", intent.getStringExtra("id"));
        CommonRoom lobby = lobby(intent);
        await(() -> count(lobby, R.id.people) == 1);
        ListView people = lobby.findViewById(R.id.people);
        // getGuest() is 1 for an account that entered by skipping.
        assertEquals(1, ((Account) people.getAdapter().getItem(0)).getGuest());
        // RoomerAdapter shows a guest by the id the server gave, without "guest".
        String name = ((TextView) people.getAdapter().getView(0, null, people).findViewById(R.id.text)).getText().toString();
        assertTrue(name, name.matches("\\d{5,}"));
    }

    @Test
    public void lobbyChatReachesTheOtherPlayer() throws Exception {
        CommonRoom one = lobby(register("carol", "secret")), two = guest();
        say(one, "hello all");
        // The guest's talk view shows the sender's account name, a colon, then the text.
        await(() -> shown(two, R.id.talks).contains("carol: hello all"));
    }

    @Test
    public void createARoomWithAPasswordAndEnterItWithThatPasswordOnly() throws Exception {
        CommonRoom owner = guest(), other = guest();
        createRoom(owner, true, "0123");
        assertTrue(shown(owner, R.id.title).startsWith(text(R.string.castleparty)));
        TextView row = firstRoom(other);
        // "1/14" means the owner alone holds one of the castle room's 14 seats.
        assertEquals(text(R.string.castlepartyp) + "  1/14", row.getText().toString());
        for (String wrong : new String[]{"", "124"}) {
            // The toast is reset, so each assertion sees only the toast from that loop's own
            // click.
            ShadowToast.reset();
            ((EditText) other.findViewById(R.id.password)).setText(wrong);
            firstRoom(other).performClick();
            assertEquals(text(R.string.lobby_wrong_password), ShadowToast.getTextOfLatestToast().toString());
        }
        // After both refusals the second lobby has still not entered the room.
        assertEquals(View.GONE, other.findViewById(R.id.room).getVisibility());
        ((EditText) other.findViewById(R.id.password)).setText("123");
        firstRoom(other).performClick();
        // Both lobbies have to list two roomers before chat is tried, so the room's members are
        // set on each side.
        await(() -> count(owner, R.id.roomers) == 2 && count(other, R.id.roomers) == 2);
        say(other, "ready");
        // Only the suffix is checked, because the guest's name shown before the colon is a
        // server-given id.
        await(() -> shown(owner, R.id.talks).endsWith(": ready\n"));
        other.findViewById(R.id.quit).performClick();
        // Quitting has to drop the owner's roomer list back to the owner alone.
        await(() -> count(owner, R.id.roomers) == 1);
    }

    @Test
    public void robotsFillTheRoomAndEveryPlayerOpensOnlineGameWithTheDeal() throws Exception {
        CommonRoom owner = guest(), other = guest();
        createRoom(owner, true, "");
        TextView row = firstRoom(other);
        assertEquals(text(R.string.castleparty) + "  1/14", row.getText().toString());
        row.performClick();
        await(() -> count(owner, R.id.roomers) == 2);
        // Two players plus 12 robots fill all 14 seats, and the test then expects both lobbies to
        // start OnlineGame.
        for (int i = 0; i < 12; i++) {
            owner.findViewById(R.id.robot).performClick();
        }
        Intent first = next(owner), second = next(other);
        assertEquals(OnlineGame.class.getName(), first.getComponent().getClassName());
        assertEquals(OnlineGame.class.getName(), second.getComponent().getClassName());
        // Defaults of -1 and -2 differ, so the equality holds only if both intents carry roomId.
        int roomId = first.getIntExtra("roomId", -1);
        assertEquals(roomId, second.getIntExtra("roomId", -2));
        // Both defaults are 0, so two intents that both lacked the id would also fail here.
        assertNotEquals(first.getIntExtra("id", 0), second.getIntExtra("id", 0));
        AtomicReference<String> deal = new AtomicReference<>();
        // The callback runs on an OkHttp thread, and the AtomicReference hands the body to the
        // test thread. onFailure leaves it null, so await then times out.
        Web.updatePlayer(roomId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                deal.set(response.body().string());
            }
        });
        await(() -> deal.get() != null);
        OnlinePlayer[] seats = new Gson().fromJson(deal.get(), OnlinePlayer[].class);
        // Every one of the 14 seats has mode 1, the castle mode picked in createRoom.
        assertEquals(14, seats.length);
        List<String> accounts = new ArrayList<>();
        for (OnlinePlayer seat : seats) {
            assertEquals(1, seat.getMode());
            accounts.add(seat.getAccountId());
        }
        assertTrue(accounts.contains(String.valueOf(first.getIntExtra("id", 0))));
        assertTrue(accounts.contains(String.valueOf(second.getIntExtra("id", 0))));
        // Besides the two players' ids, exactly 12 accounts start with "robot", one for each tap.
        assertEquals(12, accounts.stream().filter(a -> a.startsWith("robot")).count());
    }

    @Test
    public void registerChecksNameAndPasswordsBeforeAskingAndRefusesATakenName() throws Exception {
        User user = user(R.id.register);
        confirm(user, "dave", "secret", "secret");
        // These toasts are checked without await: each one appears on the click itself, before any
        // server reply.
        assertEquals(text(R.string.error1), ShadowToast.getTextOfLatestToast().toString());
        confirm(user, "david", "pass", "pass");
        assertEquals(text(R.string.error2), ShadowToast.getTextOfLatestToast().toString());
        confirm(user, "david", "secret", "secreT");
        assertEquals(text(R.string.error3), ShadowToast.getTextOfLatestToast().toString());
        // None of these reached the server: the name is still free.
        register("david", "secret");
        confirm(user, "david", "others", "others");
        // error4 comes from the server's reply, so it is awaited. The button is then clickable
        // again and no screen was started.
        awaitToast(R.string.error4);
        assertTrue(user.findViewById(R.id.confirm).isClickable());
        assertEquals(null, shadowOf(user).getNextStartedActivity());
    }

    @Test
    public void logInRefusesAnUnknownNameAndAWrongPassword() throws Exception {
        register("erica", "secret");
        User user = user(R.id.login);
        confirm(user, "nobody", "secret", "");
        // An unknown name gives error6 and a wrong password for a known name gives error7. Both
        // are awaited server replies.
        awaitToast(R.string.error6);
        confirm(user, "erica", "secrets", "");
        awaitToast(R.string.error7);
        assertEquals(null, shadowOf(user).getNextStartedActivity());
    }

    @Test
    public void withNoServerRegisterAndLogInSayErrorEightAndGiveTheButtonBack() throws Exception {
        server.stop();
        // Nulled so that tearDown does not stop the server a second time.
        server = null;
        for (int choice : new int[]{R.id.register, R.id.login}) {
            User user = user(choice);
            confirm(user, "frank", "secret", "secret");
            // Confirm is disabled while the request is pending and enabled again once error8 is
            // shown.
            assertTrue(!user.findViewById(R.id.confirm).isClickable());
            awaitToast(R.string.error8);
            assertTrue(user.findViewById(R.id.confirm).isClickable());
            // Without a reset, the second pass's awaitToast would match the first pass's error8 at
            // once.
            ShadowToast.reset();
        }
    }
}
