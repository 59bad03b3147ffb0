/*
 * Runs one download through DownloadManagerUtils and relays its progress to EventBus subscribers
 * until the progress reaches 100 or the download reports completion. onStartCommand registers a
 * DownloadChangeObserver that holds the main-thread handler, then starts the download with a
 * callback whose onUpdate pokes that observer. Handler messages with what 1 read the current
 * DownLoadBean and post it. finishService releases and unregisters the observer and stops the
 * service, and onDestroy unregisters again and unregisters the download utility's receiver.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.gamesdk.versionupdates.DownloadChangeObserver;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

public class TwDownLoadService extends Service {


    private DownloadChangeObserver contentObserver;


    /**
     * Bound to the main looper, so handleMessage and the EventBus post run on the main thread
     * whichever thread sends the message. Only what value 1 does anything; other values are
     * ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DownLoadBean downLoadBean = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                    if (downLoadBean != null) {
                        EventBus.getDefault().post(downLoadBean);
                        // A progress of 100 finishes the service here as well as through
                        // onComplete. A second finishService call is harmless because the first
                        // one nulls the observer, so only stopSelf repeats.
                        if (downLoadBean.getUpdateProgress() == 100) {
                            finishService();
                        }
                    }
                    break;
            }
        }

    };


    private void registerObserver() {
        // Drops any observer from an earlier start command first, so at most one stays registered.
        unregisterObserver();
        //监听文件下载情况
        contentObserver = new DownloadChangeObserver(handler);
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, contentObserver);
    }

    /**
     * Release has to come before unregisterObserver, because that call nulls the field.
     */
    private void finishService() {
        if (contentObserver != null) {
            contentObserver.release();
        }
        unregisterObserver();
        stopSelf();
    }

    private void unregisterObserver() {
        if (contentObserver != null) {
            ContentResolver resolver = getContentResolver();
            resolver.unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the unregister for the case where the service is stopped some other way than
        // finishService.
        unregisterObserver();
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            // Each start command registers a new observer in place of the one a previous start
            // registered.
            registerObserver();

            // The "downloadTaskId" extra is passed to startDown as the download URL and
            // "downloadTaskType" as the task name; a missing extra arrives as null.
            String downloadUrl = intent.getStringExtra("downloadTaskId");
            String downTaskName = intent.getStringExtra("downloadTaskType");
            // Uses the SDK's application context when one is set and falls back to the service
            // itself.
            ContextWrapper context = TWSDK.getInstance().getApplication();
            if(context == null){
                context = this;
            }
            DownloadManagerUtils.getInstance().startDown(context, downloadUrl, downTaskName, new DownloadManagerUtils.DownloadCallback() {
                @Override
                public void onComplete() {
                    //下载完成，结束service
                    finishService();
                }

                @Override
                public void onUpdate() {
                    // The callback can still fire after finishService has cleared the observer,
                    // hence the null check.
                    if(contentObserver != null){
                        contentObserver.update();
                    }
                }
            });
        }

        // Service's default return value asks the system to restart the service, which may
        // redeliver a null intent; the check above skips that case.
        return super.onStartCommand(intent, flags, startId);
    }
}
