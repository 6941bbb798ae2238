/*
 * Enters with an account id, or first asks the server for a guest id, and then a background thread
 * polls the server once a second. While roomId is -1 it refreshes the lobby's people, public chat
 * and room list; otherwise it refreshes the room's members and chat log and checks whether the
 * room is full. Every request goes through reply(), which hands the answer body to the UI thread.
 * join() resets the room state and sets roomId last, and quit sets it back to -1, so roomId
 * decides what each tick polls and which late answers are dropped.
 */
package com.cynonia.nooneasleep.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynonia.nooneasleep.R;
import com.cynonia.nooneasleep.database.Account;
import com.cynonia.nooneasleep.database.GameTalk;
import com.cynonia.nooneasleep.database.Room;
import com.cynonia.nooneasleep.database.RoomerAdapter;
import com.cynonia.nooneasleep.database.Talk;
import com.cynonia.nooneasleep.tools.BaseActivity;
import com.cynonia.nooneasleep.tools.SPUtil;
import com.cynonia.nooneasleep.tools.SoundUtil;
import com.cynonia.nooneasleep.tools.Tools;
import com.cynonia.nooneasleep.web.Web;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The online lobby that User, LoginCallback and RegisterCallback open with the String extra "id":
 * the account id, or "guest" for a guest, who gets an id from the server. The lobby shows who is
 * online, the public chat and the open rooms; in a room it shows the members and the room chat,
 * and once the room is full every member deals (the server keeps the first deal) and opens
 * OnlineGame.
 */
public class CommonRoom extends BaseActivity {
    private TextView back, mode, create, title, robot, quit, talks, send;
    private EditText password, input;
    private ListView people, roomers;
    private LinearLayout lobby, room, rooms;
    private final List<Account> peopleList = new ArrayList<>(), roomerList = new ArrayList<>();
    private RoomerAdapter peopleAdapter, roomerAdapter;
    /** Each room's last row text, shown again while its seats are asked anew. */
    private final Map<Integer, String> roomTexts = new HashMap<>();
    /**
     * newMode is the mode a new room gets and only flips between 0 and 1; roomMode is the joined
     * room's mode, passed to initData; talkId is the highest room log id seen so far, -1 right
     * after join so every entry counts.
     */
    private int spClick, id, newMode, roomMode, talkId;
    /** The room entered, -1 while in the lobby; read by the refresh thread. */
    private volatile int roomId = -1;
    /**
     * name stays null until the account reply arrives, and send does nothing until then; roomTalk
     * collects the room chat text since join.
     */
    private String name, roomTalk;
    /**
     * Set before initData is sent, so later ticks do not send it again while one answer is
     * pending.
     */
    private boolean dealt;

    /** A reply's body, handled on the UI thread. */
    private interface Reply {
        void on(String body);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_room);
        bindView();
        bindSound();
        bindEvent();
        String extra = getIntent().getStringExtra("id");
        // The extra must be present. For a guest the answer body is the new id, and enter runs
        // only once it arrives.
        if (extra.equals("guest")) {
            Web.guestEnter(reply(true, body -> enter(Integer.valueOf(body))));
        } else {
            enter(Integer.valueOf(extra));
        }
    }

    public void bindView() {
        back = findViewById(R.id.back);
        lobby = findViewById(R.id.lobby);
        people = findViewById(R.id.people);
        rooms = findViewById(R.id.rooms);
        mode = findViewById(R.id.mode);
        password = findViewById(R.id.password);
        create = findViewById(R.id.create);
        room = findViewById(R.id.room);
        title = findViewById(R.id.title);
        roomers = findViewById(R.id.roomers);
        robot = findViewById(R.id.robot);
        quit = findViewById(R.id.quit);
        talks = findViewById(R.id.talks);
        input = findViewById(R.id.input);
        send = findViewById(R.id.send);
    }

    public void bindSound() {
        spClick = SoundUtil.getInstance().load(this, R.raw.click);
    }

    public void bindEvent() {
        peopleAdapter = new RoomerAdapter(peopleList, this);
        people.setAdapter(peopleAdapter);
        roomerAdapter = new RoomerAdapter(roomerList, this);
        roomers.setAdapter(roomerAdapter);
        // Called before any tap, so the button shows mode 0 from the start.
        showMode();
        back.setOnClickListener(view -> {
            click();
            // From inside a room, leaving also frees the seat; the reply is quiet, so a failed
            // quit is not shown.
            if (roomId != -1) {
                Web.quitRoom(id, roomId, reply(false, body -> { }));
            }
            startActivity(new Intent(this, StartActivity.class));
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            finish();
        });
        // Online games are the lake (mode 0) and the castle (mode 1); 2 and 3 name them private.
        mode.setOnClickListener(view -> {
            click();
            // 0 becomes 1 and 1 becomes 0.
            newMode = 1 - newMode;
            showMode();
        });
        create.setOnClickListener(view -> {
            click();
            // Captured so the reply joins with the mode that was sent, even if the toggle is
            // tapped before the answer arrives; the body is the new room id.
            int chosen = newMode;
            Web.createRoom(password.getText().toString(), chosen, id,
                    reply(true, body -> join(Integer.valueOf(body), chosen)));
        });
        robot.setOnClickListener(view -> {
            click();
            Web.addRobot(roomId, reply(true, body -> { }));
        });
        quit.setOnClickListener(view -> {
            click();
            Web.quitRoom(id, roomId, reply(false, body -> { }));
            // Cleared at once, so the next tick polls the lobby again and any late room answer
            // fails its roomId == current check.
            roomId = -1;
            talks.setText(null);
            room.setVisibility(View.GONE);
            lobby.setVisibility(View.VISIBLE);
        });
        send.setOnClickListener(view -> {
            String text = input.getText().toString();
            // Nothing is sent and no sound plays for empty text or before the name is known.
            if (text.isEmpty() || name == null) {
                return;
            }
            click();
            if (roomId == -1) {
                Web.speak(name, text, reply(true, body -> { }));
            } else {
                Web.roomSpeak(roomId, name, text, reply(true, body -> { }));
            }
            input.setText(null);
        });
    }

    /** Takes the account id, asks its name, and keeps the player present and the screen fresh. */
    private void enter(int id) {
        this.id = id;
        Web.account(id, reply(false, body -> {
            Account account = new Gson().fromJson(body, Account.class);
            // Shown as RoomerAdapter shows it: a guest's name without its first five characters.
            name = account.getGuest() == 1 ? account.getName().substring(5) : account.getName();
        }));
        // The loop ends only once the activity is finishing. keep runs on ticks 0, 5, 10 and so
        // on, about every 5 s, while refresh runs every tick.
        new Thread(() -> {
            // The server counts a player gone when keep stops for 15 s.
            for (int tick = 0; !isFinishing(); tick++) {
                if (tick % 5 == 0) {
                    Web.keep(id, reply(false, body -> { }));
                }
                refresh();
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void refresh() {
        // Read once, so all three room requests and their checks refer to the same room even if
        // roomId changes meanwhile.
        int current = roomId;
        if (current == -1) {
            Web.people(reply(false, body -> show(peopleList, peopleAdapter, body)));
            Web.talk(reply(false, body -> {
                // Checked again because a room may have been joined while this request was in
                // flight; without it the public chat would overwrite the room chat.
                if (roomId == -1) {
                    StringBuilder all = new StringBuilder();
                    for (Talk talk : new Gson().fromJson(body, Talk[].class)) {
                        all.append(talk.getSpeaker()).append(": ").append(talk.getSpeak()).append('\n');
                    }
                    talks.setText(all);
                }
            }));
            Web.room(reply(false, body -> showRooms(new Gson().fromJson(body, Room[].class))));
            return;
        }
        Web.roomer(current, reply(false, body -> {
            if (roomId == current) {
                show(roomerList, roomerAdapter, body);
            }
        }));
        // The room chat shares the room's log with the game, as entries of type 8.
        Web.updateTalk(current, talkId, reply(false, body -> {
            // Polls can overlap, so only ids above talkId are taken. For example, with talkId 3 an
            // answer of ids 2, 3, 4, 5 adds only 4 and 5 (if they are type 8) and leaves talkId at
            // 5. An empty body is skipped.
            if (roomId == current && !body.isEmpty()) {
                for (GameTalk talk : new Gson().fromJson(body, GameTalk[].class)) {
                    if (talk.getId() > talkId) {
                        talkId = talk.getId();
                        if (talk.getType() == 8) {
                            roomTalk += talk.getText1() + ": " + talk.getText2() + "\n";
                        }
                    }
                }
                talks.setText(roomTalk);
            }
        }));
        Web.checkFull(current, reply(false, body -> {
            // dealt is set before the request, so the ticks that follow skip this branch.
            if (roomId == current && body.equals("true") && !dealt) {
                dealt = true;
                Web.initData(current, roomMode, reply(true, dealtBody -> {
                    if (dealtBody.equals("true")) {
                        Intent intent = new Intent(this, OnlineGame.class);
                        intent.putExtra("id", id);
                        intent.putExtra("roomId", current);
                        startActivity(intent);
                        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                        finish();
                    } else {
                        // Any answer other than "true" allows a later tick to deal again.
                        dealt = false;
                    }
                }));
            }
        }));
    }

    private void show(List<Account> list, RoomerAdapter adapter, String body) {
        // The list is refilled in place because the adapter was built on this same list object.
        list.clear();
        list.addAll(new Gson().fromJson(body, new TypeToken<List<Account>>() { }.getType()));
        adapter.notifyDataSetChanged();
    }

    /** One row a room, in the colour of its mode, with its seats taken of Tools.modeCount. */
    private void showRooms(Room[] list) {
        // A room list answer that arrives after a room was entered is ignored.
        if (roomId != -1) {
            return;
        }
        rooms.removeAllViews();
        for (Room each : list) {
            // Private rooms show as mode + 2. For example, a castle room (mode 1) with password -1
            // shows as 1, and with a password it shows as 3.
            int shown = each.getPassword() == -1 ? each.getMode() : each.getMode() + 2;
            TextView row = new TextView(this);
            // A room already counted keeps its last text while the new count is fetched, so the
            // row does not fall back to the bare mode name.
            row.setText(roomTexts.containsKey(each.getId()) ? roomTexts.get(each.getId()) : getString(Tools.modeText(shown)));
            row.setTextColor(Color.WHITE);
            row.setShadowLayer(2, 1, 1, Color.BLACK);
            row.setBackgroundColor(getResources().getColor(Tools.modeColor(shown)));
            row.setPadding(16, 12, 16, 12);
            row.setOnClickListener(view -> enterRoom(each));
            rooms.addView(row);
            // The count uses the base mode, so a private room has the same capacity as its open
            // form. The text reads like "<mode name>  3/<modeCount>".
            Web.roomer(each.getId(), reply(false, body -> {
                roomTexts.put(each.getId(), getString(Tools.modeText(shown)) + "  "
                        + new Gson().fromJson(body, Account[].class).length + "/" + Tools.modeCount(each.getMode()));
                row.setText(roomTexts.get(each.getId()));
            }));
        }
    }

    private void enterRoom(Room chosen) {
        click();
        String typed = password.getText().toString();
        // The server takes no password on entering: the one typed must be the Room's.
        if (chosen.getPassword() != -1 && (typed.isEmpty() || Integer.parseInt(typed) != chosen.getPassword())) {
            Toast.makeText(this, getText(R.string.lobby_wrong_password), Toast.LENGTH_SHORT).show();
            return;
        }
        Web.enterRoom(id, chosen.getId(), reply(true, body -> {
            // Only "true" seats the player; any other answer means the room can no longer be
            // entered.
            if (body.equals("true")) {
                join(chosen.getId(), chosen.getMode());
            } else {
                Toast.makeText(this, getText(R.string.lobby_closed), Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void join(int joined, int joinedMode) {
        roomMode = joinedMode;
        talkId = -1;
        roomTalk = "";
        dealt = false;
        roomerList.clear();
        roomerAdapter.notifyDataSetChanged();
        title.setText(getString(Tools.modeText(joinedMode)) + " #" + joined);
        talks.setText(null);
        lobby.setVisibility(View.GONE);
        room.setVisibility(View.VISIBLE);
        // Set last, after the per-room state is reset. Because roomId is volatile, once the
        // polling thread sees the new room it also sees the cleared talkId and roomTalk.
        roomId = joined;
    }

    private void showMode() {
        mode.setText(Tools.modeText(newMode));
        mode.setBackgroundColor(getResources().getColor(Tools.modeColor(newMode)));
    }

    private void click() {
        // Stored volume is scaled by 0.1, so a value of 7 plays at 0.7 on both channels.
        SoundUtil.getInstance().play(spClick, SPUtil.getInstance(this).getInt("volume") * 0.1f,
                SPUtil.getInstance(this).getInt("volume") * 0.1f);
    }

    /** OkHttp answers on its own threads; the reply runs on the UI thread, a failure is shown if loud. */
    private Callback reply(boolean loud, Reply reply) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (loud) {
                    // Failures of quiet requests are dropped with no retry; the next tick simply
                    // asks again.
                    runOnUiThread(() -> Toast.makeText(CommonRoom.this, getText(R.string.error8), Toast.LENGTH_SHORT).show());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread because reading it is I/O. The reply runs
                // for any HTTP status, not only success.
                String body = response.body().string();
                runOnUiThread(() -> reply.on(body));
            }
        };
    }
}
