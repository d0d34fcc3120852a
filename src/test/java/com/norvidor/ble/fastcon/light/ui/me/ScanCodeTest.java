/*
 * Checks the QR scanner with codes that lead to no join. It is first opened with no camera.frames
 * set and must show its no-camera tip. It is then reopened with two frames: a plain-text code and
 * a cloud share the cloud does not know. Each must give its own toast while the family list stays
 * at one and the scanner stays open.
 */
package com.norvidor.ble.fastcon.light.ui.me;

import android.app.Activity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvidor.ble.fastcon.light.AppTestBase;
import com.norvidor.ble.fastcon.light.R;
import com.norvidor.ble.fastcon.light.helper.CloudShareHelper;
import com.norvidor.ble.fastcon.light.helper.StorageHelper;
import com.norvidor.ble.fastcon.light.ui.scan.activity.CaptureBaseActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The QR scanner with codes that join nothing: without a camera it says so; a code that is no share, and a cloud
 * share that the cloud does not know, are told to the user and scanning goes on.
 */
public class ScanCodeTest extends AppTestBase {
    /**
     * Holds the generated PNG photos; JUnit deletes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void noCamera() {
        System.clearProperty("camera.frames");
    }

    @Test
    public void scannerTellsWhatIsWrongWithACode() throws Exception {
        // camera.frames is not yet set here, so the scanner finds no camera.
        click(main.findViewById(R.id.bt_qr));
        Activity scan = openNext(main);
        assertTrue(scan instanceof CaptureBaseActivity);
        TextView tip = scan.findViewById(R.id.tv_tip);
        assertEquals(str(R.string.scan_no_camera), tip.getText().toString());

        // A cloud share code is built from an id and token that the cloud does not know, so its
        // download fails.
        String cloud = CloudShareHelper.genQrString(new CloudShareHelper.DidTokenBean("00000000000000000000a4c138f00005", "token"), false);
        System.setProperty("camera.frames", code(tmp, "Hello") + "," + code(tmp, cloud));
        // The scanner reads camera.frames when it opens, so it is closed and opened again after
        // the property is set.
        scan.finish();
        later();
        click(main.findViewById(R.id.bt_qr));
        scan = openNext(main);
        tip = scan.findViewById(R.id.tv_tip);
        assertEquals(str(R.string.scan_tip), tip.getText().toString());
        // The plain-text code gives the invalid-share toast and the cloud code gives the
        // download-failed toast; the order is not checked.
        await(() -> ShadowToast.showedToast(str(R.string.scan_share_invalid))
                && ShadowToast.showedToast(str(R.string.scan_share_download_fail)));
        assertEquals(1, StorageHelper.readAllFamilyList().size());
        // Bad codes do not close the scanner; it keeps scanning.
        assertTrue(!scan.isFinishing());
    }

    /** A photo of a QR code holding text (a PNG file). */
    static String code(TemporaryFolder tmp, String text) throws Exception {
        // Encodes the text as a 300 by 300 module matrix at the image's own size, so each image
        // pixel maps to one matrix cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // Set cells become black pixels and clear ones white, giving a plain
                // black-on-white code.
                img.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // Each call makes a new unique file in the rule's folder, so several codes never overwrite
        // each other.
        File file = tmp.newFile();
        ImageIO.write(img, "png", file);
        // The path is returned so callers can join several paths with commas into camera.frames.
        return file.getPath();
    }
}
