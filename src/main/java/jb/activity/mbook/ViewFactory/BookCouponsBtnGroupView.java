/*
 * Shows a block's coupons as buttons: a single coupon uses the separate all button, and two or
 * more fill a row of up to three buttons. Each shown button carries its RecInfo as tag, and a tap
 * opens it through RecomViewFactory. For block style 124 the buttons also show claim state, and
 * the view registers with CouponManager per coupon id. handleCoupons then matches a result's code
 * against the tagged coupon ids, updates the matching button, shows the result message and calls
 * removeListener for that id.
 */
package jb.activity.mbook.ViewFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norrobex.overseas.R;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import jb.activity.mbook.business.bookcoupons.CouponManager;
import jb.activity.mbook.business.bookcoupons.CouponCallbacks;
import jb.activity.mbook.settings.AccountSettings;

public class BookCouponsBtnGroupView extends FrameLayout
		implements View.OnClickListener, CouponCallbacks.OnCouponsListener {
	private View container;
	private Button leftButton;
	private Button middleButton;
	private Button rightButton;
	private Button allButton;
	private LinearLayout buttonLayout;

	/**
	 * Style of the last bound block; only 124 turns on state display and listener registration.
	 */
	private int responseType = 0;

	private RecomViewFactory itemClickHandler;
	private CouponManager couponsManager;

	/**
	 * The three row buttons in left-to-right order; allButton is kept out so the row loops never
	 * touch it.
	 */
	private List<Button> buttons;

	public BookCouponsBtnGroupView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookCouponsBtnGroupView(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Called at the start of every non-empty bind so that slots shown for an earlier, longer block
	 * do not stay visible.
	 */
	public void hideButtons() {
		if (buttonLayout != null) {
			buttonLayout.setVisibility(View.GONE);
		}
		if (leftButton != null) {
			leftButton.setVisibility(View.GONE);
		}
		if (middleButton != null) {
			middleButton.setVisibility(View.GONE);
		}
		if (rightButton != null) {
			rightButton.setVisibility(View.GONE);
		}
		if (allButton != null) {
			allButton.setVisibility(View.GONE);
		}

	}

	public void initViews(Context context) {

		itemClickHandler = RecomViewFactory.getInstance();
		couponsManager = CouponManager.getInstance();

		buttons = new ArrayList<Button>();
		// Inflating with this view as root attaches the layout and returns this view, so
		// container.findViewById searches the new children.
		container = LayoutInflater.from(context).inflate(
				R.layout.item_book_btn_group_view, this);

		buttonLayout = (LinearLayout) container.findViewById(R.id.lay_btn_group);
		leftButton = (Button) container.findViewById(R.id.item_btn_group_left);
		middleButton = (Button) container
				.findViewById(R.id.item_btn_group_middle);
		rightButton = (Button) container
				.findViewById(R.id.item_btn_group_right);
		allButton = (Button) container.findViewById(R.id.item_btn_group_all);

		buttons.add(leftButton);
		buttons.add(middleButton);
		buttons.add(rightButton);
	}

	/**
	 * Maps a coupon's server state to label, background and enabled flag. For AVAILABLE the state
	 * stored locally under CouponManager's cache key wins: no stored state, a stored AVAILABLE or
	 * an empty key keeps the button claimable, and a stored COLLECTED disables it. Any other
	 * stored value, or an unlisted server state, leaves the button as bind set it. FAIL stays
	 * claimable and shows the coupon name.
	 */
	public void updateButton(Button button, RecInfo item) {
		String state = item.getState();
		int id = item.getId();
		if (state.equals("AVAILABLE")) {
			// The key is built from the decimal text of the id, e.g. id 42 gives
			// buildCacheKey("42").
			String couponId = couponsManager.buildCacheKey(new StringBuilder(String.valueOf(id)).toString());
			String couponState = AccountSettings.getCouponState(getContext(), couponId);

			if (couponState == null || couponState.equals("AVAILABLE") || couponId.equals("")) {
				button.setText(item.getName());
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_enable));
				button.setEnabled(true);
			} else if (couponState.equals("COLLECTED")) {
				button.setText(getResources().getString(R.string.coupons_collected));
				button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
				button.setEnabled(false);
			}
		} else if (state.equals("COLLECTED")) {
			button.setText(getResources().getString(R.string.coupons_collected));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("NO_REMAINED")) {
			button.setText(getResources().getString(R.string.coupons_no_remained));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("EXPIRED")) {
			button.setText(getResources().getString(R.string.coupons_expired));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("NO_QUALIFICATION")) {
			// 无用户资格
			button.setText(getResources().getString(R.string.coupons_no_qualification));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("NO_EFFICIENT")) {
			// 无效券
			button.setText(getResources().getString(R.string.coupons_efficient));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("FAIL")) {
			button.setText(item.getName());
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_enable));
			button.setEnabled(true);
		}
	}

	/**
	 * Applies a claim result using the same disabled states as updateButton. AVAILABLE, FAIL,
	 * unknown and missing states leave the button unchanged.
	 */
	public void updateButtonState(Button button, String state) {
		if (state == null) {
			return;
		}
		if (state.equals("COLLECTED")) {
			button.setText(getResources().getString(R.string.coupons_collected));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("NO_REMAINED")) {
			button.setText(getResources().getString(R.string.coupons_no_remained));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("EXPIRED")) {
			button.setText(getResources().getString(R.string.coupons_expired));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("NO_QUALIFICATION")) {
			// 无用户资格
			button.setText(getResources().getString(R.string.coupons_no_qualification));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		} else if (state.equals("NO_EFFICIENT")) {
			// 无效券
			button.setText(getResources().getString(R.string.coupons_efficient));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_book_ticket_btn_unenable));
			button.setEnabled(false);
		}
	}

	/**
	 * A null or empty list returns before anything changes, so the previous buttons stay as they
	 * were. Otherwise the style is recorded and all buttons are hidden, then one coupon goes to
	 * allButton and two or more go to the row.
	 */
	public void bindCoupons(RecBlock block) {

		List<RecInfo> coupons = block.getRecInfos();
		if (coupons == null || coupons.size() == 0) {
			return;
		}
		responseType = block.getStyle();
		hideButtons();
		if (1 == coupons.size()) {
			if (allButton != null) {
				allButton.setVisibility(View.VISIBLE);
			}
			allButton.setText(coupons.get(0).getName());
			allButton.setTag(coupons.get(0));
			allButton.setOnClickListener(this);
			// Only style 124 registers for claim results and shows state; other styles just show
			// the coupon name.
			if (responseType == 124){
				couponsManager.addListener(coupons.get(0).getId(), this);
				updateButton(allButton, coupons.get(0));
			}
		} else {
			if (buttonLayout != null) {
				buttonLayout.setVisibility(View.VISIBLE);
			}
			// The i < 3 limit matches the three row buttons and keeps buttons.get(i) in range;
			// with five coupons only the first three appear.
			for (int i = 0; i < coupons.size() && i < 3; i++) {

				buttons.get(i).setVisibility(View.VISIBLE);
				buttons.get(i).setText(coupons.get(i).getName());
				buttons.get(i).setTag(coupons.get(i));
				buttons.get(i).setOnClickListener(this);
				if (responseType == 124){
					couponsManager.addListener(coupons.get(i).getId(), this);
					updateButton(buttons.get(i), coupons.get(i));
				}
			}
		}

	}

	@Override
	public void handleCoupons(CouponCallbacks.CouponResult result) {
		// A visible allButton means the last bind had a single coupon, so only it is checked;
		// otherwise every row button that carries a RecInfo tag is compared by id.
		if (allButton.getVisibility() == View.VISIBLE) {
			if (allButton.getTag() instanceof RecInfo) {
				RecInfo couponInfo = (RecInfo) allButton.getTag();
				int couponId = couponInfo.getId();
				if (couponId == result.getResultCode()) {
					updateButtonState(allButton, result.getErrorCode());
				}
			}
		} else {
			for (Button button: buttons) {
				if (!(button.getTag() instanceof RecInfo)) {
					continue;
				}
				RecInfo couponInfo = (RecInfo)button.getTag();
				int couponId = couponInfo.getId();
				if (couponId == result.getResultCode()) {
					updateButtonState(button, result.getErrorCode());
				}
			}
		}
		// The message is shown and removeListener is called with the result's code even when no
		// button matched.
		ToastUtil.showShortToast(getContext(), result.getErrorMsg());
		CouponManager.getInstance().removeListener(result.getResultCode(), this);
	}

	@Override
	public void onClick(View view) {
		// Buttons that were never bound carry no RecInfo tag and are ignored.
		if (!(view.getTag() instanceof RecInfo)) {
			return ;
		}
		RecInfo info = (RecInfo) view.getTag();
		itemClickHandler.openRecInfo(getContext(), info);
	}
}
