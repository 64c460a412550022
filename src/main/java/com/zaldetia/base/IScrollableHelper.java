/*
 * Finds the IScrollable behind a Context. The context is used if it implements the interface;
 * otherwise a field found by type through LLBeanUtils is read reflectively. Null results when the
 * context is null or neither route yields one.
 */
package com.zaldetia.base;

import android.content.Context;

import com.zaldetia.lib.util.LLBeanUtils;

import java.lang.reflect.Field;

public class IScrollableHelper {

	public static IScrollable getIScrollable(Context context) {
		if (null == context) {
			return null;
		}
		IScrollable iscrollable = null;
		if (context instanceof IScrollable) {
			iscrollable = (IScrollable) context;
		} else {
			Field field = LLBeanUtils.getDeclaredField(context.getClass(), IScrollable.class);
			if (null != field) {
				Object obj = LLBeanUtils.forceGetProperty(context, field);
				if (null != obj && obj instanceof IScrollable) {
					iscrollable = (IScrollable) obj;
				}
			}
		}
		return iscrollable;
	}

}
