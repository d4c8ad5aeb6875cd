/*
 * Hosts a nine men's morris board, a libGDX GameScreen, inside an Android activity and runs it
 * offline (against the CPU or a second local player) or online over a Socket.IO connection.
 * onCreate reads the intent extras and builds the board. When the board reports loadComplete,
 * startGame either sets up the offline players or opens the socket. Incoming socket text goes
 * through handleIncomingMessages to handlerRes on the main looper, is parsed into a
 * ResponseMessage and is dispatched by onResponse, which joins rooms, applies opponent moves,
 * shows chat and opens the result screen. Board callbacks (game over, chat, emoji, vibration, save
 * friend) are posted to handler so dialogs run on the activity's thread. The destory and gameover
 * flags stop outgoing messages and delayed tasks once the activity is closing or the match has
 * ended.
 */
package com.evvodor.ninemenmorrisgame.activities;

import app.account.AccountUtils;
import com.evvodor.ninemenmorrisgame.api.ApiClient;
import app.board.GameScreen;
import app.board.OnlineMode;
import app.dialog.AlertDialog;
import app.dialog.ChatDialog;
import app.dialog.ChatDialog2;
import app.dialog.ChatSettingDialog;
import app.dialog.ConfirmUserDialog;
import app.dialog.EmojiChatDialog;
import app.dialog.ExitGameDialog;
import app.dialog.NoCoinsDialog;
import app.dialog.OverflowDialog;
import app.dialog.UserRequestDialog;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import com.android.volley.VolleyError;
import app.network.ApiConfig;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.jpardogo.android.googleprogressbar.library.GoogleMusicDicesDrawable;
import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.adapters.DialogChatAdapter;
import com.evvodor.ninemenmorrisgame.common.CommonUtils;
import com.evvodor.ninemenmorrisgame.common.GameSounds;
import com.evvodor.ninemenmorrisgame.common.GameSounds.GameOutcome;
import com.evvodor.ninemenmorrisgame.common.PrefsHelper;
import com.evvodor.ninemenmorrisgame.common.controls.BaseCanvasView;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9;
import com.evvodor.ninemenmorrisgame.common.data.Score;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.messages.AcceptGameMessage;
import com.evvodor.ninemenmorrisgame.common.messages.BaseMessage;
import com.evvodor.ninemenmorrisgame.common.messages.ChatMessage;
import com.evvodor.ninemenmorrisgame.common.messages.CreateDozMessage;
import com.evvodor.ninemenmorrisgame.common.messages.DecideMessage;
import com.evvodor.ninemenmorrisgame.common.messages.DefaultChatMessage;
import com.evvodor.ninemenmorrisgame.common.messages.DisableMessage;
import com.evvodor.ninemenmorrisgame.common.messages.ForceCloseMessage;
import com.evvodor.ninemenmorrisgame.common.messages.ReconnectMessage;
import com.evvodor.ninemenmorrisgame.common.messages.UnBlockMessage;
import com.evvodor.ninemenmorrisgame.common.model.ChatState;
import com.evvodor.ninemenmorrisgame.common.model.FriendsRequest;
import com.evvodor.ninemenmorrisgame.common.model.SaveUserResponse;
import com.evvodor.ninemenmorrisgame.common.response.AlertEndResponse;
import com.evvodor.ninemenmorrisgame.common.response.AuthorizationMessage;
import com.evvodor.ninemenmorrisgame.common.response.BlockMessage;
import com.evvodor.ninemenmorrisgame.common.response.CancleBeforYouMessage;
import com.evvodor.ninemenmorrisgame.common.response.CancleGameMessage;
import com.evvodor.ninemenmorrisgame.common.response.ChangeRoomMessage;
import com.evvodor.ninemenmorrisgame.common.response.CommandMessage;
import com.evvodor.ninemenmorrisgame.common.response.DefaultChatReponse;
import com.evvodor.ninemenmorrisgame.common.response.DisableChatResponse;
import com.evvodor.ninemenmorrisgame.common.response.DozJoinResponse;
import com.evvodor.ninemenmorrisgame.common.response.EmojiReponse;
import com.evvodor.ninemenmorrisgame.common.response.FcmMessage;
import com.evvodor.ninemenmorrisgame.common.response.GameEndResponse;
import com.evvodor.ninemenmorrisgame.common.response.LoginMessage;
import com.evvodor.ninemenmorrisgame.common.response.NoCoinsMessage;
import com.evvodor.ninemenmorrisgame.common.response.NoGameResponse;
import com.evvodor.ninemenmorrisgame.common.response.NoUserOnline;
import com.evvodor.ninemenmorrisgame.common.response.OppCoinsAlertResponse;
import com.evvodor.ninemenmorrisgame.common.response.OppDisconnectResponse;
import com.evvodor.ninemenmorrisgame.common.response.ReJoinResponse;
import com.evvodor.ninemenmorrisgame.common.response.ReciveChatMessage;
import com.evvodor.ninemenmorrisgame.common.response.ResponseMessage;
import com.evvodor.ninemenmorrisgame.common.response.TimeOutFindPlayerResponse;
import com.evvodor.ninemenmorrisgame.common.response.UnSupportedMessage;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameActivity extends AndroidApplication implements GameScreen.GameListener, ChatDialog2.ChatSelectListener, ChatDialog.ChatListener, EmojiChatDialog.EmojiSelectListener, NoCoinsDialog.NoCoinsListener, ChatSettingDialog.ChatSettingListener, LifecycleOwner {
  /**
   * Message code that handler turns into a vibration through vibreHandle.
   */
  private static final int VIBRE = 666;
  private static int OPEN_EMOJI = 107;
  private ProgressBar mProgressBar;
  private CanvasView9.TurnState touchMode;
  private boolean randomGame;
  private boolean liveGame = false;
  private GameScreen nineMenMorris;
  private ImageView perImage;
  private int count;
  private int level;
  private View layWaiting;
  private Socket socket;
  private boolean destory = false;
  private boolean joined;
  private boolean changeUser = false;
  /**
   * Stays null until a join response or an FCM invitation supplies a room. A login with no room
   * starts a new match, while a login with a room asks to reconnect; sendChat, sendForceClose and
   * disconnect do nothing while it is null.
   */
  private String roomId = null;
  /**
   * connectOnline chooses one of these six ports from the URL scheme and the board settings: level
   * 0 with 9 pieces uses port3 over plain HTTP or port4 over HTTPS; level 0 with 12 pieces uses
   * port5 or port6; anything else uses port or port2.
   */
  private String port = "8410";
  private String port2 = "9410";
  private String port3 = "8409";
  private String port4 = "9409";
  private String port5 = "8411";
  private String port6 = "9411";
  private String otherUser;
  /**
   * What codes for handlerRes; MESSAGE carries a raw socket payload and DISCONNECT reports a lost
   * connection.
   */
  private int DISCONNECT = 201;
  private int MESSAGE = 200;
  private int RECONNECT = 202;
  private User user;
  private String round;
  private User loginUser;
  private boolean isOnline;
  private boolean withCpu;
  private boolean withUser;
  private BaseCanvasView.BoardVariant typeOfGame;
  /**
   * Once true, sendMessage drops every outgoing event and connectOnline no longer calls connect.
   */
  private boolean gameover = false;
  private String gameLoad = null;
  private String rewardedResponseId;
  private static final String ZONE_ID_REWARDED_VIDEO = "YOUR_REWARDED_ZONE_ID";
  private static final int GAME_OVER = 101;
  private static final int START_GAME = 104;
  private static final int OPEN_CHAT = 106;
  private static final int SAVE_USER = 520;
  private String username;
  private String username1;
  private String username2;
  private String avatar1;
  private String avatar2;
  private String profileImage1;
  private String profileImage2;
  private String name1;
  private String name2;
  private String country_code1;
  private String country_code2;
  /**
   * Copied from the join response; openChatHandle does nothing while it is false.
   */
  private boolean canChat = false;
  /**
   * Chooses the chat dialog: free-text ChatDialog when true, the preset phrase list of ChatDialog2
   * when false.
   */
  private boolean freeChat;
  private FrameLayout frameLayout;
  /**
   * Taken from the local player's entry in the join scores and passed to the emoji dialog.
   */
  private boolean emoji = true;
  private ChatDialog chatDialog;
  private DialogChatAdapter chatAdapter;
  private boolean playSound;
  private Dialog dialog;
  private Vibrator vibrator;
  private boolean vibre;
  private ChatDialog2 selectChatDialog;
  private DozJoinResponse joinInfo;
  /**
   * Together with changeUser, marks a room the player has turned down so that runGame ignores a
   * later join for that room.
   */
  private String changeRoom = null;
  /**
   * When true in a random match, each join shows a confirm dialog for three seconds before the
   * game starts.
   */
  private boolean changeable;
  private ConfirmUserDialog confirmGameDialog;
  /**
   * Registered only on API 33 and above, and removed again in onDestroy.
   */
  private final OnBackInvokedCallback backInvokedCallback = this::onBackPress;
  /**
   * Runs the board callbacks on the thread that created the activity; the what codes are distinct,
   * so only one branch matches, and returning true marks the message as handled.
   */
  private final Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {

      if (msg.what == GAME_OVER) {
        gameoverHandle((String) msg.obj, msg.arg1, msg.arg2);
      }
      if (msg.what == START_GAME) {
        startGame();
      }
      if (msg.what == OPEN_CHAT) {
        openChatHandle();
      }
      if (msg.what == OPEN_EMOJI) {
        openEmojiHandle();
      }
      if(msg.what == SAVE_USER) {
        saveUserHandle();
      }
      if(msg.what == VIBRE) {
        vibreHandle();
      }
      return true;
    }
  });
  /**
   * Avatar codes that gameoverHandle puts into the end response; startOffline overwrites the "-1"
   * defaults.
   */
  private String opp1Avatar = "-1";
  private String opp2Avatar = "-1";
  /**
   * Bound to the main looper. A parsed AuthorizationMessage makes the client send its login again
   * instead of going to onResponse. Payloads that fail to parse are printed and dropped, and after
   * onDestroy every MESSAGE is ignored.
   */
  private Handler handlerRes = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == MESSAGE) {
        if (destory) {
          return;
        }
        String data = msg.getData().getString("message");
        try {
          ResponseMessage responseMessage = ResponseMessage.getMessage(data);
          if (responseMessage instanceof AuthorizationMessage) {
            sendLogin();
          } else {
            onResponse(responseMessage);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (msg.what == DISCONNECT) {
        disconnect();
      }
    }
  };
  /**
   * Filled only by startOffline, under the keys "opp1" and "opp2".
   */
  private HashMap<String, Score> scoreMap = new HashMap<>();
  /**
   * Called on the socket's thread. The payload becomes a string in a Bundle under "message". The
   * Message comes from handler's pool, but handlerRes.sendMessage makes handlerRes its target, so
   * handlerRes processes it on the main looper.
   */
  private Emitter.Listener handleIncomingMessages = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      try {
        if (args[0].equals(null) || args[0].equals("")) {
          return;
        }
        String data = args[0].toString();
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("message", data);
        msg.setData(bundle);
        msg.what = MESSAGE;
        handlerRes.sendMessage(msg);
      } catch (Exception e) { e.printStackTrace(); }
    }
  };
  /**
   * The activity keeps its own dispatcher; when no callback is enabled it falls back to the
   * platform's onBackPressed.
   */
  private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(super::onBackPressed);
  /**
   * Advanced by hand in each lifecycle method, so getLifecycle reports the activity's real state.
   */
  private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      /* Back gesture handling for Android 13+ */
      getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);
    }

    setContentView(R.layout.activity_game);
    frameLayout = findViewById(R.id.frameMain);
    // Keeps the display awake for the whole match.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    // Both settings are read once; vibreHandle and showJoin use the cached values.
    vibre = PrefsHelper.getBoolean(GameActivity.this, "vibre");
    playSound = PrefsHelper.getBoolean(GameActivity.this, "sound");
    chatDialog = new ChatDialog();
    selectChatDialog = new ChatDialog2();
    isOnline = getIntent().getBooleanExtra("online", false);
    changeable = getIntent().getBooleanExtra("changeable", false);
    // An FCM invitation forces an online, non-changeable game. The intent extras are rewritten so
    // that showMillGameComputer reads the invitation's level and count and later intents built
    // from these extras carry them. A count of 0 calls finish(), which only schedules closing, so
    // the rest of onCreate still runs.
    if (getIntent().getSerializableExtra("fcm") != null) {
      isOnline = true;
      changeable = false;
      FcmMessage fcmMessage = (FcmMessage) getIntent().getSerializableExtra("fcm");
      getIntent().putExtra("online", true);
      getIntent().putExtra("cpu", false);
      getIntent().putExtra("level", fcmMessage.getLevel());
      getIntent().putExtra("count", fcmMessage.getCount());
      getIntent().putExtra("changeable", false);
      if (fcmMessage.getCount() == 0) {
        finish();
      }

    }
    perImage = findViewById(R.id.perImage);
    layWaiting = findViewById(R.id.layWaiting);
    chatAdapter = new DialogChatAdapter(getContext(), getLoginUser());
    mProgressBar = findViewById(R.id.google_progress);
    Drawable indeterminateDrawable = new GoogleMusicDicesDrawable.Builder()
            .build();
    mProgressBar.setIndeterminateDrawable(indeterminateDrawable);
    frameLayout = findViewById(R.id.frameMain);
    // Creates nineMenMorris, so it has to run before the sound and opponent-type calls below.
    showMillGameComputer();
    nineMenMorris.setSoundOn(playSound);
    if (isOnline) {
      nineMenMorris.setOpponentType(OnlineMode.Online);
    } else {
      withCpu = getIntent().getBooleanExtra("cpu", true);
      if (withCpu) {
        nineMenMorris.setOpponentType(OnlineMode.WithCpu);
      } else {
        nineMenMorris.setOpponentType(OnlineMode.WithUser);
      }
    }

    // Both the legacy back button and the API 33 back gesture end in onBackPress.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
          @Override
          public void handleOnBackPressed() {
            onBackPress();
          }
    });
  }

  /**
   * Used when the first login returns and no room is set yet; it does nothing without an "fcm"
   * extra.
   */
  private void createByFcm() {
    FcmMessage fcmMessage = (FcmMessage) getIntent().getSerializableExtra("fcm");
    if (fcmMessage != null) {
      acceptGame(fcmMessage);
    }
  }

  /**
   * Setting roomId here makes later logins reconnect rather than create a match. Decline and block
   * emit their event and close the activity. Accept emits "accept" and stays open to wait for the
   * server's join response.
   */
  private void acceptGame(FcmMessage fcmMessage) {
    roomId = fcmMessage.getRoom();
    showScore(fcmMessage.getScores());
    showProfile(fcmMessage.getProfileimages(), fcmMessage.getAvatars());
    UserRequestDialog dialog = new UserRequestDialog(fcmMessage);
    dialog.show(this, new UserRequestDialog.UserRequestListener() {
      @Override
      public void onDecline() {
        AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
        acceptGameMessage.setRoomId(roomId);
        sendMessage("cancle", acceptGameMessage);
        finish();
      }

      @Override
      public void onAccept() {
        changeRound();
        AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
        acceptGameMessage.setRoomId(roomId);
        sendMessage("accept", acceptGameMessage);
      }

      @Override
      public void onBlock() {
        AcceptGameMessage acceptGameMessage = new AcceptGameMessage();
        acceptGameMessage.setRoomId(roomId);
        sendMessage("block", acceptGameMessage);
        finish();
      }
    });
  }

  private void showProfile(Map<String, String> profileimages, Map<String, String> avatars) {

  }

  /**
   * Without a stored account the activity finishes, but the wait sound and the connection attempt
   * still follow in this call.
   */
  public void startonline() {
    if (getLoginUser() != null) {
      user = getLoginUser();
      username = getLoginUser().getUsername();
    } else {
      finish();
    }
    GameSounds.play(getContext(), GameOutcome.WAIT);
    connectOnline();
  }

  /**
   * Builds the socket only once, with reconnection on and websocket tried before polling. Every
   * connect sends the login, and both disconnect and connect_error are reported to the main looper
   * through sendDisconnect. Listeners are added on each call, so one call per session is expected.
   */
  private void connectOnline() {
    try {
      if (destory || !isOnline) {
        return;
      }
      if (socket == null) {
        IO.Options socketOptions = new IO.Options();
        socketOptions.reconnection = true;
        socketOptions.transports = new String[]{"websocket", "polling"};
        String baseUrl = ApiConfig.getBaseUrl(getContext());
        String url = baseUrl + ":" + port;
        if (level == 0 && count == 9) {
          url = baseUrl + ":" + port3;
        } else if (level == 0 && count == 12) {
          url = baseUrl + ":" + port5;
        }
        // The scheme of the configured base URL decides the port set. For example, an https base
        // with level 0 and count 12 ends on port6.
        if(url.startsWith("https")) {
          url = baseUrl + ":" + port2;
          if (level == 0 && count == 9) {
            url = baseUrl + ":" + port4;
          } else if (level == 0 && count == 12) {
            url = baseUrl + ":" + port6;
          }
        }
        socket = IO.socket(url, socketOptions);
      }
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
      // No connection is opened if the match has already ended or the activity is being destroyed.
      if (!gameover && !destory) {
        socket.connect();
      }
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Level defaults to 1 and count to 9. Level 0 selects the D12 board variant and any other level
   * selects D9. initializeForView turns the libGDX screen into a view, which is added to the main
   * frame.
   */
  private void showMillGameComputer() {
    AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    config.numSamples = 2;
    config.useWakelock = true;
    nineMenMorris = new GameScreen(this);
    level = getIntent().getIntExtra("level", 1);
    count = getIntent().getIntExtra("count", 9);
    typeOfGame = level == 0 ? BaseCanvasView.BoardVariant.D12 : BaseCanvasView.BoardVariant.D9;
    nineMenMorris.setPieceCount(count);
    nineMenMorris.setBoardSize(level);
    View gameView = initializeForView(nineMenMorris, config);
    frameLayout.addView(gameView);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
  }

  @Override
  protected void onPause() {
    super.onPause();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
  }

  @Override
  protected void onStop() {
    super.onStop();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
  }

  /**
   * destory is set first so pending delayed tasks, handlerRes and dismissDialog all skip their
   * work. The looping wait and timeout sounds are stopped, and the socket is closed only in online
   * mode.
   */
  @Override
  protected void onDestroy() {
    destory = true;
    GameSounds.stop(this, GameOutcome.WAIT);
    GameSounds.stop(this, GameOutcome.TIMEOUT);
    if (isOnline && socket != null) {
      closeSocket();
    }
    super.onDestroy();
    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
    }
  }

  /**
   * Called by the board. The scores array must hold at least two entries; they travel as arg1 and
   * arg2 to gameoverHandle.
   */
  @Override
  public void gameOver(String status, int[] scores) {
    Message msg = new Message();
    msg.what = GAME_OVER;
    msg.obj = status;
    msg.arg1 = scores[0];
    msg.arg2 = scores[1];
    handler.sendMessage(msg);
  }

  /**
   * The board has finished loading; START_GAME leads to startGame, which begins either the offline
   * or the online flow.
   */
  @Override
  public void loadComplete() {
    Message msg = new Message();
    msg.what = START_GAME;
    handler.sendMessage(msg);
  }

  /**
   * Only the local player's own moves are sent. from == -1 gives TOUCH (placing), a target of 0 or
   * more gives MOVE, and otherwise HIDE. For example, from -1 and to 5 gives TOUCH; from 3 and to
   * 4 gives MOVE; from 3 and to -2 has its target clamped to -1 and gives HIDE.
   */
  @Override
  public void move(int season, int from, int to, int kill) {
    if (nineMenMorris != null && nineMenMorris.isMyTurn()) {
      DecideMessage decideMessage = new DecideMessage();
      decideMessage.setFrom(from);
      to = to < 0 ? -1 : to;
      decideMessage.setTo(to);
      CanvasView9.TurnState turnPhase = (from == -1 ? CanvasView9.TurnState.TOUCH : to >= 0 ? CanvasView9.TurnState.MOVE : CanvasView9.TurnState.HIDE);
      decideMessage.setTouchType(turnPhase.name());
      if (isOnline) {
        sendMessage("decide", decideMessage);
      }
    }
  }

  @Override
  public void openChat() {
    Message msg = new Message();
    msg.what = OPEN_CHAT;
    handler.sendMessage(msg);

  }

  @Override
  public void openEmoji() {
    Message msg = new Message();
    msg.what = OPEN_EMOJI;
    handler.sendMessage(msg);
  }

  public void openEmojiHandle() {
    EmojiChatDialog emojiChatDialog = new EmojiChatDialog();
    emojiChatDialog.show(this, emoji, this);
  }

  /**
   * Renders text to PNG bytes through CommonUtils, with font size 24 and a scale of 2 on both
   * axes.
   */
  @Override
  public byte[] getBytes(String text) {
    return CommonUtils.renderTextToPng(this, text, 24, 2, 2);
  }

  @Override
  public byte[] getBytes(String text, int fontSize, float scaleX, float scaleY) {
    return CommonUtils.renderTextToPng(this, text, fontSize, scaleX, scaleY);
  }

  @Override
  public void canVibre() {
    Message msg = new Message();
    msg.what = VIBRE;
    handler.sendMessage(msg);
  }

  /**
   * Respects the vibration preference and buzzes for 300 ms, using VibrationEffect on API 26 and
   * above.
   */
  @SuppressLint("MissingPermission")
  private void vibreHandle() {
    if (!vibre) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
    } else {
      vibrator.vibrate(300);
    }
  }

  /**
   * Does nothing until a join response has enabled chat.
   */
  public void openChatHandle() {
    if (!canChat) {
      return;
    }
    if (!freeChat) {
      selectChatDialog.show(this, this);
    } else {
      chatDialog.show(this, chatAdapter, this, otherUser);
    }

  }

  /**
   * Sends a friend request made from the stored account's credentials and the opponent's username,
   * behind a progress dialog. The callback drops its result after onDestroy; on error it only
   * closes the dialog, and otherwise each SaveUserResponse value maps to its own toast.
   */
  public void saveUserHandle() {
    if(AccountUtils.hasAccount(GameActivity.this)) {
      User user = AccountUtils.getStoredUser(GameActivity.this);
      showProgress();
      FriendsRequest friendsRequest = new FriendsRequest();
      friendsRequest.setUsername(user.getUsername());
      friendsRequest.setPassword(user.getPassword());
      friendsRequest.setFriend(otherUser);
      ApiClient.request(GameActivity.this, friendsRequest, SaveUserResponse.class, new ApiClient.ResponseCallback() {
        @Override
        public void response(ApiConfig.Endpoint endpoint, Object result, VolleyError error) {
          if (destory) {
            return;
          }
          dismissDialog();
          if (error == null) {
            SaveUserResponse saveUserResponse = (SaveUserResponse) result;
            if (saveUserResponse == SaveUserResponse.SAVE) {
              CommonUtils.showToast(GameActivity.this, getString(R.string.addFriend));
            } else if (saveUserResponse == SaveUserResponse.UNSAVE) {
              CommonUtils.showToast(GameActivity.this, getString(R.string.unSave));
            } else if (saveUserResponse == SaveUserResponse.OVER20) {
              CommonUtils.showToast(GameActivity.this, getString(R.string.over20));
            } else if (saveUserResponse == SaveUserResponse.BLOCK) {
              CommonUtils.showToast(GameActivity.this, getString(R.string.blocedUser));
            } else if (saveUserResponse == SaveUserResponse.NOTEXIST) {
              CommonUtils.showToast(GameActivity.this, getString(R.string.notExist));
            }

          }

        }
      });

    }
  }
  /**
   * position is the index of a preset phrase; it is sent only when the socket is connected and a
   * room has been joined.
   */
  @Override
  public void select(int position) {
    if (canSend()) {
      DefaultChatMessage message = new DefaultChatMessage();
      message.setChatId(position);
      sendMessage("dChat", message);
    }

  }

  @Override
  public void selectEmoji(int emoji) {
    if (canSend()) {
      DefaultChatMessage message = new DefaultChatMessage();
      message.setChatId(emoji);
      sendMessage("emoji", message);
    }

  }

  /**
   * Checks only the room; sendMessage also drops the text after game over or destruction.
   */
  public void sendChat(String text) {
    if (roomId != null) {
      ChatMessage chatMessage = new ChatMessage();
      chatMessage.setChatText(text);
      sendMessage("chat1", chatMessage);
    }
  }

  /**
   * Returns RESULT_OK with a copy of the launching extras, so the caller can start the same kind
   * of game again.
   */
  @Override
  public void showAd() {
    Intent returnIntent = new Intent();
    returnIntent.putExtras(getIntent().getExtras());
    setResult(RESULT_OK,returnIntent);
    finish();
  }

  @Override
  public void disableCurrentChat() {
    sendDisableChat();
  }

  @Override
  public void sendRealChat(String text) {
    sendChat(text);
  }

  /**
   * True only while connected, after runGame has marked the match live, and before game over.
   */
  @Override
  public boolean isLive() {
    return socket != null && socket.connected() && liveGame && !gameover;
  }

  /**
   * Saves the chat and friend flags to the server first, then tells the room that chat is off.
   */
  @Override
  public void disableAllChat() {
    saveChatState();
    sendDisableChat();
  }

  /**
   * The alpha argument is passed as both scale factors; when flags cannot be shown, a blank space
   * is rendered instead.
   */
  @Override
  public byte[] getBytesFlag(String flagCode, int fontSize, float alpha) {
    if (canShowFlagEmoji()) {
      return CommonUtils.renderTextToPng(this, flagCode, fontSize, alpha, alpha);
    } else {
      return CommonUtils.renderTextToPng(this, " ", fontSize, alpha, alpha);
    }
  }

  private static boolean canShowFlagEmoji() {
    return true;
  }

  @Override
  public void openChatSetting() {
    ChatSettingDialog chatSettingDialog = new ChatSettingDialog();
    chatSettingDialog.setListener(this);
    chatSettingDialog.show(this);
  }

  public OnBackPressedDispatcher getOnBackPressedDispatcher() {
    return onBackPressedDispatcher;
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycleRegistry;
  }

  /**
   * Routes through the activity's dispatcher, whose registered callback calls onBackPress.
   */
  @SuppressLint("GestureBackNavigation")
  @Override
  public void onBackPressed() {
    onBackPressedDispatcher.onBackPressed();
  }

  /**
   * liveGame is set true only in runGame, so offline the socket is never checked here. In a
   * connected live game the activity stays open after forceClose and waits for the server's reply;
   * otherwise it finishes.
   */
  public void onBackPress() {
    ExitGameDialog exitGameDialog = new ExitGameDialog();
    String msg = getString(R.string.exitGame);
    if (!liveGame) {
      msg = getString(R.string.sureExitD);
    }
    exitGameDialog.show(this, msg, new ExitGameDialog.ExitGameListener() {
      @Override
      public void onConfirm() {
          sendForceClose();
          if (liveGame && socket.connected()) {
          } else {
            finish();
          }
      }
    });

  }

  public void isRandomGame() {
    randomGame = true;
  }

  public void startGame() {
    if (isOnline) {
      startonline();
    } else {
      perImage.setVisibility(View.GONE);
      mProgressBar.setVisibility(View.GONE);
      startOffline();
    }

  }

  /**
   * Kept in the dialog field so that dismissDialog can close it; a second call replaces the
   * reference.
   */
  void showProgress() {
    View progress = getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
    dialog = new Dialog(this,
            R.style.DialogAnimation);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(progress);
    dialog.show();

  }


  void showError(String msg, AlertDialog.AlertListener listener) {
    AlertDialog alertDialog = new AlertDialog();
    alertDialog.setListener(listener);
    alertDialog.show(this, msg, false);
  }

  /**
   * Errors while dismissing are printed and ignored.
   */
  void dismissDialog() {
    if (destory) {
      return;
    }
    try {
      if (dialog != null && this.dialog.isShowing()) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * gameover is set at once so nothing more is sent. After 500 ms each scoreMap entry gets the
   * first or second score in the map's iteration order, and records are saved: 3 to 1 counts as
   * one win, a tie counts as neither. The result screen always receives the D9 variant.
   */
  public void gameoverHandle(final String status, final int first, final int second) {
    gameover = true;
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        GameEndResponse endResponse = new GameEndResponse();
        Map<String, String> ava = new HashMap<>();
        ava.put("opp1", opp1Avatar);
        ava.put("opp2", opp2Avatar);
        endResponse.setAvatars(ava);
        int count = 0;
        for (String key : scoreMap.keySet()) {
          scoreMap.get(key).setScore(count == 0 ? first : second);
          count++;
        }
        saveRecords(first > second ? 1 : 0, second > first ? 1 : 0, first, second);
        endResponse.setScores(scoreMap);
        CommonUtils.openResultScreen(GameActivity.this, endResponse, false, BaseCanvasView.BoardVariant.D9, getIntent().getExtras());
        finish();
      }
    }, 500);
  }


  void showError(String msg) {
    AlertDialog alertDialog = new AlertDialog();
    alertDialog.show(this, msg, true);
  }


  /**
   * A lost connection matters only during an unfinished match in a room; showConnecting then shows
   * the reconnect overlay.
   */
  private void disconnect() {
    if (gameover || roomId == null) {
      return;
    }
    showConnecting();
  }

  public void changeRound() {

  }

  /**
   * A positive timeToFree from the login reply shows the overflow dialog, whose pay option sends
   * "unblock". Otherwise, with a stored account, a random match is requested with "createDots".
   */
  private void createRandom(long timeToFree) {
    if (timeToFree > 0) {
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
      overflowDialog.show(GameActivity.this, timeToFree, true);
    } else {
      if (AccountUtils.hasAccount(getContext())) {
        isRandomGame();
        User user = AccountUtils.getStoredUser(getContext());
        CreateDozMessage createDozMessage = new CreateDozMessage();
        createDozMessage.setUsername(user.getUsername());
        sendMessage("createDots", createDozMessage);
      }
    }
  }

  /**
   * Sent after the player rejects an offered opponent, asking the server for a different random
   * match.
   */
  private void reCreateRandom() {
    if (AccountUtils.hasAccount(getContext())) {
      isRandomGame();
      User user = AccountUtils.getStoredUser(getContext());
      CreateDozMessage createDozMessage = new CreateDozMessage();
      createDozMessage.setUsername(user.getUsername());
      sendMessage("reCreateDots", createDozMessage);
    }
  }

  /**
   * Asks the server for a match against the username passed in the "user" extra.
   */
  private void createByUser(String userName) {
    if (AccountUtils.hasAccount(getContext())) {
      User user = AccountUtils.getStoredUser(getContext());
      CreateDozMessage createDozMessage = new CreateDozMessage();
      createDozMessage.setUsername(user.getUsername());
      createDozMessage.setOppUsername(userName);
      sendMessage("createDotsByUser", createDozMessage);
    }

  }

  /**
   * The local side is always "opp1". postPlayerSetup receives the opponent's name and avatar
   * first, then the local player's, and restartGame then begins play.
   */
  private void startOffline() {
    Score opp1 = new Score();
    Score opp2 = new Score();
    scoreMap.put("opp1", opp1);
    scoreMap.put("opp2", opp2);
    if (withCpu) {
      opp1.setName(getString(R.string.me));
      opp2.setName(getString(R.string.robot));
      opp1Avatar = "301";
      opp2Avatar = "302";
      if(nineMenMorris != null) {
        nineMenMorris.postPlayerSetup(getString(R.string.robot), opp2Avatar, getString(R.string.me), opp1Avatar);
      }
    } else {
      opp1.setName(getString(R.string.opp1));
      opp2.setName(getString(R.string.opp2));
      opp1Avatar = "301";
      opp2Avatar = "300";
      if(nineMenMorris != null) {
        nineMenMorris.postPlayerSetup(getString(R.string.opp2), opp2Avatar, getString(R.string.opp1), opp1Avatar);
      }
    }

    if(nineMenMorris != null) {
      nineMenMorris.restartGame();
    }
  }

  /**
   * Each message is serialised to JSON with Jackson and emitted under the event name. Calls need a
   * socket to exist, and after destruction or game over they are dropped.
   */
  public void sendMessage(String event, BaseMessage baseMessage) {
    try {
      if (destory || gameover) {
        return;
      }
      String message = CommonUtils.toJson(baseMessage);
      socket.emit(event, message);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the stored account once and caches it; returns null when no account exists.
   */
  private User getLoginUser() {
    if (loginUser == null && AccountUtils.hasAccount(getContext())) {
      loginUser = AccountUtils.getStoredUser(getContext());
    }
    return loginUser;
  }

  public void closeSocket() {
    socket.disconnect();
  }

  /**
   * Sent on each connect and whenever the server answers with an AuthorizationMessage.
   */
  private void sendLogin() {
    try {
      if (AccountUtils.hasAccount(getContext())) {
        User user = AccountUtils.getStoredUser(getContext());
        socket.emit("login", CommonUtils.toJson(user));
      }
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }

  }

  private boolean canSend() {
    return (socket != null && socket.connected() && joined);
  }

  /**
   * Runs on the main looper for every parsed server message, one branch per response type.
   */
  private void onResponse(final ResponseMessage response) {
    if (response instanceof LoginMessage) {
      // With no room yet there are three ways in: an FCM invitation, a random match when no "user"
      // extra is set, or a match against that user. With a room, a reconnect is requested for it.
      if (roomId == null) {
        if (getIntent().getSerializableExtra("fcm") != null) {
          withUser = true;
          createByFcm();
          return;
        } else if (getIntent().getStringExtra("user") == null) {
          withUser = false;
          long timeToFree = ((LoginMessage) response).getActiveTime();
          createRandom(timeToFree);
          return;
        } else {
          createByUser(getIntent().getStringExtra("user"));
          withUser = true;
        }
      } else {
        ReconnectMessage message = new ReconnectMessage();
        message.setRoomId(roomId);
        sendMessage("reConnect", message);
      }
    } else if (response instanceof NoUserOnline) {
      liveGame = false;
      GameSounds.stop(getContext(), GameOutcome.WAIT);
      mProgressBar.setVisibility(View.GONE);
      showNotOnline();
    } else if (response instanceof DozJoinResponse) {
      final DozJoinResponse joinResponse = (DozJoinResponse) response;
      if (!withUser && changeable) {
        confirmGameDialog = new ConfirmUserDialog();
        confirmGameDialog.show(this, new ConfirmUserDialog.ConfirmUserListener() {
          @Override
          public void onConfirm() {
            if (destory) {
              return;
            }
            changeRoom = joinResponse.getRoomId();
            changeUser = true;
            confirmGameDialog.dismiss();
            reCreateRandom();
          }
        }, joinResponse.getScores(), joinResponse.getProfileimages(), joinResponse.getAvatars());
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if (destory) {
              return;
            }
            if (confirmGameDialog != null) {
              confirmGameDialog.dismiss();
            }
            runGame(joinResponse);
          }
        }, 3000);
      } else {
        runGame(joinResponse);
      }
    } else if (response instanceof CommandMessage) {
      GameSounds.stop(getContext(), GameOutcome.TIMEOUT);
      CommandMessage commandMessage = (CommandMessage) response;
      Map<String, Score> scores = commandMessage.getScores();

      round = commandMessage.getRound();
      touchMode = commandMessage.getTouchMode();
      if (commandMessage.getRound() != null && user != null && commandMessage.getRound().equals(user.getUsername())) {
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            changeRound();
          }
        }, 500);
      } else {
        changeRound();
      }
      showScore(scores);
      loadMessage(commandMessage);
    } else if (response instanceof GameEndResponse) {
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          GameSounds.stop(getContext(), GameOutcome.TIMEOUT);
          GameEndResponse gameEndResponse = (GameEndResponse) response;
          CommonUtils.openResultScreen(GameActivity.this, gameEndResponse, withUser, typeOfGame, getIntent().getExtras());
          finish();
          GameActivity.this.liveGame = false;
        }
      }, 300);


    } else if (response instanceof AlertEndResponse) {
      GameSounds.play(getContext(), GameOutcome.TIMEOUT);
    } else if (response instanceof ReciveChatMessage) {
      handChat((ReciveChatMessage) response);
    } else if (response instanceof BlockMessage) {
      liveGame = false;
      String blockMessage = getString(R.string.blockYou);
      showError(blockMessage);
    } else if (response instanceof CancleGameMessage) {
      liveGame = false;
      String blockMessage = getString(R.string.cancleGame);
      showError(blockMessage);
    } else if (response instanceof TimeOutFindPlayerResponse) {
      liveGame = false;
      String timeOutNotFindPlayerMessage = getString(R.string.timeOutFindPlayer);
      showError(timeOutNotFindPlayerMessage);
      GameSounds.stop(getContext(), GameOutcome.WAIT);
      GameSounds.stop(getContext(), GameOutcome.TIMEOUT);
      mProgressBar.setVisibility(View.GONE);
    } else if (response instanceof CancleBeforYouMessage) {
      liveGame = false;
      String errorMessage = getString(R.string.cancleGameBeforeYou);
      showError(errorMessage);
    } else if (response instanceof UnSupportedMessage) {
      liveGame = false;
      String errorMessage = getString(R.string.unSupportredGame);
      showError(errorMessage);
    } else if (response instanceof NoCoinsMessage) {
      liveGame = false;
      GameSounds.stop(getContext(), GameOutcome.WAIT);
      GameSounds.stop(getContext(), GameOutcome.TIMEOUT);
      mProgressBar.setVisibility(View.GONE);
      NoCoinsMessage message = (NoCoinsMessage) response;
      int rc = getIntent().getIntExtra("rc", 0);
      if (!message.isReward() && rc == 521) {
        String errorMessage = getString(R.string.noCoinsMessageLig);
        showError(errorMessage);
      } else {
        showCoinAlert();
      }

    } else if (response instanceof OppCoinsAlertResponse) {
      liveGame = false;
      String errorMessage = getString(R.string.notEnugthCoinsToAcceptGame);
      showError(errorMessage);
    } else if (response instanceof ChangeRoomMessage) {
      liveGame = false;
      ChangeRoomMessage changeRoomMessage = (ChangeRoomMessage) response;
      changeRoom = changeRoomMessage.getRoomId();
      changeUser = true;
      if (confirmGameDialog != null && !destory) {
        confirmGameDialog.dismiss();
      }
      if (!changeRoomMessage.getUsername().equals(getLoginUser().getUsername())) {
        String errorMessage = getString(R.string.notAcceptGame);
        showError(errorMessage, new AlertDialog.AlertListener() {
          @Override
          public void onOk() {
            getIntent().getExtras();
            Intent intent = new Intent(getContext(),
                    GameActivity.class
            );
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
          }
        });
      }
    } else if (response instanceof DisableChatResponse) {
      disableChat();
      CommonUtils.showToast(getContext(), getString(R.string.disableChatByUser));
    } else if (response instanceof DefaultChatReponse) {
      showDefaultCaht((DefaultChatReponse) response);
    } else if (response instanceof EmojiReponse) {
      showEmoji((EmojiReponse) response);
    } else if (response instanceof OppDisconnectResponse) {
      OppDisconnectResponse oppDisconnectResponse = (OppDisconnectResponse) response;
      if (!oppDisconnectResponse.getUsername().equals(username)) {
        if (!gameover && nineMenMorris != null) {
          nineMenMorris.refreshOverlay();
        }
      }

    } else if (response instanceof ReJoinResponse) {
      rejoin((ReJoinResponse) response);
    } else if (response instanceof NoGameResponse) {
      liveGame = false;
      noGame();
    }
  }

  /**
   * getLoginUser must not return null here; a move whose last mover is the local player was
   * already drawn locally.
   */
  private void loadMessage(CommandMessage commandMessage) {
    String oppUserName = commandMessage.getLastMoveUser();
    if (!getLoginUser().getUsername().equals(oppUserName)) {
      if (nineMenMorris != null) {
        nineMenMorris.selectPiece(commandMessage.getFrom(), commandMessage.getTo());
        nineMenMorris.setHintIndex(commandMessage.getOver_draw());
      }
    }
  }

  /**
   * Returns early for a room the player rejected. Otherwise it hides the waiting UI, fills in both
   * players, starts the board with the turn given by the server's round, and marks the game live.
   */
  private void runGame(DozJoinResponse response) {
    if (changeRoom != null && changeUser && changeRoom.equals(response.getRoomId())) {
      return;
    }
    mProgressBar.setVisibility(View.GONE);
    perImage.setVisibility(View.GONE);
    showJoin(response);
    if (nineMenMorris != null) {
      nineMenMorris.restartWithTurn(getLoginUser().getUsername().equals(response.getRound()));
    }
    liveGame = true;
  }

  /**
   * Score keys are usernames. The key equal to the local username fills the first player's fields
   * and every other key fills the opponent's. Fields reset to "" first, so a missing entry shows
   * as blank. setChat requires the scores to contain the local username.
   */
  private void showJoin(DozJoinResponse joinResponse) {
    joinInfo = joinResponse;
    setChat(joinResponse);
    GameSounds.stop(getContext(), GameOutcome.WAIT);
    roomId = joinResponse.getRoomId();
    joined = true;
    username1 = "";
    avatar1 = "";
    profileImage1 = "";
    username2 = "";
    avatar2 = "";
    profileImage2 = "";
    name1 = "";
    name2 = "";
    joinResponse.getAllTime();
    joinResponse.getMaxWait();
    String level1 = null;
    String level2 = null;
    for (String userName : joinResponse.getScores().keySet()) {
      if (userName.equals(username)) {
        username1 = userName;
        avatar1 = joinResponse.getAvatars().get(userName);
        profileImage1 = joinResponse.getProfileimages().get(userName);
        name1 = joinResponse.getScores().get(userName).getName();
        country_code1 = joinResponse.getScores().get(userName).getCountry_code();
        level1 = String.valueOf(joinResponse.getScores().get(userName).getGrade());
      } else {
        username2 = userName;
        otherUser = userName;
        avatar2 = joinResponse.getAvatars().get(userName);
        profileImage2 = joinResponse.getProfileimages().get(userName);
        name2 = joinResponse.getScores().get(userName).getName();
        country_code2 = joinResponse.getScores().get(userName).getCountry_code();
        level2 = String.valueOf(joinResponse.getScores().get(userName).getGrade());
      }

    }
    if (playSound) {
      GameSounds.play(getContext(), GameOutcome.JOIN);
    }
    startGame(avatar1, profileImage1, name1, avatar2, profileImage2, name2, level1, level2, country_code1, country_code2,
            joinResponse.isCanChat(), joinResponse.isAddFriend());
    mProgressBar.setVisibility(View.GONE);
    layWaiting.setVisibility(View.INVISIBLE);
  }

  /**
   * whichBtn 0 is the local player's side and 1 the opponent's.
   */
  public void showChat(int whichBtn, String chatText) {
    if (nineMenMorris != null) {
      nineMenMorris.postPlayerMessage(whichBtn, chatText);
    }
  }

  public void showEmoji(int whichBtn, int emoji) {
    if (nineMenMorris != null) {
      nineMenMorris.postPlayerBar(whichBtn, emoji);
    }
  }

  /**
   * The reconnect overlay appears only while the socket is actually disconnected.
   */
  public void showConnecting() {
    if (nineMenMorris != null && !socket.connected()) {
      nineMenMorris.showReconnect();
    }
  }

  /**
   * Called on the socket's thread; handlerRes moves the work to the main looper.
   */
  private void sendDisconnect() {
    Message msg = handler.obtainMessage();
    msg.what = DISCONNECT;
    handlerRes.sendMessage(msg);
  }

  private void reConnect() {
    if (nineMenMorris != null && socket.connected()) {
      nineMenMorris.hideDialog();
    }
  }


  /**
   * Rebuilds the board from the server's snapshot. userCode maps each username to a code that also
   * keys the game state. The first character of the local code and both players' placed-piece
   * counts go to restoreGame, and then the reconnect overlay is hidden.
   */
  private void rejoin(ReJoinResponse reJoinResponse) {
    if (nineMenMorris != null) {
      String uName = getLoginUser().getUsername();
      int gap = reJoinResponse.getGap();
      List<Integer> aligns = reJoinResponse.getAligns();
      String pos = reJoinResponse.getGame().getPositions();
      boolean isMyTurn = reJoinResponse.getRound().equals(uName);
      int myCountIn = 0;
      int OppCountIn = 0;
      char ch = ' ';
      for (String userName : reJoinResponse.getUserCode().keySet()) {
        Map<String, ReJoinResponse.GameState> states = reJoinResponse.getGame().getState();
        ReJoinResponse.GameState state = states.get(reJoinResponse.getUserCode().get(userName));
        if (userName.equals(uName)) {
          myCountIn = state.getCountIn();
          ch = reJoinResponse.getUserCode().get(userName).charAt(0);
        } else {
          OppCountIn = state.getCountIn();
        }
      }
      if (nineMenMorris != null) {
        nineMenMorris.restoreGame(pos, ch, isMyTurn, myCountIn, OppCountIn, aligns, gap);
      }
      reConnect();
    }


  }

  /**
   * Marks the match over, shows the notice, and after 5 seconds closes the activity unless it was
   * destroyed in the meantime.
   */
  private void noGame() {
    if (destory) {
      return;
    }
    gameover = true;
    AlertDialog alertDialog = new AlertDialog();
    String msg = getString(R.string.nogameExit);
    alertDialog.show(this, msg, true);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (destory) {
          return;
        }
        alertDialog.dismiss();
        finish();
      }
    }, 5000);
  }

  private void showNotOnline() {
    if (destory) {
      return;
    }
    AlertDialog alertDialog = new AlertDialog();
    String msg = getString(R.string.notUserOnline);
    alertDialog.show(this, msg, true);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (destory) {
          return;
        }
        if (destory) {
          return;
        }
        alertDialog.dismiss();
        finish();
      }
    }, 5000);
  }


  private void sendUnBlock() {
    UnBlockMessage unBlockMessage = new UnBlockMessage();
    sendMessage("unblock", unBlockMessage);
  }

  /**
   * Without a room there is nothing to close on the server.
   */
  public void sendForceClose() {
    if (roomId == null) {
      return;
    }
    ForceCloseMessage closeMessage = new ForceCloseMessage();
    sendMessage("forceClose", closeMessage);
  }

  private void sendDisableChat() {
    DisableMessage disableMessage = new DisableMessage();
    sendMessage("disableChat", disableMessage);
  }

  private void saveChatState() {
    if (AccountUtils.hasAccount(GameActivity.this)) {
      ChatState chatState = new ChatState();
      User user = AccountUtils.getStoredUser(GameActivity.this);
      chatState.setChatState(getChatAndFriendState());
      chatState.setUsername(user.getUsername());
      chatState.setPassword(user.getPassword());
      ApiClient.send(GameActivity.this, chatState, String.class);

    }
  }

  /**
   * Builds a bit mask: 1 is always set, 2 for free chat, 4 for adding friends. Both options on
   * gives "7"; free chat alone gives "3". It also stores "chatstate" as true.
   */
  private String getChatAndFriendState() {
    PrefsHelper.put(GameActivity.this, "chatstate", true);
    int state = 1;
    if (PrefsHelper.getBoolean(GameActivity.this, "freeChat")) {
      state = state | 2;
    }
    if (PrefsHelper.getBoolean(GameActivity.this, "addFried")) {
      state = state | 4;
    }
    return "" + state;
  }

  private void setChat(DozJoinResponse response) {
    freeChat = response.isFreeChat();
    canChat = response.isCanChat();
    emoji = response.getScores().get(username).isEmoji();
  }

  private void disableChat() {
    if (chatDialog != null && !destory) {
      chatDialog.dismiss();
    }
    if (nineMenMorris != null) {
      nineMenMorris.postShowUserButton();
    }
  }

  /**
   * Adds this game's result to running totals in private preferences; commit writes them at once.
   * For example, stored totals of 2 wins plus a 3 to 1 win become 3 wins, with 3 and 1 added to
   * the two score totals.
   */
  private void saveRecords(int won, int lost, int scoreYou, int scoreEnemy) {
    SharedPreferences sharedPreferences = getSharedPreferences("scROBI", Context.MODE_PRIVATE);
    int win = sharedPreferences.getInt("RWin", 0);
    int miss = sharedPreferences.getInt("RLOST", 0);
    int scoreY = sharedPreferences.getInt("RSCOREYOU", 0);
    int scoreE = sharedPreferences.getInt("RSCOREROBOT", 0);

    win = win + won;
    miss = miss + lost;
    scoreY = scoreY + scoreYou;
    scoreE = scoreE + scoreEnemy;

    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putInt("RWin", win);
    editor.putInt("RLOST", miss);
    editor.putInt("RSCOREYOU", scoreY);
    editor.putInt("RSCOREROBOT", scoreE);
    editor.commit();
  }

  private void showCoinAlert() {
    NoCoinsDialog dialog = new NoCoinsDialog();
    dialog.setListener(this);
    dialog.show(GameActivity.this);
  }

  /**
   * chatId indexes the R.array.chats resource; the bubble goes on side 0 when the local player
   * sent it.
   */
  private void showDefaultCaht(DefaultChatReponse response) {
    int position = response.getChatId();
    String[] messages = getContext().getResources().getStringArray(R.array.chats);
    String message = messages[position];
    showChat(response.getUsername().equals(username) ? 0 : 1, message);
  }

  private void showEmoji(EmojiReponse evt) {
    int emoji = evt.getEmoji();
    showEmoji(evt.getUsername().equals(username) ? 0 : 1, emoji);
  }

  /**
   * Every message is added to the adapter. When the chat dialog is closed, a bubble is also shown,
   * cut to 17 characters plus "..." so a 20-character text shows its first 17. The list then
   * scrolls to the newest entry.
   */
  private void handChat(ReciveChatMessage reciveChatMessage) {
    chatAdapter.addChat(reciveChatMessage);
    if (chatDialog != null) {
      if (!chatDialog.isShowing()) {
        String text = reciveChatMessage.getChatText();
        if (text.length() > 17) {
          text = text.substring(0, 17) + "...";
        }
        showChat(reciveChatMessage.getUsername().equals(otherUser) ? 1 : 0, text);
      }
    }
    chatDialog.scrollToPosition(chatAdapter.getItemCount() - 1);
  }

  @Override
  public void saveUser() {
    Message msg = new Message();
    msg.what = SAVE_USER;
    handler.sendMessage(msg);
  }

  private void showScore(Map<String, Score> scores) {
  }

  /**
   * Forwards the round details to the board; the two grade strings fill the score parameters of
   * postRoundState.
   */
  private void startGame(String avatar1, String profileImage1, String name, String avatar2, String profileImage2, String name2, String opp1Score, String opp2Score, String country_code1, String country_code2, boolean canChat, boolean addFriend) {
    if (nineMenMorris != null) {
      nineMenMorris.postRoundState(avatar1, profileImage1, name, avatar2, profileImage2, name2, opp1Score, opp2Score, country_code1, country_code2, canChat, addFriend);
    }
  }
}
