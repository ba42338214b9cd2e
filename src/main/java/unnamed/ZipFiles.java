package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// статический метод zipFiles создает архив из списка файлов "filenames" 
public class ZipFiles {
    /**
     * каждый файл читаем кусками в массив байт array_bytes (1024 байта)
     * и затем записываем в zip архив zip_filename
     */
    public static void zipFiles(List<String> filenames, String zip_filename) {
        /* FileOutputStream так как это поток на запись данных в локальный файл */
        /* класс FileOutputStream используется для записи в поток вывода данные в виде отдельных байтов*/
        FileOutputStream fos = null;
        FileInputStream fis = null;
        try
        {
            fos = new FileOutputStream(zip_filename);
            ZipOutputStream zos = null;
            zos = new ZipOutputStream(new BufferedOutputStream(fos));

            byte[] array_bytes = new byte[1024];

            
            for (String archive_filename: filenames) {
                try{
                    File file_f1 = new File(archive_filename);
                    // пустые файлы в архив не добавляем
                    if (file_f1.length() > 0) {
                        fis = new FileInputStream(file_f1);
                        ZipEntry Entric_f1 = new ZipEntry(file_f1.getName());
                        zos.putNextEntry(Entric_f1);
                        int count;
                        while ((count = fis.read(array_bytes)) > 0) {
                            zos.write(array_bytes, 0, count);
                        }
                        zos.closeEntry();
                        fis.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }   
            zos.flush();
            zos.close();
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }   
}
