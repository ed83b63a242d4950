/*
 * Shows the signed-in user's birth-profile fields in one fragment and lets the user edit them one
 * row at a time. Every value is read from the shared user object returned by App.getUser_2() and
 * its BirthProfileBean, and initUI copies those values into the views each time the fragment
 * resumes. Tapping a row opens a selection dialog, a location dialog, a date picker or an input
 * screen. When a choice is confirmed, the new value is written back into that same shared object,
 * persisted with App.saveUser, and shown in the row. Fields kept on the birth profile then notify
 * an optional listener set through setOnClickListener, while fields kept on the basic user call
 * TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC).
 */
package com.zendenex.transgapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.activity.InputActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.BirthProfileBean;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.LocationChooseDialog;
import com.zendenex.datingapp.dialog.SelectItemDialog;
import com.zendenex.datingapp.lib.Iinterface.DialogToolbarClick;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.DateUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.activity.MyBirthProfileEditActivity;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_birth_details)
public class BirthProfileDetailsFragment extends BaseFragment {

    /**
     * This row and its divider (LineTransGender) are shown or hidden together in initUI, according
     * to the profile_info_need_transgender boolean resource.
     */
    @ViewInject(R.id.llTransGender)
    private View llTransGender;

    @ViewInject(R.id.LineTransGender)
    private View LineTransGender;

    /**
     * This row and its divider (LineRole) are shown or hidden together in initUI, according to the
     * profile_info_need_role boolean resource.
     */
    @ViewInject(R.id.llRole)
    private View llRole;

    @ViewInject(R.id.LineRole)
    private View LineRole;

    private View.OnClickListener onClickListener;

    @ViewInject(R.id.sdvNewHeadimg)
    public SimpleDraweeView sdvNewHeadimg;

    /**
     * initUI loads the image from UserUtils.getMyBirthHeadImage() into this view, but only when
     * that path is non-empty, so an empty path leaves whatever the view already shows.
     */
    @ViewInject(R.id.sdvHeadimg)
    public SimpleDraweeView sdvHeadimg;

    /**
     * Visible only when the birth profile's head image state equals
     * AppType.USER_HEAD_IMAGE_STATE_BLOCK, and hidden for every other state.
     */
    @ViewInject(R.id.ivNotPass)
    public ImageView ivNotPass;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvGender)
    private TextView tvGender;
    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.tvTransGender)
    private TextView tvTransGender;
    @ViewInject(R.id.tvRole)
    private TextView tvRole;
    @ViewInject(R.id.tvCity)
    private TextView tvCity;

    @ViewInject(R.id.tvAboutme)
    private TextView tvAboutme;

    @ViewInject(R.id.tvSexualorientation)
    private TextView tvSexualorientation;
    @ViewInject(R.id.tvSmoking)
    private TextView tvSmoking;
    @ViewInject(R.id.tvDrinking)
    private TextView tvDrinking;
    @ViewInject(R.id.tvMarital)
    private TextView tvMarital;
    @ViewInject(R.id.tvEthnicity)
    private TextView tvEthnicity;
    @ViewInject(R.id.tvEyecolor)
    private TextView tvEyecolor;
    @ViewInject(R.id.tvHaircolor)
    private TextView tvHaircolor;
    @ViewInject(R.id.tvHeight)
    private TextView tvHeight;
    @ViewInject(R.id.tvBodytype)
    private TextView tvBodytype;
    @ViewInject(R.id.tvIwant)
    private TextView tvIwant;
    @ViewInject(R.id.tvSafesex)
    private TextView tvSafesex;
    @ViewInject(R.id.tvHivtest)
    private TextView tvHivtest;


    /**
     * Used in initUI to turn the user's stored code path into a readable, comma-separated name
     * path.
     */
    private DbDao dbDao;
    /**
     * Comma-joined country, state and city names. initUI fills it from DbDao and the city dialog's
     * onDone replaces it. It is passed back into LocationChooseDialog so the dialog opens on the
     * current place, and it stays null until one of those two has run.
     */
    private String pathString;

    /**
     * The DAO is created here, once per fragment instance, so initUI can use it on every resume
     * without creating it again.
     */
    public BirthProfileDetailsFragment() {
        dbDao = new DbDao();
    }

    /**
     * xUtils routes clicks on every listed row id to this method. The user and birth profile are
     * fetched again on each tap, and nothing happens when either is null. Most rows follow one
     * pattern: a SelectItemDialog is built with a data-set code, the current value, a title and
     * three flags. Its onDone reads the display text (MAP_STRING), the selected value string
     * (MAP_VALUSE) and the summed int (MAP_SUM_VALUSE), and applies them only when MAP_VALUSE is
     * non-empty. Every onBack is empty, so cancelling a dialog changes nothing.
     */
    @Event({R.id.clHeadimg, R.id.llCity, R.id.llGender, R.id.llAge, R.id.llTransGender, R.id.llRole, R.id.llSexualorientation,
            R.id.llSmoking, R.id.llDrinking, R.id.llMarital, R.id.llEthnicity, R.id.llHivtest,R.id.llSafesex, R.id.llHeight, R.id.llBodytype,R.id.llIwant
            , R.id.llEyecolor, R.id.llHaircolor, R.id.llAboutme})
    private void OnClick(View view) {
        // This user is used only to choose the starting values for the dialogs. Each onDone calls
        // App.getUser_2() again, so the change goes to whichever user object is current when the
        // dialog closes.
        UserBasicBean userBean = App.getUser_2();
        BirthProfileBean profileBean = userBean == null ? null : userBean.getRTbirthprofile();
        if (userBean != null && profileBean != null) {
            switch (view.getId()) {
                // mContext is cast to MyBirthProfileEditActivity, so this row works only inside
                // that activity and throws ClassCastException in any other host.
                case R.id.clHeadimg:
                    ((MyBirthProfileEditActivity) mContext).pickFromGallery(1);
                    break;
                case R.id.llGender:
                    // The dialog starts from the gender stored on the birth profile. Code 1001
                    // picks its item set here, while initUI displays gender through data set 1030.
                    SelectItemDialog sdlgGender = new SelectItemDialog(mContext, 1001, profileBean.getGender(), R.string.i_am, false, true, false);
                    sdlgGender.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            // Gender is the only row that also requires a non-zero sum.
                            // Bundle.getInt returns 0 when the key is absent, so a result without
                            // MAP_SUM_VALUSE, or one whose sum is 0, is ignored.
                            if (!TextUtils.isEmpty(strVaules) && intVaules != 0) {
                                // Gender belongs to the birth profile, so the change is saved
                                // locally and the listener is notified; no SyncUserInfo call is
                                // made here.
                                App.getUser_2().getRTbirthprofile().setGender(intVaules);
                                App.saveUser();
                                tvGender.setText(strdatastring);
                                if (onClickListener != null) {
                                    onClickListener.onClick(null);
                                }
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgGender.show();
                    break;
                case R.id.llAge:
                    showDatePickDlg();
                    break;
                case R.id.llCity:
                    // The dialog receives the stored code path and the current pathString as its
                    // starting selection. setAddAll(true) is applied before show so the option is
                    // in place when the dialog builds its list.
                    LocationChooseDialog mLocChooseDialog = new LocationChooseDialog(mContext, App.getUser_2().getCodepath(), pathString, false);
                    mLocChooseDialog.setAddAll(true);
                    mLocChooseDialog.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            // Country, state, city and the code path are all written to the basic
                            // user before a single saveUser, so the persisted record never holds a
                            // partly updated location.
                            String country = data.getString(IntentExtraDataKeyConfig.MAP_COUNTRY);
                            String state = data.getString(IntentExtraDataKeyConfig.MAP_STATE);
                            String city = data.getString(IntentExtraDataKeyConfig.MAP_CITY);
                            App.getUser_2().setCountry(country);
                            App.getUser_2().setState(state);
                            App.getUser_2().setCity(city);
                            App.getUser_2().setCodepath(data.getString(IntentExtraDataKeyConfig.MAP_PATHCODE));
                            App.saveUser();
                            // String concatenation turns a null part into the text "null", for
                            // example country "A" with null state and city gives "A,null,null".
                            // initUI strips that text when it rebuilds the path.
                            pathString = country + "," + state + "," + city;
                            // The label shown in the row is built separately from pathString, from
                            // the three parts and then TypeUtils.romveLastSymbol.
                            String path = TypeUtils.romveLastSymbol(ckeckIsNull(country) + ckeckIsNull(state) + ckeckIsNull(city));
                            tvCity.setText(path);
                            // Location lives on the basic user, so the basic user info is synced
                            // after the local save.
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    mLocChooseDialog.show();
                    break;
                case R.id.llTransGender:
                    // The transgender value is read from and written to the basic user, not the
                    // birth profile, and it is displayed through data set 1025, the same code this
                    // dialog uses.
                    SelectItemDialog sdlgTransGender = new SelectItemDialog(mContext, 1025, App.getUser_2().getTransgender(), R.string.myprofile_transgender, false, true, false);
                    sdlgTransGender.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int sumValues = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            // Unlike gender, only MAP_VALUSE is checked here, so a summed value of
                            // 0 is still stored.
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvTransGender.setText(strdatastring);
                                App.getUser_2().setTransgender(sumValues);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgTransGender.show();
                    break;
                case R.id.llRole:
                    // Role is the only dialog built with the first boolean flag set to true.
                    SelectItemDialog sdlgRole = new SelectItemDialog(mContext, 1018, profileBean.getRole(), R.string.myprofile_my_role, true, true, false);
                    sdlgRole.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            // Role is stored as the raw MAP_VALUSE string rather than the int sum.
                            // initUI later splits that string on commas and looks up each id in
                            // data set 1018.
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvRole.setText(strdatastring);
                                App.getUser_2().getRTbirthprofile().setRole(strVaules);
                                App.saveUser();
                                if (onClickListener != null) {
                                    onClickListener.onClick(null);
                                }
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgRole.show();
                    break;
                case R.id.llSexualorientation:
                    // Sexual orientation is a birth-profile field, so its onDone notifies the
                    // listener rather than syncing basic user info.
                    SelectItemDialog sdlgSexual = new SelectItemDialog(mContext, 1015, profileBean.getSexual(), R.string.myprofile_sexual_orientation, false, true, false);
                    sdlgSexual.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvSexualorientation.setText(strdatastring);

                                App.getUser_2().getRTbirthprofile().setSexual(intVaules);
                                App.saveUser();
                                if (onClickListener != null) {
                                    onClickListener.onClick(null);
                                }
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgSexual.show();
                    break;
                case R.id.llSmoking:
                    // Smoking is read from and written to the basic user. The stored int is what
                    // initUI later passes to MustacheData.getDataItem(1016, ...) to label the row.
                    SelectItemDialog sdlgSmoking = new SelectItemDialog(mContext, 1016, App.getUser_2().getSmoker(), R.string.myprofile_smoking, false, true, false);
                    sdlgSmoking.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvSmoking.setText(strdatastring);

                                // The summed value from the dialog is stored as the smoker value.
                                // initUI formats that same int into text with data set 1016.
                                App.getUser_2().setSmoker(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgSmoking.show();
                    break;
                case R.id.llDrinking:
                    // Drinking follows the same basic-user pattern as smoking, and data set 1020
                    // is used both here and when initUI labels the row.
                    SelectItemDialog sdlgDrinking = new SelectItemDialog(mContext, 1020, App.getUser_2().getDrinking(), R.string.myprofile_drinking, false, true, false);
                    sdlgDrinking.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvDrinking.setText(strdatastring);
                                App.getUser_2().setDrinking(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgDrinking.show();
                    break;
                case R.id.llEthnicity:
                    // Ethnicity is a basic-user field: the int sum is saved, then synced with
                    // SYNC_USERBASIC, and data set 1017 is used again in initUI.
                    SelectItemDialog sdlgEthnicity = new SelectItemDialog(mContext, 1017, App.getUser_2().getEthnicity(), R.string.myprofile_ethnicity, false, true, false);
                    sdlgEthnicity.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvEthnicity.setText(strdatastring);
                                App.getUser_2().setEthnicity(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgEthnicity.show();
                    break;
                case R.id.llMarital:
                    // Marital status follows the same basic-user pattern, with data set 1022 used
                    // for both picking and display.
                    SelectItemDialog sdlgMarital = new SelectItemDialog(mContext, 1022, App.getUser_2().getMarital(), R.string.myprofile_marital, false, true, false);
                    sdlgMarital.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvMarital.setText(strdatastring);
                                App.getUser_2().setMarital(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgMarital.show();
                    break;
                case R.id.llEyecolor:
                    // Eye colour is stored on the basic user and labelled in initUI through the
                    // same data set code, 1026.
                    SelectItemDialog sdlgEyecolor = new SelectItemDialog(mContext, 1026, App.getUser_2().getEyecolor(), R.string.myprofile_eyecolor, false, true, false);
                    sdlgEyecolor.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvEyecolor.setText(strdatastring);
                                App.getUser_2().setEyecolor(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgEyecolor.show();
                    break;
                case R.id.llHaircolor:
                    // Hair colour is stored on the basic user and labelled in initUI through the
                    // same data set code, 1027.
                    SelectItemDialog sdlgHaircolor = new SelectItemDialog(mContext, 1027, App.getUser_2().getHaircolor(), R.string.myprofile_haircolor, false, true, false);
                    sdlgHaircolor.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvHaircolor.setText(strdatastring);
                                App.getUser_2().setHaircolor(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgHaircolor.show();
                    break;
                case R.id.llHeight:
                    // Height is kept as the int returned by the dialog, not as text. initUI turns
                    // it back into a label with MustacheData.getDataItem(1002, ...).
                    SelectItemDialog sdlgHeight = new SelectItemDialog(mContext, 1002, App.getUser_2().getHeight(), R.string.myprofile_height, false, true, false);
                    sdlgHeight.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvHeight.setText(strdatastring);
                                App.getUser_2().setHeight(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgHeight.show();
                    break;
                case R.id.llBodytype:
                    // Body type is stored on the basic user and labelled in initUI through the
                    // same data set code, 1021.
                    SelectItemDialog sdlgBodytype = new SelectItemDialog(mContext, 1021, App.getUser_2().getBodytype(), R.string.myprofile_bodytype, false, true, false);
                    sdlgBodytype.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvBodytype.setText(strdatastring);
                                App.getUser_2().setBodytype(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgBodytype.show();
                    break;
                case R.id.llSafesex:
                    // Safe-sex preference is stored on the basic user and labelled in initUI
                    // through the same data set code, 1028.
                    SelectItemDialog sdlgSafesex = new SelectItemDialog(mContext, 1028, App.getUser_2().getSafesex(), R.string.myprofile_safesex, false, true, false);
                    sdlgSafesex.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvSafesex.setText(strdatastring);
                                App.getUser_2().setSafesex(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgSafesex.show();
                    break;
                case R.id.llHivtest:
                    // HIV test status is stored on the basic user and labelled in initUI through
                    // the same data set code, 1029.
                    SelectItemDialog sdlgHivtest = new SelectItemDialog(mContext, 1029, App.getUser_2().getHivtest(), R.string.myprofile_hivtest, false, true, false);
                    sdlgHivtest.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvHivtest.setText(strdatastring);
                                App.getUser_2().setHivtest(intVaules);
                                App.saveUser();
                                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgHivtest.show();
                    break;
                case R.id.llIwant:
                    SelectItemDialog sdlgIwant = new SelectItemDialog(mContext, 1019, profileBean.getWant(), R.string.myprofile_i_want, false, true, false);
                    sdlgIwant.setOnClick(new DialogToolbarClick() {
                        @Override
                        public void onDone(Bundle data) {
                            String strdatastring = data.getString(IntentExtraDataKeyConfig.MAP_STRING);
                            String strVaules = data.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                            int intVaules = data.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                            if (!TextUtils.isEmpty(strVaules)) {
                                tvIwant.setText(strdatastring);

                                // The value goes onto the birth profile, so the listener is
                                // notified instead of syncing basic user info.
                                App.getUser_2().getRTbirthprofile().setWant(intVaules);
                                App.saveUser();
                                if (onClickListener != null) {
                                    onClickListener.onClick(null);
                                }
                            }
                        }

                        @Override
                        public void onBack(Bundle data) {

                        }
                    });
                    sdlgIwant.show();
                    break;
                case R.id.llAboutme:
                    // About-me text is edited in InputActivity and no result is delivered back
                    // here. The row picks up the new text when this fragment resumes and initUI
                    // runs again.
                    Intent intent = new Intent(mContext, InputActivity.class);
                    intent.putExtra(IntentExtraDataKeyConfig.INPUT_TITLE, mContext.getString(R.string.myprofile_aboutme));
                    intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, -3);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
            }
        }
    }

    /**
     * Refills every row from the current user and birth profile, and does nothing when either is
     * null. Because it runs from onResume, changes made in other screens, such as InputActivity,
     * appear on return. Most rows are labelled by passing the stored int, as a string, to
     * MustacheData.getDataItem together with the data set code its dialog uses.
     */
    private void initUI() {
        UserBasicBean user_2 = App.getUser_2();
        BirthProfileBean profileBean = user_2 == null ? null : user_2.getRTbirthprofile();
        if (user_2 != null && profileBean != null) {
            String headImg = UserUtils.getMyBirthHeadImage();
            if (!TextUtils.isEmpty(headImg)) {
                FrescoUtils.showImage(sdvHeadimg, headImg, false, profileBean.getGender());
            }
            // The warning icon is set explicitly in both branches, so a repeated resume clears an
            // earlier blocked state.
            if (profileBean.getHeadimgstate() == AppType.USER_HEAD_IMAGE_STATE_BLOCK) {
                ivNotPass.setVisibility(View.VISIBLE);
            } else {
                ivNotPass.setVisibility(View.GONE);
            }
            tvNickname.setText(profileBean.getNickname());
            // pathString is refreshed here so the next LocationChooseDialog opens on the stored
            // location.
            pathString = dbDao.getNamePathByCodePath(App.getUser_2().getCodepath());
            // Literal "null" text is removed first, so "A,B,null" becomes "A,B," before
            // TypeUtils.romveAllLastSymbol is applied to it.
            String path = TypeUtils.romveAllLastSymbol(pathString.replaceAll("null", ""));
            tvCity.setText(path);
            // Whether the transgender row appears at all is a per-build resource setting, and its
            // divider always follows the row's visibility.
            if (getResources().getBoolean(R.bool.profile_info_need_transgender)) {
                String transgenderString = MustacheData.getDataItem(1025, user_2.getTransgender() + "");
                tvTransGender.setText(transgenderString);
                llTransGender.setVisibility(View.VISIBLE);
                LineTransGender.setVisibility(View.VISIBLE);
            } else {
                llTransGender.setVisibility(View.GONE);
                LineTransGender.setVisibility(View.GONE);
            }
            if (getResources().getBoolean(R.bool.profile_info_need_role)) {
                String rolesString = profileBean.getRole();
                String[] roles = null;
                if (!TextUtils.isEmpty(rolesString)) {
                    // The role string is a comma-separated list of ids, as written by the role
                    // dialog's onDone.
                    roles = rolesString.split(",");
                }
                String role = "";
                if (null != roles && roles.length > 0) {
                    // Each non-empty id is looked up in data set 1018, and ids with no name are
                    // skipped. For "3,,7", where both 3 and 7 have names X and Y, the text becomes
                    // "X, Y, " before the trailing separator is handled by TypeUtils.
                    for (String roleID : roles) {
                        if (!TextUtils.isEmpty(roleID)) {
                            String roleName = MustacheData.getDataItem(1018, roleID);
                            if (!TextUtils.isEmpty(roleName)) {
                                role += roleName + ", ";
                            }
                        }
                    }
                }
                tvRole.setText(TypeUtils.romveAllLastSymbolNotRemoveSpace(role));
                llRole.setVisibility(View.VISIBLE);
                LineRole.setVisibility(View.VISIBLE);
            } else {
                llRole.setVisibility(View.GONE);
                LineRole.setVisibility(View.GONE);
            }
            String safesex = MustacheData.getDataItem(1028, user_2.getSafesex() + "");
            tvSafesex.setText(safesex);
            String hivtest = MustacheData.getDataItem(1029, user_2.getHivtest() + "");
            tvHivtest.setText(hivtest);
            String genderString = MustacheData.getDataItem(1030, profileBean.getGender() + "");
            tvGender.setText(genderString);
            // Ages above 65 show as "65+": 70 displays "65+", while 65 displays "65".
            String age = App.getUser_2().getAge() > 65 ? "65+" : App.getUser_2().getAge() + "";
            tvAge.setText(age);
            String eyecolor = MustacheData.getDataItem(1026, user_2.getEyecolor() + "");
            tvEyecolor.setText(eyecolor);
            String haircolor = MustacheData.getDataItem(1027, user_2.getHaircolor() + "");
            tvHaircolor.setText(haircolor);
            String height = MustacheData.getDataItem(1002, user_2.getHeight() + "");
            tvHeight.setText(height);
            String bodyType = MustacheData.getDataItem(1021, user_2.getBodytype() + "");
            tvBodytype.setText(bodyType);
            String ethnicity = MustacheData.getDataItem(1017, user_2.getEthnicity() + "");
            tvEthnicity.setText(ethnicity);
            String iCan = MustacheData.getDataItem(1019, profileBean.getWant() + "");
            tvIwant.setText(iCan);
            String smoker = MustacheData.getDataItem(1016, user_2.getSmoker() + "");
            tvSmoking.setText(smoker);
            String drinking = MustacheData.getDataItem(1020, user_2.getDrinking() + "");
            tvDrinking.setText(drinking);
            String marital = MustacheData.getDataItem(1022, user_2.getMarital() + "");
            tvMarital.setText(marital);
            String sexual = MustacheData.getDataItem(1015, profileBean.getSexual() + "");
            tvSexualorientation.setText(sexual);
            String aboutme ;
            // A non-empty new about-me text takes priority over the stored one, and the older text
            // is used only when the new one is empty.
            if(TextUtils.isEmpty(profileBean.getNewaboutme())){
                aboutme = profileBean.getAboutme();
            }else{
                aboutme=profileBean.getNewaboutme();
            }
            // When both texts are empty, a placeholder string is shown in the hint colour;
            // otherwise the real text is shown in the normal text colour.
            if(TextUtils.isEmpty(aboutme)){
                tvAboutme.setTextColor(ContextCompat.getColor(mContext,R.color.textcolorhint));
            }else{
                tvAboutme.setTextColor(ContextCompat.getColor(mContext,R.color.text_color));
            }
            tvAboutme.setText(TextUtils.isEmpty(aboutme)?getString(R.string.mypro_basic_aboutme):aboutme);
        }
    }



    //弹出dialog选择年龄
    private void showDatePickDlg() {
        // Starts as the current moment and is replaced below by the stored birthday, or by the
        // latest allowed date.
        Calendar selectedDate = Calendar.getInstance();
        // 系统当前时间
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date());
        // 起始时间
        Calendar startDate = Calendar.getInstance();
        // The earliest selectable date is exactly 100 years before today, with the same month and
        // day. Calendar.set keeps the time of day from getInstance.
        startDate.set((instance.get(Calendar.YEAR) - 100), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        // The latest selectable date is exactly 18 years before today, so the picker cannot
        // produce a user younger than 18.
        endDate.set((instance.get(Calendar.YEAR) - 18), instance.get(Calendar.MONTH), instance.get(Calendar.DATE));
        //时间选择器
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getBirthday())) {
            // If the stored birthday cannot be parsed, or no birthday exists, the picker opens on
            // the latest allowed date, 18 years ago.
            Date birthday = DateUtils.FormatyyyyMMddX(App.getUser_2().getBirthday());
            if (birthday != null) {
                selectedDate.setTime(birthday);
            } else {
                selectedDate.setTime(endDate.getTime());
            }
        } else {
            selectedDate.setTime(endDate.getTime());
        }
        // Builds a year-month-day picker limited to the range above. On confirm it recomputes the
        // age from the chosen date, stores the birthday string, saves, and syncs basic user info.
        TimePickerView pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                App.getUser_2().setAge(DateUtils.calculateAge(date));
                App.getUser_2().setBirthday(DateUtils.FormatyyyyMMddStr(date));
                App.saveUser();
                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                // This shows the uncapped age. initUI applies the "65+" cap the next time the
                // fragment resumes.
                tvAge.setText(App.getUser_2().getAge() + "");

            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setContentTextSize(20)
                .setSubCalSize(20)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(ContextCompat.getColor(mContext, R.color.text_color))
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.theme_color))
                .setCancelColor(ContextCompat.getColor(mContext, R.color.text_color))
                .setTitleBgColor(ContextCompat.getColor(mContext, R.color.white))
                .setBgColor(ContextCompat.getColor(mContext, R.color.white))
                .isDialog(false)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        pvTime.show();
    }


    /**
     * Only defers to the base class; the rows are filled in onResume rather than here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Calling initUI on every resume keeps the rows in step with the shared user object after
     * returning from other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replaces any earlier listener and returns this fragment, so the call can be chained right
     * after construction.
     */
    public BirthProfileDetailsFragment setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }
}
