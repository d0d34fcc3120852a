package com.norvidor.ble.fastcon.light.helper.recorder.utils;

import java.io.File;

public class FileUtils {
    /** True when the folder exists afterwards (created if missing); false when a file has that path. */
    public static boolean createOrExistsDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }
}
