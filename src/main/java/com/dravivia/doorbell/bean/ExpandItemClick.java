package com.dravivia.doorbell.bean;

/**
 * The cloud-storage offer shown under a device in the device list (event 1 to 4 pick its look); a tap on it opens
 * the purchase screens with this device, and the plan page is asked for the offer's product and loop length.
 */
public class ExpandItemClick {
    private final int event;
    private final Data data;

    public ExpandItemClick(int event, Data data) {
        this.event = event;
        this.data = data;
    }

    public int getEvent() {
        return event;
    }

    /** The offered plan, or null. */
    public Data getData() {
        return data;
    }

    /** The offered plan: the server's product id and the days of history it keeps. */
    public static class Data {
        private final String cloudProductId;
        private final int cycleDays;

        public Data(String cloudProductId, int cycleDays) {
            this.cloudProductId = cloudProductId;
            this.cycleDays = cycleDays;
        }

        public String getCloudProductId() {
            return cloudProductId;
        }

        public int getCycleDays() {
            return cycleDays;
        }
    }
}
