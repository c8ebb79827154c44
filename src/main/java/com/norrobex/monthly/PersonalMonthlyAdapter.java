/*
 * Binds the user's own monthly entries to list rows and also listens for renewal requests. Each
 * row and its renewal button carry the same holder in their tag, so onClick finds the entry from
 * either one. A renewal tap sends a request carrying the entry's month id. handleData and
 * notNetConnection move the results onto the UI thread as PersonalDataTask or PersonalNoNetTask. A
 * successful renewal changes entry states in personalList.
 */
package com.norrobex.monthly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrobex.PageNavigator;
import com.norrobex.image.ImageLoadingAdapter;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.data.PersonalMonthlyData;
import com.norrobex.protocol.response.ProtocolElement;

import java.util.ArrayList;
import java.util.List;

public class PersonalMonthlyAdapter extends ImageLoadingAdapter implements View.OnClickListener, DataListener {
	private LayoutInflater inflater = null;
	/**
	 * Package-visible so that PersonalDataTask can walk and change it; the loader appends to it
	 * through getPersonalList.
	 */
	List<PersonalMonthlyData> personalList = new ArrayList<PersonalMonthlyData>();
	private Activity activity;

	public PersonalMonthlyAdapter(Activity act) {
		this.context = act;
		activity = act;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<PersonalMonthlyData> getPersonalList() {
		return personalList;
	}

	@Override
	public void error(BaseRequest requester) {}

	@Override
	public void finish(BaseRequest requester) {}

	@Override
	public int getCount() {
		return personalList == null ? 0 : personalList.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup group) {
		PersonalItemHolder holder;
		PersonalMonthlyData pmdata = personalList.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.mb_monthly_personal_item, null);
			// The row and its button both send clicks to this adapter's onClick, which tells them
			// apart by view id.
			view.setOnClickListener(this);
			holder = new PersonalItemHolder();
			view.setTag(holder);
			holder.cover = (ImageView) view.findViewById(R.id.ivBookCover);
			holder.detail = (TextView) view.findViewById(R.id.tvDetail);
			holder.state = (TextView) view.findViewById(R.id.tvState);
			holder.title = (TextView) view.findViewById(R.id.tvTitle);
			holder.renewalButton = (Button) view.findViewById(R.id.btnRenewal);
			holder.renewalButton.setOnClickListener(this);
			holder.renewalButton.setTag(holder);
		} else {
			holder = (PersonalItemHolder) view.getTag();
		}
		// The holder's data is refreshed on every bind, so a click on a recycled row acts on the
		// current entry.
		holder.data = pmdata;
		holder.detail.setText(pmdata.getPrice() + view.getResources().getString(R.string.personalmonthlyadapter_1) + pmdata.getDuration() + view.getResources().getString(R.string.personalmonthlyadapter_2));
		holder.title.setText(pmdata.getTitle());
		// A state other than 1 to 4 changes neither the button nor the label, so a recycled row
		// keeps what it showed before.
		int state = pmdata.getState();
		// States 1 and 4 offer renewal. State 1, or state 4 with zero days left, shows a fixed
		// string; otherwise the remaining-day count is shown.
		if (state == 1 || state == 4) {
			holder.renewalButton.setVisibility(View.VISIBLE);
			if (state == 1 || pmdata.getRemainDays() == 0) {
				holder.state.setText(R.string.personalmonthlyadapter_3);
			} else {
				// Html.fromHtml draws the day count in its own colour; for example, 5 days gives
				// the prefix, a coloured 5, then the suffix.
				holder.state.setText(Html.fromHtml(view.getResources().getString(R.string.personalmonthlyadapter_4) + "<font color=#ff6400 >"+pmdata.getRemainDays()+"</font>" + view.getResources().getString(R.string.personalmonthlyadapter_5)));
			}
		} else if (state == 2) {
			holder.renewalButton.setVisibility(View.GONE);
			holder.state.setText(Html.fromHtml(view.getResources().getString(R.string.personalmonthlyadapter_4) + "<font color=#ff6400 >"+pmdata.getRemainDays()+"</font>" + view.getResources().getString(R.string.personalmonthlyadapter_5)));
		} else if (state == 3) {
			holder.renewalButton.setVisibility(View.GONE);
			// State 3 shows the remaining days only while some are left.
			if (pmdata.getRemainDays() > 0) {
				holder.state.setText(Html.fromHtml(view.getResources().getString(R.string.personalmonthlyadapter_4) + "<font color=#ff6400 >"+pmdata.getRemainDays()+"</font>" + view.getResources().getString(R.string.personalmonthlyadapter_5)));
			} else {
				holder.state.setText(R.string.personalmonthlyadapter_6);
			}
		}
		displayImage(holder.cover, R.drawable.mb_default_norrobex_cover, pmdata.getCoverUrl());
		return view;
	}

	@Override
	public void handleData(final BaseRequest requester, final ProtocolElement response) {
		// The callback is moved onto the UI thread because the task changes the adapter's data and
		// views.
		activity.runOnUiThread(new PersonalDataTask(this, response, requester));
	}

	@Override
	public void notNetConnection(final BaseRequest requester) {
		activity.runOnUiThread(new PersonalNoNetTask(this));
	}

	class PersonalItemHolder {
		ImageView cover;
		TextView title;
		TextView detail;
		TextView state;
		Button renewalButton;
		PersonalMonthlyData data;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnRenewal) {
			PersonalItemHolder holder = (PersonalItemHolder) view.getTag();
			// The whole renew URL is lowercased before the month id is added. The request then
			// goes to ProtocolActionHandler.handleUrl with this adapter as listener, so its result
			// comes back through handleData.
			BaseRequest requester = new BaseRequest(holder.data.getRenewUrl().toLowerCase());
			requester.putQueryParam("monthid", String.valueOf(holder.data.getMonthId()));
			ProtocolActionHandler.handleUrl((PageNavigator) context, null, this, requester.buildUrl(), 0);
		} else {
			// Any other clicked view is a row, whose tag is also the holder.
			PersonalItemHolder holder = (PersonalItemHolder) view.getTag();
			PersonalMonthlyData data = holder.data;
			if (data != null) {
				Intent intent = new Intent(context, MonthlyDetailActivity.class);
				intent.putExtra("extra_monthly_detail", data);
				context.startActivity(intent);
			}
		}

	}
}
