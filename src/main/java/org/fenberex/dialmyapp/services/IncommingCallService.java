/*
 * Watches the phone call state after a call receiver starts it with a number, and when the call
 * goes idle sends a local SERVICE_CALL_STATE broadcast carrying the number and the time since
 * start, then stops itself. onCreate posts the foreground notification on N and later.
 * onStartCommand registers an AppReceiver for that action, records serviceStart and schedules the
 * first check one second later. The check either finishes at once when the call is already idle or
 * starts a thread that polls until idle. The polling thread and stopSerive share
 * mIsServiceStarted, and stopSelf is always posted through mStopServerHandler. A stopped state
 * from DMAController ends the service straight away.
 */
package org.fenberex.dialmyapp.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.app.AppReceiver;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.webview.R;

public class IncommingCallService extends Service {
    public static final int SLEEP_INTERVAL = 100;
    /**
     * The loop sleeps SLEEP_INTERVAL ms between time checks and polls only once more than
     * REPEAT_CHECK_INTERVAL ms have passed, so the call state is read about every 500 to 600 ms.
     */
    public static final int REPEAT_CHECK_INTERVAL = 500;

    /**
     * Keeps the polling loop running; stopSerive clears it so the thread exits after its current
     * pass.
     */
    public boolean mIsServiceStarted = true;
    public String mPhoneNumber = "";
    public AppReceiver mBroadcastReceiver;
    /**
     * Wall-clock start in ms; sendBroadcastBack subtracts it to get the reported duration.
     */
    public long serviceStart;

    /**
     * Assigned in onCreate only when the controller is not stopped; in that case onStartCommand
     * also stops before anything reads it.
     */
    public TelephonyManager mTelephonyManager;

    /** Watches the call to this number and reports its end (the call receivers start it). */
    public static void start(Context context, String phoneNumber) {
        // The "phoneNumber" extra is read back in onStartCommand.
        Intent intent = new Intent(context, IncommingCallService.class).putExtra("phoneNumber", phoneNumber);
        // From O on, a service started in the background must be started as a foreground service,
        // and it must then call startForeground, which onCreate does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The minimum-importance channel and notification id 1 keep the service in the foreground
        // with as little visible notification as possible.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Notification.Builder builder;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                        "org.fenberex.dialmyapp.app.ringer_channel", getString(R.string.app_name_notification), NotificationManager.IMPORTANCE_MIN));
                builder = new Notification.Builder(getApplicationContext(), "org.fenberex.dialmyapp.app.ringer_channel");
            }else{
                builder = new Notification.Builder(getApplicationContext());
            }
            builder
                    .setContentTitle(getString(R.string.app_name_notification))
                    .setContentText("")
                    .setSmallIcon(R.drawable.dma_transparent_icon)
                    .setWhen(System.currentTimeMillis());
            startForeground(1, builder.build());
        }

        // Returning here skips the telephony setup; onStartCommand sees the same stopped state and
        // posts stopSelf.
        if(DMAController.getStoppedState(getApplicationContext())){
            return;
        }

        mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        mIsServiceStarted = true;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (DMAController.getStoppedState(getApplicationContext())) {
            // Posting with no delay runs stopSelf on the main thread after this call returns;
            // START_NOT_STICKY asks the system not to recreate the service.
            mStopServerHandler.postDelayed(mStopService, 0);
            return START_NOT_STICKY;
        } else if (intent != null) {
            IntentFilter intentFilter = new IntentFilter("org.fenberex.dialmyapp.SERVICE_CALL_STATE");
            // A repeated start swaps out the earlier receiver, so only one stays registered and
            // onDestroy unregisters the current one.
            if (mBroadcastReceiver != null) {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mBroadcastReceiver);
            }
            mBroadcastReceiver = new AppReceiver();
            // Reset on each start command, so the duration counts from the latest start.
            serviceStart = System.currentTimeMillis();
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mBroadcastReceiver, intentFilter);
            mPhoneNumber = intent.getStringExtra("phoneNumber");
            BaseApplication.i("IncomingCallService: started, phoneNumber=" + mPhoneNumber);
            // The first check runs on the main thread one second after the start command.
            mStopServerHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    checkPhoneStateInBackground();
                }
            }, 1000);
        } else{
            // A null intent, as in a sticky restart allowed by the default return below, carries
            // no number, so the service just stops.
            mStopServerHandler.postDelayed(mStopService, 0);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkPhoneStateInBackground() {
        int mTelephonyState = mTelephonyManager.getCallState();
        // If the call is already idle at the first check, the service reports and stops without
        // starting a thread.
        if(mTelephonyState == TelephonyManager.CALL_STATE_IDLE) {
            sendBroadcastBack();
            stopSerive();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isActive = true;
                // A start of 0 makes the first pass poll at once, because the elapsed time is far
                // above 500 ms.
                long start = 0;
                while (mIsServiceStarted) {
                    if(System.currentTimeMillis() - start > REPEAT_CHECK_INTERVAL) {
                        start = System.currentTimeMillis();
                        int mCallState = mTelephonyManager.getCallState();

                        switch (mCallState) {
                            case TelephonyManager.CALL_STATE_RINGING:
                                BaseApplication.i("IncomingCallService: state: CALL_STATE_RINGING");
                                isActive = true;
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                BaseApplication.i("IncomingCallService: state: CALL_STATE_OFFHOOK");
                                isActive = true;
                                break;
                            case TelephonyManager.CALL_STATE_IDLE:
                                BaseApplication.i("IncomingCallService: state: CALL_STATE_IDLE");
                                // isActive starts true and is only ever set true, so the first
                                // idle reading reports and stops the loop.
                                if(isActive) {
                                    sendBroadcastBack();
                                    stopSerive();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    else{
                        try {
                            Thread.sleep(SLEEP_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * The action matches the filter registered in onStartCommand, so the local broadcast reaches
     * this process's AppReceiver.
     */
    private void sendBroadcastBack(){
        Intent broadcast = new Intent();
        broadcast.setAction("org.fenberex.dialmyapp.SERVICE_CALL_STATE");
        broadcast.putExtra("state", TelephonyManager.EXTRA_STATE_IDLE);
        broadcast.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, mPhoneNumber);
        // For example, serviceStart 10,000 ms and idle seen at 75,000 ms give 65,000 ms, including
        // the one-second delay before the first check.
        broadcast.putExtra("duration", System.currentTimeMillis() - serviceStart);
        BaseApplication.i("IncomingCallService: send broadcast");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
    }

    /**
     * Also called from the polling thread; the Handler moves stopSelf onto the thread that owns
     * it.
     */
    private void stopSerive(){
        mIsServiceStarted = false;
        mStopServerHandler.postDelayed(mStopService, 0);
    }

    /**
     * Built with no Looper argument, so it binds to the thread that creates the service, which is
     * the main thread, and all posted work runs there.
     */
    public Handler mStopServerHandler = new Handler();
    public Runnable mStopService = new Runnable() {
        @Override
        public void run() {
            stopSelf();
        }
    };
}
