/*
 * Reads and writes whole files by path or File, and reports failure with a false or null result
 * instead of throwing. Writes first make sure the target file and its parent directories exist,
 * then write the text with FileWriter. Reads load every byte through readStream and decode them
 * with the requested encoding or the default one. Blank paths are treated like a missing file.
 */
package com.easy.easyandroid.common.utils;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileUtils {
    /**
     * Chunk size for each read in readStream: 8 KiB.
     */
    private static int BUFFER_SIZE = 8 * 1024;

    public static boolean writeTextFile(String path, String content) {
        // Overwrites any existing content. A blank path gives a null File, so the result is false.
        return writeFile(toFile(path), content, false);
    }

    public static boolean writeFile(File target, String content, boolean append) {
        if (target == null || content == null) {
            return false;
        }
        if (!ensureFile(target)) {
            return false;
        }

        BufferedWriter writer = null;
        try {
            // FileWriter encodes with the platform default charset. When append is true, text is
            // added to the end instead of replacing the file's content.
            writer = new BufferedWriter(new FileWriter(target, append));
            writer.write(content);
            // The buffered text is written out here, so a failed write returns false; the finally
            // block then closes the writer.
            writer.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return false;
    }

    public static String readTextFile(String path) {
        return readTextFile(toFile(path), null);
    }


    public static String readTextFile(String path, String encoding) {
        return readTextFile(toFile(path), encoding);
    }

    public static String readTextFile(File file, String encoding) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        } else if (isBlank(encoding)) {
            // No encoding was given, so the bytes are decoded with the platform default charset.
            return new String(bytes);
        }
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An unsupported encoding yields an empty string, while a missing file yields null, so
        // callers can tell the two cases apart.
        return "";
    }

    public static byte[] readBytes(File target) {
        if (!exists(target)) {
            return null;
        }
        try {
            // readStream closes this stream in its finally block.
            return readStream(new FileInputStream(target));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 把不为null的String类型转换为File
     *
     * @param path 用于转换的文件路径
     * @return 成功转换返回File类型，失败或者path为null返回null
     */
    private static File toFile(String path) {
        return isBlank(path) ? null : new File(path);
    }


    private static boolean exists(File target) {
        return target != null && target.exists();
    }

    /**
     * 创建文件对象对应的文件
     *
     * @param file 要创建的文件对象
     * @return 如果文件已存在且是一个文件，或者创建成功则返回true; 否则返回false
     */
    private static boolean ensureFile(File file) {
        if (file == null) {
            return false;
        } else if (file.exists()) {
            // An existing path counts as success only if it is a regular file, so a directory at
            // that path makes writes fail.
            return file.isFile();
        } else if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared between the exists check and this
            // call.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建文件夹
     *
     * @param dir 文件夹对象
     * @return 创建成功或存在则表示成功
     */
    private static boolean ensureDirectory(File dir) {
        // mkdirs also creates any missing ancestor directories. An existing path that is not a
        // directory fails.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }


    private static boolean isBlank(String str) {
        if (str == null) return true;
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static byte[] readStream(InputStream in) {
        if (in == null) return null;
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            // Copies until read returns -1 at the end of the stream. On an IOException, the bytes
            // read so far are dropped and null is returned.
            while ((len = in.read(buf, 0, buf.length)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

}
