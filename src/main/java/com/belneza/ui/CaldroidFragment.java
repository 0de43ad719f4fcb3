/*
 * Shows a month grid of dates in a support-library fragment and reports taps, long presses, month
 * changes and a confirm press to its host. onCreate reads month, year, swipe and six-week options
 * from the arguments bundle. onCreateView wires the arrows, confirm button, grid and optional
 * fling detector, then calls showMonth, which refills the shared dates list that the array adapter
 * draws. Per-day background and text colours are kept in two maps keyed by the yyyy-MM-dd string,
 * and are read again each time a cell is drawn. changeMonth and showMonth use the title view and
 * the adapter, so they depend on onCreateView having run.
 */
package com.belneza.ui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;

@SuppressLint("SimpleDateFormat")
public class CaldroidFragment extends Fragment {

    /**
     * Keys drop the time of day, so every Date within one calendar day maps to the same entry in
     * the colour maps.
     */
    private final SimpleDateFormat keyFormat = new SimpleDateFormat("yyyy-MM-dd");

    // 按日期（yyyy-MM-dd）记录的背景和文字颜色
    private final HashMap<String, Integer> backgroundForDate = new HashMap<String, Integer>();
    private final HashMap<String, Integer> textColorForDate = new HashMap<String, Integer>();

    // 当前月份（从 1 开始）和年份
    private int month;
    private int year;
    /**
     * enableSwipe decides in onCreateView whether a fling detector is attached to the grid;
     * sixWeeksInCalendar makes showMonth always build 42 cells.
     */
    private boolean enableSwipe;
    private boolean sixWeeksInCalendar;

    private CaldroidListener caldroidListener;
    /**
     * Receives the message posted by the confirm button; while it is null the confirm button does
     * nothing.
     */
    private Handler handleris;

    private Button leftArrowButton;
    private TextView monthTitleText;
    private final ArrayList<Date> dates = new ArrayList<Date>();
    private ArrayAdapter<Date> dateAdapter;

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public void setHanderis(Handler handleris) {
        this.handleris = handleris;
    }

    /**
     * Null until onCreateView has inflated the layout.
     */
    public Button getLeftArrowButton() {
        return leftArrowButton;
    }

    /**
     * Replaces any earlier background for the same day; the cell shows it the next time it is
     * drawn, for example after refreshView.
     */
    public void setBackgroundResourceForDate(int backgroundRes, Date date) {
        backgroundForDate.put(keyFormat.format(date), backgroundRes);
    }

    /**
     * Takes a colour resource id, which getView resolves through getResources().getColor; it
     * overrides the black or grey colour chosen from the month.
     */
    public void setTextColorForDate(int textColorRes, Date date) {
        textColorForDate.put(keyFormat.format(date), textColorRes);
    }

    /**
     * Redraws the cells so colour changes show; does nothing before the view exists.
     */
    public void refreshView() {
        if (dateAdapter != null) {
            dateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only month and year go into the nested bundle; colours and the swipe and six-week options
     * are not saved.
     */
    public void saveStatesToKey(Bundle outState, String key) {
        Bundle state = new Bundle();
        state.putInt("month", month);
        state.putInt("year", year);
        outState.putBundle(key, state);
    }

    /**
     * Uses the saved month and year bundle as the fragment arguments, which onCreate reads;
     * nothing happens when the bundle or the key is missing.
     */
    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Calendar.MONTH is zero-based, so one is added to keep month in 1..12: March is 2 in
        // Calendar and stored as 3. Missing arguments fall back to the current month and year.
        month = args.getInt("month", now.get(Calendar.MONTH) + 1);
        year = args.getInt("year", now.get(Calendar.YEAR));
        enableSwipe = args.getBoolean("enableSwipe", true);
        sixWeeksInCalendar = args.getBoolean("sixWeeksInCalendar", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_view, container, false);
        leftArrowButton = (Button) view.findViewById(R.id.calendar_left_arrow);
        monthTitleText = (TextView) view.findViewById(R.id.calendar_month_year_textview);
        GridView gridView = (GridView) view.findViewById(R.id.calendar_gridview);

        leftArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        view.findViewById(R.id.calendar_right_arrow).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeMonth(1);
                    }
                });
        // 确定：通知 CaldroidActivity
        view.findViewById(R.id.calendar_confirm).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (handleris != null) {
                            Message msg = handleris.obtainMessage();
                            Bundle data = new Bundle();
                            // The confirm press sends a fixed string under the key msg; what it
                            // means is up to the receiving handler.
                            data.putString("msg", "32156520");
                            msg.setData(data);
                            handleris.sendMessage(msg);
                        }
                    }
                });

        // Layout id 0 is passed because getView inflates calendar_cell itself. The adapter is
        // backed by the same dates list that showMonth refills in place.
        dateAdapter = new ArrayAdapter<Date>(getActivity(), 0, dates) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when one is given. The root of calendar_cell must be a
                // TextView, or this cast fails.
                TextView cell = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(
                                R.layout.calendar_cell, parent, false));
                Date date = getItem(position);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cell.setTag(date);
                cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));

                String key = keyFormat.format(date);
                Integer background = backgroundForDate.get(key);
                // Days with no stored background are reset to white, so a reused cell never keeps
                // the background of an earlier date.
                cell.setBackgroundResource(background != null ? background : R.color.white);
                Integer textColor = textColorForDate.get(key);
                if (textColor == null) {
                    // 相邻月份的日期显示为灰色
                    textColor = cal.get(Calendar.MONTH) + 1 == month ? R.color.caldroid_black
                            : R.color.caldroid_grey;
                }
                // textColor holds a colour resource id, not a colour value, so it is resolved
                // here.
                cell.setTextColor(getResources().getColor(textColor));
                return cell;
            }
        };
        gridView.setAdapter(dateAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (caldroidListener != null) {
                    // The grid position is the index into dates, which backs the adapter.
                    caldroidListener.onSelectDate(dates.get(position), v);
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
                    long id) {
                if (caldroidListener != null) {
                    caldroidListener.onLongClickDate(dates.get(position), v);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        if (enableSwipe) {
            // 左右滑动切换月份
            final GestureDetector detector = new GestureDetector(getActivity(),
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY) {
                            // Only flings that are more horizontal than vertical change the month.
                            // If e1 is null, the fling is ignored.
                            if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                                return false;
                            }
                            // Swiping left (end x smaller than start x) moves to the next month;
                            // swiping right moves to the previous one.
                            changeMonth(e2.getX() < e1.getX() ? 1 : -1);
                            return true;
                        }
                    });
            gridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // Returns false so the grid still handles the touch itself and item clicks
                    // keep working.
                    return false;
                }
            });
        }

        // Fills dates for the first month before the listener is told the view exists, so
        // onCaldroidViewCreated sees a filled grid.
        showMonth();
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        return view;
    }

    // 前后翻月，step 为 -1 或 1
    private void changeMonth(int step) {
        Calendar cal = Calendar.getInstance();
        // Day 1 is set before adding, so a month step never skips a short month. Month 12 with
        // step 1 becomes month 1 of year + 1, and month 1 with step -1 becomes month 12 of year -
        // 1.
        cal.set(year, month - 1, 1);
        cal.add(Calendar.MONTH, step);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        showMonth();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    // 生成当月的日期格：从星期日开始，5 或 6 周
    private void showMonth() {
        monthTitleText.setText(year + "年" + month + "月");
        Calendar cal = Calendar.getInstance();
        // clear() removes the current time of day, so every generated Date starts at midnight.
        cal.clear();
        cal.set(year, month - 1, 1);
        // lead is the number of previous-month days before the 1st in a row that starts on Sunday:
        // 0 when the 1st is a Sunday, 6 when it is a Saturday.
        int lead = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Weeks is the ceiling of (lead + days in month) / 7, with a minimum of 5. A 31-day month
        // starting on Friday gives (5 + 31 + 6) / 7 = 6. A 28-day month starting on Sunday gives
        // 34 / 7 = 4, which is raised to 5.
        int weeks = sixWeeksInCalendar ? 6
                : Math.max(5, (lead + cal.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7);
        // Steps back to the Sunday that starts the first row; the loop then adds consecutive days,
        // so the last cells can belong to the next month.
        cal.add(Calendar.DATE, -lead);
        dates.clear();
        for (int i = 0; i < weeks * 7; i++) {
            dates.add(cal.getTime());
            cal.add(Calendar.DATE, 1);
        }
        dateAdapter.notifyDataSetChanged();
    }
}
