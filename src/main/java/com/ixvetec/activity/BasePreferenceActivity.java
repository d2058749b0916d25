package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
 * Preference-screen version of the shared base; the progress bar is added on top of the window
 * instead of being found in the layout.
 */
abstract public class BasePreferenceActivity extends PreferenceActivity {

	private static final String TAG = BasePreferenceActivity.class.getSimpleName();

	private VBAdMobLayout adlayout;
	private View indeterminateProgressBar;
	private Handler handler;
	private int progressBarCount = 0;
	private int modalProgressDialogCount = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Called before super.onCreate so the feature is requested before the preference screen
		// sets its content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		handler = new Handler();
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Inflated without a parent and placed over the content with WRAP_CONTENT; it is never
		// looked up by id here.
		indeterminateProgressBar = getLayoutInflater().inflate(R.layout.indeterminate_progress_bar, null);
		getWindow().addContentView(indeterminateProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onDestroy() {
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

	/**
	 * Not called in this class; subclasses must call it after their layout has an adscontainer.
	 */
	protected void addFooterWhirlAds() {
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

	@Override
	protected void onResume() {
		// There are no ad lifecycle calls here, so a banner added with addFooterWhirlAds is not
		// paused or resumed with the activity.
		super.onResume();
		// guarantees that the indeterminate progress bar visibility is restored
		if (progressBarCount > 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		} else {
			setIndeterminateProgressBarVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides only the view, keeping the count so onResume can restore it.
		setIndeterminateProgressBarVisibility(View.INVISIBLE);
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
		// Returns false even after showing the menu dialog, so the options menu never opens.
		if (showMainMenu()) {
			MainMenuBuilder.showMainMenuDialog(this,
					getString(R.string.app_name),
					getMenuEntryClass());
		}
		return false;
	}

	/**
	 * Shows the indeterminate progress bar; calls are counted
	 */
	protected void showInderterminateProgressBar() {
		// Only the first of nested show calls makes the bar visible.
		if (progressBarCount++ == 0) {
			setIndeterminateProgressBarVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the indeterminate progress bar
	 */
	protected void hideInderterminateProgressBar() {
		// Must be paired with a show; a count below zero is only logged.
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
		if (modalProgressDialogCount++ == 0) {
			showDialog(DialogHelper.DIALOG_MODAL_PROGRESS);
		}
	}

	/**
	 * Hides the modal progress dialog
	 */
	protected void hideModalProgressDialog() {
		// Dismisses dialog 1 only when the last nested request is released.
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
		// The task runs 2500 ms of uptime after the toast is shown.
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
