/*
 * Turns rotation-vector sensor readings into one of four coarse orientation states (0, 90, 180,
 * 270) and notifies a listener when the state changes. startSensor registers for events at UI
 * rate. Each event remaps the rotation to the current display rotation, extracts roll, and buckets
 * it into a state. stopSensor unregisters and drops the listener, so no callbacks arrive after it.
 */
package jp.privilin.decoproject;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

public class RotationSensor implements SensorEventListener {

    public static final int ROTATION_0 = 0;

    public static final int ROTATION_90 = 90;

    public static final int ROTATION_180 = 180;

    public static final int ROTATION_270 = 270;

    private final SensorManager sensorManager;

    private final WindowManager windowManager;

    private final Sensor rotationSensor;

    /**
     * state and oldState both start at 0, which equals ROTATION_0, so a first reading that lands
     * in ROTATION_0 fires no callback.
     */
    private int state;

    private float roll;

    private Listener sensorListener;

    private int oldState;

    public RotationSensor(SensorManager sensorManager,
                          WindowManager windowManager) {
        this.sensorManager = sensorManager;
        this.windowManager = windowManager;
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

    }

    public void startSensor(Listener listener) {
        this.sensorListener = listener;
        sensorManager.registerListener(this, rotationSensor,
                SensorManager.SENSOR_DELAY_UI);
    }

    public void stopSensor() {
        sensorManager.unregisterListener(this);
        sensorListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        updateRotation(event.values);
        updateState();
    }

    /**
     * oldState advances only when a change is seen, and it advances even with no listener
     * attached, so a listener added later hears only the changes that come after it.
     */
    private void callListenerIfStateChanged() {
        if (oldState != state) {
            if (this.sensorListener != null) {
                this.sensorListener.onStateChanged(oldState, state);
            }
            oldState = state;
        }
    }

    /**
     * Roll is in approximate degrees. For example, 60 gives ROTATION_90, 0 gives ROTATION_180, 150
     * or -150 gives ROTATION_0, and -90 gives ROTATION_270. A roll of exactly -45 or -135 matches
     * no branch, so the previous state is kept.
     */
    private void updateState() {
        if (45 < roll && roll < 135) {
            state = ROTATION_90;
        } else if (-45 < roll && roll <= 45) {
            state = ROTATION_180;
        } else if (135 <= roll || -135 > roll) {
            state = ROTATION_0;
        } else if (-45 > roll && roll > -135) {
            state = ROTATION_270;
        }

        callListenerIfStateChanged();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface Listener {
        public void onStateChanged(int oldState, int currentState);
    }

    /**
     * Axes are remapped according to the display rotation so that roll is measured relative to the
     * screen as shown. Element 2 of getOrientation's result is roll in radians, and multiplying by
     * -57 turns it into approximate degrees with the sign flipped, so -π/2 becomes about 89.5,
     * which is ROTATION_90.
     */
    private void updateRotation(float[] values) {
        int xAxis = SensorManager.AXIS_X;
        int yAxis = SensorManager.AXIS_Z;

        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
        int deviceRotation = windowManager.getDefaultDisplay().getRotation();
        if (deviceRotation == Surface.ROTATION_0) {
            xAxis = SensorManager.AXIS_X;
            yAxis = SensorManager.AXIS_Z;
        } else if (deviceRotation == Surface.ROTATION_90) {
            xAxis = SensorManager.AXIS_Z;
            yAxis = SensorManager.AXIS_MINUS_X;
        } else if (deviceRotation == Surface.ROTATION_180) {
            xAxis = SensorManager.AXIS_MINUS_X;
            yAxis = SensorManager.AXIS_MINUS_Z;
        } else if (deviceRotation == Surface.ROTATION_270) {
            xAxis = SensorManager.AXIS_MINUS_Z;
            yAxis = SensorManager.AXIS_X;
        }

        float[] adjustedRotationMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationMatrix, xAxis, yAxis,
                adjustedRotationMatrix);

        float orientation[] = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);
        float roll = orientation[2] * -57;
        float pitch = orientation[1] * -57;

        this.roll = roll;
    }

    public int getState() {
        return state;
    }
}
