/*
 * Builds a GameContext from an Android Context by pairing a stub controller with a listener stub
 * that supplies a FilesManagerImpl over that context. The context sits in a static field, so each
 * files manager created later uses the context passed most recently.
 */
package com.belteza.forgottentales;

import android.content.Context;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.game.GameContext;
import com.solsadex.game.GameControllerStub;
import com.solsadex.game.GameListenerStub;
import com.solsadex.game.util.FilesManager;

public class GameContextAdapter extends GameContext {
    /**
     * Written by each ContextGameListenerStub constructor and read by getFilesManager; shared by
     * all instances.
     */
    public static Context context;

    public GameContextAdapter(Context context) {
        super(new GameControllerStub(), new ContextGameListenerStub(context));
    }

    public static class ContextGameListenerStub extends GameListenerStub {
        // stores the context before GameContext asks for the files manager
        private ContextGameListenerStub(Context context) {
            GameContextAdapter.context = context;
        }

        @Override
        public FilesManager getFilesManager() {
            // A new files manager is built on each call.
            return new FilesManagerImpl(GameContextAdapter.context);
        }
    }
}
