/*
 * One list, users, is shared by the pager adapter, the paging code and the like and pass buttons.
 * The adapter always shows one extra end page past the list, and showActions hides the buttons
 * there. loadPage fetches the page held in page, replaces the list on page 0 and appends
 * otherwise, and sets noMore when fewer than PAGE_SIZE come back. Selecting the last card or the
 * end page asks for the next page. refreshData resets paging and cancels any request in flight.
 * The fragment registers on EventBus in onViewCreated and unregisters in onDestroyView.
 */
package com.zendenex.datingapp.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.AppType;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseFragment;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.bean.SuggestedProfileBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.event.LoadDataEvent;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.RefreshEvent;
import com.zendenex.datingapp.lib.Iinterface.ViewPagePointEvent;
import com.zendenex.datingapp.mustache.MustacheData;
import com.zendenex.datingapp.service.TaskManager;
import com.zendenex.datingapp.utils.FrescoUtils;
import com.zendenex.datingapp.view.viewpagerx.ViewPageRoundView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home cards: members nearby from the backend (through the member's filter), one card at a
 * time. Like and pass tell the backend and go to the next card; a liked card's picture flies to the
 * end view (the likes shortcut). A pull down on the cards reloads them; the page dots go to the
 * host with ViewPagePointEvent. After the last card an end page says there is no one more. A changed
 * filter loads the cards again.
 */
@ContentView(R.layout.fragment_card)
public class CardFragment extends BaseFragment {
    /**
     * A page with fewer than 15 members is taken as the last page.
     */
    private static final int PAGE_SIZE = 15;
    /**
     * Pull length in touch pixels. A 150 px drag reports progress 0.5, and a release at 300 px or
     * more reloads.
     */
    private static final float PULL_DISTANCE = 300;

    @ViewInject(R.id.vpCards)
    private ViewPager vpCards;
    @ViewInject(R.id.llCardActions)
    private View llCardActions;

    /**
     * Created in onViewCreated, attached to the pager after each first-page load, and handed to
     * the host through setPoint.
     */
    protected ViewPageRoundView pageIndicator;
    private final List<SuggestedProfileBean> users = new ArrayList<>();
    private ViewPagePointEvent viewPagePointEvent;
    private RefreshEvent refreshEvent;
    private View endView;
    private ViewGroup mainView;
    /**
     * Index of the next page to request; refreshData resets it to 0 and only a successful load
     * advances it.
     */
    private int page;
    /**
     * Set when a page comes back short or empty; it stops onPageSelected from asking for more.
     */
    private boolean noMore;
    /**
     * The latest request, kept so refreshData and onDestroyView can cancel it.
     */
    private Callback.Cancelable loadRequest;
    /**
     * Y of the last ACTION_DOWN, or -1 when no pull is in progress; move and up events are ignored
     * while it is -1.
     */
    private float downY = -1;

    /**
     * Returns this so the host can chain it when creating the fragment.
     */
    public CardFragment addViewPagePointEvent(ViewPagePointEvent event) {
        viewPagePointEvent = event;
        return this;
    }

    /**
     * The target of the flying picture; without it, or without mainView, flyToEnd does nothing.
     */
    public void setEndView(View endView) {
        this.endView = endView;
    }

    /**
     * The cast means the view passed in must be a ViewGroup, because the flying picture is added
     * to it.
     */
    public void setMainView(View mainView) {
        this.mainView = (ViewGroup) mainView;
    }

    public void setOnRefresh(RefreshEvent refreshEvent) {
        this.refreshEvent = refreshEvent;
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // One page more than the members, for the end page; with no members only the end page
            // shows.
            return users.size() + 1;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which is needed because
            // a refresh clears and replaces the list under existing pages.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View card = LayoutInflater.from(container.getContext()).inflate(R.layout.item_card, container, false);
            // Only the page at index users.size() is the end page.
            boolean end = position >= users.size();
            card.findViewById(R.id.tvCardEnd).setVisibility(end ? View.VISIBLE : View.GONE);
            if (!end) {
                SuggestedProfileBean user = users.get(position);
                SimpleDraweeView image = card.findViewById(R.id.sdvCardImage);
                FrescoUtils.showImage(image, user.getHeadimage(), true, 16, user.getGender());
                ((TextView) card.findViewById(R.id.tvCardName)).setText(user.getNickname());
                ((TextView) card.findViewById(R.id.tvCardDetail)).setText(user.getAge() + ", "
                        + MustacheData.getDataItem(1001, user.getGender() + "") + ", " + user.getCity());
                // A tap on the picture opens the member's profile; the host activity must be a
                // BaseActivity for the cast to work.
                image.setOnClickListener(v -> ((BaseActivity) getActivity()).startUserProfileActivity(user.getUsercode(), user.getGender()));
            }
            // The pager does not attach the page itself, and the returned view is the key that
            // isViewFromObject matches.
            container.addView(card);
            return card;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageIndicator = new ViewPageRoundView(getContext());
        vpCards.setAdapter(adapter);
        vpCards.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showActions();
                // Loading starts on the last real card or the end page. With 15 members, selecting
                // index 14 requests page 1 unless noMore is set.
                if (position >= users.size() - 1 && !noMore) {
                    loadPage();
                }
            }
        });
        // Pull tracking sees every touch on the cards but never consumes it, so swiping still
        // works.
        vpCards.setOnTouchListener((v, event) -> pull(event));
        view.findViewById(R.id.btnCardLike).setOnClickListener(v -> likeOrPass(true));
        view.findViewById(R.id.btnCardPass).setOnClickListener(v -> likeOrPass(false));
        EventBus.getDefault().register(this);
        // The first load shows the loading dialog.
        refreshData(true);
    }

    /**
     * A pull down from the top of the cards: its progress goes to the refresh listener, and a
     * pull long enough reloads.
     */
    private boolean pull(MotionEvent event) {
        // Without a refresh listener there is nothing to report, so touches pass straight on.
        if (refreshEvent == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
            // Progress is the drag below the down point divided by PULL_DISTANCE, clamped to 0–1.
            // A 150 px drag gives 0.5, and an upward drag gives 0.
            refreshEvent.onRefreshing(Math.max(0, Math.min(1, (event.getY() - downY) / PULL_DISTANCE)));
        } else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // Example: a release 320 px below the down point reloads, while 200 px reports 1 to
            // onRefreshing instead.
            boolean reload = event.getY() - downY >= PULL_DISTANCE;
            downY = -1;
            if (reload) {
                refreshEvent.onRefreshed();
            } else {
                refreshEvent.onRefreshing(1);
            }
        }
        // Always returns false so the ViewPager still handles the gesture.
        return false;
    }

    private void showActions() {
        // Like and pass show only on a real card and hide on the end page.
        llCardActions.setVisibility(vpCards.getCurrentItem() < users.size() ? View.VISIBLE : View.GONE);
    }

    private void likeOrPass(boolean like) {
        int position = vpCards.getCurrentItem();
        // On the end page there is no member, so like and pass do nothing.
        if (position >= users.size()) {
            return;
        }
        SuggestedProfileBean user = users.get(position);
        // A like is sent as LIKE_TYPE_LIKEME and a pass as LIKE_TYPE_NOT_LIKE, with the member's
        // code, picture and gender.
        TaskManager.LikeOrViewUser(like ? AppType.LIKE_TYPE_LIKEME : AppType.LIKE_TYPE_NOT_LIKE, user.getUsercode(), user.getHeadimage(), user.getGender());
        if (like) {
            flyToEnd(user);
        }
        // Smooth-scrolls to the next card; onPageSelected then updates the buttons and may load
        // the next page.
        vpCards.setCurrentItem(position + 1, true);
    }

    /**
     * The liked picture flies from the cards to the end view.
     */
    private void flyToEnd(SuggestedProfileBean user) {
        if (mainView == null || endView == null) {
            return;
        }
        SimpleDraweeView flying = new SimpleDraweeView(getContext());
        FrescoUtils.showThumb(flying, user.getHeadimage(), user.getGender());
        // The flying picture is twice the end view's width, or 120 px if the end view has no width
        // yet.
        int size = endView.getWidth() > 0 ? endView.getWidth() * 2 : 120;
        mainView.addView(flying, new ViewGroup.LayoutParams(size, size));
        int[] from = new int[2];
        int[] to = new int[2];
        int[] origin = new int[2];
        // Window coordinates of the pager, the end view and mainView are compared, and mainView's
        // origin is subtracted so positions are local to mainView.
        vpCards.getLocationInWindow(from);
        endView.getLocationInWindow(to);
        mainView.getLocationInWindow(origin);
        // The flying picture starts with its top-left corner at the centre of the cards.
        flying.setX(from[0] - origin[0] + vpCards.getWidth() / 2f);
        flying.setY(from[1] - origin[1] + vpCards.getHeight() / 2f);
        // It moves to the end view's top-left corner while shrinking to 0.3 over 500 ms, then
        // removes itself from mainView.
        flying.animate().x(to[0] - origin[0]).y(to[1] - origin[1]).scaleX(0.3f).scaleY(0.3f).setDuration(500)
                .withEndAction(() -> mainView.removeView(flying));
    }

    /**
     * Loads the cards again from the first page; showLoading shows the loading dialog meanwhile.
     */
    public void refreshData(boolean showLoading) {
        // Cancelling first keeps a slow older response from landing after the reset.
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        page = 0;
        noMore = false;
        if (showLoading) {
            ShowLoading();
        }
        loadPage();
    }

    private void loadPage() {
        // The page is captured so the callback knows which page it answers; page only moves on
        // success, so a failed page is asked for again on the next selection.
        final int requested = page;
        loadRequest = HttpHelper.getProfileSuggested(requested, true, 0, true, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                // A non-success status shows the server error and leaves the list and paging as
                // they were.
                if (response.getStatus() != ErrorCodeConfig.Success) {
                    showSerErrorMsg(response.getStatus());
                    return;
                }
                // A null parse result adds nothing and counts as the last page.
                List<SuggestedProfileBean> found = JSON.parseArray(response.getResult(), SuggestedProfileBean.class);
                if (requested == 0) {
                    users.clear();
                }
                if (found != null) {
                    users.addAll(found);
                }
                // Example: 15 members back leaves more to load, while 7 or none sets noMore.
                noMore = found == null || found.size() < PAGE_SIZE;
                page = requested + 1;
                adapter.notifyDataSetChanged();
                // After a first page the pager jumps to card 0 without animation, and the
                // indicator is attached again to the rebuilt pages.
                if (requested == 0) {
                    vpCards.setCurrentItem(0, false);
                    pageIndicator.attach2ViewPage(vpCards);
                }
                showActions();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showErrorMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the loading dialog always closes.
                DismissLoading();
                // Only first-page loads report to the host, and only while the fragment is added.
                // The host gets a null point when there are no members.
                if (requested == 0 && viewPagePointEvent != null && isAdded()) {
                    viewPagePointEvent.setPoint(users.isEmpty() ? null : pageIndicator);
                    viewPagePointEvent.onRefreshed();
                }
            }
        });
    }

    /**
     * A changed home filter (type 0) loads the cards again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadDataEvent(LoadDataEvent event) {
        // Other LoadDataEvent types are ignored here.
        if (event.getType() == 0) {
            refreshData(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters and cancels the pending request so no event or callback reaches views that
        // are being destroyed.
        EventBus.getDefault().unregister(this);
        if (loadRequest != null) {
            loadRequest.cancel();
        }
        super.onDestroyView();
    }
}
