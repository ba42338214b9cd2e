/*
 * Downloads an HTTP response body to a file path and reports integer progress to a listener.
 * Progress is published as 0 before execution. It rises toward 99 as bytes are written when the
 * content length is known, and is set to 100 after execution; only changed values are reported. If
 * the cancelled flag is set during the copy, writing stops and null is returned. A file whose
 * written size differs from a known content length is deleted.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class FileDownloadTask extends DownloadTask<String> {
  private FileDownloadTask.DownloadProgressListener listener;
  private String filePath;
  private int progress;

  public FileDownloadTask(String uri, String filePath, FileDownloadTask.DownloadProgressListener fListener) {
    super(uri, fListener);
    this.filePath = filePath;
    this.listener = fListener;
  }

  private String writeToFile(long contentLength, InputStream input) throws IOException {

    if (input == null) {
      throw new IOException(StringDecoder2.decode("", ""));
    }

    // Progress resumes from the last published value and spreads the remaining range up to 99 over
    // the content length, leaving 100 for onPostExecute. Example: starting at 0 with a content
    // length of 8192, each 4096-byte read adds 49.5, giving 49 and then 99.
    int startProgress = this.progress;
    float totalProgress = startProgress;
    final float end = 99f - startProgress;

    final byte[] buffer = new byte[4096];
    long totalByteCount = 0L;

    final File file = new File(this.filePath);
    final File parentFiles = file.getParentFile();

    // Missing parent directories are created; if that fails, the download aborts before any file
    // is opened.
    if (!parentFiles.exists() && !parentFiles.mkdirs()) {
      throw new IOException(StringDecoder2.decode("", ""));
    }

    FileOutputStream output = null;
    try {
      output = new FileOutputStream(file);

      for (int readBytes = 0; (readBytes = input.read(buffer)) >= 0; /**/) {
        if (cancelled.get()) {
          return null;
        }

        output.write(buffer, 0, readBytes);

        // With an unknown length (0 or -1) the bytes are still written, but no progress is
        // published and totalByteCount stays 0.
        if (contentLength > 0) {
          // Calculate the progress ourselves
          totalByteCount += readBytes;

          totalProgress += readBytes * end / contentLength;
          this.publishProgress((int) totalProgress);
        }
      }
      return this.filePath;
    }
    finally {
      // Close the stream and delete an incomplete file
      try {
        output.close();
      } catch (Exception e) { /* Do nothing */ }

      // This check only works with a known length: a short copy, including one stopped by
      // cancellation, leaves a mismatched count, and the partial file is removed.
      if (contentLength > 0 && totalByteCount != contentLength) {
        StringDecoder2.decode("", "");
        StringDecoder2.decode("", "");
        new File(this.filePath).delete();
      }
    }
  }

  private void publishProgress(int progress) {
    // Repeated values are suppressed, so the listener never receives the same percentage twice in
    // a row.
    if (progress != this.progress) {
      this.progress = progress;

      if (listener != null) {
        listener.onProgress(progress);
      }
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    this.publishProgress(0);
  }

  @Override
  protected void onPostExecute() {
    super.onPostExecute();
    this.publishProgress(100);
  }

  @Override
  protected String parseResponse(HttpURLConnection connection) throws IOException {
    if (connection != null) {
      return this.writeToFile(connection.getContentLength(), connection.getInputStream());
    }

    // With no connection, writeToFile throws an IOException for the null stream.
    return this.writeToFile(-1, null);
  }

  public interface DownloadProgressListener extends DownloadTask.Listener<String> {
    void onProgress(int progress);
  }
}
