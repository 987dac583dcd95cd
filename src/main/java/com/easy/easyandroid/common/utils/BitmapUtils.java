/*
 * Loads an image file downscaled by a power of two so that neither side exceeds 1000 pixels. It
 * also writes a Bitmap as a full-quality JPEG into the app's image temp directory and returns the
 * saved path.
 */
package com.easy.easyandroid.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeSampled(String filePathName) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(new File(
                filePathName)));
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        // This first pass reads only the dimensions. The stream is then used up, so it is closed
        // and the file is reopened for the real decode.
        BitmapFactory.decodeStream(inputStream, null, option);
        inputStream.close();
        int scale = 0;

        // Finds the smallest shift that brings both sides to 1000 or less. For 4000x3000 the loop
        // stops at scale 2, so inSampleSize is 4 and the result is about 1000x750.
        while ((option.outWidth >> scale > 1000)
                || (option.outHeight >> scale > 1000)) {
            scale++;
        }
        inputStream = new BufferedInputStream(new FileInputStream(new File(
                filePathName)));
        option.inSampleSize = (int) Math.pow(2.0D, scale);
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, option);
        inputStream.close();
        return bitmap;

    }

    public static String saveBitmap(Bitmap bmp, String picName) {
        String dir = AppDirectories.imageTempDir;
        try {
            if (!new File(dir).exists()) {
                new File(dir).mkdirs();
            }
            File f = new File(dir, picName+".jpg");
            // An existing file with the same name is removed and replaced. The method returns null
            // if opening or writing fails.
            if (f.exists()) {
                f.delete();
            }
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            return f.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
