/*
 * Watches the SMS content provider and hands the first new message that passes a regex or sender
 * filter to an SmsCallback. startListening stores the filters in static fields, starts a
 * background HandlerThread and registers an SmsObserver. The observer's onChange posts an empty
 * message to SmsHandler on that thread, which reads messages newer than its start timestamp
 * through SmsReader and reports a match or a failure. One session runs at a time on the shared
 * instance, and stopListening must end it before another start succeeds.
 */
package com.evrotia.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import com.norrobex.overseas.R;
import com.evrotia.sms.data.SmsMessage;
import com.evrotia.sms.data.SmsReader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeMonitor {
    /**
     * When true, startListening replays the last sender and content to a callback that declines
     * listening, instead of registering an observer.
     */
    public static boolean debugMode = false;
    /**
     * Evaluated once at class initialization, so setting debugMode later leaves this null.
     */
    public static String debugCode = debugMode ? "123456" : null;

    /**
     * Static, so they outlive a session; SmsHandler fills them on a match and the debug path in
     * startListening returns them.
     */
    private static String lastSender = "";
    private static String lastContent = "";
    /**
     * Set by every startListening call; matchesSms reads contentPattern first, so the sender is
     * only consulted when the pattern is empty.
     */
    private static String senderFilter = "";
    private static String contentPattern = "";
    Handler mainHandler;
    private static SmsCodeMonitor instance = null;

    /**
     * Non-null only while a session is active; startListening refuses a second start and
     * stopListening does nothing while it is null.
     */
    private HandlerThread observerThread = null;
    private SmsHandler smsHandler = null;
    private SmsObserver smsObserver = null;
    private SmsCallback callback = null;

    /**
     * Returns the one shared monitor, creating it on the first call.
     */
    public static SmsCodeMonitor getInstance() {
        if (instance == null) {
            instance = new SmsCodeMonitor();
        }
        return instance;
    }

    /**
     * Posts the fixed ShowToastRunnable to mainHandler, so the toast runs on that handler's thread
     * instead of the caller's.
     */
    private void showToast(final Context context, String toast, String action) {
        mainHandler.post(new ShowToastRunnable(context));
    }

    /**
     * True only for a non-null body that either matches contentPattern in full (Matcher.matches,
     * not find) or, with no pattern, comes from exactly senderFilter; with both empty nothing
     * matches. Example: pattern \d{6} accepts body "123456" but not "Code 123456".
     */
    private boolean matchesSms(SmsMessage message) {
        if (message.body == null) {
            return false;
        }

        if (contentPattern.length() > 0) {
            // Compiled on each call; an invalid regex throws PatternSyntaxException here, on the
            // handler thread.
            Pattern pattern = Pattern.compile(contentPattern);
            Matcher matcher = pattern.matcher(message.body);
            return matcher.matches();
        } else if (senderFilter.length() > 0) {
            return message.sender.equals(senderFilter);
        }

        return false;
    }

    /**
     * Turns each change notification on the SMS URI into a message for SmsHandler, so reading and
     * matching run on the handler's background looper.
     */
    private class SmsObserver extends ContentObserver {

        private Handler handler;
        private Context context;
        public SmsObserver(Handler handler, Context context) {
            super(handler);
            this.handler = handler;
            this.context = context;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String airPlane = Settings.System.getString(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON);
            // 如飞行模式打开 不做处理
            if ("1".equals(airPlane)) {
                return;
            }

            // The message carries no data; SmsHandler re-queries the provider itself, so several
            // quick changes just cause repeated reads.
            Message message = handler.obtainMessage();
            handler.sendMessage(message);
        }
    }

    /**
     * Remembers the newest SMS timestamp at creation; each message compares it with the current
     * newest one and looks at messages only when something newer has arrived since listening
     * began.
     */
    private class SmsHandler extends Handler {
        long startTime = -1;
        private Context context;
        
        public SmsHandler(Looper looper, Context context) {
            super(looper);
            startTime = SmsReader.getLatestTime(context);
            this.context = context;

        }

        @Override
        public void handleMessage(Message msg) {
            boolean matched = false;
            SmsMessage message = null;
            long endTime = SmsReader.getLatestTime(context);
            // With nothing newer than startTime, the handler returns without calling the callback
            // at all.
            if (endTime > startTime) {
                List<SmsMessage> list = SmsReader.getMessages(context, endTime);
                // The first message, in SmsReader's returned order, that passes matchesSms wins;
                // if none pass, onFailure is reported with code 1.
                for (SmsMessage sms : list) {
                    if (matchesSms(sms)) {
                        matched = true;
                        message = sms;
                        break;
                    }
                }
                if(!matched){
                	callback.onFailure(1, null, null);
                }
            }

            if (matched) {
                // Stored before the callback runs, so the debug replay path in startListening can
                // return them later.
                lastSender = message.sender;
                lastContent = message.body;
                // An empty body can still match, for example with the pattern .* or a sender-only
                // filter, and is reported as failure code 1 like no match.
                if (lastContent == null || lastContent.length() == 0) {
                	callback.onFailure(1, null, null);
                } else {
                	callback.onCodeReceived(lastSender, lastContent);
                }
            }
        }
    }

    /**
     * Quits the looper, drops the handler and unregisters the observer through this Context's
     * resolver; the callback reference is kept. Does nothing when no session is active.
     */
    public void stopListening(Context context) {
        if (observerThread != null) {
            observerThread.getLooper().quit();
            observerThread = null;
            smsHandler = null;
            context.getContentResolver().unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    /**
     * @param sender
     *            可以为空
     * @param contentPattern
     *            正则表达式
     */
    public boolean startListening(Context context, String sender, String contentPattern,
            SmsCallback callback) {
        // Stored before the callback and session checks, so even a call that returns false
        // replaces the filters a running session uses.
        SmsCodeMonitor.contentPattern = contentPattern;
        SmsCodeMonitor.senderFilter = sender;

        if (callback != null) {
            // A second start while a session is active shows a toast and returns false, leaving
            // the running session's callback in place.
            if (observerThread != null) {
                Toast.makeText(context, context.getString(R.string.sgl_opr_tip7), Toast.LENGTH_LONG)
                        .show();
                return false;
            }
            this.callback = callback;
            // These start as empty strings, so before any match the debug replay delivers "" for
            // both sender and content.
            if (debugMode && !this.callback.shouldListen()) {
                this.callback.onCodeReceived(lastSender, lastContent);
                return true;
            }
            // Outside debug mode, a callback that declines listening gets nothing registered, yet
            // the method still returns true.
            if (this.callback.shouldListen()) {
                observerThread = new HandlerThread("SmsContentObserverHandler", Process.THREAD_PRIORITY_BACKGROUND);
                observerThread.start();

                // The handler records the starting timestamp now, so only messages newer than this
                // moment can be reported.
                smsHandler = new SmsHandler(observerThread.getLooper(), context);
                smsObserver = new SmsObserver(smsHandler, context);

                context.getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                        true, smsObserver);
            }

            return true;
        }
        // A null callback starts nothing and returns false.
        return false;
    }
}
