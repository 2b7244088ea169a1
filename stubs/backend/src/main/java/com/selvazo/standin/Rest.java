package com.selvazo.standin;

import static com.selvazo.standin.World.a;
import static com.selvazo.standin.World.avatar;
import static com.selvazo.standin.World.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Every HTTPS request of the app (REST on www.api-host.example, images and pages on www.selvazo.com, smileys on the
 * chat image hosts), answered from the World. Errors are answered 200 with "result":"error", as the app expects.
 */
final class Rest extends Dispatcher {
    static final String IMAGE_HOST = "https://www.selvazo.com";
    static final int LADIES_PAGE = 12;
    static final int LETTERS_PAGE = 10;
    static final String COOKIE = "PHPSESSID";

    private final World w;
    private final Chat chat;
    /** A path prefix whose next request answers 500 (set by a test through the control path). */
    private String failNext;

    Rest(World w, Chat chat) {
        this.w = w;
        this.chat = chat;
    }

    /** One request: its query and body fields (form or multipart), its files and its session cookie. */
    private static final class Req {
        String method; String path; String sid;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, String> files = new HashMap<>();

        String get(String key) { return p.get(key); }
        int num(String key, int def) {
            try { return Integer.parseInt(p.get(key).trim()); } catch (RuntimeException e) { return def; }
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest recorded) {
        Req r = parse(recorded);
        try {
            synchronized (w) {
                return route(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse route(Req r) throws Exception {
        String path = r.path;
        String com = r.get("com");
        boolean post = r.method.equals("POST");
        if (path.startsWith("/standin-control/")) return control(r);
        if (failNext != null && path.startsWith(failNext)) {
            failNext = null;
            return new MockResponse().setResponseCode(500).setBody("stand-in: failed as a test asked");
        }
        if (path.matches(".*\\.(jpg|jpeg|png|gif)")) return Images.response(path);
        if (path.startsWith("/templates/")) return page("Selvazo", "<h1>Selvazo</h1><p>" + path + "</p>");
        switch (path) {
            case "/login.php": return post ? login(r) : validate(r);
            case "/quick-login/2": return googleLogin(r);
            case "/sign_up.php": return signUp(r);
            case "/index.php": return "logout".equals(com) ? logout(r) : page("Selvazo", "<h1>Selvazo</h1>");
            case "/message.php":
                if ("favorites_user".equals(com)) return ladies(r, l -> l.favourite);
                return post ? moveConversations(r) : conversations(r.get("folder"), r.num("page", 1));
            case "/ajax.php": return favourite(r);
            case "/extended_search.php": return ladies(r, search(r));
            case "/messenger.php": return messenger(r);
            case "/payment_service.php": return payLetter(r);
            case "/myanketa.php": return myProfile(r);
            case "/account.php": return "go_pay".equals(com) ? goPay(r) : products();
            case "/chat_v4.php": return smileys();
            case "/myimages.php": return "upload".equals(com) ? addChatImage(r) : chatImages(r.num("page", 1));
            case "/all_user.php": return ladies(r, l -> l.ignored);
            case "/mailbox.php": return com != null ? mailboxCommand(r, com) : mailboxFolder(r);
            default:
        }
        if (path.matches("/all_users/page\\d+")) return ladies(r, l -> true);
        if (path.matches("/online-ladies/page\\d+")) return ladies(r, l -> l.online);
        if (path.matches("/35_years/page\\d+")) return ladies(r, l -> l.age >= 35);
        if (path.startsWith("/profile/")) return profile(path.substring("/profile/".length()));
        return new MockResponse().setResponseCode(404).setBody("stand-in: no such endpoint " + path);
    }

    // ---- test-only control (the app never calls these) ----

    private MockResponse control(Req r) throws Exception {
        if (r.path.equals("/standin-control/reset")) {
            w.reset();
            chat.reset();
            failNext = null;
        } else if (r.path.equals("/standin-control/balance")) {
            w.man().credits = Float.parseFloat(r.get("credits"));
        } else if (r.path.equals("/standin-control/fail")) {
            failNext = r.get("path");
        } else if (r.path.equals("/standin-control/close-chats")) {
            chat.closeSockets();
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return json(o("result", "ok", "credits", w.man().credits));
    }

    // ---- login ----

    private MockResponse login(Req r) {
        for (World.Account a : w.accounts) {
            if (a.login.equals(r.get("login_lg")) && a.password.equals(r.get("pass_lg"))) return session(a);
        }
        return json(o("result", "error", "error", "Invalid login or password", "tag", "0", "sid", ""));
    }

    private MockResponse session(World.Account a) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        w.sessions.put(sid, a.id);
        return json(o("result", "ok", "id", a.id, "sid", sid, "tag", ""))
                .addHeader("Set-Cookie", COOKIE + "=" + sid + "; path=/");
    }

    private MockResponse validate(Req r) {
        World.Account a = w.accountBySession(r.sid);
        if (a == null) return json(o("result", "error", "id", 0, "sid", "", "error", "Not logged in"));
        return json(o("result", "ok", "id", a.id, "sid", r.sid));
    }

    /** The Google sign-in stand-in hands the app a server auth code: the seed's googleCode logs the man in. */
    private MockResponse googleLogin(Req r) {
        if (w.man().googleCode.equals(r.get("code"))) return session(w.man());
        return json(o("result", "error", "id", 0, "sid", "", "error", "Google sign-in failed"));
    }

    private MockResponse signUp(Req r) {
        String login = r.get("login");
        if (login == null || login.isEmpty() || r.get("pass") == null || r.get("pass").length() < 6) {
            return json(o("result", "error", "error", o("pass", "Login and a password of 6 characters are needed")));
        }
        for (World.Account a : w.accounts) {
            if (a.login.equals(login)) return json(o("result", "error", "error", "This login is taken"));
        }
        World.Account a = World.GSON.fromJson(World.GSON.toJson(w.man()), World.Account.class);
        a.id = w.nextId++;
        a.login = login;
        a.password = r.get("pass");
        a.fname = r.get("fname");
        a.credits = 0;
        w.accounts.add(a);
        MockResponse session = session(a);
        return session.setBody(o("result", "ok").toString());
    }

    private MockResponse logout(Req r) {
        if (r.sid != null) w.sessions.remove(r.sid);
        return page("Selvazo", "<p>Logged out</p>").addHeader("Set-Cookie", COOKIE + "=deleted; path=/; Max-Age=0");
    }

    // ---- ladies ----

    private JsonObject lady(World.Lady l) {
        JsonObject o = o("id", l.id, "fname", l.name, "age", l.age, "city", l.city, "country", l.country,
                "icon_path", IMAGE_HOST + avatar(l.id), "binary_status", l.online ? 1 : 0, "gender", "Female");
        if (l.favourite) o.addProperty("is_fav", 1);
        return o;
    }

    private MockResponse ladies(Req r, Predicate<World.Lady> filter) {
        int page = r.path.matches(".*/page\\d+") ? Integer.parseInt(r.path.replaceAll(".*/page", "")) : r.num("page", 1);
        List<JsonElement> found = new ArrayList<>();
        for (World.Lady l : w.ladies.values()) if (filter.test(l)) found.add(lady(l));
        return json(o("search_res", a(page(found, page, LADIES_PAGE))));
    }

    private Predicate<World.Lady> search(Req r) {
        String id = r.get("search_id"), name = r.get("search_fname"), words = r.get("search_keywords");
        String max = r.get("age_max");
        int ageMin = r.num("age_min", 18), ageMax = max == null || max.contains("+") ? 200 : r.num("age_max", 200);
        return l -> (id == null || id.isEmpty() || id.equals(String.valueOf(l.id)))
                && (name == null || l.name.toLowerCase().contains(name.toLowerCase()))
                && (words == null || (l.name + " " + l.city + " " + l.country).toLowerCase().contains(words.toLowerCase()))
                && l.age >= ageMin && l.age <= ageMax;
    }

    private MockResponse favourite(Req r) {
        JsonObject data = JsonParser.parseString(r.get("jsonData")).getAsJsonObject();
        World.Lady l = w.ladies.get(data.get("userID").getAsInt());
        if (l == null) return json(o("result", "error"));
        l.favourite = "add_favorites".equals(data.get("cmd").getAsString());
        return json(o("result", "ok"));
    }

    private MockResponse profile(String id) {
        World.Lady l = w.ladies.get(Integer.parseInt(id));
        if (l == null) return new MockResponse().setResponseCode(404);
        List<JsonElement> album = new ArrayList<>();
        for (int i = 1; i <= l.photos; i++) {
            album.add(o("id", l.id * 10 + i, "erotic", 0, "private", 0,
                    "thumb_file", "/photos/" + l.id + "/" + i + "_thumb.jpg", "photos_big", "/photos/" + l.id + "/" + i + ".jpg"));
        }
        JsonArray details = new JsonArray();
        details.add(o("id", 1, "name", "Eyes", "value", "Green"));
        details.add(o("id", 2, "name", "Hair", "value", "Brown"));
        JsonArray questions = new JsonArray();
        questions.add(o("id", 1, "name", "About me", "value", l.name + " from " + l.city + " likes walks and good books."));
        return json(o(
                "info", o("fname", l.name, "country", l.country, "city", l.city, "age", l.age,
                        "date_birthday", (2026 - l.age) + "-05-10", "gender", "Female", "min_age", l.age, "max_age", l.age + 15,
                        "search_gender", "Male", "job", "Teacher", "education_type", "University",
                        "education_list", "Master", "login", "lady" + l.id),
                "anketa", o("languages", "English", "weight", "55 kg", "height", "168 cm", "info", details),
                "album", a(album),
                "data", o("id", l.id, "avatar", o("path", avatar(l.id)), "is_fav", l.favourite ? 1 : 0,
                        "horoscope_sign", "Leo", "binary_status", l.online ? 1 : 0, "mailboxIgnore", l.ignored ? 1 : 0),
                "questionarie", questions));
    }

    // ---- the man's profile and payments ----

    /** The profile of the session's account (login, Google login or sign-up set its cookie). */
    private MockResponse myProfile(Req r) {
        World.Account m = w.accountBySession(r.sid);
        if (m == null) return json(o("result", "error", "error", "Not logged in"));
        World.Prices p = w.seed.prices;
        return json(o(
                "active_user_info", o("id", m.id, "count", m.credits, "service", o(
                        "11", o("id", 11, "price", p.letter, "can_use", m.credits >= p.letter ? 1 : 0),
                        "21", o("id", 21, "price", p.shortLetter, "can_use", m.credits >= p.shortLetter ? 1 : 0))),
                "data_1", o("login", m.login, "fname", m.fname, "city", m.city, "country", m.country,
                        "date_birthday", m.birthday, "age", m.age, "gender", m.gender, "min_age", m.minAge,
                        "max_age", m.maxAge, "search_gender", m.searchGender, "nationality", "American", "job", m.job,
                        "relationship", "Single", "education_type", "University", "education_list", "Bachelor"),
                "data_2", o("height", "182 cm", "weight", "80 kg", "languages", "English",
                        "info", a(list(o("spr", "Eyes", "value", "Blue")))),
                "data_4", o("1", o("id", 1, "name", "About me", "value", "Calm and kind.")),
                "data_9", a(list(o("id", 1, "erotic", 0, "private", 0, "thumb_file", "/photos/" + m.id + "/1_thumb.jpg",
                        "photos_big", "/photos/" + m.id + "/1.jpg")))));
    }

    private MockResponse products() {
        List<JsonElement> credits = new ArrayList<>();
        for (World.Product p : w.seed.products) {
            credits.add(o("id", p.id, "count_money", p.money, "count_credit", p.credits, "diff", p.money / p.credits,
                    "count_point", 0, "packet_name", p.name));
        }
        return json(o("list_credits", a(credits), "data", o("paysystem", World.GSON.toJsonTree(w.seed.paysystems))));
    }

    /** Billing: the payment page never takes money, so it never adds credits; it answers unpaid. */
    private MockResponse goPay(Req r) {
        return page("Payment", "<h1>Payment not completed</h1><p>The stand-in takes no payments: package "
                + r.get("id_packet") + " (payment system " + r.get("id_paysystem") + ") was not paid and no credits were added.</p>"
                + "<p><a href=\"" + IMAGE_HOST + "/account.php\">Back to Selvazo</a></p>");
    }

    private MockResponse payLetter(Req r) {
        World.Letter l = w.letter(r.num("id_message", -1));
        if (l == null) return json(o("result", "error", "error", "Not found", "tag", "0"));
        if (!l.paid) return json(o("result", "ok", "tag", "1"));
        if (!w.pay(w.seed.prices.readLetter)) return json(o("result", "error", "error", "noMoney", "tag", "0"));
        l.paid = false;
        return json(o("result", "ok", "tag", "1"));
    }

    // ---- chat (REST part) ----

    private MockResponse smileys() {
        List<JsonElement> list = new ArrayList<>();
        for (World.Smiley s : w.seed.smileys) {
            list.add(o("ID", String.valueOf(s.id), "groupID", "1", "status", "1", "name", s.name, "code", s.code,
                    "URI", Chat.smileyUri(s)));
        }
        return json(o("SmileList", a(list), "count", list.size()));
    }

    private MockResponse chatImages(int page) {
        List<JsonElement> list = new ArrayList<>();
        for (World.Image i : w.seed.chatImages) {
            list.add(o("id", String.valueOf(i.id), "upload_path", Chat.imagePath(i.id), "video_preview", "",
                    "video_preview_index", "", "upload_type", "t", "view_moderator", "1",
                    "thumb_photo", Chat.thumbPath(i.id), "video_data_v2", ""));
        }
        return json(o("data", a(page(list, page, 12))));
    }

    private MockResponse addChatImage(Req r) {
        if (!r.files.containsKey("attachment")) return json(o("result", "error", "data", "No file"));
        World.Image i = new World.Image();
        i.id = w.nextId++;
        w.seed.chatImages.add(0, i);
        return json(o("result", "OK", "data", o("id", String.valueOf(i.id))));
    }

    // ---- legacy mailbox: conversations per lady (message.php) and letters (messenger.php) ----

    private static final String[] LEGACY_FOLDERS = {"main", "favourite", "blacklist", "recycle"};

    private static int folderId(String folder) {
        for (int i = 0; i < LEGACY_FOLDERS.length; i++) if (LEGACY_FOLDERS[i].equals(folder)) return i + 1;
        return 1;
    }

    private MockResponse conversations(String folder, int page) {
        List<JsonElement> list = new ArrayList<>();
        for (World.Lady l : w.ladies.values()) {
            if (!l.mailFolder.equals(folder)) continue;
            World.Letter last = null;
            int count = 0, unread = 0;
            for (World.Letter m : w.letters) {
                if (m.lady != l.id || m.box.equals("draft")) continue;
                count++;
                if (incoming(m) && !m.read) unread++;
                if (last == null || m.date.compareTo(last.date) > 0) last = m;
            }
            if (last == null) continue;
            list.add(o("id_user", l.id, "gender", 2, "country", l.country, "city", l.city, "age", l.age, "name", l.name,
                    "status", 1, "binary_status", l.online ? 1 : 0, "icon_path", avatar(l.id),
                    "count_mail", count, "count_mail_new", unread, "date", last.date, "topic", last.subj,
                    "attachment", last.photo ? IMAGE_HOST + photoPath(last) : null, "upload_type", last.photo ? "t" : null,
                    "id_folder", folderId(folder), "freebox", last.paid ? 0 : 1));
        }
        return json(o("search_res", a(page(list, page, LETTERS_PAGE))));
    }

    private MockResponse moveConversations(Req r) {
        String cmd = r.get("cmd");
        for (Map.Entry<String, String> e : r.p.entrySet()) {
            if (!e.getKey().startsWith("userid[")) continue;
            World.Lady l = w.ladies.get(Integer.parseInt(e.getKey().replaceAll("\\D", "")));
            if (l == null) continue;
            if ("restore".equals(cmd)) l.mailFolder = "main";
            else if ("remove".equals(cmd)) l.mailFolder = r.get("folder_move");
            else if ("delete".equals(cmd)) l.mailFolder = "recycle";
            else if ("kill".equals(cmd)) w.letters.removeIf(m -> m.lady == l.id && !m.box.equals("draft"));
        }
        int folder = r.num("id_folder", 1);
        return conversations(LEGACY_FOLDERS[Math.max(0, Math.min(3, folder - 1))], 1);
    }

    /** The legacy mailbox's folders with the count of conversations in each: an object, or [] while it holds none. */
    private MockResponse archiveList() {
        JsonObject folders = new JsonObject();
        for (World.Lady l : w.ladies.values()) {
            boolean any = false;
            for (World.Letter m : w.letters) any |= m.lady == l.id && !m.box.equals("draft");
            if (any) folders.addProperty(l.mailFolder, folders.has(l.mailFolder) ? folders.get(l.mailFolder).getAsInt() + 1 : 1);
        }
        return json(folders.entrySet().isEmpty() ? new JsonArray() : folders);
    }

    private MockResponse messenger(Req r) throws Exception {
        String com = r.get("com");
        if ("send".equals(com)) return legacySend(r);
        if ("resend".equals(com)) {
            World.Letter l = w.letter(r.num("msg_id", -1));
            if (l == null) return json(o("result", "error", "error", "Not found"));
            l.notSent = false;
            return json(o("result", "ok"));
        }
        if ("delete_msg".equals(com)) {
            World.Letter l = w.letter(r.num("id_msg", -1));
            if (l == null) return json(o("result", "error", "error", "Not found"));
            l.hidden = !l.hidden;
            return json(o("result", "ok"));
        }
        int lady = r.num("user_id", -1);
        String box = "1".equals(r.get("msg")) ? "in" : "2".equals(r.get("msg")) ? "out" : null;
        boolean hidden = "yes".equals(r.get("show_hidden"));
        List<JsonElement> list = new ArrayList<>();
        World.Lady l = w.ladies.get(lady);
        for (World.Letter m : w.letters) {
            if (m.lady != lady || m.box.equals("draft")) continue;
            boolean in = incoming(m);
            if ((box != null && in != box.equals("in")) || (m.hidden && !hidden)) continue;
            list.add(o("m_id", m.id, "subject", m.subj, "text", m.paid ? "" : m.text, "date", m.date,
                    "m_read", m.read ? 1 : 0, "is_payd_message", m.paid, "m_userfrom", in ? lady : w.man().id,
                    "m_userto", in ? w.man().id : lady, "fname", in && l != null ? l.name : w.man().fname,
                    "attachment", m.photo ? IMAGE_HOST + photoPath(m) : null, "upload_type", m.photo ? "t" : null,
                    "attachment_thumb", m.photo ? IMAGE_HOST + thumbPath(m) : null, "is_del", 0,
                    "m_attachment_id", m.photo ? 6000 + m.id : 0, "icon_path", in ? avatar(lady) : "/photos/" + w.man().id + "/1_thumb.jpg",
                    "naprav", in ? "inc" : "out", "status_not_send", m.notSent ? "1" : null, "is_short", m.isShort ? 1 : 0,
                    "status", m.hidden ? 0 : 1));
            if (in && !m.paid) m.read = true;
        }
        boolean free = false;
        for (World.Letter m : w.letters) free |= m.lady == lady && incoming(m) && !m.paid;
        return json(o("freebox", free ? 1 : 0, "user_info", o("id", lady), "list_messages", a(page(list, r.num("page", 1), 20))));
    }

    private MockResponse legacySend(Req r) {
        String type = r.get("typemessage");
        String suffix = "2".equals(type) ? "2" : "";
        World.Letter l = new World.Letter();
        l.id = w.nextId++;
        l.box = "out";
        l.lady = r.num("user_id", -1);
        l.isShort = "0".equals(type);
        l.text = r.get("m_text" + ("0".equals(type) ? "0" : "2".equals(type) ? "2" : "1"));
        l.subj = l.isShort ? "" : r.get("m_topic" + suffix);
        l.date = World.now();
        l.read = true;
        l.photo = r.files.containsKey("attachment" + suffix);
        if (!w.ladies.containsKey(l.lady) || l.text == null || l.text.trim().isEmpty()) {
            return json(o("result", "error", "error", o("m_text", "The letter is empty")));
        }
        if (l.subj == null) l.subj = "";
        w.letters.add(l);
        return json(o("result", "ok"));
    }

    /** The legacy mailbox has no trash of its own: a letter in the trash still counts where it came from. */
    private static boolean incoming(World.Letter m) {
        return m.box.equals("in") || m.box.equals("trash") && !"out".equals(m.from);
    }

    static String photoPath(World.Letter m) { return "/uploads/letters/" + m.id + "/photo.jpg"; }
    static String thumbPath(World.Letter m) { return "/uploads/letters/" + m.id + "/thumb.jpg"; }

    // ---- mailbox v2 (mailbox.php) ----

    private JsonObject body(World.Letter m) {
        String upload = m.upload != null ? "-1" : m.photo ? String.valueOf(6000 + m.id) : "0";
        return o("id", String.valueOf(m.id), "subj", m.subj, "text", m.text, "upload_id", upload, "message_type", "1");
    }

    private JsonObject profileOf(int ladyId) {
        World.Lady l = w.ladies.get(ladyId);
        if (l == null) return o("result", "error", "profile", null);
        return o("result", "ok", "profile", o("id", String.valueOf(l.id), "name", l.name, "city", l.city, "age", l.age,
                "avatar", avatar(l.id), "gender", 2, "online_status", l.online ? 1 : 0, "count_free", 0));
    }

    private MockResponse mailboxFolder(Req r) {
        String box = r.get("mailbox");
        int filter = r.num("filter_id_user", -1);
        List<World.Letter> found = new ArrayList<>();
        for (World.Letter m : w.letters) {
            if (m.box.equals(box) && (filter == -1 || m.lady == filter)) found.add(m);
        }
        found.sort((x, y) -> y.date.compareTo(x.date));
        List<JsonElement> messages = new ArrayList<>();
        JsonObject profiles = new JsonObject();
        for (World.Letter m : page(found, r.num("page", 1), LETTERS_PAGE)) {
            messages.add(o("id", String.valueOf(m.id), "recipient_id", String.valueOf(m.lady), "date_create", m.date,
                    "date_read", m.read ? m.date : null, "msg_id", String.valueOf(m.id), "status", 1,
                    "mailbox", box, "msg", body(m), "isFree", m.paid ? 0 : 1));
            profiles.add(String.valueOf(m.lady), profileOf(m.lady));
        }
        return json(o("to_id", String.valueOf(w.man().id), "default_avatar", "/photos/default.png",
                "messages", a(messages), "profiles", profiles));
    }

    private MockResponse mailboxCommand(Req r, String com) {
        World.Letter m = w.letter(r.num("id", -1));
        switch (com) {
            case "messageview":
                if (m == null || !m.box.equals(r.get("box"))) return json(o("result", "error", "text", "Not found"));
                // A paid letter is opened for its price the first time, or not at all
                if (m.paid && !w.pay(w.seed.prices.readLetter)) return json(o("result", "error", "text", "noMoney"));
                m.paid = false;
                return json(o("result", "ok", "message", messageDto(m), "profile", profileOf(m.lady)));
            case "messagedelete":
                if (m == null || !m.box.equals(r.get("box"))) return result(false, null);
                m.from = m.box;
                m.box = "trash";
                return result(true, m);
            case "messagerestore":
                if (m == null || !m.box.equals("trash")) return result(false, null);
                m.box = m.from == null ? "in" : m.from;
                return result(true, m);
            case "draftdelete":
                if (m == null || !m.box.equals("draft")) return result(false, null);
                w.letters.remove(m);
                return result(true, m);
            case "draftcreate": return draftCreate(r);
            case "draftautosave":
            case "messagesend":
            case "draftdeleteempty":
                return draftSave(r, m, com);
            case "fileupload": return upload(r, m);
            case "uploaddelete":
                if (m == null || m.upload == null) return result(false, null);
                m.upload = null;
                return result(true, m);
            case "getmailboxlist": return folders();
            case "getmessagearchivelist": return archiveList();
            case "addignorelist":
            case "removeignorelist": {
                World.Lady l = w.ladies.get(r.num("id", -1));
                if (l == null) return json(o("result", "error", "error", "Not found"));
                l.ignored = com.equals("addignorelist");
                return json(o("result", "ok"));
            }
            default: return new MockResponse().setResponseCode(404).setBody("stand-in: no mailbox command " + com);
        }
    }

    private JsonObject messageDto(World.Letter m) {
        boolean in = incoming(m);
        m.read = true;
        String man = String.valueOf(w.man().id), lady = String.valueOf(m.lady);
        JsonElement upload = null;
        if (m.upload != null) {
            upload = o("id", -1, "filename", m.upload, "path", "/uploads/draft/" + m.id + "/",
                    "thumb", "/uploads/draft/" + m.id + "/thumb_" + m.upload + ".png");
        } else if (m.photo) {
            upload = o("id", 6000 + m.id, "filename", "photo.jpg", "path", "/uploads/letters/" + m.id,
                    "thumb", thumbPath(m), "user_id", in ? lady : man, "view_moderator", 1);
        }
        World.Lady l = w.ladies.get(m.lady);
        return o("id", String.valueOf(m.id), "to_id", in ? man : lady, "from_id", in ? lady : man, "recipient_id", lady,
                "date_create", m.date, "date_read", m.date, "status", 1, "source", "", "msg_id", String.valueOf(m.id),
                "fname", in && l != null ? l.name : w.man().fname, "mailbox", m.box, "message_type", "1",
                "msg", body(m), "upload", upload, "upload_original", null);
    }

    private MockResponse draftCreate(Req r) {
        int to = r.num("to_id", -1);
        World.Letter reply = w.letter(r.num("reply_id", -1));
        if (!w.ladies.containsKey(to) && reply != null) to = reply.lady;
        if (!w.ladies.containsKey(to)) return json(o("result", "error", "id", 0, "reply_to_id", 0, "text", "No such lady"));
        World.Letter d = new World.Letter();
        d.id = w.nextId++;
        d.box = "draft";
        d.lady = to;
        d.subj = reply != null ? "Re: " + reply.subj : "";
        d.text = "";
        d.date = World.now();
        d.read = true;
        w.letters.add(d);
        return json(o("result", "ok", "id", d.id, "reply_to_id", reply != null ? reply.id : 0, "text", ""));
    }

    private MockResponse draftSave(Req r, World.Letter d, String com) {
        if (d == null || !d.box.equals("draft")) {
            return json(o("result", "error", "id", 0, "reply_to_id", 0, "text", "No such draft"));
        }
        if (com.equals("draftdeleteempty")) {
            if (d.subj.isEmpty() && d.text.isEmpty() && d.upload == null) w.letters.remove(d);
            return json(o("result", "ok", "id", d.id, "reply_to_id", 0, "text", ""));
        }
        if (r.get("subj") != null) d.subj = r.get("subj");
        if (r.get("text") != null) d.text = r.get("text");
        if (w.ladies.containsKey(r.num("to_id", -1))) d.lady = r.num("to_id", -1);
        d.date = World.now();
        if (com.equals("messagesend")) {
            if (d.text.trim().isEmpty()) return json(o("result", "error", "id", d.id, "reply_to_id", 0, "text", "The letter is empty"));
            d.box = "out";
            if (d.upload != null) {
                d.photo = true;
                d.upload = null;
            }
        }
        return json(o("result", "ok", "id", d.id, "reply_to_id", 0, "text", ""));
    }

    private MockResponse upload(Req r, World.Letter d) {
        if (d == null || !d.box.equals("draft") || !r.files.containsKey("upload")) return result(false, null);
        String name = r.files.get("upload");
        d.upload = name == null || name.isEmpty() ? "upload.jpg" : name;
        return result(true, d);
    }

    private MockResponse folders() {
        JsonObject folders = new JsonObject();
        String[][] names = {{"in", "Inbox"}, {"out", "Outbox"}, {"draft", "Drafts"}, {"trash", "Trash"}};
        for (String[] f : names) {
            int count = 0, unread = 0;
            for (World.Letter m : w.letters) {
                if (!m.box.equals(f[0])) continue;
                count++;
                if (!m.read && m.box.equals("in")) unread++;
            }
            folders.add(f[0], o("name", f[1], "count", String.valueOf(count), "count_new", String.valueOf(unread)));
        }
        return json(folders);
    }

    private MockResponse result(boolean ok, World.Letter m) {
        return json(ok ? o("result", "ok", "id", m.id, "text", null) : o("result", "error", "text", "Not found"));
    }

    // ---- plumbing ----

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static List<JsonElement> list(JsonElement... items) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : items) l.add(e);
        return l;
    }

    static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString());
    }

    static MockResponse page(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    private static Req parse(RecordedRequest recorded) {
        Req r = new Req();
        r.method = recorded.getMethod();
        HttpUrl url = HttpUrl.parse("https://stand.in" + recorded.getPath());
        r.path = url.encodedPath();
        for (String name : url.queryParameterNames()) r.p.put(name, url.queryParameter(name));
        String cookies = recorded.getHeader("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) if (c.startsWith(COOKIE + "=")) r.sid = c.substring(COOKIE.length() + 1);
        }
        String type = recorded.getHeader("Content-Type");
        Buffer body = recorded.getBody();
        if (type == null || body.size() == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : body.readUtf8().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) r.p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        } else if (type.startsWith("multipart/")) {
            multipart(r, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), body.readByteArray());
        }
        return r;
    }

    /** Text parts become fields (Gson-encoded ints and strings lose their quotes); file parts keep their file name. */
    private static void multipart(Req r, String boundary, byte[] bytes) {
        String all = new String(bytes, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            if (headers.contains("filename=")) {
                r.files.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                String text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) text = text.substring(1, text.length() - 1);
                r.p.put(name, text);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
