package com.norrobex.protocol.elements.kinds;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;

/**
 * 排版元素
 */
public class TypesetElement implements ProtocolElement, LayoutElement {
  /**
   * 取数据的类型标识
   */
  private int dataType;
  /**
   * 要显示的数量
   */
  private int count;
  /**
   * -1 marks a position or size not yet assigned; nothing in this class sets them.
   */
  public int x = -1;
  public int y = -1;
  public int width = -1;
  public int height = -1;

  public TypesetElement(JSONObject jsonObj) throws JSONException {
    if (jsonObj != null) {
        // Only the keys dtype and num are read; all layout fields keep their defaults.
        dataType = JsonHelper.optInt("dtype", jsonObj);
        count = JsonHelper.optInt("num", jsonObj);
    }
  }

  /**
   * 返回类型id
   *
   * @return 类型id
   */
  public int getType() {
    return 10005;
  }

  /**
   * 某个坐标是否命中有效区域
   *
   * @param _x     x坐标
   * @param _y     y坐标
   * @return       如果命中返回true，否则false
   */
  public boolean hitTest(int _x, int _y) {
    // Never clickable; getHref always returns null.
    return false;
  }

  /**
   * 取数据的类型标识
   */
  public int getDataType() {
    return dataType;
  }

  /**
   * 要显示的数量
   */
  public int getCount() {
    return count;
  }

  /**
   * 设置X坐标
   *
   * @param x x坐标
   */
  public void setX(int x) {
  }

  /**
   * 获取位置
   *
   * @return 位置
   */
  public int getAlign() {
    // Alignment is fixed at 0 and never read from JSON.
    return 0;
  }

  /**
   * 获取超链接地址
   *
   * @return 超链接地址
   */
  public String getHref() {
    return null;
  }

  /**
   * 获取X坐标
   *
   * @return X坐标
   */
  public int getX() {
    // Always 0, independent of the public x field; setX stores nothing.
    return 0;
  }
}
