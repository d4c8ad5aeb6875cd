/*
 * Plain mutable result of MoveFinder.findBestMove. All three fields are -1 when there is no move.
 */
package app.ai;

/**
 * One CPU move: from is the cell left (-1 for a piece from hand), to the cell taken, and capture
 * the cell of the opponent piece removed when the move closes a mill (-1 for none).
 */
public class Move
{
    public int from;
    public int to;
    public int capture;

    public Move(int from, int to, int capture)
    {
        this.from = from;
        this.to = to;
        this.capture = capture;
    }
}
