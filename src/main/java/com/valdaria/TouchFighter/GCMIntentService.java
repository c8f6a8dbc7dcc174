package com.valdaria.TouchFighter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Sets received once GCM registration succeeds or fails, and copies a new registration id into
 * CustomPlugin.mGCMRegId.
 */
@SuppressLint("Wakelock") 
public class GCMIntentService extends GCMBaseIntentService{
	public static boolean received = false;
	private static int count=0;
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	private String PushMsg = "";
       
	public GCMIntentService()
	{
		super(SENDER_ID);
	}
    
	private static void generateNotification(Context context, String title, String message) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.app_icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, message, when);
		Intent notificationIntent = new Intent(context, CustomPlugin.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, title, message, intent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Pre-increment gives each notification a new id (1, 2, 3…), so earlier ones are not
		// replaced. The count restarts with the process.
		notificationManager.notify(++count,notification);

		// Wake up screen
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if(!isScreenOn) {
			PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "ScreenOn");
			wakelock.acquire();

			// Release lock
			try {
				// Keeps the screen-on wake lock for 30 seconds on the calling thread. Both the
				// normal and the exception path release it.
				Thread.sleep(30000);
				wakelock.release();
            	
			} catch (Throwable e) {
				// Release lock if exception is occurred
				wakelock.release();
			}            
        
		}
	}

	@Override
	protected void onError(Context context, String errorId) {
		received=true;

	}
	@Override
	protected void onMessage(Context context, Intent intent) {

		// get message parameters
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");

		// Pushes missing either the title or the message are dropped.
		if(title != null && message != null) 
		{
			// Generate a Notification in the status bar
			generateNotification(context, title, message);
			PushMsg = message;
			
			getGCM();
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		CustomPlugin.mGCMRegId = registrationId;
           
		received=true;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
	
	 /**
	  * The no-argument Handler binds to the thread that constructs the service, so the toast is
	  * shown there with the text that the message carries. PushMsg is cleared after each toast.
	  */
	 private Handler handler = new Handler() 
	 {public void handleMessage(Message msg)
	  {
		      Context context=getApplicationContext();
				Toast toast = Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG);
				int offsetX = 0;
				int offsetY = 0;
				toast.setGravity(Gravity.TOP, offsetX, offsetY);
				toast.show();
				PushMsg=null;
	  }
	 };

	/**
	 * The worker thread only posts a message with this push's text, and the toast itself runs on
	 * the handler's thread.
	 */
	public void getGCM() 
	{
		 final String text = PushMsg;
		 Thread worker = new Thread(new Runnable()
		 {
		     public void run() 
		     {
			  handler.obtainMessage(0, text).sendToTarget();
		     }
		 });
	 
		  worker.start();
	}
}
