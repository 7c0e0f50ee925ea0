/*
 * Shows a blocking dialog with one or two subscription plan cards built from SkuItem entries, each
 * with a buy button that starts a Google Play purchase through BillingManager. show stores the
 * activity, device, billing manager and countdown flag in static fields, along with the close
 * button, countdown and status views, and every later handler reads them, so show must run first.
 * When the countdown is enabled, the close button stays hidden for about five seconds while
 * countdownText ticks down through Handler messages. Back is swallowed and the dialog is not
 * cancelable, so only the close button or dismiss() removes it.
 */
package com.dravivia.doorbell.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;

import java.util.List;

import app.model.SkuItem;
import org.json.JSONObject;
import billing.BillingManager;
import app.base.PrefsUtil;
import app.base.WifiUtils;

public class PurchaseDialog {

    static Activity activity;

    private static BillingManager purchaseListener;
    private static boolean countdownEnabled;
    private static Device device;

    private static Dialog dialog;
    private static ImageButton closeButton;
    private static TextView countdownText;
    private static TextView statusText;


    /**
     * Seconds left; startCountdown resets it to 5 and countdownHandler decrements it.
     */
    static int countdown = 5;
    /**
     * Handles what = 1 only. While countdown is 2 to 5, it counts down, shows the new value and
     * reposts itself one second later; once countdown reaches 1, the close button appears and the
     * text hides. Starting from 5, that is four ticks showing 4S down to 1S, then the swap one
     * second after 1S, about 5 seconds after the start.
     */
    static Handler countdownHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (countdown > 1 && countdown <= 5) {
                        countdown--;
                        countdownText.setText(countdown + "S");
                        Bundle bundle = msg.getData();
                        Message message = new Message();
                        message.what = 1;
                        message.setData(bundle);
                        countdownHandler.sendMessageDelayed(message, 1000);
                    } else {
                        closeButton.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    public static void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
    }

    private static void onCloseClick(View v) {
        dismiss();
    }

    private static void onPurchaseClick(SkuItem product) {
        // A device with subscription status 1 and a non-empty subscription ID gets a toast instead
        // of a purchase.
        if (device != null && device.getSubscriptionStatus() == 1 && !TextUtils.isEmpty(device.getSubscriptionID())) {
            ToastUtil.show(activity, R.string.purchase_tips, Toast.LENGTH_LONG);
        } else {
            if(purchaseListener != null && product != null) {
                // Only a plan Google Play has details for can be bought.
                if(product.getSkuDetails() != null) {
                    try {
                        // Records the device serial and SKU under a per-device preferences key
                        // before launching. Any failure here is ignored and the purchase still
                        // starts, including when device is null and getSn throws.
                        JSONObject info = new JSONObject();
                        info.put("deviceSN", device.getSn());
                        info.put("sku", product.getSkuDetails().getSku());
                        PrefsUtil.put(activity, "LAST_START_PURCHASE_INFO_NEW_" + device.getSn(), info.toString());
                    } catch (Exception e) { }
                    // Source 2: bought from the history screens, which show this dialog.
                    String price = product.getSkuDetails().getPrice();
                    // Passes the price through WifiUtils.normalizeNumber and removeNumbers to form
                    // the last two arguments.
                    purchaseListener.launchSkuPurchase(activity, product.getSkuDetails(), 2,
                            WifiUtils.normalizeNumber(price), WifiUtils.removeNumbers(price));
                }
            }
        }
    }

    public static void startCountdown() {
        countdown = 5;
        countdownText.setText(countdown + "S");
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.what = 1;
        message.setData(bundle);
        // Needs countdownText from show; the first tick comes one second later.
        countdownHandler.sendMessageDelayed(message, 1000);
    }

    private static void bindProduct(SkuItem product,
                                   TextView cardDays,
                                   TextView cardBonus,
                                   TextView cardTitle,
                                   TextView cardPrice,
                                   Button cardPurchase) {
        String paymentPrice = "";
        int monthCount = 0;
        int days = 0;
        int bonus = 0;
        // Only plans Google Play has details for fill price, count, days and bonus (trial days).
        // Others keep an empty price and zero counts.
        if (product.getSkuDetails() != null) {
            paymentPrice = product.getSkuDetails().getPrice();
            monthCount = product.getCycleDays();
            days = product.getServiceDays();
            bonus = product.getTrialDays();
        }
        cardDays.setText("" + days);
        cardBonus.setText("" + bonus);
        String title = "";
        // Picks the title by service days: over 180 gives unlimited, 91 to 180 six months, 31 to
        // 90 three months, and anything else, 0 included, one month. For example, 365 days is
        // unlimited and 90 days is three months.
        if (days > 180) {
            title = activity.getString(R.string.unlimited);
        } else if (days > 90) {
            title = String.format(activity.getString(R.string.number_month), "6");
        }
        else if (days > 30) {
            title = String.format(activity.getString(R.string.number_month), "3");
        }
        else
            title = activity.getString(R.string.one_month);
        cardTitle.setText(title + ' ' + paymentPrice);

        try {
            String strPrice = paymentPrice;
            // Per-day price, raised until it covers the full package price
            strPrice = WifiUtils.normalizeNumber(strPrice).toString();
            String unit = WifiUtils.removeNumbers(paymentPrice).toString();
            // Divides the package price by days and rounds with ToastUtil.roundPrice. If the
            // rounded value times days falls short of the price, it rises in 0.001 steps until it
            // covers the price and is then rounded again. For example, 9.99 over 30 days starts at
            // 0.333 per day.
            double priceEach = Double.parseDouble(strPrice) / ((double)days);
            Double calPrice = ToastUtil.roundPrice(priceEach);
            Double Price = Double.parseDouble(strPrice);
            if (calPrice * days < Price) {
                do {
                    calPrice = calPrice + 0.001;
                } while(calPrice * days < Price);
                calPrice = ToastUtil.roundPrice(calPrice);
            }
            strPrice = calPrice.toString();
            // The per-day text takes the store price's decimal separator and is prefixed with the
            // removeNumbers result of that price.
            strPrice = WifiUtils.matchDecimalSeparator(strPrice, paymentPrice);
            cardPrice.setText(String.format(activity.getString(R.string.pay_format), unit + strPrice));
        } catch (Exception ex) {
            cardPrice.setVisibility(View.GONE);
        }

        // statusText is one view shared by both cards, so the product bound last sets its text. A
        // count of 0 or less shows the sale label, and a positive count is formatted into the
        // button text.
        if (monthCount <= 0) {
            cardPurchase.setText(activity.getString(R.string.sale));
            statusText.setText(R.string.sale_out_tips);
        } else {
            statusText.setText(R.string.surplus_tips_title);
            cardPurchase.setText(String.format(activity.getString(R.string.surplus_tips_format), monthCount));
        }
        // The click goes to onPurchaseClick whatever the count is.
        cardPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPurchaseClick(product);
            }
        });
    }

    private static void bindProducts(View root, List<SkuItem> products) {
        TextView card1Days = root.findViewById(R.id.card1_days);
        TextView card1Bonus = root.findViewById(R.id.card1_bonus);
        TextView card1Price = root.findViewById(R.id.card1_price);
        TextView card1Title = root.findViewById(R.id.card1_title);
        Button card1Purchase = root.findViewById(R.id.card1Purchase);

        // products must hold at least one item; only the first two are shown.
        bindProduct(products.get(0),
                card1Days,
                card1Bonus,
                card1Title,
                card1Price,
                card1Purchase);
        if (products.size() > 1) {
            TextView card2Days = root.findViewById(R.id.card2_days);
            TextView card2Bonus = root.findViewById(R.id.card2_bonus);
            TextView card2Price = root.findViewById(R.id.card2_price);
            TextView card2Title = root.findViewById(R.id.card2_title);
            Button card2Purchase = root.findViewById(R.id.card2Purchase);

            bindProduct(products.get(1),
                    card2Days,
                    card2Bonus,
                    card2Title,
                    card2Price,
                    card2Purchase);
        }

        // Relies on closeButton and countdownText, which show has already assigned.
        if (countdownEnabled) {
            closeButton.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
            startCountdown();
        } else {
            closeButton.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        }
    }
    public static void show(Activity activity, List<SkuItem> products, Device device, BillingManager purchaseChangeListener, boolean countdownEnabled) {
        dismiss();
        // These statics must be set before binding, because bindProduct and the click handlers
        // read them.
        PurchaseDialog.activity = activity;
        PurchaseDialog.device = device;
        PurchaseDialog.countdownEnabled = countdownEnabled;
        PurchaseDialog.purchaseListener = purchaseChangeListener;

        dialog = new Dialog(activity, R.style.XDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View root = inflater.inflate(R.layout.dialog_purchase, null);
        dialog.setContentView(root);

        closeButton = root.findViewById(R.id.closeButton);
        countdownText = root.findViewById(R.id.countdownText);
        statusText = root.findViewById(R.id.statusText);
        closeButton.setOnClickListener(v -> onCloseClick(v));
        // The second card container is made visible only with two or more products, matching the
        // check in bindProducts.
        if (products.size() > 1) {
            root.findViewById(R.id.secondCardContainer).setVisibility(View.VISIBLE);
        }
        PurchaseDialog.bindProducts(root, products);

        dialog.setOnKeyListener((dialog, keyCode, event) -> onKeyBack(dialog, keyCode, event));

        dialog.show();
    }

    private static boolean onKeyBack(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; //Return true without going back
        }
        return false;
    }
}
