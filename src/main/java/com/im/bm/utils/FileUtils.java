package com.im.bm.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File names and sizes of local paths, small saved values, and copies to the Downloads folder.
 */
public class FileUtils {

    /** The last segment of a path, extension included ("a/b/c.jpg" gives "c.jpg"). */
    public static String getFileNameForLocal(String path) {
        if (path == null) {
            return null;
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getFileNameWithExtensionNameByLocalPath(String path) {
        return getFileNameForLocal(path);
    }

    /** The last segment of a path without its extension ("a/b/c.jpg" gives "c"). */
    public static String getFileNameByLocalPath(String path) {
        String name = getFileNameForLocal(path);
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the last segment without the dot ("c.JPG" gives "JPG"), "" when none. */
    public static String getExtensionName(String path) {
        String name = getFileNameForLocal(path);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** A size for people: "0B", "512B", "1.5KB", "2.25MB", "1GB" (two decimals at most). */
    public static String getStrSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /** Writes a value to the file at path (made with its folders when missing). */
    public static void saveInfo(Object info, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The value saved at path by saveInfo, or null when there is none or it cannot be read. */
    public static Object readInfo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the file at path into the public Downloads folder (a name already there gets a
     * " (n)" suffix) and returns the copy's path, or null when the copy failed.
     */
    public static String saveFileToDownload(String path) {
        File source = new File(path);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        String baseName = getFileNameByLocalPath(path);
        String ext = getExtensionName(path);
        String suffix = ext.isEmpty() || baseName.equals(getFileNameForLocal(path)) ? "" : "." + ext;
        File target = new File(dir, baseName + suffix);
        for (int n = 1; target.exists(); n++) {
            target = new File(dir, baseName + " (" + n + ")" + suffix);
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getAbsolutePath();
    }
}
