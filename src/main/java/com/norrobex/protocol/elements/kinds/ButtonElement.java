/*
 * Holds a tappable button read from a JSON object: its text, alignment, font size, link, width and
 * height strings, and an optional nested image that JsonHelper.parseSubObject extracts. Layout
 * code writes the public position, size and padding fields after construction. hitTest then checks
 * taps against that box, but only when a link is present. The protected bold, color and value
 * fields stay open so CountdownElement can set them from its own keys.
 */
package com.norrobex.protocol.elements.kinds;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ElementWithImage;
import com.norrobex.protocol.response2.JsonHelper;

/**
 * 按钮元素，包括按钮的文本及图像元素
 */
public class ButtonElement implements LayoutElement, ElementWithImage {
    public int x;
    public int y;
    public int width;
    public int height;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * The constructor never reads bold or color, so a plain button keeps bold 0 (bold only when it
     * equals 1) and opaque black in ARGB form.
     */
    protected int bold = 0;
    protected int color = 0xff000000;
    protected String value;
    private int align;
    private ImageElement image;
    private int fontSize;
    private String href;
    private String widthText;
    private String heightText;

    /**
     * 根据json初始化对象
     * @param jsonObj
     * @throws JSONException
     */
    public ButtonElement(JSONObject jsonObj) throws JSONException {
        // With a null object every field keeps its default, so value, href, the size strings and
        // image all stay null.
        if (jsonObj != null) {
            try {
                value = JsonHelper.optString("value", jsonObj);
                align = JsonHelper.optInt("align", jsonObj);
                image = JsonHelper.parseSubObject(jsonObj);// 是否带有img
                fontSize = JsonHelper.optInt("fontsize", jsonObj);
                href = JsonHelper.optString("href", jsonObj);
                widthText = JsonHelper.optString("width", jsonObj);
                heightText = JsonHelper.optString("height", jsonObj);
            } catch (JSONException e) {
                // Any JSONException from the reads is replaced by one with a fixed message.
                throw new JSONException("!!!!!BCButton解释异常!!!!!");
            }
        }
    }

    /**
     * 获取元素类型
     *
     * @return 元素类型
     */
    public int getType() {
        return 10004;
    }

    /**
     * 根据索引获取图片元素
     *
     * @param index 索引
     * @return 图片元素
     */
    public ImageElement getImage(int index) {
        // The index is ignored, since a button has a single image slot; the result is null when
        // the JSON held no nested image.
        return image;
    }

    /**
     * 值
     *
     * @param value 值的字符串
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * 某个坐标是否命中有效区域
     *
     * @param _x     x坐标
     * @param _y     y坐标
     * @return       如果命中返回true，否则false
     */
    public boolean hitTest(int _x, int _y) {
        // A button without a link never takes taps. The bounds are exclusive: with x 10 and width
        // 20, only tap x values from 11 through 29 count, and y works the same way.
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
     * 设置字号
     *
     * @param _fontSize 字号
     */
    public void setFontSize(int _fontSize) {
        // A size of 0 is stored as 1, so this setter never leaves a zero font size; the
        // constructor stores the parsed value without this check.
        if (_fontSize == 0) {
            fontSize = 1;
        } else {
            fontSize = _fontSize;
        }
    }

    /**
     * 获取值
     *
     * @return 值的字符串
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置X坐标
     *
     * @param _x 坐标x
     */
    public void setX(int _x) {
        x = _x;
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
     * 获取图片元素
     *
     * @return 本图片元素
     */
    public ImageElement getImageObject() {
        return image;
    }

    /**
     * 获取字号
     *
     * @return 字号
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * 获取超链接地址
     *
     * @return 超链接地址
     */
    public String getHref() {
        return href;
    }

    public String getWidthText() {
        return widthText;
    }

    public String getHeightText() {
        return heightText;
    }

    /**
     * 获取X坐标
     *
     * @return X坐标
     */
    public int getX() {
        return x;
    }

    public boolean isBold() {
        return (bold == 1);
    }

    /**
     * The int color is widened with its sign, so the default 0xff000000 comes back as -16777216
     * rather than as a positive long.
     */
    public long getColor() {
        return color;
    }
}
