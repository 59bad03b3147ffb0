/*
 * Wraps the system DownloadManager for one update download at a time. startDown enqueues the
 * request and keeps its id and context in the shared singleton. A completion broadcast whose id
 * matches that one triggers the callback, and getDownloadPercentPoJo queries the same id for a
 * percentage. A new startDown replaces the earlier id and receiver, so progress and completion
 * always refer to the latest download.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.mobile.eventbus.DownLoadBean;

/**
 * Runs the update download through the system DownloadManager: starts it, reads its progress and tells
 * the caller when it is complete.
 */
public class DownloadManagerUtils {

    private static DownloadManagerUtils instance;

    private Context context;
    /**
     * -1 means nothing has been enqueued yet; getDownloadPercentPoJo returns null until startDown
     * stores a real id.
     */
    private long downloadId = -1;
    private BroadcastReceiver receiver;

    public static synchronized DownloadManagerUtils getInstance() {
        if (instance == null) {
            instance = new DownloadManagerUtils();
        }
        return instance;
    }

    /**
     * Starts downloading url into the public download folder under the name given.
     */
    public void startDown(Context context, String url, String name, final DownloadCallback callback) {
        this.context = context;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file is saved under the public Download folder as name plus ".apk"; for example,
        // name "game" gives Download/game.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadId = manager.enqueue(request);
        LogUtil.i("download started: " + url);
        // Drops the receiver of any earlier download before registering a new one.
        unregisterReceiver();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Completion broadcasts arrive for every download on the device, and only the one
                // whose id equals downloadId reaches the callback. downloadId is read when the
                // broadcast arrives, so a later startDown changes which download counts.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    callback.onComplete();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        // onUpdate runs right after enqueueing, before any progress exists, so the caller's first
        // progress query may still get null.
        callback.onUpdate();
    }

    /**
     * The running download's progress, or null when it is not known yet.
     */
    public DownLoadBean getDownloadPercentPoJo() {
        if (context == null || downloadId == -1) {
            return null;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            // An unknown size (the provider reports -1 before the size is known) or a size of 0
            // gives null instead of a division by it.
            if (total <= 0) {
                return null;
            }
            // Multiplying by 100 before dividing keeps the percent from truncating to 0, and the
            // result is rounded down: 1,536 of 4,096 bytes gives 153,600 / 4,096 = 37.
            return new DownLoadBean((int) (done * 100 / total));
        } finally {
            // Runs on every path, including both early null returns, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Can be called when no receiver is registered. It unregisters only when both a receiver and a
     * context are held, then always forgets the receiver.
     */
    public void unregisterReceiver() {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
    }

    public interface DownloadCallback {
        void onComplete();

        void onUpdate();
    }
}
