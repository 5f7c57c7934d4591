/*
 * Runs a sum-matching puzzle: a grid of numbers is drawn from a range and its row and column
 * totals become goals, then the cells are shuffled and the player swaps pairs until every line
 * meets its goal. The level selects the grid size and number range through a lookup table. Each
 * swap fades two cells, exchanges their texts and re-checks every line, and the live board is the
 * text of the cell views. Solving advances the level, waits three seconds, then shows a reward
 * dialog and builds the next board. An unsolved board is written to GameInfo.MATRIX on destroy and
 * read back on the next build.
 */
package com.bririlin.jisha.mathematiqa.perplexed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.TooltipCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.jisha.mathematiqa.GameInfo;
import com.bririlin.jisha.mathematiqa.R;
import com.bririlin.jisha.mathematiqa.SoundEffects;
import com.bririlin.jisha.mathematiqa.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PerplexedActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * SOLVED makes taps ignored and skips saving on destroy, HINT makes Back close the hint panel,
     * and ENDLESS is normal play.
     */
    private enum PUZZLE_STATE{
        SOLVED,HINT,ENDLESS,INACTIVE
    }

    /**
     * Holds (m+2) x (n+2) views: the outer ring carries the goal sums and the inner m x n cells
     * are the live board, whose texts are read for checking and saving.
     */
    private TextView[][] textViews = null;
    // n is number of columns  and m is number of rows
    private int n = 6;
    private int m = 6;
    /**
     * Counts the cells selected for the current swap; it is 0 or 1 between taps and is reset as
     * soon as it reaches 2.
     */
    private int clickCount = 0;
    private int moves = 0;
    /**
     * Flat row-major copy of the generated values; it is shuffled and dealt back into shuffledMat.
     */
    private List<Integer> shuffled = null;
    /**
     * The two cells picked for one swap, in tap order.
     */
    private TextView[] textViewTochange = null;
    private int timeInSeconds = 0;

    /**
     * Size in dp before conversion to pixels; generateHints reads it before the new board sets it,
     * so hint cells use the previous board's size (32 on the first build).
     */
    private int cellSize = 32;
    private int range = 0;

    /**
     * Inclusive value bounds per range index; for example range 4 draws from -9 to 19.
     */
    private int[][] numberRange = { {1,5}, {1,9}, {1,15}, {1,19}, {-9,19}, {-29,29} };
    /**
     * Goal totals per row and per column, fixed when the board is generated or loaded.
     */
    private int[] rowSum = null;
    private int[] columnSum = null;

    private int cellSolvedCount = 0 ;
    private int[] cellSolvedflag = null; // to play sound if its the first time they have solved

    /**
     * Swapped cells stored in pairs: each move appends two views and undo removes the last two.
     */
    private List<TextView> allTheMoves = null;
    /**
     * originalMat is the generated arrangement, which meets every goal and feeds the hints;
     * shuffledMat is the starting arrangement shown.
     */
    private int[][] originalMat = null;
    private int[][] shuffledMat = null;

    /**
     * True while the board is first checked after being built, so lines that already match make no
     * success sound.
     */
    private boolean firstTimeGenerated = true;

    private TextView hintTextViews[][] = null ;

    /**
     * Cell size in dp indexed by [m-4][n-4]; for example m=10, n=9 gives cellSizes[6][5] = 26.
     */
    private int[][] cellSizes = {{38, 36,34,32,30,28,26},{36, 36,34,32,30,28,26},{34, 34,34,32,30,28,26},{32, 32,32,32,30,28,26},{30, 30,30,30,30,28,26},{28, 28,28,28,28,28,26},{26, 26,26,26,26,26,26}};

    /**
     * Placeholder written into originalMat before the random values overwrite it.
     */
    private int LIMIT = -1000 ;

    /**
     * Counts paid hint unlocks, from 0 up to 2.
     */
    private int hintsUnlocked =0 ;

    private PUZZLE_STATE currentStatus = PUZZLE_STATE.INACTIVE;

    /**
     * Pixel size of the display, used as the starting offsets for the goal cells' slide-in.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float screenDensity = 0f;

    /**
     * Maps a level number to a "m,n,range" string.
     */
    private String[] difficulties = null;

    /**
     * The three-second delay after solving; onDestroy cancels it.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from API 21, so older devices keep the default bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        }
        setContentView(R.layout.activity_perplexed);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        screenDensity = metrics.density;
        currentStatus = PUZZLE_STATE.INACTIVE;

        // 7 row counts x 6 column counts x 6 ranges x 2 = 504 entries; index 0 is left empty so
        // levels 1 to 504 index the table directly.
        difficulties = new String[ 6 * 7 * 6 * 2 +1 ];
        int count = 1;
        // Each combination is written twice, so levels 1-2 are 4x4 range 0, levels 3-4 are 4x4
        // range 1, and level 13 starts 4x5 range 0.
        for (int m = 4; m < 11; m++) {
            for (int n = 4; n < 10; n++) {
                for (int range = 0; range < 6; range++) {
                    for (int i = 0; i < 2; i++) {
                        difficulties[count] = String.format("%d,%d,%d",m,n,range);
                        count++;
                    }
                }
            }
        }

        findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
        findViewById(R.id.hintLayout).setVisibility(View.GONE);
        // Sound must be ready before the board is built, because the checks it runs may play
        // sounds.
        SoundEffects.getInstance().init(this);

        // Builds a board for the current level, or resumes the saved one when GameInfo.MATRIX
        // holds one.
        generateEndlessPuzzle();

        // The tutorial opens over this screen until the player has confirmed the rules.
        if ( !GameInfo.PERPLEXED_HOW_UNDERSTOOD ) {
            startActivity(new Intent(this, HowToPlayActivity.class));
        }

    }

    public  void startTranslateAnimation(View viewToAnimate, int startX, int stopX, int startY, int stopY ){
        // The four values are x and y deltas in pixels; the board passes only x offsets, so goal
        // cells slide horizontally into place over 500 ms.
        TranslateAnimation translateAnimation =  new TranslateAnimation(startX,stopX,startY,stopY);
        translateAnimation.setDuration(500);
        viewToAnimate.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void startScaleAnimation(View viewToAnimate){
        // Grows the view from zero to full size around its centre; setFillAfter keeps the final
        // size after the second-long run.
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1f, 0.0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        viewToAnimate.startAnimation(scaleAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The board is stored in GameInfo.MATRIX so the next start can resume it. A solved board
        // keeps the SOLVED marker, and its pending dialog is dropped with the screen.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // save the stuff here
        if (currentStatus != PUZZLE_STATE.SOLVED) {
            generateStringToSave();
        }
    }

    private int getCellSize(int m , int n){
        // m runs 4..10 and n 4..9 from the level table, so the indices stay within the 7 x 7
        // table; GameInfo.CELL_SIZE_OFFSET is added on top.
        return cellSizes[m-4][n-4] + GameInfo.CELL_SIZE_OFFSET;
    }

    private int getDeviceIndependentPixel(int dp) {
        // Converts dp to pixels rounded to nearest; for example 32 dp at density 2.0 gives
        // (int)64.5 = 64.
        return (int) (dp * getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getRandomNumberInRange(int min, int max) {
        // Both bounds are inclusive and swapped bounds are reordered; when they are equal the
        // upper bound is raised by one, so the result is min or min+1.
        if (min > max) {
            return getRandomNumberInRange(max, min);
        }else if( min == max){
            return getRandomNumberInRange(min, max + 1);
        }else{
            Random rand = new Random();
            // For bounds -9 and 19, nextInt(29) yields 0..28 and adding -9 gives -9..19.
            return rand.nextInt((max - min) + 1) + min;
        }
    }

    private int getCellSize() {
        // Returns 32 dp for fewer than 7 columns and 27 otherwise.
        if (n < 7) {
            return 32;
        } else {
            return 27;
        }
    }

    private void initialize(){

        // Reads the stored level, which drives the grid size and number range.
        int level = UserInfo.getInstance().getPerplexedLevel();

        ((TextView)findViewById(R.id.tvLevel)).setText(String.format("LEVEL %d",level));

        currentStatus = PUZZLE_STATE.ENDLESS;
        // Levels above 503 reuse the largest setting: 10 rows, 9 columns and range 5.
        if( level > 503 ){
            m = 10;
            n = 9;
            range = 5;
        }else {
            // Parses the "m,n,range" entry; for example level 73 gives "5,4,0".
            m = Integer.parseInt(difficulties[level].split(",")[0]);
            n = Integer.parseInt(difficulties[level].split(",")[1]);
            range = Integer.parseInt(difficulties[level].split(",")[2]);
        }

        ((TextView)findViewById(R.id.selectedGridTextView)).setText(String.format("%d X %d",m,n));
        ((TextView)findViewById(R.id.moveTextViw)).setText(String.format("%d",0));
        ((TextView)findViewById(R.id.timeTextViw)).setText(String.format("%2d:%2d",0,0));
        findViewById(R.id.puzzleSolvedLayout).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.gridLinearLayout)).removeAllViews();
        ((TextView)findViewById(R.id.selectedGridTextView)).setText(String.format("%d X %d",m,n));
        // Fresh lists and counters, because generateMatrix appends to shuffled and the move
        // history must not carry over to a new board.
        allTheMoves = new ArrayList<TextView>();
        shuffled = new ArrayList<Integer>();
        textViewTochange = new TextView[2];
        clickCount = 0;
        moves = 0;
        firstTimeGenerated = true;

        // One solved flag per line: rows at 0..m-1, then columns at m..m+n-1, all starting
        // unsolved.
        cellSolvedflag = new int[m + n];
        for (int i = 0; i < m + n; i++) {
            cellSolvedflag[i] = 0;
        }
    }

    private void generateMatrix() {
        // Runs first so the hint grid matches the new m and n and its unlock count is reset.
        generateHints();

        originalMat = new int[m][n];
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                originalMat[i][j] = LIMIT;
            }
        }
        // Each value is drawn independently, so duplicates are allowed.
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                originalMat[i][j] = getRandomNumberInRange(numberRange[range][0], numberRange[range][1]);
            }
        }

        rowSum = new int[m];
        columnSum = new int[n];

        // The goals come from the unshuffled values, so originalMat always meets them; for
        // [[1,2],[3,4]] the row sums are 3 and 7 and the column sums 4 and 6.
        for (int i = 0; i < m; i++) {
            int sum = 0;
            for (int j = 0; j < n; j++) {
                sum = sum + originalMat[i][j];
            }
            rowSum[i] = sum;
        }
        for (int j = 0; j < n; j++) {
            int sum = 0;
            for (int i = 0; i < m; i++) {
                sum += originalMat[i][j];
            }
            columnSum[j] = sum;
        }

        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                shuffled.add(originalMat[i][j]);
            }
        }
        // Shuffling keeps the same multiset of values, so the goals stay reachable by swaps.
        Collections.shuffle(shuffled);

        // Deals the shuffled list back row-major into an m x n grid.
        shuffledMat = new int[m][n];
        int count = 0;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                shuffledMat[i][j] = shuffled.get(count);
                count++;
            }
        }
    }

    private void generateEndlessPuzzle() {

        // first find number of the matrix textviews that to be created
        initialize();
        generateMatrix();

        // A saved board replaces the fresh one, overwriting m, n, the sums, both matrices and the
        // hint state.
        if( ! GameInfo.MATRIX.equals("SOLVED")) {
            try {
                getStringToLoad();
            } catch (ArrayIndexOutOfBoundsException e) {
                GameInfo.MATRIX = "SOLVED";
                initialize();
                generateMatrix();
            }
        }

        // Size is taken after loading, since a resumed board may have different m and n.
        cellSize = this.getCellSize(m,n);

        textViews = new TextView[m + 2][n + 2];
        int count = 0;
        // Each row of views gets its own horizontal LinearLayout inside the grid container.
        for (int i = 0; i < m + 2; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = this.getDeviceIndependentPixel(cellSize);
            layoutParams.height = this.getDeviceIndependentPixel(cellSize);
            layoutParams.setMargins(4, 4, 4, 4);
            for (int j = 0; j < n + 2; j++) {
                TextView view = new TextView(this);
                view.setLayoutParams(layoutParams);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14 + GameInfo.CELL_SIZE_OFFSET/2);
                view.setGravity(Gravity.CENTER);
                // The four corners are transparent and tagged "empty", so taps on them do nothing.
                if ((i == 0 && j == 0) || (i == 0 && j == n + 1) || (i == m + 1 && j == 0) || (i == m + 1 && j == n + 1)) {
                    view.setBackgroundColor(Color.parseColor("#00ffffff"));
                    view.setTag("empty");
                } else if (i == 0 && j > 0 && j < n + 1) {
                    view.setBackgroundColor(Color.DKGRAY);
                    view.setTextColor(Color.LTGRAY);
                    view.setText("" + columnSum[j - 1]);
                    view.setTag("goal");
                    this.startTranslateAnimation(view,-screenHeight,0,0,0);
                } else if (j == 0 && i > 0 && i < m + 1) {
                    view.setBackgroundColor(Color.DKGRAY);
                    view.setTextColor(Color.LTGRAY);
                    view.setText("" + rowSum[i - 1]);
                    view.setTag("goal");
                    this.startTranslateAnimation(view,-screenWidth,0,0,0);
                } else if (i == m + 1 && j > 0 && j < n + 1) {
                    view.setBackgroundColor(Color.DKGRAY);
                    view.setTextColor(Color.LTGRAY);
                    view.setText("" + columnSum[j - 1]);
                    view.setTag("goal");
                    this.startTranslateAnimation(view,screenHeight,0,0,0);
                } else if (j == n + 1 && i > 0 && i < m + 1) {
                    view.setBackgroundColor(Color.DKGRAY);
                    view.setTextColor(Color.LTGRAY);
                    view.setText("" + rowSum[i - 1]);
                    view.setTag("goal");
                    this.startTranslateAnimation(view,screenWidth,0,0,0);
                } else if (i > 0 && i < m + 1 && j > 0 && j < n + 1) {
                    view.setBackgroundResource(R.drawable.circle_indicator);
                    view.setTextColor(Color.DKGRAY);
                    // Inner cells show the starting arrangement and are the only views tagged
                    // "cell", which onClick checks.
                    view.setText("" + shuffledMat[i - 1][j - 1]);
                    view.setTag("cell");
                    this.startScaleAnimation(view);
                }

                view.setGravity(Gravity.CENTER);
                // Ids are assigned row-major from 0 across the whole ring-plus-board grid.
                view.setId(count);
                textViews[i][j] = view;
                textViews[i][j].setOnClickListener(this);
                linearLayout.addView(view);
                count++;
            }
            ((LinearLayout)findViewById(R.id.gridLinearLayout)).addView(linearLayout);
        }

        // Colours any lines that already match; a board that meets every goal when built counts as
        // solved at once.
        this.checkToSeeIfGameSolved();
        firstTimeGenerated = false;
    }


    private void generateStringToSave(){
        // Fields in order, each followed by a comma: m, m row sums, n, n column sums, m*n current
        // cell texts, m*n original values, hintsUnlocked, m*n hint texts; a 4x4 board gives 59
        // fields.
        StringBuilder stringBuilder = new StringBuilder();

        // save the number of the rows and the row sum
        stringBuilder.append(m);
        stringBuilder.append(",");
        for(int i=0;i<m;i++){
            stringBuilder.append(rowSum[i]);
            stringBuilder.append(",");
        }
        stringBuilder.append(n);
        stringBuilder.append(",");
        for(int i=0;i<n;i++) {
            stringBuilder.append(columnSum[i]);
            stringBuilder.append(",");
        }

        // The current texts are saved where the shuffled arrangement goes, so a resumed board
        // shows the player's swaps.
        for(int i=1;i<m+1;i++){
            for(int j=1;j<n+1;j++){
                stringBuilder.append(textViews[i][j].getText().toString());
                stringBuilder.append(",");
            }
        }

        for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                stringBuilder.append(originalMat[i][j]);
                stringBuilder.append(",");
            }
        }

        // add a identifier to tell how many hint sets have been unlocked
        stringBuilder.append(hintsUnlocked);
        stringBuilder.append(",");

        // store the value of hinttext
        for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                // Hint texts are either "?" or the revealed original value, so reloading restores
                // what was shown.
                stringBuilder.append(hintTextViews[i][j].getText().toString());
                stringBuilder.append(",");
            }
        }

        GameInfo.MATRIX = stringBuilder.toString();
    }

    private void getStringToLoad(){
        // Fields are read in the order generateStringToSave writes them; split drops the trailing
        // empty field.
        String[] splitted = GameInfo.MATRIX.split(",");
        int count = 0;

        m = Integer.parseInt(splitted[count]);
        count++;
        rowSum = new int[m];
        for(int i=0;i<m;i++){
            rowSum[i] =  Integer.parseInt(splitted[count]);
            count++;
        }

        n = Integer.parseInt(splitted[count]);
        count++;
        columnSum = new int[n];
        for(int i=0;i<n;i++){
            columnSum[i] = Integer.parseInt(splitted[count]);
            count++;
        }

        // shuffledMatrix
        shuffledMat = new int[m][n];
        for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                shuffledMat[i][j] = Integer.parseInt(splitted[count]);
                count++;
            }
        }

        // original Matrix values
        originalMat = new int[m][n];
        for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                originalMat[i][j] = Integer.parseInt(splitted[count]);
                count++;
            }
        }

        // read the hint unlocked
        hintsUnlocked = Integer.parseInt(splitted[count]);
        count++;

        // read the hint then
        for(int i=0;i<m;i++){
            for(int j=0;j<n;j++){
                hintTextViews[i][j].setText(splitted[count]);
                count++;
                // Parity splits the grid like a chessboard: the first unlock covers odd (i+j)
                // cells and the second covers even ones.
                int value = (i + j ) % 2;

                if( value != 0 && hintsUnlocked >= 1 ){
                    hintTextViews[i][j].setBackgroundResource(R.drawable.gradient_5);
                    hintTextViews[i][j].setTextColor(Color.WHITE);
                }
                if( value == 0 && hintsUnlocked >= 2){
                    hintTextViews[i][j].setBackgroundResource(R.drawable.gradient_5);
                    hintTextViews[i][j].setTextColor(Color.WHITE);
                }
            }
        }
    }

    private void puzzleSolved(){
        // Marking the save as used up makes the next build start a fresh board instead of
        // resuming.
        GameInfo.MATRIX = "SOLVED";
        currentStatus = PUZZLE_STATE.SOLVED;
        if( GameInfo.SOUND ){
            SoundEffects.getInstance().playSound(SoundEffects.SOUND_DONE);
        }
        // Taps stay blocked for three seconds; then the dialog is shown and the next level's board
        // is built, which sets the state back to ENDLESS.
        countDownTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                PerplexedActivity.this.createSolvedDialog();
                generateEndlessPuzzle();
            }
        }.start();
    }

    private int getObjectiveCellColor(){
        return ContextCompat.getColor(this,R.color.buttonPressed);
    }

    private void checkToSeeIfGameSolved(){
        // Counts matched lines again from zero on each call, reading sums from the cell texts.
        cellSolvedCount = 0;
        // check the rows against their goal sums
        for (int i = 1; i < m + 1; i++) {
            int rowSums = 0;
            for (int j = 1; j < n + 1; j++) {
                rowSums += Integer.parseInt(textViews[i][j].getText().toString());
            }


            // The tooltip on both goal cells of a row shows the row's current total.
            TooltipCompat.setTooltipText(textViews[i][0], rowSums+"");
            TooltipCompat.setTooltipText(textViews[i][n + 1], rowSums + "");

            // Compares against the left goal only, since both goal cells of a row hold the same
            // number.
            if (rowSums == Integer.parseInt(textViews[i][0].getText().toString())) {
                textViews[i][0].setBackgroundColor(this.getObjectiveCellColor());
                textViews[i][n + 1].setBackgroundColor(this.getObjectiveCellColor());

                // cellSolvedflag holds the rows at 0..m-1 and the columns at m..m+n-1. The sound
                // plays only when a line changes from unsolved to solved. It is held back while
                // firstTimeGenerated is true, on the check right after the grid is built.
                if( cellSolvedflag[i - 1] == 0 ) {
                    if( GameInfo.SOUND && ! firstTimeGenerated) {
                        SoundEffects.getInstance().playSound(SoundEffects.SOUND_SUCCESS);
                    }
                    cellSolvedflag[i - 1] = 1;
                }
                cellSolvedCount++;
            } else {
                // Clearing the flag lets the success sound play again if the row is matched later;
                // for a goal of 10, cells 3, 4 and 2 sum to 9 and the row stays grey.
                cellSolvedflag[i - 1] = 0;
                textViews[i][0].setBackgroundColor(Color.DKGRAY);
                textViews[i][n + 1].setBackgroundColor(Color.DKGRAY);
            }
        }

        // Columns are checked the same way, using the top goal cell.
        for (int i = 1; i < n + 1; i++) {
            int columnSums = 0;
            for (int j = 1; j < m + 1; j++) {
                columnSums += Integer.parseInt(textViews[j][i].getText().toString());
            }

            TooltipCompat.setTooltipText(textViews[0][i], columnSums+"");
            TooltipCompat.setTooltipText(textViews[m + 1][i],columnSums + "");

            if (columnSums == Integer.parseInt(textViews[0][i].getText().toString())) {
                textViews[0][i].setBackgroundColor(this.getObjectiveCellColor());
                textViews[m + 1][i].setBackgroundColor(this.getObjectiveCellColor());

                // Column i (1-based) uses flag m+i-1; for example column 1 of a 4-row board uses
                // flag 4.
                if( cellSolvedflag[m + i - 1 ] == 0 ) {
                    if( GameInfo.SOUND && ! firstTimeGenerated) {
                        SoundEffects.getInstance().playSound(SoundEffects.SOUND_SUCCESS);
                    }
                    cellSolvedflag[i - 1 + m] = 1;
                }
                cellSolvedCount++;
            } else {
                cellSolvedflag[i - 1 + m] = 0;
                textViews[0][i].setBackgroundColor(Color.DKGRAY);
                textViews[m + 1][i].setBackgroundColor(Color.DKGRAY);
            }
        }

        // All m+n lines matched: the level is advanced here, before the dialog reads it.
        if (cellSolvedCount == m + n) {
            UserInfo.getInstance().setPerplexedLevel( UserInfo.getInstance().getPerplexedLevel()  + 1);
            firstTimeGenerated = false;
            puzzleSolved();
        }
    }

    private void generateHints(){
        ((LinearLayout)findViewById(R.id.hintGridLinearLayout)).removeAllViews();
        ((TextView)findViewById(R.id.unlockHints)).setText(String.format("%d TO UNLOCK",50));
        // create the hidden hint cells
        hintTextViews = new TextView[m][n];
        // A new board starts with no hints unlocked; getStringToLoad may set it again afterwards.
        hintsUnlocked = 0;
        for (int i = 0; i < m; i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = this.getDeviceIndependentPixel(cellSize + 5);
            layoutParams.height = this.getDeviceIndependentPixel(cellSize + 5);
            layoutParams.setMargins(6, 6, 6, 6);

            for (int j = 0; j < n; j++) {
                TextView view = new TextView(this);
                view.setLayoutParams(layoutParams);
                view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(Color.DKGRAY);
                view.setTextColor(Color.GRAY);
                view.setText("?");
                hintTextViews[i][j] = view;
                linearLayout.addView(view);
            }
            ((LinearLayout)findViewById(R.id.hintGridLinearLayout)).addView(linearLayout);
        }
    }

    public void OnClickedHint(View v){
        // While the panel is open, Back closes it instead of finishing the screen.
        currentStatus = PUZZLE_STATE.HINT;
        findViewById(R.id.hintLayout).setVisibility(View.VISIBLE);
        GameInfo.startTranslateAnimation(findViewById(R.id.hintLayout));
        findViewById(R.id.howtoButton).setVisibility(View.GONE);
        // The label only warns here; the diamond check is repeated at unlock time.
        if( UserInfo.getInstance().getTotalDiamonds() < 50 ){
            ((TextView)findViewById(R.id.unlockHints)).setText("NOT ENOUGH!");
        }
        // The handler is set again each time the panel opens, so only one handler is ever
        // attached.
        findViewById(R.id.unlockHints).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most two unlocks are sold; later taps return before any diamonds are taken.
                if( hintsUnlocked > 1 ){
                    return;
                }
                if( UserInfo.getInstance().getTotalDiamonds() < 50 ){
                    ((TextView)findViewById(R.id.unlockHints)).setText("NOT ENOUGH!");
                    return;
                }
                // Each unlock costs 50 diamonds and reveals half the grid; on a 4x4 board the
                // first unlock shows the 8 cells with odd (i+j) and the second shows the other 8.
                UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() - 50);
                for (int i = 0; i < m; i++) {
                    for (int j = 0; j < n; j++) {
                        int value = (i + j ) % 2;
                        if( value != 0  && hintsUnlocked == 0){
                            hintTextViews[i][j].setBackgroundResource(R.drawable.gradient_5);
                            hintTextViews[i][j].setTextColor(Color.WHITE);
                            hintTextViews[i][j].setText(originalMat[i][j]+"");
                        }
                        if( value == 0 && hintsUnlocked == 1 ){
                            hintTextViews[i][j].setBackgroundResource(R.drawable.gradient_5);
                            hintTextViews[i][j].setTextColor(Color.WHITE);
                            hintTextViews[i][j].setText(originalMat[i][j]+"");
                        }
                    }
                }
                // The counter is raised after the loop, so each pass reveals only the half that
                // matches the count it started with.
                hintsUnlocked = hintsUnlocked + 1;
            }
        });
        findViewById(R.id.hideHint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slides the panel up by GameInfo.SCREEN_HEIGHT, hides it and returns to normal
                // play, the same steps as Back in HINT state.
                startTranslateAnimation(findViewById(R.id.hintLayout), 0, 0, 0, -GameInfo.SCREEN_HEIGHT);
                findViewById(R.id.hintLayout).setVisibility(View.GONE);
                findViewById(R.id.howtoButton).setVisibility(View.VISIBLE);
                currentStatus = PUZZLE_STATE.ENDLESS;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In HINT state Back closes the panel; in any other state it finishes the screen.
        if( currentStatus == PUZZLE_STATE.HINT){
            startTranslateAnimation(findViewById(R.id.hintLayout),0,0,0,-GameInfo.SCREEN_HEIGHT);
            findViewById(R.id.hintLayout).setVisibility(View.GONE);
            findViewById(R.id.howtoButton).setVisibility(View.VISIBLE);
            currentStatus = PUZZLE_STATE.ENDLESS;
        }else{
            finish();
        }
    }

    public void OnClickedHowto(View v){
        startActivity(new Intent(this, HowToPlayActivity.class));
    }

    public void OnClickedUndo(View v){
        if (allTheMoves == null) {
            return;
        }
        // Needs at least one full pair; swapping the same two cells again puts their values back,
        // and the recheck at the end of the animation updates the goal colours.
        if (allTheMoves.size() > 1) {
            fadeInOutAnimation(allTheMoves.get(allTheMoves.size() - 1), allTheMoves.get(allTheMoves.size() - 2));
            allTheMoves.remove(allTheMoves.size() - 1);
            allTheMoves.remove(allTheMoves.size() - 1);
            moves = moves - 1;
            ((TextView)findViewById(R.id.moveTextViw)).setText(String.format("%d",moves));
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored during the three-second pause after solving.
        if( currentStatus == PUZZLE_STATE.SOLVED ){
            return;
        }
        // Only inner board cells can be selected; goal and corner taps skip this block and leave
        // clickCount as it was.
        if (view.getTag().toString().equals("cell")) {

            if( GameInfo.SOUND ){
                SoundEffects.getInstance().playSound(SoundEffects.SOUND_CLICK);
            }

            if (clickCount < 2) {
                view.setBackgroundResource(R.drawable.circle_selected);
                ((TextView) view).setTextColor(Color.parseColor("#f2f2f2"));
                textViewTochange[clickCount] = (TextView) view;
                clickCount++;
            }
        }

        // The second selection completes a move; tapping the same cell twice just clears its
        // highlight and does not count as a move.
        if (clickCount > 1) {
            clickCount = 0;
            if (textViewTochange[0].equals(textViewTochange[1])) {
                view.setBackgroundResource(R.drawable.circle_indicator);
                ((TextView) view).setTextColor(Color.DKGRAY);
            } else {
                // A real swap is counted, animated and recorded as a pair for undo.
                moves++;
                ((TextView)findViewById(R.id.moveTextViw)).setText(String.format("%d",moves));
                fadeInOutAnimation(textViewTochange[0], textViewTochange[1]);
                allTheMoves.add(textViewTochange[0]);
                allTheMoves.add(textViewTochange[1]);
            }
        }
    }

    // this method is used to fade in and out animations when two views to be changed
    private void fadeInOutAnimation(final TextView text1, final TextView text2) {
        // One fade-out object is shared by both views; it starts after 250 ms and runs 500 ms, and
        // the fade-in runs 500 ms once the texts are exchanged.
        final Animation animIn = new AlphaAnimation(0f, 1f);
        animIn.setDuration(500);

        Animation animOut = new AlphaAnimation(1f, 0f);
        animOut.setDuration(500);
        animOut.setStartOffset(250);

        text1.startAnimation(animOut);
        text2.startAnimation(animOut);

        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                new CountDownTimer(200, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Texts are exchanged while the views are faded out, so the change happens out of
                // sight.
                String temp = text1.getText().toString();
                text1.setText(text2.getText().toString());
                text2.setText(temp);

                text1.setBackgroundResource(R.drawable.circle_indicator);
                text2.setBackgroundResource(R.drawable.circle_indicator);
                text1.setTextColor(Color.DKGRAY);
                text2.setTextColor(Color.DKGRAY);

                text1.startAnimation(animIn);
                text2.startAnimation(animIn);
                // Rechecks every line after each swap, which may colour goals, play sounds or
                // solve the board.
                PerplexedActivity.this.checkToSeeIfGameSolved();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void createSolvedDialog(){
        final Dialog dialog = new Dialog(PerplexedActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.solved_dialog);
        // Rewards are granted when the dialog is built: 25 diamonds, 50 experience and an
        // achievement step of 50.
        UserInfo.getInstance().setTotalDiamonds(UserInfo.getInstance().getTotalDiamonds() + 25);
        UserInfo.getInstance().setXperiences(UserInfo.getInstance().getXperiences()  + 50);
        GameInfo.updateAchievement(PerplexedActivity.this,50L);

        // The message set after this listener subtracts one from the level, because
        // checkToSeeIfGameSolved has already advanced it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        ((TextView)dialog.findViewById(R.id.textView5)).setText("Your have successfully completed Level "+(UserInfo.getInstance().getPerplexedLevel() -1));
        dialog.findViewById(R.id.buttonCollect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void OnClickedRestart(View v){
    }
}
