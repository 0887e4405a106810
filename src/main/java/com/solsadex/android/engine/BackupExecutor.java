/*
 * Tells the platform backup service at construction that app data changed, so a backup gets
 * scheduled.
 */
package com.solsadex.android.engine;

import android.app.backup.BackupManager;
import android.content.Context;

public class BackupExecutor {

	public BackupExecutor(Context context) {
        BackupManager bm = new BackupManager(context);
        bm.dataChanged();	
	}
}
