/*
 * Walks the maps side of the SDK through one Robolectric test. Each Ubee request answers through a
 * listener that prints the result and stores it in an AtomicReference, and
 * com.dradero.MainLooper.waitFor polls those references before the next step reads them. The first
 * retail from requestRetails feeds the thumbnail, floors and stores requests, which run together;
 * the first floor feeds requestMapImage. An IndoorMapView then loads that same retail, moves to
 * the next floor, and traces a route from a user location to the store whose svg id is "store.2".
 */
package in.ubee;

import static com.dradero.MainLooper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.FrameLayout;

import in.ubee.api.Ubee;
import in.ubee.api.UbeeOptions;
import in.ubee.api.communication.listeners.ImageRequestListener;
import in.ubee.api.communication.listeners.RetailMapImageRequestListener;
import in.ubee.api.communication.listeners.RetailMapsRequestListener;
import in.ubee.api.communication.listeners.RetailsRequestListener;
import in.ubee.api.communication.listeners.StoresRequestListener;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.maps.MapViewLoadListener;
import in.ubee.api.maps.views.IndoorMapView;
import in.ubee.api.models.Location;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;

import backend.ubee.UbeeBackend;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays an app that shows indoor maps, against the in.ubee stand-in backend: lists the retails,
 * loads one retail's floors and stores, shows them in an IndoorMapView, traces a route from the
 * user to a store, and prints what it got.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsExample {

    @Test
    public void showARetailAndTraceARoute() throws Exception {
        // The returned backend isn't kept; only the registered key pair matters to this test.
        UbeeBackend.start().addKey("maps-key", "maps-secret");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Besides network access, wifi and fine location are granted before Ubee.init.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        UbeeOptions options = UbeeOptions.getInstance(activity);
        options.setMapsKey("maps-key", "maps-secret");
        Ubee.init(activity, options);

        // The AtomicReference carries each answer out of its anonymous listener. A null value
        // means no answer yet. This failure callback only prints, so a failed request leaves the
        // reference null and the following waitFor times out.
        final AtomicReference<List<Retail>> retails = new AtomicReference<>();
        Ubee.requestRetails(activity, new RetailsRequestListener() {
            @Override
            public void onRequestFinished(List<Retail> result) {
                for (Retail retail : result) {
                    System.out.println("Maps retail: " + retail.getId() + " \"" + retail.getName() + "\"");
                }
                retails.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Maps retails failed: " + exception.getMessage());
            }
        });
        waitFor(() -> retails.get() != null);
        // get(0) needs at least one retail; an empty list throws here.
        final String retailId = retails.get().get(0).getId();

        // Typed as Object so that either a Bitmap or the exception marks the request as answered.
        // Unlike the other requests, a failed thumbnail still lets the wait end.
        final AtomicReference<Object> thumbnail = new AtomicReference<>();
        Ubee.requestRetailImageThumbnail(activity, retailId, true, new ImageRequestListener() {
            @Override
            public void onRequestFinished(Bitmap image) {
                System.out.println("Maps retail thumbnail: " + image.getWidth() + "x" + image.getHeight());
                thumbnail.set(image);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Maps retail thumbnail failed: " + exception.getMessage());
                thumbnail.set(exception);
            }
        });

        final AtomicReference<List<RetailMap>> floors = new AtomicReference<>();
        Ubee.requestMaps(activity, retailId, new RetailMapsRequestListener() {
            @Override
            public void onRequestFinished(List<RetailMap> result) {
                for (RetailMap map : result) {
                    System.out.println("Maps floor: " + map.getId() + ", floor " + map.getFloor() + " \"" + map.getName() + "\"");
                }
                floors.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Maps floors failed: " + exception.getMessage());
            }
        });

        final AtomicReference<List<Store>> stores = new AtomicReference<>();
        Ubee.requestStores(activity, retailId, Locale.US, new StoresRequestListener() {
            @Override
            public void onRequestFinished(List<Store> result) {
                for (Store store : result) {
                    System.out.println("Maps store: " + store.getName() + " (" + store.getSvgId() + " on " + store.getRetailMapId() + ")");
                }
                stores.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Maps stores failed: " + exception.getMessage());
            }
        });
        // The thumbnail, floors and stores requests were all issued without waiting in between,
        // and this single wait covers all three.
        waitFor(() -> thumbnail.get() != null && floors.get() != null && stores.get() != null);

        final AtomicReference<FloorMap> svg = new AtomicReference<>();
        // The floor image requested is the first floor's, by its id from requestMaps.
        Ubee.requestMapImage(activity, retailId, floors.get().get(0).getId(), new RetailMapImageRequestListener() {
            @Override
            public void onRequestFinished(FloorMap floorMap) {
                // Besides the size and store count, findAreaName is asked which area holds the
                // point (100, 50) of the floor image.
                System.out.println("Maps floor image: " + floorMap.getWidth() + "x" + floorMap.getHeight() + ", "
                        + floorMap.getStores().size() + " stores, (100, 50) is " + floorMap.findAreaName(new PointF(100, 50)));
                svg.set(floorMap);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                System.out.println("Maps floor image failed: " + exception.getMessage());
            }
        });
        waitFor(() -> svg.get() != null);

        final IndoorMapView mapView = new IndoorMapView(activity);
        // The 500x300 layout params give the map view a definite size inside the Activity.
        activity.setContentView(mapView, new FrameLayout.LayoutParams(500, 300));
        final AtomicReference<RetailMap> shown = new AtomicReference<>();
        mapView.setOnStoreClickListener(new IndoorMapView.StoreClickListener() {
            @Override
            public void onStoreClick(Store store) {
                System.out.println("IndoorMapView store clicked: " + store.getName());
            }
        });
        // The MapViewLoadListener chains the steps: once the retail loads, setNextFloor is called,
        // and the floor that then loads is stored in shown, which the wait after this call polls.
        mapView.setRetail(retails.get().get(0), new MapViewLoadListener() {
            @Override
            public void onRetailLoadFinished(Retail retail, List<RetailMap> maps) {
                System.out.println("IndoorMapView retail loaded: " + retail.getId() + ", " + maps.size() + " floors");
                mapView.setNextFloor();
            }

            @Override
            public void onRetailMapLoadFinished(RetailMap map) {
                System.out.println("IndoorMapView floor shown: " + map.getName());
                shown.set(map);
            }

            @Override
            public void onLoadError(UbeeAPIException exception) {
                System.out.println("IndoorMapView error: " + exception.getMessage());
            }
        });
        waitFor(() -> shown.get() != null);

        // The loop keeps the last store whose svg id equals "store.2". If none matches, bookShop
        // stays null and the getPoint call below throws a NullPointerException.
        Store bookShop = null;
        for (Store store : stores.get()) {
            if (store.getSvgId().equals("store.2")) {
                bookShop = store;
            }
        }
        // A click on the store's own point is passed to the map as a tap.
        mapView.onPointClick(bookShop.getPoint());
        // The user is placed on the floor now shown, in the same retail, at x 50 and y 150.
        mapView.setUserLocation(new Location(50f, 150f, shown.get().getFloor(), null, 1.0, retailId, null, null));
        final Store goal = bookShop;
        // traceRouteFromUser returns a node count, which is polled until positive. The println
        // calls it once more, so the route is traced again for printing.
        waitFor(() -> mapView.traceRouteFromUser(goal) > 0);
        System.out.println("IndoorMapView route from the user to " + goal.getName() + ": " + mapView.traceRouteFromUser(goal) + " nodes");
        mapView.setTrackUserEnabled(true);
        // After tracking is turned on and the map cleared, idling the main looper runs any tasks
        // those calls posted before the test ends.
        mapView.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
