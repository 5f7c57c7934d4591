/*
 * Displays one layout resource when the activity is created, and keeps no state or logic of its
 * own.
 */
package com.bririlin.jisha.mathematiqa.trainofthought;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bririlin.jisha.mathematiqa.R;

public class TrainOfThoughtActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_of_thought);
    }

}
