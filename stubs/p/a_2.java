// Stand-in for libGDX's Batch: begin d(), end, getProjectionMatrix q(), draw f/D/m; the draws draw nothing.
package p;

import com.badlogic.gdx.graphics.m_2;
import com.badlogic.gdx.math.Matrix4;

public interface a_2 {
    void d();

    void end();

    Matrix4 q();

    void f(m_2 texture, float x, float y);

    void D(m_2 texture, float x, float y, float width, float height);

    void m(m_2 texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight);
}
