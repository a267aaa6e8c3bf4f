/*
 * join underlies both toString overloads, which wrap its output in the open and close strings.
 */
package com.norrivan.epix.support;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Null-safe String helpers.
 */
public final class StringUtils {

    public static boolean isEmpty(String s) {
        // Both an empty string and null count as empty; whitespace does not.
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Two nulls are equal.
     */
    public static boolean equals(String s1, String s2) {
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }

    /**
     * Joins the items' toString() with separator between them; null gives "".
     */
    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            Iterator<?> it = items.iterator();
            while (it.hasNext()) {
                sb.append(it.next());
                // Appending only when another item follows leaves no trailing separator: a, b and
                // c with "-" give "a-b-c".
                if (it.hasNext()) {
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 85 gives "85%".
     */
    public static String toPercentage(int value) {
        return value + "%";
    }

    public static String toString(Object[] objs, String open, String close, String separator) {
        // The array is viewed through Arrays.asList, not copied.
        return toString(Arrays.asList(objs), open, close, separator);
    }

    /**
     * open + items joined by separator (", " when null) + close.
     */
    public static String toString(Collection<?> col, String open, String close, String separator) {
        // For example, items a and b with "[", "]" and a null separator give "[a, b]".
        return open + join(col, separator != null ? separator : ", ") + close;
    }
}
