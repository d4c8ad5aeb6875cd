// Stand-in for libGDX's AndroidApplication: an Activity whose initializeForView returns a plain View and runs the listener's create, resize and render on the main looper about every 16 ms, draining the postRunnable queue each frame; touches on the View go to Gdx.input.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> runnables = new ArrayList<>();
    private ApplicationAdapter listener;
    private View view;
    private boolean created, paused;
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            Gdx.Graphics graphics = Gdx.graphics;
            int width = view.getWidth() > 0 ? view.getWidth() : getResources().getDisplayMetrics().widthPixels;
            int height = view.getHeight() > 0 ? view.getHeight() : getResources().getDisplayMetrics().heightPixels;
            if (!created) {
                created = true;
                graphics.width = width;
                graphics.height = height;
                listener.create();
                listener.resize(width, height);
            } else if (width != graphics.width || height != graphics.height) {
                graphics.width = width;
                graphics.height = height;
                listener.resize(width, height);
            }
            long now = SystemClock.uptimeMillis();
            graphics.deltaTime = lastFrame == 0 ? 0 : (now - lastFrame) / 1000f;
            lastFrame = now;
            List<Runnable> queued;
            synchronized (runnables) {
                queued = new ArrayList<>(runnables);
                runnables.clear();
            }
            for (Runnable r : queued) r.run();
            // The listener runs here on the main thread, posted about every 16 ms; libGDX renders
            // on its own GL thread paced by the display.
            listener.render();
            handler.postDelayed(this, 16);
        }
    };

    public View initializeForView(ApplicationAdapter listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        Gdx.app = this;
        Gdx.graphics = new Gdx.Graphics();
        Gdx.audio = new Gdx.Audio();
        Gdx.input = new Gdx.Input();
        Gdx.files = new Gdx.Files();
        Gdx.gl = new Gdx.GL20();
        // A plain View with no GL surface, unlike libGDX's GLSurfaceView, so nothing rendered
        // reaches the screen.
        view = new View(this);
        view.setKeepScreenOn(config.useWakelock);
        view.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action <= MotionEvent.ACTION_CANCEL) Gdx.input.touch(action, (int) event.getX(), (int) event.getY());
            return true;
        });
        handler.post(frame);
        return view;
    }

    public Context getContext() { return this; }

    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    public void log(String tag, String message) { Log.i(tag, message); }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener == null) return;
        handler.removeCallbacks(frame);
        paused = true;
        if (created) listener.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener == null || !paused) return;
        paused = false;
        lastFrame = 0;
        if (created) listener.resume();
        handler.post(frame);
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            handler.removeCallbacks(frame);
            if (created) listener.dispose();
        }
        super.onDestroy();
    }
}
