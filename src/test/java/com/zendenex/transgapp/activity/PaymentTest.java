/*
 * Robolectric tests of purchases, with AppStoreBilling's test hook set to answer paid or unpaid in
 * each test. The @After method puts the hook and the CacheUtils play-gold flag back to false so a
 * setting cannot carry into the next test. Each test reaches MeActivity through me() and checks
 * gold state, end time or coin balance on both the backend member record and App's user.
 */
package com.zendenex.transgapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson2.JSONObject;
import com.zendenex.datingapp.AppTestCase;
import com.zendenex.datingapp.activity.LikeActivity;
import com.zendenex.datingapp.activity.PaymentActivity;
import com.zendenex.datingapp.activity.PremiumActivity;
import com.zendenex.datingapp.app.App;
import com.zendenex.datingapp.fragment.LikeFragment;
import com.zendenex.datingapp.utils.CacheUtils;
import com.zendenex.transgapp.R;
import com.zendenex.transgapp.dialog.BuyCoinsDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import appstore.billing.AppStoreBilling;

public class PaymentTest extends AppTestCase {

    @After
    public void storeAnswersUnpaidAgain() {
        AppStoreBilling.setAnswerPaid(false);
        CacheUtils.setTestPlayGold(false);
    }

    private MeActivity me() {
        MainActivity main = (MainActivity) launch();
        click(main, R.id.meSDVImage);
        return next(main, MeActivity.class);
    }

    @Test
    public void anUnpaidPurchaseLeavesTheMemberWithoutGold() throws Exception {
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MeActivity me = me();
        click(me, R.id.rlUpgrade);
        PaymentActivity payment = next(me, PaymentActivity.class);
        // The billing hook answers unpaid by default, so the purchase ends in the not-paid alert
        // and isgold stays 0 on both sides.
        click(payment, R.id.llOneMonth);
        waitFor(() -> alert() != null);
        assertTrue(alertText().contains(text(R.string.pay_not_paid)));
        assertEquals(0, ann.getIntValue("isgold"));
        assertEquals(0, App.getUser_2().getIsgold());
        // the banner stops turning once the screen is gone
        ViewPager banners = payment.findViewById(R.id.view_page);
        int shown = banners.getCurrentItem();
        close(payment);
        // Idling 11 seconds after the close is long enough for the banner to have turned if its
        // timer were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(shown, banners.getCurrentItem());

        click(me, R.id.rlGold);
        PremiumActivity premium = next(me, PremiumActivity.class);
        // For a member without gold, PremiumActivity finishes as soon as it opens.
        assertTrue(premium.isFinishing());
    }

    @Test
    public void aPaidSubscriptionMakesTheMemberGoldUntilTheDateShown() throws Exception {
        AppStoreBilling.setAnswerPaid(true);
        JSONObject ann = member("ann", 2);
        signIn(ann);
        MeActivity me = me();
        click(me, R.id.rlUpgrade);
        PaymentActivity payment = next(me, PaymentActivity.class);
        click(payment, R.id.llThreeMonth);
        waitFor(() -> App.getUser_2().getIsgold() == 1);
        assertEquals(1, ann.getIntValue("isgold"));
        // A three-month plan must end more than 80 days ahead: 80L * 24 * 3600 * 1000 is
        // 6,912,000,000 ms, computed as a long so it cannot overflow int.
        assertTrue(ann.getLongValue("endtime") > System.currentTimeMillis() + 80L * 24 * 3600 * 1000);

        click(me, R.id.rlGold);
        PremiumActivity premium = next(me, PremiumActivity.class);
        String shown = ((TextView) premium.findViewById(R.id.tvExpireTime)).getText().toString();
        // Date.getYear counts years from 1900, so adding 1900 gives the calendar year that the
        // expiry text must contain.
        assertTrue(shown, shown.contains(String.valueOf(new java.util.Date(ann.getLongValue("endtime")).getYear() + 1900)));
    }

    @Test
    public void boughtCoinsAreAddedToTheBalanceShown() throws Exception {
        AppStoreBilling.setAnswerPaid(true);
        JSONObject ann = member("ann", 2);
        ann.put("ncoins", 5);
        signIn(ann);
        MeActivity me = me();
        click(me, R.id.btnCallBuy);
        Dialog coins = ShadowDialog.getLatestDialog();
        assertTrue(coins instanceof BuyCoinsDialog);
        click(((ViewGroup) coins.findViewById(R.id.llCoinPacks)).getChildAt(0));
        // The first pack adds 100 coins, so 5 becomes 105 in App's user, in the backend record and
        // in the balance shown.
        waitFor(() -> App.getUser_2().getNcoins() == 105);
        assertEquals(105, ann.getIntValue("ncoins"));
        waitFor(() -> "105".equals(((TextView) me.findViewById(R.id.tvCallBalance)).getText().toString()));
    }

    @Test
    public void theGoldChecksStillRefuseAMemberWithoutGold() throws Exception {
        CacheUtils.setTestPlayGold(true);
        JSONObject ann = member("ann", 2), bob = member("bob", 1);
        // The likes go both ways, so Ann and Bob appear as a match in her likes.
        backend.backend.likes().add(ann.getString("usercode") + ">" + bob.getString("usercode"));
        backend.backend.likes().add(bob.getString("usercode") + ">" + ann.getString("usercode"));
        signIn(ann);
        MainActivity main = (MainActivity) launch();
        waitFor(() -> App.likeMeNum == 1);
        click(main, R.id.toolbar_rl_likes);
        LikeActivity likes = next(main, LikeActivity.class);
        // Opening the second tab leaves App.likeMeNum at 1.
        click(((ViewGroup) likes.findViewById(R.id.smbTabList)).getChildAt(1));
        assertEquals(1, App.likeMeNum);

        click(((ViewGroup) likes.findViewById(R.id.smbTabList)).getChildAt(3));
        // The fourth fragment belongs to the tab clicked above; its one row's message button sends
        // a member without gold to PaymentActivity.
        LikeFragment mine = (LikeFragment) likes.getSupportFragmentManager().getFragments().get(3);
        RecyclerView rows = mine.getView().findViewById(R.id.xrecList);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        click(row(rows, 0).findViewById(R.id.ite_like_iv_send_message));
        next(likes, PaymentActivity.class);
    }
}
