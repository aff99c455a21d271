/*
 * Fills six grids with fixed activity keywords, each grid with its own GoodDayTypeAdapter.
 * initView finds the grids and attaches the adapters. It then builds six string lists and passes
 * each list to its grid's adapter. Some keywords appear in more than one group, such as 嫁娶 in the
 * first two and 祈福 in the first and sixth. The screen registers itself in MyApplication.activitys
 * while alive, and the back text closes it.
 */
package com.tornenor.calendar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornenor.calendar.R;
import com.tornenor.calendar.adapter.GoodDayTypeAdapter;
import com.tornenor.calendar.app.MyApplication;
import com.tornenor.calendar.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodDayTypeActivity extends Activity implements View.OnClickListener {

    private TextView tv_back;
    private TextView tv_title_name;
    private NoScrollGridView gv_remen;
    private NoScrollGridView gv_hunyin;
    private NoScrollGridView gv_shenghuo;
    private NoScrollGridView gv_gongshang;
    private NoScrollGridView gv_jianzhu;
    private NoScrollGridView gv_jisi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activitys.add(this);
        setContentView(R.layout.activity_good_day_type);
        initView();
        initLisener();

    }

    private void initView() {
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        // The title is fixed at "择吉日" and is not changed by any extra.
        tv_title_name.setText("择吉日");
        gv_remen = (NoScrollGridView) findViewById(R.id.gv_remen);
        gv_hunyin = (NoScrollGridView) findViewById(R.id.gv_hunyin);
        gv_shenghuo = (NoScrollGridView) findViewById(R.id.gv_shenghuo);
        gv_gongshang = (NoScrollGridView) findViewById(R.id.gv_gongshang);
        gv_jianzhu = (NoScrollGridView) findViewById(R.id.gv_jianzhu);
        gv_jisi = (NoScrollGridView) findViewById(R.id.gv_jisi);


        // Each grid gets its own adapter instance because each one holds a different keyword list.
        GoodDayTypeAdapter mRemenAdapter = new GoodDayTypeAdapter(this);
        GoodDayTypeAdapter mHunyinAdapter = new GoodDayTypeAdapter(this);
        GoodDayTypeAdapter mShenghuoAdapter = new GoodDayTypeAdapter(this);
        GoodDayTypeAdapter mGongshangAdapter = new GoodDayTypeAdapter(this);
        GoodDayTypeAdapter mJianzhuAdapter = new GoodDayTypeAdapter(this);
        GoodDayTypeAdapter mJisiAdapter = new GoodDayTypeAdapter(this);


        gv_remen.setAdapter(mRemenAdapter);
        gv_hunyin.setAdapter(mHunyinAdapter);
        gv_shenghuo.setAdapter(mShenghuoAdapter);
        gv_gongshang.setAdapter(mGongshangAdapter);
        gv_jianzhu.setAdapter(mJianzhuAdapter);
        gv_jisi.setAdapter(mJisiAdapter);


        // Goes to gv_remen's adapter; items keep the order in which they are added here.
        List<String> lists1 = new ArrayList<String>();
        lists1.add("嫁娶");
        lists1.add("入宅");
        lists1.add("会亲友");
        lists1.add("开市");
        lists1.add("出行");
        lists1.add("订盟");
        lists1.add("置产");
        lists1.add("盖屋");
        lists1.add("祈福");

        // Goes to gv_hunyin's adapter.
        List<String> lists2 = new ArrayList<String>();
        lists2.add("嫁娶");
        lists2.add("纳采");
        lists2.add("纳婿");
        lists2.add("安床");
        lists2.add("问名");
        lists2.add("合账");

        // Goes to gv_shenghuo's adapter; at twelve entries, this is the largest group.
        List<String> lists3 = new ArrayList<String>();
        lists3.add("会亲友");
        lists3.add("出行");
        lists3.add("扫舍");
        lists3.add("入学");
        lists3.add("理发");
        lists3.add("习艺");
        lists3.add("伐木");
        lists3.add("栽种");
        lists3.add("求医");
        lists3.add("探病");
        lists3.add("针灸");
        lists3.add("移徙");

        // Goes to gv_gongshang's adapter; 开市, 订盟 and 置产 repeat entries from the first group.
        List<String> lists4 = new ArrayList<String>();
        lists4.add("开市");
        lists4.add("开仓");
        lists4.add("出货财");
        lists4.add("赴任");
        lists4.add("订盟");
        lists4.add("纳财");
        lists4.add("立券");
        lists4.add("交易");
        lists4.add("置产");


        // Goes to gv_jianzhu's adapter; 入宅 and 盖屋 repeat entries from the first group.
        List<String> lists5 = new ArrayList<String>();
        lists5.add("入宅");
        lists5.add("盖屋");
        lists5.add("开渠");
        lists5.add("动土");
        lists5.add("作灶");
        lists5.add("造仓");
        lists5.add("作梁");
        lists5.add("上梁");
        lists5.add("掘井");


        // Goes to gv_jisi's adapter.
        List<String> lists6 = new ArrayList<String>();
        lists6.add("祭祀");
        lists6.add("求嗣");
        lists6.add("开光");
        lists6.add("祈福");
        lists6.add("入殓");
        lists6.add("安葬");
        lists6.add("安香");
        lists6.add("修坟");
        lists6.add("行丧");


        // Each list is paired with the adapter of the grid built for it; swapping these lines
        // would show a group under the wrong grid.
        mRemenAdapter.setLists(lists1);
        mHunyinAdapter.setLists(lists2);
        mShenghuoAdapter.setLists(lists3);
        mGongshangAdapter.setLists(lists4);
        mJianzhuAdapter.setLists(lists5);
        mJisiAdapter.setLists(lists6);
    }

    private void initLisener() {
        tv_back.setOnClickListener(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing itself on destroy keeps MyApplication.activitys from holding a finished screen.
        MyApplication.activitys.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                GoodDayTypeActivity.this.finish();
                break;
        }
    }
}
