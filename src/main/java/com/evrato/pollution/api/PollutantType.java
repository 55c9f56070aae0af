/*
 * Single-constant enum whose index, id and name are fixed, with COUNT matching it.
 */
package com.evrato.pollution.api;

/** Unified emission channel. */
public enum PollutantType {
    POLLUTION;

    public static final int COUNT = 1;

    public int index() { return 0; }

    public String id() { return "pollution"; }

    public String displayName() { return "Pollution"; }
}
