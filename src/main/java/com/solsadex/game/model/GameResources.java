package com.solsadex.game.model;

/**
 * The game's resources (see ResourceManager).
 */
public class GameResources {
}
