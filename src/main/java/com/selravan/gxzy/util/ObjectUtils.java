package com.selravan.gxzy.util;

/**
 * 封装一些操作对象的通用方法
 */
public class ObjectUtils {

    /**
     * Throwing here blocks instantiation, even through reflection, since the class only holds
     * static helpers.
     */
    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * 判断两个对象是否相等
     *
     * @param actual   一个对象
     * @param expected 另一个对象
     * @return <ul>
     * <li>if both are null, return {@code true}</li>
     * <li>if both are not null, compare them with {@link Object#equals(Object)}</li>
     * <li>Otherwise, return {@code false}</li>
     * </ul>
     */
    public static boolean isEquals(final Object actual, final Object expected) {
        // The identity check covers both-null and same-instance cases; a null actual with a
        // non-null expected gives false without calling equals.
        return actual == expected ? true : actual == null ? expected == null : actual.equals(expected);
    }

    /**
     * 如果对象为null，则转为空字符串
     *
     * @param obj 对象
     * @return 对象的字符串形式，null时为空字符串
     */
    public static String nullStrToEmpty(Object obj) {
        return (obj == null ? "" : (obj instanceof String ? (String) obj : obj.toString()));
    }


    /**
     * long数组转为Long数组
     *
     * @param longs long数组
     */
    public static Long[] transformLongArray(long[] longs) {
        Long[] newLongs = new Long[longs.length];
        int i = 0;
        while (i < longs.length) {
            // An empty array gives an empty array; a null array throws NullPointerException.
            newLongs[i] = Long.valueOf(longs[i]);
            i++;
        }
        return newLongs;
    }

    /**
     * Long数组转为long数组
     *
     * @param longs Long数组
     */
    public static long[] transformLongArray(Long[] longs) {
        long[] newLongs = new long[longs.length];
        int i = 0;
        while (i < longs.length) {
            // Unboxing a null element throws NullPointerException.
            newLongs[i] = longs[i].longValue();
            i++;
        }
        return newLongs;
    }

    /**
     * int数组转为Integer数组
     *
     * @param ints int数组
     */
    public static Integer[] transformIntArray(int[] ints) {
        Integer[] newInts = new Integer[ints.length];
        int i = 0;
        while (i < ints.length) {
            newInts[i] = Integer.valueOf(ints[i]);
            i++;
        }
        return newInts;
    }

    /**
     * Integer数组转为int数组
     *
     * @param ints Integer数组
     */
    public static int[] transformIntArray(Integer[] ints) {
        int[] newInts = new int[ints.length];
        int i = 0;
        while (i < ints.length) {
            // Unboxing a null element throws NullPointerException.
            newInts[i] = ints[i].intValue();
            i++;
        }
        return newInts;
    }

    /**
     * 比较两个对象，null视为最小
     */
    public static <V> int compare(V v1, V v2) {
        if (v1 == null) {
            return v2 == null ? 0 : -1;
        } else {
            // Nulls sort before any value, so compare(null, 5) is -1; non-null values must be
            // Comparable to each other or the cast throws ClassCastException.
            return v2 == null ? 1 : ((Comparable<V>)v1).compareTo(v2);
        }
    }
}
