/*
 * Shows a grid of ads passed in the launching intent and closes through its button. When the
 * origin extra equals ADVIEW_OP it binds the ad list to the grid, attaches AdItemClickListener for
 * taps, saves a per-book state string that AdviewConfig later restores, and fires impression
 * tracking. An ad list that is missing or has no items finishes the activity at once.
 */
package jb.activity.mbook.business.adview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.norrobex.account.UserInfoManager;
import com.norrobex.overseas.R;
import com.norrobex.protocol.data.UserInfo;
import com.norrobex.util.AsyncBitmapLoader;
import com.norrobex.util.ImageLoader;

import jb.activity.mbook.business.adview.ads.AdviewAdapter;
import jb.activity.mbook.business.adview.ads.AdviewLoader;
import jb.activity.mbook.business.adview.ads.AdviewResponse;
import jb.activity.mbook.settings.AccountSettings;

public class AdviewDependencyActivity extends Activity implements View.OnClickListener,
        ImageLoader.ImageLoadCallback {

    /**
     * Set by readIntentExtras and read again in onCreate to fetch the serialized ad list.
     */
    private Intent intent;
    private AdviewAdapter adapter;
    private String adOrigin;
    /**
     * Shown-ad counter from the caller, stored as the showTimes field of the saved state.
     */
    private int showCount;
    private String bookId;
    private UserInfo adBook;

    public static final String ADVIEW_OP = "ad_op";
    public static final String ADVIEW_OP_EXTRA_KEY = "ad_op_extra";
    public static final String ADVIEW_BOOK_ID_KEY = "book_id";
    public static final String ADVIEW_ORIGIN_KEY = "ad_origin";
    public static final String ADVIEW_GDT = "ad_gdt";
    public static final String ADVIEW_SHOW_COUNT = "adview_show_count";

    private GridView gridView;
    private Button closeButton;

    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adview_dependency_old);

        gridView = (GridView) findViewById(R.id.adview_table);
        closeButton = (Button) findViewById(R.id.adview_close_btn);

        // Must run before the origin check, since adOrigin, bookId, showCount and adBook all come
        // from here.
        readIntentExtras();
        // Other origins get only the layout: no adapter or listeners are attached.
        if (ADVIEW_OP.equals(adOrigin)) {
            AdviewResponse adData = (AdviewResponse) intent.getSerializableExtra(ADVIEW_OP_EXTRA_KEY);
            // An empty or missing list finishes before anything is saved or tracked.
            if (adData != null && adData.getItems().size() > 0) {
                adapter = new AdviewAdapter(this);
                adapter.setData(adData);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdItemClickListener(this, adData));

                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(this);
                //save state
                String key = AdviewConfig.buildKey("AD-OUPENG",
                        272, true,showCount, null, adBook != null ? adBook.getGg() : null);
                // Stored under bookId, the same key AdviewConfig.loadCachedState reads back.
                AccountSettings.putAdState(this, bookId, (key!=null ? key : ""));
                // Impressions are tracked after the state is saved and only when the grid was
                // filled.
                AdviewLoader.prefetchUrls(adData.getImpressionTrack());
            } else {
                finish();
            }
        }
    }

    private void readIntentExtras() {
        intent = getIntent();
        adOrigin = intent.getStringExtra(ADVIEW_ORIGIN_KEY);
        showCount = intent.getIntExtra(ADVIEW_SHOW_COUNT, 0);
        bookId = intent.getStringExtra(ADVIEW_BOOK_ID_KEY);
        imageLoader = AsyncBitmapLoader.getInstance();
        adBook = UserInfoManager.getInstance().getUserInfo();
    }

    @Override
    public void onClick(View view) {
        if(view != null) {
            if(view == closeButton) {
                finish();
            }
        }
    }

    @Override
    public void imageLoaded(Bitmap bitmap, String url) {
    }

    @Override
    public boolean isRecycle() {
        return false;
    }
}
