/*
 * Runs a Nine Men's Morris game on a surface-backed view, either against a local robot or against
 * an online opponent whose moves arrive as command messages. Touches go to placePiece, removePiece
 * or the drag handling, depending on state. Each move passes through dispatchMove. In a robot
 * game, dispatchMove calls handleMove, which scores, checks for game over, detects mills, switches
 * turns and schedules robotTurn. Online, the move is handed to the listener and setRound later
 * gives the turn back. Every path shares the pieces map, keyed by board position 0–23 and locked
 * by synchronizing on the map itself. Board geometry in points and hitAreas exists only after the
 * first onDraw that follows a nonzero onSizeChanged.
 */
package com.evvodor.ninemenmorrisgame.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.account.AccountUtils;

import com.evvodor.ninemenmorrisgame.R;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9.Point;
import com.evvodor.ninemenmorrisgame.common.controls.CanvasView9.TurnState;
import com.evvodor.ninemenmorrisgame.common.data.Score;
import com.evvodor.ninemenmorrisgame.common.data.User;
import com.evvodor.ninemenmorrisgame.common.response.CommandMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CanvasView9_1 extends BaseCanvasView implements SurfaceHolder.Callback {

    /**
     * This is the same list object as CanvasView9.pendingPieces, so both views fill and clear one
     * shared list. It holds the three pieces of a just-completed mill, or the pieces at positions
     * named in a message's alias list. Every access here synchronizes on the list.
     */
    public static List<Piece> pendingPieces = CanvasView9.pendingPieces;
    private Paint fillPaint;
    private Bitmap boardBitmap;
    private Paint linePaint;
    private Paint dashPaint;
    private Rect boardSrcRect;
    private RectF boardDestRect;
    private Paint pointPaint;
    private Paint borderPaint; // رنگ border
    private Paint highlightPaint;
    private int borderMargin; // فاصله حاشیه
    private int boardPadding; // padding خود صفحه‌
    private DrawThread2 drawThread;
    /**
     * Board indices of the drag source and target, with -1 meaning none. findPointAt also reads
     * dragFrom to look up which points neighbor the dragged piece.
     */
    private int dragFrom;
    private int dragTo;
    /**
     * Set from every touch event before the action switch, rounded to whole pixels. onDraw centers
     * the dragged-piece image on these values.
     */
    private int touchX;
    private int touchY;
    /**
     * Written only by onSizeChanged. While this or viewHeight is zero, onDraw skips drawBoard, so
     * points and hitAreas stay unfilled.
     */
    private int viewWidth;
    private int mode = 2;
    private int viewHeight;
    private String currentPlayer;
    /**
     * Gates onTouchEvent. In a robot game handleMove flips it. Online, setRound sets it and
     * dispatchMove clears it.
     */
    private boolean myTurn = false;
    /**
     * Pixel centers of the 24 positions, filled by drawBoard. The array index is the same position
     * number used as the key in pieces, millLines, millPairs and neighbors.
     */
    private Point[] points = new Point[24];
    /**
     * Square touch targets around each point, built in drawBoard and matched by placePiece,
     * removePiece and findPointAt.
     */
    private RectF[] hitAreas = new RectF[24];
    /**
     * A missing key means the point is empty. Code on other threads, such as removal callbacks and
     * the drawing path, synchronizes on this map.
     */
    private Map<Integer, Piece> pieces = new HashMap<>();
    /**
     * TOUCH means placing, HIDE means removing an opposing piece and MOVE means sliding.
     * onTouchEvent ignores taps in any other value, such as Unknowen.
     */
    TurnState state = TurnState.TOUCH;
    private int hitRadius;  // فقط شعاع
    private Object lock = new Object();  // قفل
    public static Piece selectedPiece = null;
    CanvasView9.GameEventListener eventListener;
    /**
     * Sixteen lines keyed 0–15, each holding three positions. Keys 0–7 are the horizontal lines
     * and keys 8–15 the vertical ones.
     */
    Map<Integer, List<Integer>> millLines = new HashMap<>();
    Map<Integer, List<Integer>> neighbors = new HashMap<>();
    Map<Integer, List<Integer>> millPairs = new HashMap<>();
    /**
     * Loaded in the constructor only when an account is stored. Its username keys the user's entry
     * in scores and is compared with the mover named in messages and with turn names.
     */
    private User user;
    private boolean vsRobot = false;
    private String robotName = "robot";
    /**
     * Keyed by the user's username and by robotName. handleMove, placePiece, robotTurn and
     * checkGameOver update the entries.
     */
    private HashMap<String, Score> scores = new HashMap<>();
    /**
     * True from an ACTION_DOWN on one of the user's own pieces until ACTION_UP. While it is set,
     * onDraw skips the piece at dragFrom and draws a floating image at the touch point instead.
     */
    boolean dragging = false;


    /**
     * These count placements, not pieces on the board. Each placement raises them and removals
     * never lower them. A value of 9 or more therefore means that side has finished placing and
     * moves by sliding.
     */
    int myPieceCount = 0, robotPieceCount = 0;

    Random random = new Random();

    /**
     * The mill and neighbor tables are built before any move can happen. Registering the callback
     * makes surfaceCreated start the draw thread.
     */
    public CanvasView9_1(Context context) {
        super(context);
        if (AccountUtils.hasAccount(context))
            user = AccountUtils.getStoredUser(context);
        initLines();
        getHolder().addCallback(this);
    }

    /**
     * Scans all 24 hit areas for the tap. For each one that contains the tap and is empty, it adds
     * a USER piece there and dispatches a placement. Areas that drawBoard has not built yet are
     * null and are skipped.
     */
    private void placePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {
            RectF area = hitAreas[i];
            if (area != null && area.contains(x, y)) {
                synchronized (pieces) {
                    // The empty check sits inside the lock, so a piece put on this point by
                    // another thread in the meantime is never replaced.
                    if (pieces.get(i) == null) {
                        dragging = false;
                        Piece addPiece = new Piece(getContext(), Piece.USER, hitRadius, viewWidth, viewHeight);
                        addPiece.setPosition(points[i]);
                        pieces.put(i, addPiece); // mutation داخل شرط
                        // The count is raised before dispatchMove, so the game-over and phase
                        // checks that dispatchMove reaches already include this placement.
                        myPieceCount++;
                        if (vsRobot) {
                            scores.get(user.getUsername()).setSetCount(myPieceCount);
                            if (eventListener != null)
                                eventListener.changeScore(scores);
                        }
                        // A from value of -1 marks a placement for handleMove and for the
                        // listener.
                        dispatchMove(-1, i);

                    }

                }
            }
        }
    }

    /**
     * Used only in HIDE. Only a Piece.ROBOT piece can be taken; in online games that includes the
     * opponent's pieces, since onCommandMessage creates them with that owner. The map entry is
     * dropped only when the removal animation reports completion. An online move is dispatched
     * right away; a robot game's waits for that completion, so its game-over check no longer
     * counts the piece, and taps wait with it.
     */
    private void removePiece(float x, float y) {
        for (final int[] i = {0}; i[0] < 24; i[0]++) {
            RectF area = hitAreas[i[0]];
            if (area != null && area.contains(x, y) && pieces.get(i[0]) != null) {
                if (pieces.get(i[0]).getOwner() == Piece.ROBOT) {
                    final int pieceIndex = i[0];
                    pieces.get(i[0]).setRemovedListener(new Piece.PieceRemovedListener() {
                        @Override
                        public void onRemoved() {
                            synchronized (pieces) {  //  فقط قفل، بدون حلقه
                                dragging = false;
                                clearPending();
                                pieces.remove(pieceIndex);  //  حذف ایمن
                                if (vsRobot) dispatchMove(pieceIndex, -1);
                            }
                        }
                    });

                    pieces.get(i[0]).startRemoval();
                    pieces.get(i[0]).setState(Piece.IDLE);

                    if (vsRobot) state = TurnState.Unknowen;
                    else dispatchMove(i[0], -1);
                }
            }
        }
    }

    /**
     * Tries each (from, to) pair in list order and moves the first acceptable one. myOwnValues
     * must hold robot positions and values must hold empty points. A robot with exactly 3 pieces
     * may jump to any target; otherwise the target must be a neighbor. Returns true once a move
     * has been dispatched, or false if no pair qualified, including when either list is empty.
     */
    private boolean tryMove(List<Integer> myOwnValues, List<Integer> values, boolean checkSafe) {
        boolean result = false;
        for (final int value : myOwnValues) {
            for (final int to : values) {
                if (myOwnValues.size() == 3 || neighbors.get(value).contains(to)) {
                    synchronized (pieces) {
                        // With checkSafe set, isSafeToMove also has to pass. Without it, adjacency
                        // (or the three-piece rule) is the only condition.
                        if (!checkSafe || (checkSafe && isSafeToMove(value, to))) {
                            Piece ttt = pieces.get(value);
                            pieces.remove(value);
                            pieces.put(to, ttt);
                            // The map entry is switched before dispatchMove, so handleMove's mill
                            // check already finds the piece at its new point.
                            ttt.moveTo(points[to], true);
                            dispatchMove(value, to);
                            result = true;
                        }
                    }

                    // Both loops stop after the first dispatched move, so each call makes at most
                    // one move.
                    if (result) break;
                }

            }
            if (result) break;
        }
        return result;
    }

    /**
     * Returns false when from and to lie on the same mill line and that line's third point holds a
     * robot piece. For example, with robot pieces on 0 and 1 and point 2 empty, sliding 1→2 only
     * shifts the pair along line {0,1,2} and is rejected. Moves along lines without such a piece,
     * or between points on different lines, pass.
     */
    private boolean isSafeToMove(int from, int to) {
        for (int i = 0; i < millLines.size(); i++) {
            if (millLines.get(i).contains(from) && millLines.get(i).contains(to)) {
                for (int j = 0; j < millLines.get(i).size(); j++) {
                    if (millLines.get(i).get(j) != from && millLines.get(i).get(j) != to) {
                        if (pieces.get(millLines.get(i).get(j)) != null) {
                            if (pieces.get(millLines.get(i).get(j)).getOwner() == Piece.ROBOT) {
                                return false;
                            }
                        }

                    }
                }
            }
        }
        return true;
    }

    /**
     * Scales by densityDpi divided by the 160 dpi baseline. For example, at 480 dpi, 1 dp gives 3
     * px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Renders the static board into a bitmap the size of the view. As side effects it sets
     * borderMargin, boardPadding, hitRadius, points and hitAreas. It reads fillPaint, linePaint
     * and pointPaint, so initPaints must have run first, as onDraw ensures.
     */
    private Bitmap drawBoard(int width, int height) {
        Bitmap cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas bgCanvas = new Canvas(cachedBitmap);
        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.bar_rep_paisley);
        background.setBounds(0, 0, width, height);
        background.draw(bgCanvas);

        borderMargin = (int) getResources().getDimension(R.dimen._15sdp);
        boardPadding = (int) getResources().getDimension(R.dimen._25sdp);
        int pointWidth = (int) getResources().getDimension(R.dimen._6sdp);
        hitRadius = (int) getResources().getDimension(R.dimen._16sdp);

        // Both squares are sized from the shorter side and centered on the view. For example, with
        // a shorter side of 1000 px and padding of 50 px, boardSize is 900.
        int borderSize = Math.min(width, height) - 2 * borderMargin;
        int boardSize = Math.min(width, height) - 2 * boardPadding;

        int centerX = width / 2;
        int centerY = height / 2;


        // Integer arithmetic. A boardSize of 900 gives a middle square of 630 and an inner square
        // of 360.
        int middleSize = boardSize * 7 / 10;
        int innerSize = boardSize * 2 / 5;


        RectF border = new RectF(
                centerX - borderSize / 2,
                centerY - borderSize / 2,
                centerX + borderSize / 2,
                centerY + borderSize / 2
        );


        // The corner radius is half the margin, computed with integer division before the float
        // conversion.
        bgCanvas.drawRoundRect(border, borderMargin / 2, borderMargin / 2, fillPaint);

        Rect outer = new Rect(centerX - boardSize / 2, centerY - boardSize / 2, centerX + boardSize / 2, centerY + boardSize / 2);
        Rect middle = new Rect(centerX - middleSize / 2, centerY - middleSize / 2, centerX + middleSize / 2, centerY + middleSize / 2);
        Rect inner = new Rect(centerX - innerSize / 2, centerY - innerSize / 2, centerX + innerSize / 2, centerY + innerSize / 2);


        bgCanvas.drawRect(outer, linePaint);
        bgCanvas.drawRect(middle, linePaint);
        bgCanvas.drawRect(inner, linePaint);


        // Four connectors join the squares only at the midpoints of their sides, from the outer
        // square in to the inner one. The corners stay unconnected, which matches the neighbors
        // table.
        bgCanvas.drawLine(outer.left, centerY, inner.left, centerY, linePaint);
        bgCanvas.drawLine(outer.right, centerY, inner.right, centerY, linePaint);
        bgCanvas.drawLine(centerX, outer.top, centerX, inner.top, linePaint);
        bgCanvas.drawLine(centerX, outer.bottom, centerX, inner.bottom, linePaint);

        // 🔹 محاسبه‌ نقاط روی مربع‌ها

        // خط بالا
        points[0] = new Point(outer.left, outer.top);
        // Positions run top to bottom and left to right. 0–8 are the top midpoints and corners
        // from the outer square inward. 9–14 are the center row, from left outer to right outer.
        // 15–23 mirror the top from the inner square outward.
        points[1] = new Point(centerX, outer.top);
        points[2] = new Point(outer.right, outer.top);

        points[3] = new Point(middle.left, middle.top);
        points[4] = new Point(centerX, middle.top);
        points[5] = new Point(middle.right, middle.top);

        points[6] = new Point(inner.left, inner.top);
        points[7] = new Point(centerX, inner.top);
        points[8] = new Point(inner.right, inner.top);

        // مربع‌ها
        points[9] = new Point(outer.left, centerY);
        points[10] = new Point(middle.left, centerY);
        points[11] = new Point(inner.left, centerY);

        points[12] = new Point(inner.right, centerY);
        points[13] = new Point(middle.right, centerY);
        points[14] = new Point(outer.right, centerY);

        // خط پایین
        points[15] = new Point(inner.left, inner.bottom);
        points[16] = new Point(centerX, inner.bottom);
        points[17] = new Point(inner.right, inner.bottom);

        points[18] = new Point(middle.left, middle.bottom);
        points[19] = new Point(centerX, middle.bottom);
        points[20] = new Point(middle.right, middle.bottom);

        points[21] = new Point(outer.left, outer.bottom);
        points[22] = new Point(centerX, outer.bottom);
        points[23] = new Point(outer.right, outer.bottom);

        for (int i = 0; i < 24; i++) {
            // The dot is a circle of radius pointWidth. The same RectF is then reused as the hit
            // area, a square with half-side round(hitRadius*1.2). For example, a hitRadius of 40
            // gives a 96 px square.
            RectF rect = new RectF(points[i].getX() - pointWidth, points[i].getY() - pointWidth, points[i].getX() + pointWidth, points[i].getY() + pointWidth);
            bgCanvas.drawOval(rect, pointPaint);
            rect.set((points[i].getX() - Math.round(hitRadius * 1.2)), (points[i].getY() - Math.round(hitRadius * 1.2)), (points[i].getX() + Math.round(hitRadius * 1.2)), (points[i].getY() + Math.round(hitRadius * 1.2)));

            hitAreas[i] = rect;
        }
        return cachedBitmap;
    }

    /**
     * In a robot game the move is resolved locally through handleMove. Otherwise it goes to the
     * listener together with the current state. A from of -1 means a placement and a to of -1
     * means a removal.
     */
    private void dispatchMove(int from, int to) {


        if (vsRobot) {
            handleMove(from, to);
        } else {
            // The turn is dropped before reporting, so taps are ignored until setRound hands the
            // turn back.
            myTurn = false;
            if (eventListener != null)
                eventListener.decide(state, from, to);
        }


    }

    /**
     * Fills the three lookup tables the rules use. Every table is keyed by the position numbering
     * from drawBoard.
     */
    private void initLines() {
        millLines.put(0, Arrays.asList(0, 1, 2));
        millLines.put(1, Arrays.asList(3, 4, 5));
        millLines.put(2, Arrays.asList(6, 7, 8));
        millLines.put(3, Arrays.asList(9, 10, 11));
        millLines.put(4, Arrays.asList(12, 13, 14));
        millLines.put(5, Arrays.asList(15, 16, 17));
        millLines.put(6, Arrays.asList(18, 19, 20));
        millLines.put(7, Arrays.asList(21, 22, 23));
        millLines.put(8, Arrays.asList(0, 9, 21));
        millLines.put(9, Arrays.asList(3, 10, 18));
        millLines.put(10, Arrays.asList(6, 11, 15));
        millLines.put(11, Arrays.asList(1, 4, 7));
        millLines.put(12, Arrays.asList(16, 19, 22));
        millLines.put(13, Arrays.asList(8, 12, 17));
        millLines.put(14, Arrays.asList(5, 13, 20));
        millLines.put(15, Arrays.asList(2, 14, 23));


        millPairs.put(0, Arrays.asList(0, 8));
        millPairs.put(1, Arrays.asList(0, 11));
        millPairs.put(2, Arrays.asList(0, 15));
        millPairs.put(3, Arrays.asList(1, 9));
        millPairs.put(4, Arrays.asList(1, 11));
        millPairs.put(5, Arrays.asList(1, 14));
        millPairs.put(6, Arrays.asList(2, 10));
        millPairs.put(7, Arrays.asList(2, 11));
        millPairs.put(8, Arrays.asList(2, 13));
        millPairs.put(9, Arrays.asList(3, 8));
        millPairs.put(10, Arrays.asList(3, 9));
        millPairs.put(11, Arrays.asList(3, 10));
        millPairs.put(12, Arrays.asList(4, 13));
        millPairs.put(13, Arrays.asList(4, 14));
        millPairs.put(14, Arrays.asList(4, 15));
        millPairs.put(15, Arrays.asList(5, 10));
        millPairs.put(16, Arrays.asList(5, 12));
        millPairs.put(17, Arrays.asList(5, 13));
        millPairs.put(18, Arrays.asList(6, 9));
        millPairs.put(19, Arrays.asList(6, 12));
        millPairs.put(20, Arrays.asList(6, 14));
        millPairs.put(21, Arrays.asList(7, 8));
        millPairs.put(22, Arrays.asList(7, 12));
        millPairs.put(23, Arrays.asList(7, 15));

        // Symmetric adjacency along the drawn lines. Corners have 2 neighbors, the midpoints of
        // the outer and inner squares have 3, and those of the middle square have 4.
        neighbors.put(0, Arrays.asList(1, 9));
        neighbors.put(1, Arrays.asList(0, 2, 4));
        neighbors.put(2, Arrays.asList(1, 14));
        neighbors.put(3, Arrays.asList(4, 10));
        neighbors.put(4, Arrays.asList(1, 3, 5, 7));
        neighbors.put(5, Arrays.asList(4, 13));
        neighbors.put(6, Arrays.asList(7, 11));
        neighbors.put(7, Arrays.asList(4, 6, 8));
        neighbors.put(8, Arrays.asList(7, 12));
        neighbors.put(9, Arrays.asList(0, 10, 21));
        neighbors.put(10, Arrays.asList(3, 9, 11, 18));
        neighbors.put(11, Arrays.asList(6, 10, 15));
        neighbors.put(12, Arrays.asList(8, 13, 17));
        neighbors.put(13, Arrays.asList(5, 12, 14, 20));
        neighbors.put(14, Arrays.asList(2, 13, 23));
        neighbors.put(15, Arrays.asList(11, 16));
        neighbors.put(16, Arrays.asList(15, 17, 19));
        neighbors.put(17, Arrays.asList(12, 16));
        neighbors.put(18, Arrays.asList(10, 19));
        neighbors.put(19, Arrays.asList(16, 18, 20, 22));
        neighbors.put(20, Arrays.asList(13, 19));
        neighbors.put(21, Arrays.asList(9, 22));
        neighbors.put(22, Arrays.asList(19, 21, 23));
        neighbors.put(23, Arrays.asList(14, 22));

    }

    // lineIndices are keys of millLines; true if one of these lines is fully held by owner
    private boolean formsMill(List<Integer> lineIndices, int owner, boolean forceRemove) {
        // Stops at the first line whose three points all hold owner pieces. Later lines in
        // lineIndices are not checked once one matches.
        for (int lineIndex : lineIndices) {
            int countInLine = 0;
            for (int pos : millLines.get(lineIndex)) {
                if (pieces.get(pos) != null) {
                    if (pieces.get(pos).getOwner() == owner) {
                        countInLine++;
                    }

                }

            }
            if (countInLine == 3) {
                // When forceRemove is set, the pending list is replaced with the three pieces of
                // the completed line. filterNonMill passes false so its probing changes no
                // highlight.
                if (forceRemove) {
                    clearPending();
                    for (int pos : millLines.get(lineIndex)) {
                        addPendingPiece(pieces.get(pos));
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs after every move in a robot game. It scores removals, stops on game over, and otherwise
     * either keeps the turn in HIDE after a mill or passes the turn. The phase for the next side
     * comes from that side's placement count.
     */
    private void handleMove(int from, int to) {
        if (pieces != null) {
            // A removal earns the side that made it one point. myTurn still names that side here.
            if (from != -1 && to == -1) {
                if (myTurn)
                    scores.get(user.getUsername()).setScore(scores.get(user.getUsername()).getScore() + 1);
                else
                    scores.get(robotName).setScore(scores.get(robotName).getScore() + 1);
            }
            if (eventListener != null) {
                eventListener.changeScore(scores);
            }
            // Game over is checked before the turn flips, so checkGameOver sees myTurn naming the
            // side that just moved. On game over no turn change or robot move follows.
            if (checkGameOver()) {
                if (eventListener != null) {
                    eventListener.robotResult(scores);
                }
                return;
            }

        }

        if (myTurn) {
            // Only the two lines through the destination are tested. For example, a user piece
            // placed on 2 while the user holds 0 and 1 completes line {0,1,2}, so the user stays
            // on turn in HIDE. A removal (to of -1) never triggers HIDE.
            if (to != -1 && formsMill(millPairs.get(to), Piece.USER, true))
                state = TurnState.HIDE;
            else {
                myTurn = false;
                // The side about to play uses its own placement count. Nine or more placed
                // switches it from placing to sliding.
                if (robotPieceCount >= 9)
                    state = TurnState.MOVE;
                else
                    state = TurnState.TOUCH;
            }
        } else {
            if (to != -1 && formsMill(millPairs.get(to), Piece.ROBOT, true))
                state = TurnState.HIDE;
            else {
                myTurn = true;
                if (myPieceCount >= 9)
                    state = TurnState.MOVE;
                else
                    state = TurnState.TOUCH;
            }
        }

        if (eventListener != null)
            eventListener.changeRound(myTurn, state);
        if (vsRobot && !myTurn) {
            // The robot's reply is posted with a 2200 ms delay. The no-argument Handler binds to
            // the Looper of the thread running handleMove.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    robotTurn();
                }
            }, 2200);

        }

    }

    /**
     * Ends the game only once both sides have placed 9 pieces. It ends when either side is down to
     * exactly 2 pieces, or when the side about to move has no piece with an empty neighbor. The
     * winner's score is set to 9 and the method returns true.
     */
    private boolean checkGameOver() {
        int count1 = 0, count2 = 0, openSides = 0, ownerPlayer = Piece.ROBOT;
        // ownerPlayer is the side about to move, which is the opponent of whoever just moved.
        if (!myTurn) {
            user.getUsername();
            ownerPlayer = Piece.USER;
        }
        for (int key : pieces.keySet()) {


            if (myPieceCount >= 9 && pieces.get(key).getOwner() == ownerPlayer) {

                for (int i = 0; i < neighbors.get(key).size(); i++) {
                    if (!pieces.containsKey(neighbors.get(key).get(i))) {
                        // Counts pieces, not open sides. The break stops after the first empty
                        // neighbor, so each piece adds at most 1.
                        openSides++;
                        break;
                    }
                }
            }
            if (pieces.get(key).getOwner() == Piece.USER) count1++;
            else if (pieces.get(key).getOwner() == Piece.ROBOT) count2++;
        }
        // For example, the user has just moved with both placement counts at 9 and the robot is
        // left with 2 pieces. count2 is then 2, the user's score becomes 9 and the game ends.
        if ((count1 == 2 || count2 == 2 || openSides == 0) && myPieceCount >= 9 && robotPieceCount >= 9) {

            if (count1 == 2) {
                scores.get(robotName).setScore(9);
            } else if (count2 == 2) {
                scores.get(user.getUsername()).setScore(9);
            }
            // A side about to move with no free neighbor for any of its pieces loses. The side
            // that just moved gets the win.
            if (openSides == 0) {
                String winner;
                if (myTurn) winner = user.getUsername();
                else winner = robotName;
                scores.get(winner).setScore(9);
            }


            return true;
        } else return false;

    }


    /**
     * Called at the start of every onDraw, so fresh Paint objects are built each frame. drawBoard
     * depends on them being set before it runs.
     */
    private void initPaints() {
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#323230"));
        pointPaint.setStyle(Paint.Style.FILL);


        float borderWidth = getResources().getDimension(R.dimen._3sdp);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#323230"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(borderWidth);


        // Paint داخلی (fill)
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#fffecb")); // رنگ بک‌گراند
        fillPaint.setStyle(Paint.Style.FILL);


        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#323230"));
        // A dash pattern of 10 px drawn followed by 20 px skipped, with no phase offset.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dpToPx(1, getContext()));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#323230"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(borderWidth);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#323230"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

    }

    /**
     * Applies the opponent's online move to the local board and then refreshes the highlighted
     * pieces. A placement, slide or removal is chosen from which of from and to are -1, the same
     * encoding dispatchMove uses.
     */
    @Override
    public void onCommandMessage(CommandMessage message) {
        String moveUser = message.getLastMoveUser();
        synchronized (pieces) {
            // Moves by this user are skipped, because the touch handling already applied them to
            // the board.
            if (!user.getUsername().equals(moveUser)) {
                if (message.getFrom() == -1 && message.getTo() != -1) {
                    // Opponent pieces get the ROBOT owner, which is the owner removePiece accepts
                    // as removable.
                    Piece addPiece = new Piece(getContext(), Piece.ROBOT, hitRadius, viewWidth, viewHeight);
                    addPiece.setPosition(points[message.getTo()]);
                    pieces.put(message.getTo(), addPiece);
                } else if (message.getFrom() != -1 && message.getTo() != -1) {
                    Piece ttt = pieces.get(message.getFrom());
                    pieces.remove(message.getFrom());
                    pieces.put(message.getTo(), ttt);
                    ttt.moveTo(points[message.getTo()], true);
                    ttt.moveTo(points[message.getTo()], false);

                } else if (message.getFrom() != -1 && message.getTo() == -1) {
                    // The map entry is removed only when the removal animation reports completion,
                    // under the same lock used everywhere else.
                    pieces.get(message.getFrom()).setRemovedListener(new Piece.PieceRemovedListener() {
                        @Override
                        public void onRemoved() {
                            synchronized (pieces) {  //  فقط قفل، بدون حلقه
                                pieces.remove(message.getFrom());
                            }
                        }
                    });
                    pieces.get(message.getFrom()).startRemoval();
                }
            }

            // This part runs for every message, including this user's own moves. A non-empty alias
            // list adds the pieces at those positions to pending; otherwise pending is cleared.
            if (message.getAlias() != null && message.getAlias().size() > 0) {
                for (int i = 0; i < message.getAlias().size(); i++) {
                    addPendingPiece(pieces.get(message.getAlias().get(i)));
                }
            } else {
                clearPending();
            }

        }
    }

    /**
     * Synchronizes on the shared list, because CanvasView9 uses the same object.
     */
    public void addPendingPiece(Piece piece) {
        synchronized (pendingPieces) {
            pendingPieces.add(piece);
        }
    }

    /**
     * Mutates and returns list, adding each source value not already present. For example, [3]
     * with [3, 5] becomes [3, 5].
     */
    List<Integer> addUnique(List<Integer> list, List<Integer> source) {
        for (int v : source) {
            if (!list.contains(v)) {
                list.add(v);
            }
        }
        return list;
    }

    /**
     * Adds each position in source whose user piece is not part of a complete user mill on either
     * of its two lines. The list is not deduplicated, so a position qualifying through two lines
     * is added twice and weighs double in a random pick.
     */
    private List<Integer> filterNonMill(List<Integer> list, List<Integer> source) {
        for (int v : source) {
            if (!formsMill(millPairs.get(v), Piece.USER, false)) {
                list.add(v);
            }
        }
        return list;
    }

    public CanvasView9.GameEventListener getEvnets() {
        return eventListener;
    }

    public void clearPending() {
        synchronized (pendingPieces) {
            pendingPieces.clear();
        }


    }

    /**
     * Draws in layers: the white background, then the cached board bitmap, then every piece except
     * the one being dragged, then the drag image on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        initPaints();
        if (canvas == null) return;
        canvas.drawColor(Color.WHITE);

        if (viewWidth != 0 && viewHeight != 0) {
            // 1️⃣ مربع و خطوط ثابت
            if (boardBitmap == null) {
                // Built once, on the first frame with a known size, and reused by every later
                // frame.
                boardBitmap = drawBoard(viewWidth, viewHeight);
            }
            if (boardSrcRect == null)
                boardSrcRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
            else boardSrcRect.set(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());

            if (boardDestRect == null)
                boardDestRect = new RectF(0, 0, viewWidth, viewHeight);
            else boardDestRect.set(0, 0, viewWidth, viewHeight);

            // The destination is the full view, which matches the bitmap's own size, so it is
            // drawn unscaled.
            canvas.drawBitmap(boardBitmap, boardSrcRect, boardDestRect, pointPaint);
        }
        synchronized (pieces) {
            for (int point : pieces.keySet()) {
                // The dragged piece is left out here and stands in for the floating image drawn
                // below.
                if (dragging && dragFrom == point) continue;
                pieces.get(point).draw(canvas);
            }
        }

        // 4️⃣ درگ (فقط اگر درگ فعال باشه)
        if (dragging && dragFrom != -1) {
            // The drawable is looked up on every frame and drawn as a square of side 2*hitRadius
            // centered on the last touch.
            Object drawable = ContextCompat.getDrawable(getContext(), R.drawable.blue_drw);
            ((Drawable) drawable).setBounds(touchX - hitRadius, touchY - hitRadius, touchX + hitRadius, touchY + hitRadius);
            ((Drawable) drawable).draw(canvas);

        }
    }

    /**
     * Only records the size. drawBoard picks it up on the next onDraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;

    }

    /**
     * Dispatches each touch by state. A tap places in TOUCH or removes in HIDE. In MOVE, a press
     * on one of the user's pieces starts a drag and the release completes it. Events are consumed
     * even when it is not this player's turn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        if (!myTurn)
            return true;
        float x = event.getX();
        float y = event.getY();
        touchX = Math.round(x);
        touchY = Math.round(y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state == TurnState.TOUCH) {
                    placePiece(x, y);
                } else if (state == TurnState.HIDE) {
                    removePiece(x, y);
                } else if (state == TurnState.MOVE) {
                    // Only a point holding a USER piece can start a drag. A press anywhere else
                    // leaves dragging false.
                    dragFrom = findPointAt(x, y, true);
                    if (dragFrom != -1)
                        dragging = true;
                    else
                        dragging = false;

                }

                break;

            // Nothing is needed here, because touchX and touchY were already updated above, which
            // moves the drag image.
            case MotionEvent.ACTION_MOVE:

                break;

            case MotionEvent.ACTION_UP:
                // On release, findPointAt accepts only an empty point adjacent to the source, or
                // any empty point when the user has exactly 3 pieces.
                if (state == TurnState.MOVE && dragFrom != -1) {
                    dragTo = findPointAt(x, y, false);
                    if (dragTo != -1 && dragFrom != -1 && dragTo != dragFrom) {
                        dragging = false;
                        synchronized (pieces) {
                            Piece ttt = pieces.get(dragFrom);
                            pieces.remove(dragFrom);
                            pieces.put(dragTo, ttt);
                            // The map is updated before dispatchMove, so the mill check in
                            // handleMove finds the piece at dragTo.
                            ttt.moveTo(points[dragTo], false);
                            dispatchMove(dragFrom, dragTo);
                            dragFrom = -1;
                            dragTo = -1;
                        }
                    }
                }
                // Any release in MOVE clears the drag, including one over an illegal target, which
                // leaves the piece where it was.
                if (state == TurnState.MOVE) {
                    dragging = false;
                    dragFrom = -1;
                    dragTo = -1;
                }
                break;
        }
        return true;
    }

    /**
     * Returns the first hit point that qualifies, or -1. With checkPiece set, the point must hold
     * a USER piece. Otherwise it must be empty and either adjacent to dragFrom or any point while
     * the user has exactly 3 pieces. For example, dragging from 0 with 4 user pieces only accepts
     * 1 or 9. dragFrom must be a valid index in that case.
     */
    int findPointAt(float x, float y, boolean checkPiece) {
        int countUserPieces = 0;

        for (int pos : pieces.keySet()) {
            if (pieces.get(pos).getOwner() == Piece.USER)
                countUserPieces++;

        }
        for (int i = 0; i < 24; i++) {
            if (hitAreas[i].contains(x, y)) {
                if (checkPiece && pieces.keySet().contains(i)) {
                    if (pieces.get(i).getOwner() == Piece.USER)
                        return i;
                } else if (!checkPiece && !pieces.keySet().contains(i) && (countUserPieces == 3 || neighbors.get(dragFrom).contains(i))) {


                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void setEvnets(CanvasView9.GameEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Places a new piece at index in the map and returns it. Callers pass an empty point.
     */
    Piece createPiece(int index, int owner) {
        Piece addPiece = new Piece(getContext(), owner, hitRadius, viewWidth, viewHeight);
        addPiece.setPosition(points[index]);
        pieces.put(index, addPiece);
        return addPiece;
    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Applies only to online games. The turn belongs to this player when turnName equals the
     * user's username.
     */
    @Override
    public void setRound(String turnName, TurnState stateRound) {
        if (!vsRobot) {
            currentPlayer = turnName;
            state = stateRound;
            myTurn = user.getUsername().equals(turnName);
        }
    }

    /**
     * Does nothing before surfaceCreated has made a thread.
     */
    @Override
    public void setRun(boolean run) {
        if (drawThread != null)
            drawThread.setRunning(run);
    }

    /**
     * Each new surface gets a new DrawThread2 that is started immediately.
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        drawThread = new DrawThread2(this);
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Only clears the running flag. The thread is not waited on here.
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        drawThread.setRunning(false);

    }

    /**
     * Plays one robot move for the current state. In TOUCH and MOVE it rates empty points by the
     * contents of each mill line. In HIDE it rates user pieces the same way. Each choice is made
     * at random within the best non-empty category.
     */
    void robotTurn() {
        final List<Integer> rob = new ArrayList<Integer>();
        final List<Integer> my = new ArrayList<Integer>();
        // Every piece not owned by ROBOT goes into my.
        for (int key : pieces.keySet()) {
            synchronized (pieces) {
                if (pieces.get(key).getOwner() == Piece.ROBOT)
                    rob.add(key);
                else
                    my.add(key);
            }
        }
        if (state != TurnState.HIDE) {
            List<Integer> millSpots = new ArrayList<>();
            List<Integer> blockSpots = new ArrayList<>();
            List<Integer> buildSpots = new ArrayList<>();
            List<Integer> freeLineSpots = new ArrayList<>();
            List<Integer> emptySpots = new ArrayList<>();
            // Each line is rated by its counts of user pieces (count1) and robot pieces (count2),
            // and its empty points are collected. For example, robot pieces on 0 and 21 with 9
            // empty make 9 a mill spot through line {0,9,21}.
            for (Integer key : millLines.keySet()) {
                List<Integer> emptyInLine = new ArrayList<>();
                int count1 = 0, count2 = 0;
                for (int position : my) {
                    if (millLines.get(key).contains(position)) {
                        count1++;
                    }
                }
                for (int position : rob) {
                    if (millLines.get(key).contains(position)) {
                        count2++;
                    }
                }
                for (int position : millLines.get(key)) {
                    if (!pieces.keySet().contains(position)) {
                        emptyInLine.add(position);
                    }
                }


                // The categories are: completing a robot mill, blocking a user pair, extending a
                // lone robot piece, and an untouched line. emptySpots holds every empty point as
                // the last resort.
                if (count1 == 0 && count2 == 2)
                    millSpots = addUnique(millSpots, emptyInLine);
                if (count1 == 2 && count2 == 0)
                    blockSpots = addUnique(blockSpots, emptyInLine);
                if (count1 == 0 && count2 == 1)
                    buildSpots = addUnique(buildSpots, emptyInLine);
                if (count1 == 0 && count2 == 0)
                    freeLineSpots = addUnique(freeLineSpots, emptyInLine);


            }
            for (int i = 0; i < 24; i++) {
                if (!pieces.keySet().contains(i))
                    emptySpots.add(i);
            }

            // The first non-empty category in priority order supplies a random target for the
            // placement.
            if (state == TurnState.TOUCH) {
                if (millSpots.size() > 0) {
                    int target = millSpots.get(random.nextInt(millSpots.size()));
                    synchronized (pieces) {
                        pieces.put(target, createPiece(target, Piece.ROBOT));
                        dispatchMove(-1, target);
                    }

                } else if (blockSpots.size() > 0) {

                    int target = blockSpots.get(random.nextInt(blockSpots.size()));
                    synchronized (pieces) {
                        pieces.put(target, createPiece(target, Piece.ROBOT));
                        dispatchMove(-1, target);
                    }

                } else if (buildSpots.size() > 0) {

                    int target = buildSpots.get(random.nextInt(buildSpots.size()));
                    synchronized (pieces) {
                        pieces.put(target, createPiece(target, Piece.ROBOT));
                        dispatchMove(-1, target);
                    }
                } else if (freeLineSpots.size() > 0) {

                    int target = freeLineSpots.get(random.nextInt(freeLineSpots.size()));
                    synchronized (pieces) {
                        pieces.put(target, createPiece(target, Piece.ROBOT));
                        dispatchMove(-1, target);
                    }
                } else if (emptySpots.size() > 0) {

                    int target = emptySpots.get(random.nextInt(emptySpots.size()));
                    synchronized (pieces) {
                        pieces.put(target, createPiece(target, Piece.ROBOT));
                        dispatchMove(-1, target);
                    }
                }
                // The count is raised after dispatchMove returns. The handleMove call for the
                // robot's ninth placement therefore still sees eight.
                robotPieceCount++;
                if (vsRobot) {
                    scores.get(robotName).setSetCount(robotPieceCount);
                    if (eventListener != null) {
                        eventListener.changeScore(scores);
                    }
                }

            } else if (state == TurnState.MOVE) {
                // tryMove takes the first workable pair, so shuffling makes the choice among equal
                // candidates random.
                Collections.shuffle(millSpots);
                Collections.shuffle(blockSpots);
                Collections.shuffle(buildSpots);
                Collections.shuffle(freeLineSpots);
                Collections.shuffle(emptySpots);
                boolean moved = false;
                // Mill spots are tried with isSafeToMove. The remaining categories follow in
                // priority order until one yields a move; if none does, no move is dispatched.
                if (millSpots.size() > 0) {
                    moved = tryMove(rob, millSpots, true);
                }
                if (!moved)
                    moved = tryMove(rob, blockSpots, false);
                if (!moved)
                    moved = tryMove(rob, buildSpots, false);
                if (!moved)
                    moved = tryMove(rob, freeLineSpots, false);
                if (!moved)
                    moved = tryMove(rob, emptySpots, false);
            }
        } else {
            // The candidate user pieces to remove are rated by line. blockerTargets sit in a line
            // with two robot pieces, userPairTargets in a line with two user pieces and no robot
            // piece, contestedTargets in a line with one of each, and loneTargets alone on an
            // otherwise empty line.
            List<Integer> blockerTargets = new ArrayList<>();
            List<Integer> userPairTargets = new ArrayList<>();
            List<Integer> contestedTargets = new ArrayList<>();
            List<Integer> loneTargets = new ArrayList<>();
            List<Integer> anyTargets = new ArrayList<>();
            for (int key : millLines.keySet()) {
                List<Integer> userInLine = new ArrayList<>();
                int count1 = 0, count2 = 0;
                for (int position : my) {
                    if (millLines.get(key).contains(position)) {
                        userInLine.add(position);
                        count1++;
                    }
                }
                for (int position : rob) {
                    if (millLines.get(key).contains(position)) {
                        count2++;
                    }
                }
                if (count1 == 1 && count2 == 2)
                    blockerTargets = filterNonMill(blockerTargets, userInLine);
                if (count1 == 2 && count2 == 0)
                    userPairTargets = filterNonMill(userPairTargets, userInLine);
                if (count1 == 1 && count2 == 1)
                    contestedTargets = filterNonMill(contestedTargets, userInLine);
                if (count1 == 1 && count2 == 0)
                    loneTargets = filterNonMill(loneTargets, userInLine);


            }
            // Only when every rated list is empty can the robot take any user piece, including
            // pieces that sit in a complete user mill.
            if (blockerTargets.size() == 0 && userPairTargets.size() == 0 && contestedTargets.size() == 0 && loneTargets.size() == 0) {
                for (int key : pieces.keySet()) {
                    if (pieces.get(key).getOwner() == Piece.USER)
                        anyTargets.add(key);
                }
            }
            // The move is dispatched only after the removal animation finishes and the entry is
            // gone. handleMove then credits the robot, since myTurn is false, and its game-over
            // check no longer counts the piece.
            if (blockerTargets.size() > 0) {
                final int target = blockerTargets.get(random.nextInt(blockerTargets.size()));
                pieces.get(target).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {  //  فقط قفل، بدون حلقه
                            clearPending();
                            pieces.remove(target);  //  حذف ایمن
                            dispatchMove(target, -1);
                        }
                    }
                });

                pieces.get(target).startRemoval();
            } else if (userPairTargets.size() > 0) {
                final int target = userPairTargets.get(random.nextInt(userPairTargets.size()));
                pieces.get(target).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {  //  فقط قفل، بدون حلقه
                            clearPending();
                            pieces.remove(target);  //  حذف ایمن
                            dispatchMove(target, -1);
                        }
                    }
                });

                pieces.get(target).startRemoval();
            } else if (contestedTargets.size() > 0) {
                final int target = contestedTargets.get(random.nextInt(contestedTargets.size()));
                pieces.get(target).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {  //  فقط قفل، بدون حلقه
                            clearPending();
                            pieces.remove(target);  //  حذف ایمن
                            dispatchMove(target, -1);
                        }
                    }
                });

                pieces.get(target).startRemoval();
            } else if (loneTargets.size() > 0) {
                final int target = loneTargets.get(random.nextInt(loneTargets.size()));
                pieces.get(target).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {  //  فقط قفل، بدون حلقه
                            clearPending();
                            pieces.remove(target);  //  حذف ایمن
                            dispatchMove(target, -1);
                        }
                    }
                });

                pieces.get(target).startRemoval();
            } else if (anyTargets.size() > 0) {
                final int target = anyTargets.get(random.nextInt(anyTargets.size()));
                pieces.get(target).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {  //  فقط قفل، بدون حلقه
                            clearPending();
                            pieces.remove(target);  //  حذف ایمن
                            dispatchMove(target, -1);
                        }
                    }
                });

                pieces.get(target).startRemoval();
            }


        }


    }


}
