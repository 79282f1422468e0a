package com.jalrevan;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activities opened in one flow, so that they can be closed together.
 */
public class ActivityStack {

	private final Stack<Activity> activities = new Stack<Activity>();

	public void pushActivity(Activity activity) {
		activities.push(activity);
	}

	public void popActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes and drops every activity on the stack except those of the given class.
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			if (activity.getClass() != cls) {
				activity.finish();
				it.remove();
			}
		}
	}

	/**
	 * True while an activity on the stack is still open; finished ones are dropped.
	 */
	public boolean isOpen() {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		return !activities.isEmpty();
	}
}
