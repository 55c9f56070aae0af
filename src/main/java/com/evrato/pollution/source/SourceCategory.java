/*
 * Kinds of pollution source, stored on RegisteredSource as its category.
 */
package com.evrato.pollution.source;

public enum SourceCategory {
    FURNACE, BLAZE_BURNER, ENGINE, THRUSTER,
    LAVA, FIRE, VENT, COKE_OVEN, BLAST_FURNACE, OTHER
}
