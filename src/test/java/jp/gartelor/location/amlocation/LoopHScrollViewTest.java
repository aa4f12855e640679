/*
 * Drags the slide row of the main screen with synthetic touch events. It checks that a drag
 * mid-row scrolls normally and that a drag past either end comes round to the other end.
 */
package jp.gartelor.location.amlocation;

import static jp.gartelor.location.amlocation.Events.event;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class LoopHScrollViewTest {
    /** A slow finger drag across the row, held still before it lifts so that nothing flings. */
    private static void drag(LoopHScrollView row, float from, float to) {
        long down = SystemClock.uptimeMillis();
        // Down at from, a first move a quarter of the way, then two moves at to with the last one
        // 980 ms later. The velocity at the lift is near zero.
        float[] xs = {from, from + (to - from) / 4, to, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Offsets in ms from the down time, one for each event.
        long[] times = {0, 10, 20, 1000, 1010};
        for (int i = 0; i < xs.length; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(down, down + times[i], actions[i], xs[i], 20, 0));
        }
    }

    @Test
    public void draggingPastEitherEndComesRound() {
        // Three cached events make the content wider than the view, so last below is positive and
        // both jumps can be seen.
        Events.cache(event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300),
                event(2, "カット割引", "八重洲美容室", "美容", 5, 1200),
                event(3, "パン詰め放題", "八重洲ベーカリー", "飲食", 1, 1500));
        LoopHScrollView row = Robolectric.buildActivity(Activity_Main.class).setup().get().findViewById(R.id.loopHScrollView);
        // last is the largest scrollX, the same value that LoopHScrollView.onOverScrolled calls
        // max.
        int last = row.getChildAt(0).getWidth() - row.getWidth();

        drag(row, 200, 120);
        // A drag in the middle of the row scrolls it normally, with no jump.
        assertEquals(60, row.getScrollX());
        row.scrollTo(last, 0);
        drag(row, 200, 100);
        // From last, dragging left pushes past the right end and comes round to 0.
        assertEquals(0, row.getScrollX());
        drag(row, 100, 200);
        // From 0, dragging right pushes past the left end and comes round to last.
        assertEquals(last, row.getScrollX());
    }
}
