package in.ubee.private_;

import android.hardware.GeomagneticField;

/*
 * Tracks the orientation of the phone with respect to the world as a quaternion.
 * The gyroscope is integrated into the orientation, and the accelerometer and
 * magnetometer correct its drift. The initial orientation is computed from the
 * smoothed accelerometer and magnetometer readings once enough samples arrived.
 * 
 * A gap of more than two seconds between readings of a sensor clears the state.
 * 
 * Quaternions and vectors are recycled explicitly.
 */
public class OrientationTracker {
    static final String ORIENTATION_TAG = LogTags.tag(OrientationTracker.class);

    private static final int CALIBRATION_SAMPLES = 20;
    private static final int TURN_RECALIBRATION_PERIOD_SECONDS = 60;

    private Quaternion orientation = null;
    private Quaternion previousOrientation = null;
    private Quaternion gyroBias = null;

    private double lastAccelValue;
    private double lastMagValue;
    private double lastGyroValue;
    private double lastTurnAngle;

    private boolean initialized;
    private VectorSmoother accelFilter;
    private VectorSmoother magFilter;
    private int accelSamples;
    private int magSamples;

    private GeomagneticField magneticField;
    private Quaternion declinationRotation = null;
    private boolean biasEnabled;

    public OrientationTracker() {
        reset();
    }

    /**
     * Clears the state, the declination and the gyro bias flag
     */
    public void reset() {
        clearState();
        biasEnabled = false;
        magneticField = null;
        if(declinationRotation != null) {
            declinationRotation.recycle();
        }
        declinationRotation = Quaternion.identity();
    }

    /**
     * Clear all in-memory state in case of error or discontinuity
     */
    public void clearState() {
        if(orientation != null) {
            orientation.recycle();
        }
        orientation = Quaternion.identity();
        if(previousOrientation != null) {
            previousOrientation.recycle();
        }
        previousOrientation = Quaternion.identity();
        if(gyroBias != null) {
            gyroBias.recycle();
        }
        gyroBias = Quaternion.identity();

        lastAccelValue = 0;
        lastMagValue = 0;
        lastGyroValue = 0;
        lastTurnAngle = 0;

        initialized = false;
        accelFilter = new VectorSmoother(1);
        magFilter = new VectorSmoother(0.1);
        accelSamples = 0;
        magSamples = 0;
    }

    public synchronized void onSensorEvent(SensorReading reading) {
        switch(reading.getSensorType()) {
        // Accelerometer readings; onSensorEvent is synchronized with rotateToWorld, so the
        // orientation is never read while a reading updates it.
        case 1:
            Vector3 v = Vector3.of(reading.getX(), reading.getY(), reading.getZ());
            onAccelerometer(v, reading.getTimestamp());
            v.recycle();
            break;
        case 2:
            Vector3 v1 = Vector3.of(reading.getX(), reading.getY(), reading.getZ());
            onMagnetometer(v1, reading.getTimestamp());
            v1.recycle();
            break;
        case 4:
            Vector3 v2 = Vector3.of(reading.getX(), reading.getY(), reading.getZ());
            onGyroscope(v2, reading.getTimestamp());
            v2.recycle();
            break;
        default:
        }

    }

    /**
     * Rotate a given vector into the world frame
     * 
     * @param v
     * 
     * @return v in world frame
     */
    public synchronized Vector3 rotateToWorld(Vector3 v) {
        if(!initialized) {
            // before calibration the identity orientation is used
        }
        Quaternion temp = orientation.multiply(declinationRotation);
        double[] mat = temp.toMatrix();
        Vector3 rotated = Matrix3.transform(mat, v);
        Matrix3.release(mat);
        temp.recycle();
        return rotated;
    }

    public synchronized void updateDeclination(double latitude, double longitude, double altitude) {
        long ts = System.currentTimeMillis();
        magneticField = new GeomagneticField((float)latitude, (float)longitude, (float)altitude, ts);
        double declination = Math.toRadians(magneticField.getDeclination());
        Vector3 axis = Vector3.of(0, 0, 1);
        if(declinationRotation != null) {
            declinationRotation.recycle();
        }
        declinationRotation = Quaternion.fromAxisAngle(axis, declination);
        axis.recycle();
    }

    private void onGyroscope(Vector3 v, double timestamp) {
        // On the first reading lastGyroValue is 0, so dt equals the whole timestamp; the check
        // below keeps that from clearing the state.
        double dt = timestamp - lastGyroValue;

        // A gap over two seconds makes the integrated orientation stale, so everything restarts
        // and calibration runs again.
        if((lastGyroValue != 0) && (dt > 2)) {
            clearState();
        }
        lastGyroValue = timestamp;

        // Steps over 0.1 s are skipped instead of integrated, and nothing is integrated before
        // calibration has set an orientation.
        if((dt > 0.1) || !initialized) {
            return;
        }

        // Every two seconds or more, the drift between the gyro-only orientation and the corrected
        // orientation is folded into the bias, by a fraction alpha with a 60 s time constant.
        if(biasEnabled && (timestamp - lastTurnAngle > 2)) {
            double dtt = timestamp - lastTurnAngle;
            lastTurnAngle = timestamp;
            // Intervals of four seconds or more leave the bias unchanged but still restart the
            // reference orientation.
            if(dtt < 4) {
                // For dtt = 2 this gives alpha = 1 - exp(-2/60), about 0.033.
                double alpha = 1 - Math.exp(-dtt / TURN_RECALIBRATION_PERIOD_SECONDS);
                Quaternion conj1pow = previousOrientation.conjugate();
                Quaternion temp = orientation.multiply(conj1pow);
                Quaternion rot = temp.pow(dtt);

                Quaternion temp2 = gyroBias;
                Quaternion temp3 = rot.pow(alpha);
                gyroBias = gyroBias.multiply(temp3);

                conj1pow.recycle();
                temp.recycle();
                rot.recycle();
                temp2.recycle();
                temp3.recycle();
                
            }
            previousOrientation.recycle();
            previousOrientation = orientation.copy();
        }

        // Rotation integrated from the gyro reading over dt
        Quaternion rotation = Quaternion.fromRotationVector(-v.getX() * dt, -v.getY() * dt, -v.getZ() * dt);

        // Without the bias, multiplied is the same object as rotation, so it is recycled only once
        // at the end.
        Quaternion multiplied = rotation;
        if(biasEnabled) {
            Quaternion biasStep = gyroBias.pow(dt);
            multiplied = rotation.multiply(biasStep);
            rotation.recycle();
            biasStep.recycle();
            Quaternion temp = previousOrientation;
            // The reference orientation receives the same gyro step, so later it differs from the
            // orientation only by the accelerometer and magnetometer corrections.
            previousOrientation = multiplied.multiply(previousOrientation);
            temp.recycle();
        }

        Quaternion temp2 = orientation;
        orientation = multiplied.multiply(orientation);
        temp2.recycle();
        multiplied.recycle();
    }

    /**
     * 
     * @return true if the tracker is initialized
     */
    public boolean isInitialized() {
        return initialized;
    }

    private void calibrateIfReady() {
        // Both filters need 20 consecutive samples; a gap over 0.05 s restarts either count.
        if((accelSamples >= CALIBRATION_SAMPLES) && (magSamples >= CALIBRATION_SAMPLES)) {
            initialize(accelFilter.getSmoothed(), magFilter.getSmoothed());
        }
    }

    /**
     * Setup to track the 3 orthogonal directions
     * 
     * @param accel Acceleration due to gravity
     * @param mag Magnetometer values
     */
    public void initialize(Vector3 accel, Vector3 mag) {
        // Z is gravity, X is perpendicular to gravity and the magnetic field, and Y completes a
        // right-handed frame. Parallel accel and mag give a zero cross product that cannot be
        // normalized.
        Vector3 az = accel.normalized();
        Vector3 magCrossProjection = mag.cross(az);
        Vector3 ax = magCrossProjection.normalized();
        Vector3 ay = az.cross(ax);

        final double[] matrix = Matrix3.fromRows(ax, ay, az);

        Quaternion temp1 = orientation;
        Quaternion temp2 = previousOrientation;
        orientation = Quaternion.fromMatrix(matrix);
        // The bias reference starts equal to the orientation, so the first bias update sees no
        // drift.
        previousOrientation = orientation.copy();
        temp1.recycle();
        temp2.recycle();
        magCrossProjection.recycle();
        ax.recycle();
        ay.recycle();
        az.recycle();

        Matrix3.release(matrix);

        initialized = true;

    }

    private void onMagnetometer(Vector3 v, double timestamp) {
        double dt = timestamp - lastMagValue;

        // As with the gyroscope, only a gap after a previous reading clears the state.
        if((lastMagValue != 0) && (dt > 2)) {
            clearState();
        }
        lastMagValue = timestamp;

        if(!initialized) {
            // A pause over 0.05 s restarts the calibration count, so initialization uses an
            // uninterrupted run of readings.
            if(dt > 0.05) {
                magSamples = 0;
            }
            magFilter.update(v, timestamp);
            magSamples++;
            calibrateIfReady();
            return;
        }

        Vector3 down = orientation.getZAxis();
        Vector3 projection = v.project(down);
        // The horizontal part of the field: the component along the current down axis is removed.
        Vector3 globalNorth = v.minus(projection);

        Vector3 northPro = orientation.getYAxis();
        // Compute how much to blend north in
        double alpha = 1 - Math.exp(-dt / 0.1); // 0.1s time constant

        Vector3 crossProd = northPro.cross(globalNorth);
        Quaternion cross = Quaternion.fromAxisAngle(crossProd, alpha * northPro.angleTo(globalNorth));

        Quaternion temp = orientation;
        // Corrections are pre-multiplied like the gyro step, so they turn the orientation in the
        // same frame.
        orientation = cross.multiply(orientation);

        down.recycle();
        projection.recycle();
        globalNorth.recycle();
        northPro.recycle();
        crossProd.recycle();
        cross.recycle();
        temp.recycle();
    }

    private void onAccelerometer(final Vector3 v, double timestamp) {
        double dt = timestamp - lastAccelValue;

        // As with the gyroscope, only a gap after a previous reading clears the state.
        if((lastAccelValue != 0) && (dt > 2)) {
            clearState();
        }
        lastAccelValue = timestamp;

        if(!initialized) {
            if(dt > 0.05) {
                accelSamples = 0;
            }
            accelFilter.update(v, timestamp);
            accelSamples++;
            calibrateIfReady();
            return;
        }

        Vector3 down = orientation.getZAxis();

        double error = down.angleTo(v);

        // Now, we compute the certainty of the acceleration measurement
        double m = v.length();

        double So = 9.81; // Gravity used as reference
        // The weight is 1 at 9.81 m/s² and falls off quickly. A reading of 10.81 gives exp(-1),
        // about 0.37, so the device's own motion barely tilts the estimate.
        double certaintyAccel = Math.exp(-(m - So) * (m - So));

        // Compute how much to blend down in
        // T is the time constant for the alpha-blending
        double T = 1; // seconds
        // For dt = 0.02 s, alpha is about 0.02, so the tilt converges over roughly one second.
        double alpha = 1 - Math.exp(-dt / T);

        // Compute the axis to be rotated around, and weight the angle by the certainty
        Vector3 crossWeighted = down.cross(v);
        Quaternion correctDown = Quaternion.fromAxisAngle(crossWeighted, alpha * certaintyAccel * error);

        // Rotate!
        Quaternion temp = orientation;
        orientation = correctDown.multiply(orientation);
        temp.recycle();
        correctDown.recycle();
        down.recycle();
        crossWeighted.recycle();
    }
}
