package com.ixvetec.model.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Payload of the "search_results" call: one page of hits.
 */
public class GlobalSearchResponse {

    private List<BasicContentItem> results = new ArrayList<BasicContentItem>();

    public List<BasicContentItem> getResults() {
        if (results == null) {
            results = new ArrayList<BasicContentItem>();
        }
        return results;
    }
}
