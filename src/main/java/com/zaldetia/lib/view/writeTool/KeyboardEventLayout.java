package com.zaldetia.lib.view.writeTool;

/**
 * Holds the soft keyboard state callback that EditorToolComponetContainer implements.
 */
public class KeyboardEventLayout {

    /**
     * stateId 0: keyboard shown, 1: keyboard hidden.
     */
    public interface OnKeyStateChangedListener {
        /**
         * Implementations get a bare int and compare it against 0 and 1 themselves.
         */
        void onKeyStateChanged(int stateId);
    }
}
