/*
 * Builds the activity-stream filter dialog in code: a filter radio group and a content-type radio
 * group, each under a label, inside a vertical layout wrapped in a ScrollView and shown in an
 * AlertDialog. Each button's view id is its group's base plus its option code, so OK can turn the
 * checked id back into a code by subtraction. Cancel only closes the dialog. The subscribed filter
 * is offered only to a logged-in user who is not anonymous, and a preselected subscribed filter
 * falls back to newest for anyone else.
 */
package com.ixvetec.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvetec.activity.ActivityStream;
import com.ixvetec.authentication.IAuthenticator;
import com.ixvetec.build_1179.R;
import com.ixvetec.util.ServicesManager;

/**
 * Filter dialog of the activity stream: what to show (newest, top and, for a signed-in user,
 * subscribed) and which content type. The current pair is preselected; OK reports the chosen pair.
 */
public class ActivityMenuBuilder {

    /**
     * Told the chosen filter (ActivityStream.*_OPTION_ITEM) and content type
     * (ActivityStream.*_TYPE_OPTION_ITEM).
     */
    public interface MenuOnClickListener {
        void onSelect(int filterType, int contentType);
    }

    /** View ids of the radio buttons: base + option code. */
    private static final int FILTER_ID_BASE = 100;
    /**
     * The two bases are 100 apart, so ids stay distinct between groups and decode correctly only
     * while every option code is from 0 to 99.
     */
    private static final int TYPE_ID_BASE = 200;

    /**
     * Only the static method is used; no instance is ever made.
     */
    private ActivityMenuBuilder() {
    }

    public static void showMenuDialog(Activity activity, int filterOptionsCode, int contentTypeOptionsCode,
            final MenuOnClickListener listener) {
        IAuthenticator authenticator = ServicesManager.getAuthenticator();
        // An anonymous session counts as logged in, but it still gets no subscribed filter.
        boolean canShowSubscribed = authenticator.isUserLogged() && !authenticator.isAnonymous();

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Ten density-independent pixels converted to pixels; for example, a density of 1.5 gives
        // 15, and the cast drops any fraction.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        final RadioGroup filterGroup = new RadioGroup(activity);
        addOption(filterGroup, FILTER_ID_BASE + ActivityStream.NEWEST_OPTION_ITEM, R.string.activity_stream_recent);
        addOption(filterGroup, FILTER_ID_BASE + ActivityStream.TOP_OPTION_ITEM, R.string.activity_stream_popular);
        if (canShowSubscribed) {
            addOption(filterGroup, FILTER_ID_BASE + ActivityStream.SUBSCRIBED_OPTION_ITEM,
                    R.string.activity_stream_subscribed);
        }
        // Without this fallback, check would get the id of a button that was never added, leaving
        // no filter checked; for example, a guest whose last choice was subscribed sees newest
        // selected instead.
        if (filterOptionsCode == ActivityStream.SUBSCRIBED_OPTION_ITEM && !canShowSubscribed) {
            filterOptionsCode = ActivityStream.NEWEST_OPTION_ITEM;
        }
        filterGroup.check(FILTER_ID_BASE + filterOptionsCode);

        final RadioGroup typeGroup = new RadioGroup(activity);
        addOption(typeGroup, TYPE_ID_BASE + ActivityStream.ALL_TYPE_OPTION_ITEM, R.string.home_content_type_option_all);
        addOption(typeGroup, TYPE_ID_BASE + ActivityStream.FORUMS_TYPE_OPTION_ITEM,
                R.string.home_content_type_option_forums);
        addOption(typeGroup, TYPE_ID_BASE + ActivityStream.ARTICLES_TYPE_OPTION_ITEM,
                R.string.home_content_type_option_articles);
        addOption(typeGroup, TYPE_ID_BASE + ActivityStream.BLOGS_TYPE_OPTION_ITEM,
                R.string.home_content_type_option_blogs);
        addOption(typeGroup, TYPE_ID_BASE + ActivityStream.PHOTOS_TYPE_OPTION_ITEM,
                R.string.home_content_type_option_photos);
        // No fallback here: contentTypeOptionsCode must be one of the five type codes, or no
        // content type starts checked.
        typeGroup.check(TYPE_ID_BASE + contentTypeOptionsCode);

        content.addView(label(activity, R.string.activity_menu_filter_label));
        content.addView(filterGroup);
        content.addView(label(activity, R.string.activity_menu_type_label));
        content.addView(typeGroup);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);

        new AlertDialog.Builder(activity)
                .setTitle(R.string.activity_menu_title)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reverse of the id encoding; for example, the button added with
                        // FILTER_ID_BASE + TOP_OPTION_ITEM yields TOP_OPTION_ITEM.
                        int filter = filterGroup.getCheckedRadioButtonId() - FILTER_ID_BASE;
                        int type = typeGroup.getCheckedRadioButtonId() - TYPE_ID_BASE;
                        // A null listener is allowed; OK then just closes the dialog.
                        if (listener != null) {
                            listener.onSelect(filter, type);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel_button_text, null)
                .show();
    }

    /**
     * The id is set before the button joins the group, so check and getCheckedRadioButtonId can
     * find it by that id.
     */
    private static void addOption(RadioGroup group, int id, int textResId) {
        RadioButton button = new RadioButton(group.getContext());
        button.setId(id);
        button.setText(textResId);
        group.addView(button);
    }

    /**
     * A plain text heading placed above each radio group.
     */
    private static TextView label(Activity activity, int textResId) {
        TextView label = new TextView(activity);
        label.setText(textResId);
        return label;
    }
}
