package com.selvazo.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The stand-in's whole state, in memory, loaded from the seed file; reset() loads it again. */
final class World {
    static final Gson GSON = new Gson();

    static final class Account {
        int id; String login; String password; String fname; int age; String birthday; String city; String country;
        String gender; String searchGender; int minAge; int maxAge; String job; float credits; String googleCode;
    }

    static final class Prices { float letter; float shortLetter; float readLetter; float photo; float chat; }

    static final class Lady {
        int id; String name; int age; String city; String country; boolean online; boolean favourite;
        boolean acceptsChat; boolean ignored; int photos; String mailFolder;
    }

    /** A letter between the man and a lady; box: in, out, draft or trash ("from" = the box it left for trash). */
    static final class Letter {
        int id; String box; int lady; String subj; String text; String date; boolean read; boolean paid;
        boolean photo; boolean hidden; boolean isShort; boolean notSent; String from; String upload;
    }

    static final class Smiley { int id; String name; String code; }
    static final class Image { int id; }
    static final class RoomMessage { int from; String text; int photo; }
    static final class RoomSeed { int lady; List<RoomMessage> messages; }
    static final class RequestSeed { int lady; String text; }
    static final class Product { int id; float money; float credits; String name; }
    static final class PaySystem { int id; String name; String url; String description; String more_info; String license; }

    static final class Seed {
        Account account; Prices prices; List<Lady> ladies; List<Letter> letters; List<Smiley> smileys;
        List<Image> chatImages; List<RoomSeed> chatRooms; List<RequestSeed> chatRequestsFrom;
        List<Product> products; List<PaySystem> paysystems;
    }

    private final Path seedFile;
    Seed seed;
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Lady> ladies = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    int nextId;

    World(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    synchronized void reset() throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), Seed.class);
        accounts.clear();
        accounts.add(seed.account);
        sessions.clear();
        ladies.clear();
        for (Lady lady : seed.ladies) {
            if (lady.mailFolder == null) lady.mailFolder = "main";
            ladies.put(lady.id, lady);
        }
        letters.clear();
        letters.addAll(seed.letters);
        nextId = 10000;
    }

    Account man() { return seed.account; }

    Account accountBySession(String sid) {
        Integer id = sid == null ? null : sessions.get(sid);
        if (id == null) return null;
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    Letter letter(int id) {
        for (Letter l : letters) if (l.id == id) return l;
        return null;
    }

    /** Takes the price from the balance; false (nothing taken) when the balance is short. */
    boolean pay(float price) {
        if (man().credits < price) return false;
        man().credits -= price;
        return true;
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String avatar(int ladyId) { return "/photos/" + ladyId + "/1_thumb.jpg"; }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    static JsonArray a(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
