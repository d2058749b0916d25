/*
 * Shows one member's profile data as a flat list and lets the avatar be replaced. The member id
 * comes from the intent or falls back to the logged-in user; loadProfile fetches the member and
 * hands it to AboutAdapter, which flattens it into typed rows. An avatar change runs from a picker
 * intent to onActivityResult, then to a local file path (the picker's own file or a copy in the
 * cache directory), then to an asynchronous upload whose success calls loadProfile again so the
 * new avatar appears.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.ProfileCategory;
import com.ixvetec.model.beans.ProfileField;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ProfileCategoryViewAdapter;
import com.ixvetec.view.ProfileFieldViewAdapter;
import com.ixvetec.view.ProfileUserViewAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The "about" tab of a profile: the user panel, then each profile category followed by its fields,
 * in one list. On the user's own profile a tap on the avatar changes it, from the camera or the
 * photo library; the picked image is uploaded and the profile reloaded.
 */
public class ProfileAboutList extends BaseListActivity {

    private static final String TAG = ProfileAboutList.class.getSimpleName();
    /**
     * onActivityResult tells the two picker results apart by these request codes, so they must
     * differ from each other and from any other request code this activity uses.
     */
    public static final int PICK_FROM_LIBRARY_REQUEST = 3001;
    public static final int PICK_FROM_CAMERA_REQUEST = 3002;

    private String userId;
    private AboutAdapter aboutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.screen_profile_title);
        ((TextView) findViewById(R.id.no_data_view)).setText(R.string.screen_profile_empty);

        // An empty or absent id falls back to the logged-in user, the same rule ProfileTab
        // applies.
        userId = getIntent().getStringExtra(ProfileTab.INTENT_EXTRA_USER_ID);
        if (StringUtils.isEmpty(userId)) {
            userId = ServicesManager.getAuthenticator().getUserId();
        }

        aboutAdapter = new AboutAdapter();
        setListAdapter(aboutAdapter);
        addFooterWhirlAds();
        loadProfile();
    }

    @Override
    public Class<? extends Activity> getMenuEntryClass() {
        return MyProfileTab.class;
    }

    /**
     * Asks for the member's "about" section; onLoaded rebuilds the adapter rows from the response
     * content and returns true when no rows result, which includes a null content.
     */
    private void loadProfile() {
        showInderterminateProgressBar();
        ServicesManager.getServerRequestBuilder().buildMemberServerRequest(
                new ListLoadListener<PaginableServerResponse<MemberResponse>>(this) {
                    @Override
                    protected boolean onLoaded(PaginableServerResponse<MemberResponse> response) {
                        aboutAdapter.setMember(response.getResponseContent());
                        return aboutAdapter.getCount() == 0;
                    }
                }, userId, "about").asyncExecute();
    }

    /**
     * Picks a new avatar from the photo library.
     */
    public void doPhotoFromLibrary() {
        startPicker(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                PICK_FROM_LIBRARY_REQUEST);
    }

    /**
     * Takes the new avatar with the camera; the camera returns a small bitmap in the "data" extra.
     */
    public void doPhotoFromCamera() {
        startPicker(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK_FROM_CAMERA_REQUEST);
    }

    /**
     * With no app on the device to handle the intent, startActivityForResult throws
     * ActivityNotFoundException; it is logged and the tap does nothing.
     */
    private void startPicker(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for " + intent.getAction());
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Shown by ProfileUserViewAdapter when the device has a camera.
        if (id == R.string.album_dialog_new_photo) {
            // Item order matters: onClick below treats index 0 as the camera and any other index
            // as the library.
            CharSequence[] choices = new CharSequence[] {
                    getString(R.string.screen_profile_avatar_camera),
                    getString(R.string.screen_profile_avatar_library) };
            return new AlertDialog.Builder(this).setTitle(R.string.album_dialog_new_photo)
                    .setItems(choices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped item in choices.
                            if (which == 0) {
                                doPhotoFromCamera();
                            } else {
                                doPhotoFromLibrary();
                            }
                        }
                    }).create();
        }
        // Any other dialog id is left to the base class.
        return super.onCreateDialog(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled pick or a result without an intent goes to the base class untouched.
        if (resultCode != RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String filePath = null;
        try {
            // The request code decides which result shape is read: a URI for the library, a Bitmap
            // extra for the camera; a result whose shape does not match its code falls to the base
            // class and nothing is uploaded.
            if (requestCode == PICK_FROM_LIBRARY_REQUEST && data.getData() != null) {
                filePath = toFilePath(data.getData());
            } else if (requestCode == PICK_FROM_CAMERA_REQUEST && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                filePath = saveBitmap((Bitmap) data.getExtras().get("data"));
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (IOException e) {
            // A failed read or write is logged and leaves filePath null, so no upload starts.
            Log.w(TAG, "Unable to read the picked image", e);
        }
        // filePath is still null for results passed to the base class, after an IOException and
        // for a content URI that could not be opened.
        if (filePath != null) {
            uploadAvatar(filePath);
        }
    }

    /**
     * A file: URI is used as it is; any other (content:) URI is copied into the cache directory.
     */
    private String toFilePath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String type = getContentResolver().getType(uri);
        // The extension follows the reported MIME type: "image/png" gives avatar_upload.png, any
        // other type (null included) gives avatar_upload.jpg; the fixed name means each pick
        // overwrites the previous copy.
        File file = new File(getCacheDir(), "avatar_upload" + ("image/png".equals(type) ? ".png" : ".jpg"));
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null; then no file is written and the caller gets a null
        // path.
        if (in == null) {
            return null;
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream, writing
            // only the bytes read in each pass.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed even when the copy throws, and the exception still reaches
            // onActivityResult.
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Writes the camera bitmap as a lossless PNG to a fixed cache file, overwriting the previous
     * one; PNG ignores the quality value of 100.
     */
    private String saveBitmap(Bitmap bitmap) throws IOException {
        File file = new File(getCacheDir(), "avatar_upload.png");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * The modal progress covers the upload, and each of the three listener outcomes hides it:
     * success reloads the profile so the new avatar is fetched, an error is shown in a dialog, and
     * a cancel simply ends.
     */
    private void uploadAvatar(String filePath) {
        showModalProgressDialog();
        ServicesManager.getServerRequestBuilder().buildAvatarUploadServerRequest(filePath,
                new IServerRequest.ServerRequestListener<Boolean>() {
                    @Override
                    public void onServerRequestSuccess(Boolean response) {
                        hideModalProgressDialog();
                        loadProfile();
                    }

                    @Override
                    public void onServerRequestError(AppError error) {
                        hideModalProgressDialog();
                        showDialog(error);
                    }

                    @Override
                    public void onServerRequestCanceled() {
                        hideModalProgressDialog();
                    }
                }).asyncExecute();
    }

    /**
     * Rows: the MemberInfo (user panel), then each ProfileCategory followed by its ProfileFields.
     */
    private class AboutAdapter extends BaseAdapter {

        /**
         * View type values must lie in 0 to getViewTypeCount() - 1, as ListView's view recycling
         * requires; here that range is 0 to 2.
         */
        private static final int TYPE_USER = 0;
        private static final int TYPE_CATEGORY = 1;
        private static final int TYPE_FIELD = 2;

        /**
         * Flat list of MemberInfo, ProfileCategory and ProfileField objects; each row's type is
         * found with instanceof.
         */
        private final List<Object> rows = new ArrayList<Object>();
        /**
         * There is one view builder per row type; getView passes convertView on, and the list only
         * hands back views from rows of the same view type.
         */
        private final ProfileUserViewAdapter userViewAdapter = new ProfileUserViewAdapter(ProfileAboutList.this,
                new ImageViewDownloadImageListener(R.drawable.default_avatar, R.drawable.loading));
        private final ProfileCategoryViewAdapter categoryViewAdapter = new ProfileCategoryViewAdapter(
                ProfileAboutList.this);
        private final ProfileFieldViewAdapter fieldViewAdapter = new ProfileFieldViewAdapter(ProfileAboutList.this);

        /**
         * Example: a member with user info and two categories of 3 and 2 fields gives 1 + (1 + 3)
         * + (1 + 2) = 8 rows; a null member leaves no rows. notifyDataSetChanged runs in every
         * case, so the list always redraws.
         */
        void setMember(MemberResponse member) {
            rows.clear();
            if (member != null) {
                if (member.getUserinfo() != null) {
                    rows.add(member.getUserinfo());
                }
                for (ProfileCategory category : member.getCategories()) {
                    rows.add(category);
                    rows.addAll(category.getFields());
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across setMember calls.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of TYPE_ constants.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof MemberInfo) {
                return TYPE_USER;
            }
            // Any row that is neither user info nor a category is taken as a field, and getView
            // casts it to ProfileField.
            return row instanceof ProfileCategory ? TYPE_CATEGORY : TYPE_FIELD;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Reports that not all rows are enabled, in line with isEnabled returning false for
            // every row.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Nothing to open; the user panel's own buttons still take their clicks.
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = rows.get(position);
            // Dispatches on the same type that getItemViewType reports, so each cast matches the
            // row's class.
            switch (getItemViewType(position)) {
                case TYPE_USER:
                    return userViewAdapter.getView((MemberInfo) row, convertView, parent);
                case TYPE_CATEGORY:
                    return categoryViewAdapter.getView((ProfileCategory) row, convertView, parent);
                default:
                    return fieldViewAdapter.getView((ProfileField) row, convertView, parent);
            }
        }
    }
}
