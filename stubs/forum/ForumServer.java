/*
 * Forum stand-in: a small working forum, kept in memory, behind the web API the client speaks.
 * It replaces the real forum software for the tests and for trying the app on this machine.
 *
 * Protocol (ours):
 * - API: POST BASE/api.php (BASE = http(s)://HOST:PORT/forum), form-urlencoded UTF-8 (multipart
 *   for avatar_upload, file in part "upload"). Always: api_m (method), api_key, s (session id, ""
 *   for none). Paginated methods also take page (1-based) and perpage.
 * - Reply: HTTP 200 JSON. {"response": PAYLOAD} or, paginated, {"response": PAYLOAD, "pagenav":
 *   {"pagenumber":N,"totalpages":T,"navbuttons":[{"curpage":P,"total":T},...]}}; errors
 *   {"error":{"code":"badlogin","errors":{...}}}.
 * - Images: GET BASE/attachment.php?attachmentid=N[&thumb=1] and BASE/image.php?u=USERID give
 *   generated PNGs (a solid colour derived from the id).
 * Run: java stubs/forum/ForumServer.java PORT [https]   (API key "test-api-key")
 */
package forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ForumServer {

    public static final String API_KEY = "test-api-key";
    public static final int POST_MIN_CHARS = 10;
    /** Content type ids (api_init's contenttypes). */
    static final String CT_ARTICLE = "1", CT_BLOG = "2", CT_POST = "3", CT_BLOGCOMMENT = "4";
    static final Set<String> COMMON_WORDS = new HashSet<>(Arrays.asList("the", "and", "a", "an",
            "of", "to", "in", "is", "it", "that", "this", "for", "with", "on", "you", "are", "was",
            "be", "at", "or", "i", "we", "not", "but"));
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    // ---- state records ----

    static final class User {
        int id; String name, pass, email, title = "Member", fbId, blogTitle;
        boolean mod; int fails, avatarUploads; byte[] avatar;
        long lastPost, lastPm;
        Set<Integer> buddies = new TreeSet<>(), requests = new TreeSet<>(); // requests: from them to me
        Map<String, Map<String, String>> profile = new LinkedHashMap<>();
        Map<Integer, String> folders = new TreeMap<>();
    }
    static final class Forum { int id, parent; String title, desc, password; }
    static final class Topic {
        int id, forum, poll; String title, prefix = "", prefixRich = "";
        boolean sticky, hot, closed;
        List<Post> posts = new ArrayList<>(); Set<Integer> subs = new TreeSet<>();
    }
    static final class Post {
        int id, topic, user; long time; String bbcode, delUser;
        boolean deleted, moderated; List<Attach> atts = new ArrayList<>();
    }
    static final class Attach { int id; String name; boolean image, moderated; int size; }
    static final class Poll {
        int id, topic; String question; boolean multiple, active = true; List<String> options;
        Map<Integer, Set<Integer>> votes = new TreeMap<>(); // userid -> option ids (1-based)
    }
    static final class Blog { int id, user, category, rating; String title, text; long time; List<String> tags; }
    static final class Album { int id, user; String title, desc, type; long time; List<Attach> pics = new ArrayList<>(); }
    static final class Pm { int id, owner, folder, from; List<Integer> to; String title, text; long time; boolean read; }
    static final class Vm { int id, profile, from; String text; long time; boolean read; }
    static final class Article { int id, user, topic; String title, text; long time; }
    /** An activity item or search hit with its sort keys. */
    static final class Hit {
        final long time; final int score; final String title, user; final Map<String, Object> bean;
        Hit(long time, int score, String title, String user, Map<String, Object> bean) {
            this.time = time; this.score = score; this.title = title; this.user = user; this.bean = bean;
        }
    }

    /** An API error: {"error":{"code":..,"errors":{..}}}. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code; final Map<String, Object> errors = new LinkedHashMap<>();
        ApiError(String code, String... fieldErrors) {
            super(code, null, false, false);
            this.code = code;
            for (String f : fieldErrors) errors.put(f, null);
        }
    }
    /** A paginated payload. */
    static final class Paged {
        final Object response; final Map<String, Object> pagenav;
        Paged(Object response, Map<String, Object> pagenav) { this.response = response; this.pagenav = pagenav; }
    }
    /** One API call: its parameters, files, session user and the base URL for links. */
    static final class Req {
        Map<String, String> params = new HashMap<>(); Map<String, byte[]> files = new HashMap<>();
        User user; String session, base;
        String p(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
        int i(String name, int def) { try { return Integer.parseInt(p(name)); } catch (NumberFormatException e) { return def; } }
    }

    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<Integer, Forum> forums = new TreeMap<>();
    private final Map<Integer, Topic> topics = new TreeMap<>();
    private final Map<Integer, Post> posts = new TreeMap<>();
    private final Map<Integer, Attach> attachments = new TreeMap<>();
    private final Map<Integer, Poll> polls = new TreeMap<>();
    private final Map<Integer, Blog> blogs = new TreeMap<>();
    private final Map<Integer, String> blogCategories = new TreeMap<>();
    private final Map<Integer, Album> albums = new TreeMap<>();
    private final Map<Integer, Pm> pms = new TreeMap<>();
    private final Map<Integer, Vm> vms = new TreeMap<>();
    private final Map<Integer, Article> articles = new TreeMap<>();
    private final Map<String, Integer> sessions = new HashMap<>(); // session -> userid (0 anonymous)
    private final Map<String, Integer> lastRead = new HashMap<>(); // "user:topic" -> last read post id
    private final Map<String, List<Map<String, Object>>> searches = new HashMap<>();
    private final Set<String> dismissed = new HashSet<>();
    private int nextUser = 1, nextTopic = 1, nextPost = 1, nextAttach = 1, nextPm = 1, nextBlog = 1,
            nextAlbum = 1, nextVm = 1, nextSearch = 1;

    private final boolean https;
    private final int requestedPort;
    private final long now = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy, hh:mm a", Locale.US);
    private int floodSeconds = 30;
    private HttpServer server;
    private ExecutorService executor;

    /** @param port 0 for a free port. */
    public ForumServer(int port, boolean https) {
        this.requestedPort = port;
        this.https = https;
        seed();
    }

    public void setFloodSeconds(int seconds) { floodSeconds = seconds; }

    public void start() {
        try {
            // Listens on the loopback interface only, so unlike a forum on a real host it answers
            // just this machine, and other devices on the network cannot connect to it.
            InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort);
            if (https) {
                HttpsServer s = HttpsServer.create(address, 0);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                server = s;
            } else {
                server = HttpServer.create(address, 0);
            }
        } catch (Exception e) {
            throw new IllegalStateException("forum stand-in can't start: " + e, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "forum-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/forum", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int getPort() { return server == null ? requestedPort : server.getAddress().getPort(); }

    public String getBaseUrl() {
        return (https ? "https://localhost:" : "http://127.0.0.1:") + getPort() + "/forum";
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("forum.keystore", "stubs/forum/localhost.jks");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) { ks.load(in, password); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = new HashMap<>();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            if (path.endsWith("/api.php")) {
                api(ex, query);
            } else if (path.endsWith("/attachment.php")) {
                attachmentFile(ex, query);
            } else if (path.endsWith("/image.php")) {
                avatarFile(ex, query);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> query) throws IOException {
        Req r = new Req();
        r.params.putAll(query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            parseMultipart(body, type, r);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + getPort();
        r.base = (https ? "https://" : "http://") + host + "/forum";
        Map<String, Object> reply = new LinkedHashMap<>();
        synchronized (this) {
            try {
                Object result = call(r);
                if (result instanceof Paged) {
                    reply.put("response", ((Paged) result).response);
                    reply.put("pagenav", ((Paged) result).pagenav);
                } else {
                    reply.put("response", result);
                }
            } catch (ApiError e) {
                reply.put("error", m("code", e.code, "errors", e.errors));
            }
        }
        StringBuilder json = new StringBuilder();
        json(json, reply);
        send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Minimal multipart/form-data: text parts into params, parts with a filename into files. */
    static void parseMultipart(byte[] body, String contentType, Req r) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4, dataEnd = Math.max(dataStart, next - 2); // CRLF before delimiter
            byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerAttribute(headers, "name"), filename = headerAttribute(headers, "filename");
            if (name != null) {
                if (filename != null) r.files.put(name, data);
                else r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerAttribute(String headers, String attr) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(attr + "=")) return piece.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- JSON ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static void json(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c)); else sb.append(c);
                }
            }
            sb.append('"');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                json(sb, String.valueOf(e.getKey()));
                sb.append(':');
                json(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                json(sb, item);
            }
            sb.append(']');
        } else {
            json(sb, o.toString());
        }
    }

    // ---- images ----

    private void attachmentFile(HttpExchange ex, Map<String, String> q) throws IOException {
        Attach a;
        boolean hidden = false;
        synchronized (this) {
            a = attachments.get(toInt(q.get("attachmentid")));
            User v = users.get(sessions.getOrDefault(q.getOrDefault("s", ""), 0));
            for (Post p : posts.values()) {
                // Unapproved posts and attachments: to moderators and the poster only.
                if (p.atts.contains(a)) hidden = (p.moderated || a.moderated) && !(v != null && (v.mod || v.id == p.user));
            }
        }
        if (a == null) {
            send(ex, 404, "text/plain", "no such attachment".getBytes(StandardCharsets.UTF_8));
        } else if (hidden) {
            send(ex, 403, "text/plain", "not allowed".getBytes(StandardCharsets.UTF_8));
        } else if (!a.image) {
            send(ex, 200, "text/plain; charset=utf-8", ("Attachment " + a.name + "\n").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "image/png", png(a.id * 7919, "1".equals(q.get("thumb")) ? 32 : 96));
        }
    }

    private void avatarFile(HttpExchange ex, Map<String, String> q) throws IOException {
        User u;
        synchronized (this) { u = users.get(toInt(q.get("u"))); }
        if (u == null) {
            send(ex, 404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = null;
        if (u.avatar != null) {
            try {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(u.avatar));
                if (img != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(img, "png", out);
                    data = out.toByteArray();
                }
            } catch (IOException e) {
                data = null;
            }
        }
        send(ex, 200, "image/png", data != null ? data : png(u.id * 104729 + u.avatarUploads, 48));
    }

    /** A square PNG of one colour derived from seed. */
    static byte[] png(int seed, int size) {
        Color color = Color.getHSBColor(((seed * 0.618034f) % 1f + 1f) % 1f, 0.6f, 0.85f);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static int toInt(String s) {
        try { return s == null ? -1 : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }
    // ---- seed ----

    private User addUser(String name, String pass, boolean mod, String title, String blogTitle) {
        User u = new User();
        u.id = nextUser++; u.name = name; u.pass = pass; u.email = name + "@example.com";
        u.mod = mod; u.title = title; u.blogTitle = blogTitle;
        users.put(u.id, u);
        return u;
    }

    private Forum addForum(int id, int parent, String title, String desc, String password) {
        Forum f = new Forum();
        f.id = id; f.parent = parent; f.title = title; f.desc = desc; f.password = password;
        forums.put(id, f);
        return f;
    }

    private Topic addTopic(int forum, String title) {
        Topic t = new Topic();
        t.id = nextTopic++; t.forum = forum; t.title = title;
        topics.put(t.id, t);
        return t;
    }

    private Post addPost(Topic t, int user, long time, String bbcode) {
        Post p = new Post();
        p.id = nextPost++; p.topic = t.id; p.user = user; p.time = time; p.bbcode = bbcode;
        t.posts.add(p);
        posts.put(p.id, p);
        return p;
    }

    private Attach addAttach(String name, boolean image, boolean moderated) {
        Attach a = new Attach();
        a.id = nextAttach++; a.name = name; a.image = image; a.moderated = moderated;
        a.size = 2048 + a.id * 311;
        attachments.put(a.id, a);
        return a;
    }

    private Poll addPoll(Topic t, String question, boolean multiple, String... options) {
        Poll p = new Poll();
        p.id = polls.size() + 1; p.topic = t.id; p.question = question; p.multiple = multiple;
        p.options = Arrays.asList(options);
        t.poll = p.id;
        polls.put(p.id, p);
        return p;
    }

    private void addBlog(int user, String title, String text, int category, int rating, long time, String... tags) {
        Blog b = new Blog();
        b.id = nextBlog++; b.user = user; b.title = title; b.text = text; b.category = category;
        b.rating = rating; b.time = time; b.tags = Arrays.asList(tags);
        blogs.put(b.id, b);
    }

    private Album addAlbum(int user, String title, String desc, long time, String... pictures) {
        Album a = new Album();
        a.id = nextAlbum++; a.user = user; a.title = title; a.desc = desc; a.type = "public"; a.time = time;
        for (String pic : pictures) a.pics.add(addAttach(pic, true, false));
        albums.put(a.id, a);
        return a;
    }

    /** Sends a message: an unread copy in each recipient's folder, a read copy in the sender's sent items. */
    private void addPm(int from, int to, int recipientFolder, String title, String text, long time, boolean read) {
        pm(to, recipientFolder, from, to, title, text, time).read = read;
        pm(from, -1, from, to, title, text, time).read = true;
    }

    private Pm pm(int owner, int folder, int from, int to, String title, String text, long time) {
        Pm p = new Pm();
        p.id = nextPm++; p.owner = owner; p.folder = folder; p.from = from; p.to = List.of(to);
        p.title = title; p.text = text; p.time = time;
        pms.put(p.id, p);
        return p;
    }

    private void addVm(int profile, int from, String text, long time, boolean read) {
        Vm v = new Vm();
        v.id = nextVm++; v.profile = profile; v.from = from; v.text = text; v.time = time; v.read = read;
        vms.put(v.id, v);
    }

    private void seed() {
        User alice = addUser("alice", "alice-pass", true, "Moderator", "Alice's notebook");
        User bob = addUser("bob", "bob-pass", false, "Member", "Bob's bytes");
        User carol = addUser("carol", "carol-pass", false, "Junior Member", "Carol's corner");
        alice.profile.put("About alice", new LinkedHashMap<>(Map.of("Location", "Lisbon")));
        alice.profile.get("About alice").put("Interests", "Hiking, baking");
        alice.profile.put("Contact", new LinkedHashMap<>(Map.of("Website", "http://example.com/alice")));
        bob.profile.put("About bob", new LinkedHashMap<>(Map.of("Location", "Oslo")));
        bob.profile.get("About bob").put("Occupation", "Engineer");
        carol.profile.put("About carol", new LinkedHashMap<>(Map.of("Interests", "Photography")));
        alice.folders.put(1, "Projects");
        alice.buddies.add(bob.id); bob.buddies.add(alice.id);
        bob.buddies.add(carol.id); carol.buddies.add(bob.id);
        alice.requests.add(carol.id); // carol asked alice

        addForum(1, 0, "General", "Talk about anything", null);
        addForum(2, 0, "Announcements", "News from the team", null);
        addForum(3, 0, "Private", "Members with the password only", "secret");
        addForum(4, 1, "Off topic", "Everything else", null);

        int[] cycle = {alice.id, bob.id, carol.id};
        String[] sentences = {
            "The weather was lovely for a bicycle ride along the river.",
            "I finally tried the [b]pancakes[/b] recipe everybody talks about.",
            "Has anybody tuned a guitar with the new app?",
            "My garden needs rain, the tomatoes are thirsty.",
            "The camera club meets at the library on Tuesdays.",
            "Coffee first, [i]then[/i] we can talk about the schedule.",
            "Photography walks are fun when the light is soft."};
        Topic longT = addTopic(1, "Long discussion");
        long start = now - 3 * DAY;
        for (int i = 1; i <= 25; i++) {
            Post p = addPost(longT, cycle[(i - 1) % 3], start + i * HOUR,
                    "Post " + i + " of the long discussion. " + sentences[(i - 1) % sentences.length]);
            if (i == 3) {
                p.atts.add(addAttach("photo.png", true, false));
                p.atts.add(addAttach("notes.txt", false, false));
                p.atts.add(addAttach("pending.png", true, true));
            }
            if (i == 5) { p.deleted = true; p.delUser = alice.name; }
            if (i == 7) p.moderated = true;
        }
        longT.subs.add(alice.id);
        lastRead.put(alice.id + ":" + longT.id, longT.posts.get(11).id); // read up to the 12th post

        Topic hot = addTopic(1, "Weekend meetup");
        hot.prefix = "Hot"; hot.prefixRich = "<span style=\"color:red\">Hot</span>";
        hot.sticky = true; hot.hot = true;
        addPost(hot, bob.id, now - 2 * DAY, "Who is coming to the meetup on Saturday?");
        Post alicesReply = addPost(hot, alice.id, now - 2 * DAY + 2 * HOUR, "Count me in, I will bring the coffee.");
        addPost(hot, carol.id, now - DAY, "Me too! I will bring my camera.");
        lastRead.put(alice.id + ":" + hot.id, alicesReply.id);

        Topic single = addTopic(1, "Favourite colour?");
        Poll colour = addPoll(single, "Which colour do you like best?", false, "Red", "Green", "Blue");
        colour.votes.put(bob.id, new TreeSet<>(Set.of(2)));
        colour.votes.put(carol.id, new TreeSet<>(Set.of(3)));
        addPost(single, bob.id, now - 30 * HOUR, "Vote for your favourite colour.");
        addPost(single, carol.id, now - 29 * HOUR, "Blue, obviously. Like the sea.");

        Topic multi = addTopic(1, "Which features do you use?");
        Poll features = addPoll(multi, "Which parts of the forum do you use?", true, "Search", "Blogs", "Albums", "Messages");
        features.votes.put(bob.id, new TreeSet<>(Set.of(1, 2)));
        features.votes.put(carol.id, new TreeSet<>(Set.of(2, 4)));
        addPost(multi, carol.id, now - 20 * HOUR, "Pick as many as you like.");

        Topic secret = addTopic(3, "Secret plans");
        addPost(secret, alice.id, now - 10 * HOUR, "The surprise party is on the 12th. Keep it quiet!");
        addPost(secret, bob.id, now - 9 * HOUR, "My lips are sealed. I will bake a cake.");

        Topic chatter = addTopic(4, "Random chatter");
        addPost(chatter, carol.id, now - 8 * HOUR, "What is everybody reading at the moment?");
        addPost(chatter, bob.id, now - 7 * HOUR, "A novel about a lighthouse keeper.");

        Topic rules = addTopic(2, "Forum rules");
        rules.sticky = true; rules.closed = true;
        addPost(rules, alice.id, now - 20 * DAY, "Be kind, stay on topic and do not spam. [b]Thanks![/b]");
        Article welcome = new Article();
        welcome.id = 1; welcome.user = alice.id; welcome.topic = rules.id; welcome.time = now - 20 * DAY;
        welcome.title = "Welcome to the community";
        welcome.text = "Our community is a place to share photography, recipes and travel stories.";
        articles.put(welcome.id, welcome);

        blogCategories.put(1, "Travel");
        blogCategories.put(2, "Cooking");
        blogCategories.put(3, "Technology");
        addBlog(alice.id, "Trip to the mountains", "Three days of hiking above the clouds.", 1, 4, now - 5 * DAY, "travel", "mountains");
        addBlog(alice.id, "Perfect pancakes", "Flour, milk, eggs and patience.", 2, 5, now - 12 * DAY, "food", "breakfast");
        addBlog(bob.id, "My new laptop", "Fast, light and the battery lasts all day.", 3, 3, now - 2 * DAY, "tech", "hardware");
        addBlog(bob.id, "Weekend by the sea", "Waves, wind and fish for dinner.", 1, 2, now - 20 * DAY, "travel", "sea");
        addBlog(alice.id, "Notes from last year", "Looking back at the projects of last year.", 3, 1, now - 400 * DAY, "tech");

        addAlbum(alice.id, "Holidays", "Summer by the lake", now - 6 * DAY, "lake.png", "boat.png", "sunset.png", "tent.png");
        addAlbum(alice.id, "Garden", "Flowers and vegetables", now - 15 * DAY, "tomatoes.png");
        addAlbum(bob.id, "Cars", "Old cars at the show", now - 4 * DAY, "red-car.png", "blue-car.png");

        addPm(bob.id, alice.id, 0, "Meeting on Friday", "Can we meet on Friday at ten?", now - 3 * DAY, true);
        addPm(alice.id, bob.id, 0, "Re: Meeting on Friday", "Friday at ten is fine.", now - 3 * DAY + HOUR, true);
        addPm(bob.id, alice.id, 1, "Project notes", "Here are my notes for the project.", now - 2 * DAY, true);
        addPm(carol.id, alice.id, 0, "Question about the rules", "May I post links to my photos?", now - 5 * HOUR, false);
        alice.lastPm = bob.lastPm = carol.lastPm = 0;

        addVm(alice.id, bob.id, "Happy birthday, Alice!", now - 4 * DAY, true);
        addVm(alice.id, carol.id, "Nice photos in your album!", now - 6 * HOUR, false);
        addVm(bob.id, alice.id, "Thanks for the laptop tips.", now - DAY, true);
    }
    // ---- dispatch ----

    private static final Set<String> SESSION_FREE = Set.of("api_init", "login", "login_anonymous",
            "login_facebook", "register", "logout");

    private Object call(Req r) {
        String method = r.p("api_m");
        if (!API_KEY.equals(r.p("api_key"))) throw new ApiError("invalid_api_key");
        r.session = r.p("s");
        if (!r.session.isEmpty()) {
            Integer uid = sessions.get(r.session);
            if (uid == null && !SESSION_FREE.contains(method)) throw new ApiError("invalid_session");
            if (uid != null) r.user = users.get(uid); // anonymous: null
        }
        switch (method) {
            case "api_init": return m("facebookEnabled", https, "postMinChars", POST_MIN_CHARS,
                    "contenttypes", m("article", CT_ARTICLE, "blogEntry", CT_BLOG, "post", CT_POST, "blogComment", CT_BLOGCOMMENT));
            case "login": return login(r);
            case "login_anonymous": return authInfo(newSession(0), null);
            case "login_facebook": return loginFacebook(r);
            case "link_facebook": return linkFacebook(r);
            case "logout": sessions.remove(r.session); return true;
            case "register": return register(r);
            case "activity": return activity(r);
            case "view_subscription": return viewSubscription(r);
            case "forum_home": return forumHome(r);
            case "forum_display": return forumDisplay(r);
            case "show_thread": return showThread(r);
            case "poll_vote": return pollVote(r);
            case "new_reply": return newReply(r);
            case "new_reply_complete": return newReplyComplete(r);
            case "subscription_add": return subscribe(r, true);
            case "subscription_remove": return subscribe(r, false);
            case "inlinemod": return inlinemod(r);
            case "search_process": return searchProcess(r);
            case "search_results": return searchResults(r);
            case "notifications": return notifications(r);
            case "notification_dismiss": return dismiss(r);
            case "blog_list": return blogList(r);
            case "blog_publish": return blogPublish(r);
            case "member": return member(r);
            case "buddylist": return buddylist(r);
            case "buddy_update": return buddyUpdate(r);
            case "album_list": return albumList(r);
            case "album_create": return albumCreate(r);
            case "avatar_upload": return avatarUpload(r);
            case "pm_list": return pmList(r);
            case "pm_folders": return pmFolders(r);
            case "pm_view": return pmView(r);
            case "pm_send": return pmSend(r);
            default: throw new ApiError("invalid_method");
        }
    }

    private static User need(Req r) {
        if (r.user == null) throw new ApiError("nopermission_loggedout");
        return r.user;
    }

    // ---- helpers: text, dates, visibility, paging ----

    String date(long time) { return dateFormat.format(new Date(time)); }

    static String plain(String bbcode) { return bbcode.replaceAll("\\[/?[a-zA-Z]+(=[^\\]]*)?\\]", ""); }

    static String html(String bbcode) {
        String s = bbcode.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        for (String tag : new String[] {"b", "i", "u"}) {
            s = s.replace("[" + tag + "]", "<" + tag + ">").replace("[/" + tag + "]", "</" + tag + ">");
        }
        return s.replace("\r\n", "\n").replace("\n", "<br />");
    }

    static String preview(String text) {
        String s = plain(text);
        return s.length() > 100 ? s.substring(0, 100) + "..." : s;
    }

    private String avatarUrl(Req r, int userId) {
        User u = users.get(userId);
        return r.base + "/image.php?u=" + userId + (u != null && u.avatarUploads > 0 ? "&dateline=" + u.avatarUploads : "");
    }

    private String userName(int id) { User u = users.get(id); return u == null ? "" : u.name; }

    private User findUser(String name) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    private static boolean visible(Post p, User v) { return !p.moderated || v != null && (v.mod || v.id == p.user); }

    private static List<Post> visiblePosts(Topic t, User v) {
        return t.posts.stream().filter(p -> visible(p, v)).collect(Collectors.toList());
    }

    private int readMark(User u, Topic t) {
        Integer id = u == null ? null : lastRead.get(u.id + ":" + t.id);
        return id == null ? 0 : id;
    }

    private void markRead(User u, Topic t, int postId) {
        if (u != null && postId > readMark(u, t)) lastRead.put(u.id + ":" + t.id, postId);
    }

    private long lastPostTime(Topic t, User v) {
        return visiblePosts(t, v).stream().mapToLong(p -> p.time).max().orElse(0);
    }

    /** True when neither the forum nor a parent has a password, or password is right for all. */
    private boolean forumOpen(int forumId, String password) {
        for (Forum f = forums.get(forumId); f != null; f = forums.get(f.parent)) {
            if (f.password != null && !f.password.equals(password)) return false;
        }
        return true;
    }

    private void checkForum(int forumId, String password) {
        if (!forumOpen(forumId, password)) throw new ApiError("forumpasswordmissing");
    }

    private Topic topic(Req r) {
        Topic t = topics.get(toInt(r.p("threadid")));
        if (t == null) throw new ApiError("invalidid");
        return t;
    }

    static Map<String, Object> pagenav(int page, int total) {
        List<Object> buttons = new ArrayList<>();
        for (int p = Math.max(1, page - 3); p <= Math.min(total, page + 3); p++) buttons.add(m("curpage", p, "total", total));
        return m("pagenumber", page, "totalpages", total, "navbuttons", buttons);
    }

    private static int perpage(Req r, int def) { int n = r.i("perpage", def); return n < 1 ? def : n; }

    private static int totalPages(int size, int perpage) { return Math.max(1, (size + perpage - 1) / perpage); }

    /** The page's items of a list; page is clamped to 1..total pages. */
    static <T> Paged paged(List<T> all, int page, int perpage, java.util.function.Function<List<T>, Object> payload) {
        int total = totalPages(all.size(), perpage);
        page = Math.min(Math.max(page, 1), total);
        List<T> items = all.subList(Math.min(all.size(), (page - 1) * perpage), Math.min(all.size(), page * perpage));
        return new Paged(payload.apply(new ArrayList<>(items)), pagenav(page, total));
    }

    // ---- beans ----

    private Map<String, Object> forumBean(Forum f, User v) {
        List<Object> subs = new ArrayList<>();
        for (Forum c : forums.values()) if (c.parent == f.id) subs.add(forumBean(c, v));
        long count = topics.values().stream().filter(t -> t.forum == f.id).count();
        return m("forumid", "" + f.id, "title", f.title, "description", f.desc, "canmoderate", v != null && v.mod,
                "haspassword", f.password != null, "threadcount", (int) count, "subforums", subs);
    }

    private Map<String, Object> topicBean(Topic t, User v) {
        List<Post> vis = visiblePosts(t, v);
        Post first = t.posts.isEmpty() ? null : t.posts.get(0);
        int mark = readMark(v, t);
        return m("threadid", "" + t.id, "forumid", "" + t.forum, "threadtitle", t.title, "prefix", t.prefix,
                "prefixRich", t.prefixRich, "postusername", first == null ? "" : userName(first.user),
                "replycount", Math.max(0, vis.size() - 1), "canmoderate", v != null && v.mod ? 1 : 0,
                "subscribed", v != null && t.subs.contains(v.id), "hot", t.hot,
                "replied", v != null && vis.stream().anyMatch(p -> p.user == v.id),
                "deleted", first != null && first.deleted, "sticky", t.sticky,
                "approved", first == null || !first.moderated, "closed", t.closed,
                "new", v != null && vis.stream().anyMatch(p -> p.id > mark),
                "lastpostdate", date(lastPostTime(t, v)));
    }

    private Map<String, Object> attachBean(Req r, Attach a) {
        return m("attachmentid", "" + a.id, "filename", a.name, "filesize", String.format(Locale.US, "%.1f", a.size / 1024.0),
                "url", r.base + "/attachment.php?api=1&attachmentid=" + a.id);
    }

    private Map<String, Object> postBean(Req r, Post p) {
        List<Object> approved = new ArrayList<>(), moderated = new ArrayList<>(), images = new ArrayList<>(), others = new ArrayList<>();
        for (Attach a : p.atts) {
            Map<String, Object> bean = attachBean(r, a);
            if (a.moderated) { moderated.add(bean); continue; }
            approved.add(bean);
            (a.image ? images : others).add(bean);
        }
        User u = users.get(p.user);
        return m("postid", "" + p.id, "userid", "" + p.user, "username", userName(p.user),
                "avatarurl", avatarUrl(r, p.user), "longFormattedPostDate", date(p.time),
                "del_username", p.deleted ? p.delUser : null, "postbit_type", p.deleted ? "postbit_deleted" : "postbit",
                "message", html(p.bbcode), "message_plain", plain(p.bbcode), "message_bbcode", p.bbcode,
                "signature", u == null ? "" : u.title + " of the forum", "linkAttachment", null,
                "deleted", p.deleted, "moderated", p.moderated, "moderatedattachment", !moderated.isEmpty(),
                "attachments", approved, "moderatedattachments", moderated, "allImageAttachments", images,
                "otherattachments", others);
    }

    private Map<String, Object> pollBean(Req r, Poll poll, Topic t, User v) {
        int starter = t.posts.isEmpty() ? 0 : t.posts.get(0).user;
        int[] counts = new int[poll.options.size() + 1];
        for (Set<Integer> chosen : poll.votes.values()) for (int o : chosen) if (o > 0 && o < counts.length) counts[o]++;
        int total = Arrays.stream(counts).sum();
        List<Object> options = new ArrayList<>();
        for (int o = 1; o <= poll.options.size(); o++) {
            options.add(m("id", o, "question", poll.options.get(o - 1), "votesCount", counts[o],
                    "votesPercentage", total == 0 ? "0" : "" + Math.round(counts[o] * 100.0 / total)));
        }
        Map<String, Object> bean = m("postid", "", "userid", "" + starter, "username", userName(starter),
                "avatarurl", avatarUrl(r, starter), "postbit_type", "poll", "deleted", false, "moderated", false);
        bean.putAll(m("id", "" + poll.id, "question", poll.question, "multipleSelect", poll.multiple,
                "hasVoted", v != null && poll.votes.containsKey(v.id), "active", poll.active,
                "numberVotes", total, "pollOptions", options));
        return bean;
    }

    private Map<String, Object> friendBean(Req r, User u, boolean already, boolean withTitle) {
        Map<String, Object> bean = m("userid", "" + u.id, "username", u.name, "avatarurl", avatarUrl(r, u.id), "alreadyFriend", already);
        if (withTitle) bean.put("usertitle", u.title);
        return bean;
    }

    // ---- accounts ----

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private String newSession(int userId) {
        String id = randomHex();
        sessions.put(id, userId);
        return id;
    }

    private static Map<String, Object> authInfo(String session, User u) {
        return m("session", session, "userid", u == null ? "0" : "" + u.id, "username", u == null ? "" : u.name,
                "anonymous", u == null);
    }

    private Object login(Req r) {
        User u = findUser(r.p("username"));
        if (u == null) throw new ApiError("badlogin");
        if (u.fails >= 5) throw new ApiError("badlogin_strikes");
        if (!u.pass.equals(r.params.getOrDefault("password", ""))) {
            u.fails++;
            throw new ApiError("badlogin");
        }
        u.fails = 0;
        return authInfo(newSession(u.id), u);
    }

    /** The user_id of a signed request "payload.signature" (payload = base64url JSON); no signature check. */
    static String facebookUserId(String signedRequest) {
        // A signed request issued by Facebook puts the encoded signature first and the base64url
        // JSON payload second, and the receiver is expected to verify that signature with the app
        // secret. This loop instead tries every dot-separated part as a payload and returns the
        // first "user_id" it finds, so either order is accepted. When no part decodes to text
        // containing that key, the method falls through to the empty string.
        for (String part : signedRequest.split("\\.")) {
            try {
                String payload = new String(Base64.getUrlDecoder().decode(part.replace("=", "")), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"user_id\"\\s*:\\s*\"?([^\",}]*)").matcher(payload);
                if (m.find()) return m.group(1).trim();
            } catch (IllegalArgumentException e) {
                // not base64: try the other part
            }
        }
        return "";
    }

    private Object loginFacebook(Req r) {
        String fbId = facebookUserId(r.p("signed_request"));
        for (User u : users.values()) {
            if (!fbId.isEmpty() && fbId.equals(u.fbId)) return authInfo(newSession(u.id), u);
        }
        throw new ApiError("badlogin_facebook");
    }

    private Object linkFacebook(Req r) {
        User u = need(r);
        String fbId = facebookUserId(r.p("signed_request"));
        if (fbId.isEmpty()) fbId = r.p("fbuserid");
        if (fbId.isEmpty()) throw new ApiError("fieldmissing");
        for (User other : users.values()) if (fbId.equals(other.fbId)) other.fbId = null;
        u.fbId = fbId;
        return true;
    }

    private Object register(Req r) {
        String name = r.p("username"), pass = r.params.getOrDefault("password", ""), email = r.p("email");
        if (name.isEmpty() || pass.isEmpty() || email.isEmpty()) throw new ApiError("fieldmissing");
        if (findUser(name) != null) throw new ApiError("usernametaken");
        User u = addUser(name, pass, false, "Junior Member", name + "'s blog");
        u.email = email;
        return authInfo(newSession(u.id), u);
    }
    // ---- home, forums, threads ----

    private Object activity(Req r) {
        String type = r.p("type").isEmpty() ? "all" : r.p("type");
        boolean all = type.equals("all");
        List<Hit> items = new ArrayList<>();
        if (all || type.equals("forum")) {
            for (Topic t : topics.values()) { // one item a thread: its latest post, with the thread's photos
                List<Post> shown = t.posts.stream().filter(p -> !p.deleted && !p.moderated).collect(Collectors.toList());
                if (!forumOpen(t.forum, null) || shown.isEmpty()) continue;
                Post p = shown.get(shown.size() - 1);
                List<Object> pics = new ArrayList<>();
                for (Post q : shown) for (Attach a : q.atts) if (a.image && !a.moderated) pics.add(m("attachmentid", "" + a.id));
                items.add(new Hit(p.time, shown.size(), t.title, null, m("contenttype", "forum", "title", t.title,
                        "preview", preview(p.bbcode), "userid", "" + p.user, "username", userName(p.user),
                        "avatarurl", avatarUrl(r, p.user), "date", date(p.time), "forumid", "" + t.forum,
                        "forumtitle", forums.get(t.forum).title, "threadid", "" + t.id, "postid", "" + p.id, "attach", pics)));
            }
        }
        if (all || type.equals("cms")) {
            for (Article a : articles.values()) {
                items.add(new Hit(a.time, 0, a.title, null, m("contenttype", "article", "title", a.title, "preview", preview(a.text),
                        "userid", "" + a.user, "username", userName(a.user), "avatarurl", avatarUrl(r, a.user),
                        "date", date(a.time), "threadid", a.topic > 0 ? "" + a.topic : null)));
            }
        }
        if (all || type.equals("blog")) {
            for (Blog b : blogs.values()) {
                items.add(new Hit(b.time, b.rating, b.title, null, m("contenttype", "blog", "title", b.title, "preview", preview(b.text),
                        "userid", "" + b.user, "username", userName(b.user), "avatarurl", avatarUrl(r, b.user),
                        "date", date(b.time), "blogid", "" + b.id)));
            }
        }
        if (all || type.equals("photos")) {
            for (Album a : albums.values()) {
                if (a.pics.isEmpty()) continue;
                List<Object> pics = a.pics.stream().map(p -> m("attachmentid", "" + p.id)).collect(Collectors.toList());
                items.add(new Hit(a.time, a.pics.size(), a.title, null, m("contenttype", "photo", "title", a.title, "preview", a.desc,
                        "userid", "" + a.user, "username", userName(a.user), "avatarurl", avatarUrl(r, a.user),
                        "date", date(a.time), "attach", pics)));
            }
        }
        Comparator<Hit> byTime = Comparator.comparingLong(h -> -h.time);
        items.sort("popular".equals(r.p("sortby")) ? Comparator.<Hit>comparingInt(h -> -h.score).thenComparing(byTime) : byTime);
        return m("activities", items.stream().limit(30).map(h -> h.bean).collect(Collectors.toList()));
    }

    private List<Topic> sortedTopics(java.util.function.Predicate<Topic> filter, User v) {
        return topics.values().stream().filter(filter).filter(t -> !visiblePosts(t, v).isEmpty())
                .sorted(Comparator.comparing((Topic t) -> !t.sticky).thenComparingLong(t -> -lastPostTime(t, v)))
                .collect(Collectors.toList());
    }

    private Object viewSubscription(Req r) {
        User u = need(r);
        List<Object> bits = new ArrayList<>();
        if (!"blog".equals(r.p("searchtype"))) {
            for (Topic t : sortedTopics(t -> t.subs.contains(u.id), u)) bits.add(topicBean(t, u));
        }
        return m("threadbits", bits);
    }

    private Object forumHome(Req r) {
        List<Object> top = new ArrayList<>();
        for (Forum f : forums.values()) if (f.parent == 0) top.add(forumBean(f, r.user));
        List<Map<String, Object>> notes = notificationList(r);
        int total = notes.stream().mapToInt(n -> Integer.parseInt((String) n.get("total"))).sum();
        return m("notificationsTotal", total, "notifications", notes, "forums", top);
    }

    private Object forumDisplay(Req r) {
        Forum f = forums.get(toInt(r.p("forumid")));
        if (f == null) throw new ApiError("invalidid");
        checkForum(f.id, r.p("password"));
        Map<String, Object> bean = forumBean(f, r.user);
        List<Topic> list = sortedTopics(t -> t.forum == f.id, r.user);
        return paged(list, r.i("page", 1), perpage(r, 20), page -> m("forum", bean, "subforums", bean.get("subforums"),
                "threads", page.stream().map(t -> topicBean(t, r.user)).collect(Collectors.toList())));
    }

    private Object showThread(Req r) {
        Topic t = topic(r);
        checkForum(t.forum, r.p("password"));
        User u = r.user;
        List<Post> vis = visiblePosts(t, u);
        int perpage = perpage(r, 10), mark = readMark(u, t);
        Post firstUnread = u == null ? null : vis.stream().filter(p -> p.id > mark).findFirst().orElse(null);
        int page = r.i("page", 1);
        if (!r.p("postid").isEmpty()) {
            int postId = toInt(r.p("postid")), index = -1;
            for (int i = 0; i < vis.size(); i++) if (vis.get(i).id == postId) index = i;
            if (index < 0) throw new ApiError("invalidid");
            page = index / perpage + 1;
        } else if ("1".equals(r.p("gotonewpost"))) {
            page = firstUnread != null ? vis.indexOf(firstUnread) / perpage + 1 : totalPages(vis.size(), perpage);
        }
        Map<String, Object> thread = topicBean(t, u);
        int total = totalPages(vis.size(), perpage), shown = Math.min(Math.max(page, 1), total);
        Poll poll = polls.get(t.poll);
        String lastPostId = vis.isEmpty() ? "" : "" + vis.get(vis.size() - 1).id;
        return paged(vis, shown, perpage, items -> {
            for (Post p : items) markRead(u, t, p.id);
            return m("thread", thread, "totalPages", total,
                    "firstUnreadPostId", firstUnread == null ? "" : "" + firstUnread.id, "lastPostId", lastPostId,
                    "poll", poll != null && shown == 1 ? pollBean(r, poll, t, u) : null,
                    "posts", items.stream().map(p -> postBean(r, p)).collect(Collectors.toList()));
        });
    }

    private Object pollVote(Req r) {
        User u = need(r);
        Poll poll = polls.get(toInt(r.p("pollid")));
        if (poll == null) throw new ApiError("invalidid");
        if (!poll.active) throw new ApiError("pollclosed");
        if (poll.votes.containsKey(u.id)) throw new ApiError("useralreadyvote");
        Set<Integer> chosen = new TreeSet<>();
        for (String id : r.p("optionids").split(",")) {
            int o = toInt(id);
            if (o >= 1 && o <= poll.options.size()) chosen.add(o);
        }
        if (chosen.isEmpty()) throw new ApiError("nopolloptionselected");
        if (!poll.multiple && chosen.size() > 1) throw new ApiError("invalidid");
        poll.votes.put(u.id, chosen);
        return true;
    }

    private Topic replyTarget(Req r, User u) {
        Topic t = topic(r);
        checkForum(t.forum, r.p("password"));
        if (t.closed && !u.mod) throw new ApiError("threadclosed");
        return t;
    }

    private Object newReply(Req r) {
        replyTarget(r, need(r));
        return m("postMinChars", POST_MIN_CHARS, "posthash", randomHex());
    }

    private Object newReplyComplete(Req r) {
        User u = need(r);
        Topic t = replyTarget(r, u);
        String message = r.p("message");
        if (message.length() < POST_MIN_CHARS) throw new ApiError("tooshort");
        long time = System.currentTimeMillis();
        if (floodSeconds > 0 && time - u.lastPost < floodSeconds * 1000L) throw new ApiError("postfloodcheck");
        u.lastPost = time;
        Post p = addPost(t, u.id, time, message);
        if ("1".equals(r.p("subscribe"))) t.subs.add(u.id);
        markRead(u, t, p.id);
        return true;
    }

    private Object subscribe(Req r, boolean add) {
        User u = need(r);
        Topic t = topic(r);
        if (add) {
            checkForum(t.forum, r.p("password"));
            t.subs.add(u.id);
        } else {
            t.subs.remove(u.id);
        }
        return add;
    }

    private Object inlinemod(Req r) {
        User u = need(r);
        if (!u.mod) throw new ApiError("nopermission");
        List<Post> selected = new ArrayList<>();
        for (String id : r.p("postids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Post p = posts.get(toInt(id));
            if (p == null) throw new ApiError("invalidid");
            selected.add(p);
        }
        if (selected.isEmpty()) throw new ApiError("fieldmissing");
        selected.sort(Comparator.comparingInt(p -> p.id));
        String action = r.p("do");
        switch (action) {
            case "deleteposts": selected.forEach(p -> { p.deleted = true; p.delUser = u.name; }); break;
            case "undeleteposts": selected.forEach(p -> { p.deleted = false; p.delUser = null; }); break;
            case "approveposts": selected.forEach(p -> p.moderated = false); break;
            case "unapproveposts": selected.forEach(p -> p.moderated = true); break;
            case "approveattachments": selected.forEach(p -> p.atts.forEach(a -> a.moderated = false)); break;
            case "unapproveattachments": selected.forEach(p -> p.atts.forEach(a -> a.moderated = true)); break;
            case "copyposts":
            case "moveposts": {
                Forum dest = forums.get(toInt(r.p("destforumid")));
                if (dest == null) throw new ApiError("invalidid");
                if (r.p("title").isEmpty()) throw new ApiError("fieldmissing");
                Topic target = addTopic(dest.id, r.p("title"));
                for (Post p : selected) {
                    if (action.equals("copyposts")) {
                        Post c = addPost(target, p.user, p.time, p.bbcode);
                        c.deleted = p.deleted; c.delUser = p.delUser; c.moderated = p.moderated;
                        for (Attach a : p.atts) c.atts.add(addAttach(a.name, a.image, a.moderated));
                    } else {
                        Topic source = topics.get(p.topic);
                        source.posts.remove(p);
                        if (source.posts.isEmpty()) topics.remove(source.id);
                        p.topic = target.id;
                        target.posts.add(p);
                    }
                }
                break;
            }
            default: throw new ApiError("invalidaction");
        }
        return true;
    }
    // ---- search ----

    private Object searchProcess(Req r) {
        String query = r.p("query").toLowerCase(Locale.ROOT), type = r.p("searchtype");
        if (query.isEmpty()) throw new ApiError("fieldmissing");
        Set<String> types = new HashSet<>();
        for (String ct : r.p("contenttypes").split(",")) if (!ct.trim().isEmpty()) types.add(ct.trim());
        if (types.isEmpty()) types.addAll(List.of(CT_ARTICLE, CT_BLOG, CT_POST, CT_BLOGCOMMENT));
        List<Hit> hits = new ArrayList<>();
        if (type.equals("tag")) {
            Set<String> known = blogs.values().stream().flatMap(b -> b.tags.stream()).collect(Collectors.toSet());
            Set<String> wanted = new HashSet<>();
            for (String tag : query.split(",")) if (!tag.trim().isEmpty()) wanted.add(tag.trim());
            if (!known.containsAll(wanted)) throw new ApiError("invalid_tag_specified");
            if (types.contains(CT_BLOG)) {
                for (Blog b : blogs.values()) if (b.tags.stream().anyMatch(wanted::contains)) hits.add(blogHit(r, b, 1));
            }
        } else {
            User author = type.equals("username") ? findUser(query) : null;
            List<String> words = new ArrayList<>();
            for (String w : query.split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) words.add(w);
            if (!type.equals("username")) {
                if (words.isEmpty() || COMMON_WORDS.containsAll(words)) throw new ApiError("words_very_common");
                words.removeAll(COMMON_WORDS);
            } else if (author == null) {
                throw new ApiError("searchnoresults");
            }
            if (types.contains(CT_POST)) {
                for (Topic t : topics.values()) {
                    if (!forumOpen(t.forum, null)) continue;
                    for (Post p : t.posts) {
                        if (p.deleted || p.moderated) continue;
                        int score = author != null ? (p.user == author.id ? 1 : 0)
                                : relevance(plain(p.bbcode) + (p == t.posts.get(0) ? " " + t.title : ""), words);
                        if (score > 0) hits.add(new Hit(p.time, score, t.title, userName(p.user), m("contenttype", "post",
                                "title", t.title, "preview", preview(p.bbcode), "userid", "" + p.user, "username", userName(p.user),
                                "avatarurl", avatarUrl(r, p.user), "date", date(p.time), "threadid", "" + t.id, "postid", "" + p.id)));
                    }
                }
            }
            if (types.contains(CT_ARTICLE)) {
                for (Article a : articles.values()) {
                    int score = author != null ? (a.user == author.id ? 1 : 0) : relevance(a.title + " " + a.text, words);
                    if (score > 0) hits.add(new Hit(a.time, score, a.title, userName(a.user), m("contenttype", "article",
                            "title", a.title, "preview", preview(a.text), "userid", "" + a.user, "username", userName(a.user),
                            "avatarurl", avatarUrl(r, a.user), "date", date(a.time), "threadid", "" + a.topic)));
                }
            }
            if (types.contains(CT_BLOG)) {
                for (Blog b : blogs.values()) {
                    int score = author != null ? (b.user == author.id ? 1 : 0) : relevance(b.title + " " + b.text, words);
                    if (score > 0) hits.add(blogHit(r, b, score));
                }
            }
        }
        int days = r.i("searchdate", 0);
        if (days > 0) {
            long cutoff = System.currentTimeMillis() - days * DAY;
            boolean before = "before".equals(r.p("beforeafter"));
            hits.removeIf(h -> before ? h.time >= cutoff : h.time < cutoff);
        }
        if (hits.isEmpty()) throw new ApiError("searchnoresults");
        Comparator<Hit> order;
        switch (r.p("sortby")) {
            case "date": order = Comparator.comparingLong(h -> h.time); break;
            case "title": order = Comparator.comparing(h -> h.title.toLowerCase(Locale.ROOT)); break;
            case "user": order = Comparator.comparing(h -> h.user.toLowerCase(Locale.ROOT)); break;
            default: order = Comparator.<Hit>comparingInt(h -> h.score).thenComparingLong(h -> h.time);
        }
        hits.sort("ascending".equals(r.p("sortorder")) ? order : order.reversed());
        String id = "" + nextSearch++;
        searches.put(id, hits.stream().map(h -> h.bean).collect(Collectors.toList()));
        return id;
    }

    private Hit blogHit(Req r, Blog b, int score) {
        return new Hit(b.time, score, b.title, userName(b.user), m("contenttype", "blog", "title", b.title,
                "preview", preview(b.text), "userid", "" + b.user, "username", userName(b.user),
                "avatarurl", avatarUrl(r, b.user), "date", date(b.time), "blogid", "" + b.id));
    }

    /** Occurrences of the words in text; 0 unless every word occurs. */
    static int relevance(String text, List<String> words) {
        String lower = text.toLowerCase(Locale.ROOT);
        int total = 0;
        for (String w : words) {
            int count = 0;
            for (int i = lower.indexOf(w); i >= 0; i = lower.indexOf(w, i + w.length())) count++;
            if (count == 0) return 0;
            total += count;
        }
        return total;
    }

    private Object searchResults(Req r) {
        List<Map<String, Object>> results = searches.get(r.p("searchid"));
        if (results == null) throw new ApiError("invalidid");
        return paged(results, r.i("page", 1), perpage(r, 20), items -> m("results", items));
    }

    // ---- notifications ----

    private List<Map<String, Object>> notificationList(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        User u = r.user;
        if (u == null) return list;
        int pmUnread = (int) pms.values().stream().filter(p -> p.owner == u.id && p.folder != -1 && !p.read).count();
        int vmUnread = (int) vms.values().stream().filter(v -> v.profile == u.id && !v.read).count();
        Object[][] counts = {{"pmunread", pmUnread, "Unread private messages"},
            {"friendreqcount", u.requests.size(), "Friend requests"},
            {"vmunreadcount", vmUnread, "Unread visitor messages"},
            {"Reply", bits(r, u, "Reply").size(), "Replies to threads you posted in"},
            {"Subscription", bits(r, u, "Subscription").size(), "Subscribed threads with new posts"}};
        for (Object[] c : counts) {
            if ((Integer) c[1] > 0) list.add(m("name", c[0], "total", "" + c[1], "phrase", c[2]));
        }
        return list;
    }

    /** Threads with posts by others that u has not read: subscribed ones ("Subscription") or ones u posted in ("Reply"). */
    private List<Map<String, Object>> bits(Req r, User u, String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        boolean subscriptions = type.equals("Subscription");
        if (!subscriptions && !type.equals("Reply")) return out;
        for (Topic t : sortedTopics(t -> true, u)) {
            if (t.subs.contains(u.id) != subscriptions) continue;
            int own = t.posts.stream().filter(p -> p.user == u.id).mapToInt(p -> p.id).max().orElse(0);
            if (!subscriptions && own == 0) continue;
            int from = Math.max(readMark(u, t), subscriptions ? 0 : own);
            List<Post> unread = visiblePosts(t, u).stream().filter(p -> p.id > from && p.user != u.id && !p.deleted)
                    .collect(Collectors.toList());
            if (unread.isEmpty()) continue;
            String dismissId = type + "-" + t.id + "-" + unread.get(unread.size() - 1).id;
            if (dismissed.contains(dismissId)) continue;
            LinkedHashSet<Integer> posters = new LinkedHashSet<>();
            for (int i = unread.size() - 1; i >= 0; i--) posters.add(unread.get(i).user);
            List<Object> shown = posters.stream().limit(3)
                    .map(id -> friendBean(r, users.get(id), u.buddies.contains(id), false)).collect(Collectors.toList());
            out.add(m("forumId", "" + t.forum, "forumTitle", forums.get(t.forum).title, "threadId", "" + t.id,
                    "threadTitle", t.title, "dismissId", dismissId, "notificationId", type,
                    "otherUsersCount", posters.size() - shown.size(), "users", shown));
        }
        return out;
    }

    private Object notifications(Req r) {
        User u = need(r);
        return paged(bits(r, u, r.p("type")), r.i("page", 1), perpage(r, 10), items -> m("notificationBits", items));
    }

    private Object dismiss(Req r) {
        need(r);
        if (r.p("dismissid").isEmpty()) throw new ApiError("fieldmissing");
        dismissed.add(r.p("dismissid"));
        return true;
    }

    // ---- blogs ----

    private Object blogList(Req r) {
        User owner = null;
        if (!r.p("userid").isEmpty() || !r.p("username").isEmpty()) {
            owner = !r.p("userid").isEmpty() ? users.get(toInt(r.p("userid"))) : findUser(r.p("username"));
            if (owner == null) throw new ApiError("invalidid");
        }
        int category = r.p("categoryid").isEmpty() ? 0 : toInt(r.p("categoryid"));
        if (category != 0 && !blogCategories.containsKey(category)) throw new ApiError("invalidid");
        Set<String> tags = new HashSet<>();
        for (String tag : r.p("tags").toLowerCase(Locale.ROOT).split(",")) if (!tag.trim().isEmpty()) tags.add(tag.trim());
        final User o = owner;
        Comparator<Blog> recent = Comparator.comparingLong(b -> -b.time);
        List<Blog> list = blogs.values().stream()
                .filter(b -> o == null || b.user == o.id)
                .filter(b -> category == 0 || b.category == category)
                .filter(b -> tags.isEmpty() || b.tags.stream().anyMatch(tags::contains))
                .sorted("best".equals(r.p("sortby")) ? Comparator.<Blog>comparingInt(b -> -b.rating).thenComparing(recent) : recent)
                .collect(Collectors.toList());
        List<Object> cats = new ArrayList<>();
        if (category != 0) {
            cats.add(m("title", blogCategories.get(category)));
        } else {
            list.stream().map(b -> b.category).filter(blogCategories::containsKey).distinct().sorted()
                    .forEach(c -> cats.add(m("title", blogCategories.get(c))));
        }
        Map<String, Object> header = o == null ? null
                : m("userid", "" + o.id, "username", o.name, "title", o.blogTitle, "avatarurl", avatarUrl(r, o.id));
        return paged(list, r.i("page", 1), perpage(r, 20), items -> m("blogHeader", header, "blogbits",
                items.stream().map(b -> m("blogid", "" + b.id, "blogtitle", b.title, "postedby_userid", "" + b.user,
                        "postedby_username", userName(b.user), "avatarurl", avatarUrl(r, b.user), "preview", preview(b.text),
                        "date", date(b.time))).collect(Collectors.toList()), "categorybits", cats));
    }

    private Object blogPublish(Req r) {
        User u = need(r);
        if (r.p("title").isEmpty() || r.p("message").isEmpty()) throw new ApiError("fieldmissing");
        addBlog(u.id, r.p("title"), r.p("message"), 0, 0, System.currentTimeMillis());
        return true;
    }

    // ---- members, friends, albums ----

    private Object member(Req r) {
        User u = r.p("userid").isEmpty() ? need(r) : users.get(toInt(r.p("userid")));
        if (u == null) throw new ApiError("invalidid");
        String tab = r.p("tab").isEmpty() ? "about" : r.p("tab");
        Map<String, Object> info = m("userid", "" + u.id, "username", u.name, "usertitle", u.title, "avatarurl", avatarUrl(r, u.id));
        List<Object> cats = new ArrayList<>(), list = new ArrayList<>();
        if (tab.equals("about")) {
            Map<String, Map<String, String>> profile = new LinkedHashMap<>(u.profile);
            profile.put("Statistics", Map.of("Total posts", "" + posts.values().stream().filter(p -> p.user == u.id).count()));
            profile.forEach((title, fields) -> cats.add(m("title", title, "fields", fields.entrySet().stream()
                    .map(f -> m("title", f.getKey(), "value", f.getValue())).collect(Collectors.toList()))));
        } else if (tab.equals("friends")) {
            for (int id : u.buddies) list.add(friendBean(r, users.get(id), true, true));
        } else if (tab.equals("visitor_messaging")) {
            vms.values().stream().filter(v -> v.profile == u.id).sorted(Comparator.comparingLong(v -> -v.time)).forEach(list::add);
        }
        User viewer = r.user;
        return paged(list, r.i("page", 1), perpage(r, 20), items -> {
            List<Object> messages = new ArrayList<>(), friends = new ArrayList<>();
            for (Object item : items) {
                if (!(item instanceof Vm)) { friends.add(item); continue; }
                Vm v = (Vm) item;
                if (viewer != null && viewer.id == u.id) v.read = true;
                messages.add(m("userid", "" + v.from, "username", userName(v.from), "message", v.text,
                        "formattedDate", date(v.time), "avatarurl", avatarUrl(r, v.from)));
            }
            return m("userinfo", info, "categories", cats, "friends", friends, "visitormessages", messages);
        });
    }

    private Object buddylist(Req r) {
        User u = need(r);
        List<Object> list = new ArrayList<>();
        for (int id : u.requests) list.add(friendBean(r, users.get(id), false, false));
        for (int id : u.buddies) list.add(friendBean(r, users.get(id), true, false));
        return paged(list, r.i("page", 1), perpage(r, 20), items -> m("buddies", items));
    }

    private Object buddyUpdate(Req r) {
        User u = need(r);
        User other = users.get(toInt(r.p("userid")));
        if (other == null) throw new ApiError("invalidid");
        boolean accept = "1".equals(r.p("accept"));
        if (u.requests.remove(other.id)) {
            if (accept) { u.buddies.add(other.id); other.buddies.add(u.id); }
        } else if (!accept && u.buddies.contains(other.id)) {
            u.buddies.remove(other.id); other.buddies.remove(u.id);
        } else if (!(accept && u.buddies.contains(other.id))) {
            throw new ApiError("invalidid");
        }
        return true;
    }

    private Object albumList(Req r) {
        User u = r.p("userid").isEmpty() ? need(r) : users.get(toInt(r.p("userid")));
        if (u == null) throw new ApiError("invalidid");
        List<Album> list = albums.values().stream().filter(a -> a.user == u.id)
                .sorted(Comparator.comparingLong(a -> -a.time)).collect(Collectors.toList());
        return paged(list, r.i("page", 1), perpage(r, 20), items -> m("albums", items.stream().map(a -> m("albumid", "" + a.id,
                "title", a.title, "description", a.desc, "picturecount", a.pics.size(),
                "pictures", a.pics.stream().map(p -> m("attachmentid", "" + p.id)).collect(Collectors.toList())))
                .collect(Collectors.toList())));
    }

    private Object albumCreate(Req r) {
        User u = need(r);
        if (r.p("title").isEmpty()) throw new ApiError("fieldmissing");
        addAlbum(u.id, r.p("title"), r.p("description"), System.currentTimeMillis()).type =
                r.p("type").isEmpty() ? "public" : r.p("type");
        return true;
    }

    private Object avatarUpload(Req r) {
        User u = need(r);
        byte[] upload = r.files.get("upload");
        if (upload == null || upload.length == 0) throw new ApiError("fieldmissing");
        u.avatar = upload;
        u.avatarUploads++;
        return true;
    }

    // ---- private messages ----

    private Object pmList(Req r) {
        User u = need(r);
        int folder = r.i("folderid", 0);
        if (folder != 0 && folder != -1 && !u.folders.containsKey(folder)) throw new ApiError("invalidid");
        List<Pm> list = pms.values().stream().filter(p -> p.owner == u.id && p.folder == folder)
                .sorted(Comparator.comparingLong(p -> -p.time)).collect(Collectors.toList());
        return paged(list, r.i("page", 1), perpage(r, 20), items -> m("messages", items.stream().map(p -> m("pmid", "" + p.id,
                "folderid", p.folder, "title", p.title, "formattedDate", date(p.time), "unread", !p.read,
                "recipientinfos", (p.folder == -1 ? p.to : List.of(p.from)).stream().map(id -> m("username", userName(id)))
                        .collect(Collectors.toList()))).collect(Collectors.toList())));
    }

    private Object pmFolders(Req r) {
        User u = need(r);
        List<Object> folders = new ArrayList<>(List.of(m("folderid", 0, "foldername", "Inbox"), m("folderid", -1, "foldername", "Sent Items")));
        u.folders.forEach((id, name) -> folders.add(m("folderid", id, "foldername", name)));
        return m("folders", folders);
    }

    private Object pmView(Req r) {
        User u = need(r);
        Pm p = pms.get(toInt(r.p("pmid")));
        if (p == null || p.owner != u.id) throw new ApiError("invalidid");
        p.read = true;
        return m("pmid", "" + p.id, "folderid", p.folder, "title", p.title, "message", p.text,
                "fromuserid", "" + p.from, "fromusername", userName(p.from), "formattedDate", date(p.time));
    }

    private Object pmSend(Req r) {
        User u = need(r);
        String to = r.p("recipientid");
        if (to.isEmpty() || r.p("title").isEmpty() || r.p("message").isEmpty()) throw new ApiError("fieldmissing");
        User recipient = toInt(to) > 0 ? users.get(toInt(to)) : findUser(to);
        if (recipient == null) throw new ApiError("invalidid");
        long time = System.currentTimeMillis();
        if (floodSeconds > 0 && time - u.lastPm < floodSeconds * 1000L) throw new ApiError("pm_wait");
        u.lastPm = time;
        addPm(u.id, recipient.id, 0, r.p("title"), r.p("message"), time, false);
        return true;
    }

    // ---- read accessors for tests ----

    /** Plain text of every post of the thread, in order (deleted and moderated ones included). */
    public synchronized List<String> postMessages(String threadid) {
        Topic t = topics.get(toInt(threadid));
        return t == null ? List.of() : t.posts.stream().map(p -> plain(p.bbcode)).collect(Collectors.toList());
    }

    public synchronized boolean isSubscribed(String username, String threadid) {
        User u = findUser(username);
        Topic t = topics.get(toInt(threadid));
        return u != null && t != null && t.subs.contains(u.id);
    }

    public synchronized int pollVotes(String pollid, int optionid) {
        Poll p = polls.get(toInt(pollid));
        return p == null ? 0 : (int) p.votes.values().stream().filter(s -> s.contains(optionid)).count();
    }

    public synchronized boolean isPostDeleted(String postid) { Post p = posts.get(toInt(postid)); return p != null && p.deleted; }

    public synchronized boolean isPostApproved(String postid) { Post p = posts.get(toInt(postid)); return p != null && !p.moderated; }

    public synchronized boolean isAttachmentApproved(String postid) {
        Post p = posts.get(toInt(postid));
        return p != null && p.atts.stream().noneMatch(a -> a.moderated);
    }

    public synchronized List<String> threadTitles(String forumid) {
        return topics.values().stream().filter(t -> t.forum == toInt(forumid)).map(t -> t.title).collect(Collectors.toList());
    }

    public synchronized boolean hasUser(String username) { return findUser(username) != null; }

    public synchronized String facebookIdOf(String username) { User u = findUser(username); return u == null ? null : u.fbId; }

    public synchronized int avatarUploads(String username) { User u = findUser(username); return u == null ? 0 : u.avatarUploads; }

    public synchronized boolean isPmRead(String pmid) { Pm p = pms.get(toInt(pmid)); return p != null && p.read; }

    public synchronized List<String> pmTitles(String username, int folderid) {
        User u = findUser(username);
        return u == null ? List.of() : pms.values().stream().filter(p -> p.owner == u.id && p.folder == folderid)
                .map(p -> p.title).collect(Collectors.toList());
    }

    public synchronized boolean isBuddy(String a, String b) {
        User x = findUser(a), y = findUser(b);
        return x != null && y != null && x.buddies.contains(y.id);
    }

    /** True while from's friend request to to is pending. */
    public synchronized boolean hasFriendRequest(String from, String to) {
        User x = findUser(from), y = findUser(to);
        return x != null && y != null && y.requests.contains(x.id);
    }

    public synchronized List<String> blogTitles() { return blogs.values().stream().map(b -> b.title).collect(Collectors.toList()); }

    public synchronized List<String> albumTitles(String username) {
        User u = findUser(username);
        return u == null ? List.of() : albums.values().stream().filter(a -> a.user == u.id).map(a -> a.title).collect(Collectors.toList());
    }

    public synchronized String albumType(String title) {
        return albums.values().stream().filter(a -> a.title.equals(title)).map(a -> a.type).findFirst().orElse(null);
    }

    public synchronized boolean isNotificationDismissed(String dismissid) { return dismissed.contains(dismissid); }

    /** java stubs/forum/ForumServer.java PORT [https] */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ForumServer server = new ForumServer(port, args.length > 1 && args[1].equalsIgnoreCase("https"));
        server.start();
        System.out.println("Forum stand-in at " + server.getBaseUrl() + " (API key " + API_KEY + ")");
    }
}
