/*
 * Provides the game's file access on Android: it reads and writes files in the app's private files
 * directory and lists and opens bundled assets. It also keeps a key/value settings store in
 * "settings.dat" in that directory. Settings are read from disk once into an in-memory Properties
 * object. Each save then rewrites the whole file, and all settings access is serialized on one
 * static lock shared by every instance. It can also prune stored game files, such as images,
 * lists, tilesets and factors, that the caller does not mark as protected.
 */
package com.solsadex.android.engine.io;

import android.content.Context;

import com.solsadex.game.util.FilesManager;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

public class FilesManagerImpl implements FilesManager {

	/**
	 * Static, so every instance and every caller of getLock synchronize on the same monitor.
	 */
	static public Object lock = new Object();

	private Context context;
	

	/**
	 * Null until the first loadSettings call, then kept for the life of the object, so changes
	 * made to settings.dat on disk afterwards are not reread.
	 */
	private Properties settings;
	
	public FilesManagerImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public String[] dirList(String path)  {
		try {
			return context.getAssets().list(path);
		} catch (IOException e) {
			L.error(this, "Error during dirList " + path, e);
			// An empty array lets callers iterate without checking for null.
			return new String[0];
		}
	}
	
	@Override
	public InputStream openInputStream(String path) {
		try {
			// Paths are relative to the private files directory, e.g. "levels/a.list" opens
			// <filesDir>/levels/a.list; a missing file is logged and yields null rather than an
			// exception.
			return new FileInputStream(context.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+path);
		} catch (IOException e) {
			L.error(this, "Error during openInputSream " + path, e);
			return null;
		}
	}

	@Override
	public InputStream openAssetsInputStream(String path){
		try {
			File file = new File(context.getApplicationContext().getFilesDir().getAbsolutePath()+"/"+path);
			// A copy in the files directory takes priority over the packaged asset with the same
			// path.
			if(file.exists()){
				return new FileInputStream(file);
			}else{
				return context.getAssets().open(path);
			}
		} catch (IOException e) {
			L.error(this, "Error during openInputSream " + path, e);
			return null;
		}
	}


	/**
	 * Release all resource used .
	 */
	public void release(){
		context=null;
	}
	
	@Override
	public OutputStream openOutputStream(String path) {
		try {
			File file = new File(context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + path);
			File parent = file.getParentFile();
			// Missing parent directories are created; if a plain file sits at the parent's path it
			// is deleted first so the directory can be made there.
			if(!parent.exists()){
				parent.mkdirs();
			}else if(!parent.isDirectory()){
				parent.delete();
				parent.mkdirs();
			}
			L.d(this, "openOutputStream"+file.getAbsolutePath().toString());
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			L.error(this, "Error during openOutputStream " + path, e);
			return null;
		}
	}

	@Override
	public void saveSetting(String key, String value) {
		synchronized(lock){
			OutputStream outputStream = null;

			try {
				// Loading first keeps the existing keys, because store writes out the whole
				// in-memory map and replaces the file.
				loadSettings();
				
				settings.setProperty(key, value);
				
				outputStream = openOutputStream("settings.dat");
				settings.store(outputStream, "");
			} catch (Exception e) {
				L.error(this, "Error during saving setting", e);
			} finally {
				IOUtil.closeQuietly(outputStream);
			}
		}
	}

	@Override
	public String readSetting(String key, String defaultValue) {
		synchronized(lock){
			try {
				loadSettings();
				// Missing keys yield defaultValue, and any failure while loading falls back to it
				// too.
				if (!settings.containsKey(key))
					return defaultValue;

				return settings.getProperty(key);				
			} catch (Exception e){
				L.error(this, "Error during loading setting, returning default value.",e);				
				return defaultValue;
			}
		}
	}

	private void loadSettings() throws IOException {
		synchronized(lock){
			// Only the first call touches disk; if settings.dat does not exist the store starts
			// empty.
			if (settings == null) {
				settings = new Properties();

				InputStream inputStream = openInputStream("settings.dat");
				// The settings file does not exist yet on a fresh install.
				if (inputStream != null) {
					settings.load(inputStream);
				}
				IOUtil.closeQuietly(inputStream);
			}
		}
	}

	@Override
	public Object getLock(){
		return lock;
	}

	/**
	 * Deletes depth-first, children before their directory, since a non-empty directory cannot be
	 * removed. Returns false if any deletion fails, and once one fails the && short-circuits so
	 * later siblings are not attempted. Throws if the starting path does not exist.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) throws FileNotFoundException {
		if (!fileOrDirectory.exists())
			throw new FileNotFoundException(fileOrDirectory.getAbsolutePath());
		
		boolean deleted = true;
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleted = deleted && deleteRecursive(child);

        return deleted && fileOrDirectory.delete();
    }

	public void removeUnusedFiles(ArrayList<String> protectedFiles){
		File root = context.getApplicationContext().getFilesDir();
		removeUnusedFiles(protectedFiles,root,"");
	}

	/**
	 * Names are built relative to the files directory, e.g. "tiles/a.png" for a file in the tiles
	 * subdirectory. A file is deleted only when its name ends in .png, .list, .tileset or
	 * .factors, is not in protectedFiles and is not "promo.list". Directories are kept and
	 * searched recursively.
	 */
	public void removeUnusedFiles(ArrayList<String> protectedFiles, File root, String prefix){

		for(File file:root.listFiles()){
			if(file.isFile()){
				String name = prefix+file.getName();
				if(!protectedFiles.contains(name)&&
						(name.endsWith(".png")||name.endsWith(".list")||
								name.endsWith(".tileset")|| name.endsWith(".factors"))
								&&!name.equals("promo.list")){
					file.delete();
					L.d(this,"remove unused file "+file.getAbsolutePath());
				}
			}else if(file.isDirectory()){
				removeUnusedFiles(protectedFiles,file,prefix + file.getName()+"/");
			}
		}

	}
}
