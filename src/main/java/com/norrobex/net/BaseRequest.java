/*
 * Runs one HTTP request end to end on a worker thread and hands the result to a listener. execute
 * submits the object to RequestManager's pool, whose thread calls run. run adds the common params,
 * builds the URL from the query params and first replays any cached copy through parseStream. It
 * then checks the network, sends the request made by createRequest and, on status 200, optionally
 * saves the body to the cache file before parsing it. Results come back through dispatchData or
 * notifyStream, and the listener is held weakly, so callbacks are skipped once it is gone.
 */
package com.norrobex.net;

import android.os.Environment;
import android.text.TextUtils;

import com.norrobex.AppConfig;
import com.norrobex.protocol.ProtocolHandler;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.util.SignUtil;
import com.norrobex.util.StartupUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import jb.activity.mbook.NorroBexApplication;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class BaseRequest implements Runnable {
    private String url;
    /**
     * Strong reference set only by setListener with clear true; it keeps alive a listener that
     * nothing else holds, while every callback still reads listenerRef.
     */
    private RequestListener listener = null;
    private WeakReference<RequestListener> listenerRef = null;
    private int funId = 0;
    /**
     * Query params are written into the URL by buildUrl; post params become the form body in
     * createRequest.
     */
    private Map<String, String> getParams = new HashMap<String, String>();
    private Map<String, String> postParams = new HashMap<String, String>();
    private boolean cacheToFile = false;// 是否缓存到文件
    private boolean useCache = true;// 是否使用上次的缓存
    private ProtocolType parseMode = null; // 解析模式（类型）
    /**
     * True only while run is executing: set at its start and cleared at its very end.
     */
    private boolean running = false;
    private String path = "";
    private String contentType;
    /**
     * 请求tag
     */
    private String tag;

    /**
     * Kept after run so getStatusCode can report the last status.
     */
    private HttpResponse response = null;

    /**
     * When true, buildUrl uses url exactly as given, with no "?" and no query params.
     */
    private boolean rawUrl = false;

    public BaseRequest() {
    }

    public BaseRequest(int funId) {
        this.funId = funId;
        // funid is stored as a query param so that it appears in the URL.
        putQueryParam("funid", Integer.toString(funId));
    }

    public BaseRequest(String url) {
        // Only the query part is kept; the text before "?" is not stored. Example:
        // "x?funid=12&flag" gives funid=12 and flag with an empty value, and funId becomes 12. A
        // pair like "k=a=b" keeps only "a".
        String[] urls = url.split("\\?");
        if (urls.length > 1) {
            String[] params = urls[1].split("&");
            for (String param : params) {
                try {
                    String[] paramv = param.split("=");
                    String key = "";
                    String value = "";
                    if (paramv.length > 0) {
                        key = paramv[0];
                    }
                    if (paramv.length > 1) {
                        value = paramv[1];
                    }
                    putQueryParam(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (getParams.containsKey("funid")) {
                    funId = Integer.parseInt(getParams.get("funid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载缓存
     *
     * @param url
     */
    private String loadFromCache(String url) {
        // The signed form of the full URL is the cache file name, so the same URL maps to the same
        // file. The name is returned even when nothing was read, so run can save to it.
        String path = SignUtil.getInstance().sign(url);
        // The cache is read only when cacheToFile and useCache are both set and external storage
        // is mounted.
        if (cacheToFile && useCache &&
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File sd = new File(AppConfig.cacheDir);
                if (!sd.exists()) {
                    // A missing cache directory is created, and nothing is read on that call.
                    sd.mkdirs();
                } else {
                    File file = new File(AppConfig.cacheDir + path);
                    if (file.exists()) {
                        FileInputStream fs = null;
                        try {
                            fs = new FileInputStream(file);
                            DataInputStream inputStream = new DataInputStream(fs);
                            // Cached bytes are parsed with fromCache true before the network
                            // request starts, so a listener can get cached data first and fresh
                            // data after.
                            parseStream(new ResponseStream(inputStream, true), this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fs != null) {
                                fs.close();
                            }
                        }
                    }
                }
            } catch (java.lang.OutOfMemoryError e) {
                // Running out of memory while reading the cache only stops the cached replay; run
                // goes on to the network request.
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private RequestListener getListener() {
        // Reads the weak reference only; returns null after collection or when no listener was
        // set.
        if (listenerRef != null && listenerRef.get() != null) {
            return listenerRef.get();
        }
        return null;
    }

    /**
     * 封装POST参数
     */
    private List<NameValuePair> buildPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Iterator<Entry<String, String>> iterator = postParams.entrySet()
                .iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Unlike ApiRequest, null values are not filtered here and go into the form entity as
            // they are.
            params.add(new BasicNameValuePair(key, value));
        }
        return params;
    }

    private boolean isListenerAlive() {
        if (listenerRef != null && listenerRef.get() != null
                && !listenerRef.get().isRecycle()) {
            return true;
        }
        return false;
    }

    protected HttpUriRequest createRequest(String requestUrl) throws UnsupportedEncodingException {
        // 有POST参数时发送POST请求
        if (postParams != null && postParams.size() > 0) {
            HttpPost post = new HttpPost(requestUrl);
            String ctype = TextUtils.isEmpty(this.contentType) ? "application/x-www-form-urlencoded; charset=UTF-8" : this.contentType;
            addHeaders(post, ctype);
            // The form body is URL-encoded as UTF-8, e.g. sid=abc&csid=1.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(buildPostParams(), "UTF-8");
            post.setEntity(entity);
            return post;
        } else {
            //发送Get请求
            HttpGet httpGet = new HttpGet(requestUrl);
            String ctype = TextUtils.isEmpty(this.contentType) ? "application/xml" : this.contentType;
            addHeaders(httpGet, ctype);
            return httpGet;
        }
    }

    /**
     * 添加公共参数
     */
    public void addCommonParams() {
        // pver and mlocale go to the query string and everything else to the post body; values are
        // put even when null, except for the fields checked for emptiness below.
        putQueryParam("pver", "5");

        putPostParam("sid", AppConfig.sessionId);
        putPostParam("gg", AppConfig.getUserId());
        putPostParam("acnt", AppConfig.account);
        // VPS
        putPostParam("vps", AppConfig.vps);
        putPostParam("channel", AppConfig.channel);
        // MAC
        putPostParam("mac", AppConfig.macAddress);
        // 产品类型
        if (AppConfig.getProductType() != null
                && AppConfig.getProductType().length() != 0) {
            putPostParam("prdtype", AppConfig.getProductType());
        }

        if (AppConfig.pageTurnMode != null
                && AppConfig.pageTurnMode.length() != 0) {
            putPostParam("imsi", AppConfig.pageTurnMode);
        }

        if (AppConfig.imei != null
                && AppConfig.imei.length() != 0) {
            putPostParam("imei", AppConfig.imei);
        }

        // 版本号
        putPostParam("versioncode", AppConfig.versionCode);
        putPostParam("csid", "1");
        if (AppConfig.goId != null
                && AppConfig.goId.length() != 0) {
            putPostParam("goid", AppConfig.goId);
        }
        // goaccount is sent only for a non-zero goUserId, as its decimal text.
        if (AppConfig.goUserId != 0) {
            putPostParam("goaccount",
                    AppConfig.goUserId + "");
        }
        // 海外版
        if (AppConfig.isAbroad()) {
            putPostParam("ishtml", "1");
        }
        // 国家
        putPostParam("mcountry", Locale.getDefault().getISO3Country());
        putPostParam("token", AppConfig.token);
        putQueryParam("mlocale", NorroBexApplication.getLanguage());
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setWeakListener(RequestListener listener) {
        // Only the weak reference is kept, so the caller must hold the listener itself, or
        // callbacks stop once it is collected.
        setListener(listener, false);
    }

    /**
     * 设置监听器
     *
     * @param listener
     * @param clear    为true时同时保持强引用
     */
    public void setListener(RequestListener listener, boolean clear) {
        // The weak reference is always replaced; this method only ever sets the strong field and
        // never clears it.
        listenerRef = new WeakReference<RequestListener>(listener);
        if (clear) {
            this.listener = listener;
        }
    }

    /**
     * 回调
     *
     * @param responseStream
     */
    public void notifyStream(ResponseStream responseStream) {
        RequestListener listener = getListener();
        // Raw streams go only to StreamListener implementations, and only while a listener is
        // attached.
        if (!isDetached() && listener instanceof StreamListener) {
            StreamListener streamListener = (StreamListener) listener;
            streamListener.onStreamReceived(this, responseStream);
        }
    }

    /**
     * 解析数据
     */
    protected void parseStream(ResponseStream responseStream, BaseRequest request) throws Exception {
        if (responseStream != null) {
            // A null parse mode lets ProtocolHandler choose how to parse; NOTPARSER passes the
            // stream through unparsed to notifyStream; any other mode is dispatched as that fixed
            // type.
            if (parseMode == null) {
                // 解析并分发数据
                ProtocolHandler.parseAndDispatch(responseStream, this);
            } else if (parseMode == ProtocolType.NOTPARSER) {
                // 透传
                notifyStream(responseStream);
            } else {
                // 解析数据
                ProtocolHandler.dispatchByCommand(responseStream, this, parseMode);
            }
        }
    }

    /**
     * 数据回调
     *
     * @param protocolObj the parsed data
     * @param isCache isCache
     */
    public void dispatchData(ProtocolElement protocolObj, boolean isCache) {
        RequestListener l = getListener();
        // A listener implementing both DataListener and ParsingListener receives the same element
        // twice, once through each handleData.
        if (!isDetached()) {
            if (l instanceof DataListener) {
                DataListener cl = (DataListener) l;
                cl.handleData(this, protocolObj);
            }
            if (l instanceof ParsingListener) {
                ParsingListener cl = (ParsingListener) l;
                cl.handleData(this, isCache, protocolObj);
            }
        }
    }

    public void setParseMode(ProtocolType parseMode) {
        this.parseMode = parseMode;
    }

    public void putIntParam(String name, int value) {
        // Int params go to the query string as decimal text, e.g. 42 becomes "42".
        getParams.put(name, Integer.toString(value));
    }

    /**
     * 保存文件
     *
     * @param path path
     * @param key  key
     * @param data data
     */
    protected void saveToFile(String path, String key, byte[] data) {
        // Nothing is written when external storage is not mounted, and the data is then not
        // cached.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File spath = new File(path);
            if (!spath.exists()) {
                spath.mkdirs();
            }
            // Directory and key are joined by plain concatenation, as in loadFromCache and
            // isCached, so all three resolve the same file.
            File file = new File(path + key);
            FileOutputStream fs = null;
            try {
                fs = new FileOutputStream(file);
                fs.write(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fs != null) {
                    try {
                        fs.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 添加headers信息
     *
     * @param message message
     */
    protected void addHeaders(AbstractHttpMessage message, String ctype) {
        // addHeader appends rather than replaces, so calling this twice on one message repeats the
        // headers.
        message.addHeader(
                "Accept",
                "application/json;charset=utf-8, "
                        + "application/octet-stream, "
                        + "application/vnd.wap.xhtml+xml, "
                        + "application/xml, "
                        + "text/vnd.wap.wml, "
                        + "text/html, "
                        + "application/xhtml+xml, "
                        + "application/json, "
                        + "image/jpeg;q=0.5, "
                        + "image/png;q=0.5, "
                        + "image/gif;q=0.5, "
                        + "image/*;q=0.6, "
                        + "video/*, "
                        + "audio/*, *" + "/*;q=0.6");
        message.addHeader("Accept-Encoding",
                "gbk, utf-8, utf-16, iso-8859-1;q=0.6, identity;q=0.1");
        message.addHeader("Content-Type", ctype);
    }

    public Object getParam(String key) {
        // Post params take precedence over query params with the same key.
        Object value = postParams.get(key);
        if (value != null) {
            return value;
        }
        return getParams.get(key);
    }

    protected Map<String, String> getPostParams() {
        // Returns the live map, so ApiRequest reads the same entries that putPostParam stores.
        return postParams;
    }

    /**
     * 结果是否缓存文件
     *
     * @param cacheToFile cacheToFile
     */
    public void setCacheToFile(boolean cacheToFile) {
        this.cacheToFile = cacheToFile;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void putQueryParam(String name, String value) {
        this.getParams.put(name, value);
    }

    public void setRawUrl(boolean rawUrl) {
        this.rawUrl = rawUrl;
    }

    public void execute() {
        // If RequestManager has no context yet, the request is dropped without running and without
        // any callback.
        RequestManager.getInstance().execute(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void putPostParam(String name, String value) {
        postParams.put(name, value);
    }

    public String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        // With no url, the server URL is followed by either pathPrefix plus path or the fixed
        // "/book60/auto?" endpoint; only that endpoint and the explicit-url branch add "?" here.
        if (TextUtils.isEmpty(url)) {
            stringBuilder.append(AppConfig.serverUrl);
            if (!TextUtils.isEmpty(path)) {
                stringBuilder.append(AppConfig.pathPrefix);
                stringBuilder.append(path);
            } else {
                stringBuilder.append("/book60/auto?");
            }
        } else {
            stringBuilder.append(url);
            if (!rawUrl) {
                stringBuilder.append("?");
            }
        }

        // Params are joined as key=value with "&", without URL encoding and in HashMap order.
        // Example: no url, no path and params funid=5 and pver=5 give serverUrl +
        // "/book60/auto?funid=5&pver=5", in either order. With no params, the trailing "?"
        // remains.
        if (this.getParams.size() > 0 && !rawUrl) {
            Iterator<Entry<String, String>> iterator = getParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                stringBuilder.append(key + "=" + value);
                if (iterator.hasNext()) {
                    stringBuilder.append("&");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 设置path
     *
     * @param path path
     */
    public void setPath(String path) {
        this.path = path;
    }

    public int getFunId() {
        return funId;
    }

    /**
     * 设置Tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isCached() {
        // addCommonParams is called so the URL, and therefore the signed file name, matches the
        // one run builds; repeated calls only overwrite the same keys.
        addCommonParams();
        // Spaces are removed exactly as in run, since the cache key comes from this string.
        String url = buildUrl().replace(" ", "");
        String path = SignUtil.getInstance().sign(url);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(AppConfig.cacheDir + path);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取请求状态码<br/>
     *
     * @return -1表示失败
     */
    public int getStatusCode() {
        // Returns -1 before any response exists, for example when run failed before receiving one.
        if (response != null) {
            return response.getStatusLine().getStatusCode();
        }
        return -1;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isDetached() {
        // Detached means no listener was set or the weak reference was cleared; a recycled
        // listener still counts as attached here.
        return (getListener() == null);
    }

    public String getTag() {
        return tag;
    }

    @Override
    public void run() {
        running = true;
        DataInputStream inputStream = null;
        // Stays true unless a ParsingListener's need2Parser returns false, which skips parsing of
        // the network data.
        boolean false1Parser = true;
        addCommonParams();
        String requestUrl = buildUrl();
        requestUrl = requestUrl.replace(" ", "");
        // Runs before the network check, so cached data is delivered even when offline.
        String path = loadFromCache(requestUrl);
        DefaultHttpClient httpclient = null;
        try {
            httpclient = new DefaultHttpClient();
            // 设置超时
            HttpParams params = httpclient.getParams();
            int networkType = NetworkUtil.getNetworkType(RequestManager
                    .getInstance().getContext());
            // With no network only notNetConnection is sent, followed by finish after the try
            // block; no request is made.
            if (networkType == -1) {
                if (isListenerAlive()) {
                    listenerRef.get().notNetConnection(this);
                }
            } else {
                // 设置请求参数
                params.setBooleanParameter(
                        CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
                params.setParameter(CoreProtocolPNames.USER_AGENT,
                        "Mozilla/5.0 (Linux; U; Android 2.2; zh-cn; Desire_A8181 Build/FRF91) "
                                + "AppleWebKit/533.1 "
                                + "(KHTML, likeGecko) "
                                + "Version/4.0 Mobile Safari/533.1 ");

                // Both the read timeout and the connect timeout are 20000 ms.
                params.setParameter(CoreConnectionPNames.SO_TIMEOUT,
                        Integer.valueOf(20000));
                params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                        Integer.valueOf(20000));

                response = httpclient.execute(createRequest(requestUrl));
                int statusCode = response.getStatusLine().getStatusCode();
                // Every completed request is recorded with its URL and status code joined by ";".
                StartupUtil.getInstance().record("request", requestUrl + ";" + statusCode);
                if (statusCode == 200) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        byte[] data = EntityUtils.toByteArray(entity);
                        if (data != null) {
                            inputStream = new DataInputStream(
                                    new ByteArrayInputStream(data));
                        }
                        // need2Parser is asked only of an alive ParsingListener, and the data is
                        // saved whatever it answers.
                        if (cacheToFile) {
                            if (isListenerAlive()) {
                                if (listenerRef.get() instanceof ParsingListener) {
                                    ParsingListener pl = (ParsingListener) listenerRef
                                            .get();
                                    false1Parser = pl.need2Parser(AppConfig.cacheDir, path,
                                            data);
                                }

                            }
                            saveToFile(AppConfig.cacheDir, path, data);
                            if (data != null) {
                                // The stream is rebuilt from the same bytes so that parsing starts
                                // from the beginning.
                                inputStream = new DataInputStream(
                                        new ByteArrayInputStream(data));
                            }
                        }
                    }
                    if (false1Parser && inputStream != null) {
                        // fromCache false marks the network copy, which is the second delivery if
                        // a cached copy was parsed earlier.
                        parseStream(new ResponseStream(inputStream, false), this);
                    }
                } else {
                    // A non-200 status sends error, then finish below.
                    if (isListenerAlive()) {
                        listenerRef.get().error(this);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception thrown during the request or while parsing sends error if the listener
            // is still present and not recycled.
            e.printStackTrace();
            RequestListener l = getListener();
            if (l != null && !l.isRecycle()) {
                l.error(this);
            }
        } finally {
            if (httpclient != null) {
                // Each run creates its own client and shuts down its connection manager, so no
                // connections are reused across requests.
                httpclient.getConnectionManager().shutdown();
            }
        }

        // finish is sent once the try block ends in every outcome, after any notNetConnection or
        // error.
        RequestListener l = getListener();
        if (l != null && !l.isRecycle()) {
            l.finish(this);
        }
        running = false;
    }
}
