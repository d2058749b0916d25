package com.ixvetec.util;

import android.content.Context;

/**
 * The last post read in each thread, in the SharedPreferences file "last_read_posts": key the
 * thread id, value "page:postId".
 */
public class LastReadPostHelper {

    public static final String PREFERENCES_NAME = "last_read_posts";

    private LastReadPostHelper() {
    }

    public static void setLastReadPost(Context context, String threadId,
	    int page, String postId) {
	if (threadId == null) {
	    return;
	}
	context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
		.edit().putString(threadId, page + ":" + postId).commit();
    }

}
