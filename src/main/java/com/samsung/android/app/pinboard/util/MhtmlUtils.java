/*
 * Inspects and edits MHTML archives as line-oriented text. readBoundary pulls the quoted multipart
 * boundary from the first header line that declares one, and the other readers reopen the file and
 * use that boundary to find the first part and its headers. appendMemoIcon loads a PNG asset once
 * as base64 and keeps it in a static cache. It then has insertMemoIcon copy the archive into a
 * cache file with an extra image part before the closing boundary and move the copy over the
 * original. htmlToText stands apart and reduces markup to plain text.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class MhtmlUtils {

    /**
     * Base64 text of the memo icon, shared by all calls; an empty value is reloaded on the next
     * append.
     */
    private static String cachedMemoIcon;

    public static void appendMemoIcon(Context context, File file) {
        SemLogger.verbose("MhtmlUtils", "Tryed to append memo icon to mHTML file :" + file.getAbsolutePath());

        String boundarySeparator = null;

        try {
            // A parse failure is logged and handled the same as a missing boundary.
            boundarySeparator = readBoundary(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (boundarySeparator == null) {
            SemLogger.error("MhtmlUtils", "writeMemoIconResource : " + file + " has not boudary separator!! unable to write icon");
        } else {
            SemLogger.verbose("MhtmlUtils", "boundarySeparator = " + boundarySeparator);

            if (TextUtils.isEmpty(cachedMemoIcon)) {
                cachedMemoIcon = loadMemoIconBase64(context);
                SemLogger.verbose("MhtmlUtils", "memoIconBase64 = " + cachedMemoIcon);
            } else {
                SemLogger.verbose("MhtmlUtils", "memoIconBase64 is cached!!");
            }

            MhtmlUtils.insertMemoIcon(context, file, boundarySeparator, cachedMemoIcon);
        }
    }

    /**
     * Returns the boundary only when it is quoted, and null when no line holds boundary= or the
     * value has no quotes. For the line Content-Type: multipart/related; boundary="----abc" the
     * text from boundary= onward is boundary="----abc", and the part between the first two quotes,
     * ----abc, is returned. A single quote with no closing one throws.
     */
    private static String readBoundary(File file) throws Exception {
        String text = null;
        String boundaryLine = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("boundary=") == false) {
                    continue;
                }
                boundaryLine = line;
                text = line.substring(line.indexOf("boundary="));
                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (text != null && text.contains("\"")) {
            int preindex = text.indexOf("\"");
            if (preindex == -1) {
                throw new Exception("Unable to parse boundary : " + boundaryLine);
            }

            int lastIndex = text.indexOf("\"", preindex + 1);
            // This also covers lastIndex being -1 when no closing quote follows.
            if (preindex >= lastIndex) {
                throw new Exception("Unable to parse boundary : " + boundaryLine);
            }

            text = text.substring(preindex + 1, lastIndex);
            SemLogger.debug("MhtmlUtils", "find boundary string from file : " + text);
            return text;
        }
        return null;
    }

    public static String getContentType(File file) {
        String key = "Content-Type:";
        return findFirstType(file, key);
    }

    /**
     * Finds a header value in the first part. It skips to the first blank line, which ends the
     * top-level headers, then to the first --boundary line after it, and scans that part's header
     * lines for one starting with key. A header Content-Type: text/html gives text/html. It
     * returns null when another boundary or a blank line comes before the key, and on any read or
     * parse error.
     */
    public static String findFirstType(File file, String key) {
        BufferedReader reader = null;
        boolean isNextLine = false;

        try {
            String boundarySeparator = readBoundary(file);
            reader = new BufferedReader(new FileReader(file));

            String line;
            while ((line = reader.readLine()) != null) {
                // Boundary lines count only after a blank line has been seen, so top-level header
                // lines that mention the boundary are not taken for part delimiters.
                if (isNextLine && line.equals("--" + boundarySeparator)) {
                    while ((line = reader.readLine()) != null) {
                        if (line.equals("--" + boundarySeparator) || line.equals(boundarySeparator + "--")) {
                            return null;
                        } else if (line.isEmpty()) {
                            return null; // part headers ended without the key
                        } else if (line.startsWith(key)) {
                            line = line.substring(key.length()).trim();
                            SemLogger.debug("MhtmlUtils", "find first type from file: " + key + ", " + line);
                            return line;
                        }
                    }
                    return null;
                } else if (line != null && line.isEmpty()) {
                    isNextLine = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * True when a --boundary line follows at least one blank line, meaning the archive has a body
     * part after its headers; read or parse errors give false.
     */
    public static boolean hasMultipartBody(File file) {
        String text = null;
        BufferedReader reader = null;
        boolean isNextLine = false;

        try {
            String boundarySeparator = readBoundary(file);
            reader = new BufferedReader(new FileReader(file));

            while ((text = reader.readLine()) != null) {
                if (isNextLine && text.equals("--" + boundarySeparator)) {
                    return true;
                } else if (text.isEmpty()) {
                    isNextLine = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Accepts only an existing file with a multipart body whose first part declares exactly
     * text/html as its Content-Type; a value with parameters after text/html does not match.
     */
    public static boolean isValidMhtml(String mhtmlPath) {

        if (mhtmlPath == null) {
            return false;
        }

        File mhtFile = new File(mhtmlPath);
        if (mhtFile == null || !mhtFile.exists()) {
            SemLogger.debug("MhtmlUtils", "mht file is not exist");
            return false;
        }

        if (hasMultipartBody(mhtFile) && "text/html".equals(getContentType(mhtFile))) {
            return true;
        }

        SemLogger.debug("MhtmlUtils", "mht file is invalid");
        return false;
    }

    /**
     * Reads the icon asset fully in 8 KB chunks and encodes it; a missing asset gives an empty
     * string, and a read error encodes whatever bytes were read before it.
     */
    private static String loadMemoIconBase64(Context context) {

        String memoIconBase64 = "";
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("javascript/icon_memo.png");
        } catch (IOException e) {
            e.printStackTrace();
            return memoIconBase64;
        }

        byte[] buffer = new byte[1024 * 8];
        int readCnt = 0;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            while ((readCnt = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, readCnt);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The CRLF flag makes the encoder end its wrapped lines with CRLF, matching the line
        // endings written into the archive.
        memoIconBase64 = Base64.encodeToString(baos.toByteArray(), Base64.CRLF);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return memoIconBase64;
    }

    /**
     * Rewrites the archive through a timestamped cache file, ending every copied line with CRLF.
     * If the icon part's Content-Location is already present, copying stops and the copy is
     * discarded, so an archive that already holds the part is left unchanged. An I/O error
     * likewise keeps the original and deletes the copy; otherwise the copy is renamed over the
     * original.
     */
    public static void insertMemoIcon(Context context, File originalFile, String boundarySeparator, String memoIconBase64) {
        boolean shouldReplaceOriginalFileWithTargetFile = true;
        File targetFile = new File(context.getExternalCacheDir() + File.separator + "mHTML_" + System
                .currentTimeMillis() + ".mht");
        BufferedReader reader = null;
        BufferedWriter writer = null;
        // The caller passes the bare boundary; the part delimiter gets the leading -- here and the
        // closing line adds a trailing --.
        boundarySeparator = "--" + boundarySeparator;
        String boundaryLastLine = boundarySeparator + "--";

        try {
            reader = new BufferedReader(new FileReader(originalFile));
            writer = new BufferedWriter(new FileWriter(targetFile));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String trimLine = line.trim();
                if (trimLine.equals("Content-Location: http://com.samsung.android.app.pinboard/icon_memo")) {
                    if (reader != null) reader.close();
                    if (writer != null) writer.close();
                    shouldReplaceOriginalFileWithTargetFile = false;
                    SemLogger.verbose("MhtmlUtils", "Memo icon is already exsit in HTML");
                    break;
                }
                // At the closing delimiter a new part is written: its own delimiter, PNG and
                // base64 headers, the icon Content-Location, a blank line and the data, then the
                // closing delimiter again without a line break. Lines after it are still copied.
                if (trimLine.equals(boundaryLastLine)) {
                    writer.write(boundarySeparator + "\r\n"); // boundary
                    writer.write("Content-Type: image/png\r\n");
                    writer.write("Content-Transfer-Encoding: base64\r\n");
                    writer.write("Content-Location: http://com.samsung.android.app.pinboard/icon_memo" + "\r\n\r\n");
                    writer.write(memoIconBase64 + "\r\n"); // base64 data
                    writer.write(boundarySeparator + "--");

                } else {
                    writer.write(line + "\r\n");
                }
            }
        } catch (FileNotFoundException e) {
            shouldReplaceOriginalFileWithTargetFile = false;
            e.printStackTrace();
        } catch (IOException e) {
            shouldReplaceOriginalFileWithTargetFile = false;
            e.printStackTrace();
        } finally {
            if (reader != null) try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (writer != null) try {
                writer.close();
            } catch (IOException e) {
                shouldReplaceOriginalFileWithTargetFile = false;
                e.printStackTrace();
            }
        }

        if (shouldReplaceOriginalFileWithTargetFile) {
            targetFile.renameTo(originalFile);
        } else {
            if (targetFile.exists()) {
                FileUtils.deleteFileIfExists(targetFile.getAbsolutePath());
            }
        }
    }

    /**
     * Replaces many tags with a space before Html.fromHtml decodes the rest, keeping tags such as
     * p, br and div so they become line breaks; matching ignores case. For example <span
     * class=x>Hi</span><br>there becomes " Hi <br>there" before decoding.
     */
    public static String htmlToText(String html) {
        return Html.fromHtml(html.replaceAll("(?i)<[^/bpd][^>]*>" +
                "|<p[a-z][^>]*>" +
                "|<br[a-z][^>]*>" +
                "|<d(?!iv)[^>]*>" +
                "|<div[a-z][^>]*>" +
                "|</[^bpd][^>]*>" +
                "|</p[a-z]+>" +
                "|</br[a-z]+>" +
                "|</d(?!iv)[^>]*>" +
                "|</div[a-z]+>", " ")).toString();
    }
}
