package in.ubee.private_;

import java.util.LinkedList;

/*
 * Detects pocket shots from the samples produced by the signal smoother.
 * 
 * Each new sample is checked against the earlier ones and marked as a candidate.
 * Chains between marked samples are scored with dynamic programming; when the best
 * chain scores high enough, one or two pocket events are reported to the listener.
 */
public class PocketDetector implements MotionListener {

    private static final double MIN_SHOT_TIME = 0.6;
    private static final double MAX_SHOT_TIME = 1.6;
    private static final double TIME_EXPONENT = 1.0;
    private static final double JERK_EXPONENT = 1.0;
    private static final double ANGULAR_EXPONENT = 8.0;

    private static final String POCKET_TAG = LogTags.tag(PocketDetector.class);
    private final HysteresisTracker smoother = new HysteresisTracker(this);

    private double threshold;

    private double railLevel;
    private final SampleListener listener;

    private final LinkedList<Window> samples = new LinkedList<Window>();
    private double lastBest = 0.0;

    private final double[][] dpCache;

    private boolean multiPocket = false;

    private final boolean sensorAvailable;

    /**
     * Create a new Pocket Detector that fires events using the given listener
     * 
     * @param listener
     * 
     */
    public PocketDetector(SampleListener listener, boolean sensorAvailable) {
        this.listener = listener;
        threshold = -smoother.getGravity() / 3;
        dpCache = new double[20][20];
        this.sensorAvailable = sensorAvailable;
    }

    private void updateThreshold(Window newSample) {
        if((newSample.sign < 0) && (newSample.getRange() > 0.075)) {
            // An exponential average with weight 0.1 follows only negative samples with amplitude
            // above 0.075.
            threshold = (newSample.sign * 0.1) + (0.9 * threshold);
        }
    }

    /**
     * Marks the newest sample as a candidate when a matching earlier sample precedes it
     */
    private void markPocketCandidates() {
        int sampleIndex = 0;
        // velocityIntegral is the midpoint time of the newest sample.
        double velocityIntegral = samples.getFirst().min;
        velocityIntegral = (samples.getFirst().max + velocityIntegral) / 2;

        samples.getFirst().flag = false;

        // value using the rail for scaling
        double railScale = 1.0;
        if(isNearRail(samples.getFirst())) {
            // Near the rail, the acceleration and amplitude thresholds become 0.4 times as strict.
            railScale = 0.4;
        }

        // The newest sample is compared with older samples back to the nearest marked one. Any
        // match marks it.
        for(Window stroke : samples) {

            // never compare the first sample with itself
            if(sampleIndex != 0) {

                // once we see the first marked node, stop
                if(stroke.flag) {
                    break;
                }

                if(stroke.hasNegativeSign() &&
                    (velocityIntegral - ((stroke.min + stroke.max) / 2) < 0.4) &&
                    (stroke.sign < railScale * threshold / 2) &&
                    (samples.getFirst().sign > -1.5 * stroke.sign) &&
                    (stroke.getRange() > 0.075 * railScale)) {

                    samples.getFirst().flag = true;
                }
            }
            sampleIndex += 1;
        }
    }

    /**
     * @param stroke
     * 
     * @return true for samples ending near the rail level
     */
    private boolean isNearRail(Window stroke) {
        return Math.abs(stroke.max - railLevel) < 0.2;
    }

    @Override
    public void onLinearAcceleration(Vector3 s) {
        // nothing
    }

    @Override
    public void accept(Window newSample) {
        updateThreshold(newSample);

        samples.addFirst(newSample);

        markPocketCandidates();

        // clean up the old samples we no longer care about
        while(samples.getLast().min < samples.getFirst().min - 4) {
            samples.removeLast().release();
        }

        // Keep three samples, and beyond that only up to the last marked one
        while((samples.size() > 3) && (!samples.getLast().flag)) {
            samples.removeLast().release();
        }

        if((listener != null) && samples.getFirst().flag) {
            detectPocket();
        }

    }

    /**
     * Scores the chains and reports the pockets of the best one
     */
    public void detectPocket() {

        if(pruneAndScoreChains() < 0) {
            return;
        }

        // Sample weighted covariance
        CovarianceAccumulator cov = CovarianceAccumulator.obtain();

        CovarianceAccumulator covar = null;
        if(multiPocket) {
            covar = CovarianceAccumulator.obtain();
        }

        Window exampleShot = null;
        Window examplePocket = null;

        // The earliest time we start looking at the data
        double firstTs1 = Double.POSITIVE_INFINITY;
        double firstTs2 = Double.POSITIVE_INFINITY;

        // The last time at which we count a shot
        double lastTs1 = Double.NEGATIVE_INFINITY;
        double lastTs2 = Double.NEGATIVE_INFINITY;

        double maxAccel1 = 0;
        double maxAccel2 = 0;

        double minAccel1 = 0;
        double minAccel2 = 0;

        double totalAccel1 = 0;
        double totalAccel2 = 0;

        int count1 = 0;
        int count2 = 0;

        RunningAverage angle = RunningAverage.obtain();
        RunningAverage angle2 = null;

        if(multiPocket) {
            angle2 = RunningAverage.obtain();
        }

        // for each sample in the buffer, extract out data from them
        int copiedShots = 0;
        // copiedShots counts marked samples from the newest. The first group is the newest pocket,
        // and the second group is used only in multi-pocket mode.
        for(Window stroke : samples) {
            if(stroke.flag) {
                copiedShots += 1;
            }
            if(copiedShots == 1) {
                // extrapolate the rail level
                railLevel = samples.getFirst().max + samples.getFirst().max - stroke.max;

                angle.merge(stroke.smoother);

                // Integrate the weighted covariance
                cov.merge(stroke.filter);

                // Save the minimum and maximum values
                firstTs1 = Math.min(firstTs1, stroke.min);
                lastTs1 = Math.max(lastTs1, stroke.max);

                maxAccel1 = Math.max(maxAccel1, stroke.sign);
                minAccel1 = Math.min(minAccel1, stroke.sign);
                totalAccel1 += stroke.sum;
                count1 = stroke.count + count1;

                if((exampleShot == null) && (stroke.sign < 0)) {
                    exampleShot = stroke;
                }
            } else if(copiedShots == 2) {
                if(multiPocket) {
                    // Integrate the weighted covariance
                    covar.merge(stroke.filter);

                    angle2.merge(stroke.smoother);

                    // Save the minimum and maximum values.
                    firstTs2 = Math.min(firstTs2, stroke.min);
                    lastTs2 = Math.max(lastTs2, stroke.max);

                    maxAccel2 = Math.max(maxAccel2, stroke.sign);
                    minAccel2 = Math.min(minAccel2, stroke.sign);
                    totalAccel2 += stroke.sum;
                    count2 = stroke.count + count2;

                    if((examplePocket == null) && (stroke.sign < 0)) {
                        examplePocket = stroke;
                    }
                } else {
                    break;
                }
            }
        }

        if(multiPocket) {
            // count2 and count1 are frame sums. If they are 0, the per-frame average becomes NaN
            // or infinite.
            emitPocketEvent(covar, examplePocket, firstTs2, lastTs2, maxAccel2, minAccel2, totalAccel2
                / count2, angle2);
            covar.recycle();
            angle2.recycle();
        }

        // Report the pocket
        emitPocketEvent(cov, exampleShot, firstTs1, lastTs1, maxAccel1, minAccel1, totalAccel1 / count1,
            angle);
        cov.recycle();
        angle.recycle();

        trimSamples();
    }

    /**
     * Keeps the samples up to the first marked one after the newest
     */
    private void trimSamples() {
        int sampleIndex = 0;
        for(Window stroke : samples) {
            if((sampleIndex != 0) && stroke.flag) {
                break;
            }
            sampleIndex += 1;
        }

        // Trim off the extras we no longer care about
        for(int i = samples.size() - 1; i > sampleIndex; --i) {
            samples.removeLast().release();
        }
    }

    void emitPocketEvent(CovarianceAccumulator covariance, Window shot, double firstTs, double lastTs,
        double maxAccel, double minAccel, double totalDisplacementPerFrame, RunningAverage angle2) {

        final Sample shot1;

        if(sensorAvailable) {

            Vector2 principalAxis = covariance.principalAxis();
            final Vector2 dir = shot.filter.getMean();
            // The axis direction is flipped so that it points against the example sample's planar
            // direction.
            if(dir.dot(principalAxis) > 0) {
                Vector2 v = principalAxis.scaled(-1.0);
                principalAxis.recycle();
                principalAxis = v;
            }
            dir.recycle();

            shot1 = new Sample(CrowdSourcingMessages.StepType.SIDE_POCKET, principalAxis.getAngle(), firstTs, lastTs - firstTs, maxAccel,
                minAccel, totalDisplacementPerFrame, angle2.average());

            principalAxis.recycle();

        } else {
            shot1 = new Sample(CrowdSourcingMessages.StepType.SIDE_POCKET, firstTs, lastTs - firstTs, maxAccel, minAccel,
                totalDisplacementPerFrame, angle2.average());
        }

        listener.onSample(shot1);
    }

    /**
     * Score for pairing two samples
     * 
     * @param shot
     * @param exShot
     * 
     * @return the pair score
     */
    public double pairScore(Window shot, Window exShot) {
        // Samples with opposite signs are never paired; they are scored as two single samples.
        if((shot.sign < 0) && (exShot.sign > 0) || (shot.sign > 0) && (exShot.sign < 0)) {
            // Opposite signs score as two single samples
            return singleScore(shot) + singleScore(exShot);
        }
        double jerkAvg = (shot.getRange() + exShot.getRange()) / 2;
        if(jerkAvg == 0) {
            return 0;
        }
        double jErr = (shot.getRange() - exShot.getRange()) / jerkAvg;
        double tErr = 0;
        if(!((shot.sign == 0) && (exShot.sign == 0))) {
            // tErr is the relative difference of the accelerations. It is infinite when their sum
            // is zero but they are not both zero.
            tErr = (shot.sign - exShot.sign) / (shot.sign + exShot.sign) * 2;
        }
        // Matching amplitudes and accelerations score close to 0. Mismatches give a negative score
        // scaled by the average amplitude.
        double err = -(tErr * tErr * TIME_EXPONENT + jErr * jErr * JERK_EXPONENT);
        return err * jerkAvg;
    }

    public double singleScore(Window shot) {
        // A single sample scores -16 times its amplitude, so leaving it unpaired costs more than
        // most pairings.
        double jerk = -2 * shot.getRange();
        return jerk * ANGULAR_EXPONENT;
    }

    /**
     * Scores the chains between marked samples and keeps the best one
     * 
     * @return the best score, or -1 when it is too low
     */
    double pruneAndScoreChains() {
        int nextIn = 0;
        double bestScore = 0;
        int bestJ = 0;
        for(Window stroke1 : samples) {
            if((nextIn > 0) && stroke1.flag) {
                int j = 0;
                for(Window stroke2 : samples) {
                    if((j > nextIn) && stroke2.flag) {
                        // Every pair of marked indices is scored, but bestJ records the earlier
                        // index, nextIn.
                        double score = chainScore(nextIn, j);
                        if(bestScore < score) {
                            bestJ = nextIn;
                            bestScore = score;
                        }
                    }
                    j += 1;
                }
            }
            nextIn += 1;
        }

        // A chain is accepted above 0.855 when the newest sample is near the rail, and above 0.9
        // otherwise.
        if(bestScore > (isNearRail(samples.getFirst()) ? 0.95 : 1) * 0.90) {
            // We have a pocket - otherwise stop
            int endOfBestDiv = 0;
            for(Window stroke : samples) {
                // Unmark the candidates inside the best chain
                if(endOfBestDiv >= 1 && endOfBestDiv < bestJ) {
                    stroke.flag = false;
                }
                endOfBestDiv += 1;
            }

            // A new chain end means two pockets are reported
            multiPocket = !(lastBest == samples.get(bestJ).max);
            lastBest = samples.getFirst().max;
        } else {
            bestScore = -1;
        }
        return bestScore;
    }

    /**
     * Dynamic programming over the samples before e, split at s
     */
    double chainScore(int s, int e) {
        final Window[] shots = new Window[e];
        int i = 0;
        for(Window stroke : samples) {
            if(i >= e) {
                break;
            }
            shots[i] = stroke;
            i += 1;
        }
        
        final double[][] cost;

        // Chains larger than the 20x20 cache get their own table. Smaller ones reuse dpCache
        // without clearing it.
        if(s + 1 > 20 || e - s + 1 > 20) {
            cost = new double[s + 1][e - s + 1];
        } else {
            cost = dpCache;
        }
        cost[s][e - s] = 0;

        // Fill in the borders with single scores
        for(int k = e - 1; k >= s; --k) {
            // The border rows hold the sum of single scores for the samples not paired.
            cost[s][k - s] = singleScore(shots[k]) + cost[s][k - s + 1];
        }
        for(int k = s - 1; k >= 0; --k) {
            cost[k][e - s] = singleScore(shots[k]) + cost[k + 1][e - s];
        }
        // total is the all-unpaired score, which is negative whenever amplitudes are positive.
        double total = cost[0][e - s] + cost[s][0];

        // Fill in the rest from the borders
        for(int k = s - 1; k >= 0; --k) {
            for(int l = e - 1; l >= s; --l) {
                cost[k][l - s] = Math.max(singleScore(shots[k]) + cost[k + 1][l - s],
                    singleScore(shots[l]) + cost[k][l - s + 1]);

                // Samples k and l may be paired when their time gap fits
                if((shots[l].min < shots[k].min - MIN_SHOT_TIME) && (shots[l].min > shots[k].min - MAX_SHOT_TIME)) {
                    cost[k][l - s] =
                        Math.max(cost[k][l - s],
                            pairScore(shots[k], shots[l]) + cost[k + 1][l - s + 1]);
                }
            }
        }
        // With total = -10 and the best cost = -1, the score is 1 - 0.1 = 0.9. A total of zero
        // makes the division NaN.
        return (1 - cost[0][0] / total);
    }

    @Override
    public void onSample(double ts, Vector3 s) {
        smoother.update(ts, s.length());
    }

    @Override
    public void onTablePoint(double x, double y) {
        smoother.feedFilter(x, y);
    }

    @Override
    public void onTick(double ts) {
        smoother.feedSmoothed(ts);
    }
}
