// Stand-in for libGDX's InputListener: touchDown, touchDragged, touchUp.
package com.badlogic.gdx.scenes.scene2d;

public class InputListener {
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { return false; }

    public void touchDragged(InputEvent event, float x, float y, int pointer) { }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) { }
}
