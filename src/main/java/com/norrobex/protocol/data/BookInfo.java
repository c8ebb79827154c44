/*
 * Holds one book's catalogue record parsed from a JSON object, and carries part of it between
 * Android components as a Parcelable. The JSON constructor reads each field in a fixed order
 * through JsonHelper. The cover path is resolved from imageMid and src by ResourceResolver. Many
 * getters further down are second names over the same fields, such as getScore for price or
 * getSize for wordSum, so changing one field changes every getter built on it. getKeywordArray
 * splits the keywords string lazily and keeps the result.
 */
package com.norrobex.protocol.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.ResourceResolver;

import org.json.JSONException;
import org.json.JSONObject;

public class BookInfo implements Parcelable {
	int bookId;
	String bookName;
	String author;
	public String src;
	public String imageMid;
	int pageViews;
	String detail;
	int status;
	String source;
	String type;
	int readAllCount;
	int matched;
	int comCount;
	private ImageElement imageElement;
	float price;
	float allPrice;
	int isOrder;
	int isBag;
	int newestId;
	String newestName;
	String newestTime;
	int isBuy;
	private int isVip;
	int isFree;
	int wordSum;
	/**
	 * Android rebuilds instances through CREATOR. Whatever it reads must follow writeToParcel's
	 * order exactly, since a Parcel is read back in sequence.
	 */
	public static final Parcelable.Creator<BookInfo> CREATOR = new BookInfoCreator();
	/**
	 * The bitmap is kept only in memory; writeToParcel does not write it.
	 */
	public Bitmap bitmap = null;
	private int reserved = 0;

	private String[] keywordArray = null;

	/**
	 * specialAct and specialPrice start at -1. That value stays only on objects not built by the
	 * JSON constructor, or whose parsing stopped before those keys were read.
	 */
	private int specialAct = -1;

	private String specialSave = "";

	private float specialPrice = -1;

	/**
	 * Boxed, so it is null unless set from JSON; getChapterPrice turns that null into 0.
	 */
	private Float unitPrice;
	int isHtml = 0;

	/**
	 * 按钮状态
	 */
	private int btnStatus = 1;

	String chargeMode;

	private String btnTitle;
	private String btnUrl;

	public String getChargeMode() {
		return chargeMode;
	}

	public float getSpecialPrice() {
		return specialPrice;
	}

	int isCmBook;

	public BookInfo() {

	}

	public BookInfo(int bookId, String bookName, String author) {
		super();
		setBookId(bookId);
		setBookName(bookName);
		setAuthor(author);
	}

	/**
	 * If obj is null the constructor returns at once, leaving every field at its declared default.
	 * The reads run in order inside one try block, so a JSONException from any of them is printed
	 * and the remaining fields keep their defaults. For example, a failure while reading price
	 * leaves allPrice, isOrder and every later field untouched.
	 */
	public BookInfo(JSONObject obj) {
		if (obj == null) {
			return;
		}
		try {
			this.bookId = JsonHelper.optInt("bookid", obj);
			this.bookName = JsonHelper.optString("bookname", obj);
			this.author = JsonHelper.optString("author", obj);
			// src and imageMid are copied out of the parsed image element, so getImagePath and the
			// parcel can use them without the element.
			this.imageElement = JsonHelper.parseSubObject(obj);
			this.src=imageElement.getSrc();
			this.imageMid=imageElement.getImageMid();
			this.pageViews = JsonHelper.optInt("pv", obj);
			this.detail = JsonHelper.optString("detail", obj);
			this.status = JsonHelper.optInt("status", obj);
			this.source = JsonHelper.optString("source", obj);
			this.type = JsonHelper.optString("type", obj);
			this.price = JsonHelper.optFloat("price", obj);
			this.allPrice = JsonHelper.optFloat("allprice", obj);
			this.isOrder = JsonHelper.optInt("isorder", obj);
			this.isBag = JsonHelper.optInt("isbag", obj);
			this.newestId = JsonHelper.optInt("newestid", obj);
			this.newestName = JsonHelper.optString("newestname", obj);
			this.newestTime = JsonHelper.optString("newesttime", obj);
			this.isBuy = JsonHelper.optInt("isbuy", obj);
			// isVip and btnStatus are read with optIntOr and a fallback argument of 1, matching
			// btnStatus's declared default.
			this.isVip = JsonHelper.optIntOr("isvip", obj, 1);
			this.isFree = JsonHelper.optInt("isfree", obj);
			this.wordSum = JsonHelper.optInt("wordsum", obj);
			this.readAllCount = JsonHelper.optInt("readallcount", obj);
			this.matched = JsonHelper.optInt("matched", obj);
			this.comCount = JsonHelper.optInt("comcount", obj);

			this.unitPrice = JsonHelper.optFloat("unitprice", obj);

			this.btnStatus = JsonHelper.optIntOr("btnStatus", obj, 1);
			this.btnTitle = JsonHelper.optString("btnTitle", obj);
			this.btnUrl = JsonHelper.optString("btnUrl", obj);
			this.keywords = JsonHelper.optString("keywords", obj);
			this.specialAct = JsonHelper.optInt("specialact", obj);
			this.specialSave = JsonHelper.optString("specialsave", obj);
			this.specialPrice = JsonHelper.optFloat("specialprice", obj);
			this.isHtml = JsonHelper.optInt("ishtml", obj);
			this.isCmBook = JsonHelper.optInt("is_cmbook", obj);

			this.chargeMode = JsonHelper.optString("chargeMode", obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Delegates to ResourceResolver with imageMid before src; both come from the parsed image
	 * element or from setSrc.
	 */
	public String getImagePath(Context context) {
		return ResourceResolver.resolveImagePath(context, imageMid, src);
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public int getIsHtml() {
		return isHtml;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getSpecialAct() {

		return specialAct;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Splits keywords on commas once and caches the array; a cached empty array is not kept, so it
	 * is recomputed on the next call. Spaces are removed and a doubled comma folds into one, so "
	 * a, b,,c " becomes ["a", "b", "c"]. A null or empty keywords string returns null, and so does
	 * one such as "," whose split leaves no entries.
	 */
	public String[] getKeywordArray() {
		if (keywordArray != null && keywordArray.length > 0) {
			return keywordArray;
		} else {
			if (keywords == null || "".equals(keywords)) {
				return null;
			} else {
				// replaceAll takes regular expressions, but these patterns hold no special
				// characters, so they match literally.
				keywordArray = keywords.trim().replaceAll(",,", ",")
						.replaceAll("  ", "").replaceAll(" ", "").split(",");
				if (keywordArray != null && keywordArray.length > 0) {
					return keywordArray;
				} else {
					return null;
				}
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getBtnStatus() {
		return btnStatus;
	}

	/**
	 * Casts before formatting, so the fraction is dropped: 12.9 gives "12" and -0.5 gives "0".
	 */
	public String getAllPriceText() {
		return String.valueOf((int) allPrice);
	}

	public int getMatched() {
		return matched;
	}

	public int getComCount() {
		return comCount;
	}

	public int getBookId() {
		return bookId;
	}

	public String getImageMid() {
		return imageMid;
	}

	public String getBookName() {
		return bookName;
	}

	public String getAuthor() {
		return author;
	}

	public ImageElement getImageElement() {
		return imageElement;
	}

	public String getDetail() {
		return detail;
	}

	public int getStatus() {
		return status;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}

	public float getPrice() {
		return price;
	}

	public int getNewestId() {
		return newestId;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public int getWordSum() {
		return wordSum;
	}

	public int getReadAllCount() {
		return readAllCount;
	}

	public float getAllPrice() {
		return allPrice;
	}

	/**
	 * Writes 26 values in a fixed order that CREATOR must mirror. Fields such as isVip, unitPrice,
	 * keywords, the special and button fields, imageElement and bitmap are not written, so they do
	 * not cross the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bookId);
		dest.writeString(bookName);
		dest.writeString(author);
		dest.writeInt(pageViews);
		dest.writeString(detail);
		dest.writeInt(status);
		dest.writeString(source);
		dest.writeString(type);
		dest.writeFloat(price);
		dest.writeFloat(allPrice);
		dest.writeInt(isOrder);
		dest.writeInt(isBag);
		dest.writeInt(newestId);
		dest.writeString(newestName);
		dest.writeString(newestTime);
		dest.writeInt(isBuy);
		dest.writeInt(isFree);
		dest.writeInt(wordSum);
		dest.writeInt(readAllCount);
		dest.writeInt(matched);
		dest.writeInt(comCount);
		dest.writeString(src);
		dest.writeString(imageMid);
		dest.writeInt(isHtml);
		dest.writeInt(isCmBook);
		dest.writeString(chargeMode);
	}

	public int getIsFree() {
		return isFree;
	}

	/**
	 * Raw comma-separated keywords from JSON; getKeywordArray derives its split form from this and
	 * caches it.
	 */
	private String keywords;

	public Float getUnitPrice() {
		return unitPrice;
	}

	/**
	 * Only the value 1 counts; 0, 2 or any other value gives false.
	 */
	public boolean isCmBook() {
		return isCmBook == 1;
	}

	/**
	 * From here down, most getters are alternate names for getters above or for a single field, so
	 * they share the same values and defaults.
	 */
	public int getId() {
		return bookId;
	}

	public String getName() {
		return bookName;
	}

	public ImageElement getCover() {
		return imageElement;
	}

	public ImageElement getCoverInfo() {
		return imageElement;
	}

	public void setCover(String url) {
		setSrc(url);
	}

	public String getCoverUrl() {
		// Hands getImagePath a null Context; use the Context overload where one is available.
		return getImagePath(null);
	}

	public String getCoverUrl(Context context) {
		return getImagePath(context);
	}

	/** 1 serialising, 2 finished (the status field). */
	public int getBookType() {
		return status;
	}

	public int getFreeFlag() {
		return isFree;
	}

	/** The book's price; 0 means it can be read without paying. */
	public float getScore() {
		return price;
	}

	public int getHtmlFlag() {
		return isHtml;
	}

	public int getContentType() {
		return isHtml;
	}

	public int getSize() {
		return wordSum;
	}

	public String[] getLabels() {
		return getKeywordArray();
	}

	public String getBrief() {
		return detail;
	}

	public String getDescription() {
		return detail;
	}

	/** The newest chapter's name, shown after the brief. */
	public String getBriefSuffix() {
		return newestName;
	}

	public int getSpecialFlag() {
		return specialAct;
	}

	public String getPriceInfo() {
		return getAllPriceText();
	}

	/** 1 once the book is bought, so it can be downloaded whole. */
	public int getGuliFlag() {
		return isBuy;
	}

	public int getPv() {
		return pageViews;
	}

	/**
	 * The same page-view count as getPv, formatted as decimal text.
	 */
	public String getHits() {
		return String.valueOf(pageViews);
	}

	public int getChapterPrice() {
		// Truncates toward zero: a unit price of 3.8 gives 3, and an unset (null) price gives 0.
		return unitPrice == null ? 0 : unitPrice.intValue();
	}

	public float getOriginalPrice() {
		return allPrice;
	}

	public int getSourceType() {
		return isCmBook;
	}

	/** The number of comments on the book. */
	public int getTotalCount() {
		return comCount;
	}

	public String getCategory() {
		return type;
	}

	public String getTypeName() {
		return type;
	}

	/** The name of the newest chapter. */
	public String getNewestName() {
		return newestName;
	}

	/** When the newest chapter came out (newesttime). */
	public String getUpdateTime() {
		return newestTime;
	}
}
