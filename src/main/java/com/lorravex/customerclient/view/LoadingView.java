/*
 * Overlay for a screen's load states, hidden until a state is shown. showLoading returns a
 * LoadingHandle. showEmpty, showRetry and resetState return a StateBuilder whose setters fill the
 * message, icon and button, and its show() then makes the overlay visible, so callers must chain a
 * state method with show(). The retryEnabled flag is shared: each handle or builder clears it when
 * constructed and only showRetry sets it afterwards, so a button click restarts loading only while
 * the retry state is the most recent one built.
 */
package com.lorravex.customerclient.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravex.customerclient.R;

public class LoadingView extends RelativeLayout {
    private TextView titleView;
    private View contentView;
    private TextView messageView;
    private ImageView iconView;
    private Button actionButton;
    /**
     * Read by the action button's click wrapper; it is true only from showRetry until the next
     * handle or builder is created.
     */
    private boolean retryEnabled = false;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        // Inflates loading_view into this layout itself, so the child lookups below find its
        // views.
        LoadingView.inflate(getContext(),R.layout.loading_view,this);
        setBackgroundResource(R.color.viewBackground);
        titleView = (TextView) findViewById(R.id.text_view_title);
        contentView = findViewById(R.id.content_layout);
        messageView = (TextView) contentView.findViewById(R.id.loading_message);
        iconView = (ImageView) contentView.findViewById(R.id.iv_no_connect);
        actionButton = (Button) contentView.findViewById(R.id.button_action);
        // resetState shows the button only while it is clickable and has text, so the button
        // starts out not clickable.
        actionButton.setClickable(false);
        // Starts hidden; only LoadingHandle.show or StateBuilder.show make it visible.
        setVisibility(GONE);
    }

    public void hide(){
        setVisibility(GONE);
    }

    public StateBuilder showEmpty(){
        StateBuilder builder = resetState();
        builder.setMessage(R.string.no_item);
        builder.setIcon(R.drawable.no_data);
        // Forced invisible after resetState, so the empty state never offers the button, whatever
        // listener or text it has.
        actionButton.setVisibility(INVISIBLE);
        return builder;
    }

    public StateBuilder showRetry(){
        StateBuilder builder = resetState();
        builder.setMessage(R.string.load_fail);
        builder.setButtonText(R.string.retry);
        builder.setIcon(R.drawable.no_connect);
        // Set after resetState, whose builder constructor cleared the flag, so the flag holds
        // until another state is built.
        retryEnabled = true;
        return builder;
    }

    /**
     * Shows only the title with the loading text and hides the content block; the overlay's own
     * visibility changes only when the returned handle's show is called.
     */
    public LoadingHandle showLoading(){
        titleView.setVisibility(VISIBLE);
        titleView.setText(getResources().getString(R.string.loading));
        contentView.setVisibility(INVISIBLE);
        return new LoadingHandle();
    }

    public StateBuilder resetState(){
        titleView.setVisibility(INVISIBLE);
        contentView.setVisibility(VISIBLE);
        messageView.setVisibility(INVISIBLE);
        iconView.setVisibility(INVISIBLE);
        // Example: a clickable button labelled with the retry text stays visible; a button that is
        // not clickable or has empty text is hidden.
        boolean btnVisible = actionButton.isClickable() && !TextUtils.isEmpty(actionButton.getText());
        actionButton.setVisibility(btnVisible?VISIBLE:INVISIBLE);
        return new StateBuilder();
    }

    /**
     * Unlike View.isShown, this checks only this view's own visibility, not that of its ancestors.
     */
    @Override
    public boolean isShown(){
        return getVisibility() == VISIBLE;
    }

    public void setActionOnClickListener(final View.OnClickListener listener){
        actionButton.setClickable(false);
        if(listener == null){
            actionButton.setOnClickListener(null);
        }else {
            actionButton.setOnClickListener(v -> {
                // In the retry state, a click first switches the overlay to loading and shows it,
                // which also clears retryEnabled, and then runs the caller's listener.
                if(retryEnabled){
                    showLoading().show();
                }
                listener.onClick(v);
            });
        }
    }

    /**
     * Returned by showLoading; creating it clears retryEnabled, and its show and hide only toggle
     * the overlay's visibility.
     */
    public class LoadingHandle{
        private LoadingHandle(){
            retryEnabled = false;
        }

        public void show(){
            setVisibility(VISIBLE);
        }

        public void hide(){
            setVisibility(GONE);
        }
    }

    /**
     * Returned by the state methods to fill the content block; its constructor clears
     * retryEnabled, so showRetry can set the flag only after obtaining one.
     */
    public class StateBuilder{
        private StateBuilder(){
            retryEnabled = false;
        }

        public StateBuilder setButtonText(int resId){
            String text = getResources().getString(resId);
            return setButtonText(text);
        }
        public StateBuilder setButtonText(CharSequence text){
            // The button is made visible even when the text is empty, and an empty text keeps the
            // previous label.
            actionButton.setVisibility(VISIBLE);
            if(!TextUtils.isEmpty(text)){
                actionButton.setText(text);
            }
            return this;
        }
        public void show(){
            // Animates only when the overlay was not already visible, so switching states while it
            // is shown does not replay the animation. The icon scales from 110% to 100% around its
            // centre over 500 ms, with an overshoot of tension 5.
            if(getVisibility() != VISIBLE){
                Animation anim = new ScaleAnimation(1.1f,1.0f,1.1f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);
                anim.setDuration(500);
                anim.setInterpolator(new AnticipateOvershootInterpolator(5f));
                iconView.startAnimation(anim);
                setVisibility(VISIBLE);
            }
        }
        public StateBuilder setIcon(int resId){
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(resId);
            return this;
        }

        public StateBuilder setMessage(CharSequence text){
            // An empty text leaves the message hidden, as resetState left it.
            if(!TextUtils.isEmpty(text)){
                messageView.setVisibility(VISIBLE);
                messageView.setText(text);
            }
            return this;
        }

        public StateBuilder setMessage(int resId){
            String text = getResources().getString(resId);
            return setMessage(text);
        }
    }
}
