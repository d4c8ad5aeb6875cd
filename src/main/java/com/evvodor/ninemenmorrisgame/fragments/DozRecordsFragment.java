/*
 * Shows the player's game statistics: robot-game counters from local preferences, a cached player
 * record refreshed from the server, and three server-backed tabs (best 24, current lig, previous
 * lig). onViewCreated binds the views, shows the robot counters and the cached JSON, then, if an
 * account is stored, requests fresh records behind a progress dialog. Clicks on the tab,
 * board-size and new/old toggles keep each group exclusive by hand and call decideShow or
 * showRecords. These clear the grid, show the dialog and send a request. response dismisses the
 * dialog and renders a reply only if the tab, and for lig tabs the lig name, still match the
 * current selection.
 */
package com.evvodor.ninemenmorrisgame.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.github.kratorius.circleprogress.CircleProgressView;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.DozBest24Adapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.model.DotsRecords;
import com.evvodor.ninemenmorrisgame.common.model.RecordRequest;

import app.account.AccountUtils;
import app.network.ApiConfig;

import com.evvodor.ninemenmorrisgame.api.ApiClient;

import com.android.volley.VolleyError;

import java.util.List;

/**
 * Acts as the callback for every request it sends, and as the click listener for all eight
 * toggles, which it tells apart by view id.
 */
public class DozRecordsFragment extends Fragment implements ApiClient.ResponseCallback, View.OnClickListener {

    public DozRecordsFragment() {
    }


    /**
     * The Cpu/You fields show robot-game counters from showDotRecords; the others show the player
     * record from the cache or the server.
     */
    private TextView txtSumScore, txtSumScoreOpt, txtLostCount, txtWinCount, txtCancleCount, txtEqualCount
            , txtSumScoreCpu, txtSumScoreYou, txtLostCountCpu, txtWinCountCpu;
    private CardView cardPlayerInfo;
    /**
     * Only ever set to VISIBLE here, once a non-empty best-24 list arrives.
     */
    private View cardPlay24;

    private RecyclerView recyclerViewGame24;

    private CircleProgressView wonCountDiagram, sumScoreDiagram;

    TextView txtNoInfo;


    private DozBest24Adapter best24Adapter;

    /**
     * Tab toggles kept mutually exclusive by onClick; their checked state at start comes from the
     * layout, which loadData reads through btnRecords.
     */
    private ToggleButton btnCurLig, btnPervLig, btnRecords;
    private TextView txtTabText, txtSubTabText;

    /**
     * Board-size toggles, one checked at a time; the checked one picks the lig name that is sent
     * while btnNew is checked.
     */
    private ToggleButton lig9x9, lig12x9, lig12x12;

    /**
     * btnNew sends the board-specific lig name and shows subLig; btnOld sends the fixed name
     * "grade" and hides subLig.
     */
    private ToggleButton btnNew, btnOld;


    private View versionCheck;
    private View subLig;


    /**
     * Holds only the most recently shown progress dialog, because each showProggres call
     * overwrites it.
     */
    private Dialog dialog;

    private NestedScrollView mainScroll;


    public static DozRecordsFragment newInstance() {
        Bundle args = new Bundle();

        DozRecordsFragment fragment = new DozRecordsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_doz_records,container,false);
        return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        txtSumScore = view.findViewById(R.id.txtSumScore);
        txtSumScoreOpt = view.findViewById(R.id.txtSumScoreOpt);
        txtLostCount = view.findViewById(R.id.txtLostCount);
        txtWinCount = view.findViewById(R.id.txtWinCount);
        txtCancleCount = view.findViewById(R.id.txtCancleCount);
        txtEqualCount = view.findViewById(R.id.txtEqualCount);
        wonCountDiagram = view.findViewById(R.id.wonCountDiagram);
        sumScoreDiagram = view.findViewById(R.id.sumScoreDiagram);
        cardPlayerInfo = view.findViewById(R.id.cardPlayerInfo);

        // File and key "scoredot" hold the player's DotsRecords as JSON; response writes it and
        // the code below reads it.
        SharedPreferences prefs = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE);


        cardPlay24 = view.findViewById(R.id.cardPlay24);
        recyclerViewGame24 = view.findViewById(R.id.recyclerViewGame24);

        // The grid's column count comes from the roundCount integer resource.
        GridLayoutManager grid = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.roundCount));
        recyclerViewGame24.setLayoutManager(grid);
        // With nested scrolling off, the grid moves with mainScroll instead of scrolling on its
        // own inside it.
        recyclerViewGame24.setNestedScrollingEnabled(false);



        txtNoInfo = view.findViewById(R.id.txtNoInfo);


        best24Adapter = new DozBest24Adapter();
        recyclerViewGame24.setAdapter(best24Adapter);

        mainScroll=view.findViewById(R.id.mainScroll);


        txtSumScoreCpu = view.findViewById(R.id.txtSumScoreCpu);
        txtSumScoreYou = view.findViewById(R.id.txtSumScoreYou);
        txtLostCountCpu = view.findViewById(R.id.txtLostCountCpu);
        txtWinCountCpu = view.findViewById(R.id.txtWinCountCpu);


        txtTabText = view.findViewById(R.id.txtTabText);
        btnCurLig = view.findViewById(R.id.btnCurLig);
        btnPervLig = view.findViewById(R.id.btnPervLig);
        btnRecords = view.findViewById(R.id.btnRecords);
        txtSubTabText = view.findViewById(R.id.txtSubTabText);

        btnCurLig.setOnClickListener(this);
        btnPervLig.setOnClickListener(this);
        btnRecords.setOnClickListener(this);


        subLig = view.findViewById(R.id.subLig);
        // Hidden until a lig tab is picked while btnNew is checked.
        subLig.setVisibility(View.GONE);


        lig9x9 = view.findViewById(R.id.lig9x9);
        lig12x9 = view.findViewById(R.id.lig12x9);
        lig12x12 = view.findViewById(R.id.lig12x12);
        lig9x9.setOnClickListener(this);
        lig12x9.setOnClickListener(this);
        lig12x12.setOnClickListener(this);

        // Starting with 9x9 checked means getLigName has a board to map as soon as btnNew is used.
        lig9x9.setChecked(true);
        lig12x9.setChecked(false);
        lig12x12.setChecked(false);

        versionCheck = view.findViewById(R.id.versionCheck);

        btnNew = view.findViewById(R.id.btnNew);
        btnOld = view.findViewById(R.id.btnOld);
        btnNew.setOnClickListener(this);
        btnOld.setOnClickListener(this);

        // Robot counters come only from local preferences, with no request.
        showDotRecords();


        //////////////////read and show player score//////////////////


        String playerJson = prefs.getString("scoredot", null);

        // Rendering the cache first shows the last known values even when no account exists or
        // before the server replies; a parse failure only prints the stack trace.
        if (playerJson != null) {
            try {
                DotsRecords playerscore = (DotsRecords) CommonUtils.fromJson(playerJson, DotsRecords.class);
                loadData(playerscore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The fresh records arrive in response under DOTRECORDS; without a stored account no
        // dialog or request is made.
        if (AccountUtils.hasAccount(getContext())) {

            User curUser = AccountUtils.getStoredUser(getContext());


            RecordRequest request = new RecordRequest();

            request.setUsername(curUser.getUsername());
            request.setPassword(curUser.getPassword());

            // Shown before the request; each handled branch of response dismisses it.
            showProggres();

            ApiClient.requestPlayerRecords(getContext(), request, DotsRecords.class, this);

        }
    }

    /**
     * Does nothing once getView() is null, so a reply that arrives after the view is gone touches
     * no widgets. Each endpoint branch dismisses the progress dialog before looking at the data.
     */
    @Override
    public void response(ApiConfig.Endpoint endpoint, Object data, VolleyError error) {

        if (getView() != null) {
            switch (endpoint) {

                case DOTRECORDS:
                    dismissDialog();
                    if (data != null) {
                        DotsRecords records = (DotsRecords) data;

                        try {
                            // Stores the fresh records under the key onViewCreated reads; commit
                            // writes synchronously. If serialization fails, caching is skipped but
                            // the records are still rendered.
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("scoredot", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("scoredot", CommonUtils.toJson(records));
                            editor.commit();

                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                        loadData(records);
                    }
                    break;

                case DOTBEST24:

                    dismissDialog();

                    if (data != null) {
                        DotsRecords result = (DotsRecords) data;

                        // A reply is drawn only while the records tab is still selected, so a
                        // reply from a tab the user has left is dropped. A null reply still shows
                        // txtNoInfo on any tab.
                        if (btnRecords.isChecked()) {

                            loadResult(result);

                            if (result.getExtraString() != null) {

                                txtTabText.setText(getString(R.string.bestdotplay24) + "-" + result.getExtraString());

                            }
                        }

                    } else {
                        txtNoInfo.setVisibility(View.VISIBLE);
                    }

                    break;


                case CURRENTLIG:
                    dismissDialog();
                    if (data != null) {
                        DotsRecords result = (DotsRecords) data;

                        // Besides the tab, the reply's lig name must match the current toggles;
                        // for example a "grade09" reply is ignored while lig9x9 is checked.
                        if (btnCurLig.isChecked() && validLigName(result.getLigName())) {

                            loadResult(result);

                            if (result.getExtraString() != null) {

                                txtTabText.setText(getString(R.string.bestCurentLig) + "-" + result.getExtraString());

                            }
                        }

                    } else {
                        txtNoInfo.setVisibility(View.VISIBLE);
                    }

                    break;


                case OLDLIG:
                    dismissDialog();
                    if (data != null) {
                        DotsRecords result = (DotsRecords) data;

                        if (btnPervLig.isChecked() && validLigName(result.getLigName())) {

                            loadResult(result);

                            if (result.getExtraString() != null) {

                                txtTabText.setText(getString(R.string.ligPervios) + "-" + result.getExtraString());

                            }
                        }

                    } else {
                        txtNoInfo.setVisibility(View.VISIBLE);
                    }

                    break;

                default:
                    break;

            }
        }
    }


    /**
     * Fills the totals, derives two percentage diagrams, and fills the best-24 grid only while the
     * records tab is checked. A record with no inner records hides the whole player card.
     */
    private void loadData(DotsRecords playerScore) {

        if (playerScore.getRecords() != null) {

            txtSumScore.setText(CommonUtils.toPersianDigits(String.valueOf(playerScore.getRecords().getScoredot())));
            txtSumScoreOpt.setText(CommonUtils.toPersianDigits(String.valueOf(playerScore.getRecords().getScoredotopt())));
            txtLostCount.setText(CommonUtils.toPersianDigits(String.valueOf(playerScore.getRecords().getLostdot())));
            txtWinCount.setText(CommonUtils.toPersianDigits(String.valueOf(playerScore.getRecords().getWindot())));
            txtCancleCount.setText(CommonUtils.toPersianDigits(String.valueOf(playerScore.getRecords().getCancledot())));
            txtEqualCount.setText(CommonUtils.toPersianDigits(String.valueOf(playerScore.getRecords().getEqualdot())));

            int lostCount = 0, wincount = 0, totalGames = 0, curvalue = 0;

            // The text fields show the raw values, but a value that fails to parse counts as 0 in
            // the diagrams.
            try {
                lostCount = Integer.valueOf(playerScore.getRecords().getLostdot());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }
            try {
                wincount = Integer.valueOf(playerScore.getRecords().getWindot());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }

            // The win ratio counts only wins and losses, not cancelled or equal games. With 3 wins
            // and 1 loss: 300 / 4 = 75. Integer division truncates, so 2 wins and 1 loss give 66.
            totalGames = lostCount + wincount;

            if (totalGames > 0) {

                curvalue = (wincount * 100) / totalGames;

                wonCountDiagram.setValue(curvalue);
            } else {
                wonCountDiagram.setValue(0);
            }

            int optiscore = 0, scored = 0;
            try {
                optiscore = Integer.valueOf(playerScore.getRecords().getScoredotopt());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }
            try {
                scored = Integer.valueOf(playerScore.getRecords().getScoredot());
            } catch (NumberFormatException e) {
                e.getStackTrace();
            }

            // totalGames is reused for the score sum. With scored 30 and opt 10: 3000 / 40 = 75;
            // when both are 0 the diagram is set to 0, avoiding division by zero.
            totalGames = optiscore + scored;

            if (totalGames > 0) {

                curvalue = (scored * 100) / totalGames;

                sumScoreDiagram.setValue(curvalue);
            } else {
                sumScoreDiagram.setValue(0);
            }

            cardPlayerInfo.setVisibility(View.VISIBLE);



            // The best-24 list and the subtitle come from the same record only when the records
            // tab is checked; otherwise txtSubTabText keeps its current text.
            if (btnRecords.isChecked()) {

                loadData24(playerScore.getBest24());

                if (playerScore.getExtraString() != null) {

                    txtSubTabText.setText(playerScore.getExtraString());

                }


            }



        } else {
            cardPlayerInfo.setVisibility(View.GONE);
        }

    }


    /**
     * A null or empty list leaves both the card and the adapter as they are.
     */
    private void loadData24(List<DotsRecords.DozRecords> result) {

        if (result != null && result.size() > 0) {

            cardPlay24.setVisibility(View.VISIBLE);
            best24Adapter.update(result);
        }


    }

    /**
     * An empty list shows the no-info text. The grid stays empty because the show method that sent
     * the request already cleared the adapter.
     */
    private void loadResult(DotsRecords records) {

        if (records.getBest24().size() == 0) {
            txtNoInfo.setVisibility(View.VISIBLE);
        }
        loadData24(records.getBest24());

    }


    /**
     * Does nothing when no dialog was shown or it is already closed.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Builds a title-less dialog with a transparent background around dialog_progress and keeps it
     * in dialog so dismissDialog can close it.
     */
    void showProggres() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_progress, null, false);
        dialog = new Dialog(getContext(), R.style.DialogAnimation);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(dialogView);
        dialog.show();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Lig tabs show the versionCheck row; subLig follows btnNew.
            case R.id.btnCurLig:
                versionCheck.setVisibility(View.VISIBLE);
                btnCurLig.setChecked(true);
                btnPervLig.setChecked(false);
                btnRecords.setChecked(false);
                if (btnNew.isChecked()) {
                    subLig.setVisibility(View.VISIBLE);
                } else {
                    subLig.setVisibility(View.GONE);
                }
                decideShow();


                break;

            case R.id.btnPervLig:

                versionCheck.setVisibility(View.VISIBLE);
                btnCurLig.setChecked(false);
                btnPervLig.setChecked(true);
                btnRecords.setChecked(false);
                if (btnNew.isChecked()) {
                    subLig.setVisibility(View.VISIBLE);
                } else {
                    subLig.setVisibility(View.GONE);
                }
                decideShow();


                break;

            // The records tab hides both lig-only rows and fetches best-24 data regardless of the
            // board or version toggles.
            case R.id.btnRecords:

                subLig.setVisibility(View.GONE);
                versionCheck.setVisibility(View.GONE);
                showRecords();

                btnCurLig.setChecked(false);
                btnPervLig.setChecked(false);
                btnRecords.setChecked(true);

                break;


            // The board-size and version toggles refetch only through decideShow, which sends
            // nothing while the records tab is selected.
            case R.id.lig9x9:

                lig9x9.setChecked(true);
                lig12x9.setChecked(false);
                lig12x12.setChecked(false);

                decideShow();

                break;

            case R.id.lig12x9:

                lig9x9.setChecked(false);
                lig12x9.setChecked(true);
                lig12x12.setChecked(false);

                decideShow();

                break;


            case R.id.lig12x12:

                lig9x9.setChecked(false);
                lig12x9.setChecked(false);
                lig12x12.setChecked(true);

                decideShow();

                break;

            case R.id.btnNew:
                btnOld.setChecked(false);
                btnNew.setChecked(true);
                subLig.setVisibility(View.VISIBLE);

                decideShow();

                break;

            case R.id.btnOld:
                btnOld.setChecked(true);
                btnNew.setChecked(false);
                subLig.setVisibility(View.GONE);

                decideShow();

                break;

        }
    }


    /**
     * Picks the request from the checked tab. It does nothing when neither lig tab is checked.
     */
    private void decideShow() {

        if (btnCurLig.isChecked()) {
            showCurrentLig();
        } else if (btnPervLig.isChecked()) {
            showOldLig();
        }

    }


    /**
     * The "scROBI" preferences keep integer counters, each defaulting to 0 when absent.
     */
    private void showDotRecords() {
        SharedPreferences preferences = getActivity().getSharedPreferences("scROBI", Context.MODE_PRIVATE);
        int winRobot = preferences.getInt("RWin", 0);
        int lostRobot = preferences.getInt("RLOST", 0);
        int scoreYou = preferences.getInt("RSCOREYOU", 0);
        int scoreRobot = preferences.getInt("RSCOREROBOT", 0);

        txtSumScoreCpu.setText(CommonUtils.toPersianDigits(scoreRobot + ""));

        txtSumScoreYou.setText(CommonUtils.toPersianDigits(scoreYou + ""));

        txtLostCountCpu.setText(CommonUtils.toPersianDigits(lostRobot + ""));

        txtWinCountCpu.setText(CommonUtils.toPersianDigits(winRobot + ""));

    }


    /**
     * Without a stored account nothing happens: no dialog, no cleared grid, no request. The reply
     * comes back under CURRENTLIG.
     */
    private void showCurrentLig() {

        if (AccountUtils.hasAccount(getContext())) {

            User curUser = AccountUtils.getStoredUser(getContext());


            txtNoInfo.setVisibility(View.INVISIBLE);
            showProggres();

            txtTabText.setText(getString(R.string.bestCurentLig));
            // The subtitle is hidden on lig tabs; only loadData sets its text, and only for the
            // records tab.
            txtSubTabText.setVisibility(View.GONE);

            // Clearing before the request keeps the previous tab's rows from showing while the
            // reply is pending.
            best24Adapter.clear();

            RecordRequest request = new RecordRequest();
            request.setUsername(curUser.getUsername());
            request.setPassword(curUser.getPassword());

            if (btnNew.isChecked()) {
                request.setLigName(getLigName());
            } else {
                // Matches validLigName, which accepts "grade" only while btnOld is checked.
                request.setLigName("grade");
            }


            ApiClient.requestCurrentLig(getContext(), request, DotsRecords.class, this);

        }


    }


    /**
     * Unlike the lig tabs, this checks no account and sends a null request body; the reply comes
     * under DOTBEST24.
     */
    private void showRecords() {


        txtNoInfo.setVisibility(View.INVISIBLE);
        showProggres();

        txtTabText.setText(getString(R.string.bestdotplay24));
        txtSubTabText.setVisibility(View.GONE);


        best24Adapter.clear();

        ApiClient.requestRecords(getContext(), null, DotsRecords.class, this);


    }


    /**
     * Mirrors showCurrentLig but uses the previous-lig title and endpoint, with the reply arriving
     * under OLDLIG.
     */
    private void showOldLig() {

        if (AccountUtils.hasAccount(getContext())) {

            User curUser = AccountUtils.getStoredUser(getContext());


            txtNoInfo.setVisibility(View.INVISIBLE);
            showProggres();

            txtTabText.setText(getString(R.string.ligPervios));

            txtSubTabText.setVisibility(View.GONE);

            best24Adapter.clear();

            RecordRequest request = new RecordRequest();
            request.setUsername(curUser.getUsername());
            request.setPassword(curUser.getPassword());

            if (btnNew.isChecked()) {
                request.setLigName(getLigName());
            } else {
                request.setLigName("grade");
            }


            ApiClient.requestOldLig(getContext(), request, DotsRecords.class, this);

        }


    }


    /**
     * Maps the checked board toggle to its lig name. It returns "" only when none is checked,
     * which the onClick handlers never leave.
     */
    private String getLigName() {
        if (lig9x9.isChecked()) {
            return "grade19";
        } else if (lig12x9.isChecked()) {
            return "grade09";
        } else if (lig12x12.isChecked()) {
            return "grade012";
        }
        return "";
    }


    /**
     * Accepts a reply only if its lig name matches the current selection: a board name needs its
     * board toggle, and "grade" needs btnOld whatever board is checked. Null or unknown names are
     * rejected.
     */
    private boolean validLigName(String ligName) {
        if (ligName == null) {
            return false;
        } else if (ligName.equals("grade19")) {
            return lig9x9.isChecked();
        } else if (ligName.equals("grade09")) {
            return lig12x9.isChecked();
        } else if (ligName.equals("grade012")) {
            return lig12x12.isChecked();
        } else if (ligName.equals("grade")) {
            return btnOld.isChecked();
        }

        return false;
    }


}
