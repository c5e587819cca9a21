/*
 * One cell of the calendar month grid. The two-argument constructor fills in the date, the day
 * number and its text in CcbCalendar.DATE_FORMAT. The empty constructor leaves a blank cell with a
 * null date, day 0 and empty text.
 */
package com.symetor.framework.ui.component.calendar;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One cell of the month grid: a day ("yyyy/MM/dd", day of month d) or a blank before day 1.
 */
public class CalendarDate {

    public Date date;
    public int d;
    /**
     * Starts empty rather than null, so blank cells can be shown without a null check.
     */
    public String formatted = "";
    public boolean selected;
    public boolean clickable;

    public CalendarDate() {
    }

    public CalendarDate(Date date, int d) {
        this.date = date;
        this.d = d;
        // The text is formatted once here, so assigning date later does not change it.
        this.formatted = new SimpleDateFormat(CcbCalendar.DATE_FORMAT).format(date);
    }

    public Date getDate() {
        return date;
    }

    public String getDateString() {
        return formatted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
