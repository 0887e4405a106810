/*
 * Steps a sprite's texture frame index forward over time and writes it into the bound SpriteModel.
 * It can play a sound on a chosen frame or at each loop restart, run a callback on a chosen frame,
 * and queue a finished event for a receiver. setSpriteModel must run before reset, setLoop,
 * setLoopCount or setFrameDuration, because reset writes to the model.
 */
package com.solsadex.game.view.model.impl;

import com.solsadex.game.GameContext;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.view.model.SpriteModel;
import com.solsadex.game.view.model.SpriteModifier;

/**
 * Applies an animation to a sprite model which advances frames according
 * to the frame duration specified.
 */
public class AnimationModifier implements SpriteModifier {
    /**
     * Frame on which the sound plays; -1 means the sound plays at each loop restart.
     */
    private int frameSound = -1;
    private int frameAction = -1;
    private Runnable frameRunnable;
    private Playable animationFinishedReceiver;
    private int frameNumber;
    /**
     * Starts at 0 until reset is called, so the first update after construction advances a frame
     * at once.
     */
    private long lastFrameTime;
    private int frameDuration;
    private SpriteModel spriteModel;
    private GameContext ctx;
    private Sound sound;
    private boolean stop = false;
    /**
     * -1 loops forever, because decrementing it never reaches 0; a positive value is the number of
     * passes before the animation stops.
     */
    private int loopCount = 0;
    /**
     * Extra milliseconds to wait between loops; values of 0 or below mean no pause.
     */
    private int pauseTime = -1;

    public AnimationModifier(GameContext ctx, int frameDuration, Sound sound) {
        this.ctx = ctx;
        this.frameDuration = frameDuration;
        this.loopCount = -1;
        this.sound = sound;
    }

    public AnimationModifier(GameContext ctx, int frameDuration, Sound sound, int frameSound) {
        this.ctx = ctx;
        this.frameDuration = frameDuration;
        this.loopCount = -1;
        this.sound = sound;
        this.frameSound = frameSound;
    }

    public AnimationModifier(GameContext ctx, int frameDuration, boolean loop) {
        this.ctx = ctx;
        this.frameDuration = frameDuration;
        this.loopCount = loop ? -1 : 1;
    }

    public AnimationModifier(GameContext ctx, int frameDuration) {
        this(ctx, frameDuration, true);
    }
    public AnimationModifier(GameContext ctx, int frameDuration, Playable animationFinishedReceiver) {
        this(ctx, frameDuration, false);
        this.animationFinishedReceiver = animationFinishedReceiver;
    }
    @Override
    public void update() {
        long now = System.currentTimeMillis();
        if (!stop) {
            // The frame period is scaled by the executor's speed factor, so a 100 ms frame at
            // speed 2 needs 200 ms.
            if (now - lastFrameTime >= frameDuration * ctx.getTaskExecutor().getSpeed()) {
                lastFrameTime = now;
                // The index is incremented before the frame checks, so frame 0 is only shown after
                // a reset or a loop restart and never triggers the sound or the action.
                frameNumber++;
                if (frameSound == frameNumber) {
                    ctx.getEffectsManager().playSound(sound);
                }
                if (frameAction == frameNumber && frameRunnable != null) {
                    frameRunnable.run();
                }
                // Example: 4 frames and a loopCount of 1. Updates show frames 1, 2 and 3; the next
                // step reaches 4, loopCount drops to 0, and the index steps back to 3 and stays
                // there.
                if (frameNumber >= spriteModel.getTextureInfo().getLength()) {
                    loopCount--;
                    if (loopCount == 0) {
                        frameNumber--;
                        stop = true;
                        if (animationFinishedReceiver != null && ctx.getTaskExecutor() != null) {
                            ctx.getTaskExecutor().addTask(animationFinishedReceiver, Event.AnimationModifierFinishedEvent, 0l);
                        }
                    } else {
                        if (sound != null  && frameSound == -1) {
                            ctx.getEffectsManager().playSound(sound);
                        }
                        frameNumber = 0; // start the next loop
                        if (pauseTime > 0) {
                            // Moving the timestamp into the future delays frame 0 by pauseTime
                            // plus one frame period.
                            lastFrameTime = now+pauseTime;
                        }
                    }
                }
                spriteModel.setTextureNumber(frameNumber);
            }
        }
    }

    public void setSound(Sound sound) {
        this.sound = sound;
        if (sound == null) {
            frameSound = -1;
        }
    }

    public void setFrameDuration(int frameDuration) {
        this.reset();
        this.frameDuration = frameDuration;
    }

    public void setFrameAction(int frameNumber, Runnable r) {
        this.frameAction = frameNumber;
        this.frameRunnable = r;
    }

    @Override
    public void setSpriteModel(SpriteModel spriteModel) {
        this.spriteModel = spriteModel;
    }

    public void setLoop(boolean loop) {
        this.reset();
        loopCount = loop ? -1 : 1;
    }

    public void setLoopCount(int loopCount) {
        this.reset();
        this.loopCount = loopCount;
    }

    public void reset() {
        stop = false;
        frameNumber = 0;
        lastFrameTime = System.currentTimeMillis();
        spriteModel.setTextureNumber(0);
    }

    public void stop() {
        stop = true;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

}
