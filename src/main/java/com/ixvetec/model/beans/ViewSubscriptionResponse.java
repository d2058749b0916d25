package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "view_subscription" call: the threads the user subscribed to.
 */
public class ViewSubscriptionResponse {

    /** Activity stream type codes (ActivityStream.*_TYPE_OPTION_ITEM). */
    private static final int ALL_TYPE_CODE = 0;
    private static final int FORUMS_TYPE_CODE = 1;

    private static final String FORUM_CONTENT_TYPE = "forum";

    private List<Thread> threadbits = new ArrayList<Thread>();

    private List<Thread> getThreadbits() {
        if (threadbits == null) {
            threadbits = new ArrayList<Thread>();
        }
        return threadbits;
    }

    /**
     * The subscribed threads as activity items of the given activity stream type code (0 all,
     * 1 forums, 2 articles, 3 blogs, 4 photos). Threads are forum content, so only 0 and 1 give
     * items; the other codes give an empty list. Never null.
     */
    public List<ActivityItem> threadbitsToActivityItems(int contentTypeOptionCode) {
        List<ActivityItem> items = new ArrayList<ActivityItem>();
        if (contentTypeOptionCode != ALL_TYPE_CODE && contentTypeOptionCode != FORUMS_TYPE_CODE) {
            return items;
        }
        for (Thread thread : getThreadbits()) {
            ActivityItem item = new ActivityItem();
            item.setContenttype(FORUM_CONTENT_TYPE);
            item.setTitle(thread.getThreadtitle());
            item.setUsername(thread.getPostusername());
            item.setDate(thread.getLastpostdate());
            item.setThreadid(thread.getThreadid());
            items.add(item);
        }
        return items;
    }
}
