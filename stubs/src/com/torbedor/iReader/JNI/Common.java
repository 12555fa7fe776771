/*
 * Stand-in for the reading engine's native file helpers (libUiControl's Common): a data file is its
 * payload followed by a 2-byte CRC-16 (CCITT, big-endian) of the payload.
 */
package com.torbedor.iReader.JNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class Common {

    private static int crc16(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** Writes len bytes of data and their CRC; 0, or -1 when the file can't be written. */
    public static int FileSaveDataCRC(String fileName, byte[] data, int len) {
        if (fileName == null || data == null || len < 0 || len > data.length)
            return -1;
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null)
            parent.mkdirs();
        int crc = crc16(data, len);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data, 0, len);
            out.write((crc >> 8) & 0xFF);
            out.write(crc & 0xFF);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Reads size payload bytes into buffer after checking the CRC; size, or -1 on a missing or damaged file. */
    public static int FileLoadDataCRC(String fileName, byte[] buffer, int size) {
        if (fileName == null || buffer == null || size < 0 || size > buffer.length)
            return -1;
        try {
            byte[] all = Files.readAllBytes(new File(fileName).toPath());
            if (all.length != size + 2)
                return -1;
            int stored = ((all[size] & 0xFF) << 8) | (all[size + 1] & 0xFF);
            if (stored != crc16(all, size))
                return -1;
            System.arraycopy(all, 0, buffer, 0, size);
            return size;
        } catch (IOException e) {
            return -1;
        }
    }
}
