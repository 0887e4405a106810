/*
 * A unit that only wanders: each time it would stop, it picks a random free cell nearby and walks
 * there, then waits. Its enemy type list is empty, it deals no damage, its attack and meeting
 * actions do nothing, and it has no life bar.
 */
package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.util.RandomGenerator;
import com.solsadex.game.util.V2d;

import java.util.ArrayList;

public class WalkingUnit extends Unit {

    private static ArrayList<EntityType> enemyTypes = new ArrayList<>();

    public WalkingUnit(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void init() {
        super.init();
        // The life bar is taken out of playables after Unit.init has placed it.
        playables.remove(lifeBar);
    }

    @Override
    protected void stop() {
        // Tries up to 19 random offsets, each from nextInt(20) - 10 on both axes, and takes the
        // first unblocked cell; on the twentieth count it gives up and the unit just stops.
        V2d newPosition = null;
        int counter = 0;
        do {
            if (++counter == 20) {
                newPosition = null;
                break;
            }
            newPosition = V2d.add(getPosition(), RandomGenerator.nextInt(20) - 10, RandomGenerator.nextInt(20) - 10);
        } while (ctx.getGameMap().blocked(this, newPosition));
        if (newPosition != null) {
            goTo(newPosition);
        }

        // Still schedules the WAIT event; its doNext then requests the path to the goTo target.
        super.stop();
    }


    @Override
    protected void attack() {

    }

    @Override
    protected int getDamage() {
        return 0;
    }

    @Override
    protected int getSelectorId() {
        return 0;
    }

    @Override
    protected void meetEntity() {

    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        ArrayList<FactorType> factors = super.getAvailableFactors();
        // SPEED feeds the step duration in Unit.moveToNextPosition.
        factors.add(SpecificFactors.SPEED);
        factors.add(SpecificFactors.STOP_COUNT);
        return factors;
    }

    @Override
    public EntityType getType() {
        return EntityTypeDefinitions.WALKING_UNIT;
    }

    @Override
    public ArrayList<EntityType> getEnemyType() {
        return enemyTypes;
    }
}
