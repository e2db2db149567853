/*
 * Gathers a section's list-cell styling from Settings into public fields that cell views read
 * directly.
 */
package com.obvizo.v2.core.common.cell_parameters;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * What a section's settings say of its list cells.
 */
public class CommonListCellBaseUIParameters {

    public String mSectionId;
    public int mBorderColor;
    public int mDividerType;
    public int mDividerColor;
    public int mCellBackgroundColor;
    public boolean mIsRtl;
    public boolean mShowThumb;
    public SettingsConstants.ThumbPosition mThumbPosition;
    public SettingsConstants.ThumbFormat mThumbFormat;
    public GBSettingsFont mTitleFont;
    public GBSettingsFont mSubtitleFont;

    /**
     * Overwrites every field from Settings for the section and returns this, so it chains after
     * construction, as in new CommonListCellBaseUIParameters().generateParameters(id). A second
     * call with another section replaces all the values.
     */
    public CommonListCellBaseUIParameters generateParameters(String sectionId) {
        mSectionId = sectionId;
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mDividerType = Settings.getGbsettingsSectionsDividertype(sectionId);
        mDividerColor = Settings.getGbsettingsSectionsDividercolor(sectionId);
        mCellBackgroundColor = Settings.getGbsettingsSectionsCellbackgroundcolor(sectionId);
        mIsRtl = Settings.getGbsettingsSectionsRtl(sectionId);
        mShowThumb = Settings.getGbsettingsSectionsShowthumb(sectionId);
        mThumbPosition = Settings.getGbsettingsSectionsThumbposition(sectionId);
        mThumbFormat = Settings.getGbsettingsSectionsThumbformat(sectionId);
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(sectionId);
        return this;
    }
}
