// Stand-in for the usage-report agent SDK (com.evrotia.report), which can't be had here. It
// reports nothing: init only keeps the context.
package com.evrotia.report;

import android.content.Context;

public class ReportAgent {

	private Context context;

	public void init(Context context) {
		this.context = context != null ? context.getApplicationContext() : null;
	}
}
