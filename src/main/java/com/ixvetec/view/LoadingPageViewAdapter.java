/*
 * Renders a single list row announcing that a page is loading: the view holder caches the title
 * TextView, and each fill writes the formatted loading text for the given page number into it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;

public class LoadingPageViewAdapter extends ViewAdapter<Integer> {

    public LoadingPageViewAdapter(Context context) {
        super(R.layout.loading_page_item, context);
    }

    @Override
    protected BaseViewHolder<Integer> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) view.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(Integer page, BaseViewHolder<Integer> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // The page number is the format argument of the list_page_loading_tag string resource.
        viewHolder.titleText.setText(
                getContext().getString(R.string.list_page_loading_tag, page));

        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Integer> {
        TextView titleText;
    }
}
