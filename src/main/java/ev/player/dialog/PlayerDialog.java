package ev.player.dialog;

import android.content.Context;

import com.solvetia.ai.iplay.dialog.RequestDialog;
import com.solvetia.ai.iplay.model.LiveCateInfo;

public class PlayerDialog extends RequestDialog {

    public PlayerDialog(Context context, int requestId) {
        super(context, requestId);
    }

    public void showCategories(LiveCateInfo current) {
    }

    public boolean isConfirmed() {
        return false;
    }
}
