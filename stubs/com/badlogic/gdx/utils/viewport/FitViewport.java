// Stand-in for libGDX's FitViewport: the world keeps its aspect ratio, centred with bars.
package com.badlogic.gdx.utils.viewport;

public class FitViewport extends Viewport {
    public FitViewport(float worldWidth, float worldHeight) {
        super(worldWidth, worldHeight);
    }

    @Override
    public void update(int width, int height, boolean centerCamera) {
        // centerCamera is ignored; libGDX then applies the camera and GL viewport.
        float scale = Math.min(width / worldWidth, height / worldHeight);
        screenWidth = Math.max(1, Math.round(worldWidth * scale));
        screenHeight = Math.max(1, Math.round(worldHeight * scale));
        screenX = (width - screenWidth) / 2;
        screenY = (height - screenHeight) / 2;
    }
}
