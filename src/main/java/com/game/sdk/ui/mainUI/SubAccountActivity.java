/*
 * Shows a phone account's sub-accounts in a list, lets the user log in with one, create a new one,
 * or check a row to keep that account for automatic login. jump packs the phone, token, account
 * names and per-account data into the Intent; onCreate reads them, builds the list and, when
 * automatic login is on and the saved record names an account, logs in with it at once behind a
 * hidden layout. Row clicks and automatic login both send NewLoginNet requests to loginCallBack,
 * which publishes the session in SDKAppService and finishes, or calls loginFail, which restores
 * the screen. The checkbox listener keeps selectedPosition and autoUsername in step, though
 * autoUsername can also come from the saved record with no row checked.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.bean.IsBuffAccountBean;
import com.game.sdk.domain.GameUserInfo;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginUserDataBean;
import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.AddSubAccountTask;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.IsBuffAccountTask;
import com.game.sdk.task.NewLoginNet;
import com.game.sdk.ui.dialog.GeneralDialog;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 子账号界面，显示所有的子账号，可以选择登录和设置自动登录
  */
public class SubAccountActivity extends Activity implements View.OnClickListener{
    /**
     * Tag passed to LogUtil for this screen's log lines.
     */
    private static final String TAG = "SubAccountActivity";

    /**
     * Extra keys written by jump and read back by initData; both sides must use the same keys.
     */
    private final static String INTENT_KEY_PHONE = "phone";
    private final static String INTENT_KEY_TOKEN = "token";
    private final static String INTENT_KEY_SUB_ACCOUNT = "sub_account";
    private final static String INTENT_KEY_USER_DATA = "user_data";

    private RelativeLayout layout;
    private TextView account;
    private ListView list;
    private ImageView back;
    private Button btn_add;
    private ImageView help;
    private ImageView icon;

    //提示相关
    private View tips;//提示布局
    private Button tipsClose;//消息提示关闭的按钮
    private String phone;//使用手机登录的手机号码
    private boolean tipState;//记录是否关闭了提示
    private String phoneToken;//手机登录的令牌
    private Adapter adapter;
    /**
     * The same list object backs the adapter, so updateUserList edits it in place instead of
     * replacing it.
     */
    private List<String> subAccount;
    /**
     * Maps each account name to its LoginUserDataBean; getView reads gameName from it for every
     * row, so each name in subAccount needs an entry.
     */
    private HashMap<String,LoginUserDataBean> userDataMap;
    private GeneralDialog addDialog;
    private GeneralDialog helpDialog;
    private boolean inLogin;//正在登录标志位
    private final static int NOT_SELECT = -1;
    /**
     * String form of NOT_SELECT ("-1"). It is the default when the saved record has no
     * select_username and the marker for "no automatic login".
     */
    private final static String NOT_AUTO = String.valueOf(NOT_SELECT);
    private int selectedPosition = NOT_SELECT;//记录选中的子账号，NOT_SELECT代表没有选中的子账号
    private String autoUsername = NOT_AUTO;//自动登录的游戏账号名，NOT_AUTO代表不自动登录
    private TokenKit.Type loginType;//登录类型，phone|buff
    /**
     * Account of the login in flight; loginCallBack copies it into YxfUserInfo.username.
     */
    private String loginUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "activity_sub_account"));

        // Order matters: initData sets tipState, which initView reads to decide whether to inflate
        // the tip stub; setViewData needs both the views and the Intent data; autoLogin needs
        // layout and autoUsername.
        initData();
        initView();
        setViewData();

        autoLogin();
    }

    /**
     * 初始化和Intent数据相关的内容
     */
    private void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra(INTENT_KEY_PHONE);
        phoneToken = intent.getStringExtra(INTENT_KEY_TOKEN);
        subAccount = intent.getStringArrayListExtra(INTENT_KEY_SUB_ACCOUNT);
        userDataMap = (HashMap<String, LoginUserDataBean>) intent.getSerializableExtra(INTENT_KEY_USER_DATA);

        // Tip state is stored per phone number, so closing it for one phone leaves it shown for
        // another.
        tipState = SpUtil.getTipState(phone);
        // buffLogin picks which saved-record type is read here and written back by
        // TokenKit.saveUserInfo after a successful login.
        loginType = SDKAppService.buffLogin ? TokenKit.Type.buff : TokenKit.Type.phone;
        // The saved record is read only when automatic login is on; otherwise autoUsername stays
        // NOT_AUTO. Example: the record holds select_username "abc", so autoUsername is "abc" and
        // autoLogin logs in as abc.
        if (SDKAppService.isAutomatic) {
            JSONObject lastInfo = TokenKit.getLastLoginInfo(this, loginType);
            autoUsername = lastInfo.optString("select_username", NOT_AUTO);
        }

        // Runs in the background; its callback only swaps in the buff icon, and a failure leaves
        // the default icon.
        new IsBuffAccountTask(isBuffAccountCallBack,phone,phoneToken)
                .executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
    }

    /**
     * 初始化视图元素
     */
    private void initView() {
        layout = (RelativeLayout) findViewById(MResource.getIdentifier(this, "id", "layout"));
        account = (TextView) findViewById(MResource.getIdentifier(this, "id", "account"));
        list = (ListView) findViewById(MResource.getIdentifier(this, "id", "list"));
        back = (ImageView) findViewById(MResource.getIdentifier(this, "id", "back"));
        help = (ImageView) findViewById(MResource.getIdentifier(this, "id", "help"));
        btn_add = (Button) findViewById(MResource.getIdentifier(this, "id", "btn_add"));
        icon = (ImageView) findViewById(MResource.getIdentifier(this, "id", "iv_icon"));
        // The stub is inflated only while the tip is still open, so tips and tipsClose stay null
        // otherwise and onClick's tipsClose branch never matches.
        if (!tipState) {
            tips = ((ViewStub) findViewById(MResource.getIdentifier(this, "id", "tips"))).inflate();
            tipsClose = (Button) tips.findViewById(MResource.getIdentifier(this, "id", "tips_close"));
            tipsClose.setOnClickListener(this);
        }
    }

    /**
     * 设置视图要显示的数据
     */
    private void setViewData() {
        back.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        help.setOnClickListener(this);
        account.setText(phone);

        // The adapter wraps subAccount itself (ArrayAdapter keeps the list it is given), which is
        // why later updates mutate that list.
        adapter = new Adapter(this,MResource.getLayoutID(this, "a_sdk_item_sub_account"),subAccount);
        list.setOnItemClickListener(listItemClickListener);
        list.setAdapter(adapter);
        list.addFooterView(new View(this));
        // 使用传递过来的数据进行更新列表
        updateUserList(subAccount,userDataMap,phoneToken);
    }

    /**
     * 用新的数据替换列表内容并刷新列表
     * @param dataList
     * @param userDataMap
     * @param phoneToken
     */
    private void updateUserList(List<String> dataList,HashMap<String,LoginUserDataBean> userDataMap,String phoneToken){
        // The token is taken even when the list is not replaced.
        this.phoneToken = phoneToken;
        // With the first call from setViewData, dataList is subAccount itself, so only the token
        // is set. Clearing and refilling a list from itself would empty it. A different list has
        // its contents copied in, and the map likewise, because the adapter and getView read these
        // same objects.
        if (subAccount != dataList){
            subAccount.clear();
            subAccount.addAll(dataList);
            this.userDataMap.clear();
            this.userDataMap.putAll(userDataMap);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 如果需要进行自动登录，则这进行自动登录的操作
     */
    private void autoLogin() {
        // Both the "-1" marker and an empty name mean no automatic login. The layout is hidden
        // while the request runs; loginFail shows it again, and success finishes the activity.
        if (!autoUsername.equals(NOT_AUTO) && !TextUtils.isEmpty(autoUsername)) {
            loginUsername = autoUsername;
            NewLoginNet.callLoginWith_Phone_UserName_Token(loginUsername, phoneToken, loginCallBack);
            layout.setVisibility(View.INVISIBLE);
        } else {
            // The show event is collected only when the list is actually shown to the user.
            CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_SUB_ACCOUNT_SHOW,null);
        }
    }

    /**
     * Entry point for other screens: it writes exactly the extras initData reads; userDataMap
     * travels as a Serializable.
     */
    public static void jump(Context context, String phone, String  token, ArrayList<String> subAccount, HashMap<String,LoginUserDataBean> userDataMap) {
        Intent intent = new Intent(context, SubAccountActivity.class)
                .putExtra(INTENT_KEY_PHONE, phone)
                .putExtra(INTENT_KEY_TOKEN, token)
                .putStringArrayListExtra(INTENT_KEY_SUB_ACCOUNT,subAccount)
                .putExtra(INTENT_KEY_USER_DATA,userDataMap);
        context.startActivity(intent);
    }

    /**
     * The only way out without logging in is the back button handled in onClick, which also resets
     * the SDK login flags.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        // Returning to the main login UI clears isAutomatic and buffLogin, so the next visit
        // neither logs in automatically nor uses the buff record type.
        if (v == back) {
            CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_SUB_ACCOUNT_BACK,null);
            GameSDKApi.getInstance(this).showUiLogin();
            SDKAppService.isAutomatic = false;
            SDKAppService.buffLogin = false;
            finish();
        } else if (v == btn_add) {
            // Each dialog is built once and reused, so createAddDialog's show event is collected
            // only on the first open.
            if (addDialog == null) {
                addDialog = createAddDialog(phone,phoneToken);
            }
            addDialog.show();
        } else if (v == tipsClose) {
            // Persisted for this phone, so initView won't inflate the tip next time.
            SpUtil.modifyTipState(true, phone);
            tips.setVisibility(View.INVISIBLE);
        } else if (v == help){
            if (helpDialog == null) {
                helpDialog =  createHelpDialog();
            }
            helpDialog.show();
        }
    }

    IBaseCallBack<IsBuffAccountBean> isBuffAccountCallBack = new IBaseCallBack<IsBuffAccountBean>() {
        @Override
        public void onSuccess(IsBuffAccountBean params) {
            // Only a positive answer changes the icon; onFail leaves the default.
            if (params.isBuffAccount()){
                icon.setImageResource(MResource.getIdentifier(SubAccountActivity.this,"drawable","a_sdk_buff_icon"));
            }
        }

        @Override
        public void onFail(String e) {

        }
    };

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Blocks further taps until loginFail clears inLogin; on success the activity finishes
            // instead.
            if (inLogin){
                LogUtil.getInstance(TAG).business("拦截异常点击");
                return;
            }
            inLogin = true;
            DialogUtil.showDialog(SubAccountActivity.this,"正在进行安全登录检查...");
            // A checked row turns on the auto-login preference before the request is sent.
            if (selectedPosition != NOT_SELECT){
                SpUtil.setAutoLogin(true);
            }

            // position indexes subAccount directly because the list has no header view.
            loginUsername = subAccount.get(position);
            CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_SUB_ACCOUNT_LOGIN,loginUsername);
            NewLoginNet.callLoginWith_Phone_UserName_Token(loginUsername,phoneToken,loginCallBack);
        }
    };

    NewLoginCallBack loginCallBack = new NewLoginCallBack() {
        @Override
        public void call(NewLoginBean newLoginBean) {
            // The progress dialog is closed before any branch, so failures leave it closed too.
            DialogUtil.dismissDialog();
            if (newLoginBean == null){
                loginFail("未知错误");
                return;
            }
            // Code 0 means success; for any other code, the server message is shown through
            // loginFail.
            if (newLoginBean.getCode() == 0) {
                int popupStatus = newLoginBean.getData().getPopupStatus();
                int closeStatus = newLoginBean.getData().getCloseStatus();
                GameUserInfo gameUserInfo = new GameUserInfo();
                gameUserInfo.gameUserid = newLoginBean.getData().getGameUserid();
                gameUserInfo.gameUsername = newLoginBean.getData().getGameUsername();
                YxfUserInfo yxfUserInfo = new YxfUserInfo();
                yxfUserInfo.username = loginUsername;
                yxfUserInfo.setToken(newLoginBean.getData().getToken());
                yxfUserInfo.setCPToken(newLoginBean.getData().getCpToken());
                SDKAppService.gameUserInfo = gameUserInfo;
                SDKAppService.yxfUserInfo = yxfUserInfo;
                // autoUsername, not loginUsername, is saved. The record therefore keeps the
                // checked account, the one used automatically, or NOT_AUTO.
                TokenKit.saveUserInfo(SubAccountActivity.this, autoUsername, phone, phoneToken, loginType);

                GameSDKApi.go_saveLoginSuccessData(SubAccountActivity.this, popupStatus, closeStatus);
                finish();
            } else {
                loginFail(newLoginBean.getMessage());
            }
        }
    };

    private void loginFail(String message) {
        // Clearing inLogin lets the user pick a row again.
        inLogin = false;
        DialogUtil.toast(this, message);
        // A set autoUsername means an automatic login hid the layout or a row is checked; the
        // layout is shown again in both cases.
        if (!autoUsername.equals(NOT_AUTO)) {
            layout.setVisibility(View.VISIBLE);
            // A failed automatic login leaves no row checked, so no account is kept for it.
            if (selectedPosition == NOT_SELECT) {
                autoUsername = NOT_AUTO;
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox sits two levels below the row root that carries the ViewHolder tag.
            ViewHolder vh = (ViewHolder) ((View) buttonView.getParent().getParent()).getTag();
            if (isChecked){
                // The old row is unchecked first. toggle re-enters this listener with isChecked
                // false and the old position, which resets both fields; then the new row is
                // recorded. Example: with row 1 checked, checking row 3 clears selection 1, then
                // sets selectedPosition 3 and autoUsername to subAccount.get(3).
                if (selectedPosition != NOT_SELECT) {
                    // An off-screen row comes back as a fresh view bound as checked, so toggling
                    // it still fires the listener and clears the old selection.
                    View item = getViewByPosition(selectedPosition, list);
                    if (item != null) {
                        ((ViewHolder) item.getTag()).checkbox.toggle();
                    }
                    selectedPosition = vh.position;
                    autoUsername = subAccount.get(selectedPosition);
                    CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_SUB_ACCOUNT_SELECT,autoUsername);
                } else {
                    selectedPosition = vh.position;
                    autoUsername = subAccount.get(selectedPosition);
                    CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_SUB_ACCOUNT_SELECT,autoUsername);
                }
            } else {
                // Unchecking a row other than the selected one changes nothing.
                if (selectedPosition == vh.position) {
                    selectedPosition = NOT_SELECT;
                    autoUsername = NOT_AUTO;
                }
            }
        }
    };

    private View.OnClickListener autoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The check area is a direct child of the row root, so one getParent reaches the
            // ViewHolder. The toggle then goes through checkedChangeListener.
            ViewHolder vh = (ViewHolder) ((View) v.getParent()).getTag();
            vh.checkbox.toggle();
        }
    };

    private View getViewByPosition(int pos, ListView listView) {
        // Maps an adapter position to an on-screen child. Example: first visible 2 with 4 children
        // gives range 2..5, so pos 4 is child 2; pos 7 gets a new view built by getView with no
        // recycled view.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    private GeneralDialog createHelpDialog() {
        return new GeneralDialog.Builder(this)
                .setTitle("提示")
                .setContent("1、每个游戏小号均可登录多款游戏\n" +
                        "2、每个手机号最多可创建10个小号\n" +
                        "3、每个游戏小号各自独立，等于同一平台账号里面每个游戏可创建多个子账号")
                .setSingleText("我知道了")
                .setClickListener(new GeneralDialog.OnClickListener() {
                    @Override
                    public void onClick(GeneralDialog dialog, View view, int which) {
                        // Only BUTTON_NEUTRAL is handled; it dismisses the dialog.
                        switch (which) {
                            case DialogInterface.BUTTON_NEUTRAL:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .create();
    }

    private GeneralDialog createAddDialog(final String phone, final String phoneToken) {
        // Collected when the dialog is built, which onClick does only once.
        CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_ADD_SUB_ACCOUNT_SHOW,null);
        return new GeneralDialog.Builder(this)
                .setTitle("确认创建小号？")
                .setDoubleText("取消","确定")
                .setClickListener(new GeneralDialog.OnClickListener() {
                    @Override
                    public void onClick(GeneralDialog dialog, View view, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The confirm button stays disabled while the task runs; both
                                // callbacks turn it back on. The current phone token is sent, as
                                // each creation replaces it.
                                dialog.disableMajorButton();
                                DialogUtil.showDialog(SubAccountActivity.this,"正在创建小号...");
                                CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_ADD_SUB_ACCOUNT_YES,null);
                                new AddSubAccountTask(phone, SubAccountActivity.this.phoneToken, addSubAccountCallBack)
                                        .executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
                                break;
                            // Cancel records the event and closes the dialog without a request.
                            case DialogInterface.BUTTON_NEGATIVE:
                                CollectData.getInstance().collect(SubAccountActivity.this,CollectData.LOGIN,CollectData.LOGIN_ADD_SUB_ACCOUNT_NO,null);
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .create();
    }

    IBaseCallBack<AddSubAccountBean> addSubAccountCallBack = new IBaseCallBack<AddSubAccountBean>() {
        @Override
        public void onSuccess(AddSubAccountBean params) {
            // Both branches close the progress dialog, re-enable the confirm button and dismiss
            // the add dialog. Only success replaces the list.
            DialogUtil.dismissDialog();
            DialogUtil.toast(SubAccountActivity.this,params.message);
            // A distinct list comes back here, so updateUserList replaces the rows, the map and
            // the token.
            updateUserList(params.userNames,params.gameInfoMap,params.getPhoneToken());
            addDialog.enableMajorButton();
            addDialog.dismiss();
        }

        @Override
        public void onFail(String e) {
            DialogUtil.dismissDialog();
            DialogUtil.toast(SubAccountActivity.this,e);
            addDialog.enableMajorButton();
            addDialog.dismiss();
        }
    };

    /**
     * ArrayAdapter over subAccount with a custom row layout; text view id 0 goes unused because
     * getView is overridden.
     */
    class Adapter extends ArrayAdapter<String> {
        private int resource;

        public Adapter(@NonNull Context context, int resource, List<String> dataList) {
            super(context, resource, 0, dataList);
            this.resource = resource;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // For a new row, the listener is not attached yet when the checkbox is set below, so
            // binding raises no change event. For a recycled row, the position is updated so the
            // listeners map the view to its new index.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
                viewHolder = new ViewHolder(getContext(),view,position);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.position = position;
                // The recycled row's listener is detached while its checkbox is set from
                // selectedPosition, so binding toggles no row and collects nothing.
                viewHolder.checkbox.setOnCheckedChangeListener(null);
            }
            // Only the selected row is checked; all others are forced unchecked, since a recycled
            // view may still carry an old check.
            if (selectedPosition != NOT_SELECT && selectedPosition == position) {
                if (!viewHolder.checkbox.isChecked()){
                    viewHolder.checkbox.setChecked(true);
                }
            } else {
                viewHolder.checkbox.setChecked(false);
            }
            viewHolder.account.setText(getItem(position));
            // Reads gameName with no null check, so every listed name must be a key in
            // userDataMap.
            viewHolder.info.setText("最近登录："+ userDataMap.get(getItem(position)).gameName);
            viewHolder.checkArea.setOnClickListener(autoListener);
            // Attached last, after the checked state has been set.
            viewHolder.checkbox.setOnCheckedChangeListener(checkedChangeListener);
            return view;
        }
    }

    /**
     * Caches a row's views. position is rewritten on recycle and is what checkedChangeListener and
     * autoListener use to find the row's index.
     */
    static class ViewHolder {
        private final TextView account;
        private final TextView info;
        private final CheckBox checkbox;
        private final LinearLayout checkArea;
        private int position;

        public ViewHolder(Context context, View view,int position) {
            this.position = position;
            account = ((TextView) view.findViewById(
                    MResource.getIdentifier(context, "id", "account"))
            );
            info = ((TextView) view.findViewById(
                    MResource.getIdentifier(context, "id", "info"))
            );
            checkbox = ((CheckBox) view.findViewById(
                    MResource.getIdentifier(context, "id", "checkbox"))
            );
            checkArea = (LinearLayout) view.findViewById(
                    MResource.getIdentifier(context, "id", "check_area")
            );

        }
    }
}
