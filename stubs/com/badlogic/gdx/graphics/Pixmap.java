// Stand-in for libGDX's Pixmap: accepts any bytes and takes a PNG's width/height from its header (else 64x64); holds no pixels.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

public class Pixmap {
    public enum Format { Alpha, RGB888, RGBA8888 }

    private final int width, height;
    private final Format format;

    public Pixmap(int width, int height, Format format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public Pixmap(FileHandle file) {
        this(file.readBytes(), 0, -1);
    }

    /** len -1: to the end of data. */
    public Pixmap(byte[] data, int offset, int len) {
        this(pngSize(data, offset, len, 16), pngSize(data, offset, len, 20), Format.RGBA8888);
    }

    private static int pngSize(byte[] d, int off, int len, int at) {
        if (len < 0) len = d.length - off;
        if (len < 24 || (d[off + 1] & 0xff) != 'P' || d[off + 2] != 'N' || d[off + 3] != 'G') return 64;
        int i = off + at;
        return (d[i] & 0xff) << 24 | (d[i + 1] & 0xff) << 16 | (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public Format getFormat() { return format; }

    public void drawPixel(int x, int y, int color) { }

    /**
     * getPixel always returns 0 and the draws change nothing, as no pixels are held; libGDX reads
     * and writes real pixel data.
     */
    public int getPixel(int x, int y) { return 0; }

    public void drawPixmap(Pixmap pixmap, int x, int y, int srcX, int srcY, int srcWidth, int srcHeight) { }

    public void dispose() { }
}
