/*
 * Shows a countdown to a deadline, followed by a count, refreshed every second, and switches to an
 * expiry message when the time runs out. setLimit parses the deadline, cancels any earlier timer
 * and starts a new one. The view keeps the deadline and count so that onAttachedToWindow can
 * restart the countdown after onDetachedFromWindow has stopped it.
 */
package jp.gartelor.location.amlocation;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeLimitTextView extends TextView {

	private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";

	private String limit_date;

	private String limit_count;

	private CountDownTimer timer;

	public TimeLimitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TimeLimitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeLimitTextView(Context context) {
		super(context);
	}

	public void init() {
	}

	public void setLimit(String str_date, String str_limit) {
		// A new limit replaces the running countdown, whose ticks would overwrite the new text.
		if (timer != null) {
			timer.cancel();
		}
		// Dash-separated dates are turned into the slash form that DATE_PATTERN expects. If the
		// string still fails to parse, the old timer stays cancelled and no new one starts.
		str_date = str_date.replaceAll("-", "/");
		limit_date = str_date;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
		Date now_date = new Date();
		limit_count = str_limit;
		try {
			Date date = simpleDateFormat.parse(limit_date);
			System.out.println(date);
			timer = new CountDownTimer(date.getTime() - now_date.getTime(), 1000) {
				public void onTick(long millisUntilFinished) {
					// Splits the remainder into day, hour, minute and second parts: 90061000 ms
					// gives toDays 1, toHours 25 % 24 = 1, minutes 1501 - 1440 - 60 = 1, and
					// seconds 90061 - 90060 = 1.
					int limit_day = (int) TimeUnit.MILLISECONDS
							.toDays(millisUntilFinished);
					int limit_hour = (int) TimeUnit.MILLISECONDS
							.toHours(millisUntilFinished) % 24;
					int limit_min = (int) TimeUnit.MILLISECONDS
							.toMinutes(millisUntilFinished)
							- limit_day
							* 24
							* 60 - limit_hour * 60;
					int limit_sec = (int) TimeUnit.MILLISECONDS
							.toSeconds(millisUntilFinished)
							- (limit_day * 24 * 60 * 60 + limit_hour * 60 * 60 + limit_min * 60);
					setLimitText(limit_day + "日 " + limit_hour + "時間 "
							+ limit_min + "分 " + limit_sec + "秒 "
							+ limit_count + "組");
					if (millisUntilFinished < 0) {
						setLimitOver();
					}
				}

				public void onFinish() {
					setLimitOver();
				}
			}.start();
		} catch (ParseException e) {
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Builds a new timer from the stored deadline, so the remaining time is measured again
		// from the current clock and not resumed from where it stopped.
		if (limit_date != null) {
			setLimit(limit_date, limit_count);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void setLimitOver() {
		setText("有効時間切れ");
	}

	public void setLimitText(String limit_text) {
		setText(limit_text);
	}
}
