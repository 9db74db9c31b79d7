// Replacement backend server: the app's API, routed on the last path segment plus `param`, answering from
// the shipped data files and from what the app posted before (Store).
package com.velnetra.stub;

import static com.velnetra.stub.Data.d;
import static com.velnetra.stub.Data.i;
import static com.velnetra.stub.Data.l;
import static com.velnetra.stub.Data.m;
import static com.velnetra.stub.Data.s;

import com.velnetra.stub.StubBackend.Reply;
import com.velnetra.stub.StubBackend.Request;
import com.velnetra.stub.Store.Car;
import com.velnetra.stub.Store.Chat;
import com.velnetra.stub.Store.Comment;
import com.velnetra.stub.Store.Device;
import com.velnetra.stub.Store.Record;
import com.velnetra.stub.Store.User;
import com.velnetra.stub.Store.Volume;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class Api {
    private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String JSON = "application/json;charset=UTF-8", HTML = "text/html;charset=UTF-8";

    /** A bad input: answered with status 1 and the message, which the app toasts. */
    static final class Bad extends RuntimeException {
        Bad(String text) {
            super(text);
        }
    }

    private final Data data;
    private final SecureRandom random = new SecureRandom();
    private Store store = new Store();
    private String versionXml;
    private byte[] apk;

    Api(Data data) {
        this.data = data;
        this.versionXml = data.versionXml;
    }

    public synchronized Store store() {
        return store;
    }

    public synchronized void reset() {
        store = new Store();
        versionXml = data.versionXml;
        apk = null;
    }

    public synchronized String lastCode(String phone) {
        Store.Code c = store.codes.get(phone);
        return c == null ? null : c.code;
    }

    public synchronized void setVersionXml(String xml) {
        versionXml = xml;
    }

    public synchronized void setApk(byte[] bytes) {
        apk = bytes;
    }

    /** The caller as the request names it: device token, phone, and the user when the session holds. */
    private final class Ctx {
        final Request r;
        final String token, phone;
        final Device dev;
        final boolean expired;
        User user;

        Ctx(Request r) {
            this.r = r;
            token = clean(r.param("token"));
            phone = clean(r.param("phone"));
            dev = device(token);
            if (!r.param("dogparkVersion").isEmpty()) dev.version = r.param("dogparkVersion");
            User u = dev.userId == null ? null : store.users.get(dev.userId);
            expired = !phone.isEmpty() && (u == null || !u.phone.equals(phone));
            user = expired ? null : u;
        }

        String p(String k) {
            return r.param(k).trim();
        }

        int n(String k) {
            try {
                return Integer.parseInt(p(k));
            } catch (NumberFormatException e) {
                throw new Bad("参数错误：" + k);
            }
        }

        double dbl(String k) {
            try {
                return Double.parseDouble(p(k));
            } catch (NumberFormatException e) {
                throw new Bad("位置参数错误：" + k);
            }
        }

        User need() {
            if (user == null) throw new Expired();
            return user;
        }

        String owner() {
            return user != null ? "u" + user.id : "t" + token;
        }
    }

    private static final class Expired extends RuntimeException {
    }

    private static String clean(String v) {
        v = v.trim();
        return v.equals("null") ? "" : v;
    }

    private Device device(String token) {
        Device d = store.devices.get(token);
        if (d == null) {
            d = new Device();
            d.token = token;
            d.id = store.next();
            store.devices.put(token, d);
        }
        return d;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("status", 0, "text", "");
        m.putAll(Json.obj(kv));
        return m;
    }

    static Map<String, Object> fail(int status, String text) {
        return Json.obj("status", status, "text", text);
    }

    /** The {status, text, data} form the app's BasicJavaBean reads. */
    static Map<String, Object> wrap(Object data) {
        return ok("data", data);
    }

    public synchronized Reply handle(Request r) throws IOException {
        String seg = r.segment();
        Reply file = file(r, seg);
        if (file != null) return file;
        Ctx c = new Ctx(r);
        String p = c.p("param");
        boolean open = seg.equals("userV50") && (p.equals("getCheckNumber") || p.equals("register") || p.equals("tokenUpd"));
        Map<String, Object> res;
        try {
            if (c.expired && !open) throw new Expired();
            res = route(c, seg, p);
        } catch (Expired e) {
            res = fail(-1, "登录已失效或账号已在其他设备登录，请重新登录");
        } catch (Bad e) {
            res = fail(1, e.getMessage());
        }
        if (res == null) return Reply.text(404, JSON, Json.write(fail(1, "没有这个接口：" + seg + (p.isEmpty() ? "" : "?param=" + p))));
        return Reply.json(res);
    }

    private Map<String, Object> route(Ctx c, String seg, String p) {
        switch (seg) {
            case "userV50": return user(c, p);
            case "userCarV50": return car(c, p);
            case "mapV50": return map(c, p);
            case "parkV50": case "state": return park(c, p);
            case "sQliteDataUpdV50": case "update": return p.equals("ifupdate") ? basis(c) : null;
            case "limitCalendarV50": return p.equals("limitCalendar") ? limitCalendar(c) : null;
            case "feedbackV50": return feedback(c, p);
            case "carSafeV50": return insurance(c, p);
            case "parkingPersonV50": return p.equals("check") ? attendant(c) : null;
            case "wzCarDetailV50": return violations(c);
            case "userChatV50": return chat(c, p);
            case "wXAPPServletV50": case "wXAPPServlet": return p.equals("unifiedorder") ? order(c) : null;
            case "offLineV50": return offline(c);
            case "weatherV50": return weather(c);
            case "carMiV50": return p.equals("getUrl") ? news(c) : null;
            case "appCenterV50": return position(c);
            case "parkMegErrorAddV50": return parkError(c);
            case "volumeV40": return volume(c, p);
            case "tieTiaoStateV30": return tieState(c, p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users, login, comments

    private Map<String, Object> user(Ctx c, String p) {
        switch (p) {
            case "tokenUpd": {
                if (c.token.isEmpty()) throw new Bad("缺少设备标识");
                Device old = store.devices.get(clean(c.r.param("oldtoken")));
                if (old != null && old != c.dev && old.userId != null) {
                    c.dev.userId = old.userId;
                    old.userId = null;
                }
                return ok();
            }
            case "getCheckNumber": {
                String phone = phone(c.phone);
                Store.Code k = new Store.Code();
                k.phone = phone;
                k.code = String.format("%06d", random.nextInt(1000000));
                k.expires = System.currentTimeMillis() + i(data.app, "codeMinutes") * 60_000L;
                store.codes.put(phone, k);
                // No SMS is sent: the code reaches only smsLog and standard output, and lastCode
                // returns it so a test can log in.
                String line = "[stub-sms] " + phone + " 验证码 " + k.code + "，" + i(data.app, "codeMinutes") + "分钟内有效";
                store.smsLog.add(line);
                System.out.println(line);
                return ok("text", "验证码已发送");
            }
            case "register": {
                String phone = phone(c.phone);
                if (c.token.isEmpty()) throw new Bad("缺少设备标识");
                checkCode(phone, c.p("checkNum"));
                User u = store.userByPhone(phone);
                if (u == null) {
                    u = new User();
                    u.id = store.next();
                    u.phone = phone;
                    u.name = mask(phone);
                    store.users.put(u.id, u);
                }
                for (Device d : store.devices.values()) if (d.userId != null && d.userId == u.id) d.userId = null; // latest login wins
                c.dev.userId = u.id;
                return ok("text", "登录成功", "uImg", u.img, "uPhone", u.phone, "userId", u.id);
            }
            case "phoneUpd": {
                User u = c.need();
                String phone = phone(c.p("newphone"));
                checkCode(phone, c.p("checkNum"));
                User other = store.userByPhone(phone);
                if (other != null && other != u) throw new Bad("该手机号已被其他账号使用");
                u.phone = phone;
                u.name = mask(phone);
                return ok("text", "手机号已修改");
            }
            case "selfCenter":
                return ok("redObj", badges(c));
            case "userimg": {
                User u = c.need();
                String hex = c.p("userImg").toLowerCase(Locale.ROOT);
                if (hex.isEmpty() || hex.length() % 2 != 0 || !hex.matches("[0-9a-f]+")) throw new Bad("头像数据不正确");
                byte[] img = new byte[hex.length() / 2];
                for (int k = 0; k < img.length; k++) img[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
                String ext = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? "jpg"
                        : img.length > 8 && (img[0] & 0xff) == 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G' ? "png" : null;
                if (ext == null) throw new Bad("头像须为JPEG或PNG图片");
                u.avatar = img;
                u.avatarType = ext.equals("jpg") ? "image/jpeg" : "image/png";
                u.img = s(data.app, "imgBase") + "user/" + u.id + "-" + store.next() + "." + ext;
                return ok("text", "头像已上传", "userImg", u.img);
            }
            case "loginQuit":
                c.need();
                c.dev.userId = null;
                return ok("text", "已退出登录");
            case "userCommentList":
            case "userCommentListNew":
                return comments(c, p.equals("userCommentList"));
            case "userCommentAdd": {
                User u = c.need();
                int style = c.n("style"), id = c.n("id");
                if (style == 0 ? road(id) == null : style != 1 || parkOf(id) == null) throw new Bad("评论的路段或停车场不存在");
                Comment cm = new Comment();
                cm.id = store.next();
                cm.style = style;
                cm.target = id;
                cm.userId = u.id;
                cm.content = content(c, 200);
                cm.time = System.currentTimeMillis();
                store.comments.add(cm);
                return ok("text", "评论成功", "commentId", String.valueOf(cm.id));
            }
            case "userCommentReply": {
                User u = c.need();
                int id = c.n("id");
                Comment parent = null;
                for (Comment cm : store.comments) if (cm.id == id) parent = cm;
                if (parent == null) throw new Bad("该评论不存在");
                String content = content(c, 200);
                parent.replies.add(new String[]{u.name, content});
                return ok("text", "回复成功", "data", Json.obj("id", String.valueOf(id), "content", content, "phone", u.name));
            }
            case "userCommentClick": {
                String[] f = c.p("pin").split("\\|");
                if (f.length < 4) throw new Bad("参数错误：pin");
                try {
                    int id = Integer.parseInt(f[0].trim()), kind = Integer.parseInt(f[1].trim());
                    int like = Integer.parseInt(f[2].trim()), dislike = Integer.parseInt(f[3].trim());
                    String key = kind + "|" + id + "|" + c.owner();
                    int state = like > 0 ? 1 : dislike > 0 ? 2 : 0;
                    if (state == 0) store.votes.remove(key);
                    else store.votes.put(key, state);
                } catch (NumberFormatException e) {
                    throw new Bad("参数错误：pin");
                }
                return ok();
            }
            default:
                return null;
        }
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Bad("请输入正确的手机号");
        return phone;
    }

    private static String mask(String phone) {
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private void checkCode(String phone, String code) {
        Store.Code k = store.codes.get(phone);
        if (k == null || !k.code.equals(code)) throw new Bad("验证码错误");
        store.codes.remove(phone);
        if (k.expires < System.currentTimeMillis()) throw new Bad("验证码已过期，请重新获取");
    }

    private static String content(Ctx c, int max) {
        String s = c.p("content");
        if (s.isEmpty()) throw new Bad("内容不能为空");
        if (s.length() > max) throw new Bad("内容不能超过" + max + "字");
        return s;
    }

    private Map<String, Object> badges(Ctx c) {
        int replies = 0;
        for (Store.Feedback f : store.feedback) if (f.owner.equals(c.owner()) && !f.reply.isEmpty()) replies++;
        int feedback = replies > c.dev.feedbackSeen ? 1 : 0;
        int vesion = c.dev.version.isEmpty() || !newer(serverVersionName(), c.dev.version) ? 0 : 1;
        int offmap = l(data.cities, "offline").size() > c.dev.citiesSeen ? 1 : 0;
        int weather = LocalDate.now().toString().equals(c.dev.weatherDay) ? 0 : 1;
        return Json.obj("card", 0, "offmap", offmap, "setup", feedback + vesion, "weather", weather,
                "feedback", feedback, "about", 0, "vesion", vesion);
    }

    private Map<String, Object> comments(Ctx c, boolean byPage) {
        int style = c.n("style"), id = c.n("id");
        List<Comment> all = new ArrayList<>();
        for (int k = store.comments.size() - 1; k >= 0; k--) {
            Comment cm = store.comments.get(k);
            if (cm.style == style && cm.target == id) all.add(cm);
        }
        int size = i(data.app, "pageSize"), from = 0;
        if (byPage) {
            from = Math.max(0, (c.p("page").isEmpty() ? 1 : c.n("page")) - 1) * size;
        } else if (!c.p("commentId").isEmpty()) {
            int cursor = c.n("commentId");
            while (from < all.size() && all.get(from).id >= cursor) from++;
        }
        List<Object> list = new ArrayList<>();
        for (int k = from; k < all.size() && k < from + size; k++) {
            Comment cm = all.get(k);
            User u = store.users.get(cm.userId);
            List<Object> others = new ArrayList<>();
            for (String[] rp : cm.replies) others.add(Json.obj("name", rp[0], "content", rp[1]));
            list.add(Json.obj("commentId", String.valueOf(cm.id), "name", u.name, "time", time(cm.time, "yyyy-MM-dd HH:mm"),
                    "content", cm.content, "uimg", u.img, "others", others));
        }
        Map<String, Object> res = ok("commentNum", all.size());
        res.putAll(votes(c, style, id));
        res.put("list", list);
        return res;
    }

    /** likeNum, nolikeNum, commentNum and the caller's vote (highlight) for a road (0) or a park (1). */
    private Map<String, Object> votes(Ctx c, int kind, int id) {
        int like = 0, dislike = 0, comments = 0;
        String prefix = kind + "|" + id + "|";
        for (Map.Entry<String, Integer> e : store.votes.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                if (e.getValue() == 1) like++;
                else dislike++;
            }
        }
        for (Comment cm : store.comments) if (cm.style == kind && cm.target == id) comments++;
        Integer mine = store.votes.get(prefix + c.owner());
        return Json.obj("likeNum", like, "nolikeNum", dislike, "commentNum", comments, "highlight", mine == null ? 0 : mine);
    }

    // ---------------------------------------------------------------- cars, move-car cards, violations, orders

    private Map<String, Object> car(Ctx c, String p) {
        User u = c.need();
        switch (p) {
            case "add": {
                String num = c.p("carNum").toUpperCase(Locale.ROOT);
                if (!num.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new Bad("车牌号格式不正确");
                String engine = c.p("engine").toUpperCase(Locale.ROOT);
                if (engine.length() < 4) throw new Bad("请输入正确的发动机号");
                for (Car o : store.cars.values()) if (o.userId == u.id && o.carNum.equals(num)) throw new Bad("该车辆已添加");
                Car car = new Car();
                car.id = store.next();
                car.userId = u.id;
                car.carNum = num;
                car.engine = engine;
                car.brandId = c.p("carBrandId");
                car.typeId = c.p("carTypeId");
                car.movePhone = u.phone;
                store.cars.put(car.id, car);
                return ok("text", "添加成功", "carId", car.id, "url", wzPage(car));
            }
            case "list2": {
                List<Object> list = new ArrayList<>();
                for (Car car : store.cars.values()) {
                    if (car.userId != u.id) continue;
                    list.add(Json.obj("carId", car.id, "carNum", car.carNum, "num", unseen(car), "url", wzPage(car),
                            "engine", car.engine, "carBrandId", car.brandId, "carTypeId", car.typeId));
                }
                return ok("carlist", list);
            }
            case "del": {
                List<Car> del = new ArrayList<>();
                for (String id : c.p("carId").split(",")) del.add(ownCar(u, id));
                for (Car car : del) store.cars.remove(car.id);
                return ok("text", "删除成功");
            }
            case "detail": {
                Car car = ownCar(u, c.p("carId"));
                return ok("carlist", Json.obj("carNum", car.carNum, "engine", car.engine, "carBrandId", toInt(car.brandId), "cartypeId", toInt(car.typeId)));
            }
            case "upd": {
                Car car = ownCar(u, c.p("carId"));
                String engine = c.p("engine").toUpperCase(Locale.ROOT);
                if (engine.length() < 4) throw new Bad("请输入正确的发动机号");
                car.engine = engine;
                car.brandId = c.p("carBrandId");
                car.typeId = c.p("carTypeId");
                return ok("text", "修改成功");
            }
            case "removeRedDot": {
                String num = c.p("carNum").toUpperCase(Locale.ROOT);
                for (Car car : store.cars.values()) {
                    if (car.userId == u.id && car.carNum.equals(num)) {
                        for (String[] w : violationRows(car)) car.seenWz.add(w[0]);
                        return ok();
                    }
                }
                throw new Bad("车辆不存在");
            }
            case "movePhoneUpd": {
                Car car = ownCar(u, c.p("carmoveId"));
                String phone = phone(c.p("newphone"));
                checkCode(phone, c.p("checkNum"));
                car.movePhone = phone;
                return ok("text", "挪车电话已修改");
            }
            case "moveList": { // the user's move-car cards: one per car
                List<Object> list = new ArrayList<>();
                for (Car car : store.cars.values()) {
                    if (car.userId == u.id) list.add(Json.obj("carmoveId", String.valueOf(car.id), "phone", car.movePhone, "carnum", car.carNum, "offon", car.offon));
                }
                return ok("list", list);
            }
            case "moveOffon": {
                Car car = ownCar(u, c.p("carmoveId"));
                int offon = c.n("offon");
                if (offon != 0 && offon != 1) throw new Bad("参数错误：offon");
                car.offon = offon;
                return ok();
            }
            case "moveCall": { // asks the owner of another car to move it: the server texts the card's phone
                String num = c.p("carnum").toUpperCase(Locale.ROOT);
                for (Car car : store.cars.values()) {
                    if (car.carNum.equals(num) && car.offon == 0 && car.userId != u.id) {
                        // No SMS goes out here either: the notice is only added to smsLog and
                        // printed.
                        String line = "[stub-sms] " + car.movePhone + " 您的车辆" + num + "挡住了他人的车，请尽快挪车";
                        store.smsLog.add(line);
                        System.out.println(line);
                        record("moveCall", c, "carNum", num, "to", car.movePhone);
                        return ok("text", "已通知车主挪车");
                    }
                }
                throw new Bad("该车辆未开通挪车服务");
            }
            default:
                return null;
        }
    }

    private Car ownCar(User u, String id) {
        Car car = null;
        try {
            car = store.cars.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (car == null || car.userId != u.id) throw new Bad("车辆不存在");
        return car;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String wzPage(Car car) {
        return s(data.app, "pageBase") + "wzQuery.htm?carId=" + car.id;
    }

    /** The data file's violations of a car: same plate, and the car's engine number ends with the record's. */
    private List<String[]> violationRows(Car car) {
        List<String[]> l = new ArrayList<>();
        for (String[] w : data.violations) if (w[1].equals(car.carNum) && car.engine.endsWith(w[2].toUpperCase(Locale.ROOT))) l.add(w);
        return l;
    }

    private int wzState(String[] w) {
        Integer st = store.wzState.get(w[0]);
        return st != null ? st : Integer.parseInt(w[9]);
    }

    private int unseen(Car car) {
        int n = 0;
        for (String[] w : violationRows(car)) if (!car.seenWz.contains(w[0])) n++;
        return n;
    }

    private Map<String, Object> violations(Ctx c) {
        Car car = ownCar(c.need(), c.p("carId"));
        List<Object> list = new ArrayList<>();
        for (String[] w : violationRows(car)) {
            list.add(Json.obj("wzid", w[0], "wzTime", w[3], "wzAddress", w[4], "wzDetail", w[5], "wzChuFa", w[6], "wzPrice", w[7],
                    "wzServiceFee", Integer.parseInt(w[8]), "wzState", wzState(w), "wzLatLng", w[10] + "," + w[11]));
        }
        if (list.isEmpty()) return fail(-2, "该车辆暂无违章记录");
        return ok("carnum", car.carNum, "carTypeId", toInt(car.brandId), "detailList", list);
    }

    private Map<String, Object> order(Ctx c) {
        User u = c.need();
        int total = c.n("total_fee"), expected = 0;
        List<String[]> rows = new ArrayList<>();
        for (String id : c.p("ids").split(",")) {
            String[] row = null;
            for (Car car : store.cars.values()) {
                if (car.userId != u.id) continue;
                for (String[] w : violationRows(car)) if (w[0].equals(id.trim())) row = w;
            }
            if (row == null || wzState(row) != 0) throw new Bad("违章记录" + id + "不可在线办理");
            rows.add(row);
            expected += (Integer.parseInt(row[7]) + Integer.parseInt(row[8])) * 100;
        }
        if (total != expected) throw new Bad("订单金额有误");
        if (total == 0) for (String[] w : rows) store.wzState.put(w[0], 2); // nothing to pay; else handled once a payment is confirmed
        Map<String, Object> pay = m(data.app, "pay");
        String no = "SB" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + store.next();
        Map<String, String> f = new TreeMap<>();
        f.put("appid", s(pay, "appid"));
        f.put("partnerid", s(pay, "partnerid"));
        // A made-up prepayid, not one obtained from WeChat Pay's unified order call, so no payment
        // stands behind this order.
        f.put("prepayid", "wx" + no);
        f.put("package", s(pay, "package"));
        f.put("noncestr", Long.toHexString(random.nextLong()));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        sb.append("key=").append(s(pay, "key"));
        record("order", c, "out_trade_no", no, "ids", c.p("ids"), "total_fee", String.valueOf(total));
        Map<String, Object> res = ok("text", "下单成功");
        res.putAll(f);
        res.put("sign", md5(sb.toString()));
        res.put("out_trade_no", no);
        return res;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- map: roads, parks, nearby users

    private Map<String, Object> road(int id) {
        for (Object o : l(data.roads, "roads")) if (i(o, "rId") == id) return cast(o);
        return null;
    }

    private Map<String, Object> parkOf(int id) {
        for (Object o : l(data.parks, "parks")) if (i(o, "parkId") == id) return cast(o);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    private Map<String, Object> map(Ctx c, String p) {
        double radius = d(data.app, "radiusKm") * 1000;
        switch (p) {
            case "road": {
                double lng = c.dbl("lng"), lat = c.dbl("lat");
                List<Object> roads = new ArrayList<>(), users = new ArrayList<>();
                for (Object o : l(data.roads, "roads")) {
                    String[] pts = s(o, "lnglat").split(",");
                    double best = Double.MAX_VALUE;
                    for (int k = 0; k + 1 < pts.length; k += 2) best = Math.min(best, meters(lat, lng, Double.parseDouble(pts[k + 1]), Double.parseDouble(pts[k])));
                    if (best <= radius) {
                        int level = (Integer) roadInfo(c, cast(o)).get("danger_level");
                        roads.add(Json.obj("rId", i(o, "rId"), "dangerLevel", level, "danger_level", level));
                    }
                }
                Map<String, Record> last = new LinkedHashMap<>();
                for (Record r : store.records("pos")) if (r.owner.startsWith("u")) last.put(r.owner, r);
                long online = i(data.app, "onlineMinutes") * 60_000L;
                for (Record r : last.values()) {
                    User u = store.users.get(Integer.parseInt(r.owner.substring(1)));
                    double ulat = Double.parseDouble(r.fields.get("lat")), ulng = Double.parseDouble(r.fields.get("lng"));
                    if (u == null || u == c.user || meters(lat, lng, ulat, ulng) > radius) continue;
                    users.add(Json.obj("userId", u.id, "tokenId", u.id, "showName", u.name, "uimg", u.img,
                            "state", System.currentTimeMillis() - r.time <= online ? 0 : 1, "lat", ulat, "lng", ulng, "imgMake", u.id % 3));
                }
                return wrap(Json.obj("roadList", roads, "chatList", users));
            }
            case "roadLnglat": {
                List<Object> list = new ArrayList<>();
                for (String id : c.p("rIds").split(",")) {
                    Map<String, Object> o = road(toInt(id));
                    if (o != null) list.add(Json.obj("rId", i(o, "rId"), "lnglat", s(o, "lnglat"), "logoLnglat", s(o, "logoLnglat")));
                }
                if (list.isEmpty()) throw new Bad("参数错误：rIds");
                return wrap(Json.obj("roadList", list));
            }
            case "park": {
                double lng = c.dbl("lng"), lat = c.dbl("lat");
                List<Object> list = new ArrayList<>();
                for (Object o : l(data.parks, "parks")) {
                    if (meters(lat, lng, d(o, "lat"), d(o, "lng")) <= radius) {
                        list.add(Json.obj("parkId", i(o, "parkId"), "state", i(o, "state"), "lat", d(o, "lat"), "lng", d(o, "lng"), "day15", d(o, "day15")));
                    }
                }
                return wrap(Json.obj("parkList", list));
            }
            case "parkDetail": {
                Map<String, Object> o = parkOf(c.n("parkId"));
                if (o == null) throw new Bad("停车场不存在");
                Map<String, Object> park = Json.obj("parkId", i(o, "parkId"), "lat", d(o, "lat"), "lng", d(o, "lng"), "type", s(o, "type"),
                        "state", i(o, "state"), "name", s(o, "name"), "day15", d(o, "day15"), "classification", s(o, "classification"),
                        "limit2", s(o, "limit2"), "phone", s(o, "phone"));
                if (i(o, "state") == 1) { // a charging station reuses the car park fields
                    park.putAll(Json.obj("day_in", s(o, "dc"), "total_park_lot", s(o, "dcMaker"), "night", s(o, "ac"), "surplus_park_lot", s(o, "acMaker")));
                } else {
                    int free = Math.max(0, i(o, "total") - i(o, "occupied") - parkedAt(1, i(o, "parkId")));
                    park.putAll(Json.obj("day_in", s(o, "dayText"), "night", s(o, "nightText"), "total_park_lot", s(o, "total"), "surplus_park_lot", String.valueOf(free)));
                }
                Map<String, Object> res = votes(c, 1, i(o, "parkId"));
                res.put("parkObj", park);
                return wrap(res);
            }
            case "roadMapDetail":
            case "roadDetail": {
                Map<String, Object> o = road(c.n("rId"));
                if (o == null) throw new Bad("路段不存在");
                return wrap(roadInfo(c, o));
            }
            default:
                return null;
        }
    }

    /** How many users are parked at a place now: their latest parking report there says parked (0). */
    private int parkedAt(int type, int id) {
        Map<String, Record> last = new LinkedHashMap<>();
        for (Record r : store.records("park")) last.put(r.owner, r);
        int n = 0;
        for (Record r : last.values()) {
            if (r.fields.get("parkType").equals(String.valueOf(type)) && r.fields.get("id").equals(String.valueOf(id)) && r.fields.get("parkState").equals("0")) n++;
        }
        return n;
    }

    /** A road's ticket statistics: the data file's counts plus the tickets users reported (ifTieTiao, tieType 0). */
    private Map<String, Object> roadInfo(Ctx c, Map<String, Object> o) {
        int id = i(o, "rId");
        int[] hours = new int[24], week = new int[7];
        for (int k = 0; k < 24; k++) hours[k] = ((Number) l(o, "hours").get(k)).intValue();
        for (int k = 0; k < 7; k++) week[k] = ((Number) l(o, "week").get(k)).intValue();
        String last = s(o, "last");
        for (Record r : store.records("tie")) {
            if (r.fields.get("id").equals(String.valueOf(id)) && r.fields.get("tieType").equals("0")) {
                LocalDateTime t = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(r.time), ZoneId.systemDefault());
                hours[t.getHour()]++;
                week[t.getDayOfWeek().getValue() - 1]++;
                last = t.format(FULL);
            }
        }
        LocalDateTime now = LocalDateTime.now();
        int h = now.getHour(), wd = now.getDayOfWeek().getValue() - 1;
        int sum = 0, maxH = 1, maxW = 1;
        for (int v : hours) {
            sum += v;
            maxH = Math.max(maxH, v);
        }
        for (int v : week) maxW = Math.max(maxW, v);
        int level = 1 + (int) Math.round(4.0 * hours[h] / maxH * week[wd] / maxW);
        List<Object> time = new ArrayList<>(), weeks = new ArrayList<>();
        for (int k = 0; k < 24; k++) time.add(Json.obj("id", id * 100 + k, "num", hours[k], "timeM", k + "点"));
        for (int k = 0; k < 7; k++) weeks.add(Json.obj("id", id * 100 + 50 + k, "num", week[k], "weekM", l(data.roads, "weekNames").get(k)));
        Map<String, Object> res = Json.obj("rId", id, "addressName", s(o, "name"), "danger_level", level,
                "is_activity_text", l(data.roads, "levels").get(level - 1), "cfbz", s(o, "cfbz"), "wzSum", sum, "datetime", last,
                "hourCur", h, "weekCur", wd + 1);
        res.putAll(votes(c, 0, id));
        res.put("time", time);
        res.put("week", weeks);
        return res;
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The city of the data files nearest to a position. */
    private Map<String, Object> city(double lat, double lng) {
        Map<String, Object> best = null;
        for (Object o : l(data.cities, "cities")) {
            if (best == null || meters(lat, lng, d(o, "lat"), d(o, "lng")) < meters(lat, lng, d(best, "lat"), d(best, "lng"))) best = cast(o);
        }
        return best;
    }

    // ---------------------------------------------------------------- parking reports, positions, errors

    private Record record(String kind, Ctx c, String... kv) {
        Record r = new Record();
        r.kind = kind;
        r.owner = c.owner();
        r.time = System.currentTimeMillis();
        for (int k = 0; k < kv.length; k += 2) r.fields.put(kv[k], kv[k + 1]);
        store.records.add(r);
        return r;
    }

    private Map<String, Object> park(Ctx c, String p) {
        if (p.equals("ifTieTiao")) {
            int id = c.n("id"), tie = c.n("tieType");
            if (road(id) == null) throw new Bad("路段不存在");
            if (tie < 0 || tie > 2) throw new Bad("参数错误：tieType");
            record("tie", c, "id", String.valueOf(id), "tieType", String.valueOf(tie));
            return ok();
        }
        if (!p.isEmpty()) return null;
        int type = c.n("parkType"), id = c.n("id"), state = c.n("parkState");
        if (type == 0 ? road(id) == null : type != 1 || parkOf(id) == null) throw new Bad("停车地点不存在");
        if (state != 0 && state != 1) throw new Bad("参数错误：parkState");
        try {
            LocalDateTime.parse(c.p("phoneDate"), FULL);
        } catch (RuntimeException e) {
            throw new Bad("时间格式不正确：phoneDate");
        }
        record("park", c, "parkType", String.valueOf(type), "id", String.valueOf(id), "parkState", String.valueOf(state),
                "phoneDate", c.p("phoneDate"), "lng", String.valueOf(c.dbl("lng")), "lat", String.valueOf(c.dbl("lat")));
        return ok();
    }

    private Map<String, Object> position(Ctx c) {
        String[] f = c.p("userLatLng").split(",");
        if (f.length < 2 || f.length % 2 != 0) throw new Bad("参数错误：userLatLng");
        try {
            double lng = Double.parseDouble(f[f.length - 2].trim()), lat = Double.parseDouble(f[f.length - 1].trim());
            record("pos", c, "lng", String.valueOf(lng), "lat", String.valueOf(lat), "path", c.p("userLatLng"));
        } catch (NumberFormatException e) {
            throw new Bad("参数错误：userLatLng");
        }
        return ok();
    }

    private Map<String, Object> parkError(Ctx c) {
        int id = c.n("parkId");
        if (parkOf(id) == null) throw new Bad("停车场不存在");
        record("parkError", c, "parkId", String.valueOf(id), "content", content(c, 500));
        return ok("text", "感谢您的反馈");
    }

    /** Ticket feedback of a parking without a voucher (Gen A/B): on a known road (sectionId) or at a position. */
    private Map<String, Object> tieState(Ctx c, String p) {
        String tie = String.valueOf(c.n("tieType"));
        if (!tie.equals("0") && !tie.equals("1")) throw new Bad("参数错误：tieType");
        if (p.equals("notRelation")) record("tieState", c, "tieType", tie, "lng", String.valueOf(c.dbl("lng")), "lat", String.valueOf(c.dbl("lat")));
        else if (!p.isEmpty()) return null;
        else if (road(c.n("sectionId")) == null) throw new Bad("路段不存在");
        else record("tieState", c, "tieType", tie, "sectionId", c.p("sectionId"));
        return ok();
    }

    private static Map<String, Object> volumeData() {
        try {
            return cast(Json.parse(Data.text("volume.json")));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The parking-insurance voucher (legacy volumeV40): a voucher-covered parking, its ticket feedback and claim. */
    private Map<String, Object> volume(Ctx c, String p) {
        Map<String, Object> vd = volumeData();
        if (p.equals("makeRule")) return ok("makeRule", String.join("|*-^|", (List) l(vd, "rules")));
        if (p.equals("startStopCar")) {
            Volume v = new Volume();
            v.roadId = c.n("roadId");
            if (road(v.roadId) == null) throw new Bad("路段不存在");
            v.carnum = c.p("carnum");
            v.volumeId = c.n("volumeId");
            v.start = phoneDate(c);
            v.lng = String.valueOf(c.dbl("lng"));
            v.lat = String.valueOf(c.dbl("lat"));
            v.owner = c.owner();
            v.id = store.next();
            store.volumes.put(v.id, v);
            return ok("id", v.id);
        }
        Volume v = store.volumes.get(c.n("id"));
        if (v == null || !v.owner.equals(c.owner())) throw new Bad("停车记录不存在");
        boolean open = v.state.equals("parking");
        switch (p) {
            case "endStopCar":
                if (!v.end.isEmpty()) throw new Bad("本次停车已结束");
                v.end = phoneDate(c);
                return ok();
            case "ifTieTiao": {
                int tie = c.n("tieType");
                if (tie < 0 || tie > 2) throw new Bad("参数错误：tieType");
                if (!open || v.tieType == 1) throw new Bad("本次停车已反馈贴条");
                v.tieType = tie;
                if (tie == 2) v.end = ""; // parks on
                if (tie != 1) return ok();
                v.tieTime = System.currentTimeMillis();
                return ok("parkCarMes", parkCarMes(v, vd));
            }
            case "detail": {
                List<Object> desc = new ArrayList<>(), imgs = new ArrayList<>();
                for (Object d : l(vd, "imgDescribe")) desc.add(Json.obj("imgDescribe", d));
                for (int t = 0; t < 2; t++) imgs.add(Json.obj("img", volumeImg(v, t), "img_state", 0));
                return ok("submitButton", submitButton(v), "parkCarMes", v.tieType == 1 ? parkCarMes(v, vd) : "",
                        "detailObj", Json.obj("imgDescribeArray", desc, "imgArray", imgs));
            }
            case "uploadimg": {
                int t = c.n("imgType");
                if (t != 0 && t != 1) throw new Bad("参数错误：imgType");
                if (!open || v.tieType != 1) throw new Bad(open ? "本次停车未反馈贴条" : "资料已提交或已放弃使用");
                if (System.currentTimeMillis() - v.tieTime > i(vd, "claimHours") * 3600_000L) throw new Bad("已超过上传资料的期限");
                String hex = c.p("userImg").toLowerCase(Locale.ROOT);
                if (hex.length() < 8 || hex.length() % 2 != 0 || !hex.matches("[0-9a-f]+") || !hex.startsWith("ffd8")) throw new Bad("图片须为JPEG格式");
                byte[] img = new byte[hex.length() / 2];
                for (int k = 0; k < img.length; k++) img[k] = (byte) Integer.parseInt(hex.substring(2 * k, 2 * k + 2), 16);
                v.imgs[t] = img;
                return ok("text", "上传成功", "img", volumeImg(v, t), "submitButton", submitButton(v), "imgType", t);
            }
            case "submitCheck":
                if (submitButton(v) != 0) throw new Bad(open ? "资料上传不完整，提交失败" : "资料已提交或已放弃使用");
                v.state = "submitted";
                return ok("text", "资料提交成功");
            case "giveUpVolume":
                if (!open) throw new Bad("资料已提交或已放弃使用");
                v.state = "givenUp";
                return ok();
            default:
                return null;
        }
    }

    private String phoneDate(Ctx c) {
        try {
            return LocalDateTime.parse(c.p("phoneDate"), FULL).format(FULL);
        } catch (RuntimeException e) {
            throw new Bad("时间格式不正确：phoneDate");
        }
    }

    private static int submitButton(Volume v) {
        return v.state.equals("parking") && v.tieType == 1 && v.imgs[0] != null && v.imgs[1] != null ? 0 : 1;
    }

    private String volumeImg(Volume v, int t) {
        return v.imgs[t] == null ? "" : s(data.app, "imgBase") + "volume/" + v.id + "-" + t + ".jpg";
    }

    private String parkCarMes(Volume v, Map<String, Object> vd) {
        String due = time(v.tieTime + i(vd, "claimHours") * 3600_000L, "yyyy-MM-dd HH:mm");
        return "车辆" + v.carnum + "于" + v.start + "在" + s(road(v.roadId), "name") + "停车时被贴条。|^-*|请在" + due
                + "前上传违章告知单和行驶证照片并提交审核。";
    }

    // ---------------------------------------------------------------- start-up config, restrictions, weather

    private Map<String, Object> basis(Ctx c) {
        double lat = c.dbl("lat"), lng = c.dbl("lng");
        Map<String, Object> city = city(lat, lng);
        LocalDate today = LocalDate.now();
        String code = limitCode(city, today);
        int unread = 0, unseen = 0, limited = 0;
        if (c.user != null) {
            for (Chat ch : store.chats) if (ch.to == c.user.id && !ch.read && !ch.delTo) unread++;
            for (Car car : store.cars.values()) {
                if (car.userId != c.user.id) continue;
                unseen += unseen(car);
                if (limitDigits(code).indexOf(plateDigit(car.carNum)) >= 0) limited = 1;
            }
        }
        Map<String, Object> b = badges(c);
        int five = (Integer) b.get("setup") + (Integer) b.get("offmap") > 0 ? 1 : 0;
        List<Object> plates = new ArrayList<>();
        for (Object pl : l(data.cities, "plates")) plates.add(Json.obj("cityName", pl));
        String app = c.p("dogparkVersion"); // 0 forced (below version.xml's minName), 1 optional (below its name)
        return ok("updatePackage", newer(versionField("minName"), app) ? 0 : newer(serverVersionName(), app) ? 1 : 2, "mesNum", unread,
                "oneObj", Json.obj("showtext", code.equals("ms0") ? "" : "今日限行尾号" + String.join("和", limitDigits(code).split(""))),
                "redDotObj", Json.obj("one", unseen, "two", limited, "three", c.dev.newsSeen ? 0 : 1, "four", 0, "five", five),
                "cityArray", plates, "zhuangDataShow", 0, "greenRoad", 0,
                "addLnglat", Json.obj("latVal", d(data.app, "radiusKm") / 111.0, "lngVal", d(data.app, "radiusKm") / 111.0));
    }

    private String serverVersionName() {
        return versionField("name");
    }

    private String versionField(String tag) {
        Matcher mt = Pattern.compile("<" + tag + ">\\s*([^<]*?)\\s*</" + tag + ">").matcher(versionXml);
        return mt.find() ? mt.group(1) : "";
    }

    /** Whether dotted version a is above b ("1.1" > "1.0"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? toInt(x[k]) : 0, q = k < y.length ? toInt(y[k]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    /** "ms" plus the restricted last digits of the day ("ms16"), or "ms0" when none are. */
    private String limitCode(Map<String, Object> city, LocalDate day) {
        Map<String, Object> rule = m(data.limits, s(city, "code"));
        List<Object> sets = l(rule, "sets");
        int dow = day.getDayOfWeek().getValue();
        if (sets.isEmpty() || dow > 5 || l(rule, "free").contains(day.format(DAY))) return "ms0";
        long weeks = ChronoUnit.WEEKS.between(LocalDate.parse(s(rule, "rotationStart")), day);
        int period = (int) Math.floorMod(Math.floorDiv(weeks, (long) i(rule, "rotationWeeks")), (long) sets.size());
        return "ms" + ((List<?>) sets.get(period)).get(dow - 1).toString().replace(",", "");
    }

    private static String limitDigits(String code) {
        return code.equals("ms0") ? "" : code.substring(2);
    }

    private String limitText(Map<String, Object> city, String code) {
        Map<String, Object> rule = m(data.limits, s(city, "code"));
        if (code.equals("ms0")) return s(rule, "none");
        String digits = limitDigits(code);
        return s(rule, "text").replace("{a}", digits.substring(0, 1)).replace("{b}", digits.substring(1));
    }

    /** The last digit of a plate; a plate ending in a letter counts as 0. */
    private static String plateDigit(String plate) {
        char last = plate.charAt(plate.length() - 1);
        return Character.isDigit(last) ? String.valueOf(last) : "0";
    }

    private Map<String, Object> limitCalendar(Ctx c) {
        Map<String, Object> city = city(c.dbl("lat"), c.dbl("lng"));
        LocalDate today = LocalDate.now(), from = today.withDayOfMonth(1).minusMonths(1);
        LocalDate to = today.withDayOfMonth(1).plusMonths(4).minusDays(1);
        Map<String, Object> res = ok();
        List<Object> days = new ArrayList<>();
        Map<LocalDate, String> codes = new LinkedHashMap<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            String code = limitCode(city, d);
            codes.put(d, code);
            days.add(Json.obj("yearMonthDay", d.format(DAY), "week", WEEK[d.getDayOfWeek().getValue() - 1], "ms", code));
            res.put(code, limitText(city, code));
        }
        res.put("calendarArray", days);
        String currDate = today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), currWeek = WEEK[today.getDayOfWeek().getValue() - 1];
        List<Object> cars = new ArrayList<>();
        if (c.user != null) {
            for (Car car : store.cars.values()) {
                if (car.userId != c.user.id) continue;
                List<Object> limited = new ArrayList<>();
                for (Map.Entry<LocalDate, String> e : codes.entrySet()) {
                    if (limitDigits(e.getValue()).contains(plateDigit(car.carNum))) limited.add(Json.obj("yearMonthDay", e.getKey().format(DAY)));
                }
                cars.add(Json.obj("carNum", car.carNum, "currDate", currDate, "currWeek", currWeek, "ms", codes.get(today), "limitDay", limited));
            }
        }
        res.put("carlist", cars);
        res.put("currObj", Json.obj("currDate", currDate, "currWeek", currWeek, "ms", codes.get(today)));
        return res;
    }

    private Map<String, Object> weather(Ctx c) {
        double lat = c.dbl("lat"), lng = c.dbl("lng");
        Map<String, Object> city = city(lat, lng);
        LocalDate today = LocalDate.now();
        String[][] days = new String[8][];
        for (int k = 0; k < 8; k++) days[k] = forecast(s(city, "code"), today.plusDays(k));
        List<Object> wet = l(data.weather, "wet");
        String kind = days[0][0];
        boolean rainSoon = wet.contains(days[0][0]) || wet.contains(days[1][0]) || wet.contains(days[2][0]);
        int month = today.getMonthValue();
        String life = days[0][3] + "," + (wet.contains(kind) ? "不宜出行" : kind.equals("晴") || kind.equals("多云") ? "适宜出行" : "较适宜出行")
                + "," + (rainSoon ? "不宜洗车" : "适宜洗车") + "," + (kind.equals("晴") ? (month >= 5 && month <= 8 ? "紫外线强" : "紫外线中等") : "紫外线弱");
        DateTimeFormatter md = DateTimeFormatter.ofPattern("MM月dd日"), mm = DateTimeFormatter.ofPattern("MM-dd");
        Map<String, Object> mes = Json.obj("cur", kind + " " + days[0][2] + "," + icon(kind),
                "one", today.format(md) + "," + days[0][1] + "," + kind + "," + icon(kind),
                "two", today.plusDays(1).format(md) + "," + days[1][1] + "," + days[1][0] + "," + icon(days[1][0]));
        String[] keys = {"two2", "three", "four", "five", "six", "seven"};
        for (int k = 0; k < keys.length; k++) {
            LocalDate d = today.plusDays(k + 1);
            mes.put(keys[k], "周" + "一二三四五六日".charAt(d.getDayOfWeek().getValue() - 1) + "," + icon(days[k + 1][0]) + "," + days[k + 1][1] + "," + d.format(mm));
        }
        mes.put("life", life);
        c.dev.weatherDay = today.toString();
        return ok("date", today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + " " + WEEK[today.getDayOfWeek().getValue() - 1],
                "address", s(city, "name") + "市", "weatherMes", mes);
    }

    /** {kind, "low~high℃", "now℃", air} of a city on a day, drawn from the city's monthly climate row, the same for the same day. */
    private String[] forecast(String code, LocalDate day) {
        List<?> row = (List<?>) ((List<?>) data.weather.get(code)).get(day.getMonthValue() - 1);
        int low = ((Number) row.get(0)).intValue(), high = ((Number) row.get(1)).intValue();
        String[] kinds = row.get(2).toString().split(",");
        long seed = (code + day).hashCode() & 0x7fffffffL;
        String kind = kinds[(int) (seed % kinds.length)];
        int lo = low + (int) (seed / 7 % 3), hi = high - (int) (seed / 11 % 3);
        int nowT = lo + (hi - lo) * Math.max(0, 14 - Math.abs(14 - LocalDateTime.now().getHour())) / 14;
        return new String[]{kind, lo + "~" + hi + "℃", nowT + "℃", row.get(3).toString()};
    }

    private String icon(String kind) {
        List<String> kinds = new ArrayList<>(m(data.weather, "icons").keySet());
        return s(data.app, "imgBase") + "weather/" + kinds.indexOf(kind) + ".png";
    }

    private Map<String, Object> offline(Ctx c) {
        List<Object> list = l(data.cities, "offline");
        c.dev.citiesSeen = list.size();
        return ok("addrArray", list);
    }

    private Map<String, Object> news(Ctx c) {
        c.need();
        c.dev.newsSeen = true;
        return ok("redirectUrl", s(data.app, "pageBase") + s(data.app, "newsPage"));
    }

    private Map<String, Object> attendant(Ctx c) {
        String number = c.p("number");
        if (number.isEmpty()) throw new Bad("请扫描停车管理员证件上的二维码");
        for (String[] a : data.attendants) {
            if (a[0].equalsIgnoreCase(number)) {
                return wrap(Json.obj("number", a[0], "name", a[1], "area", a[2], "phone", a[3], "qyjc", a[4], "jdbm", a[5], "fzjg", a[6]));
            }
        }
        throw new Bad("未查询到编号为" + number + "的停车管理员");
    }

    // ---------------------------------------------------------------- feedback

    private Map<String, Object> feedback(Ctx c, String p) {
        if (p.equals("add")) {
            Store.Feedback f = new Store.Feedback();
            f.owner = c.owner();
            f.content = content(c, 500);
            f.time = System.currentTimeMillis();
            store.feedback.add(f);
            return ok("text", "感谢您的反馈");
        }
        if (!p.equals("list")) return null;
        boolean all = c.p("shownum").equals("1");
        List<Object> list = new ArrayList<>();
        int replies = 0;
        for (int k = store.feedback.size() - 1; k >= 0; k--) {
            Store.Feedback f = store.feedback.get(k);
            if (!f.owner.equals(c.owner())) continue;
            if (!f.reply.isEmpty()) replies++;
            if (all || list.size() < 2) {
                list.add(Json.obj("title", "我的反馈", "content", f.content, "committime", time(f.time, "yyyy-MM-dd HH:mm"),
                        "title2", f.reply.isEmpty() ? "" : "客服回复", "contentBack", f.reply, "backtime", f.replyTime));
            }
        }
        c.dev.feedbackSeen = replies;
        return ok("list", list);
    }

    // ---------------------------------------------------------------- insurance quotes

    private Map<String, Object> insurance(Ctx c, String p) {
        Map<String, Object> ins = data.insurance, pk = m(ins, "packages");
        switch (p) {
            case "support": {
                List<Object> list = new ArrayList<>();
                for (Object t : l(ins, "support")) list.add(Json.obj("carTop", t));
                return ok("list", list);
            }
            case "init": {
                String lic = c.p("licenseNo").toUpperCase(Locale.ROOT);
                if (!lic.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw new Bad("车牌号格式不正确");
                if (!l(ins, "support").contains(lic.substring(0, 1))) throw new Bad("暂不支持该地区车辆询价");
                if (c.p("carOwner").isEmpty()) throw new Bad("请填写车主姓名");
                if (!c.p("frameNo").toUpperCase(Locale.ROOT).matches("[A-HJ-NPR-Z0-9]{17}")) throw new Bad("车架号应为17位");
                if (c.p("engineNo").length() < 4) throw new Bad("请输入正确的发动机号");
                Store.Quote q = new Store.Quote();
                q.id = "Q" + store.next();
                q.licenseNo = lic;
                for (Map.Entry<String, Object> e : m(pk, "dataSi").entrySet()) q.choice.put(e.getKey(), e.getValue().toString());
                store.quotes.put(q.id, q);
                return ok("unique_id", q.id, "data", quote(q, m(pk, "data")), "dataQuan", quote(q, m(pk, "dataQuan")), "dataSi", quote(q, q.choice));
            }
            case "self": {
                Store.Quote q = store.quotes.get(c.p("unique_id"));
                if (q == null) throw new Bad("报价已失效，请重新询价");
                Map<String, String> choice = new LinkedHashMap<>();
                for (Object it : l(ins, "items")) if (i(it, "type") == 2) choice.put(s(it, "kindCode"), "1");
                for (String pair : c.p("changeItemKind").split(",")) {
                    if (pair.trim().isEmpty()) continue;
                    String[] kv = pair.split(":");
                    Object it = null;
                    for (Object o : l(ins, "items")) if (kv.length == 2 && s(o, "kindCode").equals(kv[0].trim())) it = o;
                    boolean valid = it != null && (i(it, "type") == 1 ? kv[1].trim().equals("1") : optionOf(it, kv[1].trim()) != null);
                    if (!valid) throw new Bad("险种选择有误：" + pair);
                    choice.put(kv[0].trim(), kv[1].trim());
                }
                q.choice.clear();
                q.choice.putAll(choice);
                return ok("unique_id", q.id, "dataSi", quote(q, q.choice));
            }
            default:
                return null;
        }
    }

    private static List<?> optionOf(Object item, String realVal) {
        for (Object o : l(item, "options")) if (((List<?>) o).get(0).toString().equals(realVal)) return (List<?>) o;
        return null;
    }

    /** One tab of a quote (SafeDataBean): its items priced for the plate's province, and the three totals. */
    private Map<String, Object> quote(Store.Quote q, Map<String, ?> choice) {
        Map<String, Object> ins = data.insurance, pk = m(ins, "packages");
        double factor = d(m(ins, "factor"), q.licenseNo.substring(0, 1));
        List<Object> items = new ArrayList<>();
        for (Object it : l(ins, "items")) {
            int type = i(it, "type");
            String amount = amount(it, choice);
            List<Object> opts = new ArrayList<>();
            Map<String, Object> b = Json.obj("type", type, "kindName", s(it, "kindName"), "kindCode", s(it, "kindCode"),
                    "premium", money(premium(it, choice) * factor), "optionArray", opts);
            if (type == 0) {
                List<?> opt = optionOf(it, amount) != null ? optionOf(it, amount) : (List<?>) l(it, "options").get(0);
                for (Object o : l(it, "options")) opts.add(Json.obj("realVal", ((List<?>) o).get(0), "showVal", ((List<?>) o).get(1)));
                b.putAll(Json.obj("showVal", opt.get(1), "amount", opt.get(0)));
            } else {
                boolean on = type == 2 || amount.equals("1");
                b.putAll(Json.obj("showVal", type == 2 ? s(it, "showVal") : on ? "投保" : "不投保", "amount", on ? "1" : "0"));
            }
            items.add(b);
        }
        return Json.obj("economyPremium", money(total(m(pk, "data"), factor)), "comprehenPremium", money(total(m(pk, "dataQuan"), factor)),
                "optionalPremium", money(total(q.choice, factor)), "list", items);
    }

    private static String amount(Object item, Map<String, ?> choice) {
        Object a = choice.get(s(item, "kindCode"));
        return a == null ? "0" : a.toString();
    }

    /** An item's premium under a choice: type 2 always insured, type 1 when "1", type 0 by the chosen option. */
    private static double premium(Object item, Map<String, ?> choice) {
        String amount = amount(item, choice);
        if (i(item, "type") == 0) return optionOf(item, amount) == null ? 0 : ((Number) optionOf(item, amount).get(2)).doubleValue();
        return i(item, "type") == 2 || amount.equals("1") ? d(item, "premium") : 0;
    }

    private double total(Map<String, ?> choice, double factor) {
        double sum = 0;
        for (Object it : l(data.insurance, "items")) sum += premium(it, choice);
        return sum * factor;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    // ---------------------------------------------------------------- chat

    private Map<String, Object> chat(Ctx c, String p) {
        User me = c.need();
        switch (p) {
            case "chatList": { // one row per partner, newest conversation first
                Map<Integer, Map<String, Object>> rows = new LinkedHashMap<>();
                for (int k = store.chats.size() - 1; k >= 0; k--) {
                    Chat ch = store.chats.get(k);
                    int partner = ch.from == me.id ? ch.to : ch.from;
                    if (!visible(ch, me.id, partner)) continue;
                    User u = store.users.get(partner);
                    Map<String, Object> row = rows.get(partner);
                    if (row == null) {
                        row = Json.obj("tokenId", u.id, "uimg", u.img, "showName", u.name, "content", ch.content, "timeShow", timeShow(ch.time), "mesNoNum", 0);
                        rows.put(partner, row);
                    }
                    if (ch.to == me.id && !ch.read) row.put("mesNoNum", (Integer) row.get("mesNoNum") + 1);
                }
                return wrap(Json.obj("list", new ArrayList<>(rows.values())));
            }
            case "chatListDel": {
                int partner = partner(c, me);
                for (Chat ch : store.chats) {
                    if (ch.from == me.id && ch.to == partner) ch.delFrom = true;
                    if (ch.to == me.id && ch.from == partner) ch.delTo = true;
                }
                return wrap(Json.obj());
            }
            case "chatContent": {
                int partner = partner(c, me);
                int cursor = c.p("chatId").isEmpty() ? Integer.MAX_VALUE : c.n("chatId");
                List<Chat> conv = new ArrayList<>();
                for (Chat ch : store.chats) if (ch.id < cursor && visible(ch, me.id, partner)) conv.add(ch);
                List<Object> list = new ArrayList<>();
                for (Chat ch : conv.subList(Math.max(0, conv.size() - i(data.app, "chatPageSize")), conv.size())) {
                    if (ch.to == me.id) ch.read = true;
                    list.add(chatJson(ch, me));
                }
                return wrap(Json.obj("list", list));
            }
            case "chatAdd": {
                int partner = partner(c, me);
                Chat ch = new Chat();
                ch.id = store.next();
                ch.from = me.id;
                ch.to = partner;
                ch.content = content(c, 500);
                ch.time = System.currentTimeMillis();
                store.chats.add(ch);
                return wrap(chatJson(ch, me));
            }
            case "chatContentDel": {
                int partner = partner(c, me), id = c.n("chatId");
                for (Chat ch : store.chats) {
                    if (ch.id == id && visible(ch, me.id, partner)) {
                        if (ch.from == me.id) ch.delFrom = true;
                        else ch.delTo = true;
                        return wrap(Json.obj());
                    }
                }
                throw new Bad("消息不存在");
            }
            default:
                return null;
        }
    }

    private int partner(Ctx c, User me) {
        int id = c.n("tokenId");
        if (!store.users.containsKey(id) || id == me.id) throw new Bad("聊天对象不存在");
        return id;
    }

    private static boolean visible(Chat ch, int me, int partner) {
        return ch.from == me && ch.to == partner && !ch.delFrom || ch.to == me && ch.from == partner && !ch.delTo;
    }

    private Map<String, Object> chatJson(Chat ch, User me) {
        User from = store.users.get(ch.from);
        return Json.obj("chatId", ch.id, "tokenId", from.id, "showName", from.name, "uimg", from.img, "content", ch.content,
                "timeShow", timeShow(ch.time), "comMeg", ch.from != me.id);
    }

    private static String time(long ms, String pattern) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static String timeShow(long ms) {
        boolean today = time(ms, "yyyy-MM-dd").equals(LocalDate.now().toString());
        return time(ms, today ? "HH:mm" : "MM-dd HH:mm");
    }

    // ---------------------------------------------------------------- files and pages

    private Reply file(Request r, String seg) throws IOException {
        if (seg.equals("version.xml")) return Reply.text(200, "text/xml;charset=UTF-8", versionXml);
        if (seg.endsWith(".apk")) return apk == null ? notFound(r) : new Reply(200, "application/vnd.android.package-archive", apk);
        int img = r.path.indexOf("/img/");
        if (img >= 0) {
            String name = r.path.substring(img + 5);
            if (name.startsWith("user/")) {
                Matcher mt = Pattern.compile("user/(\\d+)-\\d+\\.\\w+").matcher(name);
                User u = mt.matches() ? store.users.get(Integer.parseInt(mt.group(1))) : null;
                return u == null || u.avatar == null || !u.img.endsWith(name) ? notFound(r) : new Reply(200, u.avatarType, u.avatar);
            }
            Matcher vm = Pattern.compile("volume/(\\d+)-([01])\\.jpg").matcher(name);
            if (vm.matches()) {
                Volume v = store.volumes.get(Integer.parseInt(vm.group(1)));
                byte[] b = v == null ? null : v.imgs[Integer.parseInt(vm.group(2))];
                return b == null ? notFound(r) : new Reply(200, "image/jpeg", b);
            }
            Matcher mt = Pattern.compile("weather/(\\d+)\\.png").matcher(name);
            List<Object> colors = new ArrayList<>(m(data.weather, "icons").values());
            if (!mt.matches() || Integer.parseInt(mt.group(1)) >= colors.size()) return notFound(r);
            return new Reply(200, "image/png", png(Color.decode(colors.get(Integer.parseInt(mt.group(1))).toString())));
        }
        if (seg.equals("parkCarRecord.htm")) return parkRecordPage(r);
        if (seg.equals("wzQuery.htm")) return wzPage(r);
        if (r.path.contains("/page/") || seg.endsWith(".htm") || seg.endsWith(".html")) {
            byte[] page = Data.resource("pages/" + seg);
            return page == null ? notFound(r) : new Reply(200, HTML, page);
        }
        return null;
    }

    private static Reply notFound(Request r) {
        return Reply.text(404, "text/plain;charset=UTF-8", "not found: " + r.path);
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage im = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) if ((x - 24) * (x - 24) + (y - 24) * (y - 24) <= 400) im.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Reply page(String title, String body) {
        return Reply.text(200, HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>");
    }

    /** The user's parking reports (parkV50), newest first. */
    private Reply parkRecordPage(Request r) {
        Ctx c = new Ctx(r);
        if (c.expired) return page("停车记录", "<p>登录已失效，请重新登录后查看停车记录。</p>");
        StringBuilder b = new StringBuilder("<h3>停车记录</h3><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>时间</th><th>地点</th><th>状态</th></tr>");
        List<Record> list = store.records("park");
        int n = 0;
        for (int k = list.size() - 1; k >= 0; k--) {
            Record rec = list.get(k);
            if (!rec.owner.equals(c.owner())) continue;
            int id = Integer.parseInt(rec.fields.get("id"));
            Map<String, Object> place = rec.fields.get("parkType").equals("0") ? road(id) : parkOf(id);
            String name = place == null ? "#" + id : s(place, place.containsKey("rId") ? "name" : "name");
            b.append("<tr><td>").append(esc(rec.fields.get("phoneDate"))).append("</td><td>").append(esc(name)).append("</td><td>")
                    .append(rec.fields.get("parkState").equals("0") ? "停放" : "离开").append("</td></tr>");
            n++;
        }
        b.append("</table>").append(n == 0 ? "<p>暂无停车记录</p>" : "");
        return page("停车记录", b.toString());
    }

    /** The violation-query page of a car (userCarV50 list2/add url). */
    private Reply wzPage(Request r) {
        Car car = store.cars.get(toInt(r.param("carId")));
        if (car == null) return page("违章查询", "<p>车辆不存在</p>");
        StringBuilder b = new StringBuilder("<h3>" + esc(car.carNum) + " 违章记录</h3>");
        List<Object> rows = new ArrayList<>();
        for (String[] w : violationRows(car)) {
            b.append("<p><b>").append(esc(w[3])).append("</b> ").append(esc(w[4])).append("<br>").append(esc(w[5])).append("，").append(esc(w[6])).append("</p>");
            rows.add(Json.obj("wzid", w[0], "wzTime", w[3], "wzAddress", w[4], "wzState", wzState(w)));
        }
        if (rows.isEmpty()) b.append("<p>暂无违章记录</p>");
        b.append("<script>if(window.jsObj){jsObj.HtmlcallJava(").append(Json.write(Json.write(rows))).append(");}</script>");
        return page("违章查询", b.toString());
    }
}
