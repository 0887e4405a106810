/*
 * Moves a sprite model in a straight line from the position it has when bound to a target, at
 * speed units per second. Each update recomputes the position from the start point and the elapsed
 * time, and snaps to the target once the covered distance reaches the full distance.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Modifies position smoothly
 */
public class PositionModifier2 implements SpriteModifier {

    private V2d startingPos = new V2d();
    private double directionX, directionY;
    private long startTime;
    private double speed;
    private V2d to;
    private SpriteModel spriteModel;

    public PositionModifier2(V2d to, double speed) {
        this.to = to;
        this.speed = speed;
    }

    @Override
    public void update() {
        // Once the position equals the target, updates do nothing; this modifier neither detaches
        // itself nor sends an event.
        if (!spriteModel.getPosition().equals(to)) {
            long now = System.currentTimeMillis();
            long elapsed = now - startTime;
            spriteModel.getPosition().setXY((int) (startingPos.getX() + directionX * elapsed / 1000.0), (int) (startingPos.getY() + directionY * elapsed / 1000.0));
            // stop on the target once the move has covered its distance
            if (speed * elapsed / 1000.0 >= V2d.sub(to, startingPos).vectorLength()) {
                spriteModel.getPosition().setXY(to);
            }
        }
    }

    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
        V2d delta = new V2d(to);
        startingPos.setXY(spriteModel.getPosition());
        delta.sub(spriteModel.getPosition());
        // The velocity components are the unit direction times speed, in units per second.
        directionX = delta.getX() * speed / delta.vectorLength();
        directionY = delta.getY() * speed / delta.vectorLength();
        startTime = System.currentTimeMillis();
    }
}
