/*
 * 推荐位: holds one recommendation-slot entry parsed from a JSON object, and lets it be carried in an
 * Android Parcel. The JSON constructor reads each field by key through JsonHelper, builds a cover
 * image element from the same object, and splits a comma-separated tag string. The no-arg
 * constructor leaves every field at its initializer, and setters can fill some of them later.
 * writeToParcel flattens a subset of the fields in a fixed order that a reader of the parcel must
 * follow. Several getters are second names for the same field.
 */
package com.norrobex.protocol.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.DecodedImage;

/**
 * 推荐位
 */
public class RecInfo implements Parcelable {
    int rType;
    int rcss;
    int id;
    String name;
    String author = "";
    String detail;
    String href;
    /**
     * Set only by the JSON constructor. Because it is not written to the parcel, it cannot be
     * rebuilt from parcel data; getCoverUrl allows for it being null.
     */
    private ImageElement cover;
    public String coverId;
    String picId;
    String picSrc;
    String bookName;
    int pv;
    int status;
    String source;
    String type;
    float price;
    float allPrice;
    int isBuy;
    int isBag;
    int wordSum;
    /**
     * Read from "st" and changed by setSt, but not parceled.
     */
    private int st = 0;
    String specName;
    int number;
    String pubTime;
    /**
     * Starts at 1 rather than 0. It keeps that value after the no-arg constructor, and also when
     * JSON parsing stops before the "anime" key.
     */
    int anime = 1;
    String imgSrc;
    /**
     * Public caches for a decoded image and a bitmap. They are never parsed or parceled, and
     * toString prints them.
     */
    public DecodedImage gifCache = null;
    public Bitmap bmCache = null;
    /**
     * Starts at 1; the JSON constructor never reads it, so only setIsImageUsable or a parcel
     * reader changes it.
     */
    int isImageUsable = 1;
    private int searchCount = 0;
    /**
     * specialAct and specialPrice start at -1, not 0. They keep that value unless the JSON
     * constructor reaches their keys.
     */
    int specialAct = -1;
    float specialSave = 0;
    float specialPrice = -1;
    private int buyCount = 0;
    private int isHtml = 0;
    private String summary = "";
    private int jumpFunId;
    private int ty;
    private int lid;
    private int mid;
    private String defaultColor;
    private String clickColor;
    private String tagStr;
    /**
     * Null unless the trimmed "tag" value is non-empty.
     */
    private String[] tags;
    private int closeJump;

    String flag;
    String flagUrl;
    String similar;//相似度
    String description;//描述
    String group;
    String clickCount;//推荐小说的点击数
    String readCount;//推荐小说的阅读数
    int ranking;
    private int isFree;//是否免费
    private int comCount;//评论数
    int tCount;
    int wCount;
    int mCount;
    String dotId;
    String dotStyle;
    String tabDot;
    String userCouponsStatus;
    String couponsType;
    String couponsText;
    String recommendComment;

    /**
     * Returns 0 because no field here is a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, so a reader must read the same types in exactly this
        // order. Inserting, removing or reordering a write shifts every value after it.
        dest.writeInt(rType);
        dest.writeInt(rcss);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(detail);
        dest.writeString(href);

        // The cover element itself is not written; only its id crosses, as coverId further down.
        dest.writeString(picId);
        dest.writeString(picSrc);
        dest.writeString(bookName);
        dest.writeInt(pv);
        dest.writeInt(status);
        dest.writeString(source);
        dest.writeString(type);
        dest.writeFloat(price);
        dest.writeFloat(allPrice);
        dest.writeInt(isBuy);
        dest.writeInt(isBag);
        dest.writeInt(wordSum);
        dest.writeString(specName);
        dest.writeInt(number);
        dest.writeString(pubTime);
        dest.writeString(imgSrc);

        // anime, coverId and isImageUsable are written here, after imgSrc, not in declaration
        // order. What the reader must match is this order, not the field order.
        dest.writeInt(anime);
        dest.writeString(coverId);
        dest.writeInt(isImageUsable);

        // The three special-offer values go int, float, float, and the reader must use the same
        // types.
        dest.writeInt(specialAct);
        dest.writeFloat(specialSave);
        dest.writeFloat(specialPrice);

        // Fields that are never written include cover, st, tagStr and tags, searchCount, isFree,
        // comCount, buyCount, isHtml, summary, jumpFunId, ty, lid, mid, both colors and closeJump.
        // An object rebuilt from a parcel keeps whatever the reader gives those fields.
        dest.writeString(flag);
        dest.writeString(flagUrl);
        dest.writeString(similar);
        dest.writeString(description);
        dest.writeString(group);
        dest.writeString(clickCount);
        dest.writeString(readCount);
        dest.writeInt(ranking);
        dest.writeInt(tCount);
        dest.writeInt(wCount);
        dest.writeInt(mCount);
        dest.writeString(dotId);
        dest.writeString(dotStyle);
        dest.writeString(tabDot);
        dest.writeString(userCouponsStatus);
        dest.writeString(couponsType);
        dest.writeString(couponsText);
        dest.writeString(recommendComment);


    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds an instance from
     * a parcel.
     */
    public static final Parcelable.Creator<RecInfo> CREATOR = new RecInfoCreator();

    /**
     * Leaves all fields at their initializers: author "", anime 1, isImageUsable 1, specialAct -1,
     * specialPrice -1, summary "", and cover null.
     */
    public RecInfo() {

    }

    /**
     * A null object skips parsing and gives the same state as the no-arg constructor.
     */
    public RecInfo(JSONObject jobj) {
        if (jobj != null) {
            // If any call throws JSONException, the catch prints it and the constructor returns
            // normally. Fields already assigned keep their values and the rest keep their
            // initializers; for example, a failure at "pubtime" leaves anime 1, specialAct -1 and
            // summary "".
            try {
                rType = JsonHelper.optInt("rtype", jobj);
                rcss = JsonHelper.optInt("rcss", jobj);
                id = JsonHelper.optInt("id", jobj);
                name = JsonHelper.optString("name", jobj);
                author = JsonHelper.optString("author", jobj);
                detail = JsonHelper.optString("detail", jobj);
                href = JsonHelper.optString("href", jobj);

                // The cover is built from the whole entry object, not from a named key, and
                // coverId is copied from it at once so that it can be parceled.
                cover = JsonHelper.parseSubObject(jobj);
                coverId = cover.getId();

                picId = JsonHelper.optString("picid", jobj);
                picSrc = JsonHelper.optString("picsrc", jobj);
                bookName = JsonHelper.optString("bookname", jobj);
                pv = JsonHelper.optInt("pv", jobj);
                status = JsonHelper.optInt("status", jobj);
                source = JsonHelper.optString("source", jobj);
                type = JsonHelper.optString("type", jobj);
                price = JsonHelper.optFloat("price", jobj);
                allPrice = JsonHelper.optFloat("allprice", jobj);
                isBuy = JsonHelper.optInt("isbuy", jobj);
                isBag = JsonHelper.optInt("isbag", jobj);
                wordSum = JsonHelper.optInt("wordsum", jobj);
                st = JsonHelper.optInt("st", jobj);
                specName = JsonHelper.optString("specname", jobj);
                
                ty = JsonHelper.optInt("ty", jobj);
                number = JsonHelper.optInt("number", jobj);
                pubTime = JsonHelper.optString("pubtime", jobj);
                // trim runs before the empty check, so a tag value of only spaces counts as empty
                // and tags stays null.
                tagStr = JsonHelper.optString("tag", jobj).trim();
                closeJump = JsonHelper.optInt("closejump", jobj);
                if (!"".equals(tagStr)) {
                    // The parts are not trimmed one by one, and String.split drops trailing empty
                    // parts. So "new, hot" gives ["new", " hot"], and "a,b," gives ["a", "b"].
                    tags = tagStr.split(",");
                }

                searchCount = JsonHelper.optInt("searchcount", jobj);
                imgSrc = JsonHelper.optString("imgsrc", jobj);
                anime = JsonHelper.optInt("anime", jobj);
                isFree = JsonHelper.optInt("isfree", jobj);
                // comCount and buyCount are read through optIntOr with -1 as the extra argument,
                // while the other ints use optInt.
                comCount = JsonHelper.optIntOr("comcount", jobj, -1);

                defaultColor = JsonHelper.optString("defaultcolor", jobj);
                clickColor = JsonHelper.optString("clickcolor", jobj);

                // These reads replace the -1 and 0 initial values of the special-offer fields.
                specialAct = JsonHelper.optInt("specialact", jobj);
                specialSave = JsonHelper.optFloat("specialsave", jobj);
                specialPrice = JsonHelper.optFloat("specialprice", jobj);
                buyCount = JsonHelper.optIntOr("buycount", jobj, -1);
                isHtml = JsonHelper.optInt("ishtml", jobj);
                summary = JsonHelper.optString("summary", jobj);
                flag = JsonHelper.optString("flag", jobj);
                flagUrl = JsonHelper.optString("flagurl", jobj);
                similar = JsonHelper.optString("similar", jobj);
                description = JsonHelper.optString("description", jobj);
                group = JsonHelper.optString("group", jobj);
                clickCount = JsonHelper.optString("clickcount", jobj);
                readCount = JsonHelper.optString("readcount", jobj);
                ranking = JsonHelper.optInt("ranking", jobj);
                tCount = JsonHelper.optInt("tcount", jobj);
                wCount = JsonHelper.optInt("wcount", jobj);
                mCount = JsonHelper.optInt("mcount", jobj);
                // These keys are camel case, unlike the lowercase keys above, and must match the
                // server's spelling exactly.
                dotId = JsonHelper.optString("dotId", jobj);
                dotStyle = JsonHelper.optString("dotStyle", jobj);
                tabDot = JsonHelper.optString("tabDot", jobj);
                userCouponsStatus = JsonHelper.optString("userCouponsStatus", jobj);
                couponsType = JsonHelper.optString("couponsType", jobj);
                couponsText = JsonHelper.optString("couponsText", jobj);
                recommendComment = JsonHelper.optString("recommendComment", jobj);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Prints fields that are not parceled as well, including the caches and cover. tags goes
     * through Arrays.toString, so a missing tag list prints "null".
     */
    @Override
    public String toString() {
        return "RecInfo [rType=" + rType + ", rcss=" + rcss + ", id=" + id
                + ", name=" + name + ", author=" + author + ", detail="
                + detail + ", href=" + href + ", cover=" + cover + ", coverID=" + coverId
                + ", picid=" + picId + ", picsrc=" + picSrc + ", bookname="
                + bookName + ", pv=" + pv + ", status=" + status + ", source="
                + source + ", type=" + type + ", price=" + price
                + ", allprice=" + allPrice + ", isBuy=" + isBuy + ", isBag="
                + isBag + ", wordSum=" + wordSum + ", st=" + st + ", specname="
                + specName + ", number=" + number + ", pubtime=" + pubTime
                + ", anime=" + anime + ", imgsrc=" + imgSrc + ", gifCache="
                + gifCache + ", bmCache=" + bmCache + ", isfree=" + isFree
                + ", isImagUseable=" + isImageUsable + ", comcount=" + comCount
                + ", searchcount=" + searchCount + ", jumpFunid=" + jumpFunId
                + ", ty=" + ty + ", lid=" + lid + ", mid=" + mid
                + ", defaultcolor=" + defaultColor + ", clickColor="
                + clickColor + ", tagstr=" + tagStr + ", tags="
                + Arrays.toString(tags) + ", specialact=" + specialAct
                + ", specialsave=" + specialSave + ", specialprice="
                + specialPrice + ", buyCount=" + buyCount + ", ishtml="
                + isHtml + ", flag=" + flag + ", flagurl=" + flagUrl
                + ", similar=" + similar + ", description=" + description
                + ", group=" + group + ", clickcount=" + clickCount
                + ", readcount=" + readCount + ", ranking=" + ranking
                + ", tcount=" + tCount + ", wcount=" + wCount + ", mcount="
                + mCount + ", dotId=" + dotId + ", dotStyle=" + dotStyle
                + ", tabDot=" + tabDot + ", userCouponsStatus="
                + userCouponsStatus + ", couponsType=" + couponsType
                + ", couponsText=" + couponsText + ", recommendComment="
                + recommendComment + "]";
    }

    public String getAuthor() {
        return author;
    }

    public String getDetail() {
        return detail;
    }

    public String getHref() {
        return href;
    }

    public ImageElement getCover() {
        return cover;
    }

    public int getPv() {
        return pv;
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

    /**
     * The cast truncates toward zero, so 12.9 gives "12" and -3.7 gives "-3".
     */
    public String getAllPrice() {
        return String.valueOf((int) allPrice);
    }

    /**
     * isFree is read from JSON but not parceled.
     */
    public int getIsFree() {
        return isFree;
    }


    public String getPicSrc() {
        return picSrc;
    }

    public int getNumber() {
        return number;
    }

    public String getPubTime() {
        return pubTime;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getWordSum() {
        return wordSum;
    }

    public int getAnime() {
        return anime;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getFlag() {
        return flag;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getSimilar() {
        return similar;
    }

    public String getDescription() {
        return description;
    }

    public String getGroup() {
        return group;
    }

    public String getClickCount() {
        return clickCount;
    }

    public String getReadCount() {
        return readCount;
    }

    public int getRanking() {
        return ranking;
    }

    /**
     * jumpFunId is never read from JSON; only setJumpFunId sets it.
     */
    public int getJumpFunId() {
        return jumpFunId;
    }

    /**
     * Overwrites the "ty" value read from JSON.
     */
    public void setTy(int ty) {
        this.ty = ty;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getTCount() {
        return tCount;
    }

    public int getWCount() {
        return wCount;
    }

    public int getMCount() {
        return mCount;
    }

    public String getRecommendComment() {
        return recommendComment;
    }

    public int getIsImageUsable() {
        return isImageUsable;
    }

    public int getTy() {
        return ty;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    /**
     * lid and mid are only set here and by setMid, and are otherwise read only by toString.
     */
    public void setLid(int lid) {
        this.lid = lid;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDotId() {
        return dotId;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDotStyle() {
        return dotStyle;
    }

    public void setRType(int rType) {
        this.rType = rType;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public int getRType() {
        return rType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getRcss() {
        return rcss;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public void setJumpFunId(int jumpFunId) {
        this.jumpFunId = jumpFunId;
    }

    public String getCouponsType() {
        return couponsType;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getCouponsText() {
        return couponsText;
    }

    public void setIsImageUsable(int isImageUsable) {
        this.isImageUsable = isImageUsable;
    }

    public String getUserCouponsStatus() {
        return userCouponsStatus;
    }

    public int getIsHtml() {
        return isHtml;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public int getSpecialAct() {
        return specialAct;
    }

    public float getSpecialSave() {
        return specialSave;
    }

    public float getSpecialPrice() {
        return specialPrice;
    }

    public String getSummary() {
        return summary;
    }

    public int getSt() {
        return st;
    }


    /**
     * Returns the internal array itself, not a copy, so changes made by a caller are seen through
     * getTags and getLabels.
     */
    public String[] getTags() {
        return tags;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public String getClickColor() {
        return clickColor;
    }

    public int getComCount() {
        return comCount;
    }

    public String getBookName() {
        return bookName;
    }

    public int getCloseJump() {
        return closeJump;
    }

    public String getSpecName() {
        return specName;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    /** The protocol url the entry leads to (its href). */
    public String getUrl() {
        return href;
    }

    /**
     * Same field as getJumpFunId.
     */
    public int getFunId() {
        return jumpFunId;
    }

    /** The page (or count) the entry names: its number. */
    public int getPageNum() {
        return number;
    }

    /** The title of the issue a topic entry opens (its specname). */
    public String getTopicStyle() {
        return specName;
    }

    /** The publish time of the issue a topic entry opens. */
    public String getTopicFlag() {
        return pubTime;
    }

    /**
     * getImgUrl and getImageUrl both return imgSrc.
     */
    public String getImgUrl() {
        return imgSrc;
    }

    public String getImageUrl() {
        return imgSrc;
    }

    /** The cover's src, or "" without a cover. */
    public String getCoverUrl() {
        return cover == null ? "" : cover.getSrc();
    }

    /**
     * Same field as getTy; setTy changes both.
     */
    public int getAnnounceType() {
        return ty;
    }

    /**
     * Same field as getRType.
     */
    public int getRecType() {
        return rType;
    }

    /** The user's state of a coupon entry, e.g. AVAILABLE or COLLECTED. */
    public String getState() {
        return userCouponsStatus;
    }

    /** The 1-based label (tab) an entry belongs to. */
    public String getLabelId() {
        return group;
    }

    /** The title of a topic entrance (its name). */
    public String getTitle() {
        return name;
    }

    /** The number of posts in a topic entrance (its comment count). */
    public int getPostCount() {
        // Follows comCount, so it reads -1 whenever that field holds -1.
        return comCount;
    }

    /**
     * Same array as getTags: null when the tag string was empty or never parsed.
     */
    public String[] getLabels() {
        return tags;
    }

    /** The topic's featured comment, as JSON text. */
    public String getCommentJson() {
        return recommendComment;
    }
}
