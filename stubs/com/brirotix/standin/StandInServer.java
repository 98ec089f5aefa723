/*
 * Stand-in for the app's own cloud server, which can't be had. It answers the calls that the app's
 * client builds (BaseApiClient, JsonNetworkClient's paths, the session client's services and the
 * sync tasks) over HTTP on this machine, with the data kept in CloudState: sign-up and log-in with
 * checked passwords, session keys sent back as x-brirotix-session-key, the account's details and
 * their changes,
 * storage usage and plan, referral and promo codes, the two-factor setting, media items uploaded in segments and listed,
 * changed, favourited, captioned, tagged, deleted and downloaded, music by artist and album
 * (from the files' ID3 tags) and streamed from each song's URL, as videos are from theirs,
 * places (from the photos' GPS and XMP location), sources (the maker of the camera their EXIF
 * names), the day's photos and
 * videos for "this day", device folders, shared drives (MiDrives: members, invites, pages, text cards, comments),
 * share links read by key holders and kept as copies, the protected items and their security code,
 * the security questions in the language asked for (putSecurityQuestion), the account's chosen
 * question and answer, checked for a verification token that resets the security code,
 * the consent form and its answers, requests to import from outside services (kept, never run), the app's
 * analytics events, backups of device data, and the user that a sign-on provider's code names (the
 * provider's side stands here too: issueSsoCode). Google's album feed lists the albums that a test
 * puts for the token Google issued their user (putGoogleAlbum), at getPicasaAlbumFeed(), the app's
 * "picasaAlbumFeed" setting. Dropbox's files API lists the folders of a Dropbox that a test fills
 * (putDropboxEntry) for the token that its sign-in hands the app (issueDropboxToken), below
 * getDropboxApi(), the app's "dropboxApi" setting. Flickr's sign-in and REST API list the albums
 * that a test puts for a Flickr user (putFlickrAlbum) once that user authorized the app on the
 * authorize page (authorizeFlickr), below getDropboxApi(), the app's "flickrApi" setting too.
 *
 * Start it with StandInServer.start() (or main, which prints the address) and store
 * getEndpoint() under "endpoint" in the app's "install" preferences; ApiProvider reads it from
 * there (InstallTracker.getEndpoint) when it is built.
 */
package com.brirotix.standin;

import androidx.exifinterface.media.ExifInterface;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** The API's base path, as ServerEndpoint.forHost names it. */
    public static final String BASE_PATH = "/2.0";
    /** What an account may store unless start is given another capacity. */
    public static final long DEFAULT_CAPACITY = 5L * 1024 * 1024 * 1024;

    private static final String SESSION_HEADER = "x-brirotix-session-key";
    /** Where short share links live, beside the API's base path. */
    private static final String SHORT_LINK_PATH = "/s/";
    /** Where Google's album feed lists a user's albums, beside the API's base path. */
    private static final String PICASA_FEED_PATH = "/data/feed/api/user/default/";
    /** Where Dropbox's files API lists a folder, below getDropboxApi(). */
    private static final String DROPBOX_LIST_FOLDER = "/2/files/list_folder";
    /** Where Flickr's sign-in (services/oauth) and REST API (services/rest/) live, below getDropboxApi(). */
    private static final String FLICKR_PATH = "/services/";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer http;
    private final ExecutorService executor;
    private final long capacityBytes;
    private final CloudState state = new CloudState();
    /** Signs the streaming URLs of music files, which players fetch without a session. */
    private final String streamSecret = state.newToken();
    /** Google's side: the access tokens it issued, each to its user's albums as feed entries. */
    private final Map<String, JsonArray> googleAlbums = new HashMap<>();
    /** Flickr's side: each request token to its secret, the app's callback, and once authorized its user and verifier. */
    private final Map<String, String[]> flickrRequests = new HashMap<>();
    /** Flickr's side: each access token to its secret and its user. */
    private final Map<String, String[]> flickrAccess = new HashMap<>();
    /** Flickr's side: each user's photo sets as its API lists them. */
    private final Map<String, JsonArray> flickrAlbums = new HashMap<>();

    private StandInServer(HttpServer http, ExecutorService executor, long capacityBytes) {
        this.http = http;
        this.executor = executor;
        this.capacityBytes = capacityBytes;
    }

    /**
     * Starts the stand-in on a free port of the loopback address.
     */
    public static StandInServer start() throws IOException {
        return start(0, DEFAULT_CAPACITY);
    }

    /**
     * Starts it on the given port (0 for a free one), each account holding up to capacityBytes.
     */
    public static StandInServer start(int port, long capacityBytes) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        StandInServer server = new StandInServer(http, executor, capacityBytes);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, DEFAULT_CAPACITY);
        System.out.println(server.getEndpoint());
    }

    /**
     * The base address for the app's "endpoint" setting, e.g. "http://127.0.0.1:40123/2.0".
     */
    public String getEndpoint() {
        return getDropboxApi() + BASE_PATH;
    }

    /**
     * The base address of Dropbox's API for the app's "dropboxApi" setting, and of Flickr's for its
     * "flickrApi" setting, e.g. "http://127.0.0.1:40123".
     */
    public String getDropboxApi() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    /**
     * The address of Google's album feed for the app's "picasaAlbumFeed" setting.
     */
    public String getPicasaAlbumFeed() {
        InetSocketAddress address = http.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort() + PICASA_FEED_PATH
                + "?kind=album&alt=json&access=all";
    }

    /**
     * Google's side: puts an album with its number of photos into the albums of the user whom
     * Google issued the access token; its cover's address is this stand-in's, which keeps no
     * covers.
     */
    public void putGoogleAlbum(String token, String id, String title, int photos) {
        String cover = URI.create(getPicasaAlbumFeed()).resolve("/covers/" + id + ".jpg").toString();
        synchronized (state) {
            googleAlbums.computeIfAbsent(token, t -> new JsonArray()).add(new Gson().toJsonTree(Map.of(
                    "gphoto$id", Map.of("$t", id), "gphoto$numphotos", Map.of("$t", photos),
                    "media$group", Map.of("media$title", Map.of("$t", title),
                            "media$thumbnail", List.of(Map.of("url", cover))))));
        }
    }

    /**
     * Flickr's side: puts a photo set with its number of photos into the Flickr user's albums; its
     * primary photo's address is this stand-in's, which keeps no covers.
     */
    public void putFlickrAlbum(String user, String id, String title, int photos) {
        synchronized (state) {
            flickrAlbums.computeIfAbsent(user, u -> new JsonArray()).add(new Gson().toJsonTree(Map.of(
                    "id", id, "title", Map.of("_content", title), "photos", photos, "videos", 0,
                    "primary_photo_extras", Map.of("url_m", getDropboxApi() + "/covers/" + id + ".jpg"))));
        }
    }

    /**
     * Flickr's authorize page, where the Flickr user agrees to the app that holds the request
     * token: the address of the app's callback, with the token and its verifier, that the browser
     * is sent to.
     */
    public String authorizeFlickr(String requestToken, String user) {
        synchronized (state) {
            String[] request = flickrRequests.get(requestToken);
            request[2] = user;
            request[3] = state.newToken();
            return request[1] + "?oauth_token=" + requestToken + "&oauth_verifier=" + request[3];
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The sign-on provider's side of a single sign-on: the code that its app hands the requesting
     * app for the provider's signed-in user, with that user's name, address and phone number, which
     * POST accounts/sso tells for the code.
     */
    public String issueSsoCode(String name, String email, String phone) {
        synchronized (state) {
            String code = state.newToken();
            state.ssoUsers.put(code, new String[] {name, email, phone});
            return code;
        }
    }

    /**
     * Dropbox's side of its sign-in: the access token that its redirect hands the app, which
     * Dropbox's files API takes.
     */
    public String issueDropboxToken() {
        synchronized (state) {
            String token = state.newToken();
            state.dropboxTokens.add(token);
            return token;
        }
    }

    /**
     * Puts a folder or a file at the path (e.g. "/Camera Uploads/beach.jpg"), and the folders above
     * it, into the Dropbox that Dropbox's files API lists.
     */
    public void putDropboxEntry(String path, boolean folder) {
        synchronized (state) {
            for (int slash = path.indexOf('/', 1); slash > 0; slash = path.indexOf('/', slash + 1)) {
                state.dropboxEntries.putIfAbsent(path.substring(0, slash), true);
            }
            state.dropboxEntries.put(path, folder);
        }
    }

    /**
     * Puts a security question that accounts choose from, with its text in a language (e.g. "de");
     * the same id put again gets its text in another language.
     */
    public void putSecurityQuestion(long id, String language, String question) {
        synchronized (state) {
            state.securityQuestions.computeIfAbsent(id, q -> new HashMap<>()).put(language, question);
        }
    }

    /** One request, its path below the base split into segments. */
    private static final class Call {
        final HttpExchange exchange;
        final String method;
        final List<String> path;
        final Map<String, String> query;
        final byte[] body;
        CloudState.Account account;

        Call(HttpExchange exchange, List<String> path, Map<String, String> query, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = query;
            this.body = body;
        }

        String segment(int index) {
            return index < path.size() ? path.get(index) : null;
        }

        boolean is(String method, int segments) {
            return this.method.equals(method) && path.size() == segments;
        }

        /** The body as a JSON object; an empty body is an empty object, anything else null. */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement element = JsonParser.parseString(text);
                return element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (JsonParseException e) {
                return null;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, body and its type, and extra headers. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new HashMap<>();

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return json(status, body);
    }

    private static Reply empty(int status) {
        return new Reply(status, new byte[0], null);
    }

    private static Reply text(int status, String body) {
        return new Reply(status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String rawPath = exchange.getRequestURI().getRawPath();
            if (rawPath.startsWith(SHORT_LINK_PATH)) {
                synchronized (state) {
                    reply = openShortLink(exchange, rawPath.substring(SHORT_LINK_PATH.length()));
                }
            } else if (rawPath.equals(PICASA_FEED_PATH)) {
                synchronized (state) {
                    reply = googleAlbumFeed(exchange.getRequestHeaders().getFirst("Authorization"));
                }
            } else if (rawPath.equals(DROPBOX_LIST_FOLDER)) {
                try (InputStream in = exchange.getRequestBody()) {
                    Call call = new Call(exchange, List.of(), Map.of(), in.readAllBytes());
                    synchronized (state) {
                        reply = call.method.equals("POST") ? dropboxListFolder(call) : error(405, "method not allowed");
                    }
                }
            } else if (rawPath.startsWith(FLICKR_PATH)) {
                synchronized (state) {
                    reply = flickr(rawPath, parseQuery(exchange.getRequestURI().getRawQuery()));
                }
            } else if (!rawPath.equals(BASE_PATH) && !rawPath.startsWith(BASE_PATH + "/")) {
                reply = error(404, "not found");
            } else {
                List<String> path = new ArrayList<>();
                for (String segment : rawPath.substring(BASE_PATH.length()).split("/")) {
                    if (!segment.isEmpty()) {
                        path.add(URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8));
                    }
                }
                byte[] body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = in.readAllBytes();
                }
                Call call = new Call(exchange, path, parseQuery(exchange.getRequestURI().getRawQuery()), body);
                synchronized (state) {
                    reply = route(call);
                }
            }
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        send(exchange, reply);
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        boolean noBody = reply.body.length == 0 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? pair.substring(eq + 1) : "";
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private Reply route(Call call) {
        String first = call.segment(0);
        if (first == null) {
            // The app's analytics events, posted to the base address (AnalyticsSyncer).
            return call.method.equals("POST") ? analyticsEvents(call) : error(404, "not found");
        }
        if (first.equals("userconsent")) {
            return consent(call, state.accountForSession(call.header(SESSION_HEADER)));
        }
        // Calls made before there is a session.
        if (first.equals("session") && call.is("POST", 1)) {
            return logIn(call);
        }
        if (first.equals("session") && call.is("GET", 2) && call.segment(1).equals("cloudActive")) {
            // The cloud is there for every device while this server runs.
            JsonObject answer = new JsonObject();
            answer.addProperty("cloudAvailable", true);
            return json(200, answer);
        }
        if (first.equals("profile") && call.is("GET", 1)) {
            // The analytics profile (ProfileRefreshTask, below the fallback endpoint): this server
            // keeps no analytics settings, so it turns no integration and no event off.
            return json(200, new JsonObject());
        }
        if (first.equals("stream") && call.is("GET", 3)) {
            return stream(call);
        }
        String shareKey = call.query.get("share_key");
        if (shareKey != null && call.method.equals("GET") && call.path.size() == 2) {
            if (first.equals("mediaitems") || first.equals("collections")) {
                return sharedContent(call, shareKey);
            }
        }
        if (shareKey != null && first.equals("accounts") && call.is("GET", 3) && call.segment(2).equals("publicProfile")) {
            return publicProfile(call, shareKey);
        }
        if (first.equals("accounts")) {
            if (call.is("POST", 1)) {
                return signUp(call);
            }
            if (call.is("POST", 2) && call.segment(1).equals("resetPassword")) {
                return resetPassword(call);
            }
            if (call.is("POST", 2) && call.segment(1).equals("sso")) {
                return ssoUser(call);
            }
        }
        call.account = state.accountForSession(call.header(SESSION_HEADER));
        if (call.account == null) {
            return error(401, "no valid session");
        }
        switch (first) {
            case "session":
                return call.is("DELETE", 1) ? logOut(call) : error(404, "not found");
            case "accounts":
                return accounts(call);
            case "deviceToken":
                return call.is("POST", 1) ? deviceToken(call) : error(404, "not found");
            case "import":
                return imports(call);
            case "md5checks":
                return call.is("POST", 1) ? md5Checks(call) : error(404, "not found");
            case "mediaitems":
                return mediaItems(call);
            case "uploadsegment":
                return call.is("PUT", 1) ? uploadSegment(call) : error(404, "not found");
            case "tags":
                return tags(call);
            case "collections":
                return collections(call);
            case "familydrive":
                return drives(call);
            case "share":
                return call.is("POST", 2) && call.segment(1).equals("key") ? shareKey(call) : error(404, "not found");
            case "mobileData":
                return mobileData(call);
            default:
                return error(404, "not found");
        }
    }

    // ---- consent and analytics ----

    /**
     * userconsent: GET active tells whether the consent form must be shown (always without a
     * session, until the account answered with one); GET form is the form, which POST form
     * answers with the consent as taken, which the app applies; GET gives the account's answer,
     * 404 before it gave one.
     */
    private Reply consent(Call call, CloudState.Account account) {
        String second = call.segment(1);
        if (call.is("GET", 2) && second.equals("active")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("showconsent", account == null || account.analyticsConsent == null);
            return json(200, answer);
        }
        if (call.is("GET", 2) && second.equals("form")) {
            boolean analytics = account != null && Boolean.TRUE.equals(account.analyticsConsent);
            boolean marketing = account != null && Boolean.TRUE.equals(account.marketingConsent);
            String page = "<!DOCTYPE html><html><body><form method=\"post\" action=\"form\">"
                    + "<label><input type=\"checkbox\" name=\"analyticsConsent\" value=\"true\""
                    + (analytics ? " checked" : "") + "> Analytics</label><br>"
                    + "<label><input type=\"checkbox\" name=\"marketingConsent\" value=\"true\""
                    + (marketing ? " checked" : "") + "> Marketing</label>"
                    + "</form></body></html>";
            return new Reply(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        if (call.is("POST", 2) && second.equals("form")) {
            Map<String, String> fields = parseQuery(new String(call.body, StandardCharsets.UTF_8));
            // A guest's answer belongs to no account; the app asks again once signed in. The
            // answer is the consent as taken, which the app applies.
            boolean analytics = Boolean.parseBoolean(fields.get("analyticsConsent"));
            boolean marketing = Boolean.parseBoolean(fields.get("marketingConsent"));
            if (account != null) {
                account.analyticsConsent = analytics;
                account.marketingConsent = marketing;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("analyticsConsent", analytics);
            answer.addProperty("marketingConsent", marketing);
            return json(200, answer);
        }
        if (call.is("GET", 1)) {
            if (account == null) {
                return error(401, "no valid session");
            }
            if (account.analyticsConsent == null) {
                return error(404, "no consent given yet");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("analyticsConsent", account.analyticsConsent);
            answer.addProperty("marketingConsent", account.marketingConsent);
            return json(200, answer);
        }
        return error(404, "not found");
    }

    /** POST to the base address: a batch of analytics events, which must be a JSON array. */
    private static Reply analyticsEvents(Call call) {
        try {
            JsonElement body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
            return body != null && body.isJsonArray() ? empty(200) : error(400, "a list of events required");
        } catch (JsonParseException e) {
            return error(400, "malformed events");
        }
    }

    // ---- sessions and accounts ----

    /**
     * The log-in answer that the client reads as LoginResponse: the session key and the account.
     */
    private static JsonObject loginAnswer(CloudState.Account account, String sessionKey) {
        JsonObject session = new JsonObject();
        session.addProperty("accountId", account.id);
        session.addProperty("id", sessionKey);
        JsonObject accountJson = new JsonObject();
        accountJson.addProperty("id", account.id);
        accountJson.addProperty("refreshToken", account.refreshToken);
        JsonObject answer = new JsonObject();
        answer.add("session", session);
        answer.add("account", accountJson);
        return answer;
    }

    /**
     * POST session: a password log-in (LoginTask), a log-in by a sign-on code that the provider's
     * side issued (type sso, the code as token) into the account of the user it names, or a renewal
     * by refresh token (BaseApiClient.refreshSession). Log-ins by access code, e-mail link or Google
     * can't be checked here (no mail is sent and no sign-in service is rebuilt), so they are refused
     * like wrong credentials.
     */
    private Reply logIn(Call call) {
        JsonObject body = call.json();
        if (body == null) {
            return error(400, "malformed body");
        }
        CloudState.Account account;
        if (body.has("refreshToken")) {
            String refreshToken = string(body, "refreshToken");
            account = refreshToken != null ? state.findByRefreshToken(refreshToken) : null;
        } else if ("email-password".equals(string(body, "type"))) {
            String email = string(body, "email");
            account = email != null ? state.findByEmail(email) : null;
            if (account != null && !CloudState.checkPassword(account, string(body, "password"))) {
                account = null;
            }
        } else if ("sso".equals(string(body, "type"))) {
            String[] user = state.ssoUsers.get(string(body, "token"));
            account = user != null ? state.findByEmail(user[1]) : null;
        } else {
            account = null;
        }
        if (account == null) {
            return error(401, "invalid credentials");
        }
        return json(200, loginAnswer(account, state.openSession(account)));
    }

    private Reply logOut(Call call) {
        state.sessions.remove(call.header(SESSION_HEADER));
        return empty(204);
    }

    /**
     * POST accounts/sso (SsoAccountTask): the user that a sign-on provider's code names, as the
     * log-in screen offers them; 400 without a code, 401 for a code the provider never issued.
     */
    private Reply ssoUser(Call call) {
        JsonObject body = call.json();
        String code = body != null ? string(body, "token") : null;
        if (code == null || code.isEmpty()) {
            return error(400, "sign-on code required");
        }
        String[] user = state.ssoUsers.get(code);
        if (user == null) {
            return error(401, "unknown sign-on code");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", user[0]);
        answer.addProperty("email", user[1]);
        answer.addProperty("phone", user[2]);
        return json(200, answer);
    }

    /**
     * POST accounts (SignUpTask, BaseApiClient.createAccount): 201 with a session, 409 when the
     * address is taken, 400 for an address or password the account can't have.
     */
    private Reply signUp(Call call) {
        JsonObject body = call.json();
        if (body == null) {
            return error(400, "malformed body");
        }
        String email = string(body, "email");
        String password = string(body, "password");
        if (email == null || !isAddress(email)) {
            return error(400, "invalid email address");
        }
        if (password == null || password.isEmpty()) {
            return error(400, "password required");
        }
        if (state.findByEmail(email) != null) {
            return error(409, "email address taken");
        }
        long now = System.currentTimeMillis();
        CloudState.Account account = new CloudState.Account();
        account.id = state.newId();
        account.email = email.trim();
        account.firstName = string(body, "firstName");
        account.lastName = string(body, "lastName");
        account.currency = string(body, "currency");
        account.region = string(body, "region");
        account.lang = string(body, "lang");
        state.setPassword(account, password);
        account.refreshToken = state.newToken();
        account.referralCode = Long.toString(account.id, 36).toUpperCase(Locale.US)
                + state.newToken().substring(0, 4).toUpperCase(Locale.US);
        account.createdOn = now;
        account.updatedOn = now;
        state.accounts.put(account.id, account);
        return json(201, loginAnswer(account, state.openSession(account)));
    }

    /** An e-mail address or a phone number, as an account may be signed up with. */
    private static boolean isAddress(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || email.matches("\\+?[0-9]{7,15}");
    }

    /**
     * POST accounts/change: the profile change the app sends (RequestPayload), each field an
     * object {value, caption} whose caption is the current password: reason and refId the first
     * and last name, accountId a new e-mail address, accountCaption a new password; an empty or
     * missing value leaves the field as it is. A new address or password needs the right current
     * password (403); a taken address is 409, a malformed one 400. groupId, a second two-factor
     * number, names no phone this stand-in could check, so setting one is refused (400).
     */
    private Reply changeAccount(Call call) {
        JsonObject body = call.json();
        if (body == null) {
            return error(400, "malformed body");
        }
        String firstName = fieldPart(body, "reason", "value");
        String lastName = fieldPart(body, "refId", "value");
        String email = fieldPart(body, "accountId", "value");
        String password = fieldPart(body, "accountCaption", "value");
        String otherNumber = string(body, "groupId");
        if (otherNumber != null && !otherNumber.isEmpty()) {
            return error(400, "no second number can be set");
        }
        CloudState.Account account = call.account;
        boolean newEmail = email != null && !email.isEmpty();
        boolean newPassword = password != null && !password.isEmpty();
        if (newEmail || newPassword) {
            String current = fieldPart(body, newEmail ? "accountId" : "accountCaption", "caption");
            if (!CloudState.checkPassword(account, current)) {
                return error(403, "the current password is wrong");
            }
        }
        if (newEmail && !isAddress(email.trim())) {
            return error(400, "invalid email address");
        }
        CloudState.Account holder = newEmail ? state.findByEmail(email.trim()) : null;
        if (holder != null && holder != account) {
            return error(409, "email address taken");
        }
        if (firstName != null) {
            account.firstName = firstName;
        }
        if (lastName != null) {
            account.lastName = lastName;
        }
        if (newEmail) {
            account.email = email.trim();
        }
        if (newPassword) {
            // The salt stays, as the security code's hash uses it too.
            account.passwordHash = CloudState.hash(account.salt, password);
        }
        account.updatedOn = System.currentTimeMillis();
        return empty(200);
    }

    /** A part ("value" or "caption") of one of the change's fields; null when it has none. */
    private static String fieldPart(JsonObject body, String field, String part) {
        JsonElement value = body.get(field);
        return value != null && value.isJsonObject() ? string(value.getAsJsonObject(), part) : null;
    }

    /**
     * POST accounts/resetPassword: known addresses are answered 200 (the mail itself is not sent
     * by this stand-in), unknown ones 404.
     */
    private Reply resetPassword(Call call) {
        JsonObject body = call.json();
        String email = body != null ? string(body, "email") : null;
        return email != null && state.findByEmail(email) != null ? empty(200) : error(404, "no such account");
    }

    private Reply accounts(Call call) {
        CloudState.Account account = call.account;
        String second = call.segment(1);
        if (second == null) {
            return error(404, "not found");
        }
        switch (second) {
            case "storageusage":
                return call.is("GET", 2) ? storageUsage(account) : error(405, "method not allowed");
            case "productOptions":
                return call.is("GET", 2) ? productOptions() : error(405, "method not allowed");
            case "referralCode":
                return call.is("GET", 2) ? referralCode(account) : error(405, "method not allowed");
            case "promoCode":
                return call.is("POST", 2) ? promoCode(call) : error(405, "method not allowed");
            case "authenticationMethods":
                return call.is("GET", 2) ? authenticationMethods(account) : error(405, "method not allowed");
            case "avatar":
                return avatar(call);
            case "securitycode":
                return call.is("POST", 2) ? securityCode(call) : error(405, "method not allowed");
            case "securityquestion":
                if (call.is("POST", 3) && "verify".equals(call.segment(2))) {
                    return verifySecurityAnswer(call);
                }
                return call.is("GET", 2) ? securityQuestions(call)
                        : call.is("POST", 2) ? saveSecurityAnswer(call) : error(405, "method not allowed");
            case "twofactor":
                return twoFactor(call);
            case "change":
                return call.is("POST", 2) ? changeAccount(call) : error(405, "method not allowed");
            case "confirmEmail":
            case "resendConfirmation":
                // The signed-in account's own address; no mail leaves this stand-in.
                return call.is("POST", 2) ? empty(200) : error(405, "method not allowed");
            default:
                if (!call.is("GET", 2)) {
                    return error(404, "not found");
                }
                if (!second.equals(String.valueOf(account.id))) {
                    return error(403, "not your account");
                }
                JsonObject answer = new JsonObject();
                answer.add("account", accountJson(account, account.avatarFileId != null
                        ? baseUrl(call) + "/mediaitems/download/" + account.avatarFileId : null));
                return json(200, answer);
        }
    }

    /** The account's fields as the client reads them into AccountUpdate. */
    private static JsonObject accountJson(CloudState.Account account, String avatarUrl) {
        JsonObject json = new JsonObject();
        json.addProperty("id", account.id);
        json.addProperty("email", account.email);
        json.addProperty("firstName", account.firstName);
        json.addProperty("lastName", account.lastName);
        json.addProperty("phoneNumber", account.phoneNumber);
        if (account.avatarFileId != null) {
            json.addProperty("avatarUrl", avatarUrl);
        }
        JsonArray emails = new JsonArray();
        emails.add(account.email);
        json.add("emails", emails);
        json.addProperty("createdDate", isoDate(account.createdOn));
        json.addProperty("updatedDate", isoDate(account.updatedOn));
        json.addProperty("readOnly", false);
        json.addProperty("twoFactorEnabled", account.twoFactorEnabled);
        return json;
    }

    /** GET accounts/authenticationMethods: the one way in this server knows, the account's own. */
    private static Reply authenticationMethods(CloudState.Account account) {
        JsonObject method = new JsonObject();
        method.addProperty("authenticationProviderType", "brirotix");
        method.addProperty("firstName", account.firstName);
        method.addProperty("lastName", account.lastName);
        method.addProperty("emailAddress", account.email);
        method.addProperty("telephone", account.phoneNumber);
        JsonArray methods = new JsonArray();
        methods.add(method);
        JsonObject answer = new JsonObject();
        answer.add("authenticationMethods", methods);
        return json(200, answer);
    }

    /**
     * accounts/avatar: POST {fileId, crop} makes one of the account's photos its picture, DELETE
     * removes it.
     */
    private Reply avatar(Call call) {
        if (call.is("DELETE", 2)) {
            call.account.avatarFileId = null;
            return empty(200);
        }
        if (!call.is("POST", 2)) {
            return error(405, "method not allowed");
        }
        JsonObject body = call.json();
        Long fileId = body != null ? longValue(body, "fileId") : null;
        CloudState.Item item = fileId != null ? state.ownItem(call.account, fileId) : null;
        if (item == null || item.mediaType != CloudState.PHOTO) {
            return error(403, "not a photo of the account");
        }
        call.account.avatarFileId = fileId;
        return empty(200);
    }

    /**
     * POST accounts/securitycode {type, code}: sets the code of the protected items the first
     * time; changing it takes the old code (oldCode), or the verificationToken that the right
     * security answer was given (once). A code sent without either is refused (403).
     */
    private Reply securityCode(Call call) {
        JsonObject body = call.json();
        String type = body != null ? string(body, "type") : null;
        String code = body != null ? string(body, "code") : null;
        if (type == null || code == null || code.isEmpty()) {
            return error(400, "type and code required");
        }
        CloudState.Account account = call.account;
        String token = string(body, "verificationToken");
        if (token != null) {
            if (!token.equals(account.verificationToken)) {
                return error(403, "no such verification token");
            }
            account.verificationToken = null;
        } else if (account.securityCodeHash != null) {
            String oldCode = string(body, "oldCode");
            if (oldCode == null || !MessageDigest.isEqual(account.securityCodeHash, CloudState.hash(account.salt, oldCode))) {
                return error(403, "the old security code is wrong");
            }
        }
        account.securityCodeHash = CloudState.hash(account.salt, code);
        account.securityCodeType = type;
        return empty(200);
    }

    /**
     * POST accounts/securityquestion {questionId, answer, code} (SecurityQuestionSyncTask): keeps
     * the account's question and answer. The code must be the account's security code (403 as well
     * while it has none), the question one of the questions (400).
     */
    private Reply saveSecurityAnswer(Call call) {
        JsonObject body = call.json();
        Long questionId = body != null ? longValue(body, "questionId") : null;
        String answer = body != null ? string(body, "answer") : null;
        String code = body != null ? string(body, "code") : null;
        if (questionId == null || answer == null || answer.isEmpty() || code == null) {
            return error(400, "questionId, answer and code required");
        }
        CloudState.Account account = call.account;
        if (account.securityCodeHash == null || !MessageDigest.isEqual(account.securityCodeHash, CloudState.hash(account.salt, code))) {
            return error(403, "the security code is wrong");
        }
        if (!state.securityQuestions.containsKey(questionId)) {
            return error(400, "no such question");
        }
        account.securityQuestionId = questionId;
        account.securityAnswerHash = CloudState.hash(account.salt, answer.toLowerCase(Locale.ROOT));
        return empty(200);
    }

    /**
     * POST accounts/securityquestion/verify {questionId, answer} (SecurityAnswerCheckTask): the
     * right answer to the account's question, case aside, gets a verificationToken, with which POST
     * accounts/securitycode sets a new code; any other answer is refused (403).
     */
    private Reply verifySecurityAnswer(Call call) {
        JsonObject body = call.json();
        Long questionId = body != null ? longValue(body, "questionId") : null;
        String answer = body != null ? string(body, "answer") : null;
        CloudState.Account account = call.account;
        if (questionId == null || answer == null || !questionId.equals(account.securityQuestionId)
                || !MessageDigest.isEqual(account.securityAnswerHash, CloudState.hash(account.salt, answer.toLowerCase(Locale.ROOT)))) {
            return error(403, "the answer is wrong");
        }
        account.verificationToken = state.newToken();
        JsonObject token = new JsonObject();
        token.addProperty("verificationToken", account.verificationToken);
        return json(200, token);
    }

    /**
     * GET accounts/securityquestion?language=de-DE (SecurityQuestionClient): the questions to choose
     * from, each in the language asked for, or in English where it has no text in that language.
     */
    private Reply securityQuestions(Call call) {
        String language = call.query.getOrDefault("language", "en").split("-")[0];
        JsonArray questions = new JsonArray();
        for (Map.Entry<Long, Map<String, String>> entry : state.securityQuestions.entrySet()) {
            JsonObject question = new JsonObject();
            question.addProperty("id", entry.getKey());
            question.addProperty("question", entry.getValue().getOrDefault(language, entry.getValue().get("en")));
            question.addProperty("active", true);
            questions.add(question);
        }
        JsonObject answer = new JsonObject();
        answer.add("verificationQuestions", questions);
        return json(200, answer);
    }

    /**
     * accounts/twofactor: PUT {enabled} turns two-factor authentication on or off, off only with
     * the account's password (403 for a wrong or missing one); POST challenge
     * {code} answers a new device's challenge with the code the account was sent by text message.
     * This stand-in sends no messages, so it accepts no challenge code (404).
     */
    private Reply twoFactor(Call call) {
        if (call.is("PUT", 2)) {
            JsonObject body = call.json();
            JsonElement enabled = body != null ? body.get("enabled") : null;
            if (enabled == null || !enabled.isJsonPrimitive() || !enabled.getAsJsonPrimitive().isBoolean()) {
                return error(400, "enabled required");
            }
            if (!enabled.getAsBoolean() && !CloudState.checkPassword(call.account, string(body, "password"))) {
                return error(403, "the password is wrong");
            }
            call.account.twoFactorEnabled = enabled.getAsBoolean();
            return empty(204);
        }
        if (call.is("POST", 3) && call.segment(2).equals("challenge")) {
            return error(404, "the code answers no challenge");
        }
        return error(405, "method not allowed");
    }

    /**
     * POST md5checks: the client's report of files whose bytes it found corrupt; each entry must
     * name a file of the account.
     */
    private Reply md5Checks(Call call) {
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || !body.isJsonArray()) {
            return error(400, "a list of files required");
        }
        for (JsonElement entry : body.getAsJsonArray()) {
            Long fileId = entry.isJsonObject() ? longValue(entry.getAsJsonObject(), "fileId") : null;
            if (fileId == null || state.items.get(fileId) == null || state.items.get(fileId).accountId != call.account.id) {
                return error(400, "no such file: " + entry);
            }
        }
        return empty(200);
    }

    /** GET accounts/storageusage, from what the account stores now. */
    private Reply storageUsage(CloudState.Account account) {
        long[] counts = new long[9];
        long[] bytes = new long[9];
        for (CloudState.Item item : state.itemsOf(account.id)) {
            counts[item.mediaType]++;
            bytes[item.mediaType] += item.data.length;
        }
        JsonObject usage = new JsonObject();
        usage.addProperty("maxCapacityInBytes", capacityBytes);
        usage.addProperty("totalUsageInBytes", state.usedBytes(account.id));
        usage.add("fileCountByType", byType(counts));
        usage.add("usageByFileType", byType(bytes));
        JsonObject answer = new JsonObject();
        answer.add("storageUsage", usage);
        return json(200, answer);
    }

    private static JsonObject byType(long[] values) {
        JsonObject json = new JsonObject();
        json.addProperty("photos", values[CloudState.PHOTO]);
        json.addProperty("videos", values[CloudState.VIDEO]);
        json.addProperty("music", values[CloudState.MUSIC]);
        json.addProperty("documents", values[CloudState.DOCUMENT]);
        return json;
    }

    /**
     * GET accounts/productOptions: this stand-in sells nothing, so every account is on the one
     * free product of its capacity, and that is its current plan.
     */
    private Reply productOptions() {
        JsonObject plan = new JsonObject();
        plan.addProperty("name", "Free");
        plan.addProperty("status", "current");
        JsonArray plans = new JsonArray();
        plans.add(plan);
        JsonObject product = new JsonObject();
        product.addProperty("name", "Free");
        product.addProperty("status", "current");
        product.addProperty("capacity", capacityBytes / (1024 * 1024 * 1024));
        product.add("plans", plans);
        JsonArray options = new JsonArray();
        options.add(product);
        JsonObject answer = new JsonObject();
        answer.add("productOptions", options);
        return json(200, answer);
    }

    /** GET accounts/referralCode: the account's code and who signed up with it. */
    private Reply referralCode(CloudState.Account account) {
        JsonArray profiles = new JsonArray();
        for (long id : account.referred) {
            CloudState.Account friend = state.accounts.get(id);
            JsonObject profile = new JsonObject();
            profile.addProperty("id", friend.id);
            profile.addProperty("firstName", friend.firstName);
            profile.addProperty("lastName", friend.lastName);
            profiles.add(profile);
        }
        JsonObject usage = new JsonObject();
        usage.add("publicProfiles", profiles);
        JsonObject answer = new JsonObject();
        answer.addProperty("referralCode", account.referralCode);
        answer.add("referralCodeUsage", usage);
        return json(200, answer);
    }

    /**
     * POST accounts/promoCode: another account's referral code, once per account; 404 for a code
     * nobody holds, 409 when the account already used one.
     */
    private Reply promoCode(Call call) {
        JsonObject body = call.json();
        String code = body != null ? string(body, "promoCode") : null;
        CloudState.Account referrer = code != null ? state.findByReferralCode(code) : null;
        if (referrer == null || referrer == call.account) {
            return error(404, "unknown promo code");
        }
        if (call.account.usedPromoCode != null) {
            return error(409, "a promo code was already used");
        }
        call.account.usedPromoCode = code;
        referrer.referred.add(call.account.id);
        return empty(200);
    }

    /** POST deviceToken: where push notifications for the account would go. */
    private Reply deviceToken(Call call) {
        JsonObject body = call.json();
        String token = body != null ? string(body, "deviceToken") : null;
        if (token == null) {
            return error(400, "deviceToken required");
        }
        call.account.deviceToken = token;
        return empty(200);
    }

    // ---- Google's album feed ----

    /**
     * GET the album feed (PicasaAlbumLoader): the albums of the bearer token's user, as the feed's
     * JSON holds them; 401 for a token that Google didn't issue.
     */
    private Reply googleAlbumFeed(String authorization) {
        JsonArray albums = authorization != null && authorization.startsWith("Bearer ")
                ? googleAlbums.get(authorization.substring("Bearer ".length())) : null;
        if (albums == null) {
            return error(401, "Token invalid");
        }
        JsonObject feed = new JsonObject();
        feed.add("entry", albums);
        JsonObject body = new JsonObject();
        body.add("feed", feed);
        return json(200, body);
    }

    // ---- imports from outside services ----

    /** The services an import may name, each with whether its access key has a secret (OAuth 1). */
    private static final Map<String, Boolean> IMPORT_SERVICES = Map.of(
            "FACEBOOK", false, "DROPBOX", false, "PICASA", false, "FLICKR", true);

    /**
     * POST keeps a request to import from an outside service with the user's access key and names
     * it; one without a known service, its key or anything to import is refused, as the app reads
     * a refused key (400). The progress of a kept import: this stand-in reaches no outside service,
     * so none is ever started.
     */
    private Reply imports(Call call) {
        if (call.is("POST", 1)) {
            JsonObject body = call.json();
            String service = body != null ? string(body, "externalService") : null;
            if (service == null || !IMPORT_SERVICES.containsKey(service)) {
                return error(400, "externalService unknown");
            }
            JsonObject keys = body.get("accessKeys") instanceof JsonObject ? body.getAsJsonObject("accessKeys") : null;
            if (keys == null || string(keys, "accessToken") == null
                    || (IMPORT_SERVICES.get(service) && string(keys, "accessSecret") == null)) {
                return error(400, "the service's access key is required");
            }
            JsonArray contents = body.get("contents") instanceof JsonArray ? body.getAsJsonArray("contents") : null;
            if (contents == null || contents.isEmpty()) {
                return error(400, "nothing to import");
            }
            for (JsonElement content : contents) {
                JsonObject part = content.isJsonObject() ? content.getAsJsonObject() : null;
                if (part == null || string(part, "contentType") == null
                        || !(part.get("ids") instanceof JsonArray) || part.getAsJsonArray("ids").isEmpty()) {
                    return error(400, "each content names its type and ids");
                }
            }
            long id = state.newId();
            call.account.imports.put(id, body);
            JsonObject answer = new JsonObject();
            answer.addProperty("importRequestId", id);
            return json(200, answer);
        }
        if (call.is("GET", 3) && call.segment(2).equals("progress")) {
            Long id = parseLong(call.segment(1));
            if (id == null || !call.account.imports.containsKey(id)) {
                return error(404, "no such import");
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("status", "NOT_STARTED");
            progress.addProperty("to_be_processed", 0);
            progress.addProperty("processing", 0);
            progress.addProperty("will_not_be_processed", 0);
            progress.addProperty("completed", 0);
            progress.addProperty("total_files", 0);
            JsonObject answer = new JsonObject();
            answer.add("progress", progress);
            return json(200, answer);
        }
        return error(404, "not found");
    }

    // ---- Dropbox's files API ----

    /**
     * POST 2/files/list_folder (DropboxFoldersLoader): the entries of the folder at "path" ("" for
     * the root) in one page, for a bearer token that issueDropboxToken gave; 401 for any other
     * token, 409 for a path that is no folder.
     */
    private Reply dropboxListFolder(Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !state.dropboxTokens.contains(authorization.substring("Bearer ".length()))) {
            return error(401, "invalid_access_token");
        }
        JsonObject body = call.json();
        String path = body != null ? string(body, "path") : null;
        if (path == null || !(path.isEmpty() || Boolean.TRUE.equals(state.dropboxEntries.get(path)))) {
            return error(409, "path/not_found/");
        }
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, Boolean> entry : state.dropboxEntries.entrySet()) {
            int slash = entry.getKey().lastIndexOf('/');
            if (entry.getKey().substring(0, slash).equalsIgnoreCase(path)) {
                JsonObject json = new JsonObject();
                json.addProperty(".tag", entry.getValue() ? "folder" : "file");
                json.addProperty("name", entry.getKey().substring(slash + 1));
                json.addProperty("path_lower", entry.getKey().toLowerCase(Locale.US));
                json.addProperty("path_display", entry.getKey());
                entries.add(json);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("entries", entries);
        answer.addProperty("has_more", false);
        return json(200, answer);
    }

    // ---- Flickr's sign-in and REST API ----

    /**
     * Flickr's services (FlickrOAuthInterface, FlickrPhotosetsInterface): oauth/request_token
     * issues a request token for the app's callback; oauth/access_token exchanges a request token
     * that its user authorized, signed with its secret, and the verifier for that user's access
     * token (401 otherwise); rest/ answers flickr.photosets.getList, signed with an access token
     * and its secret, with the user's photo sets, and any other call with Flickr's failure.
     */
    private Reply flickr(String path, Map<String, String> query) {
        String signature = query.getOrDefault("oauth_signature", "");
        String secret = signature.substring(signature.indexOf('&') + 1);
        String token = state.newToken();
        String tokenSecret = state.newToken();
        if (path.equals(FLICKR_PATH + "oauth/request_token")) {
            flickrRequests.put(token, new String[] {tokenSecret, query.get("oauth_callback"), null, null});
            return text(200, "oauth_callback_confirmed=true&oauth_token=" + token + "&oauth_token_secret=" + tokenSecret);
        }
        if (path.equals(FLICKR_PATH + "oauth/access_token")) {
            String[] request = flickrRequests.get(query.get("oauth_token"));
            if (request == null || request[3] == null || !request[3].equals(query.get("oauth_verifier")) || !secret.equals(request[0])) {
                return text(401, "oauth_problem=token_rejected");
            }
            flickrRequests.remove(query.get("oauth_token"));
            flickrAccess.put(token, new String[] {tokenSecret, request[2]});
            String user = URLEncoder.encode(request[2], StandardCharsets.UTF_8);
            return text(200, "fullname=" + user + "&oauth_token=" + token + "&oauth_token_secret=" + tokenSecret
                    + "&user_nsid=" + user + "&username=" + user);
        }
        if (!path.equals(FLICKR_PATH + "rest/")) {
            return error(404, "not found");
        }
        String[] access = flickrAccess.get(query.get("oauth_token"));
        JsonObject answer = new JsonObject();
        boolean signed = access != null && secret.equals(access[0]);
        if (!signed || !"flickr.photosets.getList".equals(query.get("method"))) {
            answer.addProperty("stat", "fail");
            answer.addProperty("code", signed ? 112 : 98);
            answer.addProperty("message", signed ? "Method not found" : "Invalid auth token");
            return json(200, answer);
        }
        JsonObject photosets = new JsonObject();
        photosets.add("photoset", flickrAlbums.getOrDefault(query.get("user_id"), new JsonArray()));
        answer.add("photosets", photosets);
        answer.addProperty("stat", "ok");
        return json(200, answer);
    }

    // ---- media items ----

    private Reply mediaItems(Call call) {
        String second = call.segment(1);
        if (second == null) {
            return error(404, "not found");
        }
        switch (second) {
            case "sortedlist":
                return call.is("GET", 2) ? sortedList(call) : error(405, "method not allowed");
            case "delta":
                return call.is("GET", 2) ? delta(call) : error(405, "method not allowed");
            case "duplicatecheck":
                return call.is("GET", 2) ? duplicateCheck(call) : error(405, "method not allowed");
            case "segmentedupload":
                if (call.is("POST", 2)) {
                    return startUpload(call, false);
                }
                return call.is("POST", 3) ? finishMediaUpload(call) : error(405, "method not allowed");
            case "download":
                return call.is("GET", 3) ? download(call) : error(405, "method not allowed");
            case "delete":
                return call.is("POST", 2) ? deleteItems(call) : error(405, "method not allowed");
            case "copy":
                return call.is("POST", 3) ? copyItem(call) : error(405, "method not allowed");
            case "musicAlbums":
                return call.method.equals("GET") && call.path.size() <= 3 ? musicAlbums(call)
                        : error(405, "method not allowed");
            case "musicPlaylists":
                // This client makes no playlists, so there are none to list or open.
                if (call.is("GET", 2)) {
                    JsonObject playlists = new JsonObject();
                    playlists.addProperty("label", "playlists");
                    playlists.addProperty("listCount", 0);
                    playlists.addProperty("itemTotalCount", 0);
                    playlists.add("mediaLists", new JsonArray());
                    JsonObject answer = new JsonObject();
                    answer.add("playlists", playlists);
                    return json(200, answer);
                }
                return call.is("GET", 3) ? error(404, "no such playlist") : error(405, "method not allowed");
            case "engagement":
                return call.is("GET", 4) && "dayActivity".equals(call.segment(2)) ? dayActivity(call)
                        : error(404, "not found");
            default:
                return itemCall(call);
        }
    }

    /** The item as RemoteMediaItem reads it. */
    private JsonObject itemJson(CloudState.Item item, Call call) {
        JsonObject json = new JsonObject();
        json.addProperty("fileId", item.id);
        json.addProperty("accountId", item.accountId);
        json.addProperty("name", item.name);
        json.addProperty("caption", item.caption);
        json.addProperty("md5", item.md5);
        json.addProperty("byteCount", item.data.length);
        json.addProperty("favorite", item.favorite);
        json.addProperty("hidden", item.hidden);
        json.addProperty("mediaType", mediaTypeName(item.mediaType));
        json.addProperty("encodedOn", isoDate(item.encodedOn));
        json.addProperty("uploadedOn", isoDate(item.uploadedOn));
        if (item.width != null || item.height != null || item.tags != null) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("width", item.width);
            attributes.addProperty("height", item.height);
            if (item.tags != null) {
                attributes.addProperty("title", item.tags.title);
                attributes.addProperty("artist", item.tags.artist);
                attributes.addProperty("album", item.tags.album);
                attributes.addProperty("track", item.tags.track);
                attributes.addProperty("duration", item.tags.duration);
            }
            json.add("fileAttributes", attributes);
        }
        if (item.mediaType == CloudState.PHOTO) {
            // The stand-in makes no smaller renditions: every preview is the photo itself. A share's
            // items are fetched with its key, as the share was read.
            String key = call.query.get("share_key");
            String url = baseUrl(call) + "/mediaitems/download/" + item.id + (key != null ? "?share_key=" + key : "");
            JsonObject imageUrls = new JsonObject();
            for (String size : new String[]{"medium", "large", "xlarge"}) {
                JsonObject image = new JsonObject();
                image.addProperty("url", url);
                imageUrls.add(size, image);
            }
            json.add("imageUrls", imageUrls);
        }
        if (item.mediaType == CloudState.MUSIC || item.mediaType == CloudState.VIDEO) {
            JsonObject streaming = new JsonObject();
            streaming.addProperty("adaptive", baseUrl(call) + "/stream/" + item.id + "/" + streamKey(item));
            json.add("streaming", streaming);
        }
        return json;
    }

    /** The key of a music file's or video's streaming URL: its id signed with this server's secret. */
    private String streamKey(CloudState.Item item) {
        return CloudState.md5Hex((streamSecret + "/" + item.id).getBytes(StandardCharsets.UTF_8));
    }

    private static String mediaTypeName(int mediaType) {
        switch (mediaType) {
            case CloudState.PHOTO:
                return "PHOTO";
            case CloudState.VIDEO:
                return "VIDEO";
            case CloudState.MUSIC:
                return "MUSIC";
            default:
                return "DOCUMENT";
        }
    }

    /** The fileType names of the list calls and the upload body. */
    private static int mediaTypeOf(String fileType) {
        if (fileType == null) {
            return 0;
        }
        switch (fileType) {
            case "photos":
                return CloudState.PHOTO;
            case "videos":
                return CloudState.VIDEO;
            case "documents":
                return CloudState.DOCUMENT;
            case "music":
                return CloudState.MUSIC;
            default:
                return -1;
        }
    }

    /** A file sent with no fileType is music or a document, by its name. */
    private static int mediaTypeOfName(String name) {
        String lower = name != null ? name.toLowerCase(Locale.US) : "";
        for (String extension : new String[]{".mp3", ".m4a", ".aac", ".ogg", ".flac", ".wav", ".wma"}) {
            if (lower.endsWith(extension)) {
                return CloudState.MUSIC;
            }
        }
        return CloudState.DOCUMENT;
    }

    private static JsonObject mediaList(List<JsonObject> items, int start, int total) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        JsonObject list = new JsonObject();
        list.addProperty("start", start);
        list.addProperty("end", start + items.size());
        list.addProperty("totalCount", total);
        list.add("mediaItems", array);
        JsonObject answer = new JsonObject();
        answer.add("mediaList", list);
        return answer;
    }

    /**
     * GET mediaitems/sortedlist: the account's items, newest first, of one type or all, favourites
     * only when asked, from an offset or from a date down. mediaItemSize=idOnly still gets the
     * whole item, which is what the client writes to its database.
     */
    private Reply sortedList(Call call) {
        int type = mediaTypeOf(call.query.get("fileType"));
        if (type < 0) {
            return error(400, "unknown fileType");
        }
        String sortOrder = call.query.get("sortOrder");
        if (sortOrder != null && !sortOrder.equals("encodedOnDesc")) {
            return error(400, "unknown sortOrder");
        }
        boolean favoritesOnly = Boolean.parseBoolean(call.query.get("filterByFavorites"));
        Long startDate = null;
        if (call.query.containsKey("startDate")) {
            startDate = parseQueryDate(call.query.get("startDate"));
            if (startDate == null) {
                return error(400, "malformed startDate");
            }
        }
        Integer start = parseInt(call.query.getOrDefault("start", "0"));
        Integer length = parseInt(call.query.getOrDefault("length", "100"));
        if (start == null || length == null || start < 0 || length < 0) {
            return error(400, "malformed start or length");
        }
        List<CloudState.Item> matching = new ArrayList<>();
        for (CloudState.Item item : state.itemsOf(call.account.id)) {
            if ((type == 0 || item.mediaType == type) && (!favoritesOnly || item.favorite)
                    && (startDate == null || item.encodedOn <= startDate)) {
                matching.add(item);
            }
        }
        int from = startDate != null ? 0 : Math.min(start, matching.size());
        List<JsonObject> page = new ArrayList<>();
        for (CloudState.Item item : matching.subList(from, Math.min(matching.size(), from + length))) {
            page.add(itemJson(item, call));
        }
        return json(200, mediaList(page, from, matching.size()));
    }

    /**
     * GET mediaitems/delta: what changed since startDate, oldest change first; a deleted item is
     * listed without its mediaItem.
     */
    private Reply delta(Call call) {
        Long startDate = parseQueryDate(call.query.get("startDate"));
        Integer length = parseInt(call.query.getOrDefault("length", "100"));
        if (startDate == null || length == null || length < 0) {
            return error(400, "malformed startDate or length");
        }
        List<CloudState.Item> changed = new ArrayList<>();
        for (CloudState.Item item : state.items.values()) {
            if (item.accountId == call.account.id && item.changedOn >= startDate) {
                changed.add(item);
            }
        }
        changed.sort((a, b) -> Long.compare(a.changedOn, b.changedOn));
        JsonArray delta = new JsonArray();
        for (CloudState.Item item : changed.subList(0, Math.min(length, changed.size()))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", item.change);
            entry.addProperty("deltaTime", isoDate(item.changedOn));
            entry.addProperty("fileId", item.id);
            entry.add("mediaItem", item.isDeleted() ? JsonNull.INSTANCE : itemJson(item, call));
            delta.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("delta", delta);
        return json(200, answer);
    }

    /** GET mediaitems/duplicatecheck: the account's items of this size and MD5. */
    private Reply duplicateCheck(Call call) {
        Long byteCount = parseLong(call.query.get("byteCount"));
        String md5 = call.query.get("MD5");
        if (byteCount == null || md5 == null) {
            return error(400, "byteCount and MD5 required");
        }
        List<JsonObject> found = new ArrayList<>();
        for (CloudState.Item item : state.itemsOf(call.account.id)) {
            if (item.data.length == byteCount && item.md5.equalsIgnoreCase(md5)) {
                found.add(itemJson(item, call));
            }
        }
        return json(200, mediaList(found, 0, found.size()));
    }

    /**
     * POST mediaitems/segmentedupload and mobileData/segmentedupload: opens an upload of
     * byteCount bytes; 413 when the account has no room for it.
     */
    private Reply startUpload(Call call, boolean backup) {
        JsonObject body = call.json();
        Long byteCount = body != null ? longValue(body, "byteCount") : null;
        if (byteCount == null || byteCount < 0) {
            return error(400, "byteCount required");
        }
        CloudState.Upload upload = new CloudState.Upload();
        upload.backup = backup;
        upload.byteCount = byteCount;
        if (backup) {
            upload.metadata = string(body, "metadata");
        } else {
            upload.name = string(body, "name");
            upload.md5 = string(body, "md5");
            upload.fileType = string(body, "fileType");
            if (upload.name == null || mediaTypeOf(upload.fileType) < 0) {
                return error(400, "name and a known fileType required");
            }
            Long replace = longValue(body, "replaceFileId");
            if (replace != null) {
                if (state.ownItem(call.account, replace) == null) {
                    return error(404, "no such file to replace");
                }
                upload.replaceFileId = replace;
            }
            upload.width = intValue(body, "width");
            upload.height = intValue(body, "height");
            Long encodedOn = parseIsoDate(string(body, "encodedOn"));
            Long createdOn = parseIsoDate(string(body, "createdOn"));
            upload.encodedOn = encodedOn != null ? encodedOn
                    : createdOn != null ? createdOn : System.currentTimeMillis();
        }
        long freed = upload.replaceFileId != 0 ? state.items.get(upload.replaceFileId).data.length : 0;
        if (state.usedBytes(call.account.id) - freed + byteCount > capacityBytes) {
            return error(413, "out of storage space");
        }
        upload.id = state.newId();
        upload.accountId = call.account.id;
        state.uploads.put(upload.id, upload);
        JsonObject answer = new JsonObject();
        answer.addProperty("uploadId", upload.id);
        return json(201, answer);
    }

    /**
     * PUT uploadsegment: the bytes at x-brirotix-upload-offset of the upload in
     * x-brirotix-upload-id. A segment sent again from an earlier offset replaces what followed it.
     */
    private Reply uploadSegment(Call call) {
        Long uploadId = parseLong(call.header("x-brirotix-upload-id"));
        Long offset = parseLong(call.header("x-brirotix-upload-offset"));
        CloudState.Upload upload = uploadId != null ? state.uploads.get(uploadId) : null;
        if (upload == null || upload.accountId != call.account.id) {
            return error(404, "no such upload");
        }
        int received = upload.data.size();
        if (offset == null || offset < 0 || offset > received) {
            return error(400, "offset " + offset + " does not follow the " + received + " bytes received");
        }
        if (offset + call.body.length > upload.byteCount) {
            return error(400, "segment goes past the upload's byteCount");
        }
        byte[] kept = Arrays.copyOf(upload.data.toByteArray(), offset.intValue());
        upload.data.reset();
        upload.data.write(kept, 0, kept.length);
        upload.data.write(call.body, 0, call.body.length);
        return empty(200);
    }

    /**
     * The upload of the call's third segment once all its bytes came; null after an error reply
     * was chosen, which it leaves in replyOut[0].
     */
    private CloudState.Upload completeUpload(Call call, boolean backup, Reply[] replyOut) {
        Long uploadId = parseLong(call.segment(2));
        CloudState.Upload upload = uploadId != null ? state.uploads.get(uploadId) : null;
        if (upload == null || upload.accountId != call.account.id || upload.backup != backup) {
            replyOut[0] = error(404, "no such upload");
            return null;
        }
        byte[] data = upload.data.toByteArray();
        if (data.length != upload.byteCount) {
            replyOut[0] = error(400, "received " + data.length + " of " + upload.byteCount + " bytes");
            return null;
        }
        if (upload.md5 != null && !upload.md5.equalsIgnoreCase(CloudState.md5Hex(data))) {
            state.uploads.remove(upload.id);
            replyOut[0] = error(400, "MD5 does not match the bytes received");
            return null;
        }
        state.uploads.remove(upload.id);
        return upload;
    }

    /** POST mediaitems/segmentedupload/{id}: the upload becomes a media item, or replaces one. */
    private Reply finishMediaUpload(Call call) {
        Reply[] reply = new Reply[1];
        CloudState.Upload upload = completeUpload(call, false, reply);
        if (upload == null) {
            return reply[0];
        }
        long now = System.currentTimeMillis();
        byte[] data = upload.data.toByteArray();
        CloudState.Item item;
        if (upload.replaceFileId != 0) {
            item = state.ownItem(call.account, upload.replaceFileId);
            if (item == null) {
                return error(404, "the file to replace is gone");
            }
            state.changed(item, "updated", now);
        } else {
            item = new CloudState.Item();
            item.id = state.newId();
            item.accountId = call.account.id;
            int type = mediaTypeOf(upload.fileType);
            item.mediaType = type != 0 ? type : mediaTypeOfName(upload.name);
            item.encodedOn = upload.encodedOn;
            state.items.put(item.id, item);
            state.changed(item, "added", now);
        }
        item.name = upload.name;
        item.data = data;
        item.md5 = CloudState.md5Hex(data);
        item.width = upload.width;
        item.height = upload.height;
        item.uploadedOn = now;
        item.tags = item.mediaType == CloudState.MUSIC ? MusicTags.read(data) : null;
        item.place = item.mediaType == CloudState.PHOTO ? PhotoPlace.read(data) : null;
        for (int i = 0; item.place != null && i < item.place.names.size(); i++) {
            serverTag(call.account, 1, item.place.names.get(i), PhotoPlace.COUNTRY_LEVEL + 10 * i).itemIds.add(item.id);
        }
        String source = item.mediaType == CloudState.PHOTO ? cameraMaker(data) : null;
        if (source != null) {
            serverTag(call.account, 2, source, 0).itemIds.add(item.id);
        }
        JsonObject answer = new JsonObject();
        answer.add("mediaItem", itemJson(item, call));
        return json(201, answer);
    }

    /**
     * GET mediaitems/download/{id}: the file, or the part of it from a Range's start; the
     * account's own, one a share_key's share shows, or one in a drive it is a member of or
     * invited to.
     */
    private Reply download(Call call) {
        Long id = parseLong(call.segment(2));
        CloudState.Item item = id != null ? state.items.get(id) : null;
        boolean readable = item != null && !item.isDeleted() && item.accountId == call.account.id;
        String key = call.query.get("share_key");
        for (CloudState.Share share : state.shares.values()) {
            readable |= item != null && key != null && share.key.equals(key) && sharedItems(share).contains(item);
        }
        for (CloudState.Drive drive : state.drives.values()) {
            if (item != null && !item.isDeleted() && (drive.members.containsKey(call.account.id) || invited(drive, call.account))) {
                for (CloudState.Page page : drive.pages) {
                    for (CloudState.DriveItem driveItem : page.items) {
                        readable |= driveItem.cardId == null && driveItem.fileId == item.id;
                    }
                }
            }
        }
        if (!readable) {
            return error(404, "no such file");
        }
        return bytes(call, item.data, "application/octet-stream");
    }

    /**
     * GET stream/{id}/{key}: a music file's or video's bytes, or the part of them from a Range's start, for
     * the player that holds its streaming URL, with no session.
     */
    private Reply stream(Call call) {
        Long id = parseLong(call.segment(1));
        CloudState.Item item = id != null ? state.items.get(id) : null;
        if (item == null || item.isDeleted() || item.mediaType != CloudState.MUSIC && item.mediaType != CloudState.VIDEO || !streamKey(item).equals(call.segment(2))) {
            return error(404, "no such stream");
        }
        return bytes(call, item.data, "application/octet-stream");
    }

    private static Reply bytes(Call call, byte[] data, String contentType) {
        String range = call.header("Range");
        Matcher matcher = range != null ? RANGE.matcher(range.trim()) : null;
        if (matcher == null || !matcher.matches()) {
            return new Reply(200, data, contentType);
        }
        long from = Long.parseLong(matcher.group(1));
        long to = matcher.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(matcher.group(2)), data.length - 1);
        if (from >= data.length || from > to) {
            Reply reply = empty(416);
            reply.headers.put("Content-Range", "bytes */" + data.length);
            return reply;
        }
        Reply reply = new Reply(206, Arrays.copyOfRange(data, (int) from, (int) to + 1), contentType);
        reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        return reply;
    }

    /** POST mediaitems/delete: the items listed in deleteMediaItemIds, ids the account owns. */
    private Reply deleteItems(Call call) {
        JsonObject body = call.json();
        List<Long> ids = idList(body != null ? string(body, "deleteMediaItemIds") : null);
        if (ids == null) {
            return error(400, "deleteMediaItemIds required");
        }
        long now = System.currentTimeMillis();
        for (long id : ids) {
            CloudState.Item item = state.ownItem(call.account, id);
            if (item != null) {
                state.changed(item, "deleted", now);
                item.data = new byte[0];
                for (CloudState.Folder folder : state.folders.values()) {
                    folder.itemIds.remove(id);
                }
                for (CloudState.Tag tag : state.tags.values()) {
                    tag.itemIds.remove(id);
                }
                if (Long.valueOf(id).equals(call.account.avatarFileId)) {
                    call.account.avatarFileId = null;
                }
                for (CloudState.Drive drive : state.drives.values()) {
                    for (CloudState.Page page : drive.pages) {
                        if (page.items.removeIf(driveItem -> driveItem.cardId == null && driveItem.fileId == id)) {
                            page.version++;
                        }
                    }
                }
            }
        }
        return empty(200);
    }

    /** mediaitems/{id}: GET the item whole, POST a caption, POST or DELETE {id}/favorite, DELETE {id}/tags/{name}. */
    private Reply itemCall(Call call) {
        Long id = parseLong(call.segment(1));
        CloudState.Item item = id != null ? state.ownItem(call.account, id) : null;
        if (item == null) {
            return error(404, "no such file");
        }
        if (call.is("GET", 2)) {
            JsonObject answer = new JsonObject();
            answer.add("mediaItem", itemJson(item, call));
            return json(200, answer);
        }
        long now = System.currentTimeMillis();
        if (call.is("POST", 2)) {
            JsonObject body = call.json();
            if (body == null || !body.has("caption")) {
                return error(400, "caption required");
            }
            item.caption = string(body, "caption");
        } else if ("favorite".equals(call.segment(2)) && (call.is("POST", 3) || call.is("DELETE", 3))) {
            item.favorite = call.method.equals("POST");
        } else if ("tags".equals(call.segment(2)) && call.is("DELETE", 4)) {
            CloudState.Tag tag = state.tagNamed(call.account, call.segment(3));
            if (tag == null || !tag.itemIds.remove(item.id)) {
                return error(404, "the item has no such tag");
            }
            return empty(200);
        } else {
            return error(404, "not found");
        }
        state.changed(item, "updated", now);
        return empty(200);
    }

    /**
     * GET mediaitems/musicAlbums[/{artist}]: the account's music as albums, each with its artist
     * as description, sorted by artist then album; files without tags under "Unknown".
     */
    private Reply musicAlbums(Call call) {
        if (!"artistAsc".equals(call.query.getOrDefault("sortBy", "artistAsc"))) {
            return error(400, "unknown sortBy");
        }
        Integer groupStart = parseInt(call.query.getOrDefault("groupStart", "0"));
        Integer groupLength = parseInt(call.query.getOrDefault("groupLength", "100"));
        Integer itemStart = parseInt(call.query.getOrDefault("itemStart", "0"));
        Integer itemLength = parseInt(call.query.getOrDefault("itemLength", "100"));
        if (groupStart == null || groupLength == null || itemStart == null || itemLength == null
                || groupStart < 0 || groupLength < 0 || itemStart < 0 || itemLength < 0) {
            return error(400, "malformed paging");
        }
        String onlyArtist = call.segment(2);
        Map<String, List<CloudState.Item>> albums = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (CloudState.Item item : state.itemsOf(call.account.id)) {
            if (item.mediaType != CloudState.MUSIC) {
                continue;
            }
            String artist = item.tags != null && item.tags.artist != null ? item.tags.artist : "Unknown";
            String album = item.tags != null && item.tags.album != null ? item.tags.album : "Unknown";
            if (onlyArtist == null || onlyArtist.equalsIgnoreCase(artist)) {
                albums.computeIfAbsent(artist + "\n" + album, key -> new ArrayList<>()).add(item);
            }
        }
        JsonArray lists = new JsonArray();
        int index = 0;
        int total = 0;
        for (Map.Entry<String, List<CloudState.Item>> album : albums.entrySet()) {
            List<CloudState.Item> items = album.getValue();
            total += items.size();
            if (index++ < groupStart || lists.size() >= groupLength) {
                continue;
            }
            items.sort((a, b) -> Integer.compare(trackNumber(a), trackNumber(b)));
            String[] names = album.getKey().split("\n", 2);
            JsonArray array = new JsonArray();
            int from = Math.min(itemStart, items.size());
            for (CloudState.Item item : items.subList(from, (int) Math.min(items.size(), (long) from + itemLength))) {
                array.add(itemJson(item, call));
            }
            JsonObject list = new JsonObject();
            list.addProperty("label", names[1]);
            list.addProperty("description", names[0]);
            list.addProperty("totalCount", items.size());
            list.add("mediaItems", array);
            lists.add(list);
        }
        JsonObject grouping = new JsonObject();
        grouping.addProperty("label", onlyArtist != null ? onlyArtist : "musicAlbums");
        grouping.addProperty("listCount", albums.size());
        grouping.addProperty("itemTotalCount", total);
        grouping.add("mediaLists", lists);
        JsonObject answer = new JsonObject();
        answer.add("MediaGrouping", grouping);
        return json(200, answer);
    }

    /** The track number a tag like "3" or "3/12" gives; files without one go last. */
    private static int trackNumber(CloudState.Item item) {
        String track = item.tags != null ? item.tags.track : null;
        Integer number = track != null ? parseInt(track.split("/")[0]) : null;
        return number != null ? number : Integer.MAX_VALUE;
    }

    /**
     * GET mediaitems/engagement/dayActivity/{yyyy-MM-dd or surpriseMe}: the photos and the videos
     * taken on that day (UTC), as groups named by their description. surpriseMe picks one of the
     * days the account's items were taken on.
     */
    private Reply dayActivity(Call call) {
        SimpleDateFormat dayFormat = utc("yyyy-MM-dd");
        List<CloudState.Item> items = new ArrayList<>();
        for (CloudState.Item item : state.itemsOf(call.account.id)) {
            if (item.mediaType == CloudState.PHOTO || item.mediaType == CloudState.VIDEO) {
                items.add(item);
            }
        }
        String day = call.segment(3);
        if (day.equals("surpriseMe")) {
            day = items.isEmpty() ? dayFormat.format(new Date())
                    : dayFormat.format(new Date(items.get(state.random.nextInt(items.size())).encodedOn));
        } else {
            try {
                dayFormat.parse(day);
            } catch (ParseException e) {
                return error(400, "malformed date");
            }
        }
        Integer groupStart = parseInt(call.query.getOrDefault("groupStart", "0"));
        Integer groupLength = parseInt(call.query.getOrDefault("groupLength", "10"));
        Integer itemStart = parseInt(call.query.getOrDefault("itemStart", "0"));
        Integer itemLength = parseInt(call.query.getOrDefault("itemLength", "25"));
        if (groupStart == null || groupLength == null || itemStart == null || itemLength == null
                || groupStart < 0 || groupLength < 0 || itemStart < 0 || itemLength < 0) {
            return error(400, "malformed paging");
        }
        JsonArray groups = new JsonArray();
        int total = 0;
        String[] descriptions = {"photosUploaded", "videosUploaded"};
        int[] types = {CloudState.PHOTO, CloudState.VIDEO};
        for (int i = 0; i < types.length; i++) {
            List<CloudState.Item> uploaded = new ArrayList<>();
            for (CloudState.Item item : items) {
                if (item.mediaType == types[i] && dayFormat.format(new Date(item.encodedOn)).equals(day)) {
                    uploaded.add(item);
                }
            }
            if (uploaded.isEmpty()) {
                continue;
            }
            total += uploaded.size();
            int from = Math.min(itemStart, uploaded.size());
            JsonArray array = new JsonArray();
            for (CloudState.Item item : uploaded.subList(from, (int) Math.min(uploaded.size(), (long) from + itemLength))) {
                array.add(itemJson(item, call));
            }
            JsonObject group = new JsonObject();
            group.addProperty("description", descriptions[i]);
            group.addProperty("totalCount", uploaded.size());
            group.add("mediaItems", array);
            groups.add(group);
        }
        JsonArray page = new JsonArray();
        for (int i = groupStart; i < groups.size() && i < (long) groupStart + groupLength; i++) {
            page.add(groups.get(i));
        }
        JsonObject activity = new JsonObject();
        activity.addProperty("label", "dayActivity for " + day);
        activity.addProperty("listCount", groups.size());
        activity.addProperty("itemTotalCount", total);
        activity.add("mediaLists", page);
        JsonObject answer = new JsonObject();
        answer.add("dayActivity", activity);
        return json(200, answer);
    }

    // ---- tags ----

    /**
     * tags: GET summary lists the account's tags, the places its photos were taken and their sources among them,
     * each with its type, level and position from its photos' metadata; POST creates one (or gives the one of that
     * name); GET {id} lists its items; PUT {id} renames it, merging into a tag of the new name
     * when forceMerge is set; DELETE {id} removes it; POST {id}/bulk puts the files whose ids
     * the body lists under the tag (MediaItemTagSync).
     */
    private Reply tags(Call call) {
        if (call.is("GET", 2) && call.segment(1).equals("summary")) {
            JsonArray list = new JsonArray();
            for (CloudState.Tag tag : state.tags.values()) {
                if (tag.accountId == call.account.id) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", tag.id);
                    json.addProperty("name", tag.name);
                    json.addProperty("type", tag.type);
                    json.addProperty("itemCount", tag.itemIds.size());
                    json.addProperty("level", tag.level);
                    // A place lies amid the positions of the photos taken there.
                    double latitude = 0;
                    double longitude = 0;
                    int placed = 0;
                    for (long itemId : tag.itemIds) {
                        CloudState.Item item = state.items.get(itemId);
                        if (item != null && item.place != null) {
                            latitude += item.place.latitude;
                            longitude += item.place.longitude;
                            placed++;
                        }
                    }
                    if (placed > 0) {
                        json.addProperty("latitude", latitude / placed);
                        json.addProperty("longitude", longitude / placed);
                    }
                    list.add(json);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("tags", list);
            return json(200, answer);
        }
        if (call.is("POST", 1)) {
            JsonObject body = call.json();
            String name = body != null ? string(body, "tag") : null;
            if (name == null || name.trim().isEmpty()) {
                return error(400, "tag required");
            }
            CloudState.Tag tag = state.tagNamed(call.account, name);
            int status = 200;
            if (tag == null) {
                tag = new CloudState.Tag();
                tag.id = state.newId();
                tag.accountId = call.account.id;
                tag.name = name.trim();
                state.tags.put(tag.id, tag);
                status = 201;
            }
            return json(status, tagJson(tag));
        }
        if (call.is("POST", 3) && call.segment(2).equals("bulk")) {
            return tagItem(call);
        }
        Long id = parseLong(call.segment(1));
        CloudState.Tag tag = id != null && call.path.size() == 2 ? state.ownTag(call.account, id) : null;
        if (tag == null) {
            return error(404, "no such tag");
        }
        switch (call.method) {
            case "GET": {
                Integer start = parseInt(call.query.getOrDefault("start", "0"));
                Integer length = parseInt(call.query.getOrDefault("length", "100"));
                if (start == null || length == null || start < 0 || length < 0) {
                    return error(400, "malformed start or length");
                }
                List<CloudState.Item> tagged = new ArrayList<>();
                for (CloudState.Item item : state.itemsOf(call.account.id)) {
                    if (tag.itemIds.contains(item.id)) {
                        tagged.add(item);
                    }
                }
                int from = Math.min(start, tagged.size());
                JsonArray array = new JsonArray();
                for (CloudState.Item item : tagged.subList(from, (int) Math.min(tagged.size(), (long) from + length))) {
                    array.add(itemJson(item, call));
                }
                JsonObject json = tagJson(tag);
                json.addProperty("totalCount", tagged.size());
                json.add("mediaItems", array);
                JsonObject answer = new JsonObject();
                answer.add("tag", json);
                return json(200, answer);
            }
            case "PUT": {
                JsonObject body = call.json();
                String name = body != null ? string(body, "tag") : null;
                if (name == null || name.trim().isEmpty()) {
                    return error(400, "tag required");
                }
                CloudState.Tag other = state.tagNamed(call.account, name);
                if (other != null && other != tag) {
                    if (!(body.has("forceMerge") && body.get("forceMerge").getAsBoolean())) {
                        return error(409, "another tag has that name");
                    }
                    other.itemIds.addAll(tag.itemIds);
                    state.tags.remove(tag.id);
                    return empty(200);
                }
                tag.name = name.trim();
                return empty(200);
            }
            case "DELETE":
                state.tags.remove(tag.id);
                return empty(200);
            default:
                return error(405, "method not allowed");
        }
    }

    private Reply tagItem(Call call) {
        Long tagId = parseLong(call.segment(1));
        CloudState.Tag tag = tagId != null ? state.ownTag(call.account, tagId) : null;
        if (tag == null) {
            return error(404, "no such tag");
        }
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || !body.isJsonArray()) {
            return error(400, "a list of file ids required");
        }
        List<CloudState.Item> items = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray()) {
            CloudState.Item item = element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()
                    ? state.ownItem(call.account, element.getAsLong()) : null;
            if (item == null) {
                return error(400, "no such file: " + element);
            }
            items.add(item);
        }
        for (CloudState.Item item : items) {
            tag.itemIds.add(item.id);
        }
        return empty(200);
    }

    /**
     * collections/protectedItems: GET lists the protected files, opened with the security code;
     * GET status tells whether they are set up (a security code set), hold files and have a code;
     * PUT {fileId} protects a file of the account; DELETE {fileId} with the code takes it out.
     */
    private Reply protectedItems(Call call) {
        CloudState.Account account = call.account;
        if (call.is("GET", 3) && call.segment(2).equals("status")) {
            boolean hasItems = false;
            for (CloudState.Item item : state.items.values()) {
                hasItems |= item.accountId == account.id && item.hidden && !item.isDeleted();
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("collectionEnabled", account.securityCodeHash != null);
            answer.addProperty("hasProtectedItems", hasItems);
            answer.addProperty("hasSecurityCode", account.securityCodeHash != null);
            return json(200, answer);
        }
        Long fileId = call.path.size() == 3 ? parseLong(call.segment(2)) : null;
        CloudState.Item file = fileId != null ? state.ownItem(account, fileId) : null;
        if (call.is("PUT", 3)) {
            if (account.securityCodeHash == null) {
                return error(400, "no security code set");
            }
            if (file == null) {
                return error(404, "no such file: " + call.segment(2));
            }
            file.hidden = true;
            return empty(200);
        }
        if (!call.is("GET", 2) && !call.is("DELETE", 3)) {
            return error(405, "method not allowed");
        }
        // Opening the protected files takes the security code.
        if (account.securityCodeHash == null) {
            return error(400, "no security code set");
        }
        String code = call.query.get("code");
        if (code == null || !account.securityCodeType.equals(call.query.get("type"))
                || !MessageDigest.isEqual(account.securityCodeHash, CloudState.hash(account.salt, code))) {
            return error(call.method.equals("GET") ? 404 : 403, "wrong security code");
        }
        if (call.method.equals("DELETE")) {
            if (file == null || !file.hidden) {
                return error(404, "not a protected file");
            }
            file.hidden = false;
            return empty(200);
        }
        JsonArray items = new JsonArray();
        for (CloudState.Item item : state.items.values()) {
            if (item.accountId == account.id && item.hidden && !item.isDeleted()) {
                items.add(itemJson(item, call));
            }
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("collectionType", "protected");
        collection.addProperty("totalCount", items.size());
        collection.add("mediaItems", items);
        JsonObject answer = new JsonObject();
        answer.add("collection", collection);
        return json(200, answer);
    }

    /** The account's tag of that type (a place or a source) and name at that level, made when it has none yet. */
    private CloudState.Tag serverTag(CloudState.Account account, int type, String name, int level) {
        for (CloudState.Tag tag : state.tags.values()) {
            if (tag.accountId == account.id && tag.type == type && tag.level == level && tag.name.equals(name)) {
                return tag;
            }
        }
        CloudState.Tag tag = new CloudState.Tag();
        tag.id = state.newId();
        tag.accountId = account.id;
        tag.name = name;
        tag.type = type;
        tag.level = level;
        state.tags.put(tag.id, tag);
        return tag;
    }

    /** The maker of the camera that took the photo, as its EXIF names it; null when it doesn't. */
    private static String cameraMaker(byte[] data) {
        try {
            return new ExifInterface(new ByteArrayInputStream(data)).getAttribute(ExifInterface.TAG_MAKE);
        } catch (IOException e) {
            return null;
        }
    }

    private static JsonObject tagJson(CloudState.Tag tag) {
        JsonObject json = new JsonObject();
        json.addProperty("id", tag.id);
        json.addProperty("name", tag.name);
        return json;
    }

    // ---- device folders ----

    private Reply collections(Call call) {
        if (call.is("GET", 1)) {
            JsonArray lists = new JsonArray();
            int itemTotal = 0;
            for (CloudState.Folder folder : state.folders.values()) {
                if (folder.accountId == call.account.id) {
                    lists.add(folderJson(folder, call, false, 0, 0));
                    itemTotal += folder.itemIds.size();
                }
            }
            JsonObject collections = new JsonObject();
            collections.addProperty("label", "collections");
            collections.addProperty("listCount", lists.size());
            collections.addProperty("itemTotalCount", itemTotal);
            collections.add("mediaLists", lists);
            JsonObject answer = new JsonObject();
            answer.add("collections", collections);
            return json(200, answer);
        }
        if (call.is("POST", 1)) {
            return addFolder(call);
        }
        if (call.is("POST", 3) && call.segment(1).equals("copy")) {
            return copyCollection(call);
        }
        if (call.path.size() >= 2 && call.segment(1).equals("protectedItems")) {
            return protectedItems(call);
        }
        if (call.is("POST", 2) && call.segment(1).equals("delete")) {
            JsonObject body = call.json();
            List<Long> ids = idList(body != null ? string(body, "deleteCollectionIds") : null);
            if (ids == null) {
                return error(400, "deleteCollectionIds required");
            }
            boolean found = false;
            for (long id : ids) {
                CloudState.Folder folder = state.folders.get(id);
                if (folder != null && folder.accountId == call.account.id) {
                    state.folders.remove(id);
                    found = true;
                }
            }
            return found ? empty(200) : error(404, "no such collection");
        }
        if (call.is("POST", 3) && (call.segment(2).equals("hide") || call.segment(2).equals("unhide"))) {
            Long id = parseLong(call.segment(1));
            CloudState.Folder folder = id != null ? state.folders.get(id) : null;
            if (folder == null || folder.accountId != call.account.id) {
                return error(404, "no such collection");
            }
            folder.hidden = call.segment(2).equals("hide");
            return empty(200);
        }
        if (call.is("GET", 2)) {
            Long id = parseLong(call.segment(1));
            CloudState.Folder folder = id != null ? state.folders.get(id) : null;
            if (folder == null || folder.accountId != call.account.id) {
                return error(404, "no such collection");
            }
            Integer start = parseInt(call.query.getOrDefault("start", "0"));
            Integer length = parseInt(call.query.getOrDefault("length", "100"));
            if (start == null || length == null || start < 0 || length < 0) {
                return error(400, "malformed start or length");
            }
            JsonObject answer = new JsonObject();
            answer.add("collection", folderJson(folder, call, true, start, length));
            return json(200, answer);
        }
        return error(404, "not found");
    }

    /** POST collections: a device folder by its path; the same path gives the folder it has. */
    private Reply addFolder(Call call) {
        JsonObject body = call.json();
        String type = body != null ? string(body, "collectionType") : null;
        String localPath = body != null ? string(body, "localPath") : null;
        if (!"deviceFolder".equals(type) || localPath == null) {
            return error(400, "a deviceFolder with its localPath required");
        }
        CloudState.Folder folder = null;
        for (CloudState.Folder existing : state.folders.values()) {
            if (existing.accountId == call.account.id && existing.localPath.equals(localPath)) {
                folder = existing;
            }
        }
        if (folder == null) {
            folder = new CloudState.Folder();
            folder.id = state.newId();
            folder.accountId = call.account.id;
            folder.type = type;
            folder.localPath = localPath;
            folder.createdOn = System.currentTimeMillis();
            state.folders.put(folder.id, folder);
        }
        folder.label = string(body, "label");
        JsonObject answer = new JsonObject();
        answer.add("collection", folderJson(folder, call, false, 0, 0));
        return json(200, answer);
    }

    /** The folder as MediaCollection reads it; with its items from start when listed. */
    private JsonObject folderJson(CloudState.Folder folder, Call call, boolean withItems, int start, int length) {
        JsonObject json = new JsonObject();
        json.addProperty("collectionId", folder.id);
        json.addProperty("accountId", folder.accountId);
        json.addProperty("collectionType", folder.type);
        json.addProperty("label", folder.label);
        json.addProperty("localPath", folder.localPath);
        json.addProperty("createdDate", isoDate(folder.createdOn));
        json.addProperty("displayDate", isoDate(folder.createdOn));
        json.addProperty("collectionHidden", folder.hidden);
        int photos = 0;
        int videos = 0;
        List<CloudState.Item> items = new ArrayList<>();
        for (long id : folder.itemIds) {
            CloudState.Item item = state.items.get(id);
            items.add(item);
            photos += item.mediaType == CloudState.PHOTO ? 1 : 0;
            videos += item.mediaType == CloudState.VIDEO ? 1 : 0;
        }
        json.addProperty("totalCount", items.size());
        json.addProperty("photoCount", photos);
        json.addProperty("videoCount", videos);
        if (withItems) {
            int from = Math.min(start, items.size());
            int to = (int) Math.min(items.size(), (long) from + length);
            JsonArray array = new JsonArray();
            for (CloudState.Item item : items.subList(from, to)) {
                array.add(itemJson(item, call));
            }
            json.addProperty("start", from);
            json.addProperty("end", to);
            json.add("mediaItems", array);
        }
        return json;
    }

    // ---- shared drives ----

    /**
     * familydrive: POST creates a drive, GET all lists the account's, GET invites those it was
     * invited to; the rest work on one drive, familydrive/{id}/...
     */
    private Reply drives(Call call) {
        String second = call.segment(1);
        if (second == null) {
            return call.is("POST", 1) ? createDrive(call) : error(405, "method not allowed");
        }
        if (second.equals("all") || second.equals("invites")) {
            if (!call.is("GET", 2)) {
                return error(405, "method not allowed");
            }
            boolean invites = second.equals("invites");
            List<CloudState.Drive> listed = new ArrayList<>();
            for (CloudState.Drive drive : state.drives.values()) {
                boolean member = drive.members.containsKey(call.account.id);
                if (invites ? !member && invited(drive, call.account) : member) {
                    listed.add(drive);
                }
            }
            Integer start = parseInt(call.query.getOrDefault("groupStart", "0"));
            Integer length = parseInt(call.query.getOrDefault("groupLength", "1000000"));
            if (start == null || length == null || start < 0 || length < 0) {
                return error(400, "malformed groupStart or groupLength");
            }
            JsonArray lists = new JsonArray();
            int items = 0;
            for (CloudState.Drive drive : listed) {
                items += mediaCount(drive);
            }
            int from = Math.min(start, listed.size());
            for (CloudState.Drive drive : listed.subList(from, (int) Math.min(listed.size(), (long) from + length))) {
                JsonObject json = driveJson(drive, call, false);
                if (invites) {
                    // The key of the account's own invite, which joining sends back.
                    for (Map.Entry<String, String> invite : drive.invites.entrySet()) {
                        if (invite.getKey().equalsIgnoreCase(call.account.email)) {
                            json.addProperty("inviteKey", invite.getValue());
                        }
                    }
                }
                lists.add(json);
            }
            JsonObject collection = new JsonObject();
            collection.addProperty("label", second);
            collection.addProperty("listCount", listed.size());
            collection.addProperty("itemTotalCount", items);
            collection.add("mediaLists", lists);
            JsonObject answer = new JsonObject();
            answer.add(invites ? "invites" : "midrives", collection);
            return json(200, answer);
        }
        Long id = parseLong(second);
        CloudState.Drive drive = id != null ? state.drives.get(id) : null;
        if (drive == null) {
            return error(404, "no such drive");
        }
        String third = call.segment(2);
        // Members see the drive and its pages; others only with a key of one of its invites.
        String key = call.query.get("invite_key");
        boolean keyed = key != null && drive.invites.containsValue(key);
        if (call.is("GET", 2)) {
            if (!drive.members.containsKey(call.account.id) && !keyed) {
                return error(403, "not a member of the drive");
            }
            JsonObject answer = new JsonObject();
            answer.add("familydrive", driveJson(drive, call, false));
            return json(200, answer);
        }
        if ("contributors".equals(third) && call.is("POST", 4) && call.segment(3).equals("confirmation")) {
            return joinDrive(call, drive);
        }
        CloudState.Member self = drive.members.get(call.account.id);
        // An invited account may read the drive's pages with its key, and may only decline its invite.
        if (self == null && !(keyed && "pages".equals(third) && call.is("GET", 3))
                && !(invited(drive, call.account) && "contributors".equals(third) && call.is("POST", 5))) {
            return error(403, "not a member of the drive");
        }
        if (third == null) {
            if (!call.method.equals("DELETE")) {
                return error(405, "method not allowed");
            }
            if (drive.ownerId != call.account.id) {
                return error(403, "only the owner deletes the drive");
            }
            state.drives.remove(drive.id);
            return empty(200);
        }
        switch (third) {
            case "pages":
                if (call.is("GET", 3)) {
                    JsonObject answer = new JsonObject();
                    answer.add("midrive", driveJson(drive, call, true));
                    return json(200, answer);
                }
                if (call.is("PUT", 4)) {
                    return putPage(call, drive);
                }
                return call.is("DELETE", 4) ? deletePage(call, drive) : error(405, "method not allowed");
            case "name": {
                JsonObject body = call.json();
                String name = body != null ? string(body, "name") : null;
                if (!call.is("PUT", 3)) {
                    return error(405, "method not allowed");
                }
                if (name == null || name.trim().isEmpty()) {
                    return error(400, "a name required");
                }
                drive.name = name.trim();
                return empty(200);
            }
            case "coverImage":
                return setCover(call, drive);
            case "items":
                if (call.is("PUT", 4) && call.segment(3).equals("bulk")) {
                    return addDriveItems(call, drive);
                }
                if (call.is("POST", 5) && call.segment(4).equals("comments")) {
                    Long itemId = parseLong(call.segment(3));
                    if (itemId == null || findDriveItem(drive, itemId) == null) {
                        return error(404, "no such item in the drive");
                    }
                    return addComment(call, drive, itemId);
                }
                return error(404, "not found");
            case "bulk":
                return call.is("DELETE", 4) ? deleteDriveItems(call, drive) : error(405, "method not allowed");
            case "comments":
                return comments(call, drive);
            case "textcards":
                return textCard(call, drive);
            case "contributors":
                return contributors(call, drive);
            case "members":
                return changeRole(call, drive);
            case "sort":
                return call.is("POST", 4) ? sortDrive(call, drive) : error(405, "method not allowed");
            case "columns": {
                Integer columns = call.is("POST", 4) ? parseInt(call.segment(3)) : null;
                if (columns == null || columns < 1 || columns > 6) {
                    return error(400, "a column count of 1 to 6 required");
                }
                drive.columnsCount = columns;
                JsonObject answer = new JsonObject();
                answer.add("midrive", driveJson(drive, call, true));
                return json(200, answer);
            }
            case "pageitems":
                return call.is("POST", 4) && call.segment(3).equals("positioning") ? positionItems(call, drive)
                        : error(404, "not found");
            default:
                return error(404, "not found");
        }
    }

    private static boolean invited(CloudState.Drive drive, CloudState.Account account) {
        for (String address : drive.invites.keySet()) {
            if (address.equalsIgnoreCase(account.email)) {
                return true;
            }
        }
        return false;
    }

    /** POST familydrive {name, description}: the new drive's id, its creator its owner. */
    private Reply createDrive(Call call) {
        JsonObject body = call.json();
        String name = body != null ? string(body, "name") : null;
        if (name == null || name.trim().isEmpty()) {
            return error(400, "a name required");
        }
        long now = System.currentTimeMillis();
        CloudState.Drive drive = new CloudState.Drive();
        drive.id = state.newId();
        drive.ownerId = call.account.id;
        drive.name = name.trim();
        drive.description = string(body, "description");
        drive.createdOn = now;
        addMember(drive, call.account, "owner", now);
        state.drives.put(drive.id, drive);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", drive.id);
        return json(201, answer);
    }

    private void addMember(CloudState.Drive drive, CloudState.Account account, String role, long now) {
        CloudState.Member member = new CloudState.Member();
        member.contributorId = state.newId();
        member.accountId = account.id;
        member.role = role;
        member.acceptedOn = now;
        drive.members.put(account.id, member);
    }

    private static int mediaCount(CloudState.Drive drive) {
        int count = 0;
        for (CloudState.Page page : drive.pages) {
            for (CloudState.DriveItem item : page.items) {
                count += item.cardId == null ? 1 : 0;
            }
        }
        return count;
    }

    private static CloudState.DriveItem findDriveItem(CloudState.Drive drive, long id) {
        for (CloudState.Page page : drive.pages) {
            for (CloudState.DriveItem item : page.items) {
                if (item.id == id) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The drive as MediaCollection reads it; with its pages and their items when asked. */
    private JsonObject driveJson(CloudState.Drive drive, Call call, boolean withPages) {
        JsonObject json = new JsonObject();
        json.addProperty("collectionId", drive.id);
        json.addProperty("accountId", drive.ownerId);
        json.addProperty("collectionType", "midrive");
        json.addProperty("label", drive.name);
        json.addProperty("description", drive.description);
        json.addProperty("createdDate", isoDate(drive.createdOn));
        json.addProperty("displayDate", isoDate(drive.createdOn));
        json.addProperty("columnsCount", drive.columnsCount);
        json.addProperty("sortType", drive.sortType);
        int photos = 0;
        int videos = 0;
        JsonArray pages = new JsonArray();
        for (CloudState.Page page : drive.pages) {
            JsonArray items = new JsonArray();
            for (CloudState.DriveItem driveItem : page.items) {
                CloudState.Item item = driveItem.cardId == null ? state.items.get(driveItem.fileId) : null;
                photos += item != null && item.mediaType == CloudState.PHOTO ? 1 : 0;
                videos += item != null && item.mediaType == CloudState.VIDEO ? 1 : 0;
                JsonObject itemJson = new JsonObject();
                itemJson.addProperty("itemId", String.valueOf(driveItem.id));
                itemJson.addProperty("position", page.items.indexOf(driveItem));
                itemJson.addProperty("collectionItemId", driveItem.id);
                itemJson.addProperty("itemType", driveItem.cardId != null ? "textCard" : "mediaItem");
                itemJson.addProperty("column", driveItem.column);
                itemJson.addProperty("width", driveItem.width);
                if (driveItem.cardId != null) {
                    itemJson.addProperty("title", driveItem.title);
                    itemJson.addProperty("text", driveItem.text);
                    itemJson.addProperty("styleId", driveItem.styleId);
                } else if (item != null) {
                    itemJson.add("mediaItem", itemJson(item, call));
                }
                items.add(itemJson);
            }
            JsonObject pageJson = new JsonObject();
            pageJson.addProperty("pageId", page.pageId);
            pageJson.addProperty("position", drive.pages.indexOf(page));
            pageJson.addProperty("version", page.version);
            page.head.entrySet().forEach(field -> pageJson.add(field.getKey(), field.getValue()));
            pageJson.add("items", items);
            pages.add(pageJson);
        }
        json.addProperty("totalCount", mediaCount(drive));
        json.addProperty("photoCount", photos);
        json.addProperty("videoCount", videos);
        CloudState.Item cover = drive.coverFileId != null ? state.items.get(drive.coverFileId) : null;
        if (cover != null && !cover.isDeleted()) {
            String url = baseUrl(call) + "/mediaitems/download/" + cover.id;
            JsonObject coverImages = new JsonObject();
            coverImages.addProperty("small", url);
            coverImages.addProperty("medium", url);
            coverImages.addProperty("large", url);
            json.add("coverImages", coverImages);
            json.addProperty("coverItemId", cover.id);
            json.add("coverUpperLeft", drive.coverUpperLeft);
            json.add("coverLowerRight", drive.coverLowerRight);
        }
        JsonArray contributors = new JsonArray();
        for (CloudState.Member member : drive.members.values()) {
            contributors.add(memberJson(member));
        }
        json.add("contributors", contributors);
        CloudState.Member self = drive.members.get(call.account.id);
        if (self != null) {
            // The comments that the member has not read yet, as MiDriveRepository keeps them.
            JsonObject unseen = new JsonObject();
            unseen.addProperty("comments", drive.comments.stream().filter(comment -> !self.seenComments.contains(comment.id)).count());
            JsonObject extended = new JsonObject();
            extended.add("unseen", unseen);
            json.add("extended", extended);
        }
        if (withPages) {
            json.add("pages", pages);
        }
        // An invitee who reads the drive with its invite's key gets the key back, as the invites list gives it.
        String key = call.query.get("invite_key");
        if (!drive.members.containsKey(call.account.id) && key != null && drive.invites.containsValue(key)) {
            json.addProperty("inviteKey", key);
        }
        return json;
    }

    /** A member as Contributor reads it. */
    private JsonObject memberJson(CloudState.Member member) {
        CloudState.Account account = state.accounts.get(member.accountId);
        String name = ((account.firstName != null ? account.firstName : "") + " "
                + (account.lastName != null ? account.lastName : "")).trim();
        JsonObject json = new JsonObject();
        json.addProperty("contributorId", member.contributorId);
        json.addProperty("accountId", member.accountId);
        json.addProperty("displayName", name.isEmpty() ? account.email : name);
        json.addProperty("avatarFileId", account.avatarFileId);
        json.addProperty("acceptedOn", member.acceptedOn);
        json.addProperty("role", member.role);
        return json;
    }

    /** The drive's last page, made when it has none. */
    private CloudState.Page lastPage(CloudState.Drive drive) {
        if (drive.pages.isEmpty()) {
            CloudState.Page page = new CloudState.Page();
            page.pageId = String.valueOf(state.newId());
            drive.pages.add(page);
        }
        return drive.pages.get(drive.pages.size() - 1);
    }

    private static JsonObject pageVersions(CloudState.Drive drive) {
        JsonObject versions = new JsonObject();
        for (CloudState.Page page : drive.pages) {
            versions.addProperty(page.pageId, page.version);
        }
        return versions;
    }

    /**
     * PUT familydrive/{id}/items/bulk [{fileId, position}]: the account's own files join the
     * drive's last page; the answer lists each new drive item with its file and page.
     */
    private Reply addDriveItems(Call call, CloudState.Drive drive) {
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || !body.isJsonArray()) {
            return error(400, "a list of files required");
        }
        List<CloudState.Item> files = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray()) {
            Long fileId = element.isJsonObject() ? longValue(element.getAsJsonObject(), "fileId") : null;
            CloudState.Item item = fileId != null ? state.ownItem(call.account, fileId) : null;
            if (item == null) {
                return error(404, "no such file: " + element);
            }
            files.add(item);
        }
        CloudState.Page page = lastPage(drive);
        long now = System.currentTimeMillis();
        JsonArray answer = new JsonArray();
        for (CloudState.Item item : files) {
            CloudState.DriveItem driveItem = new CloudState.DriveItem();
            driveItem.id = state.newId();
            driveItem.fileId = item.id;
            driveItem.addedBy = call.account.id;
            driveItem.addedOn = now;
            page.items.add(driveItem);
            JsonObject json = new JsonObject();
            json.addProperty("id", driveItem.id);
            json.addProperty("fileId", item.id);
            json.addProperty("pageId", page.pageId);
            json.addProperty("position", page.items.size() - 1);
            answer.add(json);
        }
        page.version++;
        return json(200, answer);
    }

    /** DELETE familydrive/{id}/bulk/{ids}: each id's status, 200 when removed, 404 when absent. */
    private Reply deleteDriveItems(Call call, CloudState.Drive drive) {
        List<Long> ids = idList(call.segment(3));
        if (ids == null) {
            return error(400, "item ids required");
        }
        JsonObject statuses = new JsonObject();
        for (long id : ids) {
            boolean removed = false;
            for (CloudState.Page page : drive.pages) {
                if (page.items.removeIf(item -> item.id == id)) {
                    page.version++;
                    removed = true;
                }
            }
            drive.comments.removeIf(comment -> comment.itemId != null && comment.itemId == id);
            statuses.addProperty(String.valueOf(id), removed ? 200 : 404);
        }
        return json(200, statuses);
    }

    /**
     * POST familydrive/{id}/sort/{order}: "custom" keeps the members' placing; addedOnDesc and
     * encodedOnDesc put each page's items newest first. Answers the drive with its pages.
     */
    private Reply sortDrive(Call call, CloudState.Drive drive) {
        String order = call.segment(3);
        Comparator<CloudState.DriveItem> comparator;
        if (order.equals("addedOnDesc")) {
            comparator = (a, b) -> Long.compare(b.addedOn, a.addedOn);
        } else if (order.equals("encodedOnDesc")) {
            comparator = (a, b) -> Long.compare(encodedOn(b), encodedOn(a));
        } else if (order.equals("custom")) {
            comparator = null;
        } else {
            return error(400, "unknown sort order");
        }
        drive.sortType = order;
        if (comparator != null) {
            for (CloudState.Page page : drive.pages) {
                page.items.sort(comparator);
                page.version++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("midrive", driveJson(drive, call, true));
        return json(200, answer);
    }

    private long encodedOn(CloudState.DriveItem driveItem) {
        CloudState.Item item = driveItem.cardId == null ? state.items.get(driveItem.fileId) : null;
        return item != null ? item.encodedOn : driveItem.addedOn;
    }

    /**
     * POST familydrive/{id}/pageitems/positioning [{itemId, pageId, pageVersion, column, position,
     * width}]: moves items on the pages as the member laid them out; a page changed since the
     * version the member saw (409) moves nothing. A new page id with version 0 makes that page.
     */
    private Reply positionItems(Call call, CloudState.Drive drive) {
        JsonElement body;
        try {
            body = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8));
        } catch (JsonParseException e) {
            body = null;
        }
        if (body == null || !body.isJsonArray()) {
            return error(400, "a list of placings required");
        }
        List<JsonObject> placings = new ArrayList<>();
        for (JsonElement element : body.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                return error(400, "malformed placing");
            }
            JsonObject placing = element.getAsJsonObject();
            Long itemId = longValue(placing, "itemId");
            String pageId = string(placing, "pageId");
            Integer version = intValue(placing, "pageVersion");
            if (itemId == null || findDriveItem(drive, itemId) == null || pageId == null || version == null) {
                return error(404, "no such item or page: " + placing);
            }
            CloudState.Page page = null;
            for (CloudState.Page existing : drive.pages) {
                page = existing.pageId.equals(pageId) ? existing : page;
            }
            if (page == null ? version != 0 : page.version != version) {
                return error(409, "page " + pageId + " changed since version " + version);
            }
            placings.add(placing);
        }
        for (JsonObject placing : placings) {
            CloudState.DriveItem item = findDriveItem(drive, longValue(placing, "itemId"));
            for (CloudState.Page page : drive.pages) {
                if (page.items.remove(item)) {
                    page.version++;
                }
            }
            String pageId = string(placing, "pageId");
            CloudState.Page target = null;
            for (CloudState.Page existing : drive.pages) {
                target = existing.pageId.equals(pageId) ? existing : target;
            }
            if (target == null) {
                target = new CloudState.Page();
                target.pageId = pageId;
                drive.pages.add(target);
            }
            Integer position = intValue(placing, "position");
            Integer column = intValue(placing, "column");
            Integer width = intValue(placing, "width");
            target.items.add(Math.max(0, Math.min(target.items.size(), position != null ? position : target.items.size())), item);
            item.column = column != null ? column : 0;
            item.width = width != null ? width : 1;
            target.version++;
        }
        drive.sortType = "custom";
        JsonObject answer = new JsonObject();
        answer.add("pageVersions", pageVersions(drive));
        return json(200, answer);
    }

    /**
     * PUT familydrive/{id}/pages/{pageId} {headerText, imgItemId, imgUpperLeft, imgLowerRight,
     * styleId}: the page's name, cover and style, sent back with the page.
     */
    private Reply putPage(Call call, CloudState.Drive drive) {
        JsonObject body = call.json();
        CloudState.Page page = drive.pages.stream().filter(p -> p.pageId.equals(call.segment(3))).findFirst().orElse(null);
        if (body == null || page == null) {
            return error(body == null ? 400 : 404, body == null ? "a page required" : "no such page");
        }
        page.head = new JsonObject();
        for (String field : new String[] {"headerText", "imgItemId", "imgUpperLeft", "imgLowerRight", "styleId"}) {
            page.head.add(field, body.get(field));
        }
        return empty(200);
    }

    private Reply deletePage(Call call, CloudState.Drive drive) {
        if (!drive.pages.removeIf(page -> page.pageId.equals(call.segment(3)))) {
            return error(404, "no such page");
        }
        return json(200, pageVersions(drive));
    }

    /**
     * familydrive/{id}/coverImage: PUT {fileId, upperLeft, lowerRight}; the cover is a file placed
     * in the drive.
     */
    private Reply setCover(Call call, CloudState.Drive drive) {
        if (!call.is("PUT", 3)) {
            return error(405, "method not allowed");
        }
        JsonObject body = call.json();
        Long fileId = body == null ? null : longValue(body, "fileId");
        boolean inDrive = false;
        for (CloudState.Page page : drive.pages) {
            for (CloudState.DriveItem item : page.items) {
                inDrive |= fileId != null && item.cardId == null && item.fileId == fileId;
            }
        }
        if (!inDrive) {
            return error(404, "the file is not in the drive");
        }
        drive.coverFileId = fileId;
        drive.coverUpperLeft = body.get("upperLeft");
        drive.coverLowerRight = body.get("lowerRight");
        return empty(200);
    }

    /**
     * familydrive/{id}/comments: POST adds one to the drive, GET lists all (those the member had
     * not read are new, and are read from then on), PUT {cid} edits the author's own, DELETE {cid}
     * removes it (its author or the owner).
     */
    private Reply comments(Call call, CloudState.Drive drive) {
        if (call.is("POST", 3)) {
            return addComment(call, drive, null);
        }
        if (call.is("GET", 3)) {
            JsonArray list = new JsonArray();
            for (CloudState.Comment comment : drive.comments) {
                JsonObject json = new JsonObject();
                json.addProperty("id", comment.id);
                CloudState.DriveItem driveItem = comment.itemId != null ? findDriveItem(drive, comment.itemId) : null;
                CloudState.Item item = driveItem != null && driveItem.cardId == null ? state.items.get(driveItem.fileId) : null;
                if (item != null) {
                    json.add("mediaItem", itemJson(item, call));
                }
                CloudState.Member author = drive.members.get(comment.accountId);
                if (author != null) {
                    json.add("contributor", memberJson(author));
                }
                json.addProperty("message", comment.message);
                json.addProperty("isNew", drive.members.get(call.account.id).seenComments.add(comment.id));
                json.addProperty("createdOn", comment.createdOn);
                json.addProperty("modifiedOn", comment.modifiedOn);
                list.add(json);
            }
            JsonObject answer = new JsonObject();
            answer.add("comments", list);
            return json(200, answer);
        }
        Long id = parseLong(call.segment(3));
        CloudState.Comment comment = null;
        for (CloudState.Comment existing : drive.comments) {
            if (id != null && existing.id == id) {
                comment = existing;
            }
        }
        if (comment == null || call.path.size() != 4) {
            return error(404, "no such comment");
        }
        if (call.method.equals("PUT")) {
            JsonObject body = call.json();
            String message = body != null ? string(body, "message") : null;
            if (message == null || message.trim().isEmpty()) {
                return error(400, "a message required");
            }
            if (comment.accountId != call.account.id) {
                return error(403, "only the author edits a comment");
            }
            comment.message = message;
            comment.modifiedOn = System.currentTimeMillis();
            return empty(200);
        }
        if (call.method.equals("DELETE")) {
            if (comment.accountId != call.account.id && drive.ownerId != call.account.id) {
                return error(403, "only the author or the owner deletes a comment");
            }
            drive.comments.remove(comment);
            return empty(200);
        }
        return error(405, "method not allowed");
    }

    private Reply addComment(Call call, CloudState.Drive drive, Long itemId) {
        JsonObject body = call.json();
        String message = body != null ? string(body, "message") : null;
        if (message == null || message.trim().isEmpty()) {
            return error(400, "a message required");
        }
        CloudState.Comment comment = new CloudState.Comment();
        comment.id = state.newId();
        comment.itemId = itemId;
        comment.accountId = call.account.id;
        comment.message = message;
        comment.createdOn = System.currentTimeMillis();
        comment.modifiedOn = comment.createdOn;
        drive.comments.add(comment);
        drive.members.get(call.account.id).seenComments.add(comment.id);
        JsonObject answer = new JsonObject();
        answer.addProperty("commentId", comment.id);
        return json(200, answer);
    }

    /**
     * familydrive/{id}/textcards: POST {pageId, position, column, title, text} puts a new card on
     * that page (or the last), answering its id and the page's version.
     * familydrive/{id}/textcards/{cardId}: PUT writes the card (a new one goes on the last page),
     * answering the pages' versions; DELETE removes it.
     */
    private Reply textCard(Call call, CloudState.Drive drive) {
        if (call.is("POST", 3) && call.json() != null) {
            JsonObject body = call.json();
            CloudState.Page page = lastPage(drive);
            for (CloudState.Page existing : drive.pages) {
                page = existing.pageId.equals(string(body, "pageId")) ? existing : page;
            }
            CloudState.DriveItem card = new CloudState.DriveItem();
            card.id = state.newId();
            card.cardId = String.valueOf(card.id);
            card.addedBy = call.account.id;
            card.addedOn = System.currentTimeMillis();
            card.title = string(body, "title");
            card.text = string(body, "text");
            Integer position = intValue(body, "position");
            card.column = intValue(body, "column") != null ? intValue(body, "column") : 0;
            page.items.add(Math.max(0, Math.min(page.items.size(), position != null ? position : page.items.size())), card);
            page.version++;
            JsonObject answer = new JsonObject();
            answer.addProperty("itemId", card.cardId);
            answer.addProperty("pageVersion", page.version);
            return json(200, answer);
        }
        String cardId = call.segment(3);
        if (cardId == null || call.path.size() != 4) {
            return error(404, "not found");
        }
        CloudState.DriveItem card = null;
        CloudState.Page cardPage = null;
        for (CloudState.Page page : drive.pages) {
            for (CloudState.DriveItem item : page.items) {
                if (cardId.equals(item.cardId)) {
                    card = item;
                    cardPage = page;
                }
            }
        }
        if (call.method.equals("DELETE")) {
            if (card == null) {
                return error(404, "no such text card");
            }
            cardPage.items.remove(card);
            cardPage.version++;
            return empty(200);
        }
        if (!call.method.equals("PUT")) {
            return error(405, "method not allowed");
        }
        JsonObject body = call.json();
        if (body == null) {
            return error(400, "malformed body");
        }
        if (card == null) {
            card = new CloudState.DriveItem();
            card.id = state.newId();
            card.cardId = cardId;
            card.addedBy = call.account.id;
            card.addedOn = System.currentTimeMillis();
            cardPage = lastPage(drive);
            cardPage.items.add(card);
        }
        card.title = string(body, "title");
        card.text = string(body, "text");
        card.styleId = longValue(body, "styleId");
        cardPage.version++;
        return json(200, pageVersions(drive));
    }

    /**
     * familydrive/{id}/contributors: POST {emails, message} invites addresses; POST
     * {accountId}/remove takes a member out (the owner anyone, a member itself), or an invited
     * account's own invite away; POST phone {phoneNumbers} invites numbers and answers the link
     * that reads the drive with the invite's key.
     */
    private Reply contributors(Call call, CloudState.Drive drive) {
        if (call.is("POST", 4) && call.segment(3).equals("phone")) {
            JsonObject body = call.json();
            JsonElement numbers = body != null ? body.get("phoneNumbers") : null;
            if (numbers == null || !numbers.isJsonArray() || numbers.getAsJsonArray().size() != 1) {
                return error(400, "a phone number required");
            }
            String key = drive.invites.computeIfAbsent(numbers.getAsJsonArray().get(0).getAsString(), number -> state.newToken());
            JsonObject answer = new JsonObject();
            answer.addProperty("shareUrl", baseUrl(call) + "/familydrive/" + drive.id + "?invite_key=" + key);
            return json(200, answer);
        }
        if (call.is("POST", 3)) {
            JsonObject body = call.json();
            JsonElement emails = body != null ? body.get("emails") : null;
            if (emails == null || !emails.isJsonArray() || emails.getAsJsonArray().size() == 0) {
                return error(400, "emails required");
            }
            for (JsonElement email : emails.getAsJsonArray()) {
                drive.invites.putIfAbsent(email.getAsString().trim(), state.newToken());
            }
            return empty(200);
        }
        if (call.is("POST", 5) && call.segment(4).equals("remove")) {
            Long accountId = parseLong(call.segment(3));
            CloudState.Member member = accountId != null ? drive.members.get(accountId) : null;
            if (member == null && accountId != null && accountId == call.account.id && invited(drive, call.account)) {
                drive.invites.keySet().removeIf(address -> address.equalsIgnoreCase(call.account.email));
                return empty(200);
            }
            if (member == null) {
                return error(404, "not a member");
            }
            if (accountId != call.account.id && drive.ownerId != call.account.id) {
                return error(403, "only the owner removes others");
            }
            if (accountId == drive.ownerId) {
                return error(403, "the owner deletes the drive instead");
            }
            drive.members.remove(accountId);
            return empty(200);
        }
        return error(404, "not found");
    }

    /**
     * POST familydrive/{id}/contributors/confirmation {inviteKey}: joins with a key of one of the
     * drive's invites, or as an invited address; 409 for a member, 403 for anyone else.
     */
    private Reply joinDrive(Call call, CloudState.Drive drive) {
        if (drive.members.containsKey(call.account.id)) {
            return error(409, "already a member");
        }
        JsonObject body = call.json();
        String key = body != null ? string(body, "inviteKey") : null;
        if (!(key != null && drive.invites.containsValue(key)) && !invited(drive, call.account)) {
            return error(403, "invalid invite key");
        }
        drive.invites.keySet().removeIf(address -> address.equalsIgnoreCase(call.account.email));
        addMember(drive, call.account, "contributor", System.currentTimeMillis());
        JsonObject answer = new JsonObject();
        answer.add("familydrive", driveJson(drive, call, false));
        return json(200, answer);
    }

    /** PUT familydrive/{id}/members/{contributorId} {role}: the owner changes a member's role. */
    private Reply changeRole(Call call, CloudState.Drive drive) {
        if (!call.is("PUT", 4)) {
            return error(405, "method not allowed");
        }
        Long contributorId = parseLong(call.segment(3));
        CloudState.Member member = null;
        for (CloudState.Member existing : drive.members.values()) {
            if (contributorId != null && existing.contributorId == contributorId) {
                member = existing;
            }
        }
        if (member == null) {
            return error(404, "not a member");
        }
        JsonObject body = call.json();
        String role = body != null ? string(body, "role") : null;
        if (!"coowner".equals(role) && !"contributor".equals(role)) {
            return error(400, "role must be coowner or contributor");
        }
        if (drive.ownerId != call.account.id || member.accountId == drive.ownerId) {
            return error(403, "only the owner changes others' roles");
        }
        member.role = role;
        return empty(200);
    }

    // ---- share links ----

    /**
     * POST share/key {brirotixContentType, contentId or contentIds}: a short link to one of the
     * account's items (MEDIAITEM, one id), to several as an ad hoc collection, or to one of its
     * folders (COLLECTION).
     */
    private Reply shareKey(Call call) {
        JsonObject body = call.json();
        String type = body != null ? string(body, "brirotixContentType") : null;
        List<Long> ids = new ArrayList<>();
        if (body != null && body.has("contentId")) {
            ids.add(longValue(body, "contentId"));
        } else if (body != null && body.has("contentIds") && body.get("contentIds").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("contentIds")) {
                ids.add(id.isJsonPrimitive() && id.getAsJsonPrimitive().isNumber() ? id.getAsLong() : null);
            }
        }
        if (ids.isEmpty() || ids.contains(null) || !("MEDIAITEM".equals(type) || "COLLECTION".equals(type))) {
            return error(400, "a content type and its ids required");
        }
        CloudState.Share share = new CloudState.Share();
        share.accountId = call.account.id;
        if (type.equals("COLLECTION")) {
            CloudState.Folder folder = ids.size() == 1 ? state.folders.get(ids.get(0)) : null;
            if (folder == null || folder.accountId != call.account.id) {
                return error(404, "no such collection");
            }
            share.kind = "collections";
            share.contentId = folder.id;
        } else {
            for (long id : ids) {
                if (state.ownItem(call.account, id) == null) {
                    return error(404, "no such file: " + id);
                }
            }
            if (ids.size() == 1) {
                share.kind = "mediaitems";
                share.contentId = ids.get(0);
            } else {
                share.kind = "collections";
                share.contentId = state.newId();
                share.itemIds = ids;
            }
        }
        share.key = state.newToken();
        share.code = state.newToken().substring(0, 10);
        state.shares.put(share.code, share);
        String host = call.header("Host");
        JsonObject answer = new JsonObject();
        answer.addProperty("shortUrl", "http://" + host + SHORT_LINK_PATH + share.code);
        return json(200, answer);
    }

    /**
     * GET /s/{code}: 301 to the share, its kind, id and key carried Base64-coded in the call
     * parameter, as the app decodes them.
     */
    private Reply openShortLink(HttpExchange exchange, String code) {
        CloudState.Share share = state.shares.get(code);
        if (share == null) {
            return error(404, "no such link");
        }
        String token = share.kind + "/" + share.contentId + "?share_key=" + share.key;
        String encoded = Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8));
        Reply reply = empty(301);
        reply.headers.put("Location", "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE_PATH
                + "/shared?call=" + URLEncoder.encode(encoded, StandardCharsets.UTF_8));
        return reply;
    }

    /**
     * GET mediaitems/{id} or collections/{id} with share_key: what the share shows, to anyone
     * holding its key; 403 for a key that opens nothing there.
     */
    private Reply sharedContent(Call call, String key) {
        Long id = parseLong(call.segment(1));
        CloudState.Share share = id != null ? state.shareFor(call.segment(0), id, key) : null;
        if (share == null) {
            return error(403, "the key opens no such share");
        }
        JsonObject answer = new JsonObject();
        if (share.kind.equals("mediaitems")) {
            CloudState.Item item = state.items.get(share.contentId);
            if (item == null || item.isDeleted()) {
                return error(404, "the file is gone");
            }
            answer.add("mediaItem", itemJson(item, call));
            return json(200, answer);
        }
        if (share.itemIds == null) {
            CloudState.Folder folder = state.folders.get(share.contentId);
            if (folder == null) {
                return error(404, "the collection is gone");
            }
            answer.add("collection", folderJson(folder, call, true, 0, Integer.MAX_VALUE));
            return json(200, answer);
        }
        JsonArray items = new JsonArray();
        for (CloudState.Item item : sharedItems(share)) {
            items.add(itemJson(item, call));
        }
        JsonObject collection = new JsonObject();
        collection.addProperty("collectionId", share.contentId);
        collection.addProperty("accountId", share.accountId);
        collection.addProperty("collectionType", "adhoc");
        collection.addProperty("totalCount", items.size());
        collection.add("mediaItems", items);
        answer.add("collection", collection);
        return json(200, answer);
    }

    /** The live items a share shows. */
    private List<CloudState.Item> sharedItems(CloudState.Share share) {
        List<Long> ids = share.itemIds;
        if (share.kind.equals("mediaitems")) {
            ids = List.of(share.contentId);
        } else if (ids == null) {
            CloudState.Folder folder = state.folders.get(share.contentId);
            ids = folder != null ? folder.itemIds : List.of();
        }
        List<CloudState.Item> items = new ArrayList<>();
        for (long id : ids) {
            CloudState.Item item = state.items.get(id);
            if (item != null && !item.isDeleted()) {
                items.add(item);
            }
        }
        return items;
    }

    /** GET accounts/{id}/publicProfile with share_key: the sharer's name, for a key of theirs. */
    private Reply publicProfile(Call call, String key) {
        Long id = parseLong(call.segment(1));
        boolean opens = false;
        for (CloudState.Share share : state.shares.values()) {
            opens |= id != null && share.accountId == id && share.key.equals(key);
        }
        if (!opens) {
            return error(403, "the key opens no share of this account");
        }
        CloudState.Account account = state.accounts.get(id);
        JsonObject profile = new JsonObject();
        profile.addProperty("firstName", account.firstName);
        profile.addProperty("lastName", account.lastName);
        JsonObject answer = new JsonObject();
        answer.add("publicProfile", profile);
        return json(200, answer);
    }

    /** A copy of the item in the account's own storage; null when there is no room. */
    private CloudState.Item copyOf(CloudState.Item source, CloudState.Account account, long now) {
        if (state.usedBytes(account.id) + source.data.length > capacityBytes) {
            return null;
        }
        CloudState.Item copy = new CloudState.Item();
        copy.id = state.newId();
        copy.accountId = account.id;
        copy.name = source.name;
        copy.caption = source.caption;
        copy.md5 = source.md5;
        copy.mediaType = source.mediaType;
        copy.width = source.width;
        copy.height = source.height;
        copy.encodedOn = source.encodedOn;
        copy.uploadedOn = now;
        copy.data = source.data;
        copy.tags = source.tags;
        state.items.put(copy.id, copy);
        state.changed(copy, "added", now);
        return copy;
    }

    /**
     * POST mediaitems/copy/{id}: keeps a copy of a file the account may read, through a share key
     * or as a member of a drive holding it; 413 when there is no room.
     */
    private Reply copyItem(Call call) {
        Long id = parseLong(call.segment(2));
        CloudState.Item item = id != null ? state.items.get(id) : null;
        if (item == null || item.isDeleted()) {
            return error(404, "no such file");
        }
        String key = call.query.get("share_key");
        boolean readable = item.accountId == call.account.id;
        for (CloudState.Share share : state.shares.values()) {
            readable |= key != null && share.key.equals(key) && sharedItems(share).contains(item);
        }
        for (CloudState.Drive drive : state.drives.values()) {
            if (drive.members.containsKey(call.account.id)) {
                for (CloudState.Page page : drive.pages) {
                    for (CloudState.DriveItem driveItem : page.items) {
                        readable |= driveItem.cardId == null && driveItem.fileId == item.id;
                    }
                }
            }
        }
        if (!readable) {
            return error(403, "the file is not shared with the account");
        }
        CloudState.Item copy = copyOf(item, call.account, System.currentTimeMillis());
        if (copy == null) {
            return error(413, "out of storage space");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("newFileId", copy.id);
        return json(201, answer);
    }

    /** POST collections/copy/{id}?share_key=: keeps copies of all the shared collection's files. */
    private Reply copyCollection(Call call) {
        Long id = parseLong(call.segment(2));
        String key = call.query.get("share_key");
        CloudState.Share share = id != null && key != null ? state.shareFor("collections", id, key) : null;
        if (share == null) {
            return error(403, "the key opens no such collection");
        }
        List<CloudState.Item> items = sharedItems(share);
        long size = 0;
        for (CloudState.Item item : items) {
            size += item.data.length;
        }
        if (state.usedBytes(call.account.id) + size > capacityBytes) {
            return error(413, "out of storage space");
        }
        long now = System.currentTimeMillis();
        for (CloudState.Item item : items) {
            copyOf(item, call.account, now);
        }
        return empty(201);
    }

    // ---- backups of device data ----

    /**
     * mobileData: GET lists the account's backups, GET {id} gives one's zip, and
     * segmentedupload (with PUT uploadsegment) stores a new one.
     */
    private Reply mobileData(Call call) {
        if (call.is("GET", 1)) {
            JsonArray list = new JsonArray();
            for (CloudState.Backup backup : state.backups.values()) {
                if (backup.accountId == call.account.id) {
                    list.add(backupJson(backup));
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("mobileData", list);
            return json(200, answer);
        }
        if ("segmentedupload".equals(call.segment(1))) {
            if (call.is("POST", 2)) {
                return startUpload(call, true);
            }
            if (call.is("POST", 3)) {
                Reply[] reply = new Reply[1];
                CloudState.Upload upload = completeUpload(call, true, reply);
                if (upload == null) {
                    return reply[0];
                }
                CloudState.Backup backup = new CloudState.Backup();
                backup.id = state.newId();
                backup.accountId = call.account.id;
                backup.createdOn = System.currentTimeMillis();
                backup.metadata = upload.metadata;
                backup.data = upload.data.toByteArray();
                state.backups.put(backup.id, backup);
                JsonObject answer = new JsonObject();
                answer.add("mobileData", backupJson(backup));
                return json(201, answer);
            }
            return error(405, "method not allowed");
        }
        if (call.is("GET", 2)) {
            Long id = parseLong(call.segment(1));
            CloudState.Backup backup = id != null ? state.backups.get(id) : null;
            if (backup == null || backup.accountId != call.account.id) {
                return error(404, "no such backup");
            }
            return bytes(call, backup.data, "application/zip");
        }
        return error(404, "not found");
    }

    private static JsonObject backupJson(CloudState.Backup backup) {
        JsonObject json = new JsonObject();
        json.addProperty("id", backup.id);
        json.addProperty("createdOn", backup.createdOn);
        return json;
    }

    // ---- values ----

    private static String baseUrl(Call call) {
        String host = call.header("Host");
        if (host == null) {
            InetSocketAddress local = call.exchange.getLocalAddress();
            host = local.getAddress().getHostAddress() + ":" + local.getPort();
        }
        return "http://" + host + BASE_PATH;
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static Long longValue(JsonObject body, String name) {
        JsonElement value = body.get(name);
        try {
            return value != null && value.isJsonPrimitive() ? value.getAsLong() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer intValue(JsonObject body, String name) {
        Long value = longValue(body, name);
        return value != null ? Integer.valueOf(value.intValue()) : null;
    }

    private static Long parseLong(String text) {
        try {
            return text != null ? Long.valueOf(text.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Integer parseInt(String text) {
        try {
            return text != null ? Integer.valueOf(text.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "1,2,3" as ids; null when missing or not a list of numbers. */
    private static List<Long> idList(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<Long> ids = new ArrayList<>();
        for (String part : text.split(",")) {
            Long id = parseLong(part);
            if (id == null) {
                return null;
            }
            ids.add(id);
        }
        return ids;
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /** The ISO 8601 form the client's DateFormats reads, e.g. "2026-12-15T02:47:00.000Z". */
    private static String isoDate(long millis) {
        return utc("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(new Date(millis));
    }

    private static Long parseIsoDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
            try {
                return utc(pattern).parse(text).getTime();
            } catch (ParseException ignored) {
                // the next form
            }
        }
        return null;
    }

    /** The "yyyy-MM-dd HH:mm:ss" UTC dates of the list and delta calls. */
    private static Long parseQueryDate(String text) {
        try {
            return text != null ? utc("yyyy-MM-dd HH:mm:ss").parse(text).getTime() : null;
        } catch (ParseException e) {
            return null;
        }
    }
}
