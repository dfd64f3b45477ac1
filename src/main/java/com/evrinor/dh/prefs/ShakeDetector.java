/*
 * Watches the accelerometer and calls ShakeListener.onShake when the reading changes fast enough
 * between samples. The constructor registers with the sensor service at once, so setListener
 * should be called right after construction and unregisterSensor when shaking no longer matters.
 * lastX, lastY, lastZ and lastTime carry the previous accepted sample from one event to the next.
 */
package com.evrinor.dh.prefs;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The type Shake detector.
 */
public class ShakeDetector implements SensorEventListener {

    /**
     * The interface Shake listener.
     */
    public interface ShakeListener {
        /**
         * On shake.
         */
        public void onShake();
    }
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    private ShakeListener listener;
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first event always passes the interval check and is compared against a
     * zero reading.
     */
    private long lastTime;

    /**
     * Instantiates a new Shake detector.
     *
     * @param context the context
     */
    public ShakeDetector(Context context){
        super();
        this.context = context;
        registerSensor();
    }

    /**
     * Register sensor.
     */
    public void registerSensor(){
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null){
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); //重力感应器
        }
        // On a device without an accelerometer nothing is registered and no events arrive.
        if(sensor != null){
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Unregister sensor.
     */
    public void unregisterSensor(){
        sensorManager.unregisterListener(this);
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(ShakeListener listener){
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentTime = System.currentTimeMillis();
        // 两次检测的时间间隔
        long diffTime = currentTime - lastTime;
        // Events closer than 70 ms to the last accepted one are dropped, and their values are not
        // stored.
        if(diffTime < 70){
            return;
        }
        lastTime = currentTime;
        // 当前x，y，z轴方向重力感应的值
        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        // 当前重力感应值与上一次重力感应值的差
        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;

        // 开根号后再除以时间后再乘以10000;
        double speed = Math.sqrt(deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ)/diffTime * 10000;
        // 达到预定速度值后调用listener的onShake方法
        // 这里的值为摇晃的有多剧烈的判断值
        if(speed >= 3000){
            // Speed is the distance between successive readings divided by the elapsed
            // milliseconds, times 10000. At 70 ms the distance must reach 21 to hit 3000. Deltas
            // of 3, 4 and 0 over 100 ms give 5/100*10000 = 500, which does not trigger.
            listener.onShake();
        }
    }

}
