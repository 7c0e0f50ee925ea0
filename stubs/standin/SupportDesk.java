// Stands in for the support side of the cloud server (questions, device chats, support staff's answers, promotion
// settings, redeem codes), which can't be had. CloudServer hands it the calls it does not answer itself.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The support desk: each account's questions (a device's chat is the account's question for that device, made on
 * first use) and their talks on three channels (0 service, 1 develop, 2 promotions). Support staff answer every talk
 * a user writes at once, as the chat before login does; tests and the console add other answers and promotions.
 * <p>
 * Calls (account from the session; 10001 without one): createQuestion, postCreateQuestion, getQuestions, getTalks,
 * sendTalk, markTalksRead, deleteTalks, updatePromotion, redeemCode (10203 unknown code, 10079 already used),
 * getConfigsByRedeem.
 */
public class SupportDesk {
    /** The name support staff write under. */
    public static final String STAFF = "support";
    private static final String[] CHANNELS = {"service", "develop", "advertise"};

    private int nextId = 1;
    private final List<Question> questions = new ArrayList<>();
    private final List<Talk> talks = new ArrayList<>();
    private final Map<String, Integer> promotion = new HashMap<>();
    private final Map<String, RedeemCode> codes = new HashMap<>();
    /** A device's {name, firmware_ver, oem} by serial number, or null; the device registry when there is one. */
    private Function<String, JSONObject> devices = sn -> null;

    public synchronized void setDevices(Function<String, JSONObject> devices) {
        this.devices = devices;
    }

    /** The answer to the call, or null when it is not a support call. account is the session's account, or null. */
    synchronized JSONObject call(String name, JSONObject a, String account) throws JSONException {
        switch (name) {
            case "createQuestion":
            case "postCreateQuestion":
            case "getQuestions":
            case "getTalks":
            case "sendTalk":
            case "markTalksRead":
            case "deleteTalks":
            case "updatePromotion":
            case "redeemCode":
            case "getConfigsByRedeem":
                break;
            default:
                return null;
        }
        if (account == null) return reply(10001, "not logged in", new JSONObject());
        switch (name) {
            case "createQuestion": {
                if (a.optString("title").trim().isEmpty()) return reply(10000, "title missing", new JSONObject());
                Question q = question(account, a, false);
                return ok(new JSONObject().put("question_id", q.id));
            }
            case "postCreateQuestion": {
                String sn = a.getString("device_sn");
                for (Question q : questions) {
                    if (q.deviceChat && q.account.equals(account) && q.sn.equals(sn)) return ok(deviceChat(q));
                }
                return ok(deviceChat(question(account, a, true)));
            }
            case "getQuestions":
                return ok(questions(account, a.optInt("start_id"), a.optInt("page_size", 20), a.optInt("type", -1),
                        a.optString("keyword", "nil")));
            case "getTalks": {
                Question q = own(account, a.getInt("question_id"));
                if (q == null) return reply(10000, "no such question", new JSONObject());
                JSONArray list = new JSONArray();
                for (Talk t : talks) {
                    if (t.question == q && t.id > a.optInt("latest_id") && !t.deleted) list.put(json(t));
                }
                return ok(list);
            }
            case "sendTalk": {
                Question q = own(account, a.getInt("question_id"));
                String text = a.optString("txt");
                int channel = a.optInt("msg_type");
                if (q == null || text.trim().isEmpty() || channel < 0 || channel > 2) return reply(10000, "bad talk", new JSONObject());
                Talk sent = talk(q, account, 0, channel, text);
                sent.read = true;
                talk(q, STAFF, channel == 1 ? 2 : 1, channel, text.startsWith("img[")
                        ? "Thank you, we got your picture. Support staff will look at it."
                        : "Thank you, we got your message \"" + text + "\". Support staff will answer here.");
                return ok(json(sent));
            }
            case "markTalksRead":
            case "deleteTalks": {
                Question q = own(account, a.getInt("question_id"));
                if (q == null) return reply(10000, "no such question", new JSONObject());
                JSONArray ids = a.getJSONArray("ids");
                int count = 0;
                for (int i = 0; i < ids.length(); i++) {
                    for (Talk t : talks) {
                        if (t.question == q && t.id == ids.getInt(i)) {
                            if (name.equals("deleteTalks")) t.deleted = true; else t.read = true;
                            count++;
                        }
                    }
                }
                return ok(new JSONObject().put("count", count));
            }
            case "updatePromotion": {
                int status = a.getInt("status");
                if (status != 0 && status != 1) return reply(10000, "status is 0 or 1", new JSONObject());
                promotion.put(account, status);
                return ok(new JSONObject());
            }
            case "redeemCode": {
                RedeemCode code = codes.get(a.optString("code").toUpperCase(Locale.US));
                if (code == null) return reply(10203, "unknown code", new JSONObject());
                if (code.usedBy != null) return reply(10079, "code already used", new JSONObject());
                code.usedBy = account;
                code.sn = a.optString("sn");
                return ok(new JSONObject());
            }
            default: {
                RedeemCode code = codes.get(a.optString("code").toUpperCase(Locale.US));
                if (code == null) return reply(10203, "unknown code", new JSONObject());
                return ok(new JSONObject().put("product_name", code.productName).put("title", code.title)
                        .put("export_status", code.usedBy == null ? 1 : 2).put("img1", "").put("img2", ""));
            }
        }
    }

    // ---- for tests and the console ----

    /** Support staff (channel 0 or 2) or a developer (channel 1) write to the question; returns the talk's id. */
    public synchronized int staffReply(int questionId, String text, int channel) {
        for (Question q : questions) {
            if (q.id == questionId) return talk(q, STAFF, channel == 1 ? 2 : 1, channel, text).id;
        }
        throw new IllegalArgumentException("no question " + questionId);
    }

    /**
     * Support staff write a promotion to the chat of every account's device sn (those opened so far); extras may hold
     * card_id (a redeem code), cloud_storage, rich_text, survey, expiry_time (ms), show_button.
     */
    public synchronized void promote(String sn, String text, JSONObject extras) {
        for (Question q : questions) {
            if (q.deviceChat && q.sn.equals(sn)) talk(q, STAFF, 1, 2, text).extras = extras;
        }
    }

    /** A redeem code the desk knows (12 characters), not yet used. */
    public synchronized void addRedeemCode(String code, String title, String productName) {
        codes.put(code.toUpperCase(Locale.US), new RedeemCode(title, productName));
    }

    /** The serial number of the device the code was redeemed for, or null while unused. */
    public synchronized String redeemedFor(String code) {
        RedeemCode c = codes.get(code.toUpperCase(Locale.US));
        return c == null ? null : c.sn;
    }

    /** The account's promotion setting: 0 takes them (the default), 1 stopped. */
    public synchronized int promotion(String account) {
        return promotion.getOrDefault(account, 0);
    }

    /** The ids of the account's questions, newest first. */
    public synchronized List<Integer> questionIds(String account) {
        List<Integer> ids = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            if (questions.get(i).account.equalsIgnoreCase(account)) ids.add(questions.get(i).id);
        }
        return ids;
    }

    /** The texts of the question's talks, oldest first, as "writer: text". */
    public synchronized List<String> talks(int questionId) {
        List<String> list = new ArrayList<>();
        for (Talk t : talks) {
            if (t.question.id == questionId) list.add(t.from + ": " + t.text);
        }
        return list;
    }

    /** Talks of the question from the other side that its user has not read. */
    public synchronized int unread(int questionId) {
        int count = 0;
        for (Talk t : talks) {
            if (t.question.id == questionId && !t.read && !t.deleted) count++;
        }
        return count;
    }

    // ---- state ----

    private Question question(String account, JSONObject a, boolean deviceChat) {
        Question q = new Question(nextId++, account, a.optString("device_sn"), deviceChat);
        q.title = a.optString("title");
        q.content = a.optString("content");
        q.type = a.optInt("type");
        q.appVersion = a.optString("app_version");
        JSONObject device = devices.apply(q.sn);
        q.devName = device != null ? device.optString("name", q.title) : deviceChat ? q.title : "";
        q.devFirmware = device != null ? device.optString("firmware_ver") : "";
        q.oem = device != null ? device.optString("oem") : "";
        questions.add(q);
        return q;
    }

    private Question own(String account, int id) {
        for (Question q : questions) {
            if (q.id == id && q.account.equals(account)) return q;
        }
        return null;
    }

    private JSONArray questions(String account, int startId, int pageSize, int type, String keyword) throws JSONException {
        JSONArray list = new JSONArray();
        int skip = Math.max(startId - 1, 0);
        for (int i = questions.size() - 1; i >= 0 && list.length() < pageSize; i--) {
            Question q = questions.get(i);
            if (!q.account.equals(account) || type >= 0 && q.type != type) continue;
            if (!"nil".equals(keyword) && !q.title.contains(keyword) && !q.content.contains(keyword)) continue;
            if (skip-- > 0) continue;
            JSONObject json = new JSONObject().put("question_id", q.id).put("type", q.type).put("app_version", q.appVersion)
                    .put("title", q.title).put("content", q.content).put("oem", q.oem).put("dev_name", q.devName)
                    .put("dev_firmware", q.devFirmware).put("device_sn", q.sn);
            for (Talk t : talks) {
                if (t.question == q && !t.deleted) json.put("last_chat", new JSONObject().put("txt", t.text));
            }
            list.put(json);
        }
        return list;
    }

    private static JSONObject deviceChat(Question q) throws JSONException {
        return new JSONObject().put("question_id", q.id).put("dev_name", q.devName).put("dev_firmware", q.devFirmware)
                .put("oem", q.oem);
    }

    private Talk talk(Question q, String from, int role, int channel, String text) {
        Talk t = new Talk(nextId++, q, from, role, channel, text);
        talks.add(t);
        return t;
    }

    private static JSONObject json(Talk t) throws JSONException {
        JSONObject json = new JSONObject(t.extras.toString()).put("id", t.id).put("question_id", t.question.id)
                .put("from", t.from).put("role", t.role).put("ctime", ctime(t.time)).put("is_read", t.read ? 1 : 0);
        return json.put(CHANNELS[t.channel], new JSONObject().put("content", new JSONObject().put("txt", t.text)));
    }

    private static String ctime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static JSONObject ok(Object content) throws JSONException {
        return reply(0, "ok", content);
    }

    private static JSONObject reply(int code, String msg, Object content) throws JSONException {
        return new JSONObject().put("resultCode", code).put("msg", msg).put("content", content);
    }

    private static final class Question {
        final int id;
        final String account, sn;
        final boolean deviceChat;
        String title, content, appVersion, devName, devFirmware, oem;
        int type;

        Question(int id, String account, String sn, boolean deviceChat) {
            this.id = id;
            this.account = account;
            this.sn = sn;
            this.deviceChat = deviceChat;
        }
    }

    private static final class Talk {
        final int id;
        final Question question;
        final String from, text;
        /** 0 the user, 1 support staff, 2 a developer */
        final int role, channel;
        final long time = System.currentTimeMillis();
        /** read by the question's user; deleted from the user's chat */
        boolean read, deleted;
        JSONObject extras = new JSONObject();

        Talk(int id, Question question, String from, int role, int channel, String text) {
            this.id = id;
            this.question = question;
            this.from = from;
            this.role = role;
            this.channel = channel;
            this.text = text;
        }
    }

    private static final class RedeemCode {
        final String title, productName;
        String usedBy, sn;

        RedeemCode(String title, String productName) {
            this.title = title;
            this.productName = productName;
        }
    }
}
