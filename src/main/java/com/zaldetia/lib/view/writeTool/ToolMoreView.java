/*
 * Expandable "more" panel of the editor, with a face button and an image button that can each show
 * a floating text badge. Badges are created lazily as extra children of this FrameLayout. onLayout
 * centres each badge on its anchor's top-right corner, or collapses it when the anchor is hidden.
 * The panel also tracks whether a picture is held from the camera or the album: setImageType picks
 * the slot and setImage fills or clears it, keeping the two slots exclusive. The changeStyleTo
 * methods hide or rearrange the buttons for different editor modes, and onChangeSkinType restyles
 * buttons and badges.
 */
package com.zaldetia.lib.view.writeTool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldetia.xiaohua.R;

@SuppressLint("ResourceAsColor")
public class ToolMoreView extends FrameLayout
{
	private Context mContext;

	private LinearLayout layLine1;
	
	private TextView mFace;

	private TextView mImage;
	
	private TextView mFaceTip;
	
	private TextView mImageTip;
	
	/**
	 * Container of the image button; its visibility, not mImage's, decides whether the image badge
	 * may show and where it is placed.
	 */
	private FrameLayout mImageLay;
	
	/**
	 * Slot selected through setImageType() and read by setImage().
	 */
	public static final int IMAGE_TYPE_CLEAR=0;
	public static final int IMAGE_TYPE_CAMERA=1;
	public static final int IMAGE_TYPE_IMAGE=2;
	/**
	 * setImage() acts only on the three IMAGE_TYPE values; any other value makes it do nothing.
	 */
	private int mImagetype=IMAGE_TYPE_CLEAR;
	
	/**
	 * Set by setImageToImage() and setImageToCamera(); only whether a picture is held is recorded,
	 * and the Bitmap itself is not stored.
	 */
	private boolean hasImageData = false;

	private boolean hasCameraData = false;
	
	private boolean hasBaobaoData = false;
	
	public ToolMoreView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public ToolMoreView(Context context)
	{
		super(context);
		this.mContext = context;
		init();
	}
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Each badge is centred on its anchor's top-right corner. For example, an anchor with
		// right 200 and top 40 and a 30x20 badge gives 185,30 to 215,50. An anchor that is not
		// VISIBLE collapses its badge to an empty rectangle at 0,0.
		if(mImageTip != null){

			if(mImageLay != null && mImageLay.getVisibility() == View.VISIBLE){
				int imageTipLeft = mImageLay.getRight() - mImageTip.getMeasuredWidth()/2;
				int imageTipTop = mImageLay.getTop()  - mImageTip.getMeasuredHeight()/2;
				int imageTipRight = imageTipLeft + mImageTip.getMeasuredWidth();
				int imageTipBottom = imageTipTop + mImageTip.getMeasuredHeight();

				mImageTip.layout(imageTipLeft, imageTipTop, imageTipRight, imageTipBottom);
			}else{
				mImageTip.layout(0,0,0,0);
			}
		}

		if(mFaceTip != null){
			if(mFace != null && mFace.getVisibility() == View.VISIBLE){
				int faceTipLeft = mFace.getRight() - mFaceTip.getMeasuredWidth()/2;
				int faceTipTop = mFace.getTop() - mFaceTip.getMeasuredHeight()/2;
				int faceTipRight = faceTipLeft + mFaceTip.getMeasuredWidth();
				int faceTipBottom = faceTipTop + mFaceTip.getMeasuredHeight();

				mFaceTip.layout(faceTipLeft, faceTipTop, faceTipRight, faceTipBottom);
			}else{
				mFaceTip.layout(0,0,0,0);
			}
		}
	}

	/**
	 * Every call adds a new TextView to this panel, so callers keep the result in a field and
	 * create it only once. hasText picks the prompt background over the bar background; both
	 * callers here pass true.
	 */
	public TextView createTip(boolean hasText){
		TextView mTip =new TextView(mContext);
		mTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		mTip.setTextColor(getResources().getColor(R.color.llzi7));
		mTip.setGravity(Gravity.CENTER);

		if(hasText)
			mTip.setBackgroundResource(R.mipmap.icon_news_head_prompt_one);
		else
			mTip.setBackgroundResource(R.mipmap.icon_news_down_bar_one);

		this.addView(mTip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		return mTip;
	}

	public void displayImageAlbumnTip(String text)
	{
		// Does nothing while the image container is not VISIBLE, so no badge is created or shown
		// for a hidden button.
		if(mImageLay.getVisibility()==View.VISIBLE){
			if(mImageTip == null){
				mImageTip = createTip(true);
			}
			mImageTip.setVisibility(View.VISIBLE);
			mImageTip.setText(text);
		}
	}

	public void hideImageAlbumnTip()
	{
		if(mImageTip != null)
			mImageTip.setVisibility(View.GONE);
	}

	public void displayFaceTip(String text)
	{
		if(mFace != null && mFace.getVisibility() == View.VISIBLE){

			if(mFaceTip == null){
				mFaceTip = createTip(true);
			}
			mFaceTip.setVisibility(View.VISIBLE);
			mFaceTip.setText(text);
		}
	}

	public void hideFaceTip()
	{
		if(mFaceTip != null)
			mFaceTip.setVisibility(View.GONE);
	}

	private void init()
	{
		LayoutInflater.from(mContext).inflate(R.layout.editor_tool_more,this,true);
		
		layLine1 = (LinearLayout) findViewById(R.id.lay_editor_more_line1);
		mFace = (TextView)findViewById(R.id.btn_tool_expression);
		mImage = (TextView)findViewById(R.id.btn_tool_image);
		mImageLay = (FrameLayout)findViewById(R.id.lay_tool_image);
	}

	/**
	 * Registers the listener on the two buttons instead of the panel itself, so the view passed to
	 * it is the button that was pressed.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		mFace.setOnClickListener(listener);
		mImage.setOnClickListener(listener);
	}

	public boolean hasImage()
	{
		return hasImageFromCamera() || hasImageFromImage();
	}

	/**
	 * Storing into one slot first clears the other if it holds data. For example, after a camera
	 * picture, setImageType(IMAGE_TYPE_IMAGE) and setImage(bmp) clear the camera flag and set the
	 * album flag, so hasImage() stays true. A null image with the camera or album type just clears
	 * that slot.
	 */
	public void setImage(Bitmap image)
	{
		if(mImagetype==IMAGE_TYPE_CAMERA){
			if(hasImageData){
				setImageToImage(null);
			}
			setImageToCamera(image);
		}else if(mImagetype==IMAGE_TYPE_IMAGE){
			if(hasCameraData){
				setImageToCamera(null);
			}
			setImageToImage(image);
		}else if(mImagetype==IMAGE_TYPE_CLEAR){
			if(hasImageData){
				setImageToImage(null);
			}
			if(hasCameraData){
				setImageToCamera(null);
			}
		}
	}

	/**
	 * A held album picture hides the image button with INVISIBLE, which keeps its space; clearing
	 * shows it again.
	 */
	private void setImageToImage(Bitmap image)
	{
		if(image != null){
			mImage.setVisibility(View.INVISIBLE);
			hasImageData = true;
		}else{
			hasImageData = false;
			mImage.setVisibility(View.VISIBLE);
		}
	}

	private void setImageToCamera(Bitmap image)
	{
		if(image != null){
			hasCameraData = true;
		}else{
			hasCameraData = false;
		}
	}

	public boolean hasImageFromImage()
	{
		return hasImageData;
	}

	public boolean hasImageFromCamera()
	{
		return hasCameraData;
	}

	public boolean hasImageFromBaobao(){return hasBaobaoData;}
	
	public TextView getmFace() {
		return mFace;
	}

	public TextView getmImage() {
		return mImage;
	}
	
	public void setImageType(int imageType) {
		this.mImagetype = imageType;
	}

	/**
	 * Both modes rebuild the first row with only the image container and leave the face button
	 * INVISIBLE with its badge hidden. isSub also hides the image container and its badge.
	 */
	public void changeStyleToSubPb(boolean isSub){
		if(isSub){
			layLine1.removeAllViews();
			layLine1.addView(mImageLay);
			
			mImageLay.setVisibility(View.INVISIBLE);
			hideImageAlbumnTip();
			
			mFace.setVisibility(View.INVISIBLE);
			hideFaceTip();
		}else{
			layLine1.removeAllViews();
			layLine1.addView(mImageLay);
			
			mImageLay.setVisibility(View.VISIBLE);
			
			mFace.setVisibility(View.INVISIBLE);
			hideFaceTip();
		}
	}
	
	public void changeStyleToIm()
	{
	}

	/**
	 * Unlike changeStyleToWriteLive, this leaves an existing image badge's visibility unchanged.
	 */
	public void changeStyleToWrite()
	{
		layLine1.setVisibility(View.GONE);

		mFace.setVisibility(View.INVISIBLE);
		hideFaceTip();

		mImageLay.setVisibility(View.INVISIBLE);
	}

	public void changeStyleToWriteLive()
	{
		layLine1.setVisibility(View.GONE);

		mFace.setVisibility(View.INVISIBLE);
		hideFaceTip();

		mImageLay.setVisibility(View.INVISIBLE);
		hideImageAlbumnTip();
	}

	public void changeStyleToFeedback()
	{
		layLine1.setVisibility(View.GONE);

		mFace.setVisibility(View.INVISIBLE);
		mImageLay.setVisibility(View.INVISIBLE);
		hideFaceTip();
	}

	/**
	 * Every visibility change, including to VISIBLE, hides the face badge, so displayFaceTip()
	 * must be called again after the panel reappears; the image badge is left as it was.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		hideFaceTip();
	}

    public View getFaceButton() {
        return mFace;
	}
    
    public View getImageButton() {
        return mImage;
	}

	/**
	 * skinType is passed on but fillSkin and fillTip never read it, so the same resources apply
	 * for every skin. Badges not yet created are skipped.
	 */
	public void onChangeSkinType(int skinType) {
		int resLine = R.drawable.selector_editor_more_btn;
		int colColor = R.color.cp_cont_c;
		int iconId = R.mipmap.btn_pb_add_pic;
		int reply_add_face_icon = R.mipmap.btn_pb_add_expression;

		fillSkin(mFace, resLine,reply_add_face_icon, colColor, skinType);
		fillSkin(mImage, resLine,iconId, colColor, skinType);

		fillTip(mFaceTip, skinType);
		fillTip(mImageTip, skinType);
	}

	private void fillTip(TextView tv, int skinType) {
		fillTip(tv, skinType, true);
	}

	/**
	 * isBig picks the prompt background over the bar background, matching createTip(true) versus
	 * createTip(false).
	 */
	private void fillTip(TextView tv, int skinType, boolean isBig)
	{

		if (tv != null) {
			tv.setTextColor(mContext.getResources().getColor(R.color.llzi7));
			if(isBig)
				tv.setBackgroundResource(R.mipmap.icon_news_head_prompt_one);
			else
				tv.setBackgroundResource(R.mipmap.icon_news_down_bar_one);
		}
	}

	/**
	 * Draws the icon above the label at its intrinsic size with no gap between them, and pads the
	 * button by ds10 at top and bottom with no side padding.
	 */
	private void fillSkin(TextView btn, int bg, int topres, int textColorId, int skinType) {
		int pad_10 = mContext.getResources().getDimensionPixelSize(R.dimen.ds10);
		btn.setBackgroundResource(bg);
		btn.setPadding(0, pad_10, 0, pad_10);
		btn.setCompoundDrawablePadding(0);
		btn.setCompoundDrawablesWithIntrinsicBounds(null
				, mContext.getResources().getDrawable(topres), null, null);
		btn.setTextColor(mContext.getResources().getColor(textColorId));
	}

}
