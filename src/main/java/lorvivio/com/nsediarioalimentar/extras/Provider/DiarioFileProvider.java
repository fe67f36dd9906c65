/*
 * Subclasses FileProvider and writes a string of PDF data to the fixed file
 * pdf/DiarioAlimentar.pdf inside the app's internal files directory, reporting failures with an
 * error toast instead of throwing.
 */
package lorvivio.com.nsediarioalimentar.extras.Provider;

import android.app.Activity;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import lorvivio.com.nsediarioalimentar.util.ToastCustom;

public class DiarioFileProvider extends FileProvider {

    public static String fileName = "DiarioAlimentar.pdf";
    public static String authority = "lorvivio.com.nsediarioalimentar.extras.Provider.DiarioFileProvider";

    public static File save(String pdfBuffer, Activity activity) {
        File file = null;
        try {
            // PDFs are kept in their own "pdf" subdirectory, which is created on the first save.
            File path = new File(activity.getFilesDir(), "pdf");
            if (!path.exists()) path.mkdir();
            // The name is fixed, so each save overwrites the previous PDF.
            file = new File(path, fileName);
            file.createNewFile();

            //Write the string to the file
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(file);
                // ISO-8859-1 encodes each char from 0 to 255 as exactly one byte, so a string that
                // carries raw PDF bytes as chars is written back byte for byte.
                fos.write(pdfBuffer.getBytes("ISO-8859-1"));
                fos.close();
            } catch (FileNotFoundException fileNotFound) {
                ToastCustom.showToast("Arquivo n\u00e3o encontrado", activity, ToastCustom.ERROR);
            }
        } catch (IOException ioe) {
            ToastCustom.showToast("Erro ao criar arquivo", activity, ToastCustom.ERROR);
        }

        return file;
    }
}
