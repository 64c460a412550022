/*
 * Abstract description of one emotion group: a grid of cols by rows, a color and a gray group
 * icon, and abstract queries for size, emotion images, count, availability, type, name, per-index
 * text, id and whether the group is local. Subclasses set the grid size through the protected
 * setters.
 */
package com.zaldetia.lib.view.writeTool;

import com.zaldetia.lib.image.LLImage;

public abstract class WritableEmotionGroup
{	
	private int cols;
    
    private int rows;

    private LLImage groupColorIcon;
    
    private LLImage groupGrayIcon;
    
    public LLImage getGroupColorIcon() {
		return groupColorIcon;
	}

	/**
	 * getRawBitmap() is called once on a non-null icon before it is stored, and its result is
	 * discarded; null is stored as is.
	 */
	public void setGroupColorIcon(LLImage groupColorIcon) {
		if (groupColorIcon!=null) {
		    groupColorIcon.getRawBitmap();
		}
		this.groupColorIcon = groupColorIcon;
	}

	public LLImage getGroupGrayIcon() {
        return groupGrayIcon;
    }

    /**
     * Same handling as setGroupColorIcon, for the gray icon.
     */
    public void setGroupGrayIcon(LLImage groupGrayIcon) {
        if (groupGrayIcon!=null) {
            groupGrayIcon.getRawBitmap();
        }
        this.groupGrayIcon = groupGrayIcon;
    }

    public int getCols() {
		return cols;
	}
    
    protected void setCols(int column) {
        this.cols = column;
    }

    public int getRows() {
        return rows;
    }
    
    protected void setRows(int row) {
        this.rows = row;
    }

    public abstract int getWidth();
    
    public abstract int getHeight();

    public abstract LLImage loadGifEmotion(String emotionName);
    
    public abstract LLImage loadStaticEmotion(String emotionName);
	
	public abstract int getEmotionsCount();
	
	public abstract boolean isEmotionAvailable(String emotionName);
	
	public abstract EmotionGroupType getGroupType();
	
	public abstract String getGroupName();
	
	public abstract String getEmotionSharpText(int index);
	
	public abstract String getGroupId();
	
	public abstract boolean getIsLocal();
}
