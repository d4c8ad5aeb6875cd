// Stand-in for libGDX's FileHandle (internal files): read() j() opens the asset through the Android AssetManager.
package o;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    private final String path;

    public a_2(String path) {
        this.path = path;
    }

    public InputStream j() {
        try {
            return k.i_2.a.getAssets().open(path);
        } catch (IOException ex) {
            throw new RuntimeException("Error reading file: " + path, ex);
        }
    }

    public byte[] readBytes() {
        try (InputStream in = j()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException("Error reading file: " + path, ex);
        }
    }
}
