/*
 * Cells start at 0, so a new Position is empty; setCell writes one index from 0 to 23.
 */
package app.ai;

/**
 * A board for the engine: 24 cells numbered as in GameScreen's D9 tables, 0 empty, 1 the human,
 * 2 the CPU.
 */
public class Position
{
    final byte[] cells = new byte[24];

    public void setCell(byte idx, byte v)
    {
        cells[idx] = v;
    }
}
