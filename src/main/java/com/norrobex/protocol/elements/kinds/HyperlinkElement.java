/*
 * Represents a link whose text may be wrapped over several screen regions. The constructor reads
 * text, alignment, font size and href from JSON, while layout code fills labels and regions
 * afterwards. hitTest, setX and getX all read regions, so it must be set before they run.
 */
package com.norrobex.protocol.elements.kinds;

import org.json.JSONException;
import org.json.JSONObject;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.response2.JsonHelper;

/**
 * 超链接元素
 */
public class HyperlinkElement implements ProtocolElement, LayoutElement {
    /**
     * 要显示的文本
     */
    private String text;
    public int offsetY;
    /**
     * 超链接被分成两个或两个以上的区域显示, 存储每个区域要显示的文本
     */
    public String[] labels = null;
    /**
     * 超链接被分成两个或两个以上的区域显示,存储每个区域的坐标及文本宽度<br/>
     * <code>regions[i][j]</code>存储第<code>i</code>个区域的坐标及宽度: <br/>
     * <code>regions[i][0]</code>: 区域x坐标;<br/>
     * <code>regions[i][1]</code>: 区域y坐标;<br/>
     * <code>regions[i][2]</code>: 区域文本宽度
     */
    public int[][] regions = null;
    /**
     * 对齐方式
     */
    private int align;
    /**
     * 文本字号
     */
    private int fontSize;
    /**
     * 要打开的超链接地址
     */
    private String href;

    public HyperlinkElement(JSONObject jsonObj) throws JSONException {
        // A null object leaves text and href null, and a null href makes hitTest answer false
        // without touching regions.
        if (jsonObj != null) {
                text = JsonHelper.optString("value", jsonObj);
                align = JsonHelper.optInt("align", jsonObj);
                fontSize = JsonHelper.optInt("fontsize", jsonObj);
                href = JsonHelper.optString("href", jsonObj);
        }
    }

    /**
     * 返回类型id
     *
     * @return 类型id
     */
    public int getType() {
        return 10002;
    }

    /**
     * 字号
     */
    public void setFontSize(int _fontSize) {
        fontSize = _fontSize;
    }

    /**
     * 命中有效区域
     *
     * @param _x     x坐标
     * @param _y     y坐标
     * @return 是否命中有效区域<br/>
     * <code>true</code>命中有效区域<br/>
     * <code>false</code>未命中有效区域
     */
    public boolean hitTest(int _x, int _y) {
        if (href == null || href.length() == 0) {
            return false;
        } else {
            // Each region's box starts one font size above its stored y and is offsetY plus
            // fontSize tall. With region x 5, y 40, width 30, fontSize 12 and offsetY 4, the box
            // spans x 6 to 34 and y 29 to 43 (exclusive bounds), so a tap at 10,30 hits.
            int fl = fontSize;
            int offset = offsetY + fl;
            int len = regions.length;
            int halfOfFontSize = getFontSize();
            // Returns at the first region that contains the tap; later regions are not checked.
            for (int i = 0; i < len; i++) {
                int x = regions[i][0];
                int y = regions[i][1] - halfOfFontSize;
                int w = regions[i][2];
                int h = offset;
                if (x < _x && _x < x + w && y < _y && _y < y + h) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 获取文本
     *
     * @return 文本
     */
    public String getText() {
        return text;
    }

    /**
     * 字号
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * 设置首个区域的X坐标
     */
    public void setX(int _x) {
        // Only the first region moves; the x of later wrapped regions is left as layout set it.
        regions[0][0] = _x;
    }

    /**
     * 对齐方式
     */
    public int getAlign() {
        return align;
    }

    /**
     * 要打开的超链接地址
     */
    public String getHref() {
        return href;
    }

    /**
     * 首个区域的X坐标
     */
    public int getX() {
        return regions[0][0];
    }
}
