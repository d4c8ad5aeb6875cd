// Stand-in for libGDX's Viewport: update n(w, h, center) sets the screen area, unproject m() maps screen pixels to world units, getCamera c().
package d0;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;

public abstract class c_2 {
    protected final float worldWidth, worldHeight;
    protected int screenX, screenY, screenWidth, screenHeight;
    private final OrthographicCamera camera = new OrthographicCamera();

    protected c_2(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
        screenWidth = (int) worldWidth;
        screenHeight = (int) worldHeight;
        camera.setToOrtho(false, worldWidth, worldHeight);
    }

    public OrthographicCamera c() { return camera; }

    public abstract void n(int screenWidth, int screenHeight, boolean centerCamera);

    public r.h_2 m(r.h_2 screen) {
        int height = Gdx.graphics != null && Gdx.graphics.getHeight() > 0 ? Gdx.graphics.getHeight() : screenHeight;
        screen.a = (screen.a - screenX) * worldWidth / screenWidth;
        screen.b = (height - screen.b - screenY) * worldHeight / screenHeight;
        return screen;
    }
}
