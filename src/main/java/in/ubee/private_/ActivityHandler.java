/*
 * Serializable callback that turns an activity and its arguments into a fragment.
 */
package in.ubee.private_;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

public interface ActivityHandler extends Serializable {

    BaseFragment handle(Activity activity, Bundle arguments);

}
