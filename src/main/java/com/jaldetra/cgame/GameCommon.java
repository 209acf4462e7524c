/*
 * Runs the game's Cocos2d-x activity and forwards each Android lifecycle event to SDKBox, the
 * shared `CommonActivity` (which relays it to parts such as the Facebook bridge), the SP SDK and,
 * on resume and pause, IronSource. `onCreate` registers the activity in `theActivity`, builds the
 * payment channel for the store named by `AppConfig.paramConfig.PREFER_IAP`, and starts
 * TalkingData. Payment channel configs are built as JSON and turned into objects by reflection,
 * with keys naming public fields and values supplied by native getters. Static helpers use
 * `theActivity`, `getContext()` and `mHandler` for store links, local notifications, mail, URLs
 * and device info.
 */
package com.jaldetra.cgame;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.alretra.libcommon.CommonActivity;
import com.alretra.libcommon.CommonWrapper;
import com.alretra.libcommon.facebook.FacebookSdkActivity;
import com.ironsource.mediationsdk.IronSource;
import com.sdkbox.plugin.SDKBox;
import com.sp.payment.SPPaymentChannelConfig;
import com.sp.payment.SPPaymentChannelManagerConfig;
import com.sp.spsdk.SPGameListener;
import com.sp.spsdk.SPSDK;
import com.tendcloud.tenddata.TalkingDataGA;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class GameCommon extends Cocos2dxActivity implements SPGameListener {
	private static String TAG = "GameCommon";
	/**
	 * Set only in `onCreate`, and only when this activity is the task root. Static helpers such as
	 * `openUrl`, `contactUS`, `getPackageVersion` and `scheduleLocalNotification` read it.
	 */
	static GameCommon theActivity = null;
	/**
	 * `new Handler()` binds to the `Looper` of whichever thread first initializes this class.
	 * Posted runnables run on that thread.
	 */
	static Handler mHandler = new Handler();
	private boolean mIsInSandBoxMode;
	// Hands the lifecycle on to the registered parts, such as the Facebook bridge
	private final CommonActivity mCommonActivity = new CommonActivity(this);

	@Override
	public void runOnJavaThread(Runnable r) {
		mHandler.post(r);
	}

	private static String getAndroidUserId() {
		return GameCommon.androidId();
	}

	private boolean isInSandBoxMode() {
        // Only the exact meta-data value "sandbox" counts; a missing key or failed lookup gives
        // null and so production.
        String gameEnv = getManifestMetaDataString("GameEnvironment");
        Log.d(TAG, "Game environment is: " + gameEnv);
        return "sandbox".equals(gameEnv);
	}

	private String getManifestMetaDataString(String key) {
        try {
            // Get Application Info
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = ai.metaData;
            // A missing `metaData` bundle throws `NullPointerException` here, which the catch
            // below turns into a null result.
            return bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
        	Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
        	Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return null;
	}

	protected SPPaymentChannelConfig createPaymentGooglePlayConfig() {
		SPPaymentChannelConfig config = null;
		try {
			{
				// Each key except "class" must match a public field of the named class;
				// `createObjectFromJson` sets them reflectively. Any failure leaves `config` null.
				JSONObject json = new JSONObject();
				json.put("class", "com.sp.payment.SPPaymentChannelConfigGooglePlay");
				json.put("selected", true);
				json.put("device_id", androidId());
				json.put("verify_url",GetVerifyUrl());
				json.put("verify_key",GetVerifyKey());
				json.put("google_public_key",GetBase64GooglePublicKey());

				config = (SPPaymentChannelConfig) createObjectFromJson(json);
			}
		}

		catch (Exception jsonEx) {
		}

		return config;
	}

	protected SPPaymentChannelConfig createPaymentAmazonConfig() {
		SPPaymentChannelConfig config = null;
		try {
			{
				JSONObject json = new JSONObject();
				json.put("class", "com.sp.payment.SPPaymentChannelConfigAmazon");
				json.put("selected", true);
				json.put("device_id", androidId());
				json.put("verify_url",GetVerifyUrl());
				json.put("verify_key",GetVerifyKey());

				config = (SPPaymentChannelConfig) createObjectFromJson(json);
			}
		}

		catch (Exception jsonEx) {
		}

		return config;
	}

	protected SPPaymentChannelManagerConfig getPaymentConfig() {
		SPPaymentChannelManagerConfig config = new SPPaymentChannelManagerConfig();
		config.context = this;
		config.enable = true;

		// Only "Amazon" and "GooglePlay" add a channel; any other value leaves the manager config
		// with no channels.
		if(AppConfig.paramConfig.PREFER_IAP.equals("Amazon")){
			config.AddChannelConfig(createPaymentAmazonConfig());
		}

		else if(AppConfig.paramConfig.PREFER_IAP.equals("GooglePlay")){
			config.AddChannelConfig(createPaymentGooglePlayConfig());
		}

		return config;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is not the task root, nothing after this runs: `theActivity` stays
		// unset and the SDKs are not initialized.
		if (!isTaskRoot()) return;

		SDKBox.init(this);
		mIsInSandBoxMode = isInSandBoxMode();
		Log.d(TAG, "Game is running in " + (mIsInSandBoxMode ? "sandbox" : "production") + " mode");
		theActivity = this;
		// The wrapper and the Facebook part are registered before `mCommonActivity.onCreate`, so
		// the registered parts receive the create call.
		CommonWrapper.getInstance().setCommonActivity(mCommonActivity);
		FacebookSdkActivity.registerSelf(mCommonActivity);
		mCommonActivity.onCreate(savedInstanceState);
		try {
			PackageInfo info;

			try {
				info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
				for (Signature signature : info.signatures) {
					MessageDigest md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
				}
			} catch (PackageManager.NameNotFoundException e) {
			} catch (NoSuchAlgorithmException e) {
			}

			// These steps share one try block, so an exception in any of them skips the rest. For
			// example, a failing `Initialize` means no payment channels and no TalkingData. The
			// error is logged only if it has a message.
			SPSDK.Initialize(GameCommon.this.getApplicationContext(), this,
					this);
			SPSDK.AddPaymentChannelsFromConfig(getPaymentConfig());

			SPSDK.onCreate(savedInstanceState);

			TalkingDataGA.sPlatformType = 1;
			TalkingDataGA.init(this, GetTalkingDataAppId(),
					getIAPPlatform());
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG, e.getMessage());
		}

		Log.i(TAG, android.os.Build.VERSION.RELEASE);

	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKBox.onStart();
		mCommonActivity.onStart();
		try{
			SPSDK.onStart();

		}catch(Exception e){
			if (e != null && e.getMessage() !=null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKBox.onStop();
		mCommonActivity.onStop();
		try{
			SPSDK.onStop();

		}catch(Exception e){
			if (e != null && e.getMessage() !=null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKBox.onResume();
		mCommonActivity.onResume();
		IronSource.onResume(this);
		try {
			SPSDK.onResume();
		} catch (Exception e) {
			if (e != null && e.getMessage() != null)
				Log.e(TAG, e.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SDKBox.onPause();
		mCommonActivity.onPause();
		IronSource.onPause(this);
		try {
			SPSDK.onPause();
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SDKBox gets the result first, and `super` sees it only if SDKBox did not handle it.
		// SPSDK and `mCommonActivity` receive it in every case.
		if (!SDKBox.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		SPSDK.onActivityResult(requestCode, resultCode, data);
		mCommonActivity.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			SPSDK.onDestory();
			mCommonActivity.onDestroy();
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			super.onNewIntent(intent);
			SPSDK.onNewIntent(intent);
		} catch (Exception e) {
			if (e != null)
				e.printStackTrace();
		}
	}

    @Override
    public void onBackPressed() {
		// The `&&` short-circuits: SDKBox is asked only if SPSDK did not consume the press, and
		// the default back handling runs only if neither did.
		if (!SPSDK.onBackPressed() && !SDKBox.onBackPressed()) {
        	super.onBackPressed();
		}
    }

	private static native String GetTalkingDataAppId();
	private static native String GetBase64GooglePublicKey();
	private static native String GetVerifyUrl();
	private static native String GetVerifyKey();



	/**
	 * Keys are delays in seconds from now as decimal strings, and values are ticker texts; each
	 * notification takes the app name as its title. For example, `{"3600":"Come back"}` schedules
	 * one notification an hour after the call. Earlier notifications are cancelled first, so a
	 * non-numeric key aborts the loop and leaves none scheduled.
	 */
	public static void scheduleLocalNotification(HashMap<String, String> notifys) {
		try {
			AlarmHelper alarm = new AlarmHelper(theActivity);

			alarm.unScheduleNotifications();

			java.util.ArrayList<LocalNotification> localNotifications = new ArrayList<LocalNotification>();
			Iterator<Map.Entry<String, String>> it = notifys.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, Integer.parseInt(entry.getKey()));
				String appName = getContext().getString(AppConfig.appnameRes);
				LocalNotification ln = new  LocalNotification();
				ln.title = appName;
				ln.ticker = entry.getValue();
				ln.calendar = cal;
				localNotifications.add(ln);
			}
			alarm.scheduleNotifications(localNotifications);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	public static String androidId() {
		return Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getAppPackageName() {
		return getContext().getPackageName();
	}

	public static void rateApp() {
		String packageName = getContext().getPackageName();
		openAppInStoreByPackageName(packageName);
	}

	public static void openAppInStoreByPackageName(String packageName) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String url = "market://details?id=";
				String web = "http://play.google.com/store/apps/details?id=";

				// `endsWith` also matches values that only end in "Amazon".
				if (GameCommon.getIAPPlatform().endsWith("Amazon")) {
					url = "amzn://apps/android?p=";
					web = "http://www.amazon.com/gp/mas/dl/android?p=";
				}

				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + packageName));
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					// No store app installed: fall back to the web page
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web + packageName));
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(marketIntent);
				}

				catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		});


	}

	public static int getAndroidVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getIAPPlatform()
	{
		return AppConfig.paramConfig.PREFER_IAP;
	}

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getPackageVersion() {
		String version = "";
		try {
			PackageInfo pInfo = theActivity.getPackageManager().getPackageInfo(
					theActivity.getPackageName(),
					PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e(theActivity.getClass().getSimpleName(), "Name not found", e1);
		}
		return version;
	}

	static long getSysUpTime() {
		// Seconds since boot, including deep sleep, truncated by integer division: 12999 ms gives
		// 12.
		return SystemClock.elapsedRealtime() / 1000;
	}

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}

	// Instantiates the class named by "class" and sets its public fields from the other keys
	protected Object createObjectFromJson(JSONObject config) {
		Object o;

		// Any failure here (unknown class, no public no-arg constructor, missing field, value type
		// the field cannot take) returns null. A JSON `Boolean` can go into a `boolean` field
		// because `Field.set` unboxes it.
		try {
			String className = (String) config.get("class");
			o = Class.forName(className).newInstance();
			Class<?> cl = o.getClass();

			Iterator<?> keys = config.keys();
			while (keys.hasNext()) {
				String name = (String) keys.next();
				if (!name.equals("class")) {
					Object value = config.get(name);
					Field f = cl.getField(name);
					f.set(o, value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			o = null;
		}

		return o;
	}

	public static void contactUS(String mail, String title, String body) {
		try {
			// The `mailto` URI carries the address, and the subject and body travel as standard
			// intent extras for the mail app.
			Uri uri = Uri.parse("mailto:" + mail);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			theActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showWebview(String str) {
		// Hands the URL to whatever app handles it instead of opening an in-app view.
		openUrl(str);
	}

	public static void openUrl(String str) {
		Uri uri = Uri.parse(str);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// Nothing catches `ActivityNotFoundException` here, so it reaches the caller when no app
		// can open the URI.
		theActivity.startActivity(it);
	}
}
