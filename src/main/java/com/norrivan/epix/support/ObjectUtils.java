package com.norrivan.epix.support;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Static utility class for helping with Object-related topics.
 *
 *
 */
public final class ObjectUtils {

    //#region Comparison Utilities
    /**
     * Returns true if both provided objects are equal. Will use
     * null-safe comparision.
     *
     * @param o1 the first object
     * @param o2 the second object
     * @return true if both objects are equal
     */
    public static boolean equals(Object o1, Object o2) {
        // Two nulls are equal. Otherwise the result comes from o1.equals, so it is only symmetric
        // if that equals is.
        return (((o1) == null) ? ((o2) == null) : (o1.equals(o2)));
    }

    public static boolean equals(Object[] o1, Object[] o2) {
        // The comparison is shallow: nested arrays are compared by reference, not by content.
        return Arrays.equals(o1, o2);
    }

    /**
     * Deeper test for equality with quick fall-through if a mismatch is found.
     *
     * @param listA atomics to compare
     * @param listB atomics to compare with listA
     * @return true if both lists contain same value atomics in same order
     */
    public static boolean equals(List<?> listA, List<?> listB) {
        boolean equal;
        if (listA == null) {
            equal = listB == null;
        } else if (listB == null) {
            // listA is non-null on this branch, so this always gives false.
            equal = listA == null;
        } else if (listA.size() != listB.size()) {
            equal = false;
        } else {
            equal = true;
            for (int i = 0; i < listA.size(); i++) {
                // Elements are compared with the null-safe equals above, so null elements at the
                // same index match.
                if (!equals(listA.get(i), listB.get(i))) {
                    equal = false;
                    break;
                }
            }
        }
        return equal;
    }

    /**
     * Returns the first matching index, or -1 if none matches. A null obj matches the first null
     * entry, and a null array throws.
     */
    public static int indexOf(Object obj, Object[] inObjects) {
        int result = -1;
        for (int i = 0; i < inObjects.length; i++) {
            if (equals(obj, inObjects[i])) {
                result = i;
                break;
            }
        }
        return result;
    }


    /**
     * Comparator for objects.
     * Will use null-safe comparision.
     *
     * Objects that implement the <code>Comparable</code> interface
     * will be sorted according to the natural order.
     *
     * A null value compares greater than any non-null value, so in a list sorted
     * in ascending order null entries come last. If compared with itself,
     * null is equal to null, but not equal to a non-null value.
     *
     * @param o1 the first {@link Comparable Comparable} object
     * @param o2 the second {@link Comparable Comparable} object
     * @return a negative int if Object1 is less than Object2 in the
     * natural order, zero if both objects are equal, or a positive
     * int if Object1 is greater than Object2.
     */
    public static <T extends Comparable<T>> int compare(T o1, T o2) {
        // Identical references, including two nulls, give 0 without calling compareTo.
        // Null-versus-value comparisons return the int extremes, so callers should test only the
        // sign. Negating Integer.MIN_VALUE gives MIN_VALUE again, so a comparator that reverses
        // order by negating would still put nulls first.
        return (o1 == o2) ? 0
                : (o1 == null) ? Integer.MAX_VALUE
                : (o2 == null) ? Integer.MIN_VALUE
                : o1.compareTo(o2);
    }

    //#endregion

    //#region ToString Utilities
    /**
     * Null-safe toString().
     *
     * @param obj the object to string
     * @return null-safe string
     */
    public static String toString(Object obj) {
        // Returns null for null, not the string "null".
        return (obj == null) ? null : obj.toString();
    }

    public static String toString(Object[] objs) {
        return (objs != null) ? StringUtils.toString(objs, "[", "]", null) : null;
    }

    public static String toString(Collection<?> col) {
        return (col != null) ? StringUtils.toString(col, "[\n", "]\n", null) : null;
    }

    //#endregion

    //#region Array Utility Methods

    /**
     * Converts primitive float array to a strongly-typed list.
     *
     * @param values the float[] array to convert
     * @return strongly-typed list
     */
    public static List<Double> asList(float[] values) {
        List<Double> result = new ArrayList<Double>();
        if (values != null) {
            // Each float is widened to a double, so 0.1f appears as 0.10000000149011612. A null
            // array gives an empty list, unlike toFloatArray, which returns null for null.
            for (double value : values) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Converts primitive int array to a strongly-typed list.
     *
     * @param values the int[] array to convert
     * @return strongly-typed list
     */
    public static List<Integer> asList(int[] values) {
        List<Integer> result = new ArrayList<Integer>();
        if (values != null) {
            for (int value : values) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Converts a Collection of Numbers to a primitive float array.
     *
     * @param values the Collection of Numbers to convert
     * @return a float[] array
     */
    public static float[] toFloatArray(Collection<? extends Number> values) {
        float[] result = null;
        if (values != null) {
            result = new float[values.size()];
            int i = 0;
            for (Number value : values) {
                // Doubles are narrowed to float and lose precision. A null element throws
                // NullPointerException.
                result[i++] = value.floatValue();
            }
        }
        return result;
    }

    /**
     * Converts a Collection of Numbers to a primitive int array.
     *
     * @param values the Collection of Numbers to convert
     * @return a int[] array
     */
    public static int[] toIntArray(Collection<? extends Number> values) {
        int[] result = null;
        if (values != null) {
            result = new int[values.size()];
            int i = 0;
            for (Number value : values) {
                // intValue truncates toward zero, so 2.9 becomes 2.
                result[i++] = value.intValue();
            }
        }
        return result;
    }

    //#endregion

    // TODO: give this some tests
    public static boolean isEqualOrSubclassOf(Class<?> classA, Class<?> classB) {
        // True when classA is classB itself, extends it, or implements it. Note that the argument
        // order is the reverse of isAssignableFrom's.
        return classB.isAssignableFrom(classA);
    }
}
