package ev.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.model.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stays up while the account cannot sign in: the user types an account name and password, and OK
 * asks for a sign-in with them (UserEvent).
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int textColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wait);
        final EditText nameView = findViewById(R.id.account_name);
        final EditText passwordView = findViewById(R.id.account_password);
        // textColor is a colour int, applied to both fields.
        nameView.setTextColor(textColor);
        passwordView.setTextColor(textColor);
        Button okButton = findViewById(R.id.account_ok);
        okButton.setOnClickListener(v -> {
            String name = nameView.getText().toString().trim();
            // A blank or whitespace-only name keeps the dialog open and posts nothing. The
            // password is sent untrimmed and may be empty.
            if (!TextUtils.isEmpty(name)) {
                EventBus.getDefault().post(new UserEvent(name, passwordView.getText().toString()));
                dismiss();
            }
        });
    }
}
