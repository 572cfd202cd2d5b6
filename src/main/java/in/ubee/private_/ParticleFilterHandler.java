/*
 * Runs the particle filter on its own worker thread, so filter calls happen in posted order away
 * from the caller. Each posted job updates the filter and then hands the new estimate back to the
 * tracker through setOrigin, and errors from a job go to the tracker's uncaughtException. A
 * rebuild first finds the floor map for the fix's level, fetches and renders its document into the
 * shared bitmap, and only then resets the filter around the fix.
 */
package in.ubee.private_;

import android.content.Context;

import in.ubee.api.location.RetailLocations;
import in.ubee.models.FloorMap;
import in.ubee.models.RetailMap;
import in.ubee.resources.exception.UbeeException;

import java.util.List;

public class ParticleFilterHandler {

    protected static final String TAG =
            LogTags.tag(ParticleFilterHandler.class);
    private final WorkerThread worker;
    private final SvgBitmapRenderer grid;
    private final LocationTracker tracker;
    private final Context context;
    private LocationFilter filter;

    public ParticleFilterHandler(MapState mapState, Context context,
            final LocationTracker tracker) {
        // The tracker also serves as the worker's uncaught-exception handler.
        this.worker = new WorkerThread("Particle Filter Handler", tracker);
        this.grid = new SvgBitmapRenderer(context);
        this.tracker = tracker;
        this.context = context;
        filter = new ParticleFilter(mapState, grid);
    }

    public void setMapState(final MapState mapState) {
        this.worker.post(new Runnable() {
            @Override
            public void run() {
                // The swap is queued like every other filter call, so jobs already posted still
                // see the old map.
                filter.setMapState(mapState);
            }
        });
    }

    public void updateLocation(final Position newOrigin, final double error,
            final String retailId, final boolean reload) {

        this.worker.post(new Runnable() {

            @Override
            public void run() {
                try {
                    // With reload false the job does nothing, and when no map exists for the fix's
                    // level the filter is left untouched.
                    if (reload) {

                        List<RetailMap> retailMaps =
                                filter.getMapState().getRetailMaps();
                        RetailMap retailMap =
                                RetailMap.getRetailMapByFloor(retailMaps,
                                        newOrigin.getCount());

                        if (retailMap != null) {
                            FloorMap floorMap =
                                    RetailLocations.getRetailMap(context,
                                            retailId, retailMap.getId(), true);
                            // The bitmap is rendered before reset, since later motion updates
                            // check particle steps against it.
                            grid.render(floorMap.getDocument());
                            // The error becomes the spawn radius, which reset caps at 15 m in map
                            // units.
                            filter.reset(newOrigin, error);
                            tracker.setOrigin(filter.getEstimate());
                        }

                    }
                } catch (Throwable e) {
                    // Only errors that UbeeException classifies as unhandled are forwarded; the
                    // rest are dropped and the filter keeps its previous state.
                    if (UbeeException.isUnhandledError(e)) {
                        tracker.uncaughtException(Thread.currentThread(), e);
                    }
                }
            }
        });

    }

    public void updatePosition(final Position newOrigin) {
        worker.post(new Runnable() {

            @Override
            public void run() {
                try {
                    filter.move(newOrigin);
                    // The estimate is read on the worker right after move, so setOrigin gets the
                    // post-update position.
                    tracker.setOrigin(filter.getEstimate());
                } catch (Exception e) {
                    tracker.uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public void applyMotion(final Vector2 delta) {
        worker.post(new Runnable() {

            @Override
            public void run() {
                try {
                    filter.applyMotion(delta);
                    tracker.setOrigin(filter.getEstimate());
                } catch (Exception e) {
                    tracker.uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public void shutdown() {
        if (worker != null) {
            worker.stop();
        }
    }

    public void start() {
        worker.start();
    }
}
