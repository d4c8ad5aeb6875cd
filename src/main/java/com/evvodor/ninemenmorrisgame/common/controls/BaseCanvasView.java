/*
 * create chooses CanvasView12 for D12 and CanvasView9_1 otherwise, so callers hold only this base
 * type. Subclasses supply the listener, turn and run-state setters, the command handling and the
 * drawing. applyCommand just forwards to onCommandMessage.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;

import com.evvodor.ninemenmorrisgame.common.response.CommandMessage;

/**
 * Base of the canvas boards. create picks the view for a board variant, and the game screens
 * drive every view through the calls below.
 */
public abstract class BaseCanvasView extends SurfaceView {

    public enum BoardVariant {
        D9, D12
    }

    public BaseCanvasView(Context context) {
        super(context);
    }

    /**
     * D12 gives the twelve-men board with diagonals, D9 the nine-men board.
     */
    public static BaseCanvasView create(Context context, BoardVariant variant) {
        if (variant == BoardVariant.D12) {
            return new CanvasView12(context);
        }
        // Any value other than D12, including null, yields CanvasView9_1.
        return new CanvasView9_1(context);
    }

    /**
     * The listener and turn types come from CanvasView9, even for the twelve-men board.
     */
    public abstract void setEvnets(CanvasView9.GameEventListener eventListener);

    public abstract void setRound(String username, CanvasView9.TurnState state);

    public abstract void setRun(boolean run);

    public abstract void onCommandMessage(CommandMessage commandMessage);

    /**
     * A public entry point that always ends in the subclass's onCommandMessage.
     */
    public void applyCommand(CommandMessage commandMessage) {
        onCommandMessage(commandMessage);
    }

    /**
     * Declared here so that the draw threads of this package can call it on any board.
     */
    @Override
    protected abstract void onDraw(Canvas canvas);
}
