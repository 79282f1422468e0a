package com.jalrevan.common.view.hlistview.library.util.v11;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ActionMode;

/**
 * A MultiChoiceModeListener receives events while the multiple choice
 * selection mode is active.
 * It acts as the {@link android.view.ActionMode.Callback} for the selection mode and also
 * receives {@link #onItemCheckedStateChanged(android.view.ActionMode, int, long, boolean)}
 * events when the user selects and deselects list items.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public interface MultiChoiceModeListener extends ActionMode.Callback {
	/**
	 * Called when an item is checked or unchecked during selection mode.
	 *
	 * @param mode The {@link android.view.ActionMode} providing the selection mode
	 * @param position Adapter position of the item that was checked or unchecked
	 * @param id Adapter ID of the item that was checked or unchecked
	 * @param checked <code>true</code> if the item is now checked, <code>false</code>
	 *                if the item is now unchecked.
	 */
	public void onItemCheckedStateChanged(ActionMode mode,
	                                      int position, long id, boolean checked);
}
