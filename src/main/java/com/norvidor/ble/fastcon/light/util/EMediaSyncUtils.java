/*
 * Walks a file or folder tree to collect the paths of all regular files, then passes them to
 * MediaScannerConnection.scanFile in a single call. The callback receives each path as the scanner
 * finishes it. With a null mime-type array, each file's type is inferred from its extension.
 */
package com.norvidor.ble.fastcon.light.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.norvidor.ble.fastcon.light.bean.SimpleCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class EMediaSyncUtils {
    private EMediaSyncUtils() {
    }

    /** Media-scans the file, or every file under the folder; onEachPath gets each scanned path. */
    public static void mediaScan(Context context, File dirOrFile, final SimpleCallback<String> onEachPath) {
        List<String> paths = new ArrayList<>();
        collect(dirOrFile, paths);
        // A missing path, or folders holding no files, returns here without calling onEachPath.
        if (paths.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, (path, uri) -> {
            if (onEachPath != null) {
                onEachPath.onCallback(path);
            }
        });
    }

    private static void collect(File file, List<String> out) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a regular file, which is how files are told from folders
        // here; an empty folder adds nothing.
        if (children == null) {
            out.add(file.getAbsolutePath());
            return;
        }
        for (File child : children) {
            collect(child, out);
        }
    }
}
