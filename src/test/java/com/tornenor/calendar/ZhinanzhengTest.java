/*
 * Starts from the Main2Activity that open gives for 2024-03-01, clicks the 罗盘 entry and builds the
 * compass activity from the started intent itself. An orientation sensor is added to the shadow
 * sensor manager between create and start. The five direction labels are compared with what the
 * lunar library gives for that same day, not with fixed text. A sensor event must turn the dial,
 * and pausing must drop every sensor registration the activity holds.
 */
package com.tornenor.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.nlf.calendar.Lunar;
import com.tornenor.calendar.activity.Main2Activity;
import com.tornenor.calendar.compass.Zhinanzheng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** Job 7: the compass opened from 罗盘, with the day's directions and a dial that turns. */
@RunWith(RobolectricTestRunner.class)
public class ZhinanzhengTest extends Main2Screen {

    @Test
    public void showsTheDaysDirectionsAndTurnsTheDialWithTheSensor() throws Exception {
        Main2Activity main = open(day(2024, 3, 1));
        click(main, R.id.tv_luopan);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Zhinanzheng.class.getName(), next.getComponent().getClassName());

        ActivityController<Zhinanzheng> controller = Robolectric.buildActivity(Zhinanzheng.class, next).create();
        Zhinanzheng compass = controller.get();
        // The sensor is added before start and resume so that it exists when the activity
        // registers; the test expects a listener for it once the activity is visible.
        ShadowSensorManager sensors = shadowOf((SensorManager) compass.getSystemService(Context.SENSOR_SERVICE));
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        controller.start().resume().visible();

        Lunar day = lunar(day(2024, 3, 1));
        assertEquals("财神：" + day.getDayPositionCaiDesc(), text(compass, R.id.tv_cai));
        assertEquals("喜神：" + day.getDayPositionXiDesc(), text(compass, R.id.tv_xi));
        assertEquals("福神：" + day.getDayPositionFuDesc(), text(compass, R.id.tv_fu));
        assertEquals("阳贵：" + day.getDayPositionYangGuiDesc(), text(compass, R.id.tv_yang));
        assertEquals("阴贵：" + day.getDayPositionYinGuiDesc(), text(compass, R.id.tv_yin));

        View dial = compass.findViewById(R.id.iv_compass);
        assertTrue(sensors.hasListener(compass, orientation));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[]{90f, 0f, 0f}).setTimestamp(1).build());
        // An azimuth of 90 must turn the dial to -90 degrees, checked within 0.001.
        assertEquals(-90f, dial.getRotation(), 0.001f);

        controller.pause();
        // Without a sensor argument, this asks about any registration by the compass.
        assertFalse(sensors.hasListener(compass));
    }
}
