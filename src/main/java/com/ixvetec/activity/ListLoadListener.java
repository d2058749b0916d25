package com.ixvetec.activity;

import android.view.View;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.IServerRequest;

/**
 * Listener of a list screen's load: hides the progress bar on any outcome, shows no_data_view
 * when the list is empty and an error in a dialog.
 */
abstract class ListLoadListener<T> implements IServerRequest.ServerRequestListener<T> {

    private final BaseListActivity activity;

    ListLoadListener(BaseListActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the response in the list; returns true when the list is empty.
     */
    protected abstract boolean onLoaded(T response);

    @Override
    public void onServerRequestSuccess(T response) {
        activity.hideInderterminateProgressBar();
        boolean empty = onLoaded(response);
        activity.findViewById(R.id.no_data_view).setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServerRequestError(AppError error) {
        activity.hideInderterminateProgressBar();
        activity.showDialog(error);
    }

    @Override
    public void onServerRequestCanceled() {
        activity.hideInderterminateProgressBar();
    }
}
