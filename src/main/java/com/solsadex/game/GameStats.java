package com.solsadex.game;

public interface GameStats {

}
