package com.mobile.app.util;

import java.io.File;

public class FileUtils {

    /**
     * Creates the directory and any missing parents; an existing directory is left as it is.
     */
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }
}
