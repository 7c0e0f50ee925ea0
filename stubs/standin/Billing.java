// Stands in for the cloud server's cloud-storage side (the plan catalogue, each device's service, the purchase
// reports and checks), which can't be had. CloudServer hands it the calls it does not know. State in memory.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud-storage calls of the stand-in server. Every device is offered the same catalogue: subscriptions (the
 * purchase screens) and consumable plans (the in-app screen). A device's service is the plans it holds, the
 * current one first, the rest queued after it.
 * <p>
 * A purchase is only paid once the server has checked its token with Google Play. This stand-in cannot reach
 * Google Play, so it records every report it gets ({@link #reports()}) and answers 10040 (not confirmed): a
 * report never pays. Plans a device already holds are set up with {@link #addService}.
 * <p>
 * Calls (all need a session, else 10001), each with "sn":
 * <ul>
 * <li>getEKENCloudServicetList: {curr_service, content: [plan]};</li>
 * <li>getEKENCloudServicetListWithCond (service_days, cycle_days: 0 for any): content [plan] that match;</li>
 * <li>getEKENCloudServiceListFromHistory: {curr_service, content {cloud_storage [plan], popup_config {interval,
 * total}}};</li>
 * <li>getCloudSubSale (cloud_product_id, cycle_days, event): {curr_service, content [plan]}, the offered plan first;</li>
 * <li>getCloudProductList: content {curr_service, purchase [consumable plan]};</li>
 * <li>getCloudSubProductList: content [subscription in the older shape];</li>
 * <li>queryServiceInfo: content curr_service;</li>
 * <li>reportPaySubResultTo (order_id, purchase_token, package_name, sku, source), reportPayResultTo (the same but
 * source), reportPaySubResultToLog (purchase_token, sku): recorded, answered 10040;</li>
 * <li>checkPaySubResult (sku): content [the device's confirmed orders of that sku].</li>
 * </ul>
 * curr_service is {info, is_free, is_family, left_days, cycle_days, service_days, queue [{info, cycle_days,
 * service_days, start_time, end_time, os_pay_id}]}, left out while the device holds no plan (queryServiceInfo then
 * gives info "" and zeros, without is_family). is_family is 1 for a plan the account's devices share; each plan of
 * this catalogue is for one device, so it is 0.
 */
public class Billing {
    static final int NOT_CONFIRMED = 10040;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** One plan of the catalogue; price2 is its regular price when it is on sale at price (else empty). */
    private static final class Plan {
        final String osPayId, title, info, price, price2;
        final int cycleDays, serviceDays, subscribe, hot, group, trialDays;

        Plan(String osPayId, String title, String info, String price, String price2, int cycleDays, int serviceDays,
             int subscribe, int hot, int group, int trialDays) {
            this.osPayId = osPayId;
            this.title = title;
            this.info = info;
            this.price = price;
            this.price2 = price2;
            this.cycleDays = cycleDays;
            this.serviceDays = serviceDays;
            this.subscribe = subscribe;
            this.hot = hot;
            this.group = group;
            this.trialDays = trialDays;
        }
    }

    /** A plan a device holds, from start to end (ms). */
    private static final class Service {
        final Plan plan;
        final long start, end;

        Service(Plan plan, long start) {
            this.plan = plan;
            this.start = start;
            this.end = start + plan.serviceDays * DAY_MS;
        }
    }

    private final List<Plan> subscriptions = new ArrayList<>(Arrays.asList(
            new Plan("sub_month_7", "Monthly", "7-day video history", "$2.99", "$3.99", 7, 30, 1, 0, 1, 7),
            new Plan("sub_halfyear_30", "Half-year", "30-day video history", "$14.99", "", 30, 180, 1, 1, 2, 0),
            new Plan("sub_year_30", "Yearly", "30-day video history", "$24.99", "", 30, 365, 1, 0, 3, 0)));
    private final List<Plan> consumables = new ArrayList<>(Arrays.asList(
            new Plan("inapp_month_7", "30 days", "7-day video history", "$3.49", "", 7, 30, 0, 0, 1, 0),
            new Plan("inapp_year_30", "365 days", "30-day video history", "$29.99", "", 30, 365, 0, 0, 3, 0)));
    private final Map<String, List<Service>> services = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final JSONObject popupConfig;

    Billing() {
        try {
            popupConfig = new JSONObject().put("interval", 4).put("total", 3);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- for tests and the console ----

    /** The subscription plans every device is offered, as getEKENCloudServicetList lists them. */
    public synchronized JSONArray plans() {
        JSONArray array = new JSONArray();
        try {
            for (Plan plan : subscriptions) array.put(plan(plan));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array;
    }

    /**
     * The device holds this plan (a subscription or a consumable), as if bought and confirmed earlier: it starts
     * now, or when the plans it already holds end.
     */
    public synchronized void addService(String sn, String osPayId) {
        Plan plan = find(osPayId);
        if (plan == null) throw new IllegalArgumentException("no plan " + osPayId);
        List<Service> held = held(sn);
        long start = held.isEmpty() ? System.currentTimeMillis() : held.get(held.size() - 1).end;
        held.add(new Service(plan, start));
    }

    /**
     * The cloud-storage offer on a device's card (the device list's expand_item_click, event 2 the general banner):
     * the cheapest subscription, with its saving on its regular price ("25% off"; empty when not on sale).
     */
    synchronized JSONObject offer() throws JSONException {
        Plan cheapest = subscriptions.get(0);
        for (Plan plan : subscriptions) if (amount(plan.price) < amount(cheapest.price)) cheapest = plan;
        String currency = cheapest.price.replaceAll("[0-9.]", "");
        String discount = cheapest.price2.isEmpty() ? ""
                : Math.round(100 - 100 * amount(cheapest.price) / amount(cheapest.price2)) + "% off";
        return new JSONObject().put("event", 2).put("data", new JSONObject().put("cloud_product_id", cheapest.osPayId)
                .put("cycle_days", cheapest.cycleDays).put("discount", discount).put("currency", currency)
                .put("price", cheapest.price.substring(currency.length())));
    }

    private static double amount(String price) {
        return Double.parseDouble(price.replaceAll("[^0-9.]", ""));
    }

    /** Whether a plan of the device runs now. */
    public synchronized boolean paid(String sn) {
        return !held(sn).isEmpty();
    }

    /** Every purchase report received, in order: the call's name under "call" and its arguments. */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    // ---- the calls ----

    /** The reply to a cloud-storage call, or null when the name is not one. */
    synchronized JSONObject call(String name, boolean signedIn, JSONObject a) throws JSONException {
        switch (name) {
            case "getEKENCloudServicetList": case "getEKENCloudServicetListWithCond":
            case "getEKENCloudServiceListFromHistory": case "getCloudSubSale": case "getCloudProductList":
            case "getCloudSubProductList": case "queryServiceInfo": case "reportPaySubResultTo":
            case "reportPayResultTo": case "reportPaySubResultToLog": case "checkPaySubResult":
                break;
            default:
                return null;
        }
        if (!signedIn) return reply(10001, "not logged in", new JSONObject());
        String sn = a.getString("sn");
        JSONArray list = new JSONArray();
        switch (name) {
            case "getEKENCloudServicetList":
                for (Plan plan : subscriptions) list.put(plan(plan));
                return reply(0, "ok", list).putOpt("curr_service", currentService(sn));
            case "getEKENCloudServicetListWithCond":
                for (Plan plan : subscriptions) {
                    if (matches(a.optInt("service_days"), plan.serviceDays) && matches(a.optInt("cycle_days"), plan.cycleDays)) {
                        list.put(plan(plan));
                    }
                }
                return reply(0, "ok", list);
            case "getEKENCloudServiceListFromHistory":
                for (Plan plan : subscriptions) list.put(plan(plan));
                return reply(0, "ok", new JSONObject().put("cloud_storage", list)
                        .put("popup_config", new JSONObject(popupConfig.toString())))
                        .putOpt("curr_service", currentService(sn));
            case "getCloudSubSale":
                for (Plan plan : subscriptions) {
                    if (plan.osPayId.equals(a.optString("cloud_product_id"))) list.put(plan(plan));
                }
                for (Plan plan : subscriptions) {
                    if (!plan.osPayId.equals(a.optString("cloud_product_id"))) list.put(plan(plan));
                }
                return reply(0, "ok", list).putOpt("curr_service", currentService(sn));
            case "getCloudProductList":
                for (Plan plan : consumables) list.put(olderShape(plan));
                return reply(0, "ok", new JSONObject().putOpt("curr_service", currentService(sn)).put("purchase", list));
            case "getCloudSubProductList":
                for (Plan plan : subscriptions) list.put(olderShape(plan));
                return reply(0, "ok", list);
            case "queryServiceInfo":
                JSONObject service = currentService(sn);
                return reply(0, "ok", service != null ? service : new JSONObject().put("info", "").put("is_free", 0)
                        .put("left_days", 0).put("cycle_days", 0).put("service_days", 0).put("queue", new JSONArray()));
            case "checkPaySubResult":
                // Only confirmed orders would be listed; this stand-in confirms none.
                return reply(0, "ok", list);
            default:
                JSONObject report = new JSONObject(a.toString()).put("call", name);
                report.remove("session_id");
                reports.add(report);
                return reply(NOT_CONFIRMED, "the purchase could not be confirmed with Google Play", new JSONObject());
        }
    }

    private static boolean matches(int wanted, int value) {
        return wanted <= 0 || wanted == value;
    }

    private Plan find(String osPayId) {
        for (Plan plan : subscriptions) if (plan.osPayId.equals(osPayId)) return plan;
        for (Plan plan : consumables) if (plan.osPayId.equals(osPayId)) return plan;
        return null;
    }

    /** The device's plans that have not ended, oldest first. */
    private List<Service> held(String sn) {
        List<Service> held = services.computeIfAbsent(sn, k -> new ArrayList<>());
        long now = System.currentTimeMillis();
        held.removeIf(s -> s.end <= now);
        return held;
    }

    /** The device's current plan and its queue, or null when it holds none. */
    private JSONObject currentService(String sn) throws JSONException {
        List<Service> held = held(sn);
        JSONArray queue = new JSONArray();
        for (int i = 1; i < held.size(); i++) {
            Service s = held.get(i);
            queue.put(new JSONObject().put("info", s.plan.title).put("cycle_days", s.plan.cycleDays)
                    .put("service_days", s.plan.serviceDays).put("start_time", time(s.start))
                    .put("end_time", time(s.end)).put("os_pay_id", s.plan.osPayId));
        }
        if (held.isEmpty()) return null;
        Service current = held.get(0);
        int leftDays = (int) ((current.end - System.currentTimeMillis() + DAY_MS - 1) / DAY_MS);
        return new JSONObject().put("info", current.plan.title).put("is_free", 0).put("is_family", 0).put("left_days", leftDays)
                .put("cycle_days", current.plan.cycleDays).put("service_days", current.plan.serviceDays)
                .put("queue", queue);
    }

    private static JSONObject plan(Plan plan) throws JSONException {
        return new JSONObject().put("title", plan.title).put("info", plan.info).put("cycle_days", plan.cycleDays)
                .put("service_days", plan.serviceDays).put("os_pay_id", plan.osPayId).put("price", plan.price)
                .put("is_subscribe", plan.subscribe).put("hot", plan.hot).put("group", plan.group)
                .put("trial_days", plan.trialDays);
    }

    /** The shape of the in-app and older subscription lists. */
    private static JSONObject olderShape(Plan plan) throws JSONException {
        return new JSONObject().put("title", plan.title).put("info", plan.info).put("cycle_days", plan.cycleDays)
                .put("service_duration", plan.serviceDays).put("os_pay_id", plan.osPayId).put("price", plan.price)
                .put("level", plan.group);
    }

    private static String time(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(ms));
    }

    private static JSONObject reply(int code, String msg, Object content) throws JSONException {
        return new JSONObject().put("resultCode", code).put("msg", msg).put("content", content);
    }
}
