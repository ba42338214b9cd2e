/*
 * Provides ready-made TextDirectionHeuristic instances that decide whether a span of text is
 * right-to-left. Each instance combines an optional algorithm with a default: the algorithm scans
 * characters and answers 0 for RTL, 1 for LTR or 2 for undecided, and the default is used when
 * there is no algorithm or the answer is 2. LTR and RTL never scan, and the first-strong pair fall
 * back to LTR or RTL. ANYRTL_LTR uses the any-RTL scan with an LTR default, and
 * LOCALE_LTR_HEURISTIC takes its answer from the default locale.
 */
package unnamed;

import java.util.Locale;

/**
 * Standard heuristics for approximating the direction of text.
 */
public final class TextDirectionHeuristics {
    public static final TextDirectionHeuristic LTR = new AlgorithmHeuristic(null, false);
    public static final TextDirectionHeuristic RTL = new AlgorithmHeuristic(null, true);
    public static final TextDirectionHeuristic FIRSTSTRONG_LTR_HEURISTIC;
    public static final TextDirectionHeuristic FIRSTSTRONG_RTL_HEURISTIC;
    public static final TextDirectionHeuristic ANYRTL_LTR;
    public static final TextDirectionHeuristic LOCALE_LTR_HEURISTIC;

    static {
        FirstStrongAlgorithm firstStrongAlgorithm;
        firstStrongAlgorithm = FirstStrongAlgorithm.INSTANCE;
        FIRSTSTRONG_LTR_HEURISTIC = new AlgorithmHeuristic(firstStrongAlgorithm, false);
        FIRSTSTRONG_RTL_HEURISTIC = new AlgorithmHeuristic(firstStrongAlgorithm, true);
        ANYRTL_LTR = new AlgorithmHeuristic(AnyStrongAlgorithm.INSTANCE, false);
        LOCALE_LTR_HEURISTIC = LocaleHeuristic.INSTANCE;
    }


    private interface TextDirectionAlgorithm {
        int checkRtl(CharSequence text, int start, int count);
    }

    /**
     * With rtl set, as in the only instance, the first RTL character returns 0 at once. Text with
     * LTR characters but no RTL returns 1, and text with neither returns 2: "ab" gives 1, while
     * "a" followed by a Hebrew letter gives 0.
     */
    private static class AnyStrongAlgorithm implements TextDirectionAlgorithm {
        static final AnyStrongAlgorithm INSTANCE;
        private final boolean rtl;

        static {
            INSTANCE = new AnyStrongAlgorithm(true);
        }

        private AnyStrongAlgorithm(boolean rtl) {
            this.rtl = rtl;
        }

        @Override
        public int checkRtl(CharSequence text, int start, int count) {
            boolean seenStrong = false;
            int limit = start + count;

            for (int i = start; i < limit; ++i) {
                switch(toDirectionalityResult(Character.getDirectionality(text.charAt(i)))) {
                    case 0:
                        if (this.rtl) {
                            return 0;
                        }
                        break;
                    case 1:
                        if (!this.rtl) {
                            return 1;
                        }
                        break;
                    default:
                        continue;
                }

                seenStrong = true;
            }

            return seenStrong ? (this.rtl ? 1 : 0) : 2;
        }
    }

    /**
     * Maps Character directionality to the algorithm codes: left-to-right (0) gives 1,
     * right-to-left and right-to-left Arabic (1, 2) give 0, and anything else gives 2.
     */
    static int toDirectionalityResult(int directionality) {
        byte result;
        if (directionality != 0) {
            if (directionality != 1 && directionality != 2) {
                result = 2;
            } else {
                result = 0;
            }
        } else {
            result = 1;
        }

        return result;
    }

    /**
     * Stops at the first character that maps to 0 or 1; a span with no such character, including
     * an empty one, stays 2.
     */
    private static class FirstStrongAlgorithm implements TextDirectionAlgorithm {
        static final FirstStrongAlgorithm INSTANCE = new FirstStrongAlgorithm();

        @Override
        public int checkRtl(CharSequence text, int start, int count) {
            int result = 2;
            int limit = start + count;

            for (int i = start; i < limit && result == 2; ++i) {
                result = toDirectionalityResultStrong(Character.getDirectionality(text.charAt(i)));
            }

            return result;
        }
    }

    /**
     * Like toDirectionalityResult, but also counts the left-to-right embedding and override codes
     * (14, 15) as LTR and the right-to-left ones (16, 17) as RTL.
     */
    static int toDirectionalityResultStrong(int dir) {
        byte result;

        if (dir != 0) {
            if (dir != 1 && dir != 2) {
                switch (dir) {
                    case 14:
                    case 15:
                        result = 1;
                        break;
                    case 16:
                    case 17:
                        result = 0;
                        break;
                    default:
                        result = 2;
                        break;
                }
            } else {
                result = 0;
            }
        } else {
            result = 1;
        }

        return result;
    }

    private static class AlgorithmHeuristic extends TextDirectionHeuristicBase {
        private final boolean rtl;

        AlgorithmHeuristic(TextDirectionAlgorithm algorithm, boolean rtl) {
            super(algorithm);
            this.rtl = rtl;
        }

        @Override
        protected boolean defaultIsRtl() {
            return this.rtl;
        }
    }

    private static class LocaleHeuristic extends TextDirectionHeuristicBase {
        static final LocaleHeuristic INSTANCE;

        static {
            INSTANCE = new LocaleHeuristic();
        }

        LocaleHeuristic() {
            super(null);
        }

        @Override
        protected boolean defaultIsRtl() {
            // Layout direction 1 from LayoutDirectionUtil for the default locale means RTL.
            return LayoutDirectionUtil.getLayoutDirection(Locale.getDefault()) == 1;
        }
    }

    private abstract static class TextDirectionHeuristicBase implements TextDirectionHeuristic {
        private final TextDirectionAlgorithm algorithm;

        TextDirectionHeuristicBase(TextDirectionAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        protected abstract boolean defaultIsRtl();

        /**
         * Turns the algorithm's code into the answer: 0 is RTL, 1 is LTR, and any other code falls
         * back to defaultIsRtl.
         */
        private boolean isRtlWithAlgorithm(CharSequence text, int start, int count) {
            switch (this.algorithm.checkRtl(text, start, count)) {
                case 0:
                    return true;
                case 1:
                    return false;
                default:
                    return this.defaultIsRtl();
            }
        }

        /**
         * Requires non-null text, non-negative start and count, and start + count no greater than
         * the length, checked as length - count >= start. Anything else throws
         * IllegalArgumentException.
         */
        @Override
        public boolean isRtl(CharSequence text, int start, int count) {
            if (text != null && start >= 0 && count >= 0 && text.length() - count >= start) {
                if (this.algorithm == null) {
                    return this.defaultIsRtl();
                } else {
                    return this.isRtlWithAlgorithm(text, start, count);
                }
            } else {
                throw new IllegalArgumentException();
            }
        }
    }
}
