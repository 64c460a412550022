package com.zaldetia.lib.image;

/**
 * A view that reloads its image when its screen resumes (see BaseActivity.onResumeLoadResource).
 */
public interface IRefresh {
    /**
     * Called again on every resume, so it must be safe to repeat.
     */
    void refresh();
}
