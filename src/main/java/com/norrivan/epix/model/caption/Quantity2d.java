/*
 * A horizontal and vertical quantity used for origin, extent and font size; the sized overloads
 * scale fractional values by the container dimension.
 */
package com.norrivan.epix.model.caption;

public class Quantity2d extends Quantity {

    public Quantity2d(boolean isPercentage, float... values) {
        super(isPercentage, values);
    }

    public static Quantity2d parse(String inputString, int numCellColumns, int numCellRows) {
        return (Quantity2d) Quantity.parse(inputString, numCellColumns, numCellRows, true);
    }

    /**
     * Falls back to a quantity built from defaultValues when the string is empty or invalid.
     */
    public static Quantity2d parse(String inputString, int numCellColumns, int numCellRows, boolean isPercentage, float... defaultValues) {
        Quantity2d q = parse(inputString, numCellColumns, numCellRows);
        if (q == null) {
            q = new Quantity2d(isPercentage, defaultValues);
        }
        return q;
    }

    public float x(float containerWidth) {
        return convert(x(), containerWidth);
    }

    public float y(float containerHeight) {
        return convert(y(), containerHeight);
    }

    public float x() {
        return get(0);
    }

    public float y() {
        // With one value, y repeats x.
        return length > 1 ? get(1) : get(0);
    }
}
