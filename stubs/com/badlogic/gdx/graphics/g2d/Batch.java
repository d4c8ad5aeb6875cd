// Stand-in for libGDX's Batch: begin, end, getProjectionMatrix, draw; the draws draw nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public interface Batch {
    void begin();

    void end();

    Matrix4 getProjectionMatrix();

    void draw(Texture texture, float x, float y);

    void draw(Texture texture, float x, float y, float width, float height);

    void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight);
}
