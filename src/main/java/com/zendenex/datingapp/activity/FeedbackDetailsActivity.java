/*
 * Shows one feedback item, identified by an id passed in the intent, along with its replies, and
 * lets the user add a reply. The item is loaded in one request, and the callback fills
 * feedbackBean, the reply list and the image list before initUI builds a header with title, time,
 * content and image grid. The replies form the list under that header. Because the header views
 * exist only after a successful load, checkRTShow and the reply dialog check for null first. After
 * each request ends, checkRTShow toggles the reply section and background.
 */
package com.zendenex.datingapp.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson2.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zendenex.datingapp.R;
import com.zendenex.datingapp.adapter.FeedbackReplyAdapter;
import com.zendenex.datingapp.adapter.PostMomentImageAdapter;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.bean.FeedbackBean;
import com.zendenex.datingapp.bean.FeedbackReplyBean;
import com.zendenex.datingapp.bean.MediaBean;
import com.zendenex.datingapp.bean.ResponseBean;
import com.zendenex.datingapp.config.ErrorCodeConfig;
import com.zendenex.datingapp.config.IntentExtraDataKeyConfig;
import com.zendenex.datingapp.dialog.PostReplyDialog;
import com.zendenex.datingapp.dialog.SweetAlertDialog;
import com.zendenex.datingapp.http.HttpHelper;
import com.zendenex.datingapp.http.ICustomCallback;
import com.zendenex.datingapp.lib.Iinterface.DialogPostReplyClick;
import com.zendenex.datingapp.utils.SystemUtils;
import com.zendenex.datingapp.utils.TimeUtils;
import com.zendenex.datingapp.utils.UIUtil;
import com.zendenex.datingapp.view.ScrollGridLayoutManager;
import com.zendenex.datingapp.view.UILoadingView;
import com.zendenex.datingapp.widget.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 反馈详情
 */
@ContentView(R.layout.activity_feedback_details)
public class FeedbackDetailsActivity extends BaseActivity {

    @ViewInject(R.id.momentsXRV)
    private XRecyclerView xrecList;
    @ViewInject(R.id.mUILoadingView)
    private UILoadingView mUILoadingView;
    private FeedbackReplyAdapter feedbackReplyAdapter;
    private PostMomentImageAdapter postMomentImageAdapter;
    /**
     * Holds -1 when the intent carries no SELECT_KEY extra, which makes onCreate skip loading.
     */
    private int mFeedbackId;
    Callback.Cancelable request;
    private List<FeedbackReplyBean> feedbackReplyBeanList = new ArrayList<>();
    private View mHeaderView;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout llReply;
    private RecyclerView rvImages;
    FeedbackBean feedbackBean;
    /**
     * The split image URLs, kept so a tap on the grid can open the image viewer with all of them.
     */
    private String[] urlsArr;

    /**
     * Counts retries from the network-error dialog. The first failure's dialog retries with
     * loadErr at 1, the next retries with 2, and the third only dismisses, so there are three
     * attempts in all. It is never reset.
     */
    private int loadErr = 0;
    List<MediaBean> mediaBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.set_feedback_details));
        mFeedbackId = getIntent().getIntExtra(IntentExtraDataKeyConfig.SELECT_KEY, -1);
        // Without an id, only the error message is shown and no request is made.
        if (mFeedbackId == -1) {
            showErrorMsg(R.string.empty);
        } else {
            initBaseData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        // This screen has no toolbar action button, so its slot is kept but invisible.
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 检查回复是否显示
     */
    private void checkRTShow() {
        // 数据未加载成功时头部尚未创建
        if (feedbackBean == null || llReply == null) {
            return;
        }
        // Decides from the replies in the loaded bean. A non-empty list shows the reply section
        // and switches the loading view's background color.
        if (feedbackBean.getRTreplys() != null && feedbackBean.getRTreplys().size() > 0) {
            llReply.setVisibility(View.VISIBLE);
            mUILoadingView.setBackground(ContextCompat.getDrawable(mContext, R.color.line_color_v));
        } else {
            llReply.setVisibility(View.GONE);
            mUILoadingView.setBackground(ContextCompat.getDrawable(mContext, R.color.backgroundcolor));
        }
    }

    /**
     * 获取基本数据
     */
    private void initBaseData() {
        ShowLoading();
        // The feedback text, images and replies all arrive in this one response.
        request = HttpHelper.getFeedbackById(mFeedbackId, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                DismissLoading();
                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    // The result string is parsed by fastjson2. If it yields null, no header is
                    // built and the loading view is left as is.
                    feedbackBean = JSON.parseObject(responseBean.getResult(), FeedbackBean.class);
                    if (feedbackBean != null) {
                        // A feedback item without a reply list has no replies yet.
                        if (feedbackBean.getRTreplys() != null) {
                            feedbackReplyBeanList.addAll(feedbackBean.getRTreplys());
                        }
                        if (!TextUtils.isEmpty(feedbackBean.getUrl())) {
                            // The URL field is a comma-separated list. Each URL serves as both
                            // thumbnail and full image, so "u1,u2" gives two grid entries.
                            urlsArr = feedbackBean.getUrl().split(",");
                            for (String url : urlsArr) {
                                MediaBean mediaBean = new MediaBean();
                                mediaBean.setIconurl(url);
                                mediaBean.setUrl(url);
                                mediaBeans.add(mediaBean);
                            }
                        }
                        // Called only after both lists are filled, so the adapters created there
                        // start with the loaded data.
                        initUI();
                    }
                } else {
                    ShowSerErrorTopMsg(responseBean.getStatus());
                    mUILoadingView.showCustom();
                }
            }

            @Override
            public void onFinished() {
                // Runs when the request ends; if the header was never built, checkRTShow returns
                // at its null check.
                checkRTShow();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                DismissLoading();
                // The retry runs from the error dialog's confirm click, subject to the loadErr
                // limit.
                NetWorkErr(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        if (loadErr < 2) {
                            loadErr++;
                            initBaseData();
                        } else {
                            sweetAlertDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置头部数据
     */
    private void initHeadData() {
        tvTitle.setText(feedbackBean.getTitle());
        tvContent.setText(feedbackBean.getContent());
        // The creation time is formatted through TimeUtils.transformTimeInside.
        tvTime.setText(TimeUtils.transformTimeInside(feedbackBean.getCreatetime()));
    }

    /**
     * 初始化组件
     */
    private void initUI() {
        // Pull-to-refresh and load-more are off, since the whole thread comes from a single
        // request.
        RecyclerViewNoBugLinearLayoutManager linearLayoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        xrecList.setLayoutManager(linearLayoutManager);
        xrecList.setLoadingMoreEnabled(false);
        xrecList.setPullRefreshEnabled(false);
        // Inflated with the list as parent only for layout params; XRecyclerView attaches it as a
        // header below.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.activity_feedback_details_head, xrecList, false);
        tvTitle = mHeaderView.findViewById(R.id.tvTitle);
        tvTime = mHeaderView.findViewById(R.id.tvTime);
        tvContent = mHeaderView.findViewById(R.id.tvContent);
        llReply = mHeaderView.findViewById(R.id.llReply);
        rvImages = mHeaderView.findViewById(R.id.rvImages);
        if (mediaBeans != null && mediaBeans.size() > 0) {
            rvImages.setVisibility(View.VISIBLE);
            rvImages.setLayoutManager(new ScrollGridLayoutManager(3, ScrollGridLayoutManager.VERTICAL));
            postMomentImageAdapter = new PostMomentImageAdapter(this, mediaBeans);
            postMomentImageAdapter.setItemClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every image tap opens the viewer at index 0 with all URLs, whichever
                    // thumbnail was tapped.
                    SystemUtils.ImageBrower(mContext, 0, urlsArr);
                }
            });
            rvImages.setAdapter(postMomentImageAdapter);
            ViewGroup.LayoutParams layoutParams = rvImages.getLayoutParams();
            int spanCount = 1;
            // Grid height is 125dp per row of three. For example, five images need two rows, so
            // 250dp.
            if (postMomentImageAdapter.getItemCount() >= 0 && postMomentImageAdapter.getItemCount() <= 3) {
                spanCount = 1;
            } else if (postMomentImageAdapter.getItemCount() > 3 && postMomentImageAdapter.getItemCount() <= 6) {
                spanCount = 2;
            } else if (postMomentImageAdapter.getItemCount() > 6 && postMomentImageAdapter.getItemCount() <= 9) {
                spanCount = 3;
            }
            layoutParams.height = spanCount * UIUtil.dip2px(125);
            rvImages.setLayoutParams(layoutParams);
        } else {
            rvImages.setVisibility(View.GONE);
        }
        // The header is added before the adapter is set on the list.
        xrecList.addHeaderView(mHeaderView);
        feedbackReplyAdapter = new FeedbackReplyAdapter(mContext, feedbackReplyBeanList);
        xrecList.setAdapter(feedbackReplyAdapter);
        initHeadData();
    }

    @Event(value = {R.id.btnReply, R.id.toolbar_rl_back})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btnReply:
                // The dialog starts with empty text; the entered content comes back through
                // postReply.
                PostReplyDialog postReplyDialog = new PostReplyDialog(mContext, "");
                postReplyDialog.setPostReplyClickEvent(new DialogPostReplyClick() {
                    @Override
                    public void postReply(String content) {
                        // feedbackBean is still null until the load succeeds; a reply before that
                        // has no thread to go to.
                        if (feedbackBean != null) {
                            postFeedbackReply(feedbackBean.getId(), content);
                        }
                    }
                });
                postReplyDialog.show();
                break;
            case R.id.toolbar_rl_back:
                finish();
                break;
        }
    }

    /**
     * 提交反馈回复
     */
    private void postFeedbackReply(final int feedbackId, final String content) {
        HttpHelper.postFeedbackReply(feedbackId, content, new ICustomCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getStatus() == ErrorCodeConfig.Success) {
                    // On success, the reply is added locally instead of reloading. It uses the
                    // sent content, the current time, this feedback id and the current user's id
                    // and nickname, goes to the top of the list, and the list scrolls there.
                    FeedbackReplyBean bean=new FeedbackReplyBean();
                    bean.setContent(content);
                    bean.setCreatetime(new Date());
                    bean.setFeedbackid(feedbackId);
                    bean.setUserid(App.getUser_2().getId());
                    bean.setNickname(App.getUser_2().getNickname());
                    feedbackReplyBeanList.add(0, bean);
                    feedbackReplyAdapter.notifyDataSetChanged();
                    xrecList.smoothScrollToPosition(0);
                    ShowTopMsg(R.string.feedback_post_success);
                } else {
                    // A non-success status leaves the reply list unchanged and shows the server
                    // error message.
                    ShowSerErrorTopMsg(responseBean.getStatus());
                }
            }

            @Override
            public void onFinished() {
                checkRTShow();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure only shows a message; the typed reply is not kept or retried.
                ShowTopErrMsg(R.string.system_network_error);
            }
        });
    }
}
