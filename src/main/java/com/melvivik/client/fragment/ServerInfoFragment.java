/*
 * Builds an Android settings screen where the user picks service options from four grids of
 * tag-style cells and adjusts four seek bars whose values are mirrored into text views. Each grid
 * is backed by a list of ServerceItem objects built from a fixed string array, and each item's own
 * selected flag is the only record of selection. The adapters read those list fields directly and
 * redraw every cell from the flags after each click. The car type, period and teacher type grids
 * allow one choice at a time through the cur* fields, while the services grid lets any number of
 * cells be toggled. The view fields must be looked up in initView before init attaches adapters or
 * setListener attaches listeners.
 */
package com.melvivik.client.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.common.base.fragment.AbsBaseFragment;
import com.common.util.Logger;
import com.melvivik.client.entity.ServerceItem;
import com.melvivik.client.teacher.R;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class ServerInfoFragment extends AbsBaseFragment {
	/**
	 * Resolved at runtime to the concrete class's simple name and used as the log tag in every
	 * listener.
	 */
	protected String TAG=getClass().getSimpleName();
	private GridView grid_servers,grid_car_type,grid_period,grid_teacher_type;
	/**
	 * Each list is rebuilt by createServerceItems. Grid position i maps to index i, which is also
	 * index i of the matching label array.
	 */
	private List<ServerceItem> carTypeList;
	private List<ServerceItem> serverList;
	private List<ServerceItem> periodList;
	private List<ServerceItem> teacherTypeList;

	private ToggleButton tb_phone;
	private SeekBar seekbar_price,seekbar_lesson2,seekbar_lesson3,seekbar_price_less;
	private TextView tv_price,tv_lesson2_pass,tv_lesson3_pass,tv_price_less,tv_phone;

	private CarTypeAdapter cartypeAdapter;
	private ServerAdapter serverAdapter;
	private PeriodAdapter periodAdapter;
	private TeacherTypeAdapter teacherTypeAdapter;
	private int currentSelectCar =0;
	/**
	 * The one selected item in each single-select grid, null until that grid's first click; kept
	 * so the previous choice can be cleared without scanning the list.
	 */
	private ServerceItem curPeriod,curCarType,curTeacherType;
	   
	/**
	 * Every label becomes one grid cell in array order, so reordering or adding strings changes
	 * positions and cell counts directly.
	 */
	String[] carTypeArr = new String[]{"C1小车手动", "C2小车自动", "B1中型货车", "B2大型货车", "A1大型客车", 
			"A2牵引车","A3城市公交"};
	String[] serverArr = new String[]{"一人一车", "包接送", "一费制"};
	String[] periodArr = new String[]{"2-3个月", "3-6个月", "6-9个月", "9-12个月", "2年之内"};
	String[] teacherTypeArr = new String[]{"直营", "个体", "挂靠"};
	/**
	 * Base of the price scale: the displayed price is minPrice plus ten per progress step.
	 */
	private int minPrice=2500;
		
	@Override
	public int getLayoutId() {
		return R.layout.server_info_layout;
	}

	@Override
	public void initView() {
		// Every field assigned here is dereferenced later without null checks, so a missing id in
		// the layout fails when init or setListener runs.
		grid_servers=(GridView) findViewById(R.id.grid_servers);
		grid_car_type=(GridView) findViewById(R.id.grid_car_type);
		grid_period=(GridView) findViewById(R.id.grid_period);
		grid_teacher_type=(GridView) findViewById(R.id.grid_teacher_type);
		tb_phone=(ToggleButton) findViewById(R.id.tb_phone);
		seekbar_price=(SeekBar) findViewById(R.id.seekbar_price);
		seekbar_lesson2=(SeekBar) findViewById(R.id.seekbar_lesson2);
		seekbar_lesson3=(SeekBar) findViewById(R.id.seekbar_lesson3);
		seekbar_price_less=(SeekBar) findViewById(R.id.seekbar_price_less);
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_lesson2_pass=(TextView) findViewById(R.id.tv_lesson2_pass);
		tv_lesson3_pass=(TextView) findViewById(R.id.tv_lesson3_pass);
		tv_price_less=(TextView) findViewById(R.id.tv_price_less);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
	}

	@Override
	public void init(Bundle savedInstanceState) {
		enableTopBackBtn(false);
		setTopRightText("保存");
		
		// The lists must exist before the adapters are attached, or getCount reports 0 and the
		// grids show nothing until they are notified again.
		createServerceItems();
		serverAdapter=  new ServerAdapter();
		grid_servers.setAdapter(serverAdapter);
		cartypeAdapter=new CarTypeAdapter();
		grid_car_type.setAdapter(cartypeAdapter);
		periodAdapter=new PeriodAdapter();
		grid_period.setAdapter(periodAdapter);
		teacherTypeAdapter=new TeacherTypeAdapter();
		grid_teacher_type.setAdapter(teacherTypeAdapter);
		
		// The text starts at "0" rather than minPrice, so it only shows a real price once the bar
		// reports a progress change.
		tv_price.setText("0");
		// With max 1500 and ten per step, the shown price ranges from 2500 at progress 0 to 2500 +
		// 15000 = 17500 at the end.
		seekbar_price.setMax(1500);
	}
	/**
	 * Creates fresh lists and items on each call, so any earlier selection flags and the objects
	 * held in the cur* fields no longer belong to the lists.
	 */
	private void createServerceItems() {
		carTypeList=new ArrayList<ServerceItem>();
		 serverList=new ArrayList<ServerceItem>();
		 periodList=new ArrayList<ServerceItem>();
		teacherTypeList=new ArrayList<ServerceItem>();
		for (String string : carTypeArr) {
			ServerceItem carType=new ServerceItem();
			carType.setDescript(string);
			carTypeList.add(carType);
		}
		for (String string : serverArr) {
			ServerceItem item=new ServerceItem();
			item.setDescript(string);
			serverList.add(item);
		}
	
		for (String string : periodArr) {
			ServerceItem item=new ServerceItem();
			item.setDescript(string);
			periodList.add(item);
		}
		
		for (String string : teacherTypeArr) {
			ServerceItem item=new ServerceItem();
			item.setDescript(string);
			teacherTypeList.add(item);
		}
		
	}

	@Override
	protected String setTitleName() {
		return "服务信息设置";
	}

	@Override
	public void setListener() {
		setTopRightBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The toggle state is only written to the log and not stored in any field.
		tb_phone.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				Logger.i(TAG, "onToggle["+on);
				
			}
		});
		// All four seek bars share one pattern: the pressed thumb drawable while the user drags,
		// the normal one after release, and a text view updated on every progress change.
		seekbar_price.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_nor);
				seekBar.setThumb(bgDraw);	
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_press);
				seekBar.setThumb(bgDraw);		
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Logger.i(TAG, "seekbar_lesson2 onProgressChanged["+progress+fromUser);
				// each progress step adds 10 to the base price
			    tv_price.setText(String.valueOf(minPrice+progress*10));
			}
		});
		seekbar_lesson2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_nor);
				seekBar.setThumb(bgDraw);	
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_press);
				seekBar.setThumb(bgDraw);		
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Logger.i(TAG, "seekbar_lesson2 onProgressChanged["+progress+fromUser);
			    // The raw progress is shown with a percent sign, so progress 85 displays "85%".
			    tv_lesson2_pass.setText(progress + "%");
				
			}
		});
		
		seekbar_lesson3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_nor);
				seekBar.setThumb(bgDraw);	
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_press);
				seekBar.setThumb(bgDraw);		
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Logger.i(TAG, "seekbar_lesson3 onProgressChanged["+progress+fromUser);
				  tv_lesson3_pass.setText(progress + "%");
			}
		});
		seekbar_price_less.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override public void onStopTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_nor);
				seekBar.setThumb(bgDraw);	
			}
			@Override public void onStartTrackingTouch(SeekBar seekBar) {
				Drawable bgDraw = getResources().getDrawable(R.drawable.thumb_press);
				seekBar.setThumb(bgDraw);		
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				Logger.i(TAG, "seekbar_lesson3 onProgressChanged["+progress+fromUser);
				// Shown as the bare progress number, with no scaling or unit added.
				tv_price_less.setText(String.valueOf(progress));
			}
		});
		
		// Single-select pattern: clear the old item's flag, mark the clicked one, then notify so
		// every visible cell is rebound. Clicking the selected cell again clears and resets the
		// same item, so it stays selected.
		grid_car_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(curCarType!=null){
				 curCarType.setSelected(false);
				}
				curCarType = carTypeList.get(position);
				curCarType.setSelected(true);
				cartypeAdapter.notifyDataSetChanged();
			}
		});
		
		grid_period.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(curPeriod!=null){
					curPeriod.setSelected(false);
				}
				curPeriod = periodList.get(position);
				curPeriod.setSelected(true);
				periodAdapter.notifyDataSetChanged();
			}
		});
		
		grid_teacher_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(curTeacherType!=null){
					curTeacherType.setSelected(false);
				}
				curTeacherType = teacherTypeList.get(position);
				curTeacherType.setSelected(true);
				teacherTypeAdapter.notifyDataSetChanged();	
			}
		
		});
	
		// Multi-select: the clicked item's flag is flipped, so a second click on the same cell
		// deselects it and no other item is touched.
		grid_servers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ServerceItem item = serverList.get(position);
				item.setSelected(!item.isSelected());
				serverAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * Renders car type cells. getItem and getItemId return fixed values, so the click listeners
	 * fetch items from carTypeList by position instead.
	 */
	public class CarTypeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return carTypeList!=null?carTypeList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tag_item_textview;
			if(convertView==null){
				// Inflated without a parent, and a recycled view is cast straight to TextView, so
				// the tag_item_textview layout's root must itself be a TextView.
				tag_item_textview = (TextView) View.inflate(mAppContext,com.common.client.lib.R.layout.tag_item_textview, null);
			}else {
				tag_item_textview =(TextView) convertView;
			}
			// Colour, text, background and padding are all set on every call because a recycled
			// cell still carries the state of whichever position it showed before.
			tag_item_textview.setTextColor(getResources().getColor(com.common.client.lib.R.color.assist_color2));
			tag_item_textview.setText(carTypeList.get(position).getDescript());
			// Green framed background for a selected item, grey bordered one otherwise; both
			// branches set it so no stale highlight survives recycling.
			if(carTypeList.get(position).isSelected()){
				tag_item_textview.setBackgroundResource(com.common.client.lib.R.drawable.round_green_frame_btn);
			}else {
				tag_item_textview.setBackgroundResource(com.common.client.lib.R.drawable.frame_round_border_glay);
			}
			// The same dimension is used for all four sides despite the variable name.
			int leftPadding=getResources().getDimensionPixelSize(com.common.client.lib.R.dimen.rl_size_15px);
			tag_item_textview.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
			return tag_item_textview;
		}
		 class ViewHodler{
				TextView tag_item_textview;
		  }
	}
	/**
	 * Draws period cells with exactly the same view and styling as CarTypeAdapter, reading
	 * periodList instead.
	 */
	public class PeriodAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return periodList!=null?periodList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tag_item_textview;
			if(convertView==null){
				tag_item_textview = (TextView) View.inflate(mAppContext,com.common.client.lib.R.layout.tag_item_textview, null);
			}else {
				tag_item_textview =(TextView) convertView;
			}
			tag_item_textview.setTextColor(getResources().getColor(com.common.client.lib.R.color.assist_color2));
			tag_item_textview.setText(periodList.get(position).getDescript());
			if(periodList.get(position).isSelected()){
				tag_item_textview.setBackgroundResource(com.common.client.lib.R.drawable.round_green_frame_btn);
			}else {
				tag_item_textview.setBackgroundResource(com.common.client.lib.R.drawable.frame_round_border_glay);
			}
			int leftPadding=getResources().getDimensionPixelSize(com.common.client.lib.R.dimen.rl_size_15px);
			tag_item_textview.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
			return tag_item_textview;
		}
	   class ViewHodler{
			TextView tag_item_textview;
	  }
	}
	
	/**
	 * Draws service cells the same way. More than one cell can be highlighted at once because the
	 * services listener never clears other flags.
	 */
	public class ServerAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return serverList!=null?serverList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tag_item_textview;
			if(convertView==null){
				tag_item_textview = (TextView) View.inflate(mAppContext,com.common.client.lib.R.layout.tag_item_textview, null);
			}else {
				tag_item_textview =(TextView) convertView;
			}
			tag_item_textview.setTextColor(getResources().getColor(com.common.client.lib.R.color.assist_color2));
			tag_item_textview.setText(serverList.get(position).getDescript());
			if(serverList.get(position).isSelected()){
				tag_item_textview.setBackgroundResource(com.common.client.lib.R.drawable.round_green_frame_btn);
			}else {
				tag_item_textview.setBackgroundResource(com.common.client.lib.R.drawable.frame_round_border_glay);
			}
			int leftPadding=getResources().getDimensionPixelSize(com.common.client.lib.R.dimen.rl_size_15px);
			tag_item_textview.setPadding(leftPadding, leftPadding, leftPadding, leftPadding);
			return tag_item_textview;
		}
	   class ViewHodler{
			TextView tag_item_textview;
	  }
	}
	/**
	 * Unlike the other three adapters it uses a separate item layout with an icon and a label, and
	 * caches both child views in a holder.
	 */
	public class TeacherTypeAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return teacherTypeList!=null?teacherTypeList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler holder;
			if(convertView==null){
				holder=new ViewHodler();
				convertView = View.inflate(mAppContext, R.layout.server_teacher_type_item, null);
				holder.iv_status=(ImageView) convertView.findViewById(R.id.iv_status);
				holder.tv_type_des=(TextView) convertView.findViewById(R.id.tv_type_des);
				// Storing the holder in the tag lets recycled rows skip findViewById; the else
				// branch relies on every convertView having been created here.
				convertView.setTag(holder);
			}else {
				holder=(ViewHodler) convertView.getTag();
			}
			holder.tv_type_des.setText(teacherTypeList.get(position).getDescript());
			// Selection is shown by swapping the icon's background between checked and unchecked
			// drawables, set in both branches for the same recycling reason.
			if(teacherTypeList.get(position).isSelected()){
				holder.iv_status.setBackgroundResource(com.common.client.lib.R.drawable.services_check_selected);
			}else {
				holder.iv_status.setBackgroundResource(com.common.client.lib.R.drawable.services_check_unselected);
			}
			return convertView;
		}
	   class ViewHodler{
		   ImageView iv_status;
		   TextView tv_type_des;
	  }
	}

}
