/*
 * Computes a file's MD5 by streaming it through MessageDigest in 4 KB chunks and hex-encoding the
 * digest, then compares it with an expected value. md5Check relies on getMd5ByFile returning null
 * on a read failure, so a failed read never counts as a match.
 */
package com.fenberix.extension.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    /**
     * The file's md5 in lower-case hex, or null when it cannot be read to the end.
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        // The stream is opened outside the try, so a missing file throws FileNotFoundException to
        // the caller instead of yielding null.
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                digest.update(buf, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two digits: -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when the file's md5 is md5, in either case.
     */
    public static boolean md5Check(String md5, File file) throws FileNotFoundException {
        String actual = getMd5ByFile(file);
        return actual != null && actual.equalsIgnoreCase(md5);
    }
}
