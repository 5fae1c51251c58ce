/*
 * Shows a notice dialog with an optional title, an optional message and up to two buttons.
 * newInstance puts every text into the arguments Bundle, and onCreateDialog reads them back to
 * fill R.layout.dialog_notice inside an AlertDialog. Any empty text hides its view, and a hidden
 * button also hides the column view. Each button dismisses the dialog and then passes the stored
 * tag to ButtonListener. The listener is kept only in a field, so a fragment the system recreates
 * from its arguments has none, and its buttons then only dismiss.
 */
package com.lorravex.customerclient.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.customerclient.R;
import com.lorravex.customerclient.util.ScreenUtil;

/**
 * @desc 选择对话框
 */

public class NoticeDialogFragment extends DialogFragment {

    /**
     * Not stored in the arguments, so it is null after recreation; both click handlers check for
     * that.
     */
    ButtonListener listener;

    public static NoticeDialogFragment newInstance(Object title,
                                                   Object message,Object messageGravity,
                                                   Object positiveText,
                                                   Object negativeText,
                                                   String tag, ButtonListener listener) {
        NoticeDialogFragment fragment = new NoticeDialogFragment();
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putCharSequence("title", ScreenUtil.toCharSequence(title));
        bundle.putCharSequence("message", ScreenUtil.toCharSequence(message));
        // A messageGravity of "0" centers the message; any other value aligns it to the start.
        bundle.putCharSequence("messageGravity", ScreenUtil.toCharSequence(messageGravity));
        bundle.putCharSequence("positiveText", ScreenUtil.toCharSequence(positiveText));
        bundle.putCharSequence("negativeText", ScreenUtil.toCharSequence(negativeText));
        // The click handlers call toString on this value, so it must come back non-null.
        bundle.putCharSequence("tag", ScreenUtil.toCharSequence(tag));
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param cancelable 为true时拦截返回键，对话框不会因返回键而消失。
     */
    public static NoticeDialogFragment newInstance(Object title,
                                                   Object message,Object messageGravity,
                                                   Object positiveText,
                                                   Object negativeText,
                                                   String tag, ButtonListener listener,boolean cancelable) {
        // Reuses the first overload, then adds the cancelable flag to the same arguments Bundle.
        NoticeDialogFragment fragment =  newInstance(title,message,messageGravity, positiveText,negativeText,tag, listener);
        Bundle bundle = fragment.getArguments();
        // Without this overload the key is absent, getBoolean returns false, and back closes the
        // dialog as usual.
        bundle.putBoolean("cancelable",cancelable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Dismisses only while the dialog is showing, and prints and swallows any exception that
     * dismiss throws, so a button click never crashes.
     */
    private void dismissSafely() {
        if (getDialog() != null && getDialog().isShowing()) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ButtonListener {
        void onPositiveClick(String tag);

        void onNegativeClick(String tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and theme must be set here, before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.commonDialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_notice, null);

        Bundle arguments = getArguments();
        CharSequence title = arguments.getCharSequence("title");
        // TextUtils.isEmpty is true for both null and an empty sequence, so a missing key also
        // hides the title.
        if (TextUtils.isEmpty(title)) {
            view.findViewById(R.id.title).setVisibility(View.GONE);
        } else {
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            tvTitle.setText(title);
        }

        CharSequence message = arguments.getCharSequence("message");
        CharSequence messageGravity = arguments.getCharSequence("messageGravity");
        if (TextUtils.isEmpty(message)) {
            view.findViewById(R.id.tv_prompt).setVisibility(View.GONE);
        } else {
            TextView tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
            tvPrompt.setText(message);
            // TextUtils.equals accepts null, so a missing gravity gives start alignment.
            if(TextUtils.equals(messageGravity,"0")){
                 ((TextView) view.findViewById(R.id.tv_prompt)).setGravity(Gravity.CENTER);
             }else{
                 ((TextView) view.findViewById(R.id.tv_prompt)).setGravity(Gravity.START);
             }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        final View column = view.findViewById(R.id.column);
        CharSequence positiveText = arguments.getCharSequence("positiveText");
        Button positive = (Button) view.findViewById(R.id.btn_enter);
        if (TextUtils.isEmpty(positiveText)) {
            // The column view is hidden if either button is hidden, so with a single button it
            // never shows.
            column.setVisibility(View.GONE);
            positive.setVisibility(View.GONE);
        } else {
            positive.setText(positiveText);
            positive.setOnClickListener(v -> {
                dismissSafely();
                if (listener != null) {
                    // arguments is captured by the lambda, so the tag is read when the click
                    // happens.
                    listener.onPositiveClick(arguments.getCharSequence("tag").toString());
                }
            });
        }

        CharSequence negativeText = arguments.getCharSequence("negativeText");
        Button negative = (Button) view.findViewById(R.id.btn_cancel);
        if (TextUtils.isEmpty(negativeText)) {
            column.setVisibility(View.GONE);
            negative.setVisibility(View.GONE);
        } else {
            negative.setText(negativeText);
            negative.setOnClickListener(v -> {
                dismissSafely();
                if (listener != null) {
                    listener.onNegativeClick(arguments.getCharSequence("tag").toString());
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        // Touches outside the dialog do not cancel it; only the buttons, or back when not blocked,
        // close it.
        alertDialog.setCanceledOnTouchOutside(false);
        if(arguments.getBoolean("cancelable")){
            // Returning true for KEYCODE_BACK consumes both its down and up events, so back does
            // not dismiss; other keys return false and get default handling.
            alertDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
        return alertDialog;
    }
}
