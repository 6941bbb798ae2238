/*
 * Wraps each client call to the game server as an asynchronous OkHttp request against one base
 * URL, with the operation chosen by a "type" header rather than by the path. Lookups and actions
 * use GET and pass ids such as id, roomId and talkId as further headers. Calls that carry data
 * serialize an object or list with Gson and POST it as a UTF-8 JSON body. All methods share one
 * static client and return nothing, so each result or failure reaches the caller only through the
 * supplied Callback, which OkHttp runs off the calling thread.
 */
package com.cynonia.nooneasleep.web;

import com.google.gson.Gson;
import com.cynonia.nooneasleep.database.Account;
import com.cynonia.nooneasleep.database.GameTalk;
import com.cynonia.nooneasleep.database.OnlinePlayer;
import com.cynonia.nooneasleep.database.Room;
import com.cynonia.nooneasleep.database.Talk;
import com.cynonia.nooneasleep.tools.Tools;

import java.util.List;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Web {
    /**
     * The base URL comes from the nooneasleep.server system property if it is set, otherwise from
     * the fixed default. It is read once when the class loads, so setting the property later does
     * not change where requests go.
     */
    private static String LOCATION = System.getProperty("nooneasleep.server", "http://203.0.113.10:8888");
    /**
     * One client is shared by every method, so its connection pool and dispatcher threads are
     * reused across all calls instead of being built per request.
     */
    private static OkHttpClient client = new OkHttpClient();

    /**
     * Every request targets the same URL with no path or query, so the type header (here
     * "version") is the only thing that tells this request apart from the others.
     */
    public static void getEdition(Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "version")
                .get()
                .build();
        // enqueue returns at once. The response, or an IOException on failure, arrives later in
        // the callback, so no result is available when this method returns.
        client.newCall(request).enqueue(callback);
    }

    public static void guestEnter(Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "guestEnter")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Packs the three values into an Account, serializes it with Gson and POSTs it as JSON.
     * Default Gson leaves null fields out of the output, so a null phone is simply absent from the
     * body.
     */
    public static void register(String name, String password, String phone, Callback callback) {
        Account account = new Account();
        account.setName(name);
        account.setPassword(password);
        account.setPhone(phone);
        String json = new Gson().toJson(account);
        // FormBody.create is the static RequestBody factory reached through the subclass. The body
        // is raw JSON, not form-encoded, as the media type states.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "register")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same body shape as register, but phone is never set here, so only name and password are
     * filled in on the Account.
     */
    public static void login(String name, String password, Callback callback) {
        Account account = new Account();
        account.setName(name);
        account.setPassword(password);
        String json = new Gson().toJson(account);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "login")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The int travels as a header string: id + "" turns 42 into "42" and -1 into "-1".
     */
    public static void account(int id, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("id", id + "")
                .addHeader("type", "account")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void people(Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "people")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sends only the account id with no body. keepGame below is the same request with a roomId
     * header added.
     */
    public static void keep(int id, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "keep")
                .addHeader("id", id + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same as keep but also names the room, so the request carries both id and roomId headers.
     */
    public static void keepGame(int id, int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "keepGame")
                .addHeader("id", id + "")
                .addHeader("roomId", roomId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void room(Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "room")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Only the room id is sent. The request has the same shape as resetRobot, differing just in
     * the type value.
     */
    public static void addRobot(int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "addRobot")
                .addHeader("roomId", roomId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void talk(Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "talk")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Builds a Talk from name and text and posts it as JSON. Unlike roomSpeak, no roomId header is
     * attached.
     */
    public static void speak(String name, String text, Callback callback) {
        Talk talk = new Talk(name, text);
        String json = new Gson().toJson(talk);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "speak")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same JSON body as speak. The room is given in the roomId header rather than inside the Talk.
     */
    public static void roomSpeak(int roomId, String name, String text, Callback callback) {
        Talk talk = new Talk(name, text);
        String json = new Gson().toJson(talk);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "roomSpeak")
                .addHeader("roomId", roomId + "")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void roomer(int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "roomer")
                .addHeader("roomId", roomId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void checkFull(int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "checkFull")
                .addHeader("roomId", roomId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * enterRoom and quitRoom differ only in the type header. Both send roomId and id as decimal
     * strings with no body.
     */
    public static void enterRoom(int id, int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "enterRoom")
                .addHeader("roomId", roomId + "")
                .addHeader("id", id + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void quitRoom(int id, int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "quitRoom")
                .addHeader("roomId", roomId + "")
                .addHeader("id", id + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Only mode and password are set on the Room. The creator's id goes in a header, not in the
     * JSON body.
     */
    public static void createRoom(String password, int mode, int id, Callback callback) {
        Room room = new Room();
        room.setMode(mode);
        // An empty password becomes the value -1 on the Room. Otherwise the text must parse as an
        // int: "1234" gives 1234, while "12a" throws NumberFormatException on the caller's thread
        // before any request is built. A null password throws NullPointerException here at
        // isEmpty.
        if (password.isEmpty()) {
            room.setPassword(-1);
        } else {
            room.setPassword(Integer.valueOf(password));
        }
        String json = new Gson().toJson(room);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "createRoom")
                .addHeader("id", id + "")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void initData(int roomId, int mode, Callback callback) {
        // The player list is produced locally by Tools.initData from the mode and is then posted
        // as a JSON array, with the target room named in the roomId header.
        List<OnlinePlayer> players = Tools.initData(mode);
        String json = new Gson().toJson(players);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "initData")
                .addHeader("roomId", roomId + "")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void updatePlayer(int roomId, Callback callback) {
        // The type header sent is "initPlayer", not the method's own name, so that is the value
        // the server sees for this call.
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "initPlayer")
                .addHeader("roomId", roomId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The whole OnlinePlayer is posted with no id or roomId header, so the server gets only what
     * the serialized player object contains.
     */
    public static void uploadPlayer(OnlinePlayer player, Callback callback) {
        String json = new Gson().toJson(player);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "uploadPlayer")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sends both roomId and talkId as decimal strings in headers, with no body, using the same
     * header encoding as the other GET calls.
     */
    public static void updateTalk(int roomId, int talkId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "updateTalk")
                .addHeader("roomId", roomId + "")
                .addHeader("talkId", talkId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the GameTalk as JSON with the room in a header, the same pattern roomSpeak uses for a
     * Talk.
     */
    public static void uploadTalk(int roomId, GameTalk gameTalk, Callback callback) {
        String json = new Gson().toJson(gameTalk);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "uploadTalk")
                .addHeader("roomId", roomId + "")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same request shape as addRobot: a GET carrying only the roomId header.
     */
    public static void resetRobot(int roomId, Callback callback) {
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "resetRobot")
                .addHeader("roomId", roomId + "")
                .get()
                .build();
        client.newCall(request).enqueue(callback);
    }

    public static void conclude(List<Account> players, int roomId, Callback callback) {
        // The Account list is serialized as a JSON array, so two accounts give [{...},{...}]. An
        // empty list posts [] and the request is still sent.
        String json = new Gson().toJson(players);
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(LOCATION)
                .addHeader("type", "conclude")
                .addHeader("roomId", roomId + "")
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
