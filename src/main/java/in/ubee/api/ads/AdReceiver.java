/*
 * Passes every broadcast to an AdReceiverHandler that the factory creates lazily on the first
 * onReceive for each receiver instance. The creation is double-checked under a class-wide lock.
 */
package in.ubee.api.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdReceiver extends BroadcastReceiver {
	private AdReceiverHandler mReceiverHandler;
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (mReceiverHandler == null) {
			synchronized (AdReceiver.class) {
				if (mReceiverHandler == null) {
					mReceiverHandler = AdReceiverHandler.getFactory().create();
				}
			}
		} 
		
		mReceiverHandler.handleIntent(context, intent);
	}
}
