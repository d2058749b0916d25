/*
 * Renders a separator row marking where a page starts in a list: the holder caches the title
 * TextView, and each fill writes the page number into it.
 */
package com.ixvetec.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;

public class PageSeparatorViewAdapter extends ViewAdapter<Integer> {

    public PageSeparatorViewAdapter(Context context) {
        super(R.layout.page_separator_item, context);
    }

    @Override
    protected BaseViewHolder<Integer> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titleText = (TextView) view.findViewById(R.id.title_text);
        return viewHolder;
    }

    @Override
    protected View fillView(Integer pageNumber, BaseViewHolder<Integer> baseViewHolder, View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        // pageNumber fills the format argument of list_page_separator_tag.
        viewHolder.titleText.setText(
                getContext().getString(R.string.list_page_separator_tag, pageNumber));

        return view;
    }

    protected class ViewHolder extends BaseViewHolder<Integer> {
        TextView titleText;
    }
}
