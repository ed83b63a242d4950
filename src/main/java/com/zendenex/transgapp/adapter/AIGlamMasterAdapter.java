/*
 * Binds each GlamBean into an AIGlamMasterHolder row. The row shows an avatar, a name, gender and
 * detail text, gold and verified badges, a large preview image, a one-column grid of thumbnails
 * and a display-only rating. Taps on the avatar, the text or the badges open the user's profile
 * through the hosting BaseActivity, the message icon opens chat, and the menu icon opens an action
 * sheet that leads to the report screen. The preview and the thumbnail grid share the bean's image
 * list. Picking a thumbnail sets the selected flags on those beans and redraws the preview, so a
 * later rebind of the row shows the same choice.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zendenex.datingapp.activity.ReportActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.AICostumeBean;
import com.zendenex.datingapp.bean.GlamBean;
import com.zendenex.datingapp.bean.GlamImageBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.ActionSheetDialog;
import com.zendenex.datingapp.im.activity.ChatActivity;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.holder.AIGlamMasterHolder;

import java.util.ArrayList;
import java.util.List;

public class AIGlamMasterAdapter extends BaseRecyclerAdapter<GlamBean, AIGlamMasterHolder> {

    public AIGlamMasterAdapter(Context context, List<GlamBean> dataList) {
        super(context, dataList);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.item_ai_glam_master;
    }

    @Override
    protected AIGlamMasterHolder createViewHolder(View view) {
        return new AIGlamMasterHolder(view);
    }

    /**
     * Runs on every bind and sets each listener again, so a recycled holder's closures always
     * point at the bean now being shown.
     */
    @Override
    protected void bindItem(AIGlamMasterHolder holder, GlamBean bean, int position) {

        holder.tivMenu.setOnClickListener(view -> initMenu(bean.getUsercode()));
        // For the logged-in user's own row, the avatar and its gender come from the current user
        // rather than the bean. bean.getUsercode() must be non-null, since equals is called on it.
        if (App.getUser_2() != null && !TextUtils.isEmpty(App.getUser_2().getUsercode()) && bean.getUsercode().equals(App.getUser_2().getUsercode())) {
            FrescoUtils.showThumb(holder.sdvImage, UserUtils.getMyHeadImage(), App.getUser_2().getGender());
        } else {
            FrescoUtils.showThumb(holder.sdvImage, bean.getHeadimage(), bean.getGender());
        }
        // The avatar, detail, gender and both badges all open the same profile screen, which
        // requires the adapter's context to be a BaseActivity.
        holder.sdvImage.setOnClickListener(view -> {
            ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
        });

        holder.tvDetail.setOnClickListener(view -> {
            ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
        });

        holder.tvGender.setOnClickListener(view -> {
            ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
        });
        holder.ivMember.setOnClickListener(view -> {
            ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
        });
        holder.ivVerified.setOnClickListener(view -> {
            ((BaseActivity) context).startUserProfileActivity(bean.getUsercode(), bean.getGender());
        });
        // The gender label is looked up in MustacheData using the gender number turned into a
        // string.
        String gender = MustacheData.getDataItem(1001, bean.getGender() + "");

        holder.tvGender.setText(gender);
        holder.tvDetail.setText(UserUtils.getDetailInfo(bean));
        holder.tvUsername.setText(bean.getNickname());
        // Only an isgold of 1 shows the member badge; every other value hides it.
        if (bean.getIsgold() == 1) {
            holder.ivMember.setVisibility(View.VISIBLE);
        } else {
            holder.ivMember.setVisibility(View.GONE);
        }

        if (bean.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            holder.ivVerified.setVisibility(View.VISIBLE);
        } else {
            holder.ivVerified.setVisibility(View.GONE);
        }

        // Show the first selected image, or the first image when none is selected; an empty list
        // shows the placeholder
        if (bean.getImages().size() > 0) {
            GlamImageBean shown = bean.getImages().get(0);
            // Example: for images A, B (selected) and C, the default A is replaced by B and the
            // loop stops. If nothing is selected, A stays.
            for (GlamImageBean imageBean : bean.getImages()) {
                if (imageBean.isSelected()) {
                    shown = imageBean;
                    break;
                }
            }
            FrescoUtils.showImage(holder.sdvImageShow, shown.getUrl(), true, 16, bean.getGender());
        } else {
            FrescoUtils.showImage(holder.sdvImageShow, "", true, 16, bean.getGender());
        }
        // The full-screen browser opens with the bean's own image position and string list, not
        // with the preview chosen above.
        holder.sdvImageShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemUtils.ImageBrower(context, bean.getImagePosition(), bean.getStringImages());
            }
        });

        holder.ivMessage.setOnClickListener(view -> {
            ChatActivity.navToChat(context, bean.getUsercode(), bean.getGender());
        });
        // A new GlamImageAdapter is built on each bind over the same bean.getImages() list, so
        // selection flags set through it are stored on the beans themselves.
        holder.rvImages.setLayoutManager(new ScrollGridLayoutManager(1, ScrollGridLayoutManager.VERTICAL));
        GlamImageAdapter adapter = new GlamImageAdapter(context, bean.getImages());
        holder.rvImages.setAdapter(adapter);
        // Items are matched by URL: every item whose URL equals the tapped one is selected and
        // redrawn in the preview, and all others are cleared. Then the grid is refreshed to show
        // the flags. Tapping B among A, B and C leaves only B selected. Each item's getUrl() must
        // be non-null.
        adapter.itemClickEvent = imageBean -> {
            for (GlamImageBean item : bean.getImages()) {
                if (item.getUrl().equals(imageBean.getUrl())) {
                    item.setSelected(true);
                    FrescoUtils.showImage(holder.sdvImageShow, item.getUrl(), true, 16, bean.getGender());
                } else {
                    item.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        };

        // A fraction of 0 fills the bar to 5, while the label still formats the raw 0. A fraction
        // of 3.5 shows 3.5 on both.
        float rating = bean.getFraction().floatValue();
        holder.simpleRatingBar.setRating(rating == 0 ? 5 : rating);
        holder.tvRate.setText(String.format(context.getString(R.string.label_glam_heartthrob), rating));
        // Indicator mode makes the bar display-only, so users cannot change the rating.
        holder.simpleRatingBar.setIsIndicator(true);

        holder.ivMessage.setOnClickListener(view -> {
            ChatActivity.navToChat(context, bean.getUsercode(), bean.getGender());
        });
    }

    /**
     * The sheet has a single entry, so any position passed to onItemClick opens ReportActivity
     * with an INPUT_TYPE of 2 and the row's usercode.
     */
    private void initMenu(String usercode) {
        List<String> itemArrays = new ArrayList<>();

        itemArrays.add(context.getString(R.string.system_report));

        new ActionSheetDialog(context).setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(context.getString(R.string.dialog_cancel))
                .setNeedTitle(false)
                .addItems(itemArrays.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(context, ReportActivity.class);
                        intent.putExtra(IntentExtraDataKeyConfig.INPUT_TYPE, 2);
                        intent.putExtra(IntentExtraDataKeyConfig.USER_PROFILE_BASIC_USERCODE, usercode);
                        context.startActivity(intent);
                    }
                }).showMenu();
    }


    public interface AdapterClickInterface {
        void onItemClick(AICostumeBean bean);
    }
}
