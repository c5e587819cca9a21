/*
 * Lists months as year/month strings with 0-based months and, for each row, builds or reuses a
 * CalendarDateAdapter that fills the row's day grid. A month's day list starts with empty
 * placeholders up to the weekday of the 1st, followed by one CalendarDate per day whose
 * clickability comes from the shared CcbCalendar's section and excluder. Dates already in the
 * shared selection are reused as the same objects, so selections made in the activity show in the
 * grid.
 */
package com.symetor.framework.ui.component.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbGridView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarMonthAdapter extends ArrayAdapter<String> {

    public LayoutInflater mInflater;
    public CalendarDateAdapter.OnDateClickListener dateClickListener;
    public CcbGridView monthView;
    /**
     * DAY_OF_WEEK of the 1st of the month last passed to createDateAdapter, from 1 for Sunday to 7
     * for Saturday; getView reads it right after that call.
     */
    public int index;
    /**
     * Day adapters keyed by year/month, kept for this adapter's lifetime, even across clear(), so
     * a month keeps its CalendarDate objects and their state.
     */
    public Map<String, CalendarDateAdapter> dateAdapterCache = new HashMap<>(12);

    public static final int LAYOUT_FILE = R.layout.ccb_calendar_month_item;

    public static final String[] MONTHS = new String[] {
            "一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"
    };

    public CalendarMonthAdapter(Context context,
                                CalendarDateAdapter.OnDateClickListener dateClickListener) {

        super(context, LAYOUT_FILE);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dateClickListener = dateClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root;
        if (convertView == null) {
            root = mInflater.inflate(LAYOUT_FILE, parent, false);
        } else {
            root = convertView;
        }
        monthView = (CcbGridView) root.findViewById(R.id._month_);
        String[] values = getItem(position).split("/");
        final int y = Integer.parseInt(values[0]);
        final int m = Integer.parseInt(values[1]);
        CalendarDateAdapter dateAdapter = createDateAdapter(y, m);
        monthView.setAdapter(dateAdapter);
        CcbLinearLayout monthBar = (CcbLinearLayout) root.findViewById(R.id._monthBar_);
        // Only the label above the 1st's column shows the month name, e.g. a month starting on
        // Wednesday (index 4) shows it in child 3.
        for (int i = 0; i < 7; i++) {
            CcbTextView t = (CcbTextView) monthBar.getChildAt(i);
            if (index - 1 == i) {
                t.setVisibility(View.VISIBLE);
                t.setText(MONTHS[m]);
            } else {
                t.setVisibility(View.INVISIBLE);
            }
        }
        return root;
    }

    private CalendarDateAdapter createDateAdapter(int year, int month) {
        String key = year + "/" + month;
        int d = 1;
        // set changes only the year, month and day; the current time of day stays.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, d);
        // index is set before the cache lookup so that a cached month still updates it for
        // getView.
        index = calendar.get(Calendar.DAY_OF_WEEK);
        CalendarDateAdapter dateAdapter = dateAdapterCache.get(key);
        if (dateAdapter != null) {
            return dateAdapter;
        }
        dateAdapter = new CalendarDateAdapter(getContext(), dateClickListener);
        CcbCalendar c = CcbCalendar.getInstance();
        int n = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Adds index - 1 leading placeholders, e.g. three when the 1st is a Wednesday.
        for (int i = 1; i < index; i ++) {
            dateAdapter.add(new CalendarDate());
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        for (d = 1; d <= n; d ++) {
            CalendarDate cd = null;
            // A date that is already selected is reused, so the grid and calendar.selected share
            // one object and its selected flag.
            for (CalendarDate date : c.selected) {
                String s = formatter.format(calendar.getTime());
                if (date.formatted.equals(s)) {
                    cd = date;
                    break;
                }
            }
            if (cd == null) {
                cd = new CalendarDate(calendar.getTime(), d);
            }
            boolean clickable;
            CcbCalendar.Section section = c.section;
            // A day is clickable when it lies in the section, if there is one, and the excluder,
            // if there is one, does not reject it.
            if (section != null) {
                clickable  = section.contains(cd);
            } else {
                clickable = true;
            }
            CcbCalendar.Excluder excluder = c.excluder;
            if (clickable && excluder != null) {
                clickable = !excluder.exclude(cd.getDate());
            }
            cd.setClickable(clickable);
            // Default values preselect only clickable days, and only set the flag; the date is not
            // added to calendar.selected here.
            if (clickable) {
                if (c.defaultValues.contains(cd.getDateString())) {
                    cd.setSelected(true);
                }
            }
            dateAdapter.add(cd);
            // Moves to the next day; after the last day this runs past the month, but the loop has
            // already ended.
            calendar.set(Calendar.DAY_OF_MONTH, d + 1);
        }
        dateAdapterCache.put(key, dateAdapter);
        return dateAdapter;
    }
} /* end class */
