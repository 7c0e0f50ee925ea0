/*
 * Shows the ringing screen for an incoming doorbell call. onCreate looks up the device by the
 * serial in the intent, labels it by event type and starts a looping ring tone. Answering routes
 * to the live view class that fits the device, and hanging up finishes. A ten-second countdown
 * driven by countdownHandler closes the screen when it runs out. onResume starts the countdown,
 * onPause stops it and the ring, and onDestroy releases the player.
 */
package com.dravivia.doorbell.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.widget.ToastUtil;

import app.base.ActivityStack;
import app.base.AppInitializer;
import app.base.BaseActivity;

import java.io.IOException;
import java.util.Locale;

public class IncomingTelegram extends BaseActivity {
	@BindView(R.id.doorbell_telegram_incoming)
	TextView mDeviceName;
	@BindView(R.id.time)
	TextView mTime;
	MediaPlayer mediaPlayer;
	Device device;
	String sn;
	String eventType;
	/**
	 * Message code the countdown handler reacts to; the 1 sent from onResume and handleMessage
	 * must equal it.
	 */
	public final int initialState = 1;
	/**
	 * Seconds left; decremented once per message and not reset on resume, so a paused screen
	 * continues from where it stopped.
	 */
	int countdown = 10;

	@OnClick(R.id.call_start_talking)
	void hangOn() {
		if (device == null)
			return;
		if (AppInitializer.permissionHelper.isDenied(this, Manifest.permission.RECORD_AUDIO)) {
			ToastUtil.show(this, 2131821317, Toast.LENGTH_LONG);
			AppInitializer.permissionHelper.request(this, Manifest.permission.RECORD_AUDIO);
		} else if (DoorbellApplication.isAccountExpired(device, this)) {
			ToastUtil.show(this, 2131820680, Toast.LENGTH_LONG);
		} else {
			Intent liveIntent = new Intent();
			// The checks are ordered: AMBA devices first, then dual camera, then the new UI family
			// split by pan-tilt and intercom flags, with LiveView as the fallback.
			if (DoorbellApplication.isAMBAMonitoringDevice(device)) {
				liveIntent.setClass(this, LiveViewForAMBADevice.class);
			} else if (device.getDualcamera() == 1) {
				liveIntent.setClass(this, LiveViewForArgus2Channel.class);
			} else if (DoorbellApplication.isNewLiveViewUI(device)) {
				if (device.getPantiltDeviceEnabled() == 1) {
					liveIntent.setClass(getApplicationContext(), LiveViewForPanTiltDevice.class);
				} else if(device.getIntercom()==1)
				{
					liveIntent.setClass(this, LiveViewForTwoWayIntercom.class);
				}
				else {
					liveIntent.setClass(this, LiveViewForArgus.class);
				}
			} else {
				liveIntent.setClass(this, LiveView.class);
			}
			liveIntent.putExtra("DEVICE_EXTRA", device);
			// Asks listeners to dismiss the new-event dialog before the live view opens.
			sendBroadcast(new Intent("TO_DISMISS_NEW_EVENT_DIALOG"));
			startActivity(liveIntent);
		}
		// Runs after every branch once a device is known, so this screen closes even when no live
		// view was started.
		ActivityStack.getInstance().finishActivity(IncomingTelegram.class);
	}

	private void playSound(String filename) {
		try {
			AssetFileDescriptor fileDescriptor = getAssets().openFd(filename);
			mediaPlayer = new MediaPlayer();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.reset();
			}
			// Looping keeps the ring going until onPause or onDestroy stops it.
			mediaPlayer.setLooping(true);
			mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
					fileDescriptor.getLength());
			fileDescriptor.close();
			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.call_end_talking)
	void hangup() {
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		setContentView(2131492945);
		ButterKnife.bind(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		Intent newIntent = getIntent();
		if (newIntent.hasExtra("sn")) {
			sn = newIntent.getStringExtra("sn");
			eventType = newIntent.getStringExtra("eventType");
			device = DoorbellApplication.getDevice(sn);
			if (device != null) {
				// Event type is compared case-insensitively in the US locale, so PIR and pir both
				// take the first label; null or empty takes the second.
				if (!TextUtils.isEmpty(eventType) && "pir".equals(eventType.toLowerCase(Locale.US))) {
					mDeviceName.setText(getResources().getString(2131821308) + " " + device.getName());
				} else {
					mDeviceName.setText(getResources().getString(2131821310) + " " + device.getName());
				}
			}
		}
		// The ring starts even when no serial or device was found; an IOException from the asset
		// is only printed.
		playSound("ring.wav");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing all pending messages and the runnable posted in onResume halts the countdown
		// while paused.
		countdownHandler.removeCallbacksAndMessages(null);
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	@SuppressLint("HandlerLeak")
	Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == initialState) {
				// Example: from 10, the first message one second after onResume shows 9 s; the
				// tenth, about ten seconds in, drops it to 0, shows 0 s and closes the screen.
				if (--countdown > 0) {
					mTime.setText(countdown + " s");
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					mTime.setText(countdown + " s");
					countdownHandler.removeCallbacksAndMessages(null);
					ActivityStack.getInstance().finishActivity(IncomingTelegram.class);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		countdownHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				countdownHandler.sendEmptyMessage(1);
			}
		}, 1000);
	}
}
