/*
 * Profile payload: the userinfo header plus the category, friend and visitor-message lists. Each
 * list getter stores and returns an empty list in place of a null field, so a list the reply did
 * not fill reads as empty. getUserinfo has no such repair and can return null.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "member" call; which lists are filled depends on the requested tab.
 */
public class MemberResponse {

    private MemberInfo userinfo;
    private List<ProfileCategory> categories = new ArrayList<ProfileCategory>();
    private List<Friend> friends = new ArrayList<Friend>();
    private List<VisitorMessage> visitormessages = new ArrayList<VisitorMessage>();

    public MemberInfo getUserinfo() {
        return userinfo;
    }

    public List<ProfileCategory> getCategories() {
        if (categories == null) {
            categories = new ArrayList<ProfileCategory>();
        }
        return categories;
    }

    public List<Friend> getFriends() {
        if (friends == null) {
            friends = new ArrayList<Friend>();
        }
        return friends;
    }

    public List<VisitorMessage> getVisitormessages() {
        if (visitormessages == null) {
            visitormessages = new ArrayList<VisitorMessage>();
        }
        return visitormessages;
    }
}
