/*
 * Shows a settings screen with two stored on/off switches and a media volume slider. Each switch
 * is restored from a string preference when the screen opens and written back as "True" or "False"
 * on every toggle. The slider reads the current and maximum volume from a VolumeUtil and pushes
 * each new position back to it. onCreate must run initProperty, initListener and setData in that
 * order.
 */
package com.melletor.speaker.music.setup.other;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.melletor.speaker.R;
import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;
import com.melletor.speaker.player.VolumeUtil;
import com.melletor.speaker.util.SystemUtils;

public class SetVolumeActivity extends Activity {

    /**
     * 后台声音控制
     */
    private Switch volumeSwitch;

    /**
     * 后台连上WIFI
     */
    private Switch wifiSwitch;

    /**
     * 后台声音控制
     */
    private SeekBar volumeSeekBar;

    /**
     * 后台声音
     */
    private TextView volumeText;

    /**
     * Created in setData; the slider listener calls it, so it must exist before the slider's
     * progress first changes.
     */
    private VolumeUtil volumeUtil;
    /**
     * Upper bound used both as the slider's max and as the denominator of the "n/max" label.
     */
    private int maxVolume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_volume_set);

        SystemUtils.setStatusBarTextColor(this);

        // Views are looked up and the switches restored before any listener exists, so restoring a
        // switch does not write its value straight back to the preferences.
        initProperty();

        initListener();

        // Runs after the listeners are attached, so if the current volume differs from the
        // slider's starting progress, the setProgress inside it also reaches onProgressChanged and
        // reapplies that volume.
        setData();
    }

    private void initProperty() {
        wifiSwitch = findViewById(R.id.WiFi_Switch);
        volumeSwitch = findViewById(R.id.Volume_Switch);
        volumeSeekBar = findViewById(R.id.Volume_ProgressBar);
        volumeText = findViewById(R.id.Volume_Text);
        String backgroundVolumeControl = SharedPreferencesUtil.getDataByKey(this, "BackgroundVolumeControl");
        String backgroundWiFiControl = SharedPreferencesUtil.getDataByKey(this, "BackgroundWiFiControl");
        // A missing or empty value, or any value other than exactly "True", leaves the switch off.
        if (TextUtils.isEmpty(backgroundVolumeControl)) {
            volumeSwitch.setChecked(false);
        } else {
            volumeSwitch.setChecked("True".equals(backgroundVolumeControl));
        }
        if (TextUtils.isEmpty(backgroundWiFiControl)) {
            wifiSwitch.setChecked(false);
        } else {
            wifiSwitch.setChecked("True".equals(backgroundWiFiControl));
        }
    }

    private void initListener() {
        findViewById(R.id.backView).setOnClickListener(view -> finish());

        findViewById(R.id.backImg).setOnClickListener(view -> finish());

        volumeSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                SharedPreferencesUtil.saveDataByKey(this, "BackgroundVolumeControl", "True");
            } else {
                SharedPreferencesUtil.saveDataByKey(this, "BackgroundVolumeControl", "False");
            }
        });

        wifiSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                SharedPreferencesUtil.saveDataByKey(this, "BackgroundWiFiControl", "True");
            } else {
                SharedPreferencesUtil.saveDataByKey(this, "BackgroundWiFiControl", "False");
            }
        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Runs for programmatic changes as well as user drags, since fromUser is not
                // checked; e.g. progress 7 with maxVolume 15 sets volume 7 and shows "7/15".
                String volumeStr = progress + "/" + maxVolume;

                volumeUtil.setMediaVolume(SetVolumeActivity.this, progress);
                volumeText.setText(volumeStr);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void setData() {
        volumeUtil = new VolumeUtil(this);
        int currentVolume = volumeUtil.getMediaVolume();
        maxVolume = volumeUtil.getMediaMaxVolume();
        String volumeStr = currentVolume + "/" + maxVolume;

        volumeText.setText(volumeStr);
        // The max is set before the progress so the current volume is not clipped to the slider's
        // previous max.
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
    }
}
