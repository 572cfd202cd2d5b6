/*
 * Holds a calendar-style recurrence rule: how often something repeats, the interval, an expiry,
 * excluded dates and optional day, week and month selectors. fromMap builds a rule from a loosely
 * typed map and reads only the selectors that belong to the given frequency. setFrequency and each
 * selector setter reject invalid values with InvalidParameterException. equals and hashCode cover
 * all nine fields.
 */
package in.ubee.private_;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RecurrenceRule {
    @Nullable
    private Date expires;
    @Nullable
    private String frequency;
    /**
     * Defaults to 1 in the constructor; setInterval stores any value, including null.
     */
    @Nullable
    private Integer interval;
    @Nullable
    private List<Date> exceptionDates;
    @Nullable
    private List<Integer> daysInWeek;
    @Nullable
    private List<Integer> daysInMonth;
    @Nullable
    private List<Integer> daysInYear;
    @Nullable
    private List<Integer> weeksInMonth;
    @Nullable
    private List<Integer> monthsInYear;

    public RecurrenceRule() {
        interval = 1;
    }

    public static RecurrenceRule fromMap(@NonNull Map<String, Object> dataMap) {
        RecurrenceRule result = new RecurrenceRule();

        // Only an explicit "interval" key overrides the default of 1; if the converter yields null
        // for it, the interval becomes null.
        if (dataMap.containsKey("interval")) {
            Integer interval = ValueConverter.asInteger(dataMap.get("interval"));
            result.setInterval(interval);
        }
        // Expiry and exception dates are set whether or not their keys exist, using the shared
        // default date format.
        result.setExpires(ValueConverter.asDate(dataMap.get("expires"), DateFormats.getDefault()));
        result.setExceptionDates(ValueConverter.asDateList(dataMap.get("exceptionDates"), DateFormats.getDefault()));

        String frequency = ValueConverter.toSafeString(dataMap.get("frequency"));
        if (frequency != null) {
            // setFrequency runs before the switch, so an unknown frequency throws here and the
            // switch only ever sees one of the four accepted values.
            result.setFrequency(frequency);
            // "daily" takes no selectors, and keys for other frequencies are ignored; for example,
            // a weekly map with "monthsInYear" leaves monthsInYear null.
            switch (frequency) {
                case "weekly":
                    // Converted lists go through the validating setters, so one bad entry makes
                    // fromMap throw instead of returning a partial rule.
                    List<Integer> daysInWeek = ValueConverter.asIntegerList(dataMap.get("daysInWeek"));
                    result.setDaysInWeek(daysInWeek);
                    break;
                case "monthly":
                    List<Integer> daysInMonth = ValueConverter.asIntegerList(dataMap.get("daysInMonth"));
                    result.setDaysInMonth(daysInMonth);

                    List<Integer> weeksInMonth = ValueConverter.asIntegerList(dataMap.get("weeksInMonth"));
                    result.setWeeksInMonth(weeksInMonth);
                    break;
                case "yearly":
                    List<Integer> daysInYear = ValueConverter.asIntegerList(dataMap.get("daysInYear"));
                    result.setDaysInYear(daysInYear);

                    List<Integer> monthsInYear = ValueConverter.asIntegerList(dataMap.get("monthsInYear"));
                    result.setMonthsInYear(monthsInYear);
                    break;
            }
        }

        return result;
    }

    public Date getExpires() {
        return expires;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public String getFrequency() {
        return frequency;
    }

    /**
     * Null clears the frequency without a check; any other value must match one of the four names
     * exactly, case included.
     */
    public void setFrequency(@Nullable String frequency) {
        if (frequency != null) {
            if (
                !frequency.equals("daily") &&
                !frequency.equals("weekly") &&
                !frequency.equals("monthly") &&
                !frequency.equals("yearly")
            ) {
                throw new InvalidParameterException("Invalid parameter: " + frequency + ". Expected values: 'daily', 'weekly', 'monthly' or 'yearly'.");
            }
        }
        this.frequency = frequency;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public List<Date> getExceptionDates() {
        return exceptionDates;
    }

    public void setExceptionDates(List<Date> exceptionDates) {
        this.exceptionDates = exceptionDates;
    }

    public List<Integer> getDaysInWeek() {
        return daysInWeek;
    }

    public void setDaysInWeek(List<Integer> daysInWeek) {
        if (daysInWeek != null) {
            for (Integer day : daysInWeek) {
                // Each entry must be non-null and within 0..6, so [1, 3, 5] passes and [7] throws.
                // An empty list passes, and on a throw the previous value stays.
                if (day == null || day < 0 || day > 6) {
                    throw new InvalidParameterException("Invalid parameter for dayInWeek: " + day + ". The valid values are [0..6].");
                }
            }
        }

        this.daysInWeek = daysInWeek;
    }

    public List<Integer> getDaysInMonth() {
        return daysInMonth;
    }

    public void setDaysInMonth(List<Integer> daysInMonth) {
        if (daysInMonth != null) {
            for (Integer day : daysInMonth) {
                // Negative values down to -30 are allowed alongside 0..31; for example, [-1, 15]
                // is accepted and [-31] throws.
                if (day == null || day < -30 || day > 31) {
                    throw new InvalidParameterException("Invalid parameter for dayInMonth: " + day + ". The valid values are [-30..31].");
                }
            }
        }
        this.daysInMonth = daysInMonth;
    }

    public List<Integer> getDaysInYear() {
        return daysInYear;
    }

    public void setDaysInYear(List<Integer> daysInYear) {
        if (daysInYear != null) {
            for (Integer day : daysInYear) {
                // Same shape as daysInMonth, but wider: 0 is included and 366 throws.
                if (day == null || day < -364 || day > 365) {
                    throw new InvalidParameterException("Invalid parameter for dayInYear: " + day + ". The valid values are [-364..365].");
                }
            }
        }
        this.daysInYear = daysInYear;
    }

    public void setWeeksInMonth(List<Integer> weeksInMonth) {
        if (weeksInMonth != null) {
            for (Integer week : weeksInMonth) {
                if (week == null || week < -3 || week > 4) {
                    // Accepts -3..4 with 0 included; a null entry throws like an out-of-range one.
                    throw new InvalidParameterException("Invalid parameter for weeksInYear: " + week + ". The valid values are [-3..4].");
                }
            }
        }
        this.weeksInMonth = weeksInMonth;
    }

    public List<Integer> getMonthsInYear() {
        return monthsInYear;
    }

    public void setMonthsInYear(List<Integer> monthsInYear) {
        if (monthsInYear != null) {
            for (Integer month : monthsInYear) {
                // Months are one-based, so 0 throws just as 13 does.
                if (month == null || month < 1 || month > 12) {
                    throw new InvalidParameterException("Invalid parameter for monthInYear: " + month + ". The valid values are [1..12].");
                }
            }
        }
        this.monthsInYear = monthsInYear;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        }
        else if (o == null || getClass() != o.getClass()) {
            result = false;
        }
        else {

            RecurrenceRule that = (RecurrenceRule) o;
            // Each field is compared null-safely, and lists compare element by element in order,
            // so [1, 3] and [3, 1] make unequal rules.
            boolean equals = expires != null ? expires.equals(that.expires) : that.expires == null;
            equals = equals && (frequency != null ? frequency.equals(that.frequency) : that.frequency == null);
            equals = equals && (interval != null ? interval.equals(that.interval) : that.interval == null);
            equals = equals && (exceptionDates != null ? exceptionDates.equals(that.exceptionDates) : that.exceptionDates == null);
            equals = equals && (daysInWeek != null ? daysInWeek.equals(that.daysInWeek) : that.daysInWeek == null);
            equals = equals && (daysInMonth != null ? daysInMonth.equals(that.daysInMonth) : that.daysInMonth == null);
            equals = equals && (daysInYear != null ? daysInYear.equals(that.daysInYear) : that.daysInYear == null);
            equals = equals && (weeksInMonth != null ? weeksInMonth.equals(that.weeksInMonth) : that.weeksInMonth == null);
            equals = equals && (monthsInYear != null ? monthsInYear.equals(that.monthsInYear) : that.monthsInYear == null);

            result = equals;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds all nine fields in declaration order with multiplier 31. For example, a fresh rule
        // with only interval 1 set hashes to 31^6 = 887503681, since each of the six fields after
        // interval multiplies by 31.
        int result = expires != null ? expires.hashCode() : 0;
        result = 31 * result + (frequency != null ? frequency.hashCode() : 0);
        result = 31 * result + (interval != null ? interval.hashCode() : 0);
        result = 31 * result + (exceptionDates != null ? exceptionDates.hashCode() : 0);
        result = 31 * result + (daysInWeek != null ? daysInWeek.hashCode() : 0);
        result = 31 * result + (daysInMonth != null ? daysInMonth.hashCode() : 0);
        result = 31 * result + (daysInYear != null ? daysInYear.hashCode() : 0);
        result = 31 * result + (weeksInMonth != null ? weeksInMonth.hashCode() : 0);
        result = 31 * result + (monthsInYear != null ? monthsInYear.hashCode() : 0);
        return result;
    }
}
