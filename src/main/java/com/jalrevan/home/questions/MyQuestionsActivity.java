/*
 * Shows a searchable list of question rows, each with a hidden answer that expands when its
 * question is tapped. Questions and answers come from two parallel string-array resources and are
 * matched by position. Typing, or pressing the search button, runs search on a new background
 * thread. That method filters questions by substring and posts the matches through UIHandler,
 * which refreshes QuestionAdapter on the UI thread. The adapter keeps one QuestionItem per
 * position, and each row calls back into this activity when its question is tapped, so the adapter
 * can track which single answer is open.
 */
package com.jalrevan.home.questions;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyQuestionsActivity extends BaseActivity implements OnQuestionSelectedListener {
    /**
     * Message codes for UIHandler: 1 carries filtered lists in msg.obj, 2 asks for the full arrays
     * again.
     */
    private static final int HANDLER_LV_REFRESH = 1;
    private static final int HANDLER_RETURN_ALL = 2;
    private EditText searchInput;
    private ImageButton searchBtn;

    private ListView lv;

    private QuestionAdapter adapter;

    /**
     * True while the search text is empty, meaning the adapter shows the full arrays; getView
     * reads it to decide whether row 8 gets the built-in HTML answer. It is written on the UI
     * thread before each search thread starts.
     */
    private boolean isAll = true;

    /**
     * Positions in questArray that search never matches, so they never appear in filtered results.
     */
    private ArrayList<Integer> titleIndexs;

    /**
     * Parallel to answerArray: answerArray[i] answers questArray[i], and both search and the
     * adapter rely on this pairing.
     */
    private String[] questArray;

    private String[] answerArray;

    private String source;

    private String source2;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions_page);
        // Both arrays need equal length, or answer lookups by question index go out of bounds.
        questArray = getResources().getStringArray(R.array.questions);
        answerArray = getResources().getStringArray(R.array.answers);

        // Positions 0, 7, 17 and 24 are excluded from search; with a 30-entry array, 26 questions
        // are checked per search.
        titleIndexs = new ArrayList<Integer>();
        titleIndexs.add(0);
        titleIndexs.add(7);
        titleIndexs.add(17);
        titleIndexs.add(24);

        // Runs after the arrays are loaded because initView hands them to the adapter.
        initView();
	}

    private void initView() {
    	
    	initSlidingMenu();
    	setTitleBarBackground(Style.gray);
		setLeftButtonImageRes(R.drawable.btn_titlebar_home);

        searchBtn = (ImageButton)findViewById(R.id.btn_search);
        // Reads the text at click time; an empty box sets isAll and makes search post
        // HANDLER_RETURN_ALL, restoring the full list.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String text =searchInput.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    isAll = false;
                } else {
                    isAll = true;
                }
                // Each press starts a new thread; search touches no views itself and only posts
                // messages to UIHandler.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        search(text);
                    }


                }.start();
            }
        });

        lv = (ListView)findViewById(R.id.listView);
        // The adapter starts with the full arrays, matching the initial isAll value of true.
        adapter = new QuestionAdapter(this);
        lv.setAdapter(adapter);
        adapter.refreshData(questArray,answerArray);
        // searchInput is assigned after the button listener is attached; that listener only reads
        // it when clicked, by which time onCreate has finished.
        searchInput = (EditText)findViewById(R.id.search_input);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Fires on every edit, so each keystroke starts its own search thread, with the
                // same isAll rule as the button.
                final String text =searchInput.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    isAll = false;
                } else {
                    isAll = true;
                }
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        search(text);
                    }


                }.start();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        
    }

    // Runs off the UI thread; results are handed to the adapter through UIHandler
    public void search(String key) {
        // An empty key brings back the full list; otherwise matching is a case-sensitive substring
        // test with String.indexOf. Example: key "ab" against "xab" at index 3 and "ab" at index 7
        // yields only index 3, because 7 is a title index.
        if (!TextUtils.isEmpty(key)) {
            // The result lists are created fresh on each call and travel with the message. The
            // handler reads them later on the UI thread, so they must be filled before it is sent.
            ArrayList<String> q = new ArrayList<String>();
            ArrayList<String> a = new ArrayList<String>();
            String value;
            int size = questArray.length;
            for (int i = 0;i < size;i++  ) {
                if (!titleIndexs.contains(i)) {
                    value = questArray[i];
                    if (value.indexOf(key) >= 0) {
                        q.add(value);
                        // The answer is added in the same step so q and a stay aligned by position
                        // for the adapter.
                        a.add(answerArray[i]);
                    }
                }
            }
            // The two lists travel as one Object[] in msg.obj; the handler unpacks index 0 as
            // questions and index 1 as answers.
            UIHandler.obtainMessage(HANDLER_LV_REFRESH, new Object[] {q, a}).sendToTarget();
        } else {
            UIHandler.sendEmptyMessage(HANDLER_RETURN_ALL);
        }
    }

    /**
     * Hold the most recent search results received by UIHandler.
     */
    private ArrayList<String> acache;

    private ArrayList<String> qcache;


    /**
     * Created during activity construction on the main thread, so the no-argument constructor
     * binds it to that thread's Looper, where touching the adapter is allowed.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_LV_REFRESH:
                    Object[] result = (Object[]) msg.obj;
                    qcache = (ArrayList<String>) result[0];
                    acache = (ArrayList<String>) result[1];
                    // An empty result list makes refreshData swap in new empty lists, so the list
                    // shows no rows.
                    adapter.refreshData(qcache, acache);
                    break;
                case HANDLER_RETURN_ALL:
                    adapter.refreshData(questArray,answerArray);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Called by a QuestionItem with its own index, which equals its list position, and forwarded
     * to the adapter's toggle logic.
     */
    @Override
    public void onQuestionSelectedListener(int index) {
        adapter.setAnswerSelected(index);
    }

    /**
     * 自定义Adapter
     * 
     */
    class QuestionAdapter extends BaseAdapter {
		/**
		 * One view per position, kept across refreshes; getView never uses convertView, so rows
		 * keep their index and open or closed state even when the data behind them changes.
		 */
		private ArrayList<QuestionItem> list = new ArrayList<QuestionItem>();
		/**
		 * Position of the row whose answer is open, or -1 when none is.
		 */
		private int currentSelected = -1;
        private List<String> qlist = new ArrayList<String>();
        private List<String> alist = new ArrayList<String>();
        private MyQuestionsActivity context;

        public QuestionAdapter(MyQuestionsActivity context) {
            super();
            this.context = context;
        }

        /**
         * Used for search results. A null or empty qlist gives fresh empty lists instead of
         * keeping the old ones; when qlist is non-empty, alist is taken as it is and must match it
         * in size.
         */
        public void refreshData(ArrayList<String> qlist, ArrayList<String> alist) {
            try {
                if (qlist != null && qlist.size() > 0 ){
                    this.qlist = qlist;
                    this.alist = alist;
                } else {
                    this.qlist = new ArrayList<String>();
                    this.alist = new ArrayList<String>();
                }
                this.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
		}


        /**
         * Used for the full list; if either array is null, the adapter keeps its current data.
         * Arrays.asList gives fixed-size lists backed by the arrays.
         */
        public void refreshData(String[] q, String[] a) {
			if (q == null || a == null) {
				return;
			}
            qlist = Arrays.asList(q);
            alist = Arrays.asList(a);
			this.notifyDataSetChanged();
		}

		/**
		 * Toggles answers so at most one is open. Example: with row 2 open, tapping row 5 hides 2,
		 * shows 5 and sets currentSelected to 5; tapping 5 again hides it and resets to -1.
		 * Opening row 9 also makes the ListView stack from the bottom, and closing it turns that
		 * off.
		 */
		public void setAnswerSelected(int index) {
			if (currentSelected == index) {
				list.get(index).hideAnswer();
				currentSelected = -1;
                if (index == 9) {
                    lv.setStackFromBottom(false);
                }
			} else {
				if (currentSelected >= 0) {
					list.get(currentSelected).hideAnswer();
				}
				list.get(index).showAnswer();
                if (index == 9) {
                    lv.setStackFromBottom(true);
                }
				currentSelected = index;
			}
		}

		@Override
        public int getCount() {
			// Dividing by 1 leaves the count equal to the question list size.
			return (qlist.size() / 1);
		}

		@Override
        public Object getItem(int position) {
			return qlist.get(position);
		}

		@Override
        public long getItemId(int position) {
			return position;
		}

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            QuestionItem item;
            // Rows are created for every position up to the requested one, so a row's index in
            // list always equals its position.
            if (position >= list.size()) {
                // Example: with 3 rows cached and position 5 requested, rows with index 3, 4 and 5
                // are created and the list grows to 6.
                while (list.size() <= position) {
                    item = new QuestionItem(context);
                    item.setIndex(list.size());
                    list.add(item);
                }
                item = list.get(position);
            } else {
                item = list.get(position);
            }

            // Every branch clears the title flag and wires this activity as the listener, so each
            // row shows its mark and answers taps.
            if (isAll) {
                if (titleIndexs.contains(position)) {
                    item.setIsTitle(false);
                    item.setOnQuestionSelectedListener(context);
                } else {
                    item.setIsTitle(false);
                    item.setOnQuestionSelectedListener(context);
                }
            } else {
                item.setIsTitle(false);
                item.setOnQuestionSelectedListener(context);
            }
            // Text is reset on every call, since a cached row may have shown different data before
            // a refresh.
            item.setQuestion(qlist.get(position));

            // Row 8 of the full list (the plateau question) gets a fixed HTML answer instead of
            // alist; a search hit in that row keeps its own. The ImageGetter turns each img src
            // into a drawable resource id.
            if (isAll && position == 8) {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        // Each src has to be a decimal integer; it is parsed and loaded as a
                        // drawable resource id, and its bounds are set to its intrinsic size so
                        // Html can lay it out inline.
                        int rId = Integer.parseInt(source);
                        drawable = getResources().getDrawable(rId);
                        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                        return drawable;
                    }
                };

                String text = "<html><head><title>\u5f53\u6211\u4eec\u4e3a\u4e86\u63a7\u5236\u4f53\u91cd\u800c\u51cf\u5c11\u6444\u53d6\u80fd\u91cf\u4e00\u6bb5\u65f6\u95f4\u540e\uff0c\u8eab\u4f53\u5c31\u4f1a\u4ea7\u751f\u9002\u5e94\u73b0\u8c61\uff0c\u5c06\u6240\u6444\u53d6\u7684\u98df\u7269\u80fd\u91cf\u5c3d\u91cf\u5438\u6536\u5e76\u4f5c\u6709\u6548\u7684\u5229\u7528\uff0c\u540c\u65f6\u964d\u4f4e\u8eab\u4f53\u4ee3\u8c22\uff0c\u51cf\u5c11\u80fd\u91cf\u7684\u6d88\u8017\uff0c\u4e8e\u662f\u80fd\u91cf\u53c8\u8fbe\u5230\u4e00\u4e2a\u65b0\u7684\u5e73\u8861\u72b6\u6001\uff0c\u4f53\u91cd\u5c31\u4e0d\u518d\u4e0b\u964d\u4e86\uff0c\u8fd9\u79cd\u60c5\u51b5\u88ab\u79f0\u4f5c\u5e73\u53f0\u671f\u3002\u53ea\u8981\u7a81\u7834\u5e73\u53f0\u671f\uff0c\u4f53\u91cd\u8fd8\u662f\u4f1a\u7ee7\u7eed\u4e0b\u964d\u7684\u3002\u51b2\u7834\u5e73\u53f0\u671f\u65b9\u6cd5\uff1a</title></head><body><p>1\uff09\u7ee7\u7eed\u575a\u6301\u4f53\u91cd\u7ba1\u7406\u8ba1\u5212\uff0c\u628a\u63a7\u6bcf\u4e2a\u7ec6\u8282\uff0c\u5982\u996e\u98df\u3001\u8fd0\u52a8\u7b49</p><p>2\uff09\u5728\u575a\u6301\u539f\u6709\u8ba1\u5212\u7684\u57fa\u7840\u4e0a\uff0c\u8fd0\u7528\u5de7\u5999\u7684\u6280\u5de7\uff0c\u589e\u52a0\u8eab\u4f53\u4ee3\u8c22\uff0c\u4ece\u800c\u589e\u52a0\u80fd\u91cf\u6d88\u8017</p><p><h6>\u996e\u98df\u65b9\u9762\u7684\u6280\u5de7\uff1a</h6></p><p><img src=\"2130837887\"/>\u5e94\u907f\u514d\u6781\u4f4e\u80fd\u91cf\u7684\u81b3\u98df\uff08\u80fd\u91cf\u603b\u6444\u5165\u4f4e\u4e8e800\u5343\u5361/\u5929\u7684\u81b3\u98df\uff09\u3002\u6781\u4f4e\u80fd\u91cf\u7684\u81b3\u98df\u4e0d\u4ec5\u4e0d\u5229\u4e8e\u5ea6\u8fc7\u5e73\u53f0\u671f\uff0c\u8fd8\u5bb9\u6613\u9020\u6210\u4f4e\u8840\u7cd6\u7b49\u4e0d\u826f\u53cd\u5e94\u548c\u8425\u517b\u4e0d\u826f\u76f8\u5173\u75be\u75c5\u3002\u5e94\u7ee7\u7eed\u575a\u6301\u539f\u6765\u7684\u996e\u98df\u65b9\u6848\uff1a\u5982\u6bcf\u5929\u5403\u65e9\u9910\u3001\u8865\u5145\u9002\u91cf\u8425\u517b\u7d20\uff08\u86cb\u767d\u8d28\u3001\u7ef4\u751f\u7d20\uff09\u7b49\u3002</p><p><img src=\"2130837887\"/>\u52a0\u70b9\u8f9b\u8fa3\uff1a\u8fa3\u6912\u3001\u751f\u59dc\u7b49\u80fd\u52a0\u901f\u4ee3\u8c22\uff0c\u589e\u52a0\u80fd\u91cf\u6d88\u8017\uff1b</p><p><img src=\"2130837887\"/>\u591a\u996e\u6c34\u3001\u591a\u559d\u8336\uff1a\u6c34\u662f\u4eba\u4f53\u201c\u80fd\u91cf\u5de5\u5382\u201d\u71c3\u70e7\u70ed\u91cf\u7684\u5fc5\u5907\u7269\u8d28\uff0c\u4e0d\u80fd\u7f3a\u5c11\u3002\u575a\u6301\u996e\u8336\u53ef\u4ee5\u6709\u52a9\u4e8e\u63a7\u5236\u4f53\u91cd\uff0c\u56e0\u4e3a\u8336\u53f6\u5177\u6709\u4fc3\u8fdb\u8102\u80aa\u6d88\u5316\uff0c\u8c03\u8282\u8102\u80aa\u4ee3\u8c22\u7684\u529f\u80fd\u3002</p><p><h6>\u8fd0\u52a8\u65b9\u9762\u7684\u6280\u5de7\uff1a</h6></p><p><img src=\"2130837887\"/>\u4eba\u4f53\u7684\u795e\u7ecf\u808c\u8089\u7cfb\u7edf\u5177\u6709\u9002\u5e94\u67d0\u79cd\u7279\u5b9a\u8fd0\u52a8\u65b9\u5f0f\u7684\u80fd\u529b\uff0c\u6240\u4ee5\u8981\u60f3\u83b7\u5f97\u7406\u60f3\u7684\u4f53\u91cd\u63a7\u5236\u6548\u679c\u6216\u8005\u5c3d\u5feb\u7a81\u7834\u5e73\u53f0\u671f\uff0c\u6700\u597d\u5c1d\u8bd5\u4e00\u4e9b\u65b0\u5f0f\u953b\u70bc\u65b9\u6cd5\u3002\u5982\u679c\u4f60\u575a\u6301\u6b65\u884c\u953b\u70bc\u5df2\u7ecf\u6709\u4e9b\u65f6\u65e5\u4e86\uff0c\u4e0d\u59a8\u6539\u4e3a\u8dd1\u6b65\u6216\u8005\u6162\u8dd1\uff1b\u6216\u8005\u6162\u8dd1\u4e0e\u5feb\u8dd1\u4ea4\u66ff\u8fdb\u884c\u7b49\u3002</p><p><img src=\"2130837887\"/>\u529b\u91cf\u8bad\u7ec3\uff08\u5982\uff1a\u4fef\u5367\u6491\u3001\u808c\u8089\u5851\u5f62\uff09\u4f1a\u4f7f\u8eab\u4f53\u7684\u4ee3\u8c22\u63d0\u9ad8\uff0c\u800c\u4e14\u5728\u4e00\u6b21\u529b\u91cf\u8bad\u7ec3\u4e4b\u540e\uff0c\u8eab\u4f53\u7684\u4ee3\u8c22\u4f1a\u6301\u7eed\u65fa\u76db\u591a\u4e2a\u5c0f\u65f6\u3002</p><p><img src=\"2130837887\"/>\u4fdd\u8bc1\u5145\u8db3\u7684\u7761\u7720\u65f6\u95f4\u548c\u8d28\u91cf\u3002\u7761\u7720\u65f6\u95f4\u8fc7\u77ed\u6216\u8fc7\u957f\uff08\u6bcf\u65e5\u7761\u7720\u65f6\u95f4\u5c11\u4e8e7\u5c0f\u65f6\uff0c\u6216\u591a\u4e8e9\u5c0f\u65f6\uff09\u53ef\u80fd\u5f71\u54cd\u80fd\u91cf\u4ee3\u8c22\uff0c\u589e\u52a0\u80a5\u80d6\u5371\u9669\u56e0\u7d20\u3002</p><p><img src=\"2130837887\"/>\u6811\u7acb\u4fe1\u5fc3\uff0c\u5145\u6ee1\u81ea\u4fe1\uff0c\u81ea\u6211\u9f13\u52b1\uff0c\u907f\u514d\u957f\u671f\u5904\u4e8e\u538b\u529b\u72b6\u6001</p><p><img src=\"2130837887\"/>\u83b7\u5f97\u5bb6\u4eba\u670b\u53cb\u7684\u7406\u89e3\u548c\u652f\u6301</p><p><img src=\"2130837887\"/>\u6301\u7eed\u8ddf\u8e2a\u4f53\u91cd\u53d8\u5316\uff0c\u6709\u52a9\u4f53\u91cd\u63a7\u5236</p></body></html>";

                // The null TagHandler means tags that Html does not handle are skipped.
                item.setText(Html
                        .fromHtml(text,
                                imgGetter, null));

            } else {
                // Uses the answer at the same position as the question, relying on the parallel
                // lists.
                item.setAnswer(alist.get(position));
            }
            return item;
        }
    }
}
