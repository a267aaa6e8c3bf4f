/*
 * Parses TTML length values into one or more floats and reads them per side. parse detects a
 * single unit per string. Percentages and cell counts are stored as fractions of the container and
 * flagged for scaling in convert, while pixels are stored as-is. Quantity2d reads x and y, and
 * Quantity4d reads four sides through the index tables below.
 */
package com.norrivan.epix.model.caption;

import com.norrivan.epix.support.StringUtils;

import java.util.Arrays;

public abstract class Quantity {

    /**
     * Index of each side for 2, 3 and 4 values, indexed by (number of values - 2).
     * Values are in top, right, bottom, left order.
     */
    protected static final int[] left = {1, 1, 3};
    protected static final int[] right = {1, 1, 1};
    protected static final int[] top = {0, 0, 0};
    protected static final int[] bottom = {0, 2, 2};

    private boolean isPercentage;

    private float[] values;

    protected int length;

    protected Quantity(boolean isPercentage, float... values) {
        this.isPercentage = isPercentage;
        this.values = values;
        length = values.length;
    }

    protected static Quantity parse(String inputString, float numCellColumns, float numCellRows, boolean is2d) {
        Quantity q;
        if (StringUtils.isEmpty(inputString)) {
            q = null;
        } else {
            boolean isPercentage = inputString.contains("%");
            boolean isCell = inputString.contains("c");
            boolean isPixel = inputString.contains("px");
            // Exactly one unit must appear; a mix, or none, prints an error and yields null, as
            // does an empty string.
            if ((isPercentage ? 1 : 0) + (isCell ? 1 : 0) + (isPixel ? 1 : 0) == 1) {
                String[] parts = inputString.trim().split(" ");
                int n = parts.length;
                float[] values = new float[n];
                for (int i = 0; i < n; i++) {
                    // Keeps only digits and dots, removing the unit suffix before parsing; for
                    // example, 50% becomes 0.5.
                    String part = parts[i].replaceAll("[^\\d.]", "");
                    if (isPercentage) {
                        values[i] = Float.parseFloat(part) / 100f;
                    } else if (isCell) {
                        // Example on a 32 by 15 grid: 2c gives [2/32, 2/15] for 2d. For 4d it
                        // gives [2/15, 2/32], which the two-value side tables read as vertical
                        // then horizontal.
                        if (n == 1) { //singular means both x+y components
                            values = new float[2];
                            float value = Float.parseFloat(part);
                            if (is2d) {
                                values[0] = value / numCellColumns;
                                values[1] = value / numCellRows;
                            } else {
                                values[0] = value / numCellRows;
                                values[1] = value / numCellColumns;
                            }
                            break;
                        } else {
                            boolean isHorizontalComponent = true;
                            // In 2d, index 1 is vertical. In 4d, an index in the top or bottom
                            // slot for this count is vertical. Example with 4 values: indexes 0
                            // and 2 divide by rows, 1 and 3 by columns.
                            if (is2d ? i == 1 : (top[n - 2] == i || bottom[n - 2] == i)) {
                                isHorizontalComponent = false;
                            }
                            values[i] = Float.parseFloat(part)
                                    / (isHorizontalComponent ? numCellColumns : numCellRows);
                        }
                    } else if (isPixel) {
                        values[i] = Float.parseFloat(part);
                    }
                }
                // Cell values are already fractions, so they are flagged like percentages and
                // scaled by the container in convert.
                q = is2d ? new Quantity2d(isPercentage || isCell, values)
                        : new Quantity4d(isPercentage || isCell, values);
            } else {
                System.err.println("invalid captions quantity: " + inputString);
                q = null;
            }
        }
        return q;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    protected float convert(float value, float containerDimension) {
        return isPercentage ? (value * containerDimension) : value;
    }

    protected float get(int[] directions) {
        int length = values.length;
        // A single value answers for every side.
        return length == 1 ? get(0) : get(directions[length - 2]);
    }

    protected float get(int index) {
        return values[index];
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + Arrays.toString(values);
    }

}
