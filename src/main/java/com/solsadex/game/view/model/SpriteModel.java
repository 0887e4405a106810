/*
 * Holds what is needed to draw one sprite: a position, either a texture pack with a frame index or
 * text info, an optional size override, and flags. Two optional SpriteModifier slots, one for
 * animation and one for position, are run by updatePosition and updateAnimation. Attaching a
 * modifier binds it to this model through setSpriteModel, and the modifier then writes the frame
 * index or the position back. Static helpers convert between tile coordinates and the pixel centre
 * of a tile.
 */
package com.solsadex.game.view.model;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextInfo;
import com.solsadex.game.view.texture.TextureInfo;

public class SpriteModel {

    /**
     * Tile edge in pixels, used by the tile/pixel conversions below.
     */
    private final static int TILE_SIZE = 32;

    private V2d position;
    /**
     * When null, getRequestedSize falls back to the texture pack's own size.
     */
    private V2d requestedSize;
    private TextInfo textInfo;
    private TextureInfo textureInfo;
    private int textureNumber = 0;
    private boolean containsRelativePositioning = false;
    private boolean shiftable = true;

    private SpriteModifier animationModifier = null;
    private SpriteModifier positionModifier = null;

    public SpriteModel(V2d position) {
        this.position = position;
    }

    public SpriteModel(TextInfo textInfo, V2d position) {
        this.textInfo = textInfo;
        this.position = position;
    }

    public SpriteModel(TextureInfo textureInfo, V2d position) {
        this.textureInfo = textureInfo;
        this.position = position;
    }

    public SpriteModel(TextureInfo textureInfo, V2d position, boolean containsRelativePositioning) {
        this(textureInfo, position);
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public V2d getPosition() {
        return position;
    }

    public void setPosition(V2d position) {
        this.position = position;
    }

    /**
     * Needs a texture info; a sprite built only from text info or a bare position has none, so
     * this and scale cannot be used on it.
     */
    public V2d getSize() {
        return textureInfo.getPack().getSize();
    }

    public int getTextureNumber() {
        return textureNumber;
    }

    public void setTextureNumber(int textureNumber) {
        this.textureNumber = textureNumber;
    }

    public void setContainsRelativePositioning(boolean containsRelativePositioning) {
        this.containsRelativePositioning = containsRelativePositioning;
    }

    public boolean isContainsRelativePositioning() {
        return containsRelativePositioning;
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        this.textureInfo = textureInfo;
    }

    public TextureInfo getTextureInfo() {
        return textureInfo;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void updatePosition() {
        if (positionModifier != null) {
            positionModifier.update();
        }
    }

    public void updateAnimation() {
        if (animationModifier != null) {
            animationModifier.update();
        }
    }

    /**
     * The modifier is told about this model right away, so it can set up its state from the
     * model's current position or frame.
     */
    public void setAnimateModifier(SpriteModifier modifier) {
        this.animationModifier = modifier;
        if (modifier != null) {
            modifier.setSpriteModel(this);
        }
    }

    public void setPositionModifier(SpriteModifier modifier) {
        this.positionModifier = modifier;
        if (modifier != null) {
            modifier.setSpriteModel(this);
        }
    }

    public void setRequestedSize(V2d requestedSize) {
        this.requestedSize = requestedSize;
    }

    /**
     * Example: a 32x48 pack with a factor of 1.5 gives 48x72, with each component cast to int.
     */
    public void scale(double scalefactor) {
        requestedSize = new V2d((int) (textureInfo.getPack().getSize().getX()*scalefactor), (int) (textureInfo.getPack().getSize().getY()*scalefactor));
    }

    public V2d getRequestedSize() {
        return requestedSize != null ? requestedSize : getSize();
    }

    public SpriteModifier getAnimationModifier() {
        return animationModifier;
    }

    public Object getPositionModifier() {
        return positionModifier;
    }

    public void setShiftable(boolean shiftable) {
        this.shiftable = shiftable;
    }

    public boolean isShiftable() {
        return shiftable;
    }

    /**
     * Maps tile coordinates to the pixel centre of that tile: tile (2,3) becomes (64,96) and then
     * (80,112) after adding half a tile.
     */
    public static V2d toSpriteModelPosition(V2d pos) {
        V2d result = V2d.mul(pos, TILE_SIZE);
        result.add(TILE_SIZE>>1);
        return result;
    }

    /**
     * Reverses toSpriteModelPosition on a new vector, so the argument is left unchanged: (80,112)
     * minus 16 is (64,96), and divided by 32 is (2,3).
     */
    public static V2d fromSpriteModelPosition(V2d pos) {
        V2d result = new V2d(pos.getX(), pos.getY());
        result.sub(TILE_SIZE>>1);
        result.div(TILE_SIZE);
        return result;
    }
    public void setTextInfo(TextInfo textInfo) {
      this.textInfo = textInfo;
    }
}
