/*
 * Full-screen settings screen that copies its sound and vibration switches into GameInfo.SOUND and
 * GameInfo.VIBRATION and opens a Facebook page when tapped. The switches take their starting state
 * from those static flags before any listener is attached, so the initial setChecked calls do not
 * write anything back. The activity itself does not save the choices anywhere; they last only as
 * long as the static fields.
 */
package com.bririlin.jisha.mathematiqa;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SettingsActivity extends AppCompatActivity {

    private Switch switchSound = null;
    private Switch switchVibration = null;
    private Switch switchNotification = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from API 21, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.buttonColor));
        }
        setContentView(R.layout.activity_settings);

        switchSound = (Switch) findViewById(R.id.switchSoundEffect);
        switchVibration = (Switch) findViewById(R.id.switchVibration);
        switchNotification = (Switch) findViewById(R.id.switchNotifications);
        // Setting the state before adding listeners keeps these calls from firing
        // onCheckedChanged.
        switchSound.setChecked(GameInfo.SOUND);
        switchVibration.setChecked(GameInfo.VIBRATION);
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameInfo.SOUND = isChecked;
            }
        });
        switchVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GameInfo.VIBRATION = isChecked;
            }
        });


    }

    /**
     * Public and taking a View so a layout can bind it through android:onClick.
     */
    public void onFacebookClicked(View view) {
        String facebookPageID = "Sample-Studio-100000000000001";
        try {
            // Open the page in the Facebook app if it can handle the link
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageID)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pg/" + facebookPageID)));
        }
    }
}
