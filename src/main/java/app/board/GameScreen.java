/*
 * Runs one board game screen on libGDX. The board has 24 cells, and cellOwners records each one as
 * "O" (empty), "M" (the myPieces side) or "E" (the enemyPieces side). Pieces are first dropped
 * from hand, then moved to neighbouring cells, and a line of three lets the mover remove an
 * opposing piece. Assets are read on a background thread and turned into textures on the render
 * thread, after which render draws the board each frame. Moves arrive through ring taps and stage
 * drags, cpuMove, or selectPiece and restoreGame from outside. onSlotChanged updates cellOwners,
 * tests for a line with canPlaceAt, and then either calls switchTurn or enters HIDE mode for a
 * removal.
 */
package app.board;

import app.ai.AiEngine;
import app.ai.Move;
import app.ai.MoveFinder;
import app.ai.Position;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as the application, the input processor and the callback target for pieces, rings, avatar
 * panels, the slide panel and portraits. Those objects ask this one instance for board rules
 * (canMove, isSelectable, canPlace, canAlign, isSelectableWith) and report events back to it.
 */
public class GameScreen extends ApplicationAdapter implements InputProcessor, AvatarPanel.ByteSource, Piece.BoardListener, SelectorRing.SlotListener, SlidePanel.PanelHost, Portrait.TextureLoader
{
    private Portrait playerLeftBar;
    private Portrait playerRightBar;
    private Texture chatDisabledIcon;
    private Texture chatIcon;
    private ImageButton userButton;
    private Texture chatIconOver;
    private Texture topAvatarTexture;
    private ImageButton chatButton;
    private Texture bottomAvatarTexture;
    private BitmapFont font43;
    private Texture emojiIcon;
    /**
     * -1 hides the repetition icon. checkGameOver raises the count once per turn switch while both
     * sides are down to three or four pieces in total, and at 10 the game ends drawn. render shows
     * repIcons.get(stalemateCount / 2), so 0 to 10 map to icons 0 to 5; for example, 7 shows index
     * 3.
     */
    int stalemateCount = -1;
    private Texture emojiIconOver;
    private Piece selectedPiece;
    private ImageButton emojiButton;
    private List<Integer> hintIndices;
    private Texture emojiTexture;
    /**
     * Pieces per side, created once by createPieces during loading, so it must be set before
     * loading finishes. It also caps the scores, and render looks each score up among 13 score
     * images (0 to 12), so it has to stay at most 12.
     */
    int pieceCount = 12;
    private Texture newUserIcon;
    /**
     * Selects which line and neighbour tables initLineTables builds and which board back render
     * draws. The tables are read from it only once, at load time.
     */
    BoardSize boardSize = BoardSize.D12;

    private Texture newUserIconOver;
    AiEngine aiEngine = new AiEngine();
    /**
     * Wall-clock milliseconds at which the current turn started. updateTurnTimers sets it to now,
     * restoreGame backdates it by the time already spent, and the panel timers start from it.
     */
    private long lastMoveTime;
    private Texture avatarA;
    private Texture avatarB;
    /**
     * Stays false until loadAssets has built every texture and actor that render uses. Until then
     * a frame only clears the screen and opens and closes the batch.
     */
    private boolean ready;

    SpriteBatch spriteBatch;
    private FlashPanel overlay;
    private ShapeRenderer shapeRenderer;
    private OrthographicCamera camera;
    private Stage stage;
    private Texture oppDisconnectedIcon;
    private FitViewport viewport;
    private Texture scoreSpaceIcon;
    private Texture backgroundTexture;
    private Texture back9Texture;
    private Sound notificationSound;
    private Texture back12Texture;
    private Sound gameEndSound;
    private Texture topUserBackTexture;
    private Sound whooshSound;
    private Texture bottomUserBackTexture;
    private Sound noteSound;
    private Texture tileYellowTexture;
    private Sound goodSound;
    private Texture tileRedTexture;
    private Sound dockSound;
    private Sound scoreSound;
    private Texture reconnectIcon;
    private AvatarPanel topPanel;
    private AvatarPanel bottomPanel;
    private Texture ringAvatar;
    private Texture starAvatar;
    private SlidePanel dialog;
    private BitmapFont font25;
    private BitmapFont font35;
    private Texture chatBlueIcon;
    private Texture chatTransIcon;



    public enum BoardSize
    {
        D9,
        D12
    }

    public boolean soundOn = true;
    public ArrayList<Piece> myPieces = new ArrayList<>();
    public ArrayList<Piece> enemyPieces = new ArrayList<>();

    private boolean paused = false;
    private boolean initialized = false;
    /**
     * One ring per cell, created in loadAssets with indices 0 to 23, so a ring's list position
     * equals its cell index. markHints and refreshCellStates rely on that when they address rings
     * by cell.
     */
    private final List<SelectorRing> selectorRings = new ArrayList<>();

    public OnlineMode opponentType = OnlineMode.WithCpu;

    /**
     * colorNames and tileImageNames are parallel arrays. meColor uses index 3, the same index
     * tileYellowTexture is loaded from, and enemyColor uses index 2 like tileRedTexture. This
     * keeps each side's ring highlight matching its tile image.
     */
    private final String[] colorNames = new String[]{"#d4ce28", "#8a8f92", "#ee5458",
            "#31d42e", "#0a0a0a", "#382bd5"};
    private final String[] tileImageNames = new String[]{"tile_yellow.png", "tile_white.png", "tile_red.png",
            "tile_green.png", "tile_black.png", "tile_blue.png"};
    private final int threeCount = 3;

    private final int twoCount = 2;
    Color meColor = Color.valueOf(colorNames[3]);
    Color enemyColor = Color.valueOf(colorNames[2]);
    /**
     * Lets notifyLoadComplete report to the listener at most once.
     */
    private boolean loaded = false;
    /**
     * scoreIcons holds score_0 to score_12, so a score value indexes it directly. repIcons holds
     * rep1 to rep6 and is indexed by stalemateCount / 2.
     */
    private final List<Texture> scoreIcons = new ArrayList<>();
    private final List<Texture> repIcons = new ArrayList<>();
    /**
     * Set by restartGame and postRoundState. Until then updateTurnTimers stops the panel timers
     * but starts none.
     */
    private boolean resultPending = false;

    /**
     * True means side "M" is to move. When false, side "E" moves: in WithUser mode its pieces take
     * local input, and against the CPU cpuMove plays it.
     */
    public boolean myTurn = true;

    /**
     * Plays only while sound is on. A null Sound, as before assets load, is ignored.
     */
    public void playSound(Sound s)
    {
        if(s != null && soundOn)
        {
            s.play();
        }
    }

    /**
     * Puts every piece of both sides back to the Normal state, clearing an Align state left from a
     * line before the next turn marks pieces again.
     */
    private void refreshPieces()
    {
        for (Piece p : myPieces)
        {
            p.setState(Piece.State.Normal);
        }
        for (Piece p : enemyPieces)
        {
            p.setState(Piece.State.Normal);
        }
    }

    /**
     * TOUCH means pieces are still being dropped from hand onto empty cells. MOVE means both hands
     * are empty and pieces move on the board. HIDE means the side that just made a line must pick
     * an opposing piece to remove.
     */
    public enum InputMode
    {
        TOUCH,
        MOVE,
        HIDE;
    }

    /**
     * Maps a line number to the three cell indices of that line. D9 has 16 lines (0 to 15), and
     * D12 adds four more (16 to 19).
     */
    Map<Integer, List<Integer>> rowTriples = new HashMap<Integer, List<Integer>>();
    /**
     * Maps each cell to its adjacent cells. canMove, isSelectableWith and checkGameOver use it to
     * find empty neighbours.
     */
    Map<Integer, List<Integer>> threatCells = new HashMap<Integer, List<Integer>>();
    /**
     * Maps each cell to the numbers of the rowTriples lines that pass through it. canPlaceAt walks
     * these to see whether the cell sits in a full line.
     */
    Map<Integer, List<Integer>> blockingPairs = new HashMap<Integer, List<Integer>>();

    /**
     * Twenty-four "O" entries, one per cell, so the board starts empty.
     */
    private final String[] initialCellOwners = new String[]
            {"O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O", "O"};
    /**
     * The same array object as initialCellOwners, so Arrays.fill in restoreGame and every write in
     * onSlotChanged change what both names see.
     */
    private final String[] cellOwners = initialCellOwners;
    InputMode inputMode = InputMode.TOUCH;
    //the game over checks if any of the players is remained with only 2 pieces
    int myRemaining = 0;
    /**
     * myRemaining and enemyRemaining count the pieces still in hand. onClicked, cpuMove and
     * selectPiece lower them as pieces are dropped, restartGame and restoreGame set them, and once
     * both reach 0 switchTurn moves from TOUCH to MOVE.
     */
    int enemyRemaining = 0;

    /**
     * scores[0] belongs to side "M" and scores[1] to side "E". Removing an "E" piece raises
     * scores[0], removing an "M" piece raises scores[1], and a win sets the winner's entry to
     * pieceCount.
     */
    int[] scores = new int[]{0, 0};

    /**
     * Empties both lists through their iterators. The pieces are only dropped from the lists here;
     * nothing is disposed.
     */
    private void clearPieces()
    {
        if (myPieces != null)
        {
            Iterator<Piece> itr = myPieces.iterator();
            while (itr.hasNext())
            {
                itr.next();
                itr.remove();
            }
        }
        if (enemyPieces != null)
        {
            Iterator<Piece> itr2 = enemyPieces.iterator();
            while (itr2.hasNext())
            {
                itr2.next();
                itr2.remove();
            }
        }
    }

    /**
     * Set by checkGameOver. Outside Online mode it blocks taps, placements, CPU moves and further
     * checks until clearAll resets it.
     */
    boolean finished = false;

    GameListener listener;
    /**
     * For each CPU move, these hold the moved enemy piece's index and scores[0] at that moment.
     * cpuMove keeps at most three entries and uses them to detect the CPU repeating itself.
     */
    List<Integer> recentIds = new ArrayList<>();
    List<Integer> recentScores = new ArrayList<>();

    /**
     * Guards the loop in render that updates and draws rings and pieces; a frame skips that loop
     * while the lock is held.
     */
    ReentrantLock drawLock = new ReentrantLock();
    /**
     * Set after each full frame and cleared by pause, resume and resize.
     */
    boolean drawnOnce = false;

    /**
     * Restarts only the timer of the side to move, counting from lastMoveTime rather than now. A
     * resumed or restored turn therefore keeps the time already spent.
     */
    private void updateTimers()
    {
        stopTimers();
        if (bottomPanel != null && topPanel != null)
        {
            if (myTurn)
                bottomPanel.startTimer(lastMoveTime, true, paused, true);
            else
                topPanel.startTimer(lastMoveTime, false, paused, true);
        }
    }

    /**
     * Re-arms every ring for the current mode. In TOUCH, the rings offer empty cells unless it is
     * side "E"'s turn outside WithUser mode; then they are reset so no local tap can drop a piece.
     * In MOVE and HIDE, all rings are reset, and onPlaced or markHints highlights the ones needed.
     */
    private void refreshCellStates()
    {
        for (int i = 0; i < selectorRings.size(); i++)
        {
            if (inputMode == InputMode.TOUCH)
            {
                if (!myTurn && opponentType != OnlineMode.WithUser)
                    selectorRings.get(i).resetState();
                else
                    selectorRings.get(i).refreshSelection();
            }
            else
            {
                selectorRings.get(i).resetState();
            }
        }
    }

    /**
     * Runs only after canPlaceAt has found a line, which leaves hints non-null. Each piece of the
     * side that made the line updates its align state, while canAlign reports the line's cells
     * from hintIndices.
     */
    private void clearPieceMarks(List<Integer> hints, int pSide)
    {
        if (hints != null)
        {
            List<Piece> lstPieces = myPieces;
            if (pSide == Piece.ENEMY)
                lstPieces = enemyPieces;
            for (Piece p : lstPieces)
            {
                p.updateAlignState();
            }
        }
    }

    /**
     * Highlights the opposing pieces that the side pSide, which just formed a line, may remove.
     * Opposing cells that are not inside a full line of their own get HideSelected. If every
     * opposing piece sits in such a line, all opposing cells are offered instead. Example with
     * pSide ME: "E" on 3, 4, 5 (a full line) and on 9 lights only ring 9, while "E" on just 3, 4,
     * 5 lights all three. canPlaceAt also overwrites hintIndices whenever it finds a full line.
     */
    private void markHints(int pSide)
    {
        if (opponentType == OnlineMode.Online || !finished)
        {
            String type = "E";
            if (pSide == Piece.ENEMY)
                type = "M";
            int state = Piece.ME;
            if (pSide == Piece.ME)
                state = Piece.ENEMY;
            int minePlacablePlace = 0;
            for (int i = 0; i < cellOwners.length; i++)
            {
                if (cellOwners[i].equals(type))
                {
                    if (canPlaceAt(i, state))
                    {
                        selectorRings.get(i).setState(SelectorRing.SelectState.HideSelected);
                        selectorRings.get(i).setHighlight(getHighlightColor());
                        minePlacablePlace++;
                    }
                }
            }

            if (minePlacablePlace == 0)
            {
                for (int i = 0; i < cellOwners.length; i++)
                {
                    if (cellOwners[i].equals(type))
                    {
                        selectorRings.get(i).setState(SelectorRing.SelectState.HideSelected);
                        selectorRings.get(i).setHighlight(getHighlightColor());
                    }
                }
            }
        }
    }

    /**
     * lastTurn is the side whose move just ended: ME hands the turn to "E", and ENEMY hands it to
     * "M". Any other value leaves myTurn unchanged.
     */
    private void switchTurn(int lastTurn)
    {
        if (lastTurn == Piece.ME)
            myTurn = false;
        else if (lastTurn == Piece.ENEMY)
            myTurn = true;
        // Vibration is requested when the side now to move is played locally: on every one of my
        // turns, and on both sides' turns in WithUser mode.
        if (listener != null && (myTurn || opponentType == OnlineMode.WithUser))
            listener.canVibre();

        // The placement phase ends only when both hands are empty. Only TOUCH changes here,
        // because onSlotChanged sets the mode itself before a removal calls this.
        if (inputMode == InputMode.TOUCH && myRemaining < 1 && enemyRemaining < 1)
        {
            inputMode = InputMode.MOVE;
        }

        // Order matters here. myTurn is already flipped, so checkGameOver tests whether the side
        // now to move is blocked. refreshPieces then clears old marks before activatePieces marks
        // the new side's pieces.
        refreshCellStates();
        checkGameOver();
        refreshPieces();

        if (myTurn)
            activatePieces();
        else
        {
            // The CPU reply waits 400 ms on a new java.util.Timer thread, which then ends, and runs
            // on the render thread.
            if (opponentType == OnlineMode.WithCpu)
            {
                Timer timer = new Timer();
                timer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        timer.cancel();
                        Gdx.app.postRunnable(() -> cpuMove());
                    }
                }, 400);
            }
            // In WithUser mode side "E" is played locally, so its pieces are activated the same
            // way as mine.
            if (opponentType == OnlineMode.WithUser)
                activatePieces();
        }
        // Stamps the start of the new turn and restarts the timer for the side now to move.
        updateTurnTimers();
    }

    /**
     * Decides the result after each turn switch. A side loses when its cells plus its hand fall
     * below 3. Once both hands are empty, the side to move also loses if it has more than three
     * cells and none of them has an empty neighbour. Without a winner, total counts of 3/3, 3/4 or
     * 4/3 move towards a draw. Online games are re-checked even after finishing, but the listener
     * is not told.
     */
    private void checkGameOver()
    {
        if (finished && opponentType != OnlineMode.Online)
            return;
        String winer = null;
        int count1 = 0;
        int count2 = 0;
        for (String s : cellOwners)
        {
            if (s.equals("M"))
            {
                count1++;
            }
            else if (s.equals("E"))
            {
                count2++;
            }
        }
        // count1 + myRemaining is everything side "M" can still use; for example, 2 on the board
        // and 0 in hand gives 2 < 3, so "E" wins. "M" is tested first, so if both sides drop below
        // 3 at the same check, "E" is reported.
        if (count1 + myRemaining < 3)
        {
            finished = true;
            winer = "E";
        }
        else if (count2 + enemyRemaining < 3)
        {
            finished = true;
            winer = "M";
        }
        else if ((myTurn && count1 > 3) || (!myTurn && count2 > 3))
        {
            boolean allLocked = false;
            String type = myTurn ? "M" : "E";
            if (myRemaining == 0 && enemyRemaining == 0)
            {
                allLocked = true;
                for (int i = 0; i < cellOwners.length; i++)
                {
                    if (cellOwners[i].equals(type))
                    {
                        // threatCells.get(i) cannot be null here, because both layouts fill keys 0
                        // to 23 and i runs over the 24 cells. For example, "M" to move on D12 with
                        // 4 among its cells and 1, 3, 5, 7 all taken keeps allLocked true for that
                        // cell.
                        for (int index : threatCells.get(i))
                        {
                            if (cellOwners[index].equals("O"))
                            {
                                allLocked = false;
                                break;
                            }
                        }
                        if (!allLocked)
                            break;
                    }

                }
            }
            if (allLocked)
            {
                finished = true;
                winer = type.equals("M") ? "E" : "M";
            }
        }

        // Holds "M" or "E" after a win and stays null for a draw or while the game is still
        // running.
        String msg = winer;
        if (!finished)
        {
            int total1 = count1 + myRemaining;
            int total2 = count2 + enemyRemaining;
            // Each check at these low totals adds one. Starting from -1, eleven checks bring the
            // counter to 10, and the twelfth ends the game drawn at 6 to 6. Any removal in
            // placeEnemyPiece resets the counter to -1.
            if ((total2 == 3 && total1 == 3) || (total2 == 4 && total1 == 3) || (total2 == 3 && total1 == 4))
            {
                if (stalemateCount >= 10)
                {
                    stalemateCount = 10;
                    finished = true;
                    scores[0] = 6;
                    scores[1] = 6;
                }
                else
                {
                    stalemateCount++;
                }
            }
        }
        else if(msg != null)
        {
            // The winner's entry becomes pieceCount (12 with the default), and the loser's score
            // stays as it was.
            if (!msg.equals("M"))
                scores[1] = pieceCount;
            else
                scores[0] = pieceCount;
        }

        // Only CPU and WithUser games report here. Every piece of both sides is locked before the
        // listener receives the result and the scores array itself.
        if (finished && opponentType != OnlineMode.Online && listener != null)
        {
            for (Piece item : myPieces)
            {
                item.lock();
            }
            for (Piece item : enemyPieces)
            {
                item.lock();
            }
            listener.gameOver(msg, scores);
        }
    }

    public void setPieceCount(int value)
    {
        pieceCount = value;
    }

    public void setOpponentType(OnlineMode value)
    {
        opponentType = value;
    }

    /**
     * 0 selects D12 and any other value selects D9. The line tables are built once during loading,
     * so a call after that changes only the background render draws.
     */
    public void setBoardSize(int size)
    {
        if(size == 0)
        {
            boardSize = BoardSize.D12;
        }
        else
        {
            boardSize = BoardSize.D9;
        }
    }

    /**
     * Records the new turn's start in lastMoveTime. Once resultPending is set, it gives the side
     * to move a timer: started from lastMoveTime in Online mode, or set full otherwise.
     */
    private void updateTurnTimers()
    {
        stopTimers();
        lastMoveTime = Calendar.getInstance().getTimeInMillis();
        stopTimers();
        if (resultPending)
        {
            if (topPanel != null && !myTurn)
            {
                if (opponentType == OnlineMode.Online)
                {
                    topPanel.startTimer(lastMoveTime, false, paused, true);
                }
                else
                {
                    topPanel.setTimerFull(true);
                }
            }
            if (bottomPanel != null && myTurn)
            {
                if (opponentType == OnlineMode.Online)
                {
                    bottomPanel.startTimer(lastMoveTime, true, paused, true);
                }
                else
                {
                    bottomPanel.setTimerFull(true);
                }
            }
        }
    }

    /**
     * Empties both panels' timers, skipping panels that don't exist yet before loading finishes.
     */
    private void stopTimers()
    {
        if (topPanel != null)
        {
            topPanel.setTimerFull(false);
            topPanel.clearTimer();
        }
        if (bottomPanel != null)
        {
            bottomPanel.setTimerFull(false);
            bottomPanel.clearTimer();
        }
    }

    /**
     * The paused flag is passed to piece, panel and dialog calls. The post methods drop their work
     * while it is set.
     */
    @Override
    public void pause()
    {
        paused = true;
        drawnOnce = false;
    }

    /**
     * In Online mode the running timer restarts from lastMoveTime, so time that passed while
     * paused still counts against the turn.
     */
    @Override
    public void resume()
    {
        paused = false;
        drawnOnce = false;
        if (opponentType == OnlineMode.Online)
        {
            stopTimers();
            updateTimers();
        }
    }

    /**
     * A tap on ring index. In TOUCH, the side to move drops its last in-hand piece, index
     * remaining - 1, on that cell and its hand count drops by one; with an empty hand nothing
     * happens. In MOVE, the currently selected piece goes to that cell. HIDE taps are handled by
     * the stage listener instead.
     */
    @Override
    public void onClicked(int index)
    {
        if (finished && opponentType != OnlineMode.Online)
            return;
        // Online taps are ignored while the listener reports the connection as not live.
        if(opponentType == OnlineMode.Online)
        {
            if(listener != null && !listener.isLive())
            {
                return;
            }
        }
        Piece selPiece = null;
        if (inputMode == InputMode.TOUCH)
        {
            if (myTurn)
            {
                if (myRemaining > 0)
                {
                    selPiece = myPieces.get(myRemaining - 1);
                    myRemaining--;
                }
            }
            else if (enemyRemaining > 0)
            {
                selPiece = enemyPieces.get(enemyRemaining - 1);
                enemyRemaining--;
            }
            if (selPiece != null)
                selPiece.placeInSlot(index, -1, paused);
        }
        else if (inputMode == InputMode.MOVE)
        {
            placePiece(index, selectedPiece, true);
        }
    }

    /**
     * A null piece is ignored. play true passes the current paused flag to placeInSlot, while play
     * false, used for drag drops, passes true in its place.
     */
    private void placePiece(int index, Piece psc, boolean play)
    {

        if (psc != null)
        {
            if (play)
            {
                psc.placeInSlot(index, -1, paused);
            }
            else
            {
                psc.placeInSlot(index, -1, true);
            }
        }
    }

    /**
     * Removes the piece at indx after 1000 ms, waited on a new java.util.Timer thread, on the
     * render thread.
     */
    private void scheduleDelayedMove(int indx)
    {
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                timer.cancel();
                Gdx.app.postRunnable(() -> placeEnemyPiece(indx));
            }
        }, 1000);
    }

    /**
     * Left empty; board state changes arrive through onSlotChanged instead.
     */
    @Override
    public void onMoveFinished()
    {

    }

    /**
     * Draws in layers. The batch draws the background, the board back for the chosen size, the
     * player backs and the scores. Then the stage draws the avatar panels and buttons. Finally the
     * batch draws the rings, pieces, flash overlay, chat bars and slide dialog on top.
     */
    @Override
    public void render()
    {
        // adds the coverage buffer bit when coverage sampling is enabled
        Gdx.gl.glClear((Gdx.graphics.getBufferFormat().coverageSampling ? 32768 : 0) | 0x4100);
        camera.update();
        spriteBatch.setProjectionMatrix(camera.combined);
        spriteBatch.begin();
        if (ready)
        {
            // Coordinates are in the 540 x 960 virtual space shared by the camera and the
            // FitViewport.
            spriteBatch.draw(backgroundTexture, 0, 0, 540, 960);
            if(boardSize == BoardSize.D9)
            {
                spriteBatch.draw(back9Texture, 0, 210);
            }
            else
            {
                spriteBatch.draw(back12Texture, 0, 210);
            }
            spriteBatch.draw(bottomUserBackTexture, 8, 3);
            spriteBatch.draw(topUserBackTexture, 8, 775);

            spriteBatch.draw(scoreSpaceIcon, 230, 201);
            // scores[0] ("M") is drawn at x 200 and scores[1] ("E") at x 287. Each score value
            // picks one of the 13 score images.
            spriteBatch.draw(scoreIcons.get(scores[0]), 200, 184);
            spriteBatch.draw(scoreIcons.get(scores[1]), 287, 184);
            // -1 hides the draw counter. Otherwise 0–1 show the first image, 2–3 the second, and
            // so on up to 10 for the sixth.
            if (stalemateCount >= 0)
                spriteBatch.draw(repIcons.get(stalemateCount / 2), 248, 458);

            // The batch is ended before the stage draws with its own batch, and begun again
            // afterwards.
            spriteBatch.end();

            shapeRenderer.setProjectionMatrix(spriteBatch.getProjectionMatrix());

            stage.act(Gdx.graphics.getDeltaTime());
            stage.draw();

            spriteBatch.begin();
            // Rings are drawn before pieces, and "M" pieces before "E" pieces, so later items
            // appear on top.
            if (!drawLock.isLocked())
            {
                if (drawLock.tryLock())
                {
                    for (SelectorRing item : selectorRings)
                    {
                        item.act(Gdx.graphics.getDeltaTime());
                        item.draw(spriteBatch, 1);
                    }

                    for (Piece item : myPieces)
                    {
                        item.act(Gdx.graphics.getDeltaTime());
                        item.draw(spriteBatch, 1);
                    }
                    for (Piece item : enemyPieces)
                    {
                        item.act(Gdx.graphics.getDeltaTime());
                        item.draw(spriteBatch, 1);
                    }
                }
                drawLock.unlock();
            }

            overlay.act(Gdx.graphics.getDeltaTime());
            overlay.draw(spriteBatch, 1);

            playerLeftBar.act(Gdx.graphics.getDeltaTime());
            playerRightBar.act(Gdx.graphics.getDeltaTime());
            playerLeftBar.draw(spriteBatch, 1);
            playerRightBar.draw(spriteBatch, 1);

            dialog.act(Gdx.graphics.getDeltaTime());
            dialog.draw(spriteBatch, 1);

            drawnOnce = true;
        }
        spriteBatch.end();
    }


    /**
     * Sets up the batch, the 540 x 960 viewport and stage, the camera and the shape renderer. It
     * then starts one background thread to read the packed images. Everything else is built later
     * by loadAssets on the render thread.
     */
    @Override
    public void create()
    {
        ready = false;
        spriteBatch = new SpriteBatch();
        viewport = new FitViewport(540, 960);
        stage = new Stage(viewport);
        // Input goes to the stage; this class's own InputProcessor methods are not registered
        // here.
        Gdx.input.setInputProcessor(stage);

        camera = new OrthographicCamera();
        camera.setToOrtho(false, 540, 960);
        OrthographicCamera huCamera = new OrthographicCamera();
        huCamera.setToOrtho(false, 540, 960);
        shapeRenderer = new ShapeRenderer();
        Thread th = new Thread(() -> {
            loadTexturesInBackground();
        });
        th.start();
    }

    /**
     * Frees timers, avatars, GL objects, sounds, fonts and textures. Every asset made during
     * loading is null-checked, because dispose can run before loading has created it. Score and
     * repetition icons are disposed from the end of their lists and removed one by one.
     */
    @Override
    public void dispose()
    {
        if (topPanel != null)
        {
            topPanel.clearTimer();
            topPanel.disposeAvatar();
        }
        if (bottomPanel != null)
        {
            bottomPanel.clearTimer();
            bottomPanel.disposeAvatar();
        }
        stage.clear();
        spriteBatch.dispose();
        shapeRenderer.dispose();
        stage.dispose();
        clearPieces();

        if (emojiTexture != null)
            emojiTexture.dispose();

        if (notificationSound != null)
            notificationSound.dispose();
        if (gameEndSound != null)
            gameEndSound.dispose();
        if (whooshSound != null)
            whooshSound.dispose();
        if (noteSound != null)
            noteSound.dispose();
        if (goodSound != null)
            goodSound.dispose();
        if (dockSound != null)
            dockSound.dispose();
        if (scoreSound != null)
            scoreSound.dispose();

        if (font25 != null)
            font25.dispose();
        if (font35 != null)
            font35.dispose();
        if (font43 != null)
            font43.dispose();

        if (ringAvatar != null)
            ringAvatar.dispose();
        if (starAvatar != null)
            starAvatar.dispose();
        if (topAvatarTexture != null)
            topAvatarTexture.dispose();
        if (bottomAvatarTexture != null)
            bottomAvatarTexture.dispose();

        if (chatBlueIcon != null)
            chatBlueIcon.dispose();
        if (chatTransIcon != null)
            chatTransIcon.dispose();

        if (chatIcon != null)
            chatIcon.dispose();

        if (playerLeftBar != null)
            playerLeftBar.disposeTexture();

        if (playerRightBar != null)
            playerRightBar.disposeTexture();

        if (chatIconOver != null)
            chatIconOver.dispose();
        if (emojiIcon != null)
            emojiIcon.dispose();
        if (emojiIconOver != null)
            emojiIconOver.dispose();
        if (newUserIcon != null)
            newUserIcon.dispose();
        if (newUserIconOver != null)
            newUserIconOver.dispose();

        if (avatarA != null)
            avatarA.dispose();
        if (avatarB != null)
            avatarB.dispose();

        if (reconnectIcon != null)
            reconnectIcon.dispose();
        if (oppDisconnectedIcon != null)
            oppDisconnectedIcon.dispose();

        while (scoreIcons.size() > 0)
        {
            if (scoreIcons.get(scoreIcons.size() - 1) != null)
            {
                scoreIcons.get(scoreIcons.size() - 1).dispose();
                scoreIcons.remove(scoreIcons.size() - 1);
            }
        }
        while (repIcons.size() > 0)
        {
            if (repIcons.get(repIcons.size() - 1) != null)
            {
                repIcons.get(repIcons.size() - 1).dispose();
                repIcons.remove(repIcons.size() - 1);
            }
        }
        if (scoreSpaceIcon != null)
            scoreSpaceIcon.dispose();

        if (backgroundTexture != null)
            backgroundTexture.dispose();
        if (backgroundTexture != null)
            backgroundTexture.dispose();

        if (back9Texture != null)
            back9Texture.dispose();

        if (back12Texture != null)
            back12Texture.dispose();

        if (topUserBackTexture != null)
            topUserBackTexture.dispose();

        if (bottomUserBackTexture != null)
            bottomUserBackTexture.dispose();

        if (tileYellowTexture != null)
            tileYellowTexture.dispose();
        if (tileRedTexture != null)
            tileRedTexture.dispose();
    }

    /**
     * The stage viewport recentres its camera on each resize.
     */
    @Override
    public void resize(int width, int height)
    {
        super.resize(width, height);
        if (stage != null)
            stage.getViewport().update(width, height, true);
        drawnOnce = false;
    }

    public void setSoundOn(Boolean value)
    {
        soundOn = value;
    }

    /**
     * Sets stalemateCount, the draw counter that render shows through the repetition images;
     * hintIndices is not touched.
     */
    public synchronized void setHintIndex(int value)
    {

        stalemateCount = value;
    }

    /**
     * May be called from any thread. While paused the message is dropped; otherwise
     * showPlayerMessage runs later on the render thread. plIndex 0 is the left bar and 1 the
     * right; any other value is ignored.
     */
    public synchronized void postPlayerMessage(final int plIndex, final String msg)
    {
        if (paused)
            return;
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                showPlayerMessage(plIndex, msg);
            }
        });
    }

    /**
     * Works like postPlayerMessage, but sets the frame of the chosen bar.
     */
    public synchronized void postPlayerBar(final int plIndex, final int value)
    {
        if (paused)
            return;
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                setPlayerBar(plIndex, value);
            }
        });
    }


    /**
     * Turns playerId into flag characters, asks the listener for an image of them and, on the
     * render thread, replaces the previous texture after disposing it. forTop true stores the
     * image in topAvatarTexture and gives it to bottomPanel; false stores bottomAvatarTexture and
     * gives it to topPanel. Nothing happens without a listener or bytes.
     */
    protected void loadAvatar(final boolean forTop, final String playerId)
    {
        final String id = decodeAvatarKey(playerId);
        if(listener != null)
        {
            final byte[] bytes = listener.getBytesFlag(id, 25, 1.5f);
            if(bytes != null)
            {
                Gdx.app.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Pixmap pimag = new Pixmap(bytes, 0, bytes.length);
                        if (forTop)
                        {
                            if (topAvatarTexture != null)
                                topAvatarTexture.dispose();
                            topAvatarTexture = new Texture(pimag);
                            topAvatarTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            bottomPanel.setFlagTexture(topAvatarTexture);
                        }
                        else
                        {
                            if (bottomAvatarTexture != null)
                                bottomAvatarTexture.dispose();
                            bottomAvatarTexture = new Texture(pimag);
                            bottomAvatarTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                            topPanel.setFlagTexture(bottomAvatarTexture);
                        }
                        pimag.dispose();
                    }
                });

            }
        }
    }

    /**
     * Creates pieceCount pieces per side with indices 0 to pieceCount - 1, so a piece's list
     * position equals its index. onClicked and placeCells rely on this. Side "M" uses
     * tileYellowTexture and Piece.ME; side "E" uses tileRedTexture and Piece.ENEMY.
     */
    private void createPieces()
    {
        for (int i = 0; i < pieceCount; i++)
        {
            Piece piece = new Piece(viewport, Piece.Side.Me, shapeRenderer, i, tileYellowTexture, this);
            piece.setFromSlot(Piece.ME);
            myPieces.add(piece);
        }
        for (int i = 0; i < pieceCount; i++)
        {
            Piece piece = new Piece(viewport, Piece.Side.Enemy, shapeRenderer, i, tileRedTexture, this);
            piece.setFromSlot(Piece.ENEMY);
            enemyPieces.add(piece);
        }
    }

    /**
     * Loads the remaining assets, creates the pieces, panels, buttons and 24 selector rings, and
     * builds the line tables. It then sets ready so that render() starts drawing, and tells the
     * listener once.
     */
    private void loadAssets()
    {
        backgroundTexture = new Texture(Gdx.files.internal("arts/background.jpg"));
        tileYellowTexture = new Texture(Gdx.files.internal("arts/" + tileImageNames[3]));
        tileRedTexture = new Texture(Gdx.files.internal("arts/" + tileImageNames[2]));

        notificationSound = Gdx.audio.newSound(Gdx.files.internal("sounds/notification.mp3"));
        gameEndSound = Gdx.audio.newSound(Gdx.files.internal("sounds/gameend.mp3"));
        noteSound = Gdx.audio.newSound(Gdx.files.internal("sounds/note.ogg"));
        whooshSound = Gdx.audio.newSound(Gdx.files.internal("sounds/whoosh2.mp3"));
        dockSound = Gdx.audio.newSound(Gdx.files.internal("sounds/dock.ogg"));
        goodSound = Gdx.audio.newSound(Gdx.files.internal("sounds/good.ogg"));
        scoreSound = Gdx.audio.newSound(Gdx.files.internal("sounds/score.ogg"));

        font25 = new BitmapFont(Gdx.files.internal("fonts/iran/font25.fnt"));
        font35 = new BitmapFont(Gdx.files.internal("fonts/iran/font35.fnt"));
        font43 = new BitmapFont(Gdx.files.internal("fonts/iran/font43/font43.fnt"));

        ringAvatar = new Texture(Gdx.files.internal("avatars/ring.png"));
        starAvatar = new Texture(Gdx.files.internal("avatars/star.png"));

        chatBlueIcon = new Texture(Gdx.files.internal("icons/achatbl.png"));
        chatTransIcon = new Texture(Gdx.files.internal("icons/achattr.png"));

        chatIcon = new Texture(Gdx.files.internal("icons/n_chat.png"));
        chatIconOver = new Texture(Gdx.files.internal("icons/n_chat_over.png"));
        chatDisabledIcon = new Texture(Gdx.files.internal("icons/n_chat_dis.png"));

        emojiIcon = new Texture(Gdx.files.internal("icons/n_emoji.png"));
        emojiIconOver = new Texture(Gdx.files.internal("icons/n_emoji_over.png"));

        newUserIcon = new Texture(Gdx.files.internal("icons/n_new_user.png"));
        newUserIconOver = new Texture(Gdx.files.internal("icons/n_new_user_over.png"));

        avatarA = new Texture(Gdx.files.internal("avatars/a201.png"));
        avatarB = new Texture(Gdx.files.internal("avatars/a203.png"));

        reconnectIcon = new Texture("icons/overlay_reconnect.png");
        oppDisconnectedIcon = new Texture("icons/oppdisc.png");

        // Thirteen images, score_0 to score_12, so any score from 0 to 12 has one.
        for (int i = 0; i <= 12; i++)
        {
            final Texture icon = new Texture("icons/score_" + i + ".png");
            scoreIcons.add(icon);
        }
        // Six images, rep1 to rep6, covering stalemateCount / 2 for counts 0 to 10.
        for (int i = 0; i < 6; i++)
        {
            final Texture icon = new Texture("icons/rep" + (i + 1) + ".png");
            repIcons.add(icon);
        }
        scoreSpaceIcon = new Texture("icons/score_space.png");

        backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        avatarA.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        tileYellowTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        tileRedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        avatarB.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font25.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font35.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font43.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ringAvatar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ringAvatar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        oppDisconnectedIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        back9Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        back12Texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        topUserBackTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bottomUserBackTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        for (int i = 0; i < scoreIcons.size(); i++)
            scoreIcons.get(i).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        for (int i = 0; i < 6; i++)
            repIcons.get(i).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        scoreSpaceIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Runs after both tile textures and the viewport exist, since every piece is built from
        // them.
        createPieces();
        overlay = new FlashPanel(viewport, oppDisconnectedIcon);





        topPanel = createAvatarPanel();
        topPanel.setPosition(410, 878);
        topPanel.setByteSource(this);

        bottomPanel = createAvatarPanel();
        bottomPanel.setPosition(114, 89);
        bottomPanel.setByteSource(this);

        dialog = new SlidePanel(this, viewport, reconnectIcon, whooshSound);
        dialog.setPosition(-300, 480);
        dialog.setHost(this);


        chatBlueIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        chatTransIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // emojiTexture, like the board and user backs filtered above, is assigned by applyTextures
        // before it calls this method.
        emojiTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        NinePatch pnLeft = new NinePatch(chatBlueIcon, 38, 12, 12, 27);
        playerLeftBar = new Portrait(this, viewport, pnLeft, font43, emojiTexture, noteSound, this);
        playerLeftBar.setPosition(65, 170);

        NinePatch pnRight = new NinePatch(chatTransIcon, 12, 38, 27, 12);
        playerRightBar = new Portrait(this, viewport, pnRight, font43, emojiTexture, noteSound, this);
        playerRightBar.setPosition(475, 790);

        // The chat, emoji and user buttons are built only when opponentType is Online at load
        // time. showUserButton and parts of applyRoundState use them, so those need Online mode.
        // userButton is built here but added to the stage later by applyRoundState.
        if(opponentType == OnlineMode.Online)
        {
            chatIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            chatIconOver.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            chatDisabledIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion chatTex = new TextureRegion(chatIcon);
            TextureRegion chatTexOver = new TextureRegion(chatIconOver);
            TextureRegion chatTexDis = new TextureRegion(chatDisabledIcon);
            TextureRegionDrawable chatDisplay = new TextureRegionDrawable(chatTex);
            TextureRegionDrawable chatDisplayOver = new TextureRegionDrawable(chatTexOver);
            TextureRegionDrawable chatDisplayDis = new TextureRegionDrawable(chatTexDis);
            ImageButton.ImageButtonStyle chatStyle = new ImageButton.ImageButtonStyle();
            chatStyle.imageDisabled = chatDisplayDis;
            chatStyle.imageUp = chatDisplay;
            chatStyle.imageDown = chatDisplayOver;
            chatStyle.imageChecked = chatDisplay;

            chatButton = new ImageButton(chatStyle);
            chatButton.setPosition(200, 720);
            chatButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if (listener != null && !chatButton.isDisabled())
                    {
                        listener.openChat();
                    }

                }
            });


            emojiIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            emojiIconOver.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion emoTex = new TextureRegion(emojiIcon);
            TextureRegion emoTexOver = new TextureRegion(emojiIconOver);
            TextureRegionDrawable emoDisplay = new TextureRegionDrawable(emoTex);
            TextureRegionDrawable emoDisplayOver = new TextureRegionDrawable(emoTexOver);
            emojiButton = new ImageButton(emoDisplay, emoDisplayOver, emoDisplay);
            emojiButton.setPosition(280, 720);
            emojiButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if (listener != null)
                    {
                        listener.openEmoji();
                    }

                }
            });

            newUserIcon.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            newUserIconOver.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion usrTex = new TextureRegion(newUserIcon);
            TextureRegion usrTexOver = new TextureRegion(newUserIconOver);
            TextureRegionDrawable usrDisplay = new TextureRegionDrawable(usrTex);
            TextureRegionDrawable usrDisplayOver = new TextureRegionDrawable(usrTexOver);
            userButton = new ImageButton(usrDisplay, usrDisplayOver, usrDisplay);
            userButton.setPosition(12, 177);
            userButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    if (listener != null)
                    {
                        listener.saveUser();
                    }

                }
            });

            stage.addActor(chatButton);
            stage.addActor(emojiButton);
        }

        // Set again after the buttons are built, so the stage remains the input processor.
        Gdx.input.setInputProcessor(stage);

        stage.addActor(topPanel);
        stage.addActor(bottomPanel);

        // Ring i covers cell i, matching the 24 entries of cellOwners.
        for (int i = 0; i < 24; i++)
        {
            SelectorRing ring = new SelectorRing(i, viewport, shapeRenderer, this);
            selectorRings.add(ring);
        }
        // Handles drags in MOVE and releases in HIDE. touchDown grabs the selected piece only if
        // the touch lands on it, touchDragged moves its target, and touchUp drops it.
        stage.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                if (selectedPiece != null && selectedPiece.containsPoint(x, y))
                {
                    selectedPiece.setTarget(x, y);
                    selectedPiece.setPlaced(true);
                }
                return true;
            }


            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer)
            {
                if (selectedPiece != null)
                {

                    selectedPiece.setTarget(x, y);
                }
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                if(opponentType == OnlineMode.Online)
                {
                    if(listener != null && listener.isLive() == false)
                    {
                        return;
                    }
                }
                // A dragged piece lands only on a ring in Selected state under the release point.
                // Otherwise it is released with placed set back to false.
                if (selectedPiece != null && selectedPiece.isPlaced())
                {
                    for (SelectorRing ring : selectorRings)
                    {
                        if (ring.contains(x, y) && ring.getState() == SelectorRing.SelectState.Selected)
                        {
                            placePiece(ring.getIndex(), selectedPiece, false);
                        }
                    }
                    if(selectedPiece != null)
                        selectedPiece.setPlaced(false);
                }
                else if(inputMode == InputMode.HIDE)
                {
                    // In HIDE, releasing over a HideSelected ring (one offered by markHints)
                    // removes that piece at once, without the 1000 ms delay used for scheduled
                    // removals.
                    for (SelectorRing ring : selectorRings)
                    {
                        if (ring.contains(x, y) && ring.getState() == SelectorRing.SelectState.HideSelected)
                        {
                            placeEnemyPiece(ring.getIndex());
                        }
                    }
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });


        // The tables are filled from boardSize as it is now, so a later setBoardSize does not
        // change them.
        initLineTables();
        initialized = true;
        // ready is set last, so render starts drawing only when every object it touches exists.
        ready = true;
        notifyLoadComplete();
    }

    /**
     * Used by restoreGame. In TOUCH, rings offer empty cells on my turn and are reset on the
     * opponent's turn; in other modes the rings are left as they are.
     */
    private void refreshCellsForTouch()
    {
        for (int i = 0; i < selectorRings.size(); i++)
        {
            if (inputMode == InputMode.TOUCH)
            {
                if (myTurn)
                    selectorRings.get(i).refreshSelection();
                else
                    selectorRings.get(i).resetState();
            }
        }
    }

    /**
     * Runs on the render thread, posted by the java.util.Timer that switchTurn schedules. It
     * builds the AI position from cellOwners, writing 1 for "M" and 2 for "E"; empty cells are
     * left unset.
     */
    void cpuMove()
    {
        if (finished)
            return;
        Position state = new Position();

        int mines = 0;
        for (int i = 0; i < cellOwners.length; i++)
        {
            String value = "2";
            if (!cellOwners[i].equals("O"))
            {
                if (cellOwners[i].equals("M"))
                    value = "1";
                state.setCell((byte) i, Byte.parseByte(value));
            }
            if (cellOwners[i].equals("E"))
                mines++;
        }
        // gameMode is 1 while pieces are still being dropped and 2 once they move. It is 3 when
        // "E" has an empty hand and exactly three cells on the board.
        int gameMode = inputMode != InputMode.TOUCH ? 2 : 1;
        if (enemyRemaining == 0 && mines == 3)
        {
            gameMode = 3;
        }

        // The second argument equals the value written for "E" cells above. The last two arguments
        // are the two sides' hand counts.
        aiEngine.load(state, (byte) 2, (byte) gameMode, (byte) myRemaining, (byte) enemyRemaining);

        MoveFinder builder = new MoveFinder();
        boolean repeat = false;
        // Repetition check. If the last three moves used the same piece index (say 5, 5, 5) and
        // the first and third recorded scores are equal, repeat is true and is passed to
        // findBestMove. The oldest entry is then dropped, so after the add below each list holds
        // at most three entries.
        if (recentIds.size() >= 3)
        {
            repeat = Objects.equals(recentScores.get(0), recentScores.get(2))
                    && Objects.equals(recentIds.get(0), recentIds.get(1)) && Objects.equals(recentIds.get(0), recentIds.get(2));
            recentIds.remove(0);
            recentScores.remove(0);
        }
        Move result = builder.findBestMove(aiEngine, (byte) 6, repeat);
        // Only enemyPieces are searched. A from of -1 picks the last piece still in hand and
        // lowers enemyRemaining. If no piece sits on from, no move is made this turn.
        selectedPiece = findPiece(result.from,true);
        if (selectedPiece != null)
        {
            recentIds.add(selectedPiece.getIndex());
            recentScores.add(scores[0]);

            if (selectedPiece != null)
            {
                if (result.from == -1)
                    enemyRemaining--;
                // result.capture is passed to placeInSlot along with the target cell.
                selectedPiece.placeInSlot(result.to, result.capture, paused);
            }
        }
    }

    /**
     * Searches from the end of the list, so for slot -1 (in hand) it returns the highest-index
     * piece still in hand. Returns null when no piece of that side has that slot.
     */
    Piece findPiece(int index, boolean fromEnemy)
    {
        Piece found = null;
        List<Piece> lstPieces = enemyPieces;
        if(!fromEnemy)
            lstPieces = myPieces;
        for(int i = lstPieces.size() - 1; i >= 0; i--)
        {
            if(lstPieces.get(i).getSlot() == index)
            {
                found = lstPieces.get(i);
                break;
            }
        }
        return found;
    }

    /**
     * If the side to move has three or fewer cells, any cell is allowed. Otherwise index must be
     * adjacent to lastTurn; for example on D12, index 4 with lastTurn 7 is allowed but with
     * lastTurn 9 it is not. A cell missing from threatCells gives false.
     */
    @Override
    public boolean isSelectableWith(int index, int lastTurn)
    {
        String key = myTurn ? "M" : "E";
        if (countOwner(key) <= 3)
            return true;
        if (threatCells.containsKey(index))
            return threatCells.get(index).contains(lastTurn);
        else
            return false;
    }

    private int countOwner(String key)
    {
        int count = 0;
        for (String one : cellOwners)
        {
            if (one.equals(key))
                count++;
        }
        return count;
    }


    /**
     * Ring highlights take the colour of the side to move.
     */
    @Override
    public Color getHighlightColor()
    {
        if (myTurn)
            return meColor;
        else
            return enemyColor;
    }


    /**
     * Removes the piece at index that belongs to the side not to move, sends it home and raises
     * the remover's score, capped at pieceCount. It also resets the draw counter to -1 and leaves
     * HIDE, going back to MOVE if both hands are empty and to TOUCH otherwise.
     */
    void placeEnemyPiece(int index)
    {
        stalemateCount = -1;
        playSound(scoreSound);
        // The removed piece belongs to the side not moving: an "E" piece on my turn, an "M" piece
        // otherwise. Only the first piece found on index is removed. If none is found, the scores
        // stay the same and only the mode and piece states change.
        int state = myTurn ? Piece.ENEMY : Piece.ME;
        List<Piece> lstPieces = myPieces;
        if (state == Piece.ENEMY)
            lstPieces = enemyPieces;
        for (Piece p : lstPieces)
        {
            if (p.getSlot() == index)
            {
                // A removed piece whose getFromSlot is Piece.ME is an "M" piece, so it credits
                // scores[1]; any other piece credits scores[0].
                if (p.getFromSlot() == Piece.ME)
                {
                    if (scores[1] < pieceCount)
                        scores[1]++;
                }
                else
                {
                    if (scores[0] < pieceCount)
                        scores[0]++;
                }
                p.sendHome(paused);
                break;
            }
        }
        if (myRemaining <= 0 && enemyRemaining <= 0)
        {
            inputMode = InputMode.MOVE;
        }   else
        {
            inputMode = InputMode.TOUCH;
        }

        refreshPieces();
    }


    /**
     * Marks which pieces of the side to move can move. This is skipped once an offline game has
     * finished.
     */
    void activatePieces()
    {
        if (!(opponentType != OnlineMode.Online && finished))
        {
            List<Piece> lstPieces = myPieces;
            if (!myTurn)
                lstPieces = enemyPieces;
            for (Piece p : lstPieces)
            {
                p.updateMovableState();
            }
        }
    }

    private void initLineTables()
    {

        if(boardSize == BoardSize.D9)
        {
            Integer[] lines0 = new Integer[]{0, 1, 2};
            rowTriples.put(0, Arrays.asList(lines0));
            Integer[] lines1 = new Integer[]{3, 4, 5};
            rowTriples.put(1, Arrays.asList(lines1));
            Integer[] lines2 = new Integer[]{6, 7, 8};
            rowTriples.put(2, Arrays.asList(lines2));
            Integer[] lines3 = new Integer[]{9, 10, 11};
            rowTriples.put(3, Arrays.asList(lines3));
            Integer[] lines4 = new Integer[]{12, 13, 14};
            rowTriples.put(4, Arrays.asList(lines4));
            Integer[] lines5 = new Integer[]{15, 16, 17};
            rowTriples.put(5, Arrays.asList(lines5));
            Integer[] lines6 = new Integer[]{18, 19, 20};
            rowTriples.put(6, Arrays.asList(lines6));
            Integer[] lines7 = new Integer[]{21, 22, 23};
            rowTriples.put(7, Arrays.asList(lines7));

            Integer[] lines8 = new Integer[]{0, 9, 21};
            rowTriples.put(8, Arrays.asList(lines8));
            Integer[] lines9 = new Integer[]{3, 10, 18};
            rowTriples.put(9, Arrays.asList(lines9));
            Integer[] lines10 = new Integer[]{6, 11, 15};
            rowTriples.put(10, Arrays.asList(lines10));


            Integer[] lines11 = new Integer[]{1, 4, 7};
            rowTriples.put(11, Arrays.asList(lines11));
            Integer[] lines12 = new Integer[]{16, 19, 22};
            rowTriples.put(12, Arrays.asList(lines12));


            Integer[] lines13 = new Integer[]{8, 12, 17};
            rowTriples.put(13, Arrays.asList(lines13));
            Integer[] lines14 = new Integer[]{5, 13, 20};
            rowTriples.put(14, Arrays.asList(lines14));
            Integer[] lines15 = new Integer[]{2, 14, 23};
            rowTriples.put(15, Arrays.asList(lines15));

            //=======================================

            Integer[] block0 = new Integer[]{0, 8};
            blockingPairs.put(0, Arrays.asList(block0));

            Integer[] block1 = new Integer[]{0, 11};
            blockingPairs.put(1, Arrays.asList(block1));

            Integer[] block2 = new Integer[]{0, 15};
            blockingPairs.put(2, Arrays.asList(block2));

            Integer[] block3 = new Integer[]{1, 9};
            blockingPairs.put(3, Arrays.asList(block3));

            Integer[] block4 = new Integer[]{1, 11};
            blockingPairs.put(4, Arrays.asList(block4));

            Integer[] block5 = new Integer[]{1, 14};
            blockingPairs.put(5, Arrays.asList(block5));

            Integer[] block6 = new Integer[]{2, 10};
            blockingPairs.put(6, Arrays.asList(block6));

            Integer[] block7 = new Integer[]{2, 11};
            blockingPairs.put(7, Arrays.asList(block7));

            Integer[] block8 = new Integer[]{2, 13};
            blockingPairs.put(8, Arrays.asList(block8));

            Integer[] block9 = new Integer[]{3, 8};
            blockingPairs.put(9, Arrays.asList(block9));

            Integer[] block10 = new Integer[]{3, 9};
            blockingPairs.put(10, Arrays.asList(block10));

            Integer[] block11 = new Integer[]{3, 10};
            blockingPairs.put(11, Arrays.asList(block11));

            Integer[] block12 = new Integer[]{4, 13};
            blockingPairs.put(12, Arrays.asList(block12));

            Integer[] block13 = new Integer[]{4, 14};
            blockingPairs.put(13, Arrays.asList(block13));

            Integer[] block14 = new Integer[]{4, 15};
            blockingPairs.put(14, Arrays.asList(block14));

            Integer[] block15 = new Integer[]{5, 10};
            blockingPairs.put(15, Arrays.asList(block15));

            Integer[] block16 = new Integer[]{5, 12};
            blockingPairs.put(16, Arrays.asList(block16));

            Integer[] block17 = new Integer[]{5, 13};
            blockingPairs.put(17, Arrays.asList(block17));

            Integer[] block18 = new Integer[]{6, 9};
            blockingPairs.put(18, Arrays.asList(block18));

            Integer[] block19 = new Integer[]{6, 12};
            blockingPairs.put(19, Arrays.asList(block19));

            Integer[] block20 = new Integer[]{6, 14};
            blockingPairs.put(20, Arrays.asList(block20));

            Integer[] block21 = new Integer[]{7, 8};
            blockingPairs.put(21, Arrays.asList(block21));

            Integer[] block22 = new Integer[]{7, 12};
            blockingPairs.put(22, Arrays.asList(block22));

            Integer[] block23 = new Integer[]{7, 15};
            blockingPairs.put(23, Arrays.asList(block23));


            //===================neighbors========================

            Integer[] threat0 = new Integer[]{1, 9};
            // Adjacency is listed both ways; for example, 0 lists 9 and 9 lists 0.
            threatCells.put(0, Arrays.asList(threat0));



            Integer[] threat1 = new Integer[]{0, 2, 4};
            threatCells.put(1, Arrays.asList(threat1));

            Integer[] threat2 = new Integer[]{1, 14};
            threatCells.put(2, Arrays.asList(threat2));

            Integer[] threat3 = new Integer[]{4, 10};
            threatCells.put(3, Arrays.asList(threat3));

            Integer[] threat4 = new Integer[]{1, 3, 5, 7};
            threatCells.put(4, Arrays.asList(threat4));

            Integer[] threat5 = new Integer[]{4, 13};
            threatCells.put(5, Arrays.asList(threat5));

            Integer[] threat6 = new Integer[]{7, 11};
            threatCells.put(6, Arrays.asList(threat6));

            Integer[] threat7 = new Integer[]{4, 6, 8};
            threatCells.put(7, Arrays.asList(threat7));

            Integer[] threat8 = new Integer[]{7, 12};
            threatCells.put(8, Arrays.asList(threat8));

            Integer[] threat9 = new Integer[]{0, 10, 21};
            threatCells.put(9, Arrays.asList(threat9));

            Integer[] threat10 = new Integer[]{3, 9, 11, 18};
            threatCells.put(10, Arrays.asList(threat10));

            Integer[] threat11 = new Integer[]{6, 10, 15};
            threatCells.put(11, Arrays.asList(threat11));

            Integer[] threat12 = new Integer[]{8, 13, 17};
            threatCells.put(12, Arrays.asList(threat12));

            Integer[] threat13 = new Integer[]{5, 12, 14, 20};
            threatCells.put(13, Arrays.asList(threat13));

            Integer[] threat14 = new Integer[]{2, 13, 23};
            threatCells.put(14, Arrays.asList(threat14));

            Integer[] threat15 = new Integer[]{11, 16};
            threatCells.put(15, Arrays.asList(threat15));

            Integer[] threat16 = new Integer[]{15, 17, 19};
            threatCells.put(16, Arrays.asList(threat16));

            Integer[] threat17 = new Integer[]{12, 16};
            threatCells.put(17, Arrays.asList(threat17));

            Integer[] threat18 = new Integer[]{10, 19};
            threatCells.put(18, Arrays.asList(threat18));

            Integer[] threat19 = new Integer[]{16, 18, 20, 22};
            threatCells.put(19, Arrays.asList(threat19));

            Integer[] threat20 = new Integer[]{13, 19};
            threatCells.put(20, Arrays.asList(threat20));

            Integer[] threat21 = new Integer[]{9, 22};
            threatCells.put(21, Arrays.asList(threat21));

            Integer[] threat22 = new Integer[]{19, 21, 23};
            threatCells.put(22, Arrays.asList(threat22));

            Integer[] threat23 = new Integer[]{14, 22};
            threatCells.put(23, Arrays.asList(threat23));
        }
        else
        {
            Integer[] lines0 = new Integer[]{0, 1, 2};
            rowTriples.put(0, Arrays.asList(lines0));
            Integer[] lines1 = new Integer[]{3, 4, 5};
            rowTriples.put(1, Arrays.asList(lines1));
            Integer[] lines2 = new Integer[]{6, 7, 8};
            rowTriples.put(2, Arrays.asList(lines2));
            Integer[] lines3 = new Integer[]{9, 10, 11};
            rowTriples.put(3, Arrays.asList(lines3));
            Integer[] lines4 = new Integer[]{12, 13, 14};
            rowTriples.put(4, Arrays.asList(lines4));
            Integer[] lines5 = new Integer[]{15, 16, 17};
            rowTriples.put(5, Arrays.asList(lines5));
            Integer[] lines6 = new Integer[]{18, 19, 20};
            rowTriples.put(6, Arrays.asList(lines6));
            Integer[] lines7 = new Integer[]{21, 22, 23};
            rowTriples.put(7, Arrays.asList(lines7));

            Integer[] lines8 = new Integer[]{0, 9, 21};
            rowTriples.put(8, Arrays.asList(lines8));
            Integer[] lines9 = new Integer[]{3, 10, 18};
            rowTriples.put(9, Arrays.asList(lines9));
            Integer[] lines10 = new Integer[]{6, 11, 15};
            rowTriples.put(10, Arrays.asList(lines10));


            Integer[] lines11 = new Integer[]{1, 4, 7};
            rowTriples.put(11, Arrays.asList(lines11));
            Integer[] lines12 = new Integer[]{16, 19, 22};
            rowTriples.put(12, Arrays.asList(lines12));


            Integer[] lines13 = new Integer[]{8, 12, 17};
            rowTriples.put(13, Arrays.asList(lines13));
            Integer[] lines14 = new Integer[]{5, 13, 20};
            rowTriples.put(14, Arrays.asList(lines14));
            Integer[] lines15 = new Integer[]{2, 14, 23};
            rowTriples.put(15, Arrays.asList(lines15));

            // The four extra lines, such as {0, 3, 6}, make these triples scoring lines too;
            // threatCells below makes their cells neighbours.
            Integer[] lines16 = new Integer[]{0, 3, 6};
            rowTriples.put(16, Arrays.asList(lines16));
            Integer[] lines17 = new Integer[]{15, 18, 21};
            rowTriples.put(17, Arrays.asList(lines17));

            Integer[] lines18 = new Integer[]{2, 5, 8};
            rowTriples.put(18, Arrays.asList(lines18));
            Integer[] lines19 = new Integer[]{17, 20, 23};
            rowTriples.put(19, Arrays.asList(lines19));

            //=======================================

            Integer[] block0 = new Integer[]{0, 8, 16};
            blockingPairs.put(0, Arrays.asList(block0));

            Integer[] block1 = new Integer[]{0, 11};
            blockingPairs.put(1, Arrays.asList(block1));

            Integer[] block2 = new Integer[]{0, 15, 18};
            blockingPairs.put(2, Arrays.asList(block2));

            Integer[] block3 = new Integer[]{1, 9, 16};
            blockingPairs.put(3, Arrays.asList(block3));

            Integer[] block4 = new Integer[]{1, 11};
            blockingPairs.put(4, Arrays.asList(block4));

            Integer[] block5 = new Integer[]{1, 14, 18};
            blockingPairs.put(5, Arrays.asList(block5));

            Integer[] block6 = new Integer[]{2, 10, 16};
            blockingPairs.put(6, Arrays.asList(block6));

            Integer[] block7 = new Integer[]{2, 11};
            blockingPairs.put(7, Arrays.asList(block7));

            Integer[] block8 = new Integer[]{2, 13, 18};
            blockingPairs.put(8, Arrays.asList(block8));

            Integer[] block9 = new Integer[]{3, 8};
            blockingPairs.put(9, Arrays.asList(block9));

            Integer[] block10 = new Integer[]{3, 9};
            blockingPairs.put(10, Arrays.asList(block10));

            Integer[] block11 = new Integer[]{3, 10};
            blockingPairs.put(11, Arrays.asList(block11));

            Integer[] block12 = new Integer[]{4, 13};
            blockingPairs.put(12, Arrays.asList(block12));

            Integer[] block13 = new Integer[]{4, 14};
            blockingPairs.put(13, Arrays.asList(block13));

            Integer[] block14 = new Integer[]{4, 15};
            blockingPairs.put(14, Arrays.asList(block14));

            Integer[] block15 = new Integer[]{5, 10, 17};
            blockingPairs.put(15, Arrays.asList(block15));

            Integer[] block16 = new Integer[]{5, 12};
            blockingPairs.put(16, Arrays.asList(block16));

            Integer[] block17 = new Integer[]{5, 13, 19};
            blockingPairs.put(17, Arrays.asList(block17));

            Integer[] block18 = new Integer[]{6, 9, 17};
            blockingPairs.put(18, Arrays.asList(block18));

            Integer[] block19 = new Integer[]{6, 12};
            blockingPairs.put(19, Arrays.asList(block19));

            Integer[] block20 = new Integer[]{6, 14, 19};
            blockingPairs.put(20, Arrays.asList(block20));

            Integer[] block21 = new Integer[]{7, 8, 17};
            blockingPairs.put(21, Arrays.asList(block21));

            Integer[] block22 = new Integer[]{7, 12};
            blockingPairs.put(22, Arrays.asList(block22));

            Integer[] block23 = new Integer[]{7, 15, 19};
            blockingPairs.put(23, Arrays.asList(block23));


            //===================neighbors========================

            Integer[] threat0 = new Integer[]{1, 3, 9};
            // Compared with D9, neighbours along the extra lines are added; for example, cell 0
            // gains 3.
            threatCells.put(0, Arrays.asList(threat0));


            Integer[] threat1 = new Integer[]{0, 2, 4};
            threatCells.put(1, Arrays.asList(threat1));

            Integer[] threat2 = new Integer[]{1, 5, 14};
            threatCells.put(2, Arrays.asList(threat2));

            Integer[] threat3 = new Integer[]{0, 4, 6, 10};
            threatCells.put(3, Arrays.asList(threat3));

            Integer[] threat4 = new Integer[]{1, 3, 5, 7};
            threatCells.put(4, Arrays.asList(threat4));

            Integer[] threat5 = new Integer[]{2, 4, 8, 13};
            threatCells.put(5, Arrays.asList(threat5));

            Integer[] threat6 = new Integer[]{3, 7, 11};
            threatCells.put(6, Arrays.asList(threat6));

            Integer[] threat7 = new Integer[]{4, 6, 8};
            threatCells.put(7, Arrays.asList(threat7));

            Integer[] threat8 = new Integer[]{5, 7, 12};
            threatCells.put(8, Arrays.asList(threat8));

            Integer[] threat9 = new Integer[]{0, 10, 21};
            threatCells.put(9, Arrays.asList(threat9));

            Integer[] threat10 = new Integer[]{3, 9, 11, 18};
            threatCells.put(10, Arrays.asList(threat10));

            Integer[] threat11 = new Integer[]{6, 10, 15};
            threatCells.put(11, Arrays.asList(threat11));

            Integer[] threat12 = new Integer[]{8, 13, 17};
            threatCells.put(12, Arrays.asList(threat12));

            Integer[] threat13 = new Integer[]{5, 12, 14, 20};
            threatCells.put(13, Arrays.asList(threat13));

            Integer[] threat14 = new Integer[]{2, 13, 23};
            threatCells.put(14, Arrays.asList(threat14));

            Integer[] threat15 = new Integer[]{11, 16, 18};
            threatCells.put(15, Arrays.asList(threat15));

            Integer[] threat16 = new Integer[]{15, 17, 19};
            threatCells.put(16, Arrays.asList(threat16));

            Integer[] threat17 = new Integer[]{12, 16, 20};
            threatCells.put(17, Arrays.asList(threat17));

            Integer[] threat18 = new Integer[]{10, 15, 19, 21};
            threatCells.put(18, Arrays.asList(threat18));

            Integer[] threat19 = new Integer[]{16, 18, 20, 22};
            threatCells.put(19, Arrays.asList(threat19));

            Integer[] threat20 = new Integer[]{13, 17, 19, 23};
            threatCells.put(20, Arrays.asList(threat20));

            Integer[] threat21 = new Integer[]{9, 18, 22};
            threatCells.put(21, Arrays.asList(threat21));

            Integer[] threat22 = new Integer[]{19, 21, 23};
            threatCells.put(22, Arrays.asList(threat22));

            Integer[] threat23 = new Integer[]{14, 20, 22};
            threatCells.put(23, Arrays.asList(threat23));
        }
    }

    /**
     * Disables the chat button, so it needs the chatButton that is built only in Online mode.
     */
    private void showUserButton()
    {
        chatButton.setDisabled(true);
    }

    // turns a two-letter country code into its regional indicator (flag) characters
    public String decodeAvatarKey(String fe0f)
    {
        // A null key gives a single space. Otherwise the string needs at least two characters, and
        // only the first two are used.
        if (fe0f == null)
            return new String(" ");
        int first = Character.codePointAt(fe0f, 0) + 127397;
        int second = Character.codePointAt(fe0f, 1) + 127397;
        return new String(Character.toChars(first)) + new String(Character.toChars(second));
    }

    /**
     * Passes image requests from the avatar panels on to the listener, and returns null when there
     * is no listener.
     */
    @Override
    public byte[] getBytes(String name)
    {
        if(listener != null)
        {
            return listener.getBytes(name);
        }
        else
        {
            return null;
        }
    }

    private boolean canPlaceAt(int inx, int piece)
    {
        String mine = piece == Piece.ENEMY ? "E" : "M";
        int dif = 0;
        List<Integer> array = blockingPairs.get(inx);
        for (int i : array)
        {
            dif = 0;
            List<Integer> three = rowTriples.get(i);
            for (int j = 0; j < three.size(); j++)
            {
                if (cellOwners[three.get(j)].equals(mine))
                    dif++;
            }
            if (dif == 3)
            {
                hintIndices = three;
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the render thread, where GL textures can be created. It turns the five byte arrays
     * into textures before loadAssets uses them.
     */
    private void applyTextures(byte[] emojiBytes, byte[] png9Bytes, byte[] png12Bytes, byte[] topPngBytes, byte[] bottomPngBytes)
    {

        emojiTexture = createTexture(emojiBytes);
        back9Texture = createTexture(png9Bytes);
        back12Texture = createTexture(png12Bytes);
        topUserBackTexture = createTexture(topPngBytes);
        bottomUserBackTexture = createTexture(bottomPngBytes);
        loadAssets();
    }

    /**
     * Reads the five files off the render thread, then posts texture creation back to the render
     * thread.
     */
    private void loadTexturesInBackground()
    {

        final byte[] emojiBytes = loadBytes("icons/emoji_en");
        final byte[] png9Bytes = loadBytes("arts/back_9_en");
        final byte[] png12Bytes = loadBytes("arts/back_12_en");
        final byte[] topPngBytes = loadBytes("arts/top_usr_back_en");
        final byte[] bottomPngBytes = loadBytes("arts/bottom_usr_back_en");

        Gdx.app.postRunnable(() -> applyTextures(emojiBytes, png9Bytes, png12Bytes, topPngBytes, bottomPngBytes));
    }

    /**
     * Decodes the bytes into a Pixmap, uploads it as a texture and frees the Pixmap, whose pixels
     * the texture holds from then on.
     */
    private Texture createTexture(byte[] bytes)
    {
        Pixmap pix = new Pixmap(bytes, 0, bytes.length);
        Texture texture = new Texture(pix);
        pix.dispose();
        return texture;
    }

    /**
     * Reads the file through StreamDecryptor. Any exception is printed and the method returns
     * null.
     */
    private byte[] loadBytes(String name)
    {
        byte[] bytes = null;
        try
        {
            bytes = StreamDecryptor.decrypt(Gdx.files.internal(name));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Starts a new game with "M" to move, both hands full and TOUCH mode, and re-enters every
     * piece through clearAll. resultPending is set so the turn timer starts.
     */
    public synchronized void restartGame()
    {
        clearAll();
        myTurn = true;
        inputMode = InputMode.TOUCH;
        enemyRemaining = myRemaining = pieceCount;
        refreshCellStates();
        resultPending = true;
        updateTurnTimers();
    }

    /**
     * Works like restartGame, but the caller chooses the first mover and no timer is touched.
     */
    public synchronized void restartWithTurn(boolean goFirst)
    {
        clearAll();
        myTurn = goFirst;
        inputMode = InputMode.TOUCH;
        enemyRemaining = myRemaining = pieceCount;
        refreshCellStates();
    }

    /**
     * Supplies portrait textures built from listener bytes with the fixed sizing values shown. The
     * name is trimmed first; a null name or no listener gives null.
     */
    @Override
    public Texture load(String name)
    {
        if(listener != null)
        {
            if(name == null)
                return null;
            byte[] bytes = listener.getBytes(name.trim(), 25, 1.2f, 2f);
            Pixmap pimag = new Pixmap(bytes, 0, bytes.length);
            Texture texture = new Texture(pimag);
            return texture;
        }
        else
        {
            return null;
        }
    }

    /**
     * These entry points use dialog and overlay directly, and both exist only after loadAssets has
     * run.
     */
    public synchronized void hideDialog()
    {
        dialog.hide(paused);
    }

    public synchronized void showReconnect()
    {
        dialog.show(SlidePanel.PanelAction.Reconnect, paused);
    }

    public synchronized void refreshOverlay()
    {
        overlay.activate(paused);
    }

    public synchronized void postShowUserButton()
    {
        Gdx.app.postRunnable(() -> showUserButton());
    }

    /**
     * 0 picks the left bar and 1 the right. Nothing changes while paused.
     */
    private void setPlayerBar(int plIndex, int value)
    {
        Portrait portrait = null;
        if (plIndex == 0)
            portrait = playerLeftBar;
        else if (plIndex == 1)
            portrait = playerRightBar;
        if (portrait != null && !paused)
            portrait.setFrame(value);
    }

    /**
     * Tells the listener about the finished load only on the first call that has a listener.
     */
    private void notifyLoadComplete()
    {
        if(listener != null && !loaded)
        {
            loaded = true;
            listener.loadComplete();
        }
    }

    /**
     * Ignored during placement and after an offline game ends. Only a piece of the side to move is
     * taken, and on "E"'s turn only in WithUser mode. It becomes selectedPiece; in MOVE its
     * destinations are offered, and in HIDE all rings are reset.
     */
    @Override
    public void onPlaced(Piece piece)
    {
        if (finished && opponentType != OnlineMode.Online)
            return;
        if (inputMode == InputMode.TOUCH)
            return;
        if (myTurn || opponentType == OnlineMode.WithUser)
        {
            if (myTurn && piece.getFromSlot() != Piece.ME)
                return;
            if (!myTurn && piece.getFromSlot() != Piece.ENEMY)
                return;
            selectedPiece = piece;
            for (int i = 0; i < selectorRings.size(); i++)
            {
                if(inputMode == InputMode.MOVE)
                    selectorRings.get(i).refreshSelectionFor(selectedPiece.getSlot());
                else
                    selectorRings.get(i).resetState();
            }
        }
    }

    /**
     * Decides whether the piece on cell index may be picked up. This needs MOVE mode and a cell
     * owned by the side to move, and is refused on the online opponent's turn. With exactly three
     * cells that side may move anywhere; otherwise the piece needs an empty neighbour. On D12, "M"
     * on 4 with 1, 3, 5 and 7 all occupied cannot move.
     */
    @Override
    public boolean canMove(int index)
    {
        if(opponentType == OnlineMode.Online && !myTurn)
        {
            return false;
        }
        if (inputMode != InputMode.MOVE)
            return false;
        if (index < 0)
            return false;
        String key = cellOwners[index];
        if (myTurn && !key.equals("M"))
            return false;
        if (!myTurn && !key.equals("E"))
            return false;
        int mine = 0;
        int notMine = 0;
        for (String s : cellOwners)
        {
            if (s.equals("M"))
                mine++;
            else if (s.equals("E"))
                notMine++;
        }
        if (myTurn && mine == 3)
            return true;
        if (!myTurn && notMine == 3)
            return true;

        for (int item : this.threatCells.get(index))
        {
            if (cellOwners[item].equals("O"))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a piece landing. The listener is told first, then the source cell is emptied. toSlot
     * -2 means the piece left the board: the mode returns to MOVE or TOUCH, and the turn passes
     * from the remover, which is the side opposite playerIndex. Otherwise the cell takes the
     * owner's letter, and canPlaceAt decides between switching turns and a removal in HIDE.
     */
    @Override
    public void onSlotChanged(int playerIndex, int fromSlot, int toSlot, int cpuSlot)
    {
        if(listener != null)
        {
            listener.move(playerIndex, fromSlot, toSlot, cpuSlot);
        }
        playDock();
        selectedPiece = null;
        // A negative fromSlot (a piece from hand) has no cell to free.
        if (fromSlot >= 0)
            cellOwners[fromSlot] = "O";
        if (toSlot == -2)
        {
            if (myRemaining <= 0 && enemyRemaining <= 0)
            {
                inputMode = InputMode.MOVE;
            }
            else
            {
                inputMode = InputMode.TOUCH;
            }

            if (playerIndex == Piece.ENEMY)
                switchTurn(Piece.ME);
            else
                switchTurn(Piece.ENEMY);
            return;
        }

        if (playerIndex == Piece.ME)
            cellOwners[toSlot] = "M";
        else if (playerIndex == Piece.ENEMY)
            cellOwners[toSlot] = "E";
        // True means no line was formed. A false result also leaves the new line in hintIndices
        // for clearPieceMarks.
        if(canPlaceAt(toSlot, playerIndex) == true)
        {
            switchTurn(playerIndex);
        }
        else
        {
            clearPieceMarks(hintIndices, playerIndex);
            inputMode = InputMode.HIDE;
            refreshCellStates();
            playSound(goodSound);
            // A cpuSlot of 0 or more names the piece to remove; the removal runs 1000 ms later.
            if(cpuSlot >= 0)
            {
                scheduleDelayedMove(cpuSlot);
            }
            else
            {
                // Without a cpuSlot, removal targets are highlighted only when the side that
                // formed the line takes local input; otherwise the method stops in HIDE.
                if (!myTurn && opponentType != OnlineMode.WithUser)
                    return;
                markHints(playerIndex);
            }
        }
    }

    /**
     * Pieces of the side to move may be placed, except during HIDE.
     */
    @Override
    public boolean canPlace(Piece.Side side)
    {
        if (inputMode == InputMode.HIDE)
            return false;
        if (myTurn && side == Piece.Side.Me)
            return true;
        if (!myTurn && side == Piece.Side.Enemy)
            return true;
        return false;
    }

    @Override
    public boolean scrolled(float x, float y)
    {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button)
    {
        Vector3 v = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
        camera.unproject(v);
        return true;
    }

    /**
     * A cell is offered only while it is empty.
     */
    @Override
    public boolean isSelectable(int index)
    {
        return cellOwners[index].equals("O");
    }

    /**
     * True for the cells of the last line canPlaceAt found, and false before any line has been
     * found.
     */
    @Override
    public boolean canAlign(int index)
    {
        if(hintIndices != null)
            return hintIndices.contains(index);
        else
            return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {
        return false;
    }

    @Override
    public boolean keyDown(int keyCode)
    {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode)
    {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY)
    {
        return false;
    }

    @Override
    public boolean keyTyped(char character)
    {
        return false;
    }

    /**
     * Any sessionId, or an avaId of null or "-1", shows avatars/nobody.png. Otherwise the file is
     * avatars/a<avaId>.png; for example, "7" gives avatars/a7.png. Each call creates a new Texture
     * and hands it to the panel with the text and card.
     */
    public void setPanelAvatar(AvatarPanel panel, String avaId, String sessionId, String text, String card)
    {
        Texture avatarTex;
        if (sessionId != null)
        {
            avatarTex = new Texture(Gdx.files.internal("avatars/nobody.png"));
        }
        else if (avaId == null || avaId.equals("-1"))
        {
            avatarTex = new Texture(Gdx.files.internal("avatars/nobody.png"));
        }
        else
        {
            avatarTex = new Texture(Gdx.files.internal("avatars/a" + avaId + ".png"));
        }
        panel.reload(avatarTex, sessionId, text, card);
    }

    /**
     * The second user goes to the bottom panel and the first to the top. The change runs on the
     * render thread.
     */
    public synchronized void postPlayerSetup(final String firstUsr, final String firstAva, final String secondUsr, final String secondAva)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                applyAvatars(secondAva, secondUsr, firstAva, firstUsr);
            }
        });
    }

    /**
     * Does nothing until loading has built both panels, then shows the avatars with names hidden.
     */
    private void applyAvatars(String avatar0, String name0, String avatar1, String name1)
    {
        if (bottomPanel == null || topPanel == null)
        {
            return;
        }
        bottomPanel.setShowName(false);
        topPanel.setShowName(false);

        setPanelAvatar(bottomPanel, avatar0, null, name0, null);
        setPanelAvatar(topPanel, avatar1, null, name1, null);

    }

    private void playDock()
    {
        playSound(dockSound);
    }

    @Override
    public void onEnteredBoard()
    {
        playDock();
    }

    public boolean isMyTurn()
    {
        return myTurn;
    }

    /**
     * Each panel gets its own nobody.png placeholder texture and shares the ring and star textures
     * and font25.
     */
    private AvatarPanel createAvatarPanel()
    {
        Texture nobodyTexture = new Texture(Gdx.files.internal("avatars/nobody.png"));
        nobodyTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new AvatarPanel(viewport, nobodyTexture, ringAvatar, starAvatar, null, shapeRenderer, "", font25, null);
    }

    private void showPlayerMessage(int plIndex, String msg)
    {
        Portrait portrait = null;
        if (plIndex == 0)
            portrait = playerLeftBar;
        else if (plIndex == 1)
            portrait = playerRightBar;
        if (portrait != null)
            portrait.showText(msg);
    }

    /**
     * resultPending is set at once on the calling thread, so the next updateTurnTimers starts a
     * timer. The panel updates run later on the render thread.
     */
    public synchronized void postRoundState(final String bottomAva, final String bottomSession, final String bottomName,
                               final String topAva,
                               final String topSession, final String topName,
                               final String bottomCard, final String topCard,
                               final String msgBottom,
                               final String msgTop,
                               final boolean isRunning, final boolean openStore)
    {
        resultPending = true;
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                applyRoundState(bottomAva, bottomSession, bottomName, bottomCard,
                        topAva, topSession, topName, topCard,
                        isRunning, openStore,
                        msgBottom,
                        msgTop);
            }
        });
    }

    /**
     * Shows names and avatars, disables chat when the round is not running, adds the user button
     * when openStore is true, loads both flag images and restarts the turn timer. The chat and
     * user buttons exist only in Online mode.
     */
    private void applyRoundState(String bottomAva, String bottomSession, String bottomName, String bottomCard,
                                 String topAva, String topSession, String topName, String topCard,
                                 boolean isRunning, boolean openStore,
                                 String msgBottom,
                                 String msgTop)
    {
        bottomPanel.setShowName(true);
        topPanel.setShowName(true);

        setPanelAvatar(bottomPanel, bottomAva, bottomSession, bottomName, bottomCard);
        setPanelAvatar(topPanel, topAva, topSession, topName, topCard);

        if (!isRunning)
            chatButton.setDisabled(true);
        if (openStore)
            stage.addActor(userButton);

        loadAvatar(true, msgBottom);
        loadAvatar(false, msgTop);
        updateTurnTimers();
    }

    /**
     * Only stores the listener; clearPieces runs on the newly created empty lists. Everything else
     * waits for create.
     */
    public GameScreen(GameListener inputListener)
    {
        clearPieces();
        listener = inputListener;
    }

    /**
     * Applies a move given from outside. A source of 0 or more moves the "E" piece on cell index
     * to cell source; an index of -1 takes it from hand and lowers enemyRemaining. A negative
     * source removes the "M" piece on cell index, sends it home, credits scores[1] and plays the
     * score sound.
     */
    public synchronized void selectPiece(int index, int source)
    {
        Piece sel = findPiece(index, source >= 0);
        selectedPiece = sel;
        if (selectedPiece != null)
        {
            if (index == -1)
                enemyRemaining--;
            if (source >= 0)

                selectedPiece.placeInSlot(source, -1, paused);
            else
            {
                selectedPiece.sendHome(paused);
                if (scores[1] < pieceCount)
                    scores[1]++;
                playSound(scoreSound);
            }
        }
    }

    /**
     * Rebuilds a game from a snapshot. places holds one character per cell: newOwner marks "M"
     * cells, and the other of 'f' or 's' marks "E" cells. myPiece and enemyPiece count the pieces
     * each side has brought in, so each hand becomes pieceCount minus that count. A non-empty last
     * lists the cells of a line just made by the side to move; those pieces get Align and play
     * resumes in HIDE. Otherwise play resumes in TOUCH while either side has pieces left in hand,
     * and in MOVE when neither does.
     */
    public synchronized void restoreGame(String places, char newOwner, boolean myTurnNow, int myPiece, int enemyPiece, List<Integer> last, int timeSpent)
    {
        myRemaining = this.pieceCount - myPiece;
        enemyRemaining = this.pieceCount - enemyPiece;
        refreshPieces();
        Arrays.fill(cellOwners, "O");

        // 'f' and 's' are the two owner marks, and whichever is not newOwner belongs to "E".
        char enNewOwner = newOwner == 'f' ? 's' : 'f';
        char[] lstData = places.toCharArray();
        placeCells(lstData, newOwner, myPieces, myPiece, true);
        newOwner = enNewOwner;
        placeCells(lstData, newOwner, enemyPieces, enemyPiece, false);
        myTurn = myTurnNow;
        if (last != null && last.size() > 0)
        {
            for (int i = 0; i < last.size(); i++)
            {
                Piece piece = findPiece(last.get(i), !myTurn);
                piece.setState(Piece.State.Align);
            }
            inputMode = InputMode.HIDE;
            if (myTurn)
            {
                markHints(Piece.ME);
            }
        }
        else
        {
            if (myPiece < pieceCount || enemyPiece < pieceCount)
            {
                inputMode = InputMode.TOUCH;
                refreshCellsForTouch();
            }
            else
            {
                inputMode = InputMode.MOVE;
                if (myTurn)
                    activatePieces();
            }
        }
        lastMoveTime = Calendar.getInstance().getTimeInMillis() - timeSpent;
        updateTimers();
    }

    /**
     * Example with pieceCount 12 and pieces 5: pieces 0–6 get slot -1 (in hand), pieces 7–11 get
     * slot -2, and remained starts at 5. Each matching cell takes the next piece from 7 on and
     * lowers remained, so 4 matching cells leave remained at 1, the pieces this side has lost.
     * That count becomes the opponent's score: scores[1] for "M" and scores[0] for "E". A list
     * whose size is not pieceCount is skipped.
     */
    void placeCells(char[] lst, char pCompare, List<Piece> target, int pieces, boolean play)
    {
        if (target == null || target.size() != pieceCount)
            return;
        int delta = pieceCount - pieces;
        int counter = delta;
        int remained = 0;
        for (int i = 0; i < target.size(); i++)
        {
            if (i < delta)
                target.get(i).setSlot(-1);
            else
            {
                target.get(i).setSlot(-2);
                remained++;
            }
        }
        for (int i = 0; i < lst.length; i++)
        {
            if (lst[i] == pCompare)
            {
                target.get(counter).setSlot(i);
                remained--;
                counter++;
                if (play)
                    cellOwners[i] = "M";
                else
                {
                    cellOwners[i] = "E";
                }
            }
        }
        for (int i = 0; i < target.size(); i++)
        {
            // snapToSlot receives each piece's list position.
            target.get(i).snapToSlot(i);
        }
        if (play)
        {
            scores[1] = remained;
        }
        else
        {
            scores[0] = remained;
        }
    }

    /**
     * Clears the result, draw counter and scores, and re-enters every piece through enterBoard
     * with its own index.
     */
    public void clearAll()
    {
        finished = false;
        stalemateCount = -1;
        scores[0] = scores[1] = 0;
        for (Piece p : myPieces)
        {
            p.enterBoard(p.getIndex(), paused);
        }
        for (Piece p : enemyPieces)
        {
            p.enterBoard(p.getIndex(), paused);
        }
    }

    /**
     * Passed to the constructor; every call on it in this class is null-checked. move reports each
     * slot change. gameOver receives "M", "E" or null for a draw, together with the scores array
     * itself. isLive gates Online input, and the getBytes variants supply image bytes for
     * portraits, panels and flags.
     */
    public interface GameListener
    {
        public byte[] getBytes(String name, int textSize, float zoom, float stroke);

        public byte[] getBytes(String name);

        public byte[] getBytesFlag(String name, int textSize, float zoom);

        void loadComplete();

        void openChat();

        void openEmoji();

        void saveUser();

        void canVibre();

        void move(int player, int from, int to, int cpuSlot);

        void gameOver(String message, int[] scores);

        boolean isLive();
    }
}
