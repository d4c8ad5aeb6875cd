package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.ogaclejapan.smarttablayout.SmartTabIndicationInterpolator;

/**
 * Tab strip that paints an indicator, overline, underline and dividers around its child tabs.
 * Field s decides whether these are painted under the tabs (onDraw) or over them (dispatchDraw).
 */
class a_2 extends LinearLayout {

  // Bounds of the indicator being drawn
  private final RectF f = new RectF();

  // Default indicator and divider colors
  private final b_2 r;

  private final int a; // overline thickness
  private final int b; // overline color
  private final int c; // underline thickness
  private final int d; // underline color
  private final Paint e; // overline and underline paint

  private final boolean h; // indicator always in center
  private final boolean g; // indicator without padding
  private final boolean i; // decorations drawn in front of the indicator
  private final int j; // indicator thickness
  private final int k; // indicator width
  private final Paint n; // indicator paint
  private final float m; // indicator corner radius
  private final int l; // indicator gravity

  private final float q; // divider height as a fraction of the strip height
  private final Paint p; // divider paint
  private final int o; // divider thickness

  private final boolean s; // draw decorations after the tabs

  private int t; // last settled position

  private SmartTabIndicationInterpolator w;

  private int u; // current position

  private float v; // current position offset

  private SmartTabLayout.TabColorizer x; // custom colorizer

  a_2(Context context, AttributeSet attrs) {
    super(context);
    // LinearLayout skips onDraw by default. Without this, nothing would be painted whenever s is
    // false.
    setWillNotDraw(false);

    final float density = getResources().getDisplayMetrics().density;

    TypedValue outValue = new TypedValue();
    context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
    int colorForeground = outValue.data;

    int defaultIndicatorColor = 0xFF33B5E5;
    int defaultIndicatorThickness = (int) (8 * density);
    float defaultIndicatorCornerRadius = 0 * density;
    int defaultOverlineColor = j(colorForeground, (byte) 0x26);
    int defaultOverlineThickness = 0;
    int defaultUnderlineColor = j(colorForeground, (byte) 0x26);
    int defaultUnderlineThickness = (int) (2 * density);
    int defaultDividerColor = j(colorForeground, (byte) 0x20);
    int defaultDividerThickness = (int) (1 * density);

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);

    boolean indicatorAlwaysInCenter =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorAlwaysInCenter, false);
    boolean indicatorWithoutPadding =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorWithoutPadding, false);
    boolean indicatorInFront =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorInFront, false);
    int indicatorInterpolation =
        typedArray.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation, 0);
    int indicatorGravity = typedArray.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorGravity, 0);

    int indicatorColor =
        typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorColor, defaultIndicatorColor);
    int indicatorColorResourceId =
        typedArray.getResourceId(R.styleable.stl_SmartTabLayout_stl_indicatorColors, -1);
    int indicatorThickness = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_indicatorThickness,
        defaultIndicatorThickness
    );
    // -1 is the default and makes the indicator span the full tab. 0 turns the indicator off (see
    // c).
    int indicatorWidth = typedArray.getLayoutDimension(
        R.styleable.stl_SmartTabLayout_stl_indicatorWidth,
        -1
    );
    float indicatorCornerRadius = typedArray.getDimension(
        R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius,
        defaultIndicatorCornerRadius
    );

    int overlineColor =
        typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_overlineColor, defaultOverlineColor);
    int overlineThickness = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_overlineThickness,
        defaultOverlineThickness
    );

    int underlineColor =
        typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_underlineColor, defaultUnderlineColor);
    int underlineThickness = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_underlineThickness,
        defaultUnderlineThickness
    );

    int dividerColor =
        typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_dividerColor, defaultDividerColor);
    int dividerColorResourceId =
        typedArray.getResourceId(R.styleable.stl_SmartTabLayout_stl_dividerColors, -1);
    int dividerThickness = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_dividerThickness,
        defaultDividerThickness
    );

    boolean drawDecorationAfterTab =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_drawDecorationAfterTab, false);

    typedArray.recycle();

    // -1 means no color array was given, so the single color becomes a one-entry array. An empty
    // array is not allowed, because b_2 indexes it with modulo.
    int[] indicatorColors = indicatorColorResourceId == -1
        ? new int[]{indicatorColor}
        : getResources().getIntArray(indicatorColorResourceId);

    int[] dividerColors = dividerColorResourceId == -1
        ? new int[]{dividerColor}
        : getResources().getIntArray(dividerColorResourceId);

    r = new b_2();
    r.d(indicatorColors);
    r.c(dividerColors);

    this.a = overlineThickness;
    this.b = overlineColor;

    this.c = underlineThickness;
    this.d = underlineColor;

    e = new Paint(Paint.ANTI_ALIAS_FLAG);

    this.h = indicatorAlwaysInCenter;
    this.g = indicatorWithoutPadding;
    this.i = indicatorInFront;
    this.j = indicatorThickness;
    this.k = indicatorWidth;
    this.n = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.m = indicatorCornerRadius;
    this.l = indicatorGravity;

    // Dividers are fixed at half the strip height, e.g. 24 px on a 48 px strip.
    q = 0.5f;
    p = new Paint(Paint.ANTI_ALIAS_FLAG);
    p.setStrokeWidth(dividerThickness);
    this.o = dividerThickness;

    this.s = drawDecorationAfterTab;

    w = SmartTabIndicationInterpolator.of(indicatorInterpolation);
  }

  // Returns the color with its alpha replaced
  private static int j(int color, byte alpha) {
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }

  // Blends two colors, ratio being the weight of the first one
  private static int a(int color1, int color2, float ratio) {
    // ratio weights color1. For example, reds 200 and 100 at ratio 0.25 give 200*0.25 + 100*0.75 =
    // 125. Channels are truncated by the int cast. The result is always opaque, since alpha is
    // dropped.
    final float inverseRatio = 1f - ratio;
    float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
    float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
    float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
    return Color.rgb((int) r, (int) g, (int) b);
  }

  // Draws the indicator, overline, underline and dividers
  private void b(Canvas canvas) {
    final int height = getHeight();

    final int width = getWidth();
    final int tabCount = getChildCount();

    final SmartTabLayout.TabColorizer colorizer = g();
    final boolean rtl = Utils.isLayoutRtl(this);

    // With i set, the lines are painted first so the indicator covers them. Otherwise they are
    // painted after it, below.
    if (i) {
      d(canvas, 0, width);
      f(canvas, 0, width, height);
    }
    if (tabCount > 0) {
      // u must index an existing child. It is expected to stay below getChildCount().
      View tab = getChildAt(u);

      int left = Utils.getStart(tab, g);
      int right = Utils.getEnd(tab, g);

      // After the swap, right holds the edge read by getStart. This way the left-edge factor below still
      // drives that same edge in RTL.
      if (rtl) {
        int lefts = left;
        left = right;
        right = lefts;
      }

      int color = colorizer.getIndicatorColor(u);
      float thickness = j;

      // Blending happens only while between two tabs. On the last tab a positive offset is ignored
      // and the indicator stays put.
      if (v > 0f && u < (getChildCount() - 1)) {
        int nextColor = colorizer.getIndicatorColor(u + 1);
        if (color != nextColor) {
          // v is the weight of the next color. At v = 0.25 the indicator is 25% next color and 75%
          // current color.
          color = a(nextColor, color, v);
        }

        // Draw the selection partway between the tabs
        float offsetLeftFactor  = w.getLeftEdge(v);
        float offsetRightFactor = w.getRightEdge(v);
        float offsetThicknessFactor = w.getThickness(v);

        View nextTab = getChildAt(u + 1);

        int nextLeft = Utils.getStart(nextTab, g);
        int nextRight = Utils.getEnd(nextTab, g);

        if (rtl) {
          // Each edge moves linearly toward the next tab. With a factor of 0.5, an edge at 100 and
          // the next edge at 300 give 200.
          right = (int) (offsetLeftFactor * nextLeft + ((1.0f - offsetLeftFactor) * right));
          left = (int) (offsetRightFactor * nextRight + ((1.0f - offsetRightFactor) * left));
        } else {
          left = (int) (offsetLeftFactor * nextLeft + ((1.0f - offsetLeftFactor) * left));
          right = (int) (offsetRightFactor * nextRight + ((1.0f - offsetRightFactor) * right));
        }
        thickness = thickness * offsetThicknessFactor;
      }

      c(canvas, left, right, height, thickness, color);
    }
    if (!i) {
      d(canvas, 0, width);
      f(canvas, 0, getWidth(), height);
    }

    e(canvas, height, tabCount);

  }

  private void c(Canvas canvas, int left, int right,
                 int height, float indicatorThickness, int color) {
    // A non-positive thickness or a width of 0 draws no indicator.
    if (j <= 0 || k == 0) {
      return;
    }
    float indicatorPositionY;
    // 1 = top, 2 = vertical center, anything else = bottom. The full thickness j sets the center
    // line, so a thinned indicator stays centered on the same line.
    switch (l) {
      case 1:
        indicatorPositionY = j / 2f;
        break;
      case 2:
        indicatorPositionY = height / 2f;
        break;
      default:
        indicatorPositionY = height - j / 2f;
    }

    float indicatorUpExtra = indicatorThickness / 2f;
    float indicatorDownExtra = indicatorThickness / 2f;
    float indicatorY1 = indicatorPositionY - indicatorUpExtra;
    float indicatorY2 = indicatorPositionY + indicatorDownExtra;

    n.setColor(color);
    if (k == -1) {
      f.set(left, indicatorY1, right, indicatorY2);
    } else {
      // A fixed width is centered in the tab. A 100 px tab with k = 40 gives diff = 30, an inset
      // on both sides. If k is wider than the tab, diff is negative and the rect extends past the
      // tab.
      float diff = (Math.abs(left - right) - k) / 2f;
      f.set((left + diff), indicatorY1, (right - diff), indicatorY2);
    }
    if (m > 0) {
      canvas.drawRoundRect(f,
          m,
          m,
          n);
    } else {
      canvas.drawRect(f, n);
    }
  }

  // Draws the overline
  private void d(Canvas canvas, int left, int right) {
    if (a <= 0) {
      return;
    }
    e.setColor(b);
    canvas.drawRect(left, 0, right, a, e);
  }

  // Draws the dividers between the tabs
  private void e(Canvas canvas, int height, int tabCount) {
    if (o <= 0) {
      return;
    }

    // q is clamped to [0, 1] before scaling. Then y1 centers the line, e.g. height 48 gives 24 px
    // and y1 = 12.
    int dividerHeightPx = (int) (Math.min(Math.max(0f, q), 1f) * height);
    SmartTabLayout.TabColorizer colorizer = g();

    // Vertically center the divider
    int y1 = (height - dividerHeightPx) / 2;
    int y2 = y1 + dividerHeightPx;
    final boolean rtl = Utils.isLayoutRtl(this);

    // One divider after each tab except the last, so 0 or 1 tabs draw none.
    for (int i = 0; i < tabCount - 1; i++) {
      View tab = getChildAt(i);
      int x = Utils.getEnd(tab);
      if (rtl) {
        x = x - Utils.getMarginEnd(tab);
      } else {
        x = x + Utils.getMarginEnd(tab);
      }
      p.setColor(colorizer.getDividerColor(i));
      canvas.drawLine(x, y1, x, y2, p);
    }
  }

  // Draws the underline
  private void f(Canvas canvas, int left, int right, int height) {
    if (c <= 0) {
      return;
    }
    e.setColor(d);
    canvas.drawRect(
        left,
        height - c,
        right,
        height,
        e);
  }

  /**
   * Runs after the children are drawn, so with s set the decorations appear over the tabs.
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);

    if (s) {
      b(canvas);
    }
  }

  /**
   * Runs before the children, so the tabs are drawn on top of the decorations.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (!s) {
      b(canvas);
    }
  }

  // Returns the custom colorizer if set, otherwise the default colors
  SmartTabLayout.TabColorizer g() {
    return x != null ? x : r;
  }

  boolean h() {
    return h;
  }

  // Updates the scroll position and redraws
  void i(int position, float positionOffset) {
    this.u  = position;
    this.v = positionOffset;
    // t changes only once scrolling has settled on a new position (offset exactly 0).
    if (positionOffset == 0f && t != position) {
      t = position;
    }
    invalidate();
  }

  void k(SmartTabLayout.TabColorizer customTabColorizer) {
    this.x = customTabColorizer;
    invalidate();
  }

  // Sets the divider colors and drops any custom colorizer
  void l(int... colors) {
    x = null;
    r.c(colors);
    invalidate();
  }

  void m(SmartTabIndicationInterpolator interpolator) {
    this.w = interpolator;
    invalidate();
  }

  // Sets the indicator colors and drops any custom colorizer
  void n(int... colors) {
    x = null;
    r.d(colors);
    invalidate();
  }

  private static class b_2 implements SmartTabLayout.TabColorizer {

    private int[] a; // indicator colors
    private int[] b; // divider colors

    @Override
    public final int getIndicatorColor(int position) {
      // Colors repeat cyclically. With 3 colors, position 4 uses index 1. An empty array makes %
      // throw ArithmeticException.
      return a[position % a.length];
    }

    @Override
    public final int getDividerColor(int position) {
      return b[position % b.length];
    }

    void c(int... colors) {
      b = colors;
    }

    void d(int... colors) {
      a = colors;
    }

  }

}
