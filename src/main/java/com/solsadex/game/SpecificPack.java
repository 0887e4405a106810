package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

public enum SpecificPack implements Pack {
    POINTS("points", new V2d(4, 4)),
    FLAMES("flames", V2d.V64),
    MISSILES("missiles", new V2d(16, 16)),
    ARROW("arrow", new V2d(32, 32)),
    UI_ICONS("ui_icons", V2d.V32),
    DEFEATED("defeated", V2d.V256),
    CROW("crow", new V2d(51,51)),
    FARMER1("farmer", V2d.V96),
    UI_CONTROLLS2("ui_controlls2", V2d.V64),
    BUILDINGS("buildings", V2d.V192),
    CHAT_FRAME("chat_frame", new V2d(320,192)),
    DIGGER("digger", V2d.V96),
    SIGNS("signs", V2d.V64),
    MAP_BORDER("map_border", new V2d(100,100)),
    SAVE_SLOTS("saveslots", new V2d(256, 64)),
    WINDMILL("windmill", new V2d(224, 224)),
    WATERMILL("watermill", V2d.V256),
    WATERMILL_ANIM("watermill_anim",new V2d(96,96)),
    CHESTS("chests", V2d.V64),
    OBJECTS("objects", V2d.V64),
    TORCH_FLAME("torch_flame", new V2d(48, 48)),
    CAMPFIRE_FLAME("campfire_flame", V2d.V32),
    MAGIC_ANIMATION1("magic_animation1", new V2d(64, 96)),
    MAGIC_ANIMATION2("magic_animation2", new V2d(64, 96)),
    MAGIC_ANIMATION3("magic_animation3", new V2d(64, 48)),
    MAGIC_ANIMATION4("magic_animation4", new V2d(64, 48)),
    MAGIC_ANIMATION5("magic_animation5", new V2d(64, 96)),
    MANA("mana", new V2d(32,4)),
    WORLDMAP("worldmap", new V2d(896,896)),
    CACTUS_PLANT("cactus_plant", V2d.V96),
    TREE("tree", V2d.V128),
    FORESTER("forester", V2d.V128),
    FISHERMAN("fisherman", V2d.V96),
    SMITH("smith", V2d.V96),
    COW("cow", V2d.V96),
    CHESTS_BIG("chests_big", V2d.V96),
    RESOURCES("resources", V2d.V64),
    LAKE("buildings/lake", V2d.V64),
    MAIN_BUTTONS("main_buttons", V2d.V64),

    ;

    private String name;
    private V2d size;
    private int width;
    private int height;
    private int privateData = 0;
    private long lastUseTime = -1;
    private TextureState loaded = TextureState.UNLOADED;

    private SpecificPack(String name, V2d size) {
        this.name = name;
        this.size = size;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public V2d getSize() {
        return size;
    }

    @Override
    public void setPrivateData(int pdata) {
        privateData = pdata;
    }

    @Override
    public int getPrivateData() {
        return privateData;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setLastUseTime(long time) {
        lastUseTime = time;
    }

    @Override
    public long getLastUseTime() {
        return lastUseTime;
    }

    public String toString() {
        return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
    }

    @Override
    public TextureState isLoaded() {
        return loaded;
    }

    public void setLoaded() {
        loaded = TextureState.LOADED;
    }

    @Override
    public void setLoaded(TextureState loaded) {
        this.loaded = loaded;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    public float[] getColorMatrix() {
        return null;
    }

    @Override
    public boolean isNearestRendering() {
        return false;
    }

}
