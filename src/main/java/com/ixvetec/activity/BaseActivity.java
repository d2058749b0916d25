package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.util.DialogHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.VBAdMobLayout;

/**
 * Base for the app's plain activities: hides the title bar and soft keyboard, counts progress
 * indicators, moves the top bar into place, adds a footer ad banner and routes the search key and
 * options menu.
 */
abstract public class BaseActivity extends Activity {

	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
	private static final String TAG = BaseActivity.class.getSimpleName();

	private VBAdMobLayout adlayout;
	private View indeterminateProgressBar;
	private Handler handler;
	/**
	 * Nesting depth of show/hide calls for the inline progress bar; it stays visible while this is
	 * above zero.
	 */
	private int progressBarCount = 0;
	/**
	 * Nesting depth of modal progress dialog requests; dialog id 1 is shown on the first request
	 * and dismissed when the count returns to zero.
	 */
	private int modalProgressDialogCount = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy() {
		// Ad WebViews are destroyed explicitly on teardown; leaving them alive after the activity
		// is gone would keep it referenced.
		super.onDestroy();
		if (adlayout != null) {
			for (int i = 0; i < adlayout.getChildCount(); i++) {
				View v = adlayout.getChildAt(i);
				if (v instanceof WebView) {
					((WebView) v).destroy();
				}
			}
		}
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Looked up after the subclass has set its layout, so it is null for layouts without this
		// id and every later visibility change is then skipped.
		indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
		if (indeterminateProgressBar != null) {
			// Raised above its siblings so later views in the same parent do not cover it.
			indeterminateProgressBar.bringToFront();
		}
		// Runs before the ads are added, so both find their containers in the finished layout.
		addTopBarView();
		addFooterWhirlAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// guarantees that the indeterminate progress bar visibility is restored
		if (progressBarCount > 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		} else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}

		if (adlayout != null) {
			adlayout.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only the view is hidden; the count is kept so onResume can restore it.
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
		if (adlayout != null) {
			adlayout.onPause();
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		return DialogHelper.onCreateDialog(this, id);
	}

	/**
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The search key is fully handled by doSearchMethod; other keys go to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_SEARCH ? doSearchMethod() : super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when the search key is pressed; override to handle searching.
	 * 
	 * @return true if the key press was handled
	 */
	public boolean doSearchMethod() {
		return true;
	}

	/**
	 * 
	 * @param errorMsg
	 *            the error
	 */
	protected void showDialog(final String errorMsg) {
		DialogHelper.showDialog(this, errorMsg);
	}

	/**
	 * 
	 * @param error
	 *            the error
	 */
	protected void showDialog(final AppError error) {
		DialogHelper.showDialog(this, error);
	}

	/**
	 * Used to control the main menu
	 * 
	 * @see MainMenuBuilder
	 */
	public boolean showMainMenu() {
		return true;
	}

	/**
	 * Used in the main menu, to know which activity is going to be used for the menu item that refers the current activity
	 * 
	 * @see MainMenuBuilder
	 * @return the activity class of the menu entry
	 */
	public Class<? extends Activity> getMenuEntryClass() {
		return this.getClass();
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// The menu is shown as a dialog instead of filling the options menu; true is returned only
		// when that dialog was opened.
		if (showMainMenu()) {
			MainMenuBuilder.showMainMenuDialog(this, getString(R.string.app_name), getMenuEntryClass());
			return true;
		}
		return false;
	}

	/**
	 * Shows the indeterminate progress bar; calls are counted
	 */
	protected void showInderterminateProgressBar() {
		// Post-increment: only the call that raises the count from 0 to 1 makes the bar visible,
		// so nested callers can overlap.
		if (progressBarCount++ == 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the indeterminate progress bar
	 */
	protected void hideInderterminateProgressBar() {
		// Every hide must match an earlier show; an extra hide drives the count below zero, which
		// is only logged, and the bar then stays hidden until more shows bring it back to zero and
		// above.
		if (--progressBarCount == 0) {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
		if (progressBarCount < 0) {
			Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
		}
	}

	/**
	 * Shows dialog with indeterminate progress bar; calls are counted
	 */
	protected void showModalProgressDialog() {
		// Showing id 1 goes through onCreateDialog and DialogHelper, which builds the dialog on
		// first use.
		if (modalProgressDialogCount++ == 0) {
			showDialog(DialogHelper.DIALOG_MODAL_PROGRESS);
		}
	}

	/**
	 * Hides the modal progress dialog
	 */
	protected void hideModalProgressDialog() {
		// Hiding without a matching show would call dismissDialog for a dialog that was never
		// shown when the count passes zero.
		if (--modalProgressDialogCount == 0) {
			dismissDialog(DialogHelper.DIALOG_MODAL_PROGRESS);
		}
		if (modalProgressDialogCount < 0) {
			Log.w(TAG, "WARNING: The modalProgressDialogCount is less than  zero");
		}
	}

	private void setIndeterminateProgressBarVisibility(final int visibility) {
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.setVisibility(visibility);
		}
	}

	/**
	 * Moves the top bar view into the top bar layout (if both exist)
	 */
	protected void addTopBarView() {
		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
		View topbar_view = findViewById(R.id.topbar_view);

		if (topbar_layout != null && topbar_view != null) {
			// The top bar view is detached from the parent it was inflated in; a view can only
			// have one parent, so addView would throw without this removal.
			ViewGroup formerParent = (ViewGroup) topbar_view.getParent();
			formerParent.removeView(topbar_view);
			topbar_layout.addView(topbar_view);
			topbar_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the ad banner on the bottom of the application
	 */
	protected void addFooterWhirlAds() {
		// The banner is added only when ads are enabled and the layout has an adscontainer;
		// otherwise adlayout stays null and the lifecycle calls skip it.
		if (ServicesManager.isADSEnabled()) {
			ViewGroup adWhirlLayoutBottom = (ViewGroup) findViewById(R.id.adscontainer);

			if (adWhirlLayoutBottom != null) {
				adlayout = new VBAdMobLayout(this);
				adlayout.setAdListener(adListener);
				adWhirlLayoutBottom.addView(adlayout);
				adlayout.loadAds();
			}
		}
	}

	private AdListener adListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(final int code) {
			Log.d(TAG, "failed to receive ad (" + code + ")");
		}
	};

	protected void showVBBranding() {
		// The splash is added over the current content and fades in over 600 ms.
		final View splash = getLayoutInflater().inflate(R.layout.banner_splash, null);
		getWindow().addContentView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(600); // manage the time of the animation
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation animation) {
				splash.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(final Animation animation) {
			}

			@Override
			public void onAnimationEnd(final Animation animation) {
				// After the fade-in the splash waits 800 ms, then fades out over 600 ms and is set
				// to GONE, about 2 seconds in all.
				Animation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setStartOffset(800);
				anim.setDuration(600); // manage the time of the animation
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						splash.setVisibility(View.GONE);
					}
				});

				splash.startAnimation(anim);

			}
		});
		splash.startAnimation(anim);
	}

	protected Handler getHandler() {
		return handler;
	}

	/**
	 * Shows a short toast in the center of the screen
	 * 
	 * @param textMsgID
	 */
	protected void showToast(final int textMsgID) {
		Toast toast = Toast.makeText(this, textMsgID, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Shows a short toast in the center of the screen and runs the task 2.5 seconds later
	 * 
	 * @param textMsgID
	 */
	protected void showToast(final int textMsgID, final Runnable task) {
		showToast(textMsgID);
		// The task runs on the handler's thread 2500 ms of uptime after the toast, about the
		// length of a short toast.
		handler.postAtTime(task, SystemClock.uptimeMillis() + 2500L);
	}

	/**
	 * Shows a short toast in the center of the screen
	 * 
	 * @param msg
	 */
	protected void showToast(final String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Shows a short toast in the center of the screen and runs the task 2.5 seconds later
	 * 
	 * @param msg
	 */
	protected void showToast(final String msg, final Runnable task) {
		showToast(msg);
		handler.postAtTime(task, SystemClock.uptimeMillis() + 2500L);
	}
}
