/*
 * Lazily creates one shared EntityLoader built on a GameContextAdapter, which loads every entity
 * once in its constructor and indexes them by type id and by EntityType. The lookup methods read
 * these two maps, and readDefaultFactors hands the id map to the base class parser.
 */
package com.belteza.forgottentales;

import android.content.Context;

import com.solsadex.game.GameContext;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.EntityLoader;
import com.solsadex.game.model.EntityType;
import com.solsadex.game.model.FactorType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityLoaderAdapter extends EntityLoader {

    private static EntityLoaderAdapter instance;
    private HashMap<Integer, Entity> entityById;
    private HashMap<EntityType, ArrayList<Entity>> entities;

    public static EntityLoaderAdapter getInstance(Context context) {
        // Not synchronized; only the first call's context is used, and later calls ignore their
        // argument.
        if(instance == null) {
            instance = new EntityLoaderAdapter(new GameContextAdapter(context));
        }

        return instance;
    }

    private EntityLoaderAdapter(GameContext gameContext) {
        super(gameContext);

        this.entityById = this.loadEntities();
        // The grouped map is derived from the id map, so loadEntities must run first.
        this.entities = this.getEntities(this.entityById);
    }

    public HashMap<Integer, Entity> getEntities() {
        return this.entityById;
    }

    public ArrayList<Entity> getEntities(EntityType type) {
        // A type absent from the grouped map gives null, not an empty list.
        return this.entities.get(type);
    }

    public Entity getEntity(Integer typeId) {
        return this.entityById.get(typeId);
    }

    public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(InputStream stream) {
        return super.readDefaultFactors(this.entityById, stream);
    }
}
