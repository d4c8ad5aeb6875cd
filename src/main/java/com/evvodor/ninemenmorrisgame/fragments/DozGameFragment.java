/*
 * Runs one networked match of the board variant chosen by the launching activity's intent. It
 * opens a socket.io connection and logs in on every connect, then either asks the server for a
 * random opponent, challenges a named user, or answers an invitation carried in the intent. Socket
 * callbacks arrive off the main thread, so each incoming payload and each disconnect is posted to
 * a main-looper Handler, parsed into a ResponseMessage and dispatched by its concrete type in
 * onResponse, which updates the board, the turn banner and the host activity. Moves made on the
 * board come back through the GameEventListener callbacks and leave through sendMessage. roomId
 * stays null until a room is joined or an invitation is read, and that null decides whether chat
 * and force-close are sent, whether a disconnect closes the activity, and what canFinish reports.
 */
package com.evvodor.ninemenmorrisgame.fragments;

import app.account.AccountUtils;
import app.dialog.AcceptDialog;
import app.dialog.AlertDialog;
import app.dialog.ConfirmUserDialog;
import app.dialog.OverflowDialog;
import app.network.ApiConfig;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.jpardogo.android.googleprogressbar.library.GoogleMusicDicesDrawable;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.activities.FatherGameActivity;
import com.evvodor.ninemenmorrisgame.common.ClientProvider;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.GameSounds;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9;
import com.evvodor.ninemenmorrisgame.common.data.Score;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.messages.AcceptGameMessage;
import com.evvodor.ninemenmorrisgame.common.messages.BaseMessage;
import com.evvodor.ninemenmorrisgame.common.messages.ChatMessage;
import com.evvodor.ninemenmorrisgame.common.messages.CreateDozMessage;
import com.evvodor.ninemenmorrisgame.common.messages.DecideMessage;
import com.evvodor.ninemenmorrisgame.common.messages.DisableMessage;
import com.evvodor.ninemenmorrisgame.common.messages.ForceCloseMessage;
import com.evvodor.ninemenmorrisgame.common.messages.SendBoreder;
import com.evvodor.ninemenmorrisgame.common.messages.UnBlockMessage;
import com.evvodor.ninemenmorrisgame.common.response.AlertEndResponse;
import com.evvodor.ninemenmorrisgame.common.response.AuthorizationMessage;
import com.evvodor.ninemenmorrisgame.common.response.BlockMessage;
import com.evvodor.ninemenmorrisgame.common.response.CancleBeforYouMessage;
import com.evvodor.ninemenmorrisgame.common.response.CancleGameMessage;
import com.evvodor.ninemenmorrisgame.common.response.ChangeRoomMessage;
import com.evvodor.ninemenmorrisgame.common.response.CommandMessage;
import com.evvodor.ninemenmorrisgame.common.response.DisableChatResponse;
import com.evvodor.ninemenmorrisgame.common.response.DozJoinResponse;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;
import com.evvodor.ninemenmorrisgame.common.response.GameEndResponse;
import com.evvodor.ninemenmorrisgame.common.response.LoginMessage;
import com.evvodor.ninemenmorrisgame.common.response.NoCoinsMessage;
import com.evvodor.ninemenmorrisgame.common.response.NoUserOnline;
import com.evvodor.ninemenmorrisgame.common.response.OppCoinsAlertResponse;
import com.evvodor.ninemenmorrisgame.common.response.ReciveChatMessage;
import com.evvodor.ninemenmorrisgame.common.response.ResponseMessage;
import com.evvodor.ninemenmorrisgame.common.response.TimeOutFindPlayerResponse;
import com.evvodor.ninemenmorrisgame.common.response.UnSupportedMessage;

import io.socket.client.IO;
import io.socket.client.Socket;

import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.Map;

public class DozGameFragment extends Fragment implements CanvasView9.GameEventListener, View.OnClickListener {
    /**
     * Compared with the intent's "gameType" extra in onViewCreated; any value other than D9_GAME
     * selects the D12 board.
     */
    public static int D9_GAME = 1;
    public static int D12_GAME = 2;
    private BaseCanvasView.BoardVariant typeOfGame;
    private Socket socket;
    /**
     * The two message codes the handler switches on, DISCONNECT here and MESSAGE below; they must
     * differ or disconnects would be parsed as server payloads.
     */
    private int DISCONNECT = 201;
    private View backOfRound;
    private View backOfMode;
    private BaseCanvasView curGame;
    private ConfirmUserDialog confirmGameDialog;
    private FrameLayout surfaceViewFrame;
    private String round;
    private User user;
    private IconRoundCornerProgressBar iconProgress;
    private TextView txtRound, txtMode;
    private View layerReTry, reTry;
    /**
     * Set first in onDestroy; once true, the handler drops every queued server message so none
     * reaches views that are being torn down.
     */
    protected boolean destroy = false;
    private ProgressBar mProgressBar;
    /**
     * Null while matchmaking; set from a DozJoinResponse in joinTORoom or from the invitation in
     * acceptGame.
     */
    private String roomId = null;
    private int MESSAGE = 200;
    /**
     * prBreak stops the countdown loop in showTimeOut and is set by most server responses;
     * withUser is true for an invitation or a named opponent and false for a random match, and it
     * decides whether a D9 match needs confirmation and is passed on to the result screen.
     */
    private boolean prBreak = false, withUser = false;
    /**
     * Phase of the current turn, replaced by each CommandMessage and passed to the board together
     * with round.
     */
    private CanvasView9.TurnState touchMode = CanvasView9.TurnState.TOUCH;
    /**
     * Appended to the base URL; onViewCreated always overwrites it from the board variant before
     * the socket is built, D9 taking one port and D12 the other.
     */
    private String port = "9402";
    /**
     * Room named by a ChangeRoomMessage from another user; joinTORoom ignores a later join
     * response for this same room.
     */
    private String gameLoad = null;
    /**
     * Set just before the socket is closed on purpose, so the disconnect that follows finishes the
     * activity without the lost-connection toast.
     */
    private boolean noToast = false;

    /**
     * The arguments bundle is empty; every setting is read from the host activity's intent in
     * onViewCreated instead.
     */
    public static DozGameFragment newInstance() {

        Bundle args = new Bundle();

        DozGameFragment fragment = new DozGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dozgame, container, false);
    }

    /**
     * curGame is created in onViewCreated. The destroy flag is set first, so socket messages from
     * now on are dropped; then curGame stops, the waiting and timeout sounds stop and the socket is
     * closed.
     */
    @Override
    public void onDestroy() {
        destroy = true;
        curGame.setRun(false);
        super.onDestroy();
        GameSounds.stop(getContext(), GameSounds.GameOutcome.WAIT);
        GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
        closeSocket();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int type = getActivity().getIntent().getIntExtra("gameType", 1);
        final FcmMessage fcm = (FcmMessage) getActivity().getIntent().getSerializableExtra("fcm");

        // An invitation in the "fcm" extra wins over "gameType": with fcm its type 1 means D9 and
        // any other value D12; without it gameType defaults to 1, which also means D9.
        if (fcm == null) {

            if (type == DozGameFragment.D9_GAME) {
                typeOfGame = BaseCanvasView.BoardVariant.D9;
                port = "9403";
            } else {
                typeOfGame = BaseCanvasView.BoardVariant.D12;
                port = "9402";
            }

        } else {

            if (fcm.getType() == 1) {
                typeOfGame = BaseCanvasView.BoardVariant.D9;
                port = "9403";
            } else {
                typeOfGame = BaseCanvasView.BoardVariant.D12;
                port = "9402";
            }
        }

        mProgressBar = view.findViewById(R.id.google_progress);
        backOfMode = view.findViewById(R.id.backOfMode);
        txtMode = view.findViewById(R.id.txtMode);
        mProgressBar.setIndeterminateDrawable(new GoogleMusicDicesDrawable.Builder().build());
        layerReTry = view.findViewById(R.id.layerReTry);
        reTry = view.findViewById(R.id.reTry);
        reTry.setOnClickListener(this);
        iconProgress = view.findViewById(R.id.progress_2);
        backOfRound = view.findViewById(R.id.backOfRound);
        txtRound = view.findViewById(R.id.txtRound);

        surfaceViewFrame = view.findViewById(R.id.surfaceviewFrame);
        // The board is created hidden and is only made visible in joinTORoom, once a room has been
        // joined.
        curGame = BaseCanvasView.create(getContext(), typeOfGame);
        curGame.setEvnets(DozGameFragment.this);
        curGame.setVisibility(View.INVISIBLE);

        surfaceViewFrame.addView(curGame, 0);
        // The waiting sound keeps playing until a join, a failure response or onDestroy stops it.
        GameSounds.play(getContext(), GameSounds.GameOutcome.WAIT);

        // Without an account user stays null, so changeRound treats every round as the opponent's.
        if (AccountUtils.hasAccount(getContext())) {
            user = AccountUtils.getStoredUser(getContext());
        }


        try {
            // Reconnection is on and websocket is tried before polling; both the HTTP call factory
            // and the websocket factory use the client from ClientProvider.
            IO.Options options = new IO.Options();
            options.reconnection = true;
            options.transports = new String[]{"websocket", "polling"};

            String baseUrl = ApiConfig.getBaseUrl(getContext());

            options.callFactory = ClientProvider.get();
            options.webSocketFactory = ClientProvider.get();
            socket = IO.socket(baseUrl + ":" + port, options);

            // socket.io fires "connect" again after each reconnect, so login is re-sent every time
            // the link comes back.
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    sendLogin();
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    sendDisconnect();
                }
            }).on("connect_error", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    sendDisconnect();
                }
            }).on("message", handleIncomingMessages);

            // If the URL cannot be parsed, the exception is only logged and no connection is
            // attempted.
            socket.connect();

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the disconnect to the main thread; disconnect() then finishes the activity only when a
     * room is known and the view still exists.
     */
    void sendDisconnect() {
        Message handMessage = handler.obtainMessage();
        handMessage.what = DISCONNECT;
        handler.sendMessage(handMessage);
    }

    /**
     * Called by the board when the player moves; the phase is sent by its enum name, so MOVE from
     * 3 to 4 goes out as a "decide" event with touchType "MOVE", from 3 and to 4.
     */
    @Override
    public void decide(CanvasView9.TurnState touchMode, int from, int to) {

        DecideMessage decideMessage = new DecideMessage();
        decideMessage.setFrom(from);
        decideMessage.setTo(to);
        decideMessage.setTouchType(touchMode.name());
        sendMessage("decide", decideMessage);
    }

    @Override
    public void robotResult(Map<String, Score> scores) {

    }

    /**
     * Nothing is sent while roomId is null, so leaving during matchmaking emits no force-close.
     */
    public void sendForceClose() {

        if (roomId != null) {

            ForceCloseMessage closeMessage = new ForceCloseMessage();
            sendMessage("forceClose", closeMessage);
        }
    }

    /**
     * Sent without a room check, unlike chat and force-close.
     */
    public void sendDisableChat() {

        DisableMessage disableMessage = new DisableMessage();
        sendMessage("disableChat", disableMessage);
    }

    /**
     * Chat typed before a room is known is silently dropped.
     */
    public void sendChat(String message) {

        if (roomId != null) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setChatText(message);
            sendMessage("chat1", chatMessage);
        }
    }

    /**
     * Ignores a join for the room already flagged by a ChangeRoomMessage; otherwise it stops the
     * waiting and timeout sounds, ends any countdown via prBreak, marks the activity as in a live
     * game, hides both progress views, stores the room and round, and shows the board with scores
     * and profiles.
     */
    void joinTORoom(final DozJoinResponse res) {

        if (gameLoad != null && gameLoad.equals(res.getRoomId()))
            return;

        GameSounds.stop(getContext(), GameSounds.GameOutcome.WAIT);
        GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
        prBreak = true;
        ((FatherGameActivity) getActivity()).liveGame = true;
        iconProgress.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        roomId = res.getRoomId();
        round = res.getRound();
        changeRound();
        showScore(res.getScores());
        showProfile(res.getProfileimages(), res.getAvatars());
        curGame.setVisibility(View.VISIBLE);
        curGame.setRound(round, touchMode);
        GameSounds.play(getContext(), GameSounds.GameOutcome.JOIN);
    }

    @Override
    public void changeScore(Map<String, Score> scores) {
    }

    @Override
    public void changeRound(boolean isMyRound, CanvasView9.TurnState touchMode) {
    }

    private void unVisibaleRound() {
        backOfRound.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the turn banner: when round equals the stored username it shows the own-turn
     * background and text plus a phase label, otherwise the opponent background and text with the
     * phase label hidden. For example, round "alice" for user alice with touchMode HIDE shows the
     * removeMoreh label.
     */
    private void changeRound() {

        backOfRound.setVisibility(View.VISIBLE);
        curGame.setRound(round, touchMode);

        // With no stored user or a null round this test is false, so the opponent banner is shown.
        if (user != null && user.getUsername().equals(round)) {
            backOfRound.setBackgroundResource(R.drawable.back_of_round);
            txtRound.setText(getString(R.string.yourRound));

            // A null touchMode leaves the phase label and its visibility unchanged.
            if (touchMode != null) {
                backOfMode.setVisibility(View.VISIBLE);
                switch (touchMode) {
                    case MOVE:
                        txtMode.setText(getString(R.string.moveMoreh));
                        break;
                    case HIDE:
                        txtMode.setText(getString(R.string.removeMoreh));
                        break;

                    case TOUCH:
                        txtMode.setText(getString(R.string.addMoreh));
                        break;
                }
            }
        } else {
            backOfRound.setBackgroundResource(R.drawable.back_of_other_round);
            txtRound.setText(getString(R.string.otherRound1));
            backOfMode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the border value as a "border" event; when round is false the banner switches to the
     * opponent's turn at once, before any server command confirms it.
     */
    public void change(int border, boolean round) {

        if (!round) {
            backOfRound.setBackgroundResource(R.drawable.back_of_other_round);
            txtRound.setText(getString(R.string.otherRound1));
        }

        SendBoreder borderMessage = new SendBoreder();
        borderMessage.setBorder(border);
        sendMessage("border", borderMessage);
    }

    /**
     * True from a join response until the player rejects that match; the delayed auto-join checks
     * it so a rejected match is never joined.
     */
    boolean gameStart = false;

    /**
     * Dispatches on the concrete response type; the chat case is matched on the message name
     * rather than the class, and a ChangeRoomMessage from the player's own username matches no
     * branch and is ignored.
     */
    private void onResponse(ResponseMessage response) {

        // After login the intent picks the mode: an invitation, then random play when no "user"
        // extra exists, otherwise a challenge to that user.
        if (response instanceof LoginMessage) {
            prBreak = true;
            iconProgress.setVisibility(View.GONE);

            if (getActivity().getIntent().getSerializableExtra("fcm") != null) {
                withUser = true;
                createByFcm();
            } else if (getActivity().getIntent().getStringExtra("user") == null) {
                createRandom(((LoginMessage) response).getActiveTime());
                withUser = false;
            } else {
                createByUser(getActivity().getIntent().getStringExtra("user"));
                withUser = true;
            }

            // roomId is non-null here only when acceptGame has just read it from an invitation, so
            // the banner is hidden while still matchmaking.
            if (roomId == null) {
                unVisibaleRound();
            }

        } else if (response instanceof NoUserOnline) {

            // No opponent online: stops waiting, hides progress and shows the retry layer.
            GameSounds.stop(getContext(), GameSounds.GameOutcome.WAIT);
            prBreak = true;
            iconProgress.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            layerReTry.setVisibility(View.VISIBLE);
            unVisibaleRound();
        } else if (response instanceof DozJoinResponse) {

            final DozJoinResponse res = (DozJoinResponse) response;

            gameStart = true;

            // The host activity's chat is turned off when the server says this match cannot chat.
            if (!res.isCanChat())
                ((FatherGameActivity) getActivity()).disableChat();

            // Only random D9 matches ask for confirmation; D12 matches and games against a chosen
            // user join at once.
            if (typeOfGame == BaseCanvasView.BoardVariant.D9 && withUser == false) {
                // Joins automatically unless the opponent is rejected within 3 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The view check skips the join if the fragment's view is gone; gameStart
                        // is false after a rejection, so a rejected match is not joined.
                        if (gameStart && getView() != null && confirmGameDialog != null) {
                            confirmGameDialog.dismiss();
                            joinTORoom(res);
                        }
                    }
                }, 3000);


                confirmGameDialog = new ConfirmUserDialog();
                confirmGameDialog.show(getActivity(),
                        new ConfirmUserDialog.ConfirmUserListener() {
                            @Override
                            public void onConfirm() {
                                // Clears gameStart before requesting a new match so the pending
                                // three-second timer does nothing.
                                gameStart = false;
                                confirmGameDialog.dismiss();
                                reCreateRandom();
                            }
                        }, res.getScores(), res.getProfileimages(), res.getAvatars());
            } else {
                joinTORoom(res);
            }

        } else if (response instanceof CommandMessage) {

            // Any command ends the timeout warning and its countdown.
            GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
            prBreak = true;
            iconProgress.setVisibility(View.GONE);
            CommandMessage res = (CommandMessage) response;
            Map<String, Score> scores = res.getScores();
            round = res.getRound();
            touchMode = res.getTouchMode();

            // When the new round is the player's own, the banner update waits 500 ms and then runs
            // only if the view still exists; the opponent's banner is shown at once.
            if (res.getRound() != null && user != null &&
                    res.getRound().equals(user.getUsername())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (getView() != null) {
                            changeRound();
                        }
                    }
                }, 500);
            } else {
                changeRound();
            }

            showScore(scores);
            // The board applies the command after the score and round state above have been
            // updated.
            curGame.applyCommand(res);
        } else if (response instanceof GameEndResponse) {

            GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
            prBreak = true;
            iconProgress.setVisibility(View.GONE);
            GameEndResponse res = (GameEndResponse) response;
            // "old" is put into the intent before its extras are passed to the result screen, so
            // the result screen receives it; this activity then finishes.
            getActivity().getIntent().putExtra("old", true);
            CommonUtils.openResultScreen(getActivity(), res, withUser, typeOfGame, getActivity().getIntent().getExtras());
            getActivity().finish();
            unVisibaleRound();
        } else if (response instanceof AlertEndResponse) {

            // Plays the timeout sound and starts the ten-step countdown on the progress bar.
            showTimeOut();
        } else if (response.getMessage().equals("chat")) {

            ((FatherGameActivity) getActivity()).handChat((ReciveChatMessage) response);

        } else if (response instanceof BlockMessage) {
            showError(getString(R.string.blockYou));
        } else if (response instanceof CancleGameMessage) {
            showError(getString(R.string.cancleGame));
        } else if (response instanceof TimeOutFindPlayerResponse) {
            // No opponent was found in time: shows the error, stops both sounds and hides the
            // progress views.
            showError(getString(R.string.timeOutFindPlayer));
            GameSounds.stop(getContext(), GameSounds.GameOutcome.WAIT);
            GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
            prBreak = true;
            iconProgress.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);

        } else if (response instanceof CancleBeforYouMessage) {
            showError(getString(R.string.cancleGameBeforeYou));
        } else if (response instanceof UnSupportedMessage) {
            showError(getString(R.string.unSupportredGame));
        } else if (response instanceof NoCoinsMessage) {

            // Not enough coins: stops both sounds and the countdown and hides progress before the
            // error.
            GameSounds.stop(getContext(), GameSounds.GameOutcome.WAIT);
            GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
            prBreak = true;
            iconProgress.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            showError(getString(R.string.noCoinsMessageLig));
        } else if (response instanceof OppCoinsAlertResponse) {
            showError(getString(R.string.notEnugthCoinsToAcceptGame));
        } else if (response instanceof ChangeRoomMessage && !((ChangeRoomMessage) response).getUsername().equals(user.getUsername())) {

            // Remembers the room so a later join response for it is ignored, then stops waiting
            // and shows an alert whose OK restarts matchmaking.
            gameLoad = ((ChangeRoomMessage) response).getRoomId();
            GameSounds.stop(getContext(), GameSounds.GameOutcome.WAIT);
            GameSounds.stop(getContext(), GameSounds.GameOutcome.TIMEOUT);
            prBreak = true;
            iconProgress.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);

            showError(getString(R.string.notAcceptGame), new AlertDialog.AlertListener() {
                @Override
                public void onOk() {
                    // noToast is set before closeSocket so the disconnect it causes stays silent;
                    // a fresh D9 game activity is started and this one finishes.
                    mProgressBar.setVisibility(View.VISIBLE);
                    GameSounds.play(getContext(), GameSounds.GameOutcome.WAIT);
                    curGame.setVisibility(View.INVISIBLE);
                    noToast = true;
                    closeSocket();
                    CommonUtils.startFatherGame(getActivity(), 1, BaseCanvasView.BoardVariant.D9);
                    getActivity().finish();
                }
            });

        } else if (response instanceof DisableChatResponse) {
            ((FatherGameActivity) getActivity()).disableChat();
            CommonUtils.showToast(getContext(), getString(R.string.disableChatByUser));
        }
    }

    /**
     * Challenges a named opponent; without a stored account nothing is sent.
     */
    private void createByUser(String userName) {

        if (AccountUtils.hasAccount(getContext())) {

            User storedUser = AccountUtils.getStoredUser(getContext());
            CreateDozMessage createDozMessage = new CreateDozMessage();
            createDozMessage.setUsername(storedUser.getUsername());
            createDozMessage.setOppUsername(userName);
            sendMessage("createDotsByUser", createDozMessage);
        }
    }

    private void createByFcm() {

        FcmMessage fcm = (FcmMessage) getActivity().getIntent().getSerializableExtra("fcm");
        if (fcm != null)
            acceptGame(fcm);
    }

    /**
     * roomId comes from the invitation before any join, so from here disconnects close the
     * activity and canFinish returns false.
     */
    private void acceptGame(final FcmMessage fcm) {
        roomId = fcm.getRoom();
        showScore(fcm.getScores());
        showProfile(fcm.getProfileimages(), fcm.getAvatars());
        AcceptDialog dialog = new AcceptDialog();
        dialog.show(getActivity(), new AcceptDialog.AcceptListener() {
            @Override
            public void onDecline() {
                // Declining sends "cancle" with the room id and closes the activity.
                AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
                acceptGameMessage.setRoomId(roomId);
                sendMessage("cancle", acceptGameMessage);
                getActivity().finish();
            }

            @Override
            public void onAccept() {
                // round is still null at this point, so the banner shows the opponent's turn until
                // the first command arrives.
                changeRound();
                AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
                acceptGameMessage.setRoomId(roomId);
                sendMessage("accept", acceptGameMessage);
            }

            @Override
            public void onBlock() {
                // Blocking sends "block" with the room id and closes the activity.
                AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
                acceptGameMessage.setRoomId(roomId);
                sendMessage("block", acceptGameMessage);
                getActivity().finish();
            }
        });
    }

    /**
     * Requests a new random match after the player rejected one, showing the waiting progress and
     * sound again.
     */
    private void reCreateRandom() {
        if (AccountUtils.hasAccount(getContext())) {
            ((FatherGameActivity) getActivity()).isRandomGame();
            mProgressBar.setVisibility(View.VISIBLE);
            GameSounds.play(getContext(), GameSounds.GameOutcome.WAIT);
            User storedUser = AccountUtils.getStoredUser(getContext());
            CreateDozMessage createDozMessage = new CreateDozMessage();
            createDozMessage.setUsername(storedUser.getUsername());
            sendMessage("reCreateDots", createDozMessage);
        }
    }

    private void createRandom(long activeTime) {

        // A positive activeTime from the login response opens OverflowDialog instead of requesting
        // a match; paying sends "unblock", OK does nothing more.
        if (activeTime > 0) {
            OverflowDialog overflowDialog = new OverflowDialog();
            overflowDialog.setListener(new OverflowDialog.OverflowListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onPay() {
                    sendUnBlock();
                }
            });
            overflowDialog.show(getActivity(), activeTime, true);
        } else if (AccountUtils.hasAccount(getContext())) {
            ((FatherGameActivity) getActivity()).isRandomGame();
            User storedUser = AccountUtils.getStoredUser(getContext());
            CreateDozMessage createDozMessage = new CreateDozMessage();
            createDozMessage.setUsername(storedUser.getUsername());
            sendMessage("createDots", createDozMessage);
        }

    }

    private void sendUnBlock() {

        UnBlockMessage unBlockMessage = new UnBlockMessage();
        sendMessage("unblock", unBlockMessage);
    }

    /**
     * Fills the progress bar to its maximum of 10, then counts it down one step per second.
     */
    private void showTimeOut() {

        GameSounds.play(getContext(), GameSounds.GameOutcome.TIMEOUT);
        iconProgress.setVisibility(View.VISIBLE);
        iconProgress.setMax(10);
        iconProgress.setProgress(10);

        // Counts down 10 seconds unless a server response sets prBreak
        class TimeOutTask extends AsyncTask<Void, Integer, Void> {

            /**
             * Reset to 10 in onPreExecute and decremented before each publish, so the bar shows 9,
             * 8 and so on down to 0.
             */
            private int remaining;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs at most ten one-second ticks and ends early once a server response sets
                    // prBreak; after three ticks the bar shows 7.
                    for (int i = 0; i < 10 && !prBreak; i++) {
                        Thread.sleep(1000);
                        publishProgress(--remaining);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                iconProgress.setProgress(values[0]);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Clears prBreak before the loop starts, so a flag left set by an earlier response
                // does not end this countdown at once.
                prBreak = false;
                remaining = 10;
            }
        }

        new TimeOutTask().execute();
    }

    /**
     * Runs on the socket thread and only forwards the payload's string form to the handler; it
     * touches no views.
     */
    private Emitter.Listener handleIncomingMessages = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
            try {

                // Empty payloads are dropped; any exception from a missing argument is logged and
                // the payload is discarded.
                if (!args[0].equals(null) && !args[0].equals("")) {
                    Message handMessage = handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", args[0].toString());
                    handMessage.setData(bundle);
                    handMessage.what = MESSAGE;
                    handler.sendMessage(handMessage);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        }
    };

    /**
     * Bound to the main looper so that parsing, dispatching and all view updates run on the UI
     * thread, in arrival order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MESSAGE) {

                if (!destroy) {

                    String message = msg.getData().getString("message");

                    try {

                        // An AuthorizationMessage triggers a fresh login instead of being
                        // dispatched.
                        ResponseMessage responseMessage = ResponseMessage.getMessage(message);

                        if (responseMessage instanceof AuthorizationMessage) {

                            sendLogin();
                        } else {

                            onResponse(responseMessage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == DISCONNECT) {
                disconnect();
            }

        }
    };

    /**
     * A disconnect during matchmaking is ignored; once a room is known it closes the activity,
     * with a toast unless noToast is set.
     */
    private void disconnect() {

        if (getView() != null && roomId != null) {

            if (!noToast)
                CommonUtils.showToast(getContext(), getString(R.string.disConnect));
            getActivity().finish();
        }
    }

    /**
     * Serializes the message to JSON and emits it under the given event name; a serialization
     * failure is logged and nothing is sent.
     */
    public void sendMessage(String listener, BaseMessage message) {
        try {
            socket.emit(listener, CommonUtils.toJson(message));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored user as JSON under "login"; without an account nothing is sent.
     */
    private void sendLogin() {
        try {
            if (AccountUtils.hasAccount(getContext())) {
                User storedUser = AccountUtils.getStoredUser(getContext());
                socket.emit("login", CommonUtils.toJson(storedUser));
            }
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public void closeSocket() {
        socket.close();
    }

    /**
     * Shows a plain alert; this one-argument form passes true to show, while the listener form
     * below passes false.
     */
    void showError(String message) {

        AlertDialog alert = new AlertDialog();
        alert.show(getActivity(), message, true);
    }

    /**
     * Used when the player must confirm with OK before the listener's follow-up runs.
     */
    void showError(String message, AlertDialog.AlertListener listener) {

        AlertDialog alert = new AlertDialog();
        alert.setListener(listener);
        alert.show(getActivity(), message, false);
    }

    /**
     * Profile images and avatars are drawn by the host activity, not by this fragment.
     */
    private void showProfile(Map<String, String> profileimages, Map<String, String> avatars) {

        ((FatherGameActivity) getActivity()).showProfile(profileimages, avatars);
    }

    private void showScore(Map<String, Score> scores) {

        ((FatherGameActivity) getActivity()).showScore(scores);
    }

    /**
     * Retry shows the waiting state and then finishes the activity.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.reTry) {
            GameSounds.play(getContext(), GameSounds.GameOutcome.WAIT);
            mProgressBar.setVisibility(View.VISIBLE);
            layerReTry.setVisibility(View.GONE);
            getActivity().finish();
        }
    }

    /**
     * True only while no room id is known, that is before a join or an invitation has been read.
     */
    public boolean canFinish() {
        return roomId == null;
    }
}
