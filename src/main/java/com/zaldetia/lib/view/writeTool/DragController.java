package com.zaldetia.lib.view.writeTool;

import android.content.Context;
import android.view.View;

/**
 * Joins a drag: a long press on a source cell starts it on the layer, the release drops the
 * cell on the target.
 */
public class DragController {

    private DragLayer mDragLayer;
    private DragHorizonScrollView mDragTarget;

    public DragController(Context context) {
    }

    public void setDragLayer(DragLayer layer) {
        mDragLayer = layer;
        layer.setDragController(this);
    }

    public void setDragSource(DragHorizonScrollView source) {
        source.setDragController(this);
    }

    public void setDragTarget(DragHorizonScrollView target) {
        mDragTarget = target;
    }

    /**
     * setDragLayer must have run first, or there is no layer to start on.
     */
    void startDrag(View view) {
        mDragLayer.startDrag(view);
    }

    /**
     * layerX is in DragLayer coordinates; the target is a direct child of the layer.
     */
    void drop(View view, float layerX) {
        // A release at layerX 300 over a target whose left is 40 lands at x 260 in the target.
        mDragTarget.drop(view, layerX - mDragTarget.getLeft());
    }
}
