/*
 * Keeps a sliding window of weighted float samples and answers weighted percentile queries. add
 * appends a sample in arrival order and trims the oldest weight until the total is at most
 * capacity. getPercentile re-sorts by value and walks the cumulative weight. sortOrder records the
 * current order (-1 unknown, 0 by value, 1 by sequence), so a sort happens only when add and
 * getPercentile alternate. Up to five removed Sample objects are kept in pool for reuse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WeightedPercentileTracker {
    private static final Comparator<Sample> BY_SEQUENCE = (WeightedPercentileTracker::compareBySequence);
    private static final Comparator<Sample> BY_VALUE = (WeightedPercentileTracker::compareByValue);
    private final int capacity;
    private final Sample[] pool;
    private final ArrayList<Sample> samples;
    private int nextSequence;
    private int poolSize;
    private int sortOrder;
    private int totalWeight;

    public WeightedPercentileTracker(int capacity) {
        this.capacity = capacity;
        this.pool = new Sample[5];
        this.samples = new ArrayList<>();
        this.sortOrder = -1;
    }

    private void sortBySequence() {
        if (this.sortOrder != 1) {
            Collections.sort(this.samples, BY_SEQUENCE);
            this.sortOrder = 1;
        }
    }

    private void sortByValue() {
        if (this.sortOrder != 0) {
            Collections.sort(this.samples, BY_VALUE);
            this.sortOrder = 0;
        }
    }

    private static int compareBySequence(Sample sample1, Sample sample2) {
        return sample1.sequence - sample2.sequence;
    }

    private static int compareByValue(Sample sample1, Sample sample2) {
        return Float.compare(sample1.value, sample2.value);
    }

    public void add(int weight, float value) {
        // Trimming below removes samples from index 0, which must be the oldest, so the list has
        // to be in sequence order.
        sortBySequence();
        Sample sample = this.poolSize > 0 ? this.pool[--this.poolSize] : new Sample();
        sample.sequence = this.nextSequence++;
        sample.weight = weight;
        sample.value = value;
        this.samples.add(sample);
        this.totalWeight += weight;
        // Example: with capacity 10 and total 8, adding weight 5 gives a total of 13 and an excess
        // of 3. An oldest sample of weight 2 is removed, leaving 11 and an excess of 1. The next
        // oldest, of weight 4, is cut to 3, and the total becomes 10.
        while (this.totalWeight > this.capacity) {
            int excessWeight = this.totalWeight - this.capacity;
            Sample oldest = this.samples.get(0);
            if (oldest.weight <= excessWeight) {
                this.totalWeight -= oldest.weight;
                this.samples.remove(0);
                if (this.poolSize < 5) {
                    this.pool[this.poolSize++] = oldest;
                }
                continue;
            }
            oldest.weight -= excessWeight;
            this.totalWeight -= excessWeight;
        }
    }

    public float getPercentile(float percentile) {
        sortByValue();
        // Example: samples (weight 2, value 10) and (weight 3, value 20) at percentile 0.5 give a
        // target of 2.5. The cumulative weight 2 falls short and 5 reaches it, so 20 is returned.
        float targetWeight = percentile * this.totalWeight;
        int cumulativeWeight = 0;
        for (int i = 0; i < this.samples.size(); i++) {
            Sample sample = this.samples.get(i);
            cumulativeWeight += sample.weight;
            if (cumulativeWeight >= targetWeight) {
                return sample.value;
            }
        }
        // This is reached only when the target exceeds the total weight, for example a percentile
        // above 1. It then returns the largest value, or NaN if there are no samples.
        return this.samples.isEmpty() ? Float.NaN : this.samples.get(this.samples.size() - 1).value;
    }

    public void clear() {
        this.samples.clear();
        // The order is marked unknown, so the next call re-sorts whatever samples are added.
        this.sortOrder = -1;
        this.nextSequence = 0;
        this.totalWeight = 0;
    }

    private static class Sample {
        public int sequence;
        public int weight;
        public float value;
    }
}
