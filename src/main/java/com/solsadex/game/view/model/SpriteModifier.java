/*
 * Per-tick hook that a sprite model drives; setSpriteModel binds it to its model.
 */
package com.solsadex.game.view.model;

public interface SpriteModifier {

    void update();
    void setSpriteModel(SpriteModel spriteModel);
}
