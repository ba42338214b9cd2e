package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * 解析 ID3 标签元数据并跳过该标签
 */
public final class Id3TagParser {

  private final ByteReader buffer;

  public Id3TagParser() {
    buffer = new ByteReader(10);
  }

  /**
   * 从流中搜索 ID3 标签，解码第一个标签，并将 peek 位置移到所有标签之后。
   *
   * @param input 提供要从中读取标签的数据流的 input。
   * @param decoderOptions 传给解码器的选项。
   * @param maxIterations 查找标签头时的最大迭代次数。
   * @return 解码后的 {@link Metadata} 对象，如果没有找到标签则为 {@code null}。
   * @throws IOException 如果在读取数据流发生 IO 异常。
   */
  public Metadata parseTag(ExtractorInput input, Id3Decoder.a decoderOptions, int maxIterations)
      throws IOException {
    int totalTagBytes = 0;
    Metadata metadata = null;
    while (syncToId3Header(input, maxIterations)) {
      int startingReadOffset = buffer.getPosition() - 3;
      buffer.skipBytes(3);
      int framesLength = buffer.readSynchSafeInt();

      int tagLengthInHeader = framesLength + 10;
      if (metadata == null) {
        byte [] id3Data = new byte[tagLengthInHeader];
        System.arraycopy(buffer.getData(), startingReadOffset, id3Data, 0, 10);
        input.q(id3Data, 10, framesLength);
        metadata = new Id3Decoder(decoderOptions).e(id3Data, tagLengthInHeader);
      } else {
        // 丢弃标签内容。
        input.j(framesLength);
      }
      totalTagBytes += tagLengthInHeader;
    }
    input.m();
    input.j(totalTagBytes);
    return metadata;
  }

  /**
   * 尝试同步到 ID3 标头，成功时 ID3 标头位于 {@link #buffer} 中。
   *
   * @param input 用于同步的 {@code input}。
   * @param peekLimit 查找时的最大迭代次数。
   * @return 是否成功同步到 ID3 标头。
   */
  private boolean syncToId3Header(ExtractorInput input, int peekLimit) throws IOException {
    int peekedId3Bytes = 0;
    do {
      int bufferOffset = peekedId3Bytes % 10;
      int readEnd = bufferOffset + 10;
      int readLength = 10;
      if (bufferOffset == 0 && peekedId3Bytes != 0) {
        // 将最后九个字节移到缓冲区开头。
        System.arraycopy(buffer.getData(), 10, buffer.getData(), 0, 9);
      }
      if (peekedId3Bytes != 0) {
        readLength = 1;
      }
      try {
        input.q(buffer.getData(), readEnd - readLength, readLength);
      } catch (EOFException e) {
        // 我们已到达流的尽头。
        return false;
      }
      buffer.setPosition(bufferOffset);
      buffer.setLimit(readEnd);
      // "ID3"
      if (buffer.readUnsignedInt24() == 4801587) {
        return true;
      }
      if (ArrayUtils.j(buffer.readInt()) != -1) {
        return false;
      }
      if (peekedId3Bytes == 0) {
        buffer.ensureCapacity(20);
      }
    } while (++peekedId3Bytes <= peekLimit);

    return false;
  }
}
