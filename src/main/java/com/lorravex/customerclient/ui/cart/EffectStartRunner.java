/*
 * Posts a new EffectTask event. startFlyAnimation schedules this at 90% of a flight's duration,
 * just before the flying copy is removed.
 */
package com.lorravex.customerclient.ui.cart;

class EffectStartRunner implements Runnable {
    final ShoppingCartEffect effect;

    EffectStartRunner(final ShoppingCartEffect effect) {
        this.effect = effect;
    }

    @Override
    public void run() {
        new ShoppingCartEffect.EffectTask().post();
    }
}
