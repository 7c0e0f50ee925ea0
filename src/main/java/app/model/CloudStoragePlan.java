package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A trial cloud-storage plan as the history screens receive it (trial_cloud_storage), passed to the purchase
 * screens under SKU_TRIAL_DETAILS_FROM_SERVER. It carries SkuItem's catalogue fields but not the billing objects.
 * (It was EKENSkuFreeTrial; a Java bean, so Java callers use setIsSubscribe/setIsFirstSale and Kotlin callers
 * property syntax.)
 */
public class CloudStoragePlan implements Parcelable {
    private String title = "";
    private String info = "";
    private String osPayId = "";
    private String price = "";
    private int group = 1;
    private String price2 = "";
    private int cycleDays = 0;
    private int serviceDays = 0;
    private int isSubscribe = 0;
    private int hot = 0;
    private int trialDays = 0;
    private int discount = 0;
    private int isFirstSale = 0;
    private String currency = "";
    private int deviceCount = 0;
    private int event = 0;
    private int productType = 0;

    public CloudStoragePlan() {
    }

    /** Reads must follow writeToParcel's order exactly. */
    protected CloudStoragePlan(Parcel in) {
        title = in.readString();
        info = in.readString();
        cycleDays = in.readInt();
        serviceDays = in.readInt();
        osPayId = in.readString();
        price = in.readString();
        isSubscribe = in.readInt();
        hot = in.readInt();
        group = in.readInt();
        trialDays = in.readInt();
        price2 = in.readString();
        discount = in.readInt();
        isFirstSale = in.readInt();
        currency = in.readString();
        deviceCount = in.readInt();
        event = in.readInt();
        productType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(info);
        dest.writeInt(cycleDays);
        dest.writeInt(serviceDays);
        dest.writeString(osPayId);
        dest.writeString(price);
        dest.writeInt(isSubscribe);
        dest.writeInt(hot);
        dest.writeInt(group);
        dest.writeInt(trialDays);
        dest.writeString(price2);
        dest.writeInt(discount);
        dest.writeInt(isFirstSale);
        dest.writeString(currency);
        dest.writeInt(deviceCount);
        dest.writeInt(event);
        dest.writeInt(productType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CloudStoragePlan> CREATOR = new Creator<CloudStoragePlan>() {
        @Override
        public CloudStoragePlan createFromParcel(Parcel in) {
            return new CloudStoragePlan(in);
        }

        @Override
        public CloudStoragePlan[] newArray(int size) {
            return new CloudStoragePlan[size];
        }
    };

    /** As in SkuItem, equality and hashCode depend on osPayId alone. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(osPayId, ((CloudStoragePlan) o).osPayId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(osPayId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getOsPayId() {
        return osPayId;
    }

    public void setOsPayId(String osPayId) {
        this.osPayId = osPayId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public int getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(int serviceDays) {
        this.serviceDays = serviceDays;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getIsFirstSale() {
        return isFirstSale;
    }

    public void setIsFirstSale(int isFirstSale) {
        this.isFirstSale = isFirstSale;
    }

    public String getCurrency() {
        return currency;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public int getEvent() {
        return event;
    }

    public int getProductType() {
        return productType;
    }
}
