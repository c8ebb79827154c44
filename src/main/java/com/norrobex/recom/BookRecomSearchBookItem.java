package com.norrobex.recom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norrobex.protocol.data.RecInfo;

import jb.activity.mbook.ViewFactory.BookRecomItemView;
import jb.activity.mbook.ViewFactory.RecomViewFactory;

/**
 * One book of a style 120 search list: a recommendation book row that opens its entry when
 * tapped and then drops its "new" dot.
 */
public class BookRecomSearchBookItem extends BookRecomItemView implements View.OnClickListener {
	private RecInfo recInfo;

	public BookRecomSearchBookItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setRecInfo(RecInfo info) {
		this.recInfo = info;
		bind(info);
	}

	@Override
	public void onClick(View v) {
		if (recInfo == null) {
			return;
		}
		RecomViewFactory.getInstance().openRecInfo(getContext(), recInfo);
		hideDot(recInfo.getDotStyle(), recInfo.getDotId(), true);
	}
}
