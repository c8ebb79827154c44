/*
 * Builds a parsed ProtocolElement from a numeric page code and a raw payload by choosing which
 * response class to construct. There are two entry points: one takes a byte array and accepts
 * codes in the 20001–20038 range, and the other takes a DataInputStream and accepts only
 * 30001–30003. Both return null when there is no input and throw a plain Exception when the code
 * has no case. Any exception thrown by a chosen constructor propagates to the caller unchanged,
 * because nothing here catches it.
 */
package com.norrobex.protocol;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.AccountListResponse;
import com.norrobex.protocol.response2.ActionResponse;
import com.norrobex.protocol.response2.BookBagListResponse;
import com.norrobex.protocol.response2.BookContentResponse;
import com.norrobex.protocol.response2.BookListResponse;
import com.norrobex.protocol.response2.BookListResponse2;
import com.norrobex.protocol.response2.BookSummaryResponse;
import com.norrobex.protocol.response2.BundleDetailResponse;
import com.norrobex.protocol.response2.CommentListResponse;
import com.norrobex.protocol.response2.CommentPageResponse;
import com.norrobex.protocol.response2.ContentListResponse;
import com.norrobex.protocol.response2.DirListResponse;
import com.norrobex.protocol.response2.DirPageResponse;
import com.norrobex.protocol.response2.FeeListResponse;
import com.norrobex.protocol.response2.LevelGuideResponse;
import com.norrobex.protocol.response2.LevelListResponse;
import com.norrobex.protocol.response2.MessageListResponse;
import com.norrobex.protocol.response2.MonthlyListResponse;
import com.norrobex.protocol.response2.NewestListResponse;
import com.norrobex.protocol.response2.OrderIdInfoResponse;
import com.norrobex.protocol.response2.PersonalMonthlyListResponse;
import com.norrobex.protocol.response2.RecBlock;
import com.norrobex.protocol.response2.RecordListResponse;
import com.norrobex.protocol.response2.SignRecordResponse;
import com.norrobex.protocol.response2.SoftListResponse;
import com.norrobex.protocol.response2.TopicListResponse;
import com.norrobex.protocol.response2.TypeItemListResponse;
import com.norrobex.protocol.response2.TypeListResponse;
import com.norrobex.protocol.response2.TypefaceListResponse;
import com.norrobex.protocol.response2.UdataResponse;
import com.norrobex.protocol.response2.UserInfoResponse;
import com.norrobex.protocol.messages.PageResponse;
import com.norrobex.protocol.messages.PopupPage;
import com.norrobex.protocol.messages.ToastPage;

import java.io.DataInputStream;

public class ProtocolFactory {
	/**
	 * An empty array returns null just as a null array does, so callers must handle a null result
	 * as well as exceptions.
	 */
	public static ProtocolElement createControlFromBytes(int page, byte[] data)
			throws Exception {
		if (data == null || data.length == 0) {
			return null;
		}

		ProtocolElement control = null;
				
		// The accepted codes are not contiguous. For example, 20014, 20016, 20026, 20027 and
		// 20030–20032 have no case, so they reach default and throw.
		switch (page) {
		case 20001:
			control = new TypeListResponse(data);
			break;
		case 20002:
			control = new BookListResponse2(data);
			break;
		case 20003:
			control = new CommentListResponse(data);
			break;
		case 20004:
			control = new DirPageResponse(data);
			break;
		case 20005:
			control = new TopicListResponse(data);
			break;
		case 20006:
			control = new BookSummaryResponse(data);
			break;
		case 20007:
			control = new BookContentResponse(data);
			break;
		case 20008:
			control = new FeeListResponse(data);
			break;
		case 20009:
			control = new RecBlock(data);
			break;
		case 20010:
			control = new UserInfoResponse(data);
			break;
		case 20011:
			control = new RecordListResponse(data);
			break;
		case 20012:
			control = new OrderIdInfoResponse(data);
			break;
		case 20013:
			control = new UdataResponse(data);
			break;
		case 20015:
			control = new SoftListResponse(data);
			break;
		case 20017:
			control = new BookBagListResponse(data);
			break;
		case 20018:
			control = new MessageListResponse(data);
			break;
		case 20019:
			control = new NewestListResponse(data);
			break;
		case 20020:
			control = new AccountListResponse(data);
			break;
		case 20021:
			control = new MonthlyListResponse(data);
			break;
		case 20022:
			control = new PersonalMonthlyListResponse(data);
			break;
		case 20023:
			control = new BundleDetailResponse(data);
			break;
		case 20024:
			control = new TypeItemListResponse(data);
			break;
		case 20025:
			control = new ActionResponse(data);
			break;
		case 20028:
			control = new ContentListResponse(data);
			break;
		case 20029:
			control = new TypefaceListResponse(data);
			break;
		case 20033:
			control = new DirListResponse(data);
			break;
		case 20034:
			control = new LevelGuideResponse(data);
			break;
		case 20035:
			control = new LevelListResponse(data);
			break;
		case 20036:
			control = new SignRecordResponse(data);
			break;
		case 20037:
			control = new BookListResponse(data);
			break;
		case 20038:
			control = new CommentPageResponse(data);
			break;
		default:
			// Unknown codes throw instead of returning null, so a null result from this method
			// only ever means the payload was empty.
			throw new Exception("!!!!!未知控件类型!!!!!");
		}

		return control;
	}

	/**
	 * Only a null stream is rejected here; unlike the byte-array variant, nothing checks whether
	 * the stream has any data.
	 */
	public static ProtocolElement createControlFromStream(int page,
			DataInputStream is) throws Exception {
		if (is == null) {
			return null;
		}

		ProtocolElement control = null;

		// This code set is separate from the byte-array one. A 2000x code passed here throws, and
		// a 3000x code passed to createControlFromBytes throws too.
		switch (page) {
		case 30001:
			control = new ToastPage(is);
			break;
		case 30002:
			control = new PopupPage(is);
			break;
		case 30003:
			control = new PageResponse(is);
			break;
		default:
			throw new Exception("!!!!!未知控件类型!!!!!");
		}

		return control;
	}
}
