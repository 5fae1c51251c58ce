/*
 * Animates product images flying from their place on screen toward the cart. A caller records a
 * count with beginAddProduct and reports later counts with onCountChanged; each rise queues the
 * image. EffectQueueRunner starts queued flights on the effect's handler while fewer than 10 are
 * active, and EffectEndRunner removes a finished copy and wakes the queue again. Each flight is a
 * copy of the source image placed in the activity's content view. The copy shrinks, fades and
 * moves toward cartRect, which RectUpdateCallback keeps current.
 */
package com.lorravex.customerclient.ui.cart;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.lorravex.customerclient.geometry.AppExit;
import com.lorravex.customerclient.util.ActionThrottler;
import com.lorravex.customerclient.util.AppLogger;
import com.lorravex.customerclient.util.EventBus2;
import com.lorravex.customerclient.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车飞入动画实现类
 */
public class ShoppingCartEffect {
    /**
     * 对比商品id 判定他们数量是否改变
     */
    private final ProductCountTracker tracker = new ProductCountTracker();
    /**
     * 等待飞行的商品图片
     */
    final List<ImageView> flyingViews = new ArrayList<>();
    /**
     * 记录购物车矩形的消息
     */
    public static class EffectRectInfo extends EventBus2.EventMessage {
        /**
         * The cart rectangle carried by the event, which RectUpdateCallback copies into cartRect.
         */
        Rect rect;
    }
    /**
     * Starts as an empty Rect at the origin. A flight before any EffectRectInfo event therefore
     * scales to zero size and heads left of the origin.
     */
    Rect cartRect = new Rect();
    private EventBus2.EventSubscriber<EffectRectInfo> rectCallback = new RectUpdateCallback(this);
    /**
     * Built on the looper of the thread that creates the effect; every queue run is posted here.
     */
    private Handler handler = new Handler();
    private Runnable queueRunner = new EffectQueueRunner(this);
    /**
     * 根布局 parent
     */
    private final ViewGroup parent;

    /**
     * Decides whether a product's count rose since it was last recorded. Reads are gated per id by
     * an ActionThrottler built with 500.
     */
    private class ProductCountTracker {
        /**
         * 产品id 数量
         */
        private final Map<Integer, Integer> counts = new HashMap<>();
        private final ActionThrottler throttle = new ActionThrottler(500L);

        private void beginAdd(final int id, final int count) {
            // Touches the id's throttle key before storing the count, so a later updateCount
            // depends on that key reporting ready.
            this.throttle.keyFor(id).touch();
            this.counts.put(id, count);
            AppLogger.warn("ShoppingCartEffect", "beginToAddProduct count" + count);
        }

        /**
         * Only when the id's key is ready and an earlier count exists does it store the new count
         * and return the difference. Otherwise it returns 0, and when the key is not ready nothing
         * is stored. Example: beginAdd(7, 2) followed, once ready, by updateCount(7, 5) returns 3.
         */
        public int updateCount(final int id, final int count) {
            if (this.throttle.keyFor(id).isReady()) {
                final Integer value = this.counts.put(id, count);
                if (value != null) {
                    AppLogger.warn("ShoppingCartEffect", "afterChanged before" + value + " now" + count);
                    return count - value;
                }
            }
            return 0;
        }

    }

    /**
     * 动画即将结束时发送的消息
     */
    public static class EffectTask extends EventBus2.EventMessage {
    }

    /**
     * Counts the direct children of parent that are FlyingImageView instances.
     */
    final int countActive() {
        int count = 0;
        for (int i = 0; i < this.parent.getChildCount(); i++) {
            final View childView = this.parent.getChildAt(i);
            if (childView instanceof ShoppingCartEffect.FlyingImageView) {
                count++;
            }
        }
        AppLogger.warn(TAG, "getActiveEffectCount" + count);
        return count;
    }

    public ShoppingCartEffect(final ViewGroup parent) {
        this.parent = parent;
        this.rectCallback.bindAndRegister(parent.getContext());
    }

    /**
     * A null image is ignored.
     */
    public void enqueue(final ImageView imageView) {
        if (imageView != null) {
            int size = 0;
            // Counts how many times this same ImageView instance is already waiting. An instance
            // already queued 10 times is not added again.
            for (int i = 0; i < this.flyingViews.size(); i++) {
                if (this.flyingViews.get(i) == imageView) {
                    size++;
                }
            }
            if (size < 10) {
                this.flyingViews.add(imageView);
                this.scheduleNext(0L);
            }
            AppLogger.warn(TAG, "makeEffect.size()" + this.flyingViews.size());
        }
    }

    /**
     * Removing the pending run first keeps at most one run queued on the handler, and a newer call
     * replaces an earlier delay.
     */
    void scheduleNext(final long delay) {
        this.handler.removeCallbacks(this.queueRunner);
        this.handler.postDelayed(this.queueRunner, delay);
    }

    public void beginAddProduct(final int id, final int countThisTime) {
        this.tracker.beginAdd(id, countThisTime);
    }

    public void onCountChanged(final int goodsId, final int goodsCountNow, final ImageView goodsImageView) {
        // Only a rise queues a flight, and any rise queues exactly one.
        if (this.tracker.updateCount(goodsId, goodsCountNow) > 0) {
            this.enqueue(goodsImageView);
        }
    }

    //子弹实现
    public void startFlyAnimation(final ImageView imageView) {
        try {
            // Copies are added to the activity's content view so they can cross the whole layout.
            // Any exception during setup is printed and swallowed.
            final ViewGroup contentView = (ViewGroup) this.parent.getRootView().findViewById(android.R.id.content);
            final FlyingImageView flyingImageView = new FlyingImageView(imageView);
            contentView.addView(flyingImageView);
            final Rect startRect = AppExit.getViewRect(imageView);
            final Rect cartRect = this.cartRect;
            final AnimationSet animationSet = new AnimationSet(false);
            final int cartRectWidth = cartRect.width();
            final float cartWidth = (float) cartRectWidth;
            final float divisor = 3.0f;
            final float scaledCartWidth = cartWidth / divisor;
            final float startWidth = startRect.width();
            // The copy shrinks to a third of the cart's size. With a cart 90 px wide and a start
            // image 150 px wide, scaleX is 30 / 150 = 0.2.
            final float scaleX = scaledCartWidth / startWidth;
            final float scaleY = (float) cartRect.height() / divisor / startRect.height();
            // Pivot type 1 is RELATIVE_TO_SELF, so the copy scales about its own centre.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, 1, 0.5f, 1, 0.5f);
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            final float fromXDelta = (float) startRect.left;
            // Integer arithmetic centres the unscaled copy over the cart. With cart left 600,
            // start width 150 and cart width 90, the result is 600 - 30 = 570.
            final float toXDelta = cartRect.left - (startRect.width() - cartRect.width()) / 2;
            // X and Y movement are separate animations so that only the vertical one uses the
            // parabolic interpolator. The AnimationSet(false) lets each child keep its own
            // interpolator.
            final TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0.0f, 0.0f);
            final float fromYDelta = (float) startRect.top;
            // Vertical travel ends at ScreenUtil.screenHeight rather than at the cart's top.
            final float toYDelta = ScreenUtil.screenHeight;
            final TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, fromYDelta, toYDelta);
            translateAnimation2.setInterpolator(new ParabolaInterpolator());
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(translateAnimation2);
            // The duration is the straight-line distance between the start and end offsets, times
            // 400, divided by ScreenUtil.density, plus 400 ms. Longer flights therefore last
            // longer.
            animationSet.setDuration((int) (Math.sqrt(Math.pow(fromXDelta - toXDelta, 2.0) + Math.pow(fromYDelta - toYDelta, 2.0)) * 400.0 / ScreenUtil.density + 400.0));
            animationSet.setFillEnabled(true);
            // Fill-after holds the last frame on screen until EffectEndRunner removes the copy.
            animationSet.setFillAfter(true);
            flyingImageView.startAnimation(animationSet);
            // Removal is timed by postDelayed at the full duration, while the EffectTask event
            // fires at 90% of it.
            flyingImageView.postDelayed(new EffectEndRunner(this, flyingImageView, contentView), animationSet.getDuration());
            flyingImageView.postDelayed(new EffectStartRunner(this), (int) (animationSet.getDuration() * 0.9f));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 自定义的插值器，当然通过使用android.view.animation.Interpolator这个接口实现插值器
     */
    private static class ParabolaInterpolator implements Interpolator {
        @Override
        public float getInterpolation(final float input) {
            // The curve dips below zero before it rises, so the copy first moves slightly back.
            // Input 0 gives -0.13 and input 0.2 gives the minimum, -0.25. Input 0.5 gives 0.0125,
            // and input 1 gives 1.67 / 1.6, which is capped to 1.
            float v = input - 0.2f;
            v = v * v * 3.0f - 0.25f;
            if (v > 0.0f) {
                v /= 1.6f;
            }
            AppLogger.warn(TAG, "ParabolaInterpolator " + v);
            return Math.min(v, 1.0f);
        }
    }

    /**
     * fly image animation
     */
    static class FlyingImageView extends AppCompatImageView {
        private final ImageView source;

        public FlyingImageView(final ImageView source) {
            super(source.getContext());
            this.setImageDrawable(source.getDrawable());
            this.setScaleType(source.getScaleType());
            this.source = source;
        }

        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
            // The copy takes the source's measured size whatever its parent offers, so it matches
            // the original image before scaling.
            this.setMeasuredDimension(MeasureSpec.getSize(this.source.getMeasuredWidth()), MeasureSpec.getSize(this.source.getMeasuredHeight()));
        }
    }
    private static final String TAG = "f";
}
