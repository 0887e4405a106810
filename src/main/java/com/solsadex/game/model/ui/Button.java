/*
 * Button is a touchable sprite. onEvent hit-tests single and long clicks against the sprite
 * bounds, then hands them to click or longClick. Those run the matching listener, and only when
 * the listener returns true do they play the click sound (if one is set), vibrate and report the
 * event as handled. Child playables can be attached and detached on the side.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.GS;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.effects.StandardSoundDefinitions;
import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.texture.TextureInfo;

public class Button extends Playable {

    private OnClickListener onClickListener;
    private OnClickListener onLongClickListener;
    /**
     * Defaults to the standard click sound; setting null silences clicks, but vibration still
     * happens.
     */
    private Sound clickSound = StandardSoundDefinitions.CLICK;

    public Button(GameContext ctx, TextureInfo ti) {
        super(ctx);
        // Placed at the origin and not shiftable, so hit tests use the unshifted event position.
        spriteModel = new SpriteModel(ti, V2d.V0, false);
        spriteModel.setShiftable(false);
    }

    public Button(GameContext ctx, TextureInfo ti, V2d place, boolean worldZero) {
        super(ctx);
        spriteModel = new SpriteModel(ti, place, false);
        // worldZero becomes the shiftable flag, which chooses whether hit tests use the shifted or
        // the unshifted event position.
        spriteModel.setShiftable(worldZero);
    }

    @Override
    public boolean onEvent(Event event) {
        // event type 0: touch released, 2: long touch
        if (event.getEventType() == Event.SINGLE_CLICK) {
            // && binds tighter than ||, so each half pairs a shiftable state with its matching
            // position. Events of this type must be UIEvent for the cast.
            if (!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent) event).getPosition())
                    || (spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent) event).getShiftedPosition()))) {
                return click();
            }
            // A single click outside the bounds returns here and never reaches the long-click
            // check.
            return false;
        }
        if (event.getEventType() == Event.LONG_CLICK) {
            if (!spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent) event).getPosition())
                    || (spriteModel.isShiftable() && Calculator.contains(getSpriteModel(), ((UIEvent) event).getShiftedPosition()))) {
                return longClick();
            }
        }
        return false;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(OnClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public void setPosition(V2d pos) {
        spriteModel.setPosition(pos);
    }

    public void setTextureInfo(TextureInfo textureInfo) {
        spriteModel.setTextureInfo(textureInfo);
    }

    /**
     * Duplicates are ignored, unlike Icon.add.
     */
    public void add(Playable p) {
        if (!playables.contains(p)) {
            playables.add(p);
        }
    }

    public void remove(Playable p) {
        playables.remove(p);
    }

    /**
     * Returns false with no feedback when no listener is set or the listener declines the click.
     */
    public boolean click() {
        if (onClickListener != null) {
            if (onClickListener.onClick()) {
                if (clickSound != null) {
                    ctx.getEffectsManager().playSound(clickSound);
                }
                ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same sound and vibration feedback as click, but through the long-click listener.
     */
    public boolean longClick() {
        if (onLongClickListener != null) {
            if (onLongClickListener.onClick()) {
                if (clickSound != null) {
                    ctx.getEffectsManager().playSound(clickSound);
                }
                ctx.getEffectsManager().vibrate(GS.CLICK_VIBRATE);
                return true;
            }
        }
        return false;
    }

    public void removeAllPlayables() {
        playables.clear();
    }

    public void setClickSound(Sound clickSound) {
        this.clickSound = clickSound;
    }

    public void setSize(V2d v) {
        spriteModel.setRequestedSize(v);
    }

}
