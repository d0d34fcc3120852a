/*
 * Copies bundled assets to the file system by recursing through AssetManager.list. A path that
 * lists children is treated as a folder: it is created and each child is copied in turn. A path
 * that lists nothing is opened and streamed to a file at the same relative path under destDir.
 */
package com.norvidor.ble.fastcon.light.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EAssetUtils {
    private EAssetUtils() {
    }

    /**
     * Copies the asset file or folder assetPath (recursively) under destDir, keeping its path:
     * ("mp3", "/x/") gives /x/mp3/... Returns false when anything could not be copied.
     */
    public static boolean releaseAssets(Context context, String assetPath, String destDir) {
        AssetManager am = context.getAssets();
        // Joining destDir and assetPath keeps the asset's layout, e.g. asset "mp3/a.mp3" with
        // destDir "/x" lands at /x/mp3/a.mp3.
        File dest = new File(destDir, assetPath);
        try {
            String[] names = am.list(assetPath);
            if (names == null || names.length == 0) {
                // no children: a file
                File parent = dest.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // An existing file at dest is overwritten; both streams close even when a read or
                // write throws.
                try (InputStream in = am.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                return true;
            }
            dest.mkdirs();
            boolean ok = true;
            for (String name : names) {
                // &= lets the loop continue after a failed child, so the rest is still copied, and
                // the result is false if any child failed.
                ok &= releaseAssets(context, assetPath + "/" + name, destDir);
            }
            return ok;
        } catch (IOException e) {
            ELogUtils.w("EAssetUtils", "release " + assetPath + " failed: " + e);
            return false;
        }
    }
}
