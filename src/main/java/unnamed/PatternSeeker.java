/*
 * Binary-searches a stream for the frame holding a target sample by plugging a SampleTable-based
 * timestamp source and seek map into BinarySeeker. At each probe, PatternSeekMap looks for two
 * consecutive valid frame headers and compares their sample numbers with the target. That
 * comparison decides whether the target is found, lies later or lies earlier. The scratch
 * SampleHolder carries each header's sample number from readFrameHeader back to findSyncPosition.
 */
package unnamed;

import java.io.IOException;

final class PatternSeeker extends BinarySeeker {

    public PatternSeeker(SampleTable sampleTable, int targetSampleIndex, long floorPosition, long ceilingPosition) {
        // Sample numbers act as timestamps, running from 0 to totalSamples; the minimum frame size
        // passed on is at least 6 even when the table's minFrameSize is smaller.
        super(sampleTable::getSampleNumber, new PatternSeekMap(sampleTable, targetSampleIndex), sampleTable.getDuration(),
                0L, sampleTable.totalSamples, floorPosition, ceilingPosition, sampleTable.getApproxBytesPerFrame(),
                Math.max(6, sampleTable.minFrameSize));
    }

    private static final class PatternSeekMap implements SeekProcessor {

        private final SampleTable sampleTable;
        private final int targetSampleIndex;
        private final FrameReader.SampleHolder scratch;

        private PatternSeekMap(SampleTable sampleTable, int targetSampleIndex) {
            this.sampleTable = sampleTable;
            this.targetSampleIndex = targetSampleIndex;
            this.scratch = new FrameReader.SampleHolder();
        }

        @Override
        public SearchResult getSeekPosition(PG input, long targetTimestamp) throws IOException {
            long pos = input.getPosition();
            long firstFramePos = findSyncPosition(input);
            long firstFrameLimit = input.i();
            input.j(Math.max(6, sampleTable.minFrameSize));
            long secondFramePos = findSyncPosition(input);
            long secondFrameLimit = input.i();
            if (firstFramePos <= targetTimestamp && secondFramePos > targetTimestamp) {
                return SearchResult.foundAt(firstFrameLimit);
            }
            if (secondFramePos <= targetTimestamp) {
                return SearchResult.intervalAt(secondFramePos, secondFrameLimit);
            }
            return SearchResult.continueAt(firstFramePos, pos);
        }

        @Override
        public void release() {
            SeekProcessor.super.release();
        }

        /**
         * Tries readFrameHeader repeatedly, calling j(1) after each miss, while the c() minus 6
         * bound is not reached. On a match it returns the sample number written into scratch;
         * otherwise it returns totalSamples.
         */
        private long findSyncPosition(PG input) throws IOException {
            while (input.i() < input.c() - 6L
                    && !FrameReader.readFrameHeader(
                    input, sampleTable, targetSampleIndex, scratch)) {
                input.j(1);
            }
            // If we've found a sync frame then return it, else we hit the end of input.
            if (input.i() < input.c() - 6L) {
                return scratch.sampleNumber;
            } else {
                // Indicate we've reached the end of input.
                input.j((int) (input.c() - input.i()));
                // totalSamples is at or beyond any target sample index, so getSeekPosition treats
                // running out of input as lying past the target.
                return sampleTable.totalSamples;
            }
        }
    }
}
