/*
 * Lists the movable units and their stats as plain text views. The default factors from the
 * units.factors asset are read once into a map keyed by entity id. Then every unit of each movable
 * entity type gets one line with its class name and the stats found for it in that map.
 */
package com.belteza.forgottentales;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsadex.android.engine.io.FilesManagerImpl;
import com.solsadex.android.util.GeneralUtils;
import com.solsadex.game.SpecificFactors;
import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.model.entities.EntityTypeDefinitions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The units of units.list with their stats from units.factors.
 */
public class UnitsInfoActivity extends Activity {
	/**
	 * The stats shown, in this order; a stat missing from a unit's factors is left out of its
	 * line.
	 */
	private static final FactorType[] STATS = {FactorType.MAX_LIFE, FactorType.DAMAGE, FactorType.RANGE,
			SpecificFactors.ARMOR, SpecificFactors.DEXTERITY, SpecificFactors.SPEED, SpecificFactors.MAX_MANA};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GeneralUtils.loadLanguage(getBaseContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.units_info);
		LinearLayout placeholder = (LinearLayout) findViewById(R.id.units_placeholder);
		EntityLoaderAdapter loader = EntityLoaderAdapter.getInstance(getApplicationContext());
		FilesManagerImpl filesManager = new FilesManagerImpl(getBaseContext());
		// Maps each entity id to that unit's factors; the files manager is released as soon as the
		// map is built.
		HashMap<Integer, HashMap<FactorType, Integer>> factors = loader.readDefaultFactors(filesManager.openAssetsInputStream("units.factors"));
		filesManager.release();
		for (EntityTypeDefinitions type : EntityTypeDefinitions.values()) {
			ArrayList<Entity> units = loader.getEntities(type);
			// Types that can't move, and types with no loaded units, are skipped.
			if (!type.isMovable() || units == null) {
				continue;
			}
			for (Entity unit : units) {
				StringBuilder stats = new StringBuilder();
				// A unit with no entry in the map still gets a line, showing only its class name.
				HashMap<FactorType, Integer> unitFactors = factors.get(unit.getId());
				for (FactorType stat : STATS) {
					if (unitFactors != null && unitFactors.containsKey(stat)) {
						// Each stat becomes, for example, "damage: 5" followed by two spaces that
						// separate it from the next stat.
						stats.append(stat.getName()).append(": ").append(unitFactors.get(stat)).append("  ");
					}
				}
				TextView textView = new TextView(this);
				textView.setText(unit.getClass().getSimpleName() + "\n" + stats);
				placeholder.addView(textView);
			}
		}
	}
}
