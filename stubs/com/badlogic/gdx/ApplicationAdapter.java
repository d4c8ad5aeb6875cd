// Stand-in for libGDX's ApplicationAdapter: create, render, resize, pause, resume, dispose; all empty.
package com.badlogic.gdx;

public class ApplicationAdapter {
    public void create() { }

    public void render() { }

    public void resize(int width, int height) { }

    public void pause() { }

    public void resume() { }

    public void dispose() { }
}
