package com.obvizo.v2.core.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The avatar of an author who has no picture: the initials of the name, as text.
 */
public class AuthorDefaultAvatarView extends TextView {

    /**
     * This is the only constructor, so the view can only be made with attributes, as from XML.
     */
    public AuthorDefaultAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
