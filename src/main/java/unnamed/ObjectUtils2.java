/*
 * Gives two object helpers: picking the first non-null of two values, and building a
 * ClassName{...} string from appended values. ToStringHelper keeps its entries in a singly linked
 * list that starts at a sentinel head and grows at a tail pointer. add appends to that list, and
 * toString walks it in insertion order. While walking, toString can skip null or empty entries,
 * depending on two flags.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public final class ObjectUtils2 {

    /**
     * Returns first if it is non-null, otherwise second if that is non-null; throws
     * NullPointerException when both are null.
     */
    public static <T> T firstNonNull(T first, T second) {
        if (first != null) return first;
        else if (second != null) return second;
        else throw new NullPointerException("Both parameters are null");
    }

    /**
     * Uses the runtime class's simple name, so object must not be null: getClass on null throws
     * before a helper exists.
     */
    public static ToStringHelper  toStringHelper(Object object) {
        return new ToStringHelper(object.getClass().getSimpleName());
    }


    public static final class ToStringHelper {
        /**
         * One list node holding an optional name, a value, and the link to the next node.
         */
        static class  ValueHolder {
            String name;
            Object value;
            ValueHolder next;
        }

        private final String className;
        /**
         * Sentinel node that never carries a value; printed entries start at head.next.
         */
        private final ValueHolder head;
        /**
         * Last node, so each append is constant time without walking from head.
         */
        private ValueHolder tail;

        private boolean omitNullValues = false;
        private boolean omitEmptyValues = false;

        /**
         * head and tail begin as the same sentinel, so the first addHolder links directly after
         * it.
         */
        private ToStringHelper(String className) {
            head = new ValueHolder();
            tail = head;
            this.className = Assertions.checkNotNull(className);
        }

        private ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            tail.next = valueHolder;
            tail = valueHolder;
            return valueHolder;
        }

        private ToStringHelper addValue(Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            return this;
        }

        /**
         * Only ever called with a non-null value; the getClass call at the end would throw on
         * null.
         */
        private static boolean isEmptyValue(Object value) {

            if (value instanceof CharSequence) return ((CharSequence) value).length() == 0;
            if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
            if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
            if (value instanceof PresenceCheck) return !((PresenceCheck) value).isPresent();
            // Array.getLength also handles primitive arrays, which cannot be cast to Object[].
            if (value.getClass().isArray()) return Array.getLength(value) == 0;
            return false;
        }

        /**
         * Appends an entry with no name; it prints as the bare value, with no "name=" prefix.
         */
        public ToStringHelper  add(Object value) {
            return addValue(value);
        }

        @Override
        public String toString() {
            boolean includeNulls = omitNullValues;
            boolean includeEmpty = omitEmptyValues;

            final StringBuilder stringBuilder = new StringBuilder(32);
            stringBuilder.append(className).append('{');

            String separator = "";
            for (ValueHolder valueHolder = head.next; valueHolder != null; valueHolder = valueHolder.next) {
                Object value = valueHolder.value;

                // Null entries are skipped when omitNullValues is set, and non-null entries when
                // omitEmptyValues is set and isEmptyValue reports empty.
                if (value == null ? includeNulls : includeEmpty && isEmptyValue(value)) continue;

                // separator is empty before the first printed entry and ", " after it, so skipped
                // entries leave no stray comma.
                stringBuilder.append(separator);
                separator = ", ";

                String name = valueHolder.name;
                if (name != null) {
                    stringBuilder.append(name).append('=');
                }

                if (value != null && value.getClass().isArray()) {
                    // Wrapping the array in Object[] lets deepToString format primitive and nested
                    // arrays; the outer brackets are then cut off, e.g. int[]{1,2} gives "[[1,
                    // 2]]" and appends "[1, 2]".
                    String arrayString = Arrays.deepToString(new Object[] {value});
                    stringBuilder.append(arrayString, 1, arrayString.length() - 1);
                } else {
                    // StringBuilder.append writes a null value as the text "null".
                    stringBuilder.append(value);
                }
            }

            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }
}
