/*
 * findBestMove first checks the game is still open. It may then search without the piece moved
 * last time, and otherwise searches every root move. searchRoot runs the deepening passes and
 * negamax the tree below; both change the engine only through paired make and unmake calls, so it
 * ends as found. Each ply has its own row in moves, so a child's generate never overwrites its
 * parent's list.
 */
package app.ai;

/**
 * Negamax alpha-beta search over AiEngine, deepened one ply at a time so that the best root move
 * of each pass is tried first in the next.
 */
public class MoveFinder
{
    /**
     * Loss scores are -WIN + ply, so a win reached in fewer plies scores higher.
     */
    static final int WIN = 100000;
    private int[][] moves;

    /**
     * Returns the best move for the side loaded into engine. With avoidRepeat, moves of the piece
     * the previous CPU move went to are left out, unless nothing else is legal or every other
     * move loses by force. When the game is already decided or no move is legal, the result is
     * (-1, -1, -1).
     */
    public Move findBestMove(AiEngine engine, byte depth, boolean avoidRepeat)
    {
        int d = Math.max(1, (int) depth);
        // Row 0 is the root list and row p serves negamax at ply p. Each row of 640 must hold
        // every move of one position.
        moves = new int[d + 2][640];
        int[] root = moves[0];
        int n = 0;
        // A side below 3 pieces has already lost, so no move is sought.
        if (engine.total(1) >= 3 && engine.total(2) >= 3)
            n = engine.generate(root);
        if (n == 0)
            return new Move(-1, -1, -1);
        int best = -1;
        if (avoidRepeat && engine.lastTo >= 0)
        {
            // Moves of that piece go to the end; the first k are the others.
            int k = 0;
            for (int i = 0; i < n; i++)
            {
                // Placements have from -1 and never match, so while placing every move counts as
                // another one and k equals n.
                if (AiEngine.from(root[i]) != engine.lastTo)
                {
                    int t = root[k];
                    root[k++] = root[i];
                    root[i] = t;
                }
            }
            // A separate search is only needed when both groups are non-empty.
            if (k > 0 && k < n)
            {
                int[] others = java.util.Arrays.copyOf(root, k);
                // A score at or below -WIN / 2 means every other move loses by force, so the full
                // list is searched instead.
                if (searchRoot(engine, others, k, d) > -WIN / 2)
                    best = others[0];
            }
        }
        if (best == -1)
        {
            searchRoot(engine, root, n, d);
            best = root[0];
        }
        // Stored in the engine, so the next call must get the same engine for the rule to apply.
        engine.lastTo = AiEngine.to(best);
        return new Move(AiEngine.from(best), AiEngine.to(best), AiEngine.capture(best));
    }

    /** Leaves the best move at list[0] and returns its score. */
    private int searchRoot(AiEngine engine, int[] list, int n, int depth)
    {
        order(engine, list, n);
        int score = 0;
        for (int d = 1; d <= depth; d++)
        {
            // Starting below every score makes the first move best until it is beaten, and ties
            // keep the earlier move.
            int alpha = -WIN - 1;
            int bi = 0;
            for (int i = 0; i < n; i++)
            {
                engine.make(list[i]);
                int v = -negamax(engine, d - 1, 1, -WIN - 1, -alpha);
                engine.unmake(list[i]);
                if (v > alpha)
                {
                    alpha = v;
                    bi = i;
                }
            }
            int m = list[bi];
            // Shifts the moves before bi one place right, so the rest keep their order and the
            // best move is tried first on the next pass.
            System.arraycopy(list, 0, list, 1, bi);
            list[0] = m;
            score = alpha;
            // A forced win within depth plies cannot be bettered by searching deeper.
            if (alpha >= WIN - depth)
                break;
        }
        return score;
    }

    private int negamax(AiEngine engine, int depth, int ply, int alpha, int beta)
    {
        // The side to move has lost below 3 pieces; adding ply makes a quicker loss score worse.
        if (engine.total(engine.side) < 3)
            return -WIN + ply;
        if (depth == 0)
            return engine.evaluate();
        int[] list = moves[ply];
        int n = engine.generate(list);
        // A blocked side with no legal move loses.
        if (n == 0)
            return -WIN + ply;
        order(engine, list, n);
        for (int i = 0; i < n; i++)
        {
            engine.make(list[i]);
            int v = -negamax(engine, depth - 1, ply + 1, -beta, -alpha);
            engine.unmake(list[i]);
            // Cut-off: the parent already has a choice at least this good.
            if (v >= beta)
                return v;
            if (v > alpha)
                alpha = v;
        }
        return alpha;
    }

    /** Sorts by AiEngine.orderKey, highest first (stable insertion sort). */
    private void order(AiEngine engine, int[] list, int n)
    {
        int[] keys = new int[n];
        for (int i = 0; i < n; i++)
        {
            int m = list[i];
            int k = engine.orderKey(m);
            int j = i;
            // The strict comparison keeps moves with equal keys in their original order.
            while (j > 0 && keys[j - 1] < k)
            {
                keys[j] = keys[j - 1];
                list[j] = list[j - 1];
                j--;
            }
            keys[j] = k;
            list[j] = m;
        }
    }
}
