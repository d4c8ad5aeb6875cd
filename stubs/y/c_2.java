// Stand-in for libGDX's DelayAction: done once its duration (setDuration i()) has passed.
package y;

public class c_2 extends d_2 {
    private float duration, time;

    public c_2() { }

    public c_2(float duration) {
        this.duration = duration;
    }

    public void i(float duration) { this.duration = duration; }

    @Override
    protected boolean h(float delta) {
        time += delta;
        return time >= duration;
    }

    @Override
    public void d() { time = 0; }
}
