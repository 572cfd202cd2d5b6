package in.ubee.api.location;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import in.ubee.api.ApiSettings;
import in.ubee.api.Config;
import in.ubee.private_.AuthSession;
import in.ubee.private_.WorkerThread;
import in.ubee.private_.ErrorReporter;
import in.ubee.private_.LocationType;
import in.ubee.private_.LogTags;
import in.ubee.private_.Preconditions;

/**
 * A service used to track the user's position.
 */
@SuppressLint("Registered")
public final class LocationService extends Service implements Thread.UncaughtExceptionHandler{

	/** TAG */
	private static final String TAG = LogTags.tag(LocationService.class);
	
	/** Helper for message dispatching based on message target */
	private WorkerThread mMessageHandler;

	/** The internal implementation of the service logic */
	private LocationServiceManager mServiceManager;

	/**
	 * The dispatch thread is started before the manager is built because the manager registers its
	 * receiver on that handler.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Create service internal message handler
		mMessageHandler = new WorkerThread("LocationService", this);
		mMessageHandler.start();
		
		mServiceManager = new LocationServiceManager(this, mMessageHandler);
	}
	
	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// All intent handling runs on the dispatch thread, so manager state is touched from one
		// thread. Exceptions are routed to uncaughtException, which stops the service.
		mMessageHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (intent != null) {
					try {
						onHandleIntent(intent);
					} catch (Exception e) {
						uncaughtException(Thread.currentThread(), e);
					}
				}
			}
		});
		
		// Not sticky: if the process is killed, the service is not restarted with a null intent.
		return Service.START_NOT_STICKY;
	}
	
    /**
     * Helper method that handles the received intent - it will trigger certain
     * actions depending on its action.
     *
     * @param intent Intent object received as message.
     * @throws Exception
     */
    private void onHandleIntent(Intent intent) throws Exception {
    	// Verify if the location feature is enabled
		if (Config.Feature.LOCATION.isEnabled()) {
	        String action = intent.getAction();

	        if (action != null) {
		        switch (action) {
		            // This action starts the session. The token extra is required, and a missing
		            // one throws, which stops the service through uncaughtException.
		            case "in.ubee.message.wifi_unavailable": {
			            // Retrieve the authentication token and check that is valid
		                AuthSession token = (AuthSession) intent.getSerializableExtra("in.ubee.service.authentication_token");
		                Preconditions.checkNotNull(token, "Location Authentication Token");
	
		                // Set as the application oauth token
		                ApiSettings.setProvider(this, token);
	
		                // A fresh session begins with the inactivity timeout armed.
		                mServiceManager.scheduleTimeout();
		                LocationBroadcasts.notifyServiceStarted( this );
		                break;
		            }
		
		            case "in.ubee.service.request_location": {
			            // Retrieve the advertisement request tag
		                mServiceManager.attach( this );
		                boolean requestAdvertisement = intent.getBooleanExtra("service.advertisement.request_message_tag", false);
		                // This only re-arms the timeout when one is already pending or the mode is
		                // POWER_SAVING.
		                mServiceManager.ensureTimeout();
		                mServiceManager.requestUpdate(requestAdvertisement);
		                break;
		            }
		
		            case "in.ubee.service.stop": {
		                mServiceManager.stop();
		                break;
		            }
		
		            case "in.ubee.service.location.register": {
		                mServiceManager.attach( this );
		                LocationType type = (LocationType) intent.getSerializableExtra("in.ubee.service.location.register_type");
	
		                // A missing type extra gives null here. Null is not POWER_SAVING, so the
		                // branch below cancels the timeout.
		                mServiceManager.setLocationMode( type );
	
		                // Remove possible timeout when mode is not POWER_SAVING
		                if (type != LocationType.POWER_SAVING) {
		                	mServiceManager.cancelTimeout();
		                } else {
		                	mServiceManager.scheduleTimeout();
		                }
		
		                break;
		            }
		
		            case "in.ubee.service.update.extras":
		                break;
	
		            case "in.ubee.service.location.extras_location_goals":
		                break;
		            
		            default:
		            	break;
		        }
	        } else {
	        	// An intent with no action just re-arms the timeout.
	        	mServiceManager.scheduleTimeout();
	        }
		} else {
			// With the feature disabled, listeners receive an empty location and everything is
			// shut down.
			LocationBroadcasts.sendEmptyLocation(this);
			mServiceManager.stop();
		}
    }
	
	/**
	 * Stops the message handler and notifies that the service stopped.
	 */
	@Override
	public void onDestroy() {
		if (mServiceManager != null) {
			mServiceManager.stop();
		}
		if (mMessageHandler != null) {
			mMessageHandler.stop();
		}
		
		// The application context is used because this service is being torn down.
		LocationBroadcasts.notifyServiceStopped(getApplicationContext());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LocationBroadcasts.sendEmptyLocation( this );
		ErrorReporter.reportError(TAG, ex, Config.Feature.LOCATION);
		// Receivers get the empty location before the locators are stopped.
		mServiceManager.stop();
	}
}
