/*
 * Collects usage statistics in LocalSettingStore and posts them to four server pages built from
 * AppConfig.serverUrl. The deep-path record lives in one stored string under "deep": recordStart
 * writes "#strt" session markers, recordDeepLevel and recordDeepPage append timestamped segments,
 * and flushDeep splits the string at the markers and sends the pieces. Behavior counters are
 * stored ints that countEvent and setCounter update and recordBehavior reads, zeroes and sends as
 * one semicolon-joined string. reportVersion posts an activity record and relies on flags that
 * StatCallback sets from the reply. The format helpers build semicolon-separated fields in which a
 * zero usually becomes an empty field.
 */
package com.norrobex.stat;

import android.content.Context;

import com.norrobex.AppConfig;
import com.norrobex.net.ProtocolRequest;
import com.norrobex.protocol.ProtocolType;
import com.norrobex.setting2.LocalSettingStore;
import com.norrobex.util.SystemUtil;

import java.net.URLEncoder;

public class StatReporter {


	/**
	 * Each URL is built on every call, so a change to AppConfig.serverUrl applies to the next
	 * request.
	 */
	private static String activeUrl() { return AppConfig.serverUrl+"/book60/total/useractive.jsp"; }
	private static String deepUrl() { return AppConfig.serverUrl+"/book60/total/userdeep.jsp"; }
	private static String behaviorUrl() { return AppConfig.serverUrl+"/book60/total/userbehavior.jsp"; }
	private static String smsUrl() { return AppConfig.serverUrl+"/book60/total/feesms.jsp"; }
	/**
	 * Set only by StatCallback and never reset here, so once the server confirms a read state,
	 * reportVersion stops sending that state for as long as the class stays loaded.
	 */
	static boolean isReadTrue = false;
	static boolean isReadFalse = false;

	/**
	 * Holds the month-day-hour part of the last timestamp written by buildDeepSegment, so later
	 * segments in the same hour can drop it. Its starting value is the pattern text, which
	 * supplies the six-character length used for cutting.
	 */
	private static String timePrefix = "MMddHH";

	/**
	 * Only delegates to initialize, which has an empty body, so neither call sets anything up.
	 */
	public static void initStat(final Context context){
		initialize(context);
	}
	
	public static void initialize(final Context context) {
	}
	
	
	/**
	 * The "#strt" marker opens a new session record, and flushDeep later splits the stored string
	 * on this exact text. Like the other deep methods, it does nothing unless deep statistics are
	 * switched on.
	 */
	public static void recordStart(){
		if(AppConfig.statSwitch.isDeepStatOn()){
			String old = LocalSettingStore.getInstance().getString("deep", "");
			String now;
			if(old==null||old.equals("")){
				now = "#strt"; 
			}else{
				now = old + "#strt";
			}
			LocalSettingStore.getInstance().putString("deep", now);
		}
	}

	/** 页面NAME,追加在deep后 */
	public static void recordDeepPage(int page, String flag) {
		// Page 0 is ignored. Any other page value is only checked here and never written: the
		// segment holds just the flag and the time.
		if (page == 0 || !AppConfig.statSwitch.isDeepStatOn()) return;
		
		String old = LocalSettingStore.getInstance().getString("deep", "");
		String now = old + buildDeepSegment(flag);
		LocalSettingStore.getInstance().putString("deep", now);
	}

	/**
	 * Builds "flag$time$". If the first six characters of the ten-character time match timePrefix,
	 * only the last four (minutes and seconds) are kept, because 10 - 6 = 4. Otherwise the full
	 * ten characters are kept and timePrefix becomes their first six, so segments that follow in
	 * the same hour are shortened.
	 */
	private static String buildDeepSegment(String pageFlag) {
		String segment = "";
		segment = suffixWithDollar(segment, pageFlag);
		String time = SystemUtil.formatCurrentTime("MMddHHmmss");
		// formatCurrentTime must return at least six characters, or the substring calls throw.
		if (time.startsWith(timePrefix)) {
			time = time.substring(timePrefix.length(), time.length());
		} else {
			timePrefix = time.substring(0, timePrefix.length());
		}
		segment = suffixWithDollar(segment, time);
		return segment;
	}

	/**
	 * "$" is appended even when the suffix is null or empty, so the field count stays fixed. For
	 * example, a null flag and a kept time "3045" give "" -> "$" -> "$3045$".
	 */
	private static String suffixWithDollar(String accumulate, String suffix) {
		String base = isNotEmpty(suffix) ? accumulate + suffix : accumulate;
		return base + "$";
	}
	
	/**
	 * Sends version, vps and read state to the activity page with StatCallback as listener. Each
	 * value carries a trailing ";", for example "true;".
	 */
	public static void reportVersion(boolean isRead){
		// With isRead true, the report is sent only while isReadTrue is still false. With isRead
		// false, it is sent only while isReadFalse is still false.
		if ((!isRead || !isReadTrue) && (isRead || !isReadFalse)) {
			StringBuffer versionParam = new StringBuffer();
			StringBuffer vpsParam = new StringBuffer();
			StringBuffer isReadParam = new StringBuffer();

			versionParam.append(AppConfig.versionName).append(";");
			vpsParam.append(AppConfig.vps).append(";");
			isReadParam.append(isRead).append(";");

			ProtocolRequest request = new ProtocolRequest(activeUrl(), ProtocolType.STATSICS);
			request.putPostParam("ver", versionParam.toString());
			request.putPostParam("vps", vpsParam.toString());
			request.putPostParam("isread", isReadParam.toString());
			request.setListener(new StatCallback(), true);
			request.execute();
		}
	}
	
	/**
	 * Uses once = false, so the level is appended every time, even if it repeats.
	 */
	public static void recordDeepLevel(int level){
		recordDeepLevelOnce(level, false);
	}
	
	public static void recordDeepLevelOnce(int level, boolean once){
		// Level 0 is never recorded. Any other level becomes the flag text of a new segment, so
		// level 5 appends "#5$" followed by the time and "$".
		if(level!=0){
			recordDeepPath(String.valueOf(level), once);
		}
	}
	
	/**
	 * Each call adds a "#"-prefixed segment. An empty store starts with "#" plus the segment and
	 * no "#strt" marker, so flushDeep sees it as the first piece of the split.
	 */
	private static void recordDeepPath(String plusString, boolean once){
		if(AppConfig.statSwitch.isDeepStatOn()){
			String old = LocalSettingStore.getInstance().getString("deep", "");
			String now;
			if(old==null||old.equals("")){
				now = "#" + buildDeepSegment(plusString); 
			}else{
				// With once set, a level already present in the newest segment is not recorded
				// again. The check is a plain substring search over everything after the last "#",
				// time digits included.
				if(once&&containsAfterLastHash(plusString, old)){
					return;
				}
				now = old + "#" + buildDeepSegment(plusString);
			}
			LocalSettingStore.getInstance().putString("deep", now);
		}
	}

	static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * Returns false when the source has no "#". Otherwise it searches from the last "#" to the end
	 * of the string.
	 */
	private static boolean containsAfterLastHash(String target, String source) {
		int lastHashIndex = source.lastIndexOf("#");
		if (lastHashIndex == -1) {
			return false;
		}
		int targetIndex = source.indexOf(target, lastHashIndex);
		return targetIndex != -1;
	}

	/**
	 * Splits on "#strt", which contains no regex metacharacters, so the split is literal. Trailing
	 * empty strings are dropped by split. For example, "#strt#5$a$#strt#7$b$" gives ["", "#5$a$",
	 * "#7$b$"].
	 */
	public static void flushDeep(boolean isEnd){
		if(AppConfig.statSwitch.isDeepStatOn()){
			try {
				String deep = LocalSettingStore.getInstance().getString("deep", "");
				String startString = "#strt";
				String[] array = deep.split(startString);
				// In the middle of a session, the loop walks backward: the last piece is kept in
				// the store without its marker, earlier non-empty pieces are sent, and empty ones
				// are skipped. With the example above, "#7$b$" stays and "#5$a$" is sent.
				if(!isEnd){
					// 未结束时保留最后一段记录,其余发送
					String old = null;
					// When the string ends in a bare marker, there is no open segment to keep. old
					// therefore starts as "", every piece is sent, and the store is cleared. An
					// empty store splits into [""] and is written back as "".
					if(deep.endsWith(startString.substring(1))){
						old="";
					}
					for (int i = array.length-1; i >= 0; i--) {
						if(old==null){
							old = array[i];
						}else{
							if(array[i]!=null&&array[i].length()>0){
								sendDeep(array[i]);
							}
						}
					}
					LocalSettingStore.getInstance().putString("deep", old);
				}else{
					// At session end, the store is cleared before sending, so an exception thrown
					// while sending cannot cause the same pieces to be sent again.
					LocalSettingStore.getInstance().putString("deep", "");
					for (int i = 0; i < array.length; i++) {
						sendDeep(array[i]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends one request per piece and skips empty pieces, such as the leading "" that the split
	 * produces.
	 */
	private static void sendDeep(String piece) {
		if (piece == null || piece.length() == 0)
			return;
		ProtocolRequest request = new ProtocolRequest(deepUrl(), ProtocolType.NOTPARSER);
		request.putPostParam("deep", piece);
		request.execute();
	}
	
	/**
	 * Increments the stored count under this key. Counting starts from 0 when the key is absent,
	 * and recordBehavior sets the count back to 0 when it reads it.
	 */
	public static void countEvent(String name){
		if(AppConfig.statSwitch.isBehaviorStatOn()){
			int base = LocalSettingStore.getInstance().getInt(name,0);
			base++;
			LocalSettingStore.getInstance().putInt(name,base);
		}
	}
	
	/**
	 * Overwrites the count instead of adding to it. It is ignored when behavior statistics are
	 * off.
	 */
	public static void setCounter(String name,int value){
		if(AppConfig.statSwitch.isBehaviorStatOn()){
			LocalSettingStore.getInstance().putInt(name,value);
		}
	}
	/**
	 * Builds one string with one field per key, each followed by ";". Values are tied only to
	 * their position, so adding, removing or reordering a key shifts every later field. Each
	 * counter is zeroed as it is read, before the request runs, so counts are not kept if the send
	 * fails.
	 */
	public static void recordBehavior() {
		if(AppConfig.statSwitch.isBehaviorStatOn()){
			StringBuffer sb = new StringBuffer();
			sb.append(AppConfig.versionName).append(";");
			sb.append(AppConfig.vps).append(";");

			sb.append(readAndResetCount("bs_BC")).append(";");
			sb.append(readAndResetCount("bs_login")).append(";");
			sb.append(readAndResetCount("bs_import")).append(";");
			sb.append(readAndResetCount("bs_syn")).append(";");
			// An empty field keeps the positions of later fields fixed without reading any key.
			// The other blank appends below serve the same purpose.
			sb.append("").append(";");
			sb.append(readAndResetCount("bs_check_update")).append(";");
			sb.append(readAndResetCount("bs_quit")).append(";");

			// This field is a stored string rather than a count, so it is cleared to "" instead of
			// 0.
			sb.append(readAndResetString("import_count")).append(";");
			sb.append(readAndResetCount("bs_book_Count")).append(";");
			sb.append(readAndResetCount("ip_all_scan")).append(";");
			sb.append(readAndResetCount("ip_import_manual")).append(";");
			
			sb.append(readAndResetCount("bc_help")).append(";");
			sb.append(readAndResetCount("bc_quit")).append(";");
			sb.append(readAndResetCount("bc_BS")).append(";");
			sb.append(readAndResetCount("bc_search")).append(";");
			sb.append(readAndResetCount("bc_recom")).append(";");
			sb.append(readAndResetCount("bc_rank")).append(";");
			sb.append(readAndResetCount("bc_category")).append(";");
			sb.append(readAndResetCount("bc_found")).append(";");
			sb.append(readAndResetCount("bc_account")).append(";");
			
			sb.append(readAndResetCount("intro_read")).append(";");
			sb.append(readAndResetCount("intro_add_to_bs")).append(";");
			sb.append(readAndResetCount("intro_buy")).append(";");
			sb.append(readAndResetCount("intro_recom")).append(";");
			
			sb.append(readAndResetCount("read_page_go_to_bs")).append(";");
			sb.append(readAndResetCount("read_page_add_mark")).append(";");
			sb.append(readAndResetCount("read_page_dir")).append(";");
			sb.append(readAndResetCount("read_page_check_mode")).append(";");
			sb.append(readAndResetCount("read_page_font")).append(";");
			sb.append(readAndResetCount("read_page_light")).append(";");
			sb.append(readAndResetCount("read_page_day_night_mode")).append(";");
			sb.append(readAndResetCount("read_page_setting")).append(";");
			sb.append(readAndResetCount("read_page_use_volume")).append(";");
			
			sb.append(readAndResetCount("search_search_button")).append(";");
			sb.append("").append(";");
			sb.append("").append(";");
			sb.append("").append(";");
			sb.append(readAndResetCount("search_hot_word")).append(";");
			
			sb.append(readAndResetCount("setting_wifi_down_img")).append(";");
			sb.append(readAndResetCount("setting_all_down_img")).append(";");
			sb.append(readAndResetCount("setting_on_volume")).append(";");
			sb.append(readAndResetCount("setting_off_volume")).append(";");
			sb.append(readAndResetCount("setting_page_3d")).append(";");
			sb.append(readAndResetCount("setting_page_vertical")).append(";");
			sb.append(readAndResetCount("setting_page_horizontal")).append(";");
			sb.append(readAndResetCount("setting_bg_light_one_min")).append(";");
			sb.append(readAndResetCount("setting_bg_light_three_min")).append(";");
			sb.append(readAndResetCount("setting_bg_light_five_min")).append(";");
			sb.append(readAndResetCount("setting_bg_light_forever")).append(";");
			sb.append(readAndResetCount("setting_read_bg1")).append(";");
			sb.append(readAndResetCount("setting_read_bg2")).append(";");
			sb.append(readAndResetCount("setting_read_bg3")).append(";");
			sb.append(readAndResetCount("setting_read_bg4")).append(";");
			sb.append(readAndResetCount("setting_read_bg5")).append(";");
			sb.append(readAndResetCount("setting_read_bg6")).append(";");
			sb.append(readAndResetCount("setting_read_bg7")).append(";");
			sb.append(readAndResetCount("setting_read_bg8")).append(";");
			
			sb.append(readAndResetCount("account_charge_list")).append(";");
			sb.append(readAndResetCount("account_consume_list")).append(";");
			sb.append(readAndResetCount("account_bind_phone")).append(";");
			sb.append("").append(";");
			sb.append("").append(";");
			sb.append(readAndResetCount("account_logout")).append(";");
			sb.append(readAndResetCount("account_cancel_renew")).append(";");
			
			sb.append(readAndResetCount("login_pw_not_show")).append(";");
			sb.append(readAndResetCount("login_pw_show")).append(";");
			sb.append(readAndResetCount("bc_recent_read")).append(";");
			sb.append(readAndResetCount("bc_setting")).append(";");
			sb.append(readAndResetCount("account_app_cen")).append(";");
			sb.append(readAndResetCount("account_msg_cen")).append(";");
			sb.append(readAndResetCount("account_modify_pw")).append(";");
			sb.append(readAndResetCount("account_find_pw")).append(";");
			sb.append(readAndResetCount("account_chg_mon")).append(";");
			sb.append(readAndResetCount("account_my_baoyue")).append(";");
			sb.append(readAndResetCount("buy_get_mon")).append(";");
			sb.append(readAndResetCount("but_download")).append(";");

			sb.append(readAndResetCount("slidemenu_t")).append(";");
			sb.append(readAndResetCount("slidemenu_n")).append(";");
			sb.append(readAndResetCount("slidemenu_l")).append(";");
			sb.append(readAndResetCount("slidemenu_r")).append(";");
			sb.append(readAndResetCount("slidemenu_f")).append(";");
			
			sb.append(readAndResetCount("FREE_C")).append(";");
			sb.append(readAndResetCount("FREE_A")).append(";");
			sb.append(readAndResetCount("refresh_hot_word")).append(";");
			sb.append(readAndResetCount("recharge_from_dialog")).append(";");
			sb.append(readAndResetCount("buy_cancel_auto")).append(";");
			sb.append(readAndResetCount("buy_count_one")).append(";");
			sb.append(readAndResetCount("buy_count_ten")).append(";");
			sb.append(readAndResetCount("buy_count_fifty")).append(";");
			sb.append(readAndResetCount("account_modify_pw_dialog")).append(";");
			sb.append(readAndResetCount("auto_login")).append(";");
			
			sb.append(readAndResetCount("login_success")).append(";");
			sb.append(readAndResetCount("login_failure")).append(";");
			sb.append(readAndResetCount("account_charge")).append(";");
			sb.append(readAndResetCount("account_read_ex")).append(";");
			sb.append(readAndResetCount("account_grade")).append(";");
			sb.append(readAndResetCount("account_face")).append(";");
			sb.append(readAndResetCount("account_nickname")).append(";");
			sb.append(readAndResetCount("account_sign")).append(";");
			sb.append(readAndResetCount("slidemenu_recharge")).append(";");
			sb.append(readAndResetCount("unlogin_bs_login")).append(";");

			sb.append(readAndResetCount("note_from_account")).append(";");
			sb.append(readAndResetCount("note_mynote_detail")).append(";");
			sb.append(readAndResetCount("note_delete_one")).append(";");
			sb.append(readAndResetCount("note_delete_all")).append(";");
			sb.append(readAndResetCount("note_edit_one")).append(";");
			sb.append(readAndResetCount("note_read_line")).append(";");
			sb.append(readAndResetCount("note_read_copy")).append(";");
			sb.append(readAndResetCount("note_read_mark")).append(";");
			sb.append(readAndResetCount("note_read_color1")).append(";");
			sb.append(readAndResetCount("note_read_color2")).append(";");
			sb.append(readAndResetCount("note_read_color3")).append(";");
			sb.append(readAndResetCount("note_read_color4")).append(";");
			sb.append(readAndResetCount("note_read_clean")).append(";");

			sb.append(readAndResetCount("slidemenu_headicon")).append(";");
			sb.append(readAndResetCount("slidemenu_readex")).append(";");
			sb.append(readAndResetCount("slidemenu_userlevel")).append(";");
			sb.append(readAndResetCount("slidemenu_readnote")).append(";");
			sb.append(readAndResetCount("slidemenu_feedback")).append(";");
			sb.append(readAndResetCount("slidemenu_setting")).append(";");

			sb.append(readAndResetCount("slidemenu_item_01")).append(";");
			sb.append(readAndResetCount("slidemenu_item_02")).append(";");
			sb.append(readAndResetCount("slidemenu_item_03")).append(";");
			sb.append(readAndResetCount("slidemenu_item_04")).append(";");
			sb.append(readAndResetCount("slidemenu_item_05")).append(";");
			sb.append(readAndResetCount("slidemenu_item_06")).append(";");
			
			sb.append(readAndResetCount("slidemenu_app_01")).append(";");
			sb.append(readAndResetCount("slidemenu_app_02")).append(";");
			sb.append(readAndResetCount("slidemenu_app_03")).append(";");
			sb.append(readAndResetCount("slidemenu_app_04")).append(";");
			sb.append(readAndResetCount("slidemenu_app_05")).append(";");

			sb.append(readAndResetCount("about_help")).append(";");
			sb.append(readAndResetCount("about_about")).append(";");
			sb.append(readAndResetCount("about_update")).append(";");
			sb.append(readAndResetCount("about_feedback")).append(";");
			sb.append(readAndResetCount("shelf_menu_icon")).append(";");
			sb.append(readAndResetCount("shelf_book_mgr")).append(";");
			sb.append(readAndResetCount("shelf_change_skin")).append(";");
			sb.append(readAndResetCount("appcenter_app_01")).append(";");
			sb.append(readAndResetCount("appcenter_app_02")).append(";");
			sb.append(readAndResetCount("appcenter_app_03")).append(";");
			sb.append(readAndResetCount("appcenter_app_04")).append(";");
			sb.append(readAndResetCount("appcenter_app_05")).append(";");
			sb.append(readAndResetCount("appcenter_app_06")).append(";");
			sb.append(readAndResetCount("appcenter_app_07")).append(";");
			sb.append(readAndResetCount("appcenter_app_08")).append(";");
			sb.append(readAndResetCount("appcenter_app_09")).append(";");
			sb.append(readAndResetCount("appcenter_app_10")).append(";");
			sb.append(readAndResetCount("shelf_more")).append(";");
			sb.append(readAndResetCount("shelf_more_import")).append(";");
			sb.append(readAndResetCount("shelf_more_item1")).append(";");
			sb.append(readAndResetCount("shelf_more_item2")).append(";");
			sb.append(readAndResetCount("shelf_more_item3")).append(";");
			sb.append(readAndResetCount("shelf_more_item4")).append(";");
			sb.append(readAndResetCount("shelf_more_item5")).append(";");
			sb.append(readAndResetCount("shelf_more_item6")).append(";");
			sb.append(readAndResetCount("userlogin_registration")).append(";");
			sb.append(readAndResetCount("userlogin_facebook_login")).append(";");
			sb.append(readAndResetCount("about_changelanguage_zh")).append(";");
			sb.append(readAndResetCount("about_changelanguage_tw")).append(";");
			sb.append(readAndResetCount("about_changelanguage_system")).append(";");
			sb.append(readAndResetCount("import_intelligent_scann")).append(";");
			sb.append(readAndResetCount("import_diy_scann")).append(";");
			sb.append(readAndResetCount("import_select_txt")).append(";");
			sb.append(readAndResetCount("import_select_epub")).append(";");
			sb.append(readAndResetCount("import_select_umd")).append(";");
			sb.append(readAndResetCount("import_select_0k")).append(";");
			sb.append(readAndResetCount("import_select_50k")).append(";");
			sb.append(readAndResetCount("import_select_100k")).append(";");
			sb.append(readAndResetCount("import_select_500k")).append(";");
			sb.append(readAndResetCount("import_select_1m")).append(";");
			sb.append(readAndResetCount("import_order_by_time")).append(";");
			sb.append(readAndResetCount("import_order_by_name")).append(";");
			sb.append(readAndResetCount("import_order_by_size")).append(";");
			sb.append(readAndResetCount("menu_auto_read_on")).append(";");
			sb.append(readAndResetCount("menu_auto_read_reduction")).append(";");
			sb.append(readAndResetCount("menu_auto_read_add")).append(";");
			sb.append(readAndResetCount("menu_auto_read_show")).append(";");
			sb.append(readAndResetCount("menu_auto_read_off")).append(";");
			sb.append(readAndResetCount("menu_auto_read_volume_click")).append(";");
			sb.append(readAndResetCount("menu_auto_read_direction_top")).append(";");
			sb.append(readAndResetCount("menu_auto_read_direction_bottom")).append(";");
			sb.append(readAndResetCount("menu_auto_read_direction_left")).append(";");
			sb.append(readAndResetCount("menu_auto_read_direction_right")).append(";");
			sb.append(readAndResetCount("skin_into_skinsettingactivity")).append(";");
			sb.append(readAndResetCount("skinsettingactivity_skin_1")).append(";");
			sb.append(readAndResetCount("skinsettingactivity_skin_2")).append(";");
			sb.append(readAndResetCount("skinsettingactivity_skin_3")).append(";");
			sb.append(readAndResetCount("skinsettingactivity_skin_4")).append(";");
			sb.append(readAndResetCount("skinsettingactivity_skin_5")).append(";");
			sb.append(readAndResetCount("user_guide_page_skip")).append(";");
			sb.append(readAndResetCount("user_guide_page_into")).append(";");


			sb.append(readAndResetCount("bookshelf_banner1")).append(";");
			sb.append(readAndResetCount("bookshelf_banner2")).append(";");
			sb.append(readAndResetCount("bookshelf_banner3")).append(";");
			sb.append(readAndResetCount("bookrecom_banner1")).append(";");
			sb.append(readAndResetCount("bookrecom_banner2")).append(";");
			sb.append(readAndResetCount("bookrecom_tab1")).append(";");
			sb.append(readAndResetCount("bookrecom_tab2")).append(";");
			sb.append(readAndResetCount("bookrecom_tab3")).append(";");
			sb.append(readAndResetCount("bookrecom_tab4")).append(";");
			sb.append(readAndResetCount("sign_banner")).append(";");
			sb.append(readAndResetCount("free_banner1")).append(";");
			sb.append(readAndResetCount("free_banner2")).append(";");
			sb.append(readAndResetCount("free_lump1")).append(";");
			sb.append(readAndResetCount("free_lump2")).append(";");
			sb.append(readAndResetCount("free_lump3")).append(";");
			sb.append(readAndResetCount("free_lump4")).append(";");
			sb.append(readAndResetCount("category_banner1")).append(";");
			sb.append(readAndResetCount("category_banne2")).append(";");
			sb.append(readAndResetCount("start_activity_click")).append(";");
			sb.append(readAndResetCount("start_activity_skip")).append(";");
			sb.append(readAndResetCount("fullscreen_ad_click_bc")).append(";");
			sb.append(readAndResetCount("fullscreen_ad_click_bs")).append(";");
			sb.append(readAndResetCount("fullscreen_ad_click_br")).append(";");
			sb.append(readAndResetCount("sign_dialog_click_book")).append(";");
			sb.append(readAndResetCount("sign_re_sign_click")).append(";");
			sb.append(readAndResetCount("sign_re_sign_2_recharge")).append(";");
			sb.append(readAndResetCount("setting_push_switch")).append(";");
			sb.append(readAndResetCount("push_jump2_times")).append(";");
			sb.append(readAndResetCount("book_city_filter_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_1_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_2_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_3_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_4_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_5_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_6_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_7_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_category_tab_8_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_banner_1_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_banner_2_click_count")).append(";");
			sb.append(readAndResetCount("book_city_gifts_banner_3_click_count")).append(";");
			sb.append(readAndResetCount("filter_click_count")).append(";");
			sb.append(readAndResetCount("bc_gifts")).append(";");
			sb.append(readAndResetCount("intro_want_reward_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_100_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_200_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_500_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_1000_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_2000_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_diy_click_count")).append(";");
			sb.append(readAndResetCount("reward_dialog_want_charge_click_count")).append(";");
			sb.append(readAndResetCount("read_page_reward_click_count")).append(";");
			sb.append(readAndResetCount("read_page_comment_click_count")).append(";");
			sb.append(readAndResetCount("informactivity_click1_count")).append(";");
			sb.append(readAndResetCount("informactivity_click2_count")).append(";");
			sb.append(readAndResetCount("informactivity_click3_count")).append(";");




			// The whole list goes out as a single "behavior" post parameter.
			ProtocolRequest request = new ProtocolRequest(behaviorUrl(),ProtocolType.NOTPARSER);
			request.putPostParam("behavior", sb.toString());
			request.execute();
		}
	}
	
	/**
	 * Unlike the other reports, this one is not gated by a statistics switch. The fields are type,
	 * phone number, cpid and opret, each followed by ";", and a null string is appended as the
	 * text "null".
	 */
	public static void reportSms(int type,String cpid,String opret,Context context){
		StringBuffer sb = new StringBuffer();
		sb.append(type).append(";");
		sb.append(SystemUtil.getPhoneNumber(context)).append(";");
		sb.append(cpid).append(";");
		sb.append(opret).append(";");
		ProtocolRequest request = new ProtocolRequest(smsUrl(),ProtocolType.NOTPARSER);
		request.putPostParam("sms", sb.toString());
		request.execute();
	}
	
	/**
	 * Reads the stored count and resets it to 0. A count of 0 becomes an empty field, while any
	 * other value becomes its decimal text.
	 */
	private static String readAndResetCount(String key){
		int v = LocalSettingStore.getInstance().getInt(key, 0);
		LocalSettingStore.getInstance().putInt(key, 0);
		return intOrEmpty(v);
	}

	/**
	 * Reads the stored string and clears it. A missing key reads as "".
	 */
	private static String readAndResetString(String key){
		String v = LocalSettingStore.getInstance().getString(key, "");
		LocalSettingStore.getInstance().putString(key, "");
		return v;
	}
	
	
	public static String idToText(int id) {
		return intToString(id);
	}
	
	public static String countToText(int count) {
		return intToString(count);
	}
	
	public static String timeToText(int time) {
		return intToString(time);
	}
	
	/**
	 * Only -1 maps to an empty string, so 0 gives "0" here, whereas intOrEmpty gives "" for 0.
	 */
	private static String intToString(int id) {
		if (id == -1) {
			return "";
		} else {
			return id + "";
		}
	}
	
	/**
	 * All fields except the first are zero and therefore blank, so code 12 gives "12;;;;;;": seven
	 * fields with six separators.
	 */
	public static String formatIntCode(int iCode){
		return formatSevenParams(iCode, 0, 0, 0, 0, 0, 0);
	}
	
	/**
	 * Six fields with no trailing ";". URLEncoder.encode(String) uses the platform default
	 * charset. refer, type and jump are written as they are, so 0 gives "0", while bid and cid
	 * become blank when 0.
	 */
	public static String formatUrlParams(String urlpath,int refer,int type,int jump,int bid,int cid){
		StringBuffer sb = new StringBuffer();
		sb.append(URLEncoder.encode(urlpath)).append(";");
		sb.append(refer).append(";");
		sb.append(type).append(";");
		sb.append(jump).append(";");
		sb.append(intOrEmpty(bid)).append(";");
		sb.append(intOrEmpty(cid));
		return sb.toString();
	}
	
	/**
	 * type goes through idToText, so only -1 blanks it. The other six fields are blank when 0,
	 * giving seven fields with no trailing ";".
	 */
	public static String formatSevenParams(int type,int id,int param,int sub,int cid,int count,int sid){
		StringBuffer sb = new StringBuffer();
		sb.append(idToText(type)).append(";");
		sb.append(intOrEmpty(id)).append(";");
		sb.append(intOrEmpty(param)).append(";");
		sb.append(intOrEmpty(sub)).append(";");
		sb.append(intOrEmpty(cid)).append(";");
		sb.append(intOrEmpty(count)).append(";");
		sb.append(intOrEmpty(sid));
		return sb.toString();
	}
	
	/**
	 * Five fields built in the same way: log is blank only for -1, and the rest are blank when 0.
	 */
	public static String formatFiveParams(int log,int jump,int type,int sub,int page){
		StringBuffer sb = new StringBuffer();
		sb.append(idToText(log)).append(";");
		sb.append(intOrEmpty(jump)).append(";");
		sb.append(intOrEmpty(type)).append(";");
		sb.append(intOrEmpty(sub)).append(";");
		sb.append(intOrEmpty(page));
		return sb.toString();
	}

	/**
	 * Only 0 becomes empty. Negative values keep their sign, so -1 gives "-1".
	 */
	private static String intOrEmpty(int value){
		return value==0?"":value+"";
	}

	/**
	 * The three strings are appended unchanged, with null written as "null". The two ints are
	 * blank when 0, and there is no trailing ";".
	 */
	public static String formatStatLine(String tag,String key,String value,int a,int b){
		StringBuffer buffer = new StringBuffer();
		buffer.append(tag).append(";");
		buffer.append(key).append(";");
		buffer.append(value).append(";");
		buffer.append(intOrEmpty(a)).append(";");
		buffer.append(intOrEmpty(b));
		return buffer.toString();
	}
}
