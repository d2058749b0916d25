/*
 * Shows one thread's posts page by page and lets the user reply, vote in polls, subscribe and
 * moderate selected posts. onCreate builds a ShowThreadServerRequest and wraps a PostListAdapter
 * in a ModeratePaginableListAdpater. Both share one show-thread listener, whose success path runs
 * setThreadTitle and onDataChanged to refresh the thread, the page count and the bottom-bar
 * buttons. Forum passwords live in ForumPasswordHelper.Passwords under the forumID key, and
 * resubmitWithPassword rebuilds the request and both adapters when a password arrives or the
 * postListDirty preference is set. Moderation actions send the ids of the checked posts, flip the
 * local flags on success and then reload the page.
 */
package com.ixvetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvetec.build_1179.R;
import com.ixvetec.cache.DownloadImageListener;
import com.ixvetec.cache.ImageViewDownloadImageListener;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.menu.MainMenuBuilder;
import com.ixvetec.model.beans.Forum;
import com.ixvetec.model.beans.Poll;
import com.ixvetec.model.beans.Post;
import com.ixvetec.model.beans.ShowThreadResponse;
import com.ixvetec.model.beans.Thread;
import com.ixvetec.model.helper.ShowThreadListExtractor;
import com.ixvetec.server.requests.IServerRequest;
import com.ixvetec.server.requests.IServerRequest.ServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.DoAddSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.HashInfo;
import com.ixvetec.server.requests.apimethods.RemoveSubscriptionServerRequest;
import com.ixvetec.server.requests.apimethods.ShowThreadServerRequest;
import com.ixvetec.util.ForumPasswordHelper;
import com.ixvetec.util.NavigationActivityHelper;
import com.ixvetec.util.ServicesManager;
import com.ixvetec.util.SharedPreferencesHelper;
import com.ixvetec.util.StringUtils;
import com.ixvetec.view.ModeratePaginableListAdpater;
import com.ixvetec.view.PaginableListItemSelector;
import com.ixvetec.view.PaginableListView;
import com.ixvetec.view.PollView;
import com.ixvetec.view.PostListAdapter;
import com.ixvetec.view.UpdatableArrayAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Progress indicators, getListView and the ad footer used below are inherited from the superclass
 * chain rather than defined here.
 */
public class ForumPostsList extends BaseListActivity {

    public static final String INTENT_EXTRA_FORUMPASS = "com.ixvetec.activity.ForumPostsList.forumpass";
    public static final String INTENT_EXTRA_THREAD = "com.ixvetec.activity.ForumPostsList.thread";
    public static final String INTENT_EXTRA_THREAD_ID = "com.ixvetec.activity.ForumPostsList.threadId";
    public static final String INTENT_EXTRA_PARENTFORUM = "com.ixvetec.activity.ForumPostsList.parentforum";
    public static final String INTENT_EXTRA_JUMPTOPOST = "com.ixvetec.activity.ForumPostsList.jumptopage";
    public static final String INTENT_EXTRA_FORUM = "com.ixvetec.activity.INTENT_EXTRA.forum";
    public static final int FORUM_RESULT_PICK_FOR_COPY = 2001;
    public static final int FORUM_RESULT_PICK_FOR_MOVE = 2002;
    private static final String TAG = ForumPostsList.class.getSimpleName();
    /**
     * Shortest new-thread title that showTitleDialog accepts when copying or moving posts; a
     * two-character title such as "ab" fails because 2 < 3, and the too-short dialog is shown
     * instead.
     */
    private static final int MIN_POST_TITLE_CHARS = 3;
    // The bottom bar buttons
    private ViewGroup forumButtons;
    private ViewGroup forumModerateButtons;
    // The relevant data for the thread/forum which posts are show
    private String forumID;
    /**
     * Minimum reply length reported by the server in setPostCharsLimits. It stays 0 until that
     * request succeeds, and for good if it fails; while it is 0, submitQuickReply rejects only an
     * empty message.
     */
    private int postPostMinChars;
    /**
     * Current thread. onCreate starts it as a non-null value, building a placeholder from the
     * thread id extra when needed. onDataChanged replaces it with the server's copy after each
     * page load.
     */
    private Thread thread;
    private Forum parentForum;
    // The list and the adapters for it
    private PaginableListView paginableListView;
    /**
     * Outer adapter set on the ListView; it owns paging, the moderation mode and the posts checked
     * for moderation, and it drives showThreadServerRequest through the shared listener.
     */
    private ModeratePaginableListAdpater<Post, ShowThreadResponse> listAdapter;
    /**
     * Inner adapter that renders each Post; it receives the thread, the page and the forumID
     * value, and it reports checkbox changes back so the moderation buttons redraw.
     */
    private PostListAdapter wrappedListAdapter;
    // Data extra for ListView
    private int totalPages;
    /**
     * Created lazily on the first subscribe or unsubscribe, then reused by both cached
     * subscription requests.
     */
    private IServerRequest.ServerRequestListener<Boolean> subscriptionListener;
    private DownloadImageListener avatarDownloadImageListener;
    // -----------------------------------------------------
    // Critical Server Requests
    private ShowThreadServerRequest showThreadServerRequest;
    /**
     * Built once on first use with the thread id and the password current at that moment, then
     * re-executed on later clicks.
     */
    private DoAddSubscriptionServerRequest addSubscriptionRequest;
    private RemoveSubscriptionServerRequest removeSubscriptionRequest;
    // -----------------------------------------------------
    // Buttons
    private Button subscriptionBtn;
    private Button unreadPostsBtn;
    private View composeBtn;
    private View quickReplyBox;
    private EditText quickReplyText;
    /**
     * Forwards vote clicks from any PollView in the list to doVotePoll; the same instance is
     * passed to every PostListAdapter built here.
     */
    private PollView.PollViewListener pollViewListener = new PollView.PollViewListener() {
        @Override
        public void onVote(PollView pollView, Poll poll, List<String> selectedIds) {
            ForumPostsList.this.doVotePoll(pollView, poll, selectedIds);
        }
    };
    /**
     * Arguments of the last copy or move whose title was too short; the cached too-short dialog
     * reads this field when its OK button is pressed, to reopen the title prompt.
     */
    private TitleRequestParams tempParams = null;
    /**
     * Header view that shows the thread title; createThreadHeader sets it and setThreadTitle fills
     * it.
     */
    private TextView titleTextView;

    /**
     * Wires the screen in a fixed order: views, intent data, Moderate visibility, the request and
     * adapters, header and footer, the listeners, the adapter, and finally the first load through
     * jumpToPost.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thread_post_list);

        /* Set customized title for activity */
        composeBtn = (ImageView) findViewById(R.id.topbar_button);
        composeBtn.setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.title_text);
        textView.setBackgroundResource(R.drawable.transparent_button_background);
        textView.setPadding(10, 2, 10, 2);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainMenuBuilder.showMainMenuDialog(ForumPostsList.this,
                        ForumPostsList.this.getResources().getString(R.string.app_name),
                        ForumPostsList.this.getMenuEntryClass());
            }
        });
        textView.setText(R.string.forums_title_text);

        // Moderate Bar Buttons or Read Bar Buttons
        this.forumModerateButtons = (ViewGroup) findViewById(R.id.moderate_bottom_buttons);
        this.forumButtons = (ViewGroup) findViewById(R.id.forum_bottom_buttons);

        this.unreadPostsBtn = (Button) findViewById(R.id.firstunread);
        // Stays disabled until updateViews or the page listener learns the page count and finds
        // the current page below it.
        this.unreadPostsBtn.setEnabled(false);

        this.subscriptionBtn = (Button) findViewById(R.id.subscribe);
        // Hidden until updateViews confirms both the subscription state and a logged-in,
        // non-anonymous user.
        this.subscriptionBtn.setVisibility(View.GONE);

        // Intent data
        final Intent intent = getIntent();
        // forumID holds the forum password extra, or null when that extra is missing or empty. It
        // is the key for every ForumPasswordHelper.Passwords lookup and the value passed to
        // setForumPass.
        this.forumID = !StringUtils.isEmpty(intent.getStringExtra(INTENT_EXTRA_FORUMPASS)) ? intent
                .getStringExtra(INTENT_EXTRA_FORUMPASS) : null;
        this.thread = (Thread) intent.getSerializableExtra(INTENT_EXTRA_THREAD);
        this.parentForum = (Forum) intent.getSerializableExtra(INTENT_EXTRA_PARENTFORUM);
        final int jumpToPost = intent.getIntExtra(INTENT_EXTRA_JUMPTOPOST, 0);
        final boolean isSubscriptionKnown;
        final String threadId;
        // A full Thread extra carries its own subscribed flag, so that flag is used as is. With
        // only an id, a placeholder with the default title is built, and the subscribe button
        // stays hidden until a page load reports the real state.
        if (this.thread != null) {// We have thread param
            threadId = this.thread.getThreadid();
            isSubscriptionKnown = true;
        } else { // In case that thread is missing
            threadId = intent.getStringExtra(INTENT_EXTRA_THREAD_ID);
            this.thread = new Thread();
            this.thread.setThreadid(threadId);
            this.thread.setThreadtitle(getString(R.string.forum_post_list_default_title));
            // Never know is we are subscribed to this thread (for now)
            isSubscriptionKnown = false;
        }
        //if we have parentForum info
        if (this.parentForum != null) {
            // The parent forum's permission decides whether the Moderate button shows; without a
            // parent forum, the thread's own canModerate value is used instead.
            if (this.parentForum.canModerate()) {
                findViewById(R.id.moderate).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.moderate).setVisibility(View.GONE);
            }
        } else {
            // Integer.MIN_VALUE marks a missing canModerate field
            if (this.thread.canModerate() != Integer.MIN_VALUE) {
                if (this.thread.canModerate() == 1) {
                    findViewById(R.id.moderate).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.moderate).setVisibility(View.GONE);
                }
            } 
            else {
                this.showInderterminateProgressBar();
                // The thread lacks its permission field, so a separate request fetches the thread.
                // On success this.thread is replaced by the response's thread, Moderate is hidden
                // if that thread is null, and updateUnreadButton sets the label and totalPages.
                ServicesManager
                        .getServerRequestBuilder()
                        .buildShowThreadServerRequest(threadId, ForumPasswordHelper.Passwords.get(this.forumID),
                        false, new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {
                            @Override
                            public void onServerRequestSuccess(final PaginableServerResponse<ShowThreadResponse> response) {
                                ForumPostsList.this.hideInderterminateProgressBar();
                                ForumPostsList.this.thread = response.getResponseContent().getThread();
                                if (ForumPostsList.this.thread != null) {
                                    if(ForumPostsList.this.thread.canModerate() == 1){
                                        findViewById(R.id.moderate).setVisibility(View.VISIBLE);
                                    }else{
                                        findViewById(R.id.moderate).setVisibility(View.GONE);
                                    }                       
                                }
                                else
                                {
                                    findViewById(R.id.moderate).setVisibility(View.GONE);
                                }
                                ForumPostsList.this.updateUnreadButton(response.getResponseContent());
                            }

                            @Override
                            public void onServerRequestError(final AppError error) {
                                ForumPostsList.this.hideInderterminateProgressBar();
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                ForumPostsList.this.hideInderterminateProgressBar();
                            }
                        }).asyncExecute();
            }
        }
        // One listener instance serves both the request and the paginable adapter, so every page
        // load ends in setThreadTitle and onDataChanged.
        ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener = this
                .createShowThreadServerRequestListener();

        this.showThreadServerRequest = ServicesManager
                .getServerRequestBuilder()
                .buildShowThreadServerRequest(threadId, ForumPasswordHelper.Passwords.get(this.forumID), false,
                        showThreadServerRequestlistener);
        this.avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar,
                R.drawable.loading);
        this.wrappedListAdapter = new PostListAdapter(this, this.thread, this.avatarDownloadImageListener,
                new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        ForumPostsList.this.redrawModerateForumButtons();
                    }
                }, pollViewListener);
        this.wrappedListAdapter.setForumPass(this.forumID);

        this.paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        this.listAdapter = new ModeratePaginableListAdpater<Post, ShowThreadResponse>(this, this.paginableListView,
                this.wrappedListAdapter, this.showThreadServerRequest, new ShowThreadListExtractor(),
                showThreadServerRequestlistener);

        final View quickReplyFooter = createQuickReplyFooter();
        // Header and footer are added before setAdapter, because ListView on older Android
        // versions rejects header or footer views added after an adapter is set. The footer starts
        // hidden; the scroll and page listeners decide when it shows.
        this.getListView().addFooterView(quickReplyFooter, null, false);
        quickReplyFooter.setVisibility(View.GONE);

        final View titleHeader = createThreadHeader();
        // Shows the intent thread's title, or the placeholder title, until the first page arrives.
        setThreadTitle(thread);        
        this.getListView().addHeaderView(titleHeader, null, false);

        this.getListView().setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the reply footer only near the end. With totalPages 5 it is visible for
                // current pages 4 and above and hidden below 4. Before the first response
                // totalPages is 0, so the test is against -1 and the footer shows on any page.
                quickReplyFooter.setVisibility(ForumPostsList.this.listAdapter.getCurrentPage() >= ForumPostsList.this.totalPages - 1 ? View.VISIBLE
                        : View.GONE);
            }
        });

        this.listAdapter.setOnPageChangedListener(this.listAdapter.new OnPageChangedListener() {
            @Override
            public void onPageChanged(int pageNumber) {
                // Uses the same thresholds as updateViews and the scroll listener: with totalPages
                // 5, page 5 disables the unread button, and pages 4 and 5 show the reply footer.
                // Any open quick reply box is closed on a page change.
                ForumPostsList.this.unreadPostsBtn.setEnabled(pageNumber < ForumPostsList.this.totalPages);
                ForumPostsList.this.showHideQuickReplyBox(false);
                quickReplyFooter.setVisibility(pageNumber < ForumPostsList.this.totalPages - 1 ? View.GONE
                        : View.VISIBLE);
            }
        });

        this.addFooterWhirlAds();
        this.getListView().setAdapter(this.listAdapter);
        // Fetches the server's minimum post length in the background; until it answers,
        // postPostMinChars is 0.
        this.setPostCharsLimits();
        

        /*
         * Must be called at the end, as function uses on clicked objects, initialized before this method.
         */
        this.jumpToPost(jumpToPost, isSubscriptionKnown);
    }
    
    /**
     * Creates thread title view header and returns created view.
     * 
     * @return {@link View} containing thread title view.
     */
    private View createThreadHeader() {
        // Inflated without a parent and kept in titleTextView, so setThreadTitle can update it
        // after every load.
        titleTextView = (TextView) getLayoutInflater().inflate(R.layout.thread_title_list_item, null);
        return titleTextView;
    }

    /**
     * Disables the poll's vote button while the vote request runs, so a second vote cannot be
     * sent. Error and cancel re-enable the button; success marks the poll as voted and reloads the
     * page, so the shown results come from the server.
     */
    private void doVotePoll(PollView pollView, Poll poll, List<String> selectedIds) {
        pollView.enableVoteButton(false);

        ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(final Boolean response) {
               
                poll.setHasVoted(true);
                ForumPostsList.this.hideModalProgressDialog();
                refreshData();

            }

            @Override
            public void onServerRequestError(final AppError error) {
                pollView.enableVoteButton(true);
                ForumPostsList.this.hideModalProgressDialog();
                ForumPostsList.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                pollView.enableVoteButton(true);
                ForumPostsList.this.hideModalProgressDialog();
            }
        };

        ServicesManager.getServerRequestBuilder()
                .buildPollVoteServerRequest(poll.getId(), selectedIds, poll.isMultipleSelect(), listener)
                .asyncExecute();
        this.showModalProgressDialog();
    }

    /**
     * Inflates the footer row that opens the quick reply box. The submit button, title and text
     * field are looked up in the activity's own layout rather than in the inflated footer, and one
     * click listener routes by which view was clicked.
     */
    private View createQuickReplyFooter() {
        final View quickReplyFooter = getLayoutInflater().inflate(R.layout.quick_reply_box, null);
        final Button submitButton = (Button) findViewById(R.id.submit_button);
        final TextView titleText = (TextView) findViewById(R.id.title_quick_reply);
        this.quickReplyText = (EditText) findViewById(R.id.text_quick_reply);
        this.quickReplyBox = findViewById(R.id.quick_reply_box);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click on the footer opens the box and focuses the text; a click on the title
                // closes the box; submit hides the keyboard before sending.
                if (v == quickReplyFooter) {
                    ForumPostsList.this.showHideQuickReplyBox(true);
                    ForumPostsList.this.quickReplyText.requestFocus();
                } else if (v == titleText) {
                    ForumPostsList.this.showHideQuickReplyBox(false);
                } else if (v == submitButton) {
                    ForumPostsList.this.hideSoftKeyboard();
                    ForumPostsList.this.submitQuickReply();
                }

            }
        };

        quickReplyFooter.setOnClickListener(onClickListener);
        titleText.setOnClickListener(onClickListener);
        submitButton.setOnClickListener(onClickListener);
        return quickReplyFooter;
    }

    /**
     * Shows the reply box and the list alternately, never together, and the compose button follows
     * the list. onKeyDown relies on the list being GONE to know that the box is open.
     */
    private void showHideQuickReplyBox(boolean show) {
        if (show) {
            this.quickReplyBox.setVisibility(View.VISIBLE);
            this.getListView().setVisibility(View.GONE);
            this.composeBtn.setVisibility(View.GONE);
        } else {
            this.quickReplyBox.setVisibility(View.GONE);
            this.getListView().setVisibility(View.VISIBLE);
            this.composeBtn.setVisibility(View.VISIBLE);
            this.hideSoftKeyboard();
        }
    }

    /**
     * Uses the reply field's window token, so it needs createQuickReplyFooter to have set
     * quickReplyText first.
     */
    private void hideSoftKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.quickReplyText.getWindowToken(), 0);
    }

    /**
     * Validates the reply locally, then sends it with the thread title as subject and with the
     * thread's subscribed flag. Success closes the box, clears the text and reloads the page.
     */
    public void submitQuickReply() {
        final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(final Boolean response) {
                ForumPostsList.this.hideModalProgressDialog();
                ForumPostsList.this.showHideQuickReplyBox(false);
                ForumPostsList.this.quickReplyText.setText("");
                refreshData();
            }

            @Override
            public void onServerRequestError(final AppError errors) {
                // Known top-level codes get their own message and skip the generic dialog. A
                // missing forum password opens the password prompt, whose OK runs
                // resubmitWithPassword.
                if (ErrorCodes.FORUMPASSWORDMISSING.equals(errors.getCode())) {
                    ForumPostsList.this.hideModalProgressDialog();
                    ForumPostsList.this.showDialog(R.string.forum_password_dialog);
                    return;
                } else if ("thread_prefix_required".equals(errors.getCode())) {
                    ForumPostsList.this.hideModalProgressDialog();
                    ForumPostsList.this.showDialog(R.string.thread_prefix_required);
                    return;
                } else if ("postfloodcheck".equals(errors.getCode())) {
                    ForumPostsList.this.hideModalProgressDialog();
                    ForumPostsList.this.showDialog(R.string.pm_wait_try_again);
                    return;
                } else if ("tooshort".equals(errors.getCode())) {
                    ForumPostsList.this.hideModalProgressDialog();
                    ForumPostsList.this.showDialog(R.string.new_thread_message_too_short);
                    return;
                }
                // showall stays true only if no key in the error map matches one of the cases
                // below. Each match shows its own dialog, so several matching keys show several
                // dialogs; only when nothing matches is the whole AppError shown.
                boolean showall = true;
                for (Map.Entry<String, String> error : errors.getErrors().entrySet()) {

                    if (error.getKey().equals("tag_too_short_min_x")) {
                        ForumPostsList.this.hideModalProgressDialog();
                        ForumPostsList.this.showDialog(R.string.new_thread_tag_too_short);
                        showall = false;
                        continue;
                    }
                    // For tooshort and toolong entries, the message dialog appears only when the
                    // entry has a value, but the generic dialog is suppressed either way.
                    if (error.getKey().equals("tooshort")) {
                        ForumPostsList.this.hideModalProgressDialog();                        
                        if (error.getValue() != null) {
                            ForumPostsList.this.showDialog(R.string.new_thread_message_too_short);    
                        }
                        showall = false;
                        continue;
                    }
                    if (error.getKey().equals("toolong")
                            || error.getKey().equals("maxchars_exceeded_x_y")) {
                        ForumPostsList.this.hideModalProgressDialog();
                        if (error.getValue() != null) {
                            ForumPostsList.this.showDialog(R.string.new_thread_message_too_long);
                        }
                        
                        showall = false;
                        continue;
                    }
                    if (error.getKey().equals("nosubject")) {
                        ForumPostsList.this.hideModalProgressDialog();
                        ForumPostsList.this.showDialog(R.string.new_thread_subject_missing);
                        showall = false;
                        continue;
                    }
                }
                
                if (showall) {
                    ForumPostsList.this.hideModalProgressDialog();
                    ForumPostsList.this.showDialog(errors);
                }
            }

            @Override
            public void onServerRequestCanceled() {
                ForumPostsList.this.hideModalProgressDialog();
            }
        };

        boolean validationError = false;

        final String subject = this.thread.getThreadtitle();
        final String message = this.quickReplyText.getText().toString();

        // Example: with postPostMinChars 10, "hello" (5 characters) shows the too-short dialog and
        // nothing is sent; while the limit is still 0, only an empty message is rejected.
        if (message.length() == 0 || message.length() < this.postPostMinChars) {
            this.showDialog(R.string.forum_post_content_less_than_min);
            validationError = true;
        }

        if (!validationError) {
            ServicesManager.getAuthenticator().getUserId();
            final String threadId = this.thread.getThreadid();
            // The modal dialog is shown before the request starts, and every path of the listener
            // above hides it.
            this.showModalProgressDialog();
            ServicesManager
                    .getServerRequestBuilder()
                    .buildNewReplyCompleteServerRequest(listener, threadId, ForumPasswordHelper.Passwords.get(this.forumID),
                            message, subject, this.thread.isSubscribed() ,null).asyncExecute();
        }
    }

    /**
     * Called for page responses: records totalPages and sets the label to first unread when the
     * server reports a first unread post id, otherwise to last post. buttonFirstUnreadClick uses
     * the same rule to pick its target post.
     */
    private void updateUnreadButton(final ShowThreadResponse response) {
        this.totalPages = response.getTotalPages();
        if (!StringUtils.isEmpty(response.getFirstUnreadPostId())) {
            this.unreadPostsBtn.setText(R.string.thread_first_unread);
        } else {
            this.unreadPostsBtn.setText(R.string.thread_last_post);
        }
    }

    /**
     * A post id of 0, the default when the extra is absent, loads page 1 with a placeholder page
     * count of 1. Any other id asks the server for the page that holds that post, selects that
     * page and picks the matching post.
     */
    private void jumpToPost(int jumpToPost, final boolean isSubscriptionKnown) {
        if (this.thread == null || jumpToPost == 0) {
            this.updateViews(this.thread, 1, isSubscriptionKnown, 1);
            this.refreshData();
            return;
        }
        // jump to page of the post
        final int jumpToPostConst = jumpToPost;
        this.showInderterminateProgressBar();
        ServicesManager
                .getServerRequestBuilder()
                .buildShowThreadServerRequest(this.thread.getThreadid(), jumpToPost + "",
                        ForumPasswordHelper.Passwords.get(this.forumID),
                        new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {
                            @Override
                            public void onServerRequestSuccess(
                                    final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
                                ForumPostsList.this.hideInderterminateProgressBar();
                                // The page number from the response's page navigation tells the
                                // adapter which page to show; the selector then picks the post to
                                // select, or none when it returns null.
                                ForumPostsList.this.listAdapter.selectPage(paginableShowThreadResponse
                                        .getPageNav().getPagenumber(), new PaginableListItemSelector<Post>() {
                                    @Override
                                    public Post getItem(UpdatableArrayAdapter<Post> adapter) {
                                        for (int i = 0; i < adapter.getCount(); i++) {
                                            Post item = adapter.getItem(i);
                                            // Post ids are compared as strings, so jumpToPost 1234
                                            // matches a post whose id is "1234".
                                            if (item.getPostid().equals("" + jumpToPostConst)) {
                                                return item;
                                            }
                                        }
                                        return null;
                                    }
                                });
                                // A real response makes the subscription state known, so the
                                // subscribe button may now appear.
                                updateViews(paginableShowThreadResponse.getResponseContent().getThread(),
                                        paginableShowThreadResponse.getPageNav().getPagenumber(), true,
                                        paginableShowThreadResponse.getResponseContent().getTotalPages());
                            }

                            @Override
                            public void onServerRequestError(final AppError error) {
                                ForumPostsList.this.hideInderterminateProgressBar();
                                ForumPostsList.this.showDialog(error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                            	ForumPostsList.this.hideInderterminateProgressBar();
                            }
                        }).asyncExecute();
    }

    /**
     * Does nothing for a null thread. The subscribe button needs a known state and a logged-in,
     * non-anonymous user. The unread button is enabled while the adapter's current page is below
     * totalPages: page 2 of 3 enables it, page 3 of 3 disables it.
     */
    protected void updateViews(final Thread thread, final int page, final boolean isSubscriptionKnown,
            final int totalPages) {
        if (thread != null) {
            if (isSubscriptionKnown && ServicesManager.getAuthenticator().isUserLogged()
                    && !ServicesManager.getAuthenticator().isAnonymous()) {
                this.subscriptionBtn.setVisibility(View.VISIBLE);
                this.refreshSubscribeBtn(thread.isSubscribed());
            } else {
                this.subscriptionBtn.setVisibility(View.GONE);
            }
            this.wrappedListAdapter.setThread(thread, page);
            this.totalPages = totalPages;
            this.unreadPostsBtn.setEnabled(this.listAdapter.getCurrentPage() < totalPages);
        }
    }

    /**
     * The label names the action the button will perform, so a subscribed thread offers
     * unsubscribe. executeSubscriptionAction and buttonSubscribeClick read this label back to
     * decide what to do.
     */
    private void refreshSubscribeBtn(final boolean isSubscribed) {
        if (isSubscribed) {
            this.subscriptionBtn.setText(R.string.forum_unsubscribe);
        } else {
            this.subscriptionBtn.setText(R.string.forum_subscribe);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Check if we have to refresh the data -- do it
        final boolean postListDirty = SharedPreferencesHelper.getBooleanPreference(this.getApplicationContext(),
                "postListDirty", true);
        // The preference defaults to true, so if it was never written, the first resume rebuilds
        // the list with the stored password. It is then cleared, so later resumes do not reload.
        if (postListDirty) {
            this.resubmitWithPassword(ForumPasswordHelper.Passwords.get(this.forumID));
            SharedPreferencesHelper.setPreference(this.getApplicationContext(),
                    "postListDirty", false);
        }
    }

    /**
     * Copy and move both pick a destination forum in ForumSimpleSelectListActivity. Only RESULT_OK
     * continues; it carries the Forum under INTENT_EXTRA_FORUM, and the request code tells copy
     * from move.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case FORUM_RESULT_PICK_FOR_COPY:
            case FORUM_RESULT_PICK_FOR_MOVE:
                if (resultCode == Activity.RESULT_OK) {
                    final Forum f = (Forum) data.getSerializableExtra(INTENT_EXTRA_FORUM);
                    this.executeCopyMovePostAction(f, requestCode);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Uses Android's managed dialogs: each string resource id doubles as the dialog id and,
     * through setMessage(id) or setTitle(id), as the dialog's text. The framework builds a dialog
     * once per id and reuses it, which is why the too-short dialog reads tempParams at click time
     * instead of capturing values.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        final Dialog result;
        switch (id) {
            // The subscribe and unsubscribe confirmations both end in executeSubscriptionAction,
            // which checks the button label again to choose the request.
            case R.string.forum_subscribe_this_thread:
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.forum_subscription)
                        .setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        ForumPostsList.this.executeSubscriptionAction();
                                    }
                                }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.btn_subscribe_unselected).create();
                break;
            case R.string.forum_unsubscribe_this_thread:
                result = new AlertDialog.Builder(this)
                        .setTitle(R.string.forum_subscription)
                        .setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        ForumPostsList.this.executeSubscriptionAction();
                                    }
                                }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.btn_subscribe_unselected).create();

                break;
            // The chosen item index goes to executeCopyMoveAction, where 0 means copy and 1 means
            // move.
            case R.string.moderate_dialog_copy_move:
                result = new AlertDialog.Builder(this).setIcon(R.drawable.ic_button_move).setTitle(id)
                        .setItems(R.array.moderate_dialog_move_post_options, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int item) {
                                ForumPostsList.this.executeCopyMoveAction(item);
                            }

                        }).create();
                break;

            case R.string.moderate_dialog_undelete_post:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumPostsList.this.executeDeleteUndeleteAction();
                            }

                        }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.ic_button_delete).create();
                break;

            case R.string.moderate_dialog_delete_post:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumPostsList.this.executeDeleteUndeleteAction();
                            }

                        }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.ic_button_delete).create();
                break;

            case R.string.moderate_dialog_approve_post:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumPostsList.this.executeApproveUnapprovePostAction();
                            }

                        }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.ic_button_moderate).create();

                break;

            case R.string.moderate_dialog_unapprove_post:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumPostsList.this.executeApproveUnapprovePostAction();
                            }

                        }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.ic_button_moderate).create();

                break;

            case R.string.moderate_dialog_approve_attach:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumPostsList.this.executeApproveUnapproveAttachAction();
                            }

                        }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.ic_button_suscribe).create();
                break;

            case R.string.moderate_dialog_unapprove_attach:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ForumPostsList.this.executeApproveUnapproveAttachAction();
                            }

                        }).setNegativeButton(R.string.dialog_no_button_text, null)
                        .setIcon(R.drawable.ic_button_suscribe).create();
                break;

            case R.string.thread_title_too_short:
                result = new AlertDialog.Builder(this).setMessage(id)
                        .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int item) {
                                if (tempParams != null) {
                                    showTitleDialog(tempParams.listener, tempParams.ids, tempParams.f,
                                            tempParams.requestCode);
                                }
                            }
                        }).create();
                break;

            // Prompt for the forum password: OK stores the typed text and reloads through
            // resubmitWithPassword; cancel does nothing.
            case R.string.forum_password_dialog:
                final AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle(id);

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.setMargins(8, 0, 8, 0);
                final EditText input = new EditText(this);
                input.setLayoutParams(rlp);
                alert.setView(input);

                alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        ForumPostsList.this.resubmitWithPassword(input.getText().toString());
                    }
                });

                alert.setNegativeButton(R.string.dialog_cancel_button_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                    }
                });
                result = alert.create();
                break;
            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    /**
     * Marks threadListDirty and stores the password under forumID. It then rebuilds the
     * show-thread request, both adapters and their listeners so that the new password is used,
     * attaches the new adapter, and reloads through jumpToPost with the subscription state treated
     * as known.
     */
    protected void resubmitWithPassword(final String password) {
        SharedPreferencesHelper.setPreference(this.getApplicationContext(),
                "threadListDirty", true);
        ForumPasswordHelper.Passwords.put(this.forumID, password);
        final int jumpToPost = this.getIntent().getIntExtra(INTENT_EXTRA_JUMPTOPOST, 0);
        ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> showThreadServerRequestlistener = this
                .createShowThreadServerRequestListener();
        this.showThreadServerRequest = ServicesManager
                .getServerRequestBuilder()
                .buildShowThreadServerRequest(this.thread.getThreadid(),
                        ForumPasswordHelper.Passwords.get(this.forumID), false, showThreadServerRequestlistener);
        this.avatarDownloadImageListener = new ImageViewDownloadImageListener(R.drawable.default_avatar,
                R.drawable.loading);
        this.wrappedListAdapter = new PostListAdapter(this, this.thread, this.avatarDownloadImageListener,
                new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        ForumPostsList.this.redrawModerateForumButtons();
                    }
                }, pollViewListener);
        this.wrappedListAdapter.setForumPass(this.forumID);
        this.paginableListView = (PaginableListView) findViewById(R.id.list_paginble);
        final ModeratePaginableListAdpater<Post, ShowThreadResponse> oldListAdapter = this.listAdapter;
        this.listAdapter = new ModeratePaginableListAdpater<Post, ShowThreadResponse>(this, this.paginableListView,
                this.wrappedListAdapter, this.showThreadServerRequest, new ShowThreadListExtractor(),
                showThreadServerRequestlistener);
        // The page listener set in onCreate goes on with the new adapter.
        this.listAdapter.setOnPageChangedListener(oldListAdapter.getOnPageChangedListener());
        this.getListView().setAdapter(this.listAdapter);
        // Reads the post id from the original intent, so a retry with a password lands on the same
        // post.
        this.jumpToPost(jumpToPost, true);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;

        // Back first closes an open quick reply box (the list is GONE only then), then leaves
        // moderate mode, and only otherwise falls through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.getListView().getVisibility() == View.GONE) {
            this.showHideQuickReplyBox(false);
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && this.listAdapter.isModerateMode()) {
            setModerateMode(false);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    // //////////////////////////////////////
    // Utils
    // //////////////////////////////////////

    @Override
    public boolean doSearchMethod() {
        // Hands the current thread to the post search screen and reports the request as handled.
        NavigationActivityHelper.startSearchPost(this, this.thread);
        return true;
    }



    /**
     * Reloads the adapter's data; it runs after every successful change, so the server's state
     * replaces the local edits.
     */
    private void refreshData() {
        this.listAdapter.refresh();
    }

    // /////////////////////////////////////
    // Bottom Bar - Subscribe/Unsubscribe
    // /////////////////////////////////////

    private void executeSubscriptionAction() {
        // The progress bar is shown before any request, and each path of the subscription listener
        // hides it.
        this.showInderterminateProgressBar();

        if (this.subscriptionListener == null) {
            this.subscriptionListener = this.createSubscriptionListener();
        }

        // The label set by refreshSubscribeBtn decides the action: the subscribe string sends the
        // add request, and any other label sends the remove request.
        if (this.getString(R.string.forum_subscribe).equals(this.subscriptionBtn.getText())) {
            if (this.addSubscriptionRequest == null) {
                this.addSubscriptionRequest = ServicesManager
                        .getServerRequestBuilder()
                        .buildDoAddSubscriptionServerRequest(null, this.thread.getThreadid(),
                                ForumPasswordHelper.Passwords.get(this.forumID), this.subscriptionListener);
            }
            this.addSubscriptionRequest.asyncExecute();
        } else {
            if (this.removeSubscriptionRequest == null) {
                this.removeSubscriptionRequest = ServicesManager
                        .getServerRequestBuilder()
                        .buildRemoveSubscriptionServerRequest(null, this.thread.getThreadid(),
                                ForumPasswordHelper.Passwords.get(this.forumID), this.subscriptionListener);
            }

            this.removeSubscriptionRequest.asyncExecute();
        }

    }

    // ///////////////////////////////////////////
    // Button Handlers
    // ///////////////////////////////////////////
    public void buttonSubscribeClick(final View v) {
        // Asks for confirmation first; the dialog chosen by the current label leads to
        // executeSubscriptionAction.
        final Button b = (Button) v;
        if (this.getString(R.string.forum_subscribe).equals(b.getText())) {
            this.showDialog(R.string.forum_subscribe_this_thread);
        } else {
            this.showDialog(R.string.forum_unsubscribe_this_thread);
        }
    }

    /**
     * Unchecks every post the adapter reports as selected before entering moderate mode, so the
     * moderation buttons start from an empty selection.
     */
    public void buttonModerateClick(final View v) {
        for (Post post : this.listAdapter.getModerateItems()) {
            post.setCheckedForModerate(false);
        }
        setModerateMode(true);
    }

    /**
     * Requests the thread with the third argument true (the other show-thread calls pass false).
     * It then selects the returned page and picks the first unread post, or the last post when no
     * unread id comes back.
     */
    public void buttonFirstUnreadClick(final View v) {
        this.showInderterminateProgressBar();
        ServicesManager
                .getServerRequestBuilder()
                .buildShowThreadServerRequest(this.thread.getThreadid(),
                        ForumPasswordHelper.Passwords.get(this.forumID), true,
                        new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {
                            @Override
                            public void onServerRequestSuccess(
                                    final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
                                ForumPostsList.this.hideInderterminateProgressBar();
                                ForumPostsList.this.listAdapter.selectPage(paginableShowThreadResponse
                                        .getPageNav().getPagenumber(), new PaginableListItemSelector<Post>() {
                                    @Override
                                    public Post getItem(UpdatableArrayAdapter<Post> adapter) {
                                        final String firstunread = paginableShowThreadResponse.getResponseContent()
                                                .getFirstUnreadPostId();
                                        final String lastpost = paginableShowThreadResponse.getResponseContent()
                                                .getLastPostId();
                                        // Example: firstunread "" and lastpost "77" make the
                                        // target "77", while a firstunread of "50" wins over any
                                        // last post.
                                        final String targetPost = StringUtils.isEmpty(firstunread) ? lastpost
                                                : firstunread;
                                        for (int i = 0; i < adapter.getCount(); i++) {
                                            Post item = adapter.getItem(i);
                                            if (item.getPostid().equals(targetPost)) {
                                                return item;
                                            }
                                        }
                                        return null;
                                    }
                                });
                                ForumPostsList.this.updateUnreadButton(paginableShowThreadResponse
                                        .getResponseContent());
                            }

                            @Override
                            public void onServerRequestError(final AppError error) {
                                ForumPostsList.this.hideInderterminateProgressBar();
                                ForumPostsList.this.showDialog(error);
                            }

                            @Override
                            public void onServerRequestCanceled() {
                                ForumPostsList.this.hideInderterminateProgressBar();
                            }
                        }).asyncExecute();
    }

    /**
     * Errors and cancellation are ignored, which leaves the limit at its previous value.
     */
    private void setPostCharsLimits() {
        ServerRequestListener<HashInfo> listener = new ServerRequestListener<HashInfo>() {

            @Override
            public void onServerRequestSuccess(HashInfo response) {
                postPostMinChars = response.getPostMinChars();
            }

            @Override
            public void onServerRequestError(AppError error) {              
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
        ServicesManager.getServerRequestBuilder().buildNewReplyServerRequest(listener, this.thread.getThreadid(), ForumPasswordHelper.Passwords.get(this.forumID)).asyncExecute();   
    }

    /**
     * Opens the full reply form for this thread, passing the forumID value along.
     */
    public void onClickTopBarButton(View v) {
        NavigationActivityHelper.startPublishReplyPostForm(this, this.thread, this.forumID);
    }

    /**
     * The delete toggle's checked state mirrors whether the selected posts are deleted;
     * redrawModerateForumButtons sets it and onClickDelete's revert keeps it. So checked sends
     * undelete and unchecked sends delete. Success flips the toggle and each post's deleted flag
     * locally, then reloads.
     */
    public void executeDeleteUndeleteAction() {
        final ToggleButton deleteBtn = (ToggleButton) this.forumModerateButtons.findViewById(R.id.moderate_delete);

        final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                // The local toggle and flag flips give immediate feedback; refreshData then
                // reloads the page from the server.
                deleteBtn.toggle();
                for (Post p : ForumPostsList.this.listAdapter.getModerateItems()) {
                    p.setDeleted(!p.isDeleted());
                }
                ForumPostsList.this.listAdapter.notifyDataSetChanged();
                ForumPostsList.this.hideModalProgressDialog();
                refreshData();
            }

            @Override
            public void onServerRequestError(AppError error) {
                ForumPostsList.this.hideModalProgressDialog();
                ForumPostsList.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                ForumPostsList.this.hideModalProgressDialog();

            }
        };

        List<Post> postsList = this.listAdapter.getModerateItems();

        List<String> ids = new ArrayList<String>();
        for (Post post : postsList) {
            ids.add(post.getPostid());
        }

        if (deleteBtn.isChecked()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUndeletePostServerRequest(ids, listener)
                    .asyncExecute();
        } else {
            ServicesManager.getServerRequestBuilder().buildInlinemodDoDeletePostServerRequest(ids, listener)
                    .asyncExecute();
        }
        this.showModalProgressDialog();
    }

    public void buttonRefreshClick(View v) {
        this.refreshData();

    }

    public void onClickDelete(View v) {
        final ToggleButton btn = (ToggleButton) v;
        // A ToggleButton flips itself on click. Toggling it back keeps it showing the posts' real
        // state until the server confirms, and that state then chooses the undelete or the delete
        // confirmation.
        btn.toggle(); // revert state
        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_undelete_post);
        } else {
            showDialog(R.string.moderate_dialog_delete_post);
        }
    }

    /**
     * Follows the delete pattern: a checked approve toggle means the selection is approved, so it
     * sends unapprove, and otherwise approve. Success hides the progress dialog, flips the toggle,
     * updates the local flags and reloads.
     */
    private void executeApproveUnapprovePostAction() {

        final ToggleButton approveBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_approve_post);

        final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                ForumPostsList.this.hideModalProgressDialog();
                approveBtn.toggle();
                for (Post p : listAdapter.getModerateItems()) {
                    p.setModerated(!p.isApproved());
                }
                listAdapter.notifyDataSetChanged();
                refreshData();
            }

            @Override
            public void onServerRequestError(AppError error) {
                ForumPostsList.this.hideModalProgressDialog();
                ForumPostsList.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                ForumPostsList.this.hideModalProgressDialog();
            }
        };

        List<Post> postsList = this.listAdapter.getModerateItems();
        List<String> ids = new ArrayList<String>();
        for (Post post : postsList) {
            ids.add(post.getPostid());
        }

        if (approveBtn.isChecked()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUnapprovePostServerRequest(ids, listener)
                    .asyncExecute();
        } else {
            ServicesManager.getServerRequestBuilder().buildInlinemodApprovePostServerRequest(ids, listener)
                    .asyncExecute();
        }
        this.showModalProgressDialog();
    }

    /**
     * Reverts the automatic toggle as onClickDelete does, then asks to unapprove when checked and
     * to approve otherwise.
     */
    public void onClickApprovePost(View v) {
        final ToggleButton btn = (ToggleButton) v;
        btn.toggle();
        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_unapprove_post);
        } else {
            showDialog(R.string.moderate_dialog_approve_post);
        }
    }

    /**
     * Attachment version of the approve flow, driven by the attachment toggle;
     * redrawModerateForumButtons enables it only when the selected posts have attachments or
     * moderated attachments.
     */
    private void executeApproveUnapproveAttachAction() {
        final ToggleButton approveAttachBtn = (ToggleButton) forumModerateButtons
                .findViewById(R.id.moderate_approve_att);

        final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                ForumPostsList.this.hideModalProgressDialog();
                approveAttachBtn.toggle();
                for (Post p : listAdapter.getModerateItems()) {
                    p.setModeratedattachment(!p.isAttachmentsApproved());
                }
                listAdapter.notifyDataSetChanged();
                refreshData();
            }

            @Override
            public void onServerRequestError(AppError error) {
                ForumPostsList.this.hideModalProgressDialog();
                ForumPostsList.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                ForumPostsList.this.hideModalProgressDialog();
            }
        };

        List<Post> postsList = this.listAdapter.getModerateItems();
        List<String> ids = new ArrayList<String>();
        for (Post post : postsList) {
            ids.add(post.getPostid());
        }

        if (approveAttachBtn.isChecked()) {
            ServicesManager.getServerRequestBuilder().buildInlinemodUnapproveAttachmentsServerRequest(ids, listener)
                    .asyncExecute();
        } else {
            ServicesManager.getServerRequestBuilder().buildInlinemodApproveAttachmentsServerRequest(ids, listener)
                    .asyncExecute();
        }
        this.showModalProgressDialog();
    }

    public void onClickApproveAttach(View v) {
        final ToggleButton btn = (ToggleButton) v;
        btn.toggle();

        if (btn.isChecked()) {
            showDialog(R.string.moderate_dialog_unapprove_attach);
        } else {
            showDialog(R.string.moderate_dialog_approve_attach);
        }
    }

    /**
     * Maps the copy/move choice to a forum picker started for a result; other indexes are ignored.
     * onActivityResult continues with the chosen forum.
     */
    public void executeCopyMoveAction(final int item) {
        switch (item) {
            case 0:
                final Intent getForumForCopy = new Intent(this, ForumSimpleSelectListActivity.class);
                startActivityForResult(getForumForCopy, FORUM_RESULT_PICK_FOR_COPY);
                break;
            case 1:
                final Intent getForumForMove = new Intent(this, ForumSimpleSelectListActivity.class);
                startActivityForResult(getForumForMove, FORUM_RESULT_PICK_FOR_MOVE);
                break;
            default:
                break;
        }

    }

    /**
     * Collects the selected post ids and asks for the new thread title before sending. Only a move
     * changes the list locally: the moved posts are removed, the screen closes when none remain,
     * and threadListDirty is set. A copy's success only hides the progress dialog.
     */
    public void executeCopyMovePostAction(final Forum f, final int requestCode) {
        final ServerRequestListener<Boolean> listener = new ServerRequestListener<Boolean>() {

            @Override
            public void onServerRequestSuccess(Boolean response) {
                ForumPostsList.this.hideModalProgressDialog();
                if (requestCode == FORUM_RESULT_PICK_FOR_MOVE) {
                    for (Post post : ForumPostsList.this.listAdapter.getModerateItems()) {
                        ForumPostsList.this.listAdapter.remove(post);
                    }
                    // An empty adapter after the removal means every listed post was moved, so the
                    // activity finishes.
                    if (ForumPostsList.this.listAdapter.getItems().size() < 1) {
                        ForumPostsList.this.finish();
                    }
                    listAdapter.notifyDataSetChanged();
                    SharedPreferencesHelper.setPreference(getApplicationContext(),
                            "threadListDirty", true);
                    refreshData();
                }
            }

            @Override
            public void onServerRequestError(AppError error) {
                ForumPostsList.this.hideModalProgressDialog();
                ForumPostsList.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                ForumPostsList.this.hideModalProgressDialog();
            }
        };


        List<String> ids = new ArrayList<String>();
        List<Post> postList = this.listAdapter.getModerateItems();
        for (Post post : postList) {
            ids.add(post.getPostid());
        }

        showTitleDialog(listener, ids, f, requestCode);
    }

    /**
     * Builds a fresh title prompt each time rather than a managed dialog. A title shorter than
     * MIN_POST_TITLE_CHARS stores the arguments in tempParams and shows the too-short dialog,
     * whose OK calls this method again. A valid title sends the copy or move request to the chosen
     * forum.
     */
    private void showTitleDialog(final ServerRequestListener<Boolean> listener, final List<String> ids, final Forum f,
            final int requestCode) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.moderate_dialog_new_thread_title);
        alert.setIcon(R.drawable.ic_button_move);
        final EditText input = new EditText(this);
        alert.setView(input);

        alert.setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final String value = input.getText().toString();
                if (value.length() < MIN_POST_TITLE_CHARS) {
                    tempParams = new TitleRequestParams(listener, ids, f, requestCode);
                    showDialog(R.string.thread_title_too_short);
                } else {
                    switch (requestCode) {
                        case FORUM_RESULT_PICK_FOR_COPY:

                            ServicesManager.getServerRequestBuilder()
                                    .buildInlinemodDoCopyPostServerRequest(ids, f.getForumid(), value, listener)
                                    .asyncExecute();
                            break;
                        case FORUM_RESULT_PICK_FOR_MOVE:

                            ServicesManager.getServerRequestBuilder()
                                    .buildInlinemodDoMovePostServerRequest(ids, f.getForumid(), value, listener)
                                    .asyncExecute();
                            break;

                        // An unexpected request code sends nothing and skips the progress dialog.
                        default:
                            return;
                    }
                    ForumPostsList.this.showModalProgressDialog();
                }
            }

        });
        alert.show();
    }

    public void onClickMove(View v) {
        showDialog(R.string.moderate_dialog_copy_move);
    }

    /**
     * The Boolean result goes to refreshSubscribeBtn as the new subscribed state, so the label
     * flips to the opposite action; the list then reloads.
     */
    private ServerRequestListener<Boolean> createSubscriptionListener() {
        return new ServerRequestListener<Boolean>() {
            @Override
            public void onServerRequestSuccess(final Boolean response) {
                ForumPostsList.this.refreshSubscribeBtn(response);
                ForumPostsList.this.listAdapter.notifyDataSetChanged();
                refreshData();
                ForumPostsList.this.hideInderterminateProgressBar();
            }

            @Override
            public void onServerRequestError(final AppError error) {
                ForumPostsList.this.hideInderterminateProgressBar();
                ForumPostsList.this.showDialog(error);
            }

            @Override
            public void onServerRequestCanceled() {
                ForumPostsList.this.hideInderterminateProgressBar();
            }
        };
    }

    /**
     * Shared by the show-thread request and the paginable adapter. A missing forum password opens
     * the password prompt instead of the generic error dialog; cancellation is ignored.
     */
    private ServerRequestListener<PaginableServerResponse<ShowThreadResponse>> createShowThreadServerRequestListener() {
        return new ServerRequestListener<PaginableServerResponse<ShowThreadResponse>>() {
            @Override
            public void onServerRequestSuccess(final PaginableServerResponse<ShowThreadResponse> paginableShowThreadResponse) {
                setThreadTitle(paginableShowThreadResponse.getResponseContent().getThread());
                ForumPostsList.this.onDataChanged(paginableShowThreadResponse.getResponseContent(),
                        paginableShowThreadResponse.getPageNav().getPagenumber());
            }

            @Override
            public void onServerRequestError(final AppError error) {
                if(ErrorCodes.FORUMPASSWORDMISSING.equals(error.getCode())){
                    ForumPostsList.this.showDialog(R.string.forum_password_dialog);
                }else{
                    ForumPostsList.this.showDialog(error);
                }
            }

            @Override
            public void onServerRequestCanceled() {
            }
        };
    }
    
 /**
  * Sets the header text: with a prefix, the title is rendered as HTML, and otherwise it is set as
  * plain text. A null thread or an empty title leaves the header as it was.
  */
 private void setThreadTitle(Thread thread) {
        
        // Put title if it's not empty
        String title = thread == null ? null : thread.getThreadtitle();
        if (!TextUtils.isEmpty(title)) {
            String prefix;
            // The rich prefix, which may carry markup, takes precedence over the plain one.
            if (thread.getPrefixRich() != null) {
                prefix = thread.getPrefixRich();
            } else {
                prefix = thread.getPrefix();
            }

            if (!StringUtils.isEmpty(prefix)) {
                // Rewrites span colour styling into font tags for Html.fromHtml. Example: <span
                // style="color:red">Hot</span> becomes <font color='red'>Hot</font>; the first
                // replace yields <font color='red">, the quote replace turns the stray double
                // quote into a single one, and the closing tag is swapped last.
                prefix = prefix.replace("span style=\"color:", "font color='")
                        .replace("\"", "'").replace("</span>", "</font>");
                // Only the title is escaped, so a title such as "A & <B>" shows literally while
                // the prefix keeps its markup.
                title = prefix + " " + StringEscapeUtils.escapeHtml4(title);
                titleTextView.setText(Html.fromHtml(title));
            } else {
                titleTextView.setText(title);
            }
        }
    }

    /**
     * Runs after every page load: adopts the server's thread, treats its subscription state as
     * known, recomputes the moderation buttons for the current selection, and refreshes the unread
     * label and totalPages.
     */
    private void onDataChanged(final ShowThreadResponse showThreadResponse, final int page) {
        this.thread = showThreadResponse.getThread();
        this.updateViews(this.thread, page, true, showThreadResponse.getTotalPages());
        this.redrawModerateForumButtons();
        this.updateUnreadButton(showThreadResponse);
    }

    /**
     * Enables each moderation action only when it fits the whole selection. With nothing selected,
     * every button is disabled; with one post, delete, approve and move are enabled and each
     * toggle takes that post's state.
     */
    private void redrawModerateForumButtons() {
        final List<Post> selectedPosts = this.listAdapter.getModerateItems();
        final ToggleButton deleteBtn = (ToggleButton) forumModerateButtons.findViewById(R.id.moderate_delete);
        final ToggleButton approvePostBtn = (ToggleButton) forumModerateButtons
                .findViewById(R.id.moderate_approve_post);
        final ToggleButton approveAttachBtn = (ToggleButton) forumModerateButtons
                .findViewById(R.id.moderate_approve_att);

        final Button moveBtn = (Button) forumModerateButtons.findViewById(R.id.moderate_move);

        switch (selectedPosts.size()) {
            case 0: // No selected posts disable all buttons
                deleteBtn.setEnabled(false);
                approvePostBtn.setEnabled(false);
                approveAttachBtn.setEnabled(false);
                moveBtn.setEnabled(false);
                break;
            case 1: // Only single post is selected
                final Post item = selectedPosts.get(0);

                deleteBtn.setEnabled(true);
                approvePostBtn.setEnabled(true);
                moveBtn.setEnabled(true);
                // The attachment toggle needs the post to have attachments or moderated
                // attachments.
                approveAttachBtn.setEnabled(item.hasAttachments() || item.hasModeratedAttachments());

                deleteBtn.setChecked(item.isDeleted());
                approvePostBtn.setChecked(item.isApproved());
                approveAttachBtn.setChecked(item.isAttachmentsApproved());
                break;
            // With several posts, the toggles take the first post's states, and each action stays
            // enabled only if every post shares that state. Example: of two posts, one deleted and
            // one not, delete is disabled; if both are unapproved, approve stays enabled and
            // unchecked. The attachment action also needs every post to have some attachment.
            default:
                final Iterator<Post> i = selectedPosts.iterator();
                boolean deletedEnabled = true;
                boolean appPostEnabled = true;
                boolean appAttachsEnabled;
                final Post firstElement = selectedPosts.get(0);
                appAttachsEnabled = firstElement.hasAttachments() || firstElement.hasModeratedAttachments();

                final boolean deleted = firstElement.isDeleted();
                final boolean approvedPost = firstElement.isApproved();
                final boolean approvedAttachs = firstElement.isAttachmentsApproved();

                deleteBtn.setChecked(deleted);
                approvePostBtn.setChecked(approvedPost);
                approveAttachBtn.setChecked(approvedAttachs);

                while (i.hasNext()) {
                    final Post iteratedPost = i.next();
                    deletedEnabled = deletedEnabled && deleted == iteratedPost.isDeleted();
                    appPostEnabled = appPostEnabled && approvedPost == iteratedPost.isApproved();
                    appAttachsEnabled = appAttachsEnabled && approvedAttachs == iteratedPost.isAttachmentsApproved()
                            && (iteratedPost.hasAttachments() || iteratedPost.hasModeratedAttachments());
                }

                deleteBtn.setEnabled(deletedEnabled);
                approvePostBtn.setEnabled(appPostEnabled);
                approveAttachBtn.setEnabled(appAttachsEnabled);

                break;
        }
    }

    /**
     * Redraws the moderation buttons before swapping, so they reflect the current selection. It
     * then swaps the bottom bars, hides the compose button while moderating, and switches the
     * adapter's mode last.
     */
    private void setModerateMode(final boolean mode) {
        if (mode) { // Enter in moderate mode
            this.redrawModerateForumButtons();
            this.swapBottomButtons(this.forumButtons, this.forumModerateButtons);
            this.composeBtn.setVisibility(View.GONE);
        } else {
            this.redrawModerateForumButtons();
            this.swapBottomButtons(this.forumModerateButtons, this.forumButtons);
            this.composeBtn.setVisibility(View.VISIBLE);
        }
        this.listAdapter.setModerateMode(mode);
    }

    /**
     * Hides the first view and shows the second.
     */
    private void swapBottomButtons(final View visibleView, final View invisibleView) {
        visibleView.setVisibility(View.GONE);
        invisibleView.setVisibility(View.VISIBLE);
    }    

    /**
     * Holds the arguments of a copy or move whose title was rejected, so the cached too-short
     * dialog can reopen showTitleDialog with them.
     */
    private final class TitleRequestParams {
        public final ServerRequestListener<Boolean> listener;
        public final List<String> ids;
        public final Forum f;
        public final int requestCode;

        public TitleRequestParams(ServerRequestListener<Boolean> listener, List<String> ids, Forum f, int requestCode) {
            super();
            this.listener = listener;
            this.ids = ids;
            this.f = f;
            this.requestCode = requestCode;
        }
    }
}
