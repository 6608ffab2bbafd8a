package com.garnovex.setting.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Process-wide singleton that pairs pressure from the device pressure sensor with a temperature
 * read from a sysfs node. The caller starts the sensor listener, which keeps the latest pressure
 * in airPress. getPressAndTemp then reads the temperature fresh and returns both values only when
 * each has one. Double.MIN_VALUE marks "no value" for both readings.
 */
public class TempAndAirPressManager {

    private static volatile TempAndAirPressManager manager;

    /**
     * The constructor reads this, so the first getInstance call needs a non-null context. Later
     * calls may pass null to keep the stored one; a new context replaces mContext but not the
     * sensor objects already built.
     */
    private static Context mContext;

    private final String TEMPERATURE_SYSTEM_NODE = "/sys/bus/platform/drivers/barometer/temperature";

    private final SensorManager sensorManager;
    private final Sensor pressureSensor;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number. It serves only as
     * the no-value marker, so a true reading of that exact value would look missing.
     */
    private double temperature = Double.MIN_VALUE;
    private double airPress = Double.MIN_VALUE;

    private TempAndAirPressManager() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public static TempAndAirPressManager getInstance(Context context) {
        if (context != null) {
            mContext = context;
        }
        if (manager == null) {
            synchronized (TempAndAirPressManager.class) {
                if (manager == null) {
                    manager = new TempAndAirPressManager();
                }
            }
        }
        return manager;
    }

    private void readTemperature() {
        try (BufferedReader reader = new BufferedReader(new FileReader(TEMPERATURE_SYSTEM_NODE))) {
            String line = reader.readLine();
            // If the file is empty, readLine returns null and the resulting exception is caught
            // below, giving the same no-value result.
            if (line.isEmpty()) {
                temperature = Double.MIN_VALUE;
            } else {
                // The raw value is divided by 100, so a line "2534" gives 25.34.
                temperature = Double.parseDouble(line) / 100.0;
            }
        } catch (Exception e) {
            Log.e("PATTag", "获取温度抛出异常：" + e.getMessage());
            temperature = Double.MIN_VALUE;
        } finally {
            Log.d("PATTag", "获取的温度值：" + temperature);
        }
    }

    public boolean startPressSensor() {
        if (sensorManager != null && pressureSensor != null) {
            sensorManager.registerListener(sensorEventListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            return true;
        }
        return false;
    }

    public boolean cancelPressSensor() {
        if (sensorManager != null && pressureSensor != null) {
            sensorManager.unregisterListener(sensorEventListener);
            return true;
        }
        return false;
    }

    private final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // For a pressure sensor, values[0] is atmospheric pressure in hPa. It overwrites the
            // previous value, so only the latest event is kept.
            airPress = event.values[0];
            Log.d("PATTag", "获取的气压值：" + airPress);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    public double[] getPressAndTemp() {
        // Pressure counts only after at least one sensor event since start. It is not re-read
        // here, and the temperature is read on every call.
        boolean cbPress = sensorManager != null && pressureSensor != null && airPress != Double.MIN_VALUE;
        readTemperature();
        boolean cbTemp = temperature != Double.MIN_VALUE;
        if (cbPress && cbTemp) {
            return new double[]{airPress, temperature};
        } else {
            // Returns null if either reading is missing, so callers must check for null.
            return null;
        }
    }
}
