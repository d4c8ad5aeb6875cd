// Stand-in for libGDX's ClickListener: clicked when a touch that went down on the actor comes up over it.
package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class ClickListener extends InputListener {
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // This ignores the pointer, the button and libGDX's tap-square slop around the actor.
        if (event.getListenerActor() == null || event.getListenerActor().isOver(x, y)) clicked(event, x, y);
    }

    public void clicked(InputEvent event, float x, float y) { }
}
