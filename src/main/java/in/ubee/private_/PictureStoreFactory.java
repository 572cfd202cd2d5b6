/*
 * Builds a fragment whose only job is a yes or no dialog about saving a picture URL. create puts
 * the URL in the fragment's arguments, and onActivityCreated reads it back and shows the dialog.
 * Yes starts the download through ImageSaver2 with toasts for start, success and failure, then
 * closes the host. No or a cancel closes the host right away. onDestroy dismisses a dialog that is
 * still showing when the fragment goes away.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import in.ubee.android.R;
import in.ubee.resources.exception.UbeeException;

/**
 * Makes the screen that stores an ad's picture: it asks the user, and on yes downloads the
 * picture to the gallery in the background (ImageSaver2, which posts a notification) and tells the
 * outcome with toasts. The screen closes as soon as the user has answered.
 */
public final class PictureStoreFactory {

    private PictureStoreFactory() {}

    /**
     * The URL is passed through arguments rather than a field because the framework keeps a
     * fragment's arguments when it recreates the fragment.
     */
    public static AdFragment create(String url) {
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        PictureStoreFragment fragment = new PictureStoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class PictureStoreFragment extends AdFragment {
        private static final String TAG = LogTags.tag(PictureStoreFragment.class);

        private AlertDialog dialog;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Any failure while reading the arguments or building the dialog goes to
            // handleException with this class's tag, so the dialog simply does not appear.
            try {
                final String url = getArguments().getString("url");
                dialog = new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.ub_store_image_dialog_title)
                        .setMessage(R.string.ub_store_image_dialog_message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // The application context outlives the activity that finish()
                                // closes next, so the toasts in the save callback still have a
                                // context to show with.
                                storePicture(getActivity().getApplicationContext(), url);
                                // The host closes at once; the download goes on in the background
                                // and does not depend on this screen.
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                finish();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface d) {
                                // Back or a tap outside the dialog also closes the host, so the
                                // screen is never left empty.
                                finish();
                            }
                        })
                        .create();
                dialog.show();
            } catch (Throwable t) {
                handleException(TAG, t);
            }
        }

        @Override
        public void onDestroy() {
            // Dismissing a dialog that is still showing keeps its window from outliving the
            // destroyed activity.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            super.onDestroy();
        }

        private static void storePicture(final Context context, String url) {
            // The first toast appears before the save starts; the second reports its outcome
            // through the callback.
            Toast.makeText(context, R.string.ub_store_image_toast_downloading, Toast.LENGTH_SHORT).show();
            ImageSaver2.saveImage(context, url, new ImageSaver2.ImageSaveCallback() {
                @Override
                public void onSaved(String path) {
                    Toast.makeText(context, R.string.ub_store_image_toast_successful, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(UbeeException exception) {
                    // A failure is logged with its message and the user sees the failure toast.
                    Logger.warn("Picture not stored: " + exception.getMessage());
                    Toast.makeText(context, R.string.ub_store_image_toast_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
