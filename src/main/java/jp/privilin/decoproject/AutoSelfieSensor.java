package jp.privilin.decoproject;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Turns rotation-vector readings into the tilt of the screen from upright, and from it one of three
 * states: held upright for a selfie (STATE_SHOOT), leaning back so it should be tilted down
 * (STATE_DOWN), or leaning forward so it should be tilted up (STATE_UP). The listener is told only
 * when the state changes.
 */
public class AutoSelfieSensor implements SensorEventListener {

    public static final int STATE_SHOOT = 0;

    public static final int STATE_DOWN = 1;

    public static final int STATE_UP = 2;

    /**
     * Degrees of tilt either side of upright that still count as STATE_SHOOT.
     */
    private static final float UPRIGHT_RANGE = 15;

    private final SensorManager sensorManager;

    private final WindowManager windowManager;

    private final Sensor rotationSensor;

    private Listener sensorListener;

    /**
     * -1 until the first reading, so getState() is not STATE_SHOOT before the sensor has reported.
     */
    private int state = -1;

    public AutoSelfieSensor(SensorManager sensorManager, WindowManager windowManager) {
        this.sensorManager = sensorManager;
        this.windowManager = windowManager;
        // getDefaultSensor returns null on devices without this sensor.
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    /**
     * The state is forgotten, so the listener hears the current state with the first reading.
     */
    public void startSensor(Listener listener) {
        this.sensorListener = listener;
        state = -1;
        sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopSensor() {
        sensorManager.unregisterListener(this);
        sensorListener = null;
    }

    public int getState() {
        return state;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float tilt = getTilt(event.values);
        int newState;
        if (tilt > UPRIGHT_RANGE) {
            newState = STATE_DOWN;
        } else if (tilt < -UPRIGHT_RANGE) {
            newState = STATE_UP;
        } else {
            newState = STATE_SHOOT;
        }

        if (newState != state) {
            state = newState;
            if (sensorListener != null) {
                sensorListener.onStateChanged(state);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Degrees the screen faces up (positive) or down (negative) from upright, relative to the
     * current display rotation.
     */
    private float getTilt(float[] values) {
        int xAxis = SensorManager.AXIS_X;
        int yAxis = SensorManager.AXIS_Z;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                xAxis = SensorManager.AXIS_Z;
                yAxis = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                xAxis = SensorManager.AXIS_MINUS_X;
                yAxis = SensorManager.AXIS_MINUS_Z;
                break;
            case Surface.ROTATION_270:
                xAxis = SensorManager.AXIS_MINUS_Z;
                yAxis = SensorManager.AXIS_X;
                break;
        }

        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrixFromVector(rotationMatrix, values);
        float[] adjustedRotationMatrix = new float[9];
        SensorManager.remapCoordinateSystem(rotationMatrix, xAxis, yAxis, adjustedRotationMatrix);
        float[] orientation = new float[3];
        SensorManager.getOrientation(adjustedRotationMatrix, orientation);
        return (float) -Math.toDegrees(orientation[1]);
    }

    public interface Listener {
        void onStateChanged(int state);
    }
}
