/*
 * Lists every texture pack the game uses, each as an enum constant carrying a name string and a
 * size vector, and implements Pack so texture code can keep state for each pack. Enum constants
 * are single instances for the whole program, so the mutable fields (width, height, private data,
 * last use time and load state) are shared by every caller that refers to the same constant. The
 * enum never changes these fields itself; they change only through its setters.
 */
package com.solsadex.game;

import com.solsadex.game.util.V2d;
import com.solsadex.game.view.model.TextureState;
import com.solsadex.game.view.texture.Pack;

/**
 * Because Pack is implemented by an enum, packs can be compared with == and used as EnumMap keys.
 * Adding one needs only a name string and a size.
 */
public enum SpecificPack implements Pack {
    /**
     * Sizes are given either as a new V2d or as a shared V2d constant such as V2d.V64. Packs using
     * the same constant return the very same V2d object from getSize.
     */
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
    /**
     * Sizes need not be square: this one is new V2d(320,192), and BACKPACK below uses new V2d(576,
     * 976).
     */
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
    /**
     * A name may contain a slash, as "buildings/lake" here and "items/1" for ITEMS. The constant
     * and its string also need not match, e.g. FARMER1 uses "farmer" and CHARACTER_ITEMS uses
     * "man_character_items".
     */
    LAKE("buildings/lake", V2d.V64),
    MAIN_BUTTONS("main_buttons", V2d.V64),
    AMAZON("amazon", V2d.V96),
    AXE_STAN1("axe_stan1", V2d.V96),
    AXE_STAN2("axe_stan2", V2d.V96),
    AXE_STAN3("axe_stan3", V2d.V96),
    AXE_VLAD1("axe_vlad1", V2d.V96),
    AXE_VLAD2("axe_vlad2", V2d.V96),
    AXE_VLAD3("axe_vlad3", V2d.V96),
    AXE_VLAD4("axe_vlad4", V2d.V96),
    BACKPACK("backpack", new V2d(576, 976)),
    BARBAR("barbar", V2d.V96),
    BLACK_KNIGHT1("black_knight1", V2d.V96),
    BLACK_KNIGHT2("black_knight2", V2d.V96),
    BLACK_KNIGHT3("black_knight3", V2d.V96),
    BLACK_MAGE1("black_mage1", V2d.V96),
    BLACK_MAGE2("black_mage2", V2d.V96),
    BLACK_MAGE3("black_mage3", V2d.V96),
    BLACK_MAGE4("black_mage4", V2d.V96),
    BLOOD_MUMMY("blood_mummy", V2d.V96),
    BLUE_ARCHER1("blue_archer1", V2d.V96),
    BLUE_ARCHER2("blue_archer2", V2d.V96),
    BLUE_ARCHER3("blue_archer3", V2d.V96),
    BLUE_KNIGHT1("blue_knight1", V2d.V96),
    BLUE_KNIGHT2("blue_knight2", V2d.V96),
    BLUE_KNIGHT3("blue_knight3", V2d.V96),
    BLUE_PIRATE("blue_pirate", V2d.V96),
    BLUE_VLAD1("blue_vlad1", V2d.V96),
    BLUE_VLAD2("blue_vlad2", V2d.V96),
    BLUE_VLAD3("blue_vlad3", V2d.V96),
    BOSS_DRAGON1("boss_dragon1", V2d.V128),
    BOSS_DRAGON2("boss_dragon2", V2d.V128),
    BOSS_DRAGON3("boss_dragon3", V2d.V128),
    BOW_SKEL1("bow_skel1", V2d.V96),
    BOW_SKEL2("bow_skel2", V2d.V96),
    BOW_SKEL3("bow_skel3", V2d.V96),
    BOW_STAN1("bow_stan1", V2d.V96),
    BOW_STAN2("bow_stan2", V2d.V96),
    BOW_STAN3("bow_stan3", V2d.V96),
    BROWN_WOLF("brown_wolf", V2d.V96),
    CASTLE_ENTER("castle_enter", V2d.V128),
    CATAPULT("catapult", V2d.V96),
    CHARACTER_ITEMS("man_character_items", new V2d(288, 384)),
    CHICKEN("chicken", V2d.V96),
    CROCY1("crocy1", V2d.V128),
    CROCY2("crocy2", V2d.V128),
    DARK_DWARF1("dark_dwarf1", V2d.V96),
    DARK_DWARF2("dark_dwarf2", V2d.V96),
    DARK_DWARF3("dark_dwarf3", V2d.V96),
    DARK_DWARF4("dark_dwarf4", V2d.V96),
    DEVIL("devil", V2d.V96),
    DRAGON1("dragon1", V2d.V128),
    DRAGON2("dragon2", V2d.V128),
    DRAGON3("dragon3", V2d.V128),
    FACTORS("factors", new V2d(64, 32)),
    FLASH_GHOST("flash_ghost", V2d.V96),
    FRAME("frame", new V2d(384, 288)),
    FREYA1("freya1", V2d.V96),
    FREYA2("freya2", V2d.V96),
    GHOST("ghost", V2d.V96),
    GHOST_ARCHER1("ghost_archer1", V2d.V96),
    GHOST_ARCHER2("ghost_archer2", V2d.V96),
    GHOST_ARCHER3("ghost_archer3", V2d.V96),
    GHOST_DWARF1("ghost_dwarf1", V2d.V96),
    GHOST_DWARF2("ghost_dwarf2", V2d.V96),
    GHOST_DWARF3("ghost_dwarf3", V2d.V96),
    GHOST_DWARF4("ghost_dwarf4", V2d.V96),
    GLOWING_SPIDER("glowing_spider", V2d.V96),
    GLOWING_SWORD_SKEL1("glowing_sword_skel1", V2d.V96),
    GLOWING_SWORD_SKEL2("glowing_sword_skel2", V2d.V96),
    GREEN_DWARF1("green_dwarf1", V2d.V96),
    GREEN_DWARF2("green_dwarf2", V2d.V96),
    GREEN_DWARF3("green_dwarf3", V2d.V96),
    GREEN_GNOME("green_gnome", V2d.V96),
    GREEN_MONSTER1("green_monster1", V2d.V96),
    GREEN_MONSTER2("green_monster2", V2d.V96),
    GREEN_SWORDMAN1("green_swordman1", V2d.V96),
    GREEN_SWORDMAN2("green_swordman2", V2d.V96),
    GREY_TROLL1("grey_troll1", V2d.V96),
    GREY_TROLL2("grey_troll2", V2d.V96),
    GREY_TROLL3("grey_troll3", V2d.V96),
    HUNTER1("hunter1", V2d.V96),
    HUNTER2("hunter2", V2d.V96),
    HUNTER3("hunter3", V2d.V96),
    ICE_MONSTER1("ice_monster1", V2d.V96),
    ICE_MONSTER2("ice_monster2", V2d.V96),
    ICE_TROLL1("ice_troll1", V2d.V96),
    ICE_TROLL2("ice_troll2", V2d.V96),
    ICE_TROLL3("ice_troll3", V2d.V96),
    ITEMS("items/1", V2d.V96),
    ITEMS2("items/2", V2d.V96),
    KING1("king1", V2d.V96),
    KING2("king2", V2d.V96),
    KING3("king3", V2d.V96),
    LAVA_TROLL1("lava_troll1", V2d.V96),
    LAVA_TROLL2("lava_troll2", V2d.V96),
    LAVA_TROLL3("lava_troll3", V2d.V96),
    LION1("lion1", V2d.V96),
    LION2("lion2", V2d.V96),
    MOUSE("mouse", V2d.V96),
    MUMMY("mummy", V2d.V96),
    MUSHYMAN("mushyman", V2d.V96),
    OGRE1("ogre1", V2d.V96),
    OGRE2("ogre2", V2d.V96),
    OGRE3("ogre3", V2d.V96),
    PIRATE("pirate", V2d.V96),
    PYRAMID("pyramid", V2d.V192),
    QUEEN1("queen1", V2d.V96),
    QUEEN2("queen2", V2d.V96),
    RABBIT("rabbit", V2d.V96),
    RED_DRAGON1("red_dragon1", V2d.V128),
    RED_DRAGON2("red_dragon2", V2d.V128),
    RED_DRAGON3("red_dragon3", V2d.V128),
    RED_MONSTER1("red_monster1", V2d.V128),
    RED_MONSTER2("red_monster2", V2d.V128),
    RED_MONSTER3("red_monster3", V2d.V128),
    RED_MONSTER4("red_monster4", V2d.V128),
    RED_PIRATE("red_pirate", V2d.V96),
    RED_SPIDER("red_spider", V2d.V96),
    RED_ZOMBIE("red_zombie", V2d.V96),
    ROEBUCK("roebuck", V2d.V96),
    SANTA_CLAUS1("santa_claus1", V2d.V96),
    SANTA_CLAUS2("santa_claus2", V2d.V96),
    SAPHIRE_DRAGON1("saphire_dragon1", V2d.V128),
    SAPHIRE_DRAGON2("saphire_dragon2", V2d.V128),
    SAPHIRE_DRAGON3("saphire_dragon3", V2d.V128),
    SNOW_DRAGON1("snow_dragon1", V2d.V128),
    SNOW_DRAGON2("snow_dragon2", V2d.V128),
    SNOW_DRAGON3("snow_dragon3", V2d.V128),
    SPIDER("spider", V2d.V96),
    STAIRS("stairs", V2d.V128),
    SWAMP_MONSTER("swamp_monster", V2d.V96),
    SWORD_SKEL1("sword_skel1", V2d.V96),
    SWORD_SKEL2("sword_skel2", V2d.V96),
    SWORD_STAN1("sword_stan1", V2d.V96),
    SWORD_STAN2("sword_stan2", V2d.V96),
    SWORD_STAN3("sword_stan3", V2d.V96),
    SWORD_VLAD1("sword_vlad1", V2d.V96),
    SWORD_VLAD2("sword_vlad2", V2d.V96),
    SWORD_VLAD3("sword_vlad3", V2d.V96),
    TOWERENTER("towerenter", V2d.V128),
    TRAP("trap", V2d.V64),
    UI_CONTROLLS("ui_controlls", V2d.V64),
    VAMPIRE_SWORD1("vampire_sword1", V2d.V96),
    VAMPIRE_SWORD2("vampire_sword2", V2d.V96),
    VAMPIRE_SWORD3("vampire_sword3", V2d.V96),
    VIKING1("viking1", V2d.V96),
    VIKING2("viking2", V2d.V96),
    WARLOCK1("warlock1", V2d.V96),
    WARLOCK2("warlock2", V2d.V96),
    WARLOCK3("warlock3", V2d.V96),
    WARLOCK4("warlock4", V2d.V96),
    WASP1("wasp1", V2d.V96),
    WASP2("wasp2", V2d.V96),
    WOLF("wolf", V2d.V96),
    YELLOW_ARCHER1("yellow_archer1", V2d.V96),
    YELLOW_ARCHER2("yellow_archer2", V2d.V96),
    YELLOW_ARCHER3("yellow_archer3", V2d.V96),

    /**
     * The lone semicolon ends the constant list, so a new constant can go above it without editing
     * the line of the previous last one.
     */
    ;

    /**
     * name and size are set once by the constructor. The fields after them keep these defaults
     * until a setter runs: width and height 0, privateData 0, lastUseTime -1 and loaded UNLOADED.
     */
    private String name;
    private V2d size;
    private int width;
    private int height;
    private int privateData = 0;
    private long lastUseTime = -1;
    private TextureState loaded = TextureState.UNLOADED;

    /**
     * Width and height are not derived from size here; they stay 0 until setWidth and setHeight
     * are called, so getWidth can differ from the size vector.
     */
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

    /**
     * The enum stores this int and returns it, but never reads it itself.
     */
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

    /**
     * Until this is first called, getLastUseTime returns -1.
     */
    @Override
    public void setLastUseTime(long time) {
        lastUseTime = time;
    }

    @Override
    public long getLastUseTime() {
        return lastUseTime;
    }

    /**
     * Shows name, size, private data, width and last use time, but not height or load state.
     */
    public String toString() {
        return "Pack(" + name + ", " + size + ", " + privateData + ", " + width + ", " + lastUseTime + ")";
    }

    /**
     * Despite its name it returns a TextureState, not a boolean. Until setLoaded runs on a pack,
     * the answer is UNLOADED.
     */
    @Override
    public TextureState isLoaded() {
        return loaded;
    }

    /**
     * The overload with no argument has the same effect as setLoaded(TextureState.LOADED).
     */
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

    /**
     * Every pack answers false.
     */
    @Override
    public boolean isNearestRendering() {
        return false;
    }

}
