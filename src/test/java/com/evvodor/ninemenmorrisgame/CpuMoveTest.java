/*
 * Calls app.ai directly, with no Android involved, the way the class comment says
 * GameScreen.cpuMove does: side 2 at depth 6. cpuMove builds a Position with human cells as 1 and
 * CPU cells as 2, loads the phase and both in-hand counts, and returns the search's move. One test
 * checks that a mill-closing move carries a capture that follows the removal rule. The other
 * checks that a blocked or beaten CPU still gets a Move object, whose to is -1.
 */
package com.evvodor.ninemenmorrisgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ai.AiEngine;
import app.ai.Move;
import app.ai.MoveFinder;
import app.ai.Position;

/** The CPU's move from app.ai as GameScreen.cpuMove asks for it: side 2, depth 6. */
public class CpuMoveTest {
    /** human and cpu list occupied cells; phase as GameScreen passes it. */
    private static Move cpuMove(int[] human, int[] cpu, int phase, int humanInHand, int cpuInHand) {
        Position position = new Position();
        for (int c : human) position.setCell((byte) c, (byte) 1);
        for (int c : cpu) position.setCell((byte) c, (byte) 2);
        AiEngine engine = new AiEngine();
        engine.load(position, (byte) 2, (byte) phase, (byte) humanInHand, (byte) cpuInHand);
        // The false flag is passed exactly as GameScreen is said to pass it.
        Move move = new MoveFinder().findBestMove(engine, (byte) 6, false);
        // The search returns an object even when there is no move, so callers test to rather than
        // null.
        assertNotNull(move);
        return move;
    }

    @Test
    public void closingAMillCarriesACaptureOfAnUnprotectedPiece() {
        // Placing: 2 closes 0-1-2 against two open threats (5, 11); 21-22-23 is a mill and stays.
        Move place = cpuMove(new int[]{3, 4, 9, 10, 21, 22, 23}, new int[]{0, 1}, 1, 2, 7);
        // A from of -1 marks a placement from the hand.
        assertEquals(-1, place.from);
        assertEquals(2, place.to);
        assertTrue("a threatening piece outside the mill goes", place.capture == 3 || place.capture == 4 || place.capture == 9 || place.capture == 10);
        // Flying with three: 20 flies to 2 (not a neighbour) to close 0-1-2; every human piece is in a mill.
        Move fly = cpuMove(new int[]{3, 4, 5, 6, 7, 8}, new int[]{0, 1, 20}, 3, 0, 0);
        assertEquals(20, fly.from);
        assertEquals(2, fly.to);
        assertTrue("a piece of a mill may go", fly.capture >= 3 && fly.capture <= 8);
    }

    @Test
    public void aDecidedOrBlockedGameStillGetsAMove() {
        // The CPU is blocked: every neighbour of 0, 1, 2 and 21 is the human's.
        Move blocked = cpuMove(new int[]{9, 4, 14, 22}, new int[]{0, 1, 2, 21}, 2, 0, 0);
        // A to of -1 means no legal move.
        assertEquals(-1, blocked.to);
        // The CPU is already below three.
        assertEquals(-1, cpuMove(new int[]{3, 4, 5, 6}, new int[]{0, 1}, 2, 0, 0).to);
    }
}
