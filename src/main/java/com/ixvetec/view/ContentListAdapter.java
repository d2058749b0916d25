/*
 * Base for lists drawn in the shared row_content_item layout. The ArrayAdapter part holds the
 * items and asks a RowViewAdapter for each row; subclasses of RowViewAdapter supply fillView,
 * usually by calling fillRow with the item's fields, and onClick for the row tap. A subclass that
 * adds views extends ViewHolder, overrides buildViewHolder and fills its holder through
 * findRowViews so the common views are found the same way.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

import java.util.List;

/**
 * List of row_content_item rows (avatar, title, subtitle, preview) drawn by a {@link RowViewAdapter}.
 */
public abstract class ContentListAdapter<T> extends UpdatableArrayAdapter<T> {

    private final RowViewAdapter<T> viewAdapter;

    ContentListAdapter(Activity activity, List<T> items, RowViewAdapter<T> viewAdapter) {
        super(activity.getApplicationContext(), R.layout.row_content_item, items);
        this.viewAdapter = viewAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return viewAdapter.getView(getItem(position), convertView, parent);
    }

    /**
     * Joins the non-empty parts with " - ".
     */
    static String joinParts(String... parts) {
        // Empty and null parts are skipped and the separator goes only between kept parts: ("ann",
        // "", "Forum") gives "ann - Forum", and all empty gives "".
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!StringUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(" - ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Binds a row_content_item row; a tap on the avatar opens the author's profile, a tap on the row
     * goes to onClick.
     */
    abstract static class RowViewAdapter<T> extends ViewAdapter<T> implements View.OnClickListener {

        protected final Activity activity;
        private final DownloadImageListener avatarDownloadImageListener;

        RowViewAdapter(Activity activity, DownloadImageListener avatarDownloadImageListener) {
            super(R.layout.row_content_item, activity);
            this.activity = activity;
            this.avatarDownloadImageListener = avatarDownloadImageListener;
        }

        @Override
        protected BaseViewHolder<T> buildViewHolder(View view) {
            // findRowViews is generic in the holder type so a subclass can pass its own ViewHolder
            // subclass and get it back typed.
            return findRowViews(new ViewHolder<T>(), view);
        }

        /** Finds the row's common views into viewHolder and returns it. */
        <H extends ViewHolder<T>> H findRowViews(H viewHolder, View view) {
            viewHolder.avatar = (ImageView) view.findViewById(R.id.row_avatar);
            viewHolder.title = (TextView) view.findViewById(R.id.row_title);
            viewHolder.subtitle = (TextView) view.findViewById(R.id.row_subtitle);
            viewHolder.preview = (TextView) view.findViewById(R.id.row_preview);
            return viewHolder;
        }

        /** Fills the row's common views and sets the taps. */
        View fillRow(BaseViewHolder<T> baseViewHolder, View view, String title, String subtitle, String preview,
                String avatarUrl, final String userid) {
            // Holders come from buildViewHolder, which in the adapters here always creates a
            // ViewHolder or a subclass of it.
            ViewHolder<T> viewHolder = (ViewHolder<T>) baseViewHolder;
            viewHolder.title.setText(title);
            viewHolder.subtitle.setText(subtitle);
            viewHolder.preview.setText(preview);
            // A row with no preview collapses that line, and a recycled row that had one shows it
            // again only when the new item has one.
            viewHolder.preview.setVisibility(StringUtils.isEmpty(preview) ? View.GONE : View.VISIBLE);
            ServicesManager.getImageCache().asyncDownloadImage(avatarUrl, avatarDownloadImageListener,
                    viewHolder.avatar);
            // A new avatar listener is set on each bind so it captures this item's userid, not
            // that of the row's earlier item; an empty id makes the tap do nothing.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(userid)) {
                        NavigationActivityHelper.startProfile(activity, userid);
                    }
                }
            });
            view.setOnClickListener(this);
            return view;
        }

        static class ViewHolder<T> extends BaseViewHolder<T> {
            ImageView avatar;
            TextView title;
            TextView subtitle;
            TextView preview;
        }
    }
}
