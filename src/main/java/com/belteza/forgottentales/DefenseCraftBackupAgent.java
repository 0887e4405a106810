/*
 * Registers the settings file and three manual save files with Android's backup service under one
 * helper key. Each backup and restore runs while holding FilesManagerImpl.lock, so neither
 * overlaps other code that synchronizes on that same lock.
 */
package com.belteza.forgottentales;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.util.L;

import java.io.IOException;

public class DefenseCraftBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {

        // Names are relative to the app's files directory, as FileBackupHelper expects, so a save
        // file written under another name is not backed up.
        FileBackupHelper helper = new FileBackupHelper(this, "settings.dat", "manualsave.data", "manualsave.data2", "manualsave.data3");

        // The key prefixes this helper's entities in the backup set, so changing it leaves data
        // from earlier backups unmatched on restore.
        addHelper("user_preferences", helper);

    }

    @Override
    public void 	onBackup (ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        L.d(this, "on backup");
        synchronized (FilesManagerImpl.lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState)
            throws IOException
    {
        L.d(this, "on restore backup");
        synchronized (FilesManagerImpl.lock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }
}
