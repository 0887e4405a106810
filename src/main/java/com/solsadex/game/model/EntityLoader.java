/*
 * Builds entity templates from the "units.list" text asset, one unit per line, creating each
 * through its class's GameContext constructor. getEntities later makes a fresh instance of each
 * template grouped by type. readDefaultFactors reads binary per-unit factor records and pushes a
 * copy into each matching template via setDefaultFactors.
 */
package com.solsadex.game.model;

import com.solsadex.game.GameContext;
import com.solsadex.game.util.IOUtil;
import com.solsadex.game.util.L;
import com.solsadex.game.util.V2d;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

public class EntityLoader {

  private GameContext ctx;

  public EntityLoader(GameContext ctx) {
    this.ctx = ctx;
  }

  public HashMap<Integer, Entity> loadEntities() {
    HashMap<Integer, Entity> entities = new HashMap<Integer, Entity>();
    BufferedReader br = null;
    String line = null;
    try {
      br = new BufferedReader(new InputStreamReader(ctx.getFilesManager().openAssetsInputStream("units.list")));
      // The catch sits outside the loop, so the first bad line stops loading and the entries read
      // so far are returned.
      while ((line = br.readLine()) != null) {
        // skip empty and comment lines
        if (line.length() == 0 || line.charAt(0) == '#') {
          continue;
        }
        // Fields are split on single spaces: id, class name, then optional name, size and obstacle
        // mask, each needing the ones before it.
        String[] st = line.split(" ");
        Class<?> clazz = Class.forName(st[1]);
        Constructor<?> constructor = clazz.getConstructor(new Class[]{GameContext.class});
        Entity entity = (Entity) constructor.newInstance(new Object[]{ctx});
        int id = Integer.parseInt(st[0]);
        if (st.length >= 3) {
          // Plus signs stand for spaces and anything from the first & on is dropped, so
          // "Heavy+Tank&alt" becomes "Heavy Tank".
          String name = st[2].replace("+", " ");
          if (name.contains("&")) {
            name = name.split("&")[0];
          }
          entity.setName(name);
          if (st.length >= 4) {
            entity.setSize(V2d.fromString(st[3]));
            if (st.length >= 5) {
              String[] masks = st[4].split(":");
              // Only a field starting with "mask:" is used; any other fifth field is ignored.
              if (masks.length > 1 && masks[0].equals("mask")) {
                line = masks[1];
                byte[] obstacleMask = new byte[line.length()];
                for (int i = 0; i < line.length(); i++) {
                  // Each '1' becomes 1 and any other character 0, so "1101" gives {1,1,0,1}.
                  obstacleMask[i] = (byte) ((line.charAt(i) == '1') ? 1 : 0);
                }
                entity.setObstacleMask(obstacleMask);
              }
            }
          }

        }
        entity.setId(id);
        // A repeated id replaces the earlier entity with the same key.
        entities.put(id, entity);
      }
    } catch (Exception ex) {
      L.error(this, "Error loading entities", ex);
      ex.printStackTrace();
    } finally {
      IOUtil.closeQuietly(br);
    }
    return entities;
  }

  public HashMap<EntityType, ArrayList<Entity>> getEntities(HashMap<Integer, Entity> templates) {
    HashMap<EntityType, ArrayList<Entity>> entities = new HashMap<EntityType, ArrayList<Entity>>();
    for (Integer entityId : templates.keySet()) {
      try {
        Entity entity = templates.get(entityId);
        Class<? extends Entity> clazz = entity.getClass();
        Constructor<? extends Entity> constructor = clazz.getConstructor(new Class[]{GameContext.class});
        // Only the id is carried over; the template's name, size, mask and factors are not set on
        // the new instance.
        Entity createEntity = constructor.newInstance(new Object[]{ctx});
        createEntity.setId(entityId);
        if (!entities.containsKey(createEntity.getType())) {
          entities.put(createEntity.getType(), new ArrayList<Entity>());
        }
        entities.get(createEntity.getType()).add(createEntity);
      } catch (Exception ex) {
        // A failure here is caught per template, so the remaining templates are still created.
        L.error(this, "Error creating template entity exception, id=" + entityId, ex);
      }
    }
    return entities;
  }

  public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> units) {
    return readDefaultFactors(units, null);
  }

  public HashMap<Integer, HashMap<FactorType, Integer>> readDefaultFactors(HashMap<Integer, Entity> units, InputStream inputStream) {
    HashMap<Integer, HashMap<FactorType, Integer>> factors = new HashMap<Integer, HashMap<FactorType, Integer>>();
    DataInputStream dis = null;
    try {
      // Without a given stream, the "units.factors" asset is read.
      dis = new DataInputStream(inputStream == null ? ctx.getGameListener().getFilesManager().openAssetsInputStream("units.factors") : inputStream);
      while (dis.available() > 0) {
        // Each record is an int unit id, a byte count, then that many pairs of byte factor id and
        // int value.
        int unitId = dis.readInt();
        int factorsCount = dis.readByte();
        HashMap<FactorType, Integer> unitFactors = new HashMap<FactorType, Integer>();
        for (int i = 0; i < factorsCount; i++) {
          byte factorId = dis.readByte();
          FactorType fType = FactorType.getFactor(factorId);
          int value = dis.readInt();
          unitFactors.put(fType, value);
        }
        // Factors of an unknown unit are still read above so the stream stays aligned for the next
        // record; they are only logged and dropped.
        if (units.containsKey(unitId)) {
          factors.put(unitId, unitFactors);
          Entity entity = units.get(unitId);
          // The template gets a copy because setDefaultFactors changes MAX_LIFE and LIFE in the
          // map it is given and keeps it, while the returned map keeps the values as read.
          entity.setDefaultFactors(new HashMap<FactorType, Integer>(unitFactors));
        } else {
          L.d(this, "entity doesn't exist=" + unitId);
        }
      }
    } catch (Exception ex) {
      L.error(this, "Error reading default factors", ex);
    } finally {
      IOUtil.closeQuietly(dis);
    }
    return factors;
  }

}
