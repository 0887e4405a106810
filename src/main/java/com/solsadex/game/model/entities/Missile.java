package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.model.impl.TimedPositionModifier;
import com.solsadex.game.view.texture.Pack;
import com.solsadex.game.view.texture.TextureInfo;

/**
 * A shot (arrow, stone) that flies from its source to its target in the foreground layer
 * and damages the target when it arrives, as a melee hit does.
 */
public class Missile extends Playable {

    /**
     * 60 ms per tile of distance, before the game-speed factor is applied.
     */
    private static final int MS_PER_TILE = 60;

    private final Entity source;
    private final Entity target;
    private final int damage;

    /**
     * @param position first frame of the missile in the pack
     * @param length   number of frames of its animation
     */
    public Missile(GameContext ctx, Entity source, Entity target, Pack pack, int position, int length, int damage) {
        super(ctx);
        this.source = source;
        this.target = target;
        this.damage = damage;
        // Both positions are read once, so the missile flies to where the target stood at launch.
        V2d from = SpriteModel.toSpriteModelPosition(source.getPosition());
        V2d to = SpriteModel.toSpriteModelPosition(target.getPosition());
        spriteModel = new SpriteModel(new TextureInfo(pack, position, length), from);
        // A single-frame missile gets no animation modifier.
        if (length > 1) {
            spriteModel.setAnimateModifier(new AnimationModifier(ctx, 40));
        }
        ctx.getLayerManager().getForegroundLayer().addPlayable(this);
        // At least one tile is charged, so a target on the same cell still takes 60 ms instead of
        // 0. A zero time would divide by zero in the modifier. A target 3 tiles away takes 180 ms.
        double time = Math.max(1, Calculator.calcDistance(source.getPosition(), target.getPosition())) * MS_PER_TILE;
        spriteModel.setPositionModifier(new TimedPositionModifier(to, time, this, ctx));
    }

    @Override
    public boolean onEvent(Event event) {
        if (event.getEventType() == Event.MOVE_MODIFIER_FINISHED) {
            // The missile leaves the layer first; damage is applied only on arrival.
            ctx.getLayerManager().getForegroundLayer().remove(this);
            hit();
            return true;
        }
        return false;
    }

    private void hit() {
        // A target that is already dead on arrival takes no damage and gives the source no second
        // kill.
        if (target.getLife() > 0) {
            target.decreaseLife(damage);
            // Only the hit that takes life to zero or below reports the kill.
            if (target.getLife() <= 0) {
                source.killed(target);
            }
        }
    }
}
