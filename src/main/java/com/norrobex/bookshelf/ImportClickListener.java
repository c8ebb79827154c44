/*
 * Handles a tap on the recommend dialog's import row: it records the "shelf_more_import" stat
 * event, dismisses the dialog and starts BookImportActivity from the stored context.
 */
package com.norrobex.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrobex.stat.StatReporter;

import jb.activity.mbook.business.bookimport.activity.BookImportActivity;

class ImportClickListener implements View.OnClickListener{
	final RecommendDialog dialog;
	private final Context context;

	ImportClickListener(RecommendDialog recommendDialog, Context context){
		dialog = recommendDialog;
		this.context = context;
	}

	@Override
	public void onClick(View view){
		StatReporter.countEvent("shelf_more_import");
		dialog.dismiss();
		Intent intent = new Intent(context, BookImportActivity.class);
		context.startActivity(intent);
	}
}
