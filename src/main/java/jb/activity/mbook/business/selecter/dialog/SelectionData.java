/*
 * Holds the selection dialog's options. The large categories are parsed from a JSON array of group
 * objects or added one by one. The words, update-time and other lists stay null until their
 * setters are called. The raw JSON text is kept in source.
 */
package jb.activity.mbook.business.selecter.dialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：选择框的全部数据，包括大分类组以及字数、更新时间、其他条件的选项集合
 */

public class SelectionData {
	private String source;
	private ArrayList<SelectionGroup> categories;
	private ArrayList<SelectionItem> words;		// 汉字数量集合
	private ArrayList<SelectionItem> times;		// 更新时间集合
	private ArrayList<SelectionItem> others;	// 其他条件集合
	
	public SelectionData() {
		source = "";
		categories = new ArrayList<SelectionGroup>();
		words = null;
		times = null;
		others = null;
	}
	
	public SelectionData(String jsonStr) throws JSONException {
		categories = new ArrayList<SelectionGroup>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonStr);
			JSONObject data;
			int length = jsonArray.length();
			for(int i = 0; i< length ;++i){
			    
                // Each array element must be an object; SelectionGroup builds the group and its
                // items from it.
                data = jsonArray.getJSONObject(i);
                SelectionGroup itemGroup = new SelectionGroup(data);
                this.categories.add(itemGroup);
			}			
			source = jsonStr;
		} catch (JSONException e) {
			// Any parse error, whether from the array or from a group, is rethrown as a new
			// JSONException with a fixed message, so the original cause is not carried along.
			source = "";
			throw new JSONException("!!!!!DCFeeList解释JSON数据异常!!!!!");
		}
	}
	
	/**
	 * 返回大分类集合
	 */
	public ArrayList<SelectionGroup> getCategories() {
		return categories;
	}
	
	/**
	 * 返回指定索引项的大分类，索引超出范围时返回null
	 */
	public SelectionGroup getCategory(int index) {
		// Indexes at or past the list size return null rather than throwing.
		if(categories != null && categories.size() > index) {
			return categories.get(index);
		}
		return null;
	}
	
	public void setWords(ArrayList<SelectionItem> words) {
		this.words = words;
	}
	
	public void addCategory(SelectionGroup sg) {
		if(sg != null) { categories.add(sg); }
	}
	
	public ArrayList<SelectionItem> getWords() {
		return words;
	}
	
	public void setTimes(ArrayList<SelectionItem> times) {
		this.times = times;
	}

	public ArrayList<SelectionItem> getTimes() {
		return times;
	}

	public void setOthers(ArrayList<SelectionItem> others) {
		this.others = others;
	}
	
	public ArrayList<SelectionItem> getOthers() {
		return others;
	}
}
