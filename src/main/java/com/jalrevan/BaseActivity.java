/*
 * Gives the app's screens a common base. Each screen puts itself on the application's stack
 * manager when created and is taken off both managers when destroyed. Whenever a layout is set,
 * onContentChanged looks up the title bar's buttons and title, copies the activity label into the
 * title and routes the buttons to onClick. There the left button goes back, and the avatar button
 * toggles the sliding menu once initSlidingMenu has built it. The navigation helpers pair each
 * start or finish with the matching slide animation.
 */
package com.jalrevan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevan.common.view.slidingmenu.lib.SlidingMenu;
import com.jalrevan.db.bean.BaseUserInfo;
import com.jalrevan.home.mine.MenuFragment;

/**
 * Base of the app's screens: the title bar (layouts include {@code base_activity_titlebar}; its
 * text is the activity's label), the sliding menu, navigation with the app's transitions, toasts,
 * and the process-wide activity stack.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/** Title bar colours; each has its background drawable. */
	public enum Style {
		blue, darkblue, gray, green, orange, red, violet, yellow
	}

	/**
	 * Set in onCreate; it is the application singleton that holds the stack managers.
	 */
	public MyApplication myApplication;
	/**
	 * Stays null until initSlidingMenu runs; onClick checks it, so on screens without a menu the
	 * avatar button does nothing.
	 */
	public SlidingMenu menu;
	public MenuFragment menuFragment;
	/**
	 * The buttons are looked up in onContentChanged and stay null when the layout lacks them, so
	 * the setters and the show/hide methods below need a layout that includes the title bar.
	 */
	protected ImageView leftButton;
	protected ImageView rightButton;
	protected ImageView avatarButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = MyApplication.getInstance();
		// Pushed right after super.onCreate, so every screen built on this base is on the
		// application's stack until onDestroy takes it off.
		myApplication.getStackManager().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		myApplication.getStackManager().popActivity(this);
		myApplication.getStackManager2().popActivity(this);
	}

	@Override
	public void onContentChanged() {
		// Runs after each setContentView, so these lookups see the layout just set; a later
		// setContentView repeats them.
		super.onContentChanged();
		leftButton = (ImageView) findViewById(R.id.leftButton);
		rightButton = (ImageView) findViewById(R.id.rightButton);
		avatarButton = (ImageView) findViewById(R.id.avatarButton);
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			// getTitle gives the activity's label unless setTitle changed it, so the manifest
			// label becomes the title bar text.
			title.setText(getTitle());
		}
		setOnClickListener(R.id.leftButton, R.id.avatarButton, R.id.rightButton);
	}

	@Override
	public void onClick(View v) {
		// The right button also reports here but has no case, so it does nothing unless a subclass
		// overrides onClick.
		switch (v.getId()) {
		case R.id.leftButton:
			back();
			break;
		case R.id.avatarButton:
			if (menu != null) {
				menu.toggle();
			}
			break;
		default:
			break;
		}
	}

	/** Sets this screen as the click listener of each view found by id. */
	public void setOnClickListener(int... ids) {
		// Ids whose views are not in the layout are skipped without error; passing no ids does
		// nothing.
		for (int id : ids) {
			View view = findViewById(id);
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	}

	public void setTitleBarBackground(Style style) {
		View titleBar = findViewById(R.id.titlebar);
		if (titleBar == null) {
			return;
		}
		int res;
		// The style must not be null, since switching on a null enum throws NullPointerException;
		// a style with no case of its own gets the plain title bar drawable.
		switch (style) {
		case blue: res = R.drawable.bg_base_activity_titlebar_blue; break;
		case darkblue: res = R.drawable.bg_base_activity_titlebar_darkbule; break;
		case gray: res = R.drawable.bg_base_activity_titlebar_gray; break;
		case orange: res = R.drawable.bg_base_activity_titlebar_orange; break;
		case red: res = R.drawable.bg_base_activity_titlebar_red; break;
		case violet: res = R.drawable.bg_base_activity_titlebar_violet; break;
		case yellow: res = R.drawable.bg_base_activity_titlebar_yellow; break;
		default: res = R.drawable.bg_base_activity_titlebar; break;
		}
		titleBar.setBackgroundResource(res);
	}

	public void setLeftButtonImageRes(int resId) {
		leftButton.setImageResource(resId);
	}

	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	public void showAvatarButton() {
		avatarButton.setVisibility(View.VISIBLE);
	}

	public void hideAvatarButton() {
		avatarButton.setVisibility(View.GONE);
	}

	/** Puts the menu (MenuFragment) behind the content; the avatar button and a swipe open it. */
	public void initSlidingMenu() {
		menu = new SlidingMenu(this);
		// Full-screen touch mode opens the menu on a swipe anywhere over the content, not only
		// from the edge.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.attachToActivity(this);
		menu.setMenu(R.layout.slidingmenumain);
		menuFragment = new MenuFragment();
		// The fragment goes into menu_frame after setMenu has put the menu layout in place; the
		// fragment manager carries out the commit later, not at once.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment).commit();
	}

	public boolean isSR(BaseUserInfo baseUserInfo) {
		// True only for a non-null user with identity 2 and role 1; identity 2 with role 0 gives
		// false, and null gives false.
		return baseUserInfo != null && baseUserInfo.getIdentity() == 2 && baseUserInfo.getRole() == 1;
	}

	public Bitmap loadImage(int resId) {
		// Decodes the resource at full size on every call, without caching; BitmapFactory returns
		// null when it can't decode it.
		return BitmapFactory.decodeResource(getResources(), resId);
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** The duration is Toast.LENGTH_LONG, or anything else for a short toast. */
	public void showToast(String text, int duration) {
		// Any other duration, for example 0 or 5, becomes LENGTH_SHORT, so Toast only ever gets
		// one of its two lengths.
		Toast.makeText(this, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
		// The override must follow the start directly to apply to it: the new screen slides in
		// from the right while this one leaves to the left.
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
	}

	public void startActivity(Class<?> cls, String key, String value) {
		startActivity(new Intent(this, cls).putExtra(key, value));
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
	}

	public void startActivity(Class<?> cls, String key, int value) {
		startActivity(new Intent(this, cls).putExtra(key, value));
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
	}

	/** Opens the screen, closing the screens above it when it is already open (going home). */
	public void startActivity2(Class<?> cls) {
		// When the target is already in the task, the screens above it finish and the existing
		// instance gets the intent in onNewIntent instead of being created again.
		startActivity(new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
	}

	public void back() {
		finish();
		// Here the slides run the other way from the start methods: this screen leaves to the
		// right and the one below comes in from the left.
		overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
	}
}
