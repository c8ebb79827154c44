/*
 * Maps a string's first character to an upper-case initial. CJK ideographs go through a
 * PinyinConverter that is opened and closed on each call, Hangul syllables go through the native
 * lookup in Tools, and any other character is upper-cased. The converter is a public static that
 * BookSorter also closes.
 */
package jb.activity.mbook.business.bookimport.until;

public class PinyinHelper {
	public static PinyinHelper instance;
	public static PinyinConverter converter;
	public static Tools tools;
	
	public static PinyinHelper getInstance(){
		if(instance == null)
		instance = new PinyinHelper();
		return instance;
	}
	
	private String convertHanzi(String s){
		if(converter == null)
			converter = new PinyinConverter();
		String result = converter.toPinyin(s.substring(0,1));
		converter.close();
		converter = null;
		return result;
	}
	
	public String getHangulInitial(char c)
	{
		if(tools == null)
			tools = new Tools();
		int index = tools.getPinyinIndex(c);
		// The native int is used directly as a character code; -1 gives null, and getInitial then
		// falls back to the upper-cased character.
		return index == -1?null:String.valueOf((char)index);
	}
	
	public String getInitial(String s){
		String result = "";
		char first = s.substring(0,1).charAt(0);
		if(first >= 0x4e00 && first<=0x9fa5){
			result = convertHanzi(s);
		}else if(first >= 0xac00 && first<=0xd7a3)
		{
			result = getHangulInitial(first);
		}
		else{
			result = s.substring(0,1).toUpperCase();
		}
		return result != null?result.toUpperCase():s.substring(0,1).toUpperCase();
	}
}
