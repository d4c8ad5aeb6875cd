// Stand-in for libGDX's InputProcessor (keyDown x, keyUp y, keyTyped z, touchDown c, touchUp e, touchCancelled s, touchDragged h, mouseMoved r, scrolled g).
package k;

public interface m_2 {
    boolean x(int keycode);

    boolean y(int keycode);

    boolean z(char character);

    boolean c(int screenX, int screenY, int pointer, int button);

    boolean e(int screenX, int screenY, int pointer, int button);

    boolean s(int screenX, int screenY, int pointer, int button);

    boolean h(int screenX, int screenY, int pointer);

    boolean r(int screenX, int screenY);

    boolean g(float amountX, float amountY);
}
