/*
 * Wires small view behaviours: a clear button that follows an EditText's content, and setting a
 * view's exact size.
 */
package com.zaldetia.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class LLViewUtils {

    /** Shows the close view only while the edit has text; clicking it clears the text. */
    public static void bindEditWithClose(final EditText edit, final View close) {
        // Sets visibility now for any text already present, because the watcher fires only on
        // later changes.
        close.setVisibility(edit.length() > 0 ? View.VISIBLE : View.GONE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                close.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which then hides the close view.
                edit.setText("");
            }
        });
    }

    public static void updateLayout(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet added to a parent may have no layout params; plain ones are made so the
        // size still applies.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        // Needed even when lp was changed in place, because setting the params requests a new
        // layout.
        view.setLayoutParams(lp);
    }
}
