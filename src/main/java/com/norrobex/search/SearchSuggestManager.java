/*
 * Produces keyword suggestions for typed text from two word lists that BookDao returns for the
 * keyword's first initial: hot words of type JsonHotWord and book words of type StreamHotWord.
 * search converts the keyword through PinyinConverter, reloads both lists only when that initial
 * differs from the previous call's, and fills the results with up to two hot words before book
 * words. The lists stay cached in the singleton until the initial changes or clear runs, which the
 * search activity does on destroy. The remaining methods start, restart or rebuild the two
 * dictionary loaders for the app's current Chinese variant.
 */
package com.norrobex.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.data.BookDao;
import jb.activity.mbook.business.bookimport.until.PinyinConverter;
import jb.activity.mbook.NorroBexApplication;

/**
 * 搜索词模块.
 *
 */
public class SearchSuggestManager {
	private static SearchSuggestManager instance = null;
	/**
	 * Caps how many hot words search takes before it turns to book words.
	 */
	private static int maxResults = 2;
	private PinyinConverter cache = null;
	private List<StreamHotWord> bookItems = null;
	private List<JsonHotWord> keywordItems = null;
	
	/** 上次查询的首字母. */
	private int lastInitial = -1;
	
	/**
	 * 返回实例.
	 * @return SearchSuggestManager.
	 */
	public static SearchSuggestManager getInstance(){
		if(instance == null){
			instance = new SearchSuggestManager();
		}
		return instance;
	}
	
	/**
	 * 添加到集合.
	 * @param category List<SearchInfo>
	 * @param info SearchInfo
	 */
	private boolean addIfAbsent(List<SearchInfo> category, SearchInfo info){
		// Duplicates are detected by exact keyword string, so a book word equal to an earlier hot
		// word is skipped.
		for(SearchInfo each : category){
			String curval = each.getKeyword();
			String val = info.getKeyword();
			if (curval.equals(val)){
				return false;
			}
		}
		category.add(info);
		return true;
	}
	
	/**
	 * 去掉特殊字符.
	 * @param old 字符
	 * @return new 字符
	 */
	private String stripPunctuation(String old){
		String ret = old;
		// Removes Unicode punctuation plus the listed symbols; example: "a,b!" becomes "ab", and
		// input made only of such characters becomes empty.
		ret = ret.replaceAll("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×]", "");
		return ret;
	}
	
	/**
	 * 返回词语类型码.
	 * @return 词语类型码
	 */
	private String getLanguageCode(){
		return isTraditionalChinese() ? "zh-TW" : "zh-CN";//繁体,简体
	}
	
	/**
	 * 检测是否为繁体.
	 * @return true.表示繁体一致
	 */
	private boolean isTraditionalChinese() {
		String languageCode = NorroBexApplication.getLanguage();
		return languageCode.equals("zh-TW");
	}
	
	/**
	 * 返回实例,不存在时创建.
	 * @return PinyinConverter
	 */
	private PinyinConverter getCache(){
		if (null == cache){
			cache = new PinyinConverter();
		}
		return cache;
	}
	
	/**
	 * 按照关键进行查询
	 * @param keyword 关键字
	 * @param ret 最多返回的数量
	 * @return 匹配的结果,无数据时返回null
	 */
	public List<SearchInfo> search(String keyword, int ret){
		keyword = stripPunctuation(keyword);
		if (keyword == null || keyword.length() == 0){
			return null;
		}
		
		PinyinConverter crt_cache = getCache();
		
		// isEn is true only for ASCII letters; such keywords also match against an item's
		// initials, compared with the upper-cased converted keyword.
		boolean isEn = keyword.matches("[A-Za-z]+$");
		String capitalKeyword = crt_cache.toPinyin(keyword);
		capitalKeyword = capitalKeyword.toUpperCase();
		char initial = capitalKeyword.charAt(0);
		
		// lastInitial starts at -1, which equals no char, so the first call always queries
		// BookDao.
		if (initial != lastInitial){
			if (bookItems != null){
				bookItems.clear();
			}
			if (keywordItems != null){
				keywordItems.clear();
			}
			lastInitial = initial;
			bookItems = BookDao.getInstance().queryStreamHotWords(initial);
			keywordItems = BookDao.getInstance().queryJsonHotWords(initial);
		}
		
	    // Returns null, not an empty list, when both lists are empty for this initial.
	    if ((bookItems == null || bookItems.size() == 0)&& 
	        (keywordItems == null || keywordItems.size() == 0))
	    {
	      return null;
	    }
	    List<SearchInfo> candidates = new ArrayList<SearchInfo>();
	    int listSize;
	    if(keywordItems != null && keywordItems.size() != 0){
	    	listSize = keywordItems.size();
	    	for(int i = 0; i < listSize; i++){
	    		JsonHotWord item = keywordItems.get(i);
	    		boolean matchFirstWord = false;
	    		if(isEn){
	    			// startsWith is case-sensitive, so the keyword itself must match the stored
	    			// spelling's case.
	    			matchFirstWord = item.getKeyword().startsWith(keyword)
	    					|| item.getInitials().startsWith(capitalKeyword);
	    		}else{
	    			matchFirstWord = item.getKeyword().startsWith(keyword);
	    		}
	    		// Example: ret 5 with three matching hot words and four matching book words gives
	    		// the first two hot words followed by the first three book words.
	    		if(matchFirstWord && candidates.size() < ret){
	    			addIfAbsent(candidates, item);
	    		}
	    		int candiSize = candidates.size();
	    		// The loop stops at maxResults or ret, so at most 2 hot words come first.
	    		if(candiSize == maxResults || candiSize >= ret){
		    		break;
		    	}
	    	}
	    }
	    
	    if(bookItems != null && bookItems.size() != 0)
	    {
	    listSize = bookItems.size();
	    for(int i = 0; i < listSize; i++){
	    	StreamHotWord item = bookItems.get(i);
	    	boolean matchFirstWord = false;
	    	if(isEn){
	    		matchFirstWord = 
	    	        item.getKeyword().startsWith(keyword) || 
	    	        item.getInitials().startsWith(capitalKeyword);
	    	}else{
	    		matchFirstWord = 
	    	        item.getKeyword().startsWith(keyword);
	    	}
	    	if(matchFirstWord && candidates.size() < ret){
	    		addIfAbsent(candidates, item);
	    	
	    	}
	    	int candiSize = candidates.size();
	    	// Book matches stop once the total reaches ret. If the hot-word pass has already
	    	// reached ret, no book is added.
	    	if(candiSize >= ret){
	    		break;
	    	}
	    }
	    }
		return candidates;
	}
	
	/**
	 * 关键字典载入
	 * @param ctx Context.
	 */
	public void load(Context ctx){
		KeywordLoader.getInstance().beginLoading(ctx);
		HotWordLoader.getInstance().beginLoading(ctx);
	}
	
    /**
     * 是否支持
     * @param locale 语言类型
     * @return true.标识支持.
     */
    public boolean isLanguageAvailable(String locale){
    	// An empty locale is never available; zh-CN needs the app language to be other than zh-TW,
    	// zh-TW needs it to be zh-TW, and any other non-empty locale is accepted.
    	boolean valid = false;
    	if(!locale.equals("")){
    		if(locale.equals("zh-CN")){
    			if(!isTraditionalChinese()){
    				valid = true;
    			}
    		}else if(locale.equals("zh-TW")){
    			if(isTraditionalChinese()){
    				valid = true;
    			}
    		}else{
    			valid = true;
    		}
    	}
    	return valid;
    }
    
    /**
     * 清空集合数据
     */
    public void clear(){
    	// Resetting lastInitial to -1 makes the next search query BookDao again.
    	lastInitial = -1;
    	if(bookItems != null){
    		bookItems.clear();
    		bookItems = null;
    	}
    	if(keywordItems != null){
    		keywordItems.clear();
    		keywordItems = null;
    	}
    	System.gc();
    }

	/**
	 * Reset dictionaries.
	 * @param ctx Context.
	 */
	public synchronized  void resetDictionaries(Context ctx){
		// Both current loaders are stopped before renewInstance replaces them and the new ones
		// start.
		HotWordLoader.getInstance().stopLoading();
		KeywordLoader.getInstance().stopLoading();

		KeywordLoader.renewInstance().beginLoading(ctx);
		HotWordLoader.renewInstance().beginLoading(ctx);
	}
	
	/**
	 * Reload first set dictionary.
	 * @param ctx Context.
	 */
	public synchronized void reloadFirstDictionary(Context ctx){
		// The current loader is stopped and its cache, version and locale reset before
		// renewInstance starts a new one; the locale is zh-TW or zh-CN from getLanguageCode.
		HotWordLoader.getInstance().stopLoading();
		HotWordLoader.getInstance().flushCache();
		HotWordLoader.getInstance().resetVersion();
		HotWordLoader.getInstance().setLocale(getLanguageCode());
		HotWordLoader.renewInstance().beginLoading(ctx);//开始加载
	}

	/**
	 * Reload second set dictionary.
	 * @param ctx Context.
	 */
	public synchronized void reloadSecondDictionary(Context ctx){
		// Same order as reloadFirstDictionary for KeywordLoader, but its progress is reset instead
		// of a version.
		KeywordLoader.getInstance().stopLoading();//停止下载
		KeywordLoader.getInstance().flushCache();
		KeywordLoader.getInstance().resetProgress();
		KeywordLoader.getInstance().setLocale(getLanguageCode());
		KeywordLoader.renewInstance().beginLoading(ctx);
	}
}
