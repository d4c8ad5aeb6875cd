/*
 * Robolectric tests of the main screen's shop tab, run against GameServer with a fresh ServerPeer
 * account per test. openShop opens the main screen on page 2 and waits until the SHP reply has
 * filled three rows. balance builds the expected coin label, and buyEmoji walks once through the
 * buy, confirm and answer dialogs. Tests set coins with GameServer.creditCoins and check them both
 * in the label and through GameServer.coins.
 */
package com.evvodor.ninemenmorrisgame;

import static com.evvodor.ninemenmorrisgame.MainScreenHelper.alertText;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.open;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.page;
import static com.evvodor.ninemenmorrisgame.MainScreenHelper.until;
import static com.evvodor.ninemenmorrisgame.RecordsTabTest.text;
import static com.evvodor.ninemenmorrisgame.common.CommonUtils.toPersianDigits;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.evvodor.ninemenmorrisgame.fragments.ShopFragment;

import java.net.HttpURLConnection;
import java.net.URL;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {
    /** The shop tab of a new main screen, once SHP has filled its three rows. */
    static ShopFragment openShop(ServerPeer me) throws InterruptedException {
        ShopFragment shop = page(open(me.user(), 2), 2);
        RecyclerView items = shop.getView().findViewById(R.id.shopRec);
        // Three adapter items are not enough on their own: the RecyclerView must also have laid
        // out a child before a test reads row 0.
        until("SHP", () -> items.getAdapter().getItemCount() == 3 && items.getChildCount() > 0);
        return shop;
    }

    static String balance(ShopFragment shop, int coins) {
        // Persian digits are applied after joining. For example, 10 coins gives the amount string
        // followed by the Persian form of "10 " and then the coin word.
        return shop.getString(R.string.amount) + toPersianDigits(coins + " " + shop.getString(R.string.coin));
    }

    /** Buy emoji -> confirm -> BUY_CHAT_EMOJI; returns the answer's alert text and closes it. */
    static String buyEmoji(View shop) throws InterruptedException {
        shop.findViewById(R.id.btnBuyEmoji).performClick();
        // The latest dialog here is the confirm; pressing its OK sends BUY_CHAT_EMOJI.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        until("BUY_CHAT_EMOJI", () -> alertText() != null);
        String text = alertText();
        // The answer's alert is closed with its own OK button, as a user would do, before the text
        // is returned.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        return text;
    }

    @Test
    public void theShopListsItsItemsAndSellsTheEmojiPackOnce() throws Exception {
        ServerPeer me = new ServerPeer("shop");
        ShopFragment shop = openShop(me);
        View v = shop.getView();
        View first = ((RecyclerView) v.findViewById(R.id.shopRec)).getChildAt(0);
        // Row 0 offers 100 coins for a price of 10000, with both numbers in Persian digits.
        assertEquals(toPersianDigits("100 ") + shop.getString(R.string.coin), text(first, R.id.txtCoins));
        assertEquals(toPersianDigits("10000"), text(first, R.id.txtPrice));
        assertEquals(balance(shop, 0), text(v, R.id.txtCoinsCount));

        v.findViewById(R.id.btnSupport).performClick();
        assertEquals("tg://resolve?domain=example_support", shadowOf(shop.getActivity()).getNextStartedActivity().getDataString());
        v.findViewById(R.id.btnChanel).performClick();
        assertEquals("tg://resolve?domain=example_channel", shadowOf(shop.getActivity()).getNextStartedActivity().getDataString());

        // With a zero balance the purchase is refused. After 60 coins are credited it succeeds and
        // the balance falls to 10, so the pack costs 50. A third attempt reports it was already
        // bought.
        assertEquals(shop.getString(R.string.nobuySuccess), buyEmoji(v));
        GameServer.creditCoins(me.username, 60);
        assertEquals(shop.getString(R.string.buySuccess), buyEmoji(v));
        // The label changes only when the COINS reply arrives, so the test polls instead of
        // asserting at once.
        until("COINS after the purchase", () -> balance(shop, 10).equals(text(v, R.id.txtCoinsCount)));
        assertEquals(shop.getString(R.string.beforeBuy), buyEmoji(v));
    }

    @Test
    public void aCoinPurchaseOpensThePaymentPageAndCreditsNothingWhileUnpaid() throws Exception {
        ServerPeer me = new ServerPeer("shop");
        // Starting from 5 coins lets an unchanged balance be told apart from zero.
        GameServer.creditCoins(me.username, 5);
        ShopFragment shop = openShop(me);
        ((RecyclerView) shop.getView().findViewById(R.id.shopRec)).getChildAt(0).findViewById(R.id.btnBuy).performClick();

        // The buy button opens a custom tab: a VIEW intent carrying the custom-tabs session extra.
        Intent tab = shadowOf(shop.getActivity()).getNextStartedActivity();
        String prefix = ApiConfig.baseUrl + "/zarin/doz/request.php?pay=", url = tab.getDataString();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        assertTrue(url, url.startsWith(prefix));
        // The browser loads the page (the stand-in serves it on the REST port); it reads the claim back and says unpaid.
        HttpURLConnection page = (HttpURLConnection) new URL(GameServer.apiUrl().replace("/doz9_3.php", url.substring(ApiConfig.baseUrl.length()))).openConnection();
        // A 200 response whose body contains "unpaid" shows the claim was read back and nothing
        // was credited.
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), UTF_8).contains("unpaid"));
        // Both the server's count and the shop label must still show 5.
        assertEquals(5, GameServer.coins(me.username));
        assertEquals(balance(shop, 5), text(shop.getView(), R.id.txtCoinsCount));
    }
}
