package com.ixvetec.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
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
 * List-screen version of the shared base; it hides the title bar and handles progress counts, the
 * top bar and the search key, but adds no ads by itself.
 */
abstract public class BaseListActivity extends ListActivity {

	private static final int INDETERMINATE_PROGRESS_BAR_RESOURCER_ID = R.id.indeterminate_progress_bar;
	/**
	 * Log messages from this class use the BaseActivity tag.
	 */
	private static final String TAG = BaseActivity.class.getSimpleName();

	private VBAdMobLayout adlayout;
	private View indeterminateProgressBar;
	/**
	 * Protected so subclasses can post to it directly; it is created in onCreate and is null
	 * before that.
	 */
	protected Handler handler;
	private int progressBarCount = 0;
	private int modalProgressDialogCount = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		handler = new Handler();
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

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		indeterminateProgressBar = findViewById(INDETERMINATE_PROGRESS_BAR_RESOURCER_ID);
		if (indeterminateProgressBar != null) {
			indeterminateProgressBar.bringToFront();
		}
		// The footer ads are not added here; a subclass has to call addFooterWhirlAds itself, and
		// until then adlayout stays null.
		addTopBarView();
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
	 * 
	 * @param error
	 *            the error
	 */
	public void showDialog(final AppError error) {
		DialogHelper.showDialog(this, error);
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
	 * Moves the top bar view into the top bar layout (if both exist)
	 */
	protected void addTopBarView() {
		ViewGroup topbar_layout = (ViewGroup) findViewById(R.id.topbar_layout);
		View topbar_view = findViewById(R.id.topbar_view);

		if (topbar_layout != null && topbar_view != null) {
			ViewGroup formerParent = (ViewGroup) topbar_view.getParent();
			// The view must leave its inflated parent before it can be added to the top bar
			// layout.
			formerParent.removeView(topbar_view);

			topbar_layout.addView(topbar_view);
			topbar_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the ad banner on the bottom of the application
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
		// Always false, even when the main menu dialog was shown, so the framework never opens the
		// options menu itself.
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
	public void showInderterminateProgressBar() {
		// Locks on the activity so updates to the count are atomic, but the visibility change
		// still touches a view and belongs on the UI thread.
		synchronized (this) {
			if (progressBarCount++ == 0) {
				setIndeterminateProgressBarVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the indeterminate progress bar
	 */
	public void hideInderterminateProgressBar() {
		synchronized (this) {
			// Hides only when the last nested show is matched; unmatched hides push the count
			// negative and are just logged.
			if (--progressBarCount == 0) {
				setIndeterminateProgressBarVisibility(View.INVISIBLE);
			}
			if (progressBarCount < 0) {
				Log.w(TAG, "WARNING: The progressBarCount is less than  zero");
			}
		}
	}

	/**
	 * Shows dialog with indeterminate progress bar; calls are counted
	 */
	protected void showModalProgressDialog() {
		// Unlike the progress bar counter this one is not synchronized.
		if (modalProgressDialogCount++ == 0) {
			showDialog(DialogHelper.DIALOG_MODAL_PROGRESS);
		}
	}

	/**
	 * Hides the modal progress dialog
	 */
	protected void hideModalProgressDialog() {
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
		// Runs the task on the handler 2500 ms of uptime after showing the toast.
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
