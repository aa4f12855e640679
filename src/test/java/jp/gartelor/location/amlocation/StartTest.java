/*
 * Checks that two events cached before Activity_Main is built show up as two grid cells, in the
 * order given, and as two slides in the first child of the LoopHScrollView.
 */
package jp.gartelor.location.amlocation;

import static jp.gartelor.location.amlocation.Events.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void mainScreenShowsCachedEventsInGridAndSlides() {
        // Fails early if the runner did not give the app's MyApplication as the application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        Events.cache(event(1, "ランチ半額", "丸の内食堂", "飲食", 1, 300),
                event(2, "カット割引", "八重洲美容室", "美容", 5, 1200));

        Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();

        GridView grid = main.findViewById(R.id.image_grid);
        assertEquals(2, grid.getChildCount());
        assertEquals("ランチ半額", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_eventtitle)).getText().toString());
        assertEquals("カット割引", ((TextView) grid.getChildAt(1).findViewById(R.id.grid_eventtitle)).getText().toString());
        LoopHScrollView slides = main.findViewById(R.id.loopHScrollView);
        assertEquals(2, ((ViewGroup) slides.getChildAt(0)).getChildCount());
    }
}
