// Replacement for Android-PickerView (not served): a bottom dialog with a title bar (取消, title, 确定) and
// three linked single-choice lists in place of wheels; a pick refills the lists after it, and 确定 hands the
// checked index of each list to the listener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {

    private final Dialog dialog;
    private final ListView[] wheels = new ListView[3];
    private final int textColor;
    private final int textSize;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener, String title, int bgColor,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        textColor = textColorCenter;
        textSize = contentTextSize;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barText(context, "取消");
        TextView submit = barText(context, "确定");
        bar.addView(cancel);
        bar.addView(barText(context, title), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(context);
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, context.getResources().getDisplayMetrics()));
        for (int i = 0; i < 3; i++) {
            final int next = i + 1;
            wheels[i] = new ListView(context);
            wheels[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            wheels[i].setOnItemClickListener((parent, view, position, id) -> fill(next));
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, height, 1));
        }
        root.addView(row);
        // This stub always shows a Dialog at the bottom of the screen; Android-PickerView by
        // default adds its picker to the activity's decor view unless set to dialog mode.
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(wheels[0].getCheckedItemPosition(), wheels[1].getCheckedItemPosition(),
                    wheels[2].getCheckedItemPosition(), null);
        });
    }

    private static TextView barText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(30, 30, 30, 30);
        return view;
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0);
    }

    public void show() {
        dialog.show();
    }

    /** Refills the list at level and those after it from the choices checked before it, checking their first rows. */
    private void fill(int level) {
        for (int i = level; i < 3; i++) {
            // Android-PickerView accepts null options2 or options3 and hides those wheels. This
            // stub reads them whenever it refills levels 1 and 2, so it expects all three lists to
            // be given.
            List<?> items = i == 0 ? options1 : i == 1 ? options2.get(wheels[0].getCheckedItemPosition())
                    : options3.get(wheels[0].getCheckedItemPosition()).get(wheels[1].getCheckedItemPosition());
            String[] texts = new String[items.size()];
            for (int j = 0; j < texts.length; j++) {
                Object item = items.get(j);
                texts[j] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            }
            wheels[i].setAdapter(new ArrayAdapter<String>(wheels[i].getContext(),
                    android.R.layout.simple_list_item_single_choice, texts) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    view.setTextColor(textColor);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                    return view;
                }
            });
            wheels[i].setItemChecked(0, true);
        }
    }
}
