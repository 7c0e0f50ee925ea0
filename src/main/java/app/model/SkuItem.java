package app.model;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.Objects;

/**
 * One cloud-storage plan: the server's catalogue entry, and the store product from either the SkuDetails or the
 * ProductDetails billing API once Google Play has answered for it. Both are nullable, and nothing here requires
 * exactly one to be set. (It was EKENSkuDetail; a Java bean, so Kotlin callers use property syntax and Java
 * callers the getters.)
 */
public class SkuItem {
    private String title = "";
    private String info = "";
    /** The store product id (Google's SKU); also the id the server's catalogue and reports use. */
    private String osPayId = "";
    private String price = "";
    /**
     * group and level default to 1 and the other numbers default to 0, so an unset field cannot be told apart
     * from one set to its default.
     */
    private int group = 1;
    /** The first period's sale price, when the plan has one. */
    private String price2 = "";
    private int discount = 0;
    /** Days of history kept (the loop length). */
    private int cycleDays = 0;
    /** Days the service runs. */
    private int serviceDays = 0;
    private int isSubscribe = 0;
    private int subscribeApp = 0;
    private int hot = 0;
    private int level = 1;
    private int trialDays = 0;
    /** 1 for an introductory first-sale offer. */
    private int isFirstSale = 0;
    private String currency = "";
    private int deviceCount = 0;
    private int event = 0;
    private int productType = 0;
    private SkuDetails skuDetails;
    private ProductDetails productDetails;
    /** The row the user picked in a plan list. */
    private boolean selected = false;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(int subscribe) {
        isSubscribe = subscribe;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getTrialDays() {
        return trialDays;
    }

    public void setTrialDays(int trialDays) {
        this.trialDays = trialDays;
    }

    public int getSubscribeApp() {
        return subscribeApp;
    }

    public void setSubscribeApp(int subscribeApp) {
        this.subscribeApp = subscribeApp;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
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

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    // Two plans are equal when they refer to the same store product id
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means an instance is never equal to an instance of a
        // subclass.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(osPayId, ((SkuItem) o).osPayId);
    }

    /**
     * The hash uses only osPayId, matching equals, so hash sets and maps keep one entry per product id. Changing
     * osPayId on an instance already in such a collection leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(osPayId);
    }
}
