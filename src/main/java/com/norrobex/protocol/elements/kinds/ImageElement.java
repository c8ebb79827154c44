/*
 * Describes an image built either from JSON or from an id, source and download flag. Its location
 * comes from ResourceResolver.resolveImagePath, given imageMid and src. The parse helpers fall
 * back between alternative keys, so imgsrc can fill both src and imageMid. Layout sets the public
 * position fields, which hitTest checks as ButtonElement does. Every URL getter goes through
 * getImagePath, and load hands that path to the shared ImageLoader with AppConfig.imageDir as the
 * target folder.
 */
package com.norrobex.protocol.elements.kinds;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.norrobex.AppConfig;
import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.util.ImageLoader;
import com.norrobex.protocol.response2.JsonHelper;
import com.norrobex.util.ResourceResolver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片元素
 */
public class ImageElement implements LayoutElement, ElementWithImage {
  private String id;
  private String imageMid;
  private String src;
  private int length;
  public int x;
  public int y;
  public int width;
  public int height;
  private String widthText;
  private String heightText;
  private int isDown;
  /** 点击图片后转到的url */
  private String href;
  private int align;
  public int marginLeft;// 左边距
  public int marginTop;// 上边距
  public Drawable drawable = null;
  
  /**
   * imageMid stays null here, whereas the JSON constructor turns a missing key into an empty
   * string.
   */
  public ImageElement(String _id,String _src,int _isDown){
  	setId(_id);
  	setSrc(_src);
  	setIsDown(_isDown);
  }
  
	/**
	 * 根据json初始化对象
	 *
	 * @param jsonObj
	 * @throws JSONException 
	 */
	public ImageElement(JSONObject jsonObj) throws JSONException {
		// The order does not matter for correctness, since each step reads its own keys. Only a
		// JSONException, such as one from getString in parseId, is rethrown, with a fixed message.
		try {
			parseId(jsonObj);
			widthText = JsonHelper.optString("width", jsonObj);
			heightText = JsonHelper.optString("height", jsonObj);
			parseSrc(jsonObj);
			parseImageMid(jsonObj);
			align = JsonHelper.optInt("align", jsonObj);
			href = JsonHelper.optString("href", jsonObj);
			length = JsonHelper.optInt("length", jsonObj);
			
			isDown = JsonHelper.optInt("isdown", jsonObj);
		} catch (JSONException e) {
			throw new JSONException("!!!!!BCImage解释异常!!!!!");
		}
	}
  /**
   * 返回类型id
   *
   * @return 类型id
   */
  public int getType() {
    return 10003;
  }

  /**
   * 获取图片对象
   *
   * @return 图片对象
   */
  public ImageElement getImage(int index) {
    // An image element serves as its own image, so any index returns this object.
    return this;
  }

  /**
   * 获取图片路径
   *
   * @return 图片路径
   */
  public String getImagePath(Context context) {
	  return ResourceResolver.resolveImagePath(context,imageMid, src);
  }

  /**
   * 设置图片ID
   *
   * @param _id 图片ID
   */
  public void setId(String _id) {
    id = _id;
  }
  /**
   * imgid wins over id; if both are missing or null, id keeps its earlier value.
   */
  public void parseId(JSONObject jsonObj) throws JSONException {
	  if (!jsonObj.isNull("imgid")) {
		  id = jsonObj.getString("imgid");
	  } else if (!jsonObj.isNull("id")) {
		  id = jsonObj.getString("id");
	  }
  }
  /**
   * 命中有效区域
   *
   * @param _x     x坐标
   * @param _y     y坐标
   * @return 是否命中有效区域<br/>
   *          <code>true</code>命中有效区域<br/>
   *          <code>false</code>未命中有效区域
   */
  public boolean hitTest(int _x, int _y) {
    if (href == null || href.length() == 0) {
      return false;
    } else {
      return x < _x && _x < x + width && y < _y && _y < y + height;
    }
  }

  /**
   * 返回类型id
   *
   * @return 类型id
   */
  public int getKind() {
    return 1;
  }

  /**
   * 设置是否需要下载图片
   *
   * @param _isDown 是否需要下载图片
   */
  public void setIsDown(int _isDown) {
    isDown = _isDown;
  }

  /**
   * 设置src
   *
   * @param src
   */
  public void setSrc(String src) {
	  this.src = src;
  }
  /**
   * src is preferred over imgsrc, and src ends as an empty string rather than null when both are
   * absent.
   */
  public void parseSrc(JSONObject jsonObj) {
	  if (!jsonObj.isNull("src")) {
		  src = JsonHelper.optString("src", jsonObj);
	  } else if (!jsonObj.isNull("imgsrc")) {
		  src = JsonHelper.optString("imgsrc", jsonObj);
	  }
	  if (src == null) {
		  src = "";
	  }
  }
  /**
   * 获取imagemid路径
   *
   * @return imagemid路径
   */
  public String getImageMid() {
    return imageMid;
  }

  /**
   * 设置图像的X坐标
   *
   * @param _x 图像的X坐标
   */
  public void setX(int _x) {
    x = _x;
  }
  /*
   * 解释imagemid
   */
  public void parseImageMid(JSONObject jsonObj) {
	  // imagemid is preferred over imgsrc, so JSON with only imgsrc gives imageMid and src the
	  // same text.
	  if (!jsonObj.isNull("imagemid")) {
		  imageMid = JsonHelper.optString("imagemid", jsonObj);
	  } else if (!jsonObj.isNull("imgsrc")) {
		  imageMid = JsonHelper.optString("imgsrc", jsonObj);
	  }
	  if (imageMid == null) {
		  imageMid = "";
	  }
  }
  /**
   * 获取位置
   *
   * @return 位置
   */
  public int getAlign() {
    return align;
  }

  /**
   * 获取图片ID
   *
   * @return 图片ID
   */
  public String getId() {
    return id;
  }

  /**
   * 获取图片宽度值
   *
   * @return 图片宽度值
   */
  public String getWidthText() {
    return widthText;
  }

  /**
   * 获取点击图片后转到的url
   *
   * @return 点击图片后转到的url
   */
  public String getHref() {
    return href;
  }

  /**
   * 获取图片高度值
   *
   * @return 图片高度值
   */
  public String getHeightText() {
    return heightText;
  }

  /**
   * 获取src
   *
   * @return src
   */
  public String getSrc() {
    return src;
  }

  /**
   * 获取图像的X坐标
   *
   * @return 图像的X坐标
   */
  public int getX() {
    return x;
  }

  /**
   * Each no-argument getter passes a null Context to getImagePath, and the Context variants pass
   * theirs through.
   */
  public String getImageUrl() {
    return getImagePath(null);
  }

  public String getUrl() {
    return getImagePath(null);
  }

  public String getUrl(Context context) {
    return getImagePath(context);
  }

  public String getIconUrl() {
    return getImagePath(null);
  }

  public String getCoverUrl(Context context) {
    return getImagePath(context);
  }

  /**
   * Fetches the image into the image cache ahead of its view.
   */
  public void load() {
    String url = getImagePath(null);
    // Nothing is requested when the resolved path is null or empty, and no callback is passed to
    // the loader.
    if (url != null && url.length() > 0) {
      ImageLoader.getInstance().loadImageByUrl(AppConfig.imageDir, url, null);
    }
  }
}
