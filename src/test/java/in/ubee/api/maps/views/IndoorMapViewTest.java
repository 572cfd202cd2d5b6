/*
 * Exercises IndoorMapView as an activity lays it out, with the MapImageView as the map's first
 * child. setUp starts the backend with a maps key, sets the SDK's options and models, and loads
 * retail mall-1. From the retail callback it moves to the first floor. It then waits until that
 * floor, the store at COFFEE_HOUSE and a route across floor 0 are all ready. The tests tap map
 * points through MotionEvents, find the balloon, route, close and pin views among the map's
 * children, and idle the main looper so the map's delayed work runs.
 */
package in.ubee.api.maps.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.ubee.android.R;
import in.ubee.api.ApiSettings;
import in.ubee.api.UbeeOptions;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.maps.MapViewLoadListener;
import in.ubee.api.models.Location;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.resources.ui.views.MapImageView;

import backend.ubee.UbeeBackend;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The indoor map view as an app lays it out (job 6): a 500x300 view over the stand-in's 500x300
 * floors, so that a point of the view is the same point of the map.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorMapViewTest {
    /**
     * A point inside the store titled Coffee House on floor 0, in map coordinates; tap converts it
     * to view coordinates.
     */
    private static final PointF COFFEE_HOUSE = new PointF(100, 50);

    /**
     * The load callbacks in the order they arrive; waitFor reads the list while callbacks add to
     * it, and the timeout message prints it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private IndoorMapView map;
    private MapImageView image;

    @Before
    public void setUp() throws Exception {
        UbeeBackend.start().addKey("maps-key", "maps-secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The view starts the SDK with the app's options, if no test started it before.
        UbeeOptions.getInstance(activity).setMapsKey("maps-key", "maps-secret");
        ApiSettings.initPrimaryModel(activity, "", "");
        ApiSettings.initFallbackModel(activity, "maps-key", "maps-secret");
        map = new IndoorMapView(activity);
        activity.setContentView(map, new FrameLayout.LayoutParams(500, 300));
        image = (MapImageView) map.getChildAt(0);

        map.setRetailById("mall-1", new MapViewLoadListener() {
            @Override
            public void onRetailLoadFinished(Retail retail, List<RetailMap> maps) {
                events.add("retail " + retail.getId() + " " + maps.size());
                // Calling setNextFloor from the retail callback loads the first floor, map-0,
                // whose floor event setUp waits for.
                map.setNextFloor();
            }

            @Override
            public void onRetailMapLoadFinished(RetailMap retailMap) {
                events.add("floor " + retailMap.getId());
            }

            @Override
            public void onLoadError(UbeeAPIException exception) {
                events.add("error " + exception.getMessage());
            }
        });
        // setUp waits on all three conditions, so each test starts with the floor shown, store
        // lookup working and routing possible.
        waitFor(() -> events.contains("floor map-0") && image.findStoreAt(COFFEE_HOUSE) != null
                && map.traceRoute(new PointF(50, 150), floor(0), new PointF(450, 150), floor(0)) > 0);
    }

    @After
    public void tearDown() {
        map.clear();
    }

    @Test
    public void aRetailLoadsItsFloorsStoresAndRouteAndATapOnAStoreShowsItsBalloon() throws Exception {
        // The retail has two floors, so on the first one there is a next floor and no previous
        // one.
        assertEquals("retail mall-1 2", events.get(0));
        assertTrue(map.isRetailLoaded());
        assertTrue(map.hasNextFloor());
        assertFalse(map.hasPreviousFloor());

        tap(COFFEE_HOUSE.x, COFFEE_HOUSE.y);
        BalloonView balloon = balloon();
        assertNotNull("a tap on a store shows its balloon", balloon);
        assertEquals("Coffee House", ((TextView) balloon.findViewById(R.id.ub_title)).getText().toString());

        map.setNextFloor();
        waitFor(() -> events.contains("floor map-1"));
        assertFalse(map.hasNextFloor());
        assertTrue(map.hasPreviousFloor());
        // The balloon opened on floor 0 is gone once floor 1 is shown.
        assertNull("the balloon stays on its floor", balloon());
        assertEquals("Toy Store", image.findStoreAt(new PointF(320, 50)).getName());
    }

    @Test
    public void aRouteIsTracedFromTheUserToAStoreFollowedToTheGoalAndClosed() throws Exception {
        // The third argument is the user's floor: 0 here shows the pin, and the later 1 takes it
        // away.
        map.setUserLocation(new Location(50f, 150f, 0, null, 1.0, "mall-1", null, null));
        View pin = child(UserPositionView.class);
        assertNotNull("the user's pin is shown on the user's floor", pin);
        map.setTrackUserEnabled(true);
        idle(50);
        // With tracking on, after 50 ms of idling the view's centre at (250,150) maps to the
        // user's x of 50, within 1 map unit.
        assertEquals("the map follows the user", 50f, map.toMapPoint(250, 150).x, 1f);

        tap(COFFEE_HOUSE.x, COFFEE_HOUSE.y);
        // The balloon's button traces a route from the user to the store.
        balloon().findViewById(R.id.ub_button).performClick();
        assertNull("the balloon closes when the route is traced", balloon());
        CloseRouteView close = (CloseRouteView) child(CloseRouteView.class);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, close.findViewById(R.id.ub_title).getVisibility());
        RouteView route = (RouteView) child(RouteView.class);
        assertTrue(route.isVisible());

        idle(50);
        // A user at (140,100) counts as reaching the goal, so the close view shows its title.
        map.setUserLocation(new Location(140f, 100f, 0, null, 1.0, "mall-1", null, null));
        assertEquals("the goal is reached", View.VISIBLE, close.findViewById(R.id.ub_title).getVisibility());

        close.findViewById(R.id.ub_button).performClick();
        assertFalse("the route is closed", route.isVisible());
        assertEquals(View.GONE, close.getVisibility());

        idle(50);
        map.setUserLocation(new Location(250f, 150f, 1, null, 1.0, "mall-1", null, null));
        assertNull("the pin leaves with the user's floor", pin.getParent());
    }

    @Test
    public void aRouteToAStoreOnAnotherFloorIsRefusedWithTheDifferentFloorsMessage() throws Exception {
        map.setUserLocation(new Location(250f, 150f, 1, null, 1.0, "mall-1", null, null));
        tap(COFFEE_HOUSE.x, COFFEE_HOUSE.y);
        BalloonView balloon = balloon();
        balloon.findViewById(R.id.ub_button).performClick();

        // The user is on floor 1 and the store on floor 0, and the message names the floors in
        // that order.
        String expected = map.getContext().getString(R.string.ub_error_different_floors, "First floor", "Ground floor");
        assertEquals(expected, ((TextView) balloon.findViewById(R.id.ub_description)).getText().toString());
        assertNull("no route is traced", child(CloseRouteView.class));
    }

    @Test
    public void aTapOutsideEveryStoreShowsNoBalloon() throws Exception {
        // The point (100,150) lies in no store, so no balloon appears.
        tap(100, 150);
        assertNull(balloon());
        tap(COFFEE_HOUSE.x, COFFEE_HOUSE.y);
        assertNotNull(balloon());
        tap(480, 150);
        assertNull("a tap on the hall closes the balloon", balloon());
    }

    @Test
    public void theColourSettersRecolourTheFloor() throws Exception {
        map.setStoreColor(Color.RED);
        map.setHallColor(Color.GREEN);
        map.setHighlightColor(Color.BLUE);
        // The setters change the fill attribute of the floor's elements; it is upper-cased because
        // the case of the hex string is not part of the check.
        FloorMap floor = (FloorMap) image.getMapDrawable();
        assertEquals("#FF0000", floor.getStores().get(0).getAttributes().get("fill").toUpperCase());
        assertEquals("#00FF00", floor.getHall().getAttributes().get("fill").toUpperCase());

        tap(COFFEE_HOUSE.x, COFFEE_HOUSE.y);
        balloon();
        // With the user on floor 0 the route can be traced, and its target store.1 takes the
        // highlight colour.
        map.setUserLocation(new Location(250f, 150f, 0, null, 1.0, "mall-1", null, null));
        balloon().findViewById(R.id.ub_button).performClick();
        assertEquals("the store on the route is highlighted", "#0000FF",
                floor.getElement("store.1").getAttributes().get("fill").toUpperCase());
    }

    /**
     * A RetailMap with only its floor set, which is all traceRoute's floor arguments use in setUp.
     */
    private static RetailMap floor(int floor) {
        RetailMap retailMap = new RetailMap();
        retailMap.setFloor(floor);
        return retailMap;
    }

    private BalloonView balloon() {
        return (BalloonView) child(BalloonView.class);
    }

    /**
     * Returns the map's first child of the given type, or null; balloon, pin, route and close
     * views are looked up among the map's children.
     */
    private View child(Class<?> type) {
        for (int i = 0; i < map.getChildCount(); i++) {
            if (type.isInstance(map.getChildAt(i))) {
                return map.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the view where the map's point is now. */
    private void tap(float mapX, float mapY) {
        // The view position is (map point − origin) × zoom; with origin (0,0) and zoom 1, as the
        // 500x300 layout gives, COFFEE_HOUSE lands at view (100,50).
        PointF origin = map.toMapPoint(0, 0);
        float x = (mapX - origin.x) * map.getZoom(), y = (mapY - origin.y) * map.getZoom();
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same place, 50 ms apart, make a tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling past the double-tap timeout lets the tap run its course as a single tap before
        // the test looks for the balloon.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The limit is 10 s of real time, because the loads come from the backend over the
        // network; the loop idles the main looper and sleeps between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out: " + events, condition.getAsBoolean());
    }
}
