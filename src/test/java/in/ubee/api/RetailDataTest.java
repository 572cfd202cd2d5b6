/*
 * Drives the public retail-data calls against a local UbeeBackend that holds a maps key, and
 * checks what each listener receives. setUp starts the backend and grants network permissions. It
 * also sets a primary model with empty credentials and a fallback model carrying the key pair the
 * backend accepts. Each test issues an asynchronous Ubee request whose listener writes into an
 * Outcome. Outcome.await then pumps the main Robolectric looper until a callback has run, which
 * turns the callback into a return value or an AssertionError. The blocking-helper test first
 * switches the provider to the fallback model and then calls RetailLocations' synchronous methods.
 */
package in.ubee.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import in.ubee.api.communication.Request;
import in.ubee.api.communication.listeners.ImageRequestListener;
import in.ubee.api.communication.listeners.RetailMapImageRequestListener;
import in.ubee.api.communication.listeners.RetailMapsRequestListener;
import in.ubee.api.communication.listeners.RetailsRequestListener;
import in.ubee.api.communication.listeners.StoresRequestListener;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.location.RetailLocations;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;

import backend.ubee.UbeeBackend;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The retail data an app asks for with the Ubee calls (jobs 1 to 5) and RetailLocations' blocking helpers (job 7). */
@RunWith(RobolectricTestRunner.class)
public class RetailDataTest {
    /**
     * Request key in the "METHOD path" form that UbeeBackend.count takes, so the SVG test can
     * count how often the floor image of map-1 was downloaded.
     */
    private static final String SVG = "GET " + UbeeBackend.MAPS + "/retails/mall-1/retail_maps/map-1/image/svg";

    private UbeeBackend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = UbeeBackend.start().addKey("maps-key", "maps-secret");
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The primary model gets empty credentials and the fallback model gets the pair registered
        // on the backend above; the blocking-helper test later makes the fallback current
        // explicitly with setProvider.
        ApiSettings.initPrimaryModel(context, "", "");
        ApiSettings.initFallbackModel(context, "maps-key", "maps-secret");
    }

    @Test
    public void theRetailsReachTheListenerOnTheMainThread() throws Exception {
        Outcome<List<Retail>> retails = new Outcome<>();
        // Both callbacks feed the same Outcome, so await either returns the list or rethrows the
        // failure as an AssertionError.
        Ubee.requestRetails(context, new RetailsRequestListener() {
            @Override
            public void onRequestFinished(List<Retail> result) {
                retails.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                retails.fail(exception);
            }
        });
        List<Retail> list = retails.await();
        assertEquals(1, list.size());
        assertEquals("mall-1", list.get(0).getId());
        assertEquals("Sample Mall", list.get(0).getName());
        // onMainThread is recorded in Outcome.finish, so this checks the thread of whichever
        // callback actually ran.
        assertTrue(retails.onMainThread);
    }

    @Test
    public void theRetailImageAndThumbnailArriveAsBitmapsAndCanBeCancelled() throws Exception {
        Outcome<Bitmap> image = new Outcome<>();
        Ubee.requestRetailImage(context, "mall-1", false, image.images());
        // The full image decodes 96 pixels wide and the thumbnail 24, which tells the two
        // endpoints apart.
        assertEquals(96, image.await().getWidth());

        Outcome<Bitmap> thumbnail = new Outcome<>();
        // This variant returns the Request; once its listener has run, the request reports
        // terminated and not cancelled.
        Request request = Ubee.requestRetailImageThumbNail(context, "mall-1", thumbnail.images());
        assertEquals(24, thumbnail.await().getWidth());
        assertTrue(request.isTerminated());
        assertFalse(request.isCanceled());

        // The stand-in holds this thumbnail, which nothing has cached yet, until the request has been cancelled.
        CountDownLatch held = new CountDownLatch(1);
        // Routes mall-2's thumbnail to a handler that blocks on the latch for up to five seconds,
        // so the request is still in flight when cancel is called.
        backend.route("GET", UbeeBackend.MAPS + "/retails/mall-2/image/thumb", call -> {
            held.await(5, TimeUnit.SECONDS);
            return new UbeeBackend.Answer(200, "image/png", new byte[0]);
        });
        Outcome<Bitmap> cancelled = new Outcome<>();
        Request cancelledRequest = Ubee.requestRetailImageThumbnail(context, "mall-2", false, cancelled.images());
        cancelledRequest.cancel();
        assertTrue(cancelledRequest.isCanceled());
        // Releasing the latch lets the handler answer with an empty PNG body. The sleep and the
        // looper idle give any late callback time to be posted and run before done is checked.
        held.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a cancelled request calls no listener", cancelled.done);
    }

    @Test
    public void theFloorsOfARetailArriveAsRetailMaps() throws Exception {
        Outcome<List<RetailMap>> maps = new Outcome<>();
        Ubee.requestMaps(context, "mall-1", new RetailMapsRequestListener() {
            @Override
            public void onRequestFinished(List<RetailMap> result) {
                maps.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                maps.fail(exception);
            }
        });
        List<RetailMap> list = maps.await();
        assertEquals(2, list.size());
        assertEquals("map-1", list.get(1).getId());
        assertEquals(1, list.get(1).getFloor());
        assertEquals("First floor", list.get(1).getName());
    }

    @Test
    public void aFloorsSvgIsParsedIntoAHitTestableFloorMapAndCachedAsAsked() throws Exception {
        // Counts are compared against this baseline rather than against zero.
        int fetched = backend.count(SVG);
        // useCache false forces a download, and the SVG is parsed into a FloorMap 500 units wide.
        FloorMap floor = mapImage(false);
        assertEquals(500f, floor.getWidth(), 0f);
        assertNotNull(floor.getPictureDrawable(false));
        // findAreaName hit-tests a point against the parsed SVG areas: (100, 50) lies in store.3
        // on map-1, while (100, 150) falls on no named store area and yields null.
        assertEquals("store.3", floor.findAreaName(new PointF(100, 50)));
        assertNull("the hall is no store", floor.findAreaName(new PointF(100, 150)));
        assertEquals(2, floor.getStores().size());

        // With the cache allowed, the copy saved by the previous call is used, so the count stays
        // at baseline + 1; passing false again raises it to baseline + 2.
        mapImage(true);
        assertEquals("the cached copy is used", fetched + 1, backend.count(SVG));
        mapImage(false);
        assertEquals("a forced update fetches again", fetched + 2, backend.count(SVG));
    }

    @Test
    public void theStoresOfARetailArriveInTheAskedLocale() throws Exception {
        // The locale selects the language of the store names: US gives "Coffee House" and pt-BR
        // gives "Casa do Café" for the same first store.
        List<Store> english = stores(Locale.US);
        assertEquals(4, english.size());
        Store first = english.get(0);
        assertEquals("Coffee House", first.getName());
        assertEquals("store.1", first.getSvgId());
        assertEquals("map-0", first.getRetailMapId());
        // The first store carries both its SVG area id and the id of the floor it is on, plus its
        // position on that floor.
        assertEquals(new PointF(80, 60), first.getPoint());
        assertEquals("Casa do Café", stores(new Locale("pt", "BR")).get(0).getName());
    }

    @Test
    public void theBlockingHelpersGiveTheRetailItsFloorsAndAFloorMap() throws Exception {
        // Makes the fallback model, which holds the key the backend accepts, the current provider
        // before the blocking calls run.
        ApiSettings.setProvider(context, ApiSettings.getFallbackModel(context));
        // getRetail returns the raw retail object, and only the presence of its map_scale entry is
        // checked.
        assertTrue(RetailLocations.getRetail(context, "mall-1").has("map_scale"));
        List<RetailMap> maps = RetailLocations.getRetailMaps(context, "mall-1");
        assertEquals(2, maps.size());
        // Index 0 is the floor other than map-1, which sat at index 1 in the listing test, so the
        // same point (100, 50) resolves to store.1 here instead of store.3.
        FloorMap floor = RetailLocations.getRetailMap(context, "mall-1", maps.get(0).getId(), false);
        assertEquals("store.1", floor.findAreaName(new PointF(100, 50)));
    }

    @Test
    public void anUnknownRetailReachesTheListenerAsItsNotFoundError() throws Exception {
        Outcome<List<RetailMap>> maps = new Outcome<>();
        Ubee.requestMaps(context, "no-such-retail", new RetailMapsRequestListener() {
            @Override
            public void onRequestFinished(List<RetailMap> result) {
                maps.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                maps.fail(exception);
            }
        });
        // awaitDone is used instead of await, because await would turn the expected failure into
        // an AssertionError; the value stays null and the message names the invalid retail id.
        maps.awaitDone();
        assertNull(maps.value.get());
        assertTrue(maps.error.getMessage(), maps.error.getMessage().startsWith("Invalid retail id"));
    }

    /**
     * Requests map-1 of mall-1, passing useCache straight through, and returns the parsed FloorMap
     * once the listener has answered.
     */
    private FloorMap mapImage(boolean useCache) throws Exception {
        Outcome<FloorMap> floor = new Outcome<>();
        Ubee.requestMapImage(context, "mall-1", "map-1", useCache, new RetailMapImageRequestListener() {
            @Override
            public void onRequestFinished(FloorMap floorMap) {
                floor.set(floorMap);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                floor.fail(exception);
            }
        });
        return floor.await();
    }

    /**
     * Fetches mall-1's stores in the given locale and waits on the main looper until the listener
     * answers.
     */
    private List<Store> stores(Locale locale) throws Exception {
        Outcome<List<Store>> stores = new Outcome<>();
        Ubee.requestStores(context, "mall-1", locale, new StoresRequestListener() {
            @Override
            public void onRequestFinished(List<Store> result) {
                stores.set(result);
            }

            @Override
            public void onRequestFailed(UbeeAPIException exception) {
                stores.fail(exception);
            }
        });
        return stores.await();
    }

    /** What a listener got, waited for while the main looper runs. */
    private static final class Outcome<T> {
        /**
         * The listener writes these fields and the polling test code reads them, hence the atomic
         * reference and the volatile fields.
         */
        final AtomicReference<T> value = new AtomicReference<>();
        volatile UbeeAPIException error;
        volatile boolean done;
        volatile boolean onMainThread;

        void set(T result) {
            value.set(result);
            finish();
        }

        void fail(UbeeAPIException exception) {
            error = exception;
            finish();
        }

        private void finish() {
            // onMainThread is written before the volatile done flag, so a reader that sees done
            // also sees the thread of the callback that finished.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @SuppressWarnings("unchecked")
        ImageRequestListener images() {
            return new ImageRequestListener() {
                @Override
                public void onRequestFinished(Bitmap bitmap) {
                    set((T) bitmap);
                }

                @Override
                public void onRequestFailed(UbeeAPIException exception) {
                    fail(exception);
                }
            };
        }

        void awaitDone() throws InterruptedException {
            // Polls for at most ten seconds and idles the main looper each round, so callbacks
            // posted there run on this thread. The assert fails the test if the deadline passes
            // first.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("the listener was called", done);
        }

        T await() throws InterruptedException {
            awaitDone();
            // A failure takes precedence over any value and is rethrown as an AssertionError that
            // keeps the exception's message and cause.
            if (error != null) {
                throw new AssertionError(error.getMessage(), error);
            }
            return value.get();
        }
    }
}
