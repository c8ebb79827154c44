package com.norrobex.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers local suggestions (by keyword or pinyin initials) while the search word is typed, and
 * marks the input as changed.
 */
class SearchTextWatcher implements TextWatcher {
	/** Most suggestions shown at once. */
	private static final int MAX_SUGGESTIONS = 10;
	private final SearchRecomActivity activity;

	SearchTextWatcher(SearchRecomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.inputChanged = true;
		String text = s.toString().trim();
		activity.topView.getClearIcon().setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
		List<SearchInfo> found = text.length() > 0 ? SearchSuggestManager.getInstance().search(text, MAX_SUGGESTIONS) : null;
		if (found == null || found.isEmpty()) {
			activity.clearSearchKeysAdapter();
			return;
		}
		activity.keywordAdapter.setKeywords(new ArrayList<SearchInfo>(found));
		activity.keywordListView.setVisibility(View.VISIBLE);
	}
}
