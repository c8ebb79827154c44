package com.norrobex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.norrobex.TipDialogFactory;
import com.norrobex.fragment.BookFragmentActivity;
import com.norrobex.overseas.R;
import com.norrobex.stat.StatReporter;
import com.norrobex.view.LoadingView;

/**
 * Splash screen. onCreate shows a loading view and runs this Runnable on a worker thread. The
 * worker then posts message 2 to open the main screen.
 */
public class BlankStartActivity extends Activity
        implements
        Runnable
{
    Handler handler = new BlankStartHandler(this);

    protected void startMainActivity()
    {
        Intent activity = new Intent(this, BookFragmentActivity.class);
        Intent intent = getIntent();

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The incoming data URI is forwarded, so the main screen receives the link that launched
        // the app.
        if (null != intent && null != intent.getData())
        {
            activity.setData(intent.getData());
            activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(activity);
        // Message 3 finishes this activity again after 2 seconds.
        handler.sendEmptyMessageDelayed(3, 2000);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LoadingView lv = new LoadingView(this);
        lv.setBackgroundResource(R.color.fragment_bg_color);
        setContentView(lv);
        // The startup work creates handlers, so it runs here on the UI thread.
        TipDialogFactory.getInstance().createDialog(this);
        // run() does its stat calls on this thread. Its only way back to the UI is through the
        // handler.
        final Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Swallowing Back stops the user from leaving the splash while setup runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is consumed; other keys are left unhandled
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Back is consumed on release as well as on press.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public void run()
    {
        long startTime = System.currentTimeMillis();
        StatReporter.recordStart();
        StatReporter.recordBehavior();
        StatReporter.flushDeep(false);
        long endTime = System.currentTimeMillis();
        // Keep the splash visible for at least one second
        long diff = 1000 - (endTime - startTime);
        // Example: if setup took 300 ms, diff is 700 and the thread sleeps 700 ms. At 1000 ms or
        // more there is no sleep.
        if (diff > 0)
        {
            try
            {
                Thread.sleep(diff);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        // This goes through the handler, so startMainActivity runs on the handler's thread rather
        // than this worker.
        handler.sendEmptyMessage(2);
    }
}
