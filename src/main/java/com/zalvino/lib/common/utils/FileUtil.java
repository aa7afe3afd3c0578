/*
 * File helpers: resolving names in the app's private files directory, extracting a zip archive,
 * reading a whole file as UTF-8 text, and deleting recursively. upZipFile and readString log I/O
 * errors through LogUtil and return false or null instead of throwing.
 */
package com.zalvino.lib.common.utils;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 应用私有 files 目录下的文件；fileName 可带前导 "/"
     */
    public static File fromFilesDir(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * 解压 zip 到 folderPath（目录不存在时创建）
     *
     * @return 是否全部解压成功
     */
    public static boolean upZipFile(File zipFile, String folderPath) {
        File folder = new File(folderPath);
        // An existing folder is used as it is; mkdirs also creates any missing parent directories.
        if (!folder.exists() && !folder.mkdirs()) {
            LogUtil.e("FileUtil::upZipFile", "can not create " + folderPath);
            return false;
        }
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Entry names use "/" and resolve against folder, so "img/a.png" is written to
                // folder/img/a.png; an existing file is overwritten.
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are created here because an archive may list a file before its directory
                // entry, or have no directory entry at all.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int len;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                }
            }
            // Reached only after every entry is written; an IOException partway through returns
            // false but leaves the entries already extracted on disk.
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil::upZipFile", e.getMessage());
            return false;
        }
    }

    /**
     * 以 UTF-8 读出整个文件，读取失败返回 null
     */
    public static String readString(File file) {
        try (InputStream is = new FileInputStream(file)) {
            // The buffer is sized from the length at open time and cast to int; decoding uses
            // offset, so a file that shrank yields only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            // A single read may return fewer bytes than asked for, so the loop goes on until the
            // buffer is full or the end of the file is reached.
            while (offset < data.length && (len = is.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            return new String(data, 0, offset, StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("FileUtil::readString", e.getMessage());
            return null;
        }
    }

    /**
     * 删除文件；目录连同其内容一起删除
     *
     * @return 删除后文件是否已不存在
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            // A null or missing file counts as already deleted.
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first because File.delete fails on a non-empty directory; their
                    // results are ignored, and the final delete shows whether everything went.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
