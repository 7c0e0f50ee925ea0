package com.dravivia.doorbell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import com.dravivia.doorbell.DoorbellApplication;
import com.dravivia.doorbell.R;
import com.dravivia.doorbell.bean.DayEvent;
import com.dravivia.doorbell.bean.Device;
import com.dravivia.doorbell.bean.HistoricalMsg;
import com.dravivia.doorbell.widget.AdsConsentManager;
import com.dravivia.doorbell.widget.CountDownView;
import com.dravivia.doorbell.widget.ToastUtil;
import com.dravivia.doorbell.widget.UiHelper;
import com.dravivia.doorbell.widget.VoidCallback;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.adapter.DeviceAdapter;
import app.adapter.DownloadAdapter;
import adapter.HistoryAdapter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import billing.BillingManager;
import app.model.SkuItem;
import api.ApiClient;
import api.ValueListener;
import app.base.AppPaths;
import app.base.BaseActivity;
import app.base.Logger;
import app.base.PrefsUtil;

import controller.DeviceController;

public class HistoricalVideosForPlayOnline extends BaseActivity implements
		HistoryAdapter.OnHistoryActionListener,
		DeviceAdapter.OnDeviceSelectListener,
		DeviceController.PlayerListener {
	AudioTrack audioTrack;
	Surface surface;
	int dayCount2;
	DownloadAdapter coverAdapter;
	@BindView(R.id.calendar_views)
	LinearLayout mCalendarViews;
	@BindView(R.id.calendar_date)
	TextView mCalendarDate;
	@BindView(R.id.event_month_last)
	ImageButton eventMonthLast;
	@BindView(R.id.event_month_next)
	ImageButton eventMonthNext;
	@BindView(R.id.date_title)
	TextView mDateTitle;
	@BindView(R.id.img_date_inditor)
	ImageView mImgDateInditor;
	@BindView(R.id.tv_video_date)
	TextView mVideoDate;

	@BindView(R.id.days_views)
	LinearLayout daysViews;

	@BindView(R.id.days_views2)
	LinearLayout daysViews2;
	private List<Device> devices;
	private Device device;
	private List<HistoricalMsg> allMsgs;

	private List<HistoricalMsg> cloudList;
	private List<SkuItem> cloudFiles;

	Handler uiHandler;
	Handler workHandler;
	private  String selectedDate;

	int year;
	int month;
	int loadedCount;
	String currentDate;

	boolean allSelected;
	Dialog loadingDialog;
	List<HistoricalMsg> pendingMsgs;
	List<DayEvent> weekEvents;
	List<DayEvent> twoWeekEvents;

	private Runnable hideRunnable;
	private long freeDurationMillis;
	boolean isTrial;
	AlertDialog alertDialog;

	int pageSize2;
	int pageCount;
	int pageSize3;

	long durationMs;

	boolean controlsVisible;

	private Animation showAnim;
	private Animation hideAnim;
	private Animation enterAnim;
	String cachedCoverPath;

	@BindView(R.id.ads_holder)
	FrameLayout adsHolder;

	@BindView(R.id.ads_close)
	TextView adsClose;

	@BindView(R.id.ads_vip)
	TextView adsVip;

	@BindView(R.id.ads_loading)
	ProgressBar adsLoading;

	@BindView(R.id.count_down_view)
	CountDownView countDownView;
	private NativeAd nativeAd;

	private AdsConsentManager adLoader;
	Dialog adDialog;

	@BindView(R.id.ads_BG)
	View adsBG;
	boolean adEnabled;
	private long adIntervalMillis;
	private BillingManager.BillingListener callback;

	public final String logTag;

	private void selectDay(int index) {
		// Day taps are ignored while the forced ad countdown is visible.
		if(adEnabled){
			if(countDownView.getVisibility()==View.VISIBLE){
				return;
			}
		}
		if(isTrial){
			// Trial users pick from the 14-day list, others from the 7-day list. index must be
			// inside that list. If the size is wrong, selectedDate is left as is, but resetDateUi
			// still reloads.
			if(twoWeekEvents.size()==14){
				DayEvent dayEvent = twoWeekEvents.get(index);
				// Turns "yyyyMMdd" into "yyyy-MM-dd". resetDateUi strips the dashes again for the
				// request.
				selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
				Logger.d(">>>s",selectedDate);
				updateTwoWeekDots();
			}
		}else if(weekEvents.size()==7){
			DayEvent dayEvent = weekEvents.get(index);
			selectedDate = dayEvent.getDate().substring(0, 4) + "-" + dayEvent.getDate().substring(4, 6) + "-" + dayEvent.getDate().substring(6, 8);
			Logger.d(">>>s",selectedDate);
			updateWeekDots();
		}

		resetDateUi();
	}

	private void onDayClick(int index) {
		updateProgress(index);
	}


	private void hideViewWithAnim(View v){
		int defAnim = 2130771995;
		hideAnim = AnimationUtils.loadAnimation(getApplicationContext(), defAnim);
		hideAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The day strips come back only after the calendar has finished animating out. The
				// second row exists only for trial users.
				daysViews.setVisibility(View.VISIBLE);
				if(isTrial){
					daysViews2.setVisibility(View.VISIBLE);
				}
				eventMonthLast.setVisibility(View.INVISIBLE);
				eventMonthNext.setVisibility(View.INVISIBLE);
				v.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v.clearAnimation();
		v.startAnimation(hideAnim);
	}

	private void dismissLoading() {
		loadingDialog.dismiss();
	}

	private void initAds() {
		adsClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adsHolder.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
				adsLoading.setVisibility(View.GONE);
				adsVip.setVisibility(View.GONE);
				adsBG.setVisibility(View.GONE);
			}
		});
		adsVip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPurchase(true);
			}
		});
		AdsConsentManager adsConsentManager = AdsConsentManager.getInstance(HistoricalVideosForPlayOnline.this);
		adLoader = adsConsentManager;
		// With an ad already cached, init is skipped and a new ad is loaded directly through
		// requestAd.
		if(DoorbellApplication.cachedNativeAd!=null){
			requestAd();
			return;
		}
		adsConsentManager.init(HistoricalVideosForPlayOnline.this, device.getAdmobConfigModel().getUnit(), new AdsConsentManager.AdCallback() {
			@Override
			public void onReady() {
				Logger.i(">>>*HMS","ads初始化完成1");
			}

			@Override
			public void onError(String msg) {
				Logger.i(">>>*HMS","获取广告对象失败:"+msg);
				// On failure every ad view is hidden so the player is not covered. The interval is
				// still read from the first device.
				adsHolder.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
				countDownView.setVisibility(View.GONE);
				adsBG.setVisibility(View.GONE);
				adsLoading.setVisibility(View.GONE);
				adsVip.setVisibility(View.GONE);
				adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
			}

			@Override
			public void onNativeAdLoaded(NativeAd nativeAd1) {
				Logger.i(">>>*HMS","获取广告对象");

				DoorbellApplication.cachedNativeAd=nativeAd1;
				showNativeAd();
			}
		}, true);
	}

	private void showNativeAd() {
		adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
		adsClose.setVisibility(View.GONE);
		Logger.i(">>>*HMS","加载到视频");
		// isDestroyed needs API 17. A dying activity destroys the ad instead of attaching it.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) || isFinishing() || isChangingConfigurations()) {
			DoorbellApplication.cachedNativeAd.destroy();
			return;
		}
		// The previously shown ad is destroyed before the new one replaces it.
		NativeAd nativeAd = this.nativeAd;
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		this.nativeAd = DoorbellApplication.cachedNativeAd;
		NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native, adsHolder, false);
		populateAdView(DoorbellApplication.cachedNativeAd, adView);
		adsHolder.removeAllViews();
		adsHolder.addView(adView);
		// The close button stays hidden until the countdown of getMinPlayTime ends or the ad video
		// ends. devices must not be empty.
		int countTime =devices.get(0).getAdmobConfigModel().getMinPlayTime();
		adsLoading.setVisibility(View.GONE);
		countDownView.setVisibility(View.VISIBLE);
		adsBG.setVisibility(View.VISIBLE);
		countDownView.setCountdownTime(countTime);
		Logger.i(">>>*HMS","倒计时时长："+countTime);
		countDownView.setOnCountDownListener(new VoidCallback() {
			@Override
			public void onComplete() {
				countDownView.setVisibility(View.GONE);
				adsClose.setVisibility(View.VISIBLE);
			}
		});
		countDownView.start();
		Logger.i(">>>*HMS","加载到视频完成");

	}

	private void subscribeStatus(String sn) {
		// Status results are handed to postToUi.
		ApiClient.Companion.getInstance().requestStatus(this, sn, (code, content) -> postToUi(code, content));
	}

	private void loadOssCredentials(HistoricalMsg message) {
		// Fresh credentials are stored under SN + endpoint + ossFromId with Expiration as the
		// parsed time. They are also copied into the AppPaths globals that playback reads.
		if(ToastUtil.isTokenExpired(message,this)){
			ApiClient.Companion.getInstance().getOssToken(HistoricalVideosForPlayOnline.this, message.getEndpoint(), message.getOssFromId() + "", new ValueListener() {
				@Override
				public void onValue(int code, @Nullable Object content) {
					// On a non-zero code nothing is played. A parse failure below is swallowed,
					// and playback still runs with whatever AppPaths already held.
					if (code == 0) {
						try {
							JSONObject recordObj = ((JSONObject) content).getJSONObject("content");
							if(recordObj!=null){
								String accessKeyId="";
								if (recordObj.has("AccessKeyId")) {
									accessKeyId = recordObj.get("AccessKeyId").toString();
								}
								String accessKeySecret="";
								if (recordObj.has("AccessKeySecret")) {
									accessKeySecret = recordObj.get("AccessKeySecret").toString();
								}
								String expiration = "";
								if (recordObj.has("Expiration")) {
									expiration = recordObj.get("Expiration").toString();
								}
								String securityToken = "";
								if (recordObj.has("SecurityToken")) {
									securityToken = recordObj.get("SecurityToken").toString();
								}
								long expire = ToastUtil.parseTime(expiration, "yyyy-MM-dd'T'HH:mm:ss'Z'");
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("AccessKeyId", accessKeyId);
								jsonObject.put("AccessKeySecret", accessKeySecret);
								jsonObject.put("Expiration", expire);
								jsonObject.put("SecurityToken", securityToken);
								PrefsUtil.putString(HistoricalVideosForPlayOnline.this, message.getDeviceSn() + message.getEndpoint() + message.getOssFromId(), jsonObject.toString());

								AppPaths.accessKeyId = accessKeyId;
								AppPaths.accessKeySecret = accessKeySecret;
								AppPaths.securityToken = securityToken;
							}


						} catch (Exception e) {
						}
						// playMessage touches views, so it is posted to the UI thread.
						runOnUiThread(() -> playMessage(message));
					}
				}
			});
		}else{
			String jsonString = PrefsUtil.getString(HistoricalVideosForPlayOnline.this, message.getDeviceSn() + message.getEndpoint() + message.getOssFromId(), "");
			try {
				// A missing or malformed cache entry throws JSONException. The AppPaths globals
				// then keep their previous values.
				JSONObject jsonObject = new JSONObject(jsonString);
				String accessKeyId="";
				if (jsonObject.has("AccessKeyId")) {
					accessKeyId = jsonObject.getString("AccessKeyId");
				}
				String accessKeySecret="";
				if (jsonObject.has("AccessKeySecret")) {
					accessKeySecret = jsonObject.getString("AccessKeySecret");
				}

				String securityToken = "";
				if (jsonObject.has("SecurityToken")) {
					securityToken = jsonObject.getString("SecurityToken");
				}

				AppPaths.accessKeyId = accessKeyId;
				AppPaths.accessKeySecret = accessKeySecret;
				AppPaths.securityToken = securityToken;
			} catch (JSONException e) {
			}
			playMessage(message);
		}

	}




	private void playMessage(HistoricalMsg message) {
		if (message.isExpire()) {
			// An expired clip plays only during a free-preview window. hideRunnable fires after
			// freeDurationMillis, and any pending one is removed first so only one timer runs.
			if(freeDurationMillis>0){
				workHandler.removeCallbacks(hideRunnable);
				workHandler.postDelayed(hideRunnable, freeDurationMillis);
				UiHelper.showWithMessage(this, 0);
				uiHandler.postDelayed(() -> stopLoading(), 800);
				playHistoricalMsg(message);
			}else{
				openPurchase(false);
			}

		} else {
			UiHelper.showWithMessage(this, 0);
			uiHandler.postDelayed(() -> cancelLoading(), 800);
			playHistoricalMsg(message);
		}
	}

	private void populateAdView(NativeAd nativeAd, NativeAdView adView) {

		if (nativeAd.getMediaContent().hasVideoContent()) {
			float aspectRatio = nativeAd.getMediaContent().getAspectRatio();
			float duration = nativeAd.getMediaContent().getDuration();
			Logger.i(">>>*HMS","时长："+duration+"   宽高比："+aspectRatio);
		}

		// The MediaView must be set before its content is assigned.
		adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		adView.setNativeAd(nativeAd);

		VideoController vc = nativeAd.getMediaContent().getVideoController();


		if (nativeAd.getMediaContent() != null) {
			if (nativeAd.getMediaContent().hasVideoContent()) {
				vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
					@Override
					public void onVideoEnd() {
						// The end of the ad video reveals the close button even if the countdown
						// is still running.
						adsClose.setVisibility(View.VISIBLE);
						adsLoading.setVisibility(View.GONE);
						countDownView.setVisibility(View.GONE);
						Logger.i(">>>*HMS","onVideoEnd");
						super.onVideoEnd();
					}

					@Override
					public void onVideoPlay() {

					}

					@Override
					public void onVideoPause() {

					}
				});
			}

		}

	}

	private void requestAd() {
		Logger.i(">>>*HMS","开始获取广告对象");
		adLoader.loadNativeAd(new AdsConsentManager.AdCallback() {
			@Override
			public void onReady() {

			}

			@Override
			public void onError(String msg) {
				Logger.i(">>>*HMS","获取广告对象失败:"+msg);
				adsHolder.setVisibility(View.GONE);
				adsClose.setVisibility(View.GONE);
				countDownView.setVisibility(View.GONE);
				adsBG.setVisibility(View.GONE);
				adsLoading.setVisibility(View.GONE);
				adsVip.setVisibility(View.GONE);
				adIntervalMillis = devices.get(0).getAdmobConfigModel().getAdIntervalTime();
			}

			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) {
				Logger.i(">>>*HMS","获取到广告对象");
				DoorbellApplication.cachedNativeAd = nativeAd;
				showNativeAd();
			}
		});
	}

	private void showWithAnim(View v, View v2) {
		int defAnim = 2130772004;
		showAnim = AnimationUtils.loadAnimation(getApplicationContext(), defAnim);
		showAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The month arrows are shown with the calendar and hidden again with the day
				// strips.
				v.setVisibility(View.VISIBLE);
				eventMonthLast.setVisibility(View.VISIBLE);
				eventMonthNext.setVisibility(View.VISIBLE);
				daysViews.setVisibility(View.GONE);
				daysViews2.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		v.startAnimation(showAnim);
		enterAnim = AnimationUtils.loadAnimation(this, 2130772005);
	}

	/**
	 * selectedDate must be set before this runs. Both message lists are cleared before the reload
	 * so old clips do not stay on screen.
	 */
	private void resetDateUi() {
		mDateTitle.setText(selectedDate.replace("-", "/"));
		mVideoDate.setText(selectedDate.replace("-", "/"));
		mCalendarViews.setVisibility(View.GONE);
		mImgDateInditor.setImageResource(R.drawable.arrow_down);
		allMsgs.clear();
		cloudList.clear();
		UiHelper.showWithMessage(this, R.string.loading);
		daysViews.setVisibility(View.VISIBLE);
		if(isTrial){
			daysViews2.setVisibility(View.VISIBLE);
		}
		eventMonthLast.setVisibility(View.INVISIBLE);
		eventMonthNext.setVisibility(View.INVISIBLE);
		mCalendarViews.setVisibility(View.GONE);
		allSelected = false;
		loadDeviceVideos(selectedDate.replace("-", ""), devices, false);
	}

	// Throttles the purchase prompt; the state is saved per device as "count_remaining_time".
	private boolean checkPurchaseDelay() {
		// The clock is in seconds, so durationMs here holds epoch seconds, not milliseconds.
		long current = System.currentTimeMillis() / 1000;
		if (loadedCount > 0 && pageSize2 > 0) {
			if (current - durationMs <= 24 * 60 * 60) {
				if ((pageCount != 0 || pageSize3 != 0)) {
					// The gap needed between prompts is pageCount hours. When pageSize3 reaches 0,
					// this returns false until 24 h have passed.
					if (pageSize3 > 0 && pageCount > 0 && current - durationMs > 60 * 60 * pageCount) {
						pageSize3 = pageSize3 - 1;
						// A changed loadedCount restarts the quota at pageSize2 - 1, because this
						// call already uses one prompt.
						if (loadedCount != pageCount) {
							pageCount = loadedCount;
							pageSize3 = pageSize2 - 1;
						}
						durationMs = current;
						PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), pageCount + "_" + pageSize3 + "_" + durationMs);
						return true;
					}
					return false;
				}
			}
			pageCount = loadedCount;
			pageSize3 = pageSize2;
			durationMs = current;
			PrefsUtil.putString(this, "Purchase_Delay_" + devices.get(0).getSn(), pageCount + "_" + pageSize3 + "_" + durationMs);
			return true;
		}
		return false;
	}


	private void updateDateText() {
		// The month is zero-padded, so month 3 shows as year + "/03".
		if (month < 10) {
			mCalendarDate.setText(year + "/0" + month);
			mDateTitle.setText(year + "/0" + month);
			mVideoDate.setText(year + "/0" + month);
		} else {
			mCalendarDate.setText(year + "/" + month);
			mDateTitle.setText(year + "/" + month);
			mVideoDate.setText(year + "/" + month);
		}

	}




	private void loadDayEvents() {
		// The list is replaced before the request, so days from an earlier load never mix in.
		twoWeekEvents = new ArrayList<>();
		ApiClient.Companion.getInstance().getDayEvents(this, device.getSn(), new ValueListener() {

			@Override
			public void onValue(int code, @Nullable Object content) {

				try {
					JSONObject json = ((JSONObject) content);
					if (json.has("content")) {
						JSONArray contentArr = json.getJSONArray("content");
						// Only a list of exactly 14 days is accepted. With any other length
						// twoWeekEvents stays empty and selectDay ignores trial taps.
						if (contentArr.length() == 14) {
							for (int v = 0; v < 14; v++) {
								String sub = contentArr.getString(v);
								// Each entry looks like "[yyyyMMdd,count,expired]".
								// "[yyyyMMdd,5,1]" gives count 5 and expire true.
								String[] subStr = sub.replace("[", "").replace("]", "").split(",");
								Logger.d(">>>s",sub);
								DayEvent event = new DayEvent();
								event.setDate(subStr[0]);
								event.setCount(Integer.parseInt(subStr[1]));
								try {
									// The third field is optional. If it is missing or not
									// numeric, expire keeps the DayEvent default.
									int expired = Integer.parseInt(subStr[2]);
									if(expired==1){
										event.setExpire(true);
									}else {
										event.setExpire(false);
									}
								}catch (Exception e){
								}

								twoWeekEvents.add(event);
							}

							runOnUiThread(() -> updateTwoWeekDots());

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
