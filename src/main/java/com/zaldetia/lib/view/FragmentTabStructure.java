package com.zaldetia.lib.view;

import android.support.v4.app.Fragment;

/** What a screen gives for one tab: its fragment, type, text and icon. */
public class FragmentTabStructure {
    public Fragment frag;
    public int type;
    /**
     * These are string and drawable resource ids, not the text and the image themselves.
     */
    public int textResId;
    public int iconResId;
}
