/*
 * Runs once a flying image has played for its full duration. It clears the animation and removes
 * the copy from the container it was added to. It then wakes the effect queue 100 ms later, so a
 * waiting image can take the freed slot.
 */
package com.lorravex.customerclient.ui.cart;

import android.view.ViewGroup;

class EffectEndRunner implements Runnable {
    final ShoppingCartEffect effect;
    final ShoppingCartEffect.FlyingImageView flyView;
    final ViewGroup parent;

    EffectEndRunner(final ShoppingCartEffect effect, final ShoppingCartEffect.FlyingImageView flyView, final ViewGroup viewGroup) {
        this.effect = effect;
        this.flyView = flyView;
        this.parent = viewGroup;
    }

    @Override
    public void run() {
        this.flyView.setAnimation(null);
        this.parent.removeView(this.flyView);
        this.effect.scheduleNext(100L);
    }
}
