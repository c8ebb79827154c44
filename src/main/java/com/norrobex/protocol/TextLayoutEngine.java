/*
 * Places a page's elements in a left-to-right flow and records each element's position. One cursor
 * (cursorX, cursorY) is shared by every item: an item goes at the cursor, and when it does not fit
 * before the right margin the cursor moves back to the margin and down by the current line height
 * plus lineSpacing. Text and links are measured character by character with a shared Paint, split
 * by splitLines, then cut and positioned by sliceText and computePositions. layout() handles items
 * strictly in list order and writes the final content height back to the page response.
 */
package com.norrobex.protocol;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import com.norrobex.protocol.response.ProtocolElement;
import com.norrobex.protocol.elements.kinds.ButtonElement;
import com.norrobex.protocol.elements.kinds.CountdownElement;
import com.norrobex.protocol.elements.kinds.HyperlinkElement;
import com.norrobex.protocol.elements.kinds.ImageElement;
import com.norrobex.protocol.elements.kinds.InputBoxElement;
import com.norrobex.protocol.elements.kinds.LayoutElement;
import com.norrobex.protocol.elements.kinds.TextElement;
import com.norrobex.protocol.elements.kinds.TypesetElement;
import com.norrobex.protocol.messages.PageResponse;

/**
 * 排版引擎
 */
public class TextLayoutEngine {
	
	/** 游标的横坐标*/
	private int cursorX;
	
	/** 游标的纵坐标*/
	private int cursorY;
	
	/** 当前行元素内容的最大高度*/
	private int lineHeight;
	
	/**
	 * Bottom of everything laid out so far, kept as cursorY + lineHeight after each item.
	 */
	private int contentHeight;
	
	/** 行间距*/
	private int lineSpacing;
	
	/** 页的可用宽度*/
	private int areaWidth;
	
	/**
	 * Width of one blank cell, used by horizontal spacing breaks (dataType 2).
	 */
	private int cellWidth;
	
	/**
	 * Left and right inset; each new line starts at this x, so the usable width is areaWidth - 2 *
	 * margin.
	 */
	private int margin;
	
	/** 当前数据流*/
	private PageResponse style;
	
	/**
	 * Shared measuring Paint; callers set bold and text size before each measurement because the
	 * previous item's settings stay on it.
	 */
	private Paint paint;
	
	/**
	 * 构建排版引擎
	 * @param ps
	 * @param lineSpacing
	 * @param cellWidth
	 * @param margin
	 */
	public TextLayoutEngine(PageResponse ps,int lineSpacing,int cellWidth,int margin){
		this.cursorX = 0;
		this.cursorY = 0;
		this.lineHeight = 0;
		this.contentHeight = 0;
		this.style = ps;
		this.lineSpacing = lineSpacing;
		this.cellWidth = cellWidth;
		this.margin = margin;
		// The first line starts inside the left inset, not at 0.
		this.cursorX = this.margin;
		this.areaWidth = ps.sortOrder;
		this.paint = new Paint();
		this.paint.setTypeface(Typeface.DEFAULT);
		this.paint.setAntiAlias(true);
		
	}
	
	/**
	 * 将文本进行分行，并记录每行的起止位置
	 * @param content
	 * @param bold
	 * @param fontSize
	 * @return 每行的{起始位置, 结束位置, 行宽}
	 */
	private List<int[]> splitLines(final String content,final boolean bold, final int fontSize){
		// Stays null when content is null.
		List<int[]> lines = null;
		if(null != content){
			final int width = areaWidth;
			final int marginW = margin;
			final int startX = cursorX;
			// 取得内容字符个数
			final int len = content.length();
			// 首行剩余宽度
			int restWidth = width - marginW - startX;
			int lineWidth = 0;
			
			int tempWid = width - (marginW * 2);
			int i = 0;

			// 设置字号大小
			this.paint.setFakeBoldText(bold);
			this.paint.setTextSize(fontSize);
			// 存放每行的要点信息
			lines = new ArrayList<int[]>();
			int lineIndex = 0;
			int[] item;
			// Each entry is {start index, end index exclusive, pixel width}; the first line always
			// starts at 0.
			item = new int[3];
			item[0] = 0;
			lines.add(item);
			// 当前行已排的宽度
			int curWidth;
			// 遍历首行的字符，找出分行的断点
			while (true) {
				if (i >= len) {
					curWidth = lineWidth;
					break;
				}
				// Character widths are rounded up to int one by one, so a line's width does not come
				// out below the width paint would give for the whole string.
				curWidth = (int) Math.ceil(this.paint.measureText(content,i,i+1));
				lineWidth += curWidth;
				if (!exceedsWidth(lineWidth, restWidth)) {
					i++;
					continue;
				}
				// 超出的字符放到下一行
				item[1] = i;
				// The overflowing character i is left out of the first line, and its width stays
				// in curWidth as the start of the next line.
				item[2] = lineWidth - curWidth;
				lineIndex = 1;
				i++;
				break;
			}
			// 起始的一行排版没有完成
			if (lineIndex == 0) {
				// The whole text fit on the first line.
				item[1] = len;
				item[2] = curWidth;
			}
			// 新行排版部分
			for (; i < len; i++) {
				int charWidth = (int) Math.ceil(this.paint.measureText(content,i,i+1));
				int widthWithChar = curWidth + charWidth;
				if (exceedsWidth(widthWithChar, tempWid)) {
					item = lines.get(lineIndex);
					item[1] = i;
					item[2] = widthWithChar - charWidth;
					lineIndex++;
				} else {
					if(lineIndex >= lines.size()){
						item = new int[3];
						// Character i-1 (the one that wrapped) is already counted in curWidth, so
						// the new line starts there.
						item[0] = i - 1;
						lines.add(item);
					}
					charWidth = widthWithChar;
				}
				curWidth = charWidth;
			}
			// The text ended right after a wrap, so the wrapped last character gets its own line.
			if(lineIndex >= lines.size()){
				item = new int[3];
				item[0] = len - 1;
				lines.add(item);
			}
			// The last line always runs to the end of the text.
			if(1 < lines.size()){
				item = lines.get(lines.size() -1);
				item[1] = len;
				item[2] = curWidth;
			}
		}
		return lines;
	}
	

	/**
	 * 文本型按钮的排版
	 * 
	 * @param btn
	 */
	private void layoutButtonItem(ButtonElement btn) {

		// 计算本行剩余宽度
		int restWidth = this.areaWidth - this.margin - this.cursorX;
		// 获取文本的宽高
		int bw = btn.width;
		int bh = btn.height;
		int fontSize = btn.getFontSize();
		final Paint pen = this.paint;
		pen.setFakeBoldText(btn.isBold());
		pen.setTextSize(fontSize);
		String content = btn.getValue();
		float chracters = pen.measureText(content,0,content.length());
		// Measured text width, truncated to int.
		int tw = (int) chracters;
		// 更新面板宽度
		boolean isWidthEdged = (0 == bw || bw < tw);
		if (isWidthEdged) {
			btn.width = tw;
			bw = tw;
		}
		// 更新面板高度
		boolean isHeightEdged = (0 == bh || bh<fontSize);
		if (isHeightEdged) {
			btn.height = fontSize;
			bh = fontSize;
		}
			// 如果当前行可以放得下元素
			if (restWidth >= bw) {
				// 设置控件坐标
				btn.x = this.cursorX;
				btn.y = this.cursorY;
				if (this.lineHeight < bh) {
					this.lineHeight = bh;
				}
				// A button that exactly fills the rest of the row closes the line at once.
				if (restWidth == bw) {
					this.cursorX = this.margin;
					this.cursorY += this.lineHeight + lineSpacing;
					this.lineHeight = 0;
				} else {
					this.cursorX += bw;
				}
			} else {
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				btn.x = this.cursorX;
				btn.y = this.cursorY;
				// A button spanning the whole usable width gets a line to itself; otherwise the
				// cursor continues after it on the new line.
				if(this.areaWidth - this.margin*2 == bw){
					this.cursorY += bh + lineSpacing;
					this.lineHeight = 0;
				}else{
					this.cursorX += bw;
					this.lineHeight = bh;
				}
			}
			alignItem(btn);
		this.contentHeight = this.cursorY + this.lineHeight;
		// 计算边距
		btn.paddingRight = btn.x + ((bw  - tw)/2);
		btn.paddingBottom = btn.y + fontSize + ((bh - fontSize)/2);
		btn.paddingLeft = btn.x +bw;
		btn.paddingTop =  bh + btn.y;
	}

	/**
	 * 布局单个方块的坐标
	 * 
	 * @param box
	 */
	private void layoutBoxItem(ImageElement box) {
		// 计算本行剩余宽度
		int restWidth = this.areaWidth - this.margin - this.cursorX;
		if (restWidth >= box.width) {
			// 设置控件坐标
			box.x = this.cursorX;
			box.y = this.cursorY;
			// 判断此面板高度是否大于行高
			if (this.lineHeight < box.height) {
				this.lineHeight = box.height;
			}
			// 面板宽度正好铺满一行
			if (restWidth == box.width) {
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				this.lineHeight = 0;
			} else {
				this.cursorX += box.width;
			}
		} else {
			// The box does not fit: the line is closed first and the box starts the new line.
			this.cursorX = this.margin;
			this.cursorY += this.lineHeight + lineSpacing;
			box.x = this.cursorX;
			box.y = this.cursorY;
				if(this.areaWidth - this.margin*2 == box.width){
					this.cursorY += box.height + lineSpacing;
					this.lineHeight = 0;
				}else{
					this.cursorX += box.width;
					this.lineHeight = box.height;
				}
		}
		
		alignItem(box);
		// 更新内容高度
		this.contentHeight = this.cursorY + this.lineHeight;
		// 计算两边距
		box.marginLeft = box.x + box.width;
		box.marginTop = box.y + box.height;
	}

	/**
	 * 多行文本框的排版
	 * 
	 * @param multiline
	 */
	private void layoutMultiLineItem(InputBoxElement multiline) {
		// 多行文本框的高度和宽度
		int fontSize = multiline.getFontSize();
		// Width is cols times font size, capped at the usable width.
		int mh = multiline.getCols() * fontSize;
		int mw = this.areaWidth - this.margin * 2;
		if (mh <= mw) {
			mw = mh;
		}
		// 计算本行剩余的宽度
		int restWidth = this.areaWidth - this.margin - this.cursorX;
		int multilines = multiline.getRows();
		boolean isAtLineHead = (this.cursorX == this.margin);
		boolean isRestWidth = false;
		// The box wraps to a new line unless it is single-row and fits, or the cursor is already
		// at the line start.
		if (restWidth < mw || multilines > 1) {
			isRestWidth = true;
		}
		if ((!isRestWidth) || isAtLineHead) {
			if (this.lineHeight < fontSize) {
				this.lineHeight = fontSize;
			}
		} else {
			this.cursorX = this.margin;
			this.cursorY += this.lineHeight + lineSpacing;
			this.lineHeight = fontSize;
		}
		multiline.x = cursorX;
		multiline.y = cursorY;
		multiline.height = mw;
		multiline.width = (lineHeight + lineSpacing)*multilines;
		// The cursor moves past the box horizontally, then down one line step per row; with 3
		// rows, lineHeight 16 and lineSpacing 4, cursorY grows by 60.
		this.cursorX += mw;
			
		for (int i = 0; i < multilines; i++) {

			this.cursorY += this.lineHeight + lineSpacing;
		}
		//计算剩余宽度
		restWidth = this.areaWidth - this.margin - this.cursorX;
		// 在对齐时当前x坐标没有变化所以要做位置矫正
		if ((this.cursorX != this.margin) && (restWidth <= 0)) {
			this.cursorX = this.margin;
			this.cursorY += this.lineHeight + lineSpacing;
			this.lineHeight = 0;
		} 
		alignItem(multiline);
		this.contentHeight = this.cursorY + this.lineHeight;
	}

	/**
	 * 布局分行控件
	 */
	private void layoutBreakItem(TypesetElement breaks) {
		int dataType = breaks.getDataType();
		int count = breaks.getCount();
		// dataType 1 is a line break; count above 1 adds one extra lineSpacing per further break.
		if (1 == dataType) {
			this.cursorX = this.margin;
			this.cursorY += this.lineHeight + lineSpacing;
			this.lineHeight = 0;

			if (count > 1) {
				this.cursorY += (count-1) * lineSpacing;
			}

		} else if (2 == dataType) {
			// dataType 2 skips count blank cells; when they do not fit, the cells left over after
			// filling this line are spread over further lines of whole cells. Example: cellWidth
			// 10, areaWidth 320, margin 10, cursorX 260, count 40: restWidth 50, rest 35, 30 cells
			// per line, so one extra lineSpacing and cursorX = 10 + 50 = 60.
			int countWidth = this.cellWidth * count;
			int restWidth = this.areaWidth - this.margin - this.cursorX;
			int stockWidth = (this.areaWidth - this.margin * 2);
			if (restWidth > countWidth) {
				this.cursorX += countWidth;
			} else {
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				this.lineHeight = 0;
				// Needs cellWidth > 0 and at least one cell per usable width, or the integer
				// division throws ArithmeticException.
				int rest = count-(restWidth/this.cellWidth);
				int lineCount = rest/(stockWidth/this.cellWidth);
				this.cursorY += lineCount*lineSpacing;
				int cellRest = rest%(stockWidth/this.cellWidth);
				this.cursorX += cellRest*this.cellWidth;
			}
			if(this.areaWidth - this.margin - this.cursorX == 0){
				// 在对齐时当前x坐标没有变化所以要做位置矫正
				this.cursorX = this.margin;
				this.lineHeight = 0;
			}
		} else if (3 == dataType) {
			// dataType 3 is a horizontal rule on a fresh line, placed lineSpacing below the
			// cursor; the cursor then moves down two spacings plus 1 pixel.
			boolean isAtLineHead = (this.cursorX == this.margin);
			if (!isAtLineHead) {
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				this.lineHeight = 0;
			}
			breaks.height = breaks.y = this.cursorY+this.lineSpacing;
			breaks.x = this.margin;
			breaks.width = this.areaWidth - this.margin;
			this.cursorY += this.lineSpacing * 2 + 1;
		}

		this.contentHeight = this.cursorY + this.lineHeight;
	}

	/**
	 * 按右对齐或居中对齐调整元素位置，并换到下一行
	 * @param item
	 */
	private void alignItem(LayoutElement item) {
		int align = item.getAlign();
		// Only right (3) and centre (2) alignment move an item, and only while the cursor is left
		// of the right margin.
		if ((3 == align || 2 == align) && (this.cursorX < this.areaWidth - this.margin )) {
			// 本行有内容
			if(this.cursorX != margin){
				
				if(3 == align){
					// 计算剩余宽度
					int xOffset =(this.areaWidth - this.margin - this.cursorX);
					item.setX(item.getX()+xOffset);
				}else{
					int xOffset =((this.areaWidth - this.margin - this.cursorX));
					item.setX(item.getX()+xOffset/2);
				}
				
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				this.lineHeight = 0;
				
			}
		} 
	}
	
	/**
	 * 给单个元素布局
	 * @param item
	 */
	private void layoutItem(ProtocolElement item){
		// The type codes choose the layout rule; unknown types are skipped without moving the
		// cursor.
		int t = item.getType();
		int bold ;
		List<int[]> posList;
		switch(t){
			case 10001:
				TextElement txt = (TextElement)item;
				if(null != txt.getText() && 0 !=txt.getText().length()){
					bold = txt.getBoldFlag();
					posList = this.splitLines(txt.getText(),(bold ==1)?true:false, txt.getFontSize());
					txt.labels = this.sliceText(txt.getText(), posList);
					txt.regions = this.computePositions(posList, txt.getFontSize()
							);
					// Only single-line text is aligned; multi-line text keeps its left-aligned
					// positions.
					if(null != posList && 1 == posList.size()){
						this.alignItem(txt);
					}
				}
				break;
			case 10002:
				HyperlinkElement link = (HyperlinkElement)item;
				String content = link.getText();
				if(null != content && 0 != content.length()){
					posList = this.splitLines(content, false, link.getFontSize());
					link.labels = this.sliceText(link.getText(), posList);
					link.regions = this.computePositions(posList, link.getFontSize());
					if(null != posList && 1 == posList.size()){
						this.alignItem(link);
					}
					link.offsetY = this.lineSpacing;
				}
				break;
			case 10003:
				this.layoutBoxItem((ImageElement)item);
				break;
			case 10004:
				this.layoutButtonItem((ButtonElement)item);
				break;
			case 10005:
				this.layoutBreakItem((TypesetElement)item);
				break;
			case 10006:
				this.layoutMultiLineItem((InputBoxElement)item);
				break;
			case 10007:
				// A countdown is not placed here; only its existing x is shifted by alignment.
				this.alignItem((CountdownElement)item);
				break;
			default:
				break;
		}
	}
	
	/**
	 * 判断当前行的宽度是否超过指定的宽度
	 * 
	 * @param lineWidth
	 * @param width
	 * @return
	 */
	private boolean exceedsWidth(int lineWidth, int width) {
		return lineWidth > width;
	}
	
	private String[] sliceText(String content,List<int[]> labels){
		int len = labels.size();
		String[] strary = new String[len];
		int[] item;
		for(int i =0;i<len;i++){
			item = labels.get(i);
			// Cuts each line from its start index to its exclusive end index.
			strary[i] = content.substring(item[0], item[1]);
		}
		return strary;
	}
	
	/**
	 * Returns one {x, baseline y, width} per line; lineHeight here is the font size, and the
	 * baseline is cursorY plus that size.
	 */
	private int[][] computePositions(List<int[]> labels,int lineHeight){
		int[] item;
		int[][] regions = null;
		int len = labels.size();
		regions = new int[len][3];
		item = labels.get(0);
		regions[0][0] = this.cursorX;
		regions[0][1] = this.cursorY + lineHeight;
		regions[0][2] = item[2];
		if(1 == len){
			int width = item[2];
			this.cursorX += width;	
			if (this.lineHeight < lineHeight) {
				this.lineHeight = lineHeight;
			}
			// Reaching the right edge exactly starts a new line.
			if(this.areaWidth - this.margin - this.cursorX == 0){
				// 在对齐时当前x坐标没有变化所以要做位置矫正
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				this.lineHeight = 0;
			}
			this.contentHeight = this.cursorY + this.lineHeight;
			return regions;
		}
		this.cursorX =this.margin;
		int tempHeight = lineHeight + this.lineSpacing;
		// The first wrap steps down by the taller of the current line and the text's font size.
		if(this.lineHeight < lineHeight){
			this.cursorY  +=  tempHeight;
		}else{
			this.cursorY  += this.lineHeight + lineSpacing;
		}
		
		this.lineHeight = lineHeight;
		int i = 1;
		// Middle lines each start at the margin, one line step below the previous one.
		for(; i<len-1;i++){
			item = labels.get(i);
			regions[i][0] = this.cursorX;
			regions[i][1] = this.cursorY + lineHeight;
			regions[i][2] = item[2];
			this.cursorY += this.lineHeight +lineSpacing;
		}
		if(i==len-1){
			item = labels.get(i);
			regions[i][0] = this.cursorX;
			regions[i][1] = this.cursorY + lineHeight;
			regions[i][2] = item[2];
			// After the last line the cursor stays at its end, so following items continue on that
			// line.
			this.cursorX += item[2];
			if(this.areaWidth - this.margin - this.cursorX == 0){
				// 在对齐时当前x坐标没有变化所以要做位置矫正
				this.cursorX = this.margin;
				this.cursorY += this.lineHeight + lineSpacing;
				this.lineHeight = 0;
			}
		}
		this.contentHeight = this.cursorY + this.lineHeight;
		return regions;
	}
	
	/**
	 * Cursor state is not reset, so a second call would continue below the first layout.
	 */
	public void layout(){
		List<ProtocolElement> itemList = this.style.getItems();
		int count =  itemList.size();
		for(int i = 0;i<count;i++){
			ProtocolElement item = itemList.get(i);
			this.layoutItem(item);
		}
		// Stores the content height plus one trailing lineSpacing.
		this.style.columns = this.contentHeight+lineSpacing;
	}

}
