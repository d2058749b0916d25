// Plain stand-in for the pull-to-refresh list widget library, compiled with the app: a ListView
// whose header row starts a refresh when it is tapped or pulled down.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a "Pull to refresh" header. A tap on the header, or a pull down of the list while
 * it shows its top, calls the OnRefreshListener; the header reads "Loading..." until
 * onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

    static final String PULL_TO_REFRESH_TEXT = "Pull to refresh";
    static final String LOADING_TEXT = "Loading...";

    /** Pull distance that starts a refresh, in dp. */
    private static final int PULL_THRESHOLD_DP = 60;

    /**
     * Told when the user asks for a refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private TextView headerView;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float pullStartY = -1;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setText(PULL_TO_REFRESH_TEXT);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        addHeaderView(headerView, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Shows the refreshing header (for a reload started by the app).
     */
    public void prepareForRefresh() {
        refreshing = true;
        headerView.setText(LOADING_TEXT);
    }

    /**
     * Resets the header once the refresh is over.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(PULL_TO_REFRESH_TEXT);
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        prepareForRefresh();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pullStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            if (pullStartY >= 0 && getFirstVisiblePosition() == 0) {
                float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_THRESHOLD_DP,
                        getResources().getDisplayMetrics());
                if (event.getY() - pullStartY >= threshold) {
                    pullStartY = -1;
                    startRefresh();
                    return true;
                }
            }
            pullStartY = -1;
            break;
        case MotionEvent.ACTION_CANCEL:
            pullStartY = -1;
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }
}
