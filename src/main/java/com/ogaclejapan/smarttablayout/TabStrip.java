/*
 * Draws the decorations of a SmartTabLayout around the tab views that are its children. The
 * constructor reads every styled attribute once into final fields and builds the default
 * colorizer. The owning layout then reports scroll progress through onViewPagerPageChanged, which
 * stores the selected position and offset and invalidates. Each draw calls drawDecoration, which
 * asks the interpolator for edge and thickness factors, blends the current and next indicator
 * colors, and paints the indicator, the top and bottom lines and the dividers in an order set by
 * indicatorInFront. Colors come from the custom colorizer when one is set, otherwise from
 * SimpleTabColorizer, and the color setters discard the custom one.
 */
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
 * Field drawDecorationAfterTab decides whether these are painted under the tabs (onDraw) or over
 * them (dispatchDraw).
 */
class TabStrip extends LinearLayout {

  // Bounds of the indicator being drawn
  private final RectF indicatorRectF = new RectF();

  // Default indicator and divider colors
  private final SimpleTabColorizer defaultTabColorizer;

  /**
   * Read from stl_overlineThickness with a default of 0, so no overline is painted unless a
   * thickness is given.
   */
  private final int topBorderThickness; // overline thickness
  private final int topBorderColor; // overline color
  /**
   * Defaults to 2 dp, so an underline is painted unless it is set to 0.
   */
  private final int bottomBorderThickness; // underline thickness
  private final int bottomBorderColor; // underline color
  private final Paint borderPaint; // overline and underline paint

  private final boolean indicatorAlwaysInCenter; // indicator always in center
  private final boolean indicatorWithoutPadding; // indicator without padding
  private final boolean indicatorInFront; // decorations drawn in front of the indicator
  /**
   * Defaults to 8 dp. drawIndicator uses this full value, not the scaled thickness, to place the
   * indicator's center line.
   */
  private final int indicatorThickness; // indicator thickness
  private final int indicatorWidth; // indicator width
  private final Paint indicatorPaint; // indicator paint
  private final float indicatorCornerRadius; // indicator corner radius
  private final int indicatorGravity; // indicator gravity

  /**
   * Not read from attributes; the constructor always sets it to 0.5.
   */
  private final float dividerHeight; // divider height as a fraction of the strip height
  private final Paint dividerPaint; // divider paint
  private final int dividerThickness; // divider thickness

  private final boolean drawDecorationAfterTab; // draw decorations after the tabs

  private int lastPosition; // last settled position

  /**
   * Not final, because setIndicationInterpolator can replace the one chosen from
   * stl_indicatorInterpolation.
   */
  private SmartTabIndicationInterpolator indicationInterpolator;

  /**
   * Index of the child the indicator starts from; drawDecoration reads the child at this index.
   */
  private int selectedPosition; // current position

  /**
   * Values above 0 move the indicator toward the next tab, and 0 leaves it on selectedPosition.
   */
  private float selectionOffset; // current position offset

  /**
   * Null until it is set, and getTabColorizer then falls back to the default colorizer.
   */
  private SmartTabLayout.TabColorizer customTabColorizer; // custom colorizer

  TabStrip(Context context, AttributeSet attrs) {
    // attrs is used only for the styled attributes below; super receives just the context.
    super(context);
    // LinearLayout skips onDraw by default. Without this, nothing would be painted whenever
    // drawDecorationAfterTab is false.
    setWillNotDraw(false);

    // Converts the dp defaults to pixels. For example, 8 dp at density 2 gives 16 px.
    final float density = getResources().getDisplayMetrics().density;

    TypedValue outValue = new TypedValue();
    // The third argument resolves references, so outValue.data holds the theme's foreground color.
    // Its red, green and blue are reused below with a new alpha.
    context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
    int colorForeground = outValue.data;

    int defaultIndicatorColor = 0xFF33B5E5;
    int defaultIndicatorThickness = (int) (8 * density);
    // Zero, so the indicator has square corners unless stl_indicatorCornerRadius is set.
    float defaultIndicatorCornerRadius = 0 * density;
    int defaultOverlineColor = setColorAlpha(colorForeground, (byte) 0x26);
    int defaultOverlineThickness = 0;
    int defaultUnderlineColor = setColorAlpha(colorForeground, (byte) 0x26);
    int defaultUnderlineThickness = (int) (2 * density);
    int defaultDividerColor = setColorAlpha(colorForeground, (byte) 0x20);
    int defaultDividerThickness = (int) (1 * density);

    // An attribute that is absent from the XML falls back to the default passed to its getter
    // below.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);

    boolean indicatorAlwaysInCenter =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorAlwaysInCenter, false);
    boolean indicatorWithoutPadding =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorWithoutPadding, false);
    boolean indicatorInFront =
        typedArray.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorInFront, false);
    int indicatorInterpolation =
        typedArray.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation, 0);
    // The default of 0 takes the default branch in drawIndicator and puts the indicator at the
    // bottom.
    int indicatorGravity = typedArray.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorGravity, 0);

    int indicatorColor =
        typedArray.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorColor, defaultIndicatorColor);
    int indicatorColorResourceId =
        typedArray.getResourceId(R.styleable.stl_SmartTabLayout_stl_indicatorColors, -1);
    // getDimensionPixelSize rounds the dimension to whole pixels.
    int indicatorThickness = typedArray.getDimensionPixelSize(
        R.styleable.stl_SmartTabLayout_stl_indicatorThickness,
        defaultIndicatorThickness
    );
    // -1 is the default and makes the indicator span the full tab. 0 turns the indicator off (see
    // drawIndicator).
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

    // Every attribute has been read by this point, and the array must not be used after it is
    // recycled.
    typedArray.recycle();

    // -1 means no color array was given, so the single color becomes a one-entry array. An empty
    // array is not allowed, because SimpleTabColorizer indexes it with modulo.
    int[] indicatorColors = indicatorColorResourceId == -1
        ? new int[]{indicatorColor}
        : getResources().getIntArray(indicatorColorResourceId);

    int[] dividerColors = dividerColorResourceId == -1
        ? new int[]{dividerColor}
        : getResources().getIntArray(dividerColorResourceId);

    // Always created, so getTabColorizer never returns null.
    defaultTabColorizer = new SimpleTabColorizer();
    defaultTabColorizer.setIndicatorColors(indicatorColors);
    defaultTabColorizer.setDividerColors(dividerColors);

    this.topBorderThickness = overlineThickness;
    this.topBorderColor = overlineColor;

    this.bottomBorderThickness = underlineThickness;
    this.bottomBorderColor = underlineColor;

    // Shared by the overline and the underline; each draw sets its color first.
    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    this.indicatorAlwaysInCenter = indicatorAlwaysInCenter;
    this.indicatorWithoutPadding = indicatorWithoutPadding;
    this.indicatorInFront = indicatorInFront;
    this.indicatorThickness = indicatorThickness;
    this.indicatorWidth = indicatorWidth;
    this.indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.indicatorCornerRadius = indicatorCornerRadius;
    this.indicatorGravity = indicatorGravity;

    // Dividers are fixed at half the strip height, e.g. 24 px on a 48 px strip.
    dividerHeight = 0.5f;
    dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The divider line width is set once here, and only its color changes from one divider to the
    // next.
    dividerPaint.setStrokeWidth(dividerThickness);
    this.dividerThickness = dividerThickness;

    this.drawDecorationAfterTab = drawDecorationAfterTab;

    // The interpolation value read above selects the interpolator that shapes the indicator's
    // motion.
    indicationInterpolator = SmartTabIndicationInterpolator.of(indicatorInterpolation);
  }

  // Returns the color with its alpha replaced
  private static int setColorAlpha(int color, byte alpha) {
    // The red, green and blue of color are kept, and only the alpha is replaced.
    return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
  }

  // Blends two colors, ratio being the weight of the first one
  private static int blendColors(int color1, int color2, float ratio) {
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
  private void drawDecoration(Canvas canvas) {
    // The height sets the vertical placement of the indicator, the underline and the dividers.
    final int height = getHeight();

    final int width = getWidth();
    // Every child is treated as one tab.
    final int tabCount = getChildCount();

    // Fetched once, so the whole frame uses the same colorizer.
    final SmartTabLayout.TabColorizer colorizer = getTabColorizer();
    final boolean rtl = Utils.isLayoutRtl(this);

    // With indicatorInFront set, the lines are painted first so the indicator covers them.
    // Otherwise they are painted after it, below.
    if (indicatorInFront) {
      drawOverline(canvas, 0, width);
      drawUnderline(canvas, 0, width, height);
    }
    if (tabCount > 0) {
      // selectedPosition must index an existing child. It is expected to stay below
      // getChildCount().
      View tab = getChildAt(selectedPosition);

      // The edges include or exclude the tab's padding, according to indicatorWithoutPadding.
      int left = Utils.getStart(tab, indicatorWithoutPadding);
      int right = Utils.getEnd(tab, indicatorWithoutPadding);

      // After the swap, right holds the edge read by getStart. This way the left-edge factor below
      // still drives that same edge in RTL.
      if (rtl) {
        int lefts = left;
        left = right;
        right = lefts;
      }

      // The starting color for the selected tab, which is kept when no blending happens.
      int color = colorizer.getIndicatorColor(selectedPosition);
      float thickness = indicatorThickness;

      // Blending happens only while between two tabs. On the last tab a positive offset is ignored
      // and the indicator stays put.
      if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
        int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
        if (color != nextColor) {
          // selectionOffset is the weight of the next color. At 0.25 the indicator is 25% next
          // color and 75% current color.
          color = blendColors(nextColor, color, selectionOffset);
        }

        // Draw the selection partway between the tabs
        float offsetLeftFactor  = indicationInterpolator.getLeftEdge(selectionOffset);
        // The interpolator gives a separate factor for each edge, so the two edges may move at
        // different rates and the indicator can stretch during a scroll.
        float offsetRightFactor = indicationInterpolator.getRightEdge(selectionOffset);
        float offsetThicknessFactor = indicationInterpolator.getThickness(selectionOffset);

        // This child exists because of the bounds check above.
        View nextTab = getChildAt(selectedPosition + 1);

        int nextLeft = Utils.getStart(nextTab, indicatorWithoutPadding);
        int nextRight = Utils.getEnd(nextTab, indicatorWithoutPadding);

        if (rtl) {
          // Each edge moves linearly toward the next tab. With a factor of 0.5, an edge at 100 and
          // the next edge at 300 give 200.
          right = (int) (offsetLeftFactor * nextLeft + ((1.0f - offsetLeftFactor) * right));
          left = (int) (offsetRightFactor * nextRight + ((1.0f - offsetRightFactor) * left));
        } else {
          // In left-to-right layout, left moves from this tab's start toward the next tab's start.
          // With a factor of 0.3, 0 and 100 give 30.
          left = (int) (offsetLeftFactor * nextLeft + ((1.0f - offsetLeftFactor) * left));
          right = (int) (offsetRightFactor * nextRight + ((1.0f - offsetRightFactor) * right));
        }
        // For example, a factor of 0.5 draws a 16 px indicator 8 px thick.
        thickness = thickness * offsetThicknessFactor;
      }

      drawIndicator(canvas, left, right, height, thickness, color);
    }
    if (!indicatorInFront) {
      // Painted after the indicator in this case, so the lines cover it where they overlap.
      drawOverline(canvas, 0, width);
      drawUnderline(canvas, 0, getWidth(), height);
    }

    // Always painted last, so the dividers lie over the indicator and both lines.
    drawSeparator(canvas, height, tabCount);

  }

  private void drawIndicator(Canvas canvas, int left, int right,
                             int height, float thickness, int color) {
    // A non-positive thickness or a width of 0 draws no indicator.
    if (indicatorThickness <= 0 || indicatorWidth == 0) {
      return;
    }
    float indicatorPositionY;
    // 1 = top, 2 = vertical center, anything else = bottom. The full indicatorThickness sets the
    // center line, so a thinned indicator stays centered on the same line.
    switch (indicatorGravity) {
      case 1:
        // Putting the center at half the thickness places the top of a full-thickness bar on the
        // strip's top edge.
        indicatorPositionY = indicatorThickness / 2f;
        break;
      case 2:
        indicatorPositionY = height / 2f;
        break;
      default:
        // With a height of 48 and a thickness of 16 the center is at 40, so a full bar spans 32 to
        // 48.
        indicatorPositionY = height - indicatorThickness / 2f;
    }

    float indicatorUpExtra = thickness / 2f;
    float indicatorDownExtra = thickness / 2f;
    // The drawn thickness may be the scaled one. For example, 8 px around a center of 40 spans 36
    // to 44.
    float indicatorY1 = indicatorPositionY - indicatorUpExtra;
    float indicatorY2 = indicatorPositionY + indicatorDownExtra;

    indicatorPaint.setColor(color);
    if (indicatorWidth == -1) {
      // The full width between the computed edges, with no inset.
      indicatorRectF.set(left, indicatorY1, right, indicatorY2);
    } else {
      // A fixed width is centered in the tab. A 100 px tab with a width of 40 gives diff = 30, an
      // inset on both sides. If indicatorWidth is wider than the tab, diff is negative and the rect
      // extends past the tab.
      float diff = (Math.abs(left - right) - indicatorWidth) / 2f;
      indicatorRectF.set((left + diff), indicatorY1, (right - diff), indicatorY2);
    }
    // A radius of zero or less falls back to a plain rectangle.
    if (indicatorCornerRadius > 0) {
      canvas.drawRoundRect(indicatorRectF,
          indicatorCornerRadius,
          indicatorCornerRadius,
          indicatorPaint);
    } else {
      canvas.drawRect(indicatorRectF, indicatorPaint);
    }
  }

  // Draws the overline
  private void drawOverline(Canvas canvas, int left, int right) {
    if (topBorderThickness <= 0) {
      return;
    }
    borderPaint.setColor(topBorderColor);
    // Paints a band from the top edge down to the thickness, across the given horizontal range.
    // Callers pass the full width.
    canvas.drawRect(left, 0, right, topBorderThickness, borderPaint);
  }

  // Draws the dividers between the tabs
  private void drawSeparator(Canvas canvas, int height, int tabCount) {
    // A thickness of zero or less turns the dividers off.
    if (dividerThickness <= 0) {
      return;
    }

    // dividerHeight is clamped to [0, 1] before scaling. Then y1 centers the line, e.g. height 48
    // gives 24 px and y1 = 12.
    int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
    SmartTabLayout.TabColorizer colorizer = getTabColorizer();

    // Vertically center the divider
    int y1 = (height - dividerHeightPx) / 2;
    // With a height of 48 and a 24 px divider, the line runs from 12 to 36.
    int y2 = y1 + dividerHeightPx;
    final boolean rtl = Utils.isLayoutRtl(this);

    // One divider after each tab except the last, so 0 or 1 tabs draw none.
    for (int i = 0; i < tabCount - 1; i++) {
      View tab = getChildAt(i);
      int x = Utils.getEnd(tab);
      if (rtl) {
        // The tab's end margin is stepped over, so the line sits in the gap before the next tab.
        // In RTL the margin is subtracted instead of added, which moves the line the other way.
        x = x - Utils.getMarginEnd(tab);
      } else {
        x = x + Utils.getMarginEnd(tab);
      }
      // Colors are chosen by divider index and cycle through the divider colors.
      dividerPaint.setColor(colorizer.getDividerColor(i));
      canvas.drawLine(x, y1, x, y2, dividerPaint);
    }
  }

  // Draws the underline
  private void drawUnderline(Canvas canvas, int left, int right, int height) {
    if (bottomBorderThickness <= 0) {
      return;
    }
    borderPaint.setColor(bottomBorderColor);
    // Paints a band of bottomBorderThickness at the bottom edge, for example 46 to 48 for a 2 px
    // line on a 48 px strip.
    canvas.drawRect(
        left,
        height - bottomBorderThickness,
        right,
        height,
        borderPaint);
  }

  /**
   * Runs after the children are drawn, so with drawDecorationAfterTab set the decorations appear
   * over the tabs.
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    // The children are drawn first.
    super.dispatchDraw(canvas);

    if (drawDecorationAfterTab) {
      drawDecoration(canvas);
    }
  }

  /**
   * Runs before the children, so the tabs are drawn on top of the decorations.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    if (!drawDecorationAfterTab) {
      drawDecoration(canvas);
    }
  }

  // Returns the custom colorizer if set, otherwise the default colors
  SmartTabLayout.TabColorizer getTabColorizer() {
    return customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
  }

  boolean isIndicatorAlwaysInCenter() {
    return indicatorAlwaysInCenter;
  }

  // Updates the scroll position and redraws
  void onViewPagerPageChanged(int position, float positionOffset) {
    // The position must name an existing child by the time of the next draw.
    this.selectedPosition  = position;
    this.selectionOffset = positionOffset;
    // lastPosition changes only once scrolling has settled on a new position (offset exactly 0).
    if (positionOffset == 0f && lastPosition != position) {
      lastPosition = position;
    }
    // Schedules a redraw so that the indicator follows the scroll.
    invalidate();
  }

  void setCustomTabColorizer(SmartTabLayout.TabColorizer customTabColorizer) {
    // Passing null returns to the default colors.
    this.customTabColorizer = customTabColorizer;
    invalidate();
  }

  // Sets the divider colors and drops any custom colorizer
  void setDividerColors(int... colors) {
    // Cleared first, so that getTabColorizer returns the default colorizer with the new colors.
    customTabColorizer = null;
    defaultTabColorizer.setDividerColors(colors);
    invalidate();
  }

  void setIndicationInterpolator(SmartTabIndicationInterpolator interpolator) {
    this.indicationInterpolator = interpolator;
    // Takes effect on the next draw, even one that comes in the middle of a scroll.
    invalidate();
  }

  // Sets the indicator colors and drops any custom colorizer
  void setSelectedIndicatorColors(int... colors) {
    customTabColorizer = null;
    defaultTabColorizer.setIndicatorColors(colors);
    invalidate();
  }

  private static class SimpleTabColorizer implements SmartTabLayout.TabColorizer {

    private int[] indicatorColors; // indicator colors
    private int[] dividerColors; // divider colors

    @Override
    public final int getIndicatorColor(int position) {
      // Colors repeat cyclically. With 3 colors, position 4 uses index 1. An empty array makes %
      // throw ArithmeticException.
      return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public final int getDividerColor(int position) {
      // Dividers cycle the same way: with 2 colors, divider 3 uses index 1.
      return dividerColors[position % dividerColors.length];
    }

    void setDividerColors(int... colors) {
      // The array that is passed in is stored itself, so later writes to it change the colors
      // drawn.
      dividerColors = colors;
    }

    void setIndicatorColors(int... colors) {
      indicatorColors = colors;
    }

  }

}
