// Stand-in for libGDX's Viewport: update(w, h, center) sets the screen area, unproject maps screen pixels to world units, getCamera.
package com.badlogic.gdx.utils.viewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;

public abstract class Viewport {
    protected final float worldWidth, worldHeight;
    protected int screenX, screenY, screenWidth, screenHeight;
    private final OrthographicCamera camera = new OrthographicCamera();

    protected Viewport(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        screenWidth = (int) worldWidth;
        screenHeight = (int) worldHeight;
        camera.setToOrtho(false, worldWidth, worldHeight);
    }

    public OrthographicCamera getCamera() { return camera; }

    public abstract void update(int screenWidth, int screenHeight, boolean centerCamera);

    public Vector2 unproject(Vector2 screen) {
        int height = Gdx.graphics != null && Gdx.graphics.getHeight() > 0 ? Gdx.graphics.getHeight() : screenHeight;
        // This ignores camera position and zoom; libGDX unprojects through the camera, so there a
        // moved camera shifts the result.
        screen.x = (screen.x - screenX) * worldWidth / screenWidth;
        screen.y = (height - screen.y - screenY) * worldHeight / screenHeight;
        return screen;
    }
}
