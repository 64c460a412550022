/*
 * Static helpers that slide a panel vertically by its own height over 200 ms with a
 * TranslateAnimation. slideDown moves it from its place to one height lower, and both slideUp
 * variants move it from one height lower back into place. The variants that take an
 * IAnimationHandler set the panel GONE when the animation starts and VISIBLE when it ends, calling
 * the handler around those steps. The plain slideUp leaves visibility alone. No fillAfter is set,
 * so once the animation ends the view is drawn at its laid-out position.
 */
package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ToolSlideAnimator
{

    public static void slideDown(final ViewGroup panel, Context ctx
            , final IAnimationHandler handler)
    {
        // Y runs from 0 to 1.0 of the panel's own height; a 300px panel ends 300px below its
        // place.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        
        animation.setDuration(200);

        // On start the panel is set GONE before handleBegin(). On end, handleResult() runs before
        // the panel is made VISIBLE, so the handler still sees it GONE. A null handler just skips
        // the callbacks.
        animation.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationEnd(Animation animation) {
                if(handler != null)
                    handler.handleResult();
                panel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                panel.setVisibility(View.GONE);
                if(handler != null)
                    handler.handleBegin();
            }});
        
        panel.startAnimation(animation);
    }

    public static void slideUp(final ViewGroup panel, Context ctx
            , final IAnimationHandler handler)
    {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        
        animation.setDuration(200);

		// Unlike slideDown, this listener never calls handleBegin(); only handleResult() reaches
		// the handler.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (handler != null)
					handler.handleResult();
				panel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				panel.setVisibility(View.GONE);
			}
		});
        
        panel.startAnimation(animation);
    }
    
    public static void slideUp(final ViewGroup panel, Context ctx)
    {
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        
        animation.setDuration(200);
        
        panel.startAnimation(animation);
    }
    
    /**
     * Start and end callbacks; within this class only slideDown invokes handleBegin.
     */
    public static interface IAnimationHandler
    {
        void handleResult();
        void handleBegin();
    }
}
