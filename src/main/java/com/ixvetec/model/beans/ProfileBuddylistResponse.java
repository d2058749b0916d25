package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "buddylist" call: the current user's friends and pending friend requests.
 */
public class ProfileBuddylistResponse {

    private List<Friend> buddies = new ArrayList<Friend>();

    public List<Friend> getBuddies() {
        if (buddies == null) {
            buddies = new ArrayList<Friend>();
        }
        return buddies;
    }
}
