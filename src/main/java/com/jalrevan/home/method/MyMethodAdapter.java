/*
 * Supplies the four top-level pages of MyMethodActivity: reduction, plans, keep-weight and
 * experience sharing. It builds each page the first time it is requested and keeps it in a fixed
 * array for reuse.
 */
package com.jalrevan.home.method;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class MyMethodAdapter extends PagerAdapter {
	
	private final static int SIZE = 4;
	/**
	 * One slot for each page position, and each starts null until that page is first requested.
	 */
	private View[] list = new View[SIZE];
	private Context context;
	
	public MyMethodAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return SIZE;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// The view stays in the array after removal, so the next instantiateItem for this position
		// reattaches the same object.
		View v = list[position];
		if(v != null){
			((ViewPager)container).removeView(v);
		}
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		// A page is only constructed while its slot is empty, so each of the four switchers is
		// created at most once per adapter.
		if(list[position] == null){
			if(position == 0){
				ReductionSwitcher reductionSwitcher = new ReductionSwitcher(context);
				list[0] = reductionSwitcher;
			}else if(position == 1){
				PlansSwitcher plansSwitcher = new PlansSwitcher(context);
				list[1] = plansSwitcher;
			}else if(position == 2){
				KeepWeightSwitcher keepWeightSvitcher = new KeepWeightSwitcher(context);
				list[2] = keepWeightSvitcher;
			}else if(position == 3){
				ExperienceSharingSwitcher experienceSharingSvitcher = new ExperienceSharingSwitcher(context);
				list[3] = experienceSharingSvitcher;
			}else{
				return null;
			}
		}
		((ViewPager)container).addView(list[position], 0);
		return list[position];
	}

}
