/*
 * Renders a server-described page onto a canvas, adding real EditText children for input-box
 * elements and turning taps into URL actions. The constructor creates the input fields. loadImages
 * starts the countdown and requests pictures, which imageLoaded fills in later before
 * invalidating. dispatchDraw paints the elements beneath the child views. onTouchEvent keeps a
 * selected index between down and up, substitutes input values into the tapped element's href and
 * hands the URL to ProtocolActionHandler. A Timer thread updates the countdown elements and
 * redraws through postInvalidate; detaching stops it and reattaching restarts it.
 */
package com.norrobex.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.PageNavigator;
import com.norrobex.overseas.R;
import com.norrobex.protocol.ProtocolActionHandler;
import com.norrobex.protocol.response.ElementWithImage;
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
import com.norrobex.util.ImageLoader;
import com.norrobex.util.UrlParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServerPageView extends AbsoluteLayout implements ImageLoader.ImageLoadCallback {
  
	
	public boolean isRecycle() {
		return false;
	}

	public ServerPageView(PageNavigator container, PageResponse voteData) {
		super(container.getContextActivity());
		// -1 means nothing is highlighted; drawItems compares each item index against this.
		selectedIndex = -1;
		timer = null;
		imageLoader = null;
		this.voteData = voteData;
		this.container = container;
		// Prepares a Looper only when the constructing thread has none, since calling
		// Looper.prepare twice on one thread throws.
		if (Looper.myLooper() == null) Looper.prepare();
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ProtocolElement element = items.get(i);
			// Only input boxes become child views; every other element type is painted in
			// drawItems.
			if (10006 == element.getType()) {
				InputBoxElement input = (InputBoxElement) element;
				EditText editText = new EditText(getContext());
				// The font size is scaled down and truncated, e.g. 30 with textScale 1.5 gives 20.
				editText.setTextSize((int) (input.getFontSize() / AppConfig.textScale));
				editText.setTextColor(Color.BLACK);
				editText.setPadding(0, 0, 0, 0);
				editText.setHint(input.getValue());
				// With value type 1 the hint is a grey placeholder. Otherwise it is black, and the
				// focus listener copies it into an empty field, making it editable default text.
				if (1 == input.getValueType()) {
					editText.setHintTextColor(0xffa1a1a1);
				} else {
					editText.setHintTextColor(Color.BLACK);
					editText.setOnFocusChangeListener(new EditTextFocusListener(this, editText));
				}
				// The element's height field is passed as the AbsoluteLayout width, the height
				// wraps content, and the view is placed at input.x, input.y.
				LayoutParams lp = new LayoutParams(input.height, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, input.x, input.y);
				editText.setLayoutParams(lp);
				editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.mb_input_box));
				addView(editText);
				// Kept on the element so onTouchEvent can read the typed text after finding the
				// input by name.
				input.editText = editText;
			}
		}

		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Every item is cast to LayoutElement, so all items must be of that type. The first hit wins
	 * where regions overlap, and -1 is returned when none matches.
	 */
	private int indexAt(int x, int y) {
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			LayoutElement element = (LayoutElement) items.get(i);
			if (element.hitTest(x, y)) return i;
		}

		return -1;
	}

	/**
	 * Returns the first input box with the name, so duplicate names resolve to the earliest one;
	 * returns null when none matches.
	 */
	private InputBoxElement findInputByName(String name) {
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ProtocolElement element = items.get(i);
			if (10006 == element.getType()) {
				InputBoxElement input = (InputBoxElement) element;
				if (name.equals(input.getName())) return input;
			}
		}

		return null;
	}

	/**
	 * Does nothing while a timer exists. If no countdown has more than one second left, no timer
	 * is made and timer stays null. Otherwise ticks start after one second and repeat every second
	 * at a fixed rate.
	 */
	private void startCountdown() {
		if (timer != null) return;
		CountdownTask task = null;
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ProtocolElement element = items.get(i);
			if (10007 == element.getType()) {
				CountdownElement cd = (CountdownElement) element;
				if (cd.durationMillis > 1000L) {
					if (task == null) task = new CountdownTask();
					task.items.add(cd);
				}
			}
		}

		if (task != null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(task, 1000L, 1000L);
		}
	}

	// Low 24 bits hold the RGB colour, the bits above hold the alpha.
	private static void setPaintColor(long value) {
		paint.setColor((int) (value & 16777215L));
		// The alpha must be set after setColor, because setColor with a 24-bit value also sets
		// alpha to 0; e.g. 0x80FF0000 gives RGB FF0000 with alpha 0x80.
		paint.setAlpha((int) ((value >>> 24) & 255L));
	}

	/**
	 * The element type picks the drawing routine. Types not listed, such as input boxes drawn by
	 * their EditText, are skipped, and typesets are drawn only when their data type is 3.
	 */
	private void drawItems(Canvas canvas) {
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ProtocolElement element = items.get(i);
			switch (element.getType()) {
			case 10001: 
				TextElement text = (TextElement) element;
				drawTextRows(canvas, text.labels, text.regions, text.getFontSize(), text.isBold(), text.getColor());
				break;

			case 10002: 
				HyperlinkElement link = (HyperlinkElement) element;
				// Links always use a fixed colour for text and underline, ignore any element
				// colour and are never bold.
				drawTextRows(canvas, link.labels, link.regions, link.getFontSize(), false, -16776961L);
				drawUnderlines(canvas, link.regions, link.getFontSize(), -16776961L, i == selectedIndex);
				break;

			case 10003: 
				drawBoxItem(canvas, (ImageElement) element, i == selectedIndex);
				break;

			case 10004: 
				drawTextItem(canvas, (ButtonElement) element, i == selectedIndex);
				break;

			// Countdowns are drawn exactly like buttons, so CountdownElement must be a
			// ButtonElement subtype.
			case 10007: 
				drawTextItem(canvas, (CountdownElement) element, i == selectedIndex);
				break;

			case 10005: 
				TypesetElement typeset = (TypesetElement) element;
				if (3 == typeset.getDataType()) drawLineItem(canvas, typeset);
				break;
			}
		}

	}

	/**
	 * x, y, paddingLeft and paddingTop are used as the left, top, right and bottom of the
	 * background and highlight. The text baseline sits at paddingRight, paddingBottom, and
	 * getImageObject must not return null.
	 */
	private void drawTextItem(Canvas canvas, ButtonElement button, boolean selected) {
		setBoldText(button.isBold());
		Drawable src = button.getImageObject().drawable;
		if (src != null) {
			src.setBounds(button.x, button.y, button.paddingLeft, button.paddingTop);
			src.draw(canvas);
		}
		// The highlight goes over the background but under the label, so the text stays readable.
		if (selected) {
			setPaintColor(-2141804099L);
			canvas.drawRect(button.x, button.y, button.paddingLeft, button.paddingTop, paint);
		}
		paint.setTextSize(button.getFontSize());
		setPaintColor(button.getColor());
		canvas.drawText(button.getValue(), button.paddingRight, button.paddingBottom, paint);
	}

	private void drawBoxItem(Canvas canvas, ImageElement box, boolean selected) {
		if (box.drawable == null) {
			setBoldText(false);
			if (selected) setPaintColor(-2141804099L);
			else setPaintColor(-7829368L);
			paint.setTextSize(1.0F);
			android.graphics.Paint.Style preStyle = paint.getStyle();
			paint.setStyle(android.graphics.Paint.Style.STROKE);
			canvas.drawRect(box.x, box.y, box.marginLeft, box.marginTop, paint);
			// The paint is static and shared, so leaving STROKE set would turn later highlight
			// rectangles into outlines.
			paint.setStyle(preStyle);
		} else {
			box.drawable.setBounds(box.x, box.y, box.marginLeft, box.marginTop);
			box.drawable.draw(canvas);
			if (selected) {
				setBoldText(false);
				setPaintColor(-2141804099L);
				canvas.drawRect(box.x, box.y, box.marginLeft, box.marginTop, paint);
			}
		}
	}

	private void drawLineItem(Canvas canvas, TypesetElement line) {
		setBoldText(false);
		setPaintColor(-5263441L);
		paint.setTextSize(1.0F);
		// width and height serve as the end point of the line, not as sizes.
		canvas.drawLine(line.x, line.y, line.width, line.height, paint);
	}

	/**
	 * Each label is drawn at its region's [0] x and [1] baseline y. Nothing is drawn when either
	 * array is null, the labels are empty or the lengths differ.
	 */
	private void drawTextRows(Canvas canvas, String labels[], int regions[][], int fontSize, boolean bold, long color) {
		if (labels == null || labels.length == 0) return;
		if (regions == null || labels.length != regions.length) return;
		paint.setTextSize(fontSize);
		setBoldText(bold);
		setPaintColor(color);
		int lines = labels.length;
		for (int i = 0; i < lines; i++) {
			canvas.drawText(labels[i], regions[i][0], regions[i][1], paint);
		}

	}

	/**
	 * regions[i][2] is the row width. For region {10, 50, 80} with fontSize 16, the underline runs
	 * from (9, 52) to (91, 51) and the highlight covers (9, 32) to (91, 52).
	 */
	private void drawUnderlines(Canvas canvas, int regions[][], int fontSize, long color, boolean selected) {
		if (regions == null || regions.length == 0) return;
		paint.setTextSize(1.0F);
		setBoldText(false);
		setPaintColor(color);
		int lines = regions.length;
		for (int i = 0; i < lines; i++) {
			canvas.drawLine(regions[i][0] - 1, regions[i][1] + 2, regions[i][0] + regions[i][2] + 1, regions[i][1] + 1, paint);
		}

		if (selected) {
			setBoldText(false);
			setPaintColor(-2141804099L);
			for (int i = 0; i < lines; i++) {
				canvas.drawRect(regions[i][0] - 1, regions[i][1] - fontSize - 2, regions[i][0] + regions[i][2] + 1, regions[i][1] + 2, paint);
			}

		}
	}

	/**
	 * Bold uses both the bold typeface and fake bold; normal text clears both, because the shared
	 * paint keeps whatever the last caller set.
	 */
	private void setBoldText(boolean bold) {
		if (bold) {
			paint.setTypeface(boldTypeface);
			paint.setFakeBoldText(true);
		} else {
			paint.setTypeface(normalTypeface);
			paint.setFakeBoldText(false);
		}
	}

	/**
	 * Also called from the timer thread when every countdown ends. Nulling the field lets
	 * startCountdown create a fresh timer.
	 */
	private void stopCountdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	protected void onDetachedFromWindow() {
		// Records whether a timer was running so that reattaching resumes only in that case.
		// Remaining durations stay on the elements, so the countdown resumes from where it
		// stopped.
		countdownPaused = timer != null;
		stopCountdown();
		super.onDetachedFromWindow();
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (countdownPaused) {
			countdownPaused = false;
			startCountdown();
		}
	}

	 
	/**
	 * A bitmap returned at once is wrapped immediately; otherwise the loader is expected to
	 * deliver it later through imageLoaded. Images that already have a drawable are not requested
	 * again.
	 */
	public void loadImages(Object obj) {
		startCountdown();
		ImageElement header = voteData.getHeader();
		if (header != null) {
			Bitmap bmp = imageLoader.loadImageByUrl(AppConfig.imageBaseUrl, header.getSrc(), this);
			if (bmp != null) header.drawable = new BitmapDrawable(bmp);
		}
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ProtocolElement item = items.get(i);
			if (!(item instanceof ElementWithImage)) continue;
			ElementWithImage uel = (ElementWithImage) item;
			// getKind is used as the number of images the element holds.
			int n = uel.getKind();
			for (int j = 0; j < n; j++) {
				ImageElement image = uel.getImage(j);
				if (image.drawable != null) continue;
				Bitmap bmp = imageLoader.loadImageByUrl(AppConfig.imageBaseUrl, image.getSrc(), this);
				if (bmp != null) image.drawable = new BitmapDrawable(bmp);
			}

		}

	}

	
	/**
	 * Elements are painted before the children, so the EditText views appear on top.
	 */
	protected void dispatchDraw(Canvas canvas) {
		drawItems(canvas);
		super.dispatchDraw(canvas);
	}

	
	/**
	 * A header match takes priority. Otherwise the bitmap goes to the first image with a matching
	 * src that still has no drawable, so images sharing a src each need their own callback.
	 */
	public void imageLoaded(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) return;
		ImageElement header = voteData.getHeader();
		if (header != null && path.equals(header.getSrc())) {
			header.drawable = new BitmapDrawable(bitmap);
			invalidate();
			return;
		}
		boolean used = false;
		List<ProtocolElement> items = voteData.getItems();
		int count = items.size();
		int i = 0;
		do {
			if (i >= count) break;
			ProtocolElement item = items.get(i);
			if (item instanceof ElementWithImage) {
				ElementWithImage uel = (ElementWithImage) item;
				int n = uel.getKind();
				for (int j = 0; j < n; j++) {
					ImageElement image = uel.getImage(j);
					if (image.drawable == null && path.equals(image.getSrc())) {
						used = true;
						image.drawable = new BitmapDrawable(bitmap);
						invalidate();
						break;
					}
				}

				if (used) break;
			}
			i++;
		} while (true);
		// A bitmap that no image took is recycled, for example when every image with that src
		// already has a drawable.
		if (!used) bitmap.recycle();
	}

	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measure specs are ignored: the width comes from voteData.sortOrder and the height
		// from voteData.columns.
		setMeasuredDimension(voteData.sortOrder, voteData.columns);
	}


	
	public boolean onTouchEvent(MotionEvent event) {
		int evtIdx = indexAt((int) event.getX(), (int) event.getY());
		// The action codes are MotionEvent constants: 0 is down, 1 up, 2 move and 3 cancel.
		int evtAct = event.getAction();
		if (evtIdx != -1) {
			// Consuming the down event on an element makes the matching up event arrive here.
			if (evtAct == 0) {
				if (selectedIndex != evtIdx) {
					selectedIndex = evtIdx;
					invalidate();
				}
				return true;
			}
			if (evtAct == 1) {
				// The action fires only when the finger lifts over the same element that was
				// selected on down; the selection is cleared afterwards.
				if (selectedIndex == evtIdx) {
					List<ProtocolElement> items = voteData.getItems();
					LayoutElement element = (LayoutElement) items.get(evtIdx);
					String url = element.getHref();
					if (url != null && url.length() != 0) {
						// For each href parameter that names an input, the typed text replaces the
						// parameter value. An empty input of value type 2 falls back to its
						// default value.
						List<String> params = UrlParams.getParamNames(url);
						if (params != null && params.size() != 0) {
							String value = null;
							InputBoxElement input = null;
							int count = params.size();
							List<InputBoxElement> inputs = new ArrayList<InputBoxElement>();
							for (int i = 0; i < count; i++) {
								String name = params.get(i);
								input = findInputByName(name);
								if (input != null) {
									value = input.editText.getText().toString();
									if ((value == null || value.length() == 0) && 2 == input.getValueType()) value = input.getValue();
									int len = input.getLength();
									if (len < value.length()) {
										// the message resource is picked by the allowed length
										Toast.makeText(getContext(), 2131165967 + len, Toast.LENGTH_SHORT).show();
										// A null url marks a failed check and ends the parameter
										// loop.
										url = null;
										break;
									}
									if (value == null || value.length() == 0) {
										Toast.makeText(getContext(), R.string.protocolview_5, Toast.LENGTH_SHORT).show();
										url = null;
										break;
									}
									url = UrlParams.setParam(url, name, value);
									// A parameter with no matching input keeps its existing value
									// in the URL.
									continue;
								}
							}

						}
						ProtocolActionHandler.handleUrl(container, null, url, 0);
					}
					selectedIndex = -1;
					invalidate();
				}
				return true;
			}
		}
		boolean consumed;
		// Moving off the selected element clears the highlight but still consumes the event;
		// moving within it keeps the highlight.
		if (evtAct == 2) {
			if (selectedIndex != evtIdx) {
				selectedIndex = -1;
				invalidate();
			}
			consumed = true;
		} else {
			if (evtAct == 3) {
				selectedIndex = -1;
				invalidate();
			}
			// Any other action, including down or up outside every element, goes to the default
			// AbsoluteLayout handling.
			consumed = super.onTouchEvent(event);
		}
		return consumed;
	}

	/**
	 * One paint is shared by all instances.
	 */
	private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The typefaces are shared across instances as well; setBoldText swaps between them on the
	 * shared paint.
	 */
	private static final Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
	private static final Typeface normalTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
	private PageResponse voteData;
	private PageNavigator container;
	/**
	 * An index into voteData's items, or -1.
	 */
	private int selectedIndex;
	/**
	 * Non-null only while a countdown is running.
	 */
	private Timer timer;
	/**
	 * Set on detach when a timer was running, and cleared on reattach.
	 */
	private boolean countdownPaused;
	private ImageLoader imageLoader;

	/**
	 * Runs on the Timer thread and mutates element values that the UI thread draws, so it redraws
	 * with postInvalidate rather than invalidate.
	 */
	class CountdownTask extends TimerTask {
		@Override
		public void run() {
			int count = items.size();
			for (int i = 0; i < count; i++) {
				CountdownElement element = items.get(i);
				element.durationMillis -= 1000L;
				// For example, 3000 ms ticks to 2000 and shows 2 seconds; the next tick reaches
				// 1000, which is zeroed and removed. Decrementing i stops the following element
				// from being skipped.
				if(element.durationMillis <= 1000L){
					element.durationMillis = 0;
					// The finished text is a fixed all-zero literal instead of being built from
					// the unit resources.
					element.setValue("00天00时00分00秒");
					items.remove(i);
					i--;
					count--;
				} else {
					// For example, 90,061,000 ms is 90,061 s, which gives 1 day, 1 hour, 1 minute
					// and 1 second.
					long seconds = element.durationMillis / 1000L;
					long days = seconds / 86400L;
					long hours = seconds % 86400L / 3600L;
					long minutes = seconds % 3600L / 60L;
					long secs = seconds % 60L;
					element.setValue((new StringBuilder(String.valueOf(formatTime(days)))).append(getResources().getString(R.string.protocolview_1)).append(formatTime(hours)).
							append(getResources().getString(R.string.protocolview_2)).append(formatTime(minutes)).append(getResources().getString(R.string.protocolview_3)).append(formatTime(secs)).
							append(getResources().getString(R.string.protocolview_4)).toString());
				}
			}
			ServerPageView.this.postInvalidate();
			if(items.size() <= 0){
				// The timer is stopped from inside its own task once every countdown has finished.
				stopCountdown();
			}
		}
		
		CountdownTask() {
			items = new ArrayList<CountdownElement>();
		}

		/**
		 * Pads to two digits and clamps at 99, e.g. 5 gives "05" and 123 gives "99".
		 */
		private String formatTime(long time) {
			if(time > 99L)
				return "99";
			else {
				return time >= 10L ? (new StringBuilder()).append(time).toString() : (new StringBuilder("0")).append(time).toString();
			}
		}
		
		
		private List<CountdownElement> items;
	}

}
