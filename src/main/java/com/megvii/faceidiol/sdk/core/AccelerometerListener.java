/*
 * Tracks the device's accelerometer and keeps its latest y-axis value in a public field that other
 * code reads. The constructor registers with the system sensor service, and unregisterListener
 * must be called to stop updates.
 */
package com.megvii.faceidiol.sdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the latest y-axis reading. Registration happens in the constructor; the owner
 * unregisters when it is destroyed.
 */
public class AccelerometerListener implements SensorEventListener {
  private SensorManager sensorManager;
  private Sensor accelerometer;

  /**
   * Acceleration along the device y axis in m/s² (gravity included), overwritten on every sensor
   * event; stays 0 if the device has no accelerometer.
   */
  public float accelY;

  public AccelerometerListener(Context context) {
    this.registerListener(context);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    this.accelY = event.values[1];
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  private void registerListener(Context context) {
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

    // Devices without an accelerometer get no registration, so no events arrive.
    if (accelerometer != null) {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }
  }

  public void unregisterListener() {
    // Removes this listener from every sensor it was registered for.
    sensorManager.unregisterListener(this);
  }
}
