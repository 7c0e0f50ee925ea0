// Stands in for the cloud server's event store (which can't be had): the events the simulated doorbells recorded,
// each a clip and its cover pictures in the server's object store, listed by day, type and device for the cloud
// history screens, counted by day and month, deleted on request. State in memory, under the server's lock.
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The doorbells' events. An event's clip is stored under "&lt;sn&gt;/&lt;yyyyMMddHHmmss&gt;.v6ts" in {@link #BUCKET}, its
 * cover under the same name with ".jpg" (and "-2.jpg" for a second camera's). A clip is the line
 * "EZCS &lt;duration ms&gt; &lt;total bytes&gt;\n" and filler up to its length, what the player stand-in reads. Calls
 * (the app's session's account must be one the doorbell is bound to; day "yyyyMMdd", month "yyyyMM", sns
 * comma-joined serial numbers, type 0 all, 1 phone, 2 motion, 3 doorbell):
 * <ul>
 * <li>requestHistoricalVideos {date, sns, page, type}: content {item_count, item_date, items[{deviceSn, deviceName,
 * fileName, length, type ("ring", "pir", "wifi"), duration (ms), pk, bucket, endpoint, accept, expire, is_vip,
 * ossFromId, mark[]}]}, newest first, {@link #PAGE_SIZE} a page (page from 1); an empty date takes the latest day
 * with events;</li>
 * <li>requestStatus {file_names}: deletes those events, clips and covers;</li>
 * <li>queryVideos {sn}: content {deviceSn, fileName} of the latest event ({} without one);</li>
 * <li>queryCalendarDays {month, sns}: content {normal[days with events], exp[days whose events all expired]};</li>
 * <li>loadDayList {month, sn}: content [[day, count]] of the days with events;</li>
 * <li>queryWeekEvents {sn} and getDayEvents {sn}: content ["[day,count,expired]"] of the last 7 and 14 days, oldest
 * first;</li>
 * <li>queryCloudStatus {sn}: the app opened the device's history (counted).</li>
 * </ul>
 * The history screens' REST calls (CloudServer's history) list, date and delete the same events. STS tokens for the
 * bucket come from fetchOssCredentials. A doorbell's addCloudEvent records here.
 */
public class Events {
    public static final String BUCKET = "doorbell-events";
    public static final String ENDPOINT = "https://oss-us-west-1.aliyuncs.com";
    public static final int OSS_FROM_ID = 1;
    public static final int PAGE_SIZE = 30;
    /** Clip bytes per second of video (the stand-in's clips carry no picture). */
    private static final int BYTES_PER_SECOND = 2048;

    /** One recorded event. Its flags can be changed by a test before the app lists it. */
    public static final class Event {
        public final String sn;
        /** "ring" (doorbell press), "pir" (motion) or "wifi" (phone call). */
        public final String type;
        public final long time;
        public final int durationMs;
        public final String fileName;
        public final int length;
        public final String pk;
        /** A phone call answered; stored past the plan's days; recorded under a paid plan. */
        public boolean accepted, expired, vip;
        /** The AI tags (1 person ... 8 pickup). */
        public int[] marks = new int[0];

        Event(String sn, String type, long time, int durationMs, int length, String pk) {
            this.sn = sn;
            this.type = type;
            this.time = time;
            this.durationMs = durationMs;
            this.fileName = sn + "/" + stamp(time) + ".v6ts";
            this.length = length;
            this.pk = pk;
        }

        /** The cover's object key; the second camera's with "-2". */
        public String coverKey(boolean second) {
            return fileName.replace(".v6ts", second ? "-2.jpg" : ".jpg");
        }

        String day() {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        }
    }

    private final CloudServer server;
    /** Every event, in the order recorded. */
    private final List<Event> events = new ArrayList<>();
    /** sn -> how often the app opened its history. */
    private final Map<String, Integer> opened = new LinkedHashMap<>();
    private int nextKey = 1;

    Events(CloudServer server) {
        this.server = server;
    }

    /**
     * Records an event of the doorbell sn at time (epoch ms): stores its clip and its cover (two covers when
     * twoCovers, as a two-camera doorbell records).
     */
    public Event add(String sn, String type, long time, int durationMs, boolean twoCovers) {
        return add(sn, type, time, durationMs, Math.max(4096, durationMs / 1000 * BYTES_PER_SECOND), twoCovers);
    }

    /** Records an event as above, with a clip of length bytes. */
    Event add(String sn, String type, long time, int durationMs, int length, boolean twoCovers) {
        synchronized (server) {
            Event e = new Event(sn, type, time, durationMs, length, String.format(Locale.US, "pk%08d", nextKey++));
            byte[] clip = new byte[e.length];
            byte[] header = ("EZCS " + durationMs + " " + e.length + "\n").getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(header, 0, clip, 0, header.length);
            Arrays.fill(clip, header.length, clip.length, (byte) 0x47);
            server.putObject(BUCKET, e.fileName, clip);
            server.putObject(BUCKET, e.coverKey(false), cover(type, false));
            if (twoCovers) server.putObject(BUCKET, e.coverKey(true), cover(type, true));
            events.add(e);
            return e;
        }
    }

    /** The file names of the doorbell's events that are stored. */
    public List<String> fileNames(String sn) {
        synchronized (server) {
            List<String> names = new ArrayList<>();
            for (Event e : events) if (e.sn.equals(sn)) names.add(e.fileName);
            return names;
        }
    }

    /** How often the app opened the doorbell's history. */
    public int openedCount(String sn) {
        synchronized (server) {
            return opened.getOrDefault(sn, 0);
        }
    }

    /** The content of the answer to one of the event calls of user (email, lower case); null when name is not one. */
    Object call(String name, String user, JSONObject a) throws JSONException {
        switch (name) {
            case "requestHistoricalVideos":
                return page(user, a.optString("date"), a.optString("sns"), Math.max(1, a.optInt("page", 1)), a.optInt("type"));
            case "requestStatus":
                delete(Arrays.asList(a.optString("file_names").split(",")), user, false);
                return new JSONObject();
            case "queryVideos":
                Event latest = null;
                for (Event e : of(user, a.optString("sn"))) if (latest == null || e.time > latest.time) latest = e;
                return latest == null ? new JSONObject()
                        : new JSONObject().put("deviceSn", latest.sn).put("fileName", latest.fileName);
            case "queryCalendarDays": {
                Map<String, boolean[]> days = new TreeMap<>(); // day -> {all expired}
                for (Event e : of(user, a.optString("sns"))) {
                    if (!e.day().startsWith(a.optString("month"))) continue;
                    boolean[] all = days.computeIfAbsent(e.day(), d -> new boolean[]{true});
                    all[0] &= e.expired;
                }
                JSONArray normal = new JSONArray(), exp = new JSONArray();
                for (Map.Entry<String, boolean[]> day : days.entrySet()) {
                    normal.put(day.getKey());
                    if (day.getValue()[0]) exp.put(day.getKey());
                }
                return new JSONObject().put("normal", normal).put("exp", exp);
            }
            case "loadDayList": {
                Map<String, Integer> counts = new TreeMap<>();
                for (Event e : of(user, a.optString("sn"))) {
                    if (e.day().startsWith(a.optString("month"))) counts.merge(e.day(), 1, Integer::sum);
                }
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Integer> day : counts.entrySet()) {
                    list.put(new JSONArray().put(Integer.parseInt(day.getKey())).put(day.getValue()));
                }
                return list;
            }
            case "queryWeekEvents":
                return recentDays(user, a.optString("sn"), 7);
            case "getDayEvents":
                return recentDays(user, a.optString("sn"), 14);
            case "queryCloudStatus":
                if (bound(a.optString("sn"), user)) opened.merge(a.optString("sn"), 1, Integer::sum);
                return new JSONObject();
            default:
                return null;
        }
    }

    /** A page of one day's events of the devices sns, of one type. */
    private JSONObject page(String user, String date, String sns, int page, int type) throws JSONException {
        List<Event> all = of(user, sns);
        if (date.isEmpty()) {
            for (Event e : all) if (e.day().compareTo(date) > 0) date = e.day();
        }
        String wanted = type == 1 ? "wifi" : type == 2 ? "pir" : type == 3 ? "ring" : null;
        List<Event> day = new ArrayList<>();
        for (Event e : all) {
            if (e.day().equals(date) && (wanted == null || wanted.equals(e.type))) day.add(e);
        }
        day.sort((x, y) -> Long.compare(y.time, x.time));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(day.size(), page * PAGE_SIZE); i++) {
            items.put(json(day.get(i)));
        }
        JSONObject content = new JSONObject().put("item_count", day.size()).put("items", items);
        if (!date.isEmpty()) content.put("item_date", Long.parseLong(date));
        return content;
    }

    /** An event as the lists give it. */
    private JSONObject json(Event e) throws JSONException {
        Doorbell d = server.device(e.sn);
        return new JSONObject().put("deviceSn", e.sn).put("deviceName", d == null ? e.sn : d.name)
                .put("fileName", e.fileName).put("length", e.length).put("type", e.type).put("duration", e.durationMs)
                .put("pk", e.pk).put("bucket", BUCKET).put("endpoint", ENDPOINT).put("accept", e.accepted ? 1 : 0)
                .put("expire", e.expired ? 1 : 0).put("is_vip", e.vip).put("ossFromId", OSS_FROM_ID)
                .put("mark", new JSONArray(e.marks));
    }

    /** The events of the devices sns (of user) on the days that start with day (yyyyMMdd), oldest first. */
    JSONArray ofDay(String user, String sns, String day) throws JSONException {
        JSONArray list = new JSONArray();
        for (Event e : of(user, sns)) if (e.day().startsWith(day)) list.put(json(e));
        return list;
    }

    /** The days (yyyyMMdd) of the month (yyyyMM) with events of the devices sns of user. */
    JSONArray days(String user, String sns, String month) {
        TreeMap<String, Boolean> days = new TreeMap<>();
        for (Event e : of(user, sns)) if (e.day().startsWith(month)) days.put(e.day(), true);
        return new JSONArray(days.keySet());
    }

    /** The event of that file name of a device bound to user, or null. */
    JSONObject find(String user, String fileName) throws JSONException {
        for (Event e : events) if (e.fileName.equals(fileName) && bound(e.sn, user)) return json(e);
        return null;
    }

    /**
     * Deletes the events with these file names, their clips and covers, of the devices bound to user (ownerOnly: that
     * user owns); how many.
     */
    int delete(List<String> names, String user, boolean ownerOnly) {
        int count = 0;
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = events.get(i);
            Doorbell d = server.device(e.sn);
            if (names.contains(e.fileName) && bound(e.sn, user) && (!ownerOnly || d.owner.equals(user))) {
                events.remove(i);
                server.removeObject(BUCKET, e.fileName);
                server.removeObject(BUCKET, e.coverKey(false));
                server.removeObject(BUCKET, e.coverKey(true));
                count++;
            }
        }
        return count;
    }

    /** The last days (today last) as "[yyyyMMdd,count,expired]", expired 1 when all that day's events expired. */
    private JSONArray recentDays(String user, String sn, int count) {
        List<Event> mine = of(user, sn);
        JSONArray days = new JSONArray();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -(count - 1));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        for (int i = 0; i < count; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String day = format.format(c.getTime());
            int n = 0;
            boolean allExpired = true;
            for (Event e : mine) {
                if (e.day().equals(day)) {
                    n++;
                    allExpired &= e.expired;
                }
            }
            days.put("[" + day + "," + n + "," + (n > 0 && allExpired ? 1 : 0) + "]");
        }
        return days;
    }

    /** The events of the devices sns (comma-joined) that are bound to user. */
    private List<Event> of(String user, String sns) {
        List<String> wanted = Arrays.asList(sns.split(","));
        List<Event> found = new ArrayList<>();
        for (Event e : events) if (wanted.contains(e.sn) && bound(e.sn, user)) found.add(e);
        return found;
    }

    private boolean bound(String sn, String user) {
        Doorbell d = server.device(sn);
        return d != null && d.boundTo(user);
    }

    private static String stamp(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }

    /** A small JPEG of one colour by event type (blue doorbell, orange motion, green phone), darker for camera 2. */
    private static byte[] cover(String type, boolean second) {
        Color color = "pir".equals(type) ? new Color(0xF57C00) : "wifi".equals(type) ? new Color(0x43A047) : new Color(0x1E88E5);
        if (second) color = color.darker();
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 64, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
