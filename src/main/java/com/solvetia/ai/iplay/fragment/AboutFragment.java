/*
 * Shows the account page: the device MAC or a hint, the username with a maskable password, the
 * account type, the days left with an expiry date, and three settings: a category shortcut, the
 * decode mode and the VOD player. onCreateView finds the views, binds listeners and runs initData,
 * whose showUserInfo falls back to MainActivity when no user is loaded. Unbinding runs UnbindTask
 * on a single-thread executor, guarded by the unbinding flag. On success it clears the session and
 * posts ReLoginEvent. Decode and player choices are saved through PrefStore under
 * "channel_decodepos" and "vod_player_type", and read back when the page is shown or created.
 */
package com.solvetia.ai.iplay.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.jni.ApiConfig;
import com.lanvelor.model.UserInfo;
import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.R;
import com.solvetia.ai.iplay.activity.CategoryActivity;
import com.solvetia.ai.iplay.activity.MainActivity;
import com.solvetia.ai.iplay.dialog.RequestDialog;
import com.solvetia.ai.iplay.util.DateUtils;
import com.solvetia.ai.iplay.util.AppVersionUtils;
import com.solvetia.ai.iplay.util.SessionUtils;
import com.solvetia.ai.iplay.util.DeviceUtils;
import com.solvetia.ai.iplay.util.ValidityUtils;
import com.solvetia.ai.iplay.model.ReLoginEvent;
import com.solvetia.ai.iplay.model.VodPlayerBean;
import com.solvetia.ai.iplay.view.popup.DecodePopup;

import ev.player.dialog.PlayerDialog;
import ev.player.util.PrefStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NewApi")
public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private Context context;
    /**
     * One background thread, so unbind requests run one after another; it is shut down in
     * onDestroy.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * True from UnbindTask.onPreExecute until onPostExecute, so onClick ignores unbind presses
     * while a request is in flight.
     */
    private boolean unbinding = false;
    private TextView infoView;
    private TextView usernameView;
    private TextView passwordView;
    private TextView accountTypeView;
    private Button unbindButton;
    private Button updateButton;
    private ImageView loadingView;
    private ImageView passwordToggle;
    private TextView expireView;
    private Button categoryButton;
    private AlertDialog dialog;
    private DecodePopup decodePopup;
    private ImageView decodeButton;
    private TextView decodeView;
    /**
     * Whether the real password is shown; every path that hides it resets this first and then
     * calls refreshPassword.
     */
    private boolean passwordVisible = false;
    private DialogDismissListener dismissListener;
    private PlayerDialog playerDialog;
    /**
     * Request id given to PlayerDialog and matched in DialogDismissListener to recognise the
     * category dialog's dismissal.
     */
    private final int requestCode = 103;
    private TextView playerTypeView;
    private TextView hintView;
    /**
     * Player choices in cycle order, filled by initData; playerIndex points into this list.
     */
    private List<VodPlayerBean> playerTypes = new ArrayList<VodPlayerBean>();
    private int playerIndex = 0;

    /**
     * Maps a two-digit month string to its English abbreviation, e.g. "03" gives "Mar"; anything
     * else, including "3" without the leading zero, gives an empty string.
     */
    private String toMonthName(String month) {
        String monthName = "";
        switch (month) {
            case "01":
                monthName = "Jan";
                break;
            case "02":
                monthName = "Feb";
                break;
            case "03":
                monthName = "Mar";
                break;
            case "04":
                monthName = "Apr";
                break;
            case "05":
                monthName = "May";
                break;
            case "06":
                monthName = "Jun";
                break;
            case "07":
                monthName = "Jul";
                break;
            case "08":
                monthName = "Aug";
                break;
            case "09":
                monthName = "Sep";
                break;
            case "10":
                monthName = "Oct";
                break;
            case "11":
                monthName = "Nov";
                break;
            case "12":
                monthName = "Dec";
                break;
            default:
                break;
        }
        return monthName;
    }

    /**
     * Calls the video API's unbind on the fragment's executor and runs the loading animation
     * around it; onPreExecute and onPostExecute run on the main thread.
     */
    class UnbindTask extends AsyncTask<Void, Void, Integer> {

        @Override
        protected Integer doInBackground(Void... voids) {
            // Runs on the executor thread; 0 means success and any other value is an error code
            // for ApiConfig.getMessage.
            return MyApplication.getInstance().getVideoApi().userb_unbind();
        }

        @Override
        protected void onPostExecute(Integer unbindResult) {
            super.onPostExecute(unbindResult);
            // Cleared before the result is checked, so a failed unbind can be retried at once.
            unbinding = false;
            loadingView.setVisibility(View.INVISIBLE);
            // Expects the loading view's background to be an AnimationDrawable, as in
            // onPreExecute.
            AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
            anim.stop();
            if (unbindResult != 0) {
                Toast.makeText(context, ApiConfig.getMessage(context, unbindResult), Toast.LENGTH_LONG).show();
            } else {
                // On success the stored session is cleared and ReLoginEvent is posted for
                // whichever subscriber handles signing in again.
                SessionUtils.clear();
                EventBus.getDefault().post(new ReLoginEvent());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            unbinding = true;
            loadingView.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) loadingView.getBackground();
            anim.start();
        }
    }

    /**
     * Resets the password mask, fills the user info, builds the player list and restores the saved
     * player and the device info; it writes into views, so findViews must run first.
     */
    private void initData() {
        passwordVisible = false;
        showUserInfo();
        dismissListener = new DialogDismissListener();
        playerTypes.clear();
        // Type codes 20 and 17 are what gets saved under "vod_player_type" and copied to
        // AppVersionUtils.vodPlayerType.
        playerTypes.add(new VodPlayerBean(20, getString(R.string.player_exo)));
        playerTypes.add(new VodPlayerBean(17, getString(R.string.player_vlc)));

        // With nothing saved, the first entry is selected and the label keeps its layout text;
        // with a saved type that matches no entry, playerIndex stays as it was and the label is
        // also left unchanged.
        if(!new PrefStore(context).contains("vod_player_type")){
            playerIndex = 0;
        }else {
            String type = new PrefStore(context).get("vod_player_type");
            int saveType = Integer.parseInt(type);
            logger.info("saveType =" + saveType);
            // A saved "17" matches index 1, so the next click in onClick wraps the selection to 0.
            for (int i = 0; i < playerTypes.size();i++){
                if(saveType == playerTypes.get(i).getPlayerType()){
                    playerIndex = i;
                    playerTypeView.setText(playerTypes.get(i).getPlayerName());
                }

            }
        }

        // The MAC is looked up twice, once to test for empty and once to display it.
        if (TextUtils.isEmpty(DeviceUtils.getMac())) {
            infoView.setText(R.string.device_mac_hint);
        } else {
            infoView.setText(DeviceUtils.getMac());
        }

    }

    private void bindListeners() {
        unbindButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        decodeButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        // Moving focus off the eye icon hides the password again, so it stays shown only while the
        // toggle keeps focus.
        passwordToggle.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                passwordVisible = false;
                passwordToggle.setImageResource(R.mipmap.icon_password_hide);
                refreshPassword();
            }
        });
        playerTypeView.setOnClickListener(this);
        rootView.findViewById(R.id.ll_player).setOnClickListener(this);
        // The player hint is visible only while the player row has focus.
        rootView.findViewById(R.id.ll_player).setOnFocusChangeListener((view, hasFocus) -> hintView.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
    }

    private void findViews() {
        infoView = (TextView) rootView.findViewById(R.id.device_info);
        usernameView = (TextView) rootView.findViewById(R.id.user_name);
        passwordView = (TextView) rootView.findViewById(R.id.user_pass);
        expireView = (TextView) rootView.findViewById(R.id.user_expire);
        accountTypeView = (TextView) rootView.findViewById(R.id.account_type);
        unbindButton = (Button) rootView.findViewById(R.id.unbind_bt);
        updateButton = (Button) rootView.findViewById(R.id.change_user_bt);
        categoryButton = (Button) rootView.findViewById(R.id.categoryBtn);
        loadingView = (ImageView) rootView.findViewById(R.id.loading);
        passwordToggle = (ImageView) rootView.findViewById(R.id.iv_passwd_visible_ctl);
        decodeView = (TextView) rootView.findViewById(R.id.decode_txt);
        decodeButton = (ImageView) rootView.findViewById(R.id.accountHeadIcon);
        playerTypeView = (TextView) rootView.findViewById(R.id.tv_player_type_txt);
        hintView = (TextView) rootView.findViewById(R.id.tv_player_hint);

        // Both start hidden; showUserInfo shows the unbind button only when the account allows it,
        // and UnbindTask shows the loading view.
        unbindButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * With no loaded user the page cannot be filled, so MainActivity is started in a new task and
     * the host activity finishes.
     */
    private void showUserInfo() {
        UserInfo user = MyApplication.getInstance().getUserInfo();
        if (user == null) {
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
            return;
        }

        accountTypeView.setText(AppVersionUtils.getAccountType());
        usernameView.setText(user.getUsername());
        refreshPassword();
        // A day count of 1000 or more is shown as never expiring; when neither branch applies, the
        // expiry view keeps its previous text.
        if (user.getVdays() >= 1000) {
            expireView.setText(getResources().getString(R.string.never_expire));
        } else if (!ValidityUtils.isNullOrZeroInt(user.getVdays(), true)) {
            // Asks DateUtils for the date vdays days ahead and reads it as year in characters 0-3,
            // month in 4-5 and day in 6-7; with 30 days, month "07" and day "09", the text is
            // "30", the day string, "(Expire: Jul 09, ", the year and ")".
            String expireDate = DateUtils.getDateDaysAgo(-user.getVdays(), 2);
            String expireTxt = user.getVdays() + getResources().getString(R.string.day) + "(Expire: " + toMonthName(expireDate.substring(4, 6)) + " " + expireDate.substring(6, 8) + ", " + expireDate.substring(0, 4) + ")";
            expireView.setText(expireTxt);
        }
        if (user.getUnbind_enable() == 1) {
            unbindButton.setVisibility(View.VISIBLE);
        } else {
            unbindButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the real password or a fixed twelve-asterisk mask, so the mask does not reveal the
     * password length.
     */
    private void refreshPassword() {
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (passwordVisible) {
            passwordView.setText(userInfo.getPwd());
        } else {
            passwordView.setText("************");
        }
    }


    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // hide the password again when the page is left
        if (passwordToggle != null) {
            passwordVisible = false;
            passwordToggle.setImageResource(R.mipmap.icon_password_hide);
            refreshPassword();
        }
    }

    /**
     * Opens the decode-mode picker beside the account icon. The choice is applied to decodeType,
     * the label and the saved "channel_decodepos" when the popup closes.
     */
    public void showDecodeMenu() {
        // The popup is created once and reused; its selection is seeded from decodeType each time
        // it opens.
        if (decodePopup == null) {
            decodePopup = new DecodePopup(getContext());
        }
        logger.debug("打开了");
        decodePopup.setSelection(decodeType);
        decodePopup.showAsDropDown(decodeButton, 50, -190);
        // The listener is replaced on every call, and the choice is applied only when the popup
        // closes, not while the user browses it.
        decodePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                int decodePos = decodePopup.getSelection();
                decodeType = decodePos;
                new PrefStore(context).put(decodePosKey, String.valueOf(decodePos));
                // The labels match setUserVisibleHint: 0 system, 1 hardware, any other value
                // software.
                if (decodePos == 0) {
                    decodeView.setText("Use System");
                } else if (decodePos == 1) {
                    decodeView.setText("Hard Decode");
                } else {
                    decodeView.setText("Soft Decode");
                }
                logger.debug("DecodePopupWindow.onDismiss");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.unbind_bt:
                // The flag is set in onPreExecute, which runs synchronously inside
                // executeOnExecutor on this thread, so a fast second click is already blocked.
                if (!unbinding) {
                    new UnbindTask().executeOnExecutor(executor);
                }
                break;
            case R.id.change_user_bt:
                MyApplication.getInstance().fetchAppVersion(1);
                break;
            case R.id.categoryBtn:
                // Until a category has been confirmed, the click opens PlayerDialog; once
                // MyApplication.categoryChosen is set, later clicks go straight to
                // CategoryActivity with videoType 3.
                if (!MyApplication.categoryChosen) {
                    playerDialog = new PlayerDialog(context, requestCode);
                    playerDialog.setOnDismissListener(dismissListener);
                    playerDialog.showCategories(MyApplication.currentLiveCate);
                } else {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", title);
                    intent.putExtra("videoType", 3);

                    intent.setClass(context, CategoryActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.accountHeadIcon:
                showDecodeMenu();
                break;
            case R.id.iv_passwd_visible_ctl:
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.mipmap.icon_password_hide);
                } else {
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.mipmap.icon_password_show);
                }
                refreshPassword();
                break;
            case R.id.ll_player:
            case R.id.tv_player_type_txt:
                // Cycles through playerTypes: from index 1 of the two entries the increment gives
                // 2, which wraps to 0.
                playerIndex++;
                if(playerIndex>=playerTypes.size()){
                    playerIndex = 0;
                }

                playerTypeView.setText(playerTypes.get(playerIndex).getPlayerName());

                // The choice is saved for later launches and copied to
                // AppVersionUtils.vodPlayerType for the running app.
                new PrefStore(context).put("vod_player_type", String.valueOf(playerTypes.get(playerIndex).getPlayerType()));
                AppVersionUtils.vodPlayerType = playerTypes.get(playerIndex).getPlayerType();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // Views must be found before listeners are bound and data is loaded, since both use the
        // fields that findViews sets.
        rootView = LayoutInflater.from(context).inflate(R.layout.account_layout, null);
        findViews();
        bindListeners();
        initData();
        // A page shown before its view existed restores its decode mode now.
        if (userVisible) setUserVisibleHint(true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the unbind executor from taking new work; a task already submitted still
        // completes.
        executor.shutdown();
    }

    /**
     * PrefStore key for the decode choice, written when the popup closes and read each time the
     * page is shown.
     */
    private final String decodePosKey = "channel_decodepos";
    /**
     * 0 is system decoding, 1 hardware (the starting value), anything else software.
     */
    private int decodeType = 1;

    /**
     * Restores the decode mode on every show. It uses context and decodeView, so before
     * onCreateView it waits for onCreateView to call it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            // restore the saved decode mode, hardware decoding by default
            PrefStore store = new PrefStore(context);
            String res = store.get(decodePosKey);
            // A missing or empty value falls back to 1; any other stored text is parsed as an
            // integer, and values other than 0 or 1 show as software decoding.
            if (res == null || res.equals("")) {
                decodeType = 1;
            } else {
                decodeType = Integer.parseInt(res);
            }
            if (decodeType == 0) {
                decodeView.setText("Use System");
            } else if (decodeType == 1) {
                decodeView.setText("Hard Decode");
            } else {
                decodeView.setText("Soft Decode");
            }
        }
    }


    /**
     * Dispatches dialog dismissals by request id; every dialog it is attached to must be a
     * RequestDialog, and the one with requestCode must also be a PlayerDialog.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (null == dialogInterface) {
                return;
            }
            RequestDialog dialog = (RequestDialog) dialogInterface;
            logger.info("getRequestId" + dialog.getRequestId());
            switch (dialog.getRequestId()) {
                case requestCode:
                    PlayerDialog playerDialog = (PlayerDialog) dialogInterface;
                    // A dismissal without confirmation leaves categoryChosen false, so the next
                    // click shows the dialog again.
                    if (playerDialog.isConfirmed()) {
                        // Set before launching, so later clicks on the category button skip the
                        // dialog.
                        MyApplication.categoryChosen = true;
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", title);
                        intent.putExtra("videoType", 3);

                        intent.setClass(context, CategoryActivity.class);
                        context.startActivity(intent);
                    }
                    break;

            }


        }
    }
}
