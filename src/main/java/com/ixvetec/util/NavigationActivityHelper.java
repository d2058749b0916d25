/*
 * Starts the app's screens: each public method builds an Intent for one activity class, puts in
 * the extras and action that screen reads, and hands it to the private start method, which
 * launches it. Overloads with fewer arguments delegate to fuller ones with a default, no action
 * for a profile and post 0 for a thread. Optional values such as the parent forum, the forum
 * password and the profile action are added only when non-null, so the receiving screen finds the
 * extra absent rather than null.
 */
package com.ixvetec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixvetec.activity.ActivityStream;
import com.ixvetec.activity.BlogEntriesList;
import com.ixvetec.activity.ForumPostsList;
import com.ixvetec.activity.FriendListActivity;
import com.ixvetec.activity.FullScreenPictureActivity;
import com.ixvetec.activity.GlobalSearchOptionsActivity;
import com.ixvetec.activity.MyProfileTab;
import com.ixvetec.activity.NotificationsSubList;
import com.ixvetec.activity.PrivateMessageActivity;
import com.ixvetec.activity.PrivateMessageFormActivity;
import com.ixvetec.activity.ProfileTab;
import com.ixvetec.activity.ReplyPostFormActivity;
import com.ixvetec.activity.ThreadListActivity;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.Thread;

/**
 * Starts the app's screens with the extras they read. A context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK.
 */
public class NavigationActivityHelper {

    private NavigationActivityHelper() {
    }

    /**
     * The plain launch: an explicit Intent with no extras, and no flags beyond what start adds.
     */
    public static void startActivity(Context context, Class<? extends Activity> activityClass) {
        start(context, new Intent(context, activityClass));
    }

    public static void startActivityWithClearTop(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        // With CLEAR_TOP, if the activity is already in the task, the screens above it are closed
        // and it receives the intent instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    /**
     * The home screen (the activity stream).
     */
    public static void startHomeActivity(Context context) {
        startActivity(context, ActivityStream.class);
    }

    /**
     * The logged-in user's own profile (MyProfileTab) or another user's (ProfileTab).
     */
    public static void startProfile(Context context, String userId) {
        startProfile(context, userId, null);
    }

    /**
     * As {@link #startProfile(Context, String)}, the action choosing the tab
     * (MyProfileTab.INTENT_ACTION_*, "SHOW_VISITOR_MESSAGES_ACTION").
     */
    public static void startProfile(Context context, String userId, String action) {
        String ownId = ServicesManager.getAuthenticator().getUserId();
        // A null userId never matches, so it opens ProfileTab; for example userId "42" with own id
        // "42" opens MyProfileTab, while "7" opens ProfileTab. Both screens read the id under
        // ProfileTab's extra key.
        Class<? extends Activity> target = userId != null && userId.equals(ownId) ? MyProfileTab.class
                : ProfileTab.class;
        Intent intent = new Intent(context, target);
        intent.putExtra(ProfileTab.INTENT_EXTRA_USER_ID, userId);
        // Only a non-null action is set, so the two-argument overload leaves the intent's action
        // unset.
        if (action != null) {
            intent.setAction(action);
        }
        start(context, intent);
    }

    public static void startFriendListActivity(Context context) {
        startActivity(context, FriendListActivity.class);
    }

    public static void startNotificationsSubList(Context context, Notification notification) {
        Intent intent = new Intent(context, NotificationsSubList.class);
        intent.putExtra(NotificationsSubList.INTENT_EXTRA_NOTIFICATION, notification);
        start(context, intent);
    }

    /**
     * A thread known only by its id.
     */
    public static void startForumsPostList(Context context, String threadId, Forum parentForum) {
        // 0 is the no-post value, so this opens the thread at its first page.
        startForumsPostList(context, threadId, parentForum, 0);
    }

    /**
     * A thread known only by its id, opened on the page of the given post (0: its first page).
     */
    public static void startForumsPostList(Context context, String threadId, Forum parentForum, int postId) {
        Intent intent = new Intent(context, ForumPostsList.class);
        intent.putExtra(ForumPostsList.INTENT_EXTRA_THREAD_ID, threadId);
        // The jump extra is put even when it is 0, so the screen always finds an int under that
        // key.
        intent.putExtra(ForumPostsList.INTENT_EXTRA_JUMPTOPOST, postId);
        if (parentForum != null) {
            intent.putExtra(ForumPostsList.INTENT_EXTRA_PARENTFORUM, parentForum);
        }
        start(context, intent);
    }

    /**
     * For a Thread object already loaded: the whole Thread goes in the intent instead of just its
     * id, with the forum password when one is given.
     */
    public static void startForumsPostList(Context context, Thread thread, Forum parentForum, String forumPass) {
        Intent intent = new Intent(context, ForumPostsList.class);
        intent.putExtra(ForumPostsList.INTENT_EXTRA_THREAD, thread);
        if (parentForum != null) {
            intent.putExtra(ForumPostsList.INTENT_EXTRA_PARENTFORUM, parentForum);
        }
        if (forumPass != null) {
            intent.putExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS, forumPass);
        }
        start(context, intent);
    }

    /**
     * A forum's thread list.
     */
    public static void startThreadList(Context context, Forum forum) {
        Intent intent = new Intent(context, ThreadListActivity.class);
        intent.putExtra(ThreadListActivity.INTENT_EXTRA_FORUM, forum);
        start(context, intent);
    }

    public static void startSearchBlog(Context context) {
        startActivity(context, GlobalSearchOptionsActivity.class);
    }

    public static void startSearchPost(Context context, Thread thread) {
        startActivity(context, GlobalSearchOptionsActivity.class);
    }

    /**
     * The blog entries of one user.
     */
    public static void startUserBlog(Context context, String userId) {
        Intent intent = new Intent(context, BlogEntriesList.class);
        // The action marks this as a single user's blog list, with the user id under the matching
        // extra.
        intent.setAction(BlogEntriesList.LIST_BLOG_USERID_ACTION);
        intent.putExtra(BlogEntriesList.LIST_BLOG_USER_USERID, userId);
        start(context, intent);
    }

    public static void startFullScreenPicture(Context context, String pictureUrl) {
        Intent intent = new Intent(context, FullScreenPictureActivity.class);
        intent.putExtra(FullScreenPictureActivity.INTENT_EXTRA_PICTURE_URL, pictureUrl);
        start(context, intent);
    }

    public static void startPublishReplyPostForm(Context context, Thread thread, String forumPass) {
        Intent intent = new Intent(context, ReplyPostFormActivity.class);
        // The reply form reads the thread and password under ForumPostsList's extra keys, so both
        // screens share the same names.
        intent.putExtra(ForumPostsList.INTENT_EXTRA_THREAD, thread);
        if (forumPass != null) {
            intent.putExtra(ForumPostsList.INTENT_EXTRA_FORUMPASS, forumPass);
        }
        start(context, intent);
    }

    public static void startPMActivity(Context context, String pmid, int folderid) {
        Intent intent = new Intent(context, PrivateMessageActivity.class);
        intent.putExtra(PrivateMessageActivity.INTENT_EXTRA_PMID, pmid);
        start(context, intent);
    }

    public static void startPMNewMessageForm(Context context, String userId) {
        Intent intent = new Intent(context, PrivateMessageFormActivity.class);
        intent.putExtra(PrivateMessageFormActivity.INTENT_EXTRA_RECIPIENT_ID, userId);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity, such as a Service or the
        // Application, needs FLAG_ACTIVITY_NEW_TASK because there is no current task to join;
        // without it Android throws. addFlags adds to flags already set, such as CLEAR_TOP, rather
        // than replacing them.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
