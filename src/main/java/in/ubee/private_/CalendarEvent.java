/*
 * Holds one calendar event and builds it from a string-keyed property map. Status and transparency
 * are checked as they are set. fromMap converts each known key and hands the whole map to
 * RecurrenceRule.fromMap. It then rejects any event that lacks a start or a description. equals
 * and hashCode compare the same ten fields, so equal events always hash alike.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.Map;

public class CalendarEvent {

    /**
     * Required, together with start, by hasRequiredFields.
     */
    private String description;
    private Date start;
    /**
     * end and every field below it may stay null; fromMap does not require them.
     */
    @Nullable
    private Date end;
    @Nullable
    private String location;
    @Nullable
    private String summary;
    @Nullable
    private String status;
    @Nullable
    private String transparency;
    @Nullable
    private String uid;
    @Nullable
    private RecurrenceRule recurrence;
    @Nullable
    private String reminder;

    /**
     * The setters run before the required-field check, so a bad status or transparency throws
     * InvalidParameterException first. That class extends IllegalArgumentException, so callers can
     * catch both failures as one type.
     */
    public static CalendarEvent fromMap(@NonNull Map<String, Object> properties) {
        CalendarEvent event = new CalendarEvent();

        event.setDescription(ValueConverter.toSafeString(properties.get("description")));
        event.setLocation(ValueConverter.toSafeString(properties.get("location")));
        event.setSummary(ValueConverter.toSafeString(properties.get("summary")));
        event.setStart(ValueConverter.asDate(properties.get("start"), DateFormats.getDefault()));
        event.setEnd(ValueConverter.asDate(properties.get("end"), DateFormats.getDefault()));
        event.setTransparency(ValueConverter.toSafeString(properties.get("transparency")));
        event.setStatus(ValueConverter.toSafeString(properties.get("status")));
        // RecurrenceRule.fromMap receives the whole property map, not a single entry.
        event.setRecurrence(RecurrenceRule.fromMap(properties));
        event.setReminder(ValueConverter.toSafeString(properties.get("reminder")));

        // Only start and description are required; every other field may remain null.
        if (!event.hasRequiredFields()) {
            throw new IllegalArgumentException("Missing required fields: 'start' or 'description'");
        }
        return event;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(@Nullable String status) {
        // Matching is exact and case-sensitive: 'confirmed' passes but 'Confirmed' throws. null is
        // accepted and clears the status.
        if (status != null && !status.equals("cancelled") && !status.equals("confirmed") && !status.equals("pending") && !status.equals("tentative")) {
            throw new InvalidParameterException("Invalid parameter: " + status + ". Expected values: 'cancelled', 'confirmed', 'pending' or 'tentative'.");
        }
        this.status = status;
    }

    public String getTransparency() {
        return transparency;
    }

    public void setTransparency(@Nullable String transparency) {
        // null clears the value; any other string besides 'opaque' or 'transparent', such as
        // 'Opaque', throws.
        if (transparency != null && !transparency.equals("opaque") && !transparency.equals("transparent")) {
            throw new InvalidParameterException("Invalid parameter: " + transparency + ". Expected values: 'opaque' or 'transparent'.");
        }
        this.transparency = transparency;
    }

    public RecurrenceRule getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(RecurrenceRule recurrence) {
        this.recurrence = recurrence;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    /**
     * fromMap calls this after all setters have run.
     */
    public boolean hasRequiredFields() {
        return getStart() != null && getDescription() != null;
    }

    /**
     * Checks if 2 CalendarEvent objects are the same.
     * <p/>
     *
     * @param other other object
     * @return true if both Object are totally the same, false otherwise
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;

        final CalendarEvent that = (CalendarEvent) other;

        // Each clause is a null-safe equality check: two nulls match, and null against non-null
        // does not. The fields are the same ten that hashCode mixes, which keeps the
        // equals/hashCode contract.
        return !(uid != null ? !uid.equals(that.uid) : that.uid != null)
                && !(description != null ? !description.equals(that.description) : that.description != null)
                && !(location != null ? !location.equals(that.location) : that.location != null)
                && !(summary != null ? !summary.equals(that.summary) : that.summary != null)
                && !(start != null ? !start.equals(that.start) : that.start != null)
                && !(end != null ? !end.equals(that.end) : that.end != null)
                && !(status != null ? !status.equals(that.status) : that.status != null)
                && !(transparency != null ? !transparency.equals(that.transparency) : that.transparency != null)
                && !(recurrence != null ? !recurrence.equals(that.recurrence) : that.recurrence != null)
                && !(reminder != null ? !reminder.equals(that.reminder) : that.reminder != null);
    }

    @Override
    public int hashCode() {
        // Starts from uid and folds in each field with the multiply-by-31 step, counting null as
        // 0. For example, with only description set to 'x', the result is 'x'.hashCode() times 31
        // to the eighth power, with int overflow wrapping.
        int result = uid != null ? uid.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (location != null ? location.hashCode() : 0);
        result = 31 * result + (summary != null ? summary.hashCode() : 0);
        result = 31 * result + (start != null ? start.hashCode() : 0);
        result = 31 * result + (end != null ? end.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (transparency != null ? transparency.hashCode() : 0);
        result = 31 * result + (recurrence != null ? recurrence.hashCode() : 0);
        result = 31 * result + (reminder != null ? reminder.hashCode() : 0);
        return result;
    }
}
