/*
 * Asks the user for one runtime permission inside InLocoMediaActivity and reports the outcome to
 * PermissionManager.notifyResult. launch starts the activity with the permission name in its
 * extras, plus an ActivityHandler that builds this fragment from those arguments. onCreate reads
 * the name back, and onActivityCreated either reports an existing grant at once or requests the
 * permission. onRequestPermissionsResult then reports the answer and finishes.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import in.ubee.api.InLocoMediaActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PermissionFragment extends BaseFragment {

    private String permission;
    private boolean permissionGranted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the permission under the same key that launch writes into the extras.
        this.permission = getArguments().getString("DSAHJKFGSLIKJFGKUJ");
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.permissionGranted = PermissionManager.hasPermission(getActivity(), this.permission);
        if (!permissionGranted) {
            // Request code 0 is the only code used, and the result callback does not check it.
            this.requestPermissions(new String[]{this.permission}, 0);
        } else {
            // Already granted: report granted and unchanged without showing a prompt.
            PermissionManager.notifyResult(getActivity(), permission, true, false);
            this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults counts as denied. Since the request is made only when
        // permissionGranted is false, changed here always equals granted.
        boolean permissionIsGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        PermissionManager.notifyResult(getActivity(), permission, permissionIsGranted, permissionIsGranted != permissionGranted);
        this.finish();
    }

    static void launch(@NonNull Context context, @NonNull String permission) {
        Intent intent = new Intent(context, InLocoMediaActivity.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle b = new Bundle();
        b.putString("DSAHJKFGSLIKJFGKUJ", permission);
        intent.putExtras(b);
        intent.putExtra("Y2Y500DEYHIFAYWWFDWC", new ActivityHandler() {
            @Override
            public BaseFragment handle(Activity activity, Bundle arguments) {
                PermissionFragment ret = new PermissionFragment();
                ret.setArguments(arguments);
                return ret;
            }
        });
        context.startActivity(intent);
    }
}
