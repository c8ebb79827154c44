/*
 * Clickable text span that turns its link's href into a fresh RecInfo and opens it through the
 * shared RecomViewFactory.
 */
package jb.activity.mbook.ViewFactory;

import android.text.style.ClickableSpan;
import android.view.View;

import com.norrobex.protocol.data.RecInfo;

class RecInfoClickableSpan extends ClickableSpan{

	final BookHtmlTextView.LinkInfo link;

	RecInfoClickableSpan(BookHtmlTextView.LinkInfo link) {
		this.link = link;
	}

	@Override
	public void onClick(View widget) {
		RecInfo info=new RecInfo();
		info.setHref(link.href);
		RecomViewFactory.getInstance().openRecInfo(link.htmlTextView.getContext(), info);
	}
	
}
