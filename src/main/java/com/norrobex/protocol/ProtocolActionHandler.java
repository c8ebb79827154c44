/*
 * Turns parsed server protocol elements and action URLs into UI actions. dispatchResult routes a
 * response by its type: a page response opens a server page activity, a popup page becomes a tip
 * dialog built by createTipView, and a toast page becomes a toast. Before a view is built,
 * createTipView sizes the page to the screen, has prepareDrawables set the background and scale
 * every element through applyScale and parseSizeValue, and lays out text. The hasHeader and
 * hasFooter flags on the response keep these steps from running twice. handleUrl maps URL
 * parameters to screens or navigator calls, and otherwise sends the URL as a request whose default
 * ProtocolCallback feeds the result back into dispatchResult.
 */
package com.norrobex.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.activity.BookServerPageActivity;
import com.norrobex.appcenter.AppCenterActivity;
import com.norrobex.category.BookCategoryBookListActivity;
import com.norrobex.limitFree.LimitFreeActivity;
import com.norrobex.monthly.MonthlyListActivity;
import com.norrobex.msgcenter.BookMsgCenterActivity;
import com.norrobex.net.BaseRequest;
import com.norrobex.net.DataListener;
import com.norrobex.net.RequestManager;
import com.norrobex.overseas.R;
import com.norrobex.popup.ImagePopup;
import com.norrobex.popup.TipPopup;
import com.norrobex.protocol.data.RecInfo;
import com.norrobex.protocol.elements.kinds.ButtonElement;
import com.norrobex.protocol.elements.kinds.HyperlinkElement;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.elements.kinds.InputBoxElement;
import com.norrobex.protocol.elements.kinds.TextElement;
import com.norrobex.protocol.messages.PageResponse;
import com.norrobex.protocol.messages.PopupPage;
import com.norrobex.protocol.messages.ToastPage;
import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.rank.BookRankActivity;
import com.norrobex.readpage.BookReadActivity;
import com.norrobex.recharge.RechargeActivity;
import com.norrobex.rechargerecord.BookRechargeRecordActivity;
import com.norrobex.recom.BookRecomActivity;
import com.norrobex.sign.SignActivity;
import com.norrobex.superbook.SuperBookActivity;
import com.norrobex.topic.BookTopicActivity;
import com.norrobex.topic.BookTopicItemActivity;
import com.norrobex.user.UserLoginActivity;
import com.norrobex.util.ScreenUtil;
import com.norrobex.util.SystemUtil;
import com.norrobex.util.UrlParams;
import com.norrobex.view.ServerPageView;
import com.norrobex.view.dialog.RechargeDialog;
import com.norrobex.webView.X5WebViewActivity;
import com.jb.login.QqLogin;
import jb.activity.mbook.ViewFactory.RecomViewFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; every method reads the screen size and text scale from ScreenUtil and
 * AppConfig when it is called.
 */
public class ProtocolActionHandler {

	/**
	 * Converts a size text to pixels. With a '%' the last character is dropped and that share of
	 * outerBound is taken with integer division, so "50%" with bound 700 gives 350, unscaled and
	 * unclamped. A plain number is multiplied by textScale when positiveScale is set and clamped
	 * only when clampToOuterBound is set: "400" at scale 2.0 with bound 700 gives 800, then 700.
	 * The percent sign must be the final character, and non-numeric text throws
	 * NumberFormatException from Integer.parseInt.
	 */
	private static int parseSizeValue(boolean positiveScale, 
			String text, 
			int outerBound, 
			boolean clampToOuterBound) {

		int result;

		if (text.indexOf('%') != -1) {
			String numberPart = text.substring(0, text.length() - 1);
			result = (Integer.parseInt(numberPart) * outerBound) / 100;
		} else {
			result = Integer.parseInt(text);
			if (positiveScale) {
				result = (int) (result * AppConfig.textScale);
			}
			if (result > outerBound && clampToOuterBound) {
				result = outerBound;
			}
		}
		return result;
	}

	/**
	 * Returns null for null arguments, for types other than 30002 and 30003, and for a 30002 popup
	 * whose auto-close value is -2098. For that popup it shows a RechargeDialog instead, unless
	 * one is already showing. For the two page types it writes the usable width into sortOrder and
	 * the usable height into spacing, prepares the elements, lays them out once and wraps the
	 * response in a ServerPageView.
	 */
	public static ServerPageView createTipView(
			PageNavigator navigator, 
			ProtocolElement protocolElement) {
		
		int smallActivityMsgType = 30002;
		if (protocolElement != null && navigator != null) {
			if (protocolElement.getType() == smallActivityMsgType){
				PopupPage msg = (PopupPage) protocolElement;
				if (msg.getAutoCloseSeconds() == -2098){
					if(!RechargeDialog.isRechargeShowing()){
						RechargeDialog rd = new RechargeDialog(navigator.getContextActivity(),msg);
						rd.show();
					}
					return null;
				}
			}
			int protocolType = protocolElement.getType();
			if (30003 == protocolType
					|| smallActivityMsgType == protocolType) {
                // The direction is 1 for a popup (30002) and -1 for a full page (30003); it
                // chooses between the two sizing branches below.
                int direction = smallActivityMsgType == protocolType ? 1 : -1;
                Activity contextActivity = navigator.getContextActivity();
                Resources resources = contextActivity.getResources();
                PageResponse pageResponse = (PageResponse) protocolElement;
				int leftRightOffset;
                if (1 == direction) {
					// For a popup, the width is the screen width minus twice the combined outer
					// and inner horizontal padding, and the height is two thirds of the screen.
					// With a 1080x1920 screen and padding totalling 60, sortOrder becomes 960 and
					// spacing 1280.
					leftRightOffset = resources.getDimensionPixelSize(R.dimen.popOutPaddingHorForProtcl)
							+resources.getDimensionPixelSize(R.dimen.popPaddingHor);
					pageResponse.sortOrder = (int) (ScreenUtil.screenWidth - leftRightOffset * 2);
					pageResponse.spacing = (int) ((ScreenUtil.screenHeight )*2/3F);
					// The offset is reassigned to only the inner padding, because that is the
					// margin passed to the layout engine for a popup.
					leftRightOffset = resources.getDimensionPixelSize(R.dimen.popPaddingHor);
                } else {
					// A full page takes the whole screen width and the screen height minus the top
					// bar, with a fixed side offset of 10.
					int topbarHeight = resources.getDimensionPixelSize(R.dimen.topview_height);
					pageResponse.sortOrder = (int) ScreenUtil.screenWidth;
					pageResponse.spacing = (int) (ScreenUtil.screenHeight - topbarHeight);
					leftRightOffset=10;
                }
				// Element sizes and font sizes are defaulted and scaled here, before the response
				// reaches TextLayoutEngine.
				prepareDrawables(pageResponse);
				// hasFooter marks a finished layout, so a response that passes through here again
				// is not laid out a second time. At textScale 1.5 the two margins are 15 and 30.
				if (!pageResponse.hasFooter) {
					float scale = AppConfig.textScale;
					float youScale = 10f*scale;
					float zuoScale = 20f*scale;
					TextLayoutEngine textLayoutEngine = new TextLayoutEngine(pageResponse,
							(int) youScale, (int) zuoScale, leftRightOffset);
					textLayoutEngine.layout();
					pageResponse.hasFooter = true;
                }
				return new ServerPageView(navigator, pageResponse);

			}
		}
		return null;
		}

	/**
	 * protocolElement must not be null because its type is read directly, and request must not be
	 * null for type 30003. Any type other than 30001, 30002 and 30003 is ignored.
	 */
	public static void dispatchResult(
			PageNavigator navigator, 
			BaseRequest request,
			ProtocolElement protocolElement) {
		int smallActivityMsgType = 30002;
		int type = protocolElement.getType();
		if (30003 == type) {
			BookServerPageActivity.start(
					navigator.getContextActivity(),
					(PageResponse) protocolElement,
					request.getFunId());
		} else if (smallActivityMsgType == type) {
				PopupPage msg = (PopupPage) protocolElement;
				// createTipView returns null in the recharge case, and then no tip dialog is
				// shown.
				ServerPageView tipView = createTipView(navigator, msg);
				if (tipView != null) {
					navigator.showTipDialog(
							0,
							tipView,msg.getMessage(),
							msg.getTitle(),
							msg.getConfirmText(),
							msg.getCancelText(),
							msg.getLinkUrl(),
						    "");
				}			
		} else if (30001 == type) {
			ToastPage msg = (ToastPage) protocolElement;
			// The duration from the toast page is passed unchanged as the Toast length.
			Toast.makeText(
					navigator.getContextActivity(),
					msg.getMessage(),
					msg.getDuration()).show();
		}
	}


	/**
	 * Fills in defaults and applies the text scale for each element kind, choosing the kind by
	 * type code. A font size of -1 becomes AppConfig.defaultFontSize unscaled; any other size is
	 * multiplied by textScale only when the scale differs from 1, so 14 at 1.5 becomes 21. Types
	 * not listed are left untouched.
	 */
	private static void applyScale(ProtocolElement protocolElement) {
		int dataType = protocolElement.getType();
		boolean differentScaling = AppConfig.textScale != 1f;
		switch (dataType) {
		case 10001: {
			TextElement textElement = (TextElement) protocolElement;
			if (-1 == textElement.getFontSize()) {
				textElement.setFontSize(AppConfig.defaultFontSize);
			} else if (differentScaling) {
				textElement.setFontSize(
						(int) (textElement.getFontSize() * AppConfig.textScale));
			}
			// An unset text color (-1) is replaced by a fixed default color value.
			if (-1L == textElement.getColor()) {
				textElement.setColor(-16777216L);
			}
		}
			break;
		case 10002: {
			HyperlinkElement link = (HyperlinkElement) protocolElement;
			if (-1 == link.getFontSize()) {
				link.setFontSize(AppConfig.defaultFontSize);
			} else if (differentScaling) {
				link.setFontSize(
						(int) (link.getFontSize() * AppConfig.textScale));
			}
		}
			break;
		case 10003:
			ImageElement imageElement = (ImageElement) protocolElement;
			// Image width is bounded by the screen width minus 20 and clamped to it, for example
			// "1200" on a 1080-wide screen becomes 1060. Height is bounded by the screen height
			// but never clamped.
			int innerWidth = (int) (ScreenUtil.screenWidth - 20);
			imageElement.width = parseSizeValue(differentScaling,
					imageElement.getWidthText(),
					innerWidth,
					true);
			imageElement.height = parseSizeValue(differentScaling, imageElement.getHeightText(),(int)ScreenUtil.screenHeight,false);
			break;
		case 10004:
		case 10007: {
			ButtonElement buttonElement = (ButtonElement) protocolElement;
			// innerWidth reuses the variable declared in the 10003 case, since every case shares
			// the switch scope. Buttons (10004 and 10007) get the same width and height rules as
			// images, plus the font-size default.
			innerWidth = (int) (ScreenUtil.screenWidth - 20);
			buttonElement.width = parseSizeValue(differentScaling,
					 buttonElement.getWidthText(),
					 innerWidth,
					 true);
			buttonElement.height = parseSizeValue(differentScaling,
					 buttonElement.getHeightText(),
					 (int)ScreenUtil.screenHeight,
					 false);
			if (-1 == buttonElement.getFontSize()) {
				buttonElement.setFontSize(AppConfig.defaultFontSize);
			} else if (differentScaling) {
				buttonElement.setFontSize(
						(int) (buttonElement.getFontSize() * AppConfig.textScale));
				}
			}
            break;
		case 10006: {
			InputBoxElement inputBoxElement = (InputBoxElement) protocolElement;
			if (-1 == inputBoxElement.getFontSize()) {
				inputBoxElement.setFontSize(AppConfig.defaultFontSize);
			} else if (differentScaling) {
				inputBoxElement.setFontSize(
						(int) (inputBoxElement.getFontSize() * AppConfig.textScale));
			}
		}
			break;
		default:
			break;
		}
	}
		 
	/**
	 * Runs once per response: hasHeader is set before the work, so later calls return at once. A
	 * timestamp of -1 gives an opaque white background; any other value is cast to int, which
	 * keeps its low 32 bits, and is used as the ColorDrawable color.
	 */
	private static void prepareDrawables(PageResponse pageResponse) {
		if (!pageResponse.hasHeader) {
			List<ProtocolElement> protocolElements;
			int size, index;
			pageResponse.hasHeader = true;
			if (-1L == pageResponse.getTimestamp()) {
				pageResponse.background = new ColorDrawable(0xffffffff);
			} else {
				pageResponse.background = new ColorDrawable((int) pageResponse.getTimestamp());
			}
			protocolElements = pageResponse.getItems();
			size = protocolElements.size();
			for (index = 0; index < size; index++) {
				applyScale(protocolElements.get(index));
			}
		}
	}
	
	public static boolean handleUrl(
			PageNavigator navigator, 
			DialogInterface dialog, 
			DataListener callback,
			String url,
			final int dismissCode,
			String[] params,
			String[] values) {
		final Activity activity = navigator.getContextActivity();
		if (url != null && url.length() != 0) {
			boolean isLocalUrl = url.startsWith("local://");
			int funId = UrlParams.getInt(url, "funid");
			int rType = UrlParams.getInt(url, "rtype");
			if (rType != 0) {
				String detail = UrlParams.getString(url, "desc");
				int id = UrlParams.getInt(url, "id");
				// When id is missing or not positive, bookid is used as the id.
				if (id <= 0)
					id = UrlParams.getInt(url, "bookid");
				String specName = UrlParams.getString(url, "specname");
				String pubTime = UrlParams.getString(url, "pubtime");
				String bookName = UrlParams.getString(url, "bookname");
				int number = UrlParams.getInt(url, "number");
				RecInfo recInfo = new RecInfo();
				recInfo.setRType(rType);
				recInfo.setId(id);
				recInfo.setSpecName(specName);
				recInfo.setPubTime(pubTime);
				recInfo.setNumber(number);
				recInfo.setBookName(bookName);
				recInfo.setDetail(detail);

				String href = UrlParams.getString(url, "href");
				String name = UrlParams.getString(url, "name");
				String imgSrc = UrlParams.getString(url, "imgsrc");
				int st = UrlParams.getInt(url, "st");
				int ty = UrlParams.getInt(url, "ty");
				int lid = UrlParams.getInt(url, "lid");
				int mid = UrlParams.getInt(url, "mid");
				recInfo.setHref(href);
				recInfo.setName(name);
				recInfo.setImgSrc(imgSrc);
				recInfo.setJumpFunId(funId);
				recInfo.setSt(st);
				recInfo.setTy(ty);
				recInfo.setLid(lid);
				recInfo.setMid(mid);
				// All URL fields are copied into the RecInfo, and RecomViewFactory opens the
				// matching view from it.
				RecomViewFactory.getInstance().openRecInfo(activity, recInfo);
				return true;
			} else {
				if (isLocalUrl) {
					// A local URL that handleLocalUrl does not handle, and that is not -3001 or
					// -2050, falls out of this block and is sent as a request below.
					if (handleLocalUrl(navigator, url)) {
						return true;
					} else if(-3001 == funId){
							// For -3001 the soft keyboard is hidden first, but only when a focused
							// view with a window token exists. The dialog is then cancelled, or
							// the activity finished when there is no dialog.
							InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							if(inputMethodManager.isActive()){
								InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
								if (imm != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) { 
									imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2); 
								}
							}
						if(dialog!=null){
							dialog.cancel();
						}else{
							activity.finish();
						}
						return true;
					}
					else if(-2050 == funId){
						navigator.showExitTipDialog();
						return true;
						}
					} else {
					if(4022 == funId){
						Intent intent = new Intent(activity, RechargeActivity.class);
						activity.startActivity(intent);
						return true;
					} else if (4495 == funId 
							|| 4106 == funId){
						// The app center opens only when settings are loaded and the flag is 0.
						// True is returned either way, so the URL is never sent as a request.
						if (AppConfig.appSettings != null && AppConfig.appSettings.getAppCenterFlag()==0) {
							Intent intent = new Intent(activity, AppCenterActivity.class);
							intent.putExtra("appCenter_funid", funId);
							activity.startActivity(intent);
						} 
						return true; 
					} else if (4006 == funId){
						BookTopicItemActivity.start(activity, url);
						return true;
					} else if (4009 == funId){
						// The book id comes from bookid, falling back to id when bookid is 0. The
						// name comes from bookname, falling back to name when bookname is null or
						// empty.
						int bookId = UrlParams.getInt(url, "bookid");
						if (bookId == 0) {
							bookId = UrlParams.getInt(url, "id");
						}
						String bookname = UrlParams.getString(url, "bookname");
						if (bookname == null || bookname.equals("")) {
							bookname = UrlParams.getString(url, "name");
						}
						BookReadActivity.open(activity, bookId, bookname);
						return true;
					} else if (4481 == funId){
						Intent intent = new Intent(activity, MonthlyListActivity.class);
						activity.startActivity(intent);
						return true;
					} else if (4485 == funId){
						Intent intent = new Intent(activity, LimitFreeActivity.class);
						String detail = UrlParams.getString(url, "desc");
						String picSrc = UrlParams.getString(url, "imgsrc");
						intent.putExtra("extra_detail", detail);
						intent.putExtra("extra_picsrc", picSrc);
						activity.startActivity(intent);
						return true;
					} else if (4454 == funId){
						Intent intent = new Intent(activity, SuperBookActivity.class);
						activity.startActivity(intent);
						return true;
					} else if (4631 == funId) {
						navigator.BackToBC();
						return true;
					} else if (4012 == funId){
						navigator.BackToAccount();
					return true;
					} else if (4005 == funId){
						Intent intent = new Intent();
						intent.setClass(activity, BookTopicActivity.class);
						activity.startActivity(intent);
						return true;
					} else if (4565 == funId) {
						Intent intent = new Intent(activity, SignActivity.class);
						activity.startActivity(intent);
						return true;
					} else if (4516 == funId){
						Intent intent = new Intent(activity, BookCategoryBookListActivity.class);
						// The extra is a positional list in the order st, name, lid, mid, id;
						// numbers become strings, and a missing id becomes an empty string.
						ArrayList<String> arr = new ArrayList<String>();
						arr.add(new StringBuilder().append(UrlParams.getInt(url, "st")).toString());
						arr.add(UrlParams.getString(url, "name"));
						arr.add(new StringBuilder().append(UrlParams.getInt(url, "lid")).toString());
						arr.add(new StringBuilder().append(UrlParams.getInt(url, "mid")).toString());
						String id = UrlParams.getString(url, "id");
						arr.add(id == null ? "" : id);
						intent.putStringArrayListExtra("data", arr);
						activity.startActivity(intent);
						return true;
					} else if(4014 == funId){
						Intent intent = new Intent(activity, BookRechargeRecordActivity.class);
						activity.startActivity(intent);
						return true;
					} else if (4457 == funId){
						Intent intent = new Intent(activity, BookMsgCenterActivity.class);
						activity.startActivity(intent);
						return true;
					} else if(-2080 == funId){
						// The outx parameter is decoded and passed as the page URL for the
						// recharge screen.
						String urltemp = UrlParams.getDecodedString(url, "outx");
						Intent intent = new Intent(activity, RechargeActivity.class);
						intent.putExtra(RechargeActivity.URL, urltemp);
						activity.startActivity(intent);
						return true;
					} else if(-2081 == funId){
						String urltemp = UrlParams.getDecodedString(url, "outx");
						Intent intent = new Intent(activity, X5WebViewActivity.class);
						intent.putExtra("url", urltemp);
						activity.startActivity(intent);
						return true;
						}
					else if(4300 == funId){
						Intent intent = new Intent(activity, BookRecomActivity.class);
						intent.putExtra("funid", 4300);
						intent.putExtra("name", activity.getString(R.string.free));
						activity.startActivity(intent);
						return true;
					}
					else if(4002 == funId){
						Intent intent = new Intent(activity, BookRankActivity.class);
						activity.startActivity(intent);
						return true;
					}
				}
				// Fallback path: the URL itself becomes the request. Post parameters are added
				// only when both arrays are present and of equal length; with mismatched lengths
				// none are sent.
				BaseRequest request = new BaseRequest(url);
				if (params != null && values != null && values.length == params.length) {
					for (int i = 0; i < values.length; i++) {
						request.putPostParam(params[i], values[i]);
					}
				}
				// Without a caller callback, dialog 69905 is shown here. The default
				// ProtocolCallback closes it in finish through CloseDialogRunnable. A caller that
				// passes its own callback gets no dialog.
				if (callback == null) {
					if (activity != null)
						activity.showDialog(69905);
				}
				request.setCacheToFile(false);
				if (callback != null)
					request.setListener(callback, true);
				else {
					// The default listener posts every result to the UI thread and sends parsed
					// data to dispatchResult.
					request.setListener(new ProtocolCallback(activity,navigator), true);
				}
				RequestManager.getInstance().execute(request);
				return true;
			}
		}
		return false;
	}

	/**
	 * 解析url
	 */
	public static boolean handleUrl(PageNavigator navigator,DialogInterface dialog,  String url, final int dismissCode) {
		// Passing a null callback means the progress dialog is shown and the result goes to
		// dispatchResult.
		return handleUrl(navigator,dialog, null, url, dismissCode, null, null);
	}

	/**
	 * A caller-supplied callback receives the result directly, and no progress dialog is shown.
	 */
	public static boolean handleUrl(PageNavigator navigator,DialogInterface dialog,  DataListener callback, String url, final int dismissCode) {
		return handleUrl(navigator,dialog, callback, url, dismissCode, null, null);
	}
	
	private static boolean handleLocalUrl(final PageNavigator navigator, String url) {
		boolean manipulated = false;
		Activity activity = navigator.getContextActivity();
		int funId = 0;
		if (url.indexOf("funid") != -1) {
			String funIdstr = UrlParams.getString(url, "funid");
			try {
				funId = Integer.parseInt(funIdstr);
			} catch (NumberFormatException e) {
				funId = 0;
			}
		}
		if (funId == -2080) {
			String urltemp = UrlParams.getDecodedString(url, "outx");
			// The outx parameter is URL-decoded before UrlParams.openUrl opens it.
			UrlParams.openUrl(activity, urltemp);
			manipulated = true;
		} else if (funId == -2050) {
			try {
				String forceStr = UrlParams.getString(url, "force");
				// force 0 shows the exit tip and force 1 kills this process; any other value does
				// nothing.
				int force = Integer.parseInt(forceStr);
				if (force == 0) {
					navigator.showExitTipDialog();
				} else if (force == 1) {
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} catch (Exception e) {
				// a missing or malformed force flag still counts as handled
			}
			manipulated = true;
		} else if (url.startsWith("local://sms")) {
			try {
				String to = UrlParams.getString(url, "to");
				String content = UrlParams.getString(url, "content");
				UrlParams.sendSms(navigator, to, content, null);
			} catch (Exception e) {
				// a failed send still counts as handled
			}
			manipulated = true;
		} else if (url.startsWith("local://tel")) {
			String phoneNumber = UrlParams.getString(url, "phone");
			// With CALL_PHONE granted, the dialer opens prefilled with the number. If that throws,
			// an exception toast is shown and the dial is retried once; a second failure only
			// shows the toast.
			if(SystemUtil.hasPermission(Manifest.permission.CALL_PHONE, activity)){
				try {
					// 拨号  
		            Uri telUri = Uri.parse("tel:" + phoneNumber);  
		            Intent call = new Intent(Intent.ACTION_DIAL, telUri);  
		            activity.startActivity(call);  
				}
				catch (Exception e) {
					e.printStackTrace();
					try {
						Toast.makeText(activity,activity.getResources().getString(R.string.exception), Toast.LENGTH_LONG).show();
						Uri telUri = Uri.parse("tel:" + phoneNumber);
						Intent call = new Intent(Intent.ACTION_DIAL, telUri);
						activity.startActivity(call);
					} catch (Exception e2) {
						Toast.makeText(activity, activity.getResources().getString(R.string.exception), Toast.LENGTH_LONG).show();
					}
				}
			}else{
				// Without the permission, a tip dialog with code -2082 shows the protocol_1 text
				// followed by the number.
				navigator.showTipDialog(-2082,
												null,
												activity.getString(R.string.protocol_1)+phoneNumber,
												activity.getString(R.string.tip_title),
												activity.getString(R.string.sure),
												null,
												null,
												null);
			}
			manipulated = true;
		} else if (-2044 == funId || -2047 == funId) {
			String userId = AppConfig.getUserId();
			// The bind-phone dialog is shown only when a user id is set; either way the URL counts
			// as handled.
			if (!userId.equals("")) {
				navigator.showBindPhoneDialog();
			}
			manipulated = true;
		} else if(-2060 == funId){
			Intent intent = new Intent(activity, RechargeActivity.class);
			activity.startActivity(intent);
			manipulated = true;
		} else if(-2031 == funId){
			Intent intent = new Intent(activity, UserLoginActivity.class);
			activity.startActivity(intent);
			manipulated = true;
		} else if(-88 == funId){
			navigator.BackToBS();
			manipulated = true;
		} else if(-1189 == funId){
			navigator.BackToBC();
			manipulated = true;
		} else if(4628 == funId){
			navigator.BackToFound();
			manipulated = true;
		} else if(4007 == funId){
			navigator.BackToCategory();
			manipulated = true;
		} else if (-1190 == funId){
			String urltemp = UrlParams.getDecodedString(url, "outx");
			String alt = UrlParams.getDecodedString(url, "alt");
			ImagePopup ip = new ImagePopup(activity);
			ip.setImageUrl(urltemp);
			ip.setText(alt);
			ip.show();
			manipulated = true;
		} else if (-1191 == funId){
			String msg = UrlParams.getString(url, "msg");
			// Missing coordinates default to 0 and tipType defaults to 0; outx is URL-decoded and
			// becomes the popup message.
			float x = UrlParams.getFloat(url, "x", 0F);
			float y1 = UrlParams.getFloat(url, "y1", 0F);
			float y2 = UrlParams.getFloat(url, "y2", 0F);
			int tipType = UrlParams.getInt(url, "tipType", 0);
			String urltemp = URLDecoder.decode(UrlParams.getString(url, "outx"));
			TipPopup tp = new TipPopup(activity, x, y1, y2, msg, tipType);
			tp.setMessage(urltemp);
			tp.show();
			manipulated = true;
		} else if (-1200 == funId){
			String urltemp = UrlParams.getString(url, "outx");
			int keytype = UrlParams.getInt(url, "keytype", 1);
			String title = UrlParams.getString(url, "title");
			String summary = UrlParams.getString(url, "summary");
			String targetUrl = UrlParams.getString(url, "targeturl");
			String imageUrl = UrlParams.getString(url, "imageurl");
			String appName = UrlParams.getString(url, "appname");
			UrlParams.getInt(url, "extint", 1);
	    	Bundle params = new Bundle();
	    	// The bundle depends on keytype. 1 carries title, summary, target URL, image URL and
	    	// app name; 5 carries the app name and a local image path; 6 carries everything except
	    	// the target URL. Any other keytype sends an empty bundle to QqLogin.startLogin
	    	// together with outx.
	    	if (keytype ==1) {
	    		params.putInt("req_type", 1);
	    		params.putString("title", title);
	    		params.putString("summary", summary);
	    		params.putString("targetUrl", targetUrl);
	    		params.putString("imageUrl", imageUrl);
	    		params.putString("appName", appName);

			} else if (keytype == 5) {
				params.putInt("req_type", 5);
				params.putString("appName", appName);
				params.putString("imageLocalUrl", imageUrl);
			} else if (keytype == 6) {
				params.putInt("req_type", 6);
				params.putString("title", title);
				params.putString("summary", summary);
				params.putString("imageUrl", imageUrl);
				params.putString("appName", appName);
			}
	    	QqLogin.getInstance().startLogin(navigator, params, urltemp);
	    	manipulated = true;
		} else if (-1201 == funId){
			String urltemp = UrlParams.getString(url, "outx");
			int keytype = UrlParams.getInt(url, "keytype", 1);
			String title = UrlParams.getString(url, "title");
			String summary = UrlParams.getString(url, "summary");
			String targetUrl = UrlParams.getString(url, "targeturl");
			String imageUrl = UrlParams.getString(url, "imageurl");
			UrlParams.getString(url, "appname");
			UrlParams.getInt(url, "extint", 1);
	    	Bundle params = new Bundle();
	    	// Only keytype 1 fills the bundle, and the single image URL is wrapped in a
	    	// one-element list. Other keytypes send an empty bundle to startLoginSso.
	    	if (keytype ==1) {
	    		ArrayList<String> imgUrl = new ArrayList<String>();
	    		imgUrl.add(imageUrl);
	    		params.putInt("req_type", 1);
	    		params.putString("title", title);
	    		params.putString("summary", summary);
	    		params.putString("targetUrl", targetUrl);
	    		params.putStringArrayList("imageUrl", imgUrl);	    		

			}
	    	QqLogin.getInstance().startLoginSso(navigator, params, urltemp);
	    	manipulated = true;
		}
		// False lets handleUrl go on to its own -3001 and -2050 checks, and after those to sending
		// a request.
		return manipulated;
	}
}
