/*
 * Bound service that polls a popup endpoint and starts InformActivity for pending popups. onBind
 * starts a Timer whose HeartbeatTask executes popupRequest, 8 seconds after binding and then every
 * 15 minutes. handleData parses the JSON "data" array into PopupWindowInfo objects and saves them
 * through BookDao. When the save reports a positive count and no check is running, it schedules
 * PopupCheckTask on the same timer. That task takes the first pending popup, gets its image from
 * the cache or loads it, encodes it as PNG and starts InformActivity unless the app is in the
 * background. The static showing flag stops a second check task from being scheduled.
 */
package jb.activity.mbook.business.push;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.norrobex.AppConfig;
import com.norrobex.data.BookDao;
import com.norrobex.net.ApiRequest;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response.TextNode;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformService extends Service implements DataListener, ImageLoader.ImageLoadCallback {

    private byte[] bitmapBytes;
    /**
     * Static, so its value is shared by every instance of the service in the process.
     */
    private static boolean showing = false;  // 是否正在执行显示任务

    private PopupWindowInfo currentPopup;
    private List<PopupWindowInfo> popupQueue = new ArrayList<PopupWindowInfo>();
    private ImageLoader imageManager = ImageLoader.getInstance();

    private ApiRequest popupRequest;
    private Timer timer;    // 后台心跳计划
    private HeartbeatTask heartbeatTask;   // 定时请求服务端接口
    private PopupCheckTask popupTask;   // 实时检测弹窗数据库

    public static boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        // The app counts as background only when the top running task belongs to another package.
        // An empty task list yields false, which is treated as foreground.
        return !taskList.isEmpty() && !taskList.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    private void launchPopup(boolean isBackground) {
        // In the background no activity is started on this run.
        if (!isBackground) {
            Intent intent = new Intent(this, InformActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putByteArray("bitmapByte", bitmapBytes);
            bundle.putParcelable(InformActivity.INTENT_KEY_WINDOW_INFO, currentPopup);
            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    /**
     * Needs the timer created in onBind. Cancelling the old timer also drops any popup check on
     * it, so showing is cleared to let handleData schedule a new one.
     */
    public void startTimer() {
        timer.cancel();
        timer = new Timer();
        heartbeatTask = new HeartbeatTask();
        // First heartbeat after 8000 ms, then every 900000 ms, which is 15 minutes.
        timer.scheduleAtFixedRate(heartbeatTask, 8 * 1000, 15 * 60 * 1000);
        showing = false;
    }

    public void stopTimer() {
        // Cancels the heartbeat and any popup check together, but leaves showing as it is.
        timer.cancel();
    }

    public class LocalBinder extends Binder {
        public InformService getService() {
            return InformService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The timer and request are created only on bind; startTimer, stopTimer, onUnbind and
        // onDestroy all assume this has run.
        timer = new Timer();
        heartbeatTask = new HeartbeatTask();
        timer.scheduleAtFixedRate(heartbeatTask, 8 * 1000, 15 * 60 * 1000);     // 思路：间隔15分钟 请求一次服务端接口

        popupRequest = new ApiRequest();
        popupRequest.setPath("/v1/popupwin?");
        popupRequest.setContentType("application/json;charset=utf-8");
        popupRequest.setParseMode(ProtocolType.PROTOCOL_JSON_PARSRE);
        popupRequest.setWeakListener(InformService.this);
        return new LocalBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        timer.cancel();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    // 判定是否新增
    class PopupCheckTask extends TimerTask {
        @Override
        public void run() {
            List<PopupWindowInfo> list = BookDao.getInstance().getPendingPopups();
            if (list.size() > 0) {
                // Stored in a field because launchPopup and the asynchronous imageLoaded both read
                // currentPopup.
                currentPopup = list.get(0);
                if (currentPopup != null) {
                    Bitmap bitmap = imageManager.getCachedBitmap(currentPopup.getImageUrl());
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        bitmapBytes = baos.toByteArray();
                        launchPopup(isAppInBackground(InformService.this));
                    } else {
                        // On a cache miss the image loads asynchronously, and imageLoaded launches
                        // whatever currentPopup holds when the image arrives.
                        imageManager.loadImageByUrl(AppConfig.imageBaseUrl, currentPopup.getImageUrl(), InformService.this);
                    }
                }
            } else {
                // With nothing pending, the check stops and showing is cleared so that a later
                // response can schedule a new check.
                popupTask.cancel();
                showing = false;
            }
        }
    }

    // 15分钟间隔任务 命中服务端接口
    class HeartbeatTask extends TimerTask {
        @Override
        public void run() {
            popupRequest.execute();
        }
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String path) {
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bitmapBytes = baos.toByteArray();
            launchPopup(isAppInBackground(this));
        }
    }

    @Override
    public boolean isRecycle() {
        return false;
    }

    @Override
    public void error(BaseRequest sender) {

    }

    @Override
    public void handleData(BaseRequest sender, ProtocolElement data) {
        TextNode tn = (TextNode) data;
        String response = tn.getText();
        // A null or empty response text leaves popupQueue and the schedule unchanged.
        if (tn != null && response != null && !"".equals(response)) {
            try {
                JSONArray list = JsonHelper.optJsonArray("data", new JSONObject(response));
                PopupWindowInfo wi;
                // The queue holds only the latest response's popups before they are saved.
                popupQueue.clear();
                for (int i = 0; i < list.length(); ++i) {
                    wi = new PopupWindowInfo(list.getJSONObject(i));
                    popupQueue.add(wi);
                }
                if (BookDao.getInstance().saveAll(popupQueue) > 0 && !showing) {    // 新增无重复只弹一次
                    popupTask = new PopupCheckTask();
                    // The check starts after 10000 ms and repeats every 180000 ms, which is 3
                    // minutes, until it cancels itself.
                    timer.scheduleAtFixedRate(popupTask, 10 * 1000, 3 * 60 * 1000);
                    showing = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notNetConnection(BaseRequest sender) {

    }

    @Override
    public void finish(BaseRequest sender) {

    }

}
