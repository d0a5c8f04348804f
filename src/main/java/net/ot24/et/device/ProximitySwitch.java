/*
 * Combines the proximity sensor with the accelerometer to tell a Listener when something comes
 * near the screen and when it leaves. Accelerometer events keep the near flag, which is true while
 * the device lies roughly face up, and proximity events send onNear only while that flag is false
 * and active is set. onNear clears active and onFar sets it again, so onNear fires once per
 * approach.
 */
package net.ot24.et.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.ot24.et.utils.AppLog;

/**
 * 监听距离感应与加速度传感器，通过 Listener 通知靠近/远离
 * 
 */
public class ProximitySwitch implements SensorEventListener {
    private final SensorManager sensorManager;
    private Sensor sensor;
    boolean active = true;
    private Context context = null;

    private Listener listener;
    private float maxRange;

    /**
     * Starts true, so no onNear is sent until an accelerometer event shows the device is not face
     * up.
     */
    private boolean near = true;

    public ProximitySwitch(Context context, Listener listener) {
        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        this.context = context;
    }

    public void start() {
        // The sensor == null test stops a repeated start from registering the proximity sensor
        // twice; stop clears it so a later start can.
        if (sensorManager != null && sensor == null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                maxRange = sensor.getMaximumRange();
                active = true;
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
        registerAccelerometer(sensorManager);
    }

    public void stop() {
        if (sensorManager == null)
            return;
        // unregisterListener(this) drops every sensor registered to this object, accelerometer
        // included, which start registers even without a proximity sensor.
        sensorManager.unregisterListener(this);
        sensor = null;

    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 这个函数是用来监听传感器精度变化的

    }

    public void onSensorChanged(SensorEvent event) {
        try {
            switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                near = isNear(event);
                // After onNear, laying the device face up sends onFar without waiting for the
                // proximity sensor.
                if (!active && near) {
                    listener.onFar();
                    active = true;
                }
                break;
            case Sensor.TYPE_PROXIMITY:
                if (event.values != null && event.values.length > 0) {
                    AppLog.log("ctrlFlag");
                    // Example: with maxRange 5 and the device upright, a reading of 0 sends onNear
                    // and clears active; the next reading, 0 or 5, sends onFar.
                    if (event.values[0] < maxRange && active && !near) {
                        listener.onNear();
                        active = false;
                    } else {
                        listener.onFar();
                        active = true;
                    }
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isNear(SensorEvent event) {
        // values[2] is acceleration along the axis out of the screen, about 9.81 m/s² when the
        // device lies flat face up.
        return Sensor.TYPE_ACCELEROMETER == event.sensor.getType() ? event.values[2] > 6.3
                : false;

    }

    private void registerAccelerometer(final SensorManager sensorManager) {
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    public interface Listener {
        public void onNear();

        public void onFar();
    }
}
