/*
 * Drains the effect's wait queue one image per run, starting a flight only while fewer than 10
 * flying views are counted as active.
 */
package com.lorravex.customerclient.ui.cart;

import android.widget.ImageView;

class EffectQueueRunner implements Runnable {
    final ShoppingCartEffect effect;

    EffectQueueRunner(final ShoppingCartEffect effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        // When the queue is empty or the limit is reached, the runner stops rescheduling itself.
        // EffectEndRunner or enqueue starts it again.
        if (this.effect.flyingViews.size() > 0 && 10 - this.effect.countActive() > 0) {
            final ImageView view = this.effect.flyingViews.remove(0);
            if (view != null) {
                this.effect.startFlyAnimation(view);
            }
            // Reschedules after 100 ms to try the next queued image.
            this.effect.scheduleNext(100L);
        }
    }
}
