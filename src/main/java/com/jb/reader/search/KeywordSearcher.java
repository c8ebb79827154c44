/*
 * Finds lines of a text file that fit keyword rules, on one long-lived worker thread. Rules come
 * from the bundled keyword.xml; startSearch stores the file, encoding, start offset, book id,
 * listener and rule set in fields, then starts, wakes or cancels the worker. run loops forever,
 * calling scanFile while path is set and otherwise waiting on the worker's monitor. scanFile reads
 * 2048-char chunks, rebuilds lines across chunk borders, tests each short line with matchesPattern
 * and reports hits by char offset through onLineRead, ending with onSectionEnd or, when cancelled,
 * onSectionStop.
 */
package com.jb.reader.search;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
	scans a text file line by line on a background thread and reports the lines matching the keyword rules.
 */

public class KeywordSearcher implements Runnable{
	Context context;

	private Thread worker;

	private SearchListener listener;

	// keyword rules.
	private List<String> numberWords;
	/**
	 * Each rule is an array of elements matched in order; an element is a set of allowed chars, or
	 * "*" for a number made of digits or a word from numberWords.
	 */
	private List<String[]> keywordRules;

	DocumentBuilderFactory factory;
	DocumentBuilder builder;

	private static final char[] DIGITS = {
		'0','1','2','3','4','5','6','7','8','9'	
	};

	// rules given for a single search, item is an array of keywords.
	private List<String[]> customKeywords;
    /* the rules in use: keywordRules or customKeywords. */
	private List<String[]> activeKeywords;
	private String path = null;
	private String encoding;
	private long offset;
	private int bookId = -1;
	private boolean waiting = false;
	private boolean cancelled = false;

	public KeywordSearcher(Context context, SearchListener listener){
		this.context = context;
		this.listener = listener;
		// Created here but started only by the first startSearch.
		worker = new Thread(this);
		worker.setPriority(Thread.MIN_PRIORITY);
		keywordRules = new LinkedList<String[]>();
		numberWords = new LinkedList<String>();

		initParser();
		loadKeywords("chapter");
	}

	private void initParser(){
		factory = DocumentBuilderFactory.newInstance();
		builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always reads the asset keyword.xml, whatever useAsset is; parse and IO failures are printed
	 * before collectKeywords runs, so the previous rules stay.
	 */
	private void parseKeywords(Context context, String tagName, boolean useAsset){
		InputStream is;

		try {
			is = context.getResources().getAssets().open("keyword.xml");
			try {
				Document document = builder.parse(is);
				if (document != null) {
			        collectKeywords(document.getDocumentElement(), tagName, useAsset);
				}
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// loads the keyword rules under the given tag from the bundled keyword.xml.
	public void loadKeywords(String tagName){
		parseKeywords(context, tagName, true);
	}

	public void startSearch(String path, String encoding, long offset, int bookId, SearchListener listener, String bookSelectedKeywords){
		// Ignored when bookId is the book currently held; run resets bookId to -1 once a scan
		// finishes.
		if(this.bookId != bookId) {
			this.listener = listener;
			this.path = path;
			this.bookId = bookId;
			this.offset = offset;
			this.encoding = encoding;
			if(bookSelectedKeywords == null) {
				activeKeywords = keywordRules;
			} else {
				customKeywords = new LinkedList<String[]>();
				// A custom search is one rule with a single element, so by matchesPattern any line
				// holding one of that string's chars matches.
				String[] temp = {bookSelectedKeywords};
				customKeywords.add(temp);
				activeKeywords = customKeywords;
			}
			if(!worker.isAlive()){
				worker.start();
			} else if(waiting){
				synchronized (worker) {
					worker.notify();
					waiting = false;
				}
			} else {
				// The worker is mid-scan: the flag makes scanFile stop and report onSectionStop,
				// after which run sees the new path and scans again.
				cancelled = true;
			}
		}
	}

	/**
	 * Uses the encoding field set by startSearch; returns null when the file is missing or the
	 * encoding is not supported.
	 */
	public InputStreamReader openReader(String path) {
		File file = new File(path);
		InputStreamReader inputStreamReader = null;
		if (file != null && file.exists()) {
			try {
				FileInputStream fileStream = new FileInputStream(file);
				inputStreamReader = new InputStreamReader(fileStream, encoding);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return inputStreamReader;
	}

	/* 0 if the char at offset is a digit, the length-1 of a number word starting there, else -1. */
	private static int matchPrefix(StringBuffer buffer, int offset, List<String> nums){
		int tempLen = buffer.length();
		int prefixLen = -1;
		int result = -1;
		char ch = buffer.charAt(offset);
        for(char c : DIGITS) {
            if (c == ch) {
                return 0;
            }
        }
		if(nums != null) {
			for (String word : nums) {
				int count = offset;
				// Spaces are passed over and the loop stops at the first other char, so a word
				// must start right there; the returned length does not include the skipped spaces.
				for (; count < tempLen; ++count) {
					char tempCh = buffer.charAt(count);
					if (tempCh == ' ') {
						continue;
					}
					if (word.charAt(0) == tempCh && matchesAt(buffer, count, word)) {
						prefixLen = word.length() - 1;
						return prefixLen;
					}
					break;
				}
			}
		}
		return result;
	}

	private static int indexOfNewline(char[] chs, int start, int end){
		int index = -1;
		if(start >= 0 && start < end) {
			for (int i = start; i < end; ++i) {
				if (chs[i] == '\n') {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/* whether the string contains the char. */
	private static boolean containsChar(String str, char ch){
		char[] chs = str.toCharArray();
		for(char c : chs){
			if(c == ch) return true;
		}
		return false;
	}

	/**
	 * True only when every char of word matches from offset and at least one more char follows it;
	 * lines handed in end with their newline, so a word at a line's end still qualifies.
	 */
	private static boolean matchesAt(StringBuffer buffer, int offset, String word){
		boolean matched = false;
		int tempLen = buffer.length();
		int prefixLen = word.length();

		for(int i = offset; i < tempLen; ++i){
			int j = i - offset;
			if(j >= prefixLen) {
				matched = true;
				break;
			}
			if(buffer.charAt(i) != word.charAt(j)) break;
		}
		return matched;
	}

	/**
	 * Tries each rule over the line, skipping spaces and U+3000. The element at j must hold the
	 * current char, else the rule restarts at its first element from the next char; a rule
	 * starting with "*" stops at the first mismatch, so it only matches from the line start.
	 * Example: rule {"C","*",":"} on "C 12: x" matches C, takes 1 and 2 as a number, then the
	 * colon ends the number and fits the last element.
	 */
	private static boolean matchesPattern(StringBuffer buffer,
			List<String[]> keywordRules, List<String> numberWords) {
		int length = buffer.length();
		for (int i = 0; i < keywordRules.size(); ++i) {
			int j = 0;
			char curChar = 0;
			boolean isStar = false;
			int foundMatch = -1;
			int howMuch = 0;
			String[] keywords = keywordRules.get(i);
			String keyword = keywords[0];
			isStar = keyword.length() == 1 && keyword.charAt(0) == '*';
			for (int k = 0; k < length; ++k) {
				curChar = buffer.charAt(k);
				if (howMuch <= 0 && curChar != ' ' && curChar != '\u3000') {
					keyword = keywords[j];
					if(keyword.equals("*")){
						// A number keeps j on "*" and sets howMuch to skip the rest of a number
						// word; the first non-number char after it moves on to the next element.
						int prefixLen = matchPrefix(buffer, k, numberWords);
						if(prefixLen != -1) {//number exist
							if (keywords.length <= j) return true;
							foundMatch = k;
							howMuch = prefixLen;
							continue;
						} else if(foundMatch != -1){
							++j;
							keyword = keywords[j];
						}
					}
					if (containsChar(keyword, curChar)) {
						++j;
						if(keywords.length <= j) return true;
						continue;
					} else {
						if (isStar) break;
						j = 0;
						foundMatch = -1;
						continue;
					}
				} else {
					--howMuch;
				}
			}
		}
		return false;
	}

	/* scan target file. */
	private void scanFile(String path, long offset) {
		if(listener == null) {
			this.path = null;
			return;
		}
		SearchListener listener = this.listener;
		int bookId = this.bookId;
		InputStreamReader reader = openReader(path);
		if(reader == null || activeKeywords == null || listener == null){
			this.path = null;
			cancelled = false;
			return;
		}

		List<String> numberWords = this.numberWords;
		List<String[]> keywordRules = activeKeywords;

		int bufferLen = 2048;
		char[] chars = new char[bufferLen];
		// A line counts only when its length, newline included, is over 3 and under 60 chars;
		// other lines never reach matchesPattern.
		int maxLineLen = 60;
		// Chars consumed before the current chunk, skipped ones included, so index i in chars is
		// file offset charNum + i.
		long charNum = 0;
		int readCount;
		boolean finish = false;
		int hasMatchString = 0;
		StringBuffer lineBuffer = new StringBuffer(maxLineLen);
		// length of the line part carried over from the previous read.
        int lineLen = 0;
		long lastLineOffset = 0;
		if(offset > 0) {
			try {
				charNum += reader.skip(offset);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		while (!cancelled && !finish){
            int startSearchIndex = -1;
			try {
				readCount = reader.read(chars, 0, bufferLen);
				if (readCount < bufferLen) {
					finish = true;
				}
				while (!cancelled) {
					int offsetIndex = indexOfNewline(chars,
							                 startSearchIndex + 1, readCount);
					if(offsetIndex == -1){
						// No newline left: the chunk's tail is kept in lineBuffer, if short
						// enough, to be joined with the start of the next chunk.
						lineLen = readCount - startSearchIndex + 1;
						if(lineLen < maxLineLen) {
							lineBuffer.append(chars, startSearchIndex + 1, readCount - startSearchIndex - 1);
						}
						break;
					} else {
						// the line after a matching one is skipped.
						if(hasMatchString != 0){
							hasMatchString = 0;
							startSearchIndex = offsetIndex;
							continue;
						}
						int segmentLen = offsetIndex - startSearchIndex;
						if(lineLen + segmentLen < maxLineLen && lineLen + segmentLen > 3){
							lineBuffer.append(chars, startSearchIndex + 1, segmentLen);
							if (matchesPattern(lineBuffer, keywordRules, numberWords)) {
								hasMatchString = 1;
								// startSearchIndex + 1 + charNum is where this chunk's part of the
								// line begins; subtracting the carried part gives the line start.
								// With startSearchIndex -1, charNum 2048 and 10 carried chars: -1
								// + 2048 + 1 - 10 = 2038.
								listener.onLineRead(lineBuffer.toString(),
										startSearchIndex + charNum + 1 - (lineBuffer.length() - segmentLen), bookId);
							}
						}
						lineLen = 0;
						if(lineBuffer.length() > 0 ) lineBuffer.delete(0, lineBuffer.length());
                        // Offset just past this newline, which a cancelled scan reports through
                        // onSectionStop.
                        lastLineOffset = offsetIndex + charNum + 1;
						startSearchIndex = offsetIndex;
					}
				}
				charNum += readCount;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}

		try {
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A finished scan clears path so run stops scanning; a cancelled one keeps path, which
		// startSearch has already replaced, and resets the flag for the next scan.
		if(!cancelled) {
			this.path = null;
			this.listener.onSectionEnd(bookId, charNum);
		} else {
			listener.onSectionStop(bookId, lastLineOffset);
			cancelled = false;
		}
	}

	/**
	 * Replaces both rule lists from the first element named tagName: each num child adds its
	 * children's texts to numberWords and each key child adds one array. Children without child
	 * nodes, such as whitespace text, are skipped.
	 */
	private void collectKeywords(Element doc, String tagName, boolean isLocal){
		List<String> replace = this.numberWords;
		List<String[]> keywordRules = this.keywordRules;
		replace.clear();
		keywordRules.clear();
		NodeList keyDataRoot = doc.getElementsByTagName(tagName);
		if(keyDataRoot.getLength() > 0) {
			NodeList keywords = keyDataRoot.item(0).getChildNodes();
			for (int i = 0; i < keywords.getLength(); ++i) {
				Node keywordNode = keywords.item(i);
				int j = 0;
				String nodeName = keywordNode.getNodeName();
				if(nodeName.equals("num")){
					NodeList words = keywordNode.getChildNodes();
					for(;j<words.getLength(); ++j){
						NodeList chars = words.item(j).getChildNodes();
						if (chars.getLength() > 0) {
							replace.add(chars.item(0).getNodeValue());
						}
					}
				}else if(nodeName.equals("key")) {
					NodeList data = keywordNode.getChildNodes();
					// Sized for element children separated by whitespace text: 3 elements give 7
					// child nodes, so an array of 3 filled from nodes 1, 3 and 5 into slots 0, 1
					// and 2.
					String[] temp = new String[data.getLength() / 2];
					for (; j < data.getLength(); ++j) {
						NodeList chars = data.item(j).getChildNodes();
						if (chars.getLength() > 0) {
							temp[j / 2] = chars.item(0).getNodeValue();
						}
					}
					keywordRules.add(temp);
				}
			}
		}
	}

	@Override
	public void run(){
		for(;;){
			if(path != null ||(path == null && waiting)){
				if(path != null) {
					scanFile(path, offset);
					if(path == null) bookId = -1;
				}
			} else {
				synchronized (worker) {
					try {
						waiting = true;
						worker.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
