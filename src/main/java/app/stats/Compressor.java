package app.stats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zlib compression of byte buffers, and zip archives: packing files, unpacking all or one folder of an
 * archive, reading one entry as text.
 */
public class Compressor {

    private static final int BUFFER = 8192;

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buf = new byte[BUFFER];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buf = new byte[BUFFER];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
                    break;
                out.write(buf, 0, n);
            }
        } catch (DataFormatException e) {
            return data;
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    /** Packs the files that exist into a zip at zipPath, each under its own name. */
    public static void compress(List<String> files, String zipPath) throws IOException {
        File zip = new File(zipPath);
        File parent = zip.getParentFile();
        if (parent != null)
            parent.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : files) {
                File f = new File(path);
                if (!f.isFile())
                    continue;
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /** Unpacks the entries under folder/ of the archive into outputDir, keeping their paths. */
    public static boolean unzipFolder(String zipPath, String outputDir, String folder) {
        return extract(zipPath, outputDir, folder + "/", false, true);
    }

    /** Unpacks the archive's lib/&lt;abi&gt;/ files, flat, into targetPath. */
    public static boolean unzipLibFolder(String apkPath, String targetPath, String abi, String libPathInFile) {
        String prefix = (libPathInFile == null || libPathInFile.isEmpty() ? "lib" : libPathInFile) + "/" + abi + "/";
        return extract(apkPath, targetPath, prefix, true, true);
    }

    /** Unpacks every entry of the archive into outputDir; entries that would land outside it fail. */
    public boolean unzip(String zipPath, String outputDir, boolean overwrite) {
        return extract(zipPath, outputDir, "", false, overwrite);
    }

    /** The entry's content as UTF-8 text; null when the archive or entry is missing. */
    public String readEntry(String zipPath, String entryName) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
                return null;
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean extract(String zipPath, String outputDir, String prefix, boolean flat, boolean overwrite) {
        if (zipPath == null || outputDir == null || !new File(zipPath).isFile())
            return false;
        try (ZipFile zip = new ZipFile(zipPath)) {
            File root = new File(outputDir).getCanonicalFile();
            root.mkdirs();
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (!name.startsWith(prefix))
                    continue;
                String rel = flat ? new File(name).getName() : name;
                File target = new File(root, rel).getCanonicalFile();
                if (!target.getPath().startsWith(root.getPath()))
                    return false;
                if (entry.isDirectory()) {
                    if (!flat)
                        target.mkdirs();
                    continue;
                }
                if (target.exists() && !overwrite)
                    continue;
                File parent = target.getParentFile();
                if (parent != null)
                    parent.mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[BUFFER];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
    }
}
