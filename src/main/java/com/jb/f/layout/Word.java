/*
 * Holds a word's start and end character offsets and width; toString prints the offsets.
 */
package com.jb.f.layout;

public class Word {
	public int start = 0;
	public int end = 0;
	public float width = 0;
	
	public Word() {}
	
	  
	@Override
	public String toString() {
		String text = "";
		text += "Word:start:"+start+" end:"+end;
		text = text+"\n";
		return text;
		}
}
