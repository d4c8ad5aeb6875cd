/*
 * Holds one mutable position (cells, per-side counts, side to move) that the search changes in
 * place. generate writes encoded moves into the caller's array, make applies one and flips the
 * side, and unmake must undo the most recent make. The static tables are built once from MILLS.
 * caps is scratch space that generate fills and add reads during the same call. Moves are ints
 * packed by encode and read back by from, to and capture.
 */
package app.ai;

/**
 * The rules of nine men's morris on GameScreen's D9 board, for the search: move generation,
 * make/unmake and a static evaluation. Cells hold 0 (empty), 1 (human) or 2 (CPU). A side places
 * while it has pieces in hand, then slides to a neighbour, and flies once it has exactly 3 pieces
 * on the board and none in hand. A move that closes a mill comes once per removable opponent
 * piece: those outside mills, or any of them when all are in mills.
 */
public class AiEngine
{
    /** The 16 lines of GameScreen.initLineTables (D9), each listed in board order. */
    static final int[][] MILLS = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14},
            {15, 16, 17}, {18, 19, 20}, {21, 22, 23}, {0, 9, 21}, {3, 10, 18}, {6, 11, 15},
            {1, 4, 7}, {16, 19, 22}, {8, 12, 17}, {5, 13, 20}, {2, 14, 23}};
    /** The two lines through each cell. */
    static final int[][] CELL_MILLS = new int[24][2];
    /** Adjacent cells: consecutive cells of a line. */
    static final int[][] NEIGHBOURS = new int[24][];

    /**
     * Each cell must appear in exactly two lines, since CELL_MILLS rows hold two entries.
     * Neighbours are the cells beside it inside each line. For example, cell 4 (middle of {3,4,5}
     * and {1,4,7}) gets 3, 5, 1, 7, and cell 0 gets 1 and 9.
     */
    static
    {
        int[] mills = new int[24];
        int[] nb = new int[24];
        int[][] tmp = new int[24][4];
        for (int m = 0; m < MILLS.length; m++)
        {
            for (int k = 0; k < 3; k++)
            {
                int c = MILLS[m][k];
                CELL_MILLS[c][mills[c]++] = m;
                if (k > 0)
                    tmp[c][nb[c]++] = MILLS[m][k - 1];
                if (k < 2)
                    tmp[c][nb[c]++] = MILLS[m][k + 1];
            }
        }
        for (int c = 0; c < 24; c++)
            NEIGHBOURS[c] = java.util.Arrays.copyOf(tmp[c], nb[c]);
    }

    final byte[] cell = new byte[24];
    /** Pieces in hand and on the board, by side (index 1 human, 2 CPU). */
    final int[] hand = new int[3];
    final int[] board = new int[3];
    int side;
    /** The cell the last chosen CPU move went to, kept between searches for avoidRepeat. */
    int lastTo = -1;
    /**
     * Removable opponent cells for the current generate call.
     */
    private final int[] caps = new int[24];

    /**
     * The phase follows from the counts (a side places while it has pieces in hand and flies with
     * 3 on the board), so it needs no state of its own.
     */
    public void load(Position position, byte side, byte phase, byte humanInHand, byte cpuInHand)
    {
        // Only the two side counts are reset. Each cell then adds one to board at its own value,
        // so cells must hold 0, 1 or 2.
        board[1] = board[2] = 0;
        for (int i = 0; i < 24; i++)
        {
            cell[i] = position.cells[i];
            board[cell[i]]++;
        }
        // Negative counts are taken as nothing in hand.
        hand[1] = Math.max(0, humanInHand);
        hand[2] = Math.max(0, cpuInHand);
        this.side = side;
    }

    /**
     * Pieces not yet lost; MoveFinder treats a total below 3 as a lost game.
     */
    int total(int s)
    {
        return board[s] + hand[s];
    }

    /**
     * Bits 0-4 hold from + 1 (0 for hand), bits 5-9 hold to, and the rest hold capture + 1 (0 for
     * none). Cells below 32 keep the fields apart. Example: encode(3, 4, 12) = 4 | 128 | 13312 =
     * 13444, and from, to and capture read back 3, 4 and 12.
     */
    static int encode(int from, int to, int capture)
    {
        return (from + 1) | (to << 5) | ((capture + 1) << 10);
    }

    static int from(int m)
    {
        return (m & 31) - 1;
    }

    static int to(int m)
    {
        return (m >> 5) & 31;
    }

    static int capture(int m)
    {
        return (m >> 10) - 1;
    }

    /**
     * Checks only the two lines through c for three cells of c's own value. It is meant for
     * occupied cells, because an empty c inside an empty line also gives true.
     */
    boolean inMill(int c)
    {
        for (int m : CELL_MILLS[c])
        {
            int[] l = MILLS[m];
            if (cell[l[0]] == cell[c] && cell[l[1]] == cell[c] && cell[l[2]] == cell[c])
                return true;
        }
        return false;
    }

    /** True when side s, moving a piece from (or from hand when -1) to the empty cell to, closes a line. */
    private boolean closes(int from, int to, int s)
    {
        // from is skipped because that piece leaves. Example: with pieces on 0 and 1, flying 0 to
        // 2 counts only cell 1 in {0,1,2}, so n is 1 and no mill forms.
        for (int m : CELL_MILLS[to])
        {
            int n = 0;
            for (int c : MILLS[m])
                if (c != to && c != from && cell[c] == s)
                    n++;
            if (n == 2)
                return true;
        }
        return false;
    }

    private int add(int[] out, int n, int from, int to, int nCaps)
    {
        // When the opponent has no piece on the board, a closing move still gets one entry,
        // carrying no capture.
        if (nCaps > 0 && closes(from, to, side))
        {
            for (int i = 0; i < nCaps; i++)
                out[n++] = encode(from, to, caps[i]);
        }
        else
            out[n++] = encode(from, to, -1);
        return n;
    }

    /** Fills out with every legal move of the side to move and returns their count. */
    int generate(int[] out)
    {
        int s = side;
        int o = 3 - s;
        // Pieces outside mills are removable; all opponent pieces become removable only when every
        // one sits in a mill.
        int nCaps = 0;
        for (int c = 0; c < 24; c++)
            if (cell[c] == o && !inMill(c))
                caps[nCaps++] = c;
        if (nCaps == 0)
            for (int c = 0; c < 24; c++)
                if (cell[c] == o)
                    caps[nCaps++] = c;
        int n = 0;
        // While pieces remain in hand the side may only place, on any empty cell.
        if (hand[s] > 0)
        {
            for (int c = 0; c < 24; c++)
                if (cell[c] == 0)
                    n = add(out, n, -1, c, nCaps);
            return n;
        }
        // Flying needs exactly 3 on the board, as hand is 0 here. A side that cannot slide gets 0
        // moves, which negamax scores as a loss.
        boolean fly = board[s] == 3;
        for (int f = 0; f < 24; f++)
        {
            if (cell[f] != s)
                continue;
            if (fly)
            {
                for (int t = 0; t < 24; t++)
                    if (cell[t] == 0)
                        n = add(out, n, f, t, nCaps);
            }
            else
            {
                for (int t : NEIGHBOURS[f])
                    if (cell[t] == 0)
                        n = add(out, n, f, t, nCaps);
            }
        }
        return n;
    }

    void make(int m)
    {
        int s = side;
        int from = from(m);
        int cap = capture(m);
        // side still names the mover here, so the hand, board and capture counts below go to the
        // right side.
        cell[to(m)] = (byte) s;
        if (from < 0)
        {
            hand[s]--;
            board[s]++;
        }
        else
            cell[from] = 0;
        if (cap >= 0)
        {
            cell[cap] = 0;
            board[3 - s]--;
        }
        side = 3 - s;
    }

    void unmake(int m)
    {
        // Must receive the move last given to make. The mover is the side before make flipped it,
        // and the captured piece goes back to the opponent.
        int s = 3 - side;
        int from = from(m);
        int cap = capture(m);
        side = s;
        if (cap >= 0)
        {
            cell[cap] = (byte) (3 - s);
            board[3 - s]++;
        }
        if (from < 0)
        {
            hand[s]++;
            board[s]--;
        }
        else
            cell[from] = (byte) s;
        cell[to(m)] = 0;
    }

    /** A rough value for trying m early: captures, then blocking the opponent's open lines. */
    int orderKey(int m)
    {
        // Called before make, so side is the mover. Example: placing on 1 with an own piece on 0
        // in {0,1,2}, and opponents on 4 and 7 in {1,4,7}, gives 10 + 100 = 110.
        int key = capture(m) >= 0 ? 1000 : 0;
        int to = to(m);
        for (int l : CELL_MILLS[to])
        {
            int own = 0, opp = 0;
            for (int c : MILLS[l])
            {
                // The moving piece is not counted, since it leaves its cell.
                if (cell[c] == side && c != from(m))
                    own++;
                else if (cell[c] == 3 - side)
                    opp++;
            }
            // Lines that already hold pieces of both sides add nothing.
            if (opp == 2)
                key += 100;
            else if (opp == 0)
                key += own * 10;
        }
        return key;
    }

    /**
     * Counts pairs of piece and empty neighbour, so an empty cell next to two own pieces counts
     * twice.
     */
    private int slides(int s)
    {
        int n = 0;
        for (int c = 0; c < 24; c++)
            if (cell[c] == s)
                for (int t : NEIGHBOURS[c])
                    if (cell[t] == 0)
                        n++;
        return n;
    }

    /** Material, closed and open lines, and sliding mobility, from the view of the side to move. */
    int evaluate()
    {
        int s = side;
        int o = 3 - s;
        // Example: 9 pieces left against 8, plus one uncontested own line holding two, gives 100 +
        // 20 = 120.
        int score = 100 * (total(s) - total(o));
        for (int[] l : MILLS)
        {
            int a = 0, b = 0;
            for (int c : l)
            {
                if (cell[c] == s)
                    a++;
                else if (cell[c] == o)
                    b++;
            }
            // Only lines the other side is absent from count, and an open two is worth more than a
            // closed line.
            if (b == 0)
                score += a == 3 ? 12 : a == 2 ? 20 : 0;
            else if (a == 0)
                score -= b == 3 ? 12 : b == 2 ? 20 : 0;
        }
        // Mobility counts only for a side that slides: none in hand and more than 3 on the board.
        if (hand[s] == 0 && board[s] > 3)
            score += 3 * slides(s);
        if (hand[o] == 0 && board[o] > 3)
            score -= 3 * slides(o);
        return score;
    }
}
