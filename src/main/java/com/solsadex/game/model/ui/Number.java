/*
 * Text label for a long value. setNumber renders the value as text with an optional suffix
 * character, either fixed at construction or chosen by rounding.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;
import com.solsadex.game.view.texture.TextInfo;

import java.util.ArrayList;

public class Number extends TextLabel {
    private boolean round;
    private long number = 0;
    private Character specialCharacter;
    /**
     * Only written by constructors and subclasses; WaveNumber updates it in setPosition.
     */
    protected V2d position;
    protected boolean shiftable;

    protected Number(GameContext ctx, V2d position, FontType ft, int size, TextAlign alignment) {
        // Style comes from the FontType, with vertical centering on and the border color applied.
        super(ctx, new TextInfo("", size, ft.color, ft.font, alignment, 0x00000000, true, ft.borderColor), position);
        this.position = position;
        shiftable = false;
        getSpriteModel().setContainsRelativePositioning(true);
    }

    public Number(GameContext ctx, V2d position, long number, FontType ft, int size, TextAlign alignment, Character specialCharacter) {
        this(ctx, position, ft, size, alignment);
        this.specialCharacter = specialCharacter;
        setNumber(number);
    }

    public Number(GameContext ctx, V2d position, long number, FontType ft, int size, TextAlign alignment, boolean round) {
        this(ctx, position, ft, size, alignment);
        this.round = round;
        setNumber(number);
    }

    public Number(GameContext ctx, V2d position, long number, FontType ft, int size, TextAlign alignment) {
        this(ctx, position, ft, size, alignment);
        setNumber(number);
    }

    /**
     * Rounding trace: 25,000,000 becomes 25,000 with 'k', then 25 with 'm'. Exactly 10000 stays
     * "10000", while 10001 shows "10k".
     */
    public void setNumber(long number) {
        if (round) {
            // In round mode the suffix is cleared on every call, so a fixed specialCharacter is
            // not kept there.
            specialCharacter = null;
            if (number > 10000) {
                number = number / 1000;
                specialCharacter = 'k';
            }
            if (number > 10000) {
                number = number / 1000;
                specialCharacter = 'm';
            }
        }
        // Stores the reduced value, so getNumber returns 25 rather than 25,000,000 after rounding.
        this.number = number;
        if (specialCharacter != null)
        setText(number + String.valueOf(specialCharacter));
        else setText(String.valueOf(number));
    }

    public long getNumber() {
        return number;
    }

    /**
     * Returns the live child list; FPS reads its size.
     */
    public ArrayList<Playable> getContainedPlayables() {
        return playables;
    }

    public void setPosition(V2d p) {
        getSpriteModel().setPosition(p);
    }

    public V2d getPosition() {
        return getSpriteModel().getPosition();
    }

}
