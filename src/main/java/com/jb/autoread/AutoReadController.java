/*
 * Drives auto-reading through one shared controller. startNormal or resume cancels any running
 * Timer and schedules a ProgressTask that steps progress from 0 to 100, one step every level×10
 * ms. Each value and each negative control code goes to AutoReadHandler, which calls the
 * AutoReadListener and updates the AutoReadBar on the handler's thread. After posting 100 the task
 * waits until reset() is called, and it pauses itself if that wait lasts more than 2000 ticks. The
 * level and the bar position are kept in LocalSettingStore; a positive level enables auto-reading,
 * and its absolute value sets the delay.
 */
package com.jb.autoread;

import android.os.Handler;
import android.os.Message;

import com.norrobex.setting2.LocalSettingStore;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动阅读的核心控制类
 *
 */
public class AutoReadController {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static AutoReadController instance;
	/**
	 * 自动翻页的显示状态：自动翻页，暂停，空闲（也就是啥也没有干）状态
	 *
	 */
	public enum AutoState{NATURE, AUTO, PAUSE, WAITING};
	/**
	 * startTimer sets AUTO, pause sets PAUSE and stop sets NATURE; the handler forwards progress
	 * only while the state is AUTO.
	 */
	public AutoState state = AutoState.NATURE;

	/**
	 * 自动阅读进度条控件，需要外界实例化以后调用setBar()方法来设置
	 */
	AutoReadBar bar;

	/**
	 * 定时器 
	 */
	private Timer timer = null;

	/**
	 *  进度条坠子更新timer
	 */
	private ProgressTask task;

	/**
	 * The stored level keeps its sign, and its absolute value times 10 is the tick period in ms:
	 * the default 36 gives 360 ms per 1% step, about 36 s for the 101 ticks of one page.
	 */
	private int defaultLevel = 36;
	private int maxLevel = +120;
	private int minLevel = -120;
	private int delay = defaultLevel * 10;

	/**
	 * 自己更新自己的handler
	 */
	Handler handler = new AutoReadHandler(this);

	private int progress = 0;
	/**
	 * Set after 100 has been posted; ticks then only count until reset() clears it.
	 */
	private boolean waiting = false;

	private AutoReadController(){}

	public static AutoReadController getInstance(){
		if(instance == null){
			instance = new AutoReadController();
		}
		return instance; 
	}

	/**
	 * 将更新过的level保存
	 * @param level
	 */
	private void saveLevel(int level){
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting", level);
	}

	void updateBarProgress(int progress){
		if(bar != null){
			bar.setProgress(progress);
		}
	};

	private class ProgressTask extends TimerTask{

		private int count = 0;
		@Override
		public void run() {
			// Runs on the Timer thread; locking the controller keeps progress and waiting
			// consistent with the synchronized reset().
			synchronized (AutoReadController.this) {
			if(!waiting){
				count = 0;
				handler.sendEmptyMessage(progress);
				if(progress == 100){
					progress = 0;
					waiting = true;
				}else{
					progress += 1;
				}
			}else{
				count++;
				// At 360 ms per tick this is about 12 minutes of waiting before the session pauses
				// itself.
				if(count > 2000){
					pause();
				}
			}
			}
		}
	};

	/**
	 * Any previous task and timer are cancelled and a new Timer is created, because a cancelled
	 * Timer cannot schedule again; a null listener keeps the previous one.
	 */
	private void startTimer(AutoReadListener listener, int delay, int startProgress, boolean resume){
		if(task != null){
			task.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		if(listener != null)
			this.listener = listener;
		state = AutoState.AUTO;
		progress = startProgress;
		waiting = false;
		task = new ProgressTask();
		// what stays 0 and arg1 carries -10000, which the handler turns into onStart(!resume);
		// arg2 is 1 when resuming.
		Message msg = new Message();
		msg.arg1 = -10000;
		msg.arg2 = resume ? 1 : 0;
		handler.sendMessage(msg);
		if(bar != null){
			bar.setPosition(getPosition());	
		}
		updateVisibility();
		// The first tick runs at once, then every delay ms; Timer.schedule throws for a
		// non-positive period, so the stored level must not be 0 here.
		timer.schedule(task, 0, delay);
	}


	/**
	 * 阅读等级调节方法
	 * @param isIncrease 如果为true,等级的绝对值加一; 否则减一
	 */
	private void adjustLevel(boolean isIncrease){
		// Increase moves the level away from 0 and decrease moves it toward 0, keeping the sign
		// and stopping at ±1: 36 becomes 37 or 35, -36 becomes -37 or -35, 1 stays 1 on decrease,
		// and 0 is left unchanged. A result outside ±120 is not saved.
		int level = readLevel();
		boolean canIncrease = (isIncrease && (level > 0)) || ((!isIncrease) && (level < -1));
		boolean canDecrease = (isIncrease && (level < 0)) || ((!isIncrease) && (level > 1));
		if(canIncrease){
			level++;
		}else if(canDecrease){
			level--;
		}
		if(level <= maxLevel && level >= minLevel){
			saveLevel(level);
		}else if(level != 0 && level <= maxLevel && level >= minLevel){
			saveLevel(defaultLevel);
		}
	}

	/**
	 * 将position对象通过一定的规则转换成int
	 * @param position
	 * @return
	 */
	private int positionToCode(AutoReadBar.Position position){
		// Codes run 1–9 row by row from top_left; null falls back to 8 (bottom_center).
		int code = 8;
		if(position == AutoReadBar.Position.top_left){
			code = 1;
		}else if(position == AutoReadBar.Position.top_center){
			code = 2;
		}else if(position == AutoReadBar.Position.top_right){
			code = 3;
		}else if(position == AutoReadBar.Position.center_left){
			code = 4;
		}else if(position == AutoReadBar.Position.center_center){
			code = 5;
		}else if(position == AutoReadBar.Position.center_right){
			code = 6;
		}else if(position == AutoReadBar.Position.bottom_left){
			code = 7;
		}else if(position == AutoReadBar.Position.bottom_center){
			code = 8;
		}else if(position == AutoReadBar.Position.bottom_right){
			code = 9;
		}
		return code;
	}

	/**
	 * 将int通过一定的规则转换成position
	 * @param code
	 * @return
	 */
	private AutoReadBar.Position codeToPosition(int code){
		// Inverse of positionToCode; any code outside 1–9 maps to bottom_center.
		return (code == 1 ? AutoReadBar.Position.top_left :
			code == 2 ? AutoReadBar.Position.top_center :
				code == 3 ? AutoReadBar.Position.top_right :
					code == 4 ? AutoReadBar.Position.center_left :
						code == 5 ? AutoReadBar.Position.center_center :
							code == 6 ? AutoReadBar.Position.center_right :
								code == 7 ? AutoReadBar.Position.bottom_left :
									code == 8 ? AutoReadBar.Position.bottom_center :
										code == 9 ? AutoReadBar.Position.bottom_right :
											AutoReadBar.Position.bottom_center
			);
	}

	/**
	 * 读取保存的level
	 * @return
	 */
	private int readLevel(){
		return LocalSettingStore.getInstance().getInt("loacl_autoread_setting", defaultLevel);
	}

	/**
	 * 设置进度控件的归属类，每次实例化这个类以后必须记得设置这个方法
	 * @param bar
	 */
	public void setBar(AutoReadBar bar){
		if(bar != null)
			this.bar = bar;
	}

	public void setPosition(AutoReadBar.Position position){
		LocalSettingStore.getInstance().putInt("loacl_autoread_setting_direction", positionToCode(position));
		// Posting BarUpdateTask applies the stored position to the bar on the handler's thread.
		handler.post(new BarUpdateTask(this));
	}

	AutoReadListener listener; 
	/**
	 * 设置自动阅读事件监听器，如果从来没有调用该方法,那么自动阅读将不会开始
	 * @param listener
	 */
	public void startNormal(AutoReadListener listener){
		delay = getAbsoluteLevel() * 10;
		startTimer(listener, delay, 0, false);
	} 

	public void resume(AutoReadListener listener){
		// Only a paused session resumes, at the kept progress and with the current level's delay.
		if(state == AutoState.PAUSE){
			delay = getAbsoluteLevel() * 10;
			startTimer(listener, delay, progress, true);
		}
	}

	/**
	 * After a page completes this releases the waiting task, so its next tick posts 0 again.
	 */
	public synchronized void reset(){
		if(waiting){
			waiting = false;
		}
		progress = 0;
	}

	public void stop(){
		if(task != null){
			task.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
		// onStop is reported only for an active session; the hide message is sent in every case.
		if(state != AutoState.NATURE){
			//告诉ui线程取消滚动
			handler.sendEmptyMessage(-10002);
		}
		state = AutoState.NATURE;		
		handler.sendEmptyMessage(-10003);
	}

	/**
	 * 暂停方法
	 */
	public void pause(){
		// State and messages change only when a task exists; progress is kept so that resume can
		// continue from it.
		if(task != null){
			state = AutoState.PAUSE;
			task.cancel();
			//告诉ui线程取消滚动
			handler.sendEmptyMessage(-10001);
			handler.sendEmptyMessage(-10004);
		}
		if(timer != null){
			timer.cancel();
		}
	}

	public boolean isAuto(){
		return state == AutoState.AUTO;
	}

	public boolean isPaused(){
		return state == AutoState.PAUSE;
	}

	public int getAbsoluteLevel(){
		return Math.abs(readLevel());
	}

	public void toggleDirection(){
		int level = readLevel();
		// delta equals -level, so the sign flips and the magnitude is kept: 36 is saved as -36,
		// which disables auto-reading, and 0 stays 0.
		int delta = level - level * 2;
		saveLevel(level > 0 ? delta : Math.abs(level));
		updateVisibility();
	}

	public void updateVisibility(){
		// The bar is shown only while the level is enabled and a session is running; otherwise it
		// is hidden.
		if(isEnabled() && state != AutoState.NATURE){
			handler.sendEmptyMessage(-10005);
		}else{
			handler.sendEmptyMessage(-10003);
		}
	}

	/**
	 * 是否是自动阅读方式,当等级不大于0的时候，将不会被启动
	 * @return
	 */
	public boolean isEnabled(){		
		return readLevel() > 0;
	}

	public void increaseLevel(){
		adjustLevel(true);
	}

	public void decreaseLevel(){
		adjustLevel(false);
	}

	/**
	 * 获取自动阅读控件显示的位置
	 * @return
	 */
	public AutoReadBar.Position getPosition(){	
		// Stored as a code under its own key, defaulting to 8 (bottom_center).
		int direction = LocalSettingStore.getInstance().getInt("loacl_autoread_setting_direction", 8);
		return codeToPosition(direction);
	}

	public void release() {
		stop();
		bar = null;
	}
}
