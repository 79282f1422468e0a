/*
 * Edits one group of diary entries handed in through the intent and saves it locally and to the
 * server. The group's record type picks the kind: 0 is diet, 1 is nutrient and 2 is sport. The
 * user sets a time on hour and minute wheels, and edits, adds or removes entries through bottom
 * wheel dialogs that change the shared recordChilds list and refresh the list view. Pressing the
 * bottom bar rebuilds the group's local rows, uploads the non-zero entries as a JSON array and
 * stores the returned server IDs. Removed entries are sent through the Handler to a delete
 * request. Each network handler finishes the activity in its onFinish.
 */
package com.jalrevan.home.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.net.HttpClientUtil;
import com.jalrevan.common.util.DateUtil;
import com.jalrevan.common.util.DialogUtil;
import com.jalrevan.common.util.StringUtil;
import com.jalrevan.common.view.wheel.AbNumericWheelAdapter;
import com.jalrevan.common.view.wheel.AbOnWheelChangedListener;
import com.jalrevan.common.view.wheel.AbStringWheelAdapter;
import com.jalrevan.common.view.wheel.AbWheelView;
import com.jalrevan.db.Cookies;
import com.jalrevan.db.bean.DietRecord;
import com.jalrevan.db.dao.DietRecordDao;
import com.jalrevan.home.mine.bean.Food;
import com.jalrevan.home.mine.bean.Nutrient;
import com.jalrevan.home.mine.bean.RecordChild;
import com.jalrevan.home.mine.bean.RecordGroup;
import com.jalrevan.home.mine.bean.Sport;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InputRecordActivity extends BaseActivity {

    /**
     * Intent key for the serializable RecordGroup being edited; onCreate reads and uses it without
     * a null check, so callers must always supply it.
     */
    public static final String EXTRA_RECORD = "EXTRA_RECORD";
    private ListView inputLV;
    private InputAdapter inputAdapter;

    private AbWheelView nameWheel, hourWheel, minuteWheel;
    private ArrayList<String> nameList = new ArrayList<String>();
    private ArrayList<String> hours = new ArrayList<String>();
    private ArrayList<String> minutes = new ArrayList<String>();
    private String nameStr;
    /**
     * Records included in the last upload; saveDate pairs them by index with the IDs returned by
     * the server.
     */
    ArrayList<DietRecord> recordChildList;
    /**
     * Records queued for server deletion: rows removed with the delete button that carry a
     * non-zero record ID, or the single zero-count entry on the delete path of saveAndFinish.
     */
    ArrayList<DietRecord> deleteRecords;
    /**
     * "HH:mm" text built in saveAndFinish from the wheels; it is assigned only there and copied
     * into every DietRecord built afterwards.
     */
    String time;
    private ArrayList<RecordChild> recordChilds;
    private String currentDate;
    private RecordGroup recordGroup;

    /**
     * Any message posted here runs deleteRecord on the thread that created the activity, so the
     * delete request starts only after the posting method has returned.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            deleteRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_input);
        recordChildList = new ArrayList<DietRecord>();
        deleteRecords = new ArrayList<DietRecord>();
        // The group's entry list and date are read once here and shared by the adapter, the
        // dialogs and the save path.
        recordGroup = (RecordGroup) getIntent().getSerializableExtra(EXTRA_RECORD);
        recordChilds = recordGroup.getChilds();
        currentDate = recordGroup.getCurrentDate();
        inputLV = (ListView) findViewById(R.id.inputLV);

        // Diet groups always show a fixed 代餐 entry: existing entries with that name are marked
        // default, and if none exists a zero-count one is put at the top.
        if (recordGroup.getRecordType() == 0) {
            boolean hasDefault = false;
            for (int i = 0; i < recordChilds.size(); i++) {
                if ("代餐".equals(recordChilds.get(i).getName())) {
                    recordChilds.get(i).setDefault(true);
                    hasDefault = true;
                }
            }
            // Example: a diet group with no entries ends up holding just this zero-count entry, so
            // size is 1 with count "0" and saving takes the delete path.
            if (!hasDefault) {
                RecordChild child = new RecordChild();
                child.setName("代餐");
                child.setCount("0");
                child.setUnit("包");
                child.setResName("icon_food_daican");
                child.setDefault(true);
                recordChilds.add(0, child);
            }
        } else if (recordGroup.getRecordType() == 2) {
            String names[] = {"4321操", "八段锦", "办公室操", "步行"};
            String resNames[] = {"icon_sport_4321", "icon_sport_8", "icon_sport_office", "icon_sport_walk"};
            boolean hasDefault[] = new boolean[4];
            for (int i = 0; i < recordChilds.size(); i++) {
                RecordChild recordChild = recordChilds.get(i);
                for (int j = 0; j < names.length; j++) {
                    if (names[j].equals(recordChild.getName())) {
                        recordChilds.get(i).setDefault(true);
                        hasDefault[j] = true;
                    }
                }
            }
            // Each missing sport is inserted at index 0, so the inserts come out in reverse order;
            // with none present the list starts 步行, 办公室操, 八段锦, 4321操.
            for (int i = 0; i < names.length; i++) {
                if (!hasDefault[i]) {
                    RecordChild child = new RecordChild();
                    child.setName(names[i]);
                    child.setCount("0");
                    child.setUnit("分钟");
                    child.setResName(resNames[i]);
                    child.setDefault(true);
                    recordChilds.add(0, child);
                }
            }
        } else if (recordGroup.getRecordType() == 1) {
            View v = getLayoutInflater().inflate(R.layout.activity_mine_nutrient_hread, null);
            inputLV.addHeaderView(v);
        }

        // initView must run first because initWheel uses the wheel views that initView looks up.
        initView();
        initWheel();
    }

    private void initView() {
        setTitleBarBackground(Style.green);
        nameWheel = (AbWheelView) findViewById(R.id.nameWheel);
        hourWheel = (AbWheelView) findViewById(R.id.hourWheel);
        minuteWheel = (AbWheelView) findViewById(R.id.minuteWheel);

        setOnClickListener(R.id.bottomLayout);
    }

    private void initWheel() {
        // The name wheel holds a single item, the group's time type name, so it only displays and
        // never changes the saved data.
        nameStr = recordGroup.getTimeTypeName();
        nameList.add(nameStr);
        for (int i = 0; i < 23; i++) {
            hours.add(i + "");
        }
        // The minute wheel is given these strings at the string-adapter line, which replaces the
        // numeric adapter set just before it, so saveAndFinish reads the minute back as this
        // formatted text.
        for (int i = 0; i < 59; i++) {
            minutes.add(StringUtil.formatMinute(i + ""));
        }

        nameWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));
        nameWheel.setAdapter(new AbStringWheelAdapter(nameList));

        hourWheel.setCyclic(true);
        hourWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));
        hourWheel.setAdapter(new AbNumericWheelAdapter(0, 23));

        minuteWheel.setCyclic(true);
        minuteWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));
        minuteWheel.setAdapter(new AbNumericWheelAdapter(0, 59));
        minuteWheel.setAdapter(new AbStringWheelAdapter(minutes));

        // The stored time, such as "7:30", is split on ":" to get item indexes 7 and 30. Both
        // wheels start at 0, so index equals value, and each part must parse as an integer.
        hourWheel.setCurrentItem(Integer.valueOf(recordGroup.getTime().split(":")[0]));
        minuteWheel.setCurrentItem(Integer.valueOf(recordGroup.getTime().split(":")[1]));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the adapter; later resumes only refresh it.
        updateLV();
    }

    /**
     * Called after every change to recordChilds so the rows, including the trailing add row, match
     * the list.
     */
    private void updateLV() {
        if (inputAdapter == null) {
            inputAdapter = new InputAdapter();
            inputLV.setAdapter(inputAdapter);
        } else {
            inputAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.bottomLayout:
                saveAndFinish();
                break;

            default:
                break;
        }
    }

    /**
     * Example: hour item "7" is padded to "07" and joined with the minute text to give "07:05".
     * time is set before any record is built because createDietTecrod copies it.
     */
    private void saveAndFinish() {
        String hour = hourWheel.getAdapter().getItem(hourWheel.getCurrentItem());
        if (hour.length() < 2) {
            hour = "0" + hour;
        }
        time = hour + ":"
                + minuteWheel.getAdapter().getItem(minuteWheel.getCurrentItem());
        // A group holding only one entry whose count is "0" takes the delete path: that entry is
        // queued for server deletion and nothing is uploaded. Any other group is rebuilt and
        // uploaded as a whole, and the entries removed with the delete button go to the server too.
        if ((recordChilds.size() == 1) && (recordChilds.get(0).getCount().equals("0"))) {
            // Only the delete request follows on this path; its onFinish closes the activity.
            DietRecord dietRecord = createDietTecrod(recordChilds.get(0));
            deleteRecords.add(dietRecord);
            handler.sendEmptyMessage(0);
        } else {
            StringBuffer sb = new StringBuffer();

            // All local rows for this user, date, record type and time type are removed before
            // saveDate re-adds the current entries, so changed or removed entries leave no stale
            // rows.
            DietRecordDao.getInstance().delete(Cookies.getUid(), currentDate, recordGroup.getRecordType(),
                    recordGroup.getTimeType());
            sb.append("[");
            for (int i = 0; i < recordChilds.size(); i++) {
                RecordChild recordChild = recordChilds.get(i);
                DietRecord dietRecord = createDietTecrod(recordChild);
                // Zero-count entries are left out of both the upload and recordChildList, so they
                // are not stored locally again after the delete above.
                if (!"0".equals(recordChild.getCount())) {

                    dietRecord.setResNameId(recordChild.getResNameId());
                    recordChildList.add(dietRecord);
                    JSONObject jObject = new JSONObject();
                    try {
                        jObject.put("RecordType", dietRecord.getRecordType());
                        jObject.put("TimeType", dietRecord.getTimeType());
                        jObject.put("RecordTime", dietRecord.getCurrentDate() + " " + dietRecord.getTime());
                        jObject.put("Title", dietRecord.getName());
                        jObject.put("Count", dietRecord.getCount());
                        jObject.put("Unit", dietRecord.getUnit());
                        // PostTime carries today's date with a fixed " 00:00" time rather than the
                        // entry's time.
                        jObject.put("PostTime", DateUtil.getCurrentDate() + " 00:00");
                        jObject.put("Icon", dietRecord.getResNameId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sb.append(jObject.toString() + ",");
                }

            }
            // Drops the trailing comma; if no entry qualified the last character is "[", nothing
            // is removed, and "[]" is uploaded.
            if (sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
            // Upload and delete requests can both run; each calls finish in its onFinish.
            upLoadData(sb.toString());
            if (deleteRecords.size() > 0) {
                handler.sendEmptyMessage(0);
            }

        }

    }

    /**
     * Builds a DietRecord from the group-level fields (user, date, type, time type, time) and the
     * child's own fields, stamped with the current time. resNameId is not copied, so callers that
     * need it set it themselves.
     */
    public DietRecord createDietTecrod(RecordChild recordChild) {
        DietRecord dietRecord = new DietRecord();
        dietRecord.setUid(Cookies.getUid());
        dietRecord.setCurrentDate(currentDate);
        dietRecord.setRecordType(recordGroup.getRecordType());
        dietRecord.setTimeType(recordGroup.getTimeType());
        dietRecord.setTime(time);
        dietRecord.setRecordID(recordChild.getDietRecordID());
        dietRecord.setName(recordChild.getName());
        dietRecord.setCount(recordChild.getCount());
        dietRecord.setUnit(recordChild.getUnit());
        dietRecord.setResName(recordChild.getResName());
        dietRecord.setTimestamp(DateUtil.getCurrentTimeStamp());
        return dietRecord;
    }

    /**
     * Posts the JSON array with the user's info, shows a loading dialog while it runs, and then
     * records the outcome locally through saveDate.
     */
    public void upLoadData(String json) {
        HttpClientUtil.addDataRecordList(myApplication.getBaseUserInfo(), json,
                new AsyncHttpResponseHandler() {


                    @Override
                    public void onStart() {
                        super.onStart();
                        DialogUtil.showLoading(InputRecordActivity.this, "数据正在上传。。。");
                    }

                    @Deprecated
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        DialogUtil.closeLoading();
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A body that is not JSON is treated like a failed upload: records are
                        // saved as not uploaded and no IDs are applied.
                        if (jObject == null) {
                            saveDate(0, new String[]{});
                        } else {
                            // IdString is split on "|", so "12|13" gives ["12", "13"]; saveDate
                            // assigns these in upload order to recordChildList.
                            String idString[] = jObject.optString("IdString").split("\\|");
                            // Result 0 stores the records as not uploaded. Any other value stores
                            // them as uploaded with the returned IDs and shows the success toast.
                            if (jObject.optInt("Result") == 0) {
                                saveDate(0, idString);
                            } else {
                                saveDate(1, idString);
                                showShortToast(getString(R.string.upLoad_success));
                            }
                        }

                    }

                    ;

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finish();
                    }

                    @Deprecated
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        DialogUtil.closeLoading();
                        saveDate(0, new String[]{});
                    }

                    ;
                });
    }

    /**
     * Writes each uploaded record with the given flag. When isUpload is non-zero, ids must hold at
     * least as many numeric entries as recordChildList; for example, 2 records and ["5", "6"] get
     * record IDs 5 and 6.
     */
    public void saveDate(int isUpload, String ids[]) {
        if ((recordChildList != null) && (recordChildList.size() != 0)) {
            int count = recordChildList.size();
            for (int i = 0; i < count; i++) {
                DietRecord record = recordChildList.get(i);
                record.setUploaded(isUpload);
                if (isUpload != 0) {
                    record.setRecordID(Integer.valueOf(ids[i]));
                }
                DietRecordDao.getInstance().addOrUpdate(record);
            }
        }
    }

    /**
     * Sends every queued record to the server delete call and passes the reply's Result to
     * deleteDate; a reply that is not JSON, or a failed request, counts as 0.
     */
    public void deleteRecord() {
        HttpClientUtil.DataRecordDelete(myApplication.getBaseUserInfo(), deleteRecords,
                new AsyncHttpResponseHandler() {
                    @Deprecated
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jObject == null) {
                            deleteDate(0);
                        } else {
                            deleteDate(jObject.optInt("Result"));
                        }
                    }

                    ;

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finish();
                    }

                    @Deprecated
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        deleteDate(0);
                    }

                    ;
                });
    }

    /**
     * Flag 1 removes the queued rows from the local store. Any other flag keeps them with isDelete
     * set to 1 through addOrUpdate.
     */
    public void deleteDate(int flag) {
        if ((deleteRecords != null) && (deleteRecords.size() != 0)) {
            if (flag == 1) {
                for (DietRecord dietRecord : deleteRecords) {
                    DietRecordDao.getInstance().delect(dietRecord);
                }
            } else {
                for (DietRecord dietRecord : deleteRecords) {
                    dietRecord.setIsDelete(1);
                    DietRecordDao.getInstance().addOrUpdate(dietRecord);
                }
            }
        }
    }

    /**
     * Shows one row per entry plus a trailing add row; with 3 entries getCount is 4 and position 3
     * shows only addLayout.
     */
    class InputAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return recordChilds.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so each row's listeners always capture the
            // current position.
            View view = View.inflate(InputRecordActivity.this, R.layout.activity_mine_input_item, null);

            View completeLayout = view.findViewById(R.id.completeLayout);
            ImageView iconIv = (ImageView) view.findViewById(R.id.iconIv);
            TextView nameTv = (TextView) view.findViewById(R.id.nameTv);
            TextView countTv = (TextView) view.findViewById(R.id.countTv);
            TextView unitTv = (TextView) view.findViewById(R.id.unitTv);
            TextView deleteTv = (TextView) view.findViewById(R.id.delete);
            View addLayout = view.findViewById(R.id.addLayout);
            if (position < recordChilds.size()) {
                completeLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);

                RecordChild child = recordChilds.get(position);
                iconIv.setImageResource(child.getResId());
                nameTv.setText(child.getName());
                countTv.setText(child.getCount() + "");
                unitTv.setText(child.getUnit());
            } else {
                completeLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
            }
            deleteTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    DialogUtil.showConfirmDialog(InputRecordActivity.this, "是否要删除该条记录。",
                            new DialogUtil.OnConfirmClickListener() {
                                @Override
                                public void onOkClick() {

                                    // position was captured when the row was bound; updateLV
                                    // rebinds the rows after removal, so later taps use fresh
                                    // positions.
                                    RecordChild child = recordChilds.get(position);

                                    DietRecord dietRecord = new DietRecord();
                                    dietRecord.setUid(Cookies.getUid());
                                    dietRecord.setCurrentDate(currentDate);
                                    dietRecord.setRecordType(recordGroup.getRecordType());
                                    dietRecord.setTimeType(recordGroup.getTimeType());
                                    dietRecord.setTime(time);
                                    RecordChild recordChild = recordChilds.get(position);
                                    dietRecord.setRecordID(recordChild.getDietRecordID());
                                    dietRecord.setName(recordChild.getName());
                                    dietRecord.setCount(recordChild.getCount());
                                    dietRecord.setUnit(recordChild.getUnit());
                                    dietRecord.setResName(recordChild.getResName());
                                    dietRecord.setTimestamp(DateUtil.getCurrentTimeStamp());
                                    dietRecord.setResNameId(recordChild.getResNameId());
                                    dietRecord.setIsDelete(1);
                                    // Only entries with a non-zero record ID are queued for server
                                    // deletion; the rest are simply dropped from the list.
                                    if (dietRecord.getRecordID() != 0) {
                                        deleteRecords.add(dietRecord);
                                    }
                                    recordChilds.remove(child);
                                    updateLV();
                                }

                                @Override
                                public void onCancelClick() {

                                }
                            });
                    ;
                }
            });


            countTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the count opens the dialog for this entry's group type at its index;
                    // the add row passes -1, which makes the dialog append a new entry.
                    showRecordDialog(recordGroup, position);
                }
            });

            addLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRecordDialog(recordGroup, -1);
                }
            });

            return view;
        }

    }

    /**
     * Dispatches on record type 0, 1 or 2; any other type opens no dialog.
     */
    public void showRecordDialog(RecordGroup record, int position) {
        switch (record.getRecordType()) {
            case 0:
                showFoodDialog(record, position);
                break;
            case 1:
                showNutrientDialog(record, position);
                break;
            case 2:
                showSportDialog(record, position);
                break;
        }
    }

    /**
     * A negative position appends a new 其它饮食 entry to the group before the dialog opens, so the
     * entry stays in the group even if the dialog is cancelled.
     */
    public void showFoodDialog(RecordGroup record, int position) {

        Food food = new Food();

        RecordChild child;
        if (position < 0) {
            child = new RecordChild();
            child.setName("其它饮食");
            record.getChilds().add(child);

        } else {
            child = record.getChilds().get(position);
        }
        ArrayList<String> leftList;
        ArrayList<ArrayList<String>> rightList;
        // Default entries such as 代餐 offer the default units and counts; all other entries use the
        // general food lists.
        if (child.isDefault()) {
            leftList = food.getDefaultUnits();
            rightList = food.getDefaultCounts();
        } else {
            leftList = food.getUnits();
            rightList = food.getCounts();
        }
        showWheelDialog(record, child, "饮食", child.getName(), leftList, rightList);

    }

    /**
     * Sport entries always use the same unit and count lists, whether they are defaults or not; a
     * negative position appends a 其它运动 entry as the food dialog does.
     */
    public void showSportDialog(RecordGroup record, int position) {
        Sport sport = new Sport();
        RecordChild child;
        if (position < 0) {
            child = new RecordChild();
            child.setName("其它运动");
            record.getChilds().add(child);

        } else {
            child = record.getChilds().get(position);
        }
        ArrayList<String> leftList = sport.getUnits();
        ArrayList<ArrayList<String>> rightList = sport.getCounts();
        showWheelDialog(record, child, "运动", child.getName(), leftList, rightList);

    }

    /**
     * Two linked wheels: the left wheel lists units, and the right wheel shows rightList at the
     * left wheel's index, so rightList needs at least as many lists as leftList has units. The
     * entry is changed only on confirm.
     */
    public void showWheelDialog(final RecordGroup record, final RecordChild child, String titleStr, String recordNameStr,
                                final ArrayList<String> leftList, final ArrayList<ArrayList<String>> rightList) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_input,
                null);

        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        final TextView confirmBt = (TextView) dialogView.findViewById(R.id.confirmBt);
        final TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);

        titleTv.setText(titleStr);
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.nameEt);
        // Default entries keep their fixed name; only other entries can be renamed.
        nameEt.setFocusable(!child.isDefault());

        if (StringUtil.isNotEmpty(recordNameStr)) {
            nameEt.setText(recordNameStr);
        }

        final AbWheelView leftWheel = (AbWheelView) dialogView.findViewById(R.id.leftWheel);
        final AbWheelView rightWheel = (AbWheelView) dialogView.findViewById(R.id.rightWheel);

        leftWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));
        rightWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));

        leftWheel.setAdapter(new AbStringWheelAdapter(leftList));
        leftWheel.addChangingListener(new AbOnWheelChangedListener() {

            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                // Changing the unit swaps in that unit's count list and resets the right wheel to
                // its first item.
                rightWheel.setAdapter(new AbStringWheelAdapter(rightList.get(newValue)));
                rightWheel.setCurrentItem(0);
            }
        });

        // The dialog opens on the first unit, so the right wheel starts with the first count list.
        rightWheel.setAdapter(new AbStringWheelAdapter(rightList.get(0)));

        final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);

        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                String unit = leftList.get(leftWheel.getCurrentItem());
                String count = rightList.get(leftWheel.getCurrentItem()).get(rightWheel.getCurrentItem());

                // An empty name keeps the dialog open with a toast. Otherwise name, unit and count
                // are written to the entry, which is shared with the list, and the list is
                // refreshed.
                if (StringUtil.isEmpty(name)) {
                    showShortToast("请输入名称");
                } else {
                    child.setName(name);
                    child.setUnit(unit);
                    child.setCount(count);
                    updateLV();
                    dialog.dismiss();
                }
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Finds the start index for the nutrient picker by matching the entry's name against the
     * nutrient names. The last match wins and 0 is used if none match. A new entry gets
     * icon_nutrient and starts at 0.
     */
    public void showNutrientDialog(RecordGroup record, int position) {
        int index = 0;
        RecordChild child;
        if (position < 0) {
            child = new RecordChild();
            child.setResName("icon_nutrient");
            record.getChilds().add(child);
        } else {
            child = record.getChilds().get(position);
            String name = child.getName();
            ArrayList<String> nameList = new Nutrient().getNames();
            for (int i = 0; i < nameList.size(); i++) {
                if (name.equals(nameList.get(i))) {
                    index = i;
                }
            }
        }
        showExtraWheelDialog(child, index);
    }

    /**
     * First of two nutrient steps: picks only which nutrient, with the right wheel hidden. The
     * names and tips lists are read by the same index, and confirm passes the chosen index to the
     * second step.
     */
    public void showExtraWheelDialog(final RecordChild child, int position) {
        final ArrayList<String> leftNameList = new Nutrient().getNames();
        final ArrayList<String> tipsList = new Nutrient().getTips();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_input_special,
                null);

        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        final TextView confirmBt = (TextView) dialogView.findViewById(R.id.confirmBt);
        final TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);
        titleTv.setText("营养素");
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.nameEt);
        final TextView tipsTv = (TextView) dialogView.findViewById(R.id.tipsTv);
        final TextView tipsTv2 = (TextView) dialogView.findViewById(R.id.tipsTv2);
        nameEt.setFocusable(false);

        tipsTv.setText("小提示：代餐中添加了营养素，与同类营养素同时食用不宜超过推荐量");
        tipsTv2.setText("推荐量：" + tipsList.get(position));

        final AbWheelView leftWheel = (AbWheelView) dialogView.findViewById(R.id.leftWheel);
        final AbWheelView rightWheel = (AbWheelView) dialogView.findViewById(R.id.rightWheel);

        leftWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));
        rightWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));

        rightWheel.setVisibility(View.GONE);

        leftWheel.setAdapter(new AbStringWheelAdapter(leftNameList));
        leftWheel.addChangingListener(new AbOnWheelChangedListener() {

            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                // Each selection updates the shown name and its recommended amount together.
                nameEt.setText(leftNameList.get(leftWheel.getCurrentItem()));
                tipsTv2.setText("推荐量：" + tipsList.get(leftWheel.getCurrentItem()));
            }
        });
        // The name text is set here for the starting index as well, instead of relying on the
        // change listener.
        leftWheel.setCurrentItem(position);
        nameEt.setText(leftNameList.get(position));
        final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);

        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExtraWheelDialog2(child, leftWheel.getCurrentItem());
                dialog.dismiss();
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Second nutrient step: picks unit and amount for the nutrient at position, and its cancel
     * button goes back to the first step.
     */
    public void showExtraWheelDialog2(final RecordChild child,final int position) {
        // The resource changes for index 15 are written to the entry at once, before the dialog
        // opens, so they stay even if it is cancelled.
        if (position == 15) {
            child.setResName("");
            child.setResNameId(1000);
        }
        final ArrayList<String> nameList = new Nutrient().getNames();
        final ArrayList<String> tipsList = new Nutrient().getTips();
        // Units come from the per-nutrient list at this index, while amounts are shared by all
        // nutrients.
        final ArrayList<String> leftList = new Nutrient().getUnits().get(position);
        final ArrayList<String> rightList = new Nutrient().getCounts();

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_select_input_special,
                null);

        TextView titleTv = (TextView) dialogView.findViewById(R.id.titleTv);
        final TextView confirmBt = (TextView) dialogView.findViewById(R.id.confirmBt);
        final TextView cancelBt = (TextView) dialogView.findViewById(R.id.cancelBt);
        cancelBt.setText("更换");
        titleTv.setText("营养素");
        final EditText nameEt = (EditText) dialogView.findViewById(R.id.nameEt);
        nameEt.setText(nameList.get(position));
        // Only the 其他 item lets the user type a name; every other nutrient keeps its listed name.
        if("其他".equals(nameList.get(position))){
            nameEt.setFocusable(true);

        }else {
            nameEt.setFocusable(false);

        }
        final TextView tipsTv = (TextView) dialogView.findViewById(R.id.tipsTv);
        final TextView tipsTv2 = (TextView) dialogView.findViewById(R.id.tipsTv2);
        tipsTv.setText("小提示：代餐中添加了营养素，与同类营养素同时食用不宜超过推荐量");
        tipsTv2.setText("推荐食用量：" + tipsList.get(position));

        final AbWheelView leftWheel = (AbWheelView) dialogView.findViewById(R.id.leftWheel);
        final AbWheelView rightWheel = (AbWheelView) dialogView.findViewById(R.id.rightWheel);

        leftWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));
        rightWheel.setCenterSelectDrawable(getResources().getDrawable(R.drawable.bg_wheel_part_green));


        leftWheel.setAdapter(new AbStringWheelAdapter(leftList));
        // The amount list is the same for every unit, so changing the unit only resets the right
        // wheel to its first amount.
        leftWheel.addChangingListener(new AbOnWheelChangedListener() {

            @Override
            public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
                rightWheel.setAdapter(new AbStringWheelAdapter(rightList));
                rightWheel.setCurrentItem(0);
            }
        });

        rightWheel.setAdapter(new AbStringWheelAdapter(rightList));

        final Dialog dialog = DialogUtil.showBottomDialog(this, dialogView);

        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEt.getText().toString().trim();
                String unit = leftList.get(leftWheel.getCurrentItem());
                // The amount is read from the flat shared list by the right wheel's index alone.
                String count = rightList.get(rightWheel.getCurrentItem());

                if (StringUtil.isEmpty(name)) {
                    showShortToast("请输入名称");
                } else {
                    // Unit and count are always written; the name is kept unchanged when the typed
                    // text is 其它.
                    if(!name.equals("其它")){
                     child.setName(name);
                    }
                    child.setUnit(unit);
                    child.setCount(count);
                    updateLV();
                    dialog.dismiss();
                }
            }
        });

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the first step at the same index, so the picker starts on the nutrient
                // that was chosen before.
                showExtraWheelDialog(child, position);
                dialog.dismiss();
            }
        });
    }


}
