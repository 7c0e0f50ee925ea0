package com.dravivia.onlinehelp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cloud-storage offer as the support chat shows it; the purchase screens receive it under the "cloudStorage"
 * extra and ask the server for the plans that match it. The chat fills it from the offer the server sent.
 */
public class CloudStorage implements Parcelable {
    private String price;
    /** "listPrice|salePrice" for a first-period sale, else null or empty. */
    private String firstPrice;
    private int serviceDay;
    private int cycleDays;
    private int trialDays;

    public CloudStorage() {
    }

    protected CloudStorage(Parcel in) {
        price = in.readString();
        firstPrice = in.readString();
        serviceDay = in.readInt();
        cycleDays = in.readInt();
        trialDays = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(firstPrice);
        dest.writeInt(serviceDay);
        dest.writeInt(cycleDays);
        dest.writeInt(trialDays);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudStorage> CREATOR = new Creator<CloudStorage>() {
        @Override
        public CloudStorage createFromParcel(Parcel in) {
            return new CloudStorage(in);
        }

        @Override
        public CloudStorage[] newArray(int size) {
            return new CloudStorage[size];
        }
    };

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFirstPrice() {
        return firstPrice;
    }

    public int getServiceDay() {
        return serviceDay;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public int getTrialDays() {
        return trialDays;
    }

    // ---- the support chat fills the offer from the server's talk ----

    public void setFirstPrice(String firstPrice) {
        this.firstPrice = firstPrice;
    }

    public void setServiceDay(int serviceDay) {
        this.serviceDay = serviceDay;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }
}
