/*
 * Opens a file read-only through ERandomAccessFile and parses its ELF header when constructed,
 * then exposes the file name and that header. Unsigned reads, address decoding, disposal and
 * finalization are each forwarded to JniLib1512723589.cJ or cV as an Object array of the arguments
 * plus a fixed integer.
 */
package com.misarel.everisk.loaderUtils;

import com.misarel.andJni.JniLib1512723589;

import java.io.File;
import java.io.IOException;

public class Elf {

    /**
     * Byte widths of ELF address and offset fields: 4 in 32-bit files and 8 in 64-bit files.
     */
    public static final int ELF32_ADDR_SIZE = 4;
    public static final int ELF32_OFF_SIZE = 4;
    public static final int ELF64_ADDR_SIZE = 8;
    public static final int ELF64_OFF_SIZE = 8;

    public ERandomAccessFile efile;
    public ElfHeader ehdr;
    public String file;

    /**
     * If opening or header parsing throws, ehdr stays null, so the finally block calls dispose
     * before the exception propagates. On success, efile stays open for later reads.
     */
    public Elf(File file) throws IOException {
        try {
            efile = new ERandomAccessFile(file, "r");
            ehdr = new ElfHeader(efile);
            this.file = file.getName();
        } finally {
            // release resources when the header could not be read
            if (ehdr == null)
                dispose();
        }
    }

    public String getFilename() {
        return file;
    }

    public ElfHeader getHeader() throws IOException {
        return ehdr;
    }

    public static long readUnsignedLong(ERandomAccessFile erfile) throws IOException {
        return JniLib1512723589.cJ(new Object[]{erfile, 87});
    }

    public static long createAddr32(byte addrbuf[]) {
        return JniLib1512723589.cJ(new Object[]{addrbuf, 85});
    }

    public native static String getABI();

    public static long createAddr64(byte addrbuf[]) {
        return JniLib1512723589.cJ(new Object[]{addrbuf, 86});
    }

    @Override
    public void finalize() throws Throwable {
        JniLib1512723589.cV(new Object[]{this, 84});
    }

    /*
     * Dispose routine for ELF
     */

    public void dispose() {
        JniLib1512723589.cV(new Object[]{this, 83});
    }
}
