// Stand-in for the device camera the QR scanner reads (no camera here): a frame is the picture
// file named by the system property stub.camera.picture, as luminance bytes; focusing succeeds.
package stub.camera;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class PictureCamera {

    public static final class Frame {
        public final byte[] data;
        public final int width;
        public final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    /** The current frame, or null when no picture is set or it can't be read. */
    public static Frame takeFrame() {
        String path = System.getProperty("stub.camera.picture");
        if (path == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            int w = image.getWidth(), h = image.getHeight();
            byte[] data = new byte[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int rgb = image.getRGB(x, y);
                    data[y * w + x] = (byte) (((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3);
                }
            }
            return new Frame(data, w, h);
        } catch (IOException | NullPointerException e) {
            return null;
        }
    }

    public static void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, null);
    }
}
