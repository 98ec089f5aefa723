package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

/**
 * Reports the device's rotation rates from the gyroscope, with the display's rotation, to one
 * listener between start and stop. Without a gyroscope it reports nothing.
 */
public class OrientationSensor implements SensorEventListener {

    public interface Listener {
        /**
         * @param timestamp the event time in nanoseconds
         * @param rateX     the rate around the device's x axis, in radians per second
         * @param rateY     the rate around the device's y axis, in radians per second
         * @param rotation  the display rotation, 0 to 3 for 0, 90, 180 and 270 degrees
         * @return true when the rotation changed what is shown
         */
        boolean onRotationChanged(long timestamp, float rateX, float rateY, int rotation);
    }

    public final SensorManager sensorManager;
    public final WindowManager windowManager;
    public final Sensor gyroscope;
    public Listener listener;

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        gyroscope = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : null;
    }

    public void start(Listener listener) {
        this.listener = listener;
        if (gyroscope != null) {
            sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (gyroscope != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Listener current = listener;
        if (current != null) {
            int rotation = windowManager != null ? windowManager.getDefaultDisplay().getRotation() : 0;
            current.onRotationChanged(event.timestamp, event.values[0], event.values[1], rotation);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
