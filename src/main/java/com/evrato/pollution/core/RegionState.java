/*
 * Lifecycle states of a cell. Cells are saved by ordinal, so the order of these states matters.
 */
package com.evrato.pollution.core;

public enum RegionState {
    ACTIVE,
    DECAYING,
    SETTLED
}
