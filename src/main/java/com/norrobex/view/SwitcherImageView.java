/*
 * Rotates through a list of data items as a timed slideshow on one ImageView. setRunning(true)
 * starts a Timer whose task calls showNext every intervalMs on the timer thread; showNext picks
 * the next item and sends it in a Message to a handler bound to the main looper. Each item holds
 * its data and an image source that SwitchItem.apply can set on the view, storing the data as the
 * view's tag, which onClick hands to the ItemClickListener. Index and timer state are guarded by
 * synchronizing on the view.
 */
package com.norrobex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SwitcherImageView<T extends Object>
  extends ImageView
  implements View.OnClickListener
{
  private Handler handler = new SwitcherHandler(this, Looper.getMainLooper());
  private ItemClickListener<T> itemClickListener;
  private List<SwitchItem<T>> items = new ArrayList<SwitchItem<T>>();
  /**
   * Delay between switches in milliseconds; the first switch runs at once.
   */
  private long intervalMs = 5000L;
  /**
   * Next position to show; showNext wraps it back to the start once it passes the end.
   */
  private int currentIndex = 0;
  private Timer timer;
  private SwitchTask switchTask;
  private SwitchStateListener stateListener;
  
  public SwitcherImageView(Context context)
  {
    super(context);
    init();
  }
  
  public SwitcherImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public SwitcherImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }
  
  private void addItem(SwitchItem<T> item)
  {
    if (item != null) {
      this.items.add(item);
    }
  }
  
  private void init()
  {
    setOnClickListener(this);
  }
  
  private synchronized void showNext()
  {
    // Trace with 3 items from index 0: calls show positions 0, 1 and 2; the fourth sees requested
    // 3, shows position 0 and sets the index to 1, so the cycle repeats.
    int position = 0;
    int requested = this.currentIndex;
    this.currentIndex = (requested + 1);
    // With no items, or a listener that is not ready, the timer is stopped instead of sending
    // anything.
    if ((this.items.size() <= 0) || ((this.stateListener != null) && (!this.stateListener.isReady())))
    {
      setRunning(false);
      return;
    }
    if (this.items.size() <= requested) {
      this.currentIndex = 1;
    } else {
      position = requested;
    }
    SwitchItem<T> item = this.items.get(position);
    Message message = new Message();
    message.obj = item;
    this.handler.sendMessage(message);
  }
  
  public void clear()
  {
    setRunning(false);
    // The index is not reset here; showNext wraps it once it is past the new end.
    if ((this.items != null) && (!this.items.isEmpty()))
    {
      Iterator<SwitchItem<T>> iterator = this.items.iterator();
      while (iterator.hasNext())
      {
        iterator.next();
        iterator.remove();
      }
    }
  }
  
  public SwitchItem<T> findItem(T data)
  {
    if ((this.items != null) && (!this.items.isEmpty()) && (data != null))
    {
      Iterator<SwitchItem<T>> iterator = this.items.iterator();
      while (iterator.hasNext())
      {
        SwitchItem<T> item = iterator.next();
        // Linear search by equals; the first match wins, and null data always gives null.
        if (item.data.equals(data)) {
          return item;
        }
      }
    }
    return null;
  }
  
  @SuppressWarnings("unchecked")
  public void onClick(View view)
  {
    if (this.itemClickListener != null)
    {
      this.itemClickListener.onItemClick(view, (T) getTag());
    }
  }
  
  public void setItemBitmap(Bitmap bitmap, T data)
  {
    SwitchItem<T> item = findItem(data);
    if (item != null)
    {
      // Data not found is ignored; the bitmap shows only once apply runs for that item.
      item.bitmap = bitmap;
    }
  }

  
  @Deprecated
  public void setOnClickListener(View.OnClickListener listener)
  {
    super.setOnClickListener(this);
  }
  
  public void setStateListener(SwitchStateListener listener)
  {
    this.stateListener = listener;
  }
  
  public void addData(T data)
  {
    SwitchItem<T> item = findItem(data);
    // Data equal to an item already held is skipped, so each value appears once.
    if (item == null) {
      item = new SwitchItem<T>(data);
      addItem(item);
    }
  }
  
  public void addDataList(List<T> dataList)
  {
    if ((dataList != null) && (!dataList.isEmpty()))
    {
      Iterator<T> iterator = dataList.iterator();
      while (iterator.hasNext())
      {
        addData(iterator.next());
      }
    }
  }
  
  public void setItemClickListener(ItemClickListener<T> listener)
  {
    this.itemClickListener = listener;
  }
  
  public void setRunning(boolean running)
  {
    synchronized (this)
    {
      if (running)
      {
        // A new task is built after each stop because a cancelled TimerTask cannot be scheduled
        // again.
        if (this.switchTask == null) {
          this.switchTask = new SwitchTask();
        }
        // Calling this again while running does nothing, and state 1 is reported only when a timer
        // is actually started.
        if (this.timer == null)
        {
          this.timer = new Timer();
          this.timer.schedule(this.switchTask, 0L, this.intervalMs);
          if (this.stateListener != null) {
            this.stateListener.onStateChanged(1);
          }
        }
      }
      else
      {
        if (this.timer != null)
        {
          this.timer.cancel();
          this.timer = null;
        }
        // State 2 is reported only when a live task was cancelled, so repeated stops report it
        // once.
        if (this.switchTask != null)
        {
          this.switchTask.cancel();
          this.switchTask = null;
          if (this.stateListener != null) {
            this.stateListener.onStateChanged(2);
          }
        }
      }
    }
  }
  
  class SwitchTask
    extends TimerTask
  {
    SwitchTask() {}
    
    public void run()
    {
      showNext();
    }
  }
  
  class SwitchItem<T extends Object>
  {
    private T data;
    private Drawable drawable;
    private Bitmap bitmap;
    private int resId;
    
    private SwitchItem(T data)
    {
      this.data = data;
    }
    
    public boolean apply()
    {
      // Returns false and leaves image and tag untouched when no source is set; otherwise sources
      // are applied in the order resource, drawable, bitmap, so the last one present wins.
      if ((this.resId != 0) || (this.drawable != null) || (this.bitmap != null))
      {
        if (this.resId != 0) {
          setImageResource(this.resId);
        }
        if (this.drawable != null) {
          setImageDrawable(this.drawable);
        }
        if (this.bitmap != null) {
          setImageBitmap(this.bitmap);
        }
        setTag(this.data);
        return true;
      }
      return false;
    }
  }
  
  public static abstract interface ItemClickListener<T extends Object>
  {
    public abstract void onItemClick(View view, T data);
  }
  
  public static abstract interface SwitchStateListener
  {
    /**
     * isReady is checked on each tick before switching; onStateChanged gets 1 on start and 2 on
     * stop.
     */
    public abstract boolean isReady();
    
    public abstract void onStateChanged(int state);
  }
}
