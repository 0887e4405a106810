/*
 * Callbacks a window owner receives when a window opens and closes.
 */
package com.pelnonor.commons;

public interface UIWindowListener {
    void onWindowOpened();
    void onWindowClosed();
}
