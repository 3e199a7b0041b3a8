/*
 * Supplies seven driving-licence car types to a FancyCoverFlow, each shown as an image and a label
 * taken from parallel arrays by position. setSelectItem records a single selected position and
 * redraws the list. getCoverFlowItem draws that position with the selected drawable and green
 * text, and every other position with the normal drawable and tip-colored text. getCount uses only
 * resNorArr's length, so the three arrays must keep the same length and order.
 */
package com.melvivik.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.common.client.lib.R;
import com.common.widget.MyRelativeLayout;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
    /**
     * Index i in resNorArr, resNorSelect and carTypeDesArr describes the same car type.
     */
    int[] resNorArr = {R.drawable.car_ic_c1_normal, R.drawable.car_ic_c2_normal, R.drawable.car_ic_b1_normal, R.drawable.car_ic_b2_normal, R.drawable.car_ic_a1_normal, R.drawable.car_ic_a2_normal,
            R.drawable.car_ic_a3_normal};
    int[] resNorSelect = {R.drawable.car_ic_c1_selected, R.drawable.car_ic_c2_selected, R.drawable.car_ic_b1_selected, R.drawable.car_ic_b2_selected, R.drawable.car_ic_a1_selected, R.drawable.car_ic_a2_selected,
            R.drawable.car_ic_a3_selected};
    String[] carTypeDesArr = {"C1小车手动", "C2小车自动", "B1中型货车", "B2大型货车", "A1大型客车", "A2牵引车", "A3城市公交",};

    private Context context;

    public FancyCoverFlowSampleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return resNorArr.length;
    }

    @Override
    public Integer getItem(int i) {
        // The item is the normal-state drawable resource ID.
        return resNorArr[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Starts on the first car type. The value is not range-checked, so anything outside 0 to 6
     * leaves no item highlighted.
     */
    private int currentSelectCar = 0;

    // Each item is a fixed-size container holding the car image and its label;
    // the selected car uses the highlighted image and text color.
    @Override
    public View getCoverFlowItem(int position, View reusableView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (reusableView == null) {
            holder = new ViewHolder();
            // The root of car_type_item is later cast to MyRelativeLayout, so the layout's root
            // must be that type. It is inflated without a parent, and a fixed size from the two
            // dimension resources is set just below.
            reusableView = View.inflate(context, R.layout.car_type_item, null);
            reusableView.setTag(holder);
            holder.image = (ImageView) reusableView.findViewById(R.id.image);
            holder.tv_car_type = (TextView) reusableView.findViewById(R.id.tv_car_type);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int width = context.getResources().getDimensionPixelSize(R.dimen.rl_size_200px);
            int heiht = context.getResources().getDimensionPixelSize(R.dimen.rl_size_130px);
            FancyCoverFlow.LayoutParams layoutParams = new FancyCoverFlow.LayoutParams(
                    width, heiht);
            reusableView.setLayoutParams(layoutParams);
        } else {
            // A recycled view already carries its holder, its scale type and its fixed size.
            holder = (ViewHolder) reusableView.getTag();
        }
        ((MyRelativeLayout) reusableView).setInterceptTouchEvent(true);
        holder.tv_car_type.setText(carTypeDesArr[position]);
        // Both branches set the drawable and color because a recycled view may still show the
        // previous item's state.
        if (position == currentSelectCar) {
            holder.image.setBackgroundResource(resNorSelect[position]);
            holder.tv_car_type.setTextColor(context.getResources().getColor(R.color.grass_green3));
        } else {
            holder.image.setBackgroundResource(resNorArr[position]);
            holder.tv_car_type.setTextColor(context.getResources().getColor(R.color.tip_color));
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return reusableView;
    }

    /**
     * notifyDataSetChanged makes the cover flow request its items again, so the new highlight is
     * drawn.
     */
    public void setSelectItem(int item) {
        currentSelectCar = item;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView image;
        TextView tv_car_type;
    }
}
