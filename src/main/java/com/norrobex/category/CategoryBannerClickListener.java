/*
 * Opens the category book list screen when clicked and counts a statistics event, both only for
 * types 1 and 2. The five values travel as one string list under the key data, in the order type,
 * name, code, sub id, sort type. The receiving activity therefore has to read them by position.
 */
package com.norrobex.category;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrobex.stat.StatReporter;

import java.util.ArrayList;

public class CategoryBannerClickListener implements View.OnClickListener {
	private int type;
	private String categoryName;
	private String categoryCode;
	private String subCategoryId;
	private String sortType;
	private Context context;
	private String eventTag;
	
	public CategoryBannerClickListener(Context context, int type,
					 String categoryName, String categoryCode, String subCategoryId,
					 String sortType, String eventTag) {
		this.context = context;
		this.type = type;
		this.categoryName = categoryName;
		this.categoryCode = categoryCode;
		this.subCategoryId = subCategoryId;
		this.sortType = sortType;
		this.eventTag = eventTag;
	}

	@Override
	public void onClick(View v) {
		// Any other type ignores the click, including the event count.
		if (type == 1 || type == 2) {
			Intent intent = new Intent(context, BookCategoryBookListActivity.class);
			ArrayList<String> list = new ArrayList<>();
			list.add(type + "");
			list.add(categoryName);
			list.add(categoryCode + "");
			list.add(subCategoryId + "");
			list.add(sortType + "");
			intent.putStringArrayListExtra("data", list);
			context.startActivity(intent);	
			
			// A null or empty event tag skips the statistics call.
			if (null != eventTag && !eventTag.equals("")) {
				StatReporter.countEvent(eventTag);
			}
		}
	}

}
