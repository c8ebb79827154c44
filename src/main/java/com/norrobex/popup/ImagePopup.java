/*
 * Shows a full-screen image viewer in a PopupWindow that supports pinch zoom, dragging while
 * zoomed, tap to close, saving and sharing, and turning the image in 90 degree steps from
 * accelerometer readings. show() calls loadImage(), which draws the cached full image if it can.
 * Otherwise it draws a fallback or placeholder while ImageLoader fetches the full image, which
 * later returns through imageLoaded and ImageUpdater. Touch events rebuild imageMatrix from
 * savedMatrix, and updateZoom then clamps the scale and recentres. The accelerometer listener is
 * registered in show(), dropped on each touch-down and in dismiss(), and registered again when a
 * touch ends without being a tap.
 */
package com.norrobex.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrobex.AppConfig;
import com.norrobex.overseas.R;
import com.norrobex.util.CacheKeys;
import com.norrobex.util.DateUtil;
import com.norrobex.util.ImageLoader;
import com.norrobex.util.ShareIntent;
import com.norrobex.util.SignUtil;
import com.norrobex.util.ToastUtil;

import java.io.File;

public class ImagePopup extends PopupWindow implements SensorEventListener,View.OnClickListener,View.OnTouchListener,ImageLoader.ImageLoadCallback 
{
	/**
	 * Finger position at the last touch-down or pointer-up; drag offsets are measured from it.
	 */
	private PointF				startPoint		= new PointF();
	/**
	 * Centre between the two fingers when a pinch starts; pinch scaling is applied about this
	 * point.
	 */
	private PointF				midPoint		= new PointF();

	/**
	 * Fingers closer than this many pixels never start or update a pinch, so startDistance is
	 * never near zero when it is used as a divisor.
	 */
	private final float			MIN_PINCH_DISTANCE = 10f; 
	/**
	 * MODE_ROTATED marks a one-finger drag and MODE_FLIPPED a two-finger pinch, as onTouch and
	 * handleTouchMove use them.
	 */
	private final int			MODE_NONE		= 0;
	private final int			MODE_ROTATED	= 1;
	private final int			MODE_FLIPPED	= 2;

	/**
	 * bitmap is what is on screen and gets replaced by rotated copies; originalBitmap keeps the
	 * unrotated image that onClick saves, and stays null while only the placeholder is shown.
	 */
	Bitmap bitmap, originalBitmap;
	private int 				imageWidth, imageHeight;
	private ImageView 			imageView;
	/**
	 * savedMatrix is a snapshot taken at each gesture step; moves rebuild imageMatrix from it
	 * rather than adding to it, so offsets do not pile up.
	 */
	private Matrix 				imageMatrix=new Matrix(), savedMatrix=new Matrix();

	/**
	 * fitScale is the scale that fits the whole image on screen and is the lower zoom bound;
	 * maxScale is the upper bound checked in updateZoom.
	 */
	private float 				startDistance, fitScale=1f, moveDistance, pinchScale, maxScale=10, currentScale=1;
    private final float 		MOVE_THRESHOLD = 10.0f; //moveDistance的超过此值表明图片已经拖动过.
	private boolean 			zoomed=false;//image已缩放过
	private int					touchMode=MODE_NONE;

	private String 				imageKey, fallbackKey, text = "";
	private Context 			context;
	private View 				contentView, saveButton;
	private int 				screenWidth, screenHeight;

	private TextView 			textView;
	private ProgressBar 		progressBar;
	private SensorManager 		sensorManager; 	

	/**
	 * Orientation codes count quarter turns, so the difference between two of them times 90 is the
	 * rotation applied in onSensorChanged; the value 2 is never chosen.
	 */
	private final int			orientationUp=0, orientationRight=1, orientationLeft=3;
	private int 				orientation=orientationUp;
	/**
	 * lastSensorTime limits accelerometer handling to one reading per 500 ms; lastSensorZ keeps
	 * the previous z value to spot sudden jumps.
	 */
	private long 				lastSensorTime=0, currentSensorTime=0;
	private float 				lastSensorZ;
	private RelativeLayout		textLayout;

	/**
	 * The context must be an Activity, because the display size and later the popup's parent view
	 * come from it; the screen size is read once here and used for fitting and centring.
	 */
	public ImagePopup(Context context)
	{
		super(context);
		this.context = context;
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.mb_ggplug_image_popup, null);
		progressBar = (ProgressBar)contentView.findViewById(R.id.pb_bar);
		saveButton = contentView.findViewById(R.id.img_save);
		saveButton.setOnClickListener(this);
		
		textView = (TextView)contentView.findViewById(R.id.img_text);
		textLayout = (RelativeLayout)contentView.findViewById(R.id.imgt);
	}
	
	/**
	 * Straight-line distance between two points, used to tell a tap from a drag.
	 */
	private float distance(float x1, float y1, float x2, float y2)
	{
		float x = Math.abs(x1 - x2);
		float y = Math.abs(y1 - y2);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Returns the angle in degrees of the vector (side, direction), from 0 to 360, minus 90 for
	 * each display rotation step. It takes acos of side over the length, clamped to [-1, 1]
	 * against rounding, and uses 2π minus that when direction is negative. For example, direction
	 * 1 and side 0 give 90 on an unrotated display, and direction -1 and side 0 give 270.
	 */
	private int rotationAngle(double direction, double side)
	{
		//angle of the vector in degrees, corrected by the display rotation
		double cos = side / Math.sqrt(direction * direction + side * side);
		double rotation = Math.acos(cos > 1.0 ? 1.0 : cos < -1.0 ? -1.0 : cos);
		if (direction < 0)
			rotation = 2 * Math.PI - rotation;
		rotation -= Math.PI / 2.0 * ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
		return (int)(rotation * 180.0 / Math.PI);
	}
	
	/**
	 * Applies an ACTION_MOVE by replaying it from savedMatrix. A pinch scales by current over
	 * starting finger spacing about midPoint, e.g. 300 px now over 200 px at start gives 1.5; a
	 * one-finger move pans only once the image is zoomed.
	 */
	private void handleTouchMove(MotionEvent event) {
		switch(touchMode) {
		case MODE_FLIPPED :
			float newDistance = spacing(event);
			if (newDistance > MIN_PINCH_DISTANCE) {
				imageMatrix.set(savedMatrix);
				pinchScale = newDistance / startDistance;
				imageMatrix.postScale(pinchScale, pinchScale, midPoint.x, midPoint.y);
			}
			break;
		case MODE_ROTATED :
			if (zoomed) {
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y );
			}
			break;
		}
	}
	
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Puts the best cached image into imageView and resets the matrix to fit and centre it. If the
	 * full image is not on disk, it asks ImageLoader to fetch it with this popup as callback and
	 * shows the fallback or placeholder with the progress bar. Touch handling is attached only
	 * when the full image was found. Called by show() and again by ImageUpdater after a download.
	 */
	final void loadImage()
	{
		imageView = (ImageView)contentView.findViewById(R.id.imgv);
		bitmap = ImageLoader.getInstance().loadFromDisk(AppConfig.imageCachePath, imageKey);//原图.
		if(bitmap == null){
			ImageLoader.getInstance().loadImage(AppConfig.imageCachePath, imageKey, this, false, true);
			bitmap = ImageLoader.getInstance().loadFromDisk(AppConfig.imageCachePath, fallbackKey);//备用图.
			if(bitmap == null) 
				bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.mb_favorites_nopicture_icon)).getBitmap();
			else 
				originalBitmap = bitmap;//设置备用图为原图.
			progressBar.setVisibility(View.VISIBLE);
		}
		else{
			originalBitmap = bitmap;
			imageView.setOnTouchListener(this);
		}
		// Sizes come from whichever bitmap was chosen, so fitting and centring match it.
		imageWidth = bitmap.getWidth();
		imageHeight = bitmap.getHeight();
		imageView.setImageBitmap(bitmap);

		fitScale = fitScale();
		imageMatrix.setScale(fitScale, fitScale);
		centerImage();
		imageView.setImageMatrix(imageMatrix);
	}
	
	/**
	 * Translates imageMatrix so the mapped image is centred on any axis where it is smaller than
	 * the screen, and otherwise pulls back whichever edge left a gap. Example: with a screen width
	 * of 1080 and an image mapped to width 540 at left 100, deltaX = 540 - 270 - 100 = 170, so the
	 * image spans 270 to 810.
	 */
	private void centerImage()
	{
		RectF rect = null;
		float deltaX = 0;
		float deltaY = 0;
		rect = new RectF(0, 0, imageWidth, imageHeight);
		imageMatrix.mapRect(rect);
		float height = rect.height();
		float width = rect.width();
		if(width < screenWidth)
			deltaX = screenWidth / 2 - width/2 - rect.left;
		else if(rect.left > 0)
			deltaX = -rect.left;
		else if(rect.right < screenWidth)
			deltaX = screenWidth - rect.right;
		if(height < screenHeight)
			deltaY = screenHeight / 2 - height / 2 - rect.top;
		else if(rect.top > 0)
			deltaY = -rect.top;
		else if(rect.bottom < screenHeight)
			deltaY = screenHeight - rect.bottom;
		imageMatrix.postTranslate(deltaX, deltaY);
	}
	
	private void setMidPoint(MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		midPoint.set(x / 2, y / 2);
	}
	
	/**
	 * Runs after every touch event. During a pinch, a scale below fitScale resets the matrix to
	 * the plain fit scale and clears zoomed, and a scale above maxScale reverts to the matrix
	 * saved when the pinch started; centerImage then removes gaps in every mode.
	 */
	private void updateZoom()
	{
		currentScale = currentScale();
		if(touchMode == MODE_FLIPPED)
		{
			if(currentScale < fitScale)
			{
				imageMatrix.setScale(fitScale, fitScale);
				zoomed = false;
			}
			else
				zoomed = true;
			if(currentScale > maxScale)
				imageMatrix.set(savedMatrix);
		}
		centerImage();
	}
	
	/**
	 * Reads the x scale entry; only scales and translations are applied to this matrix, so it is
	 * the current zoom.
	 */
	private float currentScale()
	{
		float values[] = new float[9];
		imageMatrix.getValues(values);
		return values[0];
	}
	
	/**
	 * Picks the smaller of the width and height ratios so the whole image fits. Example: a
	 * 1080x1920 screen and a 540x1080 image give 2.0 and about 1.78, so 1.78 is used.
	 */
	private float fitScale()
	{
		float widthScale = (float)screenWidth / (float)imageWidth;
		float heightScale = (float)screenHeight / (float)imageHeight;
		if(!(widthScale < heightScale))
			widthScale = heightScale;
		return widthScale;
	}
	
	/**
	 * Loads the image first so the matrix is ready before the popup appears; the popup covers the
	 * whole screen and sits centred on the activity's content view.
	 */
	public void show()
	{
		loadImage();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		textView.setText(text);
		setContentView(contentView);
		setWidth(screenWidth);
		setHeight(screenHeight);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.popupWindowAnimation);
		showAtLocation((View) ((Activity)context).findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Derives two cache keys from one url: imageKey for the full image and fallbackKey for the
	 * backup shown while it loads. Call before show().
	 */
	public void setImageUrl(String url){
		fallbackKey = CacheKeys.toKey(url);
		imageKey = CacheKeys.getImageKey(url);
	}
	
	/**
	 * Keeps the caption only if it contains neither .jpg nor .png in any letter case, otherwise
	 * stores an empty caption; show() copies it into the text view.
	 */
	public void setText(String text)
	{
		String temp = text.toLowerCase();
		if(!temp.contains(".jpg") && !temp.contains(".png"))
			this.text = text;
		else
			this.text = "";
	}
	
	/**
	 * Stops accelerometer updates before closing, so the image no longer turns after the popup is
	 * gone.
	 */
	@Override
	public void dismiss()
	{
		sensorManager.unregisterListener(this);
		super.dismiss();
	}
	
	/**
	 * ImageLoader callback: hides the progress bar, shows a toast when the bitmap is null, and
	 * otherwise passes the bitmap to an ImageUpdater run on the UI thread.
	 */
	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl)
	{
		progressBar.setVisibility(View.GONE);
		if(bitmap == null)
			ToastUtil.showToast(context, context.getString(R.string.imagepopup_1), Toast.LENGTH_LONG);
		else
			((Activity)context).runOnUiThread(new ImageUpdater(this, bitmap));	
	}
	
	@Override
	public boolean isRecycle(){
		return false;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	/**
	 * Save button: writes originalBitmap as a .jpg named by the signed imageKey into a folder
	 * under external storage, creating the folder first. It then shows the path in a toast and
	 * opens a share intent for the file. With no original image or a failed write, it only shows a
	 * failure toast.
	 */
	@Override
	public void onClick(View view)
	{
		if(view.getId() == R.id.img_save)
		{
			String directory = Environment.getExternalStorageDirectory()+"/NorroBex/picture/";
			File file = new File(directory);
			if(!file.exists())
				file.mkdirs();
			directory =  directory + SignUtil.getInstance().sign(imageKey) + ".jpg";
			if(originalBitmap == null || !DateUtil.saveBitmap(originalBitmap, directory))
				ToastUtil.showLongToast(context, R.string.tips_save_fail);
			else {
				ToastUtil.showLongToast(context, new StringBuilder(context.getString(R.string.imagepopup_2)).append("\n\r").append(
						context.getString(R.string.imagepopup_3)).append(directory).toString());

				ShareIntent sharer = new ShareIntent(context);
				sharer.setFilePath(directory);
				sharer.setMimeType("image/jpeg");
				sharer.start();
			}
		}
	}

	/**
	 * Turns the shown image in quarter turns to follow the device. Type 1 (accelerometer) readings
	 * are used at most once per 500 ms, and skipped when z is between 9.7 and 9.9 or changed by
	 * more than 2 since the last reading. A roll between 30 and 330 picks the orientation from the
	 * x-y angle; otherwise a pitch between 35 and 225 means up, and anything else keeps the
	 * current orientation.
	 */
	@Override
	public void onSensorChanged(SensorEvent event)
	{
		Sensor temp = event.sensor;
		if(1 == temp.getType()){
			currentSensorTime = System.currentTimeMillis();
			if(currentSensorTime - lastSensorTime > 500){
				lastSensorTime = currentSensorTime;

				float[] xyz = event.values;
				float x = xyz[0], y = xyz[1], z = xyz[2];
				if((z > 9.7 && z < 9.9) || Math.abs(lastSensorZ - z) > 2){
					lastSensorZ = z;
					return;
				}
				lastSensorZ = z;
				int pitch = rotationAngle(y, z), roll = rotationAngle(x, z);
				int orientation = this.orientationUp;
				if(roll > 30 && roll < 330){
					int azimuth = rotationAngle(x, y);
					// Angles between the listed bands leave the local default of up; the 155 to
					// 190 band returns without any change.
					if(azimuth >= 0 && azimuth <= 25 ) 
						orientation = this.orientationUp;
					else if(azimuth >= 75 && azimuth <= 115) 
						orientation = this.orientationRight;
					else if(azimuth >= 155 && azimuth <= 190) 
						return; //ignore 180 degree rotation
					else if(azimuth >= 245 && azimuth <= 295) 
						orientation = this.orientationLeft;
				}else if(pitch > 35 && pitch < 225 ) orientation = this.orientationUp;
				else orientation = this.orientation;

				// The bitmap turns by the change in quarter turns, e.g. up (0) to left (3) is 270
				// degrees and left to right is -180, then it is refitted and recentred; the
				// caption shows only when up.
				if(orientation != this.orientation){
					int delta = orientation - this.orientation;
					this.orientation = orientation;

					Matrix matrix=new Matrix();
					matrix.postRotate(delta*90);
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
					imageWidth = bitmap.getWidth();
					imageHeight = bitmap.getHeight();
					imageView.setImageBitmap(bitmap);
					fitScale = fitScale();
					imageMatrix.setScale(fitScale, fitScale);
					centerImage();
					imageView.setImageMatrix(imageMatrix);
					if(orientation == this.orientationUp) textLayout.setVisibility(View.VISIBLE);
					else textLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Gesture handling on the image view, attached only once the full image is on screen. Each
	 * event edits imageMatrix, then the matrix is applied and updateZoom clamps and recentres it;
	 * returning true keeps later events of the gesture coming here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		ImageView imageView = (ImageView)view;
		switch(event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN :
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = MODE_ROTATED;
			moveDistance = 0;
			// The accelerometer is paused for the gesture so the image does not turn under the
			// fingers.
			sensorManager.unregisterListener(this);
			break;
        case MotionEvent.ACTION_UP:
            // A touch shorter than 110 ms that moved at most MOVE_THRESHOLD counts as a tap and
            // closes the popup; any other release resumes the accelerometer.
            if ((event.getEventTime() - event.getDownTime()) < 110 && moveDistance <= MOVE_THRESHOLD) {
                if (this != null) {
                    dismiss();
                }
            }else sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
            break;
		// A second finger starts a pinch only when it is far enough from the first, saving the
		// matrix and midpoint the pinch scales from.
		case MotionEvent.ACTION_POINTER_DOWN :
			startDistance = spacing(event);
			if(startDistance > MIN_PINCH_DISTANCE)
			{
				savedMatrix.set(imageMatrix);
				setMidPoint(event);
				touchMode = MODE_FLIPPED;
			}
			break;
		// Lifting one of two fingers returns to dragging from a fresh snapshot. Bits 8 to 15 of
		// the action hold the lifted pointer's index: if it was 0, the drag restarts at pointer 1,
		// otherwise at pointer 0, so the image follows the finger still down without jumping.
		case MotionEvent.ACTION_POINTER_UP :
			savedMatrix.set(imageMatrix);
			touchMode = MODE_ROTATED;
			int i = (event.getAction() & 0xff00) >>> 8;
			if(event.getPointerCount() > 1)
			{
				switch(i)
				{
				case 0:
					startPoint.set(event.getX(1), event.getY(1));
					break;
				default:
					startPoint.set(event.getX(), event.getY());
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE :
			// This distance from the last start point is what the tap test on release reads.
			moveDistance = distance(event.getX(), event.getY(), startPoint.x, startPoint.y);
			handleTouchMove(event);
			break;
		}
		imageView.setImageMatrix(imageMatrix);
		updateZoom();
		return true;
	}		
}
