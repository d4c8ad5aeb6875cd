/*
 * Runs the game-console screen. It fills a profile header and a horizontal list of recent players
 * from the hosting DozGameActivity's profile, opens game modes through selection dialogs, and
 * handles logout, profile edits, invites and links to other store pages. The recent-player list is
 * cached as JSON in SharedPreferences: savePlayers writes what analyse receives, and onViewCreated
 * reads it back before the profile arrives, while profileIsLoad and updatePlayes let the activity
 * push newer data later. Ads use TapsellPlus in request-then-show pairs, where a request stores a
 * response id in a field and the matching show call reads it. A rewarded video ends in saveReward,
 * which posts an encrypted receipt and starts the game once the server answers true.
 */
package com.evvodor.ninemenmorrisgame.fragments;

import app.account.AccountUtils;
import app.network.ApiConfig;
import app.network.JsonMapper;
import app.dialog.AlertDialog;
import app.dialog.ChangeProfileDialog;
import app.dialog.SelectLevelDialog;
import app.dialog.SelectTypeDialog;
import com.android.volley.VolleyError;
import com.evvodor.ninemenmorrisgame.api.ApiClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.DozGameActivity;
import com.evvodor.ninemenmorrisgame.activities.FriendsListActivity;
import com.evvodor.ninemenmorrisgame.activities.LoginActivity;
import com.evvodor.ninemenmorrisgame.adapters.DozPlayersAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.Encryptor;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.common.data.Level;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.data.UserInformation;
import com.evvodor.ninemenmorrisgame.common.model.ChangeNameRequset;
import com.evvodor.ninemenmorrisgame.common.model.DotsRecords;
import com.evvodor.ninemenmorrisgame.common.model.DozProfileResponse;
import com.evvodor.ninemenmorrisgame.common.model.ShowVideo;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;


/**
 * Acts as the click listener for the console buttons and as the ChangeProfileDialog callback. Its
 * view fields are assigned in onViewCreated and are null before that.
 */
public class DozGameConsoleFragment extends Fragment implements View.OnClickListener, ChangeProfileDialog.ProfileListener {
    private static final String TAPSELL_KEY = "YOUR_TAPSELL_KEY";
    /**
     * Zone ids passed to the rewarded-video request in requestRewardAd and the banner request in
     * standardBaner.
     */
    private static final String ZONE_ID_REWARDED_VIDEO = "YOUR_REWARDED_VIDEO_ZONE_ID";
    private static final String ZONE_ID_STANDARD_BANNER = "YOUR_STANDARD_BANNER_ZONE_ID";


    private CircleImageView imgProfile;
    private TextView txtName, txtUserName;
    private RecyclerView recyclerView;
    /**
     * Recent players shown in the card. It can be set by analyse, by updatePlayes or from the
     * prefs cache, and because it is a field it outlives a view rebuild, so onViewCreated falls
     * back to the cache only when it is null or empty.
     */
    private List<UserInformation> otherPeople;
    private DozPlayersAdapter playersAdapter;
    private View cardplayer, btnSelectDotComputer, btnSelectLudo, btnSelectShatranj, btnSelectBackgammon, btnSelectDot, btnLigPlay_9;

    private View btnSelectVaje;
    private View btnSelectUser;
    private View btnSelectZangtafrih;
    private ImageButton btnLogout;
    /**
     * Written by a successful rewarded request and read by showVideo, so each show uses the most
     * recently requested ad.
     */
    private String rewardedResponseId;
    /**
     * Stays null until a banner request succeeds; showStandradAd and destroyAd both pass it to
     * TapsellPlus.
     */
    private String standardBannerResponseId = null;
    /**
     * Progress dialog created by showProggres and closed by dismissDialog; each showProggres call
     * replaces the reference.
     */
    private Dialog dialog;
    private RelativeLayout standardBanner;
    private View rootView;




    /**
     * Fills the header and the player list from the activity's cached profile. It returns quietly
     * when the fragment is detached, hosted by another activity or the profile is not loaded yet,
     * which is why both onViewCreated and profileIsLoad can call it.
     */
    private void analyse() {
        if (getActivity() == null || !(getActivity() instanceof DozGameActivity))
            return;
        DozProfileResponse profile = ((DozGameActivity) getActivity()).getProfileResponse();
        if (profile == null)
            return;
        if (profile.getInfo() != null) {
            CommonUtils.loadAvatar(getContext(), imgProfile, profile.getInfo().getProfileimage(), profile.getInfo().getAvatar(), R.drawable.ic_first_page_profile);
            // The header reads as bold "name-rate : value", built as HTML and parsed by
            // CommonUtils.
            txtName.setText(CommonUtils.parseHtml("<b>" + profile.getInfo().getName() + "-" + getString(R.string.rate) + " : " + profile.getInfo().getRate() + "</b>"));
            txtUserName.setText("username : " + profile.getInfo().getUsername());
        }
        otherPeople = profile.getLastplayed();
        cardplayer.setVisibility(View.VISIBLE);
        // Stores the list so a later onViewCreated can show it before the profile loads again.
        savePlayers(profile.getLastplayed());

        playersAdapter.update(otherPeople);

    }

    /**
     * Opens ChangeProfileDialog with the current profile info and registers this fragment as its
     * listener, so the edits come back through changeNameAndAvatar. Does nothing while the profile
     * is still null.
     */
    private void changeProfile() {
        if (((DozGameActivity) getActivity()).getProfileResponse() != null) {
            UserInformation profile = ((DozGameActivity) getActivity()).getProfileResponse().getInfo();
            ChangeProfileDialog changeProfileDialog = new ChangeProfileDialog();
            changeProfileDialog.setListener(this);
            changeProfileDialog.show(getActivity(), profile);
        }
    }

    /**
     * Called from onDestroy to release the banner held in the standardBanner container.
     */
    private void destroyAd() {
        TapsellPlus.destroyStandardBanner(getActivity(), standardBannerResponseId, standardBanner);
    }

    /**
     * Asks for confirmation first. On yes it removes the stored accounts, opens LoginActivity and
     * finishes the host activity, so pressing back cannot return to the signed-in console.
     */
    private void logout() {
        final SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 3);
        dialog.setTitleText(getString(R.string.logout));
        dialog.setContentText(getString(R.string.sureLogout));
        dialog.setConfirmText(getString(R.string.yes));
        dialog.setCancelText(getString(R.string.no));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                sDialog.dismiss();
                AccountUtils.removeAccounts(getContext());
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Cancelling with back just closes the prompt and leaves the account in place.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static DozGameConsoleFragment newInstance() {

        Bundle args = new Bundle();


        DozGameConsoleFragment fragment = new DozGameConsoleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a ShowVideo receipt from the stored username and password, the ad's response id, the
     * device ANDROID_ID and the current time in epoch milliseconds. It turns the receipt into
     * JSON, then encodes and encrypts it into the Video code, and posts it with a Boolean expected
     * back.
     */
    private void saveReward(final TapsellPlusAdModel tapsellPlusAdModel, final Intent intent) {
        showProggres();
        // Clears any "ad" extra left from an earlier reward; the extra is put back only after the
        // server confirms this one.
        intent.removeExtra("ad");
        User user = AccountUtils.getStoredUser(getContext());
        ShowVideo showVideo = new ShowVideo();
        showVideo.setUsername(user.getUsername());
        showVideo.setPassword(user.getPassword());
        showVideo.setAdtoken(tapsellPlusAdModel.getResponseId());
        showVideo.setDeviceid(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        showVideo.setTime(Calendar.getInstance().getTimeInMillis());
        ShowVideo.Video video = new ShowVideo.Video();
        Encryptor encryptor = new Encryptor();
        try {
            video.setCode(encryptor.encrypt(encryptor.encode(JsonMapper.toJson(showVideo))));
        } catch (Exception e) {
            e.printStackTrace();
        }


        ApiClient.postRequest(getActivity(), video, Boolean.class, new ApiClient.ResponseCallback() {
            @Override
            public void response(ApiConfig.Endpoint endpoint, Object result, VolleyError error) {
                // The progress dialog closes before any branch, so success, refusal and network
                // errors all clear it.
                dismissDialog();
                if (error == null) {
                    boolean sucess = (Boolean) result;
                    if (sucess) {
                        // The confirmed ad id travels with the other intent extras into
                        // startGameWithExtras.
                        intent.putExtra("ad", tapsellPlusAdModel.getResponseId());
                        CommonUtils.startGameWithExtras(getActivity(), intent.getExtras());

                    } else {
                        showAlert(getString(R.string.notPaySucess));
                    }

                } else {
                    showAlert(getString(R.string.errorConnection));
                }
            }
        });

    }

    /**
     * Opens the store listing for the given package by joining the preLink string with the package
     * name, sent only to the store app's package. If that app is missing, startActivity throws and
     * the exception is printed.
     */
    private void showApp(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(getLink() + packageName));
            intent.setPackage("com.android.vending");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Shows the rate buttons once the player has won more than 20 games.
    private void showRate(View v) {
        // The record lives under the key "scoredot" in a prefs file of the same name. If it is
        // absent, or parsing throws, the rate buttons stay hidden.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE);
        String lastResult = sharedPreferences.getString("scoredot", null);
        if (lastResult != null) {
            try {
                DotsRecords dotsRecords = CommonUtils.fromJson(lastResult, DotsRecords.class);

                Integer.valueOf(dotsRecords.getRecords().getLostdot());
                // The win count is turned into a string and parsed. A count of 21 shows the
                // buttons and 20 does not, and a non-numeric value throws into the catch below.
                int wincount = Integer.valueOf(String.valueOf(dotsRecords.getRecords().getWindot()));
                if (wincount > 20) {
                    v.findViewById(R.id.btnRateTheApp).setVisibility(View.VISIBLE);
                    View btnRateG = v.findViewById(R.id.btnRateG);
                    View btnRateC = v.findViewById(R.id.btnRateC);
                    btnRateC.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // This button sends an ACTION_EDIT to the alternative store's own
                            // scheme and package; the throw when that app is absent is caught.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=" + getActivity().getPackageName()));
                            intent.setPackage("com.farsitel.bazaar");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }

                        }
                    });
                    btnRateG.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setPackage("com.android.vending");
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    });


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * CLEAR_TOP brings an existing FriendsListActivity to the front instead of stacking a new one.
     */
    private void showSelectUser() {
        Intent intent = new Intent(getContext(), FriendsListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the main screen for 521, so a game's result that the list hands on reaches it.
        getActivity().startActivityForResult(intent, 521);
    }

    /**
     * Shows the banner for the stored response id inside the standardBanner container. The
     * listener overrides only call super, so show errors are not handled here.
     */
    private void showStandradAd() {

        TapsellPlus.showStandardBannerAd(getActivity(), standardBannerResponseId, standardBanner, new AdShowListener() {
            @Override
            public void onError(TapsellPlusErrorModel error) {
                super.onError(error);
            }

            @Override
            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onOpened(tapsellPlusAdModel);
            }
        });
    }

    /**
     * Plays the rewarded ad for rewardedResponseId. Only onRewarded goes further, handing the same
     * intent to saveReward, so the game starts after both the reward and the server check; closing
     * or an error leaves the user on the console.
     */
    private void showVideo(final Intent intent) {
        TapsellPlus.showRewardedVideoAd(getActivity(), rewardedResponseId, new AdShowListener() {
            @Override
            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                super.onError(tapsellPlusErrorModel);
            }

            @Override
            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onClosed(tapsellPlusAdModel);
            }

            @Override
            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {

                saveReward(tapsellPlusAdModel, intent);

            }

            @Override
            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onOpened(tapsellPlusAdModel);
            }


        });

    }

    /**
     * Requests a 320x50 banner and on success stores its id before showing it, since
     * showStandradAd reads that field. Request errors are ignored, so no banner appears. It runs
     * last in onViewCreated, after the container has been found.
     */
    private void standardBaner() {
        TapsellPlus.requestStandardBannerAd(getActivity(), ZONE_ID_STANDARD_BANNER, TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel Response) {
                super.response(Response);

                standardBannerResponseId = Response.getResponseId();

                showStandradAd();

            }

            @Override
            public void error(@NonNull String error) {

            }
        });
    }

    /**
     * Shares a plain-text invite made of a greeting, the invite text, the user's username and a
     * store link ending in this app's package. Nothing is shared without a stored account, and any
     * failure to start the share chooser is printed.
     */
    private void suggest(InviteSource inviteSource) {
        if (!AccountUtils.hasAccount(getContext()))
            return;
        String preLink = getString(R.string.preLink);
        // The bazaar source swaps the link prefix; the invite button in onViewCreated passes
        // google, so it uses the default prefix.
        if (inviteSource == InviteSource.bazaar) {
            preLink = getString(R.string.preLinkBazzar);
        }
        User user = AccountUtils.getStoredUser(getContext());

        Intent sendWSIntent = new Intent();
        sendWSIntent.setAction(Intent.ACTION_SEND);
        sendWSIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.salam) + "\n"
                + getString(R.string.gameInvete) + "\n"
                + getString(R.string.myUsername) + " : " + user.getUsername() + "\n"
                + preLink + (getContext().getPackageName()));
        sendWSIntent.setType("text/plain");
        try {
            startActivity(sendWSIntent);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Callback from ChangeProfileDialog. It sends the new name, the avatar and the stored
     * credentials as an update request and shows a progress dialog until the response arrives. A
     * false result or an error clears the dialog and shows nothing else.
     */
    @Override
    public void changeNameAndAvatar(String name, final int avatar) {
        if (!AccountUtils.hasAccount(getContext()))
            return;
        User user = AccountUtils.getStoredUser(getContext());
        showProggres();
        ChangeNameRequset changeNameRequset = new ChangeNameRequset();
        changeNameRequset.setName(name);
        changeNameRequset.setAvatar(avatar);
        changeNameRequset.setUsername(user.getUsername());
        changeNameRequset.setPassword(user.getPassword());
        ApiClient.updateRequest(getContext(), changeNameRequset, Boolean.class, new ApiClient.ResponseCallback() {
            @Override
            public void response(ApiConfig.Endpoint endpoint, Object result, VolleyError error) {
                dismissDialog();
                if (error == null) {
                    boolean sucess = (Boolean) result;
                    if (sucess) {
                        // An avatar below zero skips the local avatar change. For avatar 3, the
                        // profile info gets "3" and the header image is reloaded from that value.
                        if (avatar >= 0) {
                            ((DozGameActivity) getActivity()).getProfileResponse().getInfo().setAvatar(avatar + "");
                            CommonUtils.loadAvatar(getContext(), imgProfile, null, avatar + "", R.drawable.ic_nobody_90);
                        }
                        CommonUtils.showToast(getContext(), getString(R.string.changeProfileInfo));
                    }

                }
            }
        });
    }

    void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    String getLink() {
        return getString(R.string.preLink);
    }

    /**
     * Sends each click to its action by comparing view ids; ids not listed do nothing.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btnSelectDotComputer) {
            SelectTypeDialog selectTypeDialog = new SelectTypeDialog();
            selectTypeDialog.show(getActivity(), new SelectTypeDialog.TypeSelectListener() {
                @Override
                public void select(int type) {
                    // A SelectTypeDialog choice of 1 passes true as the third argument, and any
                    // other choice passes false.
                    CommonUtils.startGame(getActivity(), false, type == 1, 1, 9, false, null);

                }
            });
        } else if (id == R.id.btnSelectDot) {
            // On the D12 dialog, level 0 starts startFatherGameWithType on the D12 board. Level 1
            // calls startGame with 9 and false, and any other level with 12 and true.
            SelectLevelDialog selectTypeDialog = new SelectLevelDialog(Level.D12);
            selectTypeDialog.show(getActivity(), new SelectLevelDialog.LevelSelectListener() {
                @Override
                public void select(int level) {
                    if (level == 0)
                        CommonUtils.startFatherGameWithType(getActivity(), 1, BaseCanvasView.BoardVariant.D12);
                    else
                        CommonUtils.startGame(getActivity(), true, false, 0, level == 1 ? 9 : 12, level == 1 ? false : true, null);
                }
            });

        } else if (id == R.id.btnLigPlay_9) {
            // On the D9 dialog, level 0 starts the father game on the D9 board, and every other
            // level makes the same startGame call with 9 and true.
            SelectLevelDialog selectTypeDialog = new SelectLevelDialog(Level.D9);
            selectTypeDialog.show(getActivity(), new SelectLevelDialog.LevelSelectListener() {
                @Override
                public void select(int level) {

                    if (level == 0)
                        CommonUtils.startFatherGameWithType(getActivity(), 1, BaseCanvasView.BoardVariant.D9);
                    else
                        CommonUtils.startGame(getActivity(), true, false, 1, 9, true, null);
                }
            });
        } else if (id == R.id.btnLogout) {
            logout();
        } else if (id == R.id.imgProfile) {
            changeProfile();
        } else if (id == R.id.btnSelectUser) {
            showSelectUser();
        } else if (id == R.id.btnSelectVaje) {
            // The remaining buttons open store pages for other packages through showApp.
            showApp("com.evvodor.crossgame");
        } else if (id == R.id.btnSelectZangtafrih) {
            showApp("com.evvodor.dotgame_fa");
        } else if (id == R.id.btnSelectShatranj) {
            showApp("com.evvodor.chess");
        } else if (id == R.id.btnSelectBackgammon) {
            showApp("com.evvodor.backgammon");
        } else if (id == R.id.btnSelectLudo) {
            showApp("com.evvodor.ludo");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; all wiring happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_gameconsole, container, false);
    }


    @Override
    public void onDestroy() {
        // The banner is destroyed while the activity reference is still available, before the
        // fragment finishes being destroyed.
        destroyAd();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Looks up the views and sets listeners before anything that touches them runs, because
        // analyse and showRate below write into these fields.
        rootView = view;

        cardplayer = view.findViewById(R.id.cardplayer);
        imgProfile = view.findViewById(R.id.imgProfile);
        imgProfile.setOnClickListener(this);
        txtName = view.findViewById(R.id.txtName);
        txtUserName = view.findViewById(R.id.txtUserName);
        btnLogout = view.findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);
        btnSelectDotComputer = view.findViewById(R.id.btnSelectDotComputer);
        btnSelectDotComputer.setOnClickListener(this);
        btnSelectDot = view.findViewById(R.id.btnSelectDot);
        btnSelectDot.setOnClickListener(this);
        btnSelectVaje = view.findViewById(R.id.btnSelectVaje);
        btnSelectVaje.setOnClickListener(this);
        btnSelectZangtafrih = view.findViewById(R.id.btnSelectZangtafrih);
        btnSelectZangtafrih.setOnClickListener(this);
        btnSelectShatranj = view.findViewById(R.id.btnSelectShatranj);
        btnSelectShatranj.setOnClickListener(this);
        btnSelectBackgammon = view.findViewById(R.id.btnSelectBackgammon);
        btnSelectBackgammon.setOnClickListener(this);
        btnSelectLudo = view.findViewById(R.id.btnSelectLudo);
        btnSelectLudo.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        playersAdapter = new DozPlayersAdapter(getContext());
        standardBanner = view.findViewById(R.id.standardBanner);
        recyclerView.setAdapter(playersAdapter);
        // The cache is read only when no list is held in memory, for example on a first launch or
        // after the process restarts.
        if (otherPeople == null || otherPeople.size() == 0)
            otherPeople = restorePlayers();
        playersAdapter.update(otherPeople);
        // The card is made visible even when the list is empty.
        cardplayer.setVisibility(View.VISIBLE);
        // Runs after the adapter is attached, because analyse calls playersAdapter.update.
        analyse();
        showRate(view);
        view.findViewById(R.id.btnInveit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                suggest(InviteSource.google);
            }
        });


        btnSelectUser = view.findViewById(R.id.btnSelectUser);
        btnSelectUser.setOnClickListener(this);
        btnLigPlay_9 = view.findViewById(R.id.btnLigPlay_9);
        btnLigPlay_9.setOnClickListener(this);
        standardBaner();


    }

    /**
     * Lets the activity refresh the header and list once a profile arrives after the view was
     * built.
     */
    public void profileIsLoad() {
        analyse();

    }

    /**
     * Entry point for a rewarded game start. It requests an ad, stores its id, then shows it,
     * carrying the caller's intent through to saveReward. A request error is shown as a toast with
     * the library's message.
     */
    public void requestRewardAd(final Intent intent) {
        TapsellPlus.requestRewardedVideoAd(getActivity(), ZONE_ID_REWARDED_VIDEO, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel response) {
                super.response(response);

                rewardedResponseId = response.getResponseId();
                showVideo(intent);

            }

            @Override
            public void error(String error) {
                CommonUtils.showToast(getContext(), error);
            }
        });
    }


    /**
     * Reads the JSON array stored under "plLastDOT". Any exception, including one from a missing
     * or unreadable entry, gives an empty list. The list returned on success comes from
     * Arrays.asList, so it has a fixed size.
     */
    public List<UserInformation> restorePlayers() {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("plLastDOT", Context.MODE_PRIVATE);
            return Arrays.asList(CommonUtils.fromJson(sharedPreferences.getString("plLastDOT", null), UserInformation[].class));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * commit writes the list synchronously under the same key restorePlayers reads. If
     * serialization fails, the old entry is kept.
     */
    public void savePlayers(List<UserInformation> infos) {
        try {
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("plLastDOT", Context.MODE_PRIVATE).edit();
            editor.putString("plLastDOT", CommonUtils.toJson(infos));
            editor.commit();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }


    }

    void showAlert(String message) {
        AlertDialog alertDialog = new AlertDialog();
        alertDialog.show(getActivity(), message, false);
    }

    /**
     * Shows a transparent, untitled dialog with the progress layout. It casts the context to
     * Activity to get its inflater, so the fragment must be attached to an activity.
     */
    void showProggres() {
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * A non-null list is kept even when no view exists, so a later onViewCreated shows it instead
     * of the cache. The adapter is updated only while the view is present.
     */
    public void updatePlayes(List<UserInformation> infos) {
        if (infos != null)
            this.otherPeople = infos;
        if (getView() == null)
            return;
        playersAdapter.update(infos);
    }

    /**
     * Chooses the link prefix used in suggest.
     */
    enum InviteSource {google, bazaar}


}
