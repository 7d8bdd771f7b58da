package com.peldaren.guide.utils;

public class SignUtil {

    /**
     * Strips all whitespace, line breaks and tabs included.
     */
    public static String replaceBlank(String str) {
        // \s covers space, tab, newline, carriage return, form feed and vertical tab: "a b\tc\n"
        // gives "abc".
        return str.replaceAll("\\s", "");
    }
}
