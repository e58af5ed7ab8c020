/*
 * Body of the request that saves the user's interests: {"category": ["<category _id>", ...]}.
 */
package com.pelsatra.nikbina.models;

import java.util.List;

public class SyncCategory {
    private List<String> category;

    public void setCategory(List<String> category) {
        this.category = category;
    }
}
