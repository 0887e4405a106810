/*
 * Builds the seven fixed layers, registers itself with the game context, and serves different
 * groupings of them depending on the user-only flag. In normal mode all layers are exposed and
 * events go from the last layer back to the first. In user-only mode only the user and popup
 * layers are exposed, and events go to one of them.
 */
package com.solsadex.game.view.layer;

import com.solsadex.game.GameContext;
import com.solsadex.game.event.Event;
import com.solsadex.game.model.Playable;
import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.SpriteModel;

import java.util.ArrayList;

public class LayerManager extends Playable {
    /**
     * Shared empty list that getFirstLayer returns in user-only mode.
     */
    private final ArrayList<Playable> empty = new ArrayList<>();
    private final ArrayList<Layer> layers = new ArrayList<>();
    private ArrayList<Playable> all = new ArrayList<>();
    private ArrayList<Playable> userAndPopupLayer = new ArrayList<>();
    private ArrayList<Playable> firstLayer = new ArrayList<>();
    private ArrayList<Playable> secondLayer = new ArrayList<>();

    private boolean showOnlyUserLayer;


    private V2d screenSize = new V2d();
    private Layer gravesLayer;
    private Layer unitsLayer;
    private Layer foregroundLayer;
    private Layer contextLayer;
    private Layer userLayer;
    private Layer chatLayer;
    private Layer popupLayer;

    public LayerManager(GameContext ctx) {
        super(ctx);
        // Registration happens before the layers are created, so the context already points at
        // this manager while its layer fields are still null.
        ctx.setLayerManager(this);
        gravesLayer = new Layer(ctx);
        unitsLayer = new IsometricLayer(ctx);
        foregroundLayer = new Layer(ctx);
        contextLayer = new Layer(ctx);
        userLayer = new Layer(ctx);
        chatLayer = new Layer(ctx);
        popupLayer = new Layer(ctx);

        // The order of this list sets the order of all, and onEvent walks it backwards, so
        // popupLayer is asked first.
        layers.add(gravesLayer);
        layers.add(unitsLayer);
        layers.add(foregroundLayer);
        layers.add(contextLayer);
        layers.add(userLayer);
        layers.add(chatLayer);
        layers.add(popupLayer);
        for (Layer layer : layers) {
            all.add(layer);
        }
        userAndPopupLayer.add(userLayer);
        userAndPopupLayer.add(popupLayer);

        // Graves and units go in the first group and the other five layers in the second;
        // getFirstLayer and getSecondLayer return these groups.
        firstLayer.add(gravesLayer);
        firstLayer.add(unitsLayer);

        secondLayer.add(foregroundLayer);
        secondLayer.add(contextLayer);
        secondLayer.add(userLayer);
        secondLayer.add(chatLayer);
        secondLayer.add(popupLayer);
    }

    @Override
    public ArrayList<Playable> getContainedPlayables() {
        if (showOnlyUserLayer) {
            return userAndPopupLayer;
        }
        return all;
    }


    public ArrayList<Layer> getLayers() {
        return layers;
    }

    public Layer getUnitsLayer() {
        return unitsLayer;
    }

    public Layer getForegroundLayer() {
        return foregroundLayer;
    }

    public Layer getUserLayer() {
        return userLayer;
    }

    public Layer getContextLayer() {
        return contextLayer;
    }

    public Layer getPopupLayer() {
        return popupLayer;
    }

    public Layer getChatLayer() {
        return chatLayer;
    }

    @Override
    public SpriteModel getSpriteModel() {
        return null;
    }

    @Override
    public boolean onEvent(Event event) {

        if (showOnlyUserLayer) {
            // A popup layer with any children takes the event exclusively; the user layer is not
            // consulted even if the popup does not consume it.
            if (popupLayer.getContainedPlayables().size() > 0) {
                return popupLayer.onEvent(event);
            } else {
                return userLayer.onEvent(event);
            }
        }

        // The walk goes from last to first: popup, chat, user, context, then units. Graves and
        // foreground never receive events.
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layer == foregroundLayer || layer == gravesLayer) {
                continue;
            }
            if (layer.onEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        for (Layer layer : layers) {
            layer.release();
        }
        // Each layer drops its children before the layer list itself is emptied; the other
        // grouping lists are not touched.
        layers.clear();
    }

    public Layer getGravesLayer() {
        return gravesLayer;
    }

    public void setShowOnlyUserLayer(boolean showOnlyUserLayer) {
        this.showOnlyUserLayer = showOnlyUserLayer;
    }

    public V2d getScreenSize() {
        return screenSize;
    }

    /**
     * Stores the given reference itself, so later changes to that vector are visible through
     * getScreenSize.
     */
    public void setScreenSize(V2d screenSize) {
        this.screenSize = screenSize;
    }

    public boolean isShowOnlyUserLayer() {
        return showOnlyUserLayer;
    }

    public ArrayList<Playable> getFirstLayer() {
        if (showOnlyUserLayer) {
            return empty;
        }
        return firstLayer;
    }

    /**
     * In user-only mode the second group is narrowed to just the user and popup layers.
     */
    public ArrayList<Playable> getSecondLayer() {
        if (showOnlyUserLayer) {
            return userAndPopupLayer;
        }
        return secondLayer;
    }
}
