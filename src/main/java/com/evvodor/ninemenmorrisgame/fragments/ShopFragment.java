/*
 * Shows the in-app shop. It displays the coin balance, loads the shop items into a grid, and lets
 * the user buy coins through a payment page opened in the browser or buy an emoji chat package
 * through the API. The balance is first read from the "coins" preferences and then refreshed by
 * getOnlineCoins and getShopInfo. Both replies come back through the single response callback,
 * which dispatches on the endpoint and writes the new balance back to the same key. showProggres
 * and dismissDialog share the dialog field, so the progress dialog opened before a SHP or
 * BUY_CHAT_EMOJI request closes when that reply arrives. Every network action returns silently
 * when no account is stored.
 */
package com.evvodor.ninemenmorrisgame.fragments;

import app.dialog.AddUserDialog2;
import app.dialog.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountUtils;
import app.network.ApiConfig;
import app.network.JsonMapper;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.ShopAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.Encoder;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.BuyChatPackageRequest;
import com.evvodor.ninemenmorrisgame.common.model.CoinsRequest;
import com.evvodor.ninemenmorrisgame.common.model.CoinsResponse;
import com.evvodor.ninemenmorrisgame.common.model.PayZarin;
import com.evvodor.ninemenmorrisgame.common.model.ShopRepsone;
import com.evvodor.ninemenmorrisgame.common.model.ShopRequest;

import com.evvodor.ninemenmorrisgame.api.ApiClient;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends Fragment implements View.OnClickListener, ApiClient.ResponseCallback {


    private Button btnBuyEmoji;
    /**
     * Last known balance. It starts from preferences and is overwritten by either server reply.
     */
    private Integer coins;
    private TextView txtCoinsCount;
    private View mainPlace;
    private Button btnSupport;
    private Button btnChanel;

    private RecyclerView shopRec;
    private GridLayoutManager gridLayoutManager;

    private ShopAdapter shopAdapter;
    /**
     * Holds only the most recently shown progress dialog. Showing another replaces the reference,
     * and dismissDialog closes only that one.
     */
    private Dialog dialog;


    public static ShopFragment newInstance() {

        Bundle args = new Bundle();

        ShopFragment fragment = new ShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        btnBuyEmoji = view.findViewById(R.id.btnBuyEmoji);
        btnBuyEmoji.setOnClickListener(this);


        mainPlace = view.findViewById(R.id.mainPlace);
        // The cached balance fills the label at once. The reply to this asynchronous COINS request
        // replaces it later.
        coins = getCoins();
        getOnlineCoins();

        txtCoinsCount = view.findViewById(R.id.txtCoinsCount);
        txtCoinsCount.setText(getString(R.string.amount) + CommonUtils.toPersianDigits(coins + " " + getString(R.string.coin)));

        btnSupport = view.findViewById(R.id.btnSupport);
        btnChanel = view.findViewById(R.id.btnChanel);

        btnSupport.setOnClickListener(this);
        btnChanel.setOnClickListener(this);

        shopRec = view.findViewById(R.id.shopRec);
        // The starting column count comes from the roundCount integer resource. showShopInfo later
        // sets it to 2 or 1.
        gridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.roundCount));
        shopRec.setLayoutManager(gridLayoutManager);
        shopRec.setNestedScrollingEnabled(false);
        shopAdapter = new ShopAdapter();

        // Only type "z" acts, passing num on as the SKU to buy. A null type is ignored, and "f"
        // and "g" currently do nothing.
        shopAdapter.setBuy(new ShopAdapter.BuyListener() {
            @Override
            public void onBuy(String type, String num) {

                if (type == null)
                    return;


                if (type.equals("f")) {

                } else if (type.equals("z")) {
                    buyCoins(num);

                } else if (type.equals("g")) {

                }
            }
        });
        shopRec.setAdapter(shopAdapter);


        // Opens the progress dialog and requests the item list. response closes the dialog when
        // the SHP reply arrives.
        getShopInfo();

    }

    private void buyCoins(String nums) {
        buyZarin(nums);
    }


    /**
     * Builds a payment request from the stored username and the chosen SKU and converts it to
     * JSON. It passes the JSON through Encoder's encrypt and then encode, and opens the server's
     * payment page in a Custom Tab with the result as the pay parameter.
     */
    private void buyZarin(String nums) {

        if (AccountUtils.hasAccount(getContext()) == false)
            return;


        PayZarin payZarin = new PayZarin();
        payZarin.setUsername(AccountUtils.getStoredUser(getContext()).getUsername());
        payZarin.setSku(nums);

        Encoder encoder = new Encoder();
        String encoded = null;
        try {
            encoded = encoder.encode(encoder.encrypt(JsonMapper.toJson(payZarin)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If encoding threw, encoded is still null and no page is opened; the user sees nothing.
        if (encoded != null) {

            Uri uri = Uri.parse(ApiConfig.baseUrl + "/zarin/doz/request.php?pay=" + encoded);

            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

            // The main color fills the toolbar, secondary toolbar and navigation bar alike.
            CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.maincolor))
                    .setToolbarColor(ContextCompat.getColor(getActivity(), R.color.maincolor))
                    .setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), R.color.maincolor))
                    .build();

            // colors for the dark color scheme
            intentBuilder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, params);

            CustomTabsIntent customTabsIntent = intentBuilder.build();

            PackageManager pm = getActivity().getPackageManager();
            // Collects the installed handlers of a web link. If the browser package named below is
            // among them, the tab is pinned to it; otherwise the system picks the Custom Tabs
            // handler.
            List<String> browserList = getListOfBrowser(getContext());
            for (String pack : browserList) {
                if (TextUtils.equals(pack, "com.android.chrome")) {
                    customTabsIntent.intent.setPackage("com.android.chrome");
                }
            }

            customTabsIntent.launchUrl(getActivity(), uri);
        }

    }

    public void complateConSum(String nums) {
        View view = getView();

    }

    /**
     * Returns 0 when no balance has been stored yet.
     */
    private Integer getCoins() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coins", 0);

        return sharedPreferences.getInt("coins", 0);
    }


    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.btnSupport) {
            try {
                Intent supIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_support"));
                startActivity(supIntent);
            } catch (Exception e) {

            }
        } else if (view.getId() == R.id.btnChanel) {
            try {
                Intent chIntnet = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=example_channel"));
                startActivity(chIntnet);
            } catch (Exception e) {

            }
        } else if (view.getId() == R.id.btnBuyEmoji) {

            // Buying the emoji package needs stored credentials, so without an account the click
            // does nothing.
            if (AccountUtils.hasAccount(getContext()) == false)
                return;


            // Nothing is sent until the user confirms in the dialog. On confirmation, a progress
            // dialog opens and the stored username and password go out in a BuyChatPackageRequest.
            // The Integer reply arrives in response under BUY_CHAT_EMOJI.
            new AddUserDialog2().show(getActivity(), getString(R.string.buyEmojiDesc), new AddUserDialog2.AddUserListener() {
                @Override
                public void onConfirm() {
                    showProggres();

                    User user = AccountUtils.getStoredUser(getContext());
                    BuyChatPackageRequest buyChatPackageRequest = new BuyChatPackageRequest();
                    buyChatPackageRequest.setUsername(user.getUsername());
                    buyChatPackageRequest.setPassword(user.getPassword());

                    ApiClient.send(getContext(), buyChatPackageRequest, Integer.class, ShopFragment.this);

                }
            });
        }
    }

    /**
     * COINS updates the balance only on success and never touches the dialog. SHP and
     * BUY_CHAT_EMOJI close the progress dialog first, whether or not the request failed. Other
     * endpoints are ignored.
     */
    @Override
    public void response(ApiConfig.Endpoint endpoint, Object result, VolleyError error) {
        switch (endpoint) {
            case COINS:
                if (error == null)
                    showCoins((CoinsResponse) result);
                break;
            case SHP:
                dismissDialog();
                if (error == null)
                    showShopInfo((ShopRepsone) result);
                break;

            case BUY_CHAT_EMOJI:
                dismissDialog();
                if (error == null) {

                    // Result 1 shows the success alert and fetches the balance again, so the spent
                    // coins appear. Results 2 and 3 each show their own alert, and any other value
                    // shows nothing.
                    Integer num = (Integer) result;
                    if (num == 1) {
                        showAlert(getString(R.string.buySuccess));
                        getOnlineCoins();
                    } else if (num == 2) {
                        showAlert(getString(R.string.nobuySuccess));
                    } else if (num == 3) {
                        showAlert(getString(R.string.beforeBuy));
                    }
                } else {
                    // A network error on this purchase shows the notPaySucess alert, unlike the
                    // other endpoints, which fail silently.
                    showAlert(getString(R.string.notPaySucess));
                }
                break;
        }
    }

    void showAlert(String message) {

        new AlertDialog().show(getActivity(), message, false);
    }

    /**
     * Sends the stored credentials through ApiClient.fetch. The reply is handled as COINS and
     * shows no progress dialog.
     */
    public void getOnlineCoins() {


        if (AccountUtils.hasAccount(getActivity()) == false)
            return;


        User user = AccountUtils.getStoredUser(getActivity());

        CoinsRequest coinsRequest = new CoinsRequest();
        coinsRequest.setUsername(user.getUsername());
        coinsRequest.setPassword(user.getPassword());

        ApiClient.fetch(getActivity(), coinsRequest, CoinsResponse.class, this);

    }

    /**
     * Unlike getOnlineCoins, it shows the progress dialog and uses ApiClient.post, and the SHP
     * reply closes the dialog. Without an account it returns before any dialog appears.
     */
    public void getShopInfo() {


        if (AccountUtils.hasAccount(getActivity()) == false)
            return;


        User user = AccountUtils.getStoredUser(getActivity());

        ShopRequest shopRequest = new ShopRequest();
        shopRequest.setUsername(user.getUsername());
        shopRequest.setPassword(user.getPassword());

        showProggres();

        ApiClient.post(getActivity(), shopRequest, ShopRepsone.class, this);

    }


    private void showShopInfo(ShopRepsone shopRepsone) {
        // A null reply or a reply without a coins part leaves the screen unchanged; response has
        // already closed the dialog.
        if (shopRepsone == null || shopRepsone.getCoins() == null)
            return;


        try {
            // The balance is saved and the label updated before the items are laid out. An
            // exception at any step skips the rest, but whatever was already saved stays saved.
            coins = shopRepsone.getCoins().getCoins();

            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coins", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("coins", coins);
            editor.commit();

            txtCoinsCount.setText(getString(R.string.amount) + CommonUtils.toPersianDigits(coins + " " + getString(R.string.coin)));
            if (shopRepsone.getItems() != null) {
                // An even item count uses two columns and an odd count uses one. For example, 4
                // items give 2 rows of 2 and 5 items give 5 rows of 1, so no row is left half
                // filled. With null items the column count is left as it is, and update still
                // receives null.
                if (shopRepsone.getItems().length % 2 == 0) {
                    gridLayoutManager.setSpanCount(2);
                } else {
                    gridLayoutManager.setSpanCount(1);
                }
            }
            shopAdapter.update(shopRepsone.getItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The COINS reply's value is converted with Integer.valueOf. Any exception while converting or
     * storing it is caught, leaving the earlier balance and label in place.
     */
    private void showCoins(CoinsResponse coinsResponse) {
        if (coinsResponse == null || coinsResponse.getCoins() == null)
            return;

        try {
            coins = Integer.valueOf(coinsResponse.getCoins());
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("coins", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("coins", coins);
            editor.commit();

            txtCoinsCount.setText(getString(R.string.amount) + CommonUtils.toPersianDigits(coins + " " + getString(R.string.coin)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new untitled dialog around the progress layout, with a transparent window
     * background, and keeps it in dialog so a later reply can close it.
     */
    void showProggres() {

        LayoutInflater li = getActivity().getLayoutInflater();
        final View dialogView = li.inflate(R.layout.dialog_progress, null, false);

        dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();

    }

    /**
     * Does nothing when no dialog has been shown or it is already closed, so a reply can call it
     * unconditionally.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Lists the package names of activities that handle a plain http link under
     * MATCH_DEFAULT_ONLY. On any exception it returns the names collected so far, possibly none.
     */
    public static List<String> getListOfBrowser(Context context) {
        List<String> list = new ArrayList<>();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.google.com"));
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo info : resInfo) {
                list.add(info.activityInfo.packageName);

            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }
}
