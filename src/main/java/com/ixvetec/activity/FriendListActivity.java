/*
 * Shows the signed-in user's buddy list as a paged list, with accept and decline buttons on
 * pending entries and a second request that fills in missing user titles. onCreate builds a
 * FriendListAdapter whose button callbacks send a profile update request (true to accept, false to
 * decline), wraps it in a PaginableListAdapter driven by the buddy-list request and a
 * BuddyListExtractor, then calls refresh to load the first page. One buddy-list listener goes both
 * to the request builder and to the paginable adapter. When a non-empty page has no user titles,
 * it runs the member request, whose listener copies titles by username into the items the adapter
 * already holds. The callbacks read listPaginableAdapter and noData, so both must be set before
 * any response comes back.
 */
package com.ixvetec.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.model.helper.BuddyListExtractor;
import com.ixvetec.model.helper.FriendListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.MemberServerRequest;
import com.ixvetec.server.requests.apimethods.ProfileBuddylistServerRequest;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.view.FriendListAdapter;
import com.ixvetec.view.FriendViewAdapter;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListActivity extends BaseListActivity {

    // screen
    private PaginableListAdapter<Friend, ProfileBuddylistResponse> listPaginableAdapter;
    // server communication
    private ProfileBuddylistServerRequest friendsRequest;
    /**
     * Built once for the current user's id with the literal "friends", and run again for each
     * loaded page in which no friend has a user title.
     */
    private MemberServerRequest memberRequest;
    /**
     * Shared by all rows: shows default_avatar when there is no image and loading while a download
     * runs.
     */
    private DownloadImageListener friendDownloadImageListener;
    // constants
    private static final String TAG = FriendListActivity.class.getName();
    /**
     * Inner row adapter wrapped by listPaginableAdapter; the decline callback removes items from
     * it directly.
     */
    private FriendListAdapter friendListAdapter;
    /**
     * Shown in place of the list only when the first page comes back empty.
     */
    private TextView noData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout must supply title_text, no_data_view and list_paginble, because each is
        // looked up below and used without a null check.
        setContentView(R.layout.paginable_list_with_button);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setBackgroundResource(R.drawable.transparent_button_background);
        titleText.setPadding(10, 2, 10, 2);
        titleText.setText(R.string.friends_title);
        // Tapping the title opens the main menu dialog, with the app name as its title.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainMenuBuilder.showMainMenuDialog(FriendListActivity.this, FriendListActivity.this.getResources()
                        .getString(R.string.app_name), getMenuEntryClass());
            }
        });
        noData = (TextView) findViewById(R.id.no_data_view);
        noData.setText(getString(R.string.no_friends));
        friendDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading);
        // The callbacks below fire from a row's accept and decline buttons and get that row's two
        // button views and its Friend.
        friendListAdapter = new FriendListAdapter(this, friendDownloadImageListener, true,
                new FriendViewAdapter.FriendViewAdapterListener() {

                    @Override
                    public void onDeclineClick(final View acceptButton, final View declineButton, final Friend f) {

                        IServerRequest.ServerRequestListener<Boolean> reqListener = new IServerRequest.ServerRequestListener<Boolean>() {

                            @Override
                            public void onServerRequestSuccess(Boolean response) {
                                hideInderterminateProgressBar();
                                // The item is removed from the inner adapter only, so it
                                // disappears without reloading any page.
                                friendListAdapter.remove(f);
                                friendListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                hideInderterminateProgressBar();
                                showDialog(error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideInderterminateProgressBar();
                            }

                        };
                        // The bar is shown before the async call starts, so any of the listener's
                        // callbacks can safely hide it.
                        showInderterminateProgressBar();
                        ServicesManager.getServerRequestBuilder()
                                .buildProfileUpdateListServerRequest(f.getUserid(), false, reqListener).asyncExecute();

                    }

                    @Override
                    public void onAcceptClick(final View acceptButton, final View declineButton, final Friend f) {

                        IServerRequest.ServerRequestListener<Boolean> reqListener = new IServerRequest.ServerRequestListener<Boolean>() {

                            @Override
                            public void onServerRequestSuccess(Boolean response) {
                                hideInderterminateProgressBar();
                                f.setAlreadyFriend(true);
                                // The button views passed in belong to the clicked row, so hiding
                                // them gives feedback even before notifyDataSetChanged rebuilds
                                // the rows.
                                acceptButton.setVisibility(View.GONE);
                                declineButton.setVisibility(View.GONE);
                                friendListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onServerRequestError(AppError error) {
                                hideInderterminateProgressBar();
                                showDialog(error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                hideInderterminateProgressBar();
                            }

                        };
                        showInderterminateProgressBar();
                        ServicesManager.getServerRequestBuilder()
                                .buildProfileUpdateListServerRequest(f.getUserid(), true, reqListener).asyncExecute();
                    }
                });

        // The same listener instance is passed to the request and to the paginable adapter, so
        // every page load goes through it.
        IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> serverRequestListener = createProfileBuddylistServerRequestListener();
        friendsRequest = ServicesManager.getServerRequestBuilder().buildProfileBuddylistServerRequest(
                serverRequestListener);
        memberRequest = ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
                createMemberServerRequestListener(), ServicesManager.getAuthenticator().getUserId(), "friends");

        listPaginableAdapter = new PaginableListAdapter<Friend, ProfileBuddylistResponse>(this,
                (PaginableListView) findViewById(R.id.list_paginble), friendListAdapter, friendsRequest,
                new BuddyListExtractor(), serverRequestListener);

        getListView().setAdapter(listPaginableAdapter);
        // Starts loading the first page; the listener then chooses between the list and noData.
        listPaginableAdapter.refresh();
        addFooterWhirlAds();

    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>> createProfileBuddylistServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<ProfileBuddylistResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<ProfileBuddylistResponse> response) {
                // The response is converted again here, apart from the adapter's own extractor,
                // just to check visibility and user titles.
                List<Friend> friends = (new BuddyListExtractor()).getList(response);
                // If its an empty list: only an empty first page means no friends, as a later page
                // may come back empty too
                if (friends.isEmpty()) {
                    // Page 1 empty: the list is hidden and noData shown. Page 3 empty: nothing
                    // changes, because earlier pages are still shown.
                    if (listPaginableAdapter.getCurrentPage() <= 1) {
                        getListView().setVisibility(View.GONE);
                        noData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-empty page always brings the list back and hides noData.
                    getListView().setVisibility(View.VISIBLE);
                    noData.setVisibility(View.GONE);

                    // check if any friend has usertitle
                    boolean hasUserTitle = false;
                    for (Friend friend : friends) {
                        if(!TextUtils.isEmpty(friend.getUsertitle())) {
                            hasUserTitle = true;
                            break;
                        }
                    }

                    // The member request runs only when every friend on this page lacks a title.
                    // For example, a page of three friends, all with empty titles, triggers it;
                    // one title on the page skips it.
                    if(!hasUserTitle) {
                        memberRequest.asyncExecute();
                    }
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                // A buddy-list failure shows the error dialog, and the list state stays as it was.
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }

    private IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>> createMemberServerRequestListener() {
        return new IServerRequest.ServerRequestListener<PaginableServerResponse<MemberResponse>>() {

            @Override
            public void onServerRequestSuccess(PaginableServerResponse<MemberResponse> response) {

                List<Friend> friendsWithUserTitle = (new FriendListExtractor()).getList(response);

                // get loaded items
                List<Friend> items = listPaginableAdapter.getItems();

                // fill items with usertitle
                fillItemsWithUserTitle(items, friendsWithUserTitle);

                // notify list to be refreshed
                listPaginableAdapter.notifyDataSetChanged();

            }

            // Builds a username-to-title map; if a username appears twice, the later entry wins.
            // It then sets a title only where the item's title is empty and the map has a
            // non-empty one. Example: the map holds alice to "Admin"; alice with no title gets
            // "Admin", while bob with "Mod" keeps "Mod".
            private void fillItemsWithUserTitle(List<Friend> friends, List<Friend> friendsWithUserTitle) {
                Map<String,String> map = new HashMap<String, String>();
                for (Friend friend : friendsWithUserTitle) {
                    map.put(friend.getUsername(),friend.getUsertitle());
                }

                for (Friend friend : friends) {
                    // A username missing from the map gives null, which TextUtils.isEmpty counts
                    // as empty, so that friend is left unchanged.
                    String userTitle = map.get(friend.getUsername());
                    if(TextUtils.isEmpty(friend.getUsertitle()) && !TextUtils.isEmpty(userTitle)) {
                        friend.setUsertitle(userTitle);
                    }
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                // If the title lookup fails, an error dialog is shown; the items already loaded
                // stay as they are.
                showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
            }


        };
    }

}
