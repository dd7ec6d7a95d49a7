/*
 * Vertical LinearLayout that inserts an inflated pull-to-refresh header above a ListView, which it
 * expects as its second child. The header rests at a negative top margin equal to its height.
 * onTouch on the list turns downward drags at the top of the list into margin changes and a pull
 * or release state, and on lift it starts ShowRefreshTask or HideHeaderTask. finishRefreshing
 * saves the refresh time under a key suffixed with the id from setRefreshListener and hides the
 * header again.
 */
package com.pelvalin.ovpnfinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	/**
	 * Minimum drag distance in pixels, taken from ViewConfiguration, that a move must reach before
	 * the header follows it.
	 */
	private int touchSlop;
	private long updatedAt;
	/**
	 * Raw screen Y where the current drag started; it is reset on ACTION_DOWN and when the list
	 * first reaches its top during a gesture.
	 */
	private float touchStartY;
	/**
	 * Minus the header height, the margin at which the header is fully hidden; it is set once in
	 * onLayout and read by both animation tasks.
	 */
	int hiddenMargin;
	/**
	 * Makes onLayout set up the header margin and the list listener only on the first changed
	 * layout.
	 */
	private boolean laidOut;
	private boolean ableToPull;

	RefreshListener refreshListener;
	ViewGroup.MarginLayoutParams headerParams;

	private ListView listView;
	private ProgressBar progressBar;
	private ImageView arrow;
	private TextView description;
	private TextView updatedText;
	/**
	 * Suffix of the saved update-time key, so separate views keep separate times; it stays -1
	 * until setRefreshListener supplies an id.
	 */
	private int sourceId = -1;
	private SharedPreferences prefs;
	View header;

	int state = STATUS_REFRESH_FINISHED;
	/**
	 * Holds the state as of the last touch-driven header update; updateHeader redraws only when
	 * state differs from it.
	 */
	private int lastState = state;
	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	static final int STATUS_REFRESHING = 2;
	static final int STATUS_REFRESH_FINISHED = 3;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh,
				null, true);
		progressBar = header.findViewById(R.id.progress_bar);
		arrow = header.findViewById(R.id.arrow);

		description = header.findViewById(R.id.description);
		updatedText = header.findViewById(R.id.updated_at);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		updateTimeText();

		setOrientation(VERTICAL);
		addView(header, 0);
	}

	/**
	 * Sleeps the calling thread so the animation tasks can space their 20-pixel steps; an
	 * interrupt only prints a stack trace and cuts that one pause short.
	 */
	final void pause(int time) {

		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acting only on a state change keeps repeated move events from restarting the arrow
	 * animation; the finished state changes nothing but the time text.
	 */
	final void updateHeader() {

		if (lastState != state) {

			if (state == STATUS_PULL_TO_REFRESH) {
				description
						.setText(getResources().getString(R.string.pull_to_refresh));
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				rotateArrow();
			} else if (state == STATUS_RELEASE_TO_REFRESH) {
				description.setText(
						getResources().getString(R.string.release_to_refresh));
				arrow.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);

				rotateArrow();
			} else if (state == STATUS_REFRESHING) {
				description.setText(getResources().getString(R.string.refreshing));
				progressBar.setVisibility(View.VISIBLE);
				arrow.clearAnimation();
				arrow.setVisibility(View.GONE);
			}

			updateTimeText();
		}
	}

	/**
	 * Turning from 0 to 180 degrees flips the arrow as the pull passes the release point, and 180
	 * to 360 flips it back; fillAfter keeps the final angle after the 100 ms animation.
	 */
	private void rotateArrow() {
		float pivotX = arrow.getWidth() / 2f;
		float pivotY = arrow.getHeight() / 2f;

		float fromDegrees = 0f;
		float toDegrees = 0f;

		if (state == STATUS_PULL_TO_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (state == STATUS_RELEASE_TO_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}

		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
				pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);

		arrow.startAnimation(animation);
	}

	/**
	 * A stored value of -1 means no time was ever saved, and a negative span means the clock is
	 * behind the saved time. Otherwise the span is divided down to whole minutes, hours, days,
	 * 30-day months or 360-day years. E.g. 150000 ms is under 3600000, so 150000 / 60000 = 2,
	 * followed by the fixed suffix and formatted into updated_at.
	 */
	private void updateTimeText() {

		updatedAt = prefs.getLong("updated_at" + sourceId, -1);
		long duration = System.currentTimeMillis() - updatedAt;

		String text = "";

		if (updatedAt == -1) {
			text = getResources().getString(R.string.not_updated_yet);
		} else if (duration < 0) {
			text = getResources().getString(R.string.time_error);
		} else if (duration < 60000) {
			text = getResources().getString(R.string.updated_just_now);
		} else if (duration < 3600000) {
			duration = duration / 60000;
			String time = duration + "\u5206\u949f";
			text = String.format(getResources().getString(R.string.updated_at), time);
		} else if (duration < 86400000) {
			duration = duration / 3600000;
			String time = (duration) + "\u5c0f\u65f6";
			text = String.format(getResources().getString(R.string.updated_at), time);
		} else if (duration < 2592000000L) {
			duration = duration / 86400000;
			String time = duration + "\u5929";
			text = String.format(getResources().getString(R.string.updated_at), time);
		} else if (duration < 31104000000L) {
			duration = duration / 2592000000L;
			String time = duration + "\u4e2a\u6708";
			text = String.format(getResources().getString(R.string.updated_at), time);
		} else {
			duration = duration / 31104000000L;
			String time = duration + "\u5e74";
			text = String.format(getResources().getString(R.string.updated_at), time);
		}

		updatedText.setText(text);
	}

	/**
	 * Pulling is allowed only when the first item is shown with its top at 0, or when the list has
	 * no children. On first becoming pullable it records the current Y, so the drag counts from
	 * where the list hit the top. When the list is scrolled away, the header snaps back to hidden.
	 */
	private void setIsAbleToPull(MotionEvent event) {
		View firstChild = listView.getChildAt(0);

		if (firstChild != null) {
			int firstVisiblePos = listView.getFirstVisiblePosition();

			if (firstVisiblePos == 0 && firstChild.getTop() == 0) {
				if (!ableToPull) {
					touchStartY = event.getRawY();
				}

				ableToPull = true;
			} else {
				if (headerParams.topMargin != hiddenMargin) {
					headerParams.topMargin = hiddenMargin;
					header.setLayoutParams(headerParams);
				}

				ableToPull = false;
			}
		} else {
			ableToPull = true;
		}
	}

	/**
	 * Marks the refresh done, stores the current time under updated_at plus sourceId, and starts
	 * HideHeaderTask; the header shows the new time on its next text update.
	 */
	public void finishRefreshing() {
		state = STATUS_REFRESH_FINISHED;

		prefs.edit().putLong("updated_at" + sourceId, System.currentTimeMillis()).commit();
		new HideHeaderTask(this).execute();
	}

	/**
	 * Sets the callback that ShowRefreshTask invokes and the id that keeps this view's saved
	 * update time apart from others.
	 */
	public void setRefreshListener(RefreshListener listener, int id) {
		refreshListener = listener;

		sourceId = id;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// The header height is known only after layout, so its margin is set to minus that height
		// here, and the second child is taken as the ListView and given this touch listener.
		if (changed && !laidOut) {
			hiddenMargin = -header.getHeight();
			headerParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
			headerParams.topMargin = hiddenMargin;
			listView = (ListView) getChildAt(1);
			listView.setOnTouchListener(this);
			laidOut = true;
		}
	}

	/**
	 * Returns true, consuming the event, only while in the pull or release state, so ordinary
	 * scrolling and clicks pass through otherwise.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);

		boolean touch = false;

		if (ableToPull) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The header follows at half the finger distance: with hiddenMargin -120 and a
				// 300-pixel drag, the margin becomes 150 + (-120) = 30. Upward moves while the
				// header is hidden, and moves shorter than touchSlop, are not handled.
				int moveHeight = (int) (event.getRawY() - touchStartY);

				if ((moveHeight <= 0 && headerParams.topMargin <= hiddenMargin)
						|| moveHeight < touchSlop) {
					return false;
				}

				// The state comes from the margin left by the previous move: above 0 means the
				// whole header is visible, so release; otherwise pull. While refreshing, the
				// header stays put.
				if (state != STATUS_REFRESHING) {
					if (headerParams.topMargin > 0) {
						state = STATUS_RELEASE_TO_REFRESH;
					} else {
						state = STATUS_PULL_TO_REFRESH;
					}

					headerParams.topMargin = (moveHeight / 2) + hiddenMargin;
					header.setLayoutParams(headerParams);
				}

				break;
			// Any other action, such as ACTION_UP or ACTION_CANCEL, ends the drag: a release state
			// animates to the refreshing position, and a pull state hides the header.
			default:
				if (state == STATUS_RELEASE_TO_REFRESH) {
					// show refreshing
					new ShowRefreshTask(this).execute();
				} else if (state == STATUS_PULL_TO_REFRESH) {
					new HideHeaderTask(this).execute();
				}
				break;
			}

			if (state == STATUS_PULL_TO_REFRESH
					|| state == STATUS_RELEASE_TO_REFRESH) {
				updateHeader();

				// Clearing pressed and focus keeps the list from highlighting the touched row
				// while the header is dragged.
				listView.setPressed(false);
				listView.setFocusable(false);
				listView.setFocusableInTouchMode(false);
				lastState = state;
				touch = true;
			}
		}

		return touch;
	}
}
