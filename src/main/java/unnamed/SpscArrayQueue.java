/*
 * Bounded lock-free queue for one producer thread calling offer and one consumer thread calling
 * poll, storing elements in its own AtomicReferenceArray slots. Producer and consumer indexes only
 * grow and are masked into the array; a null slot means empty, so null elements are refused.
 * Stores use lazySet, which orders writes without a full fence.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscArrayQueue<E>
  extends AtomicReferenceArray<E>
  implements Queue2<E>
{
  private static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);
  final int mask;
  final AtomicLong producerIndex = new AtomicLong();
  long producerLookAhead;
  final AtomicLong consumerIndex = new AtomicLong();
  final int lookAheadStep;
  
  public SpscArrayQueue(int paramInt)
  {
    // The length comes from PowerOfTwo.roundToPowerOfTwo and mask is length minus 1; with 128
    // slots, mask 127 maps index 130 to slot 2.
    super(PowerOfTwo.roundToPowerOfTwo(paramInt));
    this.mask = (length() - 1);
    // The look-ahead step uses the requested size, not the rounded one, capped by a system
    // property defaulting to 4096: a request of 100 gives 25.
    this.lookAheadStep = Math.min(paramInt / 4, MAX_LOOKAHEAD_STEP.intValue());
  }
  
  @Override
  public boolean offer(E paramE)
  {
    if (paramE == null) {
      throw new NullPointerException("Null is not a valid element");
    }
    int i = this.mask;
    long l1 = this.producerIndex.get();
    int j = calcOffset(l1, i);
    // producerLookAhead is touched only by the producer. Once the index reaches it, the slot
    // lookAheadStep ahead is checked; if empty, the slots up to it can be written without
    // rechecking, so the limit moves there. Otherwise only the current slot is checked, and an
    // occupied slot means the queue is full.
    if (l1 >= this.producerLookAhead)
    {
      long l2 = l1 + this.lookAheadStep;
      if (lvElement(calcOffset(l2, i)) == null) {
        this.producerLookAhead = l2;
      } else if (lvElement(j) != null) {
        return false;
      }
    }
    soElement(j, paramE);
    soProducerIndex(l1 + 1L);
    return true;
  }
  
  @Override
  public E poll()
  {
    long l = this.consumerIndex.get();
    int i = calcIndex(l);
    Object localObject = lvElement(i);
    if (localObject == null) {
      return null;
    }
    // The consumer index is published before the slot is cleared; the producer tests slots, not
    // this index, to find free space.
    soConsumerIndex(l + 1L);
    soElement(i, null);
    return (E)localObject;
  }
  
  @Override
  public void clear()
  {
    // Polls until empty, and keeps looping while isEmpty is false but the next element is not yet
    // visible.
    while ((poll() != null) || (!isEmpty())) {}
  }
  
  @Override
  public boolean isEmpty()
  {
    return this.producerIndex.get() == this.consumerIndex.get();
  }
  
  int calcIndex(long paramLong)
  {
    return (int)paramLong & this.mask;
  }
  
  int calcOffset(long paramLong, int paramInt)
  {
    return (int)paramLong & paramInt;
  }
  
  E lvElement(int paramInt)
  {
    return (E)get(paramInt);
  }
  
  void soConsumerIndex(long paramLong)
  {
    this.consumerIndex.lazySet(paramLong);
  }
  
  void soElement(int paramInt, E paramE)
  {
    lazySet(paramInt, paramE);
  }
  
  void soProducerIndex(long paramLong)
  {
    this.producerIndex.lazySet(paramLong);
  }
}
