/*
 * Static helpers that return the neighbour before or after the first element equal to a target.
 * They can wrap around the array ends when allowRecycle is set. Matching uses
 * ObjectUtils.isEquals. The long and int overloads box their arrays, delegate to the generic
 * versions, and unbox the result.
 */
package com.selravan.gxzy.util;

public class ArrayUtils {
    /**
     * Throwing here stops instantiation even through reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    public static <V> boolean isEmpty(V[] source) {
        return (source == null || source.length == 0);
    }

    /**
     * Returns the element before the first match, scanning from index 0. With duplicates, only the
     * first occurrence counts. For example, with {a, b, c} and target b the result is a. With
     * target a, it is c if allowRecycle is true, and defValue otherwise. A null or empty array, or
     * no match, also gives defValue.
     */
    public static <V> V getLast(V[] source, V target, V defValue, boolean allowRecycle) {
        if (isEmpty(source)) {
            return defValue;
        }
        int length = source.length;
        int find = -1;
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.isEquals(target, source[i])) {
                find = i;
                break;
            }
        }
        if (find == -1) {
            return defValue;
        } else if (find == 0) {
            if (allowRecycle) {
                return source[source.length - 1];
            } else {
                return defValue;
            }
        } else {
            return source[find - 1];
        }
    }

    /**
     * Mirror of getLast. With {a, b, c}, target b gives c. Target c gives a only when allowRecycle
     * is true, and defValue otherwise.
     */
    public static <V> V getNext(V[] source, V target, V defValue, boolean allowRecycle) {
        if (isEmpty(source)) {
            return defValue;
        }
        final int length = source.length;
        int find = -1;
        for (int i = 0; i < length; i++) {
            if (ObjectUtils.isEquals(target, source[i])) {
                find = i;
                break;
            }
        }
        if (find == -1) {
            return defValue;
        } else if (find == source.length - 1) {
            if (allowRecycle) {
                return source[0];
            } else {
                return defValue;
            }
        } else {
            return source[find + 1];
        }
    }

    /**
     * Passes null as the default, so a miss, or a non-recycling edge hit, returns null.
     */
    public static <V> V getLast(V[] source, V target, boolean allowRecycle) {
        return getLast(source, target, null, allowRecycle);
    }

    public static <V> V getNext(V[] source, V target, boolean allowRecycle) {
        return getNext(source, target, null, allowRecycle);
    }

    public static long getLast(long[] source, long target, long defValue, boolean allowRecycle) {
        // Unlike the generic version, an empty array throws here rather than returning defValue. A
        // null array throws NullPointerException on the length read.
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        Long[] LArr = ObjectUtils.transformLongArray(source);
        // The long target and defValue are autoboxed to match the Long[] overload.
        Long result = getLast(LArr, target, defValue, allowRecycle);
        return result;
    }

    public static long getNext(long[] source, long target, long defValue, boolean allowRecycle) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        Long[] LArr = ObjectUtils.transformLongArray(source);
        Long result = getNext(LArr, target, defValue, allowRecycle);
        return result;
    }

    public static int getLast(int[] source, int target, int defValue, boolean allowRecycle) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        // Same boxing path as the long overloads. For {1, 2, 3}, target 1, defValue -1,
        // allowRecycle false, the find index is 0, so -1 is returned.
        Integer[] IArr = ObjectUtils.transformIntArray(source);
        Integer result = getLast(IArr, target, defValue, allowRecycle);
        return result;
    }

    public static int getNext(int[] source, int target, int defValue, boolean allowRecycle) {
        if (source.length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }
        Integer[] IArr = ObjectUtils.transformIntArray(source);
        Integer result = getNext(IArr, target, defValue, allowRecycle);
        return result;
    }

}
