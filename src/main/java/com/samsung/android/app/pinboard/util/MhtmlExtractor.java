/*
 * Unpacks a saved MHTML web archive into a folder of plain files and returns the path of the page
 * to open. extract first calls parseParts, which finds the multipart boundary, splits the file
 * into parts and stores each part's Content-Type, transfer encoding, Content-Location, Content-ID
 * and body in PageInfo fields. extract then writes base64 fonts and images straight to disk and
 * records each part's new local file name. In a second pass it decodes every HTML and CSS part,
 * rewrites its references through those names and saves it, naming one chosen part
 * extract_main.html.
 */
package com.samsung.android.app.pinboard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.android.app.pinboard.text.ContentDecoder;
import com.samsung.android.app.pinboard.text.HtmlStringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MhtmlExtractor {

    private Context context;
    /**
     * Archive path read by parseParts; nothing is read until extract runs.
     */
    private String filePath;

    public MhtmlExtractor(Context context, String filePath){
        this.context = context;
        this.filePath = filePath;
    }

    /**
     * Returns the absolute path of extract_main.html, or null when destDirectory is empty, parsing
     * throws or yields no parts, no part is chosen as main, or any HTML/CSS write fails;
     * defAddress is matched against each part's Content-Location.
     */
    public String extract( String defAddress, String destDirectory) {
        final String TAG = "MhtmlExtractor";

        SemLogger.debug(TAG, "------- [Start] Mhtml extract ------- ");

        String mainHtml = null;

        if(TextUtils.isEmpty(destDirectory)) {
            SemLogger.error(TAG, "dest directory is empty!!");
            return null;
        }

        File folder = new File(destDirectory);
        if(!folder.exists()) {
            folder.mkdirs();
        }

        ArrayList<PageInfo> mclParts = null;
        try {
            // A malformed quoted boundary makes parseParts throw; mclParts then stays null,
            // nothing is written and null is returned.
            mclParts = parseParts(context, new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // html, css and image files share one counter
        int htmlIndex = 0;
        int fontIndex = 0;

        // Maps the location of every HTML and CSS part to its output name; it names the files and
        // its size decides how the main page is picked.
        HashMap<String, String> replaceHtmlSrc = new HashMap<String, String>();
        ArrayList<PageInfo> mclParts_html = new ArrayList<PageInfo>();
        // Maps a location (or Content-ID) to the local name that links should point to; the main
        // page is left out because it is saved as extract_main.html.
        HashMap<String, String> replaceVarious = new HashMap<String, String>();
        boolean bFoundMainHtml = false;

        if( mclParts != null && !mclParts.isEmpty() ) {
            for(PageInfo mcl : mclParts) {
                if("text/html".equals(mcl.title)) {
                    // With an HTML page, a stylesheet and a PNG in that order, the names become
                    // html_0.html, css_1.css and image_2.png.
                    String fileName = "html" + "_" + htmlIndex++ + ".html";
                    replaceHtmlSrc.put(mcl.contentId, fileName);

                    // Links to the main page are left untouched because it gets no html_N entry
                    // here.
                    if(!defAddress.equals(mcl.contentId)) {
                        replaceVarious.put(mcl.contentId, fileName);
                    } else {
                        bFoundMainHtml = true;
                        SemLogger.debug(TAG, "Found main html!!");
                    }

                    // HTML and CSS are only queued here and written in the second loop, once every
                    // font and image name is in replaceVarious.
                    mclParts_html.add(mcl);
                }else if("text/css".equals(mcl.title)) {
                    String fileName = "css" + "_" + htmlIndex++ + ".css";
                    replaceHtmlSrc.put(mcl.contentId, fileName);
                    replaceVarious.put(mcl.contentId, fileName);

                    mclParts_html.add(mcl);
                } else if( (mcl.title.contains("application/x-font-woff") && mcl.url.contains("base64"))
                        || (mcl.title.contains("application/octet-stream") && mcl.url.contains("base64")
                                && mcl.contentId.endsWith(".woff"))) {
                    // Fonts use their own counter (font0.woff, font1.woff, ...); an octet-stream
                    // part counts as a font only when its location ends in .woff.
                    String fileName = "font" + fontIndex++ + ".woff";

                    // The location is preferred as the lookup key; the Content-ID is used only
                    // when the location is empty.
                    String id = null;
                    if(!TextUtils.isEmpty(mcl.contentId)) {
                        id = mcl.contentId;
                    } else if(!TextUtils.isEmpty(mcl.text)) {
                        id = mcl.text;
                    }

                    replaceVarious.put(id, fileName);

                    // path holds the raw base64 body collected by parseParts, with CRLF line ends.
                    byte[] binary = Base64.decode(mcl.path, Base64.CRLF);

                    FileOutputStream bufferedOutputStream = null;
                    try {
                        bufferedOutputStream = new FileOutputStream(destDirectory + "/" + fileName);
                        bufferedOutputStream.write( binary );
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    } finally {
                        if( bufferedOutputStream != null ) {
                            try {
                                bufferedOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if(mcl.title.contains("image/") && mcl.url.contains("base64")){
                    String fileName = "image" + "_" + htmlIndex++;
                    String imgType =  mcl.title.replace("image/", "");

                    if("image/png".equals(mcl.title)) {
                        fileName = fileName + ".png";
                    } else if("image/jpeg".equals(mcl.title)){
                        fileName = fileName + ".jpg";
                    } else if("image/gif".equals(mcl.title)) {
                        fileName = fileName + ".gif";
                    } else if(!"*".equals(imgType)) {
                        fileName = fileName + "." + imgType;
                    }

                    String id = null;
                    if(!TextUtils.isEmpty(mcl.contentId)) {
                        id = mcl.contentId;
                    } else if(!TextUtils.isEmpty(mcl.text)) {
                        id = mcl.text;
                    }

                    // This one location always gets the fixed name icon_memo.png, so repeated
                    // parts with it overwrite the same file.
                    if("http://com.samsung.android.app.pinboard/icon_memo".equals(id)){
                        fileName = "icon_memo.png";
                    }

                    // The name carries text from the part's Content-Type, so it is checked to
                    // resolve inside the folder; a rejected part gets no mapping and no file.
                    if (!isInsideFolder(folder, new File(folder, fileName))) {
                        SemLogger.error(TAG, "image file name is out of dest directory : " + fileName);
                        continue;
                    }

                    replaceVarious.put(id, fileName);

                    byte[] binary = Base64.decode(mcl.path, Base64.CRLF);
                    // GIFs are decoded and re-encoded as PNG data under the .gif name; if
                    // BitmapFactory returns null no file is written, though the mapping was
                    // already added.
                    if( "image/gif".equals(mcl.title)) {
                        Bitmap bitmap = null;
                        bitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);
                        if (bitmap != null) {
                            FileOutputStream bufferedOutputStream = null;
                            try {
                                bufferedOutputStream = new FileOutputStream(destDirectory + "/" + fileName);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                bitmap.recycle();
                                if( bufferedOutputStream != null ) {
                                    try {
                                        bufferedOutputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        FileOutputStream bufferedOutputStream = null;
                        try {
                            bufferedOutputStream = new FileOutputStream(destDirectory + "/" + fileName);
                            bufferedOutputStream.write( binary );
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        } finally {
                            if( bufferedOutputStream != null ) {
                                try {
                                    bufferedOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // 1-based position among queued HTML and CSS parts, used by the first-part fallback
            // below.
            int index = 0;
            // Once set, later candidates are written under their own names, so only one part
            // becomes extract_main.html.
            boolean isExtractMainHtml = false;

            for(PageInfo mcl : mclParts_html) {
                index++;

                if(mcl != null) {
                    if(!TextUtils.isEmpty(mcl.path)) {

                        String unescapedHtml = ContentDecoder.decode(mcl.path);
                        String charset = "UTF-8";

                        // Fallback pattern: the greedy [\s\S]+ can cross lines and matches up to
                        // the last charset= that has a > later on its line.
                        String charCheck = "<[mM][eE][tT][aA][\\s\\S]+(?:([cC][hH][aA][rR][sS][eE][tT]=)).*(>)";
                        Pattern pStyle = Pattern.compile("(<[mM][eE][tT][aA]\\s[cC][hH][aA][rR][sS][eE][tT]).*?(>)");
                        if (pStyle != null && unescapedHtml != null) {
                            try {
                                Matcher mStyle = pStyle.matcher(unescapedHtml);
                                // If the normalized tag reads <meta charset="euc-kr">, splitting
                                // on = gives "euc-kr"> and stripping quotes and > leaves euc-kr.
                                if (mStyle.find()) {
                                    String metaStyle = mStyle.group(0);
                                    SemLogger.debug(TAG, "find meta charset!! : " + metaStyle);
                                    metaStyle = HtmlStringUtils.normalizeTag(metaStyle);
                                    charset = metaStyle.split("=")[1].replace("\"", "");
                                    charset = charset.replace(">", "");
                                } else {
                                    Pattern pStyle2 = Pattern.compile(charCheck);
                                    if (pStyle2 != null && unescapedHtml != null) {
                                        Matcher mStyle2 = pStyle2.matcher(unescapedHtml);

                                        if (mStyle2.find()) {
                                            String metaStyle = mStyle2.group(0);
                                            SemLogger.debug(TAG, "find meta charset!! : " + metaStyle);
                                            metaStyle = HtmlStringUtils.normalizeTag(metaStyle);
                                            if (!TextUtils.isEmpty(metaStyle)) {
                                                // If the normalized tag is <meta
                                                // http-equiv="Content-Type" content="text/html;
                                                // charset=Shift_JIS">, the text after charset= is
                                                // Shift_JIS"> and cutting at the quote and > leaves
                                                // Shift_JIS.
                                                charset = metaStyle.split("[cC][hH][aA][rR][sS][eE][tT]=")[1];
                                                charset = charset.split("\"")[0];
                                                charset = charset.split(">")[0];
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure here, such as a tag without =, leaves charset at
                                // UTF-8.
                                SemLogger.debug(TAG, "Fail to get charset: " + e);
                            }
                        }

                        SemLogger.debug(TAG, "charset : " + charset);
                        // The comparison is case-sensitive, so utf-8 in lower case also triggers a
                        // second decode.
                        if (!TextUtils.isEmpty(charset) && !"UTF-8".equals(charset)) {
                            try {
                                unescapedHtml = ContentDecoder.decode(mcl.path, charset);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A charset the decoder rejects drops the whole part; no file is
                                // written for it.
                                continue;
                            }
                        }

                        if(!TextUtils.isEmpty(unescapedHtml)) {
                            mcl.path = unescapedHtml;
                        } else {
                            SemLogger.error(TAG, "unescaped html is empty!!");
                            continue;
                        }

                        // Each key is replaced in its normalized full form first; doing the
                        // protocol-relative form first would leave a stray https: before the local
                        // name.
                        if(!replaceVarious.isEmpty()) {
                            Set<String> keySet_replaceVarious = replaceVarious.keySet();
                            Iterator<String> iterator = keySet_replaceVarious.iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();

                                String strKey = HtmlStringUtils.normalizeUrl(key);
                                if (!TextUtils.isEmpty(strKey)) {
                                    mcl.path = mcl.path.replace(strKey, replaceVarious.get(key));
                                    if (key.startsWith("http")) {
                                        String strKey2 = key.replaceFirst("http(s|):", "");
                                        strKey2 = HtmlStringUtils.normalizeUrl(strKey2);
                                        mcl.path = mcl.path.replace(strKey2, replaceVarious.get(key));
                                    }
                                }
                            }

                        }

                        // The srcset attribute is removed from every img tag so the page falls
                        // back to src, which was already rewritten to a local file.
                        ArrayList<String> pre = new ArrayList<String>();
                        ArrayList<String> after = new ArrayList<String>();
                        Pattern Img = Pattern.compile("<img[^>]*>");
                        java.util.regex.Matcher imgMatcher = Img.matcher(mcl.path);
                        Pattern imgSrcset = Pattern.compile("srcset=\"[^\"]*\"");
                        while (imgMatcher.find()) {
                            String imgHTML = imgMatcher.group();

                            java.util.regex.Matcher imgSrcsetMatcher = imgSrcset.matcher(imgHTML);
                            while (imgSrcsetMatcher.find()) {
                                String imgHTMLNew = imgSrcsetMatcher.group();
                                pre.add(imgHTML);
                                after.add(imgHTML.replace(imgHTMLNew, ""));
                            }
                        }
                        Iterator it = pre.iterator();
                        while (it.hasNext()) {
                            String imgHTML = (String) it.next();
                            SemLogger.debug(TAG, "srcset replace: " + imgHTML);
                            // pre and after are parallel lists; indexOf finds the first equal tag,
                            // and String.replace changes every identical occurrence at once.
                            mcl.path = mcl.path.replace(imgHTML, (CharSequence) after.get(pre.indexOf(imgHTML)));
                        }

                        File outputfile = null;

                        // A part becomes main if it is the only mapped HTML/CSS entry and is HTML,
                        // or it is the first queued part while no location matched defAddress, or
                        // its location equals defAddress.
                        if (!isExtractMainHtml && ((replaceHtmlSrc.size() == 1 && "text/html".equals(mcl.title))
                                || (index == 1 && replaceHtmlSrc.size() > 1 && !bFoundMainHtml)
                                || defAddress.equals(mcl.contentId))) {

                            SemLogger.debug(TAG, "--------- main html -------------");
                            SemLogger.debug(TAG, " replaceHtmlSrc.size() = " + replaceHtmlSrc.size());
                            SemLogger.debug(TAG, " url = " + defAddress);
                            SemLogger.debug(TAG, " mcHtml.location = " + mcl.contentId);
                            SemLogger.debug(TAG, " bFoundMainHtml = " + bFoundMainHtml);
                            SemLogger.debug(TAG, "--------------------------------");

                            outputfile = new File(folder, "extract_main.html");
                            mainHtml = outputfile.getAbsolutePath();
                            isExtractMainHtml = true;
                        } else {
                            // Parts sharing a location share the last name given to it, so a later
                            // write overwrites an earlier one.
                            outputfile = new File(folder, replaceHtmlSrc.get(mcl.contentId));
                        }

                        SemLogger.debug(TAG, "outputFile name = " + outputfile);
                        BufferedWriter writer = null;
                        try {
                            // The file is written in the detected charset so the bytes agree with
                            // the page's own meta charset.
                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputfile), charset));
                            writer.append(mcl.path);
                            writer.flush();
                        } catch (FileNotFoundException e) {
                            // A failure on any part, even after the main page was written, makes
                            // extract return null.
                            mainHtml = null;
                            e.printStackTrace();
                        } catch (IOException e) {
                            mainHtml = null;
                            e.printStackTrace();
                        } finally {
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        SemLogger.debug(TAG, "------- [End] Mhtml extract ------- ");
        return mainHtml;
    }

    /**
     * Reads the archive line by line, returning one PageInfo per part in file order; throws only
     * when a quoted boundary has no closing quote or when closing the reader fails.
     */
    private ArrayList<PageInfo> parseParts(Context context, File mhtml) throws Exception {

        ArrayList<PageInfo> parts = new ArrayList<PageInfo>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(mhtml));
            String lineText = null;
            String boundary = null;
            String MIME_BOUNDARY = "boundary=";
            // Finds the first line with a quoted boundary parameter; unquoted values are passed
            // over and the search continues.
            while ((lineText = reader.readLine()) != null) {
                if (lineText.contains(MIME_BOUNDARY)) {
                    // For a line holding only boundary="XYZ", the value from = is ="XYZ", the
                    // quotes enclose XYZ and the marker becomes --XYZ.
                    int start = lineText.indexOf("=");
                    String boundaryValue = lineText.substring(start);
                    if (boundaryValue.contains("\"")) {
                        start = boundaryValue.indexOf("\"");
                        int end = -1;
                        if ((end = boundaryValue.indexOf("\"", start + 1)) != -1
                                && start < end) {
                            boundary = boundaryValue.substring(start + 1, end);
                            boundary = "--" + boundary;
                            break;
                        } else {
                            throw new Exception("Unable to parse boundary : "
                                    + lineText);
                        }
                    }
                }
            }

            // Text before the first boundary line belongs to no part, so the first marker only
            // switches this flag off.
            boolean skipHeader = true;
            PageInfo mcl_new = null;
            String contentType = null;
            String encoding = null;
            String location = null;
            String id = null;

            StringBuilder sb = new StringBuilder();
            // Without a boundary this loop never runs and an empty list comes back.
            while (!TextUtils.isEmpty(boundary)
                    && (lineText = reader.readLine()) != null) {
                // Header names are matched case-insensitively on any line, including lines inside
                // a part's body.
                if (lineText.toLowerCase().startsWith("content-type:")) {
                    contentType = getHeaderValue(lineText);
                    contentType = contentType.toLowerCase();
                    SemLogger.info("MhtmlExtractor", "content-type : " + contentType);
                } else if (lineText.toLowerCase().startsWith(
                        "content-transfer-encoding:")) {
                    encoding = getHeaderValue(lineText);
                    encoding = encoding.toLowerCase();
                    SemLogger.info("MhtmlExtractor", "content-transfer-encoding : " + encoding);
                } else if (lineText.toLowerCase().startsWith("content-location:")) {
                    location = getHeaderValue(lineText);
                    SemLogger.info("MhtmlExtractor", "content-location : " + location);
                } else if (lineText.toLowerCase().startsWith("content-id:")) {
                    id = getHeaderValue(lineText);
                    SemLogger.info("MhtmlExtractor", "content-id : " + id);
                } else if (lineText.contains(boundary)) {
                    /**
                     * contains "--boundary"
                     */
                    if (skipHeader) {
                        skipHeader = false;
                    } else {
                        /**
                         * Generate a part from the collected headers and data.
                         */
                        mcl_new = new PageInfo();
                        // Field use: title holds the content type, url the transfer encoding,
                        // contentId the location, text the Content-ID and path the body.
                        mcl_new.title = contentType;
                        mcl_new.url = encoding;
                        mcl_new.contentId = location;
                        mcl_new.text = id;
                        mcl_new.path = sb.toString();

                        SemLogger.verbose("MhtmlExtractor", "Find MediaContent");

                        parts.add(mcl_new);

                        // Headers and body are cleared so values from one part never carry into
                        // the next.
                        sb.setLength(0);
                        contentType = null;
                        encoding = null;
                        location = null;
                        id = null;
                    }
                } else {
                    /**
                     * append content data
                     */
                    lineText = lineText.replaceAll("\\s+$", "");
                    sb.append(lineText).append('\r').append('\n');
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                // An IOException from close is not caught here and leaves the method through its
                // throws clause.
                reader.close();
            }
        }

        return parts;
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links; a path that cannot
     * be resolved counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator stops a sibling such as /data/out2/x from passing as inside
            // /data/out.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private String getHeaderValue(String line) {
        int headerNameEndIndex = line.indexOf(":");
        if (headerNameEndIndex > 0) {
            return line.substring(headerNameEndIndex + 1).trim();
        }
        return "";
    }

}
