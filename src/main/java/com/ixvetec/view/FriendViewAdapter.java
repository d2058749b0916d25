/*
 * Binds a Friend to a row showing avatar, name and user title, and accept and decline buttons for
 * pending requests. fillView runs on every bind, starts the avatar download through the shared
 * image cache and rewires both buttons to the friend now shown. Accept and decline go to the
 * FriendViewAdapterListener along with both buttons. A tap elsewhere on the row reaches onClick,
 * which opens the profile of the friend found through getData.
 */
package com.ixvetec.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;

/**
 * Binds one Friend to a row: avatar, name and user title. A pending request to the user (not yet
 * a friend) shows accept and decline buttons, reported to the listener; a tap on the row opens the
 * user's profile.
 */
public class FriendViewAdapter extends ViewAdapter<Friend> implements View.OnClickListener {

    /**
     * Told when accept or decline is tapped on a pending request's row.
     */
    public interface FriendViewAdapterListener {
        /**
         * Both buttons are passed whichever one was tapped, so the implementer can act on the
         * pair.
         */
        void onAcceptClick(View acceptButton, View declineButton, Friend friend);

        void onDeclineClick(View acceptButton, View declineButton, Friend friend);
    }

    private final DownloadImageListener downloadImageListener;
    /**
     * When false, accept and decline stay hidden for every friend, whatever isAlreadyFriend
     * returns.
     */
    private final boolean showFriendRequestButtons;
    /**
     * May be null; button taps are then ignored.
     */
    private final FriendViewAdapterListener listener;

    public FriendViewAdapter(Activity context, DownloadImageListener downloadImageListener,
            boolean showFriendRequestButtons, FriendViewAdapterListener listener) {
        super(R.layout.row_friend_item, context);
        this.downloadImageListener = downloadImageListener;
        this.showFriendRequestButtons = showFriendRequestButtons;
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder<Friend> buildViewHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.avatar = (ImageView) view.findViewById(R.id.row_avatar);
        viewHolder.username = (TextView) view.findViewById(R.id.row_title);
        viewHolder.usertitle = (TextView) view.findViewById(R.id.row_subtitle);
        viewHolder.acceptButton = (Button) view.findViewById(R.id.row_accept_button);
        viewHolder.declineButton = (Button) view.findViewById(R.id.row_decline_button);
        return viewHolder;
    }

    @Override
    protected View fillView(final Friend friend, BaseViewHolder<Friend> baseViewHolder, View view) {
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.username.setText(friend.getUsername());
        viewHolder.usertitle.setText(friend.getUsertitle());
        viewHolder.usertitle.setVisibility(StringUtils.isEmpty(friend.getUsertitle()) ? View.GONE : View.VISIBLE);
        // The avatar loads asynchronously into this row's ImageView, and downloadImageListener is
        // passed to the image cache with it.
        ServicesManager.getImageCache().asyncDownloadImage(friend.getAvatarurl(), downloadImageListener,
                viewHolder.avatar);

        // A row is pending only when buttons are enabled and the user is not yet a friend. For
        // example, showFriendRequestButtons true with isAlreadyFriend false shows both buttons;
        // every other combination hides them.
        boolean pending = showFriendRequestButtons && !friend.isAlreadyFriend();
        viewHolder.acceptButton.setVisibility(pending ? View.VISIBLE : View.GONE);
        viewHolder.declineButton.setVisibility(pending ? View.VISIBLE : View.GONE);
        // New listeners are made on each bind so that they capture the friend shown now. The
        // listeners from an earlier bind of a recycled row would report the wrong friend.
        viewHolder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAcceptClick(viewHolder.acceptButton, viewHolder.declineButton, friend);
                }
            }
        });
        viewHolder.declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeclineClick(viewHolder.acceptButton, viewHolder.declineButton, friend);
                }
            }
        });
        // The row tap goes to this adapter, which finds the friend through the row's holder.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Friend friend = getData(v);
        // No profile opens for a friend without a user id.
        if (friend != null && !StringUtils.isEmpty(friend.getUserid())) {
            NavigationActivityHelper.startProfile(getContext(), friend.getUserid());
        }
    }

    protected class ViewHolder extends BaseViewHolder<Friend> {
        ImageView avatar;
        TextView username;
        TextView usertitle;
        Button acceptButton;
        Button declineButton;
    }
}
