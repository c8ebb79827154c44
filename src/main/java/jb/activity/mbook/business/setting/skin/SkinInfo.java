/*
 * Holds one skin entry: id, type, name, logo, package zip, its md5, file name and version. It is
 * filled either from a JSON object or by hand through the three-field constructor, and compared by
 * md5.
 */
package jb.activity.mbook.business.setting.skin;

import com.norrobex.protocol.response2.JsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinInfo extends JsonHelper {
	private int id;
	private int type;
	private String name;
	private String logo;
	private String zip;
	private String md5;
	private String fileName;
	private int version;
	
	public SkinInfo(){}
	
	/**
	 * Leaves logo, zip, md5 and fileName null, and version at 0.
	 */
	public SkinInfo(int id, int type, String name){
		this.setId(id);
		this.setType(type);
		this.setName(name);
	}
	
	/**
	 * A null object leaves every field at its default, 0 or null; any exception while reading is
	 * printed, and the fields read before it are kept.
	 */
	public SkinInfo(JSONObject jo) {
		if (jo != null) {
			try {
				this.id = JsonHelper.optInt("id", jo);
				this.type = JsonHelper.optInt("type", jo);
				this.name = JsonHelper.optString("name", jo);
				this.logo = JsonHelper.optString("logo", jo);
				this.zip = JsonHelper.optString("zip", jo);
				this.md5 = JsonHelper.optString("md5", jo);
				this.fileName = JsonHelper.optString("fileName", jo);
				this.version = JsonHelper.optInt("version", jo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 皮肤的logo，有相对路径和绝对路径
	 */
	public String getLogo() {
		return logo;
	}

	/**
	 * 皮肤包
	 */
	public String getZip() {
		return zip;
	}

	/**
	 * 皮肤包的md5值
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * 皮肤包的文件名
	 */
	public String getFileName() {
		return fileName;
	}
	
	@Override
	public boolean equals(Object o) {
		// Two skins are equal when their md5 strings match, whatever their ids; anything that is
		// not a SkinInfo falls back to identity comparison.
		if(o instanceof SkinInfo){
			return ((SkinInfo) o).md5.equals(md5);
		}
		return super.equals(o);
	}

	@Override
	public String toString() {
		return "Skin [id=" + id + ", type=" + type + ", name=" + name
				+ ", logo=" + logo + ", zip=" + zip + ", md5=" + md5
				+ ", fileName=" + fileName + ", version=" + version
				+ "]";
	}
	
}
