/*
 * Compass screen: shows five direction labels taken from a map in the launching intent and rotates
 * the dial image against the device heading reported by the orientation sensor. The listener is
 * registered in onResume and removed in onPause, so readings arrive only while the screen is in
 * the foreground. The activity is also in MyApplication.activitys between create and destroy.
 */
package com.tornenor.calendar.compass;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornenor.calendar.R;
import com.tornenor.calendar.app.MyApplication;

import java.util.HashMap;

/**
 * 罗盘：当天吉神方位，表盘随方向传感器转动
 */
public class Zhinanzheng extends Activity implements SensorEventListener, View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title_name;
    private ImageView iv_compass;
    private SensorManager mSensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_zhinanzheng);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        iv_compass = (ImageView) findViewById(R.id.iv_compass);
        tv_title_name.setText("罗盘");
        tv_back.setOnClickListener(this);

        // The intent must carry this map; its keys cai, xi, fu, yang and yin fill the five labels,
        // and a missing key shows the text null.
        HashMap<String, String> fangwei = (HashMap<String, String>) getIntent().getSerializableExtra("fangwei");
        ((TextView) findViewById(R.id.tv_cai)).setText("财神：" + fangwei.get("cai"));
        ((TextView) findViewById(R.id.tv_xi)).setText("喜神：" + fangwei.get("xi"));
        ((TextView) findViewById(R.id.tv_fu)).setText("福神：" + fangwei.get("fu"));
        ((TextView) findViewById(R.id.tv_yang)).setText("阳贵：" + fangwei.get("yang"));
        ((TextView) findViewById(R.id.tv_yin)).setText("阴贵：" + fangwei.get("yin"));
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME asks for a fast update rate, and each reading triggers
        // onSensorChanged.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] 是手机朝向与正北的夹角，表盘反向转动使北方始终朝北
        iv_compass.setRotation(-event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activitys.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
