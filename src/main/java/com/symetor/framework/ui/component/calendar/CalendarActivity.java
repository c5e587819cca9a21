/*
 * Shows a scrolling list of months in a translucent full-window dialog and lets the user pick
 * dates in one of three modes set on the shared CcbCalendar singleton: type 1 picks one date, type
 * 2 picks a from/to range, and any other type collects a group of dates. Selection state lives in
 * calendar.selected, a list of CalendarDate objects that the month and date adapters also read and
 * draw, so each change here is followed by a redraw. Results reach calendar.listener through
 * callbacks posted to the main-thread handler, either directly from a date tap or from the confirm
 * button, and the activity then finishes.
 */
package com.symetor.framework.ui.component.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.ui.widget.CcbListView;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.CcbLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CalendarActivity extends CcbActivity {

    public static final String TAG = CalendarActivity.class.getSimpleName();

    /**
     * Shared singleton that both adapters also read; its type, selected list, defaultValues,
     * listener, section, excluder and locateDate drive this screen.
     */
    public CcbCalendar calendar = CcbCalendar.getInstance();
    /**
     * Year the month list was built around, later overwritten by the year of the first visible row
     * while scrolling; month is 0-based as in java.util.Calendar.
     */
    public int year;
    public int month;

    public CcbTextView titleLabel;
    public CcbTextView fromLabel;
    public CcbTextView toLabel;
    public CcbListView monthList;
    public CalendarMonthAdapter monthAdapter;
    public CcbTextView yearLabel;

    /**
     * Called by CalendarDateAdapter after it has already flipped the tapped date's selected flag,
     * so an unselected date here means the user tapped a date that was selected.
     */
    public CalendarDateAdapter.OnDateClickListener dateClickListener =
            new CalendarDateAdapter.OnDateClickListener() {

        @Override
        public void onDateClick(final CalendarDate date) {
            CcbLogger.debug(TAG, "onDateClick(" + date.getDateString() + ")...");
            // Size before this tap changes the list; the branches below choose what to do from it.
            final int n = calendar.selected.size();
            final String ds = date.getDateString();
            // In single and group modes, tapping a selected date just drops it from the selection;
            // in range mode the date is selected again and handled like a fresh tap.
            if (!date.isSelected()) {
                if (calendar.type != 2) {
                    calendar.selected.remove(date);
                    monthAdapter.notifyDataSetChanged();
                    return;
                }
                date.setSelected(true);
            }
            if (calendar.type == 1) {
                /*
                * 单选模式
                */
                if (n > 0) {
                    // This mode keeps at most one date, so the old one is taken out and cleared
                    // before the new one is added.
                    CalendarDate cd = calendar.selected.remove(0);
                    cd.setSelected(false);
                }
                calendar.selected.add(date);
                monthAdapter.notifyDataSetChanged();
                // Without a confirm step the choice is final: the callback is queued and the
                // screen closes at once; otherwise the confirm button reports it.
                if (!calendar.confirmRequired) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            ((CcbCalendar.SingleCalendarListener) calendar.listener).onSelected(ds);
                        }
                    });
                    finish();
                }
            } else if (calendar.type == 2) {
                /*
                * 日期段模式
                */
                if (n == 2) {
                    /* 若已经选中了两个日期，则替换日期 */
                    CalendarDate cd = calendar.selected.remove(1);
                    cd.setSelected(false);
                    cd = calendar.selected.remove(0);
                    cd.setSelected(false);
                    // The tapped date becomes the start of a new range, so the end label is
                    // emptied until a second date is picked.
                    date.setSelected(true);
                    fromLabel.setText(ds);
                    toLabel.setText(null);
                    calendar.selected.add(date);
                    monthAdapter.notifyDataSetChanged();
                } else if (n == 0) {
                    /* 若是第一次选中日期，则加载到fromLabel并加入日期结合 */
                    fromLabel.setText(ds);
                    // No refresh is called here because CalendarDateAdapter calls
                    // notifyDataSetChanged itself after this listener returns.
                    calendar.selected.add(date);
                } else {
                    /* 若是第二次选中日期则确定日期段，并加载第二个日期到toLabel，
                    * 然后根据顺序回调事件 */
                    final String from = calendar.selected.get(0).formatted;
                    final String to = ds;
                    // A second tap on or before the start does not close the range but replaces
                    // the start, e.g. start 2024/03/12 then a tap on 2024/03/05 makes 2024/03/05
                    // the new start and the screen stays open.
                    if (from.compareTo(to) >= 0) {
                        CalendarDate cd = calendar.selected.remove(0);
                        cd.setSelected(false);
                        date.setSelected(true);
                        fromLabel.setText(to);
                        calendar.selected.add(0, date);
                        monthAdapter.notifyDataSetChanged();
                        return;
                    }
                    // The later date was tapped second, so the range is complete: both labels are
                    // filled, the callback is queued and the screen closes.
                    fromLabel.setText(from);
                    toLabel.setText(to);
                    calendar.selected.add(date);
                    monthAdapter.notifyDataSetChanged();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            CcbCalendar.SectionCalendarListener l
                                    = ((CcbCalendar.SectionCalendarListener)
                                            calendar.listener);
                            if (from.compareTo(to)> 0) {
                                l.onSelected(to, from);
                            } else {
                                l.onSelected(from, to);
                            }
                        }
                    });
                    finish();
                }
            } else {
                /*
                * 日期组模式
                */
                calendar.selected.add(date);
            }
        }
    };

    /**
     * Main-thread handler; a callback posted to it runs after the current click handler, including
     * its finish() call, has returned.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Derives the starting year and month, sets up the header for the mode, wires the buttons and
     * the list, builds the month list and scrolls it to the first month worth showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* 去掉手机系统标题栏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The title-bar request above must come before any content is set, so it precedes both
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);

        setTheme(R.style.translucent_window);
        setContentView(R.layout.ccb_calendar_act);

        // Default values are yyyy/MM/dd strings. If the first one parses, it picks the year and
        // month shown; an empty list or an unparsable string falls back to today.
        List<String> selected = calendar.defaultValues;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Calendar c = Calendar.getInstance();
        Date date;
        if (selected.isEmpty()) {
            date = new Date();
        } else {
            try {
                date = formatter.parse(selected.get(0));
            } catch (ParseException e) {
                date = new Date();
            }
        }
        c.setTime(date);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        titleLabel = (CcbTextView) findViewById(R.id._title_);
        fromLabel = (CcbTextView) findViewById(R.id._dateFrom_);
        toLabel = (CcbTextView) findViewById(R.id._dateTo_);
        View dateBar = findViewById(R.id._dateBar_);
        View divider = findViewById(R.id._divider2_);
        // Only range mode shows the from/to bar, filled in from the first two default values when
        // they are present.
        if (calendar.type == 2) {
            titleLabel.setText("选择时段");
            dateBar.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            if (selected.size() > 0) {
                fromLabel.setText(selected.get(0));
            } else {
                fromLabel.setText(null);
            }
            if (selected.size() > 1) {
                toLabel.setText(selected.get(1));
            } else {
                toLabel.setText(null);
            }
        } else {
            titleLabel.setText("选择日期");
            dateBar.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        yearLabel = (CcbTextView) findViewById(R.id._year_);
        // The year buttons rebuild the list around the neighbouring year; see scrollToYear for
        // where the list lands.
        findViewById(R.id._yearDown_).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToYear(year - 1);
            }
        });
        findViewById(R.id._yearUp_).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                scrollToYear(year + 1);
            }
        });
        // Closing reports nothing to the listener.
        findViewById(R.id._close_).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View confirm = findViewById(R.id._confirm_);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selected dates are gathered as strings and sorted, so range and group callbacks
                // receive them earliest first.
                final List<String> selected = new ArrayList<String>();
                if (!calendar.selected.isEmpty()) {
                    for (CalendarDate cd : calendar.selected) {
                        selected.add(cd.getDateString());
                    }
                    Collections.sort(selected);
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Each mode reports only when something is selected. In range mode a
                        // single date yields a one-day range, e.g. (2024/03/05, 2024/03/05). Types
                        // other than 0, 1 and 2 report nothing.
                        switch (calendar.type) {
                            case 1: {
                                if (!selected.isEmpty()) {
                                    ((CcbCalendar.SingleCalendarListener)
                                            calendar.listener)
                                            .onSelected(selected.get(0));
                                }
                                break;
                            }
                            case 2: {
                                if (selected.size() == 1) {
                                    ((CcbCalendar.SectionCalendarListener)
                                            calendar.listener)
                                            .onSelected(selected.get(0), selected.get(0));
                                } else if (selected.size() == 2) {
                                    ((CcbCalendar.SectionCalendarListener)
                                            calendar.listener)
                                            .onSelected(selected.get(0), selected.get(1));
                                }
                                break;
                            }
                            case 0: {
                                if (!selected.isEmpty()) {
                                    ((CcbCalendar.MultipleCalendarListener)
                                            calendar.listener)
                                            .onSelected(selected);
                                }
                                break;
                            }
                        }
                    }
                });
                finish();
            }
        });
        monthList = (CcbListView) findViewById(R.id._monthList_);
        // Each month row builds its own day grid, and taps in those grids reach dateClickListener.
        monthAdapter = new CalendarMonthAdapter(this, dateClickListener);
        monthList.setAdapter(monthAdapter);
        // Keeps the year label in step with the first visible row, whose item string is
        // year/month.
        monthList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                if (monthAdapter.getCount() > 0) {
                    final int current = Integer.parseInt(monthAdapter.getItem(firstVisibleItem)
                            .split("/")[0]);
                    if (year != current) {
                        year = current;
                        yearLabel.setText(Integer.toString(year));
                    }
                }
            }
        });

        // Fills 2400 months, from 100 years before year to 99 years after it, so month m of year
        // sits at index 1200 + m.
        setupYear(year);

        // A locate date is used once and then cleared, so it does not carry over to the next time
        // the calendar opens.
        final Date ld = calendar.locateDate;
        if (ld != null) {
            calendar.locateDate = null;
            c.setTime(ld);
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH);
            // Year y, month m sits at index (y - year + 100) * 12 + m, e.g. with year 2024, March
            // 2026 gives (2 + 100) * 12 + 2 = 1226; dates outside the 200 listed years are
            // ignored.
            int d = y - year;
            d += 100;
            if (d >= 0 && d < 200) {
                monthList.setSelection(d * 12 + m);
            }
        } else {
            // Without a locate date, the month of the section's earliest date is shown using the
            // same index formula; without either, the starting month at 1200 + month is shown.
            CcbCalendar.Section section = calendar.section;
            if (section != null && section.getMin() != null) {
                c.setTime(calendar.section.getMin());
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH);
                int d = y - year;
                d += 100;
                if (d >= 0 && d < 200) {
                    monthList.setSelection(d * 12 + m);
                }
            } else {
                monthList.setSelection(month + 1200);
            }
        }
    }

    /**
     * Any view set through this overload fills the window in both directions; the layout params
     * passed in are dropped.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getWindow().setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Rebuilds the list as year/month strings with 0-based months, 12 per year, from year - 100 up
     * to year + 99.
     */
    private void setupYear(int year) {
        yearLabel.setText(Integer.toString(year));
        monthAdapter.clear();
        for (int i = year - 100; i < year + 100; i++) {
            for (int j = 0; j < 12; j++) {
                monthAdapter.add(i + "/" + j);
            }
        }
        monthAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list around the target year and jumps to its January, which after a one-year
     * step is index 1200: going down from 2024 to 2023 gives d = 99 and m = 12, so 99 * 12 + 12 =
     * 1200; going up to 2025 gives 101 * 12 - 12 = 1200.
     */
    private void scrollToYear(int year) {
        yearLabel.setText(Integer.toString(year));
        monthAdapter.clear();
        for (int i = year - 100; i < year + 100; i++) {
            for (int j = 0; j < 12; j++) {
                monthAdapter.add(i + "/" + j);
            }
        }
        monthAdapter.notifyDataSetChanged();
        int m = (year < this.year) ? 12 : -12;
        int d = year - this.year;
        d += 100;
        // The old this.year must be read for d before it is replaced by the target year.
        this.year = year;
        if (d >= 0 && d < 200) {
            monthList.setSelection(d * 12 + m);
        }
    }

} /* end class */
