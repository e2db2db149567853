/*
 * An article item parsed once from a JSON object, its fields final and read through getters. The
 * id goes to GBItem, so two articles with the same id are equal.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An article: its title, infos line, HTML content, thumbnail and comments.
 */
public class GBArticle extends GBItem {
    /**
     * Articles can be stored among the favourites as GBItems; changing this makes objects saved
     * earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private final String mTitle;
    private final String mInfos;
    private final String mContent;
    private final String mThumbnail;
    private final boolean mCommentsEnabled;
    private final String mCommentsUrl;
    private final int mNbComments;

    public GBArticle(JSONObject json) {
        // Missing keys give "" for text, false for booleans and 0 for numbers, so an article
        // without an id gets "".
        super(json.optString("id"));
        mTitle = json.optString("title");
        mInfos = json.optString("infos");
        mContent = json.optString("content");
        mThumbnail = json.optString("thumbnail");
        mCommentsEnabled = json.optBoolean("comments_enabled");
        mCommentsUrl = json.optString("comments_url");
        mNbComments = json.optInt("nb_comments");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getInfos() {
        return mInfos;
    }

    public String getContent() {
        return mContent;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public boolean isCommentsEnabled() {
        return mCommentsEnabled;
    }

    public String getCommentsUrl() {
        return mCommentsUrl;
    }

    public int getNbComments() {
        return mNbComments;
    }
}
