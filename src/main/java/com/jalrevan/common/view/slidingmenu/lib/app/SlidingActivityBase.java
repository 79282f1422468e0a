/*
 * Declares what an activity hosting a SlidingMenu must offer: setting the behind view from a
 * layout id or a view, reaching the menu itself, toggling or showing content, primary and
 * secondary menus, and enabling the action bar to slide.
 */
package com.jalrevan.common.view.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.jalrevan.common.view.slidingmenu.lib.SlidingMenu;

/**
 * SlidingMenu library
 **/
public interface SlidingActivityBase {

    public void setBehindContentView(int id);

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    public void setBehindContentView(View view);

    public SlidingMenu getSlidingMenu();

    public void toggle();
    
    public void showContent();
    
    public void showMenu();
    
    public void showSecondaryMenu();
    
    public void setSlidingActionBarEnabled(boolean b);

}
