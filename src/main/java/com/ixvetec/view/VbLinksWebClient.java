package com.ixvetec.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvetec.BrandConstants;
import com.ixvetec.util.NavigationActivityHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebViewClient for post content: links into the forum open in the app (a thread, a member's
 * profile, an attachment picture); other links go to the browser.
 */
public class VbLinksWebClient extends WebViewClient {

    private static final String TAG = VbLinksWebClient.class.getSimpleName();

    private static final Pattern THREAD_ID = Pattern.compile("showthread\\.php\\?(?:.*&)?(?:t|threadid)=(\\d+)");
    private static final Pattern USER_ID = Pattern.compile("member\\.php\\?(?:.*&)?(?:u|userid)=(\\d+)");
    private static final Pattern ATTACHMENT_ID = Pattern.compile("attachment\\.php\\?(?:.*&)?attachmentid=(\\d+)");

    public VbLinksWebClient() {
        super();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("javascript:") || url.startsWith("file:///android_asset/")) {
            return false;
        }
        Context context = view.getContext();
        if (isForumUrl(url)) {
            Matcher m = THREAD_ID.matcher(url);
            if (m.find()) {
                NavigationActivityHelper.startForumsPostList(context, m.group(1), null);
                return true;
            }
            m = USER_ID.matcher(url);
            if (m.find()) {
                NavigationActivityHelper.startProfile(context, m.group(1));
                return true;
            }
            m = ATTACHMENT_ID.matcher(url);
            if (m.find()) {
                NavigationActivityHelper.startFullScreenPicture(context,
                        AttachmentListAdapter.buildAttachmentURL(m.group(1), false));
                return true;
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No application can open " + url);
        }
        return true;
    }

    private boolean isForumUrl(String url) {
        String forumUrl = BrandConstants.BRAND_URL;
        while (forumUrl.endsWith("/")) {
            forumUrl = forumUrl.substring(0, forumUrl.length() - 1);
        }
        return url.startsWith(forumUrl + "/");
    }
}
