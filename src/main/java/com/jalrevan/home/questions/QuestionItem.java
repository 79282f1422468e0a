/*
 * Builds one question row by inflating a layout into itself: a question text, an answer text shown
 * in green, and a mark image. Tapping the question reports the row's stored index to the listener,
 * if one is set. The row does not open itself, so whoever handles that callback must call
 * showAnswer and hideAnswer.
 */
package com.jalrevan.home.questions;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevan.R;

public class QuestionItem extends LinearLayout {
	private Context context;
	private TextView qView;
	/**
	 * Set by the adapter to the row's position and sent back on every question tap.
	 */
	private int index;
    private boolean isTitle;
	private TextView aView;

    private OnQuestionSelectedListener listener;
    private ImageView markView;

    public void setOnQuestionSelectedListener(OnQuestionSelectedListener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

	public QuestionItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_myquestion,this);
		this.qView = (TextView)findViewById(R.id.questionView);
		this.aView = (TextView) findViewById(R.id.answerView);
		this.aView.setTextColor(this.getResources().getColor(R.color.textColor_green));
        this.markView = (ImageView)findViewById(R.id.myquestion_IV);

		// Reads listener and index at click time, so later setter calls take effect without
		// rebinding.
		qView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
                if (listener != null) {
                    listener.onQuestionSelectedListener(index);
                }
			}
		});
	}

    /**
     * Title rows hide the mark image; other rows show it.
     */
    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
        if (isTitle) {
            markView.setVisibility(GONE);
        } else {
            markView.setVisibility(VISIBLE);
        }
    }

    public boolean getIsTitle() {
        return isTitle;
    }

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setQuestion(String question) {
		this.qView.setText(question);
	}

	public void setAnswer(String answer) {
		this.aView.setText(answer);
	}

	public void showAnswer() {
		this.aView.setVisibility(View.VISIBLE);
	}

	public void hideAnswer() {
		this.aView.setVisibility(View.GONE);
	}

    /**
     * Parses HTML without an ImageGetter, whereas setText takes text the caller has already built,
     * such as text with images.
     */
    public void setAnswer1(String html) {
        this.aView.setText(Html.fromHtml(html));
    }

    public void setText(Spanned source) {
        this.aView.setText(source);
    }
}
