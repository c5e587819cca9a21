/*
 * Holds the settings for one date-picking session in public fields of a lazily created shared
 * instance, then opens CalendarActivity with an Intent that carries no extras, so the listener,
 * bounds, excluder and preselected dates are left in this instance's fields. Every startCalendar
 * overload ends in the five-argument form, which clears the previous session's defaults and
 * selection, sets the selection mode from which listener subinterface is passed, and parses the
 * default date strings. Excluder implementations answer per date whether it is blocked, and
 * Section holds optional inclusive lower and upper bounds.
 */
package com.symetor.framework.ui.component.calendar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CcbCalendar {
    /**
     * Pattern for default values and for Section's string bounds; it is zero-padded, so two
     * formatted dates compare as strings in date order.
     */
    public static final String DATE_FORMAT = "yyyy/MM/dd";

    public CalenderListener listener;

    public static CcbCalendar instance;
    /**
     * Set by startCalendar from the listener's subinterface; a listener that implements none of
     * the three leaves the value from the last session.
     */
    public int type;// 0 多选； 1 单选； 2 区间选择
    public boolean weekendExclude;// 周末排除
    public Date locateDate;// 起始月份
    public List<String> defaultValues = new ArrayList<>();
    /**
     * Not reset by startCalendar, so like locateDate it carries over on the shared instance from
     * one session to the next.
     */
    public boolean confirmRequired = true;// 单选时是否，再点击确认

    /**
     * Filled in step with defaultValues: addDefault appends to both only when a string parses, and
     * startCalendar clears both.
     */
    public List<CalendarDate> selected = new ArrayList<>();

    public Excluder excluder;
    public Section section;

    /**
     * Synchronized lazy creation; every caller shares one instance, so each startCalendar
     * overwrites the previous session's state.
     */
    public static synchronized CcbCalendar getInstance() {
        if (instance == null) {
            instance = new CcbCalendar();
        }
        return instance;
    }

    public void startCalendar(Context context, CalenderListener listener) {
        startCalendar(context, listener, null, false, new String[0]);
    }

    public void startCalendar(Context context, CalenderListener listener, boolean _weekendExclude) {
        startCalendar(context, listener, null, _weekendExclude, new String[0]);
    }

    public void startCalendar(Context context, CalenderListener listener, String... defaultValues) {
        startCalendar(context, listener, null, false, defaultValues);
    }

    public void startCalendar(Context context, CalenderListener listener, Section section) {
        startCalendar(context, listener, section, false, new String[0]);
    }

    public void startCalendar(Context context, CalenderListener listener, Section section, String... defaultValues) {
        startCalendar(context, listener, section, false, defaultValues);
    }

    public void startCalendar(Context context, CalenderListener listener, Section section, boolean _weekendExclude, String... defaultValues) {
        Excluder _excluder = null;
        if (_weekendExclude) {
            // Days 6 and 7 are Saturday and Sunday in WeekExcluder's Monday-first 1-7 numbering.
            _excluder = new WeekExcluder(6, 7);
        }
        startCalendar(context, listener, section, _excluder, defaultValues);
    }

    /**
     * @param context
     * @param _listener
     * @param section
     * @param _excluder
     * @param defaultValues 格式应该为：yyyy/MM/dd
     */
    public void startCalendar(Context context, CalenderListener _listener, Section section, Excluder _excluder, String... defaultValues) {

        // A null listener returns before any state is changed or any screen is opened.
        if (_listener == null) {
            return;
        }

        this.listener = _listener;
        this.section = section;
        this.excluder = _excluder;
        this.defaultValues.clear();
        this.selected.clear();

        // An explicit null varargs array is treated as no defaults.
        int n = defaultValues == null ? 0 : defaultValues.length;

        // One formatter and one Calendar are reused by each addDefault call below.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Calendar calendar = Calendar.getInstance();

        // Checked in order, so a listener that implements several subinterfaces is treated as
        // single-select first, then multiple-select.
        if (_listener instanceof SingleCalendarListener) {// 单选
            type = 1;
            for (int i = 0; i < n; i++) {
                String d = defaultValues[i];
                addDefault(formatter, calendar, d);
                // Only accepted dates count: for "", an unparsable string and then two valid
                // dates, only the first valid one is kept.
                if (this.defaultValues.size() >= 1)// 只接收一个日期
                    break;
            }
        } else if (_listener instanceof MultipleCalendarListener) {// 多选
            type = 0;
            if (n > 0)
                for (int i = 0; i < n; i++) {
                    String d = defaultValues[i];
                    addDefault(formatter, calendar, d);
                }

        } else if (_listener instanceof SectionCalendarListener) {// 区间选择
            type = 2;
            for (int i = 0; i < n; i++) {
                String d = defaultValues[i];
                addDefault(formatter, calendar, d);
                // The two accepted dates are kept in the order given; no sorting is done here.
                if (this.defaultValues.size() >= 2)// 只接收两个日期
                    break;
            }
        }

        Intent intent = new Intent(context, CalendarActivity.class);
        context.startActivity(intent);

    }

    /**
     * Null or empty strings and strings that fail to parse are skipped silently. SimpleDateFormat
     * is lenient by default, so an out-of-range field rolls over (month 13 becomes the next year's
     * first month), while the raw string, not a normalized form, is what goes into defaultValues.
     */
    private void addDefault(SimpleDateFormat formatter, Calendar calendar, String d) {
        if (TextUtils.isEmpty(d)) {
            return;
        }

        try {
            calendar.setTime(formatter.parse(d));
            selected.add(new CalendarDate(calendar.getTime(), calendar.get(Calendar.DAY_OF_MONTH)));
            this.defaultValues.add(d);
        } catch (ParseException e) {
        }
    }

    /**
     * 确认按钮是否显示
     *
     * @param confirmRequired
     */
    public void setConfirmRequired(boolean confirmRequired) {
        this.confirmRequired = confirmRequired;
    }

    /**
     * 设置定位日期（起始月份）
     *
     * @param date
     */
    public void setLocateDate(Date date) {
        this.locateDate = date;
    }

    /**
     * Returning true marks the date as not selectable.
     */
    public interface Excluder {
        public boolean exclude(Date date);
    }

    public static class WeekExcluder implements Excluder {
        /**
         * The Calendar is reused for each exclude call on this instance.
         */
        public Calendar calendar = Calendar.getInstance();

        public final int[] weekdays;

        /**
         * 从1-7，周一到周日
         */
        public WeekExcluder(int... weekdays) {
            super();
            this.weekdays = weekdays;
        }

        @Override
        public boolean exclude(Date date) {

            // With no weekdays configured nothing is excluded, not even null; once weekdays are
            // set, a null date counts as excluded.
            if (weekdays == null || weekdays.length == 0) {
                return false;
            } else if (date == null) {
                return true;
            } else {
                calendar.setTime(date);
                int curDate = calendar.get(Calendar.DAY_OF_WEEK);
                // DAY_OF_WEEK runs Sunday=1 through Saturday=7; subtracting one gives Monday=1
                // through Saturday=6, and Sunday's 0 becomes 7.
                curDate = (--curDate == 0 ? 7 : curDate);// 1-7, 周一到周日
                for (int w : weekdays) {
                    if (w == curDate) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public static class DateExcluder implements Excluder {

        /**
         * The pattern has no time fields, so dates on the same calendar day match whatever their
         * time of day.
         */
        public SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        public Set<String> dates;

        public DateExcluder(Date... _dates) {
            super();
            this.dates = Collections.synchronizedSet(new HashSet<>());

            if (_dates == null || _dates.length == 0) {
                return;
            }

            for (Date d : _dates) {
                if (d != null) {
                    this.dates.add(formatter.format(d));
                }
            }
        }

        @Override
        public boolean exclude(Date date) {
            if (date == null) {
                return true;
            } else {
                // A null date counts as excluded; any other date is excluded when its yyyyMMdd
                // string was given to the constructor.
                return dates.contains(formatter.format(date));
            }
        }

    }

    /**
     * Either bound may be null, which leaves that end open; both bounds are inclusive in contains.
     */
    public static class Section {
        public Date min;
        public Date max;

        public Section() {
            super();
        }

        public Section(String min, String max) {
            super();
            setMin(min);
            setMax(max);
        }

        public Section(Date min, Date max) {
            super();
            setMin(min);
            setMax(max);
        }

        public Date getMin() {
            return min;
        }

        public void setMin(Date min) {
            this.min = min;
        }

        /**
         * Any Throwable thrown while parsing is swallowed, and min keeps its previous value.
         */
        public void setMin(String min) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            Date d;
            try {
                d = sdf.parse(min);
                setMin(d);
            } catch (Throwable e) {
            }
        }

        public Date getMax() {
            return max;
        }

        public void setMax(Date max) {
            this.max = max;
        }

        /**
         * Any Throwable thrown while parsing is swallowed, and max keeps its previous value.
         */
        public void setMax(String max) {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            Date d;
            try {
                d = sdf.parse(max);
                setMax(d);
            } catch (Throwable e) {
            }
        }

        /**
         * Compares the formatted bounds with date.getDateString() as strings, so equal strings
         * pass and both ends are inclusive; for example, a min ending "/03/01" against "/02/28"
         * gives compareTo > 0, so the result is false. A null date or a null getDate() yields
         * false.
         */
        public boolean contains(CalendarDate date) {
            boolean result = false;
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            String temp;
            if (date != null && date.getDate() != null) {
                if (min != null) {
                    temp = sdf.format(min);
                    if (temp.compareTo(date.getDateString()) > 0)
                        return false;
                    result = true;
                } else {
                    result = true;
                }
                if (max != null) {
                    temp = sdf.format(max);
                    if (temp.compareTo(date.getDateString()) < 0)
                        return false;
                    result &= true;
                }
            }

            return result;
        }
    }

    /**
     * 回调接口
     *
     */
    public interface CalenderListener {
    }

    /**
     * startCalendar picks the selection mode by which of these three subinterfaces the listener
     * implements.
     */
    public interface MultipleCalendarListener extends CalenderListener {

        /**
         * @param _dates 都已标准时间格式化，不会为空
         */
        public void onSelected(List<String> _dates);
    }

    public interface SingleCalendarListener extends CalenderListener {

        public void onSelected(String _date);

    }

    public interface SectionCalendarListener extends CalenderListener {

        public void onSelected(String _min, String _max);

    }

}
