/*
 * Shared base for the app's activities. After onCreate injects the toolbar views, it offers
 * helpers that title, tint and size the toolbar, show toasts and alert dialogs, and run one
 * reusable loading dialog, plus launchers for the profile, main and store screens. EventBus
 * handlers run on the main thread and turn session events (wrong password, deleted or disabled
 * account, failed login, database init, new match) into dialogs. The logout paths stop background
 * tasks, clear cache, user and local database, then post CloseActivityEvent. Image uploads take an
 * optional crop result, compress it, pass it to HttpHelper.uploadFile and route the reply by media
 * type; the pending request is cancelled in onDestroy.
 */
package com.zendenex.datingapp.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.guoxiaoxing.phoenix.compress.picture.PictureCompressProcessor;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.listener.OnProcessorListener;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.MainActivity;
import com.zendenex.datingapp.activity.SplashActivity;
import com.zendenex.datingapp.activity.UserProfileActivity;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.bean.VersionRecordBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.MatchDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog.OnSweetClickListener;
import com.zendenex.datingapp.event.CloseActivityEvent;
import com.zendenex.datingapp.event.DeleteAccountErrorShowDialogEvent;
import com.zendenex.datingapp.event.DisableShowDialogEvent;
import com.zendenex.datingapp.event.InitDBErrorShowDialogEvent;
import com.zendenex.datingapp.event.LoginErrorEvent;
import com.zendenex.datingapp.event.MatchShowDialogEvent;
import com.zendenex.datingapp.event.PwdErrorShowDialogEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.datingapp.utils.ToobarUI;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.ThemeImageView;
import com.zendenex.datingapp.view.toastmsg.ToastMessage;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Abstract, so only subclasses are launched; the lint suppression covers this class having no
 * manifest entry of its own.
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These fields are filled by x.view().inject in onCreate. Any id missing from a subclass
     * layout leaves its field null, which is why most toolbar helpers check for null before use.
     */
    @ViewInject(R.id.base_banner_bg)
    private View base_banner_bg = null;

    @ViewInject(R.id.base_banner_ll)
    private View base_banner_ll = null;

    /**
     * Sized in onCreate to the status bar height so that content starts below the translucent
     * status bar.
     */
    @ViewInject(R.id.banner_top)
    public View banner_top = null;

    /**
     * Root of the toolbar; hideToolbar and setToolbarOverlay act on it.
     */
    @ViewInject(R.id.toolbar)
    public View toolbar = null;

    /**
     * Theme-tinted toolbar icons; initThemeColorIcon sets a fixed color on all of them except
     * tivBack.
     */
    @ViewInject(R.id.tivBack)
    public ThemeImageView tivBack = null;
    @ViewInject(R.id.tivFeecBack)
    public ThemeImageView tivFeecBack = null;
    @ViewInject(R.id.tivFilter)
    public ThemeImageView tivFilter = null;

    @ViewInject(R.id.tivSetting)
    public ThemeImageView tivSetting = null;
    @ViewInject(R.id.tivProfile)
    public ThemeImageView tivProfile = null;
    @ViewInject(R.id.tivMore)
    public ThemeImageView tivMore = null;
    @ViewInject(R.id.tivLikeList)
    public ThemeImageView tivLikeList = null;
    @ViewInject(R.id.tivMTNotice)
    public ThemeImageView tivMTNotice = null;

    @ViewInject(R.id.toolbar_rl_back)
    public View toolbar_rl_back = null;
    @ViewInject(R.id.toolbar_rl_feedback)
    public View toolbar_rl_feedback = null;
    @ViewInject(R.id.toolbar_rl_feedback_lunread_msg_number)
    public TextView toolbar_rl_feedback_lunread_msg_number = null;
    @ViewInject(R.id.toolbar_rl_filter)
    public View toolbar_rl_filter = null;
    @ViewInject(R.id.toolbar_rl_space_g_user)
    public View toolbar_rl_space_g_user = null;
    @ViewInject(R.id.toolbar_rl_likes)
    public View toolbar_rl_likes = null;
    @ViewInject(R.id.toolbar_rl_notice)
    public View toolbar_rl_notice = null;
    @ViewInject(R.id.toolbar_rl_none)
    public View toolbar_rl_none = null;
    @ViewInject(R.id.toolbar_rl_setting)
    public View toolbar_rl_setting = null;
    @ViewInject(R.id.toolbar_rl_profile)
    public View toolbar_rl_profile = null;
    @ViewInject(R.id.toolbar_rl_more)
    public View toolbar_rl_more = null;
    @ViewInject(R.id.toolbar_rl_me)
    public View toolbar_rl_me = null;

    /**
     * Title area: toolbar_iv_title shows an image title, while toolbar_ll_tvtitle and
     * toolbar_tv_title show a text title; toggleToolbarTitle switches between the two.
     */
    @ViewInject(R.id.toolbar_ll_tvtitle)
    public View toolbar_ll_tvtitle = null;
    @ViewInject(R.id.toolbar_iv_title)
    public ImageView toolbar_iv_title = null;
    @ViewInject(R.id.toolbar_tv_title)
    public TextView toolbar_tv_title = null;
    @ViewInject(R.id.toolbar_btn_none)
    public TextView toolbar_btn_none = null;

    @ViewInject(R.id.meEIVError)
    public ImageView meEIVError = null;
    @ViewInject(R.id.meSDVImage)
    public SimpleDraweeView meSDVImage = null;

    @ViewInject(R.id.tvMtNoticeNum)
    public TextView tvMtNoticeNum = null;
    @ViewInject(R.id.tvLikeListNum)
    public TextView tvLikeListNum = null;

    /**
     * Progress strip in the toolbar; setProgreass makes it visible and splits it between the two
     * parts below.
     */
    @ViewInject(R.id.toolbar_ll_progress)
    public View toolbar_ll_progress = null;

    /**
     * Two parts of the progress strip, sized only by the layout weights that setProgreass assigns.
     */
    @ViewInject(R.id.toolbar_pass_r)
    public View toolbar_pass_r = null;
    @ViewInject(R.id.toolbar_pass_l)
    public View toolbar_pass_l = null;

    @ViewInject(R.id.tabTitle)
    public TabLayout tabTitle = null;

    private Drawable iconBrowseProfileNormal;
    private Drawable iconBrowseProfileShow;

    /**
     * Both are set to this activity in onCreate, so they are null before it runs; the dialog,
     * intent and upload helpers all rely on them.
     */
    public Context mContext;
    public Activity mActivity;
    /**
     * When true, the activity finishes itself after starting another one.
     */
    public Boolean CloseThis = false;

    /**
     * The single progress dialog shared by every ShowLoading overload. DismissLoading clears it
     * after hiding it, so the next ShowLoading builds a new one.
     */
    private SweetAlertDialog lDialog = null;
    /**
     * Built lazily by initPwdErrDialog and reused by OnShowPWDError, so repeated wrong-password
     * events show one dialog, not a stack.
     */
    SweetAlertDialog pwdErrDialog = null;
    /**
     * Latest upload request, set through setRequestCancelable and cancelled in onDestroy. A newer
     * upload replaces the reference to an older one.
     */
    private Callback.Cancelable mCancelable = null;
    /**
     * Reactivation request started from onActivationCount; onDestroy cancels it if it is set.
     */
    Callback.Cancelable activationCancelable = null;
    public Permissions mPermissions = null; //System permission callback

    //Match
    private static MatchDialog mMatchDialog;

    /**
     * Built on the first onAccountDele call and then reused for the life of this activity.
     */
    SweetAlertDialog accountDeleDialog = null;

    /**
     * Request code handed to the Phoenix picker in pickFromGallery.
     */
    public static final int IMAGE_STORE = 100;
    public static final int VIDEO_STORE = 200;

    public int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    public int REQUEST_SELECT_PICTURE = 0x01;
    public int REQUEST_SELECT_VIDEO = 0x02;
    /**
     * Callback for uploadFileToService. RefreshUI receives null after head-image and album
     * uploads, and the server's raw result string after temp or moment uploads.
     */
    public interface ParentEvent {
        void RefreshUI(String Object);
    }

    /**
     * Used when the download is complete notice
     */
    public int DOWNLOAD_NOTIFICATION_ID_DONE = 911;

    public String sourceImageFile="";

    /**
     * Writes nothing into outState and skips the super call, so no view or fragment state is saved
     * for a later restore. The suppression silences the missing-super lint warning.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    /**
     * Builds the wrong-password dialog but does not show it. With no user or an empty session id
     * it leaves pwdErrDialog null. setCancelable(false) blocks back and outside taps, so only the
     * logout button leaves the dialog.
     */
    public void initPwdErrDialog() {
        if (isFinishing() || App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getSessionid())) { return; }

        pwdErrDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        pwdErrDialog.setContentText(R.string.error_password);
        pwdErrDialog.setCancelable(false);
        pwdErrDialog.setConfirmText(R.string.logout_t);
        pwdErrDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Logout order: stop the user-info and update tasks, clear caches, start the IM
                // stop service, drop the user, open SplashActivity, wipe the local database, then
                // post CloseActivityEvent naming MainActivity. onAccountDele and OnLoginError
                // repeat the same steps.
                TaskManager.StopUpdaeUserInfo();
                TaskManager.StopUpdataSrvice();
                CacheUtils.CleanAllCache();//Clear cache
                TaskManager.StartIMStopSrvice();
                App.clearUser();
                // This call goes through the startActivity override below, so when CloseThis is
                // true this activity finishes as soon as the splash screen starts.
                startActivity(new Intent(BaseActivity.this, SplashActivity.class));
                new DbDao().deleAll();
                EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));

            }
        });

        pwdErrDialog.setTitleText(R.string.pwd_err_title);
    }

    /**
     * Account-deleted event; it always uses the variant that logs out (skip false).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowAccountDele(DeleteAccountErrorShowDialogEvent sdc) {
        if (isFinishing()) {
            return;
        }
        onAccountDele(false);
    }
    /**
     * Shows the account-deleted warning and builds it on first use. The confirm listener captures
     * skip when the dialog is built, so later calls with a different skip still use the first
     * value. With skip true the button runs no logout steps. The isShowing check stops repeated
     * events from opening the dialog twice.
     */
    public void onAccountDele(boolean skip){
        if (isFinishing()) {
            return;
        }
        if (accountDeleDialog == null) {
            accountDeleDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            accountDeleDialog.setContentText(R.string.deleted_account_context);
            accountDeleDialog.setConfirmText(R.string.dialog_ok);
            accountDeleDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {

                    if(!skip){
                        TaskManager.StopUpdaeUserInfo();
                        TaskManager.StopUpdataSrvice();
                        CacheUtils.CleanAllCache();//Clear cache
                        TaskManager.StartIMStopSrvice();
                        App.clearUser();
                        startActivity(new Intent(BaseActivity.this, SplashActivity.class));
                        new DbDao().deleAll();
                        EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));

                    }
                }
            });
            accountDeleDialog.setTitleText(R.string.deleted_title);
        }
        if (accountDeleDialog != null && !accountDeleDialog.isShowing()) {
            accountDeleDialog.show();
        }
    }

    /**
     * Disabled-account event; it goes straight to the reactivation prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowDisableError(DisableShowDialogEvent sdc) {
        onActivationCount();
    }
    /**
     * Offers to reactivate a disabled account. Nothing is shown without a user that has a session
     * id. Each call builds a new dialog, unlike the cached password and deletion dialogs.
     */
    public void onActivationCount(){
        if (isFinishing() || App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getSessionid())) { return; }

        SweetAlertDialog disableDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        disableDialog.setContentText(R.string.reactive_account_context);
        disableDialog.setConfirmText(R.string.reactivate);
        disableDialog.setConfirmClickListener(new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Loading stays up until the reply arrives. On success it is dismissed directly;
                // on both failure paths ShowTopErrMsg dismisses it before showing the error.
                ShowLoading();
                activationCancelable = HttpHelper.activation(App.getUser_2().getSessionid(), new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ShowTopErrMsg(R.string.reactivate_error);
                    }

                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if(responseBean.getStatus() == ErrorCodeConfig.Success){
                            DismissLoading();
                            App.saveUser();

                            // Resolves the main screen by name under the runtime package id. If no
                            // such class exists, it falls back to MainActivity.class.
                            Class<?> cls = null;
                            try {
                                cls = Class.forName(getMainActivityString());
                            } catch (ClassNotFoundException e) {
                                cls = MainActivity.class;
                            }
                            // Both branches start cls. The running-task check only chooses
                            // mContext or mActivity as the intent's context, and onCreate sets
                            // both to this activity.
                            if(!isExistMainActivity(cls)){
                                Intent intent = new Intent(mContext,cls);
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(mActivity,cls));
                            }


                        }else{
                            ShowTopErrMsg(R.string.reactivate_error);
                        }

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        disableDialog.setCancelText(R.string.dialog_cancel);
        disableDialog.setCancelClickListener(new OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Declining reactivation runs the same cleanup as logout, but it opens no
                // SplashActivity and posts no CloseActivityEvent.
                TaskManager.StopUpdaeUserInfo();
                TaskManager.StopUpdataSrvice();
                CacheUtils.CleanAllCache();//Clear cache
                TaskManager.StartIMStopSrvice();
                App.clearUser();
                new DbDao().deleAll();
            }
        });
        disableDialog.setTitleText(R.string.reactivate_title).show();
    }

    /**
     * Builds the dialog on the first event and shows it only if it is not already showing. If
     * initPwdErrDialog returns early because there is no session, the null check makes this call
     * do nothing, and the next event tries to build the dialog again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowPWDError(PwdErrorShowDialogEvent sdc) {
        if (isFinishing()) {
            return;
        }
        if (pwdErrDialog == null) {
            initPwdErrDialog();
        }
        if (pwdErrDialog != null) {
            if (!pwdErrDialog.isShowing()) {
                pwdErrDialog.show();
            }
        }
    }

    /**
     * Looks up the server text for the code and fills its placeholders from s with String.format;
     * for example, a text "Wait %d minutes" with s = {5} gives "Wait 5 minutes". Unlike the
     * single-argument overload, an empty lookup gets no fallback text.
     */
    public void showSerErrorMsg(int errorString,Object... s) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog errDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        errDialog.setTitleText(String.format(ErrorCodeConfig.getErrorString(errorString),s));
        errDialog.show();
    }

    /**
     * Same error dialog without format arguments; listener runs when the confirm button is
     * pressed.
     */
    public void showSerErrorMsg(int errorString, OnSweetClickListener listener) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog errDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        errDialog.setConfirmClickListener(listener);
        errDialog.setTitleText(ErrorCodeConfig.getErrorString(errorString));
        errDialog.show();
    }

    /**
     * Falls back to the generic request-failed text when ErrorCodeConfig has no text for the code.
     */
    public void showSerErrorMsg(int errorString) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog errDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        String err = ErrorCodeConfig.getErrorString(errorString);
        if (TextUtils.isEmpty(err)) {
            err = getString(R.string.sys_request_failed);
        }
        errDialog.setTitleText(err);
        errDialog.show();
    }

    /**
     * Failed-login event; the isFinishing check here guards the private builder below, which has
     * no check of its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnLoginError(LoginErrorEvent sdc) {
        if (isFinishing()) {
            return;
        }
        OnLoginError();
    }

    /**
     * Builds a new dialog on each call and does not require a logged-in user, unlike the password
     * dialog. Confirming runs the shared logout sequence.
     */
    private void OnLoginError() {

        SweetAlertDialog loinErrorDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        loinErrorDialog.setContentText(R.string.login_account_error);
        loinErrorDialog.setConfirmText(R.string.dialog_relogin);
        loinErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                TaskManager.StopUpdaeUserInfo();
                TaskManager.StopUpdataSrvice();
                CacheUtils.CleanAllCache();//Clear cache
                TaskManager.StartIMStopSrvice();
                App.clearUser();
                startActivity(new Intent(BaseActivity.this, SplashActivity.class));
                new DbDao().deleAll();
                EventBus.getDefault().post(new CloseActivityEvent(MainActivity.class.getName()));
            }
        });
        loinErrorDialog.setTitleText(R.string.login_account_error_title);
        loinErrorDialog.show();
    }
    //Initialize local database error callback

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowInitDBError(InitDBErrorShowDialogEvent initDBErrorShowDialogEvent) {
        // The same isFinishing guard appears twice; the first already returns on a finishing
        // activity.
        if (isFinishing()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // Success only hides loading. Failure shows a retry dialog that cannot be cancelled; its
        // button shows loading again and restarts the local data service. Loading then stays up
        // until something dismisses it, such as the next InitDBErrorShowDialogEvent.
        if (initDBErrorShowDialogEvent.isOK()) {
            DismissLoading();
        } else {
            DismissLoading();
            SweetAlertDialog initDBDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.ERROR_TYPE);
            initDBDialog.setContentText(R.string.error_init_db);
            initDBDialog.setCancelable(false);
            initDBDialog.setConfirmText(R.string.lable_try);
            initDBDialog.setConfirmClickListener(new OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    ShowLoading();
                    TaskManager.StartInitLocalDataSrvice();
                }
            });
            initDBDialog.setTitleText(R.string.pwd_err_title);
            initDBDialog.show();
        }
    }

    /**
     * Shows the match dialog for the matched user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowMatch(MatchShowDialogEvent MatchShow) {
        if (isFinishing()) {
            return;
        }
        // mMatchDialog is static, so one match dialog is shared by all activities. It is built
        // with the context of whichever activity first receives the event, and dropped when that
        // activity is destroyed.
        if (mMatchDialog == null) {
            // setOwnerActivity records this activity so that onDestroy in the same activity knows
            // to drop the shared dialog.
            mMatchDialog = new MatchDialog(mContext);
            mMatchDialog.setOwnerActivity(this);
            Window window = mMatchDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);//Appears from the bottom
            window.setWindowAnimations(R.style.match_dialog_animation);  //Setting up popup animations

            // Dismissal clears the static reference, so the next match builds a new dialog. It
            // then offers any cached rate-us prompt, using the creating activity's context.
            mMatchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    setMatchDialog(null);
                    Utils.showCacheRateUsDialog(mContext);

                }
            });
        }
        // LoadData runs even when the dialog is already open; in that case only show() is skipped,
        // so a second match does not open a second dialog.
        mMatchDialog.LoadData(MatchShow.getUsercode(), MatchShow.getHeadimage(), MatchShow.getGender());
        if (!mMatchDialog.isShowing()) {
            mMatchDialog.show();
        }
    }

    /**
     * ToastShow, both ShowTopMsg overloads, ShowTopWarnMsg and ShowTopErrMsg all dismiss loading
     * first and then show a ToastMessage. They differ only in style (info, confirm or alert) and
     * in whether the text is a string or a resource id.
     */
    public void ToastShow(String Title) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        ToastMessage.makeText(this, Title, ToastMessage.STYLE_INFO).show();
    }

    public void ShowTopMsg(int ResId) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        ToastMessage.makeText(this, getString(ResId), ToastMessage.STYLE_INFO).show();
    }

    public void ShowTopMsg(String Title) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        ToastMessage.makeText(this, Title, ToastMessage.STYLE_INFO).show();
    }

    public void ShowTopWarnMsg(int szTitle) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        ToastMessage.makeText(this, getString(szTitle), ToastMessage.STYLE_CONFIRM).show();
    }

    public void ShowTopErrMsg(int ResId) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        ToastMessage.makeText(this, getString(ResId), ToastMessage.STYLE_ALERT).show();
    }

    /**
     * Text comes from ErrorCodeConfig, not resources. Unlike ShowTopErrMsg, it leaves any loading
     * dialog showing.
     */
    public void ShowSerErrorTopMsg(int nErrorCode) {
        if (isFinishing()) {
            return;
        }
        String ErrorString = ErrorCodeConfig.getErrorString(nErrorCode);
        ToastMessage.makeText(this, ErrorString, ToastMessage.STYLE_ALERT).show();
    }

    /**
     * nErrorCode is used as a string resource id. Loading is also left showing here.
     */
    public void ShowErrorTopMsg(int nErrorCode) {
        if (isFinishing()) {
            return;
        }
        ToastMessage.makeText(this, getString(nErrorCode), ToastMessage.STYLE_ALERT).show();
    }

    /**
     * Warning dialog titled from a string resource; loading is dismissed first.
     */
    public void showWarningMsg(int szTitle) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog warningDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        warningDialog.setTitleText(getString(szTitle));
        warningDialog.show();

    }

    /**
     * Error dialog titled from a string resource, not from ErrorCodeConfig like showSerErrorMsg.
     */
    public void showErrorMsg(int errorString) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog errDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        errDialog.setTitleText(getString(errorString));
        errDialog.show();
    }

    public void showErrorMsg(int errorString, OnSweetClickListener listener) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog errDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        errDialog.setConfirmClickListener(listener);
        errDialog.setTitleText(getString(errorString));
        errDialog.show();
    }

    /**
     * Success dialog; listener runs when the confirm button is pressed.
     */
    public void showSuccessMsg(int successString,OnSweetClickListener listener) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog sdf = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
        sdf.setConfirmClickListener(listener);
        sdf.setTitleText(getString(successString));
        sdf.show();
    }


    public void showSuccessMsg(int successString) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog sdf = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
        sdf.setTitleText(getString(successString));
        sdf.show();
    }

    /**
     * The listener variant also calls setCancel(true), which the plain variant below does not.
     */
    public void NetWorkErr(OnSweetClickListener listener) {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog networkDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        networkDialog.setConfirmClickListener(listener);
        networkDialog.setCancel(true);
        networkDialog.setTitleText(getString(R.string.system_network_error));
        networkDialog.show();
    }

    public void NetWorkErr() {
        if (isFinishing()) {
            return;
        }
        DismissLoading();
        SweetAlertDialog networkDialog = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
        networkDialog.setTitleText(getString(R.string.system_network_error));
        networkDialog.show();
    }
    /**
     * Reuses lDialog if it exists and only updates its title. show() is called only when the
     * dialog is not showing, so nested calls never stack progress dialogs.
     */
    public void ShowLoading() {
        if (isFinishing()) {
            return;
        }
        if (lDialog == null) {
            lDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        lDialog.setTitleText(getString(R.string.system_loading));
        if (!isFinishing()) {
            if (!lDialog.isShowing()) {
                lDialog.show();
            }
        }
    }
    /**
     * setCancel stays on the shared dialog until DismissLoading drops it, so a later ShowLoading()
     * without the flag keeps the value set here.
     */
    public void ShowLoading(boolean isCancel) {
        if (isFinishing()) {
            return;
        }
        if (lDialog == null) {
            lDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        lDialog.setCancel(isCancel);
        lDialog.setTitleText(getString(R.string.system_loading));
        if (!isFinishing()) {
            if (!lDialog.isShowing()) {
                lDialog.show();
            }
        }
    }

    /**
     * Same as ShowLoading() but with a caller-supplied title.
     */
    public void ShowLoading(String Ress) {
        if (isFinishing()) {
            return;
        }
        if (lDialog == null) {
            lDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        lDialog.setTitleText(Ress);
        if (!isFinishing()) {
            if (!lDialog.isShowing()) {
                lDialog.show();
            }
        }
    }

    /**
     * Resource-id title variant. It checks isFinishing only once, at the top.
     */
    @SuppressLint("WrongConstant")
    public void ShowLoading(int ResId) {
        if (isFinishing()) {
            return;
        }
        if (lDialog == null) {
            lDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        }
        lDialog.setTitleText(getString(ResId));
        if (!lDialog.isShowing()) {
            lDialog.show();
        }
    }

    /**
     * Only a showing dialog is dismissed and cleared. A dialog that was built but is not showing
     * is kept for the next ShowLoading.
     */
    public void DismissLoading() {
        if (isFinishing()) {
            return;
        }
        if (lDialog != null && lDialog.isShowing()) {
            lDialog.dismiss();
            lDialog = null;
        }
    }

    /**
     * Order matters: views are injected before banner_top and the icons are read, and mContext and
     * mActivity are set here. Helpers that use them must not run before super.onCreate in a
     * subclass.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        x.view().inject(this);
        mContext = this;
        mActivity = this;
        //Set transparent toolbar
        ToobarUI.translucentStatusBar(BaseActivity.this, true);
        // On KitKat and later, banner_top becomes a spacer as tall as the status bar, which the
        // line above made translucent. On older versions the spacer is hidden.
        if (banner_top != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams lp = banner_top.getLayoutParams();
                lp.height = ToobarUI.getStatusBarHeight(BaseActivity.this);
                banner_top.setLayoutParams(lp);
                banner_top.setVisibility(View.VISIBLE);
            } else {
                banner_top.setVisibility(View.GONE);
            }
        }
        // The navigation bar color needs Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(BaseActivity.this, R.color.navigationbar_backgroundcolor));
        }
        // Icons are tinted only when this boolean resource is true for the build.
        if (getResources().getBoolean(R.bool.icon_need_theme_color))
            initThemeColorIcon();
    }

    /**
     * Sets the theme color on the seven toolbar icons that exist in the layout. tivBack is left as
     * it is.
     */
    @SuppressLint("RestrictedApi")
    private void initThemeColorIcon(){
        if (tivFeecBack != null) {
            tivFeecBack.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
        if (tivFilter != null) {
            tivFilter.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
        if (tivMTNotice != null) {
            tivMTNotice.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
        if (tivMore != null) {
            tivMore.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
        if (tivSetting != null) {
            tivSetting.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
        if (tivProfile != null) {
            tivProfile.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
        if (tivLikeList != null) {
            tivLikeList.setFixedColor(ContextCompat.getColor(BaseActivity.this, R.color.theme_color));
        }
    }

    /**
     * -1 means no title: the text and the visibility stay as they are.
     */
    protected void setToolbarTitle(int lableResource) {
        if (toolbar_tv_title != null && lableResource != -1) {
            toolbar_tv_title.setText(lableResource);
            // toggleToolbarTitle(false) needs all three title views, though only toolbar_tv_title
            // is checked here.
            toggleToolbarTitle(false);
        }
    }

    protected void setToolbarTitle(String lableName) {
        if (toolbar_tv_title != null) {
            toolbar_tv_title.setText(lableName);
            toggleToolbarTitle(false);
        }
    }

    /**
     * The text title is hidden only when the icon view exists, because the two are handled as a
     * pair.
     */
    protected void hideToolbarTitle() {
        if (toolbar_iv_title != null) {
            toolbar_iv_title.setVisibility(View.GONE);
            toolbar_tv_title.setVisibility(View.GONE);
        }
        if (toolbar_ll_tvtitle != null){
            toolbar_ll_tvtitle.setVisibility(View.GONE);
        }

    }

    /**
     * Draws the toolbar over the content that lies under it (overlay), or in layout order.
     */
    protected void setToolbarOverlay(boolean overlay) {
        if (toolbar != null) {
            toolbar.setTranslationZ(overlay ? 1 : 0);
        }
    }

    /**
     * Unlike the other helpers, this one does not check toolbar for null, so the layout must
     * include it.
     */
    protected void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Shows the image title and hides both text views.
     */
    protected void showToolbarIcon() {
        if (toolbar_iv_title != null) {
            toolbar_iv_title.setVisibility(View.VISIBLE);
            toolbar_tv_title.setVisibility(View.GONE);
        }
        if (toolbar_ll_tvtitle != null){
            toolbar_ll_tvtitle.setVisibility(View.GONE);
        }

    }

    /**
     * No null checks, so the layout must contain toolbar_iv_title, toolbar_tv_title and
     * toolbar_ll_tvtitle. The text row and the title text are shown or hidden together, always
     * opposite to the icon.
     */
    protected void toggleToolbarTitle(boolean showIcon) {
        if (showIcon) {
            toolbar_iv_title.setVisibility(View.VISIBLE);
            toolbar_tv_title.setVisibility(View.GONE);
            toolbar_ll_tvtitle.setVisibility(View.GONE);
        } else {
            toolbar_iv_title.setVisibility(View.GONE);
            toolbar_tv_title.setVisibility(View.VISIBLE);
            toolbar_ll_tvtitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Layout weights split the strip: toolbar_pass_r gets done and toolbar_pass_l gets total minus
     * done. For example, total 5 and done 2 give weights 2 and 3, so toolbar_pass_r fills two
     * fifths of the width.
     */
    public void setProgreass(int total, int done) {
        toolbar_ll_progress.setVisibility(View.VISIBLE);
        toolbar_pass_r.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, done));
        toolbar_pass_l.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, total - done));
    }

    /**
     * 0 means no text, and the button keeps its current text.
     */
    public void setRightText(int ResId) {
        if (ResId != 0) {
            toolbar_btn_none.setText(ResId);
        }
    }

    /**
     * Links the tabs to the pager so that tab titles come from its adapter, then shows the tab
     * row. tabTitle must exist in the layout.
     */
    public void setTabTitle(ViewPager viewPager) {
        ViewCompat.setElevation(tabTitle, 1.0F);
        tabTitle.setupWithViewPager(viewPager);
        tabTitle.setVisibility(View.VISIBLE);
    }

    /**
     * alpha ranges from 0 (transparent) to 1 (opaque) on the banner background only.
     */
    public void setToolBgAlpha(float alpha) {
        if (base_banner_bg != null) {
            base_banner_bg.setAlpha(alpha);
        }
    }

    /**
     * colorRes is a color resource id, resolved against the application context.
     */
    public void setToolBgColor(int colorRes) {
        if (base_banner_ll != null) {
            base_banner_ll.setBackgroundColor(ContextCompat.getColor(App.getInstance(), colorRes));
        }
    }

    /**
     * Cancels the pending upload and reactivation requests so their callbacks do not reach this
     * destroyed activity. The shared match dialog is dropped only if this activity created it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mCancelable != null) {
            mCancelable.cancel();
        }
        if(activationCancelable != null){
            activationCancelable.cancel();
        }
        if (mMatchDialog != null && mMatchDialog.getOwnerActivity() == this) {
            setMatchDialog(null);
        }

        App.getInstance().GC();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * hideKeyboard
     */
    public void closeKeyboard() {
        // First hides the keyboard for the focused view, then again for the decor view, which
        // still works when nothing has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * showKeyboard
     */
    public void showKeyboard (EditText et){
        // Flags 0 asks for the keyboard on et without forcing it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, 0);
        }
    }

    /**
     * Defaults: isLike true, no index extra, isSelectType true.
     */
    public void startUserProfileActivity(String twoItemUsercode, int mGender) {
        startUserProfileActivity(twoItemUsercode, mGender, true, -1, true);
    }

    public void startUserProfileActivity(String twoItemUsercode, int mGender,boolean isLike) {
        startUserProfileActivity(twoItemUsercode, mGender, isLike, -1,true);
    }

    public void startUserProfileActivity(String twoItemUsercode, int mGender, int index) {
        startUserProfileActivity(twoItemUsercode, mGender, true, index,true);
    }

    public void startUserProfileActivity(String twoItemUsercode, int mGender, int index,boolean isSelectType) {
        startUserProfileActivity(twoItemUsercode, mGender, true, index,isSelectType);
    }

    /**
     * Looks up the profile screen under the runtime package id, with UserProfileActivity.class as
     * the fallback. An index of -1 means no index extra is added. mContext.startActivity runs this
     * class's override, so CloseThis applies here.
     */
    public void startUserProfileActivity(String twoItemUsercode, int mGender, boolean isLike, int index,boolean isSelectType) {

        Class<?> cls = null;
        try {
            String clsName = App.getInstance().getPackageName() + ".activity.UserProfileActivity";
            cls = Class.forName(clsName);
        } catch (ClassNotFoundException mClassNotFoundException) {
            cls = UserProfileActivity.class;
        }
        Intent intent = new Intent(mContext, cls);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_CODE, twoItemUsercode);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_GENDER, mGender);
        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_SHOW_BTN, isLike);
        intent.putExtra(IntentExtraDataKeyConfig.SELECT_TYPE, isSelectType);
        if(index != -1){
            intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_INDEX, index);
        }
        mContext.startActivity(intent);
    }

    public int getResColor(int ResId) {
        return getResources().getColor(ResId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every startActivity on this activity, including those from the dialogs and helpers here,
     * finishes this activity afterwards when CloseThis is true.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (!isFinishing() && CloseThis) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Built from the runtime package id; for example, com.zendenex.datingapp gives
     * com.zendenex.datingapp.activity.MainActivity.
     */
    public String getMainActivityString(){
        return App.getInstance().getPackageName() + ".activity." + "MainActivity";
    }

    /**
     * Starts the activity with the given class name in a new, cleared task.
     */
    public void openActivity(Context context, Bundle bundle, String className) {
        // NEW_TASK together with CLEAR_TASK removes the current task's activities, so the target
        // becomes the only activity in its task. The class name is resolved in mContext's package,
        // while context starts it. A missing activity is only logged.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(mContext, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e("openPage--> e:" + e);
        }
    }

    /**
     * Offers an update when the cached version record is newer than the installed app.
     */
    public void LoadUpdateVersion(Boolean mUpateOK) {

        // mUpateOK true means the user asked for the check. Only then are "no new version"
        // messages shown, and a version the user chose to ignore is still offered.
        String VersonCache = CacheUtils.getVersion();
        if(TextUtils.isEmpty(VersonCache)){
            if(mUpateOK){
                showSuccessMsg(R.string.label_not_new_version);
            }
            return;
        }
        // The cached JSON record supplies the version code, name, text, store URL, download URL,
        // MD5 and forced-update flag.
        final VersionRecordBean versionRecord = JSON.parseObject(VersonCache, VersionRecordBean.class);
        if (versionRecord.getCode() <= SystemUtils.getVerCode(this)) {
            if (mUpateOK) {
                showSuccessMsg(R.string.label_not_new_version);
            }
            return;
        }

        // Skip rule, for example with installed code 10, cached record 12 and ignored code 12: an
        // automatic check returns silently, while a manual check shows the dialog. A record of 13
        // would be offered in both cases.
        if(versionRecord.getCode() <= CacheUtils.getVsersionCode() && !mUpateOK){
            return;
        }
        SweetAlertDialog versionDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
        versionDialog.setContentText(versionRecord.getContent());
        versionDialog.setConfirmText(R.string.str_download_install);
        versionDialog.setCancelText(R.string.str_ignore);
        versionDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Without a store URL, the download service fetches the APK using its name and
                // MD5. With a store URL, the store page opens instead.
                if(TextUtils.isEmpty(versionRecord.getStoreurl())){
                    TaskManager.StartDownloadSrvice(versionRecord.getDownurl(), versionRecord.getName(), versionRecord.getFilemd5());
                }else if (!TextUtils.isEmpty(versionRecord.getStoreurl())){
                    OpenPlay(versionRecord.getStoreurl());
                }else{
                  OpenPlay("https://play.google.com/store/apps/details?id=" + SystemUtils.getAppPackageName(App.getInstance()));
                }
            }
        });
        versionDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Refusing a forced update (forcedupdate 1) closes this activity. Otherwise the
                // code is saved as ignored, so automatic checks stay quiet until a higher code
                // arrives.
                if(versionRecord.getForcedupdate() == 1)
                    BaseActivity.this.finish();
                else
                    CacheUtils.setVsersionCode(versionRecord.getCode()+"");
            }
        });
        versionDialog.setTitleText(versionRecord.getName()).show();
    }
    /**
     * True only for a non-empty path to a file that exists and can be read.
     */
    public boolean checkFile(String ApkPath) {
        if (TextUtils.isEmpty(ApkPath)) {
            return false;
        }
        File checkFile = new File(ApkPath);
        return (checkFile.exists() && checkFile.canRead());
    }
    /**
     * If no app can open the URL, the exception is only printed. The call goes through the
     * startActivity override, so CloseThis can finish this activity.
     */
    public void OpenPlay(String playUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(playUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Treats null, empty and the word null in any case as missing and returns "". Any other value
     * gets a comma appended, so "Paris" gives "Paris," and "NULL" gives "".
     */
    public String ckeckIsNull(String ckstring) {
        if (TextUtils.isEmpty(ckstring) || "null".equals(ckstring.toLowerCase())) {
            return "";
        } else {
            return ckstring + ",";
        }
    }
    /**
     * Same null test as ckeckIsNull, but the value is returned without a comma.
     */
    public String ckeckIsNullNotSymbol(String ckstring) {
        if (TextUtils.isEmpty(ckstring) || "null".equals(ckstring.toLowerCase())) {
            return "";
        } else {
            return ckstring;
        }
    }

    /**
     * Uses the crop result carried in data; the path argument is empty.
     */
    public void uploadFileToService(@NonNull Intent data, int podto, final ParentEvent event) {
        uploadFileToService(data, "", podto, event);
    }

    /**
     * Uploads an image already on disk; there is no crop result.
     */
    public void uploadFileToService(String mCompressImagePath, int podto, final ParentEvent event) {
        uploadFileToService(null, mCompressImagePath, podto, event);
    }

    /**
     * Compresses the image (the crop result when data holds one, else mCompressImagePath) and uploads it.
     */
    public void uploadFileToService(Intent data, String mCompressImagePath, final int podto, final ParentEvent event) {
        // A crop result in data replaces mCompressImagePath. If data has no output URI, the given
        // path is used.
        if (data != null) {
            Uri resultUri = UCrop.getOutput(data);
            if(resultUri !=null)
                mCompressImagePath= resultUri.getPath();
        }
        PictureCompressProcessor mPictureCompressProcessor = new PictureCompressProcessor();
        mPictureCompressProcessor.setNeedCopy(false);

        MediaEntity mMediaEntity = new MediaEntity();
        mMediaEntity.setLocalPath(mCompressImagePath);
        // Compression runs asynchronously. onStart shows the uploading dialog, and onFailed swaps
        // it for an error dialog.
        mPictureCompressProcessor.asyncProcess(mContext, mMediaEntity, null, new OnProcessorListener() {
            @Override
            public void onStart(MediaEntity media) {
                ShowLoading(R.string.system_uploading);
            }

            @Override
            public void onSuccess(final MediaEntity media) {
                // Uploads the compressed file path (passed twice) with podto. The cancelable is
                // stored so that onDestroy can stop the request.
                setRequestCancelable(BaseActivity.this, HttpHelper.uploadFile(media.getCompressPath(), media.getCompressPath(), podto, new ICustomCallback<ResponseBean>() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // showErrorMsg also dismisses the uploading dialog.
                        showErrorMsg(R.string.sys_request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        // Loading is dismissed before the branches, so none of them needs to
                        // dismiss it again.
                        DismissLoading();
                        if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                            // podto picks how the result is handled. A head image stores the
                            // returned user. Album pictures store the returned media locally. A
                            // temporary or moment file passes the raw result to the caller. A
                            // video updates the user's video fields and finishes the activity. Any
                            // other value only dismisses loading.
                            if (podto == AppType.MEDIA_HEAD) {
                                UserBasicBean UserBaseInfoResult = JSON.parseObject(responseBean.getResult(), UserBasicBean.class);
                                App.saveUser(UserBaseInfoResult);/* Cached user data*/
                                if (event != null) {
                                    event.RefreshUI(null);
                                }
                            } else if (podto == AppType.MEDIA_PUBLIC_IMAGE || podto == AppType.MEDIA_PRIVATE_IMAGE || podto == AppType.MEDIA_BirthPublicImage || podto == AppType.MEDIA_BirthPrivateImage) {
                                MediaBean MediaResult = JSON.parseObject(responseBean.getResult(), MediaBean.class);
                                new DbDao().saveMedia(MediaResult);
                                DismissLoading();
                                if (event != null) {
                                    event.RefreshUI(null);
                                }
                            } else if (podto == AppType.MEDIA_TEMP||podto == AppType.MEDIA_MOMENT) {
                                if (event != null) {
                                    event.RefreshUI(responseBean.getResult());
                                }
                            } else if (podto == AppType.MEDIA_VIDEO) {
                                // The video branch stores the returned video URL and icon URL on
                                // the current user, saves the user and closes this screen.
                                MediaBean MediaResult = JSON.parseObject(responseBean.getResult(), MediaBean.class);
                                App.getUser_2().setNewshowvideo(MediaResult.getUrl());
                                App.getUser_2().setNewshowvideoimg(MediaResult.getIconurl());
                                App.saveUser();
                                finish();
                            }
                        } else {
                            // A non-success status shows the server text for that code in an error
                            // dialog.
                            showSerErrorMsg(responseBean.getStatus());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                }));
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailed(String error) {
                DismissLoading();
                showErrorMsg(R.string.sys_request_failed);
            }
        });

    }
    /**
     * Opens the Phoenix image picker for 1 to maxSize images in a 4-column grid, with camera,
     * preview, animation and compression turned on. Thumbnails are 160 by 160, and files are saved
     * under App.BasicPath/cache/.
     */
    public void pickFromGallery(int maxSize ,List<MediaEntity> pickedMediaList){
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)
                .fileType(MimeType.ofImage())
                .maxPickNumber(maxSize)
                .minPickNumber(1)
                .spanCount(4)
                .enablePreview(true)
                .enableCamera(true)
                .enableAnimation(true)
                .enableCompress(true)
                .compressPictureFilterSize(100)
                .compressVideoFilterSize(1000)
                .thumbnailHeight(160)
                .savePath(App.BasicPath+"/cache/")
                .thumbnailWidth(160)
                .pickedMediaList(pickedMediaList)
                .videoFilterTime(30)
                .mediaFilterSize(51200)
                .start(mActivity,1,IMAGE_STORE);
    }
    /**
     * Stores the request on the given activity so that its onDestroy cancels it. Any earlier
     * reference is overwritten.
     */
    static void setRequestCancelable(BaseActivity mBaseActivity, Callback.Cancelable mCancelable) {
        mBaseActivity.mCancelable = mCancelable;
    }

    /**
     * Returns true only when cls resolves to an activity and that activity is the base of one of
     * the first 10 tasks returned by getRunningTasks. Every other case returns false.
     */
    public boolean isExistMainActivity(Class<?> cls) {
        ComponentName componentName = new Intent(this,cls).resolveActivity(getPackageManager());
        if(componentName != null){

            Object service = getSystemService(Context.ACTIVITY_SERVICE);

            if (service == null || !(service instanceof ActivityManager)) {
                return false;
            } else {
                ActivityManager activityManager = (ActivityManager) service;
                List<ActivityManager.RunningTaskInfo> taskInfoList = activityManager.getRunningTasks(10);
                if (taskInfoList != null && taskInfoList.size() > 0) {
                    // Look for a task whose root activity is the given class
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        if (taskInfo.baseActivity.equals(componentName )) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;


    }

    /**
     * Only results for PERMISSION_REQUEST_CODE are handled. One denied entry fails the whole
     * request, so results {granted, denied} give false, while an empty results array leaves the
     * flag true. On denial, an error dialog is shown whose button calls
     * SystemUtils.getAppDetailSettingIntent. mPermissions is cleared either way, so each stored
     * callback fires at most once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean permissionGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    break;
                }
            }
            if (permissionGranted) {
                if (mPermissions != null) {
                    mPermissions.Callback(true);
                }
                mPermissions = null;
            } else {
                showErrorMsg(R.string.system_permission, new OnSweetClickListener() {
                    @Override
                    public void onClick(final SweetAlertDialog sDialog) {
                        SystemUtils.getAppDetailSettingIntent(mContext);
                    }
                });
                if (mPermissions != null) {
                    mPermissions.Callback(false);
                }
                mPermissions = null;
            }
        }
    }
    public final int PERMISSIONS_GRANTED = 0x00;
    public final int PERMISSIONS_DENIED = 0x01;
    /**
     * Permission requests must use this code (0) for onRequestPermissionsResult to act on them.
     */
    public final int PERMISSION_REQUEST_CODE = 0x00;

    /**
     * Crops into cropimage.jpg under App.BasicPath/cache/, so each crop overwrites the previous
     * file. basisConfig sets a 1.2:1 ratio and a 1024 by 1024 size cap, but the 9:16 ratio set
     * afterwards replaces that ratio. The result returns to this activity.
     */
    public void startCropActivity(@NonNull Uri uri) {

        UCrop uCrop = UCrop.of(uri, Uri.parse(App.BasicPath + "/cache/" + "cropimage.jpg"));
        uCrop = basisConfig(uCrop);
        uCrop = advancedConfig(uCrop);
        uCrop = uCrop.withAspectRatio(9, 16);
        uCrop.start(BaseActivity.this);
    }

    /**
     * JPEG output, bottom controls visible, and free-style crop off, so the crop frame keeps the
     * fixed ratio.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(false);
        return uCrop.withOptions(options);
    }

    /**
     * The ratio strings are parsed into floats. A non-number or a non-positive value leaves uCrop
     * unchanged, and a valid pair also caps the result at 1024 by 1024.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        String ratioX = "1.2";
        String ratioY = "1";

        if (ratioX != null && ratioY != null) {
            try {
                float ratioXNum = Float.valueOf(ratioX);
                float ratioYNum = Float.valueOf(ratioY);
                if (ratioXNum > 0 && ratioYNum > 0) {
                    uCrop = uCrop.withAspectRatio(ratioXNum, ratioYNum);
                    uCrop = uCrop.withMaxResultSize(1024, 1024);
                }
            } catch (NumberFormatException e) {
            }
        }
        return uCrop;
    }

    /**
     * Shows the crop error message in a long toast; a result without an error shows nothing.
     */
    public void handleCropError(@NonNull Intent result) {
        if(result == null) return;
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Static setter for the shared match dialog; it is used to clear the dialog when it is
     * dismissed or its owner is destroyed.
     */
    static void setMatchDialog(MatchDialog mMatchDialog) {
        BaseActivity.mMatchDialog = mMatchDialog;
    }
}
