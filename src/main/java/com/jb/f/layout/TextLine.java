/*
 * Holds one laid-out row: the range [start, end) into the owner's text, its position and size, and
 * the vertical spacing used for hit tests and for stacking the next line.
 */
package com.jb.f.layout;

import java.util.List;

public class TextLine {

	public List<TextLine> children;

	public int start = 0;

	public int end = 0;

	public int lineIndex = -1;

	public float availableWidth;

	public float textWidth;

	public float left;

	public float top;

	public TextSpan owner = null;

	public List<Word> spans = null;

	public float extraSpace = 0;
	
	public float ascent = 0;
	
	public float fontSize = 0;
	
	public float topSpacing = 0;
	
	public float bottomSpacing = 0;
	
	public float leftInset = 0;
	
	public float rightInset = 0;

	/**
	 * Returns an empty string when owner is null or the range is out of bounds, since the
	 * exception is only printed.
	 */
	public String getText() {
		String s = "";
		try {
            s = owner.getText().substring(start, end);
        } catch (Exception e) {
		    e.printStackTrace();
        }
		return s;
	}

	public boolean contains(float x, float y) {
		return x >= left && x <= left + textWidth && y >= top && y <= top + fontSize + bottomSpacing;
	}

	/**
	 * Same vertical extent contains tests: fontSize 16 and bottomSpacing 4 at top 100 give 120.
	 */
	public float getBottom() {
		return top + fontSize + bottomSpacing;
	}

	public float getExtent() {
		return fontSize + bottomSpacing;
	}

	@Override
	public String toString() {
		String line = "Line:";
		if (owner != null) {
			line = line + getText();
			line = line + "\n";
		}
		return line;
	}
}
