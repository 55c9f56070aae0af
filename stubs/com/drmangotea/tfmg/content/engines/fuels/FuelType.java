/* Stand-in for TFMG's engine FuelType: a named fuel. */
package com.drmangotea.tfmg.content.engines.fuels;

public record FuelType(String name) {
    @Override
    public String toString() {
        return name;
    }
}
