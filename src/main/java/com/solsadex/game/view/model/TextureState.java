/*
 * Three load states for a texture: LOADED, UNLOADED and RELOAD.
 */
package com.solsadex.game.view.model;

public enum TextureState {
    LOADED, UNLOADED, RELOAD
}
