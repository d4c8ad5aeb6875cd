/*
 * Runs a Nine Men's Morris game on a surface view, played either against a built-in robot or
 * against a remote player whose moves arrive as command messages. Pieces sit in a map keyed by
 * board point index 0–23. drawBoard lays out those points and their touch areas in pixels, and
 * initLines supplies the mill lines, the two lines through each point and each point's neighbours.
 * Taps go to placement, removal or dragging according to state, and each finished action goes
 * through dispatchMove. Against the robot, handleMove then scores, checks for game over, passes
 * the turn and schedules robotTurn. Otherwise the move is reported to the listener and the turn
 * comes back through setRound.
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
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import app.account.AccountUtils;

import com.evvodor.ninemenmorrisgame.R;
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

public class CanvasView9 extends BaseCanvasView implements SurfaceHolder.Callback {
    /**
     * Receives moves, turn changes, score updates and the final result; every call site checks it
     * for null, so the view runs without one.
     */
    GameEventListener eventListener;
    /**
     * Static, so one highlight list is shared by every instance of this view; formsMill,
     * onCommandMessage and the removal callbacks refill or empty it through addPending and
     * clearPending, which lock on it.
     */
    public static List<Piece> pendingPieces = new ArrayList<>();
    public static Piece selectedPiece = null;
    private int mode = 2;
    /**
     * Point indexes of the drag in progress, -1 when there is none.
     */
    private int dragTo;
    private int dragFrom;
    /**
     * While true, onDraw skips the piece at dragFrom and draws a marker at the last touch position
     * instead.
     */
    boolean dragging;
    /**
     * True while the local user may act, and onTouchEvent ignores input otherwise. Against the
     * robot handleMove flips it; in networked play setRound sets it and dispatchMove clears it.
     */
    private boolean myTurn = false;
    private User user;
    private String currentPlayer;
    private Bitmap boardBitmap;
    private DrawThread drawThread;
    /**
     * Set by drawBoard, so it is zero until the board is first drawn; it sizes each new Piece and
     * the drag marker.
     */
    private int hitRadius;
    private int viewWidth;
    private int viewHeight;
    private int boardPadding;
    private int borderMargin;
    // Marker positions in pixels
    private Point[] points = new Point[24];
    private Paint pointPaint;
    private Paint linePaint;
    private Paint fillPaint;
    private Paint dashPaint;
    private Paint highlightPaint;
    private Paint borderPaint;
    /**
     * Square touch regions around each point, filled by drawBoard; placePiece and removePiece skip
     * entries that are still null.
     */
    private RectF[] hitAreas = new RectF[24];
    /**
     * Point index to the piece standing there, so at most one piece per point. Most changes happen
     * inside synchronized (pieces), and onDraw iterates it under the same lock.
     */
    private Map<Integer, Piece> pieces = new HashMap<>();
    /**
     * Chooses what a tap does: TOUCH places, MOVE drags and HIDE removes an opponent piece.
     * Unknowen matches no branch in onTouchEvent, so taps do nothing while a removal animates.
     */
    TurnState state = TurnState.TOUCH;
    private Rect boardSrcRect;
    private RectF boardDestRect;
    private Object lock = new Object();
    Random random = new Random();
    /**
     * Pieces each side has placed so far, not pieces on the board, since removals never lower
     * them. Once a count reaches 9, handleMove gives that side MOVE turns instead of TOUCH.
     */
    int myPieceCount = 0;
    int robotPieceCount = 0;
    private int touchX, touchY;
    /**
     * Keys 0–15, each mapped to the three point indexes of one row or column.
     */
    Map<Integer, List<Integer>> millLines = new HashMap<>();
    /**
     * For each point, the points a piece may slide to from it.
     */
    Map<Integer, List<Integer>> neighbors = new HashMap<>();
    /**
     * For each point, the keys of the two mill lines through it; formsMill takes such a pair.
     */
    Map<Integer, List<Integer>> millPairs = new HashMap<>();
    /**
     * Set by startRobotGame. It makes dispatchMove call handleMove instead of listener.decide, and
     * it makes setRound do nothing.
     */
    private boolean vsRobot = false;
    private String robotName = "robot";
    /**
     * Keyed by "robot" and the username, and filled only in startRobotGame; the robot-game paths
     * call get on these keys without a null check.
     */
    private HashMap<String, Score> scores = new HashMap<>();


    public CanvasView9(Context context) {
        super(context);

        // Without a stored account, user stays null; startRobotGame, setRound and onCommandMessage
        // read its username, so they depend on an account being found here.
        if (AccountUtils.hasAccount(context)) {
            user = AccountUtils.getStoredUser(context);
        }

        // The tables must exist before any mill, neighbour or robot logic runs.
        initLines();
        // Registers for surface callbacks so that surfaceCreated starts the draw thread.
        getHolder().addCallback(this);
    }


    private List<Integer> filterNonMill(List<Integer> in, List<Integer> src) {
        // Appends to in each point of src whose user piece is not in a user mill, then returns in.
        // A point can be appended twice when two lines of the same category hold it, which doubles
        // its chance in robotTurn's random pick.
        for (Integer out : src) {
            // false leaves the highlighted pieces untouched.
            if (!formsMill(millPairs.get(out), Piece.USER, false))
                in.add(out);
        }

        return in;
    }

    /**
     * This runs inside handleMove before myTurn flips, so myTurn still names the side that just
     * moved. The game ends only once both sides have set nine pieces. After that, a side down to
     * two pieces loses, or the side about to move loses if none of its pieces has an empty
     * neighbour and it is not down to three, which may fly. The winner's score is set to 9 as the
     * end mark.
     */
    private boolean checkGameOver() {
        // The side that moves next is checked for being blocked
        int owner = Piece.ROBOT;
        if (!myTurn) {
            owner = Piece.USER;
        }
        int movable = 0;

        int robotCount = 0;
        int userCount = 0;

        for (int i : pieces.keySet()) {
            // Blocked pieces are counted only once the user has placed nine; before that movable
            // stays zero, but the end test below also requires both sides to have placed nine.
            if (myPieceCount >= 9) {
                if (pieces.get(i).getOwner() == owner) {
                    for (int count = 0; count < neighbors.get(i).size(); count++) {
                        // A piece counts as movable if at least one neighbour is empty; the break
                        // counts each piece once.
                        if (!pieces.containsKey(neighbors.get(i).get(count))) {
                            movable++;
                            break;
                        }
                    }
                }
            }

            if (pieces.get(i).getOwner() == Piece.USER) {
                userCount++;
            } else if (pieces.get(i).getOwner() == Piece.ROBOT) {
                robotCount++;
            }
        }
        // A side with exactly three pieces may fly to any empty point, so it always counts as able
        // to move. For example, a robot hemmed in with three pieces still gets movable 1 and play
        // goes on.
        if ((owner == Piece.USER ? userCount : robotCount) == 3) {
            movable++;
        }

        // Example: the user has just moved (myTurn true), and the robot has five pieces, none with
        // an empty neighbour. movable is 0, so the user's score becomes 9 and the method returns
        // true.
        if (robotCount == 2 || userCount == 2 || movable == 0) {
            if (myPieceCount >= 9 && robotPieceCount >= 9) {
                if (userCount == 2) {
                    scores.get("robot").setScore(9);
                } else if (robotCount == 2) {
                    scores.get(user.getUsername()).setScore(9);
                }

                if (movable == 0) {
                    // movable 0 means the side about to move is stuck, so the side that just moved
                    // wins.
                    String winner = myTurn ? user.getUsername() : "robot";
                    scores.get(winner).setScore(9);
                }

                return true;
            }
        }

        return false;
    }

    private void placePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {
            RectF hitArea = hitAreas[i];
            // Every point's hit area is tested, and a piece is added only where the point is
            // empty.
            if (hitArea != null && hitArea.contains(x, y)) {
                synchronized (pieces) {
                    if (pieces.get(i) == null) {
                        dragging = false;
                        Piece piece = new Piece(getContext(), Piece.USER, hitRadius, viewWidth, viewHeight);
                        piece.setPosition(points[i]);
                        pieces.put(i, piece);
                        // handleMove compares this count against 9 to decide when the user's turns
                        // switch to MOVE.
                        myPieceCount++;
                        if (vsRobot) {
                            scores.get(user.getUsername()).setSetCount(myPieceCount);
                            if (eventListener != null) {
                                eventListener.changeScore(scores);
                            }
                        }
                        // from -1 marks a placement for handleMove and the listener.
                        dispatchMove(-1, i);
                    }
                }
            }
        }
    }

    /**
     * Only points holding a robot piece respond, and a piece in a robot mill only when every robot
     * piece stands in one. The piece stays in pieces, marked, until its removal animation calls
     * back; the move is dispatched from that callback, and taps wait for it.
     */
    private void removePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {
            RectF hitArea = hitAreas[i];
            if (hitArea != null && hitArea.contains(x, y)) {
                // Only a robot piece qualifies, and only if it is outside any robot mill, unless
                // every robot piece is in one. The check passes false so the highlight stays.
                if (pieces.get(i) != null && pieces.get(i).getOwner() == Piece.ROBOT
                        && (!formsMill(millPairs.get(i), Piece.ROBOT, false) || allInMills(Piece.ROBOT))) {
                    // The callback needs an effectively final copy of the loop index.
                    int index = i;
                    state = TurnState.Unknowen;
                    pieces.get(i).setRemovedListener(new Piece.PieceRemovedListener() {
                        @Override
                        public void onRemoved() {
                            synchronized (pieces) {
                                dragging = false;
                                clearPending();
                                pieces.remove(index);
                                // to -1 marks a removal, and handleMove then adds a point to the
                                // side whose turn it still is.
                                dispatchMove(index, -1);
                            }
                        }
                    });
                    pieces.get(i).startRemoval();
                    pieces.get(i).setState(Piece.MARKED);
                }
            }
        }
    }

    /**
     * True when every piece of owner stands in a mill of its own.
     */
    private boolean allInMills(int owner) {
        for (int i : pieces.keySet()) {
            if (pieces.get(i).getOwner() == owner && !formsMill(millPairs.get(i), owner, false)) {
                return false;
            }
        }
        return true;
    }

    private boolean isSafeToMove(int from, int to) {
        // Rejects a slide from one point of a line to another point of the same line when the
        // line's third point holds a robot piece. Example: robot on 0 and 1 with 2 empty; 1→2
        // returns false, since the line would still hold only two robot pieces.
        for (int i = 0; i < millLines.size(); i++) {
            if (millLines.get(i).contains(from) && millLines.get(i).contains(to)) {
                for (int j = 0; j < millLines.get(i).size(); j++) {
                    if (millLines.get(i).get(j) != from && millLines.get(i).get(j) != to && pieces.get(millLines.get(i).get(j)) != null && pieces.get(millLines.get(i).get(j)).getOwner() == Piece.ROBOT) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public static float dpToPx(float dp, Context c) {
        // 160 dpi is the baseline density: 1 dp at 480 dpi gives 1 × 480 / 160 = 3 px.
        return (dp * (c.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    private Bitmap drawBoard(int w, int h) {
        // Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        // Draw background
        Drawable bg = ContextCompat.getDrawable(getContext(), R.drawable.bar_rep_paisley);
        bg.setBounds(0, 0, w, h);
        bg.draw(canvas);

        // Calculate board rectangles in pixel coordinates
        borderMargin = (int) getResources().getDimension(R.dimen._15sdp);
        boardPadding = (int) getResources().getDimension(R.dimen._25sdp);
        int pointRadius = (int) getResources().getDimension(R.dimen._6sdp);       // radius of drawn marker
        hitRadius = (int) getResources().getDimension(R.dimen._16sdp);     // touch radius in px

        // Example with min(w, h) = 1000 and padding 100: outerSize 800, midSize 560, innerSize
        // 320, so the half-sizes are 400, 280 and 160 px. Integer division truncates.
        int boardSize = Math.min(w, h) - borderMargin * 2;
        int outerSize = Math.min(w, h) - boardPadding * 2;

        int centerX = w / 2;
        int centerY = h / 2;

        int midSize = outerSize * 7 / 10;
        int innerSize = outerSize * 2 / 5;

        int boardRadius = boardSize / 2;
        int outerRadius = outerSize / 2;
        int midRadius = midSize / 2;
        int innerRadius = innerSize / 2;

        // Outer square corners
        int ox1 = centerX - outerRadius;
        int oy1 = centerY - outerRadius;
        int ox2 = centerX + outerRadius;
        int oy2 = centerY + outerRadius;

        // Middle square
        int mx1 = centerX - midRadius;
        int my1 = centerY - midRadius;
        int mx2 = centerX + midRadius;
        int my2 = centerY + midRadius;

        // Inner square
        int ix1 = centerX - innerRadius;
        int iy1 = centerY - innerRadius;
        int ix2 = centerX + innerRadius;
        int iy2 = centerY + innerRadius;

        // The panel corners are rounded by half the border margin.
        int borderRadius = borderMargin / 2;
        // Draw board panel
        canvas.drawRoundRect(new RectF(centerX - boardRadius, centerY - boardRadius, centerX + boardRadius, centerY + boardRadius), borderRadius, borderRadius, fillPaint);

        // Draw squares and connecting lines
        canvas.drawRect(new Rect(ox1, oy1, ox2, oy2), linePaint);
        canvas.drawRect(new Rect(mx1, my1, mx2, my2), linePaint);
        canvas.drawRect(new Rect(ix1, iy1, ix2, iy2), linePaint);

        // Draw midpoint lines
        canvas.drawLine(ox1, centerY, ix1, centerY, linePaint);
        canvas.drawLine(ox2, centerY, ix2, centerY, linePaint);
        canvas.drawLine(centerX, oy1, centerX, iy1, linePaint);
        canvas.drawLine(centerX, oy2, centerX, iy2, linePaint);

        // Calculate marker points
        points[0] = new Point(ox1, oy1);
        points[1] = new Point(centerX, oy1);
        points[2] = new Point(ox2, oy1);
        points[3] = new Point(mx1, my1);
        points[4] = new Point(centerX, my1);
        points[5] = new Point(mx2, my1);
        points[6] = new Point(ix1, iy1);
        points[7] = new Point(centerX, iy1);
        points[8] = new Point(ix2, iy1);
        points[9] = new Point(ox1, centerY);
        points[10] = new Point(mx1, centerY);
        points[11] = new Point(ix1, centerY);
        points[12] = new Point(ix2, centerY);
        points[13] = new Point(mx2, centerY);
        points[14] = new Point(ox2, centerY);
        points[15] = new Point(ix1, iy2);
        points[16] = new Point(centerX, iy2);
        points[17] = new Point(ix2, iy2);
        points[18] = new Point(mx1, my2);
        points[19] = new Point(centerX, my2);
        points[20] = new Point(mx2, my2);
        points[21] = new Point(ox1, oy2);
        points[22] = new Point(centerX, oy2);
        points[23] = new Point(ox2, oy2);

        // Draw markers and build hit areas
        for (int i = 0; i < points.length; i++) {
            RectF rect = new RectF(points[i].getX() - pointRadius, points[i].getY() - pointRadius, points[i].getX() + pointRadius, points[i].getY() + pointRadius);
            canvas.drawOval(rect, pointPaint);
            // Slightly increase touch area using hitRadius
            rect.set(points[i].getX() - Math.round(hitRadius * 1.2), points[i].getY() - Math.round(hitRadius * 1.2), points[i].getX() + Math.round(hitRadius * 1.2), points[i].getY() + Math.round(hitRadius * 1.2));
            hitAreas[i] = rect;
        }

        return bitmap;
    }

    private void dispatchMove(int from, int to) {
        // Against the robot the move is handled at once on this thread. Otherwise myTurn is
        // cleared so that taps stop until setRound hands the turn back, and the current state goes
        // with the move.
        if (vsRobot) {
            handleMove(from, to);
        } else {
            myTurn = false;
            if (eventListener != null) {
                eventListener.decide(state, from, to);
            }
        }
    }

    private void initLines() {
        // This function initializes important data required for game logic.

        //---------------------------------------Mills(Valid Lines)---------------------------------------
        Integer[] ar_0 = {0, 1, 2}, ar_1 = {3, 4, 5}, ar_2 = {6, 7, 8}, ar_3 = {9, 10, 11},
                ar_4 = {12, 13, 14}, ar_5 = {15, 16, 17}, ar_6 = {18, 19, 20}, ar_7 = {21, 22, 23},
                ar_8 = {0, 9, 21}, ar_9 = {3, 10, 18}, ar_10 = {6, 11, 15}, ar_11 = {1, 4, 7},
                ar_12 = {16, 19, 22}, ar_13 = {8, 12, 17}, ar_14 = {5, 13, 20}, ar_15 = {2, 14, 23};

        // Keys 0–7 are the rows and 8–15 the columns.
        millLines.put(0, Arrays.asList(ar_0));
        millLines.put(1, Arrays.asList(ar_1));
        millLines.put(2, Arrays.asList(ar_2));
        millLines.put(3, Arrays.asList(ar_3));
        millLines.put(4, Arrays.asList(ar_4));
        millLines.put(5, Arrays.asList(ar_5));
        millLines.put(6, Arrays.asList(ar_6));
        millLines.put(7, Arrays.asList(ar_7));
        millLines.put(8, Arrays.asList(ar_8));
        millLines.put(9, Arrays.asList(ar_9));
        millLines.put(10, Arrays.asList(ar_10));
        millLines.put(11, Arrays.asList(ar_11));
        millLines.put(12, Arrays.asList(ar_12));
        millLines.put(13, Arrays.asList(ar_13));
        millLines.put(14, Arrays.asList(ar_14));
        millLines.put(15, Arrays.asList(ar_15));

        //---------------------------------------mill knots(2 ways to get mills)---------------------------------------
        Integer[] mp_0 = {0, 8}, mp_1 = {0, 11}, mp_2 = {0, 15}, mp_3 = {1, 9}, mp_4 = {1, 11},
                mp_5 = {1, 14}, mp_6 = {2, 10}, mp_7 = {2, 11}, mp_8 = {2, 13}, mp_9 = {3, 8},
                mp_10 = {3, 9}, mp_11 = {3, 10}, mp_12 = {4, 13}, mp_13 = {4, 14}, mp_14 = {4, 15},
                mp_15 = {5, 10}, mp_16 = {5, 12}, mp_17 = {5, 13}, mp_18 = {6, 9}, mp_19 = {6, 12},
                mp_20 = {6, 14}, mp_21 = {7, 8}, mp_22 = {7, 12}, mp_23 = {7, 15};

        millPairs.put(0, Arrays.asList(mp_0));
        millPairs.put(1, Arrays.asList(mp_1));
        millPairs.put(2, Arrays.asList(mp_2));
        millPairs.put(3, Arrays.asList(mp_3));
        millPairs.put(4, Arrays.asList(mp_4));
        millPairs.put(5, Arrays.asList(mp_5));
        millPairs.put(6, Arrays.asList(mp_6));
        millPairs.put(7, Arrays.asList(mp_7));
        millPairs.put(8, Arrays.asList(mp_8));
        millPairs.put(9, Arrays.asList(mp_9));
        millPairs.put(10, Arrays.asList(mp_10));
        millPairs.put(11, Arrays.asList(mp_11));
        millPairs.put(12, Arrays.asList(mp_12));
        millPairs.put(13, Arrays.asList(mp_13));
        millPairs.put(14, Arrays.asList(mp_14));
        millPairs.put(15, Arrays.asList(mp_15));
        millPairs.put(16, Arrays.asList(mp_16));
        millPairs.put(17, Arrays.asList(mp_17));
        millPairs.put(18, Arrays.asList(mp_18));
        millPairs.put(19, Arrays.asList(mp_19));
        millPairs.put(20, Arrays.asList(mp_20));
        millPairs.put(21, Arrays.asList(mp_21));
        millPairs.put(22, Arrays.asList(mp_22));
        millPairs.put(23, Arrays.asList(mp_23));

        //---------------------------------------Valid sign Moves(neighbors)---------------------------------------
        Integer[] sm_0 = {1, 9}, sm_1 = {0, 2, 4}, sm_2 = {1, 14}, sm_3 = {4, 10}, sm_4 = {1, 3, 5, 7},
                sm_5 = {4, 13}, sm_6 = {7, 11}, sm_7 = {4, 6, 8}, sm_8 = {7, 12}, sm_9 = {0, 10, 21},
                sm_10 = {3, 9, 11, 18}, sm_11 = {6, 10, 15}, sm_12 = {8, 13, 17}, sm_13 = {5, 12, 14, 20},
                sm_14 = {2, 13, 23}, sm_15 = {11, 16}, sm_16 = {15, 17, 19}, sm_17 = {12, 16}, sm_18 = {10, 19},
                sm_19 = {16, 18, 20, 22}, sm_20 = {13, 19}, sm_21 = {9, 22}, sm_22 = {19, 21, 23}, sm_23 = {14, 22};

        // Each adjacency is listed from both ends; for example, 0 lists 9 and 9 lists 0.
        neighbors.put(0, Arrays.asList(sm_0));
        neighbors.put(1, Arrays.asList(sm_1));
        neighbors.put(2, Arrays.asList(sm_2));
        neighbors.put(3, Arrays.asList(sm_3));
        neighbors.put(4, Arrays.asList(sm_4));
        neighbors.put(5, Arrays.asList(sm_5));
        neighbors.put(6, Arrays.asList(sm_6));
        neighbors.put(7, Arrays.asList(sm_7));
        neighbors.put(8, Arrays.asList(sm_8));
        neighbors.put(9, Arrays.asList(sm_9));
        neighbors.put(10, Arrays.asList(sm_10));
        neighbors.put(11, Arrays.asList(sm_11));
        neighbors.put(12, Arrays.asList(sm_12));
        neighbors.put(13, Arrays.asList(sm_13));
        neighbors.put(14, Arrays.asList(sm_14));
        neighbors.put(15, Arrays.asList(sm_15));
        neighbors.put(16, Arrays.asList(sm_16));
        neighbors.put(17, Arrays.asList(sm_17));
        neighbors.put(18, Arrays.asList(sm_18));
        neighbors.put(19, Arrays.asList(sm_19));
        neighbors.put(20, Arrays.asList(sm_20));
        neighbors.put(21, Arrays.asList(sm_21));
        neighbors.put(22, Arrays.asList(sm_22));
        neighbors.put(23, Arrays.asList(sm_23));

    }

    private boolean formsMill(List<Integer> check, int owner, boolean changescore) {
        for (Integer key : check) {
            int count = 0;
            for (Integer keys : millLines.get(key)) {
                if (pieces.get(keys) != null && pieces.get(keys).getOwner() == owner) {
                    count++;
                }
            }
            if (count == 3) {

                if (changescore) {
                    clearPending();
                    for (Integer at : millLines.get(key)) {
                        addPending(pieces.get(at));
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void handleMove(int from, int to) {
        if (pieces != null) {
            // A removal scores for the side whose turn it still is, because myTurn has not flipped
            // yet.
            if (from != -1 && to == -1) {
                if (myTurn) {
                    scores.get(user.getUsername()).setScore(scores.get(user.getUsername()).getScore() + 1);
                } else {
                    scores.get("robot").setScore(scores.get("robot").getScore() + 1);
                }
            }
            if (eventListener != null) {
                eventListener.changeScore(scores);
            }
            // On game over the method returns before the turn flips, so no robot turn is
            // scheduled.
            if (checkGameOver()) {
                if (eventListener != null) {
                    eventListener.robotResult(scores);
                }
                return;
            }
        }
        if (myTurn) {
            // A new mill leaves myTurn unchanged and sets HIDE, so the same side removes a piece
            // next.
            if (to != -1 && formsMill(millPairs.get(to), Piece.USER, true)) {
                state = TurnState.HIDE;
            } else {
                myTurn = false;
                // The next state depends on whether the opponent has placed all nine.
                if (robotPieceCount >= 9) {
                    state = TurnState.MOVE;
                } else {
                    state = TurnState.TOUCH;
                }
            }
        } else {
            if (to != -1 && formsMill(millPairs.get(to), Piece.ROBOT, true)) {
                state = TurnState.HIDE;
            } else {
                myTurn = true;
                if (myPieceCount >= 9) {
                    state = TurnState.MOVE;
                } else {
                    state = TurnState.TOUCH;
                }
            }
        }
        if (eventListener != null) {
            eventListener.changeRound(myTurn, state);
        }
        if (vsRobot && !myTurn) {
            // This Handler posts to the calling thread's Looper. robotTurn reads state only when
            // it runs, and state is HIDE if the robot has just made a mill.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    robotTurn();
                }
            }, 2200);

        }
    }


    private void initPaints() {
        // Builds every paint. onDraw calls this before drawBoard, which needs fillPaint, linePaint
        // and pointPaint.
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#323230"));
        pointPaint.setStyle(Paint.Style.FILL);

        float lineWidth = getResources().getDimension(R.dimen._3sdp);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#323230"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#fffecb"));
        fillPaint.setStyle(Paint.Style.FILL);
        // Dash paint
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#323230"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10f, 20f}, 0f));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dpToPx(1.0f, getContext()));

        // Highlight paint
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(Color.parseColor("#323230"));
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(lineWidth);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#323230"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineWidth);
    }

    @Override
    public void onCommandMessage(CommandMessage commandMessage) {
        // Name of the player who made the move being reported.
        String user = commandMessage.getLastMoveUser();
        synchronized (pieces) {
            // The local player's own moves are already on the board, so only the other player's
            // moves are applied here, drawn with the ROBOT owner. The from and to values use the
            // same -1 encoding as dispatchMove.
            if (!this.user.getUsername().equals(user)) {
                if (commandMessage.getFrom() == -1 && commandMessage.getTo() != -1) {
                    // set
                    Piece piece = new Piece(getContext(), Piece.ROBOT, hitRadius, viewWidth, viewHeight);
                    piece.setPosition(points[commandMessage.getTo()]);
                    pieces.put(commandMessage.getTo(), piece);
                } else if (commandMessage.getFrom() != -1 && commandMessage.getTo() != -1) {
                    // move
                    Piece piece = pieces.get(commandMessage.getFrom());
                    // The piece is re-keyed before its animation starts, so the map already shows
                    // the new position.
                    pieces.remove(commandMessage.getFrom());
                    pieces.put(commandMessage.getTo(), piece);
                    piece.moveTo(points[commandMessage.getTo()], true);
                    piece.moveTo(points[commandMessage.getTo()], false);
                } else if (commandMessage.getFrom() != -1 && commandMessage.getTo() == -1) {
                    // remove
                    pieces.get(commandMessage.getFrom()).setRemovedListener(new Piece.PieceRemovedListener() {
                        @Override
                        public void onRemoved() {
                            synchronized (pieces) {
                                pieces.remove(commandMessage.getFrom());
                            }
                        }
                    });
                    pieces.get(commandMessage.getFrom()).startRemoval();
                }
            }


            // Alias holds point indexes whose pieces are highlighted; they are appended to the
            // current list, and a null or empty alias clears it instead.
            if (commandMessage.getAlias() != null && commandMessage.getAlias().size() > 0) {
                for (int i = 0; i < commandMessage.getAlias().size(); i++) {
                    addPending(pieces.get(commandMessage.getAlias().get(i)));
                }
            } else {
                clearPending();
            }
        }
    }

    public void addPending(Piece piece) {
        synchronized (pendingPieces) {
            pendingPieces.add(piece);
        }
    }

    List<Integer> addUnique(List<Integer> base, List<Integer> newItems) {
        // Keeps first-seen order; base is changed in place and also returned.
        for (Integer n : newItems) {
            if (!base.contains(n)) {
                base.add(n);
            }
        }
        return base;
    }

    public GameEventListener getEvnets() {
        return eventListener;
    }

    public void clearPending() {
        synchronized (pendingPieces) {
            pendingPieces.clear();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints are rebuilt on every pass, before drawBoard can need them.
        initPaints();
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
            // Both sizes stay zero until onSizeChanged has run.
            if (viewWidth != 0 && viewHeight != 0) {
                // The bitmap is built once, the first time both sizes are non-zero; the same call
                // fills points and hitAreas.
                if (boardBitmap == null) {
                    boardBitmap = drawBoard(viewWidth, viewHeight);
                }

                if (boardSrcRect == null) {
                    boardSrcRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
                } else {
                    boardSrcRect.set(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
                }

                // reuse destination RectF to avoid allocation
                if (boardDestRect == null) {
                    boardDestRect = new RectF(0, 0, viewWidth, viewHeight);
                } else {
                    boardDestRect.set(0, 0, viewWidth, viewHeight);
                }

                // Stretches the board bitmap over the whole view.
                canvas.drawBitmap(boardBitmap, boardSrcRect, boardDestRect, pointPaint);

            }


            synchronized (pieces) {
                for (int id : pieces.keySet()) {
                    // The dragged piece is drawn as the marker below instead.
                    if (dragging && dragFrom == id) {
                        continue;
                    }
                    pieces.get(id).draw(canvas);
                }
            }


            if (dragging && dragFrom != -1) {
                // Centred on the last touch and hitRadius wide on each side.
                Drawable dragMarker = ContextCompat.getDrawable(getContext(), R.drawable.blue_drw);
                dragMarker.setBounds(touchX - hitRadius, touchY - hitRadius, touchX + hitRadius, touchY + hitRadius);
                dragMarker.draw(canvas);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Input is consumed but ignored while it is not the local turn.
        if (!myTurn) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Updated for every action, including ACTION_MOVE, before the switch, so the drag marker
        // follows the finger even though there is no move case.
        touchX = Math.round(x);
        touchY = Math.round(y);

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (state == TurnState.TOUCH) {
                    placePiece(x, y);
                } else if (state == TurnState.HIDE) {
                    removePiece(x, y);
                } else if (state == TurnState.MOVE) {
                    // Only a point holding one of the user's pieces can start a drag.
                    dragFrom = findPointAt(x, y, true);
                    if (dragFrom != -1) {
                        dragging = true;
                    } else {
                        dragging = false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (state == TurnState.MOVE) {
                    if (dragFrom != -1) {
                        // The target must be empty, and either a neighbour of dragFrom or any
                        // empty point while the user has three pieces.
                        dragTo = findPointAt(x, y, false);
                        if (dragTo != -1 && dragFrom != -1 && dragTo != dragFrom) {
                            dragging = false;
                            // perform move
                            synchronized (pieces) {
                                Piece p = pieces.get(dragFrom);
                                pieces.remove(dragFrom);
                                // The map is re-keyed before dispatch, so handleMove's mill and
                                // game-over checks see the new position.
                                pieces.put(dragTo, p);
                                p.moveTo(points[dragTo], false);
                                dispatchMove(dragFrom, dragTo);
                                dragFrom = -1;
                                dragTo = -1;
                            }
                        }
                    }
                }
                // Clears a drag that ended on no valid target; after a successful drop these
                // fields are already reset.
                if (state == TurnState.MOVE) {
                    dragging = false;
                    dragFrom = -1;
                    dragTo = -1;
                }
                break;
        }
        // Returning true keeps the gesture, so ACTION_UP arrives.
        return true;
    }


    int findPointAt(float x, float y, boolean source) {
        // find which marker (if any) contains the point (x,y)
        int userCount = 0;
        for (int i : pieces.keySet()) {
            if (pieces.get(i).getOwner() == Piece.USER) {
                userCount++;
            }
        }
        for (int i = 0; i < 24; i++) {
            // Expects drawBoard to have filled hitAreas.
            if (hitAreas[i].contains(x, y)) {
                if (source) {
                    if (pieces.keySet().contains(i)) {
                        // examine
                        int currentOwner = pieces.get(i).getOwner();
                        if (currentOwner == Piece.USER) {
                            return i;
                        }
                    } else {
                        continue;
                    }

                } else {
                    if (!pieces.keySet().contains(i)) {
                        // Reads the dragFrom field, so a source search must have set it first.
                        // Example: with dragFrom 0, a tap on empty point 1 returns 1, while empty
                        // point 2 returns -1 unless the user has three pieces.
                        if (userCount == 3 || neighbors.get(dragFrom).contains(i)) {
                            return i;
                        }
                    } else {
                        continue;
                    }

                }
            }
        }
        return -1;
    }


    Piece createPiece(int targetIndex, int owner) {
        // The piece is also put into the map under targetIndex.
        Piece piece = new Piece(getContext(), owner, hitRadius, viewWidth, viewHeight);
        piece.setPosition(points[targetIndex]);
        pieces.put(targetIndex, piece);
        return piece;
    }

    public void startRobotGame(Context context) {
        // The user moves first, and state starts as TOUCH.
        this.vsRobot = true;
        myTurn = true;
        currentPlayer = user.getUsername();
        Score score = new Score();
        score.setName(context.getString(R.string.me));
        score.setScore(0);
        Score scoreR = new Score();
        scoreR.setName(context.getString(R.string.robot));
        scoreR.setScore(0);
        // handleMove, checkGameOver, placePiece and robotTurn look up these two keys.
        scores.put("robot", scoreR);
        scores.put(user.getUsername(), score);

    }


    @Override
    public void setEvnets(GameEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setRound(String username, TurnState state) {
        // Ignored in robot games, where handleMove drives the turns.
        if (!vsRobot) {
            currentPlayer = username;
            this.state = state;
            myTurn = user.getUsername().equals(currentPlayer);
        }
    }

    @Override
    public void setRun(boolean run) {
        // drawThread is null until the first surfaceCreated.
        if (drawThread != null) {
            drawThread.setRunning(run);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Each surface creation starts a fresh thread, and surfaceDestroyed only clears its
        // running flag.
        drawThread = new DrawThread(this);
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        drawThread.setRunning(false);
    }


    /**
     * Robot pieces are tried in list order. For each piece, the reachable targets are tried in
     * list order until one passes the safety check; then the next piece is tried. The method
     * returns after the first move it carries out.
     */
    boolean tryMove(List<Integer> from, List<Integer> to, boolean avoid) {
        boolean moved = false;
        for (Integer fromPoint : from) {
            for (Integer toPoint : to) {
                // With three pieces left a piece may jump to any free point
                if (from.size() == 3 || neighbors.get(fromPoint).contains(toPoint)) {
                    synchronized (pieces) {
                        // When avoid is set, a candidate move must also pass isSafeToMove.
                        if ((avoid && isSafeToMove(fromPoint, toPoint)) || !avoid) {
                            Piece p = pieces.get(fromPoint);
                            pieces.remove(fromPoint);
                            pieces.put(toPoint, p);
                            // The map is re-keyed before dispatch, so handleMove's mill check sees
                            // the piece at toPoint.
                            p.moveTo(points[toPoint], true);
                            dispatchMove(fromPoint, toPoint);
                            moved = true;
                        }
                    }
                    if (moved) {
                        break;
                    }
                }
            }
            if (moved) {
                return moved;
            }
        }
        return moved;
    }

    void robotTurn() {
        List<Integer> robotPoints = new ArrayList<>();
        List<Integer> userPoints = new ArrayList<>();

        // Any piece not owned by the robot is counted as the user's.
        for (int i : pieces.keySet()) {
            synchronized (pieces) {
                if (pieces.get(i).getOwner() == Piece.ROBOT) {
                    robotPoints.add(i);
                } else {
                    userPoints.add(i);
                }
            }
        }


        if (state != TurnState.HIDE) {
            List<Integer> blockSpots = new ArrayList<>(); // block a user mill
            List<Integer> millSpots = new ArrayList<>(); // complete a robot mill
            List<Integer> buildSpots = new ArrayList<>(); // extend a robot line
            List<Integer> freeLineSpots = new ArrayList<>(); // empty lines
            List<Integer> emptySpots = new ArrayList<>();


            // Sorts each line's empty points by who holds the rest. Example: robot on 0 and 1 with
            // 2 empty puts 2 in millSpots; a line holding one piece of each side adds nothing.
            for (Integer key : millLines.keySet()) {
                List<Integer> target = new ArrayList<>();
                int userCount = 0;
                for (Integer point : userPoints) {
                    if (millLines.get(key).contains(point)) {
                        userCount++;
                    }
                }

                int robotCount = 0;
                for (Integer point : robotPoints) {
                    if (millLines.get(key).contains(point)) {
                        robotCount++;
                    }
                }

                for (Integer point : millLines.get(key)) {
                    if (!pieces.keySet().contains(point)) {
                        target.add(point);
                    }
                }

                if (userCount == 0 && robotCount == 2) {
                    millSpots = addUnique(millSpots, target);
                }
                if (userCount == 2 && robotCount == 0) {
                    blockSpots = addUnique(blockSpots, target);
                }
                if (userCount == 0 && robotCount == 1) {
                    buildSpots = addUnique(buildSpots, target);
                }
                if (userCount == 0 && robotCount == 0) {
                    freeLineSpots = addUnique(freeLineSpots, target);
                }
            }


            // Every empty point, as the last fallback.
            for (int point = 0; point < 24; point++) {
                if (!pieces.keySet().contains(point)) {
                    emptySpots.add(point);
                }
            }


            // Placement priority: complete a robot mill, block a user pair, extend a robot line,
            // start in an empty line, then any empty point, choosing at random within the first
            // non-empty group.
            if (state == TurnState.TOUCH) {
                if (millSpots.size() > 0) {
                    int move = millSpots.get(random.nextInt(millSpots.size()));
                    synchronized (pieces) {
                        pieces.put(move, createPiece(move, Piece.ROBOT));
                        dispatchMove(-1, move);
                    }
                } else if (blockSpots.size() > 0) {
                    int move = blockSpots.get(random.nextInt(blockSpots.size()));
                    synchronized (pieces) {
                        pieces.put(move, createPiece(move, Piece.ROBOT));
                        dispatchMove(-1, move);
                    }

                } else if (buildSpots.size() > 0) {
                    int move = buildSpots.get(random.nextInt(buildSpots.size()));
                    synchronized (pieces) {
                        pieces.put(move, createPiece(move, Piece.ROBOT));
                        dispatchMove(-1, move);
                    }
                } else if (freeLineSpots.size() > 0) {
                    int move = freeLineSpots.get(random.nextInt(freeLineSpots.size()));
                    synchronized (pieces) {
                        pieces.put(move, createPiece(move, Piece.ROBOT));
                        dispatchMove(-1, move);
                    }
                } else if (emptySpots.size() > 0) {
                    int move = emptySpots.get(random.nextInt(emptySpots.size()));
                    synchronized (pieces) {
                        pieces.put(move, createPiece(move, Piece.ROBOT));
                        dispatchMove(-1, move);
                    }
                }
                // The count rises only after dispatchMove returns, so the handleMove run for this
                // placement still sees the old count.
                robotPieceCount++;

                if (vsRobot) {
                    scores.get("robot").setSetCount(robotPieceCount);
                    if (eventListener != null) {
                        eventListener.changeScore(scores);
                    }
                }
            } else if (state == TurnState.MOVE) {

                // tryMove takes targets in list order, so shuffling makes the choice among equal
                // targets random.
                Collections.shuffle(blockSpots);
                Collections.shuffle(millSpots);
                Collections.shuffle(buildSpots);
                Collections.shuffle(freeLineSpots);
                Collections.shuffle(emptySpots);

                boolean moved = false;

                // Only mill completion uses the avoid check.
                if (millSpots.size() > 0) {
                    moved = tryMove(robotPoints, millSpots, true);
                }
                if (!moved) {
                    moved = tryMove(robotPoints, blockSpots, false);
                }
                if (!moved) {
                    moved = tryMove(robotPoints, buildSpots, false);
                }
                if (!moved) {
                    moved = tryMove(robotPoints, freeLineSpots, false);
                }
                if (!moved) {
                    // Last fallback, with any empty point as a target.
                    tryMove(robotPoints, emptySpots, false);
                }
            }

        } else {

            // Candidate user pieces to remove; pieces inside a mill are filtered out
            List<Integer> blockerTargets = new ArrayList<>(); // user piece in a line where the robot has two
            List<Integer> userPairTargets = new ArrayList<>(); // user pieces in a line where the user has two
            List<Integer> contestedTargets = new ArrayList<>(); // user piece in a line shared with one robot piece
            List<Integer> anyTargets = new ArrayList<>(); // fallback: any user piece
            List<Integer> loneTargets = new ArrayList<>(); // lone user piece in a line


            for (Integer key : millLines.keySet()) {
                int userCount = 0;
                int robotCount = 0;
                List<Integer> near = new ArrayList<>();

                for (Integer point : userPoints) {
                    if (millLines.get(key).contains(point)) {
                        userCount++;
                        near.add(point);
                    }
                }


                for (Integer point : robotPoints) {
                    if (millLines.get(key).contains(point)) {
                        robotCount++;
                    }
                }


                // userCount == 1 with robotCount == 2 means the line is full. Removing that user piece
                // frees the last point the robot needs.
                if (userCount == 1 && robotCount == 2) {
                    blockerTargets = filterNonMill(blockerTargets, near);
                }
                // Two user pieces on a line with no robot piece, one move away from a user mill.
                if (userCount == 2 && robotCount == 0) {
                    userPairTargets = filterNonMill(userPairTargets, near);
                }
                // A line holding one user piece and one robot piece.
                if (userCount == 1 && robotCount == 1) {
                    contestedTargets = filterNonMill(contestedTargets, near);
                }
                // A user piece alone on an otherwise empty line.
                if (userCount == 1 && robotCount == 0) {
                    loneTargets = filterNonMill(loneTargets, near);
                }
            }


            // The fallback is filled only when every category is empty, and it may include user
            // pieces standing in mills.
            if (blockerTargets.size() == 0 && userPairTargets.size() == 0 && contestedTargets.size() == 0 && loneTargets.size() == 0) {
                for (Integer i : pieces.keySet()) {
                    if (pieces.get(i).getOwner() == Piece.USER) {
                        anyTargets.add(i);
                    }
                }
            }

            // Categories are tried in the order blocker, user pair, contested, lone and then any,
            // with a random pick inside the chosen one.
            if (blockerTargets.size() > 0) {
                int n = blockerTargets.get(random.nextInt(blockerTargets.size()));

                // The piece stays in pieces until its removal animation ends. The turn passes only
                // in this callback, as with a user removal.
                pieces.get(n).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(n);
                            // With myTurn false, handleMove gives the robot the point for this
                            // removal.
                            dispatchMove(n, -1);
                        }
                    }
                });
                pieces.get(n).startRemoval();

            } else if (userPairTargets.size() > 0) {

                // Same deferred removal as above, for the next category.
                int n = userPairTargets.get(random.nextInt(userPairTargets.size()));
                pieces.get(n).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(n);
                            dispatchMove(n, -1);
                        }
                    }
                });
                pieces.get(n).startRemoval();

            } else if (contestedTargets.size() > 0) {

                int n = contestedTargets.get(random.nextInt(contestedTargets.size()));
                pieces.get(n).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(n);
                            dispatchMove(n, -1);
                        }
                    }
                });
                pieces.get(n).startRemoval();
            } else if (loneTargets.size() > 0) {

                int n = loneTargets.get(random.nextInt(loneTargets.size()));
                pieces.get(n).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(n);
                            dispatchMove(n, -1);
                        }
                    }
                });

                pieces.get(n).startRemoval();

            } else if (anyTargets.size() > 0) {

                int n = anyTargets.get(random.nextInt(anyTargets.size()));
                pieces.get(n).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(n);
                            dispatchMove(n, -1);
                        }
                    }
                });
                pieces.get(n).startRemoval();
            }
        }


    }

    /**
     * TOUCH places, MOVE slides, HIDE removes an opponent piece, and Unknowen is set while a
     * tapped removal animates.
     */
    public enum TurnState {
        TOUCH, MOVE, Unknowen, HIDE
    }

    public interface GameEventListener {
        /**
         * Networked play only: from -1 means a placement and to -1 a removal.
         */
        void decide(TurnState state, int from, int to);

        /**
         * Sent by handleMove after each robot-game move, with the side to act and its state.
         */
        void changeRound(boolean turn, TurnState state);

        /**
         * Sent after placements and after each move handled in a robot game.
         */
        void changeScore(Map<String, Score> scores);

        /**
         * Sent once checkGameOver reports an end; the winner's score is 9.
         */
        void robotResult(Map<String, Score> finalScores);
    }

    /**
     * A pixel coordinate on the view, fixed once built.
     */
    public static class Point {
        private int x;
        private int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

    }
}
