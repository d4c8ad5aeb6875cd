// Stand-in for libGDX's GlyphLayout: setText g() measures width d roughly (half the 25-unit font size per character).
package p;

public class f {
    public float d;

    public void g(b_2 font, CharSequence text) {
        d = text.length() * 12.5f;
    }
}
