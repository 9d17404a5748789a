/*
 * File-system helpers: resolving and caching the app's storage directory from a content provider,
 * copying files, building names that do not collide, deleting trees, measuring free space and
 * turning URIs into local paths. Two naming schemes exist. makeUniqueFilePath moves a millisecond
 * timestamp forward in the name, while getUniqueFileName appends -2, -3 and so on.
 * resolveUriToPath copies a content stream to a folder on external storage when no readable path
 * is available. Most helpers log and return null, -1 or false on failure, but copyFile throws
 * IOException.
 */
package com.samsung.android.app.pinboard.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.compat.MediaScanHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

@SuppressWarnings("unused")
public class FileUtils {
    
    /**
     * Once resolved, the path is kept for the life of the process and is accessed under the class
     * lock in getStoragePath.
     */
    private static String storagePath = null;

    /**
     * The path is resolved from the provider once and always ends with a separator. If the cursor
     * is null or empty it stays null, so the next call queries again, and null is returned.
     */
    public static synchronized String getStoragePath(Context context) {
        if (storagePath == null) {
            Cursor c = context.getContentResolver().query(SmartClipUris.providerInfoUri, null, null, null, null);
            if (c != null && c.getCount() > 0) {
                // Only the first row is read.
                c.moveToNext();
                storagePath = c.getString(c.getColumnIndex("storage_path"));
                storagePath = storagePath + File.separator;
            }
            if (c != null) {
                c.close();
            }
        }
        if (storagePath != null) {
            // This runs on every call, so a deleted directory is recreated before the path is
            // returned.
            ensureDirectory(storagePath);
        }
        return storagePath;
    }
    
    public static void copyFile(String src, String target) throws IOException {
        FileChannel ic = null;
        FileChannel oc = null;

        FileOutputStream fo = null;
        FileInputStream fi = null;
        
        try {
            if (fileExists(target)) {
                // Refuses to overwrite: an existing target fails before any stream is opened.
                throw new IOException("A target already exists : " + target);
            }
            
            long size = 0;
            fi = new FileInputStream(src);
            fo = new FileOutputStream(target);
            
            ic = fi.getChannel();
            oc = fo.getChannel();
            
            if (ic == null || oc == null) {
                return;
            }
            
            size = ic.size();
            // A single transferTo may move fewer than size bytes, so it is repeated until done.
            long position = 0;
            while (position < size) {
                long transferred = ic.transferTo(position, size - position, oc);
                // A zero-byte transfer before reaching size is treated as failure, so the loop
                // cannot spin forever.
                if (transferred <= 0) {
                    throw new IOException("Copy incomplete : " + target);
                }
                position += transferred;
            }
        } finally {
            // Channels and streams are closed here on both success and failure.
            PinboardUtils.closeQuietly(ic);
            PinboardUtils.closeQuietly(oc);
            PinboardUtils.closeQuietly(fi);
            PinboardUtils.closeQuietly(fo);
        }
    }
    
    /**
     * Copy failures are logged and null is returned. Null is also returned when no unique name
     * was found.
     */
    public static String copyFileWithUniqueName(String sourcePath,
            String targetPath) {
        File file = new File(targetPath);
        String parent = file.getParent();
        // Example: target /d/a.jpg with /d/a.jpg present becomes /d/a-2.jpg, or /d/a-3.jpg if that
        // name is taken too.
        String uniqueName = getUniqueFileName(parent, file.getName());
        
        if (uniqueName == null) {
            return null;
        }
        
        targetPath = parent + File.separator + uniqueName;
        try {
            copyFile(sourcePath, targetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return targetPath;
    }
    
    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            // Exceptions, such as one from a null path, are logged and reported as false.
            return file.exists();
        } catch (Exception e) {
            SemLogger.error("FileUtils", "Error occur while exist file. ");
        }
        return false;
    }

    public static long getFileSize(String path) {
        long size = -1;
        try {
            // File.length gives 0 for a missing file, so -1 appears only when an exception is
            // thrown, for example for a null path.
            size = new File(path).length();
        } catch (Exception e) {
            SemLogger.error("FileUtils", "fail to get file size: " + e);
        }
        return size;
    }

    public static String getFileName(String path) {
        File file = new File(path);
        return file.getName();
    }

    public static String getFileExtension(String path) {
        if (path == null || !path.contains(".")) {
            return "";
        }
        // Takes the text after the last dot anywhere in the path, so 'a.tar.gz' gives 'gz'.
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    public static String getParentPath(String path) {
        // Keeps the trailing slash. A path with no slash gives the empty string, because
        // lastIndexOf returns -1.
        return path.substring(0, path.lastIndexOf("/") + 1);
    }
    
    public static String makeUniqueFilePath(String filePath, String preferredName) {
        String name = (new File(filePath)).getName();
        String extension = "";
        String parentDirPath = getParentPath(filePath);
        
        if (name != null && name.contains(".")) {
            extension = getFileExtension(name);
        }
        
        long now = System.currentTimeMillis();
        // Example: if '/d/x123.jpg' exists, preferredName is 'x' and now is 500, it tries
        // '/d/x500.jpg', then '/d/x501.jpg', until one is free. The original file name is never
        // reused.
        while (fileExists(filePath)) {
            if (extension != null && extension.length() > 0) {
                filePath = parentDirPath + preferredName + now + "." + extension;
            } else {
                filePath = parentDirPath + preferredName + now;
            }
            now++;
        }
        return filePath;
    }
    
    public static File ensureDirectory(String dirName) {
        File dir = new File(dirName);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned File may not exist if creation
            // fails.
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean deleteFileIfExists(String pathFileName) {
        boolean deleteSuccess = false;
        if (fileExists(pathFileName)) {
            File thumb = new File(pathFileName);
            deleteSuccess = thumb.delete();
        }
        return deleteSuccess;
    }
    
    public static String getUniqueFileName(String directoryName, String fileName) {
        boolean fileExists = new File(directoryName, fileName).exists();
        if (fileExists) {
            String nameOnly = "";
            String suffix = "";
            // Splits at the last dot so the counter goes before the extension: 'a.b.txt' gives
            // 'a.b-2.txt'. A name with no dot gets the counter at the end, as 'notes-2'.
            int index = fileName.lastIndexOf((int) '.');
            if (index != -1) {
                nameOnly = fileName.substring(0, index);
                suffix = fileName.substring(index);
            }
            
            // Counting starts at 2 and stops at the first unused name. Null comes back only if
            // every suffix up to Integer.MAX_VALUE is taken.
            for (int i = 2; i < Integer.MAX_VALUE; i++) {
                String appendix = "-" + String.valueOf(i);
                String newName;
                if (index != -1) {
                    newName = nameOnly + appendix + suffix;
                } else {
                    newName = fileName + appendix;
                }
                File newFile = new File(directoryName, newName);
                if (newFile != null && !newFile.exists()) {
                    fileName = newName;
                    return fileName;
                }
            }
            fileName = null;
        }
        // A name that does not exist yet is returned unchanged.
        return fileName;
    }

    public static void deleteRecursively(String rootPath) {

        File parentDir = new File(rootPath);
        // listFiles returns null for a missing path or a plain file. In that case nothing is
        // deleted, not even a file at rootPath.
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Delete subtree
                    deleteRecursively(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
            // Delete itself
            parentDir.delete();
        }
    }

    public static long getAvailableStorageMb() {
        long availableMegaBytes = -1;
        try {
            String rootStoragePath = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(rootStoragePath);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Integer division truncates, so 1.9 MB free is reported as 1.
            availableMegaBytes = (availableBlocks * blockSize) / (1024 * 1024);
        } catch (Exception e) {
            SemLogger.error("FileUtils", e.getMessage());
        }

        return availableMegaBytes;
    }
    
    /**
     * Removes invalid characters from the given string so that it can be used as a file name.
     */
    public static String sanitizeFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            // A null or empty name becomes the current time in milliseconds.
            return String.valueOf(System.currentTimeMillis());
        }
        
        // Colon, slash, star, question mark, double quote, angle brackets, pipe, tab and newline
        // each become '_'. Example: 'a/b:c' becomes 'a_b_c'.
        return name.replaceAll("[\\:/*?\"<>|\\t\\n]", "_");
    }

    public static void saveToMyFiles(Context context, String filePath) {
        MediaScanHelper.scanMedia(context, filePath, "myfiles");
    }
    
    public static String resolveUriToPath(Context context, Uri uri, String rawPath) {
        String fileName = null;
        String filePath = null;
        String uriString = uri.toString();
        
        // Content URIs are queried for a data-column path and a display name. File URIs use their
        // path, and anything else is returned as its full string.
        if (uriString.startsWith("content://")) {
            try {
                ContentResolver cr = context.getContentResolver();
                Cursor cursor = cr.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        // The data column may be absent, in which case only the display name is
                        // taken.
                        int index = cursor.getColumnIndex("_data");
                        if (index != -1) {
                            filePath = cursor.getString(index);
                        }
                        index = cursor
                                .getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        if (index != -1) {
                            // The display name replaces rawPath, so it supplies the file name for
                            // the copy below.
                            rawPath = cursor.getString(index);
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (filePath != null) {
                    File file = new File(filePath);
                    // A path that is missing or unreadable is discarded, so the stream copy below
                    // is used instead.
                    if (!file.exists() || !file.canRead()) {
                        SemLogger.debug(
                                "FileUtils",
                                "Cannot open file by path: "
                                        + filePath);
                        filePath = null;
                    }
                }

            } catch (Exception e) {
                SemLogger.error(
                        "FileUtils", "File to get file from " + uriString + " " + e);
                filePath = null;
            }

            if (filePath == null) {
                try {
                    // A null rawPath throws here, and the exception is swallowed, leaving fileName
                    // null.
                    fileName = getFileName(rawPath);
                } catch (Exception e) {

                }
                InputStream stream = null;
                try {
                    ContentResolver cr = context.getContentResolver();
                    stream = cr.openInputStream(uri);
                    if (stream == null) {
                        return null;
                    }
                    if (TextUtils.isEmpty(fileName) || fileName.trim().length() <= 0) {
                        // With no usable name, the copy is called file.ext, which gives it the
                        // extension ext.
                        fileName = "file.ext";
                    }
                    String ext = FileUtils.getFileExtension(fileName);
                    String fileNameOnly;
                    if (!TextUtils.isEmpty(ext)) {
                        fileNameOnly = fileName.substring(0, fileName.lastIndexOf("."));
                    } else {
                        fileNameOnly = fileName;
                    }
                    // Copies go to a fixed folder on external storage, created if it is missing.
                    String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Scrapbook/";
                    File file = new File(basePath);
                    if (file != null && !file.exists()) {
                        file.mkdirs();
                    }
                    String targetPath = basePath + fileName;
                    // Example: if 'photo.jpg' is already there, the copy becomes 'photo' plus the
                    // current milliseconds plus '.jpg'.
                    targetPath = FileUtils.makeUniqueFilePath(targetPath, fileNameOnly);

                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(targetPath);
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies in 1 KB chunks until the end of the stream.
                        while ((len = stream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len);
                        }
                    } finally {
                        // The nested finally closes the input stream even if closing the output
                        // throws.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                        } finally {
                            stream.close();
                        }

                    }
                    // Set only after a complete copy. On any exception filePath stays null, and
                    // null is returned.
                    filePath = targetPath;

                } catch (Exception e) {
                    SemLogger.error("FileUtils", "can not get stream: " + e);
                }
            }
            SemLogger.debug("FileUtils", "Source file path: " + uri + ", "
                    + filePath);
        } else if (uriString.startsWith("file://")) {
            filePath = uri.getPath();
            SemLogger.debug("FileUtils", "Source file path: " + uri + ", "
                    + filePath);
        } else {
            // A bare path or any other scheme comes back as the URI's text unchanged.
            filePath = uriString;
            SemLogger.debug("FileUtils", "Source file path: " + uri + ", "
                    + filePath);
        }
        return filePath;
    }
}
