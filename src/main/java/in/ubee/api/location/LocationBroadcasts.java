/*
 * Builds and sends the Intents that carry location results out of the SDK, and the commands that
 * drive LocationService. Results go out as a broadcast limited to the host app's package, under an
 * action derived from that package. Start and stop notices are broadcast without that limit.
 * Commands reach the service through startService, using the action strings that
 * LocationService.onHandleIntent switches on.
 */
package in.ubee.api.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import in.ubee.api.models.FixMap;
import in.ubee.api.models.LocationFix;
import in.ubee.api.models.LocationResult;
import in.ubee.private_.AuthSession;
import in.ubee.private_.LocationType;

/**
 * Used to create Intents that will broadcast location information
 */
public final class LocationBroadcasts {

	/**
	 * Sends a result with no location data so listeners still hear something when the feature is
	 * off, an error occurs or the manager shuts down. The map holds one unpinned UBEE_SERVICE fix
	 * and one unpinned UBEE_LOCATION fix.
	 */
	public static void sendEmptyLocation(Context context) {
		FixMap map = new FixMap();
		LocationFix fusedFix = new LocationFix(LocationFix.Provider.UBEE_SERVICE);
		fusedFix.setPinned(false);
		map.addFix(fusedFix);
		
		LocationFix errorFix = new LocationFix(LocationFix.Provider.UBEE_LOCATION);
		errorFix.setDuration(System.currentTimeMillis());
		errorFix.setPinned(false);
		map.addFix(errorFix);
		
		LocationResult result = new LocationResult();
		broadcastLocation( context, result, map );
	}
	
	/**
	 * Broadcasts a location result together with its fix map.
	 * Null values are not added to the broadcast intent.
	 * @param context The context
	 * @param result The {@link LocationResult} object received from the server
	 * @param map 
	 */
	public static void broadcastLocation(Context context, LocationResult result, FixMap map) {
		Intent i = new Intent(getLocationAction(context));
		// Limiting the intent to this app's package keeps the result from reaching other apps that
		// listen for the same action string.
		i.setPackage(context.getPackageName());
		
		if (result != null) {
			i.putExtra("location_service.message_tag", result);
		}

		if ( map != null )
		{
			// The fix map goes under the error-message key, separate from the result's key.
			i.putExtra("location_service.error_message_tag", map);
		}

		context.sendBroadcast(i);
	}
	
	/*
	 * #######################################################
	 * Service interaction methods
	 * #######################################################
	 */
	public static void notifyServiceStarted(Context context) {
		Intent intent = new Intent();
		intent.setAction("in.ubee.service.started");
		context.sendBroadcast(intent);
	}
	
	public static void notifyServiceStopped(Context context) {
		Intent intent = new Intent();
        intent.setAction("in.ubee.service.stopped");
        context.sendBroadcast(intent);
	}
	
	/**
	 * LocationService reads this action string to install the token as the API provider and start
	 * its idle timeout.
	 */
	public static void startWithAuthToken(Context context, AuthSession token) {
		Intent intent = new Intent(context, LocationService.class);
		intent.setAction("in.ubee.message.wifi_unavailable");
		intent.putExtra("in.ubee.service.authentication_token", token);
        context.startService(intent);
	}
	
	public static void requestLocation(Context context, boolean advertisementRequest) {
		Intent intent = new Intent(context, LocationService.class);
        intent.setAction("in.ubee.service.request_location");
        intent.putExtra("service.advertisement.request_message_tag", advertisementRequest);
        context.startService(intent);
	}
	
	/**
	 * A null type is left out of the intent. The service then reads it back as null, which counts
	 * as a mode other than POWER_SAVING and cancels the timeout.
	 */
	public static void registerLocation(Context context, LocationType location, Bundle extras) {
		Intent intent = new Intent(context, LocationService.class);
        intent.setAction("in.ubee.service.location.register");
        
        if (location != null) {
        	intent.putExtra("in.ubee.service.location.register_type", location);
        }
        
        if (extras != null) {
        	intent.putExtras(extras);
        }
        
        context.startService(intent);
	}
	
	public static void registerPowerSaving(Context context) {
		registerLocation(context, LocationType.POWER_SAVING, null);
	}
	
	/*
	 * #######################################################
	 * Helper methods for broadcasting
	 * #######################################################
	 */
		
	public static String getLocationAction(Context context) {
		// For a package named com.example.app this yields
		// com.example.app.action.new_location_action, so each host app gets its own action.
		return context.getPackageName() + ".action.new_location_action";
	}
}
