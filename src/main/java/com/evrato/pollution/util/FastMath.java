package com.evrato.pollution.util;

public final class FastMath {

    private FastMath() {}

    /** Gaussian weight of a cell at squared chunk distance d2: exp(-d2 / (2 sigma^2)). */
    public static double gaussian(int d2, float sigma) {
        return Math.exp(-d2 / (2.0 * sigma * sigma));
    }
}
