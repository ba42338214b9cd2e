/*
 * Builds ItemTransformer steps that filter or reorder a list of i values by their j() and l()
 * measures, and composes them. filter wraps a predicate in a step that copies matches into a new
 * list. sequence feeds each step's output to the next, and firstMatch tries steps on the same
 * input until one returns a non-empty list. The min and max factories compare one measure, or the
 * product of both, against an inclusive bound.
 */
package unnamed;

import androidx.appcompat.widget.cameraview.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 尺寸过滤工具类
 * <p>
 * 主要用于提供尺寸过滤的功能
 */
public class SizeFilters {
    public static ItemTransformer sequence(ItemTransformer... filter) {
        return new SequenceFilter(filter);
    }

    /**
     * Keeps items whose ratio, built by AspectRatio.of from l() and j(), lies within error of the
     * target, bounds included; with a target of 1.5 and an error of 0.1, 1.45 passes and 1.7 does
     * not.
     */
    public static ItemTransformer nearAspectRatio(final AspectRatio ratio, final float error) {
        final float targetRatio = ratio.toFloat();
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                AspectRatio currentRatio = AspectRatio.of(input.l(), input.j());
                float aspectRatio = currentRatio.toFloat();
                return aspectRatio >= targetRatio - error && aspectRatio <= targetRatio + error;
            }
        });
    }

    /**
     * Sorts the given list in place by the natural order of i and then reverses it, so the
     * caller's own list is changed and returned.
     */
    public static ItemTransformer sortDescending() {
        return new ItemTransformer() {
            @Override
            public List<i> transform(List<i> list) {
                Collections.sort(list);
                Collections.reverse(list);
                return list;
            }
        };
    }

    /**
     * Keeps items whose j() times l() is at most area; minArea uses the same product with an
     * at-least test.
     */
    public static ItemTransformer maxArea(final int area) {
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                return input.j() * input.l() <= area;
            }
        });
    }

    public static ItemTransformer maxWidth(final int width) {
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                return input.j() <= width;
            }
        });
    }

    public static ItemTransformer maxHeight(final int height) {
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                return input.l() <= height;
            }
        });
    }

    public static ItemTransformer minArea(final int area) {
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                return input.j() * input.l() >= area;
            }
        });
    }

    public static ItemTransformer minWidth(final int width) {
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                return input.j() >= width;
            }
        });
    }

    public static ItemTransformer minHeight(final int height) {
        return SizeFilters.filter(new SizePredicate() {
            @Override
            public boolean test(i input) {
                return input.l() >= height;
            }
        });
    }

    public static ItemTransformer firstMatch(ItemTransformer... filter) {
        return new FirstMatchFilter(filter);
    }

    /**
     * The same in-place natural-order sort as sortDescending, without the reverse.
     */
    public static ItemTransformer sortAscending() {
        return new ItemTransformer() {
            @Override
            public List<i> transform(List<i> list) {
                Collections.sort(list);
                return list;
            }
        };
    }

    public static ItemTransformer filter(SizePredicate sizePredicate) {
        return new PredicateFilter(sizePredicate);
    }

    private static class PredicateFilter implements ItemTransformer {

        private SizePredicate predicate;

        private PredicateFilter(SizePredicate predicate) {
            this.predicate = predicate;
        }

        /**
         * Leaves the input untouched and returns a fresh list in input order, which is empty when
         * nothing matches.
         */
        @Override
        public List<i> transform(List<i> input) {
            List<i> newList = new ArrayList<>();
            for (i s : input) {
                if (predicate.test(s)) {
                    newList.add(s);
                }
            }
            return newList;
        }
    }

    public interface SizePredicate {
        boolean test(i size);
    }


    private static class SequenceFilter implements ItemTransformer {

        private ItemTransformer[] filters;

        private SequenceFilter(ItemTransformer... filter) {
            this.filters = filter;
        }

        @Override
        public List<i> transform(List<i> input) {
            // Each step's output becomes the next step's input, so order matters when sorts and
            // filters are mixed; with no steps the input comes back as is.
            for (ItemTransformer filter : filters) {
                input = filter.transform(input);
            }
            return input;
        }
    }

    private static class FirstMatchFilter implements ItemTransformer {

        private ItemTransformer[] filters;

        private FirstMatchFilter(ItemTransformer... filter) {
            this.filters = filter;
        }

        @Override
        public List<i> transform(List<i> input) {
            // Returns the first non-empty result; if every step gives an empty list, the last
            // step's result is returned, and with no steps a new empty list.
            List<i> result = null;
            for (ItemTransformer filter : filters) {
                result = filter.transform(input);
                if (!result.isEmpty()) {
                    break;
                }
            }
            return result == null ? new ArrayList<i>() : result;
        }
    }
}
