package com.ixvetec.activity;

import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.error.AppError;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * Page listener of a paginable list screen: shows its no_data_view when the first page is empty,
 * an error in a dialog.
 */
class NoDataPageListener<Item, Response>
        implements IServerRequest.ServerRequestListener<PaginableServerResponse<Response>> {

    private final BaseListActivity activity;
    private final TextView noData;
    private final ListExtractor<Item, Response> extractor;

    /**
     * Finds the activity's no_data_view and gives it the text emptyTextId.
     */
    NoDataPageListener(BaseListActivity activity, int emptyTextId, ListExtractor<Item, Response> extractor) {
        this.activity = activity;
        this.extractor = extractor;
        noData = (TextView) activity.findViewById(R.id.no_data_view);
        noData.setText(emptyTextId);
    }

    /**
     * True when the response is a first page without items.
     */
    protected boolean isEmptyList(PaginableServerResponse<Response> response) {
        boolean firstPage = response.getPageNav() == null || response.getPageNav().getPagenumber() <= 1;
        return firstPage && extractor.getList(response).isEmpty();
    }

    @Override
    public void onServerRequestSuccess(PaginableServerResponse<Response> response) {
        noData.setVisibility(isEmptyList(response) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onServerRequestError(AppError error) {
        activity.showDialog(error);
    }

    @Override
    public void onServerRequestCanceled() {
    }
}
