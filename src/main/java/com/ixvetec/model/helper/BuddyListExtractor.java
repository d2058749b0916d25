/*
 * Copies the friends and pending friend requests of one buddy list page into a new list, or
 * returns an empty list when the page or its content is null.
 */
package com.ixvetec.model.helper;

import java.util.ArrayList;
import java.util.List;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.ProfileBuddylistResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * The friends and pending friend requests of a buddy list page.
 */
public class BuddyListExtractor implements ListExtractor<Friend, ProfileBuddylistResponse> {

    @Override
    public List<Friend> getList(PaginableServerResponse<ProfileBuddylistResponse> response) {
        List<Friend> list = new ArrayList<Friend>();
        if (response != null && response.getResponseContent() != null) {
            // getBuddies never returns null, so once content is present addAll cannot meet a null
            // list.
            list.addAll(response.getResponseContent().getBuddies());
        }
        return list;
    }
}
