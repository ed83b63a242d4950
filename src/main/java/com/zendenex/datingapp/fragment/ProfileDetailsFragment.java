/*
 * Shows the signed-in user's profile fields, read from the shared App.getUser_2() object, and lets
 * each row edit one of them. initUI fills every view from that object and runs on each onResume,
 * so the screen reflects the latest values whenever it comes back to the front. OnClick is bound
 * by xUtils to the row ids and opens the matching editor: a SelectItemDialog, a location dialog, a
 * date wheel, the gallery or a text input screen. Each picker callback writes the choice into the
 * shared user object, calls App.saveUser, updates the row text and asks TaskManager.SyncUserInfo
 * to sync basic info. Each numeric code passed to SelectItemDialog is the same one initUI gives
 * MustacheData.getDataItem for that field, so a stored value and its label come from the same
 * code.
 */
package com.zendenex.datingapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.InputActivity;
import com.zendenex.datingapp.activity.MyProfileEditActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.UserBasicBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.LocationChooseDialog;
import com.zendenex.datingapp.dialog.SelectItemDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.lib.Iinterface.DialogToolbarClick;
import com.zendenex.datingapp.lib.db.DbDao;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.DateUtils;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.TypeUtils;
import com.zendenex.datingapp.utils.UserUtils;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_details)
public class ProfileDetailsFragment extends BaseFragment {

    /**
     * Avatar view; initUI loads it through FrescoUtils only when UserUtils.getMyHeadImage returns
     * a non-empty path, and otherwise leaves it as the layout sets it.
     */
    @ViewInject(R.id.sdvHeadimg)
    public SimpleDraweeView sdvHeadimg;
    @ViewInject(R.id.tvNickname)
    private TextView tvNickname;
    @ViewInject(R.id.tvCity)
    private TextView tvCity;
    @ViewInject(R.id.tvGender)
    private TextView tvGender;
    @ViewInject(R.id.tvSexualorientation)
    private TextView tvSexualorientation;
    @ViewInject(R.id.tvAge)
    private TextView tvAge;
    @ViewInject(R.id.tvMarital)
    private TextView tvMarital;
    @ViewInject(R.id.tvHeight)
    private TextView tvHeight;
    @ViewInject(R.id.tvBodytype)
    private TextView tvBodytype;
    @ViewInject(R.id.tvEthnicity)
    private TextView tvEthnicity;
    @ViewInject(R.id.tvEyecolor)
    private TextView tvEyecolor;
    @ViewInject(R.id.tvHaircolor)
    private TextView tvHaircolor;
    @ViewInject(R.id.tvSmoking)
    private TextView tvSmoking;
    @ViewInject(R.id.tvDrinking)
    private TextView tvDrinking;
    @ViewInject(R.id.tvIwant)
    private TextView tvIwant;
    @ViewInject(R.id.tvSafesex)
    private TextView tvSafesex;
    @ViewInject(R.id.tvHivtest)
    private TextView tvHivtest;
    @ViewInject(R.id.tvAboutme)
    private TextView tvAboutme;
    /**
     * Label, row and divider for the transgender field; initUI shows or hides the row and its
     * divider together, based on the profile_info_need_transgender boolean resource.
     */
    @ViewInject(R.id.tvTransGender)
    private TextView tvTransGender;
    @ViewInject(R.id.llTransGender)
    private View llTransGender;
    @ViewInject(R.id.LineTransGender)
    private View LineTransGender;
    /**
     * Label, row and divider for the role field; they follow the profile_info_need_role boolean
     * resource in the same way as the transgender trio above.
     */
    @ViewInject(R.id.tvRole)
    private TextView tvRole;
    @ViewInject(R.id.llRole)
    private View llRole;
    @ViewInject(R.id.LineRole)
    private View LineRole;


    /**
     * Used only by initUI to turn the user's stored code path into a readable name path for the
     * city row.
     */
    private DbDao dbDao = new DbDao();
    /**
     * Comma-joined name path of the user's location. initUI sets it from dbDao, and the llCity
     * callback rebuilds it from the chosen country, state and city. It is passed back into
     * LocationChooseDialog, so the dialog opens with the last known names as well as the code
     * path.
     */
    private String pathString;

    /**
     * xUtils routes clicks on every listed id to OnClick; a row id must appear both in this list
     * and in the switch below for its tap to do anything.
     */
    @Event({R.id.clHeadimg, R.id.llGender, R.id.llIwant,
            R.id.llAge, R.id.llHeight, R.id.llBodytype, R.id.llEthnicity,
            R.id.llEyecolor, R.id.llHaircolor, R.id.llSmoking,
            R.id.llDrinking, R.id.llMarital, R.id.llSexualorientation,
            R.id.llSafesex, R.id.llHivtest, R.id.llAboutme, R.id.llCity, R.id.llTransGender, R.id.llRole})
    private void OnClick(View view) {
        // Apart from the head image case, these branches call App.getUser_2() without a null
        // check, so they rely on a loaded user. The casts of mContext also require the host to be
        // a MyProfileEditActivity or, for llAboutme, any Activity.
        switch (view.getId()) {
            case R.id.clHeadimg:
                // An already approved head image triggers a warning before a new upload. Any other
                // state, including a null user, goes straight to the gallery through the else
                // branch.
                if (App.getUser_2() != null && App.getUser_2().getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                    sweetAlertDialog .setContentText(R.string.upload_headimg_context);
                    // The button roles are swapped. The confirm slot shows the cancel label and
                    // has no listener here, while the cancel slot shows the upload label and
                    // carries the upload action.
                    sweetAlertDialog.setConfirmText(R.string.dialog_cancel);
                    sweetAlertDialog .setCancelText(R.string.lable_upload);
                    // Tapping the upload-labelled button starts the same gallery pick, with
                    // argument 1, that the else branch uses directly.
                    sweetAlertDialog .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            ((MyProfileEditActivity) mContext).pickFromGallery(1);
                        }
                    });
                    sweetAlertDialog .setTitleText(R.string.upload_headimg_title).show();
                } else
                    ((MyProfileEditActivity) mContext).pickFromGallery(1);
                break;
            case R.id.llAboutme: {
                // Opens the text input screen with the about-me title and no result handling here.
                // Whatever it changes in App.getUser_2() shows up when this fragment resumes,
                // because onResume calls initUI again.
                Intent intent = new Intent(mContext, InputActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.INPUT_TITLE, mContext.getString(R.string.myprofile_aboutme));
                intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, -1);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            break;
            case R.id.llGender: {
                // The dialog opens with the user's current gender preselected. Every picker here
                // passes the flags false, true, false, except llRole, which passes true as the
                // first flag.
                SelectItemDialog selectItemDialogWM = new SelectItemDialog(mContext, 1001, App.getUser_2().getGender()
                        , R.string.i_am, false, true, false);
                selectItemDialogWM.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        // The callback bundle carries three values. strvalued is the display text
                        // put into the row, valued is a string used as the emptiness test, and sum
                        // is the int stored on the user.
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Only the gender callback also rejects a sum of 0. A result with
                        // non-empty valued but sum 0 leaves the stored gender and the row text
                        // unchanged, while the other pickers would store that 0.
                        if (!TextUtils.isEmpty(valued) && sum != 0) {
                            // The order is fixed: update the shared object, persist it, refresh
                            // the row, then sync.
                            App.getUser_2().setGender(sum);
                            App.saveUser();
                            tvGender.setText(strvalued);
                            // Every edit saves locally with App.saveUser before
                            // TaskManager.SyncUserInfo, so the local copy is current when the
                            // sync runs.
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                selectItemDialogWM.show();
            }
            break;
            case R.id.llIwant: {
                SelectItemDialog selectItemDialogWM = new SelectItemDialog(mContext, 1019, App.getUser_2().getWant()
                        , R.string.myprofile_i_want, false, true, false);
                selectItemDialogWM.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Accepts any non-empty valued, so a sum of 0 is stored as a real choice
                        // here, unlike in the gender branch.
                        if (!TextUtils.isEmpty(valued)) {
                            tvIwant.setText(strvalued);
                            App.getUser_2().setWant(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                selectItemDialogWM.show();
            }
            break;
            case R.id.llAge: {
                // Age is edited through the birthday wheel, which derives the age from the picked
                // date. See showDatePickDlg.
                showDatePickDlg();
            }
            break;
            case R.id.llCity: {
                // The dialog gets both the stored code path and the cached pathString, so it can
                // restore the previous selection by codes and by names.
                LocationChooseDialog rgcalendarDialog = new LocationChooseDialog(mContext, App.getUser_2().getCodepath(), pathString, false);
                rgcalendarDialog.setAddAll(true);
                rgcalendarDialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        // Country, state and city arrive as separate strings, and the code path
                        // arrives under its own key. All four are written to the user before
                        // App.saveUser, so the saved copy never mixes old and new location parts.
                        String country = bundle.getString(IntentExtraDataKeyConfig.MAP_COUNTRY);
                        String state = bundle.getString(IntentExtraDataKeyConfig.MAP_STATE);
                        final String city = bundle.getString(IntentExtraDataKeyConfig.MAP_CITY);
                        App.getUser_2().setCountry(country);
                        App.getUser_2().setState(state);
                        App.getUser_2().setCity(city);
                        App.getUser_2().setCodepath(bundle.getString(IntentExtraDataKeyConfig.MAP_PATHCODE));
                        App.saveUser();
                        // Plain string concatenation turns a null part into the text "null". For
                        // example, country A, state null and city C give "A,null,C"; initUI strips
                        // such "null" text when it rebuilds the row from the database.
                        pathString = country + "," + state + "," + city;
                        // The visible text differs from pathString: each part first goes through
                        // ckeckIsNull, and the joined result goes through
                        // TypeUtils.romveLastSymbol.
                        String showValued = TypeUtils.romveLastSymbol(ckeckIsNull(country) + ckeckIsNull(state) + ckeckIsNull(city));
                        tvCity.setText(showValued);
                        TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                rgcalendarDialog.show();
            }
            break;
            case R.id.llHeight: {
                // Height uses the same select-and-sync pattern. The stored value is the int sum,
                // and initUI turns it back into text with the same code, 1002.
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1002, App.getUser_2().getHeight()
                        , R.string.myprofile_height, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Only valued gates the update. strvalued is shown as it is, so the row
                        // shows exactly what the dialog reported, without a new lookup.
                        if (!TextUtils.isEmpty(valued)) {
                            tvHeight.setText(strvalued);
                            App.getUser_2().setHeight(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llBodytype: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1021, App.getUser_2().getBodytype()
                        , R.string.myprofile_bodytype, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Body type stores sum the same way, and initUI reads it back with code
                        // 1021.
                        if (!TextUtils.isEmpty(valued)) {
                            tvBodytype.setText(strvalued);
                            App.getUser_2().setBodytype(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llEthnicity: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1017, App.getUser_2().getEthnicity()
                        , R.string.myprofile_ethnicity, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);

                        // Ethnicity stores sum the same way, and initUI reads it back with code
                        // 1017.
                        if (!TextUtils.isEmpty(valued)) {
                            tvEthnicity.setText(strvalued);
                            App.getUser_2().setEthnicity(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);

                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llEyecolor: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1026, App.getUser_2().getEyecolor()
                        , R.string.myprofile_eyecolor, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Eye colour stores sum the same way, and initUI reads it back with code
                        // 1026.
                        if (!TextUtils.isEmpty(valued)) {
                            tvEyecolor.setText(strvalued);
                            App.getUser_2().setEyecolor(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llHaircolor: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1027, App.getUser_2().getHaircolor()
                        , R.string.myprofile_haircolor, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Hair colour stores sum the same way, and initUI reads it back with code
                        // 1027.
                        if (!TextUtils.isEmpty(valued)) {
                            tvHaircolor.setText(strvalued);
                            App.getUser_2().setHaircolor(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llSmoking: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1016, App.getUser_2().getSmoker()
                        , R.string.myprofile_smoking, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Smoking stores sum the same way, and initUI reads it back with code
                        // 1016.
                        if (!TextUtils.isEmpty(valued)) {
                            tvSmoking.setText(strvalued);
                            App.getUser_2().setSmoker(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llDrinking: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1020, App.getUser_2().getDrinking()
                        , R.string.myprofile_drinking, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Drinking stores sum the same way, and initUI reads it back with code
                        // 1020.
                        if (!TextUtils.isEmpty(valued)) {
                            tvDrinking.setText(strvalued);
                            App.getUser_2().setDrinking(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llMarital: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1022, App.getUser_2().getMarital()
                        , R.string.myprofile_marital, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Marital status stores sum the same way, and initUI reads it back with
                        // code 1022.
                        if (!TextUtils.isEmpty(valued)) {
                            tvMarital.setText(strvalued);
                            App.getUser_2().setMarital(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llSexualorientation: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1015, App.getUser_2().getSexual()
                        , R.string.myprofile_sexual_orientation, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Sexual orientation stores sum the same way, and initUI reads it back
                        // with code 1015.
                        if (!TextUtils.isEmpty(valued)) {
                            tvSexualorientation.setText(strvalued);
                            App.getUser_2().setSexual(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llSafesex: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1028, App.getUser_2().getSafesex()
                        , R.string.myprofile_safesex, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // Safe sex stores sum the same way, and initUI reads it back with code
                        // 1028.
                        if (!TextUtils.isEmpty(valued)) {
                            tvSafesex.setText(strvalued);
                            App.getUser_2().setSafesex(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llHivtest: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1029, App.getUser_2().getHivtest()
                        , R.string.myprofile_hivtest, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // HIV test stores sum the same way, and initUI reads it back with code
                        // 1029.
                        if (!TextUtils.isEmpty(valued)) {
                            tvHivtest.setText(strvalued);
                            App.getUser_2().setHivtest(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llTransGender: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1025, App.getUser_2().getTransgender()
                        , R.string.myprofile_transgender, false, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        // This row is only visible when profile_info_need_transgender is true, but
                        // the callback itself does not check the flag.
                        if (!TextUtils.isEmpty(valued)) {
                            tvTransGender.setText(strvalued);
                            App.getUser_2().setTransgender(sum);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
            case R.id.llRole: {
                SelectItemDialog dialog = new SelectItemDialog(mContext, 1018, App.getUser_2().getRole()
                        , R.string.myprofile_my_role, true, true, false);
                dialog.setOnClick(new DialogToolbarClick() {
                    @Override
                    public void onDone(Bundle bundle) {
                        String strvalued = bundle.getString(IntentExtraDataKeyConfig.MAP_STRING);
                        String valued = bundle.getString(IntentExtraDataKeyConfig.MAP_VALUSE);
                        final int sum = bundle.getInt(IntentExtraDataKeyConfig.MAP_SUM_VALUSE);
                        if (!TextUtils.isEmpty(valued)) {
                            tvRole.setText(strvalued);
                            // Role keeps valued, the raw string, instead of sum, because initUI
                            // reads the role back as a comma-separated list of item values.
                            App.getUser_2().setRole(valued);
                            App.saveUser();
                            TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                        }
                    }

                    @Override
                    public void onBack(Bundle bundle) {
                    }
                });
                dialog.show();
            }
            break;
        }
    }

    private void initUI() {
        // With no user loaded, the method returns before touching any view, so the rows keep their
        // layout defaults.
        UserBasicBean userBasicBean = App.getUser_2();
        if (userBasicBean == null)
            return;
        // The image loader also receives the user's gender.
        String headimg = UserUtils.getMyHeadImage();
        if (!TextUtils.isEmpty(headimg))
            FrescoUtils.showImage(sdvHeadimg, headimg, false, App.getUser_2().getGender());

        tvNickname.setText(userBasicBean.getNickname());

        // The code path is resolved to names on every resume. This overwrites any pathString left
        // by an earlier llCity edit with the database version.
        pathString = dbDao.getNamePathByCodePath(App.getUser_2().getCodepath());
        // Literal "null" text is removed from the name path before TypeUtils.romveAllLastSymbol
        // handles the trailing separators. For example, "A,null,null" becomes "A,," first.
        tvCity.setText(TypeUtils.romveAllLastSymbol(pathString.replaceAll("null", "")));
        // The row and its divider are shown only when this resource is true, and the label is
        // looked up only in that case.
        if (getResources().getBoolean(R.bool.profile_info_need_transgender)) {
            String sexual_orientation = MustacheData.getDataItem(1025, "" + userBasicBean.getTransgender());
            tvTransGender.setText(sexual_orientation);
            llTransGender.setVisibility(View.VISIBLE);
            LineTransGender.setVisibility(View.VISIBLE);
        } else {
            llTransGender.setVisibility(View.GONE);
            LineTransGender.setVisibility(View.GONE);
        }

        if (getResources().getBoolean(R.bool.profile_info_need_role)) {
            String role = userBasicBean.getRole();
            String[] rols = null;
            // An empty or null role leaves rols null, so the loop is skipped and an empty string
            // is set on tvRole.
            if (!TextUtils.isEmpty(role)) {
                rols = role.split(",");
            }
            String stringBuffer = "";
            if (rols != null && rols.length > 0) {
                // Each non-empty part is mapped to its label with code 1018, and the label is
                // appended with ", ". For example, "2,,5" splits into "2", "" and "5"; the empty
                // part is skipped, giving "L2, L5, " before the trailing separator is trimmed.
                // Parts with no label are dropped.
                for (String rol : rols) {
                    if (!TextUtils.isEmpty(rol)) {
                        String rolString = MustacheData.getDataItem(1018, rol);
                        if (!TextUtils.isEmpty(rolString))
                            stringBuffer += rolString + ", ";
                    }
                }
            }
            tvRole.setText(TypeUtils.romveAllLastSymbolNotRemoveSpace(stringBuffer));
            llRole.setVisibility(View.VISIBLE);
            LineRole.setVisibility(View.VISIBLE);
        } else {
            llRole.setVisibility(View.GONE);
            LineRole.setVisibility(View.GONE);
        }

        // Each remaining field follows one pattern: turn the stored int into a string and look up
        // its label under the field's code, the same code its SelectItemDialog uses.
        String safesex = MustacheData.getDataItem(1028, "" + userBasicBean.getSafesex());
        tvSafesex.setText(safesex);
        String hivtest = MustacheData.getDataItem(1029, "" + userBasicBean.getHivtest());
        tvHivtest.setText(hivtest);
        String gender = MustacheData.getDataItem(1001, "" + App.getUser_2().getGender());
        tvGender.setText(gender);

        // Ages above 65 are shown as "65+". For example, 70 displays "65+" and 40 displays "40".
        // The date picker callback sets tvAge without this cap, so the cap appears again on the
        // next resume.
        String age = App.getUser_2().getAge() > 65 ? "65+" : "" + App.getUser_2().getAge();
        tvAge.setText(age);

        String eyecolor = MustacheData.getDataItem(1026, "" + userBasicBean.getEyecolor());
        tvEyecolor.setText(eyecolor);
        String haircolor = MustacheData.getDataItem(1027, "" + userBasicBean.getHaircolor());
        tvHaircolor.setText(haircolor);
        String height = MustacheData.getDataItem(1002, "" + userBasicBean.getHeight());
        tvHeight.setText(height);
        String bodytype = MustacheData.getDataItem(1021, "" + userBasicBean.getBodytype());
        tvBodytype.setText(bodytype);
        String ethnicity = MustacheData.getDataItem(1017, "" + userBasicBean.getEthnicity());
        tvEthnicity.setText(ethnicity);

        String iwant = MustacheData.getDataItem(1019, "" + userBasicBean.getWant());
        tvIwant.setText(iwant);

        String smoking = MustacheData.getDataItem(1016, "" + userBasicBean.getSmoker());
        tvSmoking.setText(smoking);

        String drinking = MustacheData.getDataItem(1020, "" + userBasicBean.getDrinking());
        tvDrinking.setText(drinking);

        String marital = MustacheData.getDataItem(1022, "" + userBasicBean.getMarital());
        tvMarital.setText(marital);

        String sexual_orientation = MustacheData.getDataItem(1015, "" + userBasicBean.getSexual());
        tvSexualorientation.setText(sexual_orientation);

        String aboutme = "";
        // A non-empty newaboutme takes precedence over aboutme; the older aboutme text is shown
        // only when newaboutme is empty or null.
        if (TextUtils.isEmpty(App.getUser_2().getNewaboutme())) {
            aboutme = App.getUser_2().getAboutme();
        } else {
            aboutme = App.getUser_2().getNewaboutme();
        }
        // An empty result gets the hint colour and the mypro_basic_aboutme placeholder text; any
        // real text gets the normal text colour.
        if (TextUtils.isEmpty(aboutme)) {
            tvAboutme.setTextColor(ContextCompat.getColor(mContext, R.color.textcolorhint));
        } else
            tvAboutme.setTextColor(ContextCompat.getColor(mContext, R.color.text_color));
        tvAboutme.setText(TextUtils.isEmpty(aboutme) ? getString(R.string.mypro_basic_aboutme) : aboutme);
    }

    /**
     * Builds a year-month-day wheel limited to birthdays from 100 years ago to 18 years ago, both
     * taken from today's date. Confirming a date updates age and birthday together, then saves and
     * syncs.
     */
    private void showDatePickDlg() {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(new Date());

        Calendar startDate = Calendar.getInstance();
        // Calendar.set changes only the year, month and day, so these bounds keep the current time
        // of day from getInstance.
        startDate.set(nowCalendar.get(Calendar.YEAR) - 100, nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
        Calendar endDate = Calendar.getInstance();
        // The latest allowed birthday is exactly 18 years before today. For example, someone born
        // 18 years ago today can be picked, but someone born a day later cannot.
        endDate.set(nowCalendar.get(Calendar.YEAR) - 18, nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));

        Calendar calendarSelect = Calendar.getInstance();
        // The wheel opens on the stored birthday when one exists and parses. A missing user, an
        // empty birthday or a parse that returns null opens it on the 18-year bound instead.
        if (App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getBirthday()))
            calendarSelect.setTime(endDate.getTime());
        else {
            Date selectDate = DateUtils.FormatyyyyMMddX(App.getUser_2().getBirthday());
            if (selectDate != null)
                calendarSelect.setTime(selectDate);
            else
                calendarSelect.setTime(endDate.getTime());

        }
        // The callback runs only on confirm. Dismissing the wheel, including the outside tap
        // enabled below, changes nothing.
        TimePickerView pvCustomTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // Age is derived from the picked date before the birthday string is formatted, and
                // both are set before App.saveUser, so the saved copy and the sync see matching
                // values.
                App.getUser_2().setAge(DateUtils.calculateAge(date));
                App.getUser_2().setBirthday(DateUtils.FormatyyyyMMddStr(date));
                App.saveUser();
                TaskManager.SyncUserInfo(AppType.SYNC_USERBASIC);
                // The fresh age is shown uncapped here, while initUI shows "65+" above 65.
                tvAge.setText("" + App.getUser_2().getAge());
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.confirm))
                .setContentTextSize(20)
                .setSubCalSize(20)
                .setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(ContextCompat.getColor(mContext, R.color.text_color))//标题文字颜色
                .setSubmitColor(ContextCompat.getColor(mContext, R.color.theme_color))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(mContext, R.color.text_color))//取消按钮文字颜色
                .setTitleBgColor(ContextCompat.getColor(mContext, R.color.white))//标题背景颜色
                .setBgColor(ContextCompat.getColor(mContext, R.color.white))//滚轮背景颜色

                .isDialog(false)//是否显示为对话框样式
                .setDate(calendarSelect)
                .setRangDate(startDate, endDate)   //只能选择这个区间的时间
                .build();
        pvCustomTime.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        initUI();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
