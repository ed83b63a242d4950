/*
 * Runs AI edits on one image that the caller passes in the "path" extra: face fusion with a picked
 * photo or a library costume, styled looks, age changes and an anime look. Click handlers set
 * glamType or choose a fusion target. Then aiGlam checks quotas, calls startLoading to hide the
 * tool panels and sends HttpHelper.aiGlam. On success it updates currentPath, lastGlamResult,
 * historyRecord and both counters, and stopLoading calls showOldLayout to bring back the panel for
 * glamType. Undo and reset walk back through historyRecord. Finishing through btnAIGlam returns
 * currentPath as "result_url".
 */
package com.zendenex.transgapp.activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.appenum.GlamTypeEnum;
import com.zendenex.datingapp.bean.AICostumeBean;
import com.zendenex.datingapp.bean.AIGlamBean;
import com.zendenex.datingapp.bean.ResponseV3Bean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.dialog.PermissionRequestDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.dialog.UpgradeDialog;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.Permissions;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.datingapp.utils.UrlUtil;
import com.zendenex.datingapp.view.SwitchMultiButton;
import com.zendenex.transgapp.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ai_edit_glam)
public class AIEditGlamActivity extends BaseActivity {





    /**
     * Request code that selectPhotos passes to the picker and onActivityResult matches to read the
     * picked images.
     */
    public static final int GLAM_IMAGE_STORE = 101;
    /**
     * Request code sent with the runtime CAMERA permission request in requestCamera.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    private String[] titles;
    /**
     * Images picked as the fusion target. Only entry 0 is read, through its compress path. A
     * non-empty list means a photo target is set, and it is cleared after each successful edit and
     * on face cancel.
     */
    public List<MediaEntity> mMediaList = new ArrayList<>();
    @ViewInject(R.id.clToolLoading)
    private ConstraintLayout clToolLoading;
    @ViewInject(R.id.ivToolFace)
    private ImageView ivToolFace;
    @ViewInject(R.id.tvToolFace)
    private TextView tvToolFace;
    @ViewInject(R.id.llFaceBottom)
    private LinearLayout llFaceBottom;
    @ViewInject(R.id.sdvIconImage)
    private SimpleDraweeView sdvIconImage;
    @ViewInject(R.id.sdvImage)
    private SimpleDraweeView sdvImage;
    @ViewInject(R.id.btnAIGlam)
    private Button btnAIGlam;
    @ViewInject(R.id.llToolFace)
    private LinearLayout llToolFace;
    @ViewInject(R.id.llToolAge)
    private LinearLayout llToolAge;
    @ViewInject(R.id.llToolAnime)
    private LinearLayout llToolAnime;
    @ViewInject(R.id.llToolGlam)
    private LinearLayout llToolGlam;
    @ViewInject(R.id.smbTabList)
    private SwitchMultiButton smbTabList;
    @ViewInject(R.id.ivToolAnime)
    private TextView ivToolAnime;
    @ViewInject(R.id.tvToolAnime)
    private TextView tvToolAnime;
    @ViewInject(R.id.tvToolLoading)
    private TextView tvToolLoading;
    @ViewInject(R.id.btnUndo)
    private Button btnUndo;
    @ViewInject(R.id.vLoading)
    private View vLoading;
    @ViewInject(R.id.btnGlamStart)
    private Button btnGlamStart;
    @ViewInject(R.id.tvAttemptsCount)
    private TextView tvAttemptsCount;
    @ViewInject(R.id.tvAIGlamTips)
    private TextView tvAIGlamTips;
    @ViewInject(R.id.llToolGlamFantasy)
    private LinearLayout llToolGlamFantasy;
    @ViewInject(R.id.llToolGlamEthnic)
    private LinearLayout llToolGlamEthnic;
    @ViewInject(R.id.llToolGlamUrban)
    private LinearLayout llToolGlamUrban;
    @ViewInject(R.id.llToolGlamQueen)
    private LinearLayout llToolGlamQueen;
    @ViewInject(R.id.llToolGlamSporty)
    private LinearLayout llToolGlamSporty;
    @ViewInject(R.id.llToolAgeYouth)
    private LinearLayout llToolAgeYouth;
    @ViewInject(R.id.llToolAgeMiddle)
    private LinearLayout llToolAgeMiddle;
    @ViewInject(R.id.llToolAgeElderly)
    private LinearLayout llToolAgeElderly;
    @ViewInject(R.id.btnAgeStart)
    private Button btnAgeStart;
    @ViewInject(R.id.btnCostumeLibs)
    private Button btnCostumeLibs;
    @ViewInject(R.id.tvFaceTips)
    private TextView tvFaceTips;
    /**
     * Built in initLoadingView, started by startLoading and cancelled by stopLoading and
     * onDestroy.
     */
    ValueAnimator loadingAnimator;
    /**
     * The image being edited: first the "path" extra, then each result URL, rolled back by undo.
     * It may be a local path or a web URL, and showUrlToImage chooses the loader to match.
     */
    private String currentPath;
    /**
     * Handle of the latest request, kept so onDestroy can cancel it.
     */
    Callback.Cancelable glamRequest;
    /**
     * Newest successful result. Its code and URL go out as prevCode and glamImage, so the next
     * edit builds on it. When null, the edit starts from currentPath.
     */
    AIGlamBean lastGlamResult;
    /**
     * Costume picked from the costume library. Together with targetCurrentPath it counts as a
     * fusion target, just like a picked photo.
     */
    AICostumeBean selectedCostume;
    /**
     * Defaults to FaceFusion, which matches tab 0 of the tab bar.
     */
    GlamTypeEnum glamType = GlamTypeEnum.FaceFusion;
    /**
     * Image URL of the selected costume. It is set only together with selectedCostume.
     */
    private String targetCurrentPath;
    /**
     * Registered in onCreate. The costume-library click checks for null before launching.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Runtime permission checks apply only from API 23 (M) onward.
     */
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }



    /**
     * xUtils binds every listed view id to this one handler, and the switch then dispatches on the
     * clicked id.
     */
    @Event({R.id.toolbar_rl_back,
            R.id.sdvImage,
            R.id.btnGlamStart,
            R.id.btnAgeStart,
            R.id.llToolAnime,
            R.id.btnAIGlam,
            R.id.btnUndo,
            R.id.btnCostumeLibs,
            R.id.btnReset,
            R.id.btnFaceCancel,
            R.id.btnFaceChange,
            R.id.llToolGlamFantasy,
            R.id.llToolGlamEthnic,
            R.id.llToolGlamUrban,
            R.id.llToolGlamQueen,
            R.id.llToolGlamSporty,
            R.id.llToolAgeYouth,
            R.id.llToolAgeMiddle,
            R.id.llToolAgeElderly,
            R.id.llToolFace
    })
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
                exit();
                break;
            case R.id.btnGlamStart:
            case R.id.btnAgeStart:
            // The anime tile itself starts the request, while the glam and age panels use separate
            // start buttons.
            case R.id.llToolAnime:
                aiGlam();
                break;
            case R.id.llToolFace:
                // The photo picker opens only when no photo is picked and the costume pair is
                // incomplete. For example, a chosen costume sets both targetCurrentPath and
                // selectedCostume, so a tap starts fusion at once.
                if(mMediaList.size()==0 && (TextUtils.isEmpty(targetCurrentPath) || selectedCostume==null)) {
                    openPhotoSelect();
                }else{
                    aiGlam();
                }
                break;
            case R.id.sdvImage:
                // Only web URLs open in the image viewer, so a local start path does nothing here.
                if (!TextUtils.isEmpty(currentPath) && UrlUtil.isWebUrl(currentPath)) {
                    String[] strings = {currentPath};
                    SystemUtils.ImageBrower(mContext, 0, strings);
                }
                break;
            case R.id.btnAIGlam:
                // A result goes back only for a non-empty path. With an empty path the activity
                // still finishes, and the caller gets the default RESULT_CANCELED.
                if(!TextUtils.isEmpty(currentPath)) {
                    Intent intent = new Intent();
                    intent.putExtra("result_url", currentPath);
                    setResult(RESULT_OK,intent);
                }
                finish();
                break;
            case R.id.btnCostumeLibs:
                // The launcher is null only before onCreate registers it.
                if (activityResultLauncher != null) {
                    Intent intent = new Intent(this, AIGlamCostumeLibsActivity.class);
                    activityResultLauncher.launch(intent);
                }
                break;
            case R.id.btnUndo:
                undo(false);
                break;
            case R.id.btnReset:
                undo(true);
                break;
            case R.id.btnFaceCancel:
                // Clears all three target sources, so showImagesView falls back to the upload
                // prompt.
                mMediaList.clear();
                targetCurrentPath = null;
                selectedCostume = null;
                showImagesView();
                break;
            case R.id.btnFaceChange:
                openPhotoSelect();
                break;
            case R.id.llToolGlamFantasy:
                // Each tile only records the type and repaints the highlights. The request starts
                // from btnGlamStart or btnAgeStart.
                glamType = GlamTypeEnum.GlamFantasy;
                selectGlamType();
                break;
            case R.id.llToolGlamEthnic:
                glamType = GlamTypeEnum.GlamEthnic;
                selectGlamType();
                break;
            case R.id.llToolGlamUrban:
                glamType = GlamTypeEnum.GlamUrban;
                selectGlamType();
                break;
            case R.id.llToolGlamQueen:
                glamType = GlamTypeEnum.GlamQueen;
                selectGlamType();
                break;
            case R.id.llToolGlamSporty:
                glamType = GlamTypeEnum.GlamSporty;
                selectGlamType();
                break;
            case R.id.llToolAgeYouth:
                glamType = GlamTypeEnum.AgeYouth;
                selectGlamType();
                break;
            case R.id.llToolAgeMiddle:
                glamType = GlamTypeEnum.AgeMiddle;
                selectGlamType();
                break;
            case R.id.llToolAgeElderly:
                glamType = GlamTypeEnum.AgeElderly;
                selectGlamType();
                break;
        }
    }





    /**
     * 选择
     */
    public void selectPhotos() {
        // A fresh empty list, so the picker opens with nothing preselected. A cancelled pick
        // therefore also leaves no photo target.
        mMediaList = new ArrayList<>();
        // Single-image pick: both the minimum and the maximum are 1, and the result is compressed
        // before use.
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)//主题
                .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                .maxPickNumber(1)//最大选择数量
                .minPickNumber(1)//最小选择数量
                .spanCount(4)//每行显示个数
                .enablePreview(false)//是否开启预览
                .enableCamera(true)//是否开启拍照
                .enableAnimation(true)//是否开启动画
                .enableCompress(true)//是否开启压缩
                .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                .thumbnailHeight(160)//压缩后高度
                .savePath(App.BasicPath + "/cache/")//保存路径
                .thumbnailWidth(160)//压缩后宽度
                .pickedMediaList(mMediaList)//已选图片
                .videoFilterTime(30)//显示多少秒以内的视频
                .mediaFilterSize(50*(1024))//显示多少kb以下的图片/视频，默认为0表示不限制
                .start(this, 1, GLAM_IMAGE_STORE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled here. A successful pick replaces mMediaList
        // with the result and redraws the fusion view.
        if (requestCode == GLAM_IMAGE_STORE) {
            if(resultCode == RESULT_OK && data!=null){
                mMediaList = Phoenix.result(data);
                showImagesView();
            }
        }
    }

    /**
     * The guards run in order: a type must be set, the account must have edits left, and this
     * screen must have attempts left. Only then does a request go out.
     */
    private void aiGlam() {
        if(glamType==null) {
            ShowTopErrMsg(R.string.label_glam_error_type);
            return;
        }
        // A missing user or zero game count stops the request. A user whose getIsgold() is 1 sees
        // an error message, and anyone else gets the upgrade dialog.
        if(App.getUser_2()==null || App.getUser_2().getGamecount()==0) {
            if(App.getUser_2()!=null && App.getUser_2().getIsgold()==1) {
                ShowTopErrMsg(R.string.label_glam_error_game_count);
            }else{
                Dialog dialog = new UpgradeDialog(mContext,true);
                dialog.setCancelable(true);
                dialog.show();
            }
            return;
        }

        // attemptsLeft starts at 3 and drops only on success, so the fourth attempt after three
        // successes is refused. Failures do not use up an attempt.
        if(attemptsLeft<=0) {
            ShowTopErrMsg(R.string.label_glam_error_attempts_count);
            return;
        }
        // On the first edit prevCode is empty and glamImage is currentPath only if it is a web
        // URL. A local start path is sent only in the currentPath argument. Later edits send the
        // last result's code and URL.
        String prevCode = lastGlamResult!=null?lastGlamResult.getCode():"";
        String glamImage = lastGlamResult!=null?lastGlamResult.getUrl():UrlUtil.isWebUrl(currentPath)?currentPath:"";
        String targetPath = "";
        // The photo target's compress path. It stays empty when the target is a costume, which is
        // sent as costumeCode instead.
        if(mMediaList.size()>0) {
            targetPath = mMediaList.get(0).getCompressPath();
        }
        // Loading starts before the call, and each callback path below calls stopLoading to bring
        // the panels back.
        startLoading();
        String costumeCode = selectedCostume!=null?selectedCostume.getCode():"";
        glamRequest = HttpHelper.aiGlam(glamType, prevCode,costumeCode,glamImage,currentPath,targetPath, new ICustomCallback<ResponseV3Bean>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure: the state is left unchanged, so the same edit can be retried.
                stopLoading();
                ShowTopErrMsg(R.string.system_imageload_error_try);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(ResponseV3Bean result) {
                // The payload is parsed before the code check. The edit is accepted only when the
                // code is Success and parsing gave an object.
                AIGlamBean glam = JSON.parseObject(result.getData(), AIGlamBean.class);
                if (result.getCode()== ErrorCodeConfig.Success &&  glam!=null) {
                    // Targets are consumed, so the next fusion needs a new photo or costume.
                    mMediaList.clear();
                    targetCurrentPath = null;
                    selectedCostume = null;
                    currentPath = glam.getUrl();
                    lastGlamResult = glam;
                    historyRecord.add(lastGlamResult);
                    // The undo label shows the history size, for example label_undo followed by
                    // "(2)" after two edits.
                    btnUndo.setText(getText(R.string.label_undo)+"("+historyRecord.size()+")");
                    attemptsLeft--;
                    String text = getString(R.string.label_attempts_count);
                    tvAttemptsCount.setText(String.format(text,"" + attemptsLeft));
                    if(App.getUser_2()!=null){
                        // Takes one from the cached user's count and saves it, so the
                        // remaining-times tip drops without refetching the user.
                        App.getUser_2().setGamecount(App.getUser_2().getGamecount()-1);
                        App.saveUser();
                        String strTips = getString(R.string.label_remaining_times);
                        tvAIGlamTips.setText(String.format(strTips,""+App.getUser_2().getGamecount()));
                    }
                    // Called after currentPath changes, so showOldLayout draws the new result.
                    stopLoading();
                } else {
                    ShowSerErrorTopMsg(result.getCode());
                    stopLoading();
                }
            }
        });
    }

    /**
     * Asks for confirmation only when there are unsaved edits in the history. The confirm button
     * is labelled cancel and only closes the dialog, while the cancel button, labelled exit,
     * finishes the activity.
     */
    private void exit() {
        if(historyRecord.size()>0) {
            SweetAlertDialog dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            dialog.setContentText(R.string.label_glam_edit);
            dialog.setConfirmText(R.string.dialog_cancel);
            dialog.setCancelText(R.string.label_glam_exit);
            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    finish();
                }
            });
            dialog.setTitleText(R.string.label_glam_exit_title).show();
        }else{
            finish();
        }

    }

    /**
     * Returns the selected background only when type equals glamType. A null on either side, or a
     * mismatch, gives the transparent background.
     */
    private Drawable getSelectedDrawable(GlamTypeEnum type) {
        if(glamType!=null && type!=null){
            if(type==glamType) {
                return ContextCompat.getDrawable(mContext,R.drawable.bg_glam_tool_line_1_selected);
            }else{
                return ContextCompat.getDrawable(mContext,R.drawable.trans_bg);
            }
        }
        return ContextCompat.getDrawable(mContext,R.drawable.trans_bg);
    }

    private void initLoadingView() {
        // The listener below recolours this same drawable instance, which is why it is set as the
        // background first. The cast assumes the resource is a gradient shape.
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.bg_glam_loading);
        vLoading.setBackground(drawable);
        // The colour goes transparent, black60, transparent, black70 over 3 seconds, then plays
        // back in reverse, and repeats until cancelled.
        loadingAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), getResColor(R.color.transparent),  getResColor(R.color.black60),  getResColor(R.color.transparent),  getResColor(R.color.black70));
        loadingAnimator.addUpdateListener(valueAnimator -> drawable.setColor((Integer) valueAnimator.getAnimatedValue()));
        loadingAnimator.setDuration(3000);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    private void openPhotoSelect() {
        // Two gates: the media permission dialog must report open, then CAMERA must already be
        // granted. When CAMERA is still missing, requestCamera asks for it and returns false, so
        // the picker opens only on a later tap.
        new PermissionRequestDialog(this, new Permissions() {
            @Override
            public void Callback(boolean open) {
                if (!open) return;
                if (mContext == null) return;
                if (requestCamera(AIEditGlamActivity.this)) {
                    selectPhotos();
                }
            }
        },App.getMediaPermission()).show();
    }

    private boolean requestCamera(Activity activity) {
        // Below M, permissions are granted at install, so it returns true without checking.
        if (afterM()) {
            int checkmyPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (checkmyPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Repaints all eight tiles so exactly one is highlighted when glamType is a glam or age type.
     * FaceFusion and Anime leave every tile plain.
     */
    private void selectGlamType() {
        llToolGlamFantasy.setBackground(getSelectedDrawable(GlamTypeEnum.GlamFantasy));
        llToolGlamEthnic.setBackground(getSelectedDrawable(GlamTypeEnum.GlamEthnic));
        llToolGlamUrban.setBackground(getSelectedDrawable(GlamTypeEnum.GlamUrban));
        llToolGlamQueen.setBackground(getSelectedDrawable(GlamTypeEnum.GlamQueen));
        llToolGlamSporty.setBackground(getSelectedDrawable(GlamTypeEnum.GlamSporty));
        llToolAgeYouth.setBackground(getSelectedDrawable(GlamTypeEnum.AgeYouth));
        llToolAgeMiddle.setBackground(getSelectedDrawable(GlamTypeEnum.AgeMiddle));
        llToolAgeElderly.setBackground(getSelectedDrawable(GlamTypeEnum.AgeElderly));
    }

    /**
     * Shows only the age panel over a preview of currentPath, hiding the fusion-only views.
     */
    private void showAge() {
        llFaceBottom.setVisibility(View.GONE);
        tvFaceTips.setVisibility(View.GONE);
        llToolFace.setVisibility(View.GONE);
        llToolAge.setVisibility(View.VISIBLE);
        llToolAnime.setVisibility(View.GONE);
        llToolGlam.setVisibility(View.GONE);
        sdvIconImage.setVisibility(View.GONE);
        showUrlToImage(sdvImage, currentPath);
    }

    /**
     * Like showAge, but for the anime panel. It also reapplies the gradient to the anime label.
     */
    private void showAnime() {
        llFaceBottom.setVisibility(View.GONE);
        tvFaceTips.setVisibility(View.GONE);
        llToolFace.setVisibility(View.GONE);
        llToolAge.setVisibility(View.GONE);
        llToolAnime.setVisibility(View.VISIBLE);
        llToolGlam.setVisibility(View.GONE);
        sdvIconImage.setVisibility(View.GONE);
        showUrlToImage(sdvImage, currentPath);
        textGradientColor(tvToolAnime);
    }

    /**
     * Leaves the choice of preview and fusion controls to showImagesView, which depends on the
     * current targets.
     */
    private void showFaceFusion() {
        llToolFace.setVisibility(View.VISIBLE);
        llToolAge.setVisibility(View.GONE);
        llToolAnime.setVisibility(View.GONE);
        llToolGlam.setVisibility(View.GONE);
        showImagesView();
    }

    private void showGlam() {
        tvFaceTips.setVisibility(View.GONE);
        llFaceBottom.setVisibility(View.GONE);
        llToolFace.setVisibility(View.GONE);
        llToolAge.setVisibility(View.GONE);
        llToolAnime.setVisibility(View.GONE);
        llToolGlam.setVisibility(View.VISIBLE);
        sdvIconImage.setVisibility(View.GONE);
        showUrlToImage(sdvImage, currentPath);
    }

    /**
     * Three cases. With no target at all, it shows currentPath with the upload prompt and the
     * costume button. With a costume and no photo, it shows the costume large and currentPath as
     * the small icon. With a photo, the preview is the photo unless a complete costume pair is
     * also set, and then the costume wins.
     */
    private void showImagesView() {
        if (mMediaList == null || mMediaList.size()<=0) {
            if(TextUtils.isEmpty(targetCurrentPath) || selectedCostume==null) {
                llFaceBottom.setVisibility(View.GONE);
                tvFaceTips.setVisibility(View.VISIBLE);
                sdvIconImage.setVisibility(View.GONE);
                showUrlToImage(sdvImage, currentPath);
                ivToolFace.setImageDrawable(getDrawable(R.drawable.icon_glam_ai_face_upload));
                tvToolFace.setText(R.string.label_upload_target_image);
                btnCostumeLibs.setVisibility(View.VISIBLE);
            }else {
                llFaceBottom.setVisibility(View.VISIBLE);
                tvFaceTips.setVisibility(View.GONE);
                sdvIconImage.setVisibility(View.VISIBLE);
                showUrlToImage(sdvIconImage, currentPath);
                showUrlToImage(sdvImage, targetCurrentPath);
                ivToolFace.setImageDrawable(getDrawable(R.drawable.icon_glam_face_fusion));
                tvToolFace.setText(R.string.label_begin_fusion);
                btnCostumeLibs.setVisibility(View.GONE);
            }
        }else{
            llFaceBottom.setVisibility(View.VISIBLE);
            tvFaceTips.setVisibility(View.GONE);
            sdvIconImage.setVisibility(View.VISIBLE);
            showUrlToImage(sdvIconImage, currentPath);
            if(!TextUtils.isEmpty(targetCurrentPath) && selectedCostume!=null) {
                showUrlToImage(sdvImage, targetCurrentPath);
            }else{
                showUrlToImage(sdvImage, mMediaList.get(0).getCompressPath());
            }
            ivToolFace.setImageDrawable(getDrawable(R.drawable.icon_glam_face_fusion));
            tvToolFace.setText(R.string.label_begin_fusion);
            btnCostumeLibs.setVisibility(View.GONE);
        }
        textGradientColor(tvToolFace);
    }

    /**
     * Chooses the panel from glamType's numeric value. Glam types are matched as the range
     * GlamFantasy to GlamSporty and age types as AgeYouth to AgeElderly. A type outside every
     * branch changes nothing.
     */
    private void showOldLayout() {
        if(glamType==null) return;
        if(glamType.getValue() == GlamTypeEnum.FaceFusion.getValue()){
            showFaceFusion();
        }
        else if(glamType.getValue()>=GlamTypeEnum.GlamFantasy.getValue() && glamType.getValue()<=GlamTypeEnum.GlamSporty.getValue()){
            showGlam();
            selectGlamType();
        }
        else if(glamType.getValue()>=GlamTypeEnum.AgeYouth.getValue() && glamType.getValue()<=GlamTypeEnum.AgeElderly.getValue()){
            showAge();
            selectGlamType();
        }
        else if(glamType==GlamTypeEnum.Anime){
            showAnime();
        }
    }

    /**
     * Web URLs load through FrescoUtils.showImage and anything else through the local loader,
     * which covers both start paths and result URLs.
     */
    private void showUrlToImage(SimpleDraweeView imageView,String url) {
        if(UrlUtil.isWebUrl(url)){
            FrescoUtils.showImage(imageView,url,true,16,0);
        }else{
            FrescoUtils.showLocalImageBig(imageView,url,16);
        }
    }

    /**
     * Hides every tool panel during the request, so no second start can be tapped. Only the
     * loading block with its animated background is shown.
     */
    private void startLoading() {
        if(loadingAnimator!=null) {
            loadingAnimator.start();
        }
        textGradientColor(tvToolLoading);
        clToolLoading.setVisibility(View.VISIBLE);
        llFaceBottom.setVisibility(View.GONE);
        llToolFace.setVisibility(View.GONE);
        llToolAge.setVisibility(View.GONE);
        llToolAnime.setVisibility(View.GONE);
        llToolGlam.setVisibility(View.GONE);
    }

    /**
     * Cancelling leaves the drawable at its last animated colour, but the loading block is hidden
     * at once, and showOldLayout restores the panel for glamType.
     */
    private void stopLoading() {
        if(loadingAnimator!=null) {
            loadingAnimator.cancel();
        }
        clToolLoading.setVisibility(View.GONE);
        showOldLayout();
    }

    /**
     * The width is 0 until layout, so the horizontal gradient is built on the first global layout
     * pass. The listener then removes itself so it runs once per call.
     */
    private void textGradientColor(TextView textView) {
        ViewTreeObserver vto = textView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int textWidth = textView.getWidth();
                LinearGradient linearGradient = new LinearGradient(
                        0,
                        textView.getHeight() / 2,
                        textWidth,
                        textView.getHeight() / 2,
                        getResColor(R.color.btn_show_),
                         getResColor(R.color.btn_show),
                        Shader.TileMode.CLAMP
                );
                TextPaint textPaint = textView.getPaint();
                textPaint.setShader(linearGradient);
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Reset goes back to the original URL of the first history entry and empties the history. Undo
     * drops the newest entry and shows the one before it, so after edits A and B, undo shows A and
     * a second undo shows A's original. The next edit builds on what is shown.
     */
    private void undo(boolean isReset) {
        if(historyRecord.size()>0) {
            if(isReset) {
                btnUndo.setText(getText(R.string.label_undo));
                // Reset also clears lastGlamResult, so the next edit starts again from the
                // original image with an empty prevCode.
                currentPath = historyRecord.get(0).getOriginalUrl();
                historyRecord.clear();
                lastGlamResult = null;
                showImagesView();
            }else{
                if(historyRecord.size()==1) {
                    // The original URL must be read before removing, because entry 0 is the last
                    // place it is kept.
                    currentPath = historyRecord.get(0).getOriginalUrl();
                }
                historyRecord.remove(historyRecord.size()-1);
                if(historyRecord.size()>0){
                    currentPath = historyRecord.get(historyRecord.size()-1).getUrl();
                    lastGlamResult = historyRecord.get(historyRecord.size()-1);
                    btnUndo.setText(getText(R.string.label_undo)+"("+historyRecord.size()+")");
                }else{
                    lastGlamResult = null;
                    btnUndo.setText(getText(R.string.label_undo));
                }
                showImagesView();
            }
        }else{
            // With no history, only the label is normalised.
            btnUndo.setText(getText(R.string.label_undo));
        }
    }

    /**
     * Kept per activity instance, so each opening of the screen allows three successful edits.
     */
    private int attemptsLeft = 3;


    /**
     * Successful results in order. Entry 0's original URL is the starting image that reset and a
     * final undo return to.
     */
    private List<AIGlamBean> historyRecord = new ArrayList<>();
    /**
     * The back key goes through exit so unsaved edits get the confirmation. Returning true
     * consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sets up the state that the handlers share: currentPath from the "path" extra, label
     * gradients, the loading animation, the tabs, both counters and the costume-library launcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.ai_edit_glam));
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
        currentPath = getIntent().getStringExtra("path");
        showUrlToImage(sdvImage,currentPath);
        textGradientColor(tvToolFace);
        textGradientColor(tvToolAnime);
        textGradientColor(tvToolLoading);
        initLoadingView();
        // Tab positions map to modes: 0 is face fusion, 1 is age and 2 is anime. Each switch
        // repaints the tile highlights.
        titles = mContext.getResources().getStringArray(R.array.array_glam_tab);
        smbTabList.setText(titles);
        smbTabList.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 0:
                        glamType = GlamTypeEnum.FaceFusion;
                        showFaceFusion();
                        selectGlamType();
                        break;
                    case 1:
                        showAge();
                        selectGlamType();
                        break;
                    case 2:
                        showAnime();
                        glamType = GlamTypeEnum.Anime;
                        selectGlamType();
                        break;
                }
            }
        });
        // The per-screen attempt count is shown from the start, before any edit.
        String stt = getString(R.string.label_attempts_count);
        tvAttemptsCount.setText(String.format(stt,""+attemptsLeft));

        if(App.getUser_2()!=null) {
            String strTips = getString(R.string.label_remaining_times);
            tvAIGlamTips.setText(String.format(strTips,""+App.getUser_2().getGamecount()));
        }

        // Registered in onCreate, as the result API requires registration before the activity
        // starts. The costume library returns JSON in "result_data", and a parsed costume becomes
        // the fusion target and switches the view to fusion.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == RESULT_OK) {
                        String data = result.getData().getStringExtra("result_data");
                        if (!TextUtils.isEmpty(data)) {
                            selectedCostume = JSON.parseObject(data, AICostumeBean.class);
                            if (selectedCostume != null) {
                                targetCurrentPath = selectedCostume.getUrl();
                                showFaceFusion();
                            }
                        }
                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        // Cancels a request that is still running, so its callbacks do not touch views after the
        // activity is gone, and the loading animation that waits for it.
        if(glamRequest!=null) {
            glamRequest.cancel();
        }
        if(loadingAnimator!=null) {
            loadingAnimator.cancel();
        }
        super.onDestroy();
    }
}
