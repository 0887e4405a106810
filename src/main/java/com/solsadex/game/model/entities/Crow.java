/*
 * Decorative crow sprite that loops through its frames while a timed position modifier carries it
 * to a destination. When that move finishes, the modifier's event reaches onEvent, and the crow
 * takes itself out of the foreground layer.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.TimedPositionModifier;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * A crow flying over the map, in the foreground layer; it leaves the layer when it arrives.
 */
public class Crow extends Playable {

    private static final int FRAMES = 8;
    /**
     * Flight time grows linearly with distance, so a distance of 100 gives 800 ms.
     */
    private static final int MS_PER_PIXEL = 8;

    public Crow(GameContext ctx, V2d position) {
        super(ctx);
        spriteModel = new SpriteModel(new TextureInfo(SpecificPack.CROW, 0, FRAMES), position);
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, 80));
    }

    /**
     * Nothing moves until this is called, and this crow is handed to the modifier so the finish
     * event comes back to it.
     */
    public void fly(V2d destination) {
        double time = Calculator.calcDistance(spriteModel.getPosition(), destination) * MS_PER_PIXEL;
        spriteModel.setPositionModifier(new TimedPositionModifier(destination, time, this, ctx));
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
            ctx.getLayerManager().getForegroundLayer().remove(this);
            return true;
        }
        // Any other event is left unhandled.
        return false;
    }
}
