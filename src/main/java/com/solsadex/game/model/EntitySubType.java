/*
 * Marker type for entity subtypes, which entities list; it declares no methods.
 */
package com.solsadex.game.model;

public interface EntitySubType {
}
