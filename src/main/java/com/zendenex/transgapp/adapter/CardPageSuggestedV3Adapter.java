/*
 * Feeds a ViewPager with one card per suggested nearby user, followed by a final "see all" page.
 * getCount reports the list size plus one, and bindData turns any position at or past the end of
 * the list into that see-all page. A user card shows the avatar, a name colored by gold status,
 * badges, gender, detail and the distance from the logged-in user, plus like and pass buttons.
 * Those buttons update the bean and report the action through TaskManager. Avatar taps open the
 * profile only when the current user is gold; otherwise they open PaymentActivity. destroyItem
 * deinits both LikeButtons before removing a page.
 */
package com.zendenex.transgapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.activity.SuggestedListActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.NearUserV3Bean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.lib.Iinterface.LikeOnClickListtener;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.utils.UserUtils;
import com.zendenex.datingapp.utils.Utils;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;
import com.zendenex.transgapp.R;

import java.util.List;

public class CardPageSuggestedV3Adapter extends PagerAdapter {

    Context context;
    /**
     * The pager has one more page than this list holds; the extra last page is the see-all entry.
     */
    List<NearUserV3Bean> nearUsers; // +1
    private LayoutInflater mLayoutInflater;
    /**
     * This listener is optional: the like handler checks it for null before asking it to animate.
     */
    private LikeOnClickListtener likeOnClickListtener;

    private boolean isHomePage = false;

    public CardPageSuggestedV3Adapter(Context context, List<NearUserV3Bean> nearUsers,
                                      boolean homePage) {
        this.context = context;
        isHomePage = homePage;
        this.nearUsers = nearUsers;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The page is inflated without attaching and then added by hand. The returned view is also the
     * key object, which isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mLayoutInflater.inflate(R.layout.item_page_card_suggested, container, false);
        container.addView(bindData(view, position));
        return view;
    }

    private View bindData(View view, int position) {
        View rlContent = view.findViewById(R.id.rlContent);
        View llSeeAll = view.findViewById(R.id.llSeeAll);
        View rlRecommend = view.findViewById(R.id.rlRecommend);

        // One listener serves both the see-all page and the recommend header of every card. It
        // opens SuggestedListActivity with a SELECT_TYPE of 1.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SuggestedListActivity.class);
                intent.putExtra(IntentExtraDataKeyConfig.SELECT_TYPE, 1);
                context.startActivity(intent);
            }
        };

        // Example: with 4 users the count is 5, and position 4 becomes the see-all page. The early
        // return skips all user binding, so get(position) below is never reached out of range.
        if (nearUsers.size() <= position) {
            rlContent.setVisibility(View.GONE);
            llSeeAll.setVisibility(View.VISIBLE);
            llSeeAll.setOnClickListener(onClickListener);
            return view;
        } else {
            rlContent.setVisibility(View.VISIBLE);
            llSeeAll.setVisibility(View.GONE);
            rlRecommend.setOnClickListener(onClickListener);
        }

        NearUserV3Bean user = nearUsers.get(position);

        View.OnClickListener headImgClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gold check reads the current user at tap time, not at bind time, so
                // upgrading takes effect without a rebind. App.getUser_2() must be non-null here
                // and in the distance calculation below.
                if (App.getUser_2().getIsgold() == 1) {
                    ((BaseActivity) context).startUserProfileActivity(user.getUsercode(), user.getGender());
                } else {
                    context.startActivity(new Intent(context, PaymentActivity.class));
                }
            }
        };

        SimpleDraweeView sdvImage = view.findViewById(R.id.sdvImage);
        TextView tvUsername = view.findViewById(R.id.tvUsername);
        ImageView ivMember = view.findViewById(R.id.ivMember);
        ImageView ivVerify = view.findViewById(R.id.ivVerified);
        TextView tvDetail = view.findViewById(R.id.tvDetail);
        TextView tvGender = view.findViewById(R.id.tvGender);
        TextView tvDistance = view.findViewById(R.id.tvDistance);
        ImageView ivPrevent = view.findViewById(R.id.ivPreventIcon);
        LikeButton ite_card_like = view.findViewById(R.id.ite_card_like);
        ite_card_like.setIconSizeDp(55);
        LikeButton ite_card_pass = view.findViewById(R.id.ite_card_pass);
        ite_card_pass.setIconSizeDp(55);
        FrescoUtils.showImage(sdvImage, user.getHeadimage(), false, user.getGender());
        sdvImage.setOnClickListener(headImgClick);

        String detail = UserUtils.getDetailInfo(user);
        tvDetail.setText(detail);

        String gender = MustacheData.getDataItem(1001, user.getGender() + "");

        // Distance runs from the current user's coordinates to the card user's. An empty result
        // hides the distance view rather than showing blank text.
        String distance = Utils.getDistance(App.getUser_2().getLongitude(), App.getUser_2().getLatitude(),
                user.getLongitude(), user.getLatitude());

        tvGender.setText(gender);

        if (TextUtils.isEmpty(distance)) {
            tvDistance.setVisibility(View.GONE);
        } else {
            tvDistance.setText(distance);
            tvDistance.setVisibility(View.VISIBLE);
        }

        // Gold users get the member badge and the gold name color; everyone else gets the theme
        // color.
        if (user.getIsgold() == 1) {
            ivMember.setVisibility(View.VISIBLE);
            tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.text_color_gold));
        } else {
            ivMember.setVisibility(View.GONE);
            tvUsername.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color));
        }
        if (user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS) {
            ivVerify.setVisibility(View.VISIBLE);
        } else {
            ivVerify.setVisibility(View.GONE);
        }

        // The prevent icon reflects an earlier pass; the pass handler below also shows it right
        // away.
        if (user.isNotLiked()) {
            ivPrevent.setVisibility(View.VISIBLE);
        } else {
            ivPrevent.setVisibility(View.GONE);
        }

        tvUsername.setText(user.getNickname());

        // A mylike of 1 shows the button as liked and disabled, and 0 shows it unliked and
        // enabled. Any other value leaves it unliked and disabled.
        ite_card_like.setLiked(user.getMylike() == 1);
        ite_card_like.setEnabled(user.getMylike() == 0);
        ite_card_like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // mylike is set on the bean first, so the page comes back in the liked state when
                // it is rebuilt. Then the optional animation runs, the like is reported, and the
                // button is disabled to stop repeat likes.
                user.setMylike(1);
                if (likeOnClickListtener != null)
                    likeOnClickListtener.addAnimation(ite_card_like, position);
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, user.getUsercode(), user.getHeadimage(), user.getGender());

                ite_card_like.setEnabled(false);
            }

            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });

        // The pass button is enabled on every bind, even for a user who was already passed. The
        // early return in liked keeps a second pass from sending another request.
        ite_card_pass.setEnabled(true);
        ite_card_pass.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (user.isNotLiked()) {
                    return;
                }
                // The flag and the icon change before the request is sent, so the card looks
                // passed at once and a rebind keeps the icon.
                user.setNotLiked(true);
                ivPrevent.setVisibility(View.VISIBLE);
                ite_card_pass.setEnabled(false);
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_NOT_LIKE, user.getUsercode(), user.getHeadimage(), user.getGender());
            }

            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });

        return view;
    }

    @Override
    public int getCount() {
        // A null list gives no pages at all, not even see-all. An empty list gives a single
        // see-all page.
        return nearUsers == null ? 0 : (nearUsers.size() + 1);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Both LikeButtons are deinited before the view leaves the container. Null checks skip any
        // button that the page lacks.
        View view = (View) object;
        LikeButton ite_card_like = view.findViewById(R.id.ite_card_like);
        if (ite_card_like != null) {
            ite_card_like.deinit();
        }
        LikeButton ite_card_pass = view.findViewById(R.id.ite_card_pass);
        if (ite_card_pass != null) {
            ite_card_pass.deinit();
        }
        container.removeView(view);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it show on pages after
     * notifyDataSetChanged.
     */
    public List<NearUserV3Bean> getData() {
        return nearUsers;
    }


    public void setLikeOnClickListtener(LikeOnClickListtener listtener) {
        likeOnClickListtener = listtener;
    }


}
