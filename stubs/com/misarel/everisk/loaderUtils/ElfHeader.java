// Stand-in for the risk loader's ELF header reader (vendor code, not served): reads the class and
// machine fields of an ELF header.
package com.misarel.everisk.loaderUtils;

import java.io.IOException;

public class ElfHeader {
    private final byte[] ident = new byte[20];

    public ElfHeader(ERandomAccessFile file) throws IOException {
        file.seek(0);
        file.readFully(ident);
        if (ident[0] != 0x7f || ident[1] != 'E' || ident[2] != 'L' || ident[3] != 'F') {
            throw new IOException("not an ELF file");
        }
    }

    public boolean is64bit() {
        return ident[4] == 2;
    }

    public int getMachineType() {
        // e_machine at offset 18, in the byte order that EI_DATA (1 = little endian) gives
        return ident[5] == 1 ? (ident[18] & 0xff) | (ident[19] & 0xff) << 8 : (ident[19] & 0xff) | (ident[18] & 0xff) << 8;
    }
}
