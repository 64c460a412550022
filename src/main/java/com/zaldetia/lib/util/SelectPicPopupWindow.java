package com.zaldetia.lib.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaldetia.xiaohua.R;

/**
 * Pop-up at the bottom of the screen with picture choices and a cancel button; a click on any of
 * them goes to the listener, which closes the pop-up.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        // With focusable true, the pop-up takes key events, so the back key reaches it.
        super(LayoutInflater.from(context).inflate(R.layout.ll_select_pic_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        // All three buttons share one listener, which tells them apart by view id.
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
        // On older platform versions, a PopupWindow closes on an outside touch or back only when
        // it has a background.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
