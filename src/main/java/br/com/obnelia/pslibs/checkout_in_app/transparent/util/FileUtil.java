package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Creates an empty file at the external storage root. An existing file is left as it is, and
     * failures are only printed.
     */
    public static void createFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The name is appended to the storage path with no separator, so it must begin with one to
     * land inside that directory.
     */
    public static File getBilletFile(String nameFile){
        return new File(Environment.getExternalStorageDirectory()+nameFile);
    }

    /**
     * Método que grava o conteúdo do stream em um arquivo no armazenamento externo.
     *
     * @param input Stream do arquivo
     * @return O arquivo gravado, ou null quando a gravação falhou.
     */
    public static File writeFile(InputStream input, String nameFile) {
        // Errors are printed, not thrown. When writing fails or stops part way, null is returned.
        File file = null;
        InputStream inputPDF = null;
        OutputStream output = null;

        try {
            file = new File(Environment.getExternalStorageDirectory() + nameFile);
            byte[] fileReader = new byte[4096];
            long fileSizeDownloaded = 0;

            inputPDF = input;
            output = new FileOutputStream(file);

            while (true) {
                // read returns -1 at end of stream; otherwise only the first "read" bytes of the
                // 4096-byte buffer are valid.
                int read = inputPDF.read(fileReader);

                if (read == -1) {
                    break;
                }

                output.write(fileReader, 0, read);

                fileSizeDownloaded += read;
            }

            output.flush();

        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (inputPDF != null) {
                    // This also closes the caller's stream, so input cannot be reused after this
                    // call.
                    inputPDF.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return file;
    }

}
