/*
 * Abstract InputStream that reads an entry's bytes from a RawSource and passes each chunk it reads
 * to a decrypter. A subclass builds the decrypter from the local file header and password. When
 * the header's effective method is DEFLATE, it also keeps a copy of each chunk in
 * decompressBuffer. That copy is taken before the chunk reaches the decrypter. For
 * AES_INTERNAL_ONLY headers, the effective method comes from the AES extra data record.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

abstract class EncryptedInputStream<T extends ByteReader2> extends InputStream {
	
	private RawSource source;
	private T decrypter;
	private byte[] decompressBuffer;
	private LocalFileHeader fileHeader;
	private byte[] singleByteBuffer = new byte[1];
	
	public EncryptedInputStream(RawSource source, LocalFileHeader fileHeader, char[] password) throws IOException {
		this.source = source;
		// createDecrypter is called before fileHeader is assigned. Because it runs from the
		// superclass constructor, subclass fields are not yet initialised, so overrides should
		// work only from the parameters.
		this.decrypter = createDecrypter(fileHeader, password);
		this.fileHeader = fileHeader;
		// The buffer exists only for DEFLATE. Otherwise it stays null and copyToBuffer does
		// nothing.
		if (getEncryptionMethod(fileHeader) == EncryptionMethod.DEFLATE) {
			decompressBuffer = new byte[4096];
		}
	}
	
	protected void onStreamAttached(InputStream is) throws IOException {
	}
	
	abstract protected T createDecrypter(LocalFileHeader localFileHeader, char[] password) throws IOException;
	
	@Override
	public void close() throws IOException {
		source.close();
	}
	
	public T getDecrypter() {
		return decrypter;
	}
	
	public byte[] getDecompressBuffer() {
		return decompressBuffer;
	}
	
	public LocalFileHeader getFileHeader() {
		return fileHeader;
	}
	
	private void copyToBuffer(byte[] b, int off, int readLen) {
		if (decompressBuffer == null) return;
		// Grows to fit a chunk longer than 4096 bytes. Bytes past readLen from an earlier, longer
		// chunk are left in place.
		if (readLen > decompressBuffer.length) decompressBuffer = new byte[readLen];
		System.arraycopy(b, off, decompressBuffer, 0, readLen);
	}
	
	protected int readRaw(byte[] b) throws IOException {
		return source.readBytes(b);
	}
	
	@Override
	public int read() throws IOException {
		if (this.read(singleByteBuffer) == -1) {
			return -1;
		} else {
			// Masking with 255 maps a byte of 0xFF to 255, keeping it apart from the -1
			// end-of-stream value.
			return singleByteBuffer[0] & 255;
		}
	}
	
	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}
	
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int readLen = TimeUtils.readFully(this.source, b, off, len);
		// When readLen is zero or negative, neither the copy nor the decrypter is touched and the
		// value is returned unchanged.
		if (readLen > 0) {
			copyToBuffer(b, off, readLen);
			decrypter.read(b, off, readLen);
		}
		return readLen;
	}
	
	private EncryptionMethod getEncryptionMethod(LocalFileHeader h) throws TaskException {
		// Non-AES headers report their own method. AES headers defer to the extra data record and
		// throw TaskException when it is absent.
		if (h.getEncryptionMethod() != EncryptionMethod.AES_INTERNAL_ONLY) {
			return h.getEncryptionMethod();
		}
		if (h.getAesExtraDataRecord() == null) {
			throw new TaskException("AesExtraDataRecord not present in localheader for aes encrypted data");
		}
		return h.getAesExtraDataRecord().getEncryptionMethod();
	}
	
}
