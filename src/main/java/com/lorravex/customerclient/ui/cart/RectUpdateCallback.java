/*
 * Keeps the effect's target rectangle current. Each EffectRectInfo event replaces cartRect, which
 * startFlyAnimation reads when a flight begins.
 */
package com.lorravex.customerclient.ui.cart;

import com.lorravex.customerclient.util.EventBus2;

class RectUpdateCallback extends EventBus2.EventSubscriber<ShoppingCartEffect.EffectRectInfo> {
    final ShoppingCartEffect effect;

    RectUpdateCallback(final ShoppingCartEffect effect) {
        this.effect = effect;
    }

    @Override
    public void onEvent(ShoppingCartEffect.EffectRectInfo info) {
        this.effect.cartRect = info.rect;
    }
}
