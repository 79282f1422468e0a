/*
 * Builds and shows the app's dialogs from layout resources. One loading dialog at a time is held
 * in a static field: showLoading closes any earlier one first, and closeLoading moves itself to
 * the main thread before dismissing and clearing it. Menus are inflated, shown as bottom sheets,
 * and tie up to three item buttons plus cancel to one listener, whose return value decides whether
 * the sheet stays open. The list picker is built but not shown; the caller shows the returned
 * dialog.
 */
package com.jalrevan.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;

/**
 * The app's dialogs: loading, alert, confirm, three-item menus, bottom sheets and a list picker.
 */
public class DialogUtil {

	/** Menu item clicks; returning true keeps the menu open. */
	public interface OnMenuClickListener {
		boolean onFirstClick();

		boolean onSecondClick();

		boolean onThirdClick();

		boolean onCancelClick();
	}

	public interface OnConfirmClickListener {
		void onOkClick();

		void onCancelClick();
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * The loading dialog on screen now, or null; each showLoading replaces it and closeLoading
	 * clears it.
	 */
	private static Dialog loadingDialog;
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void showLoading(Context context, String msg) {
		// Closing first means a second call never leaves an earlier loading dialog on screen with
		// no field pointing at it.
		closeLoading();
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		((TextView) view.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		ImageView image = (ImageView) view.findViewById(R.id.loadingImageView);
		image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
		loadingDialog = new Dialog(context, R.style.CustomProgressDialog);
		loadingDialog.setContentView(view);
		// Back does not close the loading dialog, so only closeLoading removes it.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	/** Closes the loading dialog; safe from any thread. */
	public static void closeLoading() {
		// Off the main thread the work is posted to the main looper and this call returns at once,
		// so the dialog is gone only after the posted run.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					closeLoading();
				}
			});
			return;
		}
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (IllegalArgumentException e) {
					Log.e(e);
				}
			}
			loadingDialog = null;
		}
	}

	public static void showAlertDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	public static void showConfirmDialog(Context context, String msg, final OnConfirmClickListener listener) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
		((TextView) view.findViewById(R.id.titleTv)).setText(msg);
		final Dialog dialog = new Dialog(context, R.style.confirmDialog);
		dialog.setContentView(view);
		view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons dismiss before calling the listener, so the listener runs with this
				// dialog already closing.
				dialog.dismiss();
				listener.onOkClick();
			}
		});
		view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onCancelClick();
			}
		});
		dialog.show();
	}

	public static void showMenuDialog(Activity activity, String title, String[] items, OnMenuClickListener listener) {
		showMenu(activity, R.layout.dialog_menu, title, items, listener, 0);
	}

	public static void showMenuDialog(Activity activity, BaseActivity.Style style, String title, String[] items,
			OnMenuClickListener listener) {
		int layout;
		// Any style other than yellow, violet and red falls back to the plain menu layout.
		switch (style) {
		case yellow: layout = R.layout.dialog_menu_yellow; break;
		case violet: layout = R.layout.dialog_menu_violet; break;
		case red: layout = R.layout.dialog_menu_red; break;
		default: layout = R.layout.dialog_menu; break;
		}
		showMenu(activity, layout, title, items, listener, 0);
	}

	/** The yellow menu with the animated expression above its items. */
	public static void showGifDialog(Activity activity, int resId, String[] items, OnMenuClickListener listener) {
		showMenu(activity, R.layout.dialog_menu_yellow_gif, null, items, listener, resId);
	}

	/** A menu of up to three items and cancel at the bottom; an empty item is hidden. */
	private static void showMenu(Activity activity, int layout, String title, String[] items,
			final OnMenuClickListener listener, int gifRes) {
		View view = LayoutInflater.from(activity).inflate(layout, null);
		final Dialog dialog = showBottomDialog(activity, R.style.menuDialog, view);
		TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
		if (titleTv != null) {
			titleTv.setText(title);
		}
		// Zero means no animated image; only showGifDialog passes a resource id.
		if (gifRes != 0) {
			((ImageView) view.findViewById(R.id.gifView)).setImageResource(gifRes);
		}
		// The fourth id is cancel: it is never hidden and takes no item text.
		int[] ids = { R.id.dialog_button_0, R.id.dialog_button_1, R.id.dialog_button_2, R.id.dialog_button_cancel };
		for (int i = 0; i < ids.length; i++) {
			TextView button = (TextView) view.findViewById(ids[i]);
			// An empty item hides its button without shifting the others, so with items {"A", "",
			// "C"} only the first and third buttons show, and they still call onFirstClick and
			// onThirdClick.
			if (i < 3 && (i >= items.length || StringUtil.isEmpty(items[i]))) {
				button.setVisibility(View.GONE);
				continue;
			}
			if (i < 3) {
				button.setText(items[i]);
			}
			// The loop index is copied into a final so each click handler knows which button it
			// belongs to.
			final int which = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean keep;
					switch (which) {
					case 0: keep = listener.onFirstClick(); break;
					case 1: keep = listener.onSecondClick(); break;
					case 2: keep = listener.onThirdClick(); break;
					default: keep = listener.onCancelClick(); break;
					}
					// The dialog closes only when the listener returns false.
					if (!keep) {
						dialog.dismiss();
					}
				}
			});
		}
	}

	/** Shows the view as a sheet along the bottom of the screen. */
	public static Dialog showBottomDialog(Activity activity, View view) {
		return showBottomDialog(activity, R.style.CustomDialog, view);
	}

	private static Dialog showBottomDialog(Activity activity, int theme, View view) {
		Dialog dialog = new Dialog(activity, theme);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		// The window is sized again here so the sheet spans the screen width and wraps its
		// content's height.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/** A list to pick from; the caller shows it. A pick closes it and reports the position. */
	public static Dialog showListViewDilog(Activity activity, ListAdapter adapter, final ItemClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.confirmDialog);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A pick dismisses first and then reports, as the confirm dialog does.
				dialog.dismiss();
				listener.onItemClick(position);
			}
		});
		dialog.setContentView(listView);
		// Returned unshown; the list appears only when the caller calls show.
		return dialog;
	}
}
