// Stand-in for libGDX's FileHandle (internal files): read() opens the asset through the Android AssetManager.
package com.badlogic.gdx.files;

import com.badlogic.gdx.Gdx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
    private final String path;

    public FileHandle(String path) {
        this.path = path;
    }

    public InputStream read() {
        try {
            return Gdx.app.getAssets().open(path);
        } catch (IOException ex) {
            // A plain RuntimeException here, where libGDX throws its GdxRuntimeException.
            throw new RuntimeException("Error reading file: " + path, ex);
        }
    }

    public byte[] readBytes() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException("Error reading file: " + path, ex);
        }
    }
}
