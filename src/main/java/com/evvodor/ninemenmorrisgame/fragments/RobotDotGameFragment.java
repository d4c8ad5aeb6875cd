/*
 * Runs a board game against the robot on this device. onViewCreated builds a CanvasView9,
 * registers the fragment as its GameEventListener, adds it to the frame and gives the first turn
 * to ROBOOT in TOUCH mode. From then on the board drives the UI through the listener callbacks:
 * changeRound updates the turn banner and mode hint, changeScore passes scores to the host
 * activity, and robotResult opens the result screen, stores running totals and finishes the
 * activity. The host must be a FatherGameActivity, because it is cast to that type for
 * loadDefault, disableChat and showScore.
 */
package com.evvodor.ninemenmorrisgame.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.account.AccountUtils;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9;
import com.evvodor.ninemenmorrisgame.common.data.Score;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.response.GameEndResponse;

import java.util.Map;

public class RobotDotGameFragment extends Fragment implements CanvasView9.GameEventListener {


    protected boolean destroy = false;
    private View backOfRound;
    private TextView txtRound;
    /**
     * Id of the side whose turn it is, either ROBOOT or the stored user's username. The
     * no-argument changeRound compares it with the username to choose the banner.
     */
    private String round;
    private View backOfMode;
    private TextView txtMode;
    private boolean prBreak=false;

    // round owner id of the robot
    public static String ROBOOT = "roboot";

    private FrameLayout surfaceViewFrame;
    private ProgressBar mProgressBar;
    private User user;


    /**
     * Board view created in onViewCreated. Every hand-over of the turn goes through its setRound.
     */
    private CanvasView9 curGame;


    /**
     * The argument bundle is empty, and nothing in this fragment reads it.
     */
    public static RobotDotGameFragment newInstance() {

        Bundle args = new Bundle();

        RobotDotGameFragment fragment = new RobotDotGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dozgame, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.google_progress);
        mProgressBar.setVisibility(View.GONE);

        backOfRound = view.findViewById(R.id.backOfRound);
        txtRound = view.findViewById(R.id.txtRound);
        surfaceViewFrame = view.findViewById(R.id.surfaceviewFrame);
        // The board is set up first and then inserted at index 0 of the frame, so it is drawn
        // beneath any other children of that frame.
        curGame = new CanvasView9(getContext());

        backOfRound.setVisibility(View.VISIBLE);
        backOfRound.setBackgroundResource(R.drawable.back_of_round);
        txtRound.setText(getString(R.string.yourRound));

        backOfMode = view.findViewById(R.id.backOfMode);
        backOfMode.setVisibility(View.VISIBLE);
        txtMode = view.findViewById(R.id.txtMode);

        txtMode.setText(getString(R.string.addMoreh));


        // The robot game is started before the fragment registers as listener, mode is set and the
        // first turn is given below.
        curGame.startRobotGame(getContext());
        curGame.setEvnets(this);
        curGame.setVisibility(View.VISIBLE);
        surfaceViewFrame.addView(curGame, 0);
        curGame.setMode(1);

        // Without a stored account, user stays null. change() and saveRescords read its username,
        // so they rely on an account being present.
        if (AccountUtils.hasAccount(getContext()))
            user = AccountUtils.getStoredUser(getContext());

        // The robot plays first: round and the board's turn both start at ROBOOT, in TOUCH state.
        round = ROBOOT;

        ((FatherGameActivity) getActivity()).loadDefault();


        curGame.setRound(round, CanvasView9.TurnState.TOUCH);


        ((FatherGameActivity) getActivity()).disableChat();


    }

    @Override
    public void decide(CanvasView9.TurnState turnState, int place, int count) {

    }

    /**
     * The board reports whose turn it is. For the user's turn the hint shows the string resource
     * matching TOUCH, MOVE or HIDE, and for the robot's turn the hint is hidden. Any other
     * TurnState keeps the previous hint text.
     */
    @Override
    public void changeRound(boolean user, CanvasView9.TurnState state) {
        if (user == true) {
            backOfRound.setBackgroundResource(R.drawable.back_of_round);
            txtRound.setText(getString(R.string.yourRound));
        } else {
            backOfRound.setBackgroundResource(R.drawable.back_of_other_round);
            txtRound.setText(getString(R.string.otherRound1));
        }

        if (user) {
            backOfMode.setVisibility(View.VISIBLE);
            switch (state) {
                case TOUCH:
                    txtMode.setText(getString(R.string.addMoreh));
                    break;
                case MOVE:
                    txtMode.setText(getString(R.string.moveMoreh));
                    break;
                case HIDE:
                    txtMode.setText(getString(R.string.removeMoreh));
                    break;
            }
        } else {
            backOfMode.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the final scores in a GameEndResponse and opens the result screen. It then records the
     * game in the stored totals and finishes the host activity.
     */
    @Override
    public void robotResult(Map<String, Score> scores) {

        GameEndResponse localGameEnd = new GameEndResponse();
        localGameEnd.setScores(scores);

        // The extra is put on the intent before getExtras() is read, so the bundle handed to the
        // result screen includes it.
        getActivity().getIntent().putExtra("old", true);
        CommonUtils.openResultScreen(getActivity(), localGameEnd, false, BaseCanvasView.BoardVariant.D9, getActivity().getIntent().getExtras());

        saveRescords(scores);

        getActivity().finish();


    }

    private void unVisibaleRound() {
        backOfRound.setVisibility(View.INVISIBLE);
    }

    // again: the same side keeps the round; the robot plays after a delay
    public void change(int place, boolean again) {
        // The same side plays again. A repeated robot turn reaches the board after 300 ms, through
        // a Handler post, while a repeated user turn is set on the board at once. In both cases
        // the banner is refreshed first.
        if (again) {
            if (round == ROBOOT) {
                round = ROBOOT;
                changeRound();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curGame.setRound(ROBOOT, CanvasView9.TurnState.TOUCH);
                    }
                }, 300L);
            } else {
                round = user.getUsername();
                changeRound();
                curGame.setRound(user.getUsername(), CanvasView9.TurnState.TOUCH);
            }
            return;
        }

        // Normal hand-over to the other side. For example, with round at ROBOOT, round becomes the
        // username and the user gets an immediate TOUCH turn. In the other direction, the robot's
        // turn is posted 1500 ms later.
        if (round == ROBOOT) {
            round = user.getUsername();
            changeRound();
            curGame.setRound(user.getUsername(), CanvasView9.TurnState.TOUCH);
        } else {
            round = ROBOOT;
            changeRound();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    curGame.setRound(ROBOOT, CanvasView9.TurnState.TOUCH);
                }
            }, 1500L);
        }
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }



    /**
     * Uses the user's-turn style only when a stored account exists and its username equals round;
     * otherwise it uses the other-round style. Without an account the banner is only made visible
     * and keeps its previous look.
     */
    private void changeRound() {
        backOfRound.setVisibility(View.VISIBLE);
        if (AccountUtils.hasAccount(getActivity()) == true) {
            User user = AccountUtils.getStoredUser(getContext());
            if (user == null || user.getUsername().equals(round) == false) {
                backOfRound.setBackgroundResource(R.drawable.back_of_other_round);
                txtRound.setText(getString(R.string.otherRound1));
            } else {
                backOfRound.setBackgroundResource(R.drawable.back_of_round);
                txtRound.setText(getString(R.string.yourRound));
            }
        }



    }



    /**
     * Adds this game to running totals in a preferences file. A win counts only when the user's
     * score is strictly greater than the robot's, so a 5 to 5 tie adds one to RLOST. Both scores
     * are added to their running sums.
     */
    private void saveRescords(Map<String, Score> scores) {
        SharedPreferences settings = getActivity().getSharedPreferences("scROBI", 0);
        int win = settings.getInt("RWin", 0);
        int losT = settings.getInt("RLOST", 0);

        int score_you = settings.getInt("RSCOREYOU", 0);
        int score_robo = settings.getInt("RSCOREROBOT", 0);

        SharedPreferences.Editor editer = settings.edit();
        // Both score entries must be present, because getScore is called on each without a check.
        Score you_s = scores.get(user.getUsername());
        Score robo_s = scores.get("robot");
        if (you_s.getScore() > robo_s.getScore()) {
            win++;
        } else {
            losT++;
        }

        score_you = score_you + you_s.getScore();
        score_robo = score_robo + robo_s.getScore();


        editer.putInt("RWin", win);
        editer.putInt("RLOST", losT);
        editer.putInt("RSCOREYOU", score_you);
        editer.putInt("RSCOREROBOT", score_robo);
        // commit() writes synchronously, so the totals are stored before robotResult finishes the
        // activity.
        editer.commit();


    }

    /**
     * Passes the live scores to the host activity for display.
     */
    @Override
    public void changeScore(Map<String, Score> scores) {


        ((FatherGameActivity) getActivity()).showScore(scores);


    }


}
