// Stand-in for libGDX's InputEvent: the actor it was delivered to, getListenerActor (null for the Stage's own listeners).
package com.badlogic.gdx.scenes.scene2d;

public class InputEvent {
    private final Actor actor;

    InputEvent(Actor actor) {
        this.actor = actor;
    }

    public Actor getListenerActor() { return actor; }
}
