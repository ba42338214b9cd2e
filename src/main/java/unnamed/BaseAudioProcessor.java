/*
 * Base for audio processors that keeps the format and output bookkeeping, leaving subclasses to
 * supply onConfigure and the on* hooks. configure stores a pending input format and the output
 * format returned by onConfigure. queueInput then copies both into activeInputFormat and
 * activeOutputFormat before calling onQueueInput, and flush resets every format to NOT_SET.
 * Subclasses write results into the buffer from replaceOutputBuffer, and callers collect it once
 * through getOutput.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
  private boolean inputEnded;
  private ByteBuffer buffer;
  private ByteBuffer output;
  private AudioProcessor.AudioFormat2 inputAudioFormat;
  private AudioProcessor.AudioFormat2 outputAudioFormat;
  protected AudioProcessor.AudioFormat2 activeInputFormat;
  protected AudioProcessor.AudioFormat2 activeOutputFormat;

  public BaseAudioProcessor() {
    buffer = EMPTY_BUFFER;
    output = EMPTY_BUFFER;
    inputAudioFormat = AudioFormat2.NOT_SET;
    outputAudioFormat = AudioFormat2.NOT_SET;
    activeInputFormat = AudioFormat2.NOT_SET;
    activeOutputFormat = AudioFormat2.NOT_SET;
  }

  @Override
  public boolean isActive() {
    return outputAudioFormat != AudioFormat2.NOT_SET;
  }

  protected final boolean hasPendingOutput() {
    return output.hasRemaining();
  }

  @Override
  public final void flush() {
    output = EMPTY_BUFFER;
    inputEnded = false;
    buffer = EMPTY_BUFFER;
    inputAudioFormat = AudioFormat2.NOT_SET;
    outputAudioFormat = AudioFormat2.NOT_SET;
    activeInputFormat = AudioFormat2.NOT_SET;
    activeOutputFormat = AudioFormat2.NOT_SET;
    onFlush();
  }

  @Override
  public boolean isEnded() {
    // Ended only after queueEndOfStream and once getOutput has taken the last buffer, because
    // getOutput leaves EMPTY_BUFFER behind.
    return inputEnded && output == EMPTY_BUFFER;
  }

  @Override
  public ByteBuffer getOutput() {
    ByteBuffer outputBuffer = output;
    output = EMPTY_BUFFER;
    return outputBuffer;
  }

  @Override
  public final void queueInput(AudioBuffer inputBuffer) {
    // Output not yet taken by getOutput is dropped here, and new input clears the end-of-stream
    // flag.
    output = EMPTY_BUFFER;
    inputEnded = false;
    activeInputFormat = inputAudioFormat;
    activeOutputFormat = outputAudioFormat;
    onQueueInput(inputBuffer);
  }

  @Override
  public final AudioFormat2 configure(AudioFormat2 inputAudioFormat)
      throws AudioProcessingException {
    this.inputAudioFormat = inputAudioFormat;
    outputAudioFormat = onConfigure(inputAudioFormat);
    // When onConfigure returns NOT_SET the processor is inactive and NOT_SET is returned.
    return isActive() ? outputAudioFormat : AudioFormat2.NOT_SET;
  }

  @Deprecated
  protected void legacyConfigure() {}

  protected void onQueueEndOfStream() {}

  protected void onFlush() {}

  /**
   * Reuses the backing buffer when it is large enough. With capacity 4096 and size 1024 it is
   * reused, but clear leaves the limit at 4096, not 1024. With size 8192 a new direct buffer in
   * native byte order is allocated. Either way it becomes the pending output.
   */
  protected final ByteBuffer replaceOutputBuffer(int size) {
    if (buffer.capacity() < size) {
      buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    } else {
      ((Buffer) buffer).clear();
    }
    output = buffer;
    return buffer;
  }

  @Override
  public final void queueEndOfStream() {
    inputEnded = true;
    onQueueEndOfStream();
  }

  @Override
  public long adjustDuration(long duration) {
    return AudioProcessorUtil.identity(this, duration);
  }

  protected void onQueueInput(AudioProcessor.AudioBuffer buffer) {
    legacyConfigure();
  }

  protected abstract AudioProcessor.AudioFormat2 onConfigure(AudioProcessor.AudioFormat2 inputAudioFormat)
      throws AudioProcessingException;
}
