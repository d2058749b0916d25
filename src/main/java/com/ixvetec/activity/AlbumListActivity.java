/*
 * Shows a member's photo albums as a paginated list and, after a tap, one album's pictures in a
 * grid that replaces the list on the same screen. The shownAlbum field ties the two modes
 * together: showAlbum sets it, showAlbumList clears it, the back key and the empty-list check both
 * read it. Pages are loaded by a PaginableListAdapter that wraps AlbumAdapter, with EXTRACTOR
 * pulling the albums out of each response. A picture tap builds the full-size attachment URL and
 * opens FullScreenPictureActivity. On the user's own albums, a "dirty" preference read in onResume
 * forces a reload.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvetec.BrandConstants;
import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.model.beans.ActivityItem;
import com.ixvetec.model.beans.Album;
import com.ixvetec.model.beans.AlbumListResponse;
import com.ixvetec.model.helper.ListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.PaginableListAdapter;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PhotoListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A member's photo albums (the "photos" tab of a profile). Tapping an album shows its pictures in
 * a grid, in place of the list (back returns to the list); tapping a picture shows it full
 * screen. On the user's own albums the top-bar button opens NewAlbumFormActivity, and the list
 * reloads when "albumListDirty" is set.
 */
public class AlbumListActivity extends BaseListActivity {

    /**
     * Preference key; when it reads true at onResume the list is reloaded and the key is set back
     * to false, so one reload is done per dirty mark.
     */
    private static final String ALBUM_LIST_DIRTY = "albumListDirty";

    private PaginableListView paginableListView;
    private PaginableListAdapter<Album, AlbumListResponse> listPaginableAdapter;
    private GridView picturesGrid;
    private TextView titleText;
    private View newAlbumButton;
    private TextView noData;
    private boolean ownAlbums;
    /**
     * The album whose pictures are shown, null while the list is shown.
     */
    private Album shownAlbum;

    /**
     * Shared by the page listener's empty check and the paginable adapter, so both read the same
     * album list out of the response content.
     */
    private static final ListExtractor<Album, AlbumListResponse> EXTRACTOR = new ListExtractor<Album, AlbumListResponse>() {
        @Override
        public List<Album> getList(PaginableServerResponse<AlbumListResponse> response) {
            return response.getResponseContent().getAlbums();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_album_list);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.screen_albums_title);
        // Serves both as the server request's listener and as the adapter's page listener. The
        // override keeps no_data_view hidden while an album's pictures are shown: a page that
        // arrives after a tap would otherwise show the empty text on top of the grid.
        NoDataPageListener<Album, AlbumListResponse> listener =
                new NoDataPageListener<Album, AlbumListResponse>(this, R.string.screen_albums_empty, EXTRACTOR) {
                    @Override
                    protected boolean isEmptyList(PaginableServerResponse<AlbumListResponse> response) {
                        return shownAlbum == null && super.isEmptyList(response);
                    }
                };
        noData = (TextView) findViewById(R.id.no_data_view);

        // No user id in the intent means the signed-in user's own albums. ownAlbums then decides
        // whether the new-album button is shown.
        String userId = getIntent().getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID);
        String ownUserId = ServicesManager.getAuthenticator().getUserId();
        if (StringUtils.isEmpty(userId)) {
            userId = ownUserId;
        }
        ownAlbums = userId.equals(ownUserId);

        newAlbumButton = findViewById(R.id.topbar_button);
        newAlbumButton.setVisibility(ownAlbums ? View.VISIBLE : View.GONE);
        newAlbumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTopBarButton(v);
            }
        });

        picturesGrid = (GridView) findViewById(R.id.pictures_grid);
        picturesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's adapter is set in showAlbum and holds the album's pictures, so every
                // grid item is an Attach.
                showPicture((ActivityItem.Attach) parent.getItemAtPosition(position));
            }
        });

        paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        // The request is built for userId, so each page fetched by the adapter lists that member's
        // albums.
        listPaginableAdapter = new PaginableListAdapter<Album, AlbumListResponse>(this, paginableListView,
                new AlbumAdapter(), ServicesManager.getServerRequestBuilder().buildAlbumListServerRequest(userId, listener),
                EXTRACTOR, listener);
        getListView().setAdapter(listPaginableAdapter);
        addFooterWhirlAds();

        // This load is fresh, so an older dirty flag is spent.
        SharedPreferencesHelper.setPreference(getApplicationContext(), ALBUM_LIST_DIRTY, false);
        // Loads the first page. no_data_view becomes visible only if that page is empty.
        listPaginableAdapter.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Switches back to list mode before refreshing, so the reloaded albums are visible even if
        // an album's pictures were on screen.
        if (SharedPreferencesHelper.getBooleanPreference(getApplicationContext(), ALBUM_LIST_DIRTY, false)) {
            showAlbumList();
            listPaginableAdapter.refresh();
            SharedPreferencesHelper.setPreference(getApplicationContext(), ALBUM_LIST_DIRTY, false);
        }
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MyProfileTab.class;
    }

    /**
     * The top-bar "new album" button was clicked.
     */
    public void onClickTopBarButton(View v) {
        NavigationActivityHelper.startActivity(this, NewAlbumFormActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from an album's pictures returns to the album list.
        if (keyCode == KeyEvent.KEYCODE_BACK && shownAlbum != null) {
            showAlbumList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the pictures of an album in place of the album list.
     */
    public void showAlbum(Album album) {
        // Set first, so a page response arriving after this call is not reported as an empty list.
        shownAlbum = album;
        // Copies the album's pictures into a private list that the overrides below read for count
        // and items.
        final List<ActivityItem.Attach> pictures = new ArrayList<ActivityItem.Attach>(album.getPictures());
        // PhotoListAdapter shows at most three disabled rows (activity stream); an album shows
        // all of its pictures, each one clickable.
        picturesGrid.setAdapter(new PhotoListAdapter(this, new ImageViewDownloadImageListener(), pictures) {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public ActivityItem.Attach getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        });
        titleText.setText(album.getTitle());
        // no_data_view is hidden along with the list so the empty text never covers the grid.
        paginableListView.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        newAlbumButton.setVisibility(View.GONE);
        picturesGrid.setVisibility(View.VISIBLE);
    }

    private void showAlbumList() {
        shownAlbum = null;
        picturesGrid.setVisibility(View.GONE);
        paginableListView.setVisibility(View.VISIBLE);
        // The new-album button comes back only on the user's own albums, matching onCreate.
        newAlbumButton.setVisibility(ownAlbums ? View.VISIBLE : View.GONE);
        titleText.setText(R.string.screen_albums_title);
    }

    private void showPicture(ActivityItem.Attach picture) {
        // The full-size attachment (PhotoViewAdapter shows the thumbnail of the same URL).
        StringBuilder url = new StringBuilder(BrandConstants.BRAND_URL);
        url.append("/attachment.php?api=1");
        // The session is appended only when there is one. For example, with session "abc" and
        // attachment id 42 the URL ends in "/attachment.php?api=1&s=abc&attachmentid=42"; with no
        // session it ends in "?api=1&attachmentid=42".
        String session = ServicesManager.getAuthenticator().getAuthenticationInfo().getSession();
        if (!StringUtils.isEmpty(session)) {
            url.append("&s=").append(session);
        }
        url.append("&attachmentid=").append(picture.getAttachmentid());

        Intent intent = new Intent(this, FullScreenPictureActivity.class);
        intent.putExtra(FullScreenPictureActivity.INTENT_EXTRA_PICTURE_URL, url.toString());
        startActivity(intent);
    }

    /**
     * Album rows: the title and the number of pictures; a tap shows the album.
     */
    private class AlbumAdapter extends UpdatableArrayAdapter<Album> {

        /**
         * One listener is shared by every row. It finds the row's album through the tag that
         * getView stores under the title_text id.
         */
        private final View.OnClickListener onRowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbum((Album) v.getTag(R.id.title_text));
            }
        };

        AlbumAdapter() {
            // Starts with an empty list of albums.
            super(AlbumListActivity.this, android.R.id.text1, new ArrayList<Album>());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is no view to recycle.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Album album = getItem(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(album.getTitle());
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(
                    getString(R.string.screen_album_picture_count, String.valueOf(album.getPicturecount())));
            // The tag is set again on every call because a recycled view still carries the album
            // of the row it showed before.
            convertView.setTag(R.id.title_text, album);
            convertView.setOnClickListener(onRowClick);
            return convertView;
        }
    }
}
