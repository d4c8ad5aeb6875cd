// Stand-in for libGDX's DelegateAction: act hands on to delegate.
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * This wraps no inner action, unlike libGDX's DelegateAction.
 */
public abstract class DelegateAction extends Action {
    protected abstract boolean delegate(float delta);

    @Override
    public boolean act(float delta) {
        return delegate(delta);
    }
}
