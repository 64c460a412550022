/*
 * Reply editor panel: a vertical layout holding the tool button strip, a text field capped at
 * MAX_TEXT_COUNT characters and a post button. setOnActionListener routes every user event to one
 * IActionHandler as numbered actions: the strip's button actions, 12 when the text field is
 * touched, 18 after each text change, and 10 with the current text when post is pressed. The
 * remaining methods forward tip, focus and visibility calls to the strip or toggle the post
 * button.
 */
package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

public class PostEditorToolView extends LinearLayout {

    /**
     * Applied as a LengthFilter, so typed or pasted text beyond 500 characters is cut off rather
     * than the whole edit being rejected.
     */
    public static final int MAX_TEXT_COUNT = 500;

    protected PostEditorToolButtonContainer mToolContainer;
    protected EditText mEditText;
    protected TextView mPostButton;

    protected Context mContext;

    public PostEditorToolView(Context context) {
        super(context);
        this.mContext = context;
        initialize();
    }

    public PostEditorToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initialize();
    }

    public TextView getPostButton(){

        return mPostButton;
    }

    public EditText getEditText(){

        return mEditText;
    }

    protected void initialize()
    {
        setOrientation(LinearLayout.VERTICAL);

        // Inflated with attachToRoot true so the lookups below find the children;
        // tool_button_container must be a PostEditorToolButtonContainer or the cast throws.
        LayoutInflater.from(mContext).inflate(R.layout.post_editor_tool_view, this, true);

        mToolContainer = (PostEditorToolButtonContainer) findViewById(R.id.tool_button_container);
        mEditText = (EditText) findViewById(R.id.reply_content);
        mPostButton = (TextView)findViewById(R.id.pb_reply_post);

        InputFilter[] FilterArray = {new InputFilter.LengthFilter(MAX_TEXT_COUNT)};
        mEditText.setFilters(FilterArray);

    }

    /**
     * handler must not be null: the listeners here call it without checks, unlike the strip, which
     * ignores null. A second call adds another text watcher, so action 18 would then fire once per
     * registered watcher.
     */
    public void setOnActionListener(final IActionHandler handler)
    {
        IActionHandler buttonHandler = new IActionHandler() {

            @Override
            public void handleAction(int actionid, Object data) {
                handler.handleAction(actionid, data);
            }
        };
        mToolContainer.setOnActionListener(buttonHandler);

        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus is requested before action 12, so the handler sees the field focused.
                // Returning false lets the EditText still handle the touch itself, for example to
                // place the cursor.
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    mEditText.requestFocus();
                    handler.handleAction(12, null);
                }
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                // Fires after every edit, including programmatic ones such as the setText("") in
                // clearData().
                handler.handleAction(18, null);
            }
        });

        mPostButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is passed as a String taken at click time.
                handler.handleAction(10
                        , mEditText.getText().toString());
            }
        });

    }

    /**
     * disablePost() runs after setText(""). So if the handler re-enables the button in response to
     * the action 18 caused by clearing, the button still ends up disabled.
     */
    public void clearData() {
        mToolContainer.hideFaceTip();
        mToolContainer.hideMoreTip();
        mEditText.setText("");

        disablePost();
    }

    public void setMoreVisible(boolean visible){
        mToolContainer.setMoreVisible(visible);
    }

    public void enablePost() {
        mPostButton.setEnabled(true);
    }

    public void disablePost() {
        mPostButton.setEnabled(false);
    }

    public void displayMoreTip() {

        mToolContainer.displayMoreTip();
    }

    public void hideMoreTip() {

        mToolContainer.hideMoreTip();
    }

    public void blurAll() {
        mToolContainer.blurAll();
    }

    public void setMoreFocusable(boolean focusable)
    {
        mToolContainer.setMoreFocusable(focusable);
    }

    public void display()
    {
        setVisibility(View.VISIBLE);
    }

    public void hide()
    {
        setVisibility(View.GONE);
    }

}
