/*
 * Callback through which a row reports the index of its tapped question.
 */
package com.jalrevan.home.questions;

public interface OnQuestionSelectedListener {
	void onQuestionSelectedListener(int index);
}
