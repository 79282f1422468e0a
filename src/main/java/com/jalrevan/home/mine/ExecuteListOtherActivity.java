/*
 * Shows one of two static example charts with a title and tip lines, picked by the "type" extra;
 * onCreate fills the strings and image id first, and initView then binds them to the views.
 */
package com.jalrevan.home.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevan.BaseActivity;
import com.jalrevan.R;
import com.jalrevan.common.util.ImageUtil;

public class ExecuteListOtherActivity extends BaseActivity {
    private String tipsStr;
    private int resId;
    private ImageView bgIv;
    private TextView tipsTv;
    private TextView tipsTv2;
    private String tipsStr2;
    private TextView titleNameTv;
    private String titleStr;
    private int type;

    /**
     * Type 1 selects the sample daily record sheet and type 2 the portion example table.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, ExecuteListOtherActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_executelist_other);

        // A missing extra gives 0, which reaches the default branch and leaves the title, tips and
        // image id at their field defaults.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1:
                titleStr = "2014/06/24    减重第1天    今天体重65kg";
                tipsStr = "（需要每天清晨便后且空腹时测量）";
                // Only type 1 sets this second tip; for type 2 it stays null.
                tipsStr2 = "（代餐具体食用方法请参考产品标签）";
                resId = R.drawable.jianzhong_shilibiao;
                break;
            case 2:
                titleStr = "进食分量示例表";
                tipsStr = "仅供参考";
                resId = R.drawable.jianzhong_fenliangbiao;
                break;
            default:
                break;
        }
        initView();
    }

    private void initView() {
        // 设置背景
        setTitleBarBackground(Style.orange);

        titleNameTv = (TextView) findViewById(R.id.titleNameTv);
        tipsTv = (TextView) findViewById(R.id.tipsTv);
        tipsTv2 = (TextView) findViewById(R.id.tipsTv2);
        bgIv = (ImageView) findViewById(R.id.horizontalImageView);

        // 设置值
        titleNameTv.setText(titleStr);
        tipsTv.setText(tipsStr);
        tipsTv2.setText(tipsStr2);
        // INVISIBLE rather than GONE keeps the second tip's space in the layout, so the rows below
        // do not move between the two types.
        tipsTv2.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        bgIv.setImageBitmap(ImageUtil.readResource(this, resId,
                getResources().getDimension(R.dimen.xh_485)));
    }

}
