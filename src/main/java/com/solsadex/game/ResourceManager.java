/*
 * Gives access to the game's GameResources through one method.
 */
package com.solsadex.game;

import com.solsadex.game.model.GameResources;

public interface ResourceManager {
    GameResources getGameResources();
}
