// Replacement backend server: the state built from what the app posts (in memory, per server instance).
package com.velnetra.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {

    public static final class User {
        public int id;
        public String phone, name, img = "", avatarType;
        public byte[] avatar;
    }

    /** A device token (JPush id or the app's random id); bound to at most one user. */
    public static final class Device {
        public String token;
        public int id;
        public Integer userId;
        public String version = "", weatherDay = "";
        public boolean newsSeen;
        public int citiesSeen, feedbackSeen;
    }

    public static final class Code {
        public String phone, code;
        public long expires;
    }

    public static final class Car {
        public int id, userId, offon;
        public String carNum, engine, brandId, typeId, movePhone;
        public final Set<String> seenWz = new HashSet<>();
    }

    public static final class Comment {
        public int id, style, target, userId;
        public String content;
        public long time;
        public final List<String[]> replies = new ArrayList<>(); // {name, content}
    }

    public static final class Feedback {
        public String owner, content, reply = "", replyTime = "";
        public long time;
    }

    public static final class Chat {
        public int id, from, to;
        public String content;
        public long time;
        public boolean read, delFrom, delTo;
    }

    /** Something posted and kept as sent: kind park, tie, parkError, pos, moveCall, order, ... */
    public static final class Record {
        public String kind, owner;
        public long time;
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    public static final class Quote {
        public String id, licenseNo;
        public final Map<String, String> choice = new LinkedHashMap<>();
    }

    /** A voucher-covered parking (volumeV40): start, stop, ticket feedback (tieType, -1 none) and claim photos. */
    public static final class Volume {
        public int id, volumeId, roadId, tieType = -1;
        public String owner, carnum, start, end = "", lng, lat, state = "parking"; // parking, submitted, givenUp
        public long tieTime;
        public final byte[][] imgs = new byte[2][]; // imgType 0 ticket notice, 1 vehicle licence
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Code> codes = new LinkedHashMap<>();
    public final List<String> smsLog = new ArrayList<>();
    public final Map<Integer, Car> cars = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    /** "style|id|voter" to 1 liked / 2 disliked. */
    public final Map<String, Integer> votes = new LinkedHashMap<>();
    public final List<Feedback> feedback = new ArrayList<>();
    public final List<Chat> chats = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /** Violation id to its handling state, once it changed from the data file's. */
    public final Map<String, Integer> wzState = new LinkedHashMap<>();
    public final Map<String, Quote> quotes = new LinkedHashMap<>();
    public final Map<Integer, Volume> volumes = new LinkedHashMap<>();
    public int seq;

    public int next() {
        return ++seq;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public List<Record> records(String kind) {
        List<Record> l = new ArrayList<>();
        for (Record r : records) if (r.kind.equals(kind)) l.add(r);
        return l;
    }
}
