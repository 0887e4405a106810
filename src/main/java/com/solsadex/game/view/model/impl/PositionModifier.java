/*
 * Moves a sprite model's position toward a target in steps scaled by elapsed time and game speed.
 * Binding to a model computes a direction vector of length speed from the current position. Each
 * update adds a time-scaled share of that vector, clamps each axis at the target, and on arrival
 * detaches itself from the model and queues a finished event for the receiver.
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
public class PositionModifier implements SpriteModifier {

    private GameContext ctx;
    private V2d directionVector;
    private long lastFrameTime;
    private V2d delta = new V2d();
    private V2d to;
    private Playable moveFinishedReceiver;
    private SpriteModel spriteModel;
    private double speed;

    public PositionModifier(GameContext ctx, V2d to, double speed, Playable moveFinishedReceiver) {
        this.ctx = ctx;
        this.to = to;
        this.moveFinishedReceiver = moveFinishedReceiver;
        this.speed = speed;
    }


    @Override
    public void update() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastFrameTime;
        // One unit of directionVector is covered every 85 ms, and that period is scaled by the
        // executor's speed.
        double duration = 85.0 * ctx.getTaskExecutor().getSpeed();
        delta.setXY(directionVector);
        // Example: speed 4 along x at game speed 1; after 30 ms the delta is 4*30/85, about 1.41,
        // so the sprite moves.
        delta.mul(elapsed/duration);
        // Steps of one unit or less are skipped and lastFrameTime is kept, so elapsed time builds
        // up until a step is large enough.
        if (Math.abs(delta.getX()) > 1 || Math.abs(delta.getY()) > 1 ) {
            lastFrameTime = now;
            V2d v = spriteModel.getPosition();
            // Changes the model's own position vector in place.
            v.add(delta);
            if (directionVector.getX() > 0) {
                if (v.getX() > to.getX()) {
                    v.setX(to.getX());
                }
            } else {
                if (v.getX() < to.getX()) {
                    v.setX(to.getX());
                }
            }
            if (directionVector.getY() > 0) {
                if (v.getY() > to.getY()) {
                    v.setY(to.getY());
                }
            } else {
                if (v.getY() < to.getY()) {
                    v.setY(to.getY());
                }
            }
            // Arrival on either moving axis ends the move, even if the other axis is still short
            // of the target.
            if ((directionVector.getX() != 0 && to.getX() == v.getX()) ||
                  (directionVector.getY() != 0 && to.getY() == v.getY())) {
                spriteModel.setPositionModifier(null);
                if (ctx.getTaskExecutor() != null) {
                    ctx.getTaskExecutor().addTask(moveFinishedReceiver, Event.MoveModifierFinishedEvent, 0l);
                }
            }
        }
    }

    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
        directionVector = new V2d(to);
        directionVector.sub(spriteModel.getPosition());
        directionVector.mul(speed/directionVector.vectorLength());
        lastFrameTime = System.currentTimeMillis();
    }
}
