package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.text.Editable;

import com.zaldetia.lib.face.LLFaceProvider;

/**
 * The reply bar the screens pin to their bottom: PostEditorToolView (face button, input, post
 * button) over the tool panels of mToolGroup. It switches the panels itself and passes every
 * action on to the screen's handler; action 10 carries the typed text, whatever it is.
 */
public class PostEditor extends PostEditorToolView {

    public EditorToolComponetContainer mToolGroup;

    public PostEditor(Context context) {
        super(context);
        mToolGroup = new EditorToolComponetContainer(context);
        addView(mToolGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void changeStyleToSubPb(boolean subPb) {
        mToolGroup.changeStyleToSubPb(subPb);
    }

    @Override
    public void setOnActionListener(final IActionHandler handler) {
        IActionHandler editorHandler = new IActionHandler() {
            @Override
            public void handleAction(int actionid, Object data) {
                // The bar and the panels act first. Every id, listed here or not, then reaches the
                // screen's handler.
                switch (actionid) {
                    case 1: // face or more clicked again while its panel is open: back to typing
                    case 7:
                        // A repeat click does nothing here unless a panel is open.
                        if (mToolGroup.isToolVisible()) {
                            blurAll();
                            mToolGroup.switchToKeyboard(mEditText);
                        }
                        break;
                    case 2: // face button took focus
                        mToolGroup.switchToFace();
                        break;
                    case 8: // more button took focus
                        mToolGroup.switchToMore();
                        break;
                    case 12: // input touched
                        blurAll();
                        mToolGroup.switchToKeyboard(mEditText);
                        break;
                    case 13: // image list changed
                    case 18: // text changed
                        enablePost();
                        break;
                    case 24: // face picked
                        // getSelectionStart is -1 without a cursor; clamping it inserts the face
                        // at the start.
                        mEditText.getText().insert(Math.max(mEditText.getSelectionStart(), 0),
                                LLFaceProvider.parserFace(getContext(), (String) data));
                        break;
                    case 25: // face panel's delete key
                        deleteBeforeCursor();
                        break;
                }
                // The screen handler runs after the local handling, so it sees the text already
                // changed.
                handler.handleAction(actionid, data);
            }
        };
        // The bar and the tool group share one wrapper, so all actions pass through the same
        // switch.
        super.setOnActionListener(editorHandler);
        mToolGroup.setOnActionListener(editorHandler);
    }

    /**
     * Deletes the face token or the character before the cursor.
     */
    private void deleteBeforeCursor() {
        Editable text = mEditText.getText();
        int end = mEditText.getSelectionEnd();
        // A cursor at 0, or none at -1, leaves nothing to delete.
        if (end <= 0)
            return;
        int start = end - 1;
        // The search goes back for the nearest "#(". With "hi#(e05)" and the cursor at 8, open is
        // 2, and all six characters go if "#(e05)" is a write-face key. Otherwise only one
        // character goes.
        int open = text.toString().lastIndexOf("#(", end - 1);
        if (open >= 0 && LLFaceProvider.getWriteFace().containsKey(text.subSequence(open, end).toString()))
            start = open;
        text.delete(start, end);
    }

    /**
     * Closes the tool panels and the soft keyboard.
     */
    public void foldUp() {
        blurAll();
        mToolGroup.hideAll();
    }

    /**
     * Closes the tool panels; the keyboard is left as it is.
     */
    public void hideTool() {
        blurAll();
        mToolGroup.hideAllWithoutKeyBoard();
    }

    public boolean isToolVisible() {
        return mToolGroup.isToolVisible();
    }

    /**
     * Empties the input and redraws the image row from the (cleared) image list.
     */
    public void afterSend() {
        clearData();
        mToolGroup.reloadImages();
    }
}
