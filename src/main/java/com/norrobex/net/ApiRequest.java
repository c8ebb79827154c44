/*
 * Builds requests for a JSON API on top of BaseRequest. A POST carries one JSON object holding a
 * "head" object from the header map, a "data" object from the data map, the inherited post params
 * at top level, and any JSON object or array params. A GET sends the header map as real HTTP
 * headers and nothing else from these maps. BaseRequest.run drives the flow: it calls the
 * overriding addCommonParams to fill the header map, builds the URL, then calls createRequest
 * here, which picks the shape from method.
 */
package com.norrobex.net;

import android.os.Build;
import android.text.TextUtils;

import com.norrobex.AppConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import jb.activity.mbook.NorroBexApplication;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends BaseRequest {
    public enum HttpMethod {
        GET,
        POST
    }

    /**
     * POST is the default, so callers must call setMethod(GET) to get the header-only GET form.
     */
    private HttpMethod method = HttpMethod.POST;
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> dataParams = new HashMap<String, String>();
    /**
     * Created lazily by putJsonParam, so null means no JSON params were added and buildEntity
     * skips that step.
     */
    private Map<String, Object> jsonParams = null;
    /**
     * When true, neither the "head" JSON object nor the GET headers are emitted, so the common
     * values from addCommonParams, which live only in the header map, are not sent.
     */
    private boolean noHead = false;

    /**
     * 添加head参数
     */
    private void applyHeaders(HttpGet get) {
        if (noHead) {
            return;
        }
        Iterator<Entry<String, String>> iterator = headers.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty key or a null value are skipped, so putHeader with a null
            // value leaves that header out.
            if (!TextUtils.isEmpty(key) && value != null) {
                get.setHeader(key, value);
            }
        }
    }

    /**
     * 包装POST数据结构
     */
    private HttpEntity buildEntity() {
        // Order matters when keys collide: head and data go in first, then top-level post params,
        // then JSON params. Each later put of an existing key replaces the earlier value, so a
        // post param named "data" would replace the data object.
        JSONObject jsonObject = new JSONObject();
        if (!noHead) {
            JSONObject jsonHead = new JSONObject();
            Iterator<Entry<String, String>> it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && value != null) {
                    try {
                        jsonHead.put(key, value);
                    } catch (JSONException e) {
                        // A JSONException here only loses that one entry, and building continues
                        // with the rest.
                        e.printStackTrace();
                    }
                }
            }
            try {
                jsonObject.put("head", jsonHead);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonData = new JSONObject();
        Iterator<Entry<String, String>> itData = dataParams.entrySet()
                .iterator();
        while (itData.hasNext()) {
            Entry<String, String> entry = itData.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                try {
                    jsonData.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            jsonObject.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Post params come from BaseRequest.putPostParam; this class's addCommonParams adds none,
        // so only explicit callers fill them.
        Iterator<Entry<String, String>> itCommonParams = getPostParams()
                .entrySet().iterator();
        while (itCommonParams.hasNext()) {
            Entry<String, String> entry = itCommonParams.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && value != null) {
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (jsonParams != null) {
            Iterator<Entry<String, Object>> itJson = jsonParams.entrySet()
                    .iterator();
            while (itJson.hasNext()) {
                Entry<String, Object> entry = itJson.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // Only JSONObject and JSONArray values are written; any other type stored by
                // putJsonParam is left out without notice.
                if (!TextUtils.isEmpty(key) && value != null) {
                    if (value instanceof JSONObject) {
                        try {
                            jsonObject.put(key, (JSONObject) value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (value instanceof JSONArray) {
                        try {
                            jsonObject.put(key, (JSONArray) value);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        try {
            // The whole object is serialised once into a UTF-8 string entity, shaped like
            // {"head":{"platform":"android",...},"data":{"mlocale":...}}.
            return new StringEntity(jsonObject.toString(), "utf-8");
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        // Null reaches createRequest, which then sends the POST without a body.
        return null;
    }

    @Override
    protected HttpUriRequest createRequest(String url) {
        HttpUriRequest request = null;
        // contentType comes from setContentType; when it is unset, each branch supplies its own
        // default: application/xml for GET and the form-urlencoded type for POST.
        String contentType = getContentType();
        if (this.method == HttpMethod.GET) {
            HttpGet httpGet = new HttpGet(url);
            // addHeaders runs before applyHeaders so the fixed Accept, Accept-Encoding and
            // Content-Type headers exist first; setHeader in applyHeaders replaces any of them
            // whose name is also in the header map.
            addHeaders(httpGet, TextUtils.isEmpty(contentType) ? "application/xml" : contentType);
            applyHeaders(httpGet);
            request = httpGet;
        } else {
            HttpPost httpPost = new HttpPost(url);
            contentType = TextUtils.isEmpty(contentType) ? "application/x-www-form-urlencoded; charset=UTF-8" : contentType;
            addHeaders(httpPost, contentType);
            HttpEntity entity = buildEntity();
            if (entity != null) {
                httpPost.setEntity(entity);
            }
            request = httpPost;
        }
        return request;
    }

    @Override
    public void addCommonParams() {
        // 添加公共参数
        putHeader("version", AppConfig.versionName);
        putHeader("versioncode", AppConfig.versionCode);
        putHeader("platform", "android");
        putHeader("sys", "android" + Build.VERSION.RELEASE);
        putHeader("model", Build.MODEL);
        // The screen size is written as x*y, e.g. 1080 and 1920 give "1080*1920".
        putHeader("dpi", AppConfig.screenSize.x + "*" + AppConfig.screenSize.y);
        putHeader("channel", AppConfig.channel);
        // imsi, imei and prdtype are added only when non-empty; the other values are put even when
        // null and are then dropped by the null check when sending.
        if (AppConfig.pageTurnMode != null
                && AppConfig.pageTurnMode.length() != 0) {
            putHeader("imsi", AppConfig.pageTurnMode);
        }
        putHeader("gg", AppConfig.getUserId());

        putHeader("acnt", AppConfig.account);
        putHeader("sid", AppConfig.sessionId);
        putHeader("token", AppConfig.token);
        putHeader("mac", AppConfig.macAddress);

        if (AppConfig.imei != null
                && AppConfig.imei.length() != 0) {
            putHeader("imei", AppConfig.imei);
        }
        // 海外版
        if (AppConfig.isAbroad()) {
            putHeader("ishtml", "1");
        }
        // VPS
        putHeader("vps", AppConfig.vps);
        // 产品类型
        if (AppConfig.getProductType() != null
                && AppConfig.getProductType().length() != 0) {
            putHeader("prdtype", AppConfig.getProductType());
        }
        putHeader("mcountry", Locale.getDefault().getISO3Country());
        putHeader("mlocale", NorroBexApplication.getLanguage());

        // mlocale is also written into the data map, so a POST carries it both in "head" and in
        // "data".
        putDataParam("mlocale", NorroBexApplication.getLanguage());
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public void putJsonParam(String key, Object value) {
        // Empty keys and null values are ignored, so the lazy map is created only when a usable
        // entry arrives.
        if (!TextUtils.isEmpty(key) && value != null) {
            // JSON格式
            if (jsonParams == null) {
                jsonParams = new HashMap<String, Object>();
            }
            jsonParams.put(key, value);
        }
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setNoHead(boolean noHead) {
        this.noHead = noHead;
    }

    @Override
    public Object getParam(String key) {
        // Lookup order is base post params, then base query params, then headers; the first
        // non-null value wins.
        Object value = super.getParam(key);
        if (value != null) {
            return value;
        }
        return headers.get(key);
    }

    public void putDataParam(String key, String value) {
        dataParams.put(key, value);
    }
}
