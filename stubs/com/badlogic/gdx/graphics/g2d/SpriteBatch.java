// Stand-in for libGDX's SpriteBatch: keeps the projection matrix (setProjectionMatrix); draws nothing.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class SpriteBatch implements Batch {
    private Matrix4 projection = new Matrix4();

    public void begin() { }

    public void end() { }

    public Matrix4 getProjectionMatrix() { return projection; }

    /**
     * This keeps the passed matrix itself; libGDX copies its values, so later changes to the
     * argument don't reach the batch.
     */
    public void setProjectionMatrix(Matrix4 projection) { this.projection = projection; }

    public void draw(Texture texture, float x, float y) { }

    public void draw(Texture texture, float x, float y, float width, float height) { }

    public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) { }

    public void dispose() { }
}
