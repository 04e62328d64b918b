/*
 * Copies one file's bytes to another in 1 KB chunks, creating or overwriting the destination.
 */
package air.dus.airport.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void copy(final File src, final File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // The nested try blocks close the output and then the input even when reading or writing
        // throws. They also close the input if opening the destination fails.
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
