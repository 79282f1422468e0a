package com.jalrevan.home.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.R;
import com.jalrevan.home.HomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The FAQ from home: open an answer, search by a word; each hit opens its own answer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MyQuestionsActivityTest {

	private MyQuestionsActivity faq;
	private ListView list;

	/** Taps the question of row n and gives the answer it shows. */
	private String open(int n) {
		// Lets the list lay out its rows, and any expanded answer, before children are read.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// getChildAt takes a visible index. Row n must be on screen, and the tall screen in
		// @Config makes room for row 8.
		View row = list.getChildAt(n - list.getFirstVisiblePosition());
		row.findViewById(R.id.questionView).performClick();
		TextView answer = (TextView) row.findViewById(R.id.answerView);
		assertEquals(View.VISIBLE, answer.getVisibility());
		return answer.getText().toString();
	}

	/** Types the word and waits for the list to hold the given number of rows. */
	private void search(String word, int rows) throws InterruptedException {
		((EditText) faq.findViewById(R.id.search_input)).setText(word);
		// The filter result arrives after typing, not at once, so the test polls up to 500 times,
		// 10 ms apart.
		for (int i = 0; i < 500 && list.getAdapter().getCount() != rows; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(rows, list.getAdapter().getCount());
	}

	@Test
	public void openAndSearchAnswers() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onHomeBtnsClickListener(6);
		faq = Robolectric.buildActivity(MyQuestionsActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		list = (ListView) faq.findViewById(R.id.listView);
		String[] questions = faq.getResources().getStringArray(R.array.questions);
		String[] answers = faq.getResources().getStringArray(R.array.answers);
		assertEquals(questions.length, list.getAdapter().getCount());
		assertTrue(open(8).contains("冲破平台期方法"));
		assertEquals(answers[1], open(1));

		// nine questions hold the word; the ninth is the last one, answered in its own row
		search("减重", 9);
		for (int i = 0; i < 9; i++) {
			assertTrue(((String) list.getAdapter().getItem(i)).contains("减重"));
		}
		// The last matching question is at index 25 of the full list.
		assertEquals(questions[25], list.getAdapter().getItem(8));
		assertEquals(answers[25], open(8));

		search("找不到的词", 0);
		// An empty word brings back every question.
		search("", questions.length);
	}
}
