/*
 * Stand-in for the app's own HTTP API server, for runs and tests (no real server can be had).
 * Plain HTTP on 127.0.0.1 only; the app reaches it through AppBuildInfo's urlSandbox/urlH5Sandbox.
 * It answers the paths the app calls with the {code, msg, body} envelope its models parse
 * (code 0 = OK), ignores the X-SIG-* signature headers, serves its small catalogue from
 * catalog.json and keeps users, shelves, wallets, orders and rewards in memory.
 * Users are recognised by the "usr" parameter (query, form, JSON body or header), or by
 * zysid / zyeid / "Authorization: Bearer <id>"; without any, one default visitor is used.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;

public class StubServer {

    // ---------------------------------------------------------------- catalogue (catalog.json)
    static class Chapter { int id; String title; int price; String text; }
    static class Book {
        int id; String name; int author_id; String category_id; List<String> tags; String complete;
        String content_type; int is_vip; double score; int popular; String color; String desc; List<Chapter> chapters;
        int ad_unlock; // rewarded ads that unlock one of its paid chapters (0: none)
        boolean free() { return chapters.stream().allMatch(c -> c.price == 0); }
        String completeState() { return "1".equals(complete) ? "Y" : "N"; } // Y = complete, as the app reads it
        Chapter chapter(int cid) { return chapters.stream().filter(c -> c.id == cid).findFirst().orElse(null); }
    }
    static class Author { int id; String name; }
    static class Category { String id; String name; List<String> tags; }
    static class Section { String id; String name; String style; List<Integer> books; boolean categories; boolean ranks; }
    static class Channel { String key; String name; List<Section> sections; }
    static class Rank { int id; String name; String type; List<Integer> books; }
    static class RankCat { int category_id; String name; List<Rank> list; }
    static class Banner { String id; String title; int book_id; }
    static class Event { String id, title, pic, route_path; int res_type, interval, total_limit; List<Integer> position; long start_time, end_time; }
    static class Ads { List<JsonObject> ad_check, ad_conf; JsonObject sign_in_ad; int unlock_ab_group; int unlock_chapters_a_day; }
    static class Catalog {
        List<Category> categories; List<Author> authors; List<Book> books; List<Channel> channels;
        List<RankCat> ranks; List<Banner> banners; List<Event> events; List<String> hot_words; List<String> placeholder; Ads ads;
        Map<String, String> app_init_switch; JsonObject app_init_popup_rule;
        JsonObject retention; // the pay retention offers and the retention gift
    }

    // ---------------------------------------------------------------- per-user state
    static class User {
        String name, zyeid, zysid = "", email = "", pushToken = "";
        int type = 1, coins = 0, bonus = 20, points = 0;
        long created = now();
        String lastSign = "", lastVipReward = "";
        boolean emailTaskClaimed = false, loginGuideShown = false;
        final Map<String, String> dailyTasks = new HashMap<>();
        final Map<String, Integer> chapterAds = new HashMap<>(), adUnlocks = new HashMap<>(); // "bid:cid" -> ads watched; day -> chapters
        final Map<String, Long> retention = new HashMap<>(); // day -> VIP-cancel offers handed out; "gift:<bid>" -> when its retention gift was granted
        final LinkedHashSet<Integer> shelf = new LinkedHashSet<>();
        final Map<Integer, Set<Integer>> bought = new HashMap<>();
        final List<JsonObject> bonusRecords = new ArrayList<>();
        final List<JsonObject> consumeRecords = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        boolean owns(int bid, int cid) { return bought.getOrDefault(bid, Collections.emptySet()).contains(cid); }
        // VIP follows the paid VIP orders: each paid one adds its days from the time it was paid
        long vipUntil() {
            long until = 0;
            for (Order od : orders) if (od.status == 1 && od.gear.days > 0) until = Math.max(until, od.paidAt) + od.gear.days * 86400L;
            return until;
        }
        boolean vip() { return vipUntil() > now(); }
    }
    static class Order { String id, gearToken, payType, rechargeType, bookId; int status = 0; long created = now(), paidAt; Gear gear; }
    static class Gear {
        final String id, token, fee, price; final int gearType, coins, bonus, days;
        Gear(String id, String token, String fee, String price, int gearType, int coins, int bonus, int days) {
            this.id = id; this.token = token; this.fee = fee; this.price = price; this.gearType = gearType;
            this.coins = coins; this.bonus = bonus; this.days = days;
        }
    }
    static final List<Gear> GEARS = List.of(
            new Gear("g100", "coins_100", "coins_100", "0.99", 1, 100, 0, 0),
            new Gear("g500", "coins_500", "coins_500", "4.99", 1, 500, 50, 0),
            new Gear("g1000", "coins_1000", "coins_1000", "9.99", 1, 1000, 150, 0),
            new Gear("vmonth", "vip_month", "vip_month", "4.99", 3, 0, 0, 30),
            new Gear("vyear", "vip_year", "vip_year", "39.99", 3, 0, 0, 365));

    static final int SIGN_BONUS = 20, EMAIL_TASK_BONUS = 30, DAILY_TASK_BONUS = 10, VIP_DAILY_BONUS = 50;
    static final int E_PARAM = 500001, E_NOT_FOUND = 501006, E_BALANCE = 502001, E_ORDER = 502002,
            E_SIGNED = 503001, E_TASK = 503002, E_CODE = 601201, E_PLATFORM = 601202;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Catalog cat;
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> emailCodes = new HashMap<>();
    private final Map<String, byte[]> covers = new HashMap<>();
    private final Map<String, Integer> refreshTurns = new HashMap<>();
    private final User defaultUser;
    private final Random random = new Random();
    private int seq = 1000;

    private StubServer(HttpServer server) throws IOException {
        this.server = server;
        this.cat = loadCatalog();
        this.defaultUser = newUser("i0000000");
    }

    public static StubServer start(int port) {
        try {
            HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer s;
            try { s = new StubServer(hs); } catch (IOException | RuntimeException e) { hs.stop(0); throw e; }
            hs.createContext("/", s::handle);
            hs.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
            hs.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The code send_email_code last issued for this address (there is no mail here), or null. */
    public synchronized String emailCode(String email) { return emailCodes.get(email.trim().toLowerCase(Locale.ROOT)); }

    /** The USD price of a product (a gear's fee id, or a retention offer's own product id) as the stand-in Play billing lists it, or null. */
    public static String storePrice(String fee) {
        JsonObject spec = retentionOffer(fee);
        if (spec != null) return offerPrice(spec);
        return GEARS.stream().filter(g -> g.fee.equals(fee)).map(g -> g.price).findFirst().orElse(null);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println(s.baseUrl());
    }

    private static Catalog loadCatalog() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("catalog.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/stubserver/catalog.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, Catalog.class);
        }
    }

    // ---------------------------------------------------------------- request plumbing
    static class Req {
        String method, path, host; Map<String, String> p = new HashMap<>(); User user;
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        boolean has(String k) { return p.containsKey(k); }
        int i(String k, int def) { try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return def; } }
    }
    static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }
    static class Raw {
        final int status; final String type; final byte[] data;
        Raw(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            synchronized (this) {
                r.user = identify(r);
                try {
                    out = route(r);
                    if (!(out instanceof Raw)) out = envelope(0, "", out);
                } catch (ApiError e) {
                    out = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
                }
            }
        } catch (Exception e) {
            out = envelope(-1, "stub error: " + e, JsonNull.INSTANCE);
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(raw.data); }
    }

    private static JsonObject envelope(int code, String msg, Object body) {
        return o("code", code, "msg", msg, "body", body);
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host != null && (host.startsWith("127.0.0.1") || host.startsWith("localhost")) ? "http://" + host : baseUrl();
        for (String k : List.of("usr", "zysid", "zyeid")) {
            String v = ex.getRequestHeaders().getFirst(k);
            if (v != null) r.p.put(k, v);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) r.p.put("_bearer", auth.substring(7).trim());
        formInto(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(body))) { body = gz.readAllBytes(); }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                r.p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (!text.isEmpty()) {
            formInto(text, r.p);
        }
        return r;
    }

    private static void formInto(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (Exception e) { return s; }
    }

    private User identify(Req r) {
        for (String k : List.of("usr", "zysid", "zyeid", "_bearer")) {
            String v = r.s(k);
            if (v.isEmpty()) continue;
            for (User u : users.values()) {
                if (v.equals(u.name) || v.equals(u.zyeid) || (!u.zysid.isEmpty() && v.equals(u.zysid))) return u;
            }
            // a name this run never issued (e.g. saved by the app in an earlier run) is adopted as a visitor
            if (k.equals("usr")) return newUser(v);
        }
        return defaultUser;
    }

    private User newUser(String name) {
        User u = new User();
        u.name = name != null ? name : "i" + (10000000 + random.nextInt(89999999));
        u.zyeid = "e" + UUID.randomUUID().toString().replace("-", "");
        users.put(u.name, u);
        return u;
    }

    // ---------------------------------------------------------------- routing
    private Object route(Req r) {
        String p = r.path;
        if (p.startsWith("/stub/")) return stubFile(r);
        if (p.matches("/abroad-mobile/readnovel/(terms|privacy|feedback)\\.html")) return infoPage(r);
        switch (p) {
            case "/ping": return "pong";
            // ----- bookstore
            case "/bookstore/open/app_init": return appInit();
            case "/bookstore/open/channel/nav": return channelNav();
            case "/bookstore/open/channel/info": return channelInfo(r);
            case "/bookstore/open/channel/refresh": return channelRefresh(r);
            case "/bookstore/open/section/books": return sectionBooks(r);
            case "/bookstore/open/search/tag": return bookList(r, filter(b -> r.s("tag").isEmpty() || containsIgnoreCase(b.tags, r.s("tag"))));
            case "/bookstore/open/search/category": return searchCategory(r);
            case "/bookstore/open/category/conf": return categoryConf(r);
            case "/bookstore/open/rank/nav": return rankNav(r);
            case "/bookstore/open/rank/books": return rankBooks(r);
            case "/bookstore/open/author/books": return authorBooks(r);
            case "/bookstore/open/book/detail": return bookDetail(r);
            case "/bookstore/open/book/splice_recommend": return spliceRecommend(r);
            case "/bookstore/open/book/retain_recommend": return o("list", books(r, recommendable(r, "book_shelf_ids"), 4));
            case "/bookstore/open/book/vip_recommend": return vipRecommend(r);
            case "/bookstore/open/bookshelf/recommend": return shelfRecommend(r);
            case "/bookstore/open/bookshelf/report": return shelfReport(r);
            case "/bookstore/open/freq/banner/list": return bannerInfo(r);
            case "/bookstore/open/frequency/list": return o("data", a(o("id", "mine_vip", "style", "ad_my_vip"), o("id", "mine_wallet", "style", "ad_my_wallet")));
            case "/bookstore/open/position/list": return events(r);
            case "/bookstore/open/search/hot": return searchHot(r);
            case "/bookstore/open/search/suggest": return searchSuggest(r);
            case "/bookstore/open/search/keyword": return searchKeyword(r);
            case "/bookstore/open/short_book_recommend": return shortRecommend(r);
            // ----- reader resources
            case "/resource/open/book/book_and_chapter_urls": return chapterUrls(r);
            case "/resource/open/book/chapter_list": return o("type", 0, "data", r.host + "/stub/catalog/" + book(r.i("book_id", -1)).id + ".xml");
            case "/push/open/token/upload": r.user.pushToken = r.s("token"); return new JsonObject();
            // ----- trade
            case "/trade/open/ad/ad_check": return adCheck(r);
            case "/trade/open/asset/book/chapters": return chapterAsset(r);
            case "/trade/open/chapter/batch/info": return batchInfo(r);
            case "/trade/open/order/pay": return payBatch(r);
            case "/trade/open/order/pay/chapter": return payChapter(r);
            case "/trade/open/user/balance": return balance(r.user);
            case "/trade/open/user/mine": return mineWallet(r.user);
            case "/trade/open/user/privilege_mix": return privilege(r.user);
            case "/trade/open/vip/reward_popup": return vipReward(r.user);
            case "/trade/open/order/record": return rechargeHistory(coinOrderRecords(r.user));
            case "/trade/open/bonus/recharge_list": return rechargeHistory(bonusRecords(r.user, r.i("account_type", 1), false));
            case "/trade/open/bonus/expired_list": return rechargeHistory(bonusRecords(r.user, r.i("account_type", 1), true));
            case "/trade/open/coins/consume_list": return consumeList(r.user, "coin_amount");
            case "/trade/open/bonus/consume_list": return consumeList(r.user, "voucher_amount");
            case "/trade/open/points/consume_list": return consumeList(r.user, "points_amount");
            case "/trade/open/mix/scheme_list": return attraction(r, "vip_bookstore".equals(r.s("position")) ? scheme(r.user, 3, "scheme_vip") : scheme(r.user, 1, "scheme_recharge"));
            case "/trade/open/mix/scheme_list_v2": return scheme(r.user, 3, "scheme_vip");
            case "/trade/open/order/submit": return orderSubmit(r);
            case "/trade/open/order/status": return orderStatus(r);
            case "/trade/open/order/notify": return orderNotify(r);
            case "/trade/open/retain/gift_info": return retainGift(r.user, r.i("bookId", r.i("book_id", -1)), false);
            case "/trade/open/retain/popup_config": return retainPopup(r);
            case "/trade/open/retain/report": return retainGift(r.user, book(r.i("book_id", -1)).id, true);
            // ----- user
            case "/user/open/get_visitor": return accountByRegister(newUser(null));
            case "/user/open/bindlist": return a(o("platform", "google", "is_bind", false), o("platform", "facebook", "is_bind", false),
                    o("platform", "email", "is_bind", !r.user.email.isEmpty()));
            case "/user/open/login/send_email_code": return sendEmailCode(r);
            case "/user/open/login/oauth": return oauth(r);
            case "/user/open/login/popup_guide": return o("is_popup_guide", r.user.type == 1 && !r.user.loginGuideShown);
            case "/user/open/login/popup_report": r.user.loginGuideShown = true; return new JsonObject();
            case "/user/open/logoff": return logoff(r);
            case "/user/open/portrait/info": return portrait(r.user);
            // ----- welfare
            case "/welfare/open/ad/ab_test": return o("status", cat.ads.unlock_ab_group);
            case "/welfare/open/sign/in": return signIn(r.user);
            case "/welfare/open/task/bonus/available": return o("rewards", availableRewards(r.user));
            case "/welfare/open/task/email": return emailTask(r.user);
            case "/welfare/open/task/draw/all": return drawTask(r);
            case "/welfare/open/ad/reward": return adReward(r);
            case "/abroad-mobile/readnovel/welfare.html": return welfarePage();
            default: return new Raw(404, "text/plain", ("no such path: " + p).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- bookstore
    // OpenSettingRepo -> app.opensetting.model.OpenSetting; its switches (audit "1": the language entries show), the
    // rating dialog's rule and the ad units from catalog.json
    private Object appInit() {
        return o("ad_conf", cat.ads.ad_conf,
                "switch", GSON.toJsonTree(cat.app_init_switch), "popup_rule_i18n", cat.app_init_popup_rule,
                "tab_config", a(tab("bookstore", cat.channels.get(0).key, "Store"), tab("bookshelf", "nav_shelf", "Library"),
                        tab("reward", "nav_reward", "Rewards"), tab("vip", "nav_vip", "VIP"), tab("mine", "nav_mine", "Me")),
                "short_channel_key", cat.channels.size() > 1 ? cat.channels.get(1).key : "",
                "language_config", a(o("code", "EN-US", "native_name", "English"), o("code", "ZH-TW", "native_name", "繁體中文")));
    }

    private static JsonObject tab(String type, String key, String name) { return o("rout_type", type, "nav_id", key, "nav_name", name); }

    // BookChannelNavDataRepo -> List<app.bookstore.channel.ChannelNav>
    private Object channelNav() {
        JsonArray arr = new JsonArray();
        for (int i = 0; i < cat.channels.size(); i++) {
            Channel c = cat.channels.get(i);
            arr.add(o("name", c.name, "url", c.key, "url_type", "CHANNEL", "order_id", i + 1));
        }
        return arr;
    }

    // BookChannelDataRepo.loadData -> ChannelData (regions parsed by ChannelRegionData.GsonTypeAdapter by "style")
    private Object channelInfo(Req r) {
        String key = r.s("frequency_id");
        Channel ch = cat.channels.stream().filter(c -> c.key.equals(key)).findFirst().orElse(null);
        if (ch == null) throw new ApiError(E_NOT_FOUND, "channel not found: " + key);
        JsonArray regions = new JsonArray();
        if (r.i("page_num", 1) <= 1) {
            if (ch == cat.channels.get(0)) regions.add(bannerInfo(r));
            for (Section s : ch.sections) regions.add(region(r, s));
        }
        return o("data", regions, "page", o("page_num", Math.max(1, r.i("page_num", 1)), "total_page", 1, "total_record", ch.sections.size()),
                "feed", "", "section_cursor", "c" + (r.i("section_cursor", 0) + 1));
    }

    private JsonObject region(Req r, Section s) {
        if (s.categories) {
            JsonArray navs = new JsonArray();
            for (Category c : cat.categories) {
                JsonArray tags = new JsonArray();
                for (String t : c.tags) {
                    List<Book> bs = filter(b -> b.category_id.equals(c.id) && (isAll(t) || containsIgnoreCase(b.tags, t)));
                    tags.add(o("id", c.id + ":" + t, "name", t, "books", books(r, bs, 8)));
                }
                navs.add(o("id", c.id, "name", c.name, "items", tags));
            }
            return o("id", s.id, "name", s.name, "type", "category", "style", s.style, "more_title", "More", "more_url", "readnovel://main/book_store/category_list", "items", navs);
        }
        if (s.ranks) {
            JsonArray items = new JsonArray();
            for (RankCat rc : cat.ranks) for (Rank rk : rc.list)
                items.add(o("id", String.valueOf(rk.id), "name", rk.name, "type", rk.type, "style", s.style, "more_title", "More", "more_url", "",
                        "books", books(r, byIds(rk.books), 6)));
            return o("id", s.id, "name", s.name, "type", "rank", "style", s.style, "more_title", "More", "more_url", "readnovel://main/book_store/rank_category_nav_act", "items", items);
        }
        return o("id", s.id, "name", s.name, "type", "section", "style", s.style, "show_category", true, "show_viewer_count", false,
                "more_title", "More", "more_url", "readnovel://main/book_store/book_section?param_id=" + s.id + "&param_title=" + enc(s.name),
                "items", books(r, byIds(s.books), 20));
    }

    // BookChannelDataRepo.refreshChannelData -> BookListData ("change another batch": rotates the section's books)
    private Object channelRefresh(Req r) {
        String sid = r.s("section_id");
        List<Book> bs;
        Section s = section(sid);
        if (s != null && s.books != null) bs = byIds(s.books);
        else if (!r.s("category_id").isEmpty())
            bs = filter(b -> b.category_id.equals(r.s("category_id")) && (isAll(r.s("tag")) || containsIgnoreCase(b.tags, tagName(r.s("tag")))));
        else bs = new ArrayList<>(cat.books);
        int turn = refreshTurns.merge(sid + "/" + r.s("category_id") + "/" + r.s("tag"), 1, Integer::sum);
        if (!bs.isEmpty()) Collections.rotate(bs = new ArrayList<>(bs), -(turn % bs.size()));
        return o("books", books(r, bs, r.i("page_size", 20)), "page", paging(1, 1, bs.size()), "section_cursor", "c" + turn);
    }

    private static String tagName(String tagId) { int i = tagId.indexOf(':'); return i < 0 ? tagId : tagId.substring(i + 1); }

    // BookTagDataRepo (section) -> BookListData
    private Object sectionBooks(Req r) {
        Section s = section(r.s("section_id"));
        if (s == null) throw new ApiError(E_NOT_FOUND, "section not found");
        return bookList(r, s.books != null ? byIds(s.books) : new ArrayList<>(cat.books));
    }

    // BookCategoryDataRepo -> BookListData; status "0" ongoing / "1" completed, tags and category_ids filter
    private Object searchCategory(Req r) {
        Set<String> ids = Arrays.stream(r.s("category_ids").split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toSet());
        String status = r.s("status"), tag = r.s("tags");
        return bookList(r, filter(b -> (ids.isEmpty() || ids.contains(b.category_id))
                && (isAll(status) || status.equals(b.complete)) && (isAll(tag) || containsIgnoreCase(b.tags, tag))));
    }

    // BookCategoryNavDataRepo / BookCategoryListDataRepo -> List<CategoryInfo>
    private Object categoryConf(Req r) {
        JsonArray arr = new JsonArray();
        for (Category c : cat.categories) {
            Book first = filter(b -> b.category_id.equals(c.id)).stream().findFirst().orElse(null);
            arr.add(o("id", c.id, "category_ids", c.id, "name", c.name, "pic_url", first == null ? "" : cover(r, first),
                    "filter_status", a(o("name", "All", "status", ""), o("name", "Ongoing", "status", "0"), o("name", "Completed", "status", "1")),
                    "filter_tags", c.tags));
        }
        return arr;
    }

    // BookRankCategoryNavDataRepo -> RankCategory.CategoryGroup
    private Object rankNav(Req r) {
        JsonArray kinds = new JsonArray();
        for (RankCat rc : cat.ranks) {
            JsonArray list = new JsonArray();
            int order = 1;
            for (Rank rk : rc.list) list.add(o("id", rk.id, "name", rk.name, "type", rk.type, "type_name", rk.name, "content", rk.name,
                    "button_pic_url", "", "selected_button_pic_url", "", "order_id", order++));
            kinds.add(o("category_id", rc.category_id, "name", rc.name, "list", list));
        }
        return o("rule_content", "Rankings are updated daily.", "kind_list", kinds);
    }

    // BookRankDataRepo -> BookListData
    private Object rankBooks(Req r) {
        int id = r.i("ranking_id", 0);
        for (RankCat rc : cat.ranks) for (Rank rk : rc.list) if (rk.id == id) return bookList(r, byIds(rk.books));
        throw new ApiError(E_NOT_FOUND, "ranking not found");
    }

    // BookAuthorDataRepo -> List<AuthorBookInfo>
    private Object authorBooks(Req r) {
        int aid = r.i("author_id", -1);
        return books(r, filter(b -> b.author_id == aid), 50);
    }

    // BookDetailDataRepo / RequestBookDetail -> eva.readUI.ui.detail.BookDetailModel; BookRepo -> BookDetailModel2 (same "book")
    private Object bookDetail(Req r) {
        Book b = book(r.i("book_id", r.i("bookId", -1)));
        Author au = author(b.author_id);
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        JsonArray tagList = new JsonArray();
        for (int i = 0; i < b.tags.size(); i++) tagList.add(o("tag_id", i + 1, "tag_name", b.tags.get(i)));
        int words = b.chapters.stream().mapToInt(c -> c.text.split("\\s+").length).sum();
        JsonObject info = o("book_id", b.id, "display_book_name", b.name, "pics", o("pic_300_400", cover(r, b)), "book_description", b.desc,
                "author_info_list", a(o("author_id", au.id, "author_name", au.name, "relation_type", 10)), "tag_list", tagList,
                "keywords", b.tags, "score", b.score, "word_count", words, "chapter_count", b.chapters.size(), "complete_state", b.completeState(),
                "first_chapter_url", chapterUrl(r, b, 1), "phone_preloading_file", bookFileUrl(r, b), "popular_count", b.popular,
                "content_type", b.content_type, "lang", 0, "is_vip", b.is_vip, "is_free", b.free() ? 1 : 0);
        List<Book> byAuthor = filter(x -> x.author_id == b.author_id && x.id != b.id);
        List<Book> similar = filter(x -> x.category_id.equals(b.category_id) && x.id != b.id);
        return o("book", info, "contents", o("content", last.title, "time", now()),
                "author_rec", o("count", byAuthor.size(), "see_all", byAuthor.size() > 3, "author_id", String.valueOf(au.id), "books", books(r, byAuthor, 3)),
                "similar_rec", o("books", books(r, similar, 6)));
    }

    // RecommendBookRepo.getRecommendBookList -> RecommendBookInfo (list + page.last_id/has_next)
    private Object spliceRecommend(Req r) {
        List<Book> pool = recommendable(r, "book_shelf_ids");
        int from = 0, last = r.i("last_id", 0);
        for (int i = 0; i < pool.size(); i++) if (pool.get(i).id == last) from = i + 1;
        List<Book> page = pool.subList(Math.min(from, pool.size()), Math.min(from + 3, pool.size()));
        return o("list", books(r, page, 3), "page", o("last_id", page.isEmpty() ? String.valueOf(last) : String.valueOf(page.get(page.size() - 1).id),
                "has_next", from + 3 < pool.size()));
    }

    private List<Book> recommendable(Req r, String shelfKey) {
        Set<Integer> skip = ids(r.s(shelfKey));
        skip.add(r.i("book_id", -1));
        skip.addAll(r.user.shelf);
        List<Book> bs = filter(b -> !skip.contains(b.id));
        bs.sort((x, y) -> y.popular - x.popular);
        return bs;
    }

    // BookStoreImpl.requestVIPRecommendBook -> book.store.impl.model.RecommendBookList ("books")
    private Object vipRecommend(Req r) {
        return o("version", "1", "books", books(r, filter(b -> b.is_vip == 1 || b.free()), 8));
    }

    // RecommendBookManager -> book.store.impl.model.RecommendBookList (version + books), shelf books left out
    private Object shelfRecommend(Req r) {
        List<Book> bs = recommendable(r, "shelf_book_ids");
        String version = "v" + bs.stream().map(b -> String.valueOf(b.id)).collect(Collectors.joining("-")).hashCode();
        return o("version", version, "books", books(r, bs, 20));
    }

    // ShelfRepo.reportShelf (gzip JSON body: book_ids, action 1 add / 2 remove) -> body as String
    private Object shelfReport(Req r) {
        Set<Integer> ids = ids(r.s("book_ids"));
        String action = r.s("action");
        if (!action.equals("1") && !action.equals("2")) throw new ApiError(E_PARAM, "action must be 1 or 2");
        for (int id : ids) {
            if (action.equals("1")) { if (findBook(id) != null) r.user.shelf.add(id); }
            else r.user.shelf.remove(id);
        }
        return r.user.shelf.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    // ShelfRepo.bannerList -> app.banner2.BannerInfo; also the first region of the store channel
    private JsonObject bannerInfo(Req r) {
        JsonArray items = new JsonArray();
        for (Banner bn : cat.banners) {
            Book b = findBook(bn.book_id);
            items.add(o("id", bn.id, "title", bn.title, "route_path", "readnovel://main/reader/book_detail?bid=" + bn.book_id,
                    "image", b == null ? "" : cover(r, b)));
        }
        return o("id", "banner_main", "type", 1, "name", "Featured", "style", "banner_abroad", "items", items);
    }

    // OperateEventManager -> List<OperateEventConfigModel>: catalog.json's events of the asked res_type (1 popup, 2 splash, 3 float ball) and tab position
    private Object events(Req r) {
        JsonArray arr = new JsonArray();
        for (Event e : cat.events) {
            if (e.res_type != r.i("res_type", -1) || !e.position.contains(r.i("position", -1))) continue;
            JsonObject ev = GSON.toJsonTree(e).getAsJsonObject();
            ev.addProperty("pic", r.host + e.pic);
            arr.add(ev);
        }
        return arr;
    }

    // SearchGuideRepo -> app.search.model.SearchGuideInfo
    private Object searchHot(Req r) {
        List<Book> top = new ArrayList<>(cat.books);
        top.sort((x, y) -> y.popular - x.popular);
        JsonArray words = new JsonArray(), place = new JsonArray();
        for (String w : cat.hot_words) words.add(o("word", w, "style", 0));
        for (String w : cat.placeholder) place.add(o("word", w, "style", 0));
        return o("books", books(r, top, 4), "words", words, "placeholder", place);
    }

    // SearchSugRepo -> SearchSugInfo (book titles and author names containing the keyword)
    private Object searchSuggest(Req r) {
        String kw = r.s("keyword").trim();
        JsonArray sug = new JsonArray();
        int max = r.i("page_size", 10);
        if (!kw.isEmpty()) {
            for (Book b : cat.books) if (sug.size() < max && containsIgnoreCase(b.name, kw))
                sug.add(o("type", "book", "word", b.name, "res_id", String.valueOf(b.id)));
            for (Author au : cat.authors) if (sug.size() < max && containsIgnoreCase(au.name, kw))
                sug.add(o("type", "author", "word", au.name, "res_id", String.valueOf(au.id)));
        }
        return o("word", kw, "suggest", sug);
    }

    // SearchResultRepo -> SearchResultInfo (title or author contains keyword, case-insensitive)
    private Object searchKeyword(Req r) {
        String kw = r.s("keyword").trim();
        List<Book> hits = kw.isEmpty() ? new ArrayList<>() : filter(b -> containsIgnoreCase(b.name, kw) || containsIgnoreCase(author(b.author_id).name, kw));
        int size = Math.max(1, r.i("page_size", 20)), page = Math.max(1, r.i("page_num", 1));
        List<Book> slice = hits.subList(Math.min((page - 1) * size, hits.size()), Math.min(page * size, hits.size()));
        JsonObject res = o("books", books(r, slice, size),
                "page", o("page_num", page, "page_size", size, "total_record", hits.size(), "total_page", (hits.size() + size - 1) / size));
        if (hits.isEmpty()) {
            List<Book> top = new ArrayList<>(cat.books);
            top.sort((x, y) -> y.popular - x.popular);
            res.add("suggest_books", books(r, top, 4));
        }
        return res;
    }

    // BraneToRepo -> braneto.model.BraneToBrowserData (short books after last_id, requested book first)
    private Object shortRecommend(Req r) {
        List<Book> shorts = filter(b -> "short".equals(b.content_type));
        Set<Integer> skip = ids(r.s("filter_book_id"));
        int bid = r.i("book_id", -1), last = r.i("last_id", 0);
        shorts.sort(Comparator.comparingInt(b -> b.id == bid ? 0 : 1));
        List<Book> pool = shorts.stream().filter(b -> !skip.contains(b.id) || b.id == bid).collect(Collectors.toList());
        int from = 0;
        for (int i = 0; i < pool.size(); i++) if (pool.get(i).id == last) from = i + 1;
        int size = Math.max(1, r.i("page_size", 10));
        List<Book> page = pool.subList(Math.min(from, pool.size()), Math.min(from + size, pool.size()));
        return o("list", books(r, page, size), "page", o("last_id", page.isEmpty() ? String.valueOf(last) : String.valueOf(page.get(page.size() - 1).id),
                "has_next", from + size < pool.size()));
    }

    // ---------------------------------------------------------------- reader resources
    // BookChapterDataRepo -> ChapterUrlsInfo; chapter_ids "1,2" or empty/"all" for every chapter.
    // Chapters the user may not read yet come back with need_pay and no URL.
    private Object chapterUrls(Req r) {
        Book b = book(r.i("book_id", -1));
        String want = r.s("chapter_ids").trim();
        Set<Integer> ids = want.isEmpty() || want.equals("all") ? b.chapters.stream().map(c -> c.id).collect(Collectors.toSet()) : ids(want);
        JsonObject chapters = new JsonObject();
        for (Chapter c : b.chapters) {
            if (!ids.contains(c.id)) continue;
            boolean ok = canRead(r.user, b, c);
            chapters.add(String.valueOf(c.id), o("phone_chapter_url", ok ? chapterUrl(r, b, c.id) : null, "chapter_name", c.title,
                    "price", c.price, "need_pay", !ok));
        }
        return o("chapters", chapters, "phone_preloading_file", bookFileUrl(r, b), "chapter_count", b.chapters.size());
    }

    private boolean canRead(User u, Book b, Chapter c) {
        return c.price == 0 || u.owns(b.id, c.id) || (b.is_vip == 1 && u.vip());
    }

    // /stub/chapter/{bid}/{cid}.txt, /stub/preview/{bid}/{cid}.txt, /stub/catalog/{bid}.xml, /stub/chapters/{bid}/{a}-{b}.txt, /stub/book/{bid}.txt, /stub/cover/{bid}.png
    private Object stubFile(Req r) {
        String[] seg = r.path.substring(1).split("/");
        try {
            if (seg.length == 3 && seg[1].equals("cover")) return new Raw(200, "image/png", coverPng(findBook(num(seg[2]))));
            if (seg.length == 3 && seg[1].equals("catalog")) return catalogXml(book(num(seg[2])));
            if (seg.length == 3 && seg[1].equals("book")) {
                Book b = book(num(seg[2]));
                return titled(b, text(b, b.chapters.get(0).id, b.chapters.get(b.chapters.size() - 1).id, r.user, true));
            }
            if (seg.length == 4 && seg[1].equals("chapter")) {
                int cid = num(seg[3]);
                return text(book(num(seg[2])), cid, cid, r.user, false);
            }
            if (seg.length == 4 && seg[1].equals("preview")) {
                Chapter c = book(num(seg[2])).chapter(num(seg[3]));
                if (c == null) throw new ApiError(E_NOT_FOUND, "chapter not found");
                return new Raw(200, "text/plain; charset=utf-8", (c.title + "\n\n" + c.text.substring(0, Math.min(c.text.length(), 300))).getBytes(StandardCharsets.UTF_8));
            }
            if (seg.length == 4 && seg[1].equals("chapters")) {
                String[] ab = seg[3].replace(".txt", "").split("-");
                return text(book(num(seg[2])), num(ab[0]), num(ab[ab.length - 1]), r.user, false);
            }
        } catch (ApiError | NumberFormatException e) {
            return new Raw(404, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
        return new Raw(404, "text/plain", new byte[0]);
    }

    // ChapListEpubProvider's catalogue (EpubBookCatalog): versions, status (Y = complete), count, then one <cp> a chapter
    private static Raw catalogXml(Book b) {
        StringBuilder sb = new StringBuilder("<cb><vs>1</vs><pvs>1</pvs><ccv>1</ccv><bs>" + b.completeState()
                + "</bs><page><totalRecord>" + b.chapters.size() + "</totalRecord></page><cls>");
        for (Chapter c : b.chapters)
            sb.append("<cp><id>").append(c.id).append("</id><cn>").append(c.title.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</cn><cv>1</cv><cs>0</cs><wc>").append(c.text.split("\\s+").length).append("</wc><lev>1</lev><cdu></cdu><cwc></cwc><csz></csz></cp>");
        return new Raw(200, "text/xml; charset=utf-8", sb.append("</cls></cb>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int num(String s) { return Integer.parseInt(s.replaceAll("\\..*$", "")); }

    private Raw text(Book b, int from, int to, User u, boolean skipLocked) {
        StringBuilder sb = new StringBuilder();
        for (Chapter c : b.chapters) {
            if (c.id < from || c.id > to) continue;
            if (!canRead(u, b, c)) {
                if (skipLocked) continue;
                return new Raw(402, "text/plain", ("chapter " + c.id + " is not unlocked").getBytes(StandardCharsets.UTF_8));
            }
            sb.append(c.title).append("\n\n").append(c.text).append("\n\n");
        }
        if (sb.length() == 0) return new Raw(404, "text/plain", "no chapter".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, "text/plain; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private byte[] coverPng(Book b) {
        String color = b == null ? "#888888" : b.color;
        return covers.computeIfAbsent(color, k -> {
            BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(k).getRGB();
            for (int y = 0; y < 80; y++) for (int x = 0; x < 60; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
            return out.toByteArray();
        });
    }

    // ---------------------------------------------------------------- trade
    // BookBrowserViewModel.loadOriginChapterAssetIfNeed -> app.chapter.ChapterAsset (class missing from the tree; shape chosen here)
    private Object chapterAsset(Req r) {
        Book b = book(r.i("bookId", r.i("book_id", -1)));
        User u = r.user;
        JsonArray list = new JsonArray(), bought = new JsonArray();
        int lastFree = 0, locking = -1;
        for (Chapter c : b.chapters) {
            boolean own = u.owns(b.id, c.id);
            if (own) bought.add(c.id);
            if (c.price == 0 && lastFree == c.id - 1) lastFree = c.id;
            if (locking < 0 && !canRead(u, b, c)) locking = c.id;
            list.add(o("chapter_id", c.id, "chapter_name", c.title, "price", c.price, "is_free", c.price == 0 ? 1 : 0, "is_bought", own,
                    "can_read", canRead(u, b, c)));
        }
        // app.chapter.ChapAsset reads typed chapter ranges, the free run first, then bought chapters; a chapter none covers is locked
        JsonArray ranges = new JsonArray();
        if (lastFree > 0) ranges.add(o("start", 1, "end", lastFree, "type", "free"));
        if (b.is_vip == 1 && u.vip()) ranges.add(o("start", lastFree + 1, "end", b.chapters.size(), "type", "vip"));
        for (int i = 0; i < bought.size(); i++) ranges.add(o("start", bought.get(i).getAsInt(), "end", bought.get(i).getAsInt(), "type", "asset"));
        return o("book_id", b.id, "is_asset", bought.size() > 0, "is_vip_book", b.is_vip, "is_vip_user", u.vip(), "asset_list", ranges,
                "last_free_chapter", lastFree, "locking_chapter", locking, "bought_chapters", bought, "chapters", list);
    }

    // ChapOrderViewModel.requestChapFeeCfg -> app.chapter.charge.ChapFeeCfgList
    private Object batchInfo(Req r) {
        Book b = book(r.i("book_id", -1));
        int start = r.i("chapter_id", 1);
        List<Chapter> unbought = b.chapters.stream().filter(c -> c.id >= start && !canRead(r.user, b, c)).collect(Collectors.toList());
        int wallet = r.user.coins + r.user.bonus;
        JsonArray gears = new JsonArray();
        int gid = 1;
        for (int n : new int[]{1, 3, unbought.size()}) {
            if (n <= 0 || n > unbought.size() || (gid > 1 && n == 1)) continue;
            if (gears.size() > 0 && n == gears.get(gears.size() - 1).getAsJsonObject().get("count").getAsInt()) continue;
            List<Chapter> part = unbought.subList(0, n);
            int orig = part.stream().mapToInt(c -> c.price).sum();
            float discount = n >= 3 ? 0.9f : 1f;
            int price = Math.round(orig * discount);
            int end = part.get(n - 1).id;
            gears.add(o("id", gid, "count", n, "discount", discount, "discount_type", "percent", "is_enough", wallet >= price,
                    "token", batchToken(b.id, start, end, price), "original_price", orig, "price", price, "max_download_chapter_id", end));
            gid++;
        }
        return o("charging_info", o("id", String.valueOf(b.id), "name", b.name, "book_status", num(b.complete), "chapter_begin", start,
                "is_vip_book", String.valueOf(b.is_vip), "is_vip_user", r.user.vip() ? "1" : "0", "unbuy_count", unbought.size(),
                "virtual_money_amount", String.valueOf(r.user.coins), "voucher_amount", String.valueOf(r.user.bonus)), "batch_list", gears);
    }

    private static String batchToken(int bid, int start, int end, int price) { return "b" + bid + "_" + start + "_" + end + "_" + price; }

    // ChapOrderViewModel.requestPayOrder -> ChapPayResult; the token must be one batch/info issued
    private Object payBatch(Req r) {
        Book b = book(r.i("book_id", -1));
        int start = r.i("start_id", -1), end = r.i("end_id", -1), price = r.i("price", -1);
        if (!batchToken(b.id, start, end, price).equals(r.s("token"))) throw new ApiError(E_ORDER, "invalid batch token");
        List<Chapter> todo = b.chapters.stream().filter(c -> c.id >= start && c.id <= end && !canRead(r.user, b, c)).collect(Collectors.toList());
        if (!todo.isEmpty()) debit(r.user, b, todo, price);
        return o("download_url", r.host + "/stub/chapters/" + b.id + "/" + start + "-" + end + ".txt?usr=" + enc(r.user.name),
                "chapter_download_url", chapterUrl(r, b, start));
    }

    // SingleChapOrderViewModel / FeeViewModel -> ChapPayResult; refuses with E_BALANCE when bonus + coins fall short
    private Object payChapter(Req r) {
        Book b = book(r.i("book_id", -1));
        Chapter c = b.chapter(r.i("chapter_id", r.i("start_id", -1)));
        if (c == null) throw new ApiError(E_NOT_FOUND, "chapter not found");
        if (r.has("download_type")) return feeCheck(r, b, c);
        if (!canRead(r.user, b, c)) debit(r.user, b, List.of(c), c.price);
        String url = chapterUrl(r, b, c.id);
        return o("download_url", url, "chapter_download_url", url);
    }

    // The reader's fee check (FeeServiceAPIProvider, FeeCustomServiceProvider) sends download_type (the purchase does not,
    // and its empty "source" is not sent at all): it buys only on auto=1 with enough balance
    private Object feeCheck(Req r, Book b, Chapter c) {
        boolean enough = r.user.bonus + r.user.coins >= c.price, own = canRead(r.user, b, c);
        String actions = "";
        if (!own && "1".equals(r.s("auto")) && enough) {
            debit(r.user, b, List.of(c), c.price);
            own = true;
            actions = "1";
        }
        int feeBegin = b.chapters.stream().filter(x -> x.price > 0).mapToInt(x -> x.id).findFirst().orElse(b.chapters.size() + 1);
        return o("charging_info", o("price", c.price, "original_price", c.price, "is_enough", enough, "is_buy", own, "is_can_buy", enough,
                        "fee_begin_chapter", feeBegin, "order_url", ""),
                "download_info", o("chapter_id", c.id, "downloadUrl", own ? chapterUrl(r, b, c.id) : "",
                        "chapter_pre_read_url", r.host + "/stub/preview/" + b.id + "/" + c.id + ".txt", "max_download_chapter", c.id,
                        "epub_pre_res_url", bookFileUrl(r, b)),
                "pay_info", o("actions", actions),
                "ad_info", adInfo(r.user, b, c, own));
    }

    // ReadAdRepo -> List<adconfig.AdConfig2>: the catalogue's reader ad switches, of one ad_type or "all"
    private Object adCheck(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject ad : cat.ads.ad_check) if ("all".equals(r.s("ad_type")) || ad.get("ad_type").getAsString().equals(r.s("ad_type"))) out.add(ad);
        return out;
    }

    // FeeAdBean of a locked chapter: a book with ad_unlock offers it for that many rewarded ads, a few chapters a day
    private JsonObject adInfo(User u, Book b, Chapter c, boolean own) {
        int unlocked = u.adUnlocks.getOrDefault(today(), 0), allow = b.ad_unlock > 0 ? cat.ads.unlock_chapters_a_day : 0;
        return o("ad_show", b.ad_unlock > 0 && !own ? 1 : 0, "ad_need", b.ad_unlock > 0 ? b.ad_unlock : 3,
                "ad_progress", u.chapterAds.getOrDefault(b.id + ":" + c.id, 0), "ad_has_unlock", unlocked, "ad_allow_unlock", allow,
                "ad_over_limit", unlocked >= allow ? 1 : 0);
    }

    // FeeViewModel.adLockReport (task_type ad_chapter, the chapter id as ad_id): one rewarded ad watched for a locked
    // chapter; the last one needed unlocks it
    private Object adChapter(Req r) {
        Book b = book(r.i("book_id", -1));
        Chapter c = b.chapter(r.i("ad_id", -1));
        if (c == null) throw new ApiError(E_NOT_FOUND, "chapter not found");
        JsonObject info = adInfo(r.user, b, c, canRead(r.user, b, c));
        if (info.get("ad_show").getAsInt() == 0 || info.get("ad_over_limit").getAsInt() == 1) throw new ApiError(E_TASK, "no ad unlock for this chapter");
        int watched = r.user.chapterAds.merge(b.id + ":" + c.id, 1, Integer::sum);
        if (watched >= b.ad_unlock) {
            r.user.bought.computeIfAbsent(b.id, k -> new HashSet<>()).add(c.id);
            r.user.adUnlocks.merge(today(), 1, Integer::sum);
        }
        return o("ad_progress", watched, "unlocked", r.user.owns(b.id, c.id));
    }

    // bonus (voucher) is spent before coins
    private void debit(User u, Book b, List<Chapter> chapters, int price) {
        if (u.bonus + u.coins < price) throw new ApiError(E_BALANCE, "balance not enough: need " + price + ", have " + (u.bonus + u.coins));
        int fromBonus = Math.min(u.bonus, price), fromCoins = price - fromBonus;
        u.bonus -= fromBonus;
        u.coins -= fromCoins;
        for (Chapter c : chapters) u.bought.computeIfAbsent(b.id, k -> new HashSet<>()).add(c.id);
        String title = chapters.size() == 1 ? chapters.get(0).title : chapters.size() + " chapters";
        u.consumeRecords.add(0, o("order_id", "c" + (++seq), "book_id", b.id, "book_name", b.name, "book_img", "", "title", title,
                "gift_type_name", "", "icon", "", "amount", price, "create_time", now(), "coin_amount", fromCoins, "voucher_amount", fromBonus,
                "points_amount", 0, "isBraneTo", "short".equals(b.content_type), "is_vip", b.is_vip, "is_free", 0));
    }

    // WalletRepo.getWalletBalance -> consumption.WalletBalanceInfo
    private Object balance(User u) {
        return o("user_name", u.name, "account_type", 1, "read_coin", o("balance", u.coins), "voucher", o("balance", u.bonus),
                "points", o("balance", u.points, "conversion_time", 0, "last_conversion_bonus", 0, "min_points", 100));
    }

    // WalletRepo.getMineWallet -> wallet.api.model.MineWalletInfo
    private Object mineWallet(User u) {
        return o("subscribe", o("is_subscribe", u.vip() ? 1 : 0, "max_ratio", 0), "recharge", o("max_ratio", 0),
                "wallet", o("readcoin", u.coins, "voucher", u.bonus, "points", u.points, "last_conversion_bonus", 0, "conversion_time", 0, "min_points", 100));
    }

    // VipEntranceRepo -> vip.model.VipEntranceData; VIP follows paid VIP orders (none get paid here)
    private Object privilege(User u) {
        long days = u.vip() ? (u.vipUntil() - now() + 86399) / 86400 : 0;
        return o("privilege_info", o("privilege_status", u.vip() ? 1 : 0, "deadline", u.vip() ? date(u.vipUntil()) : "", "expire_day", days),
                "subscribe", o("scheme_id", "scheme_vip", "trade_amount", "4.99", "trade_currency", "USD", "mark_str", "", "button_str", "Subscribe"));
    }

    // WalletRepo coins history (order/record: the coins received, i.e. paid coin orders) -> consumption.RechargeHistoryInfo
    private List<JsonObject> coinOrderRecords(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (Order od : u.orders) {
            if (od.gear.gearType != 1 || od.status != 1) continue;
            out.add(o("user_name", u.name, "order_id", od.id, "currency_type", 1, "trade_type", 1, "trade_amount", od.gear.coins, "gift_type", 0,
                    "create_time", od.created, "update_time", od.created, "expire_time", 0, "desc", "Recharge",
                    "account_type", 1, "icon", "", "gift_type_name", "", "recharge_type", num(od.rechargeType.isEmpty() ? "36" : od.rechargeType)));
        }
        return out;
    }

    private List<JsonObject> bonusRecords(User u, int accountType, boolean expired) {
        long t = now();
        return u.bonusRecords.stream().filter(j -> j.get("account_type").getAsInt() == accountType
                && (j.get("expire_time").getAsLong() < t) == expired).collect(Collectors.toList());
    }

    private static Object rechargeHistory(List<JsonObject> records) {
        return o("records", records, "infos", new JsonArray(), "last_id", "", "has_more", 0, "page", o("last_rank", "", "has_next", "0"));
    }

    // ConsumptionRepo -> consumption.ConsumptionHistoryInfo (records that spent the given currency)
    private Object consumeList(User u, String field) {
        List<JsonObject> rs = u.consumeRecords.stream().filter(j -> j.get(field).getAsInt() > 0).collect(Collectors.toList());
        return o("data", rs, "records", rs, "page", o("total", rs.size(), "total_page", 1, "current_page", 1, "page_size", 20,
                "start_row", 0, "end_row", rs.size(), "last_rank", "", "has_next", false));
    }

    // GearRepo (scheme_list) -> app.recharge.PayUIData; VipRepo (scheme_list_v2) -> CashierNetData, same shape
    private Object scheme(User u, int gearType, String schemeId) {
        JsonArray gears = new JsonArray(), ids = new JsonArray();
        boolean first = true;
        for (Gear g : GEARS) {
            if (g.gearType != gearType) continue;
            ids.add(g.id);
            gears.add(gear(u, g, first));
            first = false;
        }
        JsonObject method = o("max_ratio", 0, "sub_pay_method", "Google Play", "img_url", "", "img_url_dark", "", "recharge_type", 36,
                "auto_pay", 0, "show_content", "", "pay_token", "google_play",
                "gear_recharge", gearType == 1 ? ids : new JsonArray(), "gear_coinpack", new JsonArray(), "gear_vip", gearType == 3 ? ids : new JsonArray());
        return o("scheme_id", schemeId, "show_all_recharge", 1, "attraction", null,
                "recharge_type_list", a(o("recharge_type", 36, "pay_method", "Google Play", "selected", 1, "recommend", 0, "sub_recharge_list", a(method))),
                "gear_list", gears);
    }

    // a gear as the scheme lists it
    private JsonObject gear(User u, Gear g, boolean selected) {
        return o("id", g.id, "coin_amount", String.valueOf(g.coins), "voucher_amount", String.valueOf(g.bonus),
                "gift_ratio", g.coins == 0 ? 0 : g.bonus * 100 / g.coins, "count_down", 0, "trade_amount", g.price, "trade_currency", "USD",
                "source_price", g.price, "show_product_price", 0, "fee_id", g.fee, "selected", selected ? 1 : 0, "recommend", 0,
                "gear_token", g.token, "gear_type", g.gearType, "is_hand", 0, "mark_str", "", "cycle", g.days > 0 ? 1 : 0,
                "cycle_str", g.days >= 365 ? "Year" : g.days > 0 ? "Month" : "", "cycle_count", g.days > 0 ? 1 : 0, "sub_fee_id", "",
                "is_subscribe", u.vip() ? 1 : 0, "all_days", g.days, "deadline", u.vip() ? date(u.vipUntil()) : "",
                "normal_stage", null, "discount_stage", null, "free_stage", null, "clause", "", "show_follow_price", 0, "show_cancel", 0,
                "show_discount_price_day", 0, "only_cycle", "", "only_price", "");
    }

    // OrderRepo.createOrder (POST with query params from billing.Product.genParams) -> app.billing2.OrderResult; stays unpaid
    private Object orderSubmit(Req r) {
        Gear g = GEARS.stream().filter(x -> x.token.equals(r.s("gear_token")) || x.id.equals(r.s("gear_token"))).findFirst()
                .orElseThrow(() -> new ApiError(E_ORDER, "unknown gear_token"));
        Order od = new Order();
        od.id = "o" + (++seq);
        od.gear = g;
        od.gearToken = g.token;
        od.payType = r.s("pay_type");
        od.rechargeType = r.s("recharge_type");
        od.bookId = r.s("book_id");
        r.user.orders.add(od);
        return o("order_id", od.id, "recharge_type", r.i("recharge_type", 36), "command", "", "profile_id", r.user.name,
                "order_code", "", "order_err_msg", "");
    }

    // OrderRepo.getOrderStatus -> app.billing2.OrderStatus
    private Object orderStatus(Req r) {
        Order od = r.user.orders.stream().filter(x -> x.id.equals(r.s("order_id"))).findFirst()
                .orElseThrow(() -> new ApiError(E_ORDER, "order not found"));
        return o("order_id", od.id, "order_status", od.status, "success", od.status == 1 ? 1 : 0);
    }

    // OrderRepo.notify (pay_list JSON) -> raw text; receipts can't be verified without a payment provider, orders stay unpaid
    private Object orderNotify(Req r) {
        JsonArray out = new JsonArray();
        try {
            for (JsonElement e : JsonParser.parseString(r.s("pay_list")).getAsJsonArray()) {
                String id = e.getAsJsonObject().has("order_id") ? e.getAsJsonObject().get("order_id").getAsString() : "";
                out.add(o("order_id", id, "order_status", 0, "verified", false));
            }
        } catch (Exception e) {
            throw new ApiError(E_PARAM, "pay_list is not a JSON array");
        }
        return out;
    }

    // Reader.loadBalanceDetainmentDialogData -> dialog.data.BalanceDetainmentBean
    private Object retainPopup(Req r) {
        Book b = book(r.i("book_id", -1));
        long left = b.chapters.stream().filter(c -> !canRead(r.user, b, c)).count();
        return o("target_chapter_count", left, "gift_amount", cat.retention.get("gift_amount"));
    }

    // retain/report (the popup of a book was shown) grants its gift once; gift_info -> dialog.data.BalanceDetainmentRewardBean
    private Object retainGift(User u, int bid, boolean report) {
        if (report && !u.retention.containsKey("gift:" + bid)) {
            u.retention.put("gift:" + bid, now());
            grantBonus(u, cat.retention.get("gift_amount").getAsInt(), "Retention gift");
        }
        Long time = u.retention.get("gift:" + bid);
        return o("has_gift", time != null, "gift_time", time == null ? 0 : time, "gift_amount", time == null ? 0 : cat.retention.get("gift_amount"));
    }

    // GearRepo's retention offers (PayUIData.attraction) at mix_reader_v1: with a book the in- and out-of-reader ones,
    // without one the VIP-cancel one, to a user whose VIP purchase stayed unpaid, up to its daily limit
    private Object attraction(Req r, Object scheme) {
        if (!"mix_reader_v1".equals(r.s("position"))) return scheme;
        JsonObject offers = new JsonObject();
        User u = r.user;
        if (r.i("book_id", 0) > 0) {
            for (String kind : List.of("in_app_retention", "out_app_retention")) offers.add(kind, offer(u, kind));
        } else if (!u.vip() && u.orders.stream().anyMatch(od -> od.gear.days > 0 && od.status == 0)
                && u.retention.merge(today(), 1L, Long::sum) <= cat.retention.getAsJsonObject("start_app_retention").getAsJsonObject("pop_attribute").get("pop_limit").getAsInt()) {
            offers.add("start_app_retention", offer(u, "start_app_retention"));
        }
        ((JsonObject) scheme).add("attraction", offers);
        return scheme;
    }

    // PayDetainment: one of the GEARS as the scheme lists it, as the offer's own Play product at its discount and countdown, with its pop_attribute
    private JsonObject offer(User u, String kind) {
        JsonObject spec = cat.retention.getAsJsonObject(kind);
        Gear g = offerGear(spec);
        JsonObject gear = gear(u, g, GEARS.stream().filter(x -> x.gearType == g.gearType).findFirst().get() == g);
        gear.addProperty("trade_amount", offerPrice(spec));
        gear.addProperty("fee_id", spec.get("product").getAsString());
        gear.addProperty("count_down", spec.getAsJsonObject("pop_attribute").get("pop_count_down").getAsInt());
        return o("gear_info", gear, "pop_attribute", spec.get("pop_attribute"));
    }

    private static Gear offerGear(JsonObject spec) {
        return GEARS.stream().filter(x -> x.id.equals(spec.get("gear").getAsString())).findFirst().orElseThrow();
    }

    private static String offerPrice(JsonObject spec) {
        return String.format(Locale.ROOT, "%.2f", Double.parseDouble(offerGear(spec).price) * spec.get("discount").getAsDouble());
    }

    private static JsonObject storeRetention; // catalog.json's retention, read once for the store's lookups

    // the retention offer of catalog.json sold as this Play product, or null
    private static synchronized JsonObject retentionOffer(String product) {
        try {
            if (storeRetention == null) storeRetention = loadCatalog().retention;
        } catch (IOException e) {
            throw new IllegalStateException("catalog.json unreadable", e);
        }
        return storeRetention.entrySet().stream().map(Map.Entry::getValue)
                .filter(e -> e.isJsonObject() && new JsonPrimitive(product).equals(e.getAsJsonObject().get("product")))
                .map(JsonElement::getAsJsonObject).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- user
    // AccountRepo.getVisitorAccount / logOff -> login.AccountByRegister
    private static Object accountByRegister(User u) { return o("user_name", u.name, "zyeid", u.zyeid, "type", u.type); }

    private static Object accountModel(User u) {
        return o("user_name", u.name, "type", u.type, "zysid", u.zysid, "zyeid", u.zyeid, "nick", u.email.isEmpty() ? u.name : u.email.replaceAll("@.*", ""),
                "avatar", "", "is_email_bind", !u.email.isEmpty());
    }

    // BindEmailViewModel.requestSendVerificationCode -> JSONObject {status}; the code is printed (no mail here)
    private Object sendEmailCode(Req r) {
        String email = r.s("email").trim().toLowerCase(Locale.ROOT);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(E_PARAM, "invalid email");
        String code = String.format("%06d", random.nextInt(1_000_000));
        emailCodes.put(email, code);
        System.out.println("[stub-server] email code for " + email + ": " + code);
        return o("status", true, "email", email);
    }

    // AccountRepo.authorize / BindEmailViewModel -> login.AccountModel. Only platform "email" can be checked here:
    // auth_token must be the code send_email_code issued. type 1 logs in, type 2 binds the email to the current user.
    private Object oauth(Req r) {
        if (!"email".equals(r.s("platform"))) throw new ApiError(E_PLATFORM, "platform login is not available on the stand-in server");
        String email = r.s("email").trim().toLowerCase(Locale.ROOT);
        String code = emailCodes.get(email);
        if (code == null || !code.equals(r.s("auth_token").trim())) throw new ApiError(E_CODE, "wrong verification code");
        emailCodes.remove(email);
        User owner = users.values().stream().filter(u -> email.equals(u.email)).findFirst().orElse(null);
        User u;
        if ("2".equals(r.s("type"))) {
            if (owner != null && owner != r.user) throw new ApiError(E_CODE, "email already bound to another account");
            u = r.user;
        } else {
            u = owner != null ? owner : r.user.email.isEmpty() && r.user != defaultUser ? r.user : newUser(null);
        }
        u.email = email;
        u.type = 2;
        u.zysid = "s" + UUID.randomUUID().toString().replace("-", "");
        return accountModel(u);
    }

    // AccountRepo.logOff -> AccountByRegister of a fresh visitor; the old account is removed
    private Object logoff(Req r) {
        if (r.user != defaultUser) users.remove(r.user.name);
        return accountByRegister(newUser(null));
    }

    // UserStatus.requestUsrInfo -> account.api.UserStatusModel
    private Object portrait(User u) {
        String paid = u.orders.stream().filter(x -> x.status == 1).map(x -> date(x.created)).findFirst().orElse("");
        return o("userId", u.name, "time_zone", "UTC", "register_time", date(u.created), "recharge_time", paid,
                "subscription_time", u.vip() ? date(u.vipUntil()) : "", "access_permission", 0);
    }

    // ---------------------------------------------------------------- welfare
    // SignSubRewardManager -> wallet.api.model.SignSubRewardNet; once a day, then E_SIGNED
    private Object signIn(User u) {
        String today = today();
        if (today.equals(u.lastSign)) throw new ApiError(E_SIGNED, "already signed in today");
        u.lastSign = today;
        grantBonus(u, SIGN_BONUS, "Daily sign-in");
        // amount is the VIP extra the dialog shows apart; VIP users get theirs from the VIP reward popup
        return o("amount", 0, "sign", o("bonus_amount", SIGN_BONUS, "points_amount", 0), "ad_conf", signInAd(u));
    }

    // the sign-in dialog's "watch an ad" offer (wallet.api.model.AdConfig): the catalogue's reward unit, whose task
    // adReward pays once a day; none without a reward unit or once taken today
    private JsonObject signInAd(User u) {
        JsonObject unit = cat.ads.ad_conf.stream().filter(a -> "reward".equals(a.get("type").getAsString())).findFirst().orElse(null);
        if (unit == null || today().equals(u.dailyTasks.get("ad:" + cat.ads.sign_in_ad.get("task_id").getAsString()))) return null;
        JsonObject ad = cat.ads.sign_in_ad.deepCopy();
        ad.addProperty("ad_id", unit.get("adid_android").getAsString());
        ad.addProperty("bonus_amount", DAILY_TASK_BONUS);
        ad.addProperty("points_amount", 0);
        return ad;
    }

    // VipRewardDialogTask -> {reward}: a VIP user's bonus, granted on the day's first ask (0 for anyone else, or after it)
    private Object vipReward(User u) {
        if (!u.vip() || today().equals(u.lastVipReward)) return o("reward", 0);
        u.lastVipReward = today();
        grantBonus(u, VIP_DAILY_BONUS, "VIP reward");
        return o("reward", VIP_DAILY_BONUS);
    }

    private void grantBonus(User u, int amount, String what) {
        u.bonus += amount;
        long t = now();
        u.bonusRecords.add(0, o("user_name", u.name, "order_id", "r" + (++seq), "currency_type", 2, "trade_type", 2, "trade_amount", amount,
                "gift_type", 1, "create_time", t, "update_time", t, "expire_time", t + 30L * 86400, "desc", what, "account_type", 1,
                "icon", "", "gift_type_name", what, "recharge_type", 0));
    }

    private int availableRewards(User u) {
        int n = today().equals(u.lastSign) ? 0 : 1;
        if (!u.email.isEmpty() && !u.emailTaskClaimed) n++;
        return n;
    }

    // BindEmailViewModel.requestBindEmailState -> account.impl.model.BindEmailState ("1" reward waiting, "2" taken)
    private Object emailTask(User u) {
        String state = u.emailTaskClaimed ? "2" : !u.email.isEmpty() ? "1" : "0";
        return o("is_bind", !u.email.isEmpty(), "activity_status", state, "task_id", "task_email", "bonus_amount", EMAIL_TASK_BONUS, "points_amount", 0);
    }

    // BindEmailViewModel.requestReward -> BindEmailRewardNet; task_email once, any other task once a day
    private Object drawTask(Req r) {
        User u = r.user;
        String task = r.s("task_id");
        if (task.isEmpty()) throw new ApiError(E_PARAM, "task_id missing");
        int amount;
        if (task.equals("task_email")) {
            if (u.email.isEmpty()) throw new ApiError(E_TASK, "email not bound");
            if (u.emailTaskClaimed) throw new ApiError(E_TASK, "reward already taken");
            u.emailTaskClaimed = true;
            amount = EMAIL_TASK_BONUS;
        } else {
            if (today().equals(u.dailyTasks.get(task))) throw new ApiError(E_TASK, "reward already taken today");
            u.dailyTasks.put(task, today());
            amount = DAILY_TASK_BONUS;
        }
        grantBonus(u, amount, "Task reward");
        return o("gift", o("bonus_amount", amount, "points_amount", 0));
    }

    // ---------------------------------------------------------------- book JSON
    // One object carrying the keys of every list model: ChannelBook, AuthorBookInfo, RecommendBean,
    // SearchResultItem/SearchRecItem, DetailRecBookInfo (extra keys are ignored by Gson).
    private JsonObject bookJson(Req r, Book b) {
        Author au = author(b.author_id);
        Category c = cat.categories.stream().filter(x -> x.id.equals(b.category_id)).findFirst().orElse(null);
        String cover = cover(r, b);
        return o("id", b.id, "book_id", b.id, "book_name", b.name, "display_book_name", b.name, "pic_url", cover, "pic", cover,
                "book_description", b.desc, "main_desc", b.desc, "book_author", au.name, "author", au.name, "score", b.score,
                "popular_count", String.valueOf(b.popular), "views", String.valueOf(b.popular), "keywords", b.tags, "tag", b.tags,
                "first_chapter_url", chapterUrl(r, b, 1), "chapter_pre_read_url", chapterUrl(r, b, 1), "phone_preloading_file", bookFileUrl(r, b),
                "complete_state", b.completeState(), "new_book_state", "0", "operation_keywords", new JsonArray(), "operation_recommend_keywords", new JsonArray(),
                "category_name", c == null ? "" : c.name, "is_vip", b.is_vip, "is_free", b.free() ? 1 : 0, "content_type", b.content_type,
                "stats", o("viewer_count", b.popular));
    }

    private JsonArray books(Req r, List<Book> bs, int max) {
        JsonArray arr = new JsonArray();
        for (Book b : bs) if (arr.size() < max) arr.add(bookJson(r, b));
        return arr;
    }

    // BookListData: books + page (page_num, total_page, total_record), 20 a page
    private Object bookList(Req r, List<Book> bs) {
        int size = 20, page = Math.max(1, r.i("page_num", 1));
        List<Book> slice = bs.subList(Math.min((page - 1) * size, bs.size()), Math.min(page * size, bs.size()));
        return o("books", books(r, slice, size), "page", paging(page, Math.max(1, (bs.size() + size - 1) / size), bs.size()), "section_cursor", "");
    }

    private static JsonObject paging(int page, int total, int records) { return o("page_num", page, "total_page", total, "total_record", records); }
    private String cover(Req r, Book b) { return r.host + "/stub/cover/" + b.id + ".png"; }
    private String chapterUrl(Req r, Book b, int cid) { return r.host + "/stub/chapter/" + b.id + "/" + cid + ".txt?usr=" + enc(r.user.name); }
    private String bookFileUrl(Req r, Book b) { return r.host + "/stub/book/" + b.id + ".txt?usr=" + enc(r.user.name); }

    // ---------------------------------------------------------------- lookups and helpers
    private Book findBook(int id) { return cat.books.stream().filter(b -> b.id == id).findFirst().orElse(null); }

    private Book book(int id) {
        Book b = findBook(id);
        if (b == null) throw new ApiError(E_NOT_FOUND, "book not found: " + id);
        return b;
    }

    private Author author(int id) {
        return cat.authors.stream().filter(a -> a.id == id).findFirst().orElseGet(() -> { Author x = new Author(); x.id = id; x.name = ""; return x; });
    }

    private Section section(String id) {
        for (Channel c : cat.channels) for (Section s : c.sections) if (s.id.equals(id)) return s;
        return null;
    }

    private List<Book> filter(Predicate<Book> p) { return cat.books.stream().filter(p).collect(Collectors.toList()); }

    private List<Book> byIds(List<Integer> ids) {
        List<Book> out = new ArrayList<>();
        for (int id : ids) { Book b = findBook(id); if (b != null) out.add(b); }
        return out;
    }

    private static Set<Integer> ids(String csv) {
        Set<Integer> out = new LinkedHashSet<>();
        for (String s : csv.split(",")) { try { out.add(Integer.parseInt(s.trim())); } catch (NumberFormatException ignored) { } }
        return out;
    }

    private static boolean isAll(String s) { return s == null || s.isEmpty() || s.equalsIgnoreCase("all") || s.endsWith(":All"); }
    private static boolean containsIgnoreCase(String s, String part) { return s != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)); }
    private static boolean containsIgnoreCase(List<String> tags, String tag) { return tags.stream().anyMatch(t -> t.equalsIgnoreCase(tag)); }
    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
    static long now() { return System.currentTimeMillis() / 1000; }
    private static String today() { return LocalDate.now(ZoneOffset.UTC).toString(); }
    private static String date(long sec) { return DateTimeFormatter.ISO_LOCAL_DATE.format(LocalDate.ofEpochDay(sec / 86400)); }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], tree(kv[i + 1]));
        return j;
    }

    static JsonArray a(Object... items) {
        JsonArray arr = new JsonArray();
        for (Object x : items) arr.add(tree(x));
        return arr;
    }

    private static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray arr = new JsonArray();
            for (Object x : (Collection<?>) v) arr.add(tree(x));
            return arr;
        }
        return GSON.toJsonTree(v);
    }

    // ---------------------------------------------------------------- push token, H5 info pages
    /** The push token the app last uploaded for this user (an account name), or null. */
    public synchronized String pushToken(String usr) {
        User u = users.get(usr);
        return u == null ? null : u.pushToken;
    }

    // The H5 pages the app opens in its web view: terms, privacy and help & feedback (plain pages, no forms)
    private Object infoPage(Req r) {
        String name = r.path.substring("/abroad-mobile/readnovel/".length());
        String title;
        switch (name) {
            case "terms.html": title = "Terms of Service"; break;
            case "privacy.html": title = "Privacy Policy"; break;
            case "feedback.html": title = "Help & Feedback"; break;
            default: return new Raw(404, "text/plain", ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8));
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>Stand-in page of the local test server" + (r.has("usr") ? " for " + r.s("usr").replace("<", "") : "")
                + ".</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
    // ---------------------------------------------------------------- subscriptions (stand-in Play billing)
    /** The billing period (ISO 8601) of a subscription product (a VIP gear's fee id or its retention offer's product id), or null for a one-time product. */
    public static String storePeriod(String fee) {
        JsonObject spec = retentionOffer(fee);
        String gearFee = spec == null ? fee : offerGear(spec).fee;
        return GEARS.stream().filter(g -> g.fee.equals(gearFee) && g.days > 0).map(g -> g.days >= 365 ? "P1Y" : "P1M").findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- rewards page (H5) and its ad task
    // AdRepo.getAdReward (POST task_type, task_id, behavior...): a watched ad's task pays once a day, as drawTask does
    private Object adReward(Req r) {
        if ("ad_chapter".equals(r.s("task_type"))) return adChapter(r);
        String task = r.s("task_id").isEmpty() ? r.s("task_type") : r.s("task_id");
        if (task.isEmpty()) throw new ApiError(E_PARAM, "task_id missing");
        if (today().equals(r.user.dailyTasks.get("ad:" + task))) throw new ApiError(E_TASK, "reward already taken today");
        r.user.dailyTasks.put("ad:" + task, today());
        grantBonus(r.user, DAILY_TASK_BONUS, "Ad reward");
        return o("gift", o("bonus_amount", DAILY_TASK_BONUS, "points_amount", 0));
    }

    // RewardFragment's page (<H5 host>/abroad-mobile/readnovel/welfare.html?theme=...): check-in and tasks, through the
    // app's DSBridge objects (namespace ""); the check-in and task calls go to /welfare/open/... of this server
    private static Raw welfarePage() {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Rewards</title></head><body>"
                + "<h2>Daily check-in</h2><p id=\"sign\">Check in every day for " + SIGN_BONUS + " bonus</p><button id=\"signBtn\">Check in</button>"
                + "<h2>Tasks</h2><ul><li id=\"ad\">Watch a video: " + DAILY_TASK_BONUS + " bonus <button id=\"adBtn\">Go</button></li>"
                + "<li>Bind your email: " + EMAIL_TASK_BONUS + " bonus</li></ul><p id=\"avail\"></p>"
                + "<script>\n"
                + "var seq=0;function bridge(m,d,cb){var a={data:d===undefined?null:d};if(cb){var id='dscb'+(seq++);"
                + "window[id]=function(r){cb(r.data)};a._dscbstub=id;}"
                + "try{return JSON.parse(_dsbridge.call(m,JSON.stringify(a))).data}catch(e){return null}}\n"
                + "function api(path,cb){fetch(path,{method:'POST',credentials:'include'}).then(function(r){return r.json()}).then(cb).catch(function(){})}\n"
                + "function available(){api('/welfare/open/task/bonus/available',function(j){if(j.code==0)"
                + "document.getElementById('avail').textContent=j.body.rewards+' reward(s) to claim'})}\n"
                + "function onPageShow(){available()}function onPageHide(){}function onPageReload(){location.reload()}\n"
                + "bridge('registerLifeCycle',{params:JSON.stringify({lifeCycles:['onPageShow','onPageHide','onPageReload']})},function(){});\n"
                + "document.getElementById('signBtn').onclick=function(){api('/welfare/open/sign/in',function(j){"
                + "document.getElementById('sign').textContent=j.code==0?'Checked in: +'+j.body.amount+' bonus':j.msg;"
                + "if(j.code==0){bridge('signin',{});bridge('onRewardClaimSuccess',{})}available()})};\n"
                + "document.getElementById('adBtn').onclick=function(){bridge('adAction',JSON.stringify({type:'reward',"
                + "params:JSON.stringify({placement:'welfare'})}),function(r){if(r&&r.data&&r.data.code==0)"
                + "api('/welfare/open/ad/reward?task_type=reward_video&behavior=finish',function(j){"
                + "document.getElementById('ad').textContent=j.code==0?'Watched: +'+j.body.gift.bonus_amount+' bonus':j.msg;"
                + "if(j.code==0)bridge('onTaskRewardSuccess',{});available()})})};\n"
                + "available();\n</script></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- book file's title
    // the book file opens with the book's name, as an epub names its book in its metadata (read by the stand-in engine)
    private static Raw titled(Book b, Raw text) {
        if (text.status != 200) return text;
        byte[] head = ("<title>" + b.name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</title>\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(head, head.length + text.data.length);
        System.arraycopy(text.data, 0, out, head.length, text.data.length);
        return new Raw(200, text.type, out);
    }
}
