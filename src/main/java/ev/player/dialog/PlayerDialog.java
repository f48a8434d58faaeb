/*
 * A title-less dialog listing MyApplication.liveCates in single-choice mode. showCategories clears
 * the confirmed flag, checks and scrolls to the current category when it is in the list, and shows
 * the dialog. A row click sets MyApplication.currentLiveCate and the flag, then dismisses. Callers
 * read isConfirmed after dismissal to tell a pick from a cancel.
 */
package ev.player.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.dialog.RequestDialog;
import com.solvetia.ai.iplay.model.LiveCateInfo;

import ev.player.adapter.CateListAdapter;

/**
 * Chooses a live category: lists MyApplication.liveCates with the current one marked. Picking one
 * makes it MyApplication.currentLiveCate and confirms; cancelling leaves isConfirmed() false.
 */
public class PlayerDialog extends RequestDialog {
    private ListView cateListView;
    private boolean confirmed = false;

    public PlayerDialog(Context context, int requestId) {
        super(context, requestId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_player_categories);
        cateListView = (ListView) findViewById(R.id.player_cate_lv);
        cateListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cateListView.setAdapter(new CateListAdapter(context, MyApplication.liveCates));
        cateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes liveCates directly, which holds because the adapter shows that
                // same list.
                MyApplication.currentLiveCate = MyApplication.liveCates.get(position);
                confirmed = true;
                dismiss();
            }
        });
    }

    public void showCategories(LiveCateInfo current) {
        // Reset for every showing, so a cancel after an earlier pick reads false.
        confirmed = false;
        int index = MyApplication.liveCates.indexOf(current);
        // A current category that is not in the list (indexOf gives -1) leaves no row checked.
        if (index >= 0) {
            cateListView.setItemChecked(index, true);
            cateListView.setSelection(index);
        }
        show();
    }

    public boolean isConfirmed() {
        return confirmed;
    }
}
