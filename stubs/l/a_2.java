// Stand-in for libGDX's Sound: plays nothing.
package l;

public class a_2 {
    public long play() { return 0; }

    public void dispose() { }
}
