// Stands in for the cloud server the app talks to (accounts, sessions, mail, support chat before login, app
// config, upgrade info, OSS tokens and the object store, web pages, devices and their sharing, their recorded events),
// which can't be had. Plain JVM, loopback only, state in memory; every answer comes from that state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in cloud server. HTTP on 127.0.0.1:
 * <ul>
 * <li>POST /api/&lt;name&gt; with a JSON body of the call's arguments (plus app_id, and session_id once logged in),
 * answered {"resultCode", "msg", "content"} (content {} when there is nothing to give);</li>
 * <li>GET /activate?email=..&amp;code=.. (the link in the activation mail);</li>
 * <li>PUT and GET /oss/&lt;bucket&gt;/&lt;key&gt;: the object store, for holders of a token from fetchOssCredentials;</li>
 * <li>GET /privacy_policy.html, /user_agreement.html and /h5/&lt;page&gt;: the web pages;</li>
 * <li>the history screens' REST calls (see {@link #history}).</li>
 * </ul>
 * Plus a socket listener (see {@link SocketListener}) whose ip and port getServerAddress gives. On it, the app opens
 * its connection for the account of a session ({"cmd": "session", "seq", "session_id"}), and its
 * device commands {"cmd", "seq", "session_id", "sn", ...} go to the simulated doorbell (see {@link Doorbell}) and
 * are answered {"cmd", "seq", "resultCode", "result": the doorbell's answer}; a silent doorbell's never are. Lines
 * without seq are pushed to the connections of the accounts a doorbell is bound to: {"cmd": "devices", "list"}
 * (the account's device list, on a change of status, battery or mode), {"cmd": "mode", "udid", "mode"} and
 * {"cmd": "upgrade_progress", "udid", "err_no", "state", "progress"}; and for live views {"cmd": "call", "udid",
 * "call_id", "event_type"} (it rang) and {"cmd": "live_closed", "udid"} (it went offline).
 * The cloud-storage calls (plans, a device's service, purchase reports) are {@link Billing}'s; the recorded events'
 * (the cloud history) are {@link Events}'.
 * <p>
 * Reply codes: 0 done; 10000 bad request; 10001 no valid session; 10002 account exists; 10004 refused (account
 * banned, or a mail code asked for again within 60 s); 10005 wrong account or password; 10006 no account with that
 * email (device calls and commands: no valid session, log in again); 10007 wrong or expired mail code; 10010 not a
 * valid email address; 10016 account not activated; 10024 no account with that email (sharing), the device could
 * not be reached (device commands); 10031 sharing with oneself; 10033 account already activated; 10034 only the
 * device's owner may do this.
 */
public class CloudServer {
    static final String MAIL_FROM = "no-reply@doorbell.example";
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+'-]+@\\w+([-.]\\w+)*\\.\\w+$");
    private static final Set<String> DEVICE_COMMANDS = new HashSet<>(Arrays.asList("connect", "disconnect", "battery",
            "set_property", "save_property", "format_sd", "list_files", "upgrade", "upgrade_status", "delete_files",
            "request_oss_token", "wakeup", "talk", "ptz", "set_zones", "set_properties", "save_properties",
            "query_property"));
    private static final long CODE_INTERVAL_MS = 60_000, CODE_LIFETIME_MS = 10 * 60_000, STS_LIFETIME_MS = 60 * 60_000;

    private HttpServer http;
    private SocketListener listener;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    /** email -> the reason given, of the accounts deleted by their users */
    private final Map<String, String> deletedAccounts = new HashMap<>();
    private final List<Mail> mails = new ArrayList<>();
    private final List<ChatMessage> chat = new ArrayList<>();
    private final Map<String, Sts> stsTokens = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    /** socket registrations waiting for their account's activation */
    private final List<Waiting> waiting = new ArrayList<>();
    private final JSONObject appConfig = new JSONObject();
    private JSONObject newestVersion;
    /** The simulated doorbells by serial number. */
    private final Map<String, Doorbell> doorbells = new LinkedHashMap<>();
    /** The requests of the devices their owners deleted, by serial number. */
    private final Map<String, JSONObject> deletedDevices = new HashMap<>();
    /** Runs the doorbells' timed steps (upgrade progress). */
    private ScheduledExecutorService scheduler;
    /** The doorbells' recorded events (the cloud history). */
    private final Events events = new Events(this);
    /** Questions, device chats and promotions (the support chat after login). */
    private final SupportDesk supportDesk = new SupportDesk();
    /** The cloud-storage calls: plans, each device's service, purchase reports. */
    private final Billing billing = new Billing();
    /** The adverts on the device cards of each account, by email: {type, title, brief, img, device_sn}. */
    private final Map<String, List<JSONObject>> adverts = new HashMap<>();

    public CloudServer() {
        try {
            appConfig.put("ad", new JSONObject().put("display", 0).put("unit", "").put("home_back", 0)
                    .put("display_interval", 0).put("hot_interval", 0).put("android_loading_time", 5)
                    .put("hot_loading_interval", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setNewestVersion("1.0.0", "First release.", false, false);
    }

    /** Starts serving on 127.0.0.1:httpPort (0 takes a free port) and opens the socket listener. */
    public CloudServer start(int httpPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
        listener = new SocketListener(this);
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "doorbells");
            thread.setDaemon(true);
            return thread;
        });
        return this;
    }

    /** Stops both listeners; the state goes with this object. */
    public void stop() {
        if (http != null) http.stop(0);
        if (listener != null) listener.close();
        if (scheduler != null) scheduler.shutdownNow();
        synchronized (this) {
            for (Doorbell d : doorbells.values()) d.close();
        }
        http = null;
        listener = null;
        scheduler = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return listener.port();
    }

    // ---- for tests and the console ----

    /** The last mail sent to this address, or null. */
    public synchronized Mail latestMail(String to) {
        for (int i = mails.size() - 1; i >= 0; i--) {
            if (mails.get(i).to.equalsIgnoreCase(to)) return mails.get(i);
        }
        return null;
    }

    /** The app version checkUpdate gives: name like "1.2.3", the notes, whether to prompt, whether forced. */
    public synchronized void setNewestVersion(String name, String content, boolean toast, boolean force) {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            newestVersion = new JSONObject().put("version", name + "@" + day).put("content", content)
                    .put("is_toast", toast ? 1 : 0).put("is_force", force ? 1 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app config getAppConfig gives (its "ad" object: display 0 = no ads); change it in place. */
    public JSONObject appConfig() {
        return appConfig;
    }

    /** Whether the app config turns on the web plan page (h5_purchase) and the web support page (h5_service). */
    public synchronized void setWebPages(boolean purchase, boolean service) {
        try {
            appConfig.put("h5_purchase", purchase ? 1 : 0).put("h5_service", service ? 1 : 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The support desk: staff answers, promotions and redeem codes for tests and the console. */
    public SupportDesk supportDesk() {
        return supportDesk;
    }

    public synchronized void setBanned(String email, boolean banned) {
        accounts.get(email.toLowerCase(Locale.US)).banned = banned;
    }

    /** The bytes stored under bucket/key, or null. */
    public synchronized byte[] object(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    /** Stores bytes under bucket/key (the events' clips and covers, the doorbells' covers and recordings). */
    synchronized void putObject(String bucket, String key, byte[] bytes) {
        objects.put(bucket + "/" + key, bytes);
    }

    synchronized void removeObject(String bucket, String key) {
        objects.remove(bucket + "/" + key);
    }

    /**
     * Binds a new simulated doorbell to the account of that email (which may be registered later), as the
     * add-device flow would. The doorbell is online, ready (mode 3), with an SD card.
     */
    public synchronized Doorbell addDevice(String email, String sn, String name) {
        Doorbell doorbell = new Doorbell(this, nextId++, sn, email.toLowerCase(Locale.US), name);
        doorbells.put(sn, doorbell);
        return doorbell;
    }

    /**
     * An advert on the card of doorbell sn in the device list of the account of that email (which may be registered
     * later): a picture (img, an address) with a title and a brief; a tap on it opens that doorbell's support chat.
     */
    public synchronized void addAdvert(String email, String sn, String title, String brief, String img) {
        try {
            adverts.computeIfAbsent(email.toLowerCase(Locale.US), k -> new ArrayList<>()).add(new JSONObject().put("type", 0)
                    .put("title", title).put("brief", brief).put("img", img).put("device_sn", sn));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The simulated doorbell with this serial number, or null. */
    public synchronized Doorbell device(String sn) {
        return doorbells.get(sn);
    }

    /** The doorbells' recorded events: add one with events().add(sn, type, time, durationMs, twoCovers). */
    public Events events() {
        return events;
    }

    /** The cloud-storage side: the plan catalogue, the plans devices hold, the purchase reports received. */
    public Billing billing() {
        return billing;
    }

    /**
     * Runs the server: [http port, default 8282] [--device=email,sn[,name]]... (each binds a simulated doorbell to
     * that account). Mails go to the console.
     */
    public static void main(String[] args) throws IOException {
        int port = 8282;
        List<String[]> devices = new ArrayList<>();
        for (String arg : args) {
            if (arg.startsWith("--device=")) devices.add(arg.substring(9).split(",", 3));
            else port = Integer.parseInt(arg);
        }
        CloudServer server = new CloudServer().start(port);
        for (String[] d : devices) server.addDevice(d[0], d[1], d.length > 2 ? d[2] : d[1]);
        System.out.println("Stand-in cloud server: http://127.0.0.1:" + server.port() + "/ (socket listener on port "
                + server.socketPort() + ")");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/") && "POST".equals(ex.getRequestMethod())) {
                JSONObject reply;
                try {
                    JSONObject args = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                    synchronized (this) {
                        reply = call(path.substring(5), args);
                    }
                } catch (JSONException e) {
                    reply = reply(10000, "bad request: " + e.getMessage(), new JSONObject());
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/oss/")) {
                objectStore(ex, path.substring(5));
            } else if (path.equals("/activate")) {
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String result;
                synchronized (this) {
                    result = activate(query.getOrDefault("email", ""), query.getOrDefault("code", ""));
                }
                page(ex, result == null ? 200 : 400, "Account activation",
                        result == null ? "Your account " + esc(query.get("email")) + " is active. You can log in now." : result);
            } else if (path.equals("/privacy_policy.html")) {
                page(ex, 200, "Privacy Policy", "This stand-in server keeps your account and messages in memory only.");
            } else if (path.equals("/user_agreement.html")) {
                page(ex, 200, "User Agreement", "By using the app you agree to use it as intended.");
            } else if (path.startsWith("/sdcard/") || path.startsWith("/cloud/")) {
                String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject reply;
                try {
                    synchronized (this) {
                        reply = history(path, ex.getRequestHeaders().getFirst("session_id"), query(form));
                    }
                } catch (JSONException | RuntimeException e) {
                    reply = reply(10000, "bad request: " + e.getMessage(), new JSONObject());
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/h5/") && path.length() > 4) {
                Account user;
                synchronized (this) {
                    user = sessions.get(query(ex.getRequestURI().getRawQuery()).get("token"));
                }
                page(ex, 200, esc(path.substring(4)), user == null ? "Not signed in." : "Signed in as " + esc(user.email) + ".");
            } else {
                page(ex, 404, "Not found", esc(path) + " is not here.");
            }
        } finally {
            ex.close();
        }
    }

    private JSONObject call(String name, JSONObject a) throws JSONException {
        Account user = sessions.get(a.optString("session_id"));
        String appId = a.optString("app_id");
        switch (name) {
            case "login":
                return login(a.getString("email"), a.getString("password"));
            case "register":
                return register(a.getString("email"), a.getString("password"));
            case "queryEmails":
                return queryEmails(a.getString("email"));
            case "getServerAddress":
                return ok(new JSONObject().put("ip", "127.0.0.1").put("port", listener.port()));
            case "getUnreadCount":
                return ok(new JSONObject().put("count", unread(appId)));
            case "sendEmailCode":
                return sendEmailCode(a.getString("email"));
            case "resetPassword":
                return resetPassword(a.getString("email"), a.getString("password"), a.getString("code"));
            case "changePassword":
                return changePassword(a.getString("email"), a.getString("old_password"), a.getString("new_password"));
            case "checkUpdate":
                return ok(new JSONObject(newestVersion.toString()));
            case "logout":
                if (user == null) return reply(10001, "not logged in", new JSONObject());
                sessions.remove(a.getString("session_id"));
                return ok(new JSONObject());
            case "deleteAccount":
                if (user == null) return reply(10006, "not logged in", new JSONObject());
                return deleteAccount(user, a.optString("reason"));
            case "updateDeviceOrder":
                if (user == null) return reply(10001, "not logged in", new JSONObject());
                JSONArray orders = a.getJSONArray("orders");
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject o = orders.getJSONObject(i);
                    user.deviceOrder.put(o.getString("deviceId"), o.getInt("order"));
                }
                return ok(new JSONObject());
            case "getAppConfig":
                return ok(new JSONObject(appConfig.toString()));
            case "loadHistory":
                return loadHistory(appId, a.optLong("last_id"));
            case "postMessage":
                return postMessage(appId, a.getString("txt"));
            case "markRead":
                return markRead(appId, a.getJSONArray("msg_id"));
            case "fetchOssCredentials":
                return fetchOssCredentials(a.getString("bucket"));
            case "getDevicesAndCheckSession":
            case "updateDeviceName":
            case "updateDeviceTimezone":
            case "updateRingVolume":
            case "getStorageUpgradeVersion":
            case "shareDeviceByEmail":
            case "fetchQrCode":
            case "queryUpgradeInfo":
            case "reportUpgradeState":
            case "getShareList":
            case "unshareDevice":
            case "transferDevice":
            case "getDeviceProperties":
            case "saveProperties":
            case "setDeviceNotification":
            case "ignoreDevice":
            case "deleteDevice":
                if (user == null) return reply(10006, "not logged in", new JSONObject());
                return deviceCall(name, user, a);
            case "getAllDevicesFromServer":
                return reply(0, "ok", catalogue());
            case "addDeviceFromScanQRCode":
            case "updateDeviceLED":
            case "setDeviceLEDTime":
            case "setDoNotDisturb":
            case "setCustomDoNotDisturb":
            case "getMuteState":
            case "queryPackageInfo":
                if (user == null) return reply(10006, "not logged in", new JSONObject());
                return mainScreenCall(name, user, a);
            case "requestHistoricalVideos":
            case "requestStatus":
            case "queryVideos":
            case "queryCalendarDays":
            case "loadDayList":
            case "queryWeekEvents":
            case "getDayEvents":
            case "queryCloudStatus":
                if (user == null) return reply(10006, "not logged in", new JSONObject());
                return reply(0, "ok", events.call(name, user.email.toLowerCase(Locale.US), a));
            default:
                JSONObject cloudStorage = billing.call(name, user != null, a);
                if (cloudStorage != null) return cloudStorage;
                JSONObject support = supportDesk.call(name, a, user == null ? null : user.email);
                return support != null ? support : reply(10000, "unknown call " + name, new JSONObject());
        }
    }

    // ---- accounts ----

    private JSONObject login(String email, String password) throws JSONException {
        Account account = accounts.get(email.toLowerCase(Locale.US));
        if (account == null || !account.password.equals(password)) return reply(10005, "wrong account or password", new JSONObject());
        if (account.banned) return reply(10004, "account banned", new JSONObject());
        if (!account.active) return reply(10016, "account not activated", new JSONObject());
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        return ok(new JSONObject().put("session_id", session).put("username", account.email).put("uid", account.id)
                .put("master", 1).put("chat_role", 0));
    }

    /**
     * Deletes the account at its user's request (the reason is kept with the deleted accounts): its sessions end,
     * the doorbells it owned are unbound and its shares dropped.
     */
    private JSONObject deleteAccount(Account account, String reason) throws JSONException {
        String email = account.email.toLowerCase(Locale.US);
        accounts.remove(email);
        sessions.values().removeIf(a -> a == account);
        doorbells.values().removeIf(d -> d.owner.equals(email));
        for (Doorbell d : doorbells.values()) d.sharedWith.remove(email);
        deletedAccounts.put(email, reason);
        return ok(new JSONObject());
    }

    /** Whether an account of that email exists (deleted ones don't). */
    public synchronized boolean hasAccount(String email) {
        return accounts.containsKey(email.toLowerCase(Locale.US));
    }

    /** Whether an app connection belongs to the account of that email (it opened its session or sent a command). */
    public synchronized boolean connected(String email) {
        if (listener == null) return false;
        for (SocketListener.Peer peer : listener.peers()) {
            if (email.equalsIgnoreCase(peer.account)) return true;
        }
        return false;
    }

    /** The reason given when the account of that email was deleted, or null. */
    public synchronized String deletionReason(String email) {
        return deletedAccounts.get(email.toLowerCase(Locale.US));
    }

    private JSONObject register(String email, String password) throws JSONException {
        if (!EMAIL.matcher(email).matches()) return reply(10010, "not a valid email address", new JSONObject());
        if (accounts.containsKey(email.toLowerCase(Locale.US))) return reply(10002, "account exists", new JSONObject());
        Account account = new Account(nextId++, email, password, code(), token());
        accounts.put(email.toLowerCase(Locale.US), account);
        mailActivation(account);
        return ok(new JSONObject());
    }

    /** Sends the activation mail again; content.emails names the address it comes from. */
    private JSONObject queryEmails(String email) throws JSONException {
        Account account = accounts.get(email.toLowerCase(Locale.US));
        if (account == null) return reply(10006, "no account with this email", new JSONObject());
        if (account.active) return reply(10033, "account already activated", new JSONObject());
        return ok(new JSONObject().put("emails", new JSONArray().put(mailActivation(account).from)));
    }

    private Mail mailActivation(Account account) {
        String link = "http://127.0.0.1:" + port() + "/activate?email=" + URLEncoder.encode(account.email, StandardCharsets.UTF_8)
                + "&code=" + account.activationCode;
        return mail(account.email, "Activate your account", "Your activation code is " + account.activationCode
                + ".\nOpen this link to activate your account:\n" + link, account.activationCode);
    }

    /** Null when the account is now active, else what is wrong. Answers the socket registrations waiting for it. */
    private String activate(String email, String code) {
        Account account = accounts.get(email.toLowerCase(Locale.US));
        if (account == null || !account.activationCode.equals(code)) return "This activation link is not valid.";
        account.active = true;
        for (Iterator<Waiting> it = waiting.iterator(); it.hasNext(); ) {
            Waiting w = it.next();
            if (w.account == account) {
                it.remove();
                w.peer.send(registered(w.seq, account));
            }
        }
        return null;
    }

    private JSONObject sendEmailCode(String email) throws JSONException {
        if (!EMAIL.matcher(email).matches()) return reply(10010, "not a valid email address", new JSONObject());
        Account account = accounts.get(email.toLowerCase(Locale.US));
        if (account == null) return reply(10006, "no account with this email", new JSONObject());
        long now = System.currentTimeMillis();
        if (account.resetCode != null && now - account.resetCodeTime < CODE_INTERVAL_MS) {
            return reply(10004, "a code was sent less than a minute ago", new JSONObject());
        }
        account.resetCode = code();
        account.resetCodeTime = now;
        mail(account.email, "Your password reset code", "Your code to reset the password is " + account.resetCode
                + ". It is valid for 10 minutes.", account.resetCode);
        return ok(new JSONObject());
    }

    private JSONObject resetPassword(String email, String password, String code) throws JSONException {
        if (!EMAIL.matcher(email).matches()) return reply(10010, "not a valid email address", new JSONObject());
        Account account = accounts.get(email.toLowerCase(Locale.US));
        if (account == null) return reply(10006, "no account with this email", new JSONObject());
        if (account.resetCode == null || !account.resetCode.equals(code)
                || System.currentTimeMillis() - account.resetCodeTime > CODE_LIFETIME_MS) {
            return reply(10007, "wrong or expired mail code", new JSONObject());
        }
        account.password = password;
        account.resetCode = null;
        return ok(new JSONObject());
    }

    private JSONObject changePassword(String email, String oldPassword, String newPassword) throws JSONException {
        Account account = accounts.get(email.toLowerCase(Locale.US));
        if (account == null || !account.password.equals(oldPassword)) return reply(10005, "wrong account or password", new JSONObject());
        account.password = newPassword;
        return ok(new JSONObject());
    }

    private Mail mail(String to, String subject, String text, String code) {
        Mail mail = new Mail(MAIL_FROM, to, subject, text, code);
        mails.add(mail);
        System.out.println("---- mail ----\n" + mail + "\n--------------");
        return mail;
    }

    // ---- support chat before login (by app_id) ----

    private JSONObject loadHistory(String appId, long lastId) throws JSONException {
        if (appId.isEmpty()) return reply(10000, "app_id missing", new JSONObject());
        JSONArray list = new JSONArray();
        for (ChatMessage m : chat) {
            if (m.appId.equals(appId) && m.id > lastId) {
                list.put(new JSONObject().put("msg_id", m.id).put("app_id", m.appId).put("ctime", ctime(m.time))
                        .put("role", m.role).put("is_read", m.read ? 1 : 0).put("content", new JSONObject().put("txt", m.text)));
            }
        }
        return reply(0, "ok", list);
    }

    /** Stores the message, and the staff's answer to it (unread until markRead). */
    private JSONObject postMessage(String appId, String text) throws JSONException {
        if (appId.isEmpty() || text.trim().isEmpty()) return reply(10000, "app_id or txt missing", new JSONObject());
        ChatMessage sent = new ChatMessage(nextId++, appId, 0, text, true);
        chat.add(sent);
        String answer = text.startsWith("img[") ? "Thank you, we got your picture. Support staff will look at it."
                : "Thank you, we got your message \"" + text + "\". Support staff will answer here.";
        chat.add(new ChatMessage(nextId++, appId, 1, answer, false));
        return ok(new JSONObject().put("ctime", ctime(sent.time)).put("role", 0)
                .put("content", new JSONObject().put("txt", text).put("msg_id", sent.id)));
    }

    private JSONObject markRead(String appId, JSONArray ids) throws JSONException {
        int count = 0;
        for (int i = 0; i < ids.length(); i++) {
            for (ChatMessage m : chat) {
                if (m.id == ids.getLong(i) && m.appId.equals(appId) && m.role == 1 && !m.read) {
                    m.read = true;
                    count++;
                }
            }
        }
        return ok(new JSONObject().put("count", count));
    }

    private int unread(String appId) {
        int count = 0;
        for (ChatMessage m : chat) {
            if (m.appId.equals(appId) && m.role == 1 && !m.read) count++;
        }
        return count;
    }

    private static String ctime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    // ---- OSS: STS-like tokens and the object store ----

    private JSONObject fetchOssCredentials(String bucket) throws JSONException {
        Sts sts = new Sts("STS." + token().substring(0, 16), token(), token() + token(), bucket,
                System.currentTimeMillis() + STS_LIFETIME_MS);
        stsTokens.put(sts.securityToken, sts);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return ok(new JSONObject().put("AccessKeyId", sts.accessKeyId).put("AccessKeySecret", sts.accessKeySecret)
                .put("SecurityToken", sts.securityToken).put("Expiration", format.format(new Date(sts.expires))));
    }

    /**
     * PUT or GET of bucket/key. The request carries x-oss-security-token (an unexpired token issued for that bucket)
     * and Authorization "OSS &lt;AccessKeyId&gt;:&lt;base64 HMAC-SHA1 of "METHOD\n/bucket/key" with the AccessKeySecret&gt;".
     */
    private void objectStore(HttpExchange ex, String bucketAndKey) throws IOException {
        String method = ex.getRequestMethod();
        String denied;
        synchronized (this) {
            denied = checkToken(ex, method, bucketAndKey);
        }
        if (denied != null) {
            send(ex, 403, "text/plain", ("AccessDenied: " + denied).getBytes(StandardCharsets.UTF_8));
        } else if ("PUT".equals(method)) {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                objects.put(bucketAndKey, body);
            }
            send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method)) {
            byte[] body;
            synchronized (this) {
                body = objects.get(bucketAndKey);
            }
            if (body == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", body);
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private String checkToken(HttpExchange ex, String method, String bucketAndKey) {
        Sts sts = stsTokens.get(ex.getRequestHeaders().getFirst("x-oss-security-token"));
        if (sts == null || sts.expires < System.currentTimeMillis()) return "no valid security token";
        if (!bucketAndKey.startsWith(sts.bucket + "/")) return "token not for this bucket";
        String expected = "OSS " + sts.accessKeyId + ":" + sign(sts.accessKeySecret, method + "\n/" + bucketAndKey);
        byte[] given = String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).getBytes(StandardCharsets.UTF_8);
        if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given)) return "signature does not match";
        return null;
    }

    static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- devices (the HTTP calls) ----

    private JSONObject deviceCall(String name, Account user, JSONObject a) throws JSONException {
        String email = user.email.toLowerCase(Locale.US);
        if ("getDevicesAndCheckSession".equals(name)) return ok(new JSONObject().put("list", devicesOf(email)));
        Doorbell d = null;
        if (a.has("sn")) {
            d = doorbells.get(a.getString("sn"));
        } else {
            for (Doorbell each : doorbells.values()) if (each.id == a.optInt("id", -1)) d = each;
        }
        if (d == null || !d.boundTo(email)) return reply(10000, "no such device", new JSONObject());
        JSONObject settings = settingsCall(name, d, email, a);
        if (settings != null) return settings;
        switch (name) {
            case "getStorageUpgradeVersion":
                if (d.upgradeCloud != 1) return ok(new JSONObject());
                return ok(new JSONObject().put("mcu_ver", Doorbell.STORAGE_MCU_VER)
                        .put("firmware_ver", Doorbell.STORAGE_FIRMWARE_VER).put("download_url", firmwareUrl(Doorbell.STORAGE_FIRMWARE_VER)));
            case "queryUpgradeInfo":
                JSONObject info = new JSONObject().put("state", d.pendingUpgrade != null ? 1 : d.reportedUpgradeState);
                if (d.pendingUpgrade != null) {
                    for (String key : new String[]{"mcu_ver", "firmware_ver", "download_url"}) info.put(key, d.pendingUpgrade.get(key));
                }
                return ok(info);
            case "reportUpgradeState":
                d.reportedUpgradeState = a.getInt("state");
                if (d.reportedUpgradeState == 0) d.pendingUpgrade = null;
                return ok(new JSONObject());
        }
        if (!d.owner.equals(email)) return reply(10034, "only the owner may do this", new JSONObject());
        switch (name) {
            case "updateDeviceName":
                if (a.getString("name").trim().isEmpty()) return reply(10000, "name missing", new JSONObject());
                d.name = a.getString("name");
                return ok(new JSONObject());
            case "updateDeviceTimezone":
                d.timezone = a.getString("timezone");
                return ok(new JSONObject());
            case "updateRingVolume":
                try {
                    d.properties.put("ring_volume", Integer.parseInt(a.getString("volume")));
                } catch (NumberFormatException e) {
                    return reply(10000, "not a volume", new JSONObject());
                }
                return ok(new JSONObject());
            case "shareDeviceByEmail":
                String to = a.getString("email").trim().toLowerCase(Locale.US);
                if (to.equals(email)) return reply(10031, "this is your own account", new JSONObject());
                if (!accounts.containsKey(to)) return reply(10024, "no account with this email", new JSONObject());
                d.sharedWith.add(to);
                d.shareDays.put(to, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
                return ok(new JSONObject());
            default: // fetchQrCode
                d.qrKey = token();
                return ok(new JSONObject().put("qrKey", d.qrKey));
        }
    }

    /**
     * The settings screens' calls about device d (bound to the account of email), or null for another call:
     * getShareList: content [{email, day, uid}]; getDeviceProperties: content {properties: the device's own, its
     * versions, signal (rssi) and card, with what the app saved over them}; setDeviceNotification {notification}:
     * this account's alerts; ignoreDevice: a shared account leaves it (10000 for the owner, who deletes it). The
     * owner's only (10034): unshareDevice {emails a,b}; transferDevice {email}: it becomes that account's (10024 no
     * such account, 10031 one's own), its shares end; saveProperties {properties}; deleteDevice {feedback, retain,
     * options}: it leaves every account, the request kept (deletion). The accounts whose list changed get it pushed.
     */
    private JSONObject settingsCall(String name, Doorbell d, String email, JSONObject a) throws JSONException {
        switch (name) {
            case "getDeviceProperties":
                JSONObject listed = d.toJson(email);
                JSONObject properties = new JSONObject(d.properties.toString()).put("mcu_ver", d.mcuVer)
                        .put("firmware_ver", d.firmwareVer).put("mac", listed.getString("mac")).put("rssi", listed.getInt("rssi"))
                        .put("tf_volume", d.tfVolume).put("tf_free_space", listed.getInt("tf_free_space"));
                for (Iterator<String> keys = d.savedProperties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.put(key, d.savedProperties.get(key));
                }
                return ok(new JSONObject().put("properties", properties));
            case "setDeviceNotification":
                d.notifications.put(email, a.getInt("notification"));
                return ok(new JSONObject());
            case "ignoreDevice":
                if (d.owner.equals(email)) return reply(10000, "the owner deletes the device instead", new JSONObject());
                d.sharedWith.remove(email);
                d.shareDays.remove(email);
                pushDeviceLists(Collections.singleton(email));
                return ok(new JSONObject());
            case "getShareList":
            case "unshareDevice":
            case "transferDevice":
            case "saveProperties":
            case "deleteDevice":
                break;
            default:
                return null;
        }
        if (!d.owner.equals(email)) return reply(10034, "only the owner may do this", new JSONObject());
        Set<String> bound = new HashSet<>(d.sharedWith);
        bound.add(d.owner);
        switch (name) {
            case "getShareList":
                JSONArray shares = new JSONArray();
                for (String each : d.sharedWith) {
                    Account account = accounts.get(each);
                    shares.put(new JSONObject().put("email", each).put("day", d.shareDays.getOrDefault(each, ""))
                            .put("uid", account == null ? "" : String.valueOf(account.id)));
                }
                return reply(0, "ok", shares);
            case "unshareDevice":
                for (String each : a.getString("emails").split(",")) {
                    String gone = each.trim().toLowerCase(Locale.US);
                    d.sharedWith.remove(gone);
                    d.shareDays.remove(gone);
                }
                pushDeviceLists(bound);
                return ok(new JSONObject());
            case "transferDevice":
                String to = a.getString("email").trim().toLowerCase(Locale.US);
                if (to.equals(email)) return reply(10031, "this is your own account", new JSONObject());
                if (!accounts.containsKey(to)) return reply(10024, "no account with this email", new JSONObject());
                d.owner = to;
                d.sharedWith.clear();
                d.shareDays.clear();
                bound.add(to);
                pushDeviceLists(bound);
                return ok(new JSONObject());
            case "saveProperties":
                JSONObject saved = a.getJSONObject("properties");
                for (Iterator<String> keys = saved.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    d.savedProperties.put(key, saved.get(key));
                }
                return ok(new JSONObject());
            default: // deleteDevice
                doorbells.remove(d.sn);
                deletedDevices.put(d.sn, new JSONObject().put("owner", email).put("feedback", a.optString("feedback"))
                        .put("retain", a.optInt("retain")).put("options", a.optString("options")));
                pushDeviceLists(bound);
                return ok(new JSONObject());
        }
    }

    /** What the owner gave when deleting the device with this serial number ({owner, feedback, retain, options}), or null. */
    public synchronized JSONObject deletion(String sn) {
        return deletedDevices.get(sn);
    }

    /** Pushes each of these accounts its device list. */
    private void pushDeviceLists(Collection<String> emails) throws JSONException {
        if (listener == null) return;
        for (SocketListener.Peer peer : listener.peers()) {
            if (peer.account != null && emails.contains(peer.account)) {
                peer.send(new JSONObject().put("cmd", "devices").put("list", devicesOf(peer.account)));
            }
        }
    }

    private JSONArray devicesOf(String email) throws JSONException {
        JSONArray list = new JSONArray();
        List<Doorbell> bound = new ArrayList<>();
        for (Doorbell d : doorbells.values()) if (d.boundTo(email)) bound.add(d);
        // in the order the account saved (updateDeviceOrder); devices it did not place keep theirs, after those
        Account account = accounts.get(email);
        if (account != null) {
            bound.sort(Comparator.comparingInt(d -> account.deviceOrder.getOrDefault(String.valueOf(d.id), Integer.MAX_VALUE)));
        }
        for (Doorbell d : bound) {
            JSONArray ads = new JSONArray();
            for (JSONObject ad : adverts.getOrDefault(email, Collections.emptyList())) {
                if (ad.getString("device_sn").equals(d.sn)) ads.put(ad);
            }
            list.put(d.toJson(email).put("advertisements", ads));
        }
        return list;
    }

    // ---- the history screens' REST calls ----

    /**
     * GET /sdcard/playback_config/session/file/sn: content.oss_config {ossFromId, endpoint, bucket} of the device;
     * GET /cloud/file_list/session/yyyyMMdd/sn1,sn2: content [event] of that day; GET /cloud/file_info/session/
     * fileName/eventTime: content, the event; GET /cloud/event_dates/session/yyyyMM/sn1,sn2: content ["yyyyMMdd"] with
     * events; POST /cloud/delete_files (header session_id, form fileNames=a,b): deletes the events of the account's own
     * devices, content {count}. Only devices bound to the session's account count.
     */
    private JSONObject history(String path, String headerSession, Map<String, String> form) throws JSONException {
        String[] p = path.substring(1).split("/");
        Account user = sessions.get("delete_files".equals(p[1]) ? headerSession : p.length > 2 ? p[2] : null);
        if (user == null) return reply(10006, "not logged in", new JSONObject());
        String email = user.email.toLowerCase(Locale.US);
        List<Doorbell> devices = new ArrayList<>();
        if (p.length > 4) {
            for (String sn : p[4].split(",")) {
                Doorbell d = doorbells.get(sn);
                if (d != null && d.boundTo(email)) devices.add(d);
            }
        }
        switch (p[0] + "/" + p[1]) {
            case "sdcard/playback_config":
                if (devices.isEmpty()) return reply(10000, "no such device", new JSONObject());
                Doorbell d = devices.get(0);
                return ok(new JSONObject().put("oss_config", new JSONObject().put("ossFromId", d.id)
                        .put("endpoint", d.endpoint).put("bucket", d.bucket)));
            case "cloud/file_list":
                return reply(0, "ok", events.ofDay(email, p.length > 4 ? p[4] : "", p[3]));
            case "cloud/event_dates":
                return reply(0, "ok", events.days(email, p.length > 4 ? p[4] : "", p[3]));
            case "cloud/file_info":
                // the file name may hold '/' (<sn>/<time>.v6ts): all between the session and the event time
                JSONObject event = events.find(email, String.join("/", Arrays.copyOfRange(p, 3, Math.max(4, p.length - 1))));
                return event != null ? ok(event) : reply(10000, "no such event", new JSONObject());
            case "cloud/delete_files":
                List<String> names = Arrays.asList(form.getOrDefault("fileNames", "").split(","));
                return ok(new JSONObject().put("count", events.delete(names, email, true)));
            default:
                return reply(10000, "unknown call " + path, new JSONObject());
        }
    }

    String firmwareUrl(String version) {
        return "http://127.0.0.1:" + port() + "/firmware/" + version + ".bin";
    }

    /** Sends line to the app connections of the accounts the doorbell is bound to. */
    void push(Doorbell d, JSONObject line) {
        if (listener == null) return;
        for (SocketListener.Peer peer : listener.peers()) {
            if (peer.account != null && d.boundTo(peer.account)) peer.send(line);
        }
    }

    /** Pushes each account the doorbell is bound to its device list (the doorbell's status, battery, mode changed). */
    void report(Doorbell d) {
        if (listener == null) return;
        try {
            for (SocketListener.Peer peer : listener.peers()) {
                if (peer.account != null && d.boundTo(peer.account)) {
                    peer.send(new JSONObject().put("cmd", "devices").put("list", devicesOf(peer.account)));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A doorbell's step that runs later, under the server's lock. */
    interface Step {
        void run() throws JSONException;
    }

    void schedule(Step step, long delay, TimeUnit unit) {
        if (scheduler == null) return;
        scheduler.schedule(() -> {
            synchronized (this) {
                try {
                    step.run();
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }, delay, unit);
    }

    /**
     * A device command from the app. Returns the server's refusal; else the doorbell's answer goes to the peer here
     * (so it comes before what the doorbell pushes next), or never from a silent doorbell, and null is returned. The
     * connection belongs to the session's account from then on, and gets what its doorbells push.
     */
    private JSONObject deviceCommand(SocketListener.Peer peer, String cmd, int seq, JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("cmd", cmd).put("seq", seq);
        Account user = sessions.get(request.optString("session_id"));
        if (user == null) return reply.put("resultCode", 10006).put("msg", "not logged in");
        peer.account = user.email.toLowerCase(Locale.US);
        Doorbell d = doorbells.get(request.optString("sn"));
        if (d == null || !d.boundTo(peer.account)) return reply.put("resultCode", 10000).put("msg", "no such device");
        if ("upgrade".equals(cmd)) {
            d.pendingUpgrade = new JSONObject().put("mcu_ver", request.optString("mcu_ver"))
                    .put("firmware_ver", request.optString("firmware_ver")).put("download_url", request.optString("url"));
        }
        if (d.silent) return null;
        if (d.status == 0) return reply.put("resultCode", 10024).put("msg", "the device is offline");
        peer.send(reply.put("resultCode", 0).put("result", d.answer(cmd, request, peer.account)));
        return null;
    }

    // ---- the main screen: device catalogue, LED, do-not-disturb, package codes, adding a doorbell ----

    /** Doorbells switched on but not set up yet (in setup mode, their own hotspot): sn -> name, oldest first. */
    private final Map<String, String> unboundDoorbells = new LinkedHashMap<>();
    /** Packages of the shop's package codes, by package number: {product_name, packno, have_bind_qty, send_qty, shop_name, state}. */
    private final Map<String, JSONObject> packages = new HashMap<>();

    /**
     * A new doorbell, switched on in setup mode. The next setup_wifi command from the app (which stands for the phone
     * on the doorbell's own hotspot) gives it a Wi-Fi network, and it binds itself to that app's account.
     */
    public synchronized void newDoorbell(String sn, String name) {
        unboundDoorbells.put(sn, name);
    }

    /** A package that the package code with this number (packno) names. */
    public synchronized void addPackage(String packno, String productName, String shopName, int sendQty) {
        try {
            packages.put(packno, new JSONObject().put("product_name", productName).put("packno", packno)
                    .put("have_bind_qty", 0).put("send_qty", sendQty).put("shop_name", shopName).put("state", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seconds of do-not-disturb left for the account of that email (0: not muted). */
    public synchronized long muteSeconds(String email) {
        return Math.max(0, (accounts.get(email.toLowerCase(Locale.US)).muteUntil - System.currentTimeMillis()) / 1000);
    }

    /** The models one can add, in groups: [{name, selected_img, default_img, child_note [{name, menu_img, ...}]}]. */
    private static JSONArray catalogue() throws JSONException {
        String[][] groups = {{"Doorbell", "Video Doorbell", "Mini Doorbell"}, {"Camera", "Battery Camera", "Pan-Tilt Camera"}};
        JSONArray list = new JSONArray();
        for (String[] group : groups) {
            JSONArray models = new JSONArray();
            for (int i = 1; i < group.length; i++) {
                models.put(new JSONObject().put("name", group[i]).put("menu_img", "").put("static_img", "").put("gif_img", "")
                        .put("bluetooth", 0).put("is_reset", 1).put("is_redled_display", 1));
            }
            list.put(new JSONObject().put("name", group[0]).put("selected_img", "").put("default_img", "").put("child_note", models));
        }
        return list;
    }

    private JSONObject mainScreenCall(String name, Account user, JSONObject a) throws JSONException {
        String email = user.email.toLowerCase(Locale.US);
        switch (name) {
            case "setDoNotDisturb":
            case "setCustomDoNotDisturb":
                int minutes = a.getInt("minutes");
                user.muteUntil = minutes > 0 ? System.currentTimeMillis() + minutes * 60_000L : 0;
                return ok(new JSONObject());
            case "getMuteState":
                return ok(new JSONObject().put("mute_time_diff", muteSeconds(email)));
            case "queryPackageInfo":
                // the code is Base64 of "packno_type_signature"
                String[] parts;
                try {
                    parts = new String(Base64.getMimeDecoder().decode(a.getString("data")), StandardCharsets.UTF_8).split("_");
                } catch (IllegalArgumentException e) {
                    return reply(10000, "not a package code", new JSONArray());
                }
                JSONObject pack = packages.get(parts[0]);
                return reply(0, "ok", pack == null ? new JSONArray() : new JSONArray().put(pack));
            case "addDeviceFromScanQRCode":
                for (Doorbell d : doorbells.values()) {
                    if (!a.getString("qrkey").equals(d.qrKey)) continue;
                    if (d.owner.equals(email)) return reply(10031, "this is your own device", new JSONObject());
                    d.sharedWith.add(email);
                    report(d);
                    return ok(new JSONObject());
                }
                return reply(10000, "no device shared with this code", new JSONObject());
        }
        Doorbell d = doorbells.get(a.getString("sn"));
        if (d == null || !d.boundTo(email)) return reply(10000, "no such device", new JSONObject());
        if ("updateDeviceLED".equals(name)) d.ledState = a.getInt("led");
        else d.ledOpenTime = a.getInt("seconds"); // setDeviceLEDTime
        return ok(new JSONObject());
    }

    /**
     * The app gives the doorbell in setup mode (the oldest switched on) its Wi-Fi: it joins the network and binds
     * itself to the account of the session. Answered like a device command; then the account gets its device list.
     */
    private JSONObject setupWifi(SocketListener.Peer peer, int seq, JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("cmd", "setup_wifi").put("seq", seq);
        Account user = sessions.get(request.optString("session_id"));
        if (user == null) return reply.put("resultCode", 10006).put("msg", "not logged in");
        peer.account = user.email.toLowerCase(Locale.US);
        if (unboundDoorbells.isEmpty()) return reply.put("resultCode", 10024).put("msg", "no doorbell in setup mode");
        String sn = unboundDoorbells.keySet().iterator().next();
        Doorbell d = addDevice(peer.account, sn, unboundDoorbells.remove(sn));
        d.properties.put("ssid", request.getString("ssid")).put("wifi_password", request.getString("password"));
        peer.send(reply.put("resultCode", 0).put("result", new JSONObject().put("udid", sn).put("cmd", "setup_wifi").put("err_no", 0)));
        report(d);
        return null;
    }

    // ---- socket listener requests ----

    /**
     * The answer to one request line, or null when it comes later (register of an account not yet active) or went
     * already (a device command).
     */
    synchronized JSONObject onSocketRequest(SocketListener.Peer peer, JSONObject request) {
        int seq = request.optInt("seq");
        String cmd = request.optString("cmd");
        try {
            if ("register".equals(cmd)) {
                Account account = accounts.get(request.optString("email").toLowerCase(Locale.US));
                if (account == null) return new JSONObject().put("cmd", cmd).put("seq", seq).put("resultCode", 10006);
                if (account.active) return registered(seq, account);
                waiting.add(new Waiting(peer, seq, account));
                return null;
            }
            if ("session".equals(cmd)) {
                // the signed-in app opens its connection: it belongs to the session's account from then on
                Account user = sessions.get(request.optString("session_id"));
                if (user != null) peer.account = user.email.toLowerCase(Locale.US);
                return new JSONObject().put("cmd", cmd).put("seq", seq).put("resultCode", user == null ? 10006 : 0);
            }
            if (DEVICE_COMMANDS.contains(cmd)) return deviceCommand(peer, cmd, seq, request);
            if ("setup_wifi".equals(cmd)) return setupWifi(peer, seq, request);
            return new JSONObject().put("cmd", cmd).put("seq", seq).put("resultCode", 10000).put("msg", "unknown cmd");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void onSocketClosed(SocketListener.Peer peer) {
        waiting.removeIf(w -> w.peer == peer);
    }

    private static JSONObject registered(int seq, Account account) {
        try {
            return new JSONObject().put("cmd", "register").put("seq", seq).put("resultCode", 0)
                    .put("video_cert", account.videoCert).put("account", account.email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static JSONObject ok(JSONObject content) {
        return reply(0, "ok", content);
    }

    private static JSONObject reply(int code, String msg, Object content) {
        try {
            return new JSONObject().put("resultCode", code).put("msg", msg).put("content", content);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private String code() {
        return String.format(Locale.US, "%06d", random.nextInt(1_000_000));
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void page(HttpExchange ex, int status, String title, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    // ---- state ----

    private static final class Account {
        final int id;
        final String email;
        final String activationCode;
        final String videoCert;
        String password;
        boolean active, banned;
        String resetCode;
        long resetCodeTime;
        /** deviceId -> position, from updateDeviceOrder */
        final Map<String, Integer> deviceOrder = new HashMap<>();
        /** Until when (ms) the account's doorbells don't notify it (do-not-disturb); 0 not muted. */
        long muteUntil;

        Account(int id, String email, String password, String activationCode, String videoCert) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.activationCode = activationCode;
            this.videoCert = videoCert;
        }
    }

    private static final class ChatMessage {
        final long id;
        final String appId;
        /** 0 the app's user, 1 support staff */
        final int role;
        final String text;
        final long time = System.currentTimeMillis();
        boolean read;

        ChatMessage(long id, String appId, int role, String text, boolean read) {
            this.id = id;
            this.appId = appId;
            this.role = role;
            this.text = text;
            this.read = read;
        }
    }

    private static final class Sts {
        final String accessKeyId, accessKeySecret, securityToken, bucket;
        final long expires;

        Sts(String accessKeyId, String accessKeySecret, String securityToken, String bucket, long expires) {
            this.accessKeyId = accessKeyId;
            this.accessKeySecret = accessKeySecret;
            this.securityToken = securityToken;
            this.bucket = bucket;
            this.expires = expires;
        }
    }

    private static final class Waiting {
        final SocketListener.Peer peer;
        final int seq;
        final Account account;

        Waiting(SocketListener.Peer peer, int seq, Account account) {
            this.peer = peer;
            this.seq = seq;
            this.account = account;
        }
    }
}
