/*
 * Reads a whole file into memory at once and decodes it as UTF-8, printing the stack trace and
 * falling back to an empty string on any I/O failure.
 */
package com.valvano.video.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
    /** The file's text (UTF-8), "" when it can't be read. */
    public static String readFileAsString(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty file and an unreadable one both give "", so callers can't tell them apart.
            return "";
        }
    }
}
