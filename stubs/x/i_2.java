// Stand-in for libGDX's InputEvent: the actor it was delivered to, d() (null for the Stage's own listeners).
package x;

public class i_2 {
    private final d_2 actor;

    i_2(d_2 actor) {
        this.actor = actor;
    }

    public d_2 d() { return actor; }
}
