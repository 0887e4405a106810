/*
 * Interpolates a sprite model's position from the point it has when bound to a target over a fixed
 * time in milliseconds. The four-argument constructor scales that time by the game speed and sets
 * a receiver that gets one finished event, after which the modifier detaches itself. The
 * two-argument form has no receiver, so its context is never read and it stays attached.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Modifies position smoothly
 */
public class TimedPositionModifier implements SpriteModifier {

    private V2d startingPos = new V2d();
    private double directionX, directionY;
    private long startTime;
    private double time;
    private V2d to;
    private SpriteModel spriteModel;
    private Playable moveFinishedReceiver;
    private GameContext ctx;

    public TimedPositionModifier(V2d to, double time) {
       this.to = new V2d(to);
       this.time = time;
    }

    public TimedPositionModifier(V2d to, double time, Playable moveFinishedReceiver, GameContext ctx) {
        this.to = new V2d(to);
        // With the executor speed at 2, a 500 ms move takes 1000 ms.
        this.time = time*ctx.getTaskExecutor().getSpeed();
        this.moveFinishedReceiver = moveFinishedReceiver;
        this.ctx = ctx;
    }

    @Override
    public void update() {
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        // The position is written only up to one and a half times the move time; after that it is
        // left as it is.
        if (elapsed <= time*1.5) {
            // Elapsed time is clamped to the move time, so the position settles exactly on the
            // target. Example: from (0,0) to (100,0) over 500 ms, x is 50 at 250 ms and 100 from
            // 500 ms on.
            spriteModel.getPosition().setXY((int) Math.round(startingPos.getX() + directionX * Math.min(elapsed, time)), (int) Math.round(startingPos.getY() + directionY * Math.min(elapsed, time)));
        }
        // notify the receiver only once, after the move time has elapsed
        if (elapsed >= time && moveFinishedReceiver != null) {
            spriteModel.setPositionModifier(null);
            if (ctx.getTaskExecutor() != null) {
                ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0l);
            }
            // Clearing the receiver makes this block run only once.
            moveFinishedReceiver = null;
        }
    }

    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
        V2d delta = new V2d(to);
        startingPos.setXY(spriteModel.getPosition());
        delta.sub(spriteModel.getPosition());
        // Velocity in units per millisecond, so it covers the whole distance in the given time.
        directionX = delta.getX() / time;
        directionY = delta.getY() / time;
        startTime = System.currentTimeMillis();

    }
}
