package com.selravan.gxzy.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UTF-8 text files in the app's private files dir.
 */
public class FileManager {
    // Overwrites the file; errors are logged and ignored.
    public static void saveFileToPrivateDir(Context ctx, String fileName, String content) {
        try (OutputStream out = ctx.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Whole content, or "" when the file is missing or unreadable.
    public static String readFileFromPrivateDir(Context ctx, String fileName) {
        try (InputStream in = ctx.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
