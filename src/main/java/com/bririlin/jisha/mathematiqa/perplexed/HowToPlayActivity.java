/*
 * Runs a five-step interactive tutorial for the number-grid puzzle, using a fixed 3×3 example
 * surrounded by objective boxes. onCreate builds the 5×5 array of TextViews and colours the
 * objective boxes. Once the demo layout has been laid out, howToPlay draws red overlays for the
 * current step, placed from the cells' on-screen coordinates. A left swipe or the right button
 * bumps the shared step counter and calls howToPlay again. For step values 2 to 4, advancing is
 * blocked until the user taps the two highlighted cells: onClick collects the pair, and
 * fadeInOutAnimation swaps their numbers, re-checks all sums and re-enables advancing.
 */
package com.bririlin.jisha.mathematiqa.perplexed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.TooltipCompat;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.R;

/**
 * Acts as the click listener for the views that swapCells highlights.
 */
public class HowToPlayActivity extends AppCompatActivity implements View.OnClickListener
{
    private int n=3;       // size of the puzzle grid; the state array adds a border of objective boxes.
    private int step=0;     // keeps track of steps of tutorial
    /**
     * Indexed [row][column] over the bordered grid: rows and columns 0 and n+1 hold objective
     * boxes, 1..n the numbered cells. The size is computed from n, so n must be declared before
     * this field.
     */
    private TextView textViews[][]= new TextView[n+2][n+2];
    private TextView howToTextView = null;
    /**
     * The two cells picked for a swap, in tap order: the first tap fills slot 0 and the second
     * fills slot 1.
     */
    private TextView[] textViewTochange= new TextView[2];
    /**
     * Step indicator views indexed by step; howToPlay marks the current one as selected, so step
     * must stay within 0..4.
     */
    private int[] stepTextViews = {R.id.step1, R.id.step2, R.id.step3, R.id.step4, R.id.step5};
    /**
     * Demo layout that hosts the red overlay views; it is assigned in onCreate before the layout
     * listener fires.
     */
    RelativeLayout rl = null;
    /**
     * Cleared while a step waits for a swap, so swiping cannot skip it; set again when the swap
     * animation ends.
     */
    private boolean isSwipeActive = true;
    /**
     * Red overlay views. drawOutLine, swapCells and the two extra outline methods reassign them,
     * and they are hidden by a transparent background rather than removed from the layout.
     */
    private TextView textView1 =null, textView2= null, textView3=null, textView4=null;
    private TextView textView5 =null, textView6= null;

    private int clickCount =0;              // counts cells selected for the current swap.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        }
        setContentView(R.layout.activity_how_to_play);
        rl = (RelativeLayout) findViewById(R.id.demoLayout);
        // Overlays are positioned with getLocationInWindow, which gives meaningful coordinates
        // only after layout, so the first step is drawn from the first global layout pass.
        rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that later layout passes, including those caused by adding
                // overlays to rl, do not run howToPlay again and stack duplicate outlines.
                rl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                howToPlay();
            }
        });
        howToTextView = (TextView) findViewById(R.id.howToTextView);

        // Starting puzzle, row by row; the three swaps asked for in steps 2 to 4 solve it.
        int[][] values={{10,2,7},{8,2,3},{4,5,9}};

        // Goals per row and per column; each goal is shown twice, once at each end of its row or
        // column.
        int[] rowGoals ={12,22,16};
        int[] colGoals ={13,15,22};
        // Views get ids 0..24 in row-major order, so textViews[i][j] has id i*5+j.
        int id =0;
        for(int i=0; i<n+2; i++)
        {
            LinearLayout tableRow = new LinearLayout(this);
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // One params object is shared by every view in the row. Cells are 50+CELL_SIZE_OFFSET
            // dp square, and the overlay sizes below are derived from that size.
            params.width = getDeviceIndependentPixel(50+GameInfo.CELL_SIZE_OFFSET);
            params.height= getDeviceIndependentPixel(50+GameInfo.CELL_SIZE_OFFSET);
            // These margins are raw pixels, not dp.
            params.setMargins(4, 4, 4, 4);

            for(int j=0; j<n+2; j++)
            {
                TextView tv=new TextView(this);
                tv.setLayoutParams(params);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tv.setGravity(Gravity.CENTER);

                // The four corners are blank placeholders so the border rows line up with the grid
                // columns.
                if((i==0 && j==0) || (i==0 && j==n+1))
                {
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    tv.setTag("empty");
                }
                if((i==n+1 && j==0) || (i==n+1 && j==n+1))
                {
                    tv.setBackgroundColor(Color.TRANSPARENT);
                    tv.setTag("empty");
                }
                // The top and bottom border rows show column goals, and the left and right border
                // columns show row goals. The tags set here decide how onClick treats a tapped
                // view.
                if(i==0 && j>0 && j<n+1)
                {
                    tv.setBackgroundColor(Color.DKGRAY);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(""+colGoals[j-1]);
                    tv.setTag("goal");
                }
                if(j==0 && i>0 && i<n+1)
                {
                    tv.setBackgroundColor(Color.DKGRAY);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(""+rowGoals[i-1]);
                    tv.setTag("goal");
                }
                if(i==n+1 && j>0 && j<n+1)
                {
                    tv.setBackgroundColor(Color.DKGRAY);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(""+colGoals[j-1]);
                    tv.setTag("goal");
                }

                if(j==n+1 && i>0 && i<n+1)
                {
                    tv.setBackgroundColor(Color.DKGRAY);
                    tv.setTextColor(Color.LTGRAY);
                    tv.setText(""+rowGoals[i-1]);
                    tv.setTag("goal");
                }

                // Only interior views are tagged cell, the one tag onClick accepts for a swap.
                if((i>0 && i<n+1) && (j>0 && j<n+1))
                {
                    tv.setBackgroundResource(R.drawable.circle_indicator);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    tv.setText(""+values[i-1][j-1]);
                    tv.setTextColor(Color.DKGRAY);
                    tv.setTag("cell");
                }
                tv.setId(id++);
                textViews[i][j]=tv;
                tableRow.addView(tv);
            }
            LinearLayout layout = (LinearLayout) findViewById(R.id.gridLinearLayout);
            layout.addView(tableRow);
        }
        // With the starting values no goal matches: rows sum to 19, 13 and 18 against goals 12, 22
        // and 16, and columns sum to 22, 9 and 19 against 13, 15 and 22. Every objective box
        // therefore stays dark grey. The call also sets the first tooltips.
        checkToSeeIfGameSolved();

        // Swipes are caught on the main layout, and only left swipes act.
        findViewById(R.id.mainLayout).setOnTouchListener(new OnSwipeTouchListener(this)
        {
            public void onSwipeRight() {
            }

            public void onSwipeLeft() {
                // Ignored while a swap is pending, so the user must do the swap before advancing.
                if(!isSwipeActive)
                {
                    return;
                }
                // Step runs from 0 to 4; a left swipe on the last step closes the tutorial
                // instead.
                if(step<4)
                {
                    step++;
                    howToPlay();
                }
                else
                {
                    finish();
                }
            }

        });

    }

    /**
     * Scales dp by display density and adds 0.5 before truncating, which rounds to nearest for
     * positive values: 25 dp at density 1.5 gives 37.5 + 0.5 = 38 px.
     */
    private int getDeviceIndependentPixel(final int dp)
    {
        final float scale = getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    /**
     * Returns [x, y] of the view's top-left corner in window coordinates; the values are
     * meaningful only after layout.
     */
    private int[] getCoordinates(View tv)
    {
        int [] location = new int[2];
        tv.getLocationInWindow(location);
        return location;
    }

    /**
     *  Highlights the two cells the user has to tap and makes them clickable.
     */
    private void swapCells(TextView cell1, TextView cell2)
    {
         // Each ring is 8 dp larger than a cell and shifted 4 dp up and left, so it frames the
         // cell with a 4 dp border.
         int textView1Width = getDeviceIndependentPixel(GameInfo.CELL_SIZE_OFFSET+58);
         int textView1Height= getDeviceIndependentPixel(GameInfo.CELL_SIZE_OFFSET+58);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textView1Width, textView1Height);
         params.leftMargin = getCoordinates(cell1)[0] - getDeviceIndependentPixel(4);
         params.topMargin = getCoordinates(cell1)[1] - getDeviceIndependentPixel(4);

        textView1 = new TextView(this);
        textView1.setBackgroundResource(R.drawable.circle_red);
        rl.addView(textView1, params);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(textView1Width, textView1Height);
        params2.leftMargin = getCoordinates(cell2)[0]- getDeviceIndependentPixel(4);
        params2.topMargin = getCoordinates(cell2)[1] - getDeviceIndependentPixel(4);

        textView2 = new TextView(this);
        textView2.setBackgroundResource(R.drawable.circle_red);
        rl.addView( textView2,params2);

        // Only views given a listener here react to taps, and fadeInOutAnimation clears the
        // listeners after the swap. Goal boxes passed in step 1 are highlighted, but onClick
        // ignores them by their tag.
        cell1.setOnClickListener(this);
        cell2.setOnClickListener(this);
    }


    /**
     * Scales dp by densityDpi/160 using system resources, not this activity's: 1.5 dp on a 320 dpi
     * screen gives 1.5 × 2 = 3 px.
     */
    public static int convertDpToPixel(float dp){
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160f));
    }


    /**
     * Step 0 overlays: an outline around row 1, an outline around column 2, and rings around both
     * goal boxes of each.
     */
    private void drawOutLine()
    {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.demoLayout);
        // The width spans three cells, 3 × (50+offset) = 150+3·offset dp, plus 14 dp of room for
        // the margins and the frame; the height is one ringed cell.
        int textView1Width = getDeviceIndependentPixel(164+ GameInfo.CELL_SIZE_OFFSET*3);
        int textView1Height = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textView1Width, textView1Height);
        params.leftMargin = getCoordinates(textViews[1][1])[0] - getDeviceIndependentPixel(4);
        params.topMargin = getCoordinates(textViews[1][1])[1] - getDeviceIndependentPixel(4);

        textView1 = new TextView(this);
        textView1.setBackgroundResource(R.drawable.square_red);
        rl.addView(textView1, params);


        int textView2Width = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        // The same sizes turned sideways, giving a tall outline anchored at the top cell of column
        // 2.
        int textView2Height = getDeviceIndependentPixel(164+ GameInfo.CELL_SIZE_OFFSET*3);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(textView2Width, textView2Height);
        params2.leftMargin = getCoordinates(textViews[1][2])[0] - getDeviceIndependentPixel(4);
        params2.topMargin = getCoordinates(textViews[1][2])[1] - getDeviceIndependentPixel(4);

        textView2 = new TextView(this);
        textView2.setBackgroundResource(R.drawable.square_red);
        rl.addView(textView2, params2);


        int textView3Width = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        int textView3Height = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(textView3Width, textView3Height);
        // Rings around both row-1 goal boxes (left and right) and, further down, both column-2
        // goal boxes (top and bottom).
        params3.leftMargin = getCoordinates(textViews[1][0])[0] - getDeviceIndependentPixel(4);
        params3.topMargin = getCoordinates(textViews[1][0])[1] - getDeviceIndependentPixel(4);

        textView3 = new TextView(this);
        textView3.setBackgroundResource(R.drawable.circle_red);
        rl.addView(textView3, params3);

        int textView4Width = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        int textView4Height = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(textView4Width, textView4Height);
        params4.leftMargin = getCoordinates(textViews[1][4])[0] - getDeviceIndependentPixel(4);
        params4.topMargin = getCoordinates(textViews[1][4])[1] - getDeviceIndependentPixel(4);

        textView4 = new TextView(this);
        textView4.setBackgroundResource(R.drawable.circle_red);
        rl.addView(textView4, params4);

        // column objective boxes
        int textView5Width = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        int textView5Height = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(textView5Width, textView5Height);
        params5.leftMargin = getCoordinates(textViews[0][2])[0] - getDeviceIndependentPixel(4);
        params5.topMargin = getCoordinates(textViews[0][2])[1] - getDeviceIndependentPixel(4);

        textView5 = new TextView(this);
        textView5.setBackgroundResource(R.drawable.circle_red);
        rl.addView(textView5, params5);

        int textView6Width = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        int textView6Height = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(textView6Width, textView6Height);
        params6.leftMargin = getCoordinates(textViews[4][2])[0] - getDeviceIndependentPixel(4);
        params6.topMargin = getCoordinates(textViews[4][2])[1] - getDeviceIndependentPixel(4);

        textView6 = new TextView(this);
        textView6.setBackgroundResource(R.drawable.circle_red);
        rl.addView(textView6, params6);
    }

    /**
     *  This is where the tutorial takes place. It shows user how to rearrange numbers in the grid
     */
    private void howToPlay()
    {
        // Each branch marks its step indicator, sets the instruction text and draws that step's
        // overlays. The branches are independent ifs keyed on step, so only the one for the
        // current value runs.
        if(step==0)
        {
            findViewById(stepTextViews[step]).setBackgroundResource(R.drawable.circle_selected);
            int padding = getDeviceIndependentPixel(25);
            howToTextView.setPadding(padding,0,padding,0);
            howToTextView.setText("Numbers in the middle of the grid are all mixed up." +
                    " Rearrange numbers in the grid so that sum of numbers in a row/column must be equal to the number in the objective box.");
            drawOutLine();
        }
        if(step==1)
        {
            findViewById(stepTextViews[step]).setBackgroundResource(R.drawable.circle_selected);
            // All six step-0 overlays are hidden before swapCells reuses textView1 and textView2;
            // after that reassignment the old overlays could no longer be reached.
            textView1.setBackgroundColor(Color.TRANSPARENT);
            textView2.setBackgroundColor(Color.TRANSPARENT);
            textView3.setBackgroundColor(Color.TRANSPARENT);
            textView4.setBackgroundColor(Color.TRANSPARENT);
            textView5.setBackgroundColor(Color.TRANSPARENT);
            textView6.setBackgroundColor(Color.TRANSPARENT);
            int padding = getDeviceIndependentPixel(50);
            howToTextView.setPadding(padding,0,padding,0);
            howToTextView.setText("Tap and hold an objective box for a while to show the active sum of numbers in a row/column.");
            // Highlights the bottom goal of column 2 and the right goal of row 1 to go with the
            // tap-and-hold hint. Both are goal boxes, so tapping them swaps nothing.
            swapCells(textViews[4][2], textViews[1][4]);

        }
        if(step==2)
        {
            findViewById(stepTextViews[step]).setBackgroundResource(R.drawable.circle_selected);
            // Hides the previous step's rings before swapCells replaces the references.
            textView1.setBackgroundColor(Color.TRANSPARENT);
            textView2.setBackgroundColor(Color.TRANSPARENT);
            // Swaps 3 (row 2) with 10 (row 1); afterwards row 1 reads 3+2+7 = 12 and meets its
            // goal.
            swapCells(textViews[2][3], textViews[1][1]);
            int padding = getDeviceIndependentPixel(60);
            howToTextView.setPadding(padding,0,padding,0);
            howToTextView.setText("You can switch position of any two numbers in the grid. Tap number 10 and 3 to switch.");
            // Hiding the right button and clearing isSwipeActive make the user do the swap.
            // fadeInOutAnimation restores both when the swap ends.
            findViewById(R.id.rightButton).setVisibility(View.GONE);
            isSwipeActive=false;
        }
        if (step==3)
        {
            findViewById(stepTextViews[step]).setBackgroundResource(R.drawable.circle_selected);
            // At this point textView1 holds the row-1 outline from drawAnotherOutline and
            // textView2 holds the second ring from step 2.
            textView1.setBackgroundColor(Color.TRANSPARENT);
            textView2.setBackgroundColor(Color.TRANSPARENT);
            // Outlines column 1 into textView3, which is hidden again when this swap finishes.
            drawAnotherOutlineColumn();
            // Swapping 4 (row 3, column 1) with 2 (row 2, column 2) makes column 1 3+8+2 = 13, row
            // 2 8+4+10 = 22 and row 3 2+5+9 = 16.
            swapCells(textViews[3][1], textViews[2][2]);
            int padding = getDeviceIndependentPixel(40);
            howToTextView.setPadding(padding,0,padding,0);
            howToTextView.setText("As for this column, we need to switch number 4 with 2 to make the sum equal to 13. Tap number 4 and 2.");
            findViewById(R.id.rightButton).setVisibility(View.GONE);
            isSwipeActive=false;
        }
        if (step==4)
        {
            findViewById(stepTextViews[step]).setBackgroundResource(R.drawable.circle_selected);
            textView1.setBackgroundColor(Color.TRANSPARENT);
            textView2.setBackgroundColor(Color.TRANSPARENT);
            // Swapping 9 and 5 in row 3 gives column 2 2+4+9 = 15 and column 3 7+10+5 = 22, so
            // every goal then matches.
            swapCells(textViews[3][3],textViews[3][2]);
            howToTextView.setText("You have to make rest of the objective boxes blue. Tap number 9 and 5.");
            findViewById(R.id.rightButton).setVisibility(View.GONE);
            isSwipeActive=false;
        }
    }

    /**
     * Handles both tutorial buttons: the left one quits at once, and any other advances like a
     * left swipe. It does not check isSwipeActive, so it relies on the right button being hidden
     * while a swap is pending.
     */
    public void OnClickUnderstood(View view)
    {
        GameInfo.PERPLEXED_HOW_UNDERSTOOD = true;           // make this true once user navigates away from activity.
        if (view.getId()== R.id.leftButton)
        {
            finish();
            return;
        }
        // At step 4 the right button reads PLAY, and pressing it closes the tutorial.
        if(step<4)
        {
            step++;
            howToPlay();
        }
        else
        {
            finish();
        }

    }


    @Override
    public void onClick(View v)
    {
        // Accepts taps only on views tagged cell and at most two per swap; the tag check also
        // keeps the goal boxes highlighted in step 1 inert.
        if(v.getTag().toString().equals("cell") && clickCount<2)
        {
            v.setBackgroundResource(R.drawable.circle_selected);
            ((TextView)v).setTextColor(Color.parseColor("#f2f2f2"));
            textViewTochange[clickCount] = ((TextView)v);
            clickCount++;
        }
        // A second pick completes the pair, and the counter resets for the next swap either way.
        if (clickCount>1)
        {
            clickCount=0;
            // Tapping the same cell twice cancels: its look is restored and nothing is swapped.
            // Its listener stays, so the pair can still be picked.
            if(textViewTochange[0].equals(textViewTochange[1]))
            {
                v.setBackgroundResource(R.drawable.circle_indicator);
                ((TextView)v).setTextColor(Color.DKGRAY);
            }
            else
            {
                // Hides the two rings before the numbers move.
                textView1.setBackgroundColor(Color.TRANSPARENT);
                textView2.setBackgroundColor(Color.TRANSPARENT);
                fadeInOutAnimation(textViewTochange[0], textViewTochange[1]);
            }
        }
    }

    /**
     * Outlines row 1 again once the step-2 swap has met its goal. The overlay is stored in
     * textView1 so that step 3 hides it.
     */
    private void drawAnotherOutline()
    {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.demoLayout);
        int textView3Width = getDeviceIndependentPixel(164+ GameInfo.CELL_SIZE_OFFSET*3);
        int textView3Height = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(textView3Width, textView3Height);
        params3.leftMargin = getCoordinates(textViews[1][1])[0] - getDeviceIndependentPixel(4);
        params3.topMargin = getCoordinates(textViews[1][1])[1] - getDeviceIndependentPixel(4);

        textView1 = new TextView(this);
        textView1.setBackgroundResource(R.drawable.square_red);
        rl.addView(textView1, params3);
    }

    /**
     * Tall outline around column 1, anchored at its top cell [1][1].
     */
    private void drawAnotherOutlineColumn()
    {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.demoLayout);
        int textView3Width = getDeviceIndependentPixel(58+GameInfo.CELL_SIZE_OFFSET);
        int textView3Height = getDeviceIndependentPixel(164+GameInfo.CELL_SIZE_OFFSET*3);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(textView3Width, textView3Height);
        params3.leftMargin = getCoordinates(textViews[1][1])[0] - getDeviceIndependentPixel(4);
        params3.topMargin = getCoordinates(textViews[1][1])[1] - getDeviceIndependentPixel(4);

        textView3 = new TextView(this);
        textView3.setBackgroundResource(R.drawable.square_red);
        rl.addView(textView3, params3);
    }

    // fades both text views out, swaps their numbers and fades them back in
    private void fadeInOutAnimation(final TextView t1, final TextView t2)
    {
        // The fade-in starts only after the numbers are swapped, when the fade-out ends.
        final Animation fadeIn = new AlphaAnimation(0, 1);


        fadeIn.setDuration(500);

        // fade out effect
        final Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);

        // Start fading out both views
        t1.startAnimation(fadeOut);
        t2.startAnimation(fadeOut);


        fadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }
            public void onAnimationRepeat(Animation animation) {
            }
            public void onAnimationEnd(Animation animation) {
            }
        });

        // When fading out completes, swap the numbers and advance the tutorial
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                new CountDownTimer(200, 100) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                    }
                }.start();
            }

            // Swaps the visible numbers, restores the default cell look and fades back in. It then
            // drops the click listeners so this pair cannot be swapped again.
            public void onAnimationEnd(Animation animation) {

                String strTemp= t1.getText().toString();
                t1.setText(t2.getText().toString());
                t2.setText(strTemp);
                t1.setBackgroundResource(R.drawable.circle_indicator);
                t2.setBackgroundResource(R.drawable.circle_indicator);
                t1.setTextColor(Color.DKGRAY);
                t2.setTextColor(Color.DKGRAY);
                t1.startAnimation(fadeIn);
                t2.startAnimation(fadeIn);
                t1.setOnClickListener(null);
                t2.setOnClickListener(null);
                // Recolours the objective boxes and refreshes the tooltips from the new numbers.
                checkToSeeIfGameSolved();

                // Step-specific follow-up: show the result, bring back the right button and
                // re-enable the swiping that howToPlay disabled for this step.
                if(step==2)
                {
                    int padding = getDeviceIndependentPixel(50);
                    howToTextView.setPadding(padding,0,padding,0);
                    howToTextView.setText("When sum of numbers in a row or column equals number in the objective box that box turns blue. " +
                            "\n[ 3 + 2 + 7 = 12 ]");
                    findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
                    isSwipeActive=true;
                    drawAnotherOutline();
                }
                if(step==3)
                {
                    // Hides the column-1 outline drawn by drawAnotherOutlineColumn.
                    textView3.setBackgroundColor(Color.TRANSPARENT);
                    howToTextView.setText("\n[ 3 + 8 + 2 = 13 ]" +
                            "\n[ 8 + 4 + 10 = 22 ]" +
                            "\n[ 2 + 5 + 9 = 16 ]");
                    findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
                    isSwipeActive=true;
                }
                if(step==4)
                {
                    howToTextView.setText("Congratulations! You solved your first puzzle. You are ready to play Perplexed.");
                    findViewById(R.id.rightButton).setVisibility(View.VISIBLE);
                    isSwipeActive=true;
                    ((TextView)findViewById(R.id.rightButton)).setText("PLAY");
                    findViewById(R.id.leftButton).setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     *  this method checks to see if the game is solved or not by adding up row and column
     */
    private void checkToSeeIfGameSolved()
    {
        // Rows: sums cells 1..n of row i and compares the total with the left goal box only, then
        // recolours both ends together. Every compared text must parse as an int, or parseInt
        // throws.
        for(int i=1; i<n+1; i++)
        {
            int sum=0;
            for(int j=1; j<n+1; j++)
            {
                sum+=Integer.parseInt(textViews[i][j].getText().toString());
            }
            // Long-pressing either goal box shows the current sum, which is what step 1 tells the
            // user to try.
            TooltipCompat.setTooltipText(textViews[i][0], sum+"");
            TooltipCompat.setTooltipText(textViews[i][n+1], sum+"");
            if(sum== Integer.parseInt(textViews[i][0].getText().toString()))
            {
                // buttonColor marks a met goal and dark grey an unmet one.
                textViews[i][0].setBackgroundColor(getResources().getColor(R.color.buttonColor));
                textViews[i][n+1].setBackgroundColor(getResources().getColor(R.color.buttonColor));
            }
            else
            {
                textViews[i][0].setBackgroundColor(Color.DKGRAY);
                textViews[i][n+1].setBackgroundColor(Color.DKGRAY);
            }
        }

        // Columns: the same check with the indices swapped, comparing against the top goal box.
        for(int i=1; i<n+1; i++)
        {
            int sum=0;
            for(int j=1; j<n+1; j++)
            {
                sum+=Integer.parseInt(textViews[j][i].getText().toString());
            }
            TooltipCompat.setTooltipText(textViews[0][i], sum+"");
            TooltipCompat.setTooltipText(textViews[n+1][i], sum+"");
            if(sum== Integer.parseInt(textViews[0][i].getText().toString()))
            {
                textViews[0][i].setBackgroundColor(getResources().getColor(R.color.buttonColor));
                textViews[n+1][i].setBackgroundColor(getResources().getColor(R.color.buttonColor));
            }
            else
            {
                textViews[0][i].setBackgroundColor(Color.DKGRAY);
                textViews[n+1][i].setBackgroundColor(Color.DKGRAY);
            }
        }
    }


    /**
     * Get whatever color got set for objective cells.
     * @return the objective cell color
     */
    private int getObjectiveCellColor() {
        // ContextCompat chooses the colour lookup that suits the running API level.
        return ContextCompat.getColor(this, R.color.buttonColor);
    }

    /**
     * Turns raw touches into swipe callbacks. Subclasses override onSwipeLeft and onSwipeRight,
     * whose defaults do nothing.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener
    {
        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener (Context ctx){
            gestureDetector = new GestureDetector(ctx, new GestureListener());
        }

        public boolean onTouch(View v, MotionEvent event) {
            // The detector's result is reported as whether the touch was consumed.
            return gestureDetector.onTouchEvent(event);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Raw pixels and pixels per second, not scaled by density.
             */
            private static final int SWIPE_DISTANCE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture, which
                // onFling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only mostly horizontal flings count. For example, a fling from x 400 to x 250
                // with 30 px of vertical drift at 800 px/s has diffX = -150, which clears both
                // thresholds and is negative, so it is a left swipe.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                }
                return result;
            }
        }

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

    }

}
