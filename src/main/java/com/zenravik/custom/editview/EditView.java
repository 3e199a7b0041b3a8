/*
 * A chat-style input bar built from an inflated layout: a text field, an emoji toggle button, a
 * send button and a paged emoji grid with a dot indicator beneath it. The emoji groups come
 * through a callback from EmojiConversionUtil, and only when it reports success are the pages,
 * dots, pager adapter and button listeners built, in that order. The callback's steps use the
 * views found by initView(), so they depend on the callback arriving after it. A blank page sits
 * at each end of the pager, and the field current maps the pager position to the matching emoji
 * adapter.
 */
package com.zenravik.custom.editview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenravik.custom.component.R;

import java.util.ArrayList;
import java.util.List;

public class EditView extends RelativeLayout implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private Context context;
    private ViewPager view_pager;
    private ArrayList<View> pageViews;

    private LinearLayout layout_point;// 点指示布局
    private ArrayList<ImageView> pointViews;// 点的数组
    private List<List<EmojiBean>> emojis;
    private List<EmojiAdapter> faceAdapters;

    private View face_contain_rl;
    private EditText edit_text;
    /**
     * Index into faceAdapters of the grid page being shown; it is the pager position minus one
     * because of the leading blank page.
     */
    private int current = 0;
    /**
     * Tracks whether the emoji panel is open; it is set by showInput, hideInput and the emoji
     * button, but hideEmojiView leaves it unchanged.
     */
    private boolean isEmojiShow = false;
    private View btn_emojis;
    private View btn_send;
    InputMethodManager imm;
    /**
     * Static, yet assigned in every init call from the runtime class's simple name, so the last
     * view created sets the tag for all.
     */
    private static String TAG;
    
    /**
     * Any message posted to this handler hides the soft keyboard; the no-argument Handler is bound
     * to the looper of the thread that builds the view.
     */
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
    	}
    };

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    	TAG=getClass().getSimpleName();
        this.context = context;
        imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The step order matters: initPoint walks pageViews, and initData hands pageViews to the
        // pager adapter. An exception is logged and swallowed, which leaves the panel without
        // pages or listeners.
        EmojiConversionUtil.getInstace().initEmojis(context, new EmojiConversionUtil.EmojiInitListener() {
			@Override
			public void onInitFinish(List<List<EmojiBean>> emojis) {
				try {
					Log.i(TAG, "onInitFinish");
					EditView.this.emojis=emojis;
					initViewPagerContent();
					initPoint();
					initData();
					setListener();
				} catch (Exception e) {
					Log.e(TAG, "onInitFinish", e);
				}
				
			}
			@Override
			public void onInitFailure(String msg) {
				Log.i(TAG, "onInitFailure");
				// With the empty list, no pages or dots are built and setListener is never called,
				// so the emoji and field click handlers stay unset.
				EditView.this.emojis=new ArrayList<List<EmojiBean>>();
			}
		});
        initView();
    }
    
    public void setText(String text){
    	edit_text.setText(text);
    }

    /**
     * Focuses the field, forces the keyboard open, closes the emoji panel and makes the whole bar
     * visible again, undoing hideInput.
     */
    public void showInput(){
    	edit_text.requestFocus();
    	imm.showSoftInput(edit_text, InputMethodManager.SHOW_FORCED);
    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);  
        isEmojiShow = false;
        face_contain_rl.setVisibility(View.GONE);
        setVisibility(VISIBLE);
        
    }
    
    public void hideInput(){
    	imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
    	isEmojiShow = false;
        face_contain_rl.setVisibility(View.GONE);
    	setVisibility(GONE);
    }
    
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout directly as children of the bar.
        inflater.inflate(R.layout.edit_view_layout, this);
        findViews();
    }

    private void findViews() {
    	btn_emojis=findViewById(R.id.btn_emojis);
        edit_text = (EditText) findViewById(R.id.edit_text);
        btn_send = findViewById(R.id.btn_send);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        // The dot indicator container is the view with the id iv_image.
        layout_point = (LinearLayout) findViewById(R.id.iv_image);
        face_contain_rl=findViewById(R.id.face_contain_rl);
    }

    public void setListener() {
    	btn_emojis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown is also false when any ancestor is hidden, so a hidden bar always takes
				// the branch that opens the panel.
				if (face_contain_rl.isShown()){
					isEmojiShow=false;
					showInput();
					Log.i(TAG, "隐藏表情区");
				}
				else{
					// The keyboard is hidden before the panel is shown, so the two never appear
					// together.
					imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
		        	isEmojiShow=true;
		        	face_contain_rl.setVisibility(View.VISIBLE);
		        	Log.i(TAG, "显示表情区");
				}
				
			}
		});
        // Tapping the field closes an open emoji panel, so the panel gives way to the keyboard.
        edit_text.setOnClickListener(new OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if(face_contain_rl.isShown()){
        			isEmojiShow=false;
        			face_contain_rl.setVisibility(View.GONE);
        		}
        	}
        });
    }
    
    public boolean isEmojiShow(){
    	return isEmojiShow;
    }
    
    public void setSendBtnOnClickListener(OnClickListener listener){
    	if (btn_send!=null) {
    		btn_send.setOnClickListener(listener);
		}
    }

    public String getText() {
        // Leading and trailing whitespace is trimmed, so a field holding only spaces returns an
        // empty string.
        return edit_text.getText().toString().trim();
    }
    
    public void clearnEditText(){
    	edit_text.setText("");
    }
    
    public void setHint(String text){
    	edit_text.setHint(text);
    }

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Returns true only if the panel was visible and has now been hidden; otherwise it returns
	 * false and nothing changes.
	 */
	public boolean hideEmojiView(){
		boolean isHide=false;
		if (face_contain_rl.getVisibility()==VISIBLE) {
			face_contain_rl.setVisibility(GONE);
			isHide=true;
		}
		return isHide;
	}
	
	/**
	 * Page layout: blank, then one grid per emoji group, then blank. For example, 3 groups give 5
	 * pages, with grids at positions 1 to 3.
	 */
	private void initViewPagerContent() {
		pageViews = new ArrayList<View>();
		View nullView1 = new View(context);
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		faceAdapters=new ArrayList<EmojiAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(context);
			EmojiAdapter adapter = new EmojiAdapter(context,emojis.get(i));
			view.setAdapter(adapter);
			faceAdapters.add(adapter);
			view.setOnItemClickListener(this);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		View nullView2 = new View(context);
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * One dot per page, blanks included. The blanks' dots are hidden, and dot 1 starts focused to
	 * match the first grid. Sizes and margins are in pixels.
	 */
	private void initPoint() {
		pointViews = new ArrayList<ImageView>();
		// создаем массив точек
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setBackgroundResource(R.drawable.edit_dot_normal);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 15;
			layoutParams.height = 15;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.edit_dot_focused);
			}

			pointViews.add(imageView);

		}
	}

	private void initData() {
		view_pager.setAdapter(new ViewPagerAdapter(pageViews));

		// Opens on the first grid, so current is 0, the first adapter.
		view_pager.setCurrentItem(1);
		current = 0;

		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// For example, position 2 gives current 1. On the blank page 0, current is briefly
				// -1 until the bounce below moves the pager back onto a grid.
				current = arg0 - 1;
				// 绘制页码焦点
				draw_Point(arg0);
				// 如果是第一屏或者是最后一屏禁止滑动。其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏。
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						view_pager.setCurrentItem(arg0 + 1);// 第二屏
						pointViews.get(1).setBackgroundResource(
								R.drawable.edit_dot_focused);
					} else {
						view_pager.setCurrentItem(arg0 - 1);// 倒数第二屏
						pointViews.get(arg0 - 1).setBackgroundResource(
								R.drawable.edit_dot_focused);
					}
				}
			}

		});
	}

	/**
	 * 绘制页码焦点
	 * 
	 * @param index
	 */
	public void draw_Point(int index) {
		// Starts at 1 because dot 0 belongs to the hidden leading blank page.
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(
						R.drawable.edit_dot_focused);
			} else {
				pointViews.get(i).setBackgroundResource(
						R.drawable.edit_dot_normal);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "onItemClick:");
		// position is relative to the current page's grid, so the lookup must use that page's
		// adapter.
		EmojiBean emoji = (EmojiBean) faceAdapters.get(current).getItem(position);

		// The delete item is identified by its drawable id. It removes a whole bracketed token
		// when the cursor follows "]", and otherwise removes one character.
		if (emoji.getId() == R.drawable.edit_selector_face_del) {
			int selection = edit_text.getSelectionStart();
			String text = edit_text.getText().toString();
			if (selection > 0) {
				// The character right before the cursor.
				String text2 = text.substring(selection - 1, selection);
				
				if ("]".equals(text2)) {
					// Searches back from the cursor for the last "["; "hi[a]" with the cursor at 5
					// deletes 2..5, leaving "hi".
					int start = text.lastIndexOf("[", selection - 1);
					int end = selection;
					if (start >= 0) {
						edit_text.getText().delete(start, end);
						return;
					}
				}
				// This is also reached when a "]" has no matching "[" before it, so only that one
				// character is removed.
				edit_text.getText().delete(selection - 1, selection);
			}
		}

		// Any item with a non-empty character, the delete item included if it has one, is turned
		// into a span by addFace and appended at the end of the text, not at the cursor.
		if (!TextUtils.isEmpty(emoji.getCharacter())) {
			SpannableString spannableString = EmojiConversionUtil.getInstace()
			.addFace(getContext(), emoji.getId(), emoji.getCharacter());
			if (edit_text != null)
				edit_text.append(spannableString);
		}
		
	}
}
