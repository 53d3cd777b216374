package com.android.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Text files in the app's private storage. */
public class FileUtils {
  public static void save(Context context, String name, String text) throws IOException {
    Files.write(new File(context.getFilesDir(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** The file's text, or null when there is none. */
  public static String read(Context context, String name) {
    try {
      return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()),
          StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }
}
