package com.samsung.android.app.pinboard.youtube;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the YouTube video id in a shared text or URL (youtube.com/watch?v=, youtu.be/, /embed/,
 * /v/) and builds the watch URL stored as the clip's "url" meta.
 */
public class YoutubeUrlHelper {
    private static final Pattern VIDEO_URL = Pattern.compile(
            "(?:https?://)?(?:www\\.|m\\.)?(?:youtube\\.com/(?:watch\\?(?:\\S*?&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    /**
     * Returns the matcher positioned on the first YouTube link in text, or null.
     */
    public static Matcher parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = VIDEO_URL.matcher(text);
        return matcher.find() ? matcher : null;
    }

    /**
     * Returns the video id of the first YouTube link in text, or "" (never null).
     */
    public static String extractVideoId(String text) {
        Matcher matcher = parse(text);
        return matcher != null ? matcher.group(1) : "";
    }

    /**
     * Returns the watch URL of the video in text, or text itself when it holds no YouTube link.
     */
    public static String normalizeUrl(String text) {
        String videoId = extractVideoId(text);
        return videoId.length() > 0 ? WATCH_URL + videoId : text;
    }

    /**
     * Returns the id to play: the id found in a stored link, or the stored value when it is an id
     * already.
     */
    public static String getPlayId(String youtubeId) {
        String videoId = extractVideoId(youtubeId);
        return videoId.length() > 0 ? videoId : youtubeId;
    }
}
