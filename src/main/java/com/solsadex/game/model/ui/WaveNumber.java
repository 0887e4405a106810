/*
 * Number that shows "current/total" wave text in place of a single value.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;

public class WaveNumber extends Number {
    private int waveNumber = 0;
    private int allWavesNumber = 0;

    public WaveNumber(GameContext ctx, V2d position, int num, int numAll, FontType ft, int size, TextAlign alignment) {
        // The superclass first renders num alone, then setWaves overwrites it with "num/numAll".
        super(ctx, position, num, ft, size, alignment);
        setWaves(num, numAll);
    }

    public void setWaves(int num, int numAll) {
        this.waveNumber = num;
        this.allWavesNumber = numAll;
        // Child playables are cleared on every update, including position changes.
        playables.clear();
        setText(waveNumber + "/" + allWavesNumber);
    }

    /**
     * Keeps the current total and changes only the current wave.
     */
    public void setWaveNumber(int num) {
        setWaves(num, allWavesNumber);
    }

    @Override
    public long getNumber() {
        // Wave text is not a single number, so reading it throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPosition(V2d p) {
        // Stores the position and re-renders the text before moving the sprite.
        this.position = p;
        setWaves(waveNumber, allWavesNumber);
        getSpriteModel().setPosition(p);
    }
}
