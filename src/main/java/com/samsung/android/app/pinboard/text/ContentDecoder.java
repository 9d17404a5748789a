/*
 * Walks the text one char at a time and writes bytes to a buffer. Soft line breaks are dropped and
 * a valid =XX pair becomes one byte. ASCII chars pass through as single bytes, and any other char
 * is encoded in the charset. The buffer is then decoded with that same charset, so multibyte
 * sequences spread over several =XX pairs join again.
 */
package com.samsung.android.app.pinboard.text;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes the quoted-printable body of an MHTML part: "=XX" is one byte and "=" at a line end is a
 * soft line break. The bytes are then read in the given charset (UTF-8 by default).
 */
public class ContentDecoder {

    public static String decode(String content) {
        try {
            return decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so in practice null here arises only from null
            // input.
            return null;
        }
    }

    public static String decode(String content, String charset) throws UnsupportedEncodingException {
        if (content == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length());
        int length = content.length();
        for (int i = 0; i < length; i++) {
            char c = content.charAt(i);
            if (c == '=') {
                // Both CRLF and a bare LF after '=' count as a soft break and produce no output.
                if (i + 2 < length && content.charAt(i + 1) == '\r' && content.charAt(i + 2) == '\n') {
                    i += 2;
                    continue;
                }
                if (i + 1 < length && content.charAt(i + 1) == '\n') {
                    i += 1;
                    continue;
                }
                if (i + 2 < length) {
                    int high = Character.digit(content.charAt(i + 1), 16);
                    int low = Character.digit(content.charAt(i + 2), 16);
                    // Character.digit gives -1 for a non-hex char, so "=G1" is not a byte, and the
                    // '=' falls through to be copied literally.
                    if (high >= 0 && low >= 0) {
                        // For example, "=C3=A9" writes 0xC3 and then 0xA9, which UTF-8 decoding at
                        // the end turns into 'é'.
                        out.write((high << 4) | low);
                        i += 2;
                        continue;
                    }
                }
            }
            if (c < 0x80) {
                out.write(c);
            } else {
                byte[] bytes = String.valueOf(c).getBytes(charset);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toString(charset);
    }
}
