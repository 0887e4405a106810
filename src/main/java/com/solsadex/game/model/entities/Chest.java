package com.solsadex.game.model.entities;

import com.solsadex.game.GameContext;
import com.solsadex.game.Scenario;
import com.solsadex.game.SpecificPack;
import com.solsadex.game.model.EntitySubType;
import com.solsadex.game.view.texture.TextureInfo;

import java.util.ArrayList;

/**
 * Chest on the map. Its content comes from chests.list under the tag "level.x.y";
 * the frame after the closed one shows it opened.
 */
public class Chest extends Building {

    private static ArrayList<EntitySubType> subType = new ArrayList<EntitySubType>();

    static {
        subType.add(EntitySubTypeDefinitions.CHEST);
    }

    public Chest(GameContext ctx) {
        super(ctx);
        pack = SpecificPack.CHESTS;
        textureNumber = 0;
    }

    @Override
    public ArrayList<EntitySubType> getEntitySubType() {
        return subType;
    }

    /**
     * Shows the chest opened if it was opened before.
     */
    public void updateState(Scenario scenario) {
        if (scenario.getOpenedChests().contains(getTag(scenario))) {
            showOpened();
        }
    }

    /**
     * Opens the chest: its content goes to the gravepack, once.
     */
    @Override
    public boolean enter(Scenario scenario) {
        String tag = getTag(scenario);
        if (scenario.getOpenedChests().contains(tag)) {
            return false;
        }
        scenario.getOpenedChests().add(tag);
        Integer content = scenario.getChestManager().getChestContent(tag);
        if (content != null) {
            scenario.getGravepack().addItem(content);
        }
        showOpened();
        return true;
    }

    private void showOpened() {
        if (spriteModel != null) {
            spriteModel.setTextureInfo(new TextureInfo(pack, textureNumber + 1));
        }
    }

    private String getTag(Scenario scenario) {
        return scenario.getGameLevel().getLevelName() + "." + position.getX() + "." + position.getY();
    }
}
