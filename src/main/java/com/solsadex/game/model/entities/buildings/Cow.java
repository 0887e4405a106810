/*
 * Defines a 2-by-2 animated cow that picks one of four sprite variants at random and moos on a
 * random timer. init picks the variant and the animation value, then schedules the first TICK
 * through the context's task executor. Each TICK plays the cow sound when the first player unit is
 * closer than 30, then schedules the next TICK, so the chain runs only while the cow has life.
 */
package com.solsadex.game.model.entities.buildings;

import com.pelnonor.commons.SoundDefinitions;
import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.model.entities.Building;
import com.solsadex.game.model.entities.EntitySubTypeDefinitions;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.impl.AnimationModifier;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

public class Cow extends Building {
    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.ANIMATED_BUILDING);
    }

    public Cow(GameContext ctx) {
        super(ctx);
        textureNumber = 0;
        pack = SpecificPack.COW;
    }

    @Override
    public void init() {
        super.init();
        // Each case starts at a different frame in the cow pack (0, 11, 22 or 33), and all four
        // pass the same second value, 11.
        switch (RandomGenerator.nextInt(4)) {
            case 0:
                spriteModel.setTextureInfo(new TextureInfo(pack, 0, 11));
                break;
            case 1:
                spriteModel.setTextureInfo(new TextureInfo(pack, 11, 11));
                break;
            case 2:
                spriteModel.setTextureInfo(new TextureInfo(pack, 22, 11));
                break;
            case 3:
                spriteModel.setTextureInfo(new TextureInfo(pack, 33, 11));
                break;
        }

        // The value is 100 plus nextInt(100), so separate cows get different animation values.
        spriteModel.setAnimateModifier(new AnimationModifier(ctx, RandomGenerator.nextInt(100) + 100));
        nextMoo();
    }

    private void nextMoo() {
        // With no task executor, no TICK is ever scheduled and the cow stays silent. The delay is
        // nextInt(100) times 1000; a draw of 7 gives 7000.
        if (ctx.getTaskExecutor() != null)
            ctx.getTaskExecutor().addTask(this, new Event(Event.TICK),
                    RandomGenerator.nextInt(100) * 1000);
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    @Override
    public V2d getSize() {
        return V2d.V2;
    }

    @Override
    public boolean onEvent(Event event) {
        // Only a TICK reaching a living cow counts. Once life is 0, the reschedule below is
        // skipped and the chain stops.
        if (getLife() > 0 && event.getEventType() == Event.TICK) {
            ArrayList<Entity> units = ctx.getEntityManager().getEntities(EntityTypeDefinitions.MY_UNIT);
            if (units != null && units.size() > 0) {
                // Only the first unit in the MY_UNIT list is measured. A distance of 29.9 plays
                // the sound; 30 does not.
                double distance = Calculator.calcDistance(units.get(0), this);
                if (distance < 30) {
                    ctx.getEffectsManager().playSound(SoundDefinitions.COW);
                }
            }
            // The next TICK is scheduled whether or not the sound played.
            nextMoo();
        }
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }
}
