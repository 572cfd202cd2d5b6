/*
 * Builds Intents that open a URL, a video, an image, or a prefilled new calendar event. The view
 * intents add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
 * activity from another kind of context requires it. For video and image, the MIME type comes from
 * the file extension in the URL.
 */
package in.ubee.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public final class IntentFactory {

    @NonNull
    public static Intent viewUrlIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // if we aren't executed in the context of an activity
        // we need to add this flag for the intent to work
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @NonNull
    public static Intent viewVideoIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = buildMimeType("video/*", MimeTypeMap.getFileExtensionFromUrl(url));
        intent.setDataAndType(Uri.parse(url), mimeType);

        // if we aren't executed in the context of an activity
        // we need to add this flag for the intent to work
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @NonNull
    public static Intent viewImageIntent(Context context, Uri fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType = buildMimeType("image/*", MimeTypeMap.getFileExtensionFromUrl(fileUri
                .toString()));
        intent.setDataAndType(fileUri, mimeType);

        // if we aren't executed in the context of an activity
        // we need to add this flag for the intent to work
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @NonNull
    public static Intent calendarEventIntent(CalendarEvent calendarEvent) {

        Intent intent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI);
        // setFlags replaces any flags: NEW_TASK is always set because no context is passed in, and
        // NO_HISTORY keeps the calendar screen off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        if (calendarEvent != null) {
            // getStart is used without a null check, so a non-null event must have a start; every
            // field after it is optional.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarEvent.getStart()
                    .getTime());
            if (calendarEvent.getEnd() != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEvent.getEnd()
                        .getTime());
            }

            if (calendarEvent.getSummary() != null) {
                intent.putExtra(Events.TITLE, calendarEvent.getSummary());
            }
            if (calendarEvent.getDescription() != null) {
                intent.putExtra(Events.DESCRIPTION, calendarEvent.getDescription());
            }
            if (calendarEvent.getLocation() != null) {
                intent.putExtra(Events.EVENT_LOCATION, calendarEvent.getLocation());
            }
            if (calendarEvent.getStatus() != null) {
                intent.putExtra(Events.STATUS, calendarEvent.getStatus());
            }

            if (calendarEvent.getTransparency() != null) {
                // Only the exact string "opaque" counts as busy; any other value, including
                // "OPAQUE", marks the event free.
                boolean opaque = calendarEvent.getTransparency()
                        .equals("opaque");
                intent.putExtra(Events.AVAILABILITY, opaque ? Events.AVAILABILITY_BUSY
                                                            : Events.AVAILABILITY_FREE);
            }

            if (calendarEvent.getRecurrence() != null) {
                // A recurrence sets both the RRULE and the exception dates, each produced by its
                // own formatter.
                intent.putExtra(Events.RRULE, RecurrenceRuleFormatter.toRRule(calendarEvent.getRecurrence()));
                intent.putExtra(Events.EXDATE, ExDateFormatter.formatDates(calendarEvent.getRecurrence()));
            }

        }

        return intent;
    }

    private static String buildMimeType(@NonNull String template, @Nullable String fileExtension) {
        if (!TextUtils.isEmpty(fileExtension)) {
            template = template.replace("*", fileExtension)
                    .toLowerCase();
        }

        return template;
    }
}
