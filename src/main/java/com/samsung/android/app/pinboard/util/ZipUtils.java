/*
 * Extracts every entry of a zip file under a target directory, creating directories as needed and
 * overwriting existing files. Entries whose canonical path falls outside the target are skipped
 * with a warning; any exception ends extraction and is logged without being rethrown, leaving
 * entries already written in place.
 */
package com.samsung.android.app.pinboard.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unzip(String zipFileName, String location) {
        try {
            byte[] buffer = new byte[1024];

            // The trailing slash makes entry names append as children, e.g. "/data/out" and
            // "a.txt" give "/data/out/a.txt".
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            // The separator suffix makes the prefix check exact: with base "/data/out/", a sibling
            // "/data/outside/x" fails startsWith.
            String canonicalBase = f.getCanonicalPath() + File.separator;

            ZipInputStream zin =
                    new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName),
                            buffer.length));
            ZipEntry ze;
            try {
                while ((ze = zin.getNextEntry()) != null) {
                    String fileName = location + ze.getName();
                    File unzipFile = new File(fileName);
                    // Canonical resolution collapses ".." segments and symbolic links, so an entry
                    // named "../x" resolves outside the base and is skipped.
                    if (!unzipFile.getCanonicalPath().startsWith(canonicalBase)) {
                        SemLogger.warn("ZipUtils", "Skipping entry outside target: " + ze.getName());
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                        continue;
                    }

                    // Parent directories are created for files whose directory entries are absent
                    // or come later in the archive.
                    File parentDir = unzipFile.getParentFile();
                    if (null != parentDir) {
                        if (!parentDir.isDirectory()) {
                            parentDir.mkdirs();
                        }
                    }

                    // false opens for overwrite, truncating an existing file.
                    FileOutputStream fout = new FileOutputStream(unzipFile, false);
                    BufferedOutputStream bufferOut = new BufferedOutputStream(fout, buffer.length);
                    try {
                        int readCount = -1;
                        while ((readCount = zin.read(buffer, 0, buffer.length)) != -1) {
                            bufferOut.write(buffer, 0, readCount);
                        }
                        zin.closeEntry();
                    } finally {
                        try {
                            bufferOut.flush();
                        } catch (Exception ignored) {
                        }

                        bufferOut.close();
                    }
                }
            } finally {
                // Closes the archive even when an entry fails midway.
                zin.close();
            }

        } catch (Exception e) {
            SemLogger.errorWithThrowable("ZipUtils", "Unzip exception", e);
        }
    }
}
