// Stands in for one doorbell (the device itself, which can't be had): a plain simulated device bound to an account
// and held in the stand-in server's memory. It has no camera; it keeps the properties set on it, answers the
// commands the app's device layer sends through the server, and reports its status, battery and mode.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One simulated doorbell. Its state changes under the server's lock. Commands (the "cmd" of a socket line) and
 * their answers {udid, cmd, err_no, ...}:
 * <ul>
 * <li>connect, disconnect (which also ends a talk): {status};</li>
 * <li>wakeup: counts it; {wakeup_count};</li>
 * <li>talk {on 1/0}: {talk, media_ip, media_port}, where the talk audio goes (UDP; its bytes are counted);</li>
 * <li>ptz {direction up/down/left/right/center}: moves one step; {pan, tilt};</li>
 * <li>set_zones {polygons} or {grid}: keeps the detection zones; {zones};</li>
 * <li>battery: {battery_level};</li>
 * <li>set_property, save_property {properties}: keeps each (wifi [ssid, password] sets ssid); {properties};</li>
 * <li>format_sd: empties the card; {info {tf_volume, tf_free_space}} (tf_volume 0: no card);</li>
 * <li>list_files {page, page_size, date}: date "yyyy-MM" gives the days with recordings (type 2, files [{name}]),
 * "yyyy-MM-dd" a page of that day's recordings (type 1, files [{name, size, du}]); type 0: no card;</li>
 * <li>upgrade {url, mcu_ver, firmware_ver}: then pushes its progress over time (state 3 with progress 0..100,
 * 8 installing, 12 rebooting (offline), 16 done), its mode (6 while upgrading, back to 3) and its status;</li>
 * <li>upgrade_status: {state, progress}.</li>
 * <li>set_properties {properties}: keeps each; {cmd "set-property", properties [{category, value}]}, then pushes
 * {cmd "save-property", udid} (it asks the app to keep them);</li>
 * <li>save_properties {properties}: keeps each;</li>
 * <li>query_property {key}: {&lt;key&gt;: its value, 0 when unset};</li>
 * <li>delete_files {files [name]}: removes those recordings (and their covers); {files} as deleted;</li>
 * <li>request_oss_token {file, endpoint, bucket, time}: puts the recording in its object store under
 * download/&lt;sn&gt;/&lt;file&gt;; {endpoint, bucket, key}, err_no -2 when the card has no such file.</li>
 * </ul>
 * Its object store (bucket, endpoint, in the device list) holds each recording's cover (cover/&lt;sn&gt;/&lt;name&gt;.jpg, put
 * there as it records). Its cloud events are the server's {@link Events}.
 * It pushes {"cmd": "call", "udid", "call_id", "event_type"} when it rings (ring), and {"cmd": "live_closed", "udid"}
 * when it goes offline.
 */
public class Doorbell {
    /** The firmware that moves a doorbell from SD-card to cloud storage. */
    static final String STORAGE_MCU_VER = "2.0.0", STORAGE_FIRMWARE_VER = "2.0.0-cloud";

    final CloudServer server;
    final String sn;
    final int id;
    /** The owner's email, lower case (a transfer changes it), and the accounts it is shared with. */
    String owner;
    final Set<String> sharedWith = new LinkedHashSet<>();
    String name;
    String timezone = "";
    /** Properties as the app set them: ring_volume, led_mode, PIR, ssid, ... */
    final JSONObject properties = new JSONObject();
    /** 0 offline, 2 online. */
    int status = 2;
    /** 3 ready, 6 upgrading. */
    int mode = 3;
    int battery = 80;
    String mcuVer = "1.0.0", firmwareVer = "1.0.0";
    /** A newer firmware the server offers for it (empty: none). */
    String offeredMcuVer = "", offeredFirmwareVer = "", offeredUrl = "";
    /** 1 once it stores its events in the cloud; 1 while it can be upgraded to that. */
    int cloudService = 0, upgradeCloud = 1;
    /** The SD card's size in MB. */
    final int tfVolume = 29_700;
    final List<JSONObject> sdFiles = new ArrayList<>();
    /** The device's own upgrade state (0 none ... 16 done) and download progress. */
    int upgradeState, upgradeProgress;
    /** The upgrade the server passed on and that has not finished: {mcu_ver, firmware_ver, download_url}. */
    JSONObject pendingUpgrade;
    /** The upgrade state the app last reported (reportUpgradeState). */
    int reportedUpgradeState;
    /** The last key issued to share it by QR code. */
    String qrKey;
    boolean silent;
    long upgradeStepMillis = 300;
    /** False for a model that keeps its events in the cloud only (no SD card slot). */
    boolean sdCard = true;
    /** The light as the app last recorded it on the server (updateDeviceLED): 1 on; and for how long, in seconds. */
    int ledState, ledOpenTime;
    /** Its object store, where it puts covers and the recordings asked for. */
    final String bucket, endpoint = "http://oss-us-west-1.aliyuncs.com";
    /** The model (oem) and the live view it takes: two cameras, pan-tilt, two-way intercom (1 each). */
    String oem = "";
    int dualcamera, pantilt, intercom;
    /** Live view: talk on, the talk audio received (bytes) on the media socket, wake-ups, PTZ steps, zones. */
    boolean talking;
    long talkBytes;
    DatagramSocket media;
    int wakeups, pan, tilt;
    final JSONObject detectionZones = new JSONObject();

    // ---- the settings screens: what the server keeps of its settings, its detection page, shares ----

    /** The properties the app saved on the server (saveProperties) once the device took them. */
    final JSONObject savedProperties = new JSONObject();
    /** Which alerts each account gets (1 ring, 2 motion, 3 both, 0 none), by email; 3 unless set. */
    final Map<String, Integer> notifications = new HashMap<>();
    /** The day (yyyy-MM-dd) each share began, by email. */
    final Map<String, String> shareDays = new HashMap<>();
    /** Its detection page's kind, and (motion type 3) its number of distance levels. */
    int motionType, motionLevel;
    /** Whether the offered firmware is a forced upgrade. */
    boolean forceUpgrade;
    /** Its ad setting, the device list's admob_config: display (1 shown), unit, ad_interval_time, min_play_time. */
    final JSONObject admobConfig = new JSONObject();

    Doorbell(CloudServer server, int id, String sn, String owner, String name) {
        this.server = server;
        this.id = id;
        this.sn = sn;
        this.owner = owner;
        this.name = name;
        this.bucket = "doorbell-" + sn.toLowerCase(Locale.US);
        try {
            properties.put("ring_volume", 5).put("led_mode", 0).put("PIR", 2).put("ssid", "Home");
            admobConfig.put("display", 0).put("unit", "").put("ad_interval_time", 0).put("min_play_time", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- for tests and the console ----

    public String name() {
        synchronized (server) {
            return name;
        }
    }

    public String timezone() {
        synchronized (server) {
            return timezone;
        }
    }

    /** A property as the app last set it (ring_volume, led_mode, PIR, ssid, ...), or null. */
    public Object property(String key) {
        synchronized (server) {
            return properties.opt(key);
        }
    }

    /** The emails of the accounts it is shared with. */
    public List<String> sharedWith() {
        synchronized (server) {
            return new ArrayList<>(sharedWith);
        }
    }

    /** The last key issued to share it by QR code, or null. */
    public String qrKey() {
        synchronized (server) {
            return qrKey;
        }
    }

    /** 0 offline, 2 online; reported to the app. Going offline ends its live sessions (live_closed). */
    public void setStatus(int status) {
        synchronized (server) {
            this.status = status;
            server.report(this);
            if (status == 0) {
                talking = false;
                try {
                    server.push(this, new JSONObject().put("cmd", "live_closed").put("udid", sn));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Its model and the live view it takes; reported to the app. */
    public void setModel(String oem, int dualcamera, int pantilt, int intercom) {
        synchronized (server) {
            this.oem = oem;
            this.dualcamera = dualcamera;
            this.pantilt = pantilt;
            this.intercom = intercom;
            server.report(this);
        }
    }

    /** Someone pressed its button ("ring") or it saw motion ("pir"): the app is called. */
    public void ring(String eventType) {
        synchronized (server) {
            try {
                server.push(this, new JSONObject().put("cmd", "call").put("udid", sn)
                        .put("call_id", sn + "-" + System.currentTimeMillis()).put("event_type", eventType));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean talking() {
        synchronized (server) {
            return talking;
        }
    }

    /** The talk audio received, in bytes. */
    public long talkBytes() {
        synchronized (server) {
            return talkBytes;
        }
    }

    public int wakeups() {
        synchronized (server) {
            return wakeups;
        }
    }

    /** The pan and tilt position, in steps from the centre. */
    public int[] ptz() {
        synchronized (server) {
            return new int[]{pan, tilt};
        }
    }

    /** The detection zones the app saved: {polygons: [{name, points}]} and/or {grid}. */
    public JSONObject detectionZones() {
        synchronized (server) {
            try {
                return new JSONObject(detectionZones.toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** 0 to 100; reported to the app. */
    public void setBattery(int level) {
        synchronized (server) {
            battery = level;
            server.report(this);
        }
    }

    /** Whether the model has an SD card slot (the device list's sd_card_support). */
    public void setSdCard(boolean sdCard) {
        synchronized (server) {
            this.sdCard = sdCard;
        }
    }

    /** A silent doorbell gets the commands but never answers. */
    public void setSilent(boolean silent) {
        synchronized (server) {
            this.silent = silent;
        }
    }

    /** The time between two upgrade steps (8 steps). */
    public void setUpgradeStepMillis(long millis) {
        synchronized (server) {
            upgradeStepMillis = millis;
        }
    }

    /** The server offers this newer firmware for it (in the device list). */
    public void offerFirmware(String mcuVer, String firmwareVer) {
        synchronized (server) {
            offeredMcuVer = mcuVer;
            offeredFirmwareVer = firmwareVer;
            offeredUrl = server.firmwareUrl(firmwareVer);
        }
    }

    /** The offered firmware must be installed before the device is used (the device list's is_force). */
    public void setForceUpgrade(boolean force) {
        synchronized (server) {
            forceUpgrade = force;
        }
    }

    /**
     * A recording on its SD card, named yyyyMMdd_HHmmss_x_eventFlag_letter.mp4 (letter p motion, k button, w phone);
     * its cover goes to the object store.
     */
    public void addSdFile(String name, long size, int durationSeconds) {
        synchronized (server) {
            try {
                sdFiles.add(new JSONObject().put("name", name).put("size", size).put("du", durationSeconds));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            server.putObject(bucket, coverKey(name), picture(name.hashCode()));
        }
    }

    /** Its object store's bucket (covers, recordings asked for, cloud events). */
    public String bucket() {
        return bucket;
    }

    /** The names of the recordings on its SD card. */
    public List<String> sdFiles() {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (JSONObject f : sdFiles) names.add(f.optString("name"));
            return names;
        }
    }

    /**
     * An event it recorded to the cloud at time (yyyyMMddHHmmss): type "pir", "wifi" (phone) or "ring", a clip of
     * size bytes lasting durationMs, and its picture, in the server's {@link Events}; returns the clip's file name.
     */
    public String addCloudEvent(String time, String type, int durationMs, int size) {
        try {
            long when = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time).getTime();
            return server.events().add(sn, type, when, durationMs, size, false).fileName;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The kind of detection page it has (motion type; for type 3 its number of distance levels); listed. */
    public void setMotion(int type, int level) {
        synchronized (server) {
            motionType = type;
            motionLevel = level;
        }
    }

    /** Its motion setting (PIR) as set on the device itself; listed. */
    public void setPir(int pir) {
        synchronized (server) {
            try {
                properties.put("PIR", pir);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** 1 once it stores its events in the cloud (then it is no longer offered the upgrade to that); listed. */
    public void setCloudService(int cloudService) {
        synchronized (server) {
            this.cloudService = cloudService;
            if (cloudService == 1) upgradeCloud = 0;
        }
    }

    /** The history screens show ads of that unit between its clips: after intervalSeconds of play, for minPlaySeconds. */
    public void setAds(String unit, long intervalSeconds, int minPlaySeconds) {
        synchronized (server) {
            try {
                admobConfig.put("display", 1).put("unit", unit).put("ad_interval_time", intervalSeconds)
                        .put("min_play_time", minPlaySeconds);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A property as the app saved it on the server (saveProperties), or null. */
    public Object savedProperty(String key) {
        synchronized (server) {
            return savedProperties.opt(key);
        }
    }

    /** The owner's email. */
    public String owner() {
        synchronized (server) {
            return owner;
        }
    }

    /** Which alerts the account of that email gets. */
    public int notification(String email) {
        synchronized (server) {
            return notifications.getOrDefault(email.toLowerCase(Locale.US), 3);
        }
    }

    // ---- for the server ----

    boolean boundTo(String email) {
        return owner.equals(email) || sharedWith.contains(email);
    }

    /** As the device list gives it to the account of that email. */
    JSONObject toJson(String email) throws JSONException {
        return new JSONObject().put("device_sn", sn).put("device_name", name).put("id", id).put("oem", oem)
                .put("dualcamera", dualcamera).put("pantilt", pantilt).put("intercom", intercom)
                .put("is_owner", owner.equals(email) ? 1 : 0).put("status", status).put("mode", mode)
                .put("state", upgradeState).put("battery_level", battery)
                .put("ring_volume", properties.optInt("ring_volume")).put("led_mode", properties.optInt("led_mode"))
                .put("pir", properties.optInt("PIR")).put("timezone", timezone)
                .put("mcu_ver", offeredMcuVer).put("firmware_ver", offeredFirmwareVer).put("download_url", offeredUrl)
                .put("is_force", forceUpgrade ? 1 : 0).put("current_mcu_ver", mcuVer).put("current_firmware_ver", firmwareVer)
                .put("mac", String.format(Locale.US, "02:00:00:00:%02x:%02x", id >> 8 & 0xff, id & 0xff))
                .put("ssid", properties.optString("ssid")).put("rssi", -55).put("sd_card_support", sdCard ? 1 : 0)
                .put("tf_volume", tfVolume).put("tf_free_space", tfFreeSpace())
                .put("has_ring_button", 1).put("change_net", 1).put("cloud_service", cloudService)
                .put("upgrade_cloud", upgradeCloud).put("endpoint", endpoint).put("bucket", bucket).put("has_pir", 1)
                .put("cloud_storage_subscription", new JSONObject().put("subscription", 0).put("subscription_id", ""))
                .put("enable_led_light", 1).put("led_state", ledState).put("led_open_time", ledOpenTime)
                .put("enable_set_led_time", 1).put("upgrade_progress", upgradeProgress)
                .put("wifi", 80).put("expand_item_click", cloudService == 1 ? null : server.billing().offer())
                .put("motion_type", motionType).put("motion_level", motionLevel)
                .put("notification", notifications.getOrDefault(email, 3)).put("admob_config", admobConfig);
    }

    /** The answer to one command, or null when it is not one of the device's. */
    JSONObject answer(String cmd, JSONObject request, String account) throws JSONException {
        JSONObject result = new JSONObject().put("udid", sn).put("cmd", cmd).put("err_no", 0);
        switch (cmd) {
            case "connect":
            case "disconnect":
                if ("disconnect".equals(cmd)) talking = false;
                return result.put("status", status);
            case "wakeup":
                return result.put("wakeup_count", ++wakeups);
            case "talk":
                talking = request.optInt("on") == 1;
                return result.put("talk", talking ? 1 : 0).put("media_ip", "127.0.0.1").put("media_port", mediaPort());
            case "ptz":
                switch (request.optString("direction")) {
                    case "up": tilt++; break;
                    case "down": tilt--; break;
                    case "left": pan--; break;
                    case "right": pan++; break;
                    case "center": pan = tilt = 0; break;
                    default: return result.put("err_no", 1);
                }
                return result.put("pan", pan).put("tilt", tilt);
            case "set_zones":
                for (String key : new String[]{"polygons", "grid"}) {
                    if (request.has(key)) detectionZones.put(key, request.get(key));
                }
                return result.put("zones", detectionZones);
            case "battery":
                return result.put("battery_level", battery);
            case "set_property":
            case "save_property":
                JSONObject set = request.getJSONObject("properties");
                for (Iterator<String> keys = set.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if ("wifi".equals(key)) {
                        JSONArray pair = set.getJSONArray(key);
                        properties.put("ssid", pair.getString(0)).put("wifi_password", pair.getString(1));
                    } else {
                        properties.put(key, set.get(key));
                    }
                }
                return result.put("properties", set);
            case "set_properties":
                JSONArray taken = new JSONArray();
                JSONObject asked = request.getJSONObject("properties");
                for (Iterator<String> keys = asked.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.put(key, asked.get(key));
                    taken.put(new JSONObject().put("category", key).put("value", asked.get(key)));
                }
                // Once it took them, it asks the app to keep them (the app answers save_properties).
                server.schedule(() -> server.push(this, new JSONObject().put("cmd", "save-property").put("udid", sn)),
                        0, TimeUnit.MILLISECONDS);
                return result.put("cmd", "set-property").put("properties", taken);
            case "save_properties":
                JSONObject kept = request.getJSONObject("properties");
                for (Iterator<String> keys = kept.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    properties.put(key, kept.get(key));
                }
                return result;
            case "query_property":
                String asked1 = request.getString("key");
                return result.put(asked1, properties.optInt(asked1));
            case "format_sd":
                sdFiles.clear();
                return result.put("info", new JSONObject().put("tf_volume", tfVolume).put("tf_free_space", tfFreeSpace()));
            case "list_files":
                return listFiles(result.put("appid", account), request);
            case "upgrade":
                if (upgradeState == 0 || upgradeState >= 16) {
                    upgradeState = 3;
                    upgradeProgress = 0;
                    mode = 6;
                    server.schedule(() -> step(0), 0, TimeUnit.MILLISECONDS);
                }
                return result;
            case "upgrade_status":
                return result.put("state", upgradeState).put("progress", upgradeProgress);
            case "delete_files":
                JSONArray names = request.getJSONArray("files"), deleted = new JSONArray();
                for (int i = 0; i < names.length(); i++) {
                    for (Iterator<JSONObject> it = sdFiles.iterator(); it.hasNext(); ) {
                        if (it.next().getString("name").equals(names.getString(i))) {
                            it.remove();
                            server.removeObject(bucket, coverKey(names.getString(i)));
                            deleted.put(names.getString(i));
                        }
                    }
                }
                return result.put("files", deleted);
            case "request_oss_token":
                String file = request.getString("file");
                for (JSONObject f : sdFiles) {
                    if (f.getString("name").equals(file)) {
                        String key = "download/" + sn + "/" + file;
                        server.putObject(request.getString("bucket"), key, content(file, f.getInt("size")));
                        return result.put("endpoint", request.getString("endpoint")).put("bucket", request.getString("bucket"))
                                .put("key", key);
                    }
                }
                return result.put("err_no", -2);
            default:
                return null;
        }
    }

    private String coverKey(String name) {
        return "cover/" + sn + "/" + name.substring(0, name.lastIndexOf('.')) + ".jpg";
    }

    /** size bytes standing for the recording name (it has no camera): the same each time. */
    private static byte[] content(String name, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (name.hashCode() + i);
        return bytes;
    }

    /** A small JPEG of one colour, from seed. */
    private static byte[] picture(int seed) {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 18; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The UDP port the talk audio goes to, opened on the first talk; what arrives while talking is counted. */
    private int mediaPort() {
        if (media == null) {
            try {
                media = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (SocketException e) {
                throw new IllegalStateException(e);
            }
            DatagramSocket socket = media;
            Thread receiver = new Thread(() -> {
                DatagramPacket packet = new DatagramPacket(new byte[4096], 4096);
                try {
                    while (true) {
                        socket.receive(packet);
                        synchronized (server) {
                            if (talking) talkBytes += packet.getLength();
                        }
                    }
                } catch (IOException closed) {
                    // the server stopped
                }
            }, "doorbell-media");
            receiver.setDaemon(true);
            receiver.start();
        }
        return media.getLocalPort();
    }

    /** Closes the media socket (the server stops). */
    void close() {
        if (media != null) media.close();
    }

    /** In MB, as tfVolume. */
    private int tfFreeSpace() throws JSONException {
        long used = 0;
        for (JSONObject f : sdFiles) used += f.getLong("size");
        return tfVolume - (int) (used / 1_000_000);
    }

    private JSONObject listFiles(JSONObject result, JSONObject request) throws JSONException {
        String date = request.optString("date").replace("-", "");
        result.put("state", upgradeState).put("mode", mode);
        JSONArray files = new JSONArray();
        if (date.length() == 6) {
            Set<Integer> days = new TreeSet<>();
            for (JSONObject f : sdFiles) {
                if (f.getString("name").startsWith(date)) days.add(Integer.parseInt(f.getString("name").substring(6, 8)));
            }
            for (int day : days) files.put(new JSONObject().put("name", String.valueOf(day)));
            return result.put("type", 2).put("page", 0).put("files", files);
        }
        int page = request.optInt("page"), size = Math.max(1, request.optInt("page_size", 10)), index = 0;
        for (JSONObject f : sdFiles) {
            if (f.getString("name").startsWith(date) && index++ / size == page) files.put(f);
        }
        return result.put("type", 1).put("page", page).put("files", files);
    }

    /** One upgrade step, then the next after upgradeStepMillis; called under the server's lock. */
    private void step(int n) throws JSONException {
        if (n == 0) {
            progress();
            server.push(this, new JSONObject().put("cmd", "mode").put("udid", sn).put("mode", mode));
            server.report(this);
        } else if (n <= 4) {
            upgradeProgress = 25 * n;
            progress();
        } else if (n == 5) {
            upgradeState = 8;
            progress();
        } else if (n == 6) {
            upgradeState = 12;
            progress();
            status = 0;
            server.report(this);
        } else {
            upgradeState = 16;
            if (pendingUpgrade != null) {
                mcuVer = pendingUpgrade.optString("mcu_ver", mcuVer);
                firmwareVer = pendingUpgrade.optString("firmware_ver", firmwareVer);
                if (STORAGE_FIRMWARE_VER.equals(firmwareVer)) {
                    upgradeCloud = 0;
                    cloudService = 1;
                }
                if (firmwareVer.equals(offeredFirmwareVer)) offeredMcuVer = offeredFirmwareVer = offeredUrl = "";
            }
            pendingUpgrade = null;
            reportedUpgradeState = 0;
            status = 2;
            mode = 3;
            progress();
            server.push(this, new JSONObject().put("cmd", "mode").put("udid", sn).put("mode", mode));
            server.report(this);
            return;
        }
        server.schedule(() -> step(n + 1), upgradeStepMillis, TimeUnit.MILLISECONDS);
    }

    private void progress() throws JSONException {
        server.push(this, new JSONObject().put("cmd", "upgrade_progress").put("udid", sn).put("err_no", 0)
                .put("state", upgradeState).put("progress", upgradeProgress));
    }
}
