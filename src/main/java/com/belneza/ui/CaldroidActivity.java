/*
 * Lets the user pick a date range on a calendar fragment and hands it to the caller and to a
 * shared web view. Taps arrive in the listener set in onCreate. It moves a start/end state held in
 * mStartDate and mEndDate and repaints the range through setDates, which records each styled day
 * in preDates so the next tap can reset it. Confirmation comes as a message to handleris; it
 * computes the day count with getcha, calls a page script, sets result extras and finishes.
 * onBackPressed does a reduced version of the same hand-off.
 */
package com.belneza.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import z.com.basic.zDataUtil;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

@SuppressLint({ "SimpleDateFormat" })
public class CaldroidActivity extends FragmentActivity {

	private CaldroidFragment caldroidFragment;
	private CaldroidFragment dialogCaldroidFragment;

	// 开始日期
	private Date mStartDate = null;
	// 结束日期
	private Date mEndDate = null;

	// Every date styled by setDates, so the next tap can paint each one back to white with black
	// text before a new selection is drawn.
	private ArrayList<Date> preDates = new ArrayList<Date>();

	// Handed to the fragment in onCreate; it acts only on a message whose "msg" value, trimmed,
	// equals the fixed code below, and ignores all others.
	private Handler handleris = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = msg.getData().get("msg") + "";
			if (("" + info).trim().equals("32156520")) {
				if (HelpUtils.isnotNull(getDate(mStartDate))
						&& HelpUtils.isnotNull(getDate(mEndDate))) {
					// Stays "0" when getcha cannot parse the dates, so the result and the script
					// call still get a number.
					String chaday = "0";
					try {
						chaday = getcha(getDate(mStartDate),
								getDate(mEndDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (InitMainApplication.NOWWebView != null
							&& HelpUtils.isnotNull(getDate(mStartDate))
							&& HelpUtils.isnotNull(getDate(mEndDate))) {
						HelpUtils.p(chaday + "选中的时间段" + getDate(mStartDate)
								+ "," + getDate(mEndDate));
						// Calls z_set_selectdate on the current page with one comma-joined
						// argument of start, end and day count, each date as yyyy-MM-dd.
						InitMainApplication.NOWWebView
								.loadUrl("javascript:z_set_selectdate('"
										+ getDate(mStartDate) + ","
										+ getDate(mEndDate) + "," + chaday
										+ "')");
					}
					// Reuses the launching intent as the result data; all three extras are
					// strings, with dayNum as produced by getcha.
					Intent intent = getIntent();
					intent.putExtra("startDate", getDate(mStartDate));
					intent.putExtra("endDate", getDate(mEndDate));
					intent.putExtra("dayNum", chaday);
					setResult(552140, intent);
					finish();
				} else {
					// Reached when either date is missing, for example after only a start has been
					// tapped.
					PhoneUtils.alert("请选择日期");
				}
			}
		}
	};

	// 设置选中的日期背景
	private void setDates(Date fDate, Date eDate) {
		// Today is styled before the range, so when today falls inside the range the range calls
		// come after it.
		setTodayStyle();
		if (fDate != null && eDate == null) {
			preDates.add(fDate);
			if (caldroidFragment != null) {
				caldroidFragment.setBackgroundResourceForDate(
						R.drawable.date_frist_only, fDate);
				caldroidFragment.setTextColorForDate(R.color.white, fDate);
			}
		} else if (fDate != null && eDate != null) {
			// Whole days between the two dates, truncated. The loop is inclusive, so an end three
			// days after the start gives day 3 and styles four dates: first, two middle, end. When
			// start and end are the same day, day is 0 and only the i == 0 branch runs, giving the
			// first-day style.
			long daterange = eDate.getTime() - fDate.getTime();
			long day = daterange / (1000 * 60 * 60 * 24);
			for (int i = 0; i <= day; i++) {
				// Each date is stepped from fDate by calendar days rather than by adding
				// milliseconds.
				Calendar cal = Calendar.getInstance();
				cal.setTime(fDate);
				cal.add(Calendar.DATE, i);

				Date data = cal.getTime();
				preDates.add(data);

				if (caldroidFragment != null) {
					if (i == 0) {
						caldroidFragment.setBackgroundResourceForDate(
								R.drawable.date_frist, data);
						caldroidFragment.setTextColorForDate(R.color.white,
								data);
					} else if (i == day) {
						caldroidFragment.setBackgroundResourceForDate(
								R.drawable.date_end, data);
						caldroidFragment.setTextColorForDate(R.color.white,
								data);
					} else {
						caldroidFragment.setBackgroundResourceForDate(
								R.color.date_main, data);
						caldroidFragment.setTextColorForDate(R.color.white,
								data);
					}
				}
			}
		}
		// Applies all style changes made above and in setTodayStyle.
		caldroidFragment.refreshView();
	}

	// 设置记录今天的背景
	private void setTodayStyle() {
		// The current moment, time of day included, is the key for today's style.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, 0);
		Date data = cal.getTime();
		if (caldroidFragment != null) {
			caldroidFragment.setBackgroundResourceForDate(R.drawable.date_today,
					data);
			caldroidFragment.setTextColorForDate(R.color.caldroid_black, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caldroid_activity_main);

		caldroidFragment = new CaldroidFragment();
		// Handing handleris to the fragment is the only link from it to the confirm logic in this
		// class.
		caldroidFragment.setHanderis(handleris);

		// If activity is created from fresh
		if (savedInstanceState != null) {
			// Same key that onSaveInstanceState writes, so the calendar state comes back after
			// recreation.
			caldroidFragment.restoreStatesFromKey(savedInstanceState,
					"CALDROID_SAVED_STATE");
		} else {
			Bundle args = new Bundle();
			Calendar cal = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so the value is sent 1-based: the third month, index
			// 2, goes as 3.
			args.putInt("month", cal.get(Calendar.MONTH) + 1);
			args.putInt("year", cal.get(Calendar.YEAR));

			args.putBoolean("enableSwipe", true);
			args.putBoolean("sixWeeksInCalendar", false);
			caldroidFragment.setArguments(args);
		}
		setTodayStyle();
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.calendar1, caldroidFragment);
		t.commit();

		// Setup listener
		final CaldroidListener listener = new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				// Clears every highlight from the previous tap before deciding the new state. The
				// list is then replaced so it tracks only the styling about to be applied.
				int size = preDates.size();
				for (int i = 0; i < size; i++) {
					if (caldroidFragment != null) {
						caldroidFragment.setBackgroundResourceForDate(
								R.color.white, preDates.get(i));
						caldroidFragment.setTextColorForDate(
								R.color.caldroid_black, preDates.get(i));
					}
				}
				preDates = new ArrayList<Date>();

				// A day before today is refused with a toast and leaves start and end unchanged,
				// though the old highlights are already cleared.
				if (isTodayBefore(date)) {
					Toast.makeText(CaldroidActivity.this, "所选日期不能小于今天！",
							Toast.LENGTH_LONG).show();
				} else if (mStartDate != null && mEndDate != null) {
					mStartDate = date;
					mEndDate = null;
					setDates(date, null);
				} else if (mStartDate != null) {
					// A tap earlier than the start moves the start. A tap on the same day or later
					// closes the range, so a one-day range is possible.
					if (isFristBig(mStartDate, date)) {// 所选时间比第一个早
						mStartDate = date;
						setDates(date, null);
					} else {
						mEndDate = date;
						setDates(mStartDate, date);
					}
				} else {
					mStartDate = date;
					setDates(date, null);
				}

			}

			@Override
			public void onChangeMonth(int month, int year) {
			}

			@Override
			public void onLongClickDate(Date date, View view) {
			}

			@Override
			public void onCaldroidViewCreated() {
				if (caldroidFragment.getLeftArrowButton() != null) {
				}
			}

		};

		// Setup Caldroid
		caldroidFragment.setCaldroidListener(listener);
	}

	private boolean isTodayBefore(Date date) {
		String tt = getDate(new Date());

		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");

		Date today = null;
		try {
			today = sim.parse(tt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Today is the current date at midnight, rebuilt by formatting and parsing. The result is
		// true only for a date strictly before the start of today; any time today gives false.
		long ch = today.getTime() - date.getTime();

		return ch > 0;
	}

	// Returns the date as yyyy-MM-dd in the default time zone by cutting year, month and day from
	// Timestamp.toString, whose text begins yyyy-mm-dd. Returns an empty string for null.
	public static String getDate(Date newdate) {
		String currentdate = "";

		if (newdate != null) {
			long datetime = newdate.getTime(); // 毫秒
			// 把毫秒转成Timestamp格式
			Timestamp timestamp = new Timestamp(datetime);

			currentdate = timestamp.toString().substring(0, 4)
					+ "-"
					+ timestamp.toString().substring(5, 7)
					+ "-"
					+ timestamp.toString().substring(8, 10);
		}
		return currentdate;
	}

	// True only when fdate is strictly later than edate; equal times give false.
	private boolean isFristBig(Date fdate, Date edate) {
		long sub = fdate.getTime() - edate.getTime();
		return sub > 0;
	}

	/**
	 * Save current states of the Caldroid here
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (caldroidFragment != null) {
			caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
		}

		if (dialogCaldroidFragment != null) {
			dialogCaldroidFragment.saveStatesToKey(outState,
					"DIALOG_CALDROID_SAVED_STATE");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		{
			// Returns the current start and end, each possibly empty, without dayNum. Calls the
			// page script only when both are set.
			Intent intent = getIntent();
			intent.putExtra("startDate", getDate(mStartDate));
			intent.putExtra("endDate", getDate(mEndDate));
			setResult(552140, intent);
			if (InitMainApplication.NOWWebView != null
					&& HelpUtils.isnotNull(getDate(mStartDate))
					&& HelpUtils.isnotNull(getDate(mEndDate))) {
				String chaday = "0";
				try {
					chaday = getcha(getDate(mStartDate),
							getDate(mEndDate));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				HelpUtils.p(chaday + "选中的时间段" + getDate(mStartDate) + ","
						+ getDate(mEndDate));
				InitMainApplication.NOWWebView
						.loadUrl("javascript:z_set_selectdate('"
								+ getDate(mStartDate) + "," + getDate(mEndDate)
								+ "," + chaday + "')");
			}
			finish();
			super.onBackPressed();
		}
	}

	// 算相差多少天
	public String getcha(String day1, String day2) throws ParseException {
		// Both strings must be yyyy-MM-dd, as getDate produces; otherwise parse throws
		// ParseException, which both callers catch. The count itself comes from
		// zDataUtil.daysBetween.
		String pattern = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);

		Date date1 = sdf.parse(day1);
		Date date2 = sdf.parse(day2);
		return zDataUtil.daysBetween(date1, date2) + "";
	}
}
