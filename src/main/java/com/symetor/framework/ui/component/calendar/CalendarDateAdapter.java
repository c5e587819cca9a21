/*
 * Draws one month's day grid with one cell per CalendarDate; cells that hold no date are blank
 * placeholders. A tap flips the date's selected flag, passes the date to the activity's listener
 * and redraws the grid. Colours depend on the mode in the shared CcbCalendar. Range mode (type 2)
 * marks the first and last sorted selected dates with start and end shapes and fills the days
 * between them, while other modes mark each selected date the same way. Unclickable days get
 * disabled colours.
 */
package com.symetor.framework.ui.component.calendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarDateAdapter extends ArrayAdapter<CalendarDate> {

    /**
     * Shared singleton; its type and selected list decide how each cell is coloured.
     */
    public CcbCalendar calendar;
    public LayoutInflater mInflater;
    public OnDateClickListener dateClickListener;

    public static final int LAYOUT_FILE = R.layout.ccb_calendar_date_item;

    public CalendarDateAdapter(Context context, OnDateClickListener dateClickListener) {
        super(context, LAYOUT_FILE);
        calendar = CcbCalendar.getInstance();
        this.dateClickListener = dateClickListener;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View root;
        // Recycled rows are reused as they are, so each branch below sets the text, colours and
        // visibility again.
        if (convertView == null) {
            root = mInflater.inflate(LAYOUT_FILE, parent, false);
        } else {
            root = convertView;
        }

        View dateContainer = root.findViewById(R.id._date_container_);
        CcbTextView dateView = (CcbTextView) root.findViewById(R.id._date_);
        final CalendarDate date = getItem(position);
        // Placeholders have no date; INVISIBLE hides them but keeps their place in the grid, so
        // the first real day stays in its weekday column.
        if (date.getDate() != null) {
            dateView.setText(String.valueOf(date.d));
            root.setVisibility(View.VISIBLE);
        } else {
            dateView.setText(null);
            root.setVisibility(View.INVISIBLE);
        }

        if (date.isClickable()) {
            // The flag is flipped before the listener is called, so the listener sees the state
            // after the tap.
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    date.setSelected(!date.isSelected());
                    dateClickListener.onDateClick(date);
                    notifyDataSetChanged();
                }
            });
            if (calendar.type == 2) {
                /* 若是日期段模式，要对字体和背景颜色额外处理 */
                String from = null;
                String to = null;
                // The ends come from all selected dates in sorted string order, not tap order, so
                // from is the earliest selected date.
                List<String> selected = new ArrayList<String>();
                for (CalendarDate cd : calendar.selected) {
                    selected.add(cd.formatted);
                }
                Collections.sort(selected);
                int n = selected.size();
                if (n > 0) {
                    from = selected.get(0);
                }
                if (n > 1) {
                    to = selected.get(1);
                }
                if (date.isSelected()) {
                    /*
                    * 当日期已经被选中
                    */
                    dateView.setTextColor(getContext().getResources()
                            .getColor(R.color.spec_button_minor_dark_font_enabled));
                    Drawable bg;
                    // The start date gets the start shape, and any other selected date gets the
                    // end shape; the drawable is passed through the skin tool before use.
                    if (date.getDateString().equals(from)) {
                        bg = getContext().getResources()
                                .getDrawable(R.drawable.ccb_calendar_date_start_bg);
                    } else {
                        bg = getContext().getResources()
                                .getDrawable(R.drawable.ccb_calendar_date_end_bg);
                    }
                    CcbSkinColorTool.getInstance().changeDrawableColor(bg);
                    dateContainer.setBackground(bg);
                } else {
                    String d = date.getDateString();
                    // Only unselected dates strictly between the two ends are filled, e.g. from
                    // 2024/03/05 and to 2024/03/09 fill 03/06 to 03/08; while only one end is
                    // chosen, nothing is filled.
                    if (from != null && to != null && from.compareTo(d) < 0
                            && to.compareTo(d) > 0) {
                        /*
                        * 日期在日期段里
                        */
                        dateView.setTextColor(getContext().getResources()
                                .getColor(R.color.spec_button_minor_dark_font_enabled));
                        dateContainer.setBackgroundColor(CcbSkinColorTool.getInstance().
                                getSkinColor());
                    } else {
                        /*
                        * 其它日期
                        */
                        dateView.setTextColor(getContext().getResources()
                                .getColor(R.color.spec_button_major_dark_font_enabled));
                        dateContainer.setBackgroundColor(getContext().getResources()
                                .getColor(R.color.spec_button_major_dark_style_enabled));
                    }
                }
            } else {
                /*
                * 非日期段模式
                */
                if (date.isSelected()) {
                    /*
                    * 日期被选中
                    */
                    dateView.setTextColor(getContext().getResources()
                            .getColor(R.color.spec_button_minor_dark_font_enabled));
                    // Outside range mode, the selected shape goes on the date text view rather
                    // than on its container.
                    Drawable bg
                            = getContext().getResources().getDrawable(R.drawable
                            .ccb_calendar_date_selected_bg);
                    CcbSkinColorTool.getInstance().changeDrawableColor(bg);
                    dateView.setBackground(bg);
                } else {
                    /*
                    * 日期未被选中
                    */
                    dateView.setTextColor(getContext().getResources()
                            .getColor(R.color.spec_button_major_dark_font_enabled));
                    dateView.setBackgroundColor(getContext().getResources()
                            .getColor(R.color.spec_button_major_dark_style_enabled));
                }
            }
        } else {
            /*
            * 当日期段状态为不可点击时，不相应用户点击事件
            */
            root.setClickable(false);
            dateView.setTextColor(getContext().getResources()
                    .getColor(R.color.spec_button_minor_tint_font_disabled));
            dateContainer.setBackgroundColor(getContext().getResources()
                    .getColor(R.color.spec_button_minor_tint_style_disabled));
        }

        return root;
    }

    /**
     * Receives a tapped date after its selected flag has already been flipped.
     */
    public interface OnDateClickListener {

        void onDateClick(CalendarDate date);
    }
} /* end class */
