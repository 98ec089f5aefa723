/*
 * Fires the listener whenever the acceleration magnitude, in multiples of standard gravity,
 * exceeds 2.3 g; while no listener is set, events are ignored.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    public OnShakeListener listener;

    private static final float SHAKE_THRESHOLD = 2.3F;

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener != null) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            double gX = x / SensorManager.GRAVITY_EARTH;
            double gY = y / SensorManager.GRAVITY_EARTH;
            double gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement.
            double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            // Readings of 20, 10 and 5 m/s² give sqrt(525) ≈ 22.9 m/s², about 2.34 g, which fires.
            // Every qualifying event fires, so a long shake calls the listener repeatedly.
            if (gForce > SHAKE_THRESHOLD) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface OnShakeListener {
        void onShake();
    }
}
