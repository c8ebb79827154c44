/*
 * Builds a CssStyle from a JSON body. The constructor parses the text, creates the style from the
 * "cssmodifytime" field and the raw body, then parseContent walks the "csscontent" array. Each
 * entry becomes a text, span or image style chosen by its "type" code and is added to that style;
 * entries of any other type are skipped. Only fields that are present, non-null and non-empty are
 * copied, so the rest keep the style objects' defaults. JSON errors come out as a JSONException
 * that the constructor does not declare.
 */
package com.jb.reader.css;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CssParser {
	
	CssStyle css;
	
	public CssParser(String jsonbody){
		try {
			JSONObject jsonData = new JSONObject(jsonbody);
			if(jsonData == null) {
				return;
			}
			// css must exist before parseContent runs, since every parsed entry is added through
			// it.
			css = CssStyle.create(JsonHelper.optString("cssmodifytime", jsonData), jsonbody);
		    parseContent(jsonData);
		} catch (JSONException e) {
		    e.printStackTrace();
		    // A JSONException rethrown from parseContent also lands here, so callers always see
		    // this new exception with its fixed message, while the original is only printed.
		    throw sneakyThrow(new JSONException("!!!!!DCBookList解释JSON数据异常!!!!!"));
		}
	}

	public void parseContent(JSONObject jsonData) {
		try {
			// A missing or null "csscontent" leaves css with no added styles.
			if(jsonData.isNull("csscontent")){
				return;
			}
			JSONArray stylesArray = jsonData.getJSONArray("csscontent");
			int configCount = stylesArray.length();
			for (int i = 0; i < configCount; i++) {
				// An element that is not an object throws here, outside the per-entry catches, so
				// the outer handler aborts the loop and styles already added stay in css.
				JSONObject typeObj = stylesArray
						.getJSONObject(i);
				int type=JsonHelper.optInt("type", typeObj);
				if(type==CssStyle.TYPE_TEXT){
					try {
						CssTextStyle cssTextStyle=new CssTextStyle();
						
						// Each field follows the same guard: the key must be present and non-null
						// and its string form non-empty. Example: "size": "" leaves size at its
						// default, while "size": 12 is assigned.
						if(!typeObj.isNull("type") && !"".equals(JsonHelper.optString("type", typeObj))){
							cssTextStyle.type = JsonHelper.optInt("type", typeObj);
						}
						
						if(!typeObj.isNull("name") && !"".equals(JsonHelper.optString("name", typeObj))){
							cssTextStyle.name = JsonHelper.optString("name", typeObj);
						}
						
						if(!typeObj.isNull("canmix") && !"".equals(JsonHelper.optString("canmix", typeObj))){
							cssTextStyle.canMix = JsonHelper.optInt("canmix", typeObj);
						}
						
						if(!typeObj.isNull("align") && !"".equals(JsonHelper.optString("align", typeObj))){
							cssTextStyle.align = JsonHelper.optInt("align", typeObj);
						}
						
						if(!typeObj.isNull("sizetype") && !"".equals(JsonHelper.optString("sizetype", typeObj))){
							cssTextStyle.sizeType = JsonHelper.optInt("sizetype", typeObj);
						}
						
						if(!typeObj.isNull("size") && !"".equals(JsonHelper.optString("size", typeObj))){
							cssTextStyle.size = JsonHelper.optFloat("size", typeObj);
						}
						
						css.addTextStyle(cssTextStyle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(type==CssStyle.TYPE_SPAN){
					try {
						CssSpanStyle cssSpanStyle=new CssSpanStyle();
						
						if(!typeObj.isNull("type") && !"".equals(JsonHelper.optString("type", typeObj))){
							cssSpanStyle.type = JsonHelper.optInt("type", typeObj);
						}
						
						if(!typeObj.isNull("name") && !"".equals(JsonHelper.optString("name", typeObj))){
							cssSpanStyle.name = JsonHelper.optString("name", typeObj);
						}
						
						if(!typeObj.isNull("canmix") && !"".equals(JsonHelper.optString("canmix", typeObj))){
							cssSpanStyle.canMix = JsonHelper.optInt("canmix", typeObj);
						}
						
						if(!typeObj.isNull("align") && !"".equals(JsonHelper.optString("align", typeObj))){
							cssSpanStyle.align = JsonHelper.optInt("align", typeObj);
						}
						
						if(!typeObj.isNull("sizetype") && !"".equals(JsonHelper.optString("sizetype", typeObj))){
							cssSpanStyle.sizeType = JsonHelper.optInt("sizetype", typeObj);
						}
						
						if(!typeObj.isNull("size") && !"".equals(JsonHelper.optString("size", typeObj))){
							cssSpanStyle.size = JsonHelper.optFloat("size", typeObj);
						}
						
						if(!typeObj.isNull("vertical") && !"".equals(JsonHelper.optString("vertical", typeObj))){
							cssSpanStyle.vertical = JsonHelper.optInt("vertical", typeObj);
						}
						
						if(!typeObj.isNull("italic") && !"".equals(JsonHelper.optString("italic", typeObj))){
							cssSpanStyle.italic = JsonHelper.optInt("italic", typeObj);
						}
						
						if(!typeObj.isNull("bold") && !"".equals(JsonHelper.optString("bold", typeObj))){
							cssSpanStyle.bold = JsonHelper.optInt("bold", typeObj);
						}
						
						if(!typeObj.isNull("line") && !"".equals(JsonHelper.optString("line", typeObj))){
							cssSpanStyle.line = JsonHelper.optInt("line", typeObj);
						}
						
						if(!typeObj.isNull("color") && !"".equals(JsonHelper.optString("color", typeObj))){
							cssSpanStyle.color = JsonHelper.optInt("color", typeObj);
						}
						
						if(!typeObj.isNull("marginleft") && !"".equals(JsonHelper.optString("marginleft", typeObj))){
							cssSpanStyle.marginLeft = JsonHelper.optFloat("marginleft", typeObj);
						}
						
						// The right margin and right padding are read from the keys spelled
						// "marginrigth" and "paddingrigth", so the JSON must use exactly those
						// spellings.
						if(!typeObj.isNull("marginrigth") && !"".equals(JsonHelper.optString("marginrigth", typeObj))){
							cssSpanStyle.marginRight = JsonHelper.optFloat("marginrigth", typeObj);
						}
						
						if(!typeObj.isNull("paddingleft") && !"".equals(JsonHelper.optString("paddingleft", typeObj))){
							cssSpanStyle.paddingLeft = JsonHelper.optFloat("paddingleft", typeObj);
						}
						
						if(!typeObj.isNull("paddingrigth") && !"".equals(JsonHelper.optString("paddingrigth", typeObj))){
							cssSpanStyle.paddingRight = JsonHelper.optFloat("paddingrigth", typeObj);
						}
						
						if(!typeObj.isNull("paddingtop") && !"".equals(JsonHelper.optString("paddingtop", typeObj))){
							cssSpanStyle.paddingTop = JsonHelper.optFloat("paddingtop", typeObj);
						}
				
						css.addSpanStyle(cssSpanStyle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(type==CssStyle.TYPE_IMAGE){
					try {
						CssImageStyle cssImageStyle=new CssImageStyle();
						
						if(!typeObj.isNull("type") && !"".equals(JsonHelper.optString("type", typeObj))){
							cssImageStyle.type = JsonHelper.optInt("type", typeObj);
						}
						
						if(!typeObj.isNull("name") && !"".equals(JsonHelper.optString("name", typeObj))){
							cssImageStyle.name = JsonHelper.optString("name", typeObj);
						}
						
						if(!typeObj.isNull("canmix") && !"".equals(JsonHelper.optString("canmix", typeObj))){
							cssImageStyle.canMix = JsonHelper.optInt("canmix", typeObj);
						}
						
						if(!typeObj.isNull("align") && !"".equals(JsonHelper.optString("align", typeObj))){
							cssImageStyle.align = JsonHelper.optInt("align", typeObj);
						}
						
						if(!typeObj.isNull("sizetype") && !"".equals(JsonHelper.optString("sizetype", typeObj))){
							cssImageStyle.sizeType = JsonHelper.optInt("sizetype", typeObj);
						}
						
						if(!typeObj.isNull("size") && !"".equals(JsonHelper.optString("size", typeObj))){
							cssImageStyle.size = JsonHelper.optFloat("size", typeObj);
						}
						
						if(!typeObj.isNull("width") && !"".equals(JsonHelper.optString("width", typeObj))){
							cssImageStyle.width = JsonHelper.optFloat("width", typeObj);
						}
						
						if(!typeObj.isNull("height") && !"".equals(JsonHelper.optString("height", typeObj))){
							cssImageStyle.height = JsonHelper.optFloat("height", typeObj);
						}
						
						if(!typeObj.isNull("gravity") && !"".equals(JsonHelper.optString("gravity", typeObj))){
							cssImageStyle.gravity = JsonHelper.optInt("gravity", typeObj);
						}
						
						css.addImageStyle(cssImageStyle);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			}
		} catch (JSONException e) {
			// Rethrown unchanged; when called from the constructor it is caught there and
			// replaced.
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the same exception object is thrown; the
		// RuntimeException return type only lets callers write throw sneakyThrow(...) so the
		// compiler treats that path as ending.
		throw (T) thrown;
	}
}
