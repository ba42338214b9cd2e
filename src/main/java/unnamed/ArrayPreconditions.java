package unnamed;

public final class ArrayPreconditions {

    static Object requireNonNullAt(Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }

    /** Ensures that each element of {@code array} is non-null. */
    static Object[] requireAllNonNull(Object... array) {
        return requireAllNonNullUpTo(array, array.length);
    }



    /** Ensures that each element of {@code array} up to {@code length} is non-null. */
    static Object[] requireAllNonNullUpTo(Object[] array, int length) {
        for (int i = 0; i < length; i++) {
            array[i] = requireNonNullAt(array[i], i);
        }
        return array;
    }

    public static <T> T[] copyOf(T[] original, int newLength) {
        return ArrayFactory.newArray(original, newLength);
    }


}
