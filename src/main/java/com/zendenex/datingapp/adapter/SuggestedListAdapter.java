/*
 * Reuses item_blocked and BlockedHolder for suggested members. UserRows.bind fills the shared
 * part, with a detail string of age, city and country joined by commas. The holder's unblock
 * button is turned into a disabled "liked" label.
 */
package com.zendenex.datingapp.adapter;

import android.content.Context;
import android.view.View;

import com.zendenex.datingapp.R;
import com.zendenex.datingapp.app.BaseActivity;
import com.zendenex.datingapp.app.BaseRecyclerAdapter;
import com.zendenex.datingapp.bean.SuggestedProfileBean;
import com.zendenex.datingapp.holder.BlockedHolder;

import java.util.List;

/**
 * Suggested members; a row opens the profile (which tells back a like by the row's index), a
 * liked member is marked.
 */
public class SuggestedListAdapter extends BaseRecyclerAdapter<SuggestedProfileBean, BlockedHolder> {

    public SuggestedListAdapter(Context context, List<SuggestedProfileBean> profiles) {
        super(context, profiles);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_blocked;
    }

    @Override
    protected BlockedHolder createViewHolder(View view) {
        return new BlockedHolder(view);
    }

    @Override
    protected void bindItem(BlockedHolder holder, SuggestedProfileBean user, int position) {
        // Example: age 28 gives "28, <city>, <country>"; a null city or country appears as "null"
        // through string concatenation.
        String detail = user.getAge() + ", " + user.getCity() + ", " + user.getCountry();
        UserRows.bind(holder, user.getHeadimage(), user.getNickname(), user.getGender(), detail, user.getIsgold(), user.getVerifystate());
        // Shown only when getMylike is 1; any other value hides it.
        holder.ivUnBlock.setVisibility(user.getMylike() == 1 ? View.VISIBLE : View.GONE);
        holder.ivUnBlock.setText(R.string.label_liked);
        // Disabled, so the label does nothing when tapped.
        holder.ivUnBlock.setEnabled(false);
        // The context must be a BaseActivity, or the tap throws ClassCastException; the position
        // passed is the one captured at bind time.
        holder.llItem.setOnClickListener(v -> ((BaseActivity) context).startUserProfileActivity(user.getUsercode(), user.getGender(), position, false));
    }
}
