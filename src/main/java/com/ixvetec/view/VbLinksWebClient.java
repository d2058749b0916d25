/*
 * Sends links tapped in a WebView to the right place. Attachment links on the forum's own site
 * open in the app's full-screen picture viewer, and javascript and bundled asset URLs are left to
 * the WebView. Every other link goes to an ACTION_VIEW intent.
 */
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
 * WebViewClient for post content: a link to a forum attachment opens the picture in the app;
 * other links go to the browser.
 */
public class VbLinksWebClient extends WebViewClient {

    private static final String TAG = VbLinksWebClient.class.getSimpleName();

    /**
     * Captures the numeric attachmentid parameter wherever it stands in the query; for example,
     * attachment.php?do=x&attachmentid=42 gives 42.
     */
    private static final Pattern ATTACHMENT_ID = Pattern.compile("attachment\\.php\\?(?:.*&)?attachmentid=(\\d+)");

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load these URLs itself.
        if (url == null || url.startsWith("javascript:") || url.startsWith("file:///android_asset/")) {
            return false;
        }
        Context context = view.getContext();
        Matcher m = ATTACHMENT_ID.matcher(url);
        if (isForumUrl(url) && m.find()) {
            NavigationActivityHelper.startFullScreenPicture(context,
                    AttachmentListAdapter.buildAttachmentURL(m.group(1), false));
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one.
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
        // Trailing slashes are stripped and exactly one is added back, so the base URL matches
        // only as a whole path prefix whether or not it ended with slashes.
        while (forumUrl.endsWith("/")) {
            forumUrl = forumUrl.substring(0, forumUrl.length() - 1);
        }
        return url.startsWith(forumUrl + "/");
    }
}
