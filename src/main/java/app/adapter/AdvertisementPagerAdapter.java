/*
 * Feeds a ViewPager with one page per advertisement of a device, and repeats the list endlessly
 * when it has more than one entry. The constructor takes the list from the Device and getCount
 * reports the page range. instantiateItem maps any page position back to a list entry with a
 * modulo, then inflates and fills that entry's view. Tapping a type-0 advertisement broadcasts a
 * refresh action and opens CustomerServiceCenter for the device named by the advertisement's
 * serial number, if the application knows that device.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.DeviceAdvertisement;
import com.dravivia.onlinehelp.views.CustomerServiceCenter;

import java.util.List;

public class AdvertisementPagerAdapter extends PagerAdapter {
    private List<DeviceAdvertisement> advertisements ;
    private LayoutInflater inflater;
    Context context;

    public AdvertisementPagerAdapter(Context context,Device device) {
        // The adapter keeps the device's own list reference, so its count and contents follow that
        // list.
        this.advertisements = device.getDeviceAdvertisementList();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With two or more entries the pager gets a near-unbounded range, so swiping never reaches
        // an end and positions wrap in instantiateItem. A single entry gives one fixed page.
        return advertisements.size() > 1 ? Integer.MAX_VALUE:1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Pages are the inflated views themselves, so an identity check is enough; instantiateItem
        // returns the same view it adds to the container.
        return object == view;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Entries whose type is not 0 keep this plain layout and get no data and no click handler.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.banner_view_item, null);

        // Wraps the pager position onto the list, e.g. position 7 with 3 entries shows entry 1.
        int index =  position % advertisements.size();

        if (advertisements.get(index).getType() == 0) {
            // Both branches inflate the same advertisement layout; a non-empty title also shows
            // the brief, otherwise the detail text is cleared.
            if (!TextUtils.isEmpty(advertisements.get(index).getTitle())) {
                view = (RelativeLayout) inflater.inflate(R.layout.banner_view_item_advertisement, null);
                TextView titleText = (TextView)view.findViewById(R.id.title);
                TextView detailText = (TextView)view.findViewById(R.id.detail);
                ImageView avatarImage = (ImageView)view.findViewById(R.id.avatar);
                // The placeholder is set first so the slot shows something while Glide loads the
                // image asynchronously.
                avatarImage.setImageResource(R.drawable.default_image_icon);
                Glide.with(context).load(advertisements.get(index).getImg())
                        .into(avatarImage);
                titleText.setText(advertisements.get(index).getTitle());
                detailText.setText(advertisements.get(index).getBrief());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent replyintent = new Intent(context, CustomerServiceCenter.class);
                        // The device is looked up by serial number at tap time; when none is
                        // found, nothing is broadcast and no screen opens.
                        Device device = DoorbellApplication.getDevice(advertisements.get(index).getDeviceSN());
                        if (device != null) {
                            Intent iUpdate = new Intent();
                            // The broadcast goes out before the activity starts, so receivers can
                            // update the unread advertisement count.
                            iUpdate.setAction("ACTION_REFRESH_ADVERTISE_UNREAD_COUNT");
                            context.sendBroadcast(iUpdate);
                            replyintent.putExtra("DEVICE_EXTRA", device);
                            replyintent.putExtra("CUSTOMER_SERVICE_FROM_ADVERTISEMENT", true);
                            context.startActivity(replyintent);
                        }
                    }
                });

            } else {
                view = (RelativeLayout) inflater.inflate(R.layout.banner_view_item_advertisement, null);
                TextView titleText = (TextView)view.findViewById(R.id.title);
                TextView detailText = (TextView)view.findViewById(R.id.detail);
                ImageView avatarImage = (ImageView)view.findViewById(R.id.avatar);
                avatarImage.setImageResource(R.drawable.default_image_icon);
                Glide.with(context).load(advertisements.get(index).getImg())
                        .into(avatarImage);
                titleText.setText(advertisements.get(index).getTitle());
                detailText.setText("");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent replyintent = new Intent(context, CustomerServiceCenter.class);
                        Device device = DoorbellApplication.getDevice(advertisements.get(index).getDeviceSN());
                        if (device != null) {
                            Intent iUpdate = new Intent();
                            iUpdate.setAction("ACTION_REFRESH_ADVERTISE_UNREAD_COUNT");
                            context.sendBroadcast(iUpdate);
                            replyintent.putExtra("DEVICE_EXTRA", device);
                            replyintent.putExtra("CUSTOMER_SERVICE_FROM_ADVERTISEMENT", true);
                            context.startActivity(replyintent);
                        }
                    }
                });
            }
        }
        // The view is added to the container here, and destroyItem later removes this same object.
        container.addView(view);
        return view;
    }
}
