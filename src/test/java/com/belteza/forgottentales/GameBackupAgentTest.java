/*
 * Checks that the app's backup agent writes the settings and all three save slots as backup
 * entities, and that restoring those entities into an emptied files folder brings every value
 * back. Robolectric has no native file backup, so a shadow takes its place: a backup reads each
 * listed file into one entity under its key, and a restore writes an entity's bytes to the target
 * file. The test backs up, copies the recorded entities into a restore input, deletes the files
 * and restores.
 */
package com.belteza.forgottentales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;

import com.solsadex.android.engine.io.FilesManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowBackupDataOutput;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Android's backup of the settings and the save slots through GameBackupAgent, the manifest's backup agent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameBackupAgentTest.ShadowFileBackupHelperBase.class)
public class GameBackupAgentTest {

	/** Android's native file backup, which Robolectric lacks: a file is one entity, keyed by its name. */
	@Implements(className = "android.app.backup.FileBackupHelperBase", isInAndroidSdk = false)
	public static class ShadowFileBackupHelperBase {
		/**
		 * The old and new state descriptors are ignored, so each call writes every existing file
		 * in full, as a first backup would.
		 */
		@Implementation
		protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
				ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
			// files and keys are parallel arrays; a listed file that does not exist is skipped and
			// gets no entity.
			for (int i = 0; i < files.length; i++) {
				if (new File(files[i]).exists()) {
					byte[] content = Files.readAllBytes(new File(files[i]).toPath());
					data.writeEntityHeader(keys[i], content.length);
					data.writeEntityData(content, content.length);
				}
			}
		}

		@Implementation
		protected boolean writeFile(File file, BackupDataInputStream in) throws IOException {
			byte[] content = new byte[in.size()];
			// A read may return fewer bytes than asked, so this loops until in.size() bytes are in
			// the array.
			for (int read = 0; read < content.length; ) {
				read += in.read(content, read, content.length - read);
			}
			Files.write(file.toPath(), content);
			return true;
		}
	}

	@Test
	public void aBackupRestoresTheSettingsAndTheSaveSlots() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		new FilesManagerImpl(application).saveSetting("level2", "1.0");
		// Each file holds its own name as content, so the final check can tell the three slots
		// apart.
		String[] saves = {"manualsave.data", "manualsave.data2", "manualsave.data3"};
		for (String save : saves) {
			Files.write(new File(application.getFilesDir(), save).toPath(), save.getBytes(StandardCharsets.UTF_8));
		}
		GameBackupAgent agent = BackupAgentController.of(new GameBackupAgent()).create().get();
		ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(application.getCacheDir(), "state"),
				ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
		BackupDataOutput backup = BackupDataOutputFactory.newInstance();
		// A null old state makes this a first backup.
		agent.onBackup(null, backup, state);

		// a new device: no settings, no saves
		BackupDataInputBuilder restore = BackupDataInputBuilder.newBuilder();
		for (BackupDataEntity entity : ((ShadowBackupDataOutput) Shadow.extract(backup)).getEntities()) {
			// Every recorded entity, settings and saves alike, must be keyed under the
			// user_preferences: prefix; the same entities then form the restore input.
			assertTrue(entity.key().startsWith("user_preferences:"));
			restore.addEntity(entity);
		}
		for (File file : application.getFilesDir().listFiles()) {
			// Each deletion must succeed, otherwise a leftover file could let the checks pass
			// without a real restore.
			assertTrue(file.delete());
		}
		agent.onRestore(restore.build(), 1, state);

		assertEquals("1.0", new FilesManagerImpl(application).readSetting("level2", ""));
		for (String save : saves) {
			assertEquals(save, new String(Files.readAllBytes(new File(application.getFilesDir(), save).toPath()), StandardCharsets.UTF_8));
		}
	}
}
