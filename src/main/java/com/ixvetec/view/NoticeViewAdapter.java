/*
 * Renders a notice row: the holder caches the root view, an HtmlView and a close control. Each
 * fill converts the notice's HTML into the HtmlView and binds two click handlers that report a
 * close or a row click, with the row view and the notice, to an optional listener.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;

import com.ixvetec.build_1179.R;
import com.ixvetec.model.beans.Notice;
import com.ixvetec.util.bbcode.HtmlHelper;

public class NoticeViewAdapter extends ViewAdapter<Notice> {

    private NoticeViewAdapterListener noticeViewAdapterListener;

    public NoticeViewAdapter(Activity context, NoticeViewAdapterListener noticeViewAdapterListener) {
        super(R.layout.notice_item, context);
        this.noticeViewAdapterListener = noticeViewAdapterListener;
    }

    @Override
    protected BaseViewHolder<Notice> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.noticeLayout = view;
        viewHolder.noticeText = (HtmlView) view.findViewById(R.id.notice_text);
        viewHolder.closeButton = view.findViewById(R.id.close_button);
        return viewHolder;
    }

    @Override
    protected View fillView(final Notice notice, BaseViewHolder<Notice> baseViewHolder, final View view) {
        ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        HtmlHelper.htmlToView(viewHolder.noticeText, notice.getNoticeHtml());
        // Both handlers are set again on every fill, because a recycled row would otherwise keep
        // handlers bound to the notice it showed before; notice and view are final so the
        // anonymous classes can capture them.
        viewHolder.closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null listener is accepted by the constructor; clicks then do nothing.
                if (noticeViewAdapterListener != null) {
                    noticeViewAdapterListener.onNoticeClose(view, notice);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (noticeViewAdapterListener != null) {
                    noticeViewAdapterListener.onNoticeClick(view, notice);
                }
            }
        });

        return view;
    }

    protected static class ViewHolder extends BaseViewHolder<Notice> {
        View noticeLayout;
        HtmlView noticeText;
        View closeButton;
    }

    /**
     * Both callbacks receive the row's root view, not the clicked child, together with the notice
     * that row shows.
     */
    public interface NoticeViewAdapterListener {
        public void onNoticeClose(View view, Notice notice);

        public void onNoticeClick(View view, Notice notice);
    }
}
