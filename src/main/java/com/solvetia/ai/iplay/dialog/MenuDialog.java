package com.solvetia.ai.iplay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.FeedbackInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The players' MENU: the playback problems the user can report. Picking one closes the menu;
 * getSelectedItem() then gives it (null when the menu was closed without a pick).
 */
public class MenuDialog extends RequestDialog {
    private final List<FeedbackInfo> items = new ArrayList<>();
    private final ListView listView;
    private FeedbackInfo selectedItem;

    public MenuDialog(Context context, int requestId) {
        super(context, requestId);
        String[] names = context.getResources().getStringArray(R.array.vod_problem_types);
        for (int i = 0; i < names.length; i++) {
            // exception ids start at 1; 0 means no report
            items.add(new FeedbackInfo(i + 1, names[i]));
        }
        setTitle(R.string.vod_report_title);
        listView = new ListView(context);
        // ArrayAdapter shows each FeedbackInfo through toString(), which is its name.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        // Single choice: checking one row unchecks the others.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set the pick before dismissing, so a dismiss listener can read it through
                // getSelectedItem().
                selectedItem = items.get(position);
                dismiss();
            }
        });
        setContentView(listView);
    }

    /**
     * Shows the menu with the item at this position checked and focused; -1 checks none.
     */
    public void showMenu(int position) {
        // Clear any earlier pick so that closing with BACK reports null.
        selectedItem = null;
        // Positions outside the list, -1 included, skip checking and focusing.
        if (position >= 0 && position < items.size()) {
            listView.setItemChecked(position, true);
            listView.setSelection(position);
        }
        show();
    }

    public FeedbackInfo getSelectedItem() {
        return selectedItem;
    }
}
