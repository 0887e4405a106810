package com.solsadex.game.util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Platform-specific storage: key-value settings, persistent files addressed by key, and bundled
 * assets that are only opened for reading. Callers must check stream results for null.
 */
public interface FilesManager {

    /**
     * Read a setting from the persistent settings
     *
     * @param key data key
     * @return value of key or the default, if key is not registered
     */
    String readSetting(String key, String defaultValue);

    /**
     * Save value at key in the persistent settings
     */
    void saveSetting(String key, String value);

    /**
     * Open inputStream from persistent file
     *
     * @param key data key
     * @return InputStream or null
     */
    InputStream openInputStream(String key);

    /**
     * Open outputStream from persistent file
     *
     * @param key data key
     * @return OutputStream or null
     */
    OutputStream openOutputStream(String key);

    /**
     * Open internal assets inputStream
     *
     * @param key path to file or resource
     * @return InputStream or null
     */
    InputStream openAssetsInputStream(String key);

    /**
     * Lists the given folder
     */
    String[] dirList(String pathname);

    Object getLock();
}
