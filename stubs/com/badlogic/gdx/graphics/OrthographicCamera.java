// Stand-in for libGDX's OrthographicCamera: setToOrtho, update, unproject over the whole screen; combined is a plain Matrix4.
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCamera {
    public final Matrix4 combined = new Matrix4();
    public float viewportWidth = 1, viewportHeight = 1;

    public void setToOrtho(boolean yDown, float viewportWidth, float viewportHeight) {
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    /**
     * update does nothing, so combined never changes; libGDX recomputes it from the position and
     * viewport.
     */
    public void update() { }

    public Vector3 unproject(Vector3 screen) {
        float w = Math.max(1, Gdx.graphics.getWidth()), h = Math.max(1, Gdx.graphics.getHeight());
        return screen.set(screen.x * viewportWidth / w, (h - screen.y) * viewportHeight / h, 0);
    }
}
