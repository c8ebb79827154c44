/*
 * Persists reading and app preferences in the private "LocalSetting" file and copies them to and
 * from static fields of AppConfig, ReaderConfig and UiConstants. After getInstance, attachContext
 * must run so that prefs exists. initialize then does several things in order. On a first launch
 * with an empty file it saves the current static values, otherwise it loads the stored ones. It
 * resets the guide flags on a first launch or a version change, loads the two search
 * recommendation lists, and finally records the current version. The remaining public methods read
 * or commit single keys, mostly guide flags and switches.
 */
package com.norrobex.setting2;

import android.content.Context;

import com.norrobex.AppConfig;
import com.app.storage.UiConstants;
import com.jb.book.reader.ReaderConfig;

import java.util.List;

/**
 * 本地设置SharedPreferences
 */
public class LocalSettingStore extends SharedPrefsBase {

    private static LocalSettingStore instance = null;

    /**
     * Built once when the class loads, from whatever AppConfig.versionName holds at that moment; a
     * later change to the version name is not reflected here.
     */
    public static final String FULLSCREEN_AD_SHOWCOUNT_KEY = "fullscreen_ad_showcount_" + AppConfig.versionName + "_";

    public LocalSettingStore() {
    }

    /**
     * 单例模式获取该类的对象
     *
     * @return
     */
    public static LocalSettingStore getInstance() {
        // The instance is created without a context; attachContext must follow before any method
        // that touches prefs.
        if (instance == null) {
            instance = new LocalSettingStore();
        }
        return instance;
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        // super must run first: it sets the shared appContext used here.
        prefs = appContext.getSharedPreferences("LocalSetting", Context.MODE_PRIVATE);
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // Each read falls back either to a literal or to the field's current value, so a missing
        // key leaves that field as it was. This must run before initialize writes "spversion",
        // because spVersionChanged is derived from the stored value.
        AppConfig.isTipNewUser = prefs.getInt("IsTipNewUser", 0);

        // ---------阅读设置---------------------
        AppConfig.movement = prefs.getInt("movement", 1);// 翻页动画
        AppConfig.preChapterNum = prefs.getInt("PreChapterNum", 3);// 预加载

        AppConfig.downloadMode = prefs.getInt("GetImgInWifi", 1);// 无图
        AppConfig.automaticLoadMore = prefs.getInt("automaticLoadMore", 1);// 是否预加载
        AppConfig.pageTurnStyle = prefs.getString("PageMode", AppConfig.pageTurnStyle);// 翻页
        // PageMode is read a second time for applyPageMode; both reads return the same string,
        // since the default is the pageTurnStyle just assigned.
        AppConfig.applyPageMode(prefs.getString("PageMode", AppConfig.pageTurnStyle));
        AppConfig.statusShow = prefs.getBoolean("status_isshow", false);// 是否显示状态栏

        AppConfig.keepScreenOn = prefs.getInt("keepScreenOn", 1);// 是否保持亮屏,默认1
        AppConfig.canvasMode = prefs.getInt("CanvasMode", 0);// 滤镜
        AppConfig.skinId = prefs.getInt("skinid", 2);// 皮肤id
        // A stored skin ID of 0 is replaced by 2, the same value used when the key is missing.
        if (AppConfig.skinId == 0) {
            AppConfig.skinId = 2;
        }
        AppConfig.dayLightLevel = prefs.getInt("BGLight_new", AppConfig.dayLightLevel);// 日间背景
        AppConfig.nightLightLevel = prefs.getInt("BGLightNight_new",
                AppConfig.nightLightLevel);// 夜间背景
        AppConfig.systemLight = prefs.getBoolean("isSystemLight", AppConfig.systemLight);// 系统屏幕亮度
        AppConfig.setFontSize(prefs.getInt("FontSize", AppConfig.fontSize));// 获取保存的字号

        // The "Light" key, which setLight also writes, is loaded into UiConstants.columnCount.
        UiConstants.columnCount = prefs.getInt("Light", UiConstants.columnCount);// 获取保存的screenBrightness
        // ---------阅读器设置--------------------

        ReaderConfig.dayThemeId = prefs.getInt("dayThemeId", ReaderConfig.dayThemeId);// 日
        ReaderConfig.nightThemeId = prefs.getInt("nightThemeId", ReaderConfig.nightThemeId);// 夜

        AppConfig.volumeSwitch = prefs.getBoolean("volumeSwitch", AppConfig.volumeSwitch);// 音量键翻页
        AppConfig.bsSuperRecomText = prefs.getString("bsSuperRecomText", AppConfig.bsSuperRecomText);// 书籍订阅界面的一句话推荐
        // A missing "spversion" defaults to "0", so a file without that key counts as changed
        // unless versionName is "0".
        AppConfig.spVersionChanged = !prefs.getString("spversion", "0").equals(AppConfig.versionName);// SharedPreferences版本是否变化了
        ReaderConfig.systemSkinId = prefs.getInt("local_setting_system_skin_id", ReaderConfig.systemSkinId);// 本地系统皮肤ID
    }

    /**
     * 保存设置
     */
    private void saveSettings() {
        // Scales the font size by fontSizeFactor before saving, and takes a further 5% off when
        // the factor exceeds 1, truncating to int each time. For example, fontSize 20 with factor
        // 1.5 passes 30 to setFontSize, then 28 (30 × 0.95 = 28.5) if 30 was stored.
        AppConfig.setFontSize((int) (AppConfig.fontSize * AppConfig.fontSizeFactor));// 字符大小因子
        if (AppConfig.fontSizeFactor > 1) {
            AppConfig.setFontSize((int) (AppConfig.fontSize * 0.95));
        }
        // All keys go through one editor and one synchronous commit, so they are written together.
        // Key names must match those read in loadSettings for the values to round-trip.
        prefs.edit().putInt("movement", AppConfig.movement)// 翻页动画
                .putInt("PreChapterNum", AppConfig.preChapterNum)// 预加载
                .putInt("automaticLoadMore", AppConfig.automaticLoadMore)// 是否预加载
                .putString("PageMode", AppConfig.pageTurnStyle)// 翻页模式
                .putInt("keepScreenOn", AppConfig.keepScreenOn)// 是否保持亮屏,默认1
                .putInt("CanvasMode", AppConfig.canvasMode)// 滤镜
                .putInt("skinid", AppConfig.skinId)// 皮肤id
                .putInt("BGLight_new", AppConfig.dayLightLevel)// 日间背景
                .putInt("BGLightNight_new", AppConfig.nightLightLevel)// 夜间背景
                .putInt("FontSize", AppConfig.fontSize)// 字号
                .putInt("dayThemeId", ReaderConfig.dayThemeId)// 日
                .putInt("nightThemeId", ReaderConfig.nightThemeId)// 夜
                .putInt("GetImgInWifi", AppConfig.downloadMode)// 无图模式
                .putInt("local_setting_system_skin_id", ReaderConfig.systemSkinId)// 系统皮肤ID
                .putInt("Light", UiConstants.columnCount)// 屏幕亮度
                .putBoolean("volumeSwitch", AppConfig.volumeSwitch)// 音量键翻页
                .putBoolean("isSystemLight", AppConfig.systemLight)// 系统屏幕亮度
                .putInt("bs_show_type", AppConfig.bsShowType) // 书架显示方式
                .putString("bsSuperRecomText", AppConfig.bsSuperRecomText).commit();// 书籍订阅界面推荐
    }

    /**
     * 加载书库搜索推荐
     */
    private void loadSearchRecBnm() {
        // Entries are separated by the section sign U+00A7. An absent key gives "", which splits
        // into one empty entry that the trim check drops, leaving the list empty.
        String listStrings = prefs.getString("SrchRecBnm", "");
        String[] lists = listStrings.split(String.valueOf('\u00a7'));
        List<String> li = AppConfig.listPage.getSearchRecBnmList();
        // Clearing first makes a repeated call replace the list instead of appending to it.
        li.clear();
        for (int i = 0; i < lists.length; i++) {
            String ss = lists[i];
            // Whitespace-only entries are skipped, but the entries kept are stored untrimmed.
            if (ss.trim().length() > 0) {
                li.add(ss);
            }
        }
        System.gc();
    }

    /**
     * 加载站内搜索推荐
     */
    private void loadSearchRec() {
        String listStrings = prefs.getString("SrchRec", "");
        String[] lists = listStrings.split(String.valueOf('\u00a7'));
        int nIndex = 0;
        for (int i = 0; i < lists.length; i++) {
            String ss = lists[i];
            if (ss.trim().length() > 0) {
                // Only as many entries as searchRec has slots are copied; e.g. with 5 slots and 7
                // entries the last 2 are ignored. Slots past the last entry keep their previous
                // contents.
                if (nIndex < AppConfig.searchRec.length) {
                    AppConfig.searchRec[nIndex++] = ss;
                }
            }
        }
        System.gc();
    }

    public void initialize() {
        // An empty file marks a first launch. saveSettings writes the current static values so the
        // file is non-empty next time. loadSettings is skipped, so spVersionChanged keeps whatever
        // value it already had.
        if (prefs.getAll().size() == 0) {
            AppConfig.noLocalSetting = true; // 配置文件不存在
            AppConfig.firstLaunch = true; // 初次启动
            saveSettings();
            resetTeachingGuides(true);
            // 初次启动时不检查更新
            setCheckForUpdate(false);
        } else {
            loadSettings();
        }

        // On a first launch the guide flags can be reset here and in the other branches too; each
        // reset writes the same value.
        if (AppConfig.spVersionChanged) {
            resetTeachingGuides(true);
        }

        // Reached when the first-launch branch above set noLocalSetting, or when it was already
        // true on entry.
        if (AppConfig.noLocalSetting) {

            prefs.edit().putInt("issugd", 0).commit();
            AppConfig.secondLogin = 1;
            prefs.edit().putInt("IsSecondLogin", 1).commit();
            resetTeachingGuides(true);
        }

        // ---------搜索---------------------
        loadSearchRecBnm();// 书库搜索
        // The version stamp written after the searches must stay last: loadSettings has already
        // compared against the old value, and the next launch compares against this one.
        loadSearchRec();// 站内搜索

        // ---------版本---------------------
        prefs.edit().putString("spversion", AppConfig.versionName).commit();// 更新版本号
    }

    /**
     * 保存屏幕亮度
     *
     * @param pro 亮度
     */
    public void setLight(int pro) {
        // This is the same key that saveSettings fills from UiConstants.columnCount, so a later
        // saveSettings overwrites this value.
        prefs.edit().putInt("Light", pro).commit();
    }

    /**
     * 设置开机界面数据
     *
     * @param displayStartInfos
     */
    public void setDisplayStartInfos(String displayStartInfos) {
        // Null or empty input is ignored, leaving any previously stored start data in place.
        if (displayStartInfos == null || displayStartInfos.length() == 0)
            return;
        prefs.edit().putString("tart_display_start_infos", displayStartInfos)
                .commit();
    }

    /**
     * 是否开启引导
     *
     * @param teaching
     */
    public void setTeachingIndex(boolean teaching) {
        prefs.edit().putBoolean("teachingIndex", teaching).commit();
    }

    /**
     * 是否启动书城引导
     *
     * @param teaching
     */
    public void setTeachingCategoryIndex(boolean teaching) {
        prefs.edit().putBoolean("teachingCategoryIndex", teaching).commit();
    }

    /**
     * 书城引导
     *
     * @return
     */
    public boolean isTeachingCategoryIndex() {
        // Returns true when the key was never written; the other guide-flag getters below do the
        // same.
        return prefs.getBoolean("teachingCategoryIndex", true);
    }

    /**
     * 设置书架引导 - 滑动引导
     *
     * @param blean
     */
    public void setTeachingBookShelfSlide(boolean blean) {
        prefs.edit().putBoolean("teaching_book_shelf_slide", blean).commit();
    }

    /**
     * 书架引导 - 滑动引导
     *
     * @return
     */
    public boolean isTeachingBookShelfSlide() {
        return prefs.getBoolean("teaching_book_shelf_slide", true);
    }

    /**
     * 设置书架引导 - 长按弹出
     *
     * @param blean
     */
    public void setTeachingBookShelfPop(boolean blean) {
        prefs.edit().putBoolean("teaching_book_shelf_pop", blean).commit();
    }

    /**
     * 书架引导 - 长按弹出
     *
     * @return
     */
    public boolean isTeachingBookShelfPop() {
        return prefs.getBoolean("teaching_book_shelf_pop", true);
    }

    /**
     * 设置引导 - 书籍筛选
     *
     * @param blean
     */
    public void setTeachingBookFilter(boolean blean) {
        prefs.edit().putBoolean("teaching_book_filter", blean).commit();
    }

    /**
     * 引导 - 书籍筛选
     *
     * @return
     */
    public boolean isTeachingBookFilter() {
        return prefs.getBoolean("teaching_book_filter", true);
    }

    /**
     * 收费书详情的引导图
     *
     * @param teaching
     */
    public void setTeachingIntroduction(boolean teaching) {
        prefs.edit().putBoolean("teachingIntroduction", teaching).commit();
    }

    /**
     * 收费书详情的引导图
     *
     * @return
     */
    public boolean isTeachingIntroduction() {
        return prefs.getBoolean("teachingIntroduction", true);
    }

    /**
     * 收费书阅读的引导图
     *
     * @param teaching
     */
    public void setTeachingReading(boolean teaching) {
        prefs.edit().putBoolean("teachingReading", teaching).commit();
    }

    /**
     * 重置所有引导
     *
     * @param teaching
     */
    public void resetTeachingGuides(boolean teaching) {
        // Only five flags are touched; the book shelf slide, book shelf pop and book filter flags
        // keep their values. Each setter commits on its own, so five separate writes happen.
        setTeachingIndex(teaching);
        setTeachingIntroduction(teaching);
        setTeachingReading(teaching);
        setTeachingReadingMenu(teaching);
        setTeachingCategoryIndex(teaching);
    }

    /**
     * 推送开关
     *
     * @return
     */
    public boolean isPushEnabled() {
        // The key spelling must match setPushSwitch exactly; the method reports enabled until a
        // value is stored.
        return prefs.getBoolean("loacl_setting_push_switch", true);
    }

    /**
     * 获取crash出错上传标识符
     *
     * @return
     */
    public long getCrashErrorUploadFlag() {
        // Returns 0 when no flag has been stored.
        return prefs.getLong("crash_error_upload_flag", 0);
    }

    /**
     * 检查更新
     *
     * @param checkforupdate
     */
    public void setCheckForUpdate(boolean checkforupdate) {
        prefs.edit().putBoolean("checkforupdate", checkforupdate).commit();
    }

    /**
     * 阅读菜单的引导图
     *
     * @param teaching
     */
    public void setTeachingReadingMenu(boolean teaching) {
        prefs.edit().putBoolean("teachingReadingMenu", teaching).commit();
    }

    /**
     * 获取本地删除书的设置
     *
     * @return
     */
    public boolean isLocalDeleteLbook() {
        // Defaults to false, unlike the guide flags.
        return prefs.getBoolean("local_delete_lbook", false);
    }

    /**
     * 设置音量翻页开关
     *
     * @param volumeSwitch
     */
    public void setVolumeSwitch(boolean volumeSwitch) {
        prefs.edit().putBoolean("volumeSwitch", volumeSwitch).commit();
    }

    /**
     * 状态栏开关
     *
     * @param isshow
     */
    public void setStatusShow(boolean isshow) {
        // loadSettings reads this key into AppConfig.statusShow, but saveSettings does not write
        // it, so only this setter persists it.
        prefs.edit().putBoolean("status_isshow", isshow).commit();
    }

    public void setPageMode(String pagemode) {
        // This is the same key that saveSettings writes from AppConfig.pageTurnStyle, so a later
        // saveSettings replaces this value.
        prefs.edit().putString("PageMode", pagemode).commit();
    }

    /**
     * 设置是否加载图片
     *
     * @param getimginwifi
     */
    public void setGetImgInWifi(int getimginwifi) {
        // loadSettings reads this key into AppConfig.downloadMode and saveSettings writes it back
        // from there.
        prefs.edit().putInt("GetImgInWifi", getimginwifi).commit();
    }

    /**
     * 设置本地删除书开关
     *
     * @param localdelete
     */
    public void setLocalDeleteLbook(boolean localdelete) {
        prefs.edit().putBoolean("local_delete_lbook", localdelete).commit();
    }

    /**
     * 设置推送开关
     *
     * @param pushswitch
     */
    public void setPushSwitch(boolean pushswitch) {
        prefs.edit().putBoolean("loacl_setting_push_switch", pushswitch)
                .commit();
    }

    /**
     * 设置crash出错上传标识符
     *
     * @param flag
     */
    public void setCrashErrorUploadFlag(long flag) {
        prefs.edit().putLong("crash_error_upload_flag", flag).commit();
    }
}
