// A plain stand-in for the game's online server, written from the client's requests in
// web/Web.java alone; all state is kept in memory and lost when it stops. Every request goes to
// one URL and names its job in the "type" header; ids come in headers, data as JSON bodies.
// Replies the client leaves open take the plainest form: "true"/"false" for a yes or no, a plain
// number for a new id, an empty body where the client reads an empty body as "nothing".
package com.cynonia.nooneasleep.stub;

import com.cynonia.nooneasleep.database.Talk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {
    /** The edition answered to "version"; the client offers an update only above 1.5. */
    public static final String EDITION = "1.5";
    /** A "keep" or "keepGame" older than this counts as gone. */
    static final long TIMEOUT_MS = 15000;

    /** Same fields as database/Account, so Gson reads and writes the same JSON. */
    static class Acc {
        int id;
        String name, password, phone;
        int marks, wins, guest;

        /** The copy sent out: no password or phone. */
        Acc open() {
            Acc a = new Acc();
            a.id = id;
            a.name = name;
            a.marks = marks;
            a.wins = wins;
            a.guest = guest;
            return a;
        }
    }

    /** Same fields as database/Room; id is set by the server. */
    static class RoomInfo {
        int id, mode, password;
    }

    /** Same fields as database/OnlinePlayer; seen and bot stay on the server. */
    static class Seat {
        String id, accountId, lastWill;
        int playerId, roomId, name, color, career, mode, click, robot, robot_auto;
        transient long seen;
        transient boolean bot;
    }

    /** Same fields as database/GameTalk. */
    static class Line {
        int id, type;
        String text1, text2;
    }

    static class GameRoom {
        final RoomInfo info = new RoomInfo();
        /** Account ids as text in joining order; robots are "robot" and a number. */
        final List<String> members = new ArrayList<>();
        /** The dealt seats, null until initData; seat i belongs to members[i]. */
        List<Seat> seats;
        /** The room's log: game talks and, with type 8, the room chat. id is the index. */
        final List<Line> lines = new ArrayList<>();
        boolean concluded;

        int capacity() {
            // Tools.initData deals 14 players in mode 1 and 12 in any other mode.
            return info.mode == 1 ? 14 : 12;
        }
    }

    private final Gson gson = new Gson();
    private final Map<Integer, Acc> accounts = new LinkedHashMap<>();
    private final Map<Integer, Long> lastKeep = new LinkedHashMap<>();
    private final List<Talk> talks = new ArrayList<>();
    private final Map<Integer, GameRoom> rooms = new LinkedHashMap<>();
    private int nextAccount = 10001, nextRoom = 1, nextRobot = 1;
    private HttpServer http;

    public static GameServer start(int port) throws IOException {
        GameServer server = new GameServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets the edition that this server answers to "version" (EDITION until set). */
    public void setEdition(String edition) {
        this.edition = edition;
    }
    private volatile String edition = EDITION;

    /** Sets the id that the next new account gets (10001 until set). */
    public synchronized void setNextAccount(int id) {
        nextAccount = id;
    }

    /** Answers initPlayer with the seats last to first, as a server that keeps no order may. */
    public void setSeatsReversed(boolean reversed) {
        this.seatsReversed = reversed;
    }
    private volatile boolean seatsReversed;

    public static void main(String[] args) throws IOException {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8888);
        System.out.println("http://127.0.0.1:" + server.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = answer(exchange.getRequestHeaders().getFirst("type"), exchange, body);
            if (reply == null) {
                status = 404;
                reply = "unknown type";
            }
        } catch (RuntimeException e) {
            status = 400;
            reply = String.valueOf(e);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int header(HttpExchange exchange, String name) {
        return Integer.parseInt(exchange.getRequestHeaders().getFirst(name));
    }

    private synchronized String answer(String type, HttpExchange ex, String body) {
        long now = System.currentTimeMillis();
        switch (String.valueOf(type)) {
            case "version":
                return edition;
            case "guestEnter": {
                Acc guest = new Acc();
                guest.guest = 1;
                guest.id = nextAccount++;
                // RoomerAdapter drops the first five characters of a guest's name.
                guest.name = "guest" + guest.id;
                accounts.put(guest.id, guest);
                return String.valueOf(guest.id);
            }
            case "register": {
                Acc acc = gson.fromJson(body, Acc.class);
                if (find(acc.name) != null) {
                    return "name_used";
                }
                acc.id = nextAccount++;
                accounts.put(acc.id, acc);
                return "success" + acc.id;
            }
            case "login": {
                Acc sent = gson.fromJson(body, Acc.class);
                Acc acc = find(sent.name);
                if (acc == null) {
                    return "nonexistent_name";
                }
                if (acc.password == null || !acc.password.equals(sent.password)) {
                    return "wrong_password";
                }
                return "success" + acc.id;
            }
            case "account": {
                Acc acc = accounts.get(header(ex, "id"));
                return acc == null ? "" : gson.toJson(acc.open());
            }
            case "keep":
                lastKeep.put(header(ex, "id"), now);
                return "true";
            case "people": {
                // Who is online: the accounts whose "keep" came within TIMEOUT_MS, as a list of
                // Account (no password), the same form as "roomer".
                List<Acc> online = new ArrayList<>();
                for (Map.Entry<Integer, Long> e : lastKeep.entrySet()) {
                    Acc acc = accounts.get(e.getKey());
                    if (acc != null && now - e.getValue() <= TIMEOUT_MS) {
                        online.add(acc.open());
                    }
                }
                return gson.toJson(online);
            }
            case "talk":
                return gson.toJson(talks);
            case "speak":
                talks.add(gson.fromJson(body, Talk.class));
                return "true";
            case "room": {
                // Rooms still open, not yet dealt, as a list of Room: id, mode, password.
                List<RoomInfo> open = new ArrayList<>();
                for (GameRoom room : rooms.values()) {
                    if (room.seats == null) {
                        open.add(room.info);
                    }
                }
                return gson.toJson(open);
            }
            case "createRoom": {
                RoomInfo sent = gson.fromJson(body, RoomInfo.class);
                GameRoom room = new GameRoom();
                room.info.id = nextRoom++;
                room.info.mode = sent.mode;
                room.info.password = sent.password;
                room.members.add(String.valueOf(header(ex, "id")));
                rooms.put(room.info.id, room);
                return String.valueOf(room.info.id);
            }
            case "enterRoom": {
                // No password is sent: the client checks it against the room list itself.
                GameRoom room = rooms.get(header(ex, "roomId"));
                String id = String.valueOf(header(ex, "id"));
                if (room == null || room.seats != null) {
                    return "false";
                }
                if (!room.members.contains(id)) {
                    if (room.members.size() >= room.capacity()) {
                        return "false";
                    }
                    room.members.add(id);
                }
                return "true";
            }
            case "quitRoom": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room != null) {
                    room.members.remove(String.valueOf(header(ex, "id")));
                    if (room.members.stream().allMatch(m -> m.startsWith("robot"))) {
                        rooms.remove(room.info.id);
                    }
                }
                return "true";
            }
            case "roomer": {
                // The members in seat order as Account; a robot has id 0 and its "robot" name.
                GameRoom room = rooms.get(header(ex, "roomId"));
                List<Acc> list = new ArrayList<>();
                for (String member : room == null ? new ArrayList<String>() : room.members) {
                    Acc acc = member.startsWith("robot") ? null : accounts.get(Integer.valueOf(member));
                    if (acc == null) {
                        acc = new Acc();
                        acc.name = member;
                    }
                    list.add(acc.open());
                }
                return gson.toJson(list);
            }
            case "addRobot": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room == null || room.seats != null || room.members.size() >= room.capacity()) {
                    return "false";
                }
                room.members.add("robot" + nextRobot++);
                return "true";
            }
            case "checkFull": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                return String.valueOf(room != null && room.members.size() >= room.capacity());
            }
            case "roomSpeak": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room == null) {
                    return "false";
                }
                Talk talk = gson.fromJson(body, Talk.class);
                // Type 8 is one OnlineGame skips, so the room chat can share the game's log.
                addLine(room, 8, talk.getSpeaker(), talk.getSpeak());
                return "true";
            }
            case "initData": {
                // The first deal of a full room is kept; a later one changes nothing.
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room == null) {
                    return "false";
                }
                if (room.seats == null) {
                    List<Seat> seats = gson.fromJson(body, new TypeToken<List<Seat>>() { }.getType());
                    if (seats.size() != room.members.size()) {
                        return "false";
                    }
                    for (int i = 0; i < seats.size(); i++) {
                        Seat seat = seats.get(i);
                        seat.playerId = i;
                        seat.roomId = room.info.id;
                        seat.accountId = room.members.get(i);
                        seat.id = room.info.id + seat.accountId;
                        seat.click = -1;
                        seat.bot = seat.accountId.startsWith("robot");
                        seat.seen = now;
                    }
                    room.seats = seats;
                }
                return "true";
            }
            case "initPlayer": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room == null || room.seats == null) {
                    return "";
                }
                room.seats.forEach(seat -> markRobot(seat, now));
                List<Seat> answer = new ArrayList<>(room.seats);
                if (seatsReversed) {
                    Collections.reverse(answer);
                }
                return gson.toJson(answer);
            }
            case "uploadPlayer": {
                Seat sent = gson.fromJson(body, Seat.class);
                GameRoom room = rooms.get(sent.roomId);
                if (room == null || room.seats == null || sent.playerId < 0 || sent.playerId >= room.seats.size()) {
                    return "false";
                }
                Seat seat = room.seats.get(sent.playerId);
                seat.click = sent.click;
                if (sent.lastWill != null) {
                    seat.lastWill = sent.lastWill;
                }
                if (markRobot(seat, now) == 1) {
                    // This robot's move is in; resetRobot opens the next one.
                    seat.robot_auto = 1;
                }
                return "true";
            }
            case "updateTalk": {
                // The log entries after the given id, or an empty body when there are none.
                GameRoom room = rooms.get(header(ex, "roomId"));
                int from = header(ex, "talkId") + 1;
                if (room == null || from >= room.lines.size()) {
                    return "";
                }
                return gson.toJson(room.lines.subList(Math.max(from, 0), room.lines.size()));
            }
            case "uploadTalk": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room == null) {
                    return "false";
                }
                Line sent = gson.fromJson(body, Line.class);
                addLine(room, sent.type, sent.text1, sent.text2);
                return "true";
            }
            case "resetRobot": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room != null && room.seats != null) {
                    room.seats.forEach(seat -> seat.robot_auto = 0);
                }
                return "true";
            }
            case "keepGame": {
                GameRoom room = rooms.get(header(ex, "roomId"));
                String id = String.valueOf(header(ex, "id"));
                if (room != null && room.seats != null) {
                    room.seats.stream().filter(s -> s.accountId.equals(id)).forEach(s -> s.seen = now);
                }
                return "true";
            }
            case "conclude": {
                // Every player's client sends the same scores; only the first counts.
                GameRoom room = rooms.get(header(ex, "roomId"));
                if (room == null || room.concluded) {
                    return "false";
                }
                room.concluded = true;
                List<Acc> scores = gson.fromJson(body, new TypeToken<List<Acc>>() { }.getType());
                for (Acc score : scores) {
                    Acc acc = accounts.get(score.id);
                    if (acc != null) {
                        acc.marks += score.marks;
                        acc.wins += score.wins;
                    }
                }
                return "true";
            }
            default:
                return null;
        }
    }

    private Acc find(String name) {
        for (Acc acc : accounts.values()) {
            if (acc.name != null && acc.name.equals(name)) {
                return acc;
            }
        }
        return null;
    }

    /** A robot, or a player whose keepGame stopped, is played by the clients' robot code. */
    private static int markRobot(Seat seat, long now) {
        seat.robot = seat.bot || now - seat.seen > TIMEOUT_MS ? 1 : 0;
        return seat.robot;
    }

    private static void addLine(GameRoom room, int type, String text1, String text2) {
        Line line = new Line();
        line.id = room.lines.size();
        line.type = type;
        line.text1 = text1;
        line.text2 = text2;
        room.lines.add(line);
    }
}
