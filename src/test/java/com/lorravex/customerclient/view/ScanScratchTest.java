package com.lorravex.customerclient.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorravex.customerclient.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanScratchTest {
    @Test
    public void scans() throws Exception {
        BitMatrix qr = new QRCodeWriter().encode("HELLO-42", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, qr.get(x, y) ? 0 : 0xFFFFFF);
        File f = File.createTempFile("qr", ".png");
        ImageIO.write(image, "png", f);
        System.setProperty("stub.camera.picture", f.getPath());
        MipcaActivityCapture a = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        TestSupport.idleFor(100);
        assertEquals("HELLO-42", shadowOf(a).getResultIntent().getStringExtra("result"));
    }
}
