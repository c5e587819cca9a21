// Stand-in for the risk loader's ELF file reader (vendor code, not served): a plain RandomAccessFile.
package com.misarel.everisk.loaderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class ERandomAccessFile extends RandomAccessFile {
    public ERandomAccessFile(File file, String mode) throws FileNotFoundException {
        super(file, mode);
    }
}
