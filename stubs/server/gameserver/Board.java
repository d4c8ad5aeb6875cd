// Stand-in for the game's server: the board rules it needs (turns, mills, removals, end of game).
package gameserver;

import java.util.ArrayList;
import java.util.List;

/** Cells 0..23 as the app numbers them (eight rows of three, then the cross lines); D12 adds four corner diagonals. */
final class Board {
    static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}, {15, 16, 17},
            {18, 19, 20}, {21, 22, 23}, {0, 9, 21}, {3, 10, 18}, {6, 11, 15}, {1, 4, 7}, {16, 19, 22}, {8, 12, 17},
            {5, 13, 20}, {2, 14, 23}, {0, 3, 6}, {15, 18, 21}, {2, 5, 8}, {17, 20, 23}};

    final int lines, men;
    /** 0 empty, 1 first player, 2 second player. */
    final int[] cell = new int[24];
    final int[] placed = new int[2];

    Board(boolean d12, int men) {
        this.lines = d12 ? 20 : 16;
        this.men = men;
    }

    int inHand(int p) {
        return men - placed[p];
    }

    int onBoard(int p) {
        int n = 0;
        for (int c : cell) if (c == p + 1) n++;
        return n;
    }

    boolean valid(int c) {
        return c >= 0 && c < 24;
    }

    boolean adjacent(int a, int b) {
        for (int i = 0; i < lines; i++) {
            int[] l = LINES[i];
            for (int k = 0; k < 2; k++)
                if ((l[k] == a && l[k + 1] == b) || (l[k] == b && l[k + 1] == a)) return true;
        }
        return false;
    }

    /** The cells of every complete line through c held by c's owner (empty when none). */
    List<Integer> mills(int c) {
        List<Integer> out = new ArrayList<>();
        int o = cell[c];
        if (o == 0) return out;
        for (int i = 0; i < lines; i++) {
            int[] l = LINES[i];
            if ((l[0] == c || l[1] == c || l[2] == c) && cell[l[0]] == o && cell[l[1]] == o && cell[l[2]] == o)
                for (int x : l) if (!out.contains(x)) out.add(x);
        }
        return out;
    }

    /** p may take the piece at c: an opponent piece outside a mill, or any when all of them stand in mills. */
    boolean canRemove(int p, int c) {
        if (!valid(c) || cell[c] != 2 - p) return false;
        if (mills(c).isEmpty()) return true;
        for (int i = 0; i < 24; i++) if (cell[i] == 2 - p && mills(i).isEmpty()) return false;
        return true;
    }

    boolean canMove(int p) {
        boolean free = false;
        for (int c : cell) free |= c == 0;
        if (inHand(p) > 0 || onBoard(p) == 3) return free;
        for (int a = 0; a < 24; a++)
            if (cell[a] == p + 1)
                for (int b = 0; b < 24; b++) if (cell[b] == 0 && adjacent(a, b)) return true;
        return false;
    }
}
