// Stand-in for libGDX's SpriteBatch: keeps the projection matrix (setProjectionMatrix E); draws nothing.
package p;

import com.badlogic.gdx.graphics.m_2;
import com.badlogic.gdx.math.Matrix4;

public class i_2 implements a_2 {
    private Matrix4 projection = new Matrix4();

    public void d() { }

    public void end() { }

    public Matrix4 q() { return projection; }

    public void E(Matrix4 projection) { this.projection = projection; }

    public void f(m_2 texture, float x, float y) { }

    public void D(m_2 texture, float x, float y, float width, float height) { }

    public void m(m_2 texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) { }

    public void dispose() { }
}
