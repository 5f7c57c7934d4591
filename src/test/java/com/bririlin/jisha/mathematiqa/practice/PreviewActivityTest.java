/*
 * Checks that the practice preview works out a two-digit by two-digit multiplication in long form:
 * two rows of partial products, a plus sign, and their sum. Each number is read by joining the
 * texts of its digit views.
 */
package com.bririlin.jisha.mathematiqa.practice;

import static com.bririlin.jisha.mathematiqa.Screens.idle;
import static com.bririlin.jisha.mathematiqa.Screens.shown;
import static com.bririlin.jisha.mathematiqa.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Joins the texts of the views in the order given. Empty digits add nothing, so a short row
     * such as "", "1", "1", "5" parses as 115, but all-empty views make parseInt throw.
     */
    private static int number(PreviewActivity preview, int... digitIds) {
        StringBuilder digits = new StringBuilder();
        for (int id : digitIds) {
            digits.append(text(preview, id));
        }
        return Integer.parseInt(digits.toString());
    }

    private static void assertWorkedOut(PreviewActivity preview) {
        int top = number(preview, R.id.digit_0, R.id.digit_1);
        int bottom = number(preview, R.id.digit_2, R.id.digit_3);
        // For 23 × 45, the first row is 23 × 5 = 115, the second is 23 × 4 × 10 = 920, and the
        // last row is 1035, which is 23 × 45.
        assertEquals(top * (bottom % 10), number(preview, R.id.digit_4, R.id.digit_5, R.id.digit_6, R.id.digit_7));
        assertEquals(top * (bottom / 10) * 10, number(preview, R.id.digit_8, R.id.digit_9, R.id.digit_10, R.id.digit_11));
        assertEquals("+", text(preview, R.id.addTextView));
        assertEquals(top * bottom, number(preview, R.id.digit_12, R.id.digit_13, R.id.digit_14, R.id.digit_15));
    }

    @Test
    public void rowsAddUpToTheProductAndNextStartsAnother() {
        PreviewActivity preview = Screens.fromLauncher(R.id.practiceButton, PreviewActivity.class);
        // Gives the preview time to finish writing out the working before it is read.
        idle(10_000);
        assertWorkedOut(preview);

        preview.findViewById(R.id.nextPreview).performClick();
        // Next clears the previous working and hides the divider before the new problem is written
        // out.
        assertEquals("", text(preview, R.id.digit_7));
        assertEquals("", text(preview, R.id.digit_15));
        assertFalse(shown(preview, R.id.divider));
        idle(10_000);
        assertWorkedOut(preview);
    }
}
