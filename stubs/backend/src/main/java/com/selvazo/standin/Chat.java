package com.selvazo.standin;

import static com.selvazo.standin.World.avatar;
import static com.selvazo.standin.World.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The chat WebSocket (wss://chat-server.example:7775/?userID=&sessionID=&isAjax=1): online ladies, invites, rooms and
 * messages. Every event goes to all of the man's open sockets, the sender's too. Ladies whose seed says acceptsChat
 * accept an invite at once; the others leave it pending.
 */
final class Chat extends Dispatcher {
    private static final long SEEN = 1765000000000L;

    private final World w;
    private final List<Conn> conns = new ArrayList<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final Map<Integer, JsonObject> rooms = new LinkedHashMap<>();
    private int nextRoom;
    private int nextMessage;

    Chat(World w) {
        this.w = w;
        reset();
    }

    /** Back to the seed's rooms and requests; open sockets are dropped (the app reconnects and gets a new auth). */
    void reset() {
        synchronized (w) {
            closeSockets();
            requests.clear();
            rooms.clear();
            nextRoom = 501;
            nextMessage = 1;
            for (World.RequestSeed s : w.seed.chatRequestsFrom) {
                World.Lady l = w.ladies.get(s.lady);
                requests.add(request(user(l), man(), s.text));
            }
            for (World.RoomSeed s : w.seed.chatRooms) {
                JsonObject room = room(w.ladies.get(s.lady), s.lady);
                for (World.RoomMessage m : s.messages) {
                    JsonObject msg = m.photo != 0 ? photo(room, m.from, m.photo, false) : text(room, m.from, render(m.text));
                    room.getAsJsonObject("messageList").add(msg.get("ID").getAsString(), msg);
                }
            }
        }
    }

    /** Closes the open sockets as a server going away does (1001); their sessions stay valid. */
    void closeSockets() {
        synchronized (w) {
            for (Conn c : new ArrayList<>(conns)) c.socket.close(1001, "going away");
            conns.clear();
        }
    }

    static String smileyUri(World.Smiley s) { return "/img/smiles/" + s.name + ".gif"; }
    static String imagePath(int id) { return "/chat/images/" + id + ".jpg"; }
    static String thumbPath(int id) { return "/chat/images/" + id + "_thumb.jpg"; }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = HttpUrl.parse("https://stand.in" + request.getPath());
        return new MockResponse().withWebSocketUpgrade(new Conn(url.queryParameter("userID"), url.queryParameter("sessionID")));
    }

    private final class Conn extends WebSocketListener {
        final String userId;
        final String sid;
        WebSocket socket;

        Conn(String userId, String sid) {
            this.userId = userId;
            this.sid = sid;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            this.socket = socket;
            synchronized (w) {
                World.Account a = w.accountBySession(sid);
                if (a == null || !String.valueOf(a.id).equals(userId)) {
                    socket.send(envelope("session", "destroy", o("info", "No session")).toString());
                    socket.close(1008, "No session");
                    return;
                }
                conns.add(this);
                socket.send("30000");
                socket.send(envelope("session", "auth", auth(a)).toString());
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (text.trim().equals("1")) return;
            synchronized (w) {
                try {
                    handle(this, JsonParser.parseString(text).getAsJsonObject());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
            gone();
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            gone();
        }

        private void gone() {
            synchronized (w) {
                conns.remove(this);
            }
        }
    }

    private void handle(Conn from, JsonObject frame) {
        String app = frame.get("appNameCreate").getAsString(), method = frame.get("method").getAsString();
        JsonObject data = frame.getAsJsonObject("data");
        String id = frame.has("ID") ? frame.get("ID").getAsString() : "";
        switch (app + "/" + method) {
            case "chatRequest/create": {
                World.Lady l = w.ladies.get(data.get("userID").getAsInt());
                if (l == null || !l.online || find(l.id) != null) {
                    respond(from, id, "Not found");
                } else if (w.man().credits < w.seed.prices.chat) {
                    respond(from, id, "noMoney");
                } else {
                    JsonObject req = request(man(), user(l), render(escape(data.get("message").getAsString())));
                    requests.add(req);
                    broadcast("chatRequest", "create", req);
                    if (l.acceptsChat) accept(req, l, l.id);
                }
                return;
            }
            case "chatRequest/cancel": {
                JsonObject req = find(data.get("userID").getAsInt());
                if (req == null) {
                    respond(from, id, "Not found");
                } else {
                    requests.remove(req);
                    broadcast("chatRequest", "destroy", req);
                }
                return;
            }
            case "chatRequest/confirm": {
                JsonObject req = find(data.get("userID").getAsInt());
                if (req == null || req.get("userIDCreate").getAsString().equals(String.valueOf(w.man().id))) {
                    respond(from, id, "Not found");
                } else if (w.man().credits < w.seed.prices.chat) {
                    respond(from, id, "noMoney");
                } else {
                    World.Lady l = w.ladies.get(data.get("userID").getAsInt());
                    accept(req, l, w.man().id);
                }
                return;
            }
            case "chat/sendMessage": {
                JsonObject room = rooms.get(data.get("chatID").getAsInt());
                String attach = data.has("attachID") ? data.get("attachID").getAsString() : "0";
                String text = data.has("message") ? data.get("message").getAsString() : "";
                if (room == null) {
                    respond(from, id, "Not found");
                } else if (w.man().credits < w.seed.prices.chat) {
                    // the chat is paid while it goes on: without credits for it the room ends
                    rooms.remove(room.get("chatID").getAsInt());
                    broadcast("chat", "destroy", o("chatID", room.get("chatID"), "destroy", "failedPay"));
                } else if (!attach.equals("0") || !text.trim().isEmpty()) {
                    int man = w.man().id;
                    JsonObject msg = attach.equals("0") ? text(room, man, render(escape(text))) : photo(room, man, Integer.parseInt(attach), true);
                    room.getAsJsonObject("messageList").add(msg.get("ID").getAsString(), msg);
                    broadcast("chat", "newMessage", msg);
                }
                return;
            }
            case "chat/payAttachMsg": {
                JsonObject room = rooms.get(data.get("chatID").getAsInt());
                JsonObject msg = room == null ? null : room.getAsJsonObject("messageList").getAsJsonObject(data.get("ID").getAsString());
                if (msg == null || msg.get("attachID").getAsInt() == 0) {
                    respond(from, id, "Not found");
                } else if (msg.getAsJsonObject("attachInfo").get("ID").getAsInt() == 0) {
                    if (!w.pay(w.seed.prices.photo)) {
                        respond(from, id, "noMoney");
                        return;
                    }
                    msg.add("attachInfo", attachInfo(msg.get("attachID").getAsInt(), true));
                    broadcast("chat", "updateMessage", msg);
                }
                return;
            }
            case "chat/exit": {
                JsonObject room = rooms.remove(data.get("chatID").getAsInt());
                if (room == null) respond(from, id, "Not found");
                else broadcast("chat", "destroy", o("chatID", room.get("chatID"), "destroy", "exit"));
                return;
            }
            default:
                respond(from, id, "Not found");
        }
    }

    /** The request ends and a room opens (the app opens its dialog on chat/create). */
    private void accept(JsonObject req, World.Lady l, int creator) {
        requests.remove(req);
        broadcast("chatRequest", "destroy", req);
        JsonObject room = room(l, creator);
        JsonObject msg = text(room, 0, "Chat started");
        room.getAsJsonObject("messageList").add(msg.get("ID").getAsString(), msg);
        broadcast("chat", "create", room);
    }

    private JsonObject find(int ladyId) {
        String lady = String.valueOf(ladyId);
        for (JsonObject r : requests) {
            if (r.get("userIDCreate").getAsString().equals(lady) || r.get("userIDTarget").getAsString().equals(lady)) return r;
        }
        return null;
    }

    private JsonObject auth(World.Account a) {
        JsonObject online = new JsonObject();
        JsonArray favourites = new JsonArray();
        for (World.Lady l : w.ladies.values()) {
            if (l.online) online.add(String.valueOf(l.id), user(l));
            if (l.favourite) favourites.add(l.id);
        }
        JsonArray reqs = new JsonArray();
        for (JsonObject r : requests) reqs.add(r);
        JsonArray roomList = new JsonArray();
        for (JsonObject r : rooms.values()) roomList.add(r);
        return o("ID", a.id, "userType", 1, "domainID", 1, "age", a.age, "name", a.fname, "streamID", 0, "cityID", 0,
                "cityName", a.city, "countryID", 0, "countryName", a.country, "createTime", SEEN, "onlineID", a.id,
                "agencyID", 0, "agencyType", 0, "inviz", false, "onlineUserObjectList", online,
                "favoriteList", favourites, "chatRequestObjectList", reqs, "chatObjectList", roomList);
    }

    private JsonObject user(World.Lady l) {
        return o("ID", String.valueOf(l.id), "userType", 2, "domainID", "1", "age", l.age, "name", l.name, "streamID", "0",
                "cityID", "1", "cityName", l.city, "countryID", "1", "countryName", l.country, "cover", avatar(l.id),
                "onlineID", l.id, "createTime", SEEN);
    }

    private JsonObject man() {
        World.Account m = w.man();
        return o("ID", String.valueOf(m.id), "userType", 1, "domainID", "1", "age", m.age, "name", m.fname, "streamID", "0",
                "cityID", "1", "cityName", m.city, "countryID", "1", "countryName", m.country,
                "cover", "/photos/" + m.id + "/1_thumb.jpg", "onlineID", m.id, "createTime", SEEN);
    }

    private JsonObject request(JsonObject creator, JsonObject target, String message) {
        return o("userIDCreate", creator.get("ID"), "userIDTarget", target.get("ID"), "userObjectCreate", creator,
                "userObjectTarget", target, "message", message, "destroyTimeout", 10000,
                "createTime", System.currentTimeMillis(), "statusID", 1, "destroyMsg", "");
    }

    private JsonObject room(World.Lady l, int creator) {
        int id = nextRoom++;
        JsonObject room = o("chatID", id, "userIDMan", w.man().id, "userIDGirl", l.id, "userIDCreate", creator,
                "userObjectMan", man(), "userObjectGirl", user(l), "destroy", false,
                "dateCreate", System.currentTimeMillis(), "statusID", 1, "messageList", new JsonObject());
        rooms.put(id, room);
        return room;
    }

    private JsonObject text(JsonObject room, int from, String html) {
        return message(room, from, html, 0, null);
    }

    private JsonObject photo(JsonObject room, int from, int attachId, boolean paid) {
        return message(room, from, "", attachId, attachInfo(attachId, paid));
    }

    private JsonObject message(JsonObject room, int from, String html, int attachId, JsonObject info) {
        int man = room.get("userIDMan").getAsInt(), lady = room.get("userIDGirl").getAsInt();
        return o("ID", nextMessage++, "chatID", room.get("chatID"), "userIDFrom", from, "userIDTo", from == man ? lady : man,
                "typeID", 1, "message", html, "attachID", attachId, "attachInfo", info, "statusID", 1,
                "time", System.currentTimeMillis());
    }

    /** An unpaid photo shows a locked thumbnail and ID 0 until the man pays for it. */
    private JsonObject attachInfo(int id, boolean paid) {
        return o("ID", paid ? id : 0, "pay", String.valueOf(w.seed.prices.photo),
                "thumb_photo", paid ? thumbPath(id) : "/chat/locked/" + id + ".jpg", "upload_path", paid ? imagePath(id) : "");
    }

    /** Smiley codes become images on the chat image hosts (src relative to the host). */
    private String render(String text) {
        for (World.Smiley s : w.seed.smileys) text = text.replace(s.code, "<img src=\"" + smileyUri(s) + "\">");
        return text;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JsonObject envelope(String app, String method, JsonObject data) {
        return o("ID", UUID.randomUUID().toString(), "appNameCreate", app, "appNameTarget", app, "method", method,
                "userID", String.valueOf(w.man().id), "data", data, "statusID", 1, "createTime", System.currentTimeMillis(),
                "destroyTime", 0);
    }

    private void broadcast(String app, String method, JsonObject data) {
        String frame = envelope(app, method, data).toString();
        for (Iterator<Conn> i = conns.iterator(); i.hasNext(); ) {
            if (!i.next().socket.send(frame)) i.remove();
        }
    }

    private static void respond(Conn to, String id, String info) {
        to.socket.send(o("ID", id, "action", "create", "resData", o("info", info), "statusID", 0).toString());
    }
}
