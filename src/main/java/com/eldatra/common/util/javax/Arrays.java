package com.eldatra.common.util.javax;

/**
 * This class is like java.util.Arrays, but extends that array
 * functionality.
 */
public class Arrays {
    private Arrays() {
    }

    /**
     * Add an object to the end of a new array. This is more convenient than
     * using Arrays.asList() followed by List.toArray(), ans about the same
     * speed.
     * 
     * @param source
     *            The original array.
     * @param additionalObject
     *            The object to add.
     * @return A new array containing the elements passed in plus the additional
     *         object.
     */
    public static Object[] appendToArray(Object[] source,
            Object additionalObject) {
        // The result is always exactly one slot longer than the source; a null source throws
        // NullPointerException before anything is allocated.
        Object[] newArray = new Object[source.length + 1];
        copyAndAppendToArray(source, newArray, additionalObject);
        return newArray;
    }

    /**
     * Add a string to the end of a new array. This is more convenient than
     * using Arrays.asList() followed by List.toArray(), ans about the same
     * speed.
     * 
     * @param source
     *            The original array.
     * @param additionalString
     *            The string to add.
     * @return A new array containing the elements passed in plus the additional
     *         string.
     */
    public static String[] appendToArray(String[] source,
            String additionalString) {
        // A String[] is allocated here so callers get a String[] back; routing through the
        // Object[] helper still stores only Strings.
        String[] newArray = new String[source.length + 1];
        copyAndAppendToArray(source, newArray, additionalString);
        return newArray;
    }

    public static Object[] removeFirst(Object[] source) {
        // An empty source makes this length -1, so it throws NegativeArraySizeException rather
        // than returning an empty array.
        Object[] reduced = new Object[source.length - 1];
        System.arraycopy(source, 1, reduced, 0, source.length - 1);
        return reduced;
    }

    public static String[] removeFirst(String[] source) {
        String[] reduced = new String[source.length - 1];
        System.arraycopy(source, 1, reduced, 0, source.length - 1);
        return reduced;
    }

    /**
     * Keeps the first length-1 elements; an empty source throws NegativeArraySizeException, and a
     * one-element source yields an empty array.
     */
    public static Object[] removeLast(Object[] source) {
        Object[] reduced = new Object[source.length - 1];
        System.arraycopy(source, 0, reduced, 0, source.length - 1);
        return reduced;
    }

    public static String[] removeLast(String[] source) {
        String[] reduced = new String[source.length - 1];
        System.arraycopy(source, 0, reduced, 0, source.length - 1);
        return reduced;
    }

    /**
     * Copy the original array into the new array and add an additional
     * component. This is more convenient than using Arrays.asList() followed by
     * List.toArray(), and about the same speed.
     * 
     * @param source
     *            The original array.
     * @param newArray
     *            The new array; must be the same length as the source with an
     *            extra component to hold the additional object.
     * @param additionalObject
     *            The additional object.
     */
    private static void copyAndAppendToArray(Object[] source,
            Object[] newArray, Object additionalObject) {
        // The caller must size newArray to source.length + 1; the last slot is left for the
        // appended value.
        System.arraycopy(source, 0, newArray, 0, source.length);
        newArray[newArray.length - 1] = additionalObject;
    }
}
