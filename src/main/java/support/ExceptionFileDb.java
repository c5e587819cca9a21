package support;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * The terminal's exception file: card numbers kept one a line in the app file "exception_file".
 */
public class ExceptionFileDb {

    public static final String FILE_NAME = "exception_file";

    public Context context;

    public ExceptionFileDb(Context context) {
        this.context = context;
    }

    public boolean hasExceptionFile() {
        return new File(context.getFilesDir(), FILE_NAME).exists();
    }

    public boolean containsPan(String pan) {
        // A null or empty pan, or a missing file, reads as not listed.
        if (pan == null || pan.isEmpty() || !hasExceptionFile()) {
            return false;
        }
        try {
            // The file is read again on every call; nothing is cached.
            BufferedReader reader = new BufferedReader(new FileReader(new File(context.getFilesDir(), FILE_NAME)));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    // File lines are trimmed, so trailing spaces or a carriage return still match.
                    // The pan itself is compared untrimmed.
                    if (pan.equals(line.trim())) {
                        return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // A read error is only logged and reads as not listed.
            e.printStackTrace();
        }
        return false;
    }
}
