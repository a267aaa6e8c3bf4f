/*
 * A per-side quantity such as padding, read in shorthand: one value for all sides, two for
 * vertical then horizontal, three for top, horizontal and bottom, four for top, right, bottom and
 * left. Side getters pick indexes from the Quantity tables, and the sized forms scale fractional
 * values by the container.
 */
package com.norrivan.epix.model.caption;

public class Quantity4d extends Quantity {

    public Quantity4d(boolean isPercentage, float... values) {
        super(isPercentage, values);
    }

    public static Quantity4d parse(String inputString, int numCellColumns, int numCellRows) {
        return (Quantity4d) Quantity.parse(inputString, numCellColumns, numCellRows, false);
    }

    /**
     * A missing or invalid string yields a quantity built from defaultValues.
     */
    public static Quantity4d parse(String inputString, int numCellColumns, int numCellRows, boolean isPercentage, float... defaultValues) {
        Quantity4d q = parse(inputString, numCellColumns, numCellRows);
        if (q == null) {
            q = new Quantity4d(isPercentage, defaultValues);
        }
        return q;
    }

    public float left(float containerWidth) {
        return convert(left(), containerWidth);
    }

    public float right(float containerWidth) {
        return convert(right(), containerWidth);
    }

    public float top(float containerHeight) {
        return convert(top(), containerHeight);
    }

    public float bottom(float containerHeight) {
        return convert(bottom(), containerHeight);
    }

    public float left() {
        return get(left);
    }

    public float right() {
        return get(right);
    }

    public float top() {
        return get(top);
    }

    public float bottom() {
        return get(bottom);
    }

    public float combinedHorizontal(float containerWidth) {
        return convert(combinedHorizontal(), containerWidth);
    }

    public float combinedVertical(float containerHeight) {
        return convert(combinedVertical(), containerHeight);
    }

    public float combinedHorizontal() {
        // Example: padding 10% 5% gives 0.05 + 0.05 = 0.1, and combinedHorizontal(1000) returns
        // 100.
        return get(left) + get(right);
    }

    public float combinedVertical() {
        return get(top) + get(bottom);
    }

}
