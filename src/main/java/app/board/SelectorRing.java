/*
 * Marks one of 24 board slots as selectable with a ring of eight dots that spins while shown. The
 * slot index fixes the position through xForIndex and yForIndex, and layoutForIndex builds a
 * square hit area around it. refreshSelection and refreshSelectionFor ask the SlotListener whether
 * the slot can be chosen and set the state and colour. draw then animates the dots and, while the
 * slot is Selected and touched inside its hit area, reports the index through onClicked.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;

public class SelectorRing extends Actor
implements Pool.Poolable {
    private SelectState state = SelectState.Normal;
    private Color highlight;
    private Rectangle hitArea;
    /**
     * Half the hit area's side; 1.2 times it, 24, is the dot circle radius for HideSelected.
     */
    private int ringRadius = 20;
    private int pointRadius = 10;
    /**
     * Dot offsets from the centre. draw rewrites them every frame, so the rotation accumulates
     * between frames.
     */
    ArrayList<Vector2> points = new ArrayList<>();
    /**
     * Radians added per frame; draw recomputes it from the frame time, giving about 4 radians per
     * second.
     */
    float angleOffset = Gdx.graphics.getDeltaTime() * 4.0f;
    private boolean pending = false;
    private final int index;
    private final SlotListener listener;
    private final Viewport viewport;
    private final ShapeRenderer renderer;

    public SelectorRing(int idx, Viewport viewport, ShapeRenderer renderer, SlotListener listener) {
        this.viewport = viewport;
        this.index = idx;
        this.listener = listener;
        this.renderer = renderer;
        // eight points spaced 45 degrees apart
        Vector2 p0 = new Vector2((float)Math.cos(0.0) * this.pointRadius, (float)Math.sin(0.0) * this.pointRadius);
        Vector2 p1 = new Vector2((float)Math.cos(0.7853981633974483) * this.pointRadius, (float)Math.sin(0.7853981633974483) * this.pointRadius);
        Vector2 p2 = new Vector2((float)Math.cos(1.5707963267948966) * this.pointRadius, (float)Math.sin(1.5707963267948966) * this.pointRadius);
        Vector2 p3 = new Vector2((float)Math.cos(2.356194490192345) * this.pointRadius, (float)Math.sin(2.356194490192345) * this.pointRadius);
        Vector2 p4 = new Vector2((float)Math.cos(3.141592653589793) * this.pointRadius, (float)Math.sin(3.141592653589793) * this.pointRadius);
        Vector2 p5 = new Vector2((float)Math.cos(3.9269908169872414) * this.pointRadius, (float)Math.sin(3.9269908169872414) * this.pointRadius);
        Vector2 p6 = new Vector2((float)Math.cos(4.71238898038469) * this.pointRadius, (float)Math.sin(4.71238898038469) * this.pointRadius);
        Vector2 p7 = new Vector2((float)Math.cos(5.497787143782138) * this.pointRadius, (float)Math.sin(5.497787143782138) * this.pointRadius);
        this.points.add(p0);
        this.points.add(p1);
        this.points.add(p2);
        this.points.add(p3);
        this.points.add(p4);
        this.points.add(p5);
        this.points.add(p6);
        this.points.add(p7);
        this.initLayout(idx, viewport);
    }

    @Override
    public void reset() {
    }

    private void initLayout(int idx, Viewport viewport) {
        this.layoutForIndex(idx);
    }

    /**
     * The slot's x, the first coordinate of the ring's position and hit area. Indices outside
     * 0..23 give 0.
     */
    public static float xForIndex(int index) {
        // The 24 slots form three nested squares with their side midpoints; rows of three, except
        // the 480 row, which holds six. Example: index 9 gives x 85, the left end of that row.
        switch (index) {
            case 0: 
            case 9: 
            case 21: {
                return 85.0f;
            }
            case 1: 
            case 4: 
            case 7: 
            case 16: 
            case 19: 
            case 22: {
                return 270.0f;
            }
            case 2: 
            case 14: 
            case 23: {
                return 455.0f;
            }
            case 3: 
            case 10: 
            case 18: {
                return 147.0f;
            }
            case 5: 
            case 13: 
            case 20: {
                return 393.0f;
            }
            case 6: 
            case 11: 
            case 15: {
                return 210.0f;
            }
            case 8: 
            case 12: 
            case 17: {
                return 330.0f;
            }
        }
        return 0.0f;
    }

    public static float yForIndex(int index) {
        // Indices below 0 take this first branch and give 665; 24 and above give 0. Example: index
        // 12 gives 480, and with x 330 sits right of centre.
        if (index < 3) {
            return 665.0f;
        }
        if (index < 6) {
            return 603.0f;
        }
        if (index < 9) {
            return 540.0f;
        }
        if (index < 15) {
            return 480.0f;
        }
        if (index < 18) {
            return 420.0f;
        }
        if (index < 21) {
            return 357.0f;
        }
        if (index < 24) {
            return 295.0f;
        }
        return 0.0f;
    }

    public void layoutForIndex(int index) {
        float x = SelectorRing.xForIndex(index);
        float y = SelectorRing.yForIndex(index);
        // A square 40 wide centred on the slot; index 0 gives Rectangle(65, 645, 40, 40).
        this.hitArea = new Rectangle(x - this.ringRadius, y - this.ringRadius, this.ringRadius * 2, this.ringRadius * 2);
        this.setPosition(x, y);
    }

    public void setState(SelectState state) {
        this.state = state;
    }

    @Override
    public void act(float dt) {
        super.act(dt);
    }

    public void refreshSelection() {
        // With no listener the state is left unchanged; when the slot is not selectable the old
        // highlight is kept.
        if (this.listener != null) {
            if (this.listener.isSelectable(this.index)) {
                this.state = SelectState.Selected;
                this.highlight = this.listener.getHighlightColor();
            } else {
                this.state = SelectState.Normal;
            }
        }
    }

    public void refreshSelectionFor(int index) {
        if (this.listener != null) {
            // Both checks must pass: this slot is selectable on its own and allowed together with
            // the given selected index.
            if (this.listener.isSelectable(this.index) && this.listener.isSelectableWith(index, this.index)) {
                this.state = SelectState.Selected;
                this.highlight = this.listener.getHighlightColor();
            } else {
                this.state = SelectState.Normal;
            }
        }
    }

    public int getIndex() {
        return this.index;
    }

    public SelectState getState() {
        return this.state;
    }

    public boolean contains(float x, float y) {
        return this.hitArea.contains(x, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Both Selected and HideSelected animate the dots; Normal draws nothing.
        if (this.state == SelectState.Selected || this.state == SelectState.HideSelected) {
            this.angleOffset = Gdx.graphics.getDeltaTime() * 4.0f;
            batch.end();
            this.renderer.setProjectionMatrix(batch.getProjectionMatrix());
            this.renderer.begin(ShapeRenderer.ShapeType.Filled);
            if (this.highlight != null) {
                this.renderer.setColor(this.highlight);
            }
            for (Vector2 point : this.points) {
                // Each dot's angle is recovered with atan2 and moved into 0 to 2π. With about
                // 0.067 rad added (delta 1/60), a dot at 0 moves to about 3.8 degrees.
                float theta = (float)Math.atan2(point.y, point.x);
                if (theta < 0.0f) {
                    theta = (float)Math.PI * 2 + theta;
                }
                theta += this.angleOffset;
                // The radius depends on the state: 10 with 3-pixel dots when Selected, 24 with
                // 6-pixel dots otherwise.
                float radius = this.ringRadius * 1.2f;
                if (this.state == SelectState.Selected) {
                    radius = this.pointRadius;
                }
                point.x = (float)Math.cos(theta) * radius;
                point.y = (float)Math.sin(theta) * radius;
                if (this.state == SelectState.Selected) {
                    this.renderer.circle(this.getX() + point.x, this.getY() + point.y, 3.0f);
                    continue;
                }
                this.renderer.circle(this.getX() + point.x, this.getY() + point.y, 6.0f);
            }
            this.renderer.end();
            batch.begin();
        }
        // Checked on every draw, so onClicked fires on each frame while a touch stays inside a
        // Selected slot.
        if (this.isCursorOver() && this.state == SelectState.Selected && this.listener != null) {
            this.listener.onClicked(this.index);
        }
    }

    public void setHighlight(Color color) {
        this.highlight = color;
    }

    public void resetState() {
        this.state = SelectState.Normal;
    }

    public boolean isCursorOver() {
        if (Gdx.input.isTouched()) {
            // Screen coordinates are unprojected through the viewport into world coordinates
            // before the hit test.
            Vector2 pos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
            Vector2 loc = this.viewport.unproject(pos);
            return this.hitArea.contains(loc.x, loc.y);
        }
        return false;
    }

    public static enum SelectState {
        Normal,
        Selected,
        HideSelected;

    }

    public static interface SlotListener {
        public void onClicked(int index);

        public boolean isSelectable(int index);

        public boolean isSelectableWith(int selected, int index);

        public Color getHighlightColor();
    }
}
