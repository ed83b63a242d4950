/*
 * Pages through suggested members in a ViewPager and adds one extra page past the end. getCount
 * reports size + 1, and instantiateItem treats any position at or past size as that see-all page,
 * hiding the card content and showing only the link. Each page is a freshly inflated view that is
 * added to the container and returned as its own key. As a result, isViewFromObject compares by
 * identity and destroyItem just removes the view. Like and pass send the choice through
 * TaskManager.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.activity.SuggestedListActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.SuggestedProfileBean;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.likeview.LikeButton;
import com.zendenex.datingapp.view.likeview.OnLikeListener;

import java.util.List;

/**
 * The carousel of suggested members inside the moments list, with a last "see all" page. A card
 * likes or passes its member; its picture opens the profile for gold members, the payment screen
 * for others.
 */
public class CardPageSuggestedAdapter extends PagerAdapter {
    private final Context context;
    private final List<SuggestedProfileBean> users;

    public CardPageSuggestedAdapter(Context context, List<SuggestedProfileBean> users, boolean homePage) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_page_card_suggested, container, false);
        container.addView(view);
        // The see-all page and the recommend header on every card both open the suggested list
        // with SELECT_TYPE 1.
        View.OnClickListener seeAll = v -> context.startActivity(new Intent(context, SuggestedListActivity.class)
                .putExtra(IntentExtraDataKeyConfig.SELECT_TYPE, 1));
        // For example, with 3 members, positions 0 to 2 are cards and position 3 is the see-all
        // page.
        boolean last = position >= users.size();
        view.findViewById(R.id.rlContent).setVisibility(last ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.llSeeAll).setVisibility(last ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.llSeeAll).setOnClickListener(seeAll);
        view.findViewById(R.id.rlRecommend).setOnClickListener(seeAll);
        if (last) {
            return view;
        }
        SuggestedProfileBean user = users.get(position);
        SimpleDraweeView image = view.findViewById(R.id.sdvImage);
        FrescoUtils.showImage(image, user.getHeadimage(), false, user.getGender());
        image.setOnClickListener(v -> {
            // The signed-in member's gold flag is read at tap time, not at bind time.
            if (App.getUser_2().getIsgold() == 1) {
                ((BaseActivity) context).startUserProfileActivity(user.getUsercode(), user.getGender());
            } else {
                context.startActivity(new Intent(context, PaymentActivity.class));
            }
        });
        ((TextView) view.findViewById(R.id.tvUsername)).setText(user.getNickname());
        ((TextView) view.findViewById(R.id.tvGender)).setText(MustacheData.getDataItem(1001, user.getGender() + ""));
        ((TextView) view.findViewById(R.id.tvDetail)).setText(user.getAge() + ", " + user.getCity());
        view.findViewById(R.id.ivMember).setVisibility(user.getIsgold() == 1 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.ivVerified).setVisibility(user.getVerifystate() == AppType.USER_HEAD_IMAGE_VERIFY_STATE_PASS ? View.VISIBLE : View.GONE);
        // Distance is hidden on these cards, and the pass marker starts hidden on each newly built
        // page.
        view.findViewById(R.id.tvDistance).setVisibility(View.GONE);
        view.findViewById(R.id.ivPreventIcon).setVisibility(View.GONE);
        LikeButton like = view.findViewById(R.id.ite_card_like);
        LikeButton pass = view.findViewById(R.id.ite_card_pass);
        // A mylike of 1 shows an existing like and disables the button; 0 leaves the button open.
        like.setLiked(user.getMylike() == 1);
        like.setEnabled(user.getMylike() == 0);
        like.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // Stored in the bean before sending, so a page rebuilt later shows the member as
                // liked and locked.
                user.setMylike(1);
                like.setEnabled(false);
                TaskManager.LikeOrViewUser(AppType.LIKE_TYPE_LIKEME, user.getUsercode(), user.getHeadimage(), user.getGender());
            }

            @Override
            public void unLiked(LikeButton likeButton) {
            }
        });
        pass.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The pass state lives only in this page's views, unlike the like, which is kept
                // in the bean.
                pass.setEnabled(false);
                view.findViewById(R.id.ivPreventIcon).setVisibility(View.VISIBLE);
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
        // A null list gives no pages at all, not even see-all; an empty list gives only the
        // see-all page.
        return users == null ? 0 : users.size() + 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The keys are the page views themselves.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
