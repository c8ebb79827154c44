/*
 * Wraps a native lookup from HanyuLib, loaded once in the static block; if loading throws,
 * getPinyinIndex returns -1 without calling native code.
 */
package jb.activity.mbook.business.bookimport.until;

public class Tools {
	public native int GetHanyul(int c);
	
	private static boolean loaded = false;
	public int getPinyinIndex(int c)
	{
		if(!loaded) return -1;
		return GetHanyul(c);
	}
	
	static{
		try{
			System.loadLibrary("HanyuLib");
			loaded = true;
		}catch(Exception e)
		{
			e.printStackTrace();
			loaded = false;
		}
		catch(Error er)
		{
			er.printStackTrace();
			loaded = false;
		}
	}

	
}
