/*
 * Loads one native express (template) ad through the TTAdNative SDK and shows it in the given
 * FrameLayout. init fetches the load sequence from ShowSeqUtils and starts loadExpressAd, which
 * tries up to three times with the same code id and saves sequence + 1 once an attempt succeeds or
 * the last one fails. A loaded ad gets its interaction, dislike and (for download ads) download
 * listeners through bindAdListener, and its view is put in the container only when onRenderSuccess
 * fires. Call init once after construction, and call adDestroy when the host goes away.
 */
package com.tornenor.calendar.adutils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tornenor.calendar.config.TTAdManagerHolder;
import com.tornenor.calendar.dialog.DislikeDialog;
import com.tornenor.calendar.utils.TToast;

import java.util.List;

public class AddAdUtils {
    /**
     * Supplies the load sequence number that is sent with each request, and stores the next one
     * through writeToFile.
     */
    private ShowSeqUtils ssu;
    private Activity activity;
    private FrameLayout mExpressContainer;
    //广告渲染发起时间
    private long startTime = 0;
    /**
     * Set once the first download-progress toast has been shown. Nothing resets it, so that toast
     * appears at most once per instance.
     */
    private boolean mHasShowDownloadActive = false;
    private TTAdNative mTTAdNative;
    /**
     * The most recently loaded ad. It stays null until a load succeeds, which is why adDestroy
     * checks it.
     */
    private TTNativeExpressAd mTTAd;
    private int adload_seq;
    private Context mContext;

    public AddAdUtils(FrameLayout mExpressContainer, ShowSeqUtils ssu, Context mContext, Activity activity) {
        this.mExpressContainer = mExpressContainer;
        this.ssu = ssu;
        this.mContext = mContext;
        this.activity = activity;
    }

    /**
     * Must run before any load, because it creates mTTAdNative, which loadExpressAd uses. The same
     * codeId fills all three retry slots and is also passed as the prime rit.
     */
    public void init(String codeId, int w, int h) {
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        //申请必要权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        //传入多个adId形成重试机制
        adload_seq = ssu.loadShowSeq();
        // Starts at index 0. Later attempts reuse the same adload_seq, so every retry of this load
        // reports one sequence number.
        loadExpressAd(new String[]{codeId, codeId, codeId}, adload_seq, codeId, 0, w, h);
    }

    //加载广告
    private void loadExpressAd(String[] adIds, int adload_seq, String prime_rit, final int cur, int w, int h) {
        //加载广告前移除之前的广告view
        mExpressContainer.removeAllViews();

        // cur picks the id for this attempt and only takes the values 0, 1 or 2, which keeps it
        // inside the three-element adIds array.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adIds[cur]) //广告id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(w, h) //期望模板广告view的size
                .setAdloadSeq(adload_seq) //请求顺序
                .setPrimeRit(prime_rit)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                TToast.show(mContext, "load error : " + code + ", " + message);
                mExpressContainer.removeAllViews();
                // Retry chain: an error at cur 0 loads index 1, and an error at index 1 loads
                // index 2.
                if (cur < 2) {
                    loadExpressAd(adIds, adload_seq, prime_rit, cur + 1, w, h);
                }
                // After the third failure there are no more retries, and the sequence still moves
                // forward so the next init uses a new number.
                if (cur == 2) {
                    ssu.writeToFile(adload_seq + 1);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result counts as a failed attempt: it retries the same way as
                // onError or, on the last attempt, advances the sequence.
                if (ads == null || ads.size() == 0) {
                    if (cur >= 2) {
                        ssu.writeToFile(adload_seq + 1);
                    } else {
                        loadExpressAd(adIds, adload_seq, prime_rit, cur + 1, w, h);
                    }
                    return;
                }
                // Only the first ad is used, matching setAdCount(1).
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // Taken just before render(), so the render success and failure logs show how long
                // rendering took in milliseconds.
                startTime = System.currentTimeMillis();
                // A successful load also saves sequence + 1, before rendering has finished.
                ssu.writeToFile(adload_seq + 1);
                mTTAd.render();
            }


        });
    }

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
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                TToast.show(mContext, msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                TToast.show(mContext, "渲染成功");
                // Clears the container first so that only the newly rendered view is shown.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        //4: 下载类广告
        if (ad.getInteractionType() != 4) {
            // Ads whose interaction type is not 4 get no download listener.
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress callbacks can arrive many times, but the flag limits the toast to the
                // first one.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    TToast.show(mContext, "下载中，点击暂停", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mContext, "下载暂停，点击继续", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                TToast.show(mContext, "下载失败，点击重新下载", Toast.LENGTH_LONG);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                TToast.show(mContext, "点击安装", Toast.LENGTH_LONG);
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                TToast.show(mContext, "安装完成，点击图片打开", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 模板广告dislike弹窗
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        // bindAdListener always passes false, so from there the default SDK dislike style is used.
        // The custom DislikeDialog path needs a true argument.
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // Without filter words no custom dialog is attached, and neither branch sets a dislike
            // handler.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(activity, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    TToast.show(mContext, "点击 " + filterWord.getName());
                    mExpressContainer.removeAllViews();
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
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

    //销毁广告
    public void adDestroy() {
        // No ad exists if every load attempt failed or init was never called.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
