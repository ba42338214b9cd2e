/*
 * Runs audio through an ordered list of processors; only those that report active form the live
 * pipeline, and each stage's output buffer feeds the next stage's input. configure must come
 * before start. configure threads the input format through every processor and records the final
 * format, and start copies that into inputFormat, initializes each processor with the remaining
 * duration and rebuilds activeProcessors and outputBuffers. Afterwards, queueInput and getOutput
 * pump data through drainProcessors. queueEndOfStream marks the end at the first stage, and
 * drainProcessors carries it downstream.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class AudioProcessorChain {

  private final ImmutableList<AudioProcessor> processors;
  private final List<AudioProcessor> activeProcessors;

  private ByteBuffer[] outputBuffers;
  private AudioProcessor.AudioFormat2 inputFormat;
  private AudioProcessor.AudioFormat2 outputFormat;
  private boolean ended;

  public AudioProcessorChain(ImmutableList<AudioProcessor> audioProcessors) {
    this.processors = audioProcessors;
    activeProcessors = new ArrayList<>();
    outputBuffers = new ByteBuffer[0];
    outputFormat = inputFormat = AudioProcessor.AudioFormat2.NOT_SET;
    ended = false;
  }

  private int getLastIndex() {
    return outputBuffers.length - 1;
  }

  /**
   * Pumps buffers stage by stage until a full pass makes no progress, where progress means some
   * stage consumed input bytes or holds pending output. A stage whose output still has bytes is
   * skipped, so that output is not replaced before the next stage reads it. Stage 0 reads the
   * caller's buffer, or the empty buffer once that buffer is used up, and stage i reads stage
   * i-1's output.
   */
  private void drainProcessors(ByteBuffer inputByteBuffer) {
    boolean didSomething = true;
    while (didSomething) {
      didSomething = false; // set to false, but adjust during the course of the for-loop
      for (int i = 0; i <= getLastIndex(); i++) {
        if (outputBuffers[i].hasRemaining()) {
          continue;
        }
        AudioProcessor currentApm = activeProcessors.get(i);
        // An ended stage with drained output passes end-of-stream to the next stage; this is how
        // the marker queued at stage 0 travels down the chain.
        if (currentApm.isEnded()) {
          if (!outputBuffers[i].hasRemaining() && i < getLastIndex()) {
            activeProcessors.get(i + 1).queueEndOfStream();
          }
          continue;
        }
        ByteBuffer input =
            i > 0
                ? outputBuffers[i - 1]
                : inputByteBuffer.hasRemaining() ? inputByteBuffer : AudioProcessor.EMPTY_BUFFER;
        long previousInputBytesRemaining = input.remaining();
        currentApm.queueInput(input);
        outputBuffers[i] = currentApm.getOutput();
        long inputBytesProcessed = previousInputBytesRemaining - input.remaining();
        didSomething |= inputBytesProcessed > 0 || outputBuffers[i].hasRemaining();
      }
    }
  }

  /**
   * An inactive processor's returned format is ignored, so its input format passes unchanged to
   * the next processor. NOT_SET as input is rejected with UnhandledFormatException.
   */
  public AudioProcessor.AudioFormat2 configure(AudioProcessor.AudioFormat2 inputFormat)
      throws AudioProcessor.UnhandledFormatException {
    if (inputFormat.equals(AudioProcessor.AudioFormat2.NOT_SET)) {
      throw new AudioProcessor.UnhandledFormatException(inputFormat);
    }
    AudioProcessor.AudioFormat2 nextFormat = inputFormat;
    for (int i = 0; i < processors.size(); i++) {
      AudioProcessor audioProcessor = processors.get(i);
      AudioProcessor.AudioFormat2 nextAudioProcessorOutputFormat = audioProcessor.configure(nextFormat);
      if (audioProcessor.isActive()) {
        rt0.s(!nextAudioProcessorOutputFormat.equals(AudioProcessor.AudioFormat2.NOT_SET));
        nextFormat = nextAudioProcessorOutputFormat;
      }
    }
    this.outputFormat = nextFormat;
    return nextFormat;
  }

  @Deprecated
  public void flush() {
    start(AudioProcessor.StreamMetadata.DEFAULT);
  }

  public void start(AudioProcessor.StreamMetadata streamMetadata) {
    activeProcessors.clear();
    inputFormat = outputFormat;
    ended = false;
    // Each processor is told the duration reported by the active processors before it.
    long remainingDurationUs = streamMetadata.timeUs;
    for (int i = 0; i < processors.size(); i++) {
      AudioProcessor audioProcessor = processors.get(i);
      audioProcessor.initialize(new AudioProcessor.StreamMetadata(remainingDurationUs));
      if (audioProcessor.isActive()) {
        remainingDurationUs = audioProcessor.getDurationUs(remainingDurationUs);
        rt0.s(remainingDurationUs >= 0);
        activeProcessors.add(audioProcessor);
      }
    }
    // One output slot per active processor, seeded with whatever each one currently returns.
    outputBuffers = new ByteBuffer[activeProcessors.size()];
    for (int i = 0; i <= getLastIndex(); i++) {
      outputBuffers[i] = activeProcessors.get(i).getOutput();
    }
  }

  /**
   * Returns the last stage's pending output if there is any; otherwise it first drains with no new
   * input, so repeated calls keep flushing data already inside the chain. Returns the empty buffer
   * when nothing is active.
   */
  public ByteBuffer getOutput() {
    if (!isActive()) {
      return AudioProcessor.EMPTY_BUFFER;
    }
    ByteBuffer returnByteBuffer = outputBuffers[getLastIndex()];
    if (returnByteBuffer.hasRemaining()) {
      return returnByteBuffer;
    }
    drainProcessors(AudioProcessor.EMPTY_BUFFER);
    return outputBuffers[getLastIndex()];

  }


  /**
   * Chains are equal when they hold the same processor instances in the same order.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AudioProcessorChain)) {
      return false;
    }
    AudioProcessorChain that = (AudioProcessorChain) o;
    if (this.processors.size() != that.processors.size()) {
      return false;
    }
    for (int i = 0; i < this.processors.size(); i++) {
      if (this.processors.get(i) != that.processors.get(i)) {
        return false;
      }
    }
    return true;
  }


  /**
   * Ended only once end-of-stream was queued, the last active processor reports ended and its
   * output is fully consumed.
   */
  public boolean isEnded() {
    return ended
        && activeProcessors.get(getLastIndex()).isEnded()
        && !outputBuffers[getLastIndex()].hasRemaining();
  }


  public boolean isActive() {
    return !activeProcessors.isEmpty();
  }

  @Override
  public int hashCode() {
    return this.processors.hashCode();
  }



  /**
   * Ignored when nothing is active or the end was already queued.
   */
  public void queueEndOfStream() {
    if (!isActive() || ended) {
      return;
    }
    ended = true;
    activeProcessors.get(0).queueEndOfStream();
  }

  public void queueInput(ByteBuffer buffer) {
    if (!isActive() || ended) {
      return;
    }
    drainProcessors(buffer);
  }


  /**
   * Each processor is initialized with default metadata and then reset; configure and start must
   * run again before further use.
   */
  public void reset() {
    for (int i = 0; i < processors.size(); i++) {
      AudioProcessor audioProcessor = processors.get(i);
      audioProcessor.initialize(AudioProcessor.StreamMetadata.DEFAULT);
      audioProcessor.reset();
    }
    activeProcessors.clear();
    outputBuffers = new ByteBuffer[0];
    outputFormat = inputFormat = AudioProcessor.AudioFormat2.NOT_SET;
    ended = false;
  }
}
