/*
 * Builds the daily almanac screen for one chosen day and keeps it in step with user navigation,
 * alongside a feature grid, a share board and one template ad. Two calendar fields drive
 * everything: a fixed today and the currently displayed day. Each navigation path (arrows, date
 * picker, today button, setCalendar) updates the displayed day and calls setHuangLiDate, which
 * recomputes all almanac text from a Lunar object built for that day. Equality with today decides
 * whether the hour grid highlights the current hour and whether the back-to-today button shows.
 * Feature-grid content arrives as JSON through setActionJson, and the ad goes through load,
 * listener binding and render before its view replaces the container's contents.
 */
package com.tornenor.calendar.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarUtil;
import com.nlf.calendar.Lunar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.tornenor.calendar.R;
import com.tornenor.calendar.activity.GoodDayTypeActivity;
import com.tornenor.calendar.activity.ShiChenYiJiActivity;
import com.tornenor.calendar.adapter.AlbumAdapter;
import com.tornenor.calendar.adapter.ClassAdapter;
import com.tornenor.calendar.adapter.JingPinAdapter;
import com.tornenor.calendar.adapter.ReMenAdapter;
import com.tornenor.calendar.adapter.ReMenBottomAdapter;
import com.tornenor.calendar.adutils.ShiChenUtils;
import com.tornenor.calendar.compass.Zhinanzheng;
import com.tornenor.calendar.config.TTAdManagerHolder;
import com.tornenor.calendar.dialog.DislikeDialog;
import com.tornenor.calendar.net.JsonAsynTaskXml;
import com.tornenor.calendar.net.WebServiceListenerXml;
import com.tornenor.calendar.utils.NetworkUtils;
import com.tornenor.calendar.utils.TToast;
import com.tornenor.calendar.utils.Utils;
import com.tornenor.calendar.view.NoScrollGridView;
import com.tornenor.calendar.webview.ByWebViewActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* @describ 今日黄历
*/
public class Fragment2 extends BaseFragment2 implements View.OnClickListener {
    /**
     * Top banner image; its picture and click target come from the last type "1" entry in
     * setActionJson.
     */
    private ImageView iv_cesuan_top;
    private NoScrollGridView gv_jingpin;//精品测算gridview
    private NoScrollGridView gv_jingpin_center;//精品测算gridview
    private NoScrollGridView gv_remen;//热门测算gridview
    private NoScrollGridView gv_remen_bottom;//热门测算gridview
    private AlbumAdapter adapter;
    private ReMenAdapter reMenAdapter;
    private ClassAdapter classAdapter;
    private ReMenBottomAdapter reMenBottomAdapter;
    private JingPinAdapter jingPinAdapter;
    /**
     * Today's date, set once in initData and never reassigned in this class; the displayed day is
     * compared against it to get the isToday flag.
     */
    private Calendar calendar;
    private TextView textView, tv_jieqi, tv_lunar_date, tv_pengzubaiji, tv_wuxing, tv_zhishen;
    private TextView tv_chongsha, tv_xingsu, tv_jishenyiqu, tv_xiongshenyiji, tv_jianchushiershen;
    private TextView tv_taishen, tv_yi, tv_ji, fangwei_cai, fangwei_xi, fangwei_fu, fangwei_yang;
    private TextView tv_luopan, tv_huangli_lauar_info, tv_huangdijinian, tv_zr, tv_more;
    private LinearLayout ll_luopan, ll_shichen;
    private GridView gv_shichen;
    /**
     * The day currently shown. The arrow, picker and today handlers modify or replace it, and the
     * hour screen and share text follow it.
     */
    private Calendar calendar_curr;
    private ImageButton ib_left, ib_right;
    private ImageView iv_today, iv_share;
    private CalendarUtil mCalendarUtil;
    private RequestManager mLoader;
    /**
     * Direction descriptions for the displayed day, handed to the compass screen; setHuangLiDate
     * overwrites the keys cai, xi, fu, yang and yin on every refresh, including yin, which has no
     * text view here.
     */
    private HashMap<String, String> hashMap = new HashMap<>();
    /**
     * Suitable-activities text of the displayed day, kept so the share callback sends whatever day
     * is on screen when the user picks a platform.
     */
    private String yiStr;
    private ShareAction mShareAction;
    /**
     * The loaded ad, kept so onDestroy can release it; it stays null until a load returns at least
     * one ad.
     */
    private TTNativeExpressAd mTTAd;
    private FrameLayout mExpressContainer;
    private TTAdNative mTTAdNative;
    /**
     * Time when render() was called, used only to log how long rendering took.
     */
    private long startTime = 0;
    /**
     * Starts false and is only ever set to true, so the download-in-progress toast appears once
     * per fragment instance.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_layout;
    }

    @Override
    protected void initView() {
        iv_share = (ImageView) mRootView.findViewById(R.id.iv_share);
        tv_zr = (TextView) mRootView.findViewById(R.id.tv_zr);
        tv_more = (TextView) mRootView.findViewById(R.id.tv_more);
        ll_luopan = (LinearLayout) mRootView.findViewById(R.id.ll_luopan);
        gv_remen_bottom = (NoScrollGridView) mRootView.findViewById(R.id.gv_remen_bottom);
        gv_remen = (NoScrollGridView) mRootView.findViewById(R.id.gv_remen);
        gv_jingpin = (NoScrollGridView) mRootView.findViewById(R.id.gv_jingpin);
        gv_jingpin_center = (NoScrollGridView) mRootView.findViewById(R.id.gv_jingpin_center);
        iv_cesuan_top = (ImageView) mRootView.findViewById(R.id.iv_cesuan_top);
        ll_shichen = (LinearLayout) mRootView.findViewById(R.id.ll_shichen);
        mExpressContainer = (FrameLayout) mRootView.findViewById(R.id.express_container);
        fangwei_cai = (TextView) mRootView.findViewById(R.id.fangwei_cai);
        fangwei_xi = (TextView) mRootView.findViewById(R.id.fangwei_xi);
        fangwei_fu = (TextView) mRootView.findViewById(R.id.fangwei_fu);
        fangwei_yang = (TextView) mRootView.findViewById(R.id.fangwei_yang);
        tv_pengzubaiji = (TextView) mRootView.findViewById(R.id.tv_pengzubaiji);
        tv_wuxing = (TextView) mRootView.findViewById(R.id.tv_wuxing);
        tv_zhishen = (TextView) mRootView.findViewById(R.id.tv_zhishen);
        tv_chongsha = (TextView) mRootView.findViewById(R.id.tv_chongsha);
        tv_xingsu = (TextView) mRootView.findViewById(R.id.tv_xingsu);
        tv_jishenyiqu = (TextView) mRootView.findViewById(R.id.tv_jishenyiqu);
        tv_taishen = (TextView) mRootView.findViewById(R.id.tv_taishen);
        tv_jianchushiershen = (TextView) mRootView.findViewById(R.id.tv_jianchushiershen);
        tv_xiongshenyiji = (TextView) mRootView.findViewById(R.id.tv_xiongshenyiji);
        tv_ji = (TextView) mRootView.findViewById(R.id.tv_ji);
        tv_yi = (TextView) mRootView.findViewById(R.id.tv_yi);
        tv_luopan = (TextView) mRootView.findViewById(R.id.tv_luopan);
        tv_huangli_lauar_info = (TextView) mRootView.findViewById(R.id.tv_huangli_lauar_info);
        tv_huangdijinian = (TextView) mRootView.findViewById(R.id.tv_huangdijinian);
        textView = (TextView) mRootView.findViewById(R.id.textView);
        tv_jieqi = (TextView) mRootView.findViewById(R.id.tv_jieqi);
        tv_lunar_date = (TextView) mRootView.findViewById(R.id.tv_lunar_date);
        gv_shichen = (GridView) mRootView.findViewById(R.id.gv_shichen);
        ib_left = (ImageButton) mRootView.findViewById(R.id.ib_left);
        ib_right = (ImageButton) mRootView.findViewById(R.id.ib_right);
        iv_today = (ImageView) mRootView.findViewById(R.id.iv_today);
        textView.setOnClickListener(this);
        ib_left.setOnClickListener(this);
        ib_right.setOnClickListener(this);
        iv_today.setOnClickListener(this);
        tv_luopan.setOnClickListener(this);
        ll_shichen.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        tv_zr.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        // The grid position is ignored: any hour cell opens the same hour screen as ll_shichen,
        // for the displayed day, with the isToday flag.
        gv_shichen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ShiChenYiJiActivity.class);
                Date date = new Date(calendar_curr.getTimeInMillis());
                intent.putExtra("date", date);
                // Compares against the fixed today field, so the flag is true only when the
                // displayed day is today.
                intent.putExtra("isToday", calendar_curr.equals(calendar));
                startActivity(intent);
            }
        });
    }

    /**
     * The views bound in initView must exist before setHuangLiDate runs, because it writes to them
     * directly.
     */
    @Override
    protected void initData() {
        mLoader = Glide.with(mContext.getApplicationContext());
        calendar = new Calendar();
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar.setYear(calendar1.get(java.util.Calendar.YEAR));
        // java.util.Calendar months run from zero and this calendar type uses 1 to 12, so March
        // (2) is stored as 3.
        calendar.setMonth(calendar1.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(calendar1.get(java.util.Calendar.DAY_OF_MONTH));
        mCalendarUtil = new CalendarUtil();
        // A separate instance from today, so moving the displayed day in place leaves the today
        // reference unchanged.
        calendar_curr = new Calendar();
        calendar_curr.setYear(calendar1.get(java.util.Calendar.YEAR));
        calendar_curr.setMonth(calendar1.get(java.util.Calendar.MONTH) + 1);
        calendar_curr.setDay(calendar1.get(java.util.Calendar.DAY_OF_MONTH));
        // The first render always shows today with the current hour highlighted.
        setHuangLiDate(calendar, true);

        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        // Loading starts here; the ad view reaches the container only after a successful render in
        // bindAdListener.
        loadExpressAd("YOUR_EXPRESS_AD_CODE_ID");
        adapter = new AlbumAdapter(getActivity());
        jingPinAdapter = new JingPinAdapter(getActivity());
        reMenAdapter = new ReMenAdapter(getActivity());
        reMenBottomAdapter = new ReMenBottomAdapter(getActivity());
        gv_jingpin.setAdapter(adapter);
        gv_jingpin_center.setAdapter(jingPinAdapter);
        gv_remen.setAdapter(reMenAdapter);
        gv_remen_bottom.setAdapter(reMenBottomAdapter);

        // The board lists platforms only; the content is built in the callback below when the user
        // taps one.
        mShareAction = new ShareAction(getActivity())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.WXWORK,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.MORE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMImage image = new UMImage(mContext, R.mipmap.img_share);
                        // A fresh action per tap carries the fixed share image plus the text built
                        // from yiStr at tap time.
                        new ShareAction(getActivity())
                                .withText("今日黄历宜：" + yiStr)
                                .withMedia(image)
                                .setPlatform(share_media)
                                .share();
                    }
                });

    }

    /**
     * Recomputes every almanac field for the given day. Callers pass isToday so the hour grid
     * marks the current hour only on today's page.
     */
    private void setHuangLiDate(Calendar calendar, boolean isToday) {
        textView.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        Utils.setLunar_huangli(calendar, tv_huangli_lauar_info);
        Utils.setLunar(calendar, tv_lunar_date, tv_jieqi);
        // The Huangdi-era year is the Gregorian year plus 2697, so 2024 becomes 4721, passed as a
        // decimal string to be turned into Chinese numerals.
        tv_huangdijinian.setText("黄帝纪年" + Utils.toChineseCharI(calendar.getYear() + 2697 + "") + "年");
        Date date = new Date();
        // The Date comes from the calendar's millisecond value, so the Lunar data below matches
        // the displayed day, not the system clock.
        date.setTime(calendar.getTimeInMillis());
        Lunar lunar = Lunar.fromDate(date);

        yiStr = ShiChenUtils.listToString(lunar.getDayYi());
        String jiStr = ShiChenUtils.listToString(lunar.getDayJi());

        // An empty list of suitable or unsuitable activities shows 无 rather than a blank line.
        if (!TextUtils.isEmpty(yiStr)) {
            tv_yi.setText(yiStr);
        } else {
            tv_yi.setText("无");
        }
        if (!TextUtils.isEmpty(jiStr)) {
            tv_ji.setText(jiStr);
        } else {
            tv_ji.setText("无");
        }
        // Joins the two Peng Zu phrases and strips full-width commas and full stops so they read
        // as one run.
        tv_pengzubaiji.setText((lunar.getPengZuGan() + "" + lunar.getPengZuZhi()).replace("，", "").replace("。", ""));
        tv_wuxing.setText(lunar.getDayNaYin());
        tv_zhishen.setText(lunar.getDayTianShen());
        // Only the first character of the clashing zodiac text is kept, giving text in the form 冲X
        // 煞Y.
        tv_chongsha.setText("冲" + lunar.getDayChongShengXiao().substring(0, 1) + " 煞" + lunar.getDaySha());
        tv_xingsu.setText(getXingXiu(lunar));
        tv_jishenyiqu.setText(ShiChenUtils.listToString(lunar.getDayJiShen()));
        tv_taishen.setText(lunar.getDayPositionTai());
        tv_jianchushiershen.setText(lunar.getZhiXing() + "日");
        tv_xiongshenyiji.setText(ShiChenUtils.listToString(lunar.getDayXiongSha()));

        fangwei_cai.setText(lunar.getDayPositionCaiDesc());
        fangwei_xi.setText(lunar.getDayPositionXiDesc());
        fangwei_fu.setText(lunar.getDayPositionFuDesc());
        fangwei_yang.setText(lunar.getDayPositionYangGuiDesc());
        // The map is filled after the text views from the same Lunar values, so the compass screen
        // always gets the directions of the day last shown.
        hashMap.put("cai", lunar.getDayPositionCaiDesc());
        hashMap.put("xi", lunar.getDayPositionXiDesc());
        hashMap.put("fu", lunar.getDayPositionFuDesc());
        hashMap.put("yang", lunar.getDayPositionYangGuiDesc());
        hashMap.put("yin", lunar.getDayPositionYinGuiDesc());
        ArrayList<String> shiChenArrList = ShiChenUtils.getShiChenToday(date);
        // Index of the current hour; passed only when isToday, otherwise -1 is passed so past or
        // future days get no current-hour mark.
        int k = ShiChenUtils.getShiChenPosition();
        // A new adapter is built on each refresh instead of updating the old one, so the grid
        // always reflects this day's list.
        classAdapter = new ClassAdapter(mContext,
                shiChenArrList, isToday ? k : -1);
        gv_shichen.setAdapter(classAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_left:
                // Steps the displayed day back one day and then decides the today state by
                // comparing it with the fixed today.
                calendar_curr = CalendarUtil.getPreCalendar(calendar_curr);
                if (calendar_curr.equals(calendar)) {
                    setHuangLiDate(calendar_curr, true);
                    // The back-to-today button is hidden when today is already showing and shown
                    // for any other day; every navigation path keeps this pairing.
                    iv_today.setVisibility(View.INVISIBLE);
                } else {
                    setHuangLiDate(calendar_curr, false);
                    iv_today.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ib_right:
                // Same as the left arrow but one day forward; here the button visibility is set
                // before the refresh, and that order has no effect on the result.
                calendar_curr = CalendarUtil.getNextCalendar(calendar_curr);
                if (calendar_curr.equals(calendar)) {
                    iv_today.setVisibility(View.INVISIBLE);
                    setHuangLiDate(calendar_curr, true);
                } else {
                    iv_today.setVisibility(View.VISIBLE);
                    setHuangLiDate(calendar_curr, false);
                }
                break;
            case R.id.iv_share:
                mShareAction.open();
                break;
            case R.id.iv_today: {
                // This local shadows the today field; it only supplies the current year, month and
                // day, written into the displayed day in place.
                java.util.Calendar calendar = java.util.Calendar.getInstance();
                calendar_curr.setYear(calendar.get(java.util.Calendar.YEAR));
                calendar_curr.setMonth(calendar.get(java.util.Calendar.MONTH) + 1);
                calendar_curr.setDay(calendar.get(java.util.Calendar.DAY_OF_MONTH));
                iv_today.setVisibility(View.INVISIBLE);
                setHuangLiDate(calendar_curr, true);
                break;
            }
            case R.id.ll_shichen:
                Intent intent = new Intent(mContext, ShiChenYiJiActivity.class);
                Date date = new Date(calendar_curr.getTimeInMillis());
                intent.putExtra("date", date);
                // Same extras as the hour-grid click, so both entry points open the hour screen
                // identically.
                intent.putExtra("isToday", calendar_curr.equals(calendar));
                startActivity(intent);
                break;
            case R.id.textView:
                // The dialog takes and returns a zero-based month, hence getMonth() - 1 going in
                // and month + 1 coming back; March is 3 here and 2 in the dialog.
                Utils.showDatePickDialog(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The picker's day, year and month are written straight into the displayed
                        // day, then the same today check as the arrows picks the refresh mode.
                        calendar_curr.setDay(dayOfMonth);
                        calendar_curr.setYear(year);
                        calendar_curr.setMonth(month + 1);
                        if (calendar_curr.equals(calendar)) {
                            iv_today.setVisibility(View.INVISIBLE);
                            setHuangLiDate(calendar_curr, true);
                        } else {
                            iv_today.setVisibility(View.VISIBLE);
                            setHuangLiDate(calendar_curr, false);
                        }
                    }
                }, calendar_curr.getYear(), calendar_curr.getMonth() - 1, calendar_curr.getDay(), mContext);
                break;
            case R.id.tv_luopan:
                Intent intent_luopan = new Intent(mContext, Zhinanzheng.class);
                // Passes the map built by the latest setHuangLiDate, so the compass shows the
                // displayed day's directions.
                intent_luopan.putExtra("fangwei", hashMap);
                startActivity(intent_luopan);
                break;
            case R.id.tv_more:
                // One-way reveal: the link hides itself and shows the compass section, and nothing
                // in this class collapses it again.
                tv_more.setVisibility(View.GONE);
                ll_luopan.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_zr:
                startActivity(new Intent(mContext, GoodDayTypeActivity.class));
                break;
        }
    }


    /**
     * Builds the lunar mansion label: mansion name, then a mapped character, then the animal from
     * Lunar. For 井 the middle character is 木, giving 井木 followed by the animal. The mapping
     * includes 日 and 月 as well as elements, and a mansion not listed leaves the middle empty.
     */
    private String getXingXiu(Lunar lunar) {
        String lunarDayXingXiu = lunar.getXiu();
        String wuXing;
        if (lunarDayXingXiu.equals("角") || lunarDayXingXiu.equals("井") ||
                lunarDayXingXiu.equals("奎") || lunarDayXingXiu.equals("斗"))
            wuXing = "木";
        else if (lunarDayXingXiu.equals("亢") || lunarDayXingXiu.equals("鬼") ||
                lunarDayXingXiu.equals("娄") || lunarDayXingXiu.equals("牛"))
            wuXing = "金";
        else if (lunarDayXingXiu.equals("氐") || lunarDayXingXiu.equals("柳") ||
                lunarDayXingXiu.equals("胃") || lunarDayXingXiu.equals("女"))
            wuXing = "土";
        else if (lunarDayXingXiu.equals("房") || lunarDayXingXiu.equals("星") ||
                lunarDayXingXiu.equals("昴") || lunarDayXingXiu.equals("虚"))
            wuXing = "日";
        else if (lunarDayXingXiu.equals("心") || lunarDayXingXiu.equals("张") ||
                lunarDayXingXiu.equals("毕") || lunarDayXingXiu.equals("危"))
            wuXing = "月";
        else if (lunarDayXingXiu.equals("尾") || lunarDayXingXiu.equals("翼") ||
                lunarDayXingXiu.equals("觜") || lunarDayXingXiu.equals("室"))
            wuXing = "火";
        else if (lunarDayXingXiu.equals("箕") || lunarDayXingXiu.equals("轸") ||
                lunarDayXingXiu.equals("参") || lunarDayXingXiu.equals("壁"))
            wuXing = "水";
        else
            wuXing = "";
        return lunarDayXingXiu + wuXing + lunar.getAnimal();
    }

    /**
     * Fetches the day's almanac from a web service and, when the call succeeds, overwrites the
     * locally computed text views with the server values.
     */
    public void getHuangLiData(String solar_year, String solar_month, String solar_day) {
        // With no connection it shows a toast and returns without sending anything.
        if (!NetworkUtils.checkNet(mContext)) {
            Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
            return;
        }
        JsonAsynTaskXml mTask = new JsonAsynTaskXml(new WebServiceListenerXml() {

            @Override
            public void onComplete(String result) {
                // A null result means the request failed; the views keep their current text.
                if (result == null) {
                    Toast.makeText(mContext,
                            "网络有问题 ，请检查网络！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        // Any return code other than 000 is a service error; its msg is shown only
                        // when present.
                        if (!object.getString("returnCode").trim()
                                .equals("000")) {
                            if (object.has("msg")) {
                                Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            JSONArray array = object.getJSONArray("dayInfo");
                            // Only the first dayInfo entry is used; an empty array throws, and the
                            // catch below shows the request-failed toast.
                            JSONObject dayInfo = (JSONObject) array.get(0);
                            String goodFor = dayInfo.getString("GOOD_FOR");
                            String badFor = dayInfo.getString("BAD_FOR");
                            if (!TextUtils.isEmpty(goodFor)) {
                                tv_yi.setText(goodFor);
                            } else {
                                tv_yi.setText("无");
                            }
                            if (!TextUtils.isEmpty(badFor)) {
                                tv_ji.setText(badFor);
                            } else {
                                tv_ji.setText("无");
                            }
                            tv_pengzubaiji.setText((dayInfo.getString("PENG_ZU_BAI_JI")).replace("，", "").replace("。", ""));
                            tv_wuxing.setText(dayInfo.getString("FIVE_ELEMENTS_DAY"));
                            // As in setHuangLiDate only the first character of CHONG is kept; an
                            // empty value throws and lands in the catch.
                            tv_chongsha.setText("冲" + dayInfo.getString("CHONG").substring(0, 1) + " 煞" + dayInfo.getString("SHA"));
                            tv_xingsu.setText(dayInfo.getString("STAR"));
                            tv_taishen.setText(dayInfo.getString("FETAL_GOD_DIVINATION"));
                            tv_jianchushiershen.setText(dayInfo.getString("TWELVE_GODS"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, mContext, true, false);
        mTask.setArg0("UmiWanNianLi");
        mTask.setArg1("dayInfoService");
        // A LinkedHashMap keeps the parameters in insertion order: year, month, day.
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("solar_year", solar_year);
        map.put("solar_month", solar_month);
        map.put("solar_day", solar_day);
        mTask.setParams(map);
        // 执行网络请求
        mTask.execute();
    }

    /**
     * Requests one template ad for the given slot. On success the ad is bound and rendered, and
     * its view enters the container only once rendering succeeds.
     */
    private void loadExpressAd(String codeId) {
        //每次加载广告前需要将该容器清空，否则可能会有重复广告
        mExpressContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350,0) // 期望模板广告view的size,单位dp
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(mContext, "load error : " + code + ", " + message);
                // On a load error the container is cleared so no earlier ad stays visible.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result is ignored, leaving mTTAd as it was.
                if (ads == null || ads.size() == 0) {
                    return;
                }

                mTTAd = ads.get(0);
                // Listeners are attached before render() so the render result callbacks are not
                // missed.
                bindAdListener(mTTAd);
                // Marks the render start for the timing logs in onRenderSuccess and onRenderFail.
                startTime = System.currentTimeMillis();
                mTTAd.render();//手动渲染
            }
        });
    }

    /**
     * 广告事件监听
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                TToast.show(mContext, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                TToast.show(mContext, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the elapsed time since render() started; the container is not touched, so
                // nothing new is shown.
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                TToast.show(mContext, "渲染成功");
                // Clearing before adding keeps exactly one ad view in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // 只有下载类广告（交互类型 4）才设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // The extra argument 1 is passed to TToast for every download-state message.
                TToast.show(mContext, "点击开始下载", 1);
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(mContext, "下载中，点击暂停", 1);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mContext, "下载暂停，点击继续", 1);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mContext, "下载失败，点击重新下载", 1);

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(mContext, "安装完成，点击图片打开", 1);

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(mContext, "点击安装", 1);
            }
        });
    }

    /**
     * Called only with customStyle false in this class, so the default dislike popup is used. The
     * custom branch shows a DislikeDialog built from the ad's filter words, and returns without
     * one when the ad has none.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(mContext, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //点击删除后的布局将被移除
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    // Choosing a reason removes the ad from the screen.
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(mContext, "点击 " + value);
                //用户选择不喜欢原因后，移除广告展示
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onCancel() {
                TToast.show(mContext, "点击取消 ");
            }

            @Override
            public void onRefuse() {

            }
        });
    }


    /**
     * Releases the loaded ad when the fragment is destroyed; if no ad ever loaded there is nothing
     * to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Fills the four feature grids from one JSON payload. The jingpincesuan array feeds the top
     * row, the banner image and the featured grid. The remencesuan array feeds the hot grid, the
     * bottom list and more featured items.
     */
    public void setActionJson(String data) {
        try {
            // A missing jingpincesuan or remencesuan array throws into the catch below, and the
            // adapters keep their previous lists.
            JSONObject object = new JSONObject(data);
            JSONArray json_jingpincesuan = object.getJSONArray("jingpincesuan");
            JSONArray json_hot = object.getJSONArray("remencesuan");

            // Without a newsurl key the ad container visibility stays as it was; with one, only
            // the first entry's link decides it.
            if (object.has("newsurl")) {
                if (!TextUtils.isEmpty(object.getJSONArray("newsurl").getJSONObject(0).getString("link"))) {
                    mExpressContainer.setVisibility(View.VISIBLE);
                } else {
                    mExpressContainer.setVisibility(View.GONE);
                }
            }

            ArrayList<HashMap<String, String>> dataList_top = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> dataList_jp = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> dataList_rm = new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> dataList_bottom = new ArrayList<HashMap<String, String>>();

            for (int i = 0; i < json_jingpincesuan.length(); i++) {
                // Final so the banner click listener can read this entry's link and name later.
                final JSONObject jingpin_object = json_jingpincesuan.getJSONObject(i);
                if ("0".equals(jingpin_object.getString("type"))) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", jingpin_object.getString("name"));
                    item.put("icon", jingpin_object.getString("icon"));
                    item.put("link", jingpin_object.getString("link"));
                    dataList_top.add(item);
                }
                if ("1".equals(jingpin_object.getString("type"))) {
                    // Each type 1 entry reloads the banner and replaces its click listener, so
                    // with several such entries the last one wins.
                    mLoader.load(jingpin_object.getString("icon")).into(iv_cesuan_top);
                    iv_cesuan_top.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                ByWebViewActivity.loadUrl(mContext, jingpin_object.getString("link"), jingpin_object.getString("name"), 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Type 2 items from both arrays go into the same featured list, first those from
                // jingpincesuan, then those from remencesuan.
                if ("2".equals(jingpin_object.getString("type"))) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", jingpin_object.getString("name"));
                    item.put("icon", jingpin_object.getString("icon"));
                    item.put("link", jingpin_object.getString("link"));
                    dataList_jp.add(item);
                }
            }
            //type=0为第一排精品测算，=1为顶部图片，=2为精品测算,=3为底部热门
            for (int i = 0; i < json_hot.length(); i++) {
                JSONObject object2 = json_hot.getJSONObject(i);
                if ("0".equals(object2.getString("type"))) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", object2.getString("name"));
                    item.put("icon", object2.getString("icon"));
                    item.put("link", object2.getString("link"));
                    dataList_rm.add(item);
                }
                // Bottom items carry three extra fields; a missing one throws and abandons the
                // whole update.
                if ("3".equals(object2.getString("type"))) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", object2.getString("name"));
                    item.put("icon", object2.getString("icon"));
                    item.put("link", object2.getString("link"));
                    item.put("describe", object2.getString("describe"));
                    item.put("users_number", object2.getString("users_number"));
                    item.put("btn_name", object2.getString("btn_name"));
                    dataList_bottom.add(item);
                }
                if ("2".equals(object2.getString("type"))) {
                    HashMap<String, String> item = new HashMap<String, String>();
                    item.put("name", object2.getString("name"));
                    item.put("icon", object2.getString("icon"));
                    item.put("link", object2.getString("link"));
                    dataList_jp.add(item);
                }
            }
            // The adapters are updated only after both arrays have been parsed without error.
            adapter.setLists(dataList_top);
            jingPinAdapter.setLists(dataList_jp);
            reMenAdapter.setLists(dataList_rm);
            reMenBottomAdapter.setLists(dataList_bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given day by making it the displayed day, storing the reference as is. It then
     * applies the same today check and button visibility as the arrow handlers.
     */
    public void setCalendar(Calendar calendar){
        this.calendar_curr=calendar;
        if (calendar_curr.equals(this.calendar)) {
            iv_today.setVisibility(View.INVISIBLE);
            setHuangLiDate(calendar_curr, true);
        } else {
            iv_today.setVisibility(View.VISIBLE);
            setHuangLiDate(calendar_curr, false);
        }
    }

    /**
     * Always returns false for the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
