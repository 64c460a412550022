/*
 * Tool bar strip with two buttons, "more" and "face", inflated from a layout into the inherited
 * container. One click listener, shared by both buttons, turns each click into numbered actions on
 * a caller's IActionHandler: first a click action, then a focus action if the button gains focus.
 * Each button can also carry a small tip badge, created on demand and placed in onLayout just
 * inside the button's top-right corner. Every constructor runs initialize(), so both button fields
 * are set before any public method is called.
 */
package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaldetia.lib.util.LLUtilHelper;
import com.zaldetia.xiaohua.R;

public class PostEditorToolButtonContainer extends EditorToolButtonContainer {

    /**
     * Both button fields are found by id in initialize() and used without null checks below, so
     * the inflated layout must contain tool_more and tool_face as EditorToolButton views.
     */
    protected EditorToolButton mMore;

    protected EditorToolButton mFace;

    /**
     * Filled lazily by displayMoreTip() and displayFaceTip() and null until then; kept so
     * changeSkinType() can restyle them.
     */
    protected TextView mMoreTip;
    protected TextView mFaceTip;


    protected Context mContext;

    public PostEditorToolButtonContainer(Context context) {
        super(context);
        this.mContext = context;
        initialize();
    }

    public PostEditorToolButtonContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initialize();
    }

    public PostEditorToolButtonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initialize();
    }

    /**
     * Inflates with attachToRoot true, so the children land directly in this container where
     * initialize() finds them by id.
     */
    protected void inflateView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.post_editor_tool_button_container, this, true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the inherited layout, so the button bounds are final. The tip is read from
        // the button itself, not from mFaceTip. It is placed 10dp left of the button's right edge
        // and 1dp below its top at its measured size. For example, with right 300, top 0 and 10dp
        // converting to 20px (1dp to 2px), a 40x24 tip spans 280,2 to 320,26.
        if(mFace.getTip() != null){
            TextView tip = mFace.getTip();

            int left = mFace.getRight() - LLUtilHelper.dip2px(mContext, 10);
            int top = mFace.getTop() + LLUtilHelper.dip2px(mContext, 1);

            int right = left + tip.getMeasuredWidth();
            int bottom = top + tip.getMeasuredHeight();

            mFace.getTip().layout(left, top, right, bottom);
        }

        // Same placement for the more button's tip.
        if(mMore.getTip() != null){
            TextView tip = mMore.getTip();

            int left = mMore.getRight() - LLUtilHelper.dip2px(mContext, 10);
            int top = mMore.getTop() + LLUtilHelper.dip2px(mContext, 1);

            int right = left + tip.getMeasuredWidth();
            int bottom = top + tip.getMeasuredHeight();

            mMore.getTip().layout(left, top, right, bottom);
        }
    }

    protected void initialize()
    {
        setDrawTop(false);
        inflateView();

        // These lookups need inflateView() to have run first; a missing id gives null and a view
        // of another type throws ClassCastException here.
        mMore = (EditorToolButton) findViewById( R.id.tool_more );
        mFace = (EditorToolButton) findViewById( R.id.tool_face );
    }

    public void setOnActionListener(IActionHandler handler)
    {
        // A null handler is ignored and any listeners already set stay in place.
        if(handler != null)
        {
            OnClickListener listener = createClickListener(handler);
            mMore.setOnClickListener(listener);
            mFace.setOnClickListener(listener);
        }
    }


    public void focusMore()
    {
        mMore.focus();
    }

    public void focusFace()
    {
        mFace.focus();
    }

    public void setMoreFocusable(boolean focusable)
    {
        mMore.setFocusable(focusable);
    }

    public void setFaceFocusable(boolean focusable)
    {
        mFace.setFocusable(focusable);
    }

    public void setMoreEnabled(boolean isenable){
        mMore.setEnabled(isenable);
    }

    /**
     * Hiding uses GONE, so the button gives up its space in the row instead of leaving a gap.
     */
    public void setMoreVisible(boolean visible){
        if(visible)
            mMore.setVisibility(View.VISIBLE);
        else
            mMore.setVisibility(View.GONE);
    }

    public void setFaceEnabled(boolean isenable){
        mFace.setEnabled(isenable);
    }

    public void displayFaceTip()
    {
        // The tip view is created once and reused. The face tip is shown with the text "N", while
        // the more tip uses the text-free displayTip().
        if(mFaceTip==null) mFaceTip= createTip(mFace,false);
        mFace.displayTip("N");
    }

    public void hideFaceTip()
    {
        mFace.hideTip();
    }

    public void displayMoreTip()
    {
        if(mMoreTip == null){
            mMoreTip = createTip(mMore,false);
        }
        mMore.displayTip();
    }

    public void hideMoreTip()
    {
        mMore.hideTip();
    }

    public void displayMore(boolean isDisplay) {

        if(isDisplay)
            mMore.display();
        else
            mMore.hide();
    }

    /**
     * skinType is not read; only tips that already exist are reset, both to the same background.
     */
    public void changeSkinType(int skinType) {
        if(mFaceTip!=null){
            mFaceTip.setBackgroundResource(R.mipmap.icon_news_down_bar_one);
        }
        if(mMoreTip!=null){
            mMoreTip.setBackgroundResource(R.mipmap.icon_news_down_bar_one);
        }
    }

    /**
     * The click action is always sent first. Focus moves only if the button allows focus and lacks
     * it: all buttons are blurred, this one is focused, and a focus action follows. So a first
     * click on face yields 1 then 2, and a repeat click while it is still focused yields only 1.
     */
    protected void toggleButtonStates(EditorToolButton button, IActionHandler handler)
    {
        // click actions: 7 = more, 1 = face
        if(button == mMore){
            handler.handleAction(7, null);
        }else if(button == mFace)
        {
            handler.handleAction(1, null);
        }

        if(button.isCanFocusable() && !button.isFocused()){
            blurAll();
            button.focus();

            // focus actions: 8 = more, 2 = face
            if(button == mMore){
                handler.handleAction(8, null);
            }else if(button == mFace){
                handler.handleAction(2, null);
            }
        }
    }


    /**
     * Views that are not EditorToolButton are ignored, so attaching this listener elsewhere cannot
     * cause a cast failure.
     */
    protected OnClickListener createClickListener(final IActionHandler handler)
    {
        return new OnClickListener() {

            @Override
            public void onClick(View view) {
                if( view instanceof EditorToolButton )
                    toggleButtonStates( (EditorToolButton) view, handler );
            }
        };
    }

}
