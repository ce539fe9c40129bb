package com.valvano.matrix.util;

import android.content.Context;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes the exported key database (JSON text) to a file Uri. */
public class ExportJson {
    public void exportJson(Context context, Uri uri, String json) throws IOException {
        try (OutputStream out = new FileOutputStream(uri.getPath())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
