/*
 * Push-to-talk button. Pressing starts the shared VoiceRecorder. Its onStart callback posts a
 * message that starts a timer thread; every 100 ms that thread adds 0.1 s and posts volume and
 * time messages back to the handler, which updates RecordDialog and the ButtonListener. Sliding
 * outside the allowed area switches to the cancel state. Releasing either hands the file path to
 * the listener or discards it. recording, seconds and timerThread are shared between the timer
 * thread and the handler's thread.
 */
package com.ec.android.module.audiochatmodule.audiochat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ec.android.module.audiochatmodule.R;

/**
 * 语音 Button
 * 
 */
@SuppressLint("HandlerLeak")
public class VoiceButton extends Button implements VoiceRecorder.RecordListener{

	 /**
	 * 接口
	 */
	public interface ButtonListener {
		/**
		 * Called on the handler's thread about every 100 ms with the elapsed recording time in
		 * seconds.
		 */
		void onTimeChanged(double time);
		
		/**
		 * Receives the duration, raised to at least 1 second, and the path of the kept file.
		 */
		void onRecordFinished(double time, String fileName);
		
	}

	/**
	 * The recorder is a shared singleton, so the listener is re-registered on attach and on each
	 * press to point back at this button.
	 */
	private final VoiceRecorder recorder;
	
	private ButtonListener listener;
	//普通状态
	private static final int STATE_NORMAL = 0;
	//录音中
	private static final int STATE_RECORDING = 1;
	//取消发送
	private static final int STATE_CANCEL = 2;
	//当前按钮的状态
	private int state = STATE_NORMAL;
	//纵向超出此距离即视为取消
	private static final float CANCEL_Y_LIMIT = 150;
	private final RecordDialog dialog;
	private static final int MSG_START_RECORD = 3;
	private static final int MSG_VOLUME_TICK = 4;
	private static final int MSG_STOP = 5;
	
	private final static int UPDATE_INTERVAL_MS = 100;
	
	/**
	 * Created without an explicit Looper, so it runs on the thread that creates the view. Every
	 * dialog and listener call from the timer thread passes through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_RECORD:
				recording = true;
				timerThread = new Thread(timerRunnable);
				timerThread.start();
				break;
			case MSG_VOLUME_TICK:
				dialog.setVolumeLevel(recorder.getVolumeLevel(7));
				break;
			case MSG_STOP:
				recording = false;
				dialog.dismiss();
				break;
			// The time tick uses UPDATE_INTERVAL_MS, value 100, as its message code; it cannot
			// clash with codes 3 to 5.
			case UPDATE_INTERVAL_MS:
				if(listener != null){
					listener.onTimeChanged(seconds);
				}
				break;
			}
			return true;
		}
	});
	
	public VoiceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		dialog = new RecordDialog(context);
		recorder = VoiceRecorder.getInstance(context);
		recorder.setListener(this);
		setBackgroundResource(R.drawable.audiochat_btn_recoder_normal);
	}

	public VoiceButton(Context context) {
		this(context, null);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		recorder.setListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		recorder.setListener(null);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:	// 按下
			// 更改当前按钮状态为录音状态
			vibrate2(250);
			setButtonStatus(STATE_RECORDING);
			// A press during an ongoing recording keeps that recording rather than starting
			// another.
			if(!recorder.recording){
				recorder.setListener(this);
				recorder.start();
			}
			break;
		case MotionEvent.ACTION_MOVE:	// 移动时
			// After cancel() the rest of the gesture is ignored until UP or CANCEL clears the
			// flag.
			if(cancelled){
				break;
			}
			// 判断当手指滑动的坐标范围，更改当前按钮状态为取消发送状态
			if(isOutOfBounds(event.getX(), event.getY())){
				setButtonStatus(STATE_CANCEL);
			}else{
				setButtonStatus(STATE_RECORDING);
			}
			break;
		case MotionEvent.ACTION_UP:  // 离开取消录音并发送录音文件
			if(cancelled){
				cancelled = false;
				break;
			}
			finishRecording();
			break;
		case MotionEvent.ACTION_CANCEL:
			if(cancelled){
				cancelled = false;
				break;
			}
			recorder.discard();
			reset();
			break;
		}
		return true;
	}
	
	private void finishRecording(){
		// For example, 0.5 s counted is too short and deleted, while 0.8 s passes and is reported
		// as 1 s. Releasing while in the cancel state deletes the file.
		if(seconds < 0.6f){
			//录音时间过短
			dialog.showTooShort();
			recorder.discard();
		}else{
			if(state == STATE_RECORDING){//正常录制结束
				recorder.stop();
				if(listener != null){
					if(seconds < 1){
						seconds = 1;
					}
					listener.onRecordFinished(seconds, recorder.getOutputPath());
				}
			}else{
				recorder.discard();
			}
		}
		reset();
	}
	
	private boolean cancelled = false;
	public void cancel(){
		cancelled = true;
		vibrate2(250);
		finishRecording();
	}
	
	private  void reset(){
		recording = false;
		seconds = 0;
		// MSG_STOP queues behind pending ticks, and any tick handled after it finds the dialog
		// closed and does nothing.
		handler.sendEmptyMessage(MSG_STOP);
		setButtonStatus(STATE_NORMAL);
	}

	/**
	 * 判断手指是否越界
	 */
	private boolean isOutOfBounds(float x, float y) {
		// x must stay within the button width. y may go up to 150 px above the button's top or
		// below its bottom.
		return x < 0 || x > getWidth() || y < -CANCEL_Y_LIMIT || y > getHeight() + CANCEL_Y_LIMIT;
	}
	/**
	 * 更改当前按钮状态
	 */
	private void setButtonStatus(int newState) {
		// Repeated move events in the same zone return here, so the dialog is not re-shown on
		// every move.
		if (newState == state) {
			return;
		}
		state = newState;
		// 判断当前状态，根据状态做出相应事件
		switch (state) {
		case STATE_NORMAL:
			setBackgroundResource(R.drawable.audiochat_btn_recoder_normal);
			setText(getResources().getString(R.string.audiochat_str_pressed_speak));
			break;
		case STATE_RECORDING:
			setBackgroundResource(R.drawable.audiochat_btn_recoding);
			setText(getResources().getString(R.string.audiochat_str_release_end));
			dialog.show();
			break;
		case STATE_CANCEL:
			setBackgroundResource(R.drawable.audiochat_btn_recoding);
			setText(getResources().getString(R.string.audiochat_str_cancel));
			dialog.showCancel();
			break;
		}
	}


	/**
	 * Each pass sleeps 100 ms and adds 0.1 s, so 25 passes report about 2.5 s. The loop ends once
	 * the recording flag is cleared or a newer timer thread takes over.
	 */
	private Runnable timerRunnable = new Runnable() {
		@Override
		public void run() {
			// Comparing with timerThread lets a newer thread started by the next MSG_START_RECORD
			// retire an older one that is still sleeping.
			while (recording && Thread.currentThread() == timerThread) {
				try {
					Thread.sleep(UPDATE_INTERVAL_MS);
					if (!recording || Thread.currentThread() != timerThread) {
						break;
					}
					seconds += .1;
					handler.sendEmptyMessage(MSG_VOLUME_TICK);
					handler.sendEmptyMessage(UPDATE_INTERVAL_MS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};


	private long startTime;

	private volatile boolean recording;

	private volatile double seconds;

	private volatile Thread timerThread;

	@Override
	public void onStart() {
		// VoiceRecorder calls this only after the recorder actually starts, so no timer runs for a
		// failed start.
		handler.sendEmptyMessage(MSG_START_RECORD);
		startTime = System.currentTimeMillis();
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect from the next recording, and because the recorder is shared it changes the
	 * folder for every button.
	 */
	public void setAudioDir(String audioDir) {
		if(recorder != null){
			recorder.setCacheDir(audioDir);
		}
	}
	
	  public void vibrate2(int period) {
	        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
	        long[] pattern = new long[] {
	            0, period
	        };

	        // The pattern waits 0 ms and then vibrates for period ms; repeat index -1 plays it
	        // once.
	        vibrator.vibrate(pattern, -1);
	    }
}
