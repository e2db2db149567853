/*
 * Builds two buttons from a section's toolbar settings and relays their taps to a listener. initUI
 * must run first, since it creates the buttons that setFavoriteSelected and showCommentButton
 * change. The favorite button shows the state the listener returns after each tap. The comment
 * button stays hidden until showCommentButton is called, and even then appears only when the
 * section enables comments.
 */
package com.obvizo.v2.core.articles.detail.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Base of the article detail toolbars: the buttons the section enables, favorite (index 0) and
 * comments (index 1).
 */
public class ArticleDetailBaseToolbar extends LinearLayout {

    protected Button mFavoriteButton;
    protected Button mCommentButton;
    /**
     * Whether index 1 is among the section's enabled buttons; showCommentButton can reveal the
     * comment button only when it is.
     */
    private boolean mCommentsEnabled;

    public ArticleDetailBaseToolbar(Context context) {
        super(context);
    }

    public ArticleDetailBaseToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(Activity activity, String sectionId, final ArticleDetailToolbarListener listener) {
        List<Integer> enabled = Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(sectionId);
        mCommentsEnabled = enabled.contains(1);
        mFavoriteButton = new Button(activity);
        mFavoriteButton.setVisibility(enabled.contains(0) ? VISIBLE : GONE);
        mFavoriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener toggles the bookmark and returns the new state, so the button's
                // look follows what was stored.
                setFavoriteSelected(listener.onFavoriteClicked());
            }
        });
        mCommentButton = new Button(activity);
        // Hidden at first whatever the settings say; showCommentButton decides later.
        mCommentButton.setVisibility(GONE);
        mCommentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentsClicked();
            }
        });
        addView(mFavoriteButton);
        addView(mCommentButton);
    }

    public void setFavoriteSelected(boolean selected) {
        mFavoriteButton.setSelected(selected);
        mFavoriteButton.setText(selected ? "\u2605 Bookmarked" : "\u2606 Bookmark");
    }

    public void showCommentButtonUsingVisibilityGone(boolean show, int nbComments) {
        showCommentButton(show, nbComments, GONE);
    }

    protected void showCommentButton(boolean show, int nbComments, int hiddenVisibility) {
        // hiddenVisibility picks GONE, which frees the space, or INVISIBLE, which keeps it. Even
        // with show true, disabled comments still hide the button. The count label is set even
        // when the button is hidden.
        mCommentButton.setVisibility(show && mCommentsEnabled ? VISIBLE : hiddenVisibility);
        mCommentButton.setText("Comments (" + nbComments + ")");
    }
}
