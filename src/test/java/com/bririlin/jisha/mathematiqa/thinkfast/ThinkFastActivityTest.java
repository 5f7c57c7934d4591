/*
 * Checks that a ThinkFast round, after its countdown, drops five circles whose horizontal movement
 * reverses at the side edges. It compares consecutive frames from Frame.draw: each circle's x step
 * is the change in x, and a bounce is a nonzero step equal to minus the previous one.
 */
package com.bririlin.jisha.mathematiqa.thinkfast;

import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bririlin.jisha.mathematiqa.Frame;
import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.MainActivity;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThinkFastActivityTest {

    @Test
    public void aNewRoundDropsFiveCirclesThatBounceOffTheSideEdges() {
        MainActivity launcher = Screens.launcher().get();
        ActivityController<ThinkFastActivity> screen = Screens.open(launcher, launcher.findViewById(R.id.thinkFastButton), ThinkFastActivity.class);
        idle(3500);
        View scene = screen.get().findViewById(R.id.scene_view);
        assertEquals(((View) scene.getParent()).getWidth(), scene.getWidth());
        assertEquals(((View) scene.getParent()).getHeight(), scene.getHeight());

        // The first frame after the countdown must already hold exactly five circles.
        Frame previous = Frame.draw(screen.get());
        assertEquals(5, previous.circles.size());
        float[] lastStep = new float[5];
        boolean bounced = false;
        // Stops at the first bounce or after 1000 frames.
        for (int i = 0; i < 1000 && !bounced; i++) {
            Frame frame = Frame.draw(screen.get());
            for (int c = 0; c < 5; c++) {
                float[] before = previous.circles.get(c);
                float[] now = frame.circles.get(c);
                if (now[1] < before[1]) {
                    lastStep[c] = 0; // it left the screen and started again from the top
                    continue;
                }
                float step = now[0] - before[0];
                // For example, a step of +4 followed by -4 is a bounce. The circle's x before the
                // reversal must then lie within one radius of an edge: with radius 30 and a width
                // of 1080, x < 30 or x > 1050.
                if (step != 0 && step == -lastStep[c]) {
                    bounced = true;
                    float radius = before[2];
                    assertTrue(before[0] < radius || before[0] > GameInfo.SCREEN_WIDTH - radius);
                }
                // A circle that stepped 0 stores 0, so a later move doesn't count as a reversal.
                lastStep[c] = step;
            }
            previous = frame;
        }
        assertTrue(bounced);
        screen.pause().stop().destroy();
    }
}
