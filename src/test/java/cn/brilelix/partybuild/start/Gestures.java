/*
 * Turns a string of dot digits into one touch stroke on a gesture pad view: a DOWN on the first
 * dot, a MOVE on each later dot and an UP on the last. LoginActivityTest uses it to draw the lock
 * pattern.
 */
package cn.brilelix.partybuild.start;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Draws a stroke through the dots of a gesture pad, as a finger would. */
final class Gestures {
    private Gestures() {
    }

    /**
     * Digits 1–9 name the dots of a 3×3 grid row by row. For example, '6' gives dot 5, which is
     * column 2 and row 1, so the touch lands at 5/6 of the width and half of the height.
     */
    static void draw(View pad, String dots) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '1';
            float x = pad.getWidth() * (dot % 3 * 2 + 1) / 6f, y = pad.getHeight() * (dot / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            // Every event shares the same down time and moves on by 50 ms, and the UP follows the
            // last move 10 ms later, so the pad sees a single gesture.
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, action, x, y, 0));
            if (i == dots.length() - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50 + 10, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
