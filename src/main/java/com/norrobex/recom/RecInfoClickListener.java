/*
 * Click handler bound to one RecInfo: a tap opens it through RecomViewFactory and, when a
 * non-empty tag was given, counts a statistics event under that tag.
 */
package com.norrobex.recom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.norrobex.protocol.data.RecInfo;
import com.norrobex.stat.StatReporter;
import jb.activity.mbook.ViewFactory.RecomViewFactory;

public class RecInfoClickListener implements View.OnClickListener {

	private RecInfo recInfo;
	private String tag;
	private Context context;

	public RecInfoClickListener(Context context, RecInfo recInfo, String tag) {
		this.context = context;
		this.recInfo = recInfo;
		this.tag = tag;
	}

	@Override
	public void onClick(View v) {
		// Nothing happens unless the stored context is an Activity, so from a plain context
		// neither the open nor the event count runs.
		if (!(context instanceof Activity))
			return;
		RecomViewFactory.getInstance().openRecInfo(context, recInfo);

		if (null != tag && !tag.equals(""))
			StatReporter.countEvent(tag);
	}

}
