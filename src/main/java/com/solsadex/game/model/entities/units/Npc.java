/*
 * Serves as the base for non-player units of type NPC_UNIT that take part in quests. It reports
 * the two quest factors, FINISHED_QUEST and NOT_FINISHED_QUEST. setDefaultFactors copies these
 * from the supplied map and fixes life at 100 and JOINED at 0. When a subclass does not override
 * getTextureInfo, the texture is chosen from the unit id. Each texture sheet holds twenty ids,
 * starting at id 200.
 */
package com.solsadex.game.model.entities.units;

import com.solsadex.game.GameContext;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.TexturePack;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.UnitState;
import com.solsadex.game.model.entities.EntityTypeDefinitions;
import com.solsadex.game.model.entities.ExUnit;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * NPC to communicate that somehow effects scenario.
 *
 */
public class Npc extends ExUnit {

    /**
     * Computed once from the id and then reused, since the id decides the result.
     */
    private TextureInfo textureInfo;

    public Npc(final GameContext ctx) {
        super(ctx, EntityTypeDefinitions.NPC_UNIT);
    }

    @Override
    public ArrayList<FactorType> getAvailableFactors() {
        final ArrayList<FactorType> factors = new ArrayList<FactorType>();
        factors.add(SpecificFactors.FINISHED_QUEST);
        factors.add(SpecificFactors.NOT_FINISHED_QUEST);
        return factors;
    }

    @Override
    public void setDefaultFactors(final HashMap<FactorType, Integer> factorValues) {
        // Only the two quest factors come from the map; the life values and JOINED below are fixed
        // for every NPC.
        this.setFactor(SpecificFactors.FINISHED_QUEST, factorValues.get(SpecificFactors.FINISHED_QUEST));
        this.setFactor(SpecificFactors.NOT_FINISHED_QUEST, factorValues.get(SpecificFactors.NOT_FINISHED_QUEST));
        this.setFactor(FactorType.MAX_LIFE, 100);
        this.setFactor(FactorType.LIFE, 100);
        this.setFactor(SpecificFactors.JOINED, 0);
    }

    @Override
    public TextureInfo getTextureInfo(final UnitState unitState) {
        if (textureInfo == null) {
            // The integer division already truncates, so Math.floor changes nothing. For example,
            // id 245 gives (45 / 20) + 1 = 3, which selects "npc3" at index 45 - 40 = 5. Id 200
            // gives "npc1" at index 0, and id 219 gives "npc1" at index 19.
            final int textureNumber = (int) Math.floor((id - 200) / 20) + 1;
            textureInfo = new TextureInfo(TexturePack.getTexture("npc" + textureNumber, V2d.V96),
                    id - 200 - (textureNumber - 1) * 20);
        }
        return textureInfo;
    }

    @Override
    protected void doNext() {
    // not implemented
    }

}
