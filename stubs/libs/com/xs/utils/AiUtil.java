// Plain stand-in for the speech engine SDK (a device + cloud service): file helpers.
package com.xs.utils;

import android.content.Context;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AiUtil {

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File createFile(String path) {
        File file = new File(path);
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Copies the asset to the files directory and returns the copy's path, or null when it can't be read.
     */
    public static String getFilePathFromAssets(Context context, String assetName) {
        File file = new File(getFilesDir(context), assetName);
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes 16 kHz mono 16-bit PCM as a WAV file.
     */
    public static void writeWav(File file, byte[] pcm) throws IOException {
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + pcm.length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));          // PCM
            out.writeShort(Short.reverseBytes((short) 1));          // mono
            out.writeInt(Integer.reverseBytes(16000));              // sample rate
            out.writeInt(Integer.reverseBytes(16000 * 2));          // bytes per second
            out.writeShort(Short.reverseBytes((short) 2));          // bytes per frame
            out.writeShort(Short.reverseBytes((short) 16));         // bits per sample
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(pcm.length));
            out.write(pcm);
        }
    }
}
