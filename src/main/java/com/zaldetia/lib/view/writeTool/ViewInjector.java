/*
 * Contract for an object that takes over a view's touch interception, dispatch and handling, its
 * measuring and drawing, and a timed animation whose progress can be queried.
 */
package com.zaldetia.lib.view.writeTool;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface ViewInjector
{
	boolean interceptionTouchEvent(MotionEvent ev);
	boolean dispatchTouchEvent(MotionEvent ev);
	boolean touchEvent(MotionEvent ev);

	void measure(int widthMeasureSpec, int heightMeasureSpec);
	void draw(Canvas canvas);

	boolean isAnimating();
	void animate(int duration);
}
