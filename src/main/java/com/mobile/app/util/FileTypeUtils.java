/*
 * Maps a path or URL to an integer type code by its extension. getFileType asks getExtension for
 * the text after the last dot of the last path segment, with any query cut off, and looks it up in
 * typeByExtension. Codes follow the map's groups (0 apk, 2 picture, 4 audio, 5 video), and -1
 * means no extension or an unlisted one.
 */
package com.mobile.app.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取文件的类型<br>
 */
public abstract class FileTypeUtils {

    /**
     * Keys are lowercase and the lookup is case-sensitive, so "photo.JPG" gives -1.
     */
    public static final HashMap<String, Integer> typeByExtension = new HashMap<String, Integer>() {
        {
            //apk
            put("apk", 0);

            //video
            put("3gp", 5);
            put("avi", 5);
            put("m4u", 5);
            put("m4v", 5);
            put("mp2", 5);
            put("mp4", 5);
            put("mpe", 5);
            put("mpeg", 5);
            put("mpg", 5);
            put("mpg4", 5);
            put("rmvb", 5);
            put("wmv", 5);

            //audio
            put("mpga", 4);
            put("mp3", 4);
            put("wav", 4);
            put("wma", 4);

            //pic
            put("bmp", 2);
            put("gif", 2);
            put("jpeg", 2);
            put("jpg", 2);
            put("png", 2);
        }
    };

    /**
     * 匹配带有查询参数（“?”）的路径
     */
    static final Pattern queryPattern = Pattern.compile("\\S*[?]\\S*");

    public static int getFileType(String url) {
        int result = -1;

        String extension = getExtension(url);
        if (TextUtils.isEmpty(extension)) {
            return -1;
        }
        Integer type = typeByExtension.get(extension);
        if (type != null) {
            result = type;
        }
        return result;
    }

    /**
     * 得到扩展名 例如：jpg
     */
    private static String getExtension(String url) {

        String ext = null;

        Matcher mat = queryPattern.matcher(url);

        String[] filename = url.split("/");
        String subfilename = filename[filename.length - 1];

        // The pattern matches any '?' in the whole URL, so "x/pic.png?w=1" leaves "pic.png". A '/'
        // inside the query makes the last segment come from the query instead.
        if (mat.find()) {
            subfilename = subfilename.split("\\?")[0];
        }
        if (subfilename.contains(".")) {
            String[] extensiontemp = subfilename.split("\\.");
            ext = extensiontemp[extensiontemp.length - 1];
        }

        return ext;
    }
}
