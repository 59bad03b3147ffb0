/*
 * Checks that DownloadImgUtils.downloadImgByUrl, given an ImageView that has no size yet, returns
 * a bitmap narrower than the source PNG even when the file arrives in two parts. A random-pixel
 * 1000x100 image is encoded and served from a local HTTP handler. The handler sends the first
 * sixteen bytes, pauses, then sends the rest. The decoded width is then compared with the screen
 * width.
 */
package com.eltator.gamesdk.net.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadImgUtilsTest {

    @Test
    public void slowImageLoadsScaledToTheScreenForAViewNotLaidOut() throws Exception {
        // Random pixels from the fixed seed 1 give the same poorly compressible image on every
        // run.
        BufferedImage image = new BufferedImage(1000, 100, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 1000; x++) {
            for (int y = 0; y < 100; y++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] bytes = png.toByteArray();
        StandInServer server = StandInServer.start();
        // the first bytes come at once, the rest a moment later
        server.handle("/img.png", exchange -> {
            // The declared length is the full file size, so the client keeps reading across the
            // pause instead of seeing a short body.
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes, 0, 16);
            out.flush();
            try {
                // The 300 ms gap after the first 16 bytes means the decoder cannot find the whole
                // file already buffered on its first read.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            out.write(bytes, 16, bytes.length - 16);
            out.close();
        });
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // With MATCH_PARENT and no layout pass, the view has no measured width to scale to.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        try {
            Bitmap bitmap = DownloadImgUtils.downloadImgByUrl(server.baseUrl() + "img.png", view);
            int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
            assertNotNull(bitmap);
            // Passes only when the bitmap was scaled down from 1000 and is at most twice the
            // screen width; the message reports both widths on failure.
            assertTrue(bitmap.getWidth() + " for a screen of " + screenWidth, bitmap.getWidth() < 1000 && bitmap.getWidth() <= 2 * screenWidth);
        } finally {
            // Stopping the server in finally releases it even when the download throws or an
            // assertion fails.
            server.stop();
        }
    }
}
