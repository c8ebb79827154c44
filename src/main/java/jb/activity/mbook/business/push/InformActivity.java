/*
 * Shows one popup described by a PopupWindowInfo and a PNG byte array from the launching intent,
 * with up to two buttons, a clickable image and a close icon. onCreate fills the views and records
 * the popup as shown through BookDao. onClick picks the action for the touched view, counts the
 * click and passes the action to ProtocolActionHandler. An action containing "rtype=20" also
 * starts a coupon collection; its outcome arrives in handleCoupons while the loading view is
 * visible.
 */
package jb.activity.mbook.business.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrobex.BaseActivity;
import com.norrobex.data.BookDao;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatReporter;
import com.norrobex.util.ToastUtil;
import com.norrobex.view.LoadingView;

import jb.activity.mbook.business.bookcoupons.CouponCallbacks;
import jb.activity.mbook.business.bookcoupons.CouponManager;

public class InformActivity extends BaseActivity implements View.OnClickListener, CouponCallbacks.OnCouponsListener {

    /**
     * Extras key that InformService uses to put the parcelled popup into the intent.
     */
    public static final String INTENT_KEY_WINDOW_INFO = "WINDOW_INFO";

    private PopupWindowInfo windowInfo;
    private Button leftButton, rightButton;
    private ImageView imageView, closeView;

    private LoadingView mLoadView;

    @Override
    public void handleCoupons(CouponCallbacks.CouponResult result) {
        // A null or empty error code is ignored and the loading view stays up. "SUCCESS" or
        // "COLLECTED" closes the popup after a toast. Any other code hides the loading view and
        // keeps the popup open.
        String _result = result.getErrorCode();
        if (!TextUtils.isEmpty(_result)) {
            if (_result.equals("SUCCESS") || _result.equals("COLLECTED")) {
                ToastUtil.showToast(this, getResources().getString(R.string.coupons_collected), Toast.LENGTH_SHORT);
                finish();
            } else {
                mLoadView.setVisibility(View.GONE);
                ToastUtil.showToast(this, getResources().getString(R.string.coupons_no_qualification), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The action stays empty for an unmatched view id, which leads to finish without
        // navigating.
        String action = "";
        switch (v.getId()) {
            case R.id.mButtonLeft:
                action = windowInfo.getLeftAction();
                StatReporter.countEvent("informactivity_click1_count");
                break;
            case R.id.mButtonRight:
                action = windowInfo.getRightAction();
                StatReporter.countEvent("informactivity_click2_count");
                break;
            case R.id.mImageView:
                action = windowInfo.getImageAction();
                StatReporter.countEvent("informactivity_click3_count");
                break;
            case R.id.mImageViewClose:
                // Returns early so a close neither counts an event nor runs an action.
                finish();
                return;
        }
        if (!TextUtils.isEmpty(action)) {
            final RecInfo rf = new RecInfo();
            rf.setHref(action);
            if (action.contains("rtype=20")) {
                try {
                    // Takes the text after the last '=' as the id. An action ending in "rtype=20"
                    // gives 20, and a non-numeric tail throws, which the catch turns into a toast
                    // and finish.
                    int recId = Integer.parseInt(action.substring(action.lastIndexOf('=') + 1));
                    // The listener is registered before collect so that the result is delivered to
                    // handleCoupons.
                    CouponManager.getInstance().addListener(recId, this);
                    CouponManager.getInstance().collect(this, recId);
                    ProtocolActionHandler.handleUrl(this, null, action, 0);
                    // The activity stays open, with the loading view shown, until handleCoupons
                    // reports.
                    mLoadView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "出错了", Toast.LENGTH_SHORT);
                    finish();
                }
            } else {
                // Any other action navigates and closes the popup at once.
                ProtocolActionHandler.handleUrl(this, null, action, 0);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_inform);

        mLoadView = (LoadingView) findViewById(R.id.mLoadView);

        imageView = (ImageView) this.findViewById(R.id.mImageView);
        closeView = (ImageView) this.findViewById(R.id.mImageViewClose);
        closeView.setOnClickListener(this);

        leftButton = (Button) this.findViewById(R.id.mButtonLeft);
        rightButton = (Button) this.findViewById(R.id.mButtonRight);

        // Both extras must be present. The byte array's length is read without a null check,
        // matching what InformService.launchPopup puts in.
        windowInfo = (PopupWindowInfo) getIntent().getExtras().getParcelable(INTENT_KEY_WINDOW_INFO);
        byte[] b = getIntent().getExtras().getByteArray("bitmapByte");
        final Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this);

        String text = windowInfo.getLeftText();
        // An empty label hides the button and gives it no listener, so only visible buttons reach
        // onClick.
        if (TextUtils.isEmpty(text)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(text);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
        }

        text = windowInfo.getRightText();
        if (TextUtils.isEmpty(text)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(text);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
        }

        if(windowInfo != null) {
            // Display type 1 is stored as soon as the popup is shown, so it counts as shown even
            // if the user closes it without a click.
            windowInfo.setDisplayType(1);
            BookDao.getInstance().markShown(windowInfo);
        }

        finishActivityAnim = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}
