/*
 * Draws a 24-point mill board (three nested squares joined by mid-lines and corner diagonals)
 * through its SurfaceHolder, turns touches into the user's placements, removals and drags, and
 * plays a rule-based robot side. Every move from either side ends in decideMove with a (from, to)
 * pair: (-1, to) places, (from, to) moves and (from, -1) removes. When online is set, finishTurn
 * scores the move, checks for a finished game, picks the next side and phase, and posts robotTurn
 * when the robot is next; otherwise the move goes to the GameEventListener, whose reply arrives
 * through setRound. The pieces map, keyed by point index, is read and changed by drawing, touch
 * handling, removal callbacks and onCommandMessage, mostly while holding the map's own lock. Point
 * coordinates, hit areas and the piece radius are only built on the first draw with a known size,
 * so touch and robot code depend on that draw having happened.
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

public class CanvasView12 extends BaseCanvasView implements SurfaceHolder.Callback {

    private int mode = 2;
    /**
     * Receives decide, changeScore, changeRound and robotResult; each of those calls here is
     * skipped while it is null.
     */
    CanvasView9.GameEventListener eventListener;
    /**
     * Gates onTouchEvent and tells finishTurn and checkGameOver which side just moved; it still
     * holds the mover's value when finishTurn runs and is flipped there, cleared by decideMove
     * offline, or set by setRound.
     */
    private boolean userTurn = false;
    /**
     * Created and started in surfaceCreated and stopped through setRunning(false) in
     * surfaceDestroyed or setRun; null until the surface first exists.
     */
    private RenderThread renderThread;

    // Board
    private CanvasView9.Point[] points = new CanvasView9.Point[24];
    /**
     * Both arrays are indexed by point number 0–23 and stay empty until createBoardBitmap fills
     * them; each hit area is a square of half-width 1.2 × pieceRadius around its point.
     */
    private RectF[] hitAreas = new RectF[24];

    // Game
    private Map<Integer, Piece> pieces = new HashMap<>();
    /**
     * What a turn means for the side to move: TOUCH places a new piece, MOVE slides (or flies with
     * 3 pieces), HIDE removes an opposing piece after a mill.
     */
    CanvasView9.TurnState phase = CanvasView9.TurnState.TOUCH;
    private Object lock = new Object();
    /**
     * Mill key 0–19 to the three point indices of one line; isNotBlocked walks keys 0 to size - 1,
     * so keys must stay contiguous.
     */
    Map<Integer, List<Integer>> mills = new HashMap<>();
    /**
     * Point index to the points one step away along a drawn line, diagonals included; used for
     * sliding moves by both sides and for checkGameOver's mobility count.
     */
    Map<Integer, List<Integer>> neighbors = new HashMap<>();
    /**
     * Point index to the keys of the mills passing through it, so after a move to point p only
     * pairs.get(p) needs testing; e.g. point 0 lies in mills 0, 8 and 16.
     */
    Map<Integer, List<Integer>> pairs = new HashMap<>();
    /**
     * Set only when an account is stored; setRound, checkGameOver, finishTurn and onCommandMessage
     * read its username without a null check.
     */
    private User user;
    /**
     * Chooses between settling turns locally against the robot through finishTurn and handing each
     * move to the listener.
     */
    private boolean online = false;
    /**
     * robotName is the robot's key in scores; roundUser keeps the name last passed to setRound.
     */
    private String robotName = "robot", roundUser;
    /**
     * Keyed by the user's username and by robotName; both entries must exist before any online
     * move, since setSetCount and setScore are called on the looked-up Score directly.
     */
    private HashMap<String, Score> scores = new HashMap<>();

    //Paint
    private Paint boardPaint, linePaint, pointPaint, dashPaint;
    private Paint outlinePaint, selectPaint;

    // Size
    private int width, height, boardMargin, padding, pieceRadius;
    /**
     * Built once by onDraw and reused; srcRect and dstRect are kept so no rectangles are allocated
     * per frame after the first.
     */
    private Bitmap boardBitmap;
    private Rect srcRect;
    private RectF dstRect;

    // Touch state
    private int touchX, touchY;
    /**
     * selectedIndex is the dragged piece's point and targetIndex the drop point, with -1 meaning
     * none; touchX and touchY hold the last touch for the drag ghost.
     */
    private int selectedIndex, targetIndex;
    boolean dragging = false;
    /**
     * Placements made so far, not pieces on the board; once a side reaches 9, finishTurn gives it
     * the MOVE phase, and checkGameOver acts only when both have reached 9.
     */
    int userPlaced = 0, robotPlaced = 0;
    Random random = new Random();


    public CanvasView12(Context context) {
        super(context);
        // Without a stored account user stays null.
        if (AccountUtils.hasAccount(context))
            this.user = AccountUtils.getStoredUser(context);
        // Filled in the constructor so mills, pairs and neighbors exist before any touch, robot
        // move or command message uses them.
        initTables();
        getHolder().addCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int pw, int ph) {
        super.onSizeChanged(w, h, pw, ph);
        // Zero sizes keep onDraw from building the board; the bitmap is not rebuilt on later size
        // changes, and onDraw stretches the first one to the new size.
        width = w;
        height = h;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread each time the surface is created, since a Thread that has finished cannot
        // be started again.
        renderThread = new RenderThread(this);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only calls setRunning(false); no join follows, so the thread may still be finishing
        // after this returns.
        renderThread.setRunning(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Paints are rebuilt on every draw and before the null check; createBoardBitmap below
        // draws with boardPaint, linePaint and pointPaint, so they must exist before it runs.
        initPaints();
        if (canvas == null) return;
        canvas.drawColor(Color.WHITE);

        // Board
        if (width != 0 && height != 0) {
            if (boardBitmap == null) {
                boardBitmap = createBoardBitmap(width, height);
            }
            // The bitmap is drawn scaled from its own size onto the whole view.
            if (srcRect == null)
                srcRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
            else
                srcRect.set(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
            if (dstRect == null)
                dstRect = new RectF(0, 0, width, height);
            else
                dstRect.set(0, 0, width, height);
            canvas.drawBitmap(boardBitmap, srcRect, dstRect, pointPaint);
        }

        // Pieces
        synchronized (pieces) {
            for (Integer i : pieces.keySet())
                if (!dragging || selectedIndex != i)
                    pieces.get(i).draw(canvas);
        }

        // Drag ghost
        if (dragging && selectedIndex != -1) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.blue_drw);
            drawable.setBounds(touchX - pieceRadius, touchY - pieceRadius,
                    touchX + pieceRadius, touchY + pieceRadius);
            drawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are still consumed while it is not the user's turn, so they do not pass on to
        // other handlers.
        if (!userTurn) return true;
        float x = event.getX();
        float y = event.getY();
        // Stored before the switch so ACTION_MOVE, which has no case, still moves the drag ghost.
        touchX = Math.round(x);
        touchY = Math.round(y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The phase decides what a press means: place on an empty point, remove a robot
                // piece, or pick up one of the user's own pieces to drag.
                if (phase == CanvasView9.TurnState.TOUCH) {
                    placePiece(x, y);
                } else if (phase == CanvasView9.TurnState.HIDE) {
                    removePieceAt(x, y);
                } else if (phase == CanvasView9.TurnState.MOVE) {
                    selectedIndex = findPoint(x, y, true);
                    if (selectedIndex != -1) dragging = true;
                    else dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drop counts only on an empty point that findPoint accepts; e.g. dragging from
                // 0 to 3 works because 3 is in neighbors.get(0), while a drop on 4 gives -1 and
                // the piece stays, unless the user has exactly 3 pieces.
                if (phase == CanvasView9.TurnState.MOVE && selectedIndex != -1) {
                    targetIndex = findPoint(x, y, false);
                    if (targetIndex != -1 && selectedIndex != -1 && targetIndex != selectedIndex) {
                        dragging = false;
                        synchronized (pieces) {
                            Piece p = pieces.get(selectedIndex);
                            // The map entry moves with the piece before decideMove, so finishTurn
                            // and formsMill see the new position.
                            pieces.remove(selectedIndex);
                            pieces.put(targetIndex, p);
                            p.moveTo(points[targetIndex], false);
                            decideMove(selectedIndex, targetIndex);
                            selectedIndex = targetIndex = -1;
                        }
                    }
                }
                // Ends the drag after every release in MOVE, whether or not a move was made, so a
                // refused drop snaps back.
                if (phase == CanvasView9.TurnState.MOVE) {
                    dragging = false;
                    selectedIndex = targetIndex = -1;
                }
                break;
        }
        return true;
    }

    // Utility
    int findPoint(float x, float y, boolean circleOnly) {
        // Returns the lowest point index whose hit area contains (x, y) and passes the filter, or
        // -1. With circleOnly the point must hold a user piece; otherwise it must be empty and
        // either next to selectedIndex, or anywhere when this count of user pieces is exactly 3.
        // Needs hitAreas filled by the first draw.
        int count = 0;
        for (Integer i : pieces.keySet())
            if (pieces.get(i).getOwner() == Piece.USER)
                count++;

        for (int i = 0; i < 24; i++) {
            if (hitAreas[i].contains(x, y)) {
                if (circleOnly && pieces.keySet().contains(i)) {
                    if (pieces.get(Integer.valueOf(i)).getOwner() == Piece.USER)
                        return i;
                } else if (!circleOnly && !pieces.keySet().contains(i)) {
                    if (count == 3)
                        return i;
                    else if (neighbors.get(selectedIndex).contains(i))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Places a user piece on every empty point whose hit area contains the touch and hands each
     * placement to decideMove as (-1, i); null hit areas are skipped, so a touch before the first
     * draw does nothing.
     */
    private void placePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {
            if (hitAreas[i] != null && hitAreas[i].contains(x, y)) {
                synchronized (pieces) {
                    if (pieces.get(i) == null) {
                        dragging = false;
                        Piece p = new Piece(getContext(), Piece.USER, pieceRadius, width, height);
                        p.setPoint(points[i]);
                        pieces.put(i, p);
                        // Counts placements for the switch to MOVE at 9; online it also updates
                        // the user's set count in scores before the turn is settled.
                        userPlaced++;
                        if (online) {
                            scores.get(user.getUsername()).setSetCount(userPlaced);
                            if (eventListener != null) {
                                eventListener.changeScore(scores);
                            }
                        }
                        decideMove(-1, i);
                    }
                }
            }
        }
    }

    /**
     * Only robot pieces can be taken by the user. The removal animation runs on while
     * decideMove(i, -1) is called at once, so the piece is still in pieces when the turn is
     * settled; its map entry goes when onRemoved fires.
     */
    private void removePieceAt(float x, float y) {
        for (int i = 0; i < 24; i++) {
            if (hitAreas[i] == null || !hitAreas[i].contains(x, y)) continue;
            if (pieces.get(i) == null) continue;
            if (pieces.get(i).getOwner() == Piece.ROBOT) {
                final int index = i;
                pieces.get(i).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override public void onRemoved() {
                        synchronized (pieces) {
                            dragging = false;
                            // Empties the shared pending queue that formsMill filled with the
                            // mill's pieces.
                            clearQueue();
                            pieces.remove(index);
                        }
                    }
                });
                pieces.get(i).startRemoval();
                pieces.get(i).setState(Piece.STATE_REMOVING);
                decideMove(i, -1);
            }
        }
    }

    // Computer Move Logic
    void robotTurn() {
        // Makes one robot action for the current phase and ends it through decideMove, either
        // directly or from a removal callback. Every point not held by the robot counts as a user
        // point in physicalPos.
        ArrayList<Integer> robotPos = new ArrayList<>(), physicalPos = new ArrayList<>();

        for (Integer index : pieces.keySet()) {
            synchronized (pieces) {
                if (pieces.get(index).getOwner() == Piece.ROBOT)
                    robotPos.add(index);
                else
                    physicalPos.add(index);
            }
        }

        // In HIDE the robot removes a user piece: each mill is scored by how many user and robot
        // pieces it holds, and user pieces matching four patterns go into four lists tried in a
        // fixed order.
        if (phase == CanvasView9.TurnState.HIDE) {
            List<Integer> controlThreats = new ArrayList<>();
            List<Integer> physCollispos = new ArrayList<>();
            List<Integer> myCollisions = new ArrayList<>();
            List<Integer> emptyColli = new ArrayList<>();
            List<Integer> rand = new ArrayList<>();

            for (Integer mill : mills.keySet()) {
                int physicalCollis = 0;
                int robotCollis = 0;
                List<Integer> physicalFound = new ArrayList<>();

                for (Integer phy : physicalPos) {
                    if (mills.get(mill).contains(phy)) {
                        physicalFound.add(phy);
                        ++physicalCollis;
                    }
                }
                for (Integer rob : robotPos) {
                    if (mills.get(mill).contains(rob)) {
                        ++robotCollis;
                    }
                }

                // Example: mill 0 holds robot pieces on 0 and 2 and a user piece on 1, so 1 goes
                // into controlThreats and is removed first, opening the robot's line.
                if (physicalCollis == 1 && robotCollis == 2) { // User piece blocks a robot mill
                    controlThreats = addSafePoints(controlThreats, physicalFound);
                }
                if (physicalCollis == 2 && robotCollis == 0) { // User is one piece from a mill
                    physCollispos = addSafePoints(physCollispos, physicalFound);
                }
                if (physicalCollis == 1 && robotCollis == 1) { // User piece in a shared line
                    myCollisions = addSafePoints(myCollisions, physicalFound);
                }
                if (physicalCollis == 1 && robotCollis == 0) { // Lone user piece in a line
                    emptyColli = addSafePoints(emptyColli, physicalFound);
                }
            }

            // Only when no pattern applies do all user pieces become eligible, including those
            // inside user mills that addSafePoints leaves out.
            if (controlThreats.size() == 0 && physCollispos.size() == 0 && myCollisions.size() == 0 && emptyColli.size() == 0) {
                for (Integer pos : pieces.keySet()) {
                    if (pieces.get(pos).getOwner() == Piece.USER)
                        rand.add(pos);
                }
            }

            // Try Control Threats First
            if (controlThreats.size() > 0) {
                // Each branch picks at random and returns; here decideMove runs in onRemoved,
                // after the piece has left pieces, unlike the user's removal path.
                final int pos = controlThreats.get(random.nextInt(controlThreats.size()));
                pieces.get(pos).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearQueue();
                            pieces.remove(pos);
                            decideMove(pos, -1);
                        }
                    }
                });
                pieces.get(pos).startRemoval();
                return;
            }

            // Then Physical Threats
            if (physCollispos.size() > 0) {
                final int pos = physCollispos.get(random.nextInt(physCollispos.size()));
                pieces.get(pos).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearQueue();
                            pieces.remove(pos);
                            decideMove(pos, -1);
                        }
                    }
                });
                pieces.get(pos).startRemoval();
                return;
            }

            // Then shared lines
            if (myCollisions.size() > 0) {
                final int pos = myCollisions.get(random.nextInt(myCollisions.size()));
                pieces.get(pos).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearQueue();
                            pieces.remove(pos);
                            decideMove(pos, -1);
                        }
                    }
                });
                pieces.get(pos).startRemoval();
                return;
            }

            // Then lone pieces
            if (emptyColli.size() > 0) {
                final int pos = emptyColli.get(random.nextInt(emptyColli.size()));
                pieces.get(pos).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearQueue();
                            pieces.remove(pos);
                            decideMove(pos, -1);
                        }
                    }
                });
                pieces.get(pos).startRemoval();
                return;
            }

            if (rand.size() > 0) {
                final int pos = rand.get(random.nextInt(rand.size()));
                pieces.get(pos).setRemovedListener(new Piece.PieceRemovedListener() {
                    @Override
                    public void onRemoved() {
                        synchronized (pieces) {
                            clearQueue();
                            pieces.remove(pos);
                            decideMove(pos, -1);
                        }
                    }
                });
                pieces.get(pos).startRemoval();
                return;
            }
            return;
        }

        // For TOUCH and MOVE, empty points are grouped by what filling them does: complete a robot
        // mill, block a user line of two, extend a lone robot piece, start an empty line, or any
        // other free point; addUnique keeps each point once per list.
        List<Integer> collisionClosers = new ArrayList<>();
        List<Integer> collisionBlockers = new ArrayList<>();
        List<Integer> nearClosers = new ArrayList<>();
        List<Integer> empty = new ArrayList<>();
        List<Integer> allEmpty = new ArrayList<>();

        for (Integer mill : mills.keySet()) {
            int physicalCount = 0;
            int robotCount = 0;
            List<Integer> emptyList = new ArrayList<>();
            for (Integer index : physicalPos) {
                if (mills.get(mill).contains(index))
                    ++physicalCount;
            }

            for (Integer rob : robotPos) {
                if (mills.get(mill).contains(rob)) {
                    ++robotCount;
                }
            }

            // Collecting empty slots in mill
            for (Integer index : mills.get(mill)) {
                if (!pieces.keySet().contains(index))
                    emptyList.add(index);
            }

            if (physicalCount == 0 && robotCount == 2) { // Robot can complete this mill
                collisionClosers = addUnique(collisionClosers, emptyList);
            }

            if (physicalCount == 2 && robotCount == 0) { // User can complete this mill
                collisionBlockers = addUnique(collisionBlockers, emptyList);
            }

            if (physicalCount == 0 && robotCount == 1) { // One robot piece, rest empty
                nearClosers = addUnique(nearClosers, emptyList);
            }

            if (physicalCount == 0 && robotCount == 0) { // Whole line empty
                empty = addUnique(empty, emptyList);
            }
        }

        // Now collecting unused slots
        for (int i = 0; i < 24; ++i) {
            if (!pieces.keySet().contains(i))
                allEmpty.add(i);
        }

        // Places on a random point from the first non-empty list; createPiece already stores the
        // piece, so the put here stores the same piece again under the same key.
        if (phase == CanvasView9.TurnState.TOUCH) {
            if (collisionClosers.size() > 0) {
                final int pos = collisionClosers.get(random.nextInt(collisionClosers.size()));
                synchronized (pieces) {
                    pieces.put(pos, createPiece(pos, Piece.ROBOT));
                    decideMove(-1, pos);
                }
            } else if (collisionBlockers.size() > 0) {
                final int pos = collisionBlockers.get(random.nextInt(collisionBlockers.size()));
                synchronized (pieces) {
                    pieces.put(pos, createPiece(pos, Piece.ROBOT));
                    decideMove(-1, pos);
                }
            } else if (nearClosers.size() > 0) {
                final int pos = nearClosers.get(random.nextInt(nearClosers.size()));
                synchronized (pieces) {
                    pieces.put(pos, createPiece(pos, Piece.ROBOT));
                    decideMove(-1, pos);
                }
            } else if (empty.size() > 0) {
                final int pos = empty.get(random.nextInt(empty.size()));
                synchronized (pieces) {
                    pieces.put(pos, createPiece(pos, Piece.ROBOT));
                    decideMove(-1, pos);
                }
            } else if (allEmpty.size() > 0) {
                final int pos = allEmpty.get(random.nextInt(allEmpty.size()));
                synchronized (pieces) {
                    pieces.put(pos, createPiece(pos, Piece.ROBOT));
                    decideMove(-1, pos);
                }
            }
            // Counted after decideMove, so finishTurn and checkGameOver for this placement still
            // see the previous count; e.g. on the ninth placement they see 8.
            ++robotPlaced;
            if (online) {
                scores.get(robotName).setSetCount(robotPlaced);
                if (eventListener != null) {
                    eventListener.changeScore(scores);
                }
            }
            return;
        }

        // Lists are shuffled so the choice is random within each priority, then tried in order;
        // only mill-closing moves go through isNotBlocked.
        if (phase == CanvasView9.TurnState.MOVE) {
            boolean found = false;
            //Randomizing everything
            Collections.shuffle(collisionClosers);
            Collections.shuffle(collisionBlockers);
            Collections.shuffle(nearClosers);
            Collections.shuffle(empty);
            Collections.shuffle(allEmpty);

            if (collisionClosers.size() > 0) found = tryMove(robotPos, collisionClosers, true);
            if (!found) found = tryMove(robotPos, collisionBlockers, false);
            if (!found) found = tryMove(robotPos, nearClosers, false);
            if (!found) found = tryMove(robotPos, empty, false);
            if (!found) tryMove(robotPos, allEmpty, false);
        }
    }

    /**
     * Returns false when start and end lie on one mill whose remaining point holds a robot piece.
     * Among other cases this refuses sliding a piece out of the mill it would close: robot on 0
     * and 1 with 2 free makes 2 a closer, but moving 1 to 2 shares mill 0 with robot piece 0 and
     * is refused.
     */
    private boolean isNotBlocked(int start, int end) {
        for (int i = 0; i < mills.size(); i++) {
            if (mills.get(i).contains(start)) {
                if (mills.get(i).contains(end)) {
                    for (int j = 0; j < mills.get(i).size(); j++) {
                        if (mills.get(i).get(j) != start && mills.get(i).get(j) != end) {
                            if (pieces.get(mills.get(i).get(j)) != null) {
                                if (pieces.get(mills.get(i).get(j)).getOwner() == Piece.ROBOT)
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
     * For each robot point in list1, takes the first target in list2 that is adjacent, or the
     * first target outright when the robot has exactly 3 pieces; if that target passes the
     * optional isNotBlocked check the piece moves and true is returned, otherwise the next robot
     * point is tried.
     */
    boolean tryMove(List<Integer> list1, List<Integer> list2, boolean makeSure) {
        boolean ret = false;
        for (Integer index : list1) {
            for (Integer target : list2) {
                if (list1.size() == 3 || neighbors.get(index).contains(target)) {
                    synchronized (pieces) {
                        if ((makeSure && isNotBlocked(index, target)) || !makeSure) {
                            Piece p = pieces.get(index);
                            pieces.remove(index);
                            pieces.put(target, p);
                            p.moveTo(points[target], true);

                            decideMove(index, target);
                            ret = true;
                        }
                    }
                    // Stops after the first reachable target whether or not the move was made, so
                    // later targets for the same piece are never tried.
                    break;
                }
            }
            if (ret) return ret;
        }
        return ret;
    }

    /**
     * Online play settles the turn through finishTurn; otherwise the turn is closed locally and
     * the listener gets the phase of the move just made with its (from, to) pair.
     */
    private void decideMove(int from, int to) {
        if (online) {
            finishTurn(from, to);
        } else {
            userTurn = false;
            if (eventListener != null) {
                eventListener.decide(phase, from, to);
            }
        }
    }

    // Initialization
    private void initTables() {

        // Mills
        mills.put(0, Arrays.asList(0, 1, 2));
        // Keys 0–7 are the rows of points, 8–15 the columns, and 16–19 the four corner diagonals
        // joining the three squares, all in the numbering set in createBoardBitmap.
        mills.put(1, Arrays.asList(3, 4, 5));
        mills.put(2, Arrays.asList(6, 7, 8));
        mills.put(3, Arrays.asList(9, 10, 11));
        mills.put(4, Arrays.asList(12, 13, 14));
        mills.put(5, Arrays.asList(15, 16, 17));
        mills.put(6, Arrays.asList(18, 19, 20));
        mills.put(7, Arrays.asList(21, 22, 23));
        mills.put(8, Arrays.asList(0, 9, 21));
        mills.put(9, Arrays.asList(3, 10, 18));
        mills.put(10, Arrays.asList(6, 11, 15));
        mills.put(11, Arrays.asList(1, 4, 7));
        mills.put(12, Arrays.asList(16, 19, 22));
        mills.put(13, Arrays.asList(8, 12, 17));
        mills.put(14, Arrays.asList(5, 13, 20));
        mills.put(15, Arrays.asList(2, 14, 23));
        mills.put(16, Arrays.asList(0, 3, 6));
        mills.put(17, Arrays.asList(15, 18, 21));
        mills.put(18, Arrays.asList(2, 5, 8));
        mills.put(19, Arrays.asList(17, 20, 23));

        // Mills that contain each point
        pairs.put(0, Arrays.asList(0, 8, 16));
        // Must list, for every point, exactly the mill keys that contain it, since formsMill and
        // addSafePoints rely on it instead of searching mills.
        pairs.put(1, Arrays.asList(0, 11));
        pairs.put(2, Arrays.asList(0, 15, 18));
        pairs.put(3, Arrays.asList(1, 9, 16));
        pairs.put(4, Arrays.asList(1, 11));
        pairs.put(5, Arrays.asList(1, 14, 18));
        pairs.put(6, Arrays.asList(2, 10, 16));
        pairs.put(7, Arrays.asList(2, 11));
        pairs.put(8, Arrays.asList(2, 13, 18));
        pairs.put(9, Arrays.asList(3, 8));
        pairs.put(10, Arrays.asList(3, 9));
        pairs.put(11, Arrays.asList(3, 10));
        pairs.put(12, Arrays.asList(4, 13));
        pairs.put(13, Arrays.asList(4, 14));
        pairs.put(14, Arrays.asList(4, 15));
        pairs.put(15, Arrays.asList(5, 10, 17));
        pairs.put(16, Arrays.asList(5, 12));
        pairs.put(17, Arrays.asList(5, 13, 19));
        pairs.put(18, Arrays.asList(6, 9, 17));
        pairs.put(19, Arrays.asList(6, 12));
        pairs.put(20, Arrays.asList(6, 14, 19));
        pairs.put(21, Arrays.asList(7, 8, 17));
        pairs.put(22, Arrays.asList(7, 12));
        pairs.put(23, Arrays.asList(7, 15, 19));

        // Neighbors
        neighbors.put(0, Arrays.asList(1, 3, 9));
        // Adjacency along drawn lines, listed both ways; e.g. 3 touches 0 and 6 along its diagonal
        // and 4 and 10 along the mid-lines.
        neighbors.put(1, Arrays.asList(0, 2, 4));
        neighbors.put(2, Arrays.asList(1, 5, 14));
        neighbors.put(3, Arrays.asList(0, 4, 6, 10));
        neighbors.put(4, Arrays.asList(1, 3, 5, 7));
        neighbors.put(5, Arrays.asList(2, 4, 8, 13));
        neighbors.put(6, Arrays.asList(3, 7, 11));
        neighbors.put(7, Arrays.asList(4, 6, 8));
        neighbors.put(8, Arrays.asList(5, 7, 12));
        neighbors.put(9, Arrays.asList(0, 10, 21));
        neighbors.put(10, Arrays.asList(3, 9, 11, 18));
        neighbors.put(11, Arrays.asList(6, 10, 15));
        neighbors.put(12, Arrays.asList(8, 13, 17));
        neighbors.put(13, Arrays.asList(5, 12, 14, 20));
        neighbors.put(14, Arrays.asList(2, 13, 23));
        neighbors.put(15, Arrays.asList(11, 16, 18));
        neighbors.put(16, Arrays.asList(15, 17, 19));
        neighbors.put(17, Arrays.asList(12, 16, 20));
        neighbors.put(18, Arrays.asList(10, 15, 19, 21));
        neighbors.put(19, Arrays.asList(16, 18, 20, 22));
        neighbors.put(20, Arrays.asList(13, 17, 19, 23));
        neighbors.put(21, Arrays.asList(9, 18, 22));
        neighbors.put(22, Arrays.asList(19, 21, 23));
        neighbors.put(23, Arrays.asList(14, 20, 22));
    }

    /**
     * Tests each mill key in sources and returns true at the first one fully held by owner; with
     * draw set, the shared queue is cleared and refilled with that mill's three pieces. Callers
     * pass pairs.get(p) so only mills through p are checked.
     */
    private boolean formsMill(List<Integer> sources, int owner, boolean draw) {
        boolean ret = false;
        for (Integer i : sources) {
            int count = 0;
            for (Integer j : mills.get(i)) {
                if (pieces.get(j) != null) {
                    if (pieces.get(j).getOwner() == owner) ++count;
                }
            }

            if (count == 3) {
                ret = true;
                if (draw) {
                    clearQueue();
                    for (Integer j : mills.get(i)) {
                        queuePiece(pieces.get(j));
                    }
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Runs in online play after every move, while userTurn still names the side that moved.
     */
    private void finishTurn(int from, int to) {
        if (pieces != null) {
            // A (from, -1) pair is a removal and earns the remover one point.
            if (from != -1 && to == -1)
                if (userTurn) {
                    scores.get(user.getUsername()).setScore(scores.get(user.getUsername()).getScore() + 1);
                } else {
                    scores.get(robotName).setScore(scores.get(robotName).getScore() + 1);
                }
            if (eventListener != null) {
                eventListener.changeScore(scores);
            }

            // A finished game stops here, before any phase change or robot scheduling.
            if (checkGameOver()) {
                if (eventListener != null) {
                    eventListener.robotResult(scores);
                }
                return;
            }
        }

        if (userTurn) {
            // A move that completes a mill through its destination keeps the turn with the mover
            // in HIDE; anything else, removals included, passes the turn and picks TOUCH or MOVE
            // by whether the next side has placed 9 pieces.
            if (to == -1 || !formsMill(pairs.get(to), Piece.USER, true)) {
                userTurn = false;
                if (robotPlaced >= 9) phase = CanvasView9.TurnState.MOVE;
                else phase = CanvasView9.TurnState.TOUCH;
            } else phase = CanvasView9.TurnState.HIDE;
        } else {
            if (to == -1 || !formsMill(pairs.get(to), Piece.ROBOT, true)) {
                userTurn = true;
                if (userPlaced >= 9) phase = CanvasView9.TurnState.MOVE;
                else phase = CanvasView9.TurnState.TOUCH;
            } else phase = CanvasView9.TurnState.HIDE;
        }

        if (eventListener != null) {
            eventListener.changeRound(userTurn, phase);
        }

        // Robot turn
        if (online && !userTurn) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    robotTurn();
                }
            }, 1200);
        }
    }

    private boolean checkGameOver() {
        int movableCount = 0, physicalCount = 0, robotCount = 0;
        // Looks at the side about to move, which is the side that did not just move.
        int opponent = userTurn ? Piece.ROBOT : Piece.USER;
        String name = userTurn ? robotName : user.getUsername();

        for (Integer index : pieces.keySet()) {

            // Counts opponent pieces with at least one free neighbor, but only after the user's
            // ninth placement; before that movableCount stays 0, and the placement check below
            // keeps that from ending the game.
            if (userPlaced >= 9 && pieces.get(index).getOwner() == opponent) {
                // Count pieces that still have a free neighbor
                for (int i = 0; i < neighbors.get(index).size(); ++i) {
                    if (!pieces.containsKey(neighbors.get(index).get(i))) {
                        ++movableCount;
                        break;
                    }
                }
            }

            if (pieces.get(index).getOwner() == Piece.USER) {
                ++physicalCount;
            } else if (pieces.get(index).getOwner() == Piece.ROBOT) {
                ++robotCount;
            }
        }
        // Ends the game only once both sides placed 9 pieces, when a side is down to 2 pieces or
        // the next side cannot move, setting the winner's score to 9. Example: the user moves and
        // leaves every robot piece without a free neighbor, so movableCount is 0, userTurn is
        // true, and the user's score becomes 9.
        if (physicalCount == 2 || robotCount == 2 || movableCount == 0) {
            if (userPlaced >= 9 && robotPlaced >= 9) {
                // This local user shadows the field and starts as the robot's key in scores.
                String user = robotName;
                if (physicalCount == 2) {
                    scores.get(robotName).setScore(9);
                } else if (robotCount == 2) {
                    scores.get(this.user.getUsername()).setScore(9);
                }

                if (movableCount == 0) {
                    if (userTurn)
                        user = this.user.getUsername();
                    scores.get(user).setScore(9);
                }
                return true;
            }
        }
        return false;
    }

    // Rendering
    private Bitmap createBoardBitmap(int w, int h) {
        // Draws the static board once (background, frame, three squares, connecting lines and 24
        // dots) and along the way sets boardMargin, padding, pieceRadius, points and hitAreas.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        Drawable background = ContextCompat.getDrawable(getContext(), R.drawable.bar_rep_paisley);
        background.setBounds(0, 0, w, h);
        background.draw(canvas);

        // Setup geometry
        boardMargin = (int) getResources().getDimension(R.dimen._15sdp);
        padding = (int) getResources().getDimension(R.dimen._25sdp);
        int pointRadius = (int) getResources().getDimension(R.dimen._6sdp);
        pieceRadius = (int) getResources().getDimension(R.dimen._16sdp);
        // Squares are centred and sized from the shorter side: with a 1000 px short side and 100
        // px padding, the outer square is 800, the middle 560 (7/10) and the inner 320 (2/5).
        int size = Math.min(w, h) - boardMargin * 2, maxSize = Math.min(w, h) - padding * 2, midSize = Math.min(w, h) - padding * 2, minSize = Math.min(w, h) - padding * 2;
        int cx = w / 2, cy = h / 2;
        midSize = midSize * 7 / 10;
        minSize = minSize * 2 / 5;

        // Draw outer frame
        RectF boardRect = new RectF(cx - (size / 2), cy - (size / 2), cx + (size / 2), cy + (size / 2));
        canvas.drawRoundRect(boardRect, boardMargin / 2, boardMargin / 2, boardPaint);

        // 3 concentric squares
        Rect large = new Rect(cx - (maxSize / 2), cy - (maxSize / 2), cx + (maxSize / 2), cy + (maxSize / 2));
        canvas.drawRect(large, linePaint);
        Rect mid = new Rect(cx - (midSize / 2), cy - (midSize / 2), cx + (midSize / 2), cy + (midSize / 2));
        canvas.drawRect(mid, linePaint);
        Rect small = new Rect(cx - (minSize / 2), cy - (minSize / 2), cx + (minSize / 2), cy + (minSize / 2));
        canvas.drawRect(small, linePaint);

        // Mid-lines (Axis lines)
        canvas.drawLine(large.left, large.top, small.left, small.top, linePaint);
        canvas.drawLine(large.right, large.top, small.right, small.top, linePaint);
        canvas.drawLine(large.left, large.bottom, small.left, small.bottom, linePaint);
        canvas.drawLine(large.right, large.bottom, small.right, small.bottom, linePaint);
        canvas.drawLine(large.left, cy, small.left, cy, linePaint);
        canvas.drawLine(large.right, cy, small.right, cy, linePaint);
        canvas.drawLine(cx, large.top, cx, small.top, linePaint);
        canvas.drawLine(cx, large.bottom, cx, small.bottom, linePaint);

        // Point positions
        points[0] = new CanvasView9.Point(large.left, large.top); // 0
        points[1] = new CanvasView9.Point(cx, large.top);
        points[2] = new CanvasView9.Point(large.right, large.top);

        points[3] = new CanvasView9.Point(mid.left, mid.top); // 3
        points[4] = new CanvasView9.Point(cx, mid.top);
        points[5] = new CanvasView9.Point(mid.right, mid.top);

        points[6] = new CanvasView9.Point(small.left, small.top); // 6
        points[7] = new CanvasView9.Point(cx, small.top);
        points[8] = new CanvasView9.Point(small.right, small.top);

        points[9] = new CanvasView9.Point(large.left, cy); // 9
        points[10] = new CanvasView9.Point(mid.left, cy);
        points[11] = new CanvasView9.Point(small.left, cy);

        points[12] = new CanvasView9.Point(small.right, cy); // 12
        points[13] = new CanvasView9.Point(mid.right, cy);
        points[14] = new CanvasView9.Point(large.right, cy);

        points[15] = new CanvasView9.Point(small.left, small.bottom); // 15
        points[16] = new CanvasView9.Point(cx, small.bottom);
        points[17] = new CanvasView9.Point(small.right, small.bottom);

        points[18] = new CanvasView9.Point(mid.left, mid.bottom); // 18
        points[19] = new CanvasView9.Point(cx, mid.bottom);
        points[20] = new CanvasView9.Point(mid.right, mid.bottom);

        points[21] = new CanvasView9.Point(large.left, large.bottom); // 21
        points[22] = new CanvasView9.Point(cx, large.bottom);
        points[23] = new CanvasView9.Point(large.right, large.bottom);

        for (int i = 0; i < 24; i++) {
            RectF rect = new RectF(points[i].getX() - pointRadius, points[i].getY() - pointRadius, points[i].getX() + pointRadius, points[i].getY() + pointRadius);
            canvas.drawOval(rect, pointPaint);
            // The same RectF is reused as the touch target: a square 2.4 × pieceRadius wide, e.g.
            // 96 px for a 40 px radius, so touches near a dot still hit it.
            rect.set(points[i].getX() - Math.round(pieceRadius * 1.2), points[i].getY() - Math.round(pieceRadius * 1.2), points[i].getX() + Math.round(pieceRadius * 1.2), points[i].getY() + Math.round(pieceRadius * 1.2));
            hitAreas[i] = rect;
        }

        return bitmap;
    }

    private void initPaints() {
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#323230"));
        pointPaint.setStyle(Paint.Style.FILL);

        float boardThick = getResources().getDimension(R.dimen._3sdp);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#323230"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(boardThick);

        boardPaint = new Paint();
        boardPaint.setAntiAlias(true);
        boardPaint.setColor(Color.parseColor("#fffecb"));
        boardPaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#323230"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dpToPx(1, getContext()));

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.parseColor("#323230"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(boardThick);

        selectPaint = new Paint();
        selectPaint.setAntiAlias(true);
        selectPaint.setColor(Color.parseColor("#323230"));
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStrokeWidth(boardThick);
    }

    // Helpers
    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi over the 160 dpi baseline; e.g. at 480 dpi 1 dp is 3 px.
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (density / 160f);
    }

    /**
     * Appends the items of source missing from list; mutates list and returns it.
     */
    List<Integer> addUnique(List<Integer> list, List<Integer> source) {
        for (Integer i : source) {
            if (!list.contains(i))
                list.add(i);
        }
        return list;
    }

    Piece createPiece(int index, int owner) {
        // Uses points and pieceRadius from createBoardBitmap, so the board must have been drawn
        // first; it also stores the piece in pieces itself.
        Piece p = new Piece(getContext(), owner, pieceRadius, width, height);
        p.setPoint(points[index]);
        pieces.put(index, p);
        return p;
    }

    /**
     * Keeps user pieces that are not inside a completed user mill. Duplicates are kept, and list is
     * mutated and returned.
     */
    private List<Integer> addSafePoints(List<Integer> list, List<Integer> source) {
        // A point listed under several qualifying mills is added once per mill, raising its odds
        // in robotTurn's random pick; e.g. twice in a list of three entries gives it 2 chances in
        // 3.
        for (Integer i : source) {
            if (!formsMill(pairs.get(i), Piece.USER, false))
                list.add(i);
        }
        return list;
    }

    // Interface implementation
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setRound(String user, CanvasView9.TurnState phase) {
        // Applies only when not online, where the listener drives rounds; userTurn is true when
        // the given name matches the stored user's username.
        if (!online) {
            this.roundUser = user;
            this.phase = phase;
            userTurn = this.user.getUsername().equals(user);
        }
    }

    @Override
    public void setRun(boolean run) {
        // Does nothing before the surface has first been created.
        if (renderThread != null) {
            renderThread.setRunning(run);
        }
    }

    @Override
    public void setEvnets(CanvasView9.GameEventListener listener) {
        eventListener = listener;
    }

    public CanvasView9.GameEventListener getEvnets() {
        return eventListener;
    }

    // Queue
    public void queuePiece(Piece p) {
        // CanvasView9.pendingPieces is a static list shared with other views; each add and clear
        // here holds its lock.
        synchronized (CanvasView9.pendingPieces) {
            CanvasView9.pendingPieces.add(p);
        }
    }

    public void clearQueue() {
        synchronized (CanvasView9.pendingPieces) {
            CanvasView9.pendingPieces.clear();
        }
    }

    @Override
    public void onCommandMessage(final CommandMessage message) {
        // Replays a move reported by another player with the same (from, to) convention as
        // decideMove, then sets the shared queue from the message's alias points.
        String user = message.getLastMoveUser();
        synchronized (pieces) {
            // Moves by the local user are already on the board, so only the other player's move is
            // replayed, with that player's pieces given the ROBOT owner.
            if (!this.user.getUsername().equals(user)) {
                if (message.getFrom() == -1 && message.getTo() != -1) {
                    Piece p = new Piece(getContext(), Piece.ROBOT, pieceRadius, width, height);
                    p.setPoint(points[message.getTo()]);
                    pieces.put(message.getTo(), p);
                } else if (message.getFrom() != -1 && message.getTo() != -1) {
                    Piece p = pieces.get(message.getFrom());
                    pieces.remove(message.getFrom());
                    pieces.put(message.getTo(), p);
                    p.moveTo(points[message.getTo()], true);
                    p.moveTo(points[message.getTo()], false);
                } else if (message.getFrom() != -1 && message.getTo() == -1) {
                    // The map entry is removed only once the removal animation finishes.
                    pieces.get(message.getFrom()).setRemovedListener(new Piece.PieceRemovedListener() {
                        @Override
                        public void onRemoved() {
                            synchronized (pieces) {
                                pieces.remove(message.getFrom());
                            }
                        }
                    });
                    pieces.get(message.getFrom()).startRemoval();
                }
            }
            // Alias points are queued without clearing first; with none, the queue is emptied.
            if (message.getAlias() != null && message.getAlias().size() > 0) {
                for (int i = 0; i < message.getAlias().size(); i++)
                    queuePiece(pieces.get(message.getAlias().get(i)));
            } else {
                clearQueue();
            }
        }
    }
}
