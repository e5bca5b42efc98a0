/*
 * Static helpers that report app and device facts (version, OS, locale, network, VPN, proxy, root
 * and emulator state, identifiers, signing-certificate hash) and that start intents, toasts and
 * sharing on the UI thread. Many methods read the current activity from Json.activity or the
 * application from App.instance, so those must be set before such calls. UI work is posted through
 * runOnUiThread. getDeviceId tries an Adjust ADID, then a stored preference ID, then the Android
 * ID; both retry loops poll every 100 ms up to 30 times, so each can block its caller for about 3
 * seconds and belongs off the main thread. The hashing helpers turn a digest into lowercase hex,
 * which getChannelCode uses to derive and cache a one-character code.
 */
package com.ixrafen.cknife;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.appsflyer.AdjustSdk;
import com.google.gson.Gson;
import com.ut.device.UTDevice;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import billing.AppChecker;
import app.device.NetworkUtil;
import app.device.RootChecker;
import app.device.SystemUtils;
import app.model.ServerEndpoint;
import app.model.UpdateInfo;
import app.session.Json;
import events.EventValueListener;
import codec.StringDecoder;
import com.google.gson.reflect.TypeToken;

public class AppHelper {

	private static String TAG = StringDecoder.decode(new byte[]{}, "");

	private static EventValueListener eventValueListener;

	/**
	 * Lowercase digits indexed by a 4-bit value (0 to 15) when toHex converts each byte.
	 */
	protected static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	public static void setEventValueListener(EventValueListener listener) {
		eventValueListener = listener;
	}

	/**
	 * Returns null when the package manager cannot find this app's own package; the version
	 * getters turn that into 0 or an empty string.
	 */
	private static PackageInfo getPackageInfo() {
		try {
			return App.instance.getPackageManager().getPackageInfo(App.instance.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * True only when the active network reports a VPN transport; a missing connectivity service,
	 * no active network or no capabilities all give false.
	 */
	public static boolean isVPN() {
		ConnectivityManager cm = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
		return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
	}

	public static int getLogLevel() {
		return Log.DEBUG;
	}

	public static boolean isSupported() {
		return true;
	}

	/**获取空值 */
	public static String getEmptyValue(){
		return "";
	}

	/**
	 * Posted to the UI thread because the toast is built and shown from the activity there,
	 * whatever thread the caller is on.
	 */
	public static void showToast(final String text) {
		Json.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(Json.activity, text, Toast.LENGTH_SHORT);
				toast.setText(text);
				toast.show();
			}
		});
	}

	/**
	 * Parses UpdateInfo on the calling thread, then picks a target on the UI thread. If the title
	 * equals this app's package, the package matches a fixed name, or AppChecker.check passes, it
	 * opens the store entry for the title when there is no URL and views the URL otherwise. In the
	 * other case it launches the installed app named by the title and falls back to the same
	 * store-or-URL choice when no launch intent exists. Exceptions inside the runnable are
	 * swallowed.
	 */
	public static void openApp(String json){
		final UpdateInfo updateInfo = Json.gson.fromJson(json, UpdateInfo.class);
		Json.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (TextUtils.equals(updateInfo.getTitle(),Json.activity.getPackageName()) ||
							TextUtils.equals(Json.activity.getPackageName(), StringDecoder.decode(new byte[]{}, "")) ||
							AppChecker.check(App.instance)) {
						if(TextUtils.isEmpty(updateInfo.getUrl())){
							Intent intent = NetworkUtil.buildStoreIntent(Json.activity, updateInfo.getTitle(),false);
							if (intent != null) {
								Json.activity.startActivity(intent);
							}
						}else{
							Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(updateInfo.getUrl()));
							Json.activity.startActivity(intent);
						}
					} else {
						Intent it = Json.activity.getPackageManager().getLaunchIntentForPackage(updateInfo.getTitle());
						if (it == null) {
							if(TextUtils.isEmpty(updateInfo.getUrl())){
								Intent intent = NetworkUtil.buildStoreIntent(Json.activity, updateInfo.getTitle(),false);
								if (intent != null) {
									Json.activity.startActivity(intent);
								}
							}else{
								Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(updateInfo.getUrl()));
								Json.activity.startActivity(intent);
							}
						} else {
							Json.activity.startActivity(it);
						}
					}
				} catch (Exception ignored) {
				}

			}
		});
	}

	public static boolean isRoot() {
		return RootChecker.isDeviceRooted();
	}

	public static boolean isEmulator() {
		return SystemUtils.hasSuspiciousInterface();
	}

	public static boolean isProxy() {
		return SystemUtils.isProxy();
	}

	/**
	 * Each source is tried only when the one before returns empty; with neither the ADID nor the
	 * stored ID ready, this waits about 6 seconds (two loops of 30 × 100 ms) before using the
	 * Android ID.
	 */
	public static String getDeviceId() {
		String pid = getAdjustAdid();
		if (!TextUtils.isEmpty(pid)) {
			return pid;
		}
		pid = getCachedIdWithRetry();
		if (!TextUtils.isEmpty(pid)) {
			return pid;
		}

		return getAndroidId();
	}

	public static String getUtdid() {
		return UTDevice.getUtdid(Json.activity);
	}

	/**
	 * Takes the signing certificate bytes from GET_SIGNATURES, parses them as an X.509
	 * certificate, digests its encoding and Base64-encodes the digest without line wraps. Returns
	 * an empty string when there is no activity, and null when the digest or encoding step fails.
	 */
	public static String getSignatureHash() {
		Context context = Json.activity;
		if (context == null) {
			return "";
		}

		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		int flags = PackageManager.GET_SIGNATURES;
		PackageInfo packageInfo = null;

		try {
			packageInfo = pm.getPackageInfo(packageName, flags);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Signature[] signatures = packageInfo.signatures;
		// Only the first signature is hashed, even when the package has several.
		byte[] cert = signatures[0].toByteArray();
		InputStream input = new ByteArrayInputStream(cert);
		CertificateFactory cf = null;
		try {
			cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		X509Certificate certificate = null;
		try {
			certificate = (X509Certificate) cf.generateCertificate(input);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		String hash = null;
		try {
			MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
			byte[] certificateDigest = md.digest(certificate.getEncoded());
			hash = Base64.encodeToString(certificateDigest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		return hash;
	}

	public static String getChannel(){
		return StringDecoder.decode(new byte[]{}, "");
	}
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}

	public static String getLocale() {
		return Json.activity.getResources().getConfiguration().locale.toString();
	}

	public static String getManufacturer(){
		return SystemUtils.normalizeSpaces(Build.MANUFACTURER);
	}

	public static String getModel(){
		return SystemUtils.normalizeSpaces(Build.MODEL);
	}

	public static String getNetworkType() {
		return SystemUtils.getNetworkName(Json.activity);
	}
	
	/**
	 * The channel check matters only when isSupported returns false; as written isSupported
	 * returns true, so this returns false.
	 */
	public static boolean isTestMode() {
		if (isSupported()) {
			return false;
		} else {
			if (isValidChannel()) {
				return true;
			} else {
				return false;
			}
		}
	}

	public static boolean isValidChannel() {
		return TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
	}

	/**
	 * Parses a ServerEndpoint with a fresh Gson instance. On the UI thread it tries to share the
	 * host; if that share reports failure, it copies the path to the clipboard and shares the path
	 * instead.
	 */
	public static void requestPermission(String json) {
		Gson gson = new Gson();
		final ServerEndpoint endpoint = gson.fromJson(json, ServerEndpoint.class);
		Json.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!ShareHelper.share(Json.activity, StringDecoder.decode(new byte[]{}, ""), endpoint.host)) {
					ShareHelper.copyToClipboard(Json.activity, endpoint.path, StringDecoder.decode(new byte[]{}, ""));
					ShareHelper.share(Json.activity, null, endpoint.path);
				}
			}
		});
	}

	/**
	 * Prefers the store intent from NetworkUtil; when none is built, it views a URI made of a
	 * fixed prefix plus the package name. Any launch failure is ignored.
	 */
	public static void openScheme(String packageName) {
		try {
			Intent intent = NetworkUtil.buildStoreIntent(Json.activity, packageName,false);
			if(intent!=null){
				Json.activity.startActivity(intent);
			}else{
				intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(StringDecoder.decode(new byte[]{}, "") + packageName));
				Json.activity.startActivity(intent);
			}
		} catch (Exception ignored) {}
	}

	/**
	 * Builds a mail intent whose body holds the message, then the optional extra info, invite
	 * code, device maker and model, OS release, package, version and locale, each after its own
	 * label. The version name stays empty if the lookup fails. A chooser opens only if some
	 * activity can handle the intent; otherwise a toast is shown.
	 */
	public static void sendFeedbackEmail(Context context, String email, int subjectId, String message, String inviteCode, String extraInfo) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}

		String appName = context.getString(R.string.app_name);

		StringBuilder body = new StringBuilder();
		body.append(message).append("\n\n");

		if(!TextUtils.isEmpty(extraInfo)){
			body.append(StringDecoder.decode(new byte[]{}, "")).append(extraInfo);
		}
		body.append(StringDecoder.decode(new byte[]{}, "")).append(inviteCode);
		body.append(StringDecoder.decode(new byte[]{}, "")).append(Build.MANUFACTURER).append(" ").append(Build.MODEL);
		body.append(StringDecoder.decode(new byte[]{}, "")).append(Build.VERSION.RELEASE);
		body.append(StringDecoder.decode(new byte[]{}, "")).append(context.getPackageName());
		body.append(StringDecoder.decode(new byte[]{}, "")).append(versionName);
		body.append(StringDecoder.decode(new byte[]{}, "")).append(context.getResources().getConfiguration().locale.toString());
		body.append("\n\n");

		Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
		// Address, subject (app name and version) and body are encoded separately, so spaces,
		// newlines or '&' in the body cannot break the URI.
		intent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, "") +
				Uri.encode(email) +
				StringDecoder.decode(new byte[]{}, "") +
				Uri.encode(appName + " " + versionName) +
				StringDecoder.decode(new byte[]{}, "") +
				Uri.encode(body.toString())));

		if (intent.resolveActivity(context.getPackageManager()) != null) {
			context.startActivity(Intent.createChooser(intent, StringDecoder.decode(new byte[]{}, "")));
		} else {
			Toast.makeText(context, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
		}
	}

	public static void showNotification(String text, String toastMessage) {
		ShareHelper.copyToClipboard(Json.activity, text, toastMessage);
	}

	/**
	 * Runs on the caller's thread, and a URL with no handling activity throws to the caller.
	 */
	public static void openUri(String url) {
		Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(url));
		Json.activity.startActivity(intent);
	}

	public static Boolean isAppInstalled(String packageName) {
		return SystemUtils.isAppInstalled(Json.activity, packageName);
	}

	/**
	 * Launches the app for the package through SystemUtils.launchApp on the UI thread.
	 */
	public static void startService(final String packageName) {
		Json.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SystemUtils.launchApp(Json.activity, packageName);
			}
		});
	}


	/**
	 * Polls the stored preference ID every 100 ms, up to 30 attempts (about 3 s). An interrupt
	 * ends the wait early with one last read; if the ID never appears, the result is an empty
	 * string.
	 */
	public static String getCachedIdWithRetry() {
		long delayMs = 100;
		int maxRetries = 30;
		int attempt = 0;

		while (attempt < maxRetries) {
			try {
				String id = getStoredId();
				if (!TextUtils.isEmpty(id)) {
					return id;
				}
				Thread.sleep(delayMs);
				attempt++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return getStoredId();
			}
		}
		return "";
	}


	/**
	 * Returns a two-field JSON string holding the ADID (which may take up to 3 s and be empty) and
	 * the Android ID, or null if building the JSON throws.
	 */
	public static String getDeviceInfoJson() {
		try {
			String adid = getAdjustAdid();
			String devId = getAndroidIdFallback();
			JSONObject json = new JSONObject();
			json.put(StringDecoder.decode(new byte[]{}, ""), adid);
			json.put(StringDecoder.decode(new byte[]{}, ""), devId);
			return json.toString();
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/** 获取ADID 延迟获取 最大耗时3s */
	public static String getAdjustAdid() {
		int maxRetries = 30;
		long delayMs = 100;
		int attempt = 0;
		while (attempt < maxRetries) {
			try {
				String adid = Adjust.getAdid();
				if (!TextUtils.isEmpty(adid)) {
					return adid;
				}
				Thread.sleep(delayMs);
				attempt++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// After an interrupt the loop stops and returns whatever the SDK has at that
				// moment, without checking whether it is empty.
				return Adjust.getAdid();
			}
		}
		return "";
	}


	private static String getAndroidIdFallback() {
		return getAndroidId();
	}

	/**获取AndroidId*/
	public static String getAndroidId(){
		try {
			String devId = Settings.Secure.getString(Json.activity.getContentResolver(), StringDecoder.decode(new byte[]{}, ""));
			if (TextUtils.isEmpty(devId)) {
				devId = StringDecoder.decode(new byte[]{}, "");
			}
			return devId;
		} catch (Exception e) {
			return StringDecoder.decode(new byte[]{}, "");
		}
	}

	/** 获取存储的ID */
	private static String getStoredId() {
		return SystemUtils.getStringPref(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
	}

	/** 计算哈希 */
	public static String hashHex(String data){
		 // getBytes() uses the platform default charset, so the same text on a device with a
		 // different default charset can hash differently.
		 return digestToHex(data.getBytes());
	}

	/** 将字节数组的哈希转换为十六进制字符串 */
	public static String digestToHex(byte[] data) {
		return toHex(digest(data));
	}


	/**
	 * Returns a hash for the given key.
	 */
	private static byte[] digest(byte[] key) {
		// If the algorithm is unavailable the input bytes are returned unhashed, so callers then
		// get the raw data in hex.
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
			messageDigest.update(key);
			return messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return key;
	}


	/**
	 * Writes two characters per byte, high nibble first. For byte -89 (0xA7), masking gives 167,
	 * so HEX_DIGITS[10] 'a' and then HEX_DIGITS[7] '7' are written.
	 */
	private static String toHex(byte[] bytes) {
		char[] buf = new char[2 * bytes.length];
		int index = 0;
		for (byte b : bytes) { // 利用位运算进行转换
			int bi = 0xff & b;
			buf[index++] = HEX_DIGITS[bi >>> 4 & 0x0f];
			buf[index++] = HEX_DIGITS[bi & 0x0f];
		}
		return new String(buf);
	}

	/**
	 * Reads a cached code. When it is absent, the method hashes the Android ID to hex, keeps the
	 * last character (always 0–9 or a–f, since toHex emits only those) and stores it. Later calls
	 * then return the same value while the preference exists.
	 */
	public static String getChannelCode() {
		String channelCode = SystemUtils.getStringPref(App.instance, StringDecoder.decode(new byte[]{}, ""), "");
		if (TextUtils.isEmpty(channelCode)) {
			String result = AppHelper.hashHex(AppHelper.getAndroidId());
			if(TextUtils.isEmpty(result))return "";
			String lastChar = result.substring(result.length() - 1).toLowerCase();
			SystemUtils.putStringPref(App.instance, StringDecoder.decode(new byte[]{}, ""), lastChar);
			channelCode = lastChar;
		}
		return channelCode;
	}

	/**
	 * Expects an object that maps each event name to an object of strings, and takes from each
	 * inner map the token under one fixed key (null if that key is absent). The resulting
	 * name-to-token map goes to AdjustSdk. Null or empty input does nothing, and parse errors or a
	 * null inner map are only logged.
	 */
	public static void setAdjustEventTokens(String json) {
		try {
			Gson gson = App.getGson();
			Type type = new TypeToken<Map<String, Map<String, String>>>(){}.getType();
			Map<String, Map<String, String>> parsedMap = gson.fromJson(json, type);
			if (parsedMap == null || parsedMap.isEmpty()) return;

			Iterator<Map.Entry<String, Map<String, String>>> iterator = parsedMap.entrySet().iterator();
			Map<String, String> eventTokenMap = new HashMap<>();
			while (iterator.hasNext()) {
				Map.Entry<String, Map<String, String>> entry = iterator.next();
				String eventName = entry.getKey();
				Map<String, String> valueMap = entry.getValue();
				String eventToken = valueMap.get(StringDecoder.decode(new byte[]{}, ""));
				eventTokenMap.put(eventName, eventToken);
			}

			if (!eventTokenMap.isEmpty()) {
				AdjustSdk.setTrackEventTokenMap(eventTokenMap);
			}
		} catch (Exception ex) {
			Log.e(TAG, StringDecoder.decode(new byte[]{}, ""));
		}
	}

	public static String getDefaultValue() {
		return "";
	}

}
