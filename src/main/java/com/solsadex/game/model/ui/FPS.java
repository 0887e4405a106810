/*
 * Number label meant to be called once per frame through countFPS, which counts frames and
 * refreshes the shown value about once a second.
 */
package com.solsadex.game.model.ui;

import com.solsadex.game.GameContext;
import com.solsadex.game.UIHelper;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextAlign;

public class FPS extends Number {
    private long lastTime = 0;
    private int framesCount = 0;

    public FPS(GameContext ctx, V2d position) {
        super(ctx, position, 0l, FontType.BLACK, UIHelper.getIconSize().getX() / 2, TextAlign.LEFT);
        getSpriteModel().setContainsRelativePositioning(false);
    }

    public void countFPS() {
        long now = System.currentTimeMillis();
        int frames = ++framesCount;
        // lastTime starts at 0, so the first call updates at once and shows 1.
        if (now - lastTime > 1000) {
            lastTime = now;
            // The count is divided by contained playables plus one; 120 frames with one child
            // shows 60.
            setNumber(frames / (getContainedPlayables().size() + 1));
            framesCount = 0;
        }
    }

}
