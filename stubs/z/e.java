// Stand-in for libGDX's ImageButton: sized by its up image; isDisabled Z0(), setDisabled d1(); style a_2 holds imageUp p, imageDown q, imageDisabled s, imageChecked t.
package z;

public class e extends x.d_2 {
    private boolean disabled;

    public e(a_2 style) {
        X(0, 0, style.p.getMinWidth(), style.p.getMinHeight());
    }

    public e(a0.h_2 up, a0.h_2 down, a0.h_2 checked) {
        this(style(up, down, checked));
    }

    private static a_2 style(a0.h_2 up, a0.h_2 down, a0.h_2 checked) {
        a_2 style = new a_2();
        style.p = up;
        style.q = down;
        style.t = checked;
        return style;
    }

    public boolean Z0() { return disabled; }

    public void d1(boolean disabled) { this.disabled = disabled; }

    public static class a_2 {
        public a0.h_2 p, q, s, t;
    }
}
