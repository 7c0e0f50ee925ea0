package app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.bean.Device;

import java.util.List;

/**
 * Device list with name, icon and an unread badge that blinks while the count is above zero.
 */
public class AnimatedDeviceAdapter extends RecyclerView.Adapter<AnimatedDeviceAdapter.AnimatedDeviceViewHolder> {

    private List<Device> devices;
    OnDeviceClickListener listener;
    private Context context;
    /**
     * Holds only the animator from the most recent createBlinkAnimator call.
     */
    ObjectAnimator animator;

    public AnimatedDeviceAdapter(List<Device> devices, OnDeviceClickListener onDeviceClickListener) {
        this.devices = devices;
        this.listener = onDeviceClickListener;
    }

    public interface OnDeviceClickListener{
        void onDeviceClick(Device device);
    }

    /**
     * Each call builds a new alpha animator on the given view. It fades 0.1 to 1 and back forever,
     * 500 ms per direction, so one blink takes 1 s.
     */
    private ObjectAnimator createBlinkAnimator(View view) {
        animator = ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        return animator;
    }

    private void onDeviceClick(Device device, View v) {
        listener.onDeviceClick(device);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(AnimatedDeviceAdapter.AnimatedDeviceViewHolder holder, final int position) {
        Device device = devices.get(position);
        // A null entry binds nothing, so the row keeps whatever it showed last.
        if (device != null) {
            holder.nameText.setText(device.getName());
            holder.container.setOnClickListener(view -> onDeviceClick(device, view));

            BaseRequestOptions<RequestOptions> options = new RequestOptions();
            options.fallback(DoorbellApplication.getDefaultDeviceImage(device.getOem(), false));
            options.error(DoorbellApplication.getDefaultDeviceImage(device.getOem(), false));
            // context is set in onCreateViewHolder, which runs before any holder reaches bind.
            Glide.with(context)
                    .load( device.getSortImg())
                    .apply(options)
                    .into(holder.iconImage);

            ObjectAnimator animator = createBlinkAnimator(holder.unreadText);
            // The badge shows the raw count, for example 5 becomes "5". A count of zero or less
            // hides it.
            if (device.getUnReadCount() > 0) {
                holder.unreadText.setText("" + device.getUnReadCount());
                holder.unreadText.setVisibility(View.VISIBLE);
                animator.start();
            } else {
                // INVISIBLE keeps the badge's space, so the row layout stays the same with or
                // without a badge.
                holder.unreadText.setVisibility(View.INVISIBLE);
                animator.cancel();
            }

        }
    }

    @Override
    public AnimatedDeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the Glide call in onBindViewHolder.
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131493119, parent, false);
        return new AnimatedDeviceViewHolder(view);
    }

    public class AnimatedDeviceViewHolder extends RecyclerView.ViewHolder{

        public TextView nameText, unreadText;
        public ImageView iconImage;
        public RelativeLayout container;

        public AnimatedDeviceViewHolder(View view) {
            super(view);
            nameText = (TextView)view.findViewById(2131296892);
            unreadText = (TextView)view.findViewById(2131298164);
            iconImage = (ImageView)view.findViewById(2131296720);
            container = (RelativeLayout)view.findViewById(2131297308);
        }
    }

}
