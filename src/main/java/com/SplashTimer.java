package com;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Sends one message to its callback once a delay has run, on the main thread. The delay can be
 * paused and resumed: pause() holds the time that is left, resume() runs the rest.
 */
public class SplashTimer {
    private final Handler handler;
    private int what;
    private long remainingMillis;
    private long startedAt;
    private boolean running;
    private boolean finished;

    public SplashTimer(final Handler.Callback callback) {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                running = false;
                finished = true;
                return callback.handleMessage(message);
            }
        });
    }

    public void start(int what, long delayMillis) {
        handler.removeMessages(this.what);
        this.what = what;
        remainingMillis = delayMillis;
        finished = false;
        schedule();
    }

    public void pause() {
        if (!running) {
            return;
        }
        handler.removeMessages(what);
        remainingMillis = Math.max(0, remainingMillis - (SystemClock.uptimeMillis() - startedAt));
        running = false;
    }

    public void resume() {
        if (!running && !finished) {
            schedule();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    private void schedule() {
        startedAt = SystemClock.uptimeMillis();
        running = true;
        handler.sendEmptyMessageDelayed(what, remainingMillis);
    }
}
