/*
 * Describes a text input field read from JSON: its form name, data type, alignment, length, rows,
 * columns, initial value, value type and font size. Position and size fields start at -1 until
 * layout sets them, and editText is a public slot for the Android EditText bound to the field. It
 * never accepts taps and has no link.
 */
package com.norrobex.protocol.elements.kinds;

import android.widget.EditText;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框元素
 */
public class InputBoxElement implements ProtocolElement, LayoutElement {
  private String name;
  private int dataType;
  /**
   * cols copies length when the fields are set up, so it starts at 10.
   */
  private int length = 10;
  private int rows = 1;
  private int cols = length;
  private String value;
  private int valueType = 1;
  private int align;
  public EditText editText;
  private int fontSize = -1;
  
  public int x = -1;
  public int y = -1;
  public int width = -1;
  public int height = -1;
  /**
   * 根据json初始化对象
   * @param jsonObj
   * @throws JSONException
   */
  public InputBoxElement(JSONObject jsonObj) throws JSONException {
    // For a non-null object every field here is reassigned from JsonHelper whether or not the key
    // exists, so the field defaults survive only a null argument.
    if (jsonObj != null) {
        name = JsonHelper.optString("name", jsonObj);
        dataType = JsonHelper.optInt("datatype", jsonObj);
        align = JsonHelper.optInt("align", jsonObj);

        length = JsonHelper.optInt("length", jsonObj);
        // The JSON keys are the singular row and col, while the getters are getRows and getCols.
        rows = JsonHelper.optInt("row", jsonObj);
        cols = JsonHelper.optInt("col", jsonObj);
        value = JsonHelper.optString("value", jsonObj);
        valueType = JsonHelper.optInt("valuetype", jsonObj);
        fontSize = JsonHelper.optInt("fontsize", jsonObj);
    }
  }

  /**
   * 获取元素类型
   *
   * @return 该元素类型
   */
  public int getType() {
    return 10006;
  }

  /**
   * 设置字号
   * @param _fontSize
   */
  public void setFontSize(int _fontSize){
	  this.fontSize = _fontSize;
  }
  /**
   * 输入框不响应点击
   *
   * @return 总是false
   */
  public boolean hitTest(int _x, int _y) {
    return false;
  }

  /**
   * 获取该元素名字
   *
   * @return 该元素名字
   */
  public String getName() {
    return name;
  }

  /**
   * 获取长度
   *
   * @return 长度
   */
  public int getLength() {
    return length;
  }

  /**
   * 设置X坐标
   *
   * @param _x X坐标
   */
  public void setX(int _x) {
    x = _x;
  }

  /**
   * 获取该元素的对齐方式
   *
   * @return 该元素的对齐方式
   */
  public int getAlign() {
    return align;
  }

  /**
   * 获取行
   *
   * @return 行
   */
  public int getRows() {
    return rows;
  }

  /**
   * 获取列
   *
   * @return 列
   */
  public int getCols() {
    return cols;
  }

  /**
   * Input boxes carry no link, so this is always null.
   */
  public String getHref() {
    return null;
  }

  /**
   * 获取本元素的值
   *
   * @return 本文本框的值
   */
  public String getValue() {
    return value;
  }

  /**
   * 获取值类型
   *
   * @return 值类型
   */
  public int getValueType() {
    return valueType;
  }

  /**
   * 获取X坐标
   *
   * @return X坐标
   */
  public int getX() {
    return x;
  }
  /**获取字号
   * 
   * @return
   */
  public int getFontSize(){
	  return this.fontSize;
  }  
}
