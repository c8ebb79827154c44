/*
 * Builds ad requests, sends them to the configured ad host and hands the parsed replies to
 * listeners. load picks the path by adType. BANNER goes through requestAds, a POST whose body
 * fillRequest builds, and the reply returns here as an AdviewResult for resultListener.
 * INTERSTITIAL goes through requestAdsJson, a GET whose reply AdviewLoadCallback parses into an
 * AdviewResponse for responseListener. Both paths pass on requestTag and use readStream to turn
 * the body into text.
 */
package jb.activity.mbook.business.adview.ads;

import android.content.Context;
import android.text.TextUtils;

import com.norrobex.AppConfig;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.RequestManager;
import com.norrobex.net.ResponseStream;
import com.norrobex.net.StreamListener;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.setting2.DeviceInfo;
import com.norrobex.util.StringUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdviewLoader implements StreamListener {

	/** The ad host the banner and interstitial requests go to unless the setting names another. */
	public static final String DEFAULT_AD_HOST = "http://c.bxb.oupeng.com";
	/** The setting (a string in AppConfig.SERVER_PREFS) that points the ad requests elsewhere. */
	public static final String AD_URL_KEY = "ad_url";

	/**
	 * The "ad_url" setting without trailing slashes, else DEFAULT_AD_HOST.
	 */
	public static String getAdHost() {
		Context context = RequestManager.getInstance().getContext();
		if (context != null) {
			String url = context.getSharedPreferences(AppConfig.SERVER_PREFS, Context.MODE_PRIVATE)
					.getString(AD_URL_KEY, null);
			// A blank or whitespace-only setting counts as unset. Every trailing slash is
			// stripped, so a value ending in "//" loses both and appending "/b/ads" cannot double
			// a slash.
			if (url != null && url.trim().length() > 0) {
				url = url.trim();
				while (url.endsWith("/")) {
					url = url.substring(0, url.length() - 1);
				}
				return url;
			}
		}
		return DEFAULT_AD_HOST;
	}
	
	public static void prefetchUrls(String[] urlList) {
		if (urlList == null)
			return;
		
		// Each URL gets its own GET request, and no listener is set on these requests.
		for (String url : urlList) {
			ApiRequest req = new ApiRequest();
			req.setMethod(ApiRequest.HttpMethod.GET);
			req.setNoHead(true);
			req.setRawUrl(true);
			req.setUrl(url);
			req.setContentType("application/json;charset=utf-8");
			req.putPostParam("data", "{}");
			req.execute();
		}
	}
	
	public AdviewResultListener resultListener;
	public AdviewResponseListener responseListener;
	/**
	 * Sent back unchanged with every result and error so callers can match replies to requests. It
	 * is 0 until set.
	 */
	int requestTag = 0;

	public void setRequestTag(int requestTag) {
		this.requestTag = requestTag;
	}

	// Appends a Luhn check digit to a 14-digit IMEI; falls back to a fixed IMEI for invalid values
	private String fixImei(String in) {
		
		// Only a numeric string of exactly 14 digits gets a check digit. A numeric string of any
		// other length comes back unchanged, and one containing JS1 or any non-digit is replaced
		// by the fixed value.
		if (in.length() == 14 && StringUtil.isNumeric(in)) {
			char[] imeiArray = in.toCharArray();
			int sum = 0;
			for (int i = 0; i < imeiArray.length; i++) {
				// The extra i++ makes each pass take one pair of digits. The even-index digit is
				// added as is, and the odd-index digit is doubled, with 9 taken off when the
				// result reaches 10. For 12345678901234 the plain digits sum to 29 and the doubled
				// ones to 34, so sum is 63, yu is 3, and the check digit 7 gives 123456789012347.
				int a = Integer.parseInt(String.valueOf(imeiArray[i++]));
				int b = Integer.parseInt(String.valueOf(imeiArray[i]));
				b *= 2;
				if (b >= 10) {
					b = b - 9;
				}
				sum = sum + a + b;
			}
			int yu = sum % 10;
			int check = 0;
			if (yu != 0) {
				check = 10 - yu;
			}
			return in + check;
		} else {
			if (in.contains("JS1") || !StringUtil.isNumeric(in)) {
				return "354707046861623";
			} else {
				return in;
			}
		}
	}
	
	public void fillRequest(ApiRequest req, String AdType) {
		
		if (req == null)
			return;
		
		// The JSON parameters below are added inside the try, so a JSONException keeps those
		// already put and skips the rest.
		req.putPostParam("data", "{}");
		req.putPostParam("request_id", "ExampleReader");
		
		try {
			req.putJsonParam("api_version", new JSONObject().put("major", 1).put("minor", 2));
			req.putJsonParam(
					"device",
					new JSONObject().put("os", "ANDROID")
					.put("imei", fixImei(AppConfig.imei))
					.put("android_id", "YOUR_ANDROID_ID")
					.put("ip", DeviceInfo.getLocalIpAddress()));

			JSONArray adslots = new JSONArray();
			JSONObject adslot = new JSONObject();
			// A BANNER slot carries a 640 by 100 size and an INTERSTITIAL slot only an id. Any
			// other type sends an empty adslots array.
			if (AdType.equals("BANNER")) {
				adslot.put("id", "YOUR_BANNER_SLOT_ID").put("size", new JSONObject("{}").put("width", 640).put("height", 100));
				adslots.put(adslot);
			} else if (AdType.equals("INTERSTITIAL")) {
				adslot.put("id", "YOUR_INTERSTITIAL_SLOT_ID");
				adslots.put(adslot);
			}
			req.putJsonParam("adslots", adslots);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String adType;
	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setResponseListener(AdviewResponseListener l) {
		responseListener = l;
	}
	
	public void setResultListener(AdviewResultListener l) {
		resultListener = l;
	}
	
	public void requestAdsJson() {
		if (TextUtils.isEmpty(adType)) {
			return;
		}
		ApiRequest req = new ApiRequest();
		req.setMethod(ApiRequest.HttpMethod.GET);
		req.setNoHead(true);
		req.setUrl(getAdHost() + "/ads.json");
		req.setContentType("application/json;charset=utf-8");
		req.setParseMode(ProtocolType.NOTPARSER);
		req.putQueryParam("slot", "YOUR_SLOT_ID");
		req.putQueryParam("cip", DeviceInfo.getLocalIpAddress());
		// The reply goes to a separate callback, so it reaches responseListener as an
		// AdviewResponse and not resultListener.
		req.setListener(new AdviewLoadCallback(this), true);
		req.execute();
	}
	
	public void requestAds() {
		if (TextUtils.isEmpty(adType)) {
			return;
		}
		ApiRequest req = new ApiRequest();
		req.setMethod(ApiRequest.HttpMethod.POST);
		req.setNoHead(true);
		req.setUrl(getAdHost() + "/b/ads");
		req.setListener(this, true);
		req.setContentType("application/json;charset=utf-8");
		req.setParseMode(ProtocolType.NOTPARSER);
		fillRequest(req, adType);
		req.execute();
	}

	/**
	 * Sends the request of this loader's type: a banner request for BANNER, the JSON ad list for
	 * INTERSTITIAL.
	 */
	public void load() {
		if ("BANNER".equals(adType)) {
			requestAds();
		} else if ("INTERSTITIAL".equals(adType)) {
			requestAdsJson();
		}
	}

	public String readStream(DataInputStream stream) {
		// Lines are joined without separators. A null stream, or any read error even after partial
		// reading, gives the empty string.
		String json = "";
		try {
			BufferedReader buffer = null;
			if (stream != null) {
				buffer = new BufferedReader(new InputStreamReader(stream));
				StringBuffer ss = new StringBuffer();
				while (true) {
					String t = buffer.readLine();
					if (t == null) {
						break;
					}
					ss.append(t);
				}
				json = ss.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void onStreamReceived(BaseRequest request, ResponseStream response) {
		try {
			String json = readStream(response.getStream());
			// An empty body gives an AdviewResult with no ads that is still reported as received.
			// Malformed JSON is only logged, and the result listener is not called.
			AdviewResult adviewResult = new AdviewResult(json);
			
			// 1052688 reports a received result, 2105376 a failed request
			if (resultListener != null)
				resultListener.onResult(1052688, adviewResult, requestTag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void notNetConnection(BaseRequest request) {
		// Failures report the tag set by setRequestTag.
		if (resultListener != null)
			resultListener.onResult(2105376, null, requestTag);
	}

	@Override
	public void error(BaseRequest request) {
		if (resultListener != null)
			resultListener.onResult(2105376, null, requestTag);
	}

	@Override
	public void finish(BaseRequest request) {
	}

	@Override
	public boolean isRecycle() {
		return false;
	}

	public class AdviewResult {
		private String requestId;
		private String errorCode;
		private ArrayList<AdviewAd> ads;

		/**
		 * ads stays null for empty input, and getAds turns that into an empty list. Bad JSON or a
		 * non-object element of ads throws to the caller.
		 */
		public AdviewResult(String json) throws JSONException {
			if (!TextUtils.isEmpty(json)) {
				ads = new ArrayList<AdviewAd>();

				JSONObject jsonObj = new JSONObject(json);
				if (jsonObj != null) {
					requestId = JsonHelper.optString("request_id", jsonObj);
					errorCode = JsonHelper.optString("error_code", jsonObj);

					JSONArray jsonArray = JsonHelper.optJsonArray("ads", jsonObj);
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							ads.add(new AdviewAd(jsonArray.getJSONObject(i)));
						}
					}
				}
			}
		}

		public ArrayList<AdviewAd> getAds() {
			if (ads == null) {
				ads = new ArrayList<AdviewAd>();
			}
			return ads;
		}

		@Override
		public String toString() {
			return "OupengAdviews [request_id=" + requestId + ", error_code=" + errorCode
					+ ", ads=" + ads + "]";
		}
	}
	
	public interface AdviewResponseListener {
		public void onResponse(int errorCode, AdviewResponse response, int requestTag);
	}
	
	public interface AdviewResultListener {
		public void onResult(int errorCode, AdviewResult result, int requestTag);
	}
}
