/*
 * Loads openadsdk native express ads and places the first rendered view, centred, in a FrameLayout
 * supplied by the caller. A single lazily created instance holds the TTAdNative from init and the
 * current expressAd; init must run before any load, or adNative is null. On load, the previous ad
 * is destroyed and the new one gets click, show and render listeners plus a dislike callback, and
 * then render() is called. A successful render clears the container and adds the ad view, and the
 * start field times the span from render() to the render callbacks.
 */
package com.minovik.business.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.minovik.business.reward.common.ExpressAdCallback;
import com.minovik.business.reward.view.dislike.DislikeDialog;

import java.util.List;

public class NativeExpressAdManager {

    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    /**
     * Set to true on the first onDownloadActive and never reset.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Timestamp taken just before render(); the render callbacks log the elapsed milliseconds.
     */
    private long start;

    private NativeExpressAdManager() {
    }

    public static NativeExpressAdManager getInstance() {
        return Holder.instance;
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {

        private static final NativeExpressAdManager instance = new NativeExpressAdManager();
    }

    public void init(Context context, TTAdManager adManager) {
        adNative = adManager.createAdNative(context);
    }

    /**
     * Shorthand for loadExpressAdCount with an adCount of 1.
     */
    public void loadExpressAd(final Activity activity, String codeId, final FrameLayout expressContainer, float width, float height, final String placementId, final ExpressAdCallback callback) {
        loadExpressAdCount(activity, codeId, expressContainer, 1, width, height, placementId, callback);
    }
    
    /**
     * width and height are the accepted express view size in dp. The onError handler is empty, so
     * the callback receives no event when a load fails.
     */
    public void loadExpressAdCount(final Activity activity, String codeId, final FrameLayout expressContainer, int adCount, float width, float height, final String placementId, final ExpressAdCallback callback) {

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(adCount) //请求广告数量
                .setIsAutoPlay(true) //是否自动播放
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .build();

        //请求广告，对请求回调的广告作渲染处理
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {

                // A null or empty result leaves the current ad and the container untouched.
                if (list == null || list.size() == 0) return;

                // Only the first ad is used even when adCount is above 1, and each load destroys
                // and replaces the earlier expressAd.
                if (expressAd != null) expressAd.destroy();
                expressAd = list.get(0);
                bindAd(activity, expressAd, expressContainer, placementId, callback);
                // The listeners are bound before render() is called, and start is set just before
                // it, so the logged time covers rendering only.
                start = System.currentTimeMillis();
                expressAd.render();
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    private void bindAd(Activity activity, TTNativeExpressAd ad, final FrameLayout expressContainer, final String placementId, final ExpressAdCallback callback) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            ///广告被点击时的监听
            @Override
            public void onAdClicked(View view, int type) {
                // The second argument is always the string PANGLE.
                if (callback != null) callback.onAdClicked(placementId, "PANGLE");
            }

            ///广告展示时的监听
            @Override
            public void onAdShow(View view, int type) {
                if (callback != null) callback.onAdShow();
            }

            ///广告渲染失败的监听
            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure only logs; the container keeps its current views and the
                // callback is not told.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - start));
            }

            ///广告渲染成功的监听
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - start) + "width " + width + "height " + height + "l w " + expressContainer.getMeasuredWidth() + "l h " + expressContainer.getMeasuredHeight());
                // Clearing first leaves a single ad view in the container, which is then wrapped
                // and centred with gravity CENTER.
                expressContainer.removeAllViews();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);
                expressContainer.addView(view, params);
            }
        });

        //dislike设置
        setupDislike(activity, ad, false, expressContainer);
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) return;

        // Reached only when getInteractionType() returns 4; other interaction types get no
        // download listener.
        ad.setDownloadListener(new TTAppDownloadListener() {

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onIdle() {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * The selected FilterWord is not used; any choice simply empties the container.
     */
    private static void clearLayout(FrameLayout expressContainer, FilterWord word) {
        expressContainer.removeAllViews();
    }
    
    /**
     * bindAd passes false, so the SDK dislike callback branch is the one taken. The DislikeDialog
     * branch needs filter words and returns without setting anything when there are none.
     */
    private void setupDislike(Activity activity, TTNativeExpressAd ad, boolean isDislikeDialog, final FrameLayout expressContainer) {
        if (isDislikeDialog) {
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) return;

            DislikeDialog dialog = new DislikeDialog(activity, words);
            dialog.setOnDislikeListener(word -> clearLayout(expressContainer, word));
            ad.setDislikeDialog(dialog);
        } else {
            // All four dislike events are empty, so choosing a reason leaves the ad view in place.
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }

                @Override
                public void onSelected(int pos, String value, boolean enforce) {

                }

                @Override
                public void onShow() {

                }
            });
        }
    }
}
