/*
 * Shows a user's head photo in a sized container, with a verified badge view aligned to the right.
 * The constructor reads size and default-icon attributes from XML and picks pixel sizes from
 * dimension resources; initView applies them to the inflated views. Each setData overload first
 * picks the regular or expert default icon through isExpertIcon. It then loads the photo through
 * the shared Universal Image Loader, using options built from that icon. The badge starts hidden,
 * and the String-flag overloads hide it again; the boolean overloads leave its visibility as it
 * is.
 */
package com.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.client.lib.R;
import com.common.util.ImageHelper;
import com.common.util.ImageUrlUtils;
import com.common.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 用户头像
 * （封装头像，加载头像，加载头像标志，简化统一使用）
 */
public class UserAvatar extends RelativeLayout {

	/**
	 * Size mode values, read from the avatar_size_mode attribute or passed to
	 * setUserAvatarSizeMode; each one picks a matching pair of head and badge dimensions.
	 */
	public static final int IC_SIZE_SMALL= -1;
	public static final int IC_SIZE_NOR= 0;
	public static final int IC_SIZE_BIG= 1;

    private final static String TAG = "UserAvatar";
	protected int verify_ic_size;

	private int ic_size_small;
	private int ic_size_normal;
	private int ic_size_big;

	private int verify_ic_size_small;
	private int verify_ic_size_normal;
	private int verify_ic_size_big;


	protected int ic_width;
	protected int ic_height;

	protected int ic_size_mode;

	private ImageView iv_user_avatar, iv_verified;

	private Context mContext;

	private Activity mActivity;

	private String tagalong_sn;

	private boolean clickAble = true;


	private boolean isBaseVerified;
	/**
	 * Stays -1 until the constructor reads attrs; isExpertIcon later replaces it with one of two
	 * default head photos.
	 */
	private int defaultIconRes = -1;

	private View rl_ic_layout;

	public void setExpertDefaultIcon(int defaultRes)
	{
		// Shown at once, but every setData overload calls isExpertIcon, which replaces this
		// default and the loader options. The value set here therefore lasts only until the next
		// setData.
		this.defaultIconRes = defaultRes;
		iv_user_avatar.setImageResource(defaultIconRes);
	}

	public void setExpertDefaultIcon()
	{
		this.defaultIconRes = R.drawable.ta_lib_default_head_photo_expert;
		iv_user_avatar.setImageResource(defaultIconRes);
	}
	/**
	 * This swaps the default image, also in the loader options. It does not show or hide the badge.
	 */
	public void isExpertIcon(boolean isExpert) {
		if (isExpert )
		this.defaultIconRes = R.drawable.ta_lib_default_head_photo_expert;
		else
		this.defaultIconRes = R.drawable.ta_lib_default_head_photo;

		iv_user_avatar.setImageResource(defaultIconRes);
		// Rebuilt on every call, so the image loader always gets options made from the icon chosen
		// here.
		circleOptions = ImageHelper.configDisplayHeadPhoto(defaultIconRes, mContext);
	}

	public UserAvatar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// With null attrs, no attribute is read, so ic_width, ic_height and verify_ic_size stay 0 and
		// defaultIconRes stays -1. initView then gives the avatar container 0×0 params until
		// setUserAvatarSizeMode is called.
		//获取大中小图标尺寸尺寸
		ic_size_small = (int)context.getResources().getDimension(R.dimen.common_head_with_small) ;
		ic_size_normal = (int)context.getResources().getDimension(R.dimen.common_head_with) ;
		ic_size_big = (int)context.getResources().getDimension(R.dimen.common_head_with_big) ;

		//获取大中小认证图标尺寸
		verify_ic_size_small = (int)context.getResources().getDimension(R.dimen.common_head_verify_small) ;
		verify_ic_size_normal = (int)context.getResources().getDimension(R.dimen.common_head_verify_with) ;
		verify_ic_size_big = (int)context.getResources().getDimension(R.dimen.common_head_verify_with_big) ;

		if(attrs != null){
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.userAvatar, defStyle, 0);

		// With no icon set, the regular default head photo is used.
		defaultIconRes = a.getResourceId(R.styleable.userAvatar_avatar_default_icon, R.drawable.ta_lib_default_head_photo);

		final int icSizeBig = (int)context.getResources().getDimension(R.dimen.common_head_with_big);

		ic_size_mode = a.getInteger(R.styleable.userAvatar_avatar_size_mode, 0) ;

		// Width and height are both read from the one size attribute. An explicit size is used
		// only when it is nonzero, and the badge then takes the normal verify size.
		final int tempic_width=(int) a.getDimension(R.styleable.userAvatar_avatar_size, 0);

		final int tempic_height=(int) a.getDimension(R.styleable.userAvatar_avatar_size, 0);

		// Both values come from the same attribute, so they are zero or nonzero together; e.g. a
		// nonzero avatar_size gives a square of that many pixels, whatever the size mode.
		if(tempic_width!=0&&tempic_height!=0)
		{ 
			verify_ic_size = verify_ic_size_normal;
			 ic_width= tempic_width;
			 ic_height= tempic_height;
		}else
		{
			// A mode other than -1, 0 or 1 matches none of these checks, so ic_width, ic_height
			// and verify_ic_size stay 0.
			if(IC_SIZE_SMALL==ic_size_mode){
				 ic_width = ic_size_small;
				 ic_height= ic_size_small;
				verify_ic_size = verify_ic_size_small;
			}if(IC_SIZE_BIG==ic_size_mode){
				ic_width= ic_size_big;
				ic_height= ic_size_big;
				verify_ic_size = verify_ic_size_big;
			}
			if(ic_size_mode==IC_SIZE_NOR)
			{
				 ic_width= ic_size_normal;
				 ic_height= ic_size_normal;
				verify_ic_size = verify_ic_size_normal;
			}
		}
		}
		init(context);

	}

	public UserAvatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserAvatar(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		mContext = context.getApplicationContext();
		try {
			// The cast throws when the context is not an Activity, e.g. an application context.
			// The catch then leaves mActivity null and construction goes on.
			mActivity = (Activity) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.ta_lib_user_avatar, this);

		rl_ic_layout = findViewById(R.id.rl_ic_layout);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		iv_verified = (ImageView) findViewById(R.id.iv_verified);

		// Sizes the container to the chosen width and height. The badge becomes a verify_ic_size
		// square pinned to its parent's right edge.
		RelativeLayout.LayoutParams icParams = new RelativeLayout.LayoutParams(ic_width, ic_height);
		rl_ic_layout.setLayoutParams(icParams);


		RelativeLayout.LayoutParams verifyParams = new RelativeLayout.LayoutParams(verify_ic_size, verify_ic_size);

		verifyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iv_verified.setLayoutParams(verifyParams);

        Logger.i(TAG, "layoutParams w:" + ic_width);
        Logger.i(TAG, "layoutParams h:" + ic_height);
		iv_verified.setVisibility(GONE);
		iv_user_avatar.setImageResource(defaultIconRes);

	}

	/**
	 * @param sizeMode
	 * 设置显示绘制大小 -1 较小  0标准大小 1较大   默认为0
	 */
	public void setUserAvatarSizeMode(int sizeMode)
	{
		RelativeLayout.LayoutParams icParams =null;
		RelativeLayout.LayoutParams verifyParams =null;
		// An unknown sizeMode leaves icParams null, so the current layout params stay as they are.
		// The badge params are only ever set together with the container's.
		switch (sizeMode){
			case IC_SIZE_SMALL:
				icParams = new RelativeLayout.LayoutParams(ic_size_small, ic_size_small);
				 verifyParams = new RelativeLayout.LayoutParams(verify_ic_size_small, verify_ic_size_small);
				break;
			case IC_SIZE_BIG:
				icParams = new RelativeLayout.LayoutParams(ic_size_big, ic_size_big);
				verifyParams = new RelativeLayout.LayoutParams(verify_ic_size_big, verify_ic_size_big);
				break;
			case IC_SIZE_NOR:
				icParams = new RelativeLayout.LayoutParams(ic_size_normal, ic_size_normal);
				 verifyParams = new RelativeLayout.LayoutParams(verify_ic_size_normal, verify_ic_size_normal);
				break;
			default:
				break;
		}
		if(icParams!=null){
			rl_ic_layout.setLayoutParams(icParams);
			verifyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv_verified.setLayoutParams(verifyParams);	
		}
		invalidate();   
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	public void setData(final String tagalong_sn, String photoUrl,boolean isBaseVerified) {
		initImageLoader();
		this.tagalong_sn = tagalong_sn;

		isExpertIcon(isBaseVerified);

		// An empty or null URL skips loading and leaves in place the default icon that
		// isExpertIcon just set.
		if (!(TextUtils.isEmpty(photoUrl))) {
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(photoUrl), iv_user_avatar,circleOptions);
		}
		Logger.i( TAG, "setData:"+isBaseVerified);
	}
	
	public void setData(final String photoUrl,boolean isBaseVerified) {
		initImageLoader();
		this.tagalong_sn = tagalong_sn;

		isExpertIcon(isBaseVerified);

		if (!(TextUtils.isEmpty(photoUrl))) {
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(photoUrl), iv_user_avatar,circleOptions);
		}
		Logger.i( TAG, "setData:"+isBaseVerified);
	}

	/**
	 * 采用URL的形式进行展示   不加密
	 */
	public void setData(String photoUrl) {
		// The URL goes to the loader unchanged, unlike the other overloads, which pass it through
		// proccessNetUrl. The regular default icon is always used here.
		initImageLoader();
		isExpertIcon(false);

		if (!(TextUtils.isEmpty(photoUrl))) {

			imageLoader.displayImage(photoUrl, iv_user_avatar,circleOptions);

		}
	}

	public void setData(final String tagalong_sn, String photoUrl,String isBaseVerified) {
		initImageLoader();
		this.tagalong_sn = tagalong_sn;

		if(iv_verified!=null){
			// Only the exact lowercase string "true" picks the expert default; null or any other
			// text gives the regular one.
			if ("true".equals(isBaseVerified)) {//true 为加V
				isExpertIcon(true);
			} else {
				isExpertIcon(false);
			}
		}else{
			isExpertIcon(false);
		}

		if(iv_user_avatar!=null){
			// This overload calls the loader without checking whether the URL is empty.
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(photoUrl), iv_user_avatar,circleOptions);
		}
		// The badge is hidden whatever the flag says; the flag only decides the default icon.
		iv_verified.setVisibility(GONE);
	}
	
	public void setData(String photoUrl,String isBaseVerified) {
		initImageLoader();
		if(iv_verified!=null){
			if ("true".equals(isBaseVerified)) {//true 为加V
				isExpertIcon(true);
			} else {
				isExpertIcon(false);
			}
		}else{
			isExpertIcon(false);
		}

		if(iv_user_avatar!=null){
			imageLoader.displayImage(ImageUrlUtils.proccessNetUrl(photoUrl), iv_user_avatar,circleOptions);
		}
		iv_verified.setVisibility(GONE);
	}

	ImageLoader imageLoader;
	private DisplayImageOptions circleOptions;

	/**
	 * circleOptions built here is replaced by isExpertIcon, which every setData overload calls
	 * next, so the loader shows the default icon of the latest call.
	 */
	private void initImageLoader() {
		// Taken from the loader's process-wide singleton on the first setData call.
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}

		if (circleOptions == null) {
			circleOptions = ImageHelper.configDisplayHeadPhoto(defaultIconRes, mContext);
		}
	}
}
