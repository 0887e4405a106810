/*
 * Downloads six soundtrack MP3 files through Android's DownloadManager into a gamesoundtrack
 * folder under the app's external files directory, with an indeterminate progress dialog shown
 * meanwhile. The constructor does all the work: it registers a completion receiver, creates the
 * folder and the dialog, then enqueues one request per name and records each returned id. The
 * receiver removes ids as downloads end and, once the set is empty, dismisses the dialog and
 * unregisters itself.
 */
package com.belteza.forgottentales;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadSoundtrack {
    /**
     * Ids returned by enqueue that have not completed yet; filled by the constructor and drained
     * by the receiver.
     */
    private final Set<Long> downloadIds = new HashSet<Long>();
    /**
     * Each name is fetched from DOWNLOAD_URL + name + ".mp3" and saved under the same file name.
     */
    List<String> list = Arrays.asList("soundtrack_descent", "soundtrack_pandorum", "soundtrack_whispers", "soundtrack_moth", "soundtrack_ume", "soundtrack_wave_function");
    private final ProgressDialog loadingDialog;

    public static final String DOWNLOAD_URL = "https://soundtrack-host.example/ft_soundtrack/";

    public DownloadSoundtrack(Context context) {

        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    // A missing extra yields 0; ids not in the set, including that default, make
                    // remove return false and are ignored.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);

                    // the dialog waits until every enqueued download has ended, successfully or not
                    if (DownloadSoundtrack.this.downloadIds.remove(downloadId) && DownloadSoundtrack.this.downloadIds.isEmpty()) {

                        DownloadSoundtrack.this.loadingDialog.dismiss();

                        // The receiver was registered on the context passed in, so it is
                        // unregistered there once the whole batch has ended.
                        context.unregisterReceiver(this);
                    }
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        String contextFilesDirPath = context.getApplicationContext().getExternalFilesDir(null).getAbsolutePath();
        String soundtrackPath = contextFilesDirPath + "/gamesoundtrack/";

        File dir = new File(soundtrackPath);

        if(!dir.exists()) {
            // mkdir creates only the last folder, relying on getExternalFilesDir having made the
            // parent directory.
            dir.mkdir();
        }

        this.loadingDialog = ProgressDialog.show(context, "",
                context.getString(R.string.loading_wait), true);
        this.loadingDialog.show();

        for(int d = 0; d < list.size(); d++) {
            String fileName = list.get(d);
            File file = new File(soundtrackPath + fileName + ".mp3");
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse(DOWNLOAD_URL + fileName + ".mp3"));

            request.setDestinationUri(Uri.parse("file://" + file.getAbsolutePath()));
            this.downloadIds.add(manager.enqueue(request));
        }
    }
}
