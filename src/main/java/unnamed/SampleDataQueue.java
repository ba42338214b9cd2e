/*
 * Stores sample bytes in a chain of fixed-size allocations from an Allocator, each node covering
 * an absolute byte range [start, end), and reads whole samples back out of that chain. Writers
 * append through appendFromInput or appendFromBuffer, which move the write node forward each time
 * one fills. readSample moves the read node past the sample, while peekSample leaves it where it
 * was. discardDownstreamTo gives whole nodes back once the consumer is past them, reset returns
 * the queue to one empty node at position 0, and rewind restarts reading from the oldest kept
 * node.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

class SampleDataQueue {
    private final Allocator allocator;
    private final int allocationLength;
    private AllocationNode readAllocationNode;
    private AllocationNode writeAllocationNode;
    private AllocationNode firstAllocationNode;
    private final ByteReader scratch;
    private long totalBytesWritten;

    public SampleDataQueue(Allocator allocator) {
        this.allocator = allocator;
        this.allocationLength = allocator.getIndividualAllocationLength();
        this.scratch = new ByteReader(32);
        AllocationNode node = new AllocationNode(0L, this.allocationLength);
        this.firstAllocationNode = node;
        this.readAllocationNode = node;
        this.writeAllocationNode = node;
    }

    /**
     * Walks forward until position falls before a node's end, so the caller must pass a position
     * that the chain already covers.
     */
    private static AllocationNode findNodeContaining(AllocationNode node, long position) {
        while (position >= node.endPosition) {
            node = node.next;
        }
        return node;
    }

    /**
     * Reads the sample at extrasHolder.offset, first consuming any encryption header, and advances
     * offset and size as it goes. With supplemental data the sample starts with a 4-byte length:
     * for a size of 50 and a length of 30, the 4-byte prefix is skipped, 30 bytes go to the main
     * data and the remaining 16 go to supplementalData. Returns the node where reading stopped.
     */
    private static AllocationNode readSampleData(AllocationNode node, AudioData buffer, SampleQueue.Info extrasHolder, ByteReader scratch) {
        AllocationNode current = node;
        if (buffer.isEncrypted()) {
            current = readEncryptionData(node, buffer, extrasHolder, scratch);
        }

        AllocationNode result;
        if (buffer.hasSupplementalData()) {
            scratch.reset(4);
            result = readToArray(current, extrasHolder.offset, scratch.getData(), 4);
            int sampleSize = scratch.readInt();
            extrasHolder.offset += 4L;
            extrasHolder.size -= 4;
            buffer.reserve(sampleSize);
            result = readToBuffer(result, extrasHolder.offset, buffer.data, sampleSize);
            extrasHolder.offset += (long) sampleSize;
            extrasHolder.size -= sampleSize;
            buffer.setSize(extrasHolder.size);
            result = readToBuffer(result, extrasHolder.offset, buffer.supplementalData, extrasHolder.size);
        } else {
            buffer.reserve(extrasHolder.size);
            result = readToBuffer(current, extrasHolder.offset, buffer.data, extrasHolder.size);
        }

        return result;
    }

    /**
     * The header starts with one signal byte: its top bit marks subsample encryption and its low
     * seven bits give the IV size. The IV follows, then, with subsamples, a 2-byte count and six
     * bytes per subsample (2 clear, 4 encrypted). The IV array is 16 bytes and is zero-filled
     * before the shorter IV is copied in. Offset and size are moved past the header on return.
     */
    private static AllocationNode readEncryptionData(AllocationNode node, AudioData buffer, SampleQueue.Info extrasHolder, ByteReader scratch) {
        long startOffset = extrasHolder.offset;
        int subsampleCount = 1;
        scratch.reset(1);
        AllocationNode current = readToArray(node, startOffset, scratch.getData(), 1);
        long offset = startOffset + 1L;
        byte signalByte = scratch.getData()[0];
        boolean subsampleEncryption;
        if ((signalByte & 0x80) != 0) {
            subsampleEncryption = true;
        } else {
            subsampleEncryption = false;
        }

        int ivSize = signalByte & 0x7f;
        CryptoInfo cryptoInfo = buffer.cryptoInfo;
        if (cryptoInfo.iv == null) {
            cryptoInfo.iv = new byte[16];
        } else {
            Arrays.fill(cryptoInfo.iv, (byte) 0);
        }

        current = readToArray(current, offset, cryptoInfo.iv, ivSize);
        offset += ivSize;
        if (subsampleEncryption) {
            scratch.reset(2);
            current = readToArray(current, offset, scratch.getData(), 2);
            offset += 2L;
            subsampleCount = scratch.readUnsignedShort();
        }

        int[] clearDataSizes = cryptoInfo.numBytesOfClearData;
        // Arrays from the previous sample are reused when they are long enough.
        if (clearDataSizes == null || clearDataSizes.length < subsampleCount) {
            clearDataSizes = new int[subsampleCount];
        }

        int[] encryptedDataSizes = cryptoInfo.numBytesOfEncryptedData;
        if (encryptedDataSizes == null || encryptedDataSizes.length < subsampleCount) {
            encryptedDataSizes = new int[subsampleCount];
        }

        if (subsampleEncryption) {
            int subsampleDataLength = subsampleCount * 6;
            scratch.reset(subsampleDataLength);
            current = readToArray(current, offset, scratch.getData(), subsampleDataLength);
            offset += (long) subsampleDataLength;
            scratch.setPosition(0);

            for (int i = 0; i < subsampleCount; i++) {
                clearDataSizes[i] = scratch.readUnsignedShort();
                encryptedDataSizes[i] = scratch.readInt();
            }
        } else {
            // Without subsamples the whole rest of the sample is one encrypted block: a size of
            // 100 with an 8-byte IV leaves 100 - 9 = 91 bytes.
            clearDataSizes[0] = 0;
            encryptedDataSizes[0] = extrasHolder.size - (int) (offset - extrasHolder.offset);
        }

        TrackOutput.CryptoData cryptoData = BinarySearch.getCryptoData(extrasHolder.cryptoData);
        cryptoInfo.set(subsampleCount, clearDataSizes, encryptedDataSizes, cryptoData.key, cryptoInfo.iv, cryptoData.cryptoMode, cryptoData.encryptedBlocks, cryptoData.clearBlocks);
        long sampleOffset = extrasHolder.offset;
        int bytesRead = (int) (offset - sampleOffset);
        extrasHolder.offset = sampleOffset + bytesRead;
        extrasHolder.size -= bytesRead;
        return current;
    }

    /**
     * Copies across node boundaries: with 64-byte nodes, reading 10 bytes from position 60 takes 4
     * bytes from the first node and 6 from the next. Returns the node holding the next unread
     * byte.
     */
    private static AllocationNode readToArray(AllocationNode node, long position, byte[] target, int length) {
        AllocationNode current = findNodeContaining(node, position);
        int remaining = length;

        while (remaining > 0) {
            int toCopy = Math.min(remaining, (int) (current.endPosition - position));
            Allocation allocation = current.allocation;
            System.arraycopy(allocation.data, current.translateOffset(position), target, length - remaining, toCopy);
            remaining -= toCopy;
            position += (long) toCopy;
            if (position == current.endPosition) {
                current = current.next;
            }
        }

        return current;
    }

    /**
     * Same walk as readToArray, but into a ByteBuffer at its current position.
     */
    private static AllocationNode readToBuffer(AllocationNode node, long position, ByteBuffer target, int length) {
        AllocationNode current = findNodeContaining(node, position);

        while (length > 0) {
            int toCopy = Math.min(length, (int) (current.endPosition - position));
            Allocation allocation = current.allocation;
            target.put(allocation.data, current.translateOffset(position), toCopy);
            length -= toCopy;
            position += (long) toCopy;
            if (position == current.endPosition) {
                current = current.next;
            }
        }

        return current;
    }

    /**
     * Moves to the next node only when the write lands exactly on the current node's end.
     */
    private void advanceWritePosition(int length) {
        long previous = this.totalBytesWritten;
        long added = (long) length;
        this.totalBytesWritten = previous + added;
        AllocationNode node = this.writeAllocationNode;
        if (previous + added == node.endPosition) {
            this.writeAllocationNode = node.next;
        }

    }

    /**
     * Hands the node to the allocator as a Node, then detaches it. The node's next() exposes a
     * following node only while that node holds an allocation.
     */
    private void releaseNode(AllocationNode node) {
        if (node.allocation != null) {
            this.allocator.release(node);
            node.clearAllocation();
        }
    }

    /**
     * Gives the write node memory and a following empty node the first time it is written to. It
     * caps the write at the space left in the node: 10 bytes requested at 60 of 64 returns 4.
     */
    private int prepareForWrite(int length) {
        AllocationNode node = this.writeAllocationNode;
        if (node.allocation == null) {
            node.initialize(this.allocator.allocate(), new AllocationNode(this.writeAllocationNode.endPosition, this.allocationLength));
        }

        return Math.min(length, (int) (this.writeAllocationNode.endPosition - this.totalBytesWritten));
    }

    /**
     * A position of -1 means nothing to discard. Nodes whose end is at or before the position are
     * released and unlinked; if the read node was among them, reading resumes at the new first
     * node.
     */
    public void discardDownstreamTo(long absolutePosition) {
        if (absolutePosition != -1L) {
            AllocationNode node;
            while (true) {
                node = this.firstAllocationNode;
                if (absolutePosition < node.endPosition) {
                    break;
                }

                this.allocator.release(node.allocation);
                this.firstAllocationNode = this.firstAllocationNode.clearAllocation();
            }

            if (this.readAllocationNode.startPosition < node.startPosition) {
                this.readAllocationNode = node;
            }

        }
    }

    public long getTotalBytesWritten() {
        return this.totalBytesWritten;
    }

    public void peekSample(AudioData buffer, SampleQueue.Info extrasHolder) {
        readSampleData(this.readAllocationNode, buffer, extrasHolder, this.scratch);
    }

    public void readSample(AudioData buffer, SampleQueue.Info extrasHolder) {
        this.readAllocationNode = readSampleData(this.readAllocationNode, buffer, extrasHolder, this.scratch);
    }

    /**
     * Releases the allocations and rebinds the first node to [0, allocationLength), which setRange
     * allows only once the node holds no allocation. Both read and write then point at that node.
     */
    public void reset() {
        this.releaseNode(this.firstAllocationNode);
        this.firstAllocationNode.setRange(0L, this.allocationLength);
        this.readAllocationNode = this.firstAllocationNode;
        this.writeAllocationNode = this.firstAllocationNode;
        this.totalBytesWritten = 0L;
        this.allocator.trim();
    }

    public void rewind() {
        this.readAllocationNode = this.firstAllocationNode;
    }

    /**
     * Reads at most up to the end of the current node, so the returned count can be less than
     * length. At end of input it returns -1 only when allowEndOfInput is set, and otherwise throws
     * EOFException.
     */
    public int appendFromInput(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
        length = this.prepareForWrite(length);
        AllocationNode node = this.writeAllocationNode;
        int bytesAppended = input.read(node.allocation.data, node.translateOffset(this.totalBytesWritten), length);
        if (bytesAppended == -1) {
            if (allowEndOfInput) {
                return -1;
            } else {
                throw new EOFException();
            }
        } else {
            this.advanceWritePosition(bytesAppended);
            return bytesAppended;
        }
    }

    /**
     * Loops node by node until all length bytes are copied.
     */
    public void appendFromBuffer(ByteReader data, int length) {
        while (length > 0) {
            int bytesAppended = this.prepareForWrite(length);
            AllocationNode node = this.writeAllocationNode;
            data.readBytes(node.allocation.data, node.translateOffset(this.totalBytesWritten), bytesAppended);
            length -= bytesAppended;
            this.advanceWritePosition(bytesAppended);
        }

    }

    private static final class AllocationNode implements Allocator.Node {
        public long startPosition;
        public long endPosition;
        public Allocation allocation;
        public AllocationNode next;

        public AllocationNode(long startPosition, int allocationLength) {
            this.setRange(startPosition, allocationLength);
        }

        @Override
        public Allocation getAllocation() {
            return Assertions.checkNotNull(this.allocation);
        }

        /**
         * Drops the allocation and the link, returning the old next node so callers can walk
         * forward.
         */
        public AllocationNode clearAllocation() {
            this.allocation = null;
            AllocationNode temp = this.next;
            this.next = null;
            return temp;
        }

        public void initialize(Allocation allocation, AllocationNode next) {
            this.allocation = allocation;
            this.next = next;
        }

        public void setRange(long startPosition, int allocationLength) {
            Assertions.checkState(this.allocation == null);
            this.startPosition = startPosition;
            this.endPosition = startPosition + (long) allocationLength;
        }

        /**
         * Maps an absolute position into the allocation's array: node start 128, allocation offset
         * 512 and position 130 give index 514.
         */
        public int translateOffset(long absolutePosition) {
            return (int) (absolutePosition - this.startPosition) + this.allocation.offset;
        }

        @Override
        public Allocator.Node next() {
            AllocationNode nextNode = this.next;
            if (nextNode != null && nextNode.allocation != null) {
                return nextNode;
            }

            return null;
        }
    }
}
