/*
 * Each request becomes a Req (path, query and body fields, uploaded files), and serve tries the
 * routes in list order: the first that matches the whole path and the method runs; a path match
 * with another method leaves 405 unless a later route takes it, no match gives 404, and any
 * exception gives 500. Handlers run one at a time under the Backend's lock, since all state sits
 * in plain maps and lists. They answer with a Res: JSON from the map helpers, XML, a redirect, a
 * bare status or PNG bytes. Items, comments, events and frames share one id counter, nextId.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's backend: every *.example host the app names, which stubs/server/hosts
 * maps to this machine. One service keeps its data in memory and listens on 127.0.0.1:80, and with
 * TLS on 443 for the https hosts (the key store named by the backend.keystore property, made by
 * build/backend-tls.sh). Routes go by path alone: no two hosts give one path two meanings. What
 * one call writes, the next reads. Images are the uploaded ones, or small solid PNGs made here on
 * first request.
 */
public final class Backend {

    private static final String MEDIA = "http://media-bucket.example";
    private static final ZoneId ZONE = ZoneId.systemDefault();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZONE);
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final int PER_PAGE = 30;
    private static final String CONSUMER_KEY = "CONSUMER_KEY_PLACEHOLDER";
    private static final Set<String> ALERTS = Set.of("alert_violent", "alert_discriminatory", "alert_sexual",
            "alert_contact_communication", "alert_criminal", "alert_sales", "alert_other");

    /**
     * Starts the stand-in once per JVM. Robolectric may load this class in several class loaders,
     * so the guard is a system property, not a static field.
     */
    public static void start() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty("backend.running") != null) {
                return;
            }
            Backend backend = new Backend();
            backend.seed();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            List<HttpServer> servers = new ArrayList<>(List.of(http));
            String keyStore = System.getProperty("backend.keystore");
            if (keyStore != null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(tls(keyStore)));
                servers.add(https);
            }
            for (HttpServer server : servers) {
                server.createContext("/", backend::serve);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            System.setProperty("backend.running", "127.0.0.1");
        }
    }

    private static SSLContext tls(String keyStore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // ---- Data ----

    /** An account; a device's first call makes one without account name or password. */
    static final class User {
        final String uid;
        String account, password, name, gender, birthday, country = "JP", language = "ja", carrier, email, deviceId, url,
                background, accessedAt;
        boolean official, activityPush = true, followPush = true;
        Integer timeZone;
        final Set<String> following = new LinkedHashSet<>(), presents = new HashSet<>();

        User(String uid) {
            this.uid = uid;
        }

        String name() {
            return name != null ? name : "unknowuser_" + uid;
        }
    }

    /** A stamp or a selfie; its id is also its artwork id. */
    static final class Item {
        final long id, time = System.currentTimeMillis();
        final String type, uid;
        String title = "", category, device = "Android2", movie;
        List<String> tags = List.of();
        JsonNode template;
        int previews, downloads, usage, hits;
        final Set<String> likes = new LinkedHashSet<>(), dislikes = new HashSet<>();

        Item(long id, String type, String uid) {
            this.id = id;
            this.type = type;
            this.uid = uid;
        }

        String image() {
            return "/img/" + type.toLowerCase() + "/" + id + ".png";
        }

        int heat() {
            return likes.size() * 3 + downloads * 2 + usage + previews;
        }

        LocalDate day() {
            return LocalDate.ofInstant(Instant.ofEpochMilli(time), ZONE);
        }
    }

    record Comment(long id, long artwork, String uid, String content, Long replyTo, long time) {}

    /** What happened to a user's account or artworks: Friendship, Comment or SelfieLikeHistory. */
    record Event(long id, String type, String owner, long ref) {}

    record Campaign(String tag, boolean open) {}

    record Frame(long id, String name) {}

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Event> events = new ArrayList<>();
    private final Map<String, Long> readComments = new HashMap<>();
    private final List<String> notices = List.of("Selfie campaign", "DIY stamps");
    private final Map<String, Set<Integer>> readNotices = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Map<String, List<String>>> pushTokens = new HashMap<>();
    private final Map<String, String> pushIdentifiers = new HashMap<>();
    private final Map<String, String> latestVersions = new HashMap<>();
    private final Map<String, Campaign> campaigns = new LinkedHashMap<>();
    private final List<Map<String, List<String>>> campaignEntries = new ArrayList<>();
    private final List<String> alerts = new ArrayList<>();
    private final Map<String, List<Frame>> frameSets = new HashMap<>();
    private long nextId = 1;

    private void seed() {
        User official = newUser("official");
        official.account = "decoofficial";
        official.name = "Deco Official";
        official.official = true;
        official.url = "http://www.photo-app.example/api/users/profile?uid=official";
        official.background = "image";
        for (int n = 1; n <= 6; n++) {
            newItem("Stamp", official, "Official stamp " + n, "official", List.of("official", n % 2 == 0 ? "cute" : "pop"));
        }
        items.get(1L).movie = "official-movie-1";
        User creator = newUser("creator");
        creator.account = "mika";
        creator.password = "mika-secret";
        creator.name = "Mika";
        for (int n = 1; n <= 3; n++) {
            newItem("Stamp", creator, "Mika's stamp " + n, "diy", List.of("cute")).downloads = n;
        }
        newItem("Selfie", creator, "", null, List.of("xmas2015"));
        creator.following.add(official.uid);
        latestVersions.putAll(Map.of("google", "1.0", "au", "1.0", "samsung", "1.0", "amazon", "1.0"));
        campaigns.put("2015_summer", new Campaign("summer2015", false));
        campaigns.put("2015_x_mas", new Campaign("xmas2015", true));
        // The home shows five selfies and ten official stamps at once.
        for (int n = 7; n <= 10; n++) {
            newItem("Stamp", official, "Official stamp " + n, "official", List.of("official"));
        }
        for (int n = 2; n <= 5; n++) {
            newItem("Selfie", creator, "", null, List.of("cute"));
        }
    }

    private User newUser(String uid) {
        User user = new User(uid != null ? uid : UUID.randomUUID().toString().replace("-", ""));
        users.put(user.uid, user);
        return user;
    }

    private Item newItem(String type, User owner, String title, String category, List<String> tags) {
        Item item = new Item(nextId++, type, owner.uid);
        item.title = title == null ? "" : title;
        item.category = category;
        item.tags = tags;
        items.put(item.id, item);
        return item;
    }

    private void event(String type, String owner, String actor, long ref) {
        if (!owner.equals(actor)) {
            events.add(new Event(nextId++, type, owner, ref));
        }
    }

    private Stream<Item> items(String type) {
        return items.values().stream().filter(i -> i.type.equals(type));
    }

    private List<Item> itemsOf(String uid, String type) {
        return items(type).filter(i -> i.uid.equals(uid)).sorted(Comparator.comparingLong((Item i) -> i.id).reversed()).toList();
    }

    private List<User> followers(User user) {
        return users.values().stream().filter(u -> u.following.contains(user.uid)).toList();
    }

    private boolean follows(String uid, User target) {
        User user = uid == null ? null : users.get(uid);
        return user != null && user.following.contains(target.uid);
    }

    private List<Comment> commentsOn(Item item) {
        return comments.stream().filter(c -> c.artwork == item.id).toList();
    }

    private long unread(String uid, Item item) {
        long read = readComments.getOrDefault(uid + "/" + item.id, 0L);
        return commentsOn(item).stream().filter(c -> c.id > read && !c.uid.equals(uid)).count();
    }

    /** The artworks a user owns or commented on that have comments, latest comment first. */
    private List<Item> hotArtworks(String uid) {
        Map<Long, Long> last = new HashMap<>();
        for (Comment c : comments) {
            last.put(c.artwork, c.id);
        }
        return items.values().stream()
                .filter(i -> last.containsKey(i.id) && (i.uid.equals(uid) || commentsOn(i).stream().anyMatch(c -> c.uid.equals(uid))))
                .sorted(Comparator.comparingLong((Item i) -> last.get(i.id)).reversed()).toList();
    }

    private int downloads(User user) {
        return itemsOf(user.uid, "Stamp").stream().mapToInt(i -> i.downloads).sum();
    }

    private List<User> creatorsByDownloads(Predicate<Item> stamps) {
        Map<String, Integer> sums = new HashMap<>();
        items("Stamp").filter(stamps).forEach(i -> sums.merge(i.uid, i.downloads, Integer::sum));
        return users.values().stream().filter(u -> sums.containsKey(u.uid))
                .sorted(Comparator.comparingInt((User u) -> sums.get(u.uid)).reversed()).toList();
    }

    // ---- Lists ----

    private List<Item> sorted(Stream<Item> items, String sort) {
        Comparator<Item> latest = Comparator.comparingLong((Item i) -> i.id).reversed();
        return items.sorted("hottest".equals(sort) ? Comparator.comparingInt(Item::heat).reversed().thenComparing(latest) : latest).toList();
    }

    private static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.max(0, (page - 1) * perPage);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + perPage));
    }

    private static <T> List<T> shuffled(Stream<T> items, int count) {
        List<T> list = new ArrayList<>(items.toList());
        Collections.shuffle(list);
        return list.subList(0, Math.min(count, list.size()));
    }

    /** Items of the given day (yyyy-MM-dd), or all when no day is given. */
    private static Predicate<Item> onDay(String date) {
        return i -> date == null || i.day().toString().equals(date);
    }

    /** Items of the period (day, week or month) that ends on the given day or today. */
    private static Predicate<Item> inPeriod(String period, String date) {
        if (period == null) {
            return i -> true;
        }
        LocalDate end = date == null ? LocalDate.now(ZONE) : LocalDate.parse(date);
        int days = switch (period) { case "day" -> 1; case "week" -> 7; default -> 31; };
        return i -> !i.day().isAfter(end) && i.day().isAfter(end.minusDays(days));
    }

    private List<String> tagsByCount(Stream<Item> items) {
        Map<String, Integer> counts = new HashMap<>();
        items.forEach(i -> i.tags.forEach(t -> counts.merge(t, 1, Integer::sum)));
        return counts.keySet().stream().sorted(Comparator.comparing((String t) -> -counts.get(t)).thenComparing(t -> t)).toList();
    }

    // ---- JSON shapes (jp.privilin.decoproject.jackson) ----

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static int sum(List<Item> items, ToIntFunction<Item> count) {
        return items.stream().mapToInt(count).sum();
    }

    /** A User; followed is seen by the viewer, and the profile lists up to the given followers and stamps. */
    private Map<String, Object> user(User u, String viewer, int followerCount, int stampCount) {
        List<Item> stamps = itemsOf(u.uid, "Stamp"), own = items.values().stream().filter(i -> i.uid.equals(u.uid)).toList();
        List<User> followers = followers(u);
        List<Item> hot = hotArtworks(u.uid);
        String image = MEDIA + "/img/users/" + u.uid + ".png";
        Map<String, Object> profile = map("name", u.name(), "country", u.country, "language", u.language,
                "birthday", u.birthday, "gender", u.gender, "url", u.url, "official", u.official,
                "stamps_count", stamps.size(), "stamp_previews_count", sum(stamps, i -> i.previews),
                "stamp_downloads_count", sum(stamps, i -> i.downloads),
                "total_comments_count", own.stream().mapToInt(i -> commentsOn(i).size()).sum(),
                "unread_comments_count", own.stream().mapToLong(i -> unread(u.uid, i)).sum(),
                "hot_artworks_count", hot.size(), "unread_hot_artworks_count", hot.stream().filter(i -> unread(u.uid, i) > 0).count(),
                "image", map("small", image, "medium", image, "large", image, "original", image),
                "national_flag", map("small", MEDIA + "/img/flags/" + u.country + ".png"),
                "background", u.background == null ? null : map("original", MEDIA + "/img/backgrounds/" + u.uid + ".png",
                        "large", MEDIA + "/img/backgrounds/" + u.uid + ".png", "category", u.background),
                "followed", follows(viewer, u), "uploadable", u.account != null,
                "followers_count", followers.size(), "selfies_count", itemsOf(u.uid, "Selfie").size());
        if (stampCount > 0) {
            profile.put("stamps", stamps.stream().limit(stampCount).map(s -> stamp(s, viewer)).toList());
        }
        if (followerCount > 0) {
            profile.put("followers", followers.stream().limit(followerCount).map(f -> user(f, viewer, 0, 0)).toList());
        }
        return map("uid", u.uid, "carrier", u.carrier, "followees_count", u.following.size(), "profile", profile);
    }

    private Map<String, Object> artwork(Item i) {
        return map("id", i.id, "counterpart_type", i.type, "device", i.device, "previews_count", i.previews,
                "downloads_count", i.downloads, "usage_count", i.usage, "comments_count", commentsOn(i).size(), "tags", i.tags);
    }

    private static Map<String, Object> stampImage(Item i) {
        String url = MEDIA + i.image();
        return map("thumbnail", url, "middle", url, "original", url, "thumbnail_webp", url, "middle_webp", url);
    }

    private Map<String, Object> stamp(Item i, String viewer) {
        return map("id", i.id, "image", stampImage(i), "artwork", artwork(i), "user", user(users.get(i.uid), viewer, 0, 0), "movie", i.movie);
    }

    private Map<String, Object> selfie(Item i, String viewer) {
        String url = MEDIA + i.image();
        return map("id", i.id, "timestamp", i.time / 1000, "created_at", TIME.format(Instant.ofEpochMilli(i.time)),
                "like", i.likes.contains(viewer), "likes_count", i.likes.size(), "total_count", i.likes.size() + i.dislikes.size(),
                "image", map("thumbnail_webp", url, "small_webp", url, "middle_webp", url, "large_webp", url),
                "has_template", i.template != null, "artwork", artwork(i), "user", user(users.get(i.uid), viewer, 0, 0),
                "template", i.template, "real_previews_count", i.previews, "comment_count", commentsOn(i).size());
    }

    private Map<String, Object> counterpart(Item i, String viewer) {
        Map<String, Object> json = i.type.equals("Stamp") ? map("id", i.id, "image", stampImage(i)) : selfie(i, viewer);
        json.put("type", i.type);
        return json;
    }

    private Map<String, Object> hotArtwork(Item i, String uid) {
        List<Comment> on = commentsOn(i);
        List<User> participants = on.stream().map(c -> users.get(c.uid)).distinct().toList();
        Map<String, Object> json = artwork(i);
        json.putAll(map("counterpart", counterpart(i, uid), "user", user(users.get(i.uid), uid, 0, 0),
                "timestamp", on.get(on.size() - 1).time / 1000, "unread_comments_count", unread(uid, i),
                "comment_participants_count", participants.size(),
                "comment_participants", participants.stream().map(p -> user(p, uid, 0, 0)).toList()));
        return json;
    }

    private Map<String, Object> comment(Comment c, String viewer) {
        return map("id", c.id, "user", user(users.get(c.uid), viewer, 0, 0), "content", c.content,
                "created_at", TIME.format(Instant.ofEpochMilli(c.time)));
    }

    private Map<String, Object> serviceUse(User u) {
        return map("service", "girlscamera", "activity_push", u.activityPush, "time_zone", u.timeZone,
                "language", u.language, "accessed_at", u.accessedAt, "reminded_at", null);
    }

    // ---- XML shapes (the SAX and DOM readers of the older screens) ----

    private static String xml(Stream<Map<String, Object>> lists, String tail) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>\n");
        lists.forEach(fields -> {
            out.append("<list>");
            fields.forEach((name, value) -> {
                if (value != null && !value.toString().isEmpty()) {
                    out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
                }
            });
            out.append("</list>\n");
        });
        return out.append(tail).append("</data>\n").toString();
    }

    private static String escape(Object value) {
        return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A stamp as the grid lists read it; paths are relative to each screen's media host. */
    private Map<String, Object> gridItem(Item i) {
        User owner = users.get(i.uid);
        Map<String, Object> fields = map("id", i.id, "counterpart_type", i.type, "artwork_id", i.id, "title", i.title,
                "postdate", TIME.format(Instant.ofEpochMilli(i.time)), "category", i.category, "downloadcount", i.downloads,
                "heart", i.likes.size(), "path", i.image(), "thumbnailpath", i.image(),
                "image_s", "/img/users/" + owner.uid + ".png", "national_flag_s", "/img/flags/" + owner.country + ".png",
                "usertokenid", owner.uid, "uid", owner.uid, "name", owner.name(), "hits", i.hits);
        for (int n = 0; n < i.tags.size(); n++) {
            fields.put("tag" + (n + 1), i.tags.get(n));
        }
        fields.put("tag_count", i.tags.size());
        return fields;
    }

    private Res gridXml(List<Item> items) {
        return xml(xml(items.stream().map(this::gridItem), ""));
    }

    private Res profileXml(User u) {
        List<Item> stamps = itemsOf(u.uid, "Stamp");
        String image = "/img/users/" + u.uid + ".png", flag = "/img/flags/" + u.country + ".png";
        Map<String, Object> fields = map("uid", u.uid, "name", u.name(), "gender", u.gender, "birthday", u.birthday,
                "language", u.language, "image_s", image, "image_m", image, "image_m_wnf", image, "image_l", image, "image", image,
                "country", u.country, "official", u.official, "url", u.url,
                "national_flag_s", flag, "national_flag_m", flag, "national_flag_l", flag,
                "friendships", u.following.size(), "followers", followers(u).size(), "stamps", stamps.size(),
                "ranking", creatorsByDownloads(i -> true).indexOf(u) + 1, "download_count", downloads(u));
        for (int n = 0; n < Math.min(6, stamps.size()); n++) {
            fields.put("stamp_thumbnailpath" + (n + 1), stamps.get(n).image());
        }
        fields.put("ranking_status", "true");
        long anonymous = followers(u).stream().filter(f -> f.account == null).count();
        return xml(xml(Stream.of(fields), "<anonymous_followers><count>" + anonymous + "</count></anonymous_followers>\n"));
    }

    // ---- HTTP ----

    /** One request: method, path, the query and form or multipart fields, and uploaded files. */
    static final class Req {
        final String method, path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        Matcher match;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            addForm(exchange.getRequestURI().getRawQuery());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                addForm(new String(body, UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                addParts(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            }
        }

        private void addForm(String form) {
            if (form != null && !form.isEmpty()) {
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, UTF_8);
            } catch (IllegalArgumentException e) {
                return text;
            }
        }

        private void addParts(byte[] body, String boundary) {
            byte[] mark = ("--" + boundary).getBytes(ISO_8859_1);
            for (int at = indexOf(body, mark, 0), end; at >= 0; at = end) {
                int head = at + mark.length + 2;
                end = indexOf(body, mark, head);
                int split = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), head);
                if (end < 0 || split < 0) {
                    break;
                }
                String headers = new String(body, head, split - head, ISO_8859_1);
                byte[] content = Arrays.copyOfRange(body, split + 4, end - 2);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
                if (name.find() && headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else if (name.find(0)) {
                    add(name.group(1), new String(content, UTF_8));
                }
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private void add(String name, String value) {
            params.computeIfAbsent(name, n -> new ArrayList<>()).add(value);
        }

        String get(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        int page() {
            return num("page", num("p", 1));
        }

        long id() {
            return Long.parseLong(match.group(1));
        }
    }

    record Res(int status, String type, byte[] body, String location) {}

    private static Res status(int status) {
        return new Res(status, null, null, null);
    }

    private static Res json(Object data) throws IOException {
        return new Res(200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(data), null);
    }

    private static Res xml(String text) {
        return new Res(200, "text/xml; charset=UTF-8", text.getBytes(UTF_8), null);
    }

    private static Res html(String title) {
        return new Res(200, "text/html; charset=UTF-8", ("<html><head><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1></body></html>").getBytes(UTF_8), null);
    }

    private static Res redirect(String location) {
        return new Res(302, null, null, location);
    }

    private static final Res OK = status(200);

    interface Handler {
        Res handle(Req req) throws Exception;
    }

    record Route(String method, Pattern path, Handler handler) {}

    private static Route get(String path, Handler handler) {
        return new Route("GET", Pattern.compile(path), handler);
    }

    private static Route post(String path, Handler handler) {
        return new Route("POST", Pattern.compile(path), handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Res res = status(404);
        try {
            Req req = new Req(exchange);
            for (Route route : routes) {
                req.match = route.path.matcher(req.path);
                if (req.match.matches()) {
                    if (!route.method.equals(req.method)) {
                        res = status(405);
                        continue;
                    }
                    synchronized (this) {
                        res = route.handler.handle(req);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            res = status(500);
        }
        if (res.location != null) {
            exchange.getResponseHeaders().set("Location", res.location);
        }
        if (res.type != null) {
            exchange.getResponseHeaders().set("Content-Type", res.type);
        }
        boolean empty = res.body == null || res.body.length == 0;
        exchange.sendResponseHeaders(res.status, empty ? -1 : res.body.length);
        if (!empty) {
            exchange.getResponseBody().write(res.body);
        }
        exchange.close();
    }

    // ---- Routes ----

    private final List<Route> routes = List.of(
            // Accounts
            get("/users/regist/android.json", this::registAndroid),
            get("/users/regist/uid", this::registUid),
            get("/api/users/profile/signin.json", this::signIn),
            post("/api/users/profile/signup", this::signUp),
            get("/api/users/profile/account_check", this::accountCheck),
            get("/auth/(\\w+)_for_sugar_draw", this::oauth),                               // OAuth pages
            get("/api/users/profile/show.json", this::profileShow),
            get("/api/users/profile/show", this::profileShowXml),
            // Follows
            get("/api/users/profile/follow.json", r -> follow(r, true)),
            get("/api/users/profile/unfollow.json", r -> follow(r, false)),
            get("/api/users/profile/follow", this::followXml),
            get("/api/users/profile/followers.json", this::followerList),
            get("/api/users/profile/follow_list.json", this::followList),
            // Profiles' lists, officials, rankings
            get("/api/users/profile/selfies.json", r -> userItems(r, "Selfie", r.get("me"))),
            get("/api/users/profile/stamps.json", r -> userItems(r, "Stamp", r.get("uid"))),
            get("/api/users/profile/stamps", r -> gridXml(page(itemsOf(r.get("uid"), "Stamp"), r.page(), PER_PAGE))),
            get("/api/users/profile/officials.json", this::officials),
            get("/api/users/profile/official_stamps/random.json", r -> json(shuffled(
                    items("Stamp").filter(i -> users.get(i.uid).official), PER_PAGE).stream().map(i -> stamp(i, null)).toList())),
            get("/api/users/profile/downloads_rankings.json", this::downloadsRankings),
            get("/api/users/profile/activity_read_histories.json", this::activityHistories),
            get("/api/users/following_selfies.json", r -> following(r, "Selfie")),
            get("/api/users/following_stamps.json", r -> following(r, "Stamp")),
            // Selfies
            get("/api/selfies", this::selfieList),
            post("/api/selfies", r -> postSelfie(r, null)),
            get("/api/selfies/random", this::selfieRandom),
            get("/api/selfies/(\\d+)", this::selfieShow),
            new Route("DELETE", Pattern.compile("/api/selfies/(\\d+)"), this::deleteSelfie),
            get("/api/selfies/(\\d+)/like", this::selfieLike),
            get("/api/selfie_play.json", this::selfiePlay),
            post("/api/selfie_play/(like|dislike)", this::selfiePlayVote),
            get("/api/selfie_campaigns/([^/]+)/available", this::campaignAvailable),
            post("/api/selfie_campaigns/([^/]+)/selfie_campaign_entries", this::campaignSelfie),
            get("/api/selfie_tops/latest", this::home),
            // Stamps and artworks
            get("/api/postlist.php.json", this::postList),
            get("/api/stamps/random.json", r -> json(shuffled(items("Stamp"), PER_PAGE).stream().map(i -> stamp(i, null)).toList())),
            get("/api/stamps/rankings.json", this::stampRankings),
            get("/api/stamps/tags.json", this::stampTags),
            post("/api/stamps/create", this::stampCreate),
            get("/api/movies/index.json", r -> json(page(sorted(items("Stamp").filter(i -> i.movie != null), r.get("sort")),
                    r.page(), PER_PAGE).stream().map(i -> stamp(i, null)).toList())),
            get("/api/artworks/(\\d+)\\.json", this::artworkShow),
            get("/api/artworks/hot2.json", this::hotArtworkList),
            get("/api/artworks/(\\d+)/increase_(downloads|usage|previews)_count", this::increase),
            get("/api/artworks/match.json", this::artworkSearch),
            post("/api/artworks/(\\d+)/alert", this::alert),
            get("/api/comments.json", this::comments),
            post("/api/comments/create", this::commentCreate),
            get("/api/countup.php", this::countUp),
            // Stamp campaigns
            post("/api/campaign_stamps/save", this::campaignStamp),
            get("/api/stamp_campaigns/([^/]+)/stamp_campaign_entries/create", this::campaignEntry),
            // Notifications, settings, versions, points, push
            get("/api/notifications.json", this::notifications),
            get("/api/users/profile/new_information_check", this::informationCheck),
            post("/api/users/push_enabler/save", this::pushEnabler),
            get("/api/users/service_uses/girlscamera/save.json", this::serviceUseSave),
            get("/api/users/service_uses/girlscamera/show.json", this::serviceUseShow),
            get("/api/users/service_uses/girlscamera/update.json", this::serviceUseUpdate),
            get("/api/users/service_uses/girlscamera/user_device_push_identifiers/save", this::identifierSave),
            get("/api/users/service_uses/girlscamera/user_device_push_identifiers/delete", this::identifierDelete),
            get("/api/smart_phone_application_versions/check_update", this::versionCheck),
            get("/users/point/present", this::pointPresent),
            post("/push/savetoken", this::saveToken),
            get("/push/deletetoken", this::deleteToken),
            // XML lists
            get("/api/campaign_masters/([^/]+)/(entries|pickups)\\.xml", this::campaignList),
            get("/api/postlist.php", r -> gridXml(page(sorted(items("Stamp").filter(i -> r.get("category") == null
                    || r.get("category").equals(i.category)), null), r.page(), PER_PAGE))),
            get("/api/stamps/random", r -> gridXml(shuffled(items("Stamp"), PER_PAGE))),
            get("/api/mydiylist.php", this::myDiyList),
            get("/api/stamps/tags", this::tagsXml),
            get("/api/stamp_sets/([^/]+)/free_download", this::frames),
            get("/templates/([^/]+)\\.json", r -> json(IntStream.rangeClosed(1, 3)
                    .mapToObj(n -> MEDIA + "/templates/" + r.match.group(1) + "/" + n + ".png").toList())), // photo-book pages
            // Files and pages
            get("/static/font/.+", this::font),
            get("/redirect", r -> redirect(r.get("url"))),
            get("/(|api/users/profile|smt/.+|tip_notes\\.html|tos(-en)?\\.html|page/privacypolicy|assets/tos\\.html)",
                    r -> html(r.path)),
            get(".+\\.(png|gif|jpg|webp)", this::image));                                  // IMG

    // ---- Accounts ----

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** A device's first call: a new user, or the one this uid or device already has. */
    private Res registAndroid(Req r) throws Exception {
        String email = r.get("e_mail") == null ? "" : r.get("e_mail");
        String expected = md5(String.join(":", email, r.get("device_id"), r.get("carrier"), r.get("country"), "android",
                "girls_camera", CONSUMER_KEY));
        if (!expected.equals(r.get("verifier"))) {
            return status(403);
        }
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null) {
            user = users.values().stream().filter(u -> u.deviceId != null && u.deviceId.equals(r.get("device_id")))
                    .findFirst().orElseGet(() -> newUser(null));
        }
        user.deviceId = r.get("device_id");
        user.carrier = r.get("carrier");
        user.country = r.get("country") == null || r.get("country").isEmpty() ? user.country : r.get("country");
        user.email = email.isEmpty() ? user.email : email;
        if (r.get("identifier") != null) {
            pushIdentifiers.put(r.get("identifier"), user.uid);
        }
        return json(user(user, user.uid, 0, 0));
    }

    private Res registUid(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null) {
            user = newUser(null);
            user.email = r.get("e_mail");
        }
        return xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><list>" + user.uid + "</list></data>\n");
    }

    private Res signIn(Req r) throws Exception {
        String uid = r.get("uid"), account = r.get("account"), password = r.get("password");
        if (!md5("girlscamera/signin:" + uid + ":" + account + ":" + password).equals(r.get("verifier"))) {
            return status(400);
        }
        User user = users.values().stream().filter(u -> account != null && account.equals(u.account)).findFirst().orElse(null);
        if (user == null) {
            return status(404);
        }
        if (user.password == null || !user.password.equals(password)) {
            return status(403);
        }
        if (r.get("identifier") != null) {
            pushIdentifiers.put(r.get("identifier"), user.uid);
        }
        return json(user(user, user.uid, 0, 0));
    }

    /** Gives the device's user an account: name, password, profile and its image. */
    private Res signUp(Req r) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        String account = r.get("account"), name = r.get("name"), password = r.get("password");
        if (user == null) {
            return status(404);
        }
        if (!md5("girlscamera/signup:" + user.uid + ":" + account + ":" + name + ":" + password).equals(r.get("verifier"))
                || account == null || !account.matches("[A-Za-z0-9_]+") || password == null || password.isEmpty()) {
            return status(400);
        }
        if (accountTaken(account, user)) {
            return status(403);
        }
        user.account = account;
        user.name = name;
        user.password = password;
        user.country = r.get("country") != null ? r.get("country") : user.country;
        user.language = r.get("language") != null ? r.get("language") : user.language;
        user.gender = r.get("gender");
        user.birthday = r.get("birthday");
        if (r.files.containsKey("image")) {
            images.put("/img/users/" + user.uid + ".png", r.files.get("image"));
        }
        return OK;
    }

    private boolean accountTaken(String account, User self) {
        return users.values().stream().anyMatch(u -> u != self && account.equalsIgnoreCase(u.account));
    }

    private Res accountCheck(Req r) {
        String account = r.get("account");
        if (account == null || account.isEmpty()) {
            return status(400);
        }
        return accountTaken(account, users.get(String.valueOf(r.get("uid")))) ? status(403) : OK;
    }

    /** Social sign-in: the social network's one user here, sent back to the app's scheme. */
    private Res oauth(Req r) {
        String social = r.match.group(1), account = social + "_user";
        User user = users.values().stream().filter(u -> account.equals(u.account)).findFirst().orElseGet(() -> {
            User created = newUser(null);
            created.account = account;
            created.name = social + " user";
            return created;
        });
        return redirect("girlscamera://logined?uid=" + user.uid + "&account=" + user.account + "&name="
                + URLEncoder.encode(user.name(), UTF_8));
    }

    private Res profileShowXml(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        return user == null ? status(404) : profileXml(user);
    }

    private Res profileShow(Req r) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        return user == null ? status(404) : json(user(user, r.get("follower_uid"), r.num("followers", 0), 0));
    }

    // ---- Follows ----

    private Res follow(Req r, boolean follow) throws Exception {
        User user = users.get(String.valueOf(r.get("uid"))), target = users.get(String.valueOf(r.get("target_uid")));
        if (user == null || target == null) {
            return status(404);
        }
        if (user == target) {
            return status(400);
        }
        if (follow && user.following.add(target.uid)) {
            event("Friendship", target.uid, user.uid, 0);
        } else if (!follow) {
            user.following.remove(target.uid);
        }
        return json(user(target, user.uid, 4, 0));
    }

    private Res followXml(Req r) throws Exception {
        Res followed = follow(r, true);
        return followed.status != 200 ? followed : profileXml(users.get(r.get("target_uid")));
    }

    private Res followerList(Req r) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        return user == null ? status(404) : json(map("followers",
                page(followers(user), r.page(), PER_PAGE).stream().map(u -> user(u, user.uid, 0, 0)).toList()));
    }

    private Res followList(Req r) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        return user == null ? status(404) : json(page(user.following.stream().map(users::get).toList(), r.page(), PER_PAGE)
                .stream().map(u -> user(u, user.uid, 0, 0)).toList());
    }

    // ---- Profiles' lists, officials, rankings ----

    private Res userItems(Req r, String type, String viewer) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null) {
            return status(404);
        }
        List<Item> list = page(sorted(items(type).filter(i -> i.uid.equals(user.uid)), r.get("sort")), r.page(), PER_PAGE);
        return json(list.stream().map(i -> type.equals("Stamp") ? stamp(i, viewer) : selfie(i, viewer)).toList());
    }

    private Res officials(Req r) throws Exception {
        int perPage = r.num("per_page", PER_PAGE);
        List<User> officials = users.values().stream().filter(u -> u.official).toList();
        return json(page(officials, r.page(), perPage).stream().map(u -> user(u, r.get("uid"), 0, r.num("stamps", 0))).toList());
    }

    private Res downloadsRankings(Req r) throws Exception {
        List<User> ranked = creatorsByDownloads(inPeriod(r.get("period"), r.get("ranking_date")));
        int from = (r.page() - 1) * PER_PAGE;
        return json(IntStream.range(0, page(ranked, r.page(), PER_PAGE).size()).mapToObj(n -> map(
                "rank", map("ranking", from + n + 1), "user", user(ranked.get(from + n), null, 0, r.num("stamps", 0)))).toList());
    }

    private Res activityHistories(Req r) throws Exception {
        String uid = r.get("uid");
        List<Event> own = new ArrayList<>(events.stream().filter(e -> e.owner.equals(uid)).toList());
        Collections.reverse(own);
        return json(page(own, r.page(), PER_PAGE).stream().map(e -> map("feature", switch (e.type) {
            case "Comment" -> map("feature_type", e.type, "feature_id", e.id,
                    "counterpart", comments.stream().filter(c -> c.id == e.ref).map(c -> items.get(c.artwork))
                            .filter(i -> i != null).map(i -> counterpart(i, uid)).findFirst().orElse(null));
            case "SelfieLikeHistory" -> map("feature_type", e.type, "feature_id", e.id, "selfie_like_history",
                    items.containsKey(e.ref) ? map("selfie", selfie(items.get(e.ref), uid)) : null);
            default -> map("feature_type", e.type, "feature_id", e.id);
        })).toList());
    }

    private Res following(Req r, String type) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null) {
            return status(404);
        }
        List<Item> list = page(sorted(items(type).filter(i -> user.following.contains(i.uid)).filter(onDay(r.get("date"))),
                r.get("sort")), r.page(), PER_PAGE);
        return json(list.stream().map(i -> type.equals("Stamp") ? stamp(i, user.uid) : selfie(i, user.uid)).toList());
    }

    // ---- Selfies ----

    private Res selfieList(Req r) throws Exception {
        String tag = r.get("category");
        List<Item> list = sorted(items("Selfie").filter(i -> tag == null || i.tags.contains(tag)).filter(onDay(r.get("date"))),
                r.get("sort"));
        return json(page(list, r.page(), PER_PAGE).stream().map(i -> selfie(i, r.get("uid"))).toList());
    }

    /** A selfie post: the image part and the json part (uid, selfie tags, template). */
    private Res postSelfie(Req r, Campaign campaign) throws Exception {
        JsonNode post = JSON.readTree(r.get("json") == null ? "{}" : r.get("json"));
        User user = users.get(post.path("uid").asText());
        if (user == null) {
            return status(404);
        }
        if (!r.files.containsKey("image")) {
            return status(400);
        }
        List<String> tags = new ArrayList<>();
        post.path("selfie").path("tags").forEach(t -> tags.add(t.asText()));
        if (campaign != null && !tags.contains(campaign.tag)) {
            tags.add(campaign.tag);
        }
        Item selfie = newItem("Selfie", user, "", null, tags);
        selfie.device = post.path("selfie").path("device_type").asText("Android2");
        selfie.template = post.get("template");
        images.put(selfie.image(), r.files.get("image"));
        return OK;
    }

    private Res campaignSelfie(Req r) throws Exception {
        Campaign campaign = campaigns.get(r.match.group(1));
        if (campaign == null || !campaign.open) {
            return status(campaign == null ? 404 : 403);
        }
        Res posted = postSelfie(r, campaign);
        if (posted.status == 200) {
            campaignEntries.add(Map.of("campaign", List.of(r.match.group(1)), "json", List.of(r.get("json"))));
        }
        return posted;
    }

    private Res campaignAvailable(Req r) {
        Campaign campaign = campaigns.get(r.match.group(1));
        return campaign == null ? status(404) : campaign.open ? OK : status(403);
    }

    private Res selfieRandom(Req r) throws Exception {
        boolean template = "true".equals(r.get("template"));
        return json(shuffled(items("Selfie").filter(i -> !template || i.template != null), r.num("per_page", 10))
                .stream().map(i -> selfie(i, r.get("uid"))).toList());
    }

    private Item selfieOf(Req r) {
        Item item = items.get(r.id());
        return item != null && item.type.equals("Selfie") ? item : null;
    }

    private Res selfieShow(Req r) throws Exception {
        Item item = selfieOf(r);
        if (item == null) {
            return status(404);
        }
        Map<String, Object> json = selfie(item, r.get("uid"));
        json.put("hot_selfies", sorted(items("Selfie").filter(i -> i != item), "hottest").stream().limit(6)
                .map(i -> selfie(i, r.get("uid"))).toList());
        return json(json);
    }

    private Res deleteSelfie(Req r) {
        Item item = selfieOf(r);
        if (item == null) {
            return status(404);
        }
        if (!item.uid.equals(r.get("uid"))) {
            return status(403);
        }
        items.remove(item.id);
        comments.removeIf(c -> c.artwork == item.id);
        images.remove(item.image());
        return OK;
    }

    private Res selfieLike(Req r) {
        return like(selfieOf(r), r.get("uid"), true);
    }

    private Res like(Item selfie, String uid, boolean like) {
        if (selfie == null || !users.containsKey(uid)) {
            return status(404);
        }
        if (!like) {
            selfie.likes.remove(uid);
            selfie.dislikes.add(uid);
        } else if (selfie.likes.add(uid)) {
            selfie.dislikes.remove(uid);
            event("SelfieLikeHistory", selfie.uid, uid, selfie.id);
        }
        return OK;
    }

    /** Selfies the user has neither liked nor passed yet. */
    private Res selfiePlay(Req r) throws Exception {
        String uid = r.get("uid");
        return json(shuffled(items("Selfie").filter(i -> !i.uid.equals(uid) && !i.likes.contains(uid) && !i.dislikes.contains(uid)), 10)
                .stream().map(i -> selfie(i, uid)).toList());
    }

    private Res selfiePlayVote(Req r) {
        Item item = items.get((long) r.num("selfie_id", 0));
        return like(item != null && item.type.equals("Selfie") ? item : null, r.get("uid"), r.match.group(1).equals("like"));
    }

    /** The homes have three places for each list of selfies and of stamps. */
    private Res home(Req r) throws Exception {
        String uid = r.get("uid");
        List<User> creators = creatorsByDownloads(i -> true);
        Campaign open = campaigns.values().stream().filter(Campaign::open).findFirst().orElse(null);
        return json(map("tags", tagsByCount(items.values().stream()).stream().limit(10).toList(),
                "hot_selfies", sorted(items("Selfie"), "hottest").stream().limit(3).map(i -> selfie(i, uid)).toList(),
                "random_selfies", shuffled(items("Selfie"), 3).stream().map(i -> selfie(i, uid)).toList(),
                "hot_stamps", sorted(items("Stamp"), "hottest").stream().limit(3).map(i -> stamp(i, uid)).toList(),
                "random_stamps", shuffled(items("Stamp"), 3).stream().map(i -> stamp(i, uid)).toList(),
                "hot_stamp_creators", creators.stream().limit(10).map(u -> user(u, uid, 0, 0)).toList(),
                "random_stamp_creators", shuffled(creators.stream(), 10).stream().map(u -> user(u, uid, 0, 0)).toList(),
                "official", users.values().stream().filter(u -> u.official).findFirst().map(u -> user(u, uid, 0, 5)).orElse(null),
                "selfie_campaign", map("current_tag", open == null ? null : open.tag,
                        "old_tags", campaigns.values().stream().filter(c -> !c.open).map(Campaign::tag).toList())));
    }

    // ---- Stamps and artworks ----

    private Res postList(Req r) throws Exception {
        String category = r.get("category");
        List<Item> list = sorted(items("Stamp").filter(i -> category == null || category.equals(i.category))
                .filter(onDay(r.get("date"))), r.get("sort"));
        return json(page(list, r.page(), PER_PAGE).stream().map(i -> stamp(i, null)).toList());
    }

    private Res stampRankings(Req r) throws Exception {
        List<Item> ranked = items("Stamp").filter(inPeriod(r.get("period"), r.get("ranking_date")))
                .sorted(Comparator.comparingInt((Item i) -> -i.downloads).thenComparingLong(i -> i.id)).toList();
        int from = (r.page() - 1) * PER_PAGE;
        return json(IntStream.range(0, page(ranked, r.page(), PER_PAGE).size()).mapToObj(n -> map(
                "rank", map("ranking", from + n + 1), "stamp", stamp(ranked.get(from + n), null))).toList());
    }

    private Res stampTags(Req r) throws Exception {
        String type = r.get("type");
        Stream<Item> stamps = items("Stamp").filter(inPeriod(r.get("period"), r.get("date")))
                .filter(i -> type == null || users.get(i.uid).official == type.equals("official"));
        return json(page(tagsByCount(stamps), r.page(), PER_PAGE).stream().map(t -> map("tag", t)).toList());
    }

    private Res stampCreate(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null || !r.files.containsKey("stamp")) {
            return status(user == null ? 404 : 400);
        }
        String tags = r.get("tags") == null ? "" : r.get("tags").trim();
        Item stamp = newItem("Stamp", user, r.get("title"), r.get("stamp_campaign_code") != null ? r.get("stamp_campaign_code")
                : r.get("category"), tags.isEmpty() ? List.of() : List.of(tags.split("[,\\s]+")));
        stamp.device = r.get("device") != null ? r.get("device") : stamp.device;
        images.put(stamp.image(), r.files.get("stamp"));
        return OK;
    }

    private Res artworkShow(Req r) throws Exception {
        Item item = items.get(r.id());
        if (item == null) {
            return status(404);
        }
        Map<String, Object> json = artwork(item);
        json.put("counterpart", counterpart(item, null));
        json.put("user", user(users.get(item.uid), null, 0, 0));
        return json(json);
    }

    private Res hotArtworkList(Req r) throws Exception {
        String uid = r.get("uid");
        return users.containsKey(uid) ? json(page(hotArtworks(uid), r.page(), PER_PAGE).stream().map(i -> hotArtwork(i, uid)).toList())
                : status(404);
    }

    private Res increase(Req r) {
        Item item = items.get(r.id());
        if (item == null) {
            return status(404);
        }
        switch (r.match.group(2)) {
            case "downloads" -> item.downloads++;
            case "usage" -> item.usage++;
            default -> item.previews++;
        }
        return OK;
    }

    private Res artworkSearch(Req r) throws Exception {
        String tag = r.get("tag") == null ? "" : r.get("tag"), start = r.get("start_date"), end = r.get("end_date");
        Stream<Item> found = items.values().stream().filter(i -> i.type.equalsIgnoreCase(String.valueOf(r.get("counterpart_type"))))
                .filter(i -> i.tags.stream().anyMatch(t -> t.replace(' ', '_').equalsIgnoreCase(tag)))
                .filter(i -> start == null || !i.day().isBefore(LocalDate.parse(start)))
                .filter(i -> end == null || !i.day().isAfter(LocalDate.parse(end)));
        return json(page(sorted(found, r.get("sort")), r.page(), PER_PAGE).stream().map(i -> stamp(i, r.get("uid"))).toList());
    }

    private Res alert(Req r) {
        if (!items.containsKey(r.id())) {
            return status(404);
        }
        if (!ALERTS.contains(r.get("type"))) {
            return status(400);
        }
        alerts.add(r.id() + " " + r.get("type"));
        return OK;
    }

    private Item counterpartOf(Req r) {
        Item item = items.get((long) r.num("counterpart_id", 0));
        return item != null && item.type.equals(r.get("counterpart_type")) ? item : null;
    }

    /**
     * An artwork's comments, oldest first: the latest page, those older or newer than an id, or
     * (both ids) the range between them. The caller has then read them all.
     */
    private Res comments(Req r) throws Exception {
        Item item = counterpartOf(r);
        if (item == null) {
            return status(404);
        }
        String older = r.get("older_than_id"), newer = r.get("newer_than_id"), uid = r.get("uid");
        List<Comment> on = commentsOn(item), list;
        if (older != null && newer != null) {
            list = on.stream().filter(c -> c.id >= Long.parseLong(older) && c.id <= Long.parseLong(newer)).toList();
        } else if (newer != null) {
            list = on.stream().filter(c -> c.id > Long.parseLong(newer)).limit(20).toList();
        } else {
            List<Comment> before = on.stream().filter(c -> older == null || c.id < Long.parseLong(older)).toList();
            list = before.subList(Math.max(0, before.size() - 20), before.size());
        }
        if (!on.isEmpty()) {
            readComments.put(uid + "/" + item.id, on.get(on.size() - 1).id);
        }
        List<Map<String, Object>> json = new ArrayList<>(list.stream().map(c -> comment(c, uid)).toList());
        if ("latest".equals(r.get("sort"))) {
            Collections.reverse(json);
        }
        return json(json);
    }

    private Res commentCreate(Req r) {
        Item item = counterpartOf(r);
        String uid = r.get("uid"), content = r.get("content");
        if (item == null || !users.containsKey(uid)) {
            return status(404);
        }
        if (content == null || content.isBlank()) {
            return status(400);
        }
        String reply = r.get("reply_to_id");
        Comment comment = new Comment(nextId++, item.id, uid, content, reply == null ? null : Long.valueOf(reply),
                System.currentTimeMillis());
        comments.add(comment);
        event("Comment", item.uid, uid, comment.id);
        return OK;
    }

    private Res countUp(Req r) {
        Item item = items.get((long) r.num("id", 0));
        if (item == null) {
            return status(404);
        }
        item.hits++;
        return OK;
    }

    private Res campaignStamp(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null || !r.files.containsKey("userfile[]")) {
            return status(user == null ? 404 : 400);
        }
        Item stamp = newItem("Stamp", user, r.get("name"), r.get("category"), List.of());
        images.put(stamp.image(), r.files.get("userfile[]"));
        return OK;
    }

    private Res campaignEntry(Req r) {
        if (!users.containsKey(r.get("uid"))) {
            return status(404);
        }
        Map<String, List<String>> entry = new HashMap<>(r.params);
        entry.put("campaign", List.of(r.match.group(1)));
        campaignEntries.add(entry);
        return OK;
    }

    // ---- Notifications, settings, versions, points, push ----

    private Res notifications(Req r) throws Exception {
        Set<Integer> read = readNotices.computeIfAbsent(String.valueOf(r.get("uid")), u -> new HashSet<>());
        List<Integer> ids = IntStream.rangeClosed(1, notices.size()).boxed().sorted(Comparator.reverseOrder()).toList();
        List<Map<String, Object>> json = page(ids, r.page(), PER_PAGE).stream()
                .map(id -> map("id", id, "title", notices.get(id - 1), "read", read.contains(id))).toList();
        json.forEach(n -> read.add((Integer) n.get("id")));
        return json(json);
    }

    private Res informationCheck(Req r) {
        Set<Integer> read = readNotices.getOrDefault(String.valueOf(r.get("uid")), Set.of());
        return read.size() < notices.size() ? OK : status(404);
    }

    private Res pushEnabler(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null || !"follow".equals(r.get("type"))) {
            return status(user == null ? 404 : 400);
        }
        user.followPush = "1".equals(r.get("enable"));
        return OK;
    }

    private Res serviceUseSave(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null) {
            return status(404);
        }
        user.language = r.get("language") != null ? r.get("language") : user.language;
        user.timeZone = r.num("time_zone", 0);
        user.accessedAt = TIME.format(Instant.now());
        return OK;
    }

    private Res serviceUseShow(Req r) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        return user == null ? status(404) : json(serviceUse(user));
    }

    private Res serviceUseUpdate(Req r) throws Exception {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null) {
            return status(404);
        }
        user.activityPush = Boolean.parseBoolean(r.get("activity_push"));
        return json(serviceUse(user));
    }

    private Res identifierSave(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null || r.get("identifier") == null) {
            return status(user == null ? 404 : 400);
        }
        pushIdentifiers.put(r.get("identifier"), user.uid);
        user.timeZone = r.num("time_zone", 0);
        user.language = r.get("language") != null ? r.get("language") : user.language;
        return OK;
    }

    private Res identifierDelete(Req r) {
        return r.get("identifier") == null ? status(400) : pushIdentifiers.remove(r.get("identifier")) == null ? status(404) : OK;
    }

    /** 200: a newer version exists; 304: this one is the latest; 404: no version for this market. */
    private Res versionCheck(Req r) {
        String latest = latestVersions.get(String.valueOf(r.get("market")));
        if (latest == null) {
            return status(404);
        }
        String version = r.get("version");
        if (version == null) {
            return status(400);
        }
        int[] mine = Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
        int[] last = Arrays.stream(latest.split("\\.")).mapToInt(Integer::parseInt).toArray();
        return Arrays.compare(mine, last) < 0 ? OK : status(304);
    }

    private Res pointPresent(Req r) {
        User user = users.get(String.valueOf(r.get("uid")));
        if (user == null || r.get("code") == null) {
            return status(user == null ? 404 : 400);
        }
        return user.presents.add(r.get("code")) ? OK : status(403);
    }

    private Res saveToken(Req r) {
        if (r.get("device_token") == null) {
            return status(400);
        }
        pushTokens.put(r.get("device_token"), new HashMap<>(r.params));
        return OK;
    }

    private Res deleteToken(Req r) {
        return r.get("device_token") == null ? status(400) : pushTokens.remove(r.get("device_token")) == null ? status(404) : OK;
    }

    // ---- XML lists ----

    private Res campaignList(Req r) {
        String category = r.match.group(1);
        return gridXml(page(sorted(items("Stamp").filter(i -> category.equals(i.category)),
                r.match.group(2).equals("pickups") ? "hottest" : null), r.page(), 29));
    }

    private Res myDiyList(Req r) {
        User user = users.values().stream().filter(u -> u.deviceId != null && u.deviceId.equals(r.get("udid"))).findFirst().orElse(null);
        return gridXml(user == null ? List.of() : page(itemsOf(user.uid, "Stamp"), r.page(), PER_PAGE));
    }

    private Res tagsXml(Req r) {
        List<Item> stamps = items("Stamp").filter(inPeriod(r.get("period"), null)).toList();
        return xml(xml(tagsByCount(stamps.stream()).stream()
                .map(t -> map("tag", t, "point", stamps.stream().filter(i -> i.tags.contains(t)).count())), ""));
    }

    /** A frame set's frames; a set is made, four frames, when first asked for. */
    private Res frames(Req r) {
        List<Frame> set = frameSets.computeIfAbsent(r.match.group(1), group -> IntStream.rangeClosed(1, 4)
                .mapToObj(n -> new Frame(nextId++, group + " " + n)).toList());
        return xml(xml(set.stream().map(f -> {
            String base = MEDIA + "/frames/" + f.id + "/";
            return map("code", "frame_" + f.id, "name", f.name, "thumbnail", base + "thumbnail.png", "small", base + "small.png",
                    "medium", base + "medium.png", "large", base + "large.png");
        }), ""));
    }

    // ---- Files ----

    /** A font of this machine (the app only needs some TrueType file). */
    private Res font(Req r) throws IOException {
        Path fonts = Path.of("/usr/share/fonts");
        if (!Files.isDirectory(fonts)) {
            return status(404);
        }
        try (Stream<Path> files = Files.walk(fonts)) {
            Path font = files.filter(p -> p.toString().endsWith(".ttf")).sorted().findFirst().orElse(null);
            return font == null ? status(404) : new Res(200, "font/ttf", Files.readAllBytes(font), null);
        }
    }

    private Res image(Req r) {
        return new Res(200, "image/png", images.computeIfAbsent(r.path, path -> png(path.hashCode() | 0x808080)), null);
    }

    /** An 8x8 PNG of one colour. */
    private static byte[] png(int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < 8; y++) {
                    deflate.write(0);
                    for (int x = 0; x < 8; x++) {
                        deflate.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(ISO_8859_1));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
