/*
 * Wraps a user's albums; getAlbums never returns null and stores an empty list in place of a null
 * field.
 */
package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "album_list" call.
 */
public class AlbumListResponse {

    private List<Album> albums = new ArrayList<Album>();

    public List<Album> getAlbums() {
        if (albums == null) {
            albums = new ArrayList<Album>();
        }
        return albums;
    }
}
