package com.norrobex.protocol.elements.kinds;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;

/**
 * 文本元素
 */
public class TextElement implements ProtocolElement, LayoutElement {
  /**
   * 显示的文本
   */
  private String text;
  /**
   * 对齐方式
   */
  private int align;
  /**
   * 文本字号
   */
  private int fontSize;
  /**
   * 字体颜色
   */
  private long color;
  /**
   * Flag if it is bold
   */
  private int boldFlag;
  /**
   * 文本被分成两个或两个以上的区域显示, 存储每个区域要显示的文本
   */
  public String[] labels = null;
  /**
   * 文本被分成两个或两个以上的区域显示,存储每个区域的坐标及文本宽度<br/>
   *   <code>regions[i][j]</code>存储第<code>i</code>个区域的坐标及宽度:
   *                            <br/><code>regions[i][0]</code>:          区域x坐标;
   *                            <br/><code>regions[i][1]</code>:          区域y坐标;
   *                            <br/><code>regions[i][2]</code>:          区域文本宽度
   */
  public int[][] regions = null;

  /**
   * A null jsonObj leaves text null and align, color, size and bold flag at 0.
   */
  public TextElement(JSONObject jsonObj) throws JSONException {
    if (jsonObj != null) {
        text = JsonHelper.optString("value", jsonObj);
        align = JsonHelper.optInt("align", jsonObj);
        // Read as long, unlike the int color in ButtonElement.
        color = JsonHelper.optLong("color", jsonObj);
        fontSize = JsonHelper.optInt("fontsize", jsonObj);
        boldFlag = JsonHelper.optInt("isbold", jsonObj);
    }
  }

  /**
   * 返回类型id
   *
   * @return 类型id
   */
  public int getType() {
    return 10001;
  }

  /**
   * 字号
   */
  public void setFontSize(int _fontSize) {
    fontSize = _fontSize;
  }

  /**
   * 颜色
   */
  public void setColor(long _color) {
    color = _color;
  }

  /**
   * 文本不响应点击
   *
   * @return 总是false
   */
  public boolean hitTest(int _x, int _y) {
    // Text is never clickable; getHref likewise always returns null.
    return false;
  }

  /**
   * 获取文本 @return 文本
   */
  public String getText() {
    return text;
  }

  /**
   * 颜色
   */
  public long getColor() {
    return color;
  }

  /**
   * 设置首个区域的X坐标
   */
  public void setX(int _x) {
    // regions must be assigned first; only the first region moves.
    regions[0][0] = _x;
  }

  /**
   * 对齐方式
   */
  public int getAlign() {
    return align;
  }

  /**
   * 字号
   */
  public int getFontSize() {
    return fontSize;
  }

  public int getBoldFlag() {
    return boldFlag;
  }

  /**
   * 超链接地址
   */
  public String getHref() {
    return null;
  }

  /**
   * Check if it is bold
   * @return true if bold
   */
  public boolean isBold() {
    // Only the flag value 1 counts as bold.
    return boldFlag == 1;
  }

  /**
   * 首个区域的X坐标
   */
  public int getX() {
    // Throws if regions has not been assigned.
    return regions[0][0];
  }
}
