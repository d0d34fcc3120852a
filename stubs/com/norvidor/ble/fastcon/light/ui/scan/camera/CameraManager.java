/*
 * Stand-in for the phone camera that the QR scanner reads (a device, absent on the JVM).
 * Each preview frame comes from an image file: the system property "camera.frames" names them,
 * separated by ','. Frames are handed out in that order, one per request, as the camera's
 * luminance (Y) plane. No property: no camera.
 */
package com.norvidor.ble.fastcon.light.ui.scan.camera;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CameraManager {
    public static final String PROP_FRAMES = "camera.frames";

    private String[] mFiles = new String[0];
    private int      mNext;

    /** One preview frame: luminance bytes, row by row. */
    public static class Frame {
        public final byte[] data;
        public final int    width;
        public final int    height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /** false: no camera to open. */
    public boolean openDriver() {
        String files = System.getProperty(PROP_FRAMES, "");
        mFiles = files.isEmpty() ? new String[0] : files.split(",");
        mNext = 0;
        return mFiles.length > 0;
    }

    public void closeDriver() {
        mFiles = new String[0];
    }

    /** The next preview frame; null when the camera gives no more. */
    public Frame requestPreviewFrame() {
        while (mNext < mFiles.length) {
            try {
                BufferedImage img = ImageIO.read(new File(mFiles[mNext++].trim()));
                if (img == null) {
                    continue;
                }
                int w = img.getWidth(), h = img.getHeight();
                byte[] y = new byte[w * h];
                for (int j = 0; j < h; j++) {
                    for (int i = 0; i < w; i++) {
                        int rgb = img.getRGB(i, j);
                        y[j * w + i] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
                    }
                }
                return new Frame(y, w, h);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
