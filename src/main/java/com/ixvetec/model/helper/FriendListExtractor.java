/*
 * Copies the friends on one page of a member's friends list into a new list, or returns an empty
 * list when the page or its content is null.
 */
package com.ixvetec.model.helper;

import java.util.ArrayList;
import java.util.List;

import com.ixvetec.model.beans.Friend;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.server.requests.PaginableServerResponse;

/**
 * The friends of a member's friends page.
 */
public class FriendListExtractor implements ListExtractor<Friend, MemberResponse> {

    @Override
    public List<Friend> getList(PaginableServerResponse<MemberResponse> response) {
        List<Friend> list = new ArrayList<Friend>();
        if (response != null && response.getResponseContent() != null) {
            // Adding to a fresh list means changes to the result do not reach the reply's own
            // list.
            list.addAll(response.getResponseContent().getFriends());
        }
        return list;
    }
}
