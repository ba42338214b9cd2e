/*
 * Writes lines of text to a single append-mode log file through a BufferedWriter. deleteFile opens
 * the file, creating it and missing parent folders, and must succeed before setFileName can write;
 * isAvailable closes the writer and clears fileName, logFile and writer, and is also called when
 * opening fails. getRootDir and getFileName return the current file and its name, null after a
 * close. onFileOpened is a hook run after a newly created file is opened.
 */
package unnamed;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

public class FileLogger extends StorageAccess {
    private String fileName;
    private File logFile;
    private BufferedWriter writer;

    // Appends one line to the open log file.
    @Override
    public void setFileName(String paramString) {
        try {
            writer.write(paramString);
            writer.newLine();
            // Flushing after every line pushes it to the file at once instead of holding it in the
            // buffer; any failure, including a null writer before opening, is only logged through
            // Logger4.
            writer.flush();
        } catch (Exception localException) {
            Logger4.getInstance().log("append log failed: " + localException.getMessage());
        }
    }
    
    // Closes the writer and forgets the current file.
    @Override
    public boolean isAvailable()
    {
        if (writer != null) {
            try
            {
                writer.close();
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
            }
        }
        writer = null;
        fileName = null;
        logFile = null;
        
        // Returns true even when closing the writer threw.
        return true;
    }
    
    @Override
    public File getRootDir()
    {
        return logFile;
    }
    
    @Override
    public String getFileName()
    {
        return fileName;
    }
    
    @Override
    public boolean isWritable()
    {
        boolean bool;
        // A file removed after opening makes this false even though the writer is still open.
        if ((writer != null) && (logFile.exists())) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }
    
    // Opens the given file for appending, creating it and its folders if needed.
    @Override
    public boolean deleteFile(File file) {
        boolean bool = false;
        
    	fileName = file.getName();
    	logFile = file;
        // bool becomes true only when the file is created here, so onFileOpened runs for new files
        // and not when appending to an existing one.
        if (!file.exists()) {
            try {
                File localFile = logFile.getParentFile();
                if (!localFile.exists()) {
                    localFile.mkdirs();
                }
                logFile.createNewFile();
                bool = true;
            } catch (Exception localException1) {
                bool = false;
                localException1.printStackTrace();
                // Clearing state on failure leaves isWritable false and getFileName null.
                isAvailable();
                return bool;
            }
        }

        try
        {
            // The true flag opens the file in append mode, keeping earlier content.
            writer = new BufferedWriter(new FileWriter(logFile, true));
            if (bool) {
                onFileOpened(logFile);
            }
            return true;
        }
        catch (Exception localException2)
        {
            localException2.printStackTrace();
            isAvailable();
        }
        return false;
    }
    
    public void onFileOpened(File paramFile) {}
}
