/*
 * Turns a photo file into an upright JPEG copy bounded by the screen size: compressImage reads the
 * EXIF rotation, decodes at a power-of-two sample size, rotates when needed and writes the copy
 * beside the source. compressBitmapToFile recycles the bitmap it writes, and compressImage
 * recycles its decoded and rotated bitmaps.
 */
package com.lorravex.customerclient.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.lorravex.customerclient.util.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//图片获取和压缩工具类
public class ImageUtils {
    /**
     * Doubles the sample size while halving again would leave both dimensions above the target.
     * For 4000x3000 into 500x500: halves are 2000 and 1500; 1500 and 750 exceed 500, giving 4,
     * then 375 does not, so the decode is 1000x750. A source already within the target gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {

            // 取源图片宽高的一半
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // 采样率每次翻倍，直到宽或高的一半不再大于目标值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    // 旋转图片    
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作   
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the rotated bounds, so 90 or 270 swaps width and
        // height.
        matrix.postRotate(angle);
        // 创建新的图片   
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Static synchronized, so decodes across the class run one at a time; the bounds-only pass
     * reads the size without allocating pixels.
     */
    public synchronized static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int rechHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // 无法解析的图片文件直接删除
        if(options.outWidth < 1 || options.outHeight<1){
            File fileTemp = new File(pathName);
            if(fileTemp.exists()){
                fileTemp.delete();
                return null;
            }
        }
        // 设置采样率
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                rechHeight);
        // Must be cleared, or the second pass would again return only bounds.
        options.inJustDecodeBounds = false;
        // 使用获取到的inSampleSize再次解析图片
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Encodes at quality 80 into memory, then copies in 100 KiB chunks to one fixed name in the
     * external storage root, so each call overwrites the last; errors are printed and the file is
     * returned anyway.
     */
    public static File saveBitmapToTempFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        File f = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
        try {
            f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            InputStream is = new ByteArrayInputStream(baos.toByteArray());
            int len = 0;
            byte[] buffer = new byte[100 * 1024];
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    private static File compressBitmapToFile(File file, Bitmap bitmap) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            output.flush();
            // After this the caller's bitmap is unusable; it is skipped if writing threw first.
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static File compressImage(String filePath) {

        int rotate = readExifRotation(filePath);
        // EXIF is read from the file above because a decoded bitmap keeps no orientation; null
        // here means the source could not be decoded.
        Bitmap bitmap = decodeSampledBitmap(filePath, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        if (bitmap == null) {
            return null;
        }
        File newFile = null;
        if (rotate != 0) {
            Bitmap rotateBitmap = ImageUtils.rotateBitmap(rotate, bitmap);
            bitmap.recycle();
            newFile = saveCompressedCopy(filePath, rotateBitmap);
            rotateBitmap.recycle();
        } else {
            newFile = saveCompressedCopy(filePath, bitmap);
            bitmap.recycle();
        }
        return newFile;
    }

    private static File saveCompressedCopy(String sourcePath, Bitmap bitmap) {
        File oldFile = new File(sourcePath);
        // The copy sits in the source's directory, named from the current milliseconds.
        File newFile = new File(oldFile.getParent(), "compress_" + System.currentTimeMillis() + "hugong.jpg");
        compressBitmapToFile(newFile, bitmap);
        return newFile;
    }

    /**
     * Only the three pure rotation tags map to 90, 180 or 270; a missing tag, normal or mirrored
     * orientation, or an IOException give 0.
     */
    public static int readExifRotation(String photoPath) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException ioex) {
            ioex.printStackTrace();
        }
        return rotate;
    }

}
