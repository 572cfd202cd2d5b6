/*
 * Loads a retail's maps into an IndoorMapView and moves the view between its floors. loadRetail
 * queues a RetailLoader on a one-thread executor. When that loader gets the map list, it sorts the
 * list by floor, indexes it, reports it to the listener and starts a thread that fetches stores
 * and, if routes are enabled, the route graph. Floor navigation runs on the UI thread: it
 * validates an index into the sorted list and queues a RetailMapLoader, which fetches the floor
 * image and hands it to the view on the UI thread. Each loader blocks the executor thread until
 * its request ends, so loads run strictly one after another until destroy stops them.
 */
package in.ubee.api.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import in.ubee.api.AdsSdk;
import in.ubee.api.Config;
import in.ubee.api.Ubee;
import in.ubee.api.communication.Request;
import in.ubee.api.communication.listeners.StoresRequestListener;
import in.ubee.api.exception.InvalidFloorException;
import in.ubee.api.exception.RetailMapImageInvalidException;
import in.ubee.api.exception.RouteUnavailableException;
import in.ubee.api.exception.StoresUnavailableException;
import in.ubee.api.exception.UbeeAPIException;
import in.ubee.api.exception.util.ExceptionMapping;
import in.ubee.api.maps.views.IndoorMapView;
import in.ubee.api.models.Location;
import in.ubee.models.FloorMap;
import in.ubee.models.Retail;
import in.ubee.models.RetailMap;
import in.ubee.models.Store;
import in.ubee.private_.ApiException;
import in.ubee.private_.AssetLoader;
import in.ubee.private_.ItemList;
import in.ubee.private_.LogTags;
import in.ubee.private_.Logger;
import in.ubee.private_.MapNode;
import in.ubee.private_.Preconditions;
import in.ubee.private_.ResultCallback;
import in.ubee.private_.RetailRequests;
import in.ubee.private_.ThreadUtils;
import in.ubee.resources.exception.UbeeException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class MapViewController {

	private static final String logTag = LogTags.tag(MapViewController.class);

	private final IndoorMapView indoorMapView;
	/**
	 * Kept so clearTasks can drop queued loads that a newer request has superseded.
	 */
	private final LinkedBlockingQueue<Runnable> taskQueue;
	/**
	 * One core and one maximum thread, so loaders run one at a time in submission order.
	 */
	private final ThreadPoolExecutor executor;
	private final Handler mainHandler;
	/**
	 * Replaced by loadRetail and setListener; each loader keeps the listener that was current when
	 * it was created.
	 */
	private MapViewLoadListener listener;
	private boolean destroyed;
	/**
	 * Set at once by loadRetail and again by RetailLoader on success; ensureLoaded checks it
	 * first.
	 */
	private Retail retail;
	/**
	 * Map last handed to the view; set on the UI thread after a floor loads, and required by
	 * hasNextFloor and hasPreviousFloor.
	 */
	private RetailMap currentMap;
	/**
	 * Sorted by floor; null until the first RetailLoader succeeds, so ensureLoaded rejects
	 * navigation until then.
	 */
	private List<RetailMap> retailMaps;
	/**
	 * Per-retail asset cache that each loader tries before making a network request.
	 */
	private AssetLoader cache;
	/**
	 * Keyed by floor number, unlike currentFloor; built only when the loaded list is non-empty.
	 */
	private SparseArray<RetailMap> mapsByFloor;
	private HashMap<String, RetailMap> mapsById;
	/**
	 * Index into retailMaps, not a floor number: floors -1, 0 and 2 sit at indexes 0, 1 and 2.
	 */
	private Integer currentFloor;
	/**
	 * Held so destroy can interrupt it.
	 */
	private Thread extrasThread;

	/**
	 * Creates a map view controller associated with the provided map view
	 *
	 * @param mapView
	 *            The map view
	 */
	public MapViewController(IndoorMapView mapView) {
		this.indoorMapView = mapView;
		taskQueue = new LinkedBlockingQueue<>();
		executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, taskQueue);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Finds the map by id in the loaded list. An unknown map gives a null index, which
	 * validateFloor reports as an InvalidFloorException through the listener. On success, pending
	 * loads are dropped and the new load is queued.
	 */
	public void setRetailMap(RetailMap map) {
		Preconditions.checkOnUiThread("IndoorMapView data change error");
		if (ensureLoaded("SetRetailMap")) {
			Integer mapIndex = indexOfMap(retailMaps, map);
			boolean validFloor = validateFloor(mapIndex, " a map with floor " + map.getFloor());
			if (validFloor) {
				currentFloor = mapIndex;
				clearTasks();
				executor.submit(new RetailMapLoader(currentFloor, listener, retail));
			}
		}
	}

	public void nextFloor() {
		Preconditions.checkOnUiThread("IndoorMapView data change error");
		if (ensureLoaded("NextFloor")) {
			// With no floor chosen yet, -1 makes the next index 0, the lowest floor; this
			// placeholder stays stored even if validation then fails.
			currentFloor = currentFloor == null ? -1 : currentFloor;
			if (validateFloor(currentFloor + 1, "a next floor")) {
				currentFloor++;
				clearTasks();
				executor.submit(new RetailMapLoader(currentFloor, listener, retail));
			}
		}
	}

	public void previousFloor() {
		Preconditions.checkOnUiThread("IndoorMapView data change error");
		if (ensureLoaded("PreviousFloor")) {
			// With no floor chosen yet, 1 makes the previous index 0, so both directions start at
			// the lowest floor.
			currentFloor = currentFloor == null ? 1 : currentFloor;
			if (validateFloor(currentFloor - 1, "a previous floor")) {
				currentFloor--;
				clearTasks();
				executor.submit(new RetailMapLoader(currentFloor, listener, retail));
			}
		}
	}

	/**
	 * Null when no map has that floor number; mapsByFloor exists only after a retail load returned
	 * at least one map.
	 */
	public RetailMap getMapForFloor(int level) {
		return mapsByFloor.get(level);
	}

	public RetailMap getMapById(String mapId) {
		return mapsById.get(mapId);
	}

	public boolean hasNextFloor() {
		// False until a map has actually been shown, even while a chosen floor's load is still
		// queued.
		return currentMap != null && currentFloor != null && isValidFloorIndex(currentFloor + 1);
	}

	public boolean hasPreviousFloor() {
		return currentMap != null && currentFloor != null && isValidFloorIndex(currentFloor - 1);
	}

	public boolean isRetailLoaded() {
		return retail != null;
	}

	/**
	 * Two stages: loadRetail sets retail at once, but retailMaps arrives only when RetailLoader
	 * succeeds, so a call in between gets the second error. Errors go to the listener; the return
	 * value tells the caller whether to proceed.
	 */
	private boolean ensureLoaded(String operation) {
		if (retail == null) {
			UbeeAPIException error = new UbeeAPIException("You need to load a retail before using this operation (" + operation + ")");
			notifyError(listener, error);
		} else if (retailMaps == null) {
			UbeeAPIException error = new UbeeAPIException("Retail not loaded. Wait the setRetail to finish before using this operation (" + operation + ")");
			notifyError(listener, error);
		} else {
			return true;
		}
		return false;
	}

	private boolean validateFloor(Integer floor, String message) {
		if (!isValidFloorIndex(floor)) {
			InvalidFloorException error = new InvalidFloorException("The retail does not have " + message);
			notifyError(listener, error);
			return false;
		}
		return true;
	}

	/**
	 * The listener and retail are replaced, queued loads are dropped and a new cache is opened
	 * before the RetailLoader is queued. The previous retail's retailMaps and lookups stay in
	 * place until the new list arrives.
	 */
	public void loadRetail(Retail retail, MapViewLoadListener listener) {
		Preconditions.checkNotNull(retail, "Retail");
		Preconditions.checkNotEmpty(retail.getId(), "Retail id");

		this.listener = listener;
		this.retail = retail;

		clearTasks();

		cache = new AssetLoader(indoorMapView.getContext(), retail.getId());

		// Resets navigation so the next floor change starts from the lowest floor.
		currentFloor = null;
		executor.submit(new RetailLoader(retail, this.listener));
	}

	public void setListener(MapViewLoadListener l) {
		this.listener = l;
	}

	/**
	 * Linear scan that returns the first map with that floor number, or null if none matches.
	 */
	public RetailMap findMapByFloor(int floor) {
		for (RetailMap map : retailMaps) {
			if (map.getFloor() == floor) {
				return map;
			}
		}
		return null;
	}

	/**
	 * Always logs, but posts onLoadError to the main thread only while active and with a non-null
	 * listener. The listener is a parameter, so a loader reports to the one it was created with.
	 */
	private void notifyError(final MapViewLoadListener listener, final UbeeAPIException error) {
		Logger.warn("IndoorMapView error: " + error.getFormattedMessage());
		if (listener != null && isActive()) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadError(error);
				}
			});
		}
	}

	/**
	 * Matches by id rather than identity; null means no map in the list has that id.
	 */
	private Integer indexOfMap(List<RetailMap> maps, RetailMap map) {
		int index = 0;
		for (RetailMap candidateMap : maps) {
			if (candidateMap.getId().equals(map.getId())) {
				return index;
			}
			index++;
		}
		return null;
	}

	/**
	 * Valid indexes run from 0 to size minus one; null is invalid, which covers an unknown map in
	 * setRetailMap.
	 */
	private boolean isValidFloorIndex(Integer index) {
		return index != null && index >= 0 && index < retailMaps.size();
	}

	/**
	 * A null location counts as belonging to the loaded retail; with no retail loaded, the result
	 * is false.
	 */
	public boolean isLocationOfRetail(Location location) {
		if (retail != null) {
			return location == null || retail.getId().equals(location.getRetailId());
		}
		return false;
	}

	/**
	 * Drops only queued tasks; a loader already running on the executor thread carries on.
	 */
	private void clearTasks() {
		taskQueue.clear();
	}

	/** The thread that loads extras from the retail: the stores and, if routes are enabled, the route graph. */
	/* package */class ExtrasLoaderThread extends Thread {
		private final Retail retail;

		private final MapViewLoadListener listener;

		public ExtrasLoaderThread(Retail retail, MapViewLoadListener listener) {
			super("Acme IndoorMapView Extras Thread");
			this.retail = retail;
			this.listener = listener;
		}

		@Override
		public void run() {
			// Nothing loads after destroy or without a context; activity is checked again before
			// the route request, so a destroy in between skips the route.
			if (isActive()) {
				Context context = indoorMapView.getContext();
				if (context != null) {
					IndoorMapView.Options options = indoorMapView.getOptions();
					loadStores(context, retail, listener);
					if (isActive() && options.isRouteEnabled()) {
						loadRoute(context, retail, listener);
					}
				}
			}
		}

		private void loadStores(Context context, Retail retail, final MapViewLoadListener listener) {
			StoresRequestListener storesRequestListener = new StoresRequestListener() {
				@Override
				public void onRequestFinished(final List<Store> stores) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							indoorMapView.setStores(stores);
						}
					});
				}

				@Override
				public void onRequestFailed(UbeeAPIException exception) {
					// Wraps the failure so the listener sees a stores-specific error with the
					// original as its cause.
					StoresUnavailableException error = new StoresUnavailableException("Stores request has failed. " + exception.getLocalizedMessage(), exception);
					notifyError(listener, error);
				}
			};

			// A cached list goes straight to the callback on this thread, which still posts the
			// result to the main thread.
			List<Store> cachedStore = cache.loadStores();
			if (cachedStore == null) {
				Ubee.requestStores(context, retail.getId(), Locale.getDefault(), storesRequestListener);
			} else {
				storesRequestListener.onRequestFinished(cachedStore);
			}
		}

		private void loadRoute(Context context, Retail retail, final MapViewLoadListener listener) {
			ResultCallback<ItemList<MapNode>> callback = new ResultCallback<ItemList<MapNode>>() {

				@Override
				public void onSuccess(final ItemList<MapNode> graph) {
					// On the main thread, as the stores and the floors are handed to the view.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							indoorMapView.setGraph(graph);
						}
					});
				}

				@Override
				public void onError(UbeeException exception) {
					// Both branches report a RouteUnavailableException; ApiException only changes
					// the message.
					if (exception instanceof ApiException) {
						RouteUnavailableException error = new RouteUnavailableException("Route request has failed", exception);
						notifyError(listener, error);
					} else {
						RouteUnavailableException error = new RouteUnavailableException("Route is unavaialble", exception);
						notifyError(listener, error);
					}
				}
			};

			// Cache first, as for stores; a cached graph reaches the view through the same posted
			// update.
			ItemList<MapNode> cachedGraph = cache.loadGraph();
			if (cachedGraph == null) {
				RetailRequests.getRetailItems(context, retail.getId(), callback);
			} else {
				callback.onSuccess(cachedGraph);
			}
		}

	}

	/** A loader that acts inside the SDK executor service to maintain the loads sequential and with controlled access to one at a time. It portrays the floors
	 * of the retail */
	/* package */class RetailMapLoader implements Runnable {

		private final MapViewLoadListener listener;
		private final int index;
		private final Retail retail;
		private final List<RetailMap> validatedMaps;

		public RetailMapLoader(int atIndex, MapViewLoadListener listener, Retail retail) {
			this.listener = listener;
			this.index = atIndex;
			this.retail = retail;
			// Keeps the list the index was validated against; run compares it by identity with the
			// list current at run time.
			this.validatedMaps = retailMaps;
		}

		@Override
		public void run() {
			Logger.info("IndoorMapView is loading the retail map at position " + index);
			List<RetailMap> internalMaps = retailMaps;
			if (ensureLoaded("Load map at index " + index) && internalMaps == validatedMaps) {
				// The index was validated against the list held when the load was queued, so the
				// load is skipped if a new retail has replaced that list since then.
				final RetailMap map = internalMaps.get(index);
				if (isActive() && ensureLoaded("Switch to map " + map)) {
					ResultCallback<FloorMap> callback = new ResultCallback<FloorMap>() {
						@Override
						public void onSuccess(final FloorMap floorMap) {
							// After destroy the view is left alone, but the waiting thread is
							// still woken below.
							if (isActive()) {
								ThreadUtils.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											// Set before the view loads the image, so it changes
											// even when the image is rejected.
											currentMap = map;
											indoorMapView.loadRetailMap(map, floorMap);
											if (listener != null) {
												listener.onRetailMapLoadFinished(map);
											}
										} catch (RetailMapImageInvalidException e) {
											notifyError(listener, e);
										}
									}
								});
							}

							// wakes the loader waiting for the request
							synchronized (RetailMapLoader.this) {
								RetailMapLoader.this.notifyAll();
							}
						}

						@Override
						public void onError(UbeeException exception) {
							// Wakes the waiting thread first; the mapped exception then reaches
							// the listener on the main thread.
							synchronized (RetailMapLoader.this) {
								RetailMapLoader.this.notifyAll();
							}
							notifyError(listener, ExceptionMapping.parseException(exception));
						}
					};

					FloorMap cachedFloor = cache.loadMap(map.getId());
					if (cachedFloor == null) {
						// waits for the request
						synchronized (RetailMapLoader.this) {
							// The request starts while this monitor is held, so a callback's
							// notifyAll cannot run until wait releases it, and no wake-up is lost.
							Request request = RetailRequests.getRetailMap(indoorMapView.getContext(), retail.getId(), map.getId(), true, callback);
							// Looping on isTerminated covers spurious wake-ups; an interrupt is
							// swallowed and the wait resumes, so this thread stays here until the
							// request ends.
							while (!request.isTerminated()) {
								try {
									wait();
								} catch (InterruptedException e) {
									// do nothing
								}
							}
						}
					} else {
						// A cached floor runs the callback synchronously on the executor thread,
						// where its notifyAll finds no waiter.
						callback.onSuccess(cachedFloor);
					}
				}
			}
		}
	}

	/* pacakge */class RetailLoader implements Runnable {

		private final Retail retail;
		private final MapViewLoadListener listener;

		public RetailLoader(Retail r, MapViewLoadListener listener) {
			this.retail = r;
			this.listener = listener;
		}

		@Override
		public void run() {
			// makes sure the SDK is initialized before loading
			AdsSdk.start(indoorMapView.getContext(), Config.Feature.SDK);

			Logger.info("IndoorMapView is loading the retail with id " + retail.getId());
			// On success the list becomes the controller's state; on error only the listener hears
			// of it. In both cases the waiting executor thread is woken.
			ResultCallback<List<RetailMap>> callback = new ResultCallback<List<RetailMap>>() {
				@Override
				public void onSuccess(final List<RetailMap> maps) {

					// sort by floor
					Collections.sort(maps, RetailMap.getComparatorByFloor());

					// The sort runs in place, which makes floor indexes, nextFloor and
					// previousFloor follow floor numbers.
					retailMaps = maps;
					MapViewController.this.retail = RetailLoader.this.retail;
					// An empty list still sets retailMaps, so ensureLoaded passes, but every floor
					// index is invalid. No lookups, callback or extras thread follow.
					if (retailMaps.size() > 0) {
						mapsByFloor = new SparseArray<RetailMap>(maps.size());
						mapsById = new HashMap<String, RetailMap>(maps.size());
						for (RetailMap retailMap : maps) {
							// The list is sorted by floor, so append mostly adds at the end; a
							// later map with a repeated floor or id replaces the earlier one in
							// these lookups.
							mapsByFloor.append(retailMap.getFloor(), retailMap);
							mapsById.put(retailMap.getId(), retailMap);
						}
						if (isActive() && listener != null) {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									listener.onRetailLoadFinished(retail, maps);
								}
							});

							// Extras are fetched only when a listener is present and the
							// controller is active.
							extrasThread = new ExtrasLoaderThread(retail, listener);
							extrasThread.start();
						}
					}

					// wakes the loader waiting for the request
					synchronized (RetailLoader.this) {
						RetailLoader.this.notifyAll();
					}

				}

				@Override
				public void onError(UbeeException exception) {
					notifyError(listener, ExceptionMapping.parseException(exception));
					synchronized (RetailLoader.this) {
						RetailLoader.this.notifyAll();
					}
				}
			};

			List<RetailMap> cachedMaps = cache.loadRetailMaps();
			if (cachedMaps == null) {
				// The request starts before the monitor is taken; the isTerminated check before
				// each wait decides whether to block.
				Request request = RetailRequests.getRetailMaps(indoorMapView.getContext(), retail.getId(), callback);
				// waits for the request
				synchronized (RetailLoader.this) {
					while (!request.isTerminated()) {
						try {
							wait();
						} catch (InterruptedException e) {
							// do nothing
						}
					}
				}
			} else {
				// A cached list is processed synchronously on the executor thread, with nothing to
				// wait for.
				callback.onSuccess(cachedMaps);
			}
		}
	}

	/**
	 * The view field is final, so once a view was given only destroy changes this result.
	 */
	public boolean isActive() {
		return !(destroyed) && indoorMapView != null;
	}

	public void destroy() {
		destroyed = true;
		// Drops queued loaders; the executor then accepts no later tasks, so a destroyed
		// controller cannot load again.
		executor.shutdownNow();
		if (extrasThread != null) {
			extrasThread.interrupt();
			extrasThread = null;
		}
		clearTasks();
		// clears the internal references
		retail = null;
		currentMap = null;
		// With retail and the list null, ensureLoaded reports an error for any later navigation
		// call.
		retailMaps = null;
		listener = null;
		currentFloor = null;
	}
}
