/*
 * Draws a decorative frame by tiling a pattern along the four sides of a rectangle, with an
 * optional solid ring behind it. draw shrinks the bounds, measures the pattern paths, works out
 * how many tiles fit on each side and how far apart they go, then hands off to either four
 * separate straight runs or one chain of runs that turns the canvas 90 degrees at each corner. The
 * transient rectangles and paths are scratch objects made on first use and reused by every draw of
 * the instance.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class TiledBorderDrawable extends ImageFrame {
  /**
   * Tile repeated along every side: its measured path width is the last tile's width, and its
   * stepWidth decides how many tiles fit.
   */
  public final BorderPattern cornerPattern;
  /**
   * Optional piece drawn once at the start of each run; when null, no piece is drawn and the runs
   * start with no offset.
   */
  public final BorderPattern edgePattern;
  /**
   * Chooses the turning chain of runs in draw instead of four separate runs.
   */
  public final boolean roundCorners;

  /**
   * Scratch bounds reused to measure the edge path; create them through getOuterBounds.
   */
  public transient RectF outerBounds;
  /**
   * Scratch bounds reused to measure the tile path; create them through getInnerBounds.
   */
  public transient RectF innerBounds;
  public transient Path outerPath;
  public transient Path innerPath;
  public transient RectF tempRect;

  public TiledBorderDrawable(
      BorderPattern cornerPattern,
      BorderPattern edgePattern,
      ChartData colors,
      float strokeWidth,
      boolean roundCorners
  ) {
    super(colors, strokeWidth);
    this.cornerPattern = cornerPattern;
    this.edgePattern = edgePattern;
    this.roundCorners = roundCorners;
  }

  /**
   * Ensures the scratch rectangle and both paths exist and clears the paths, because addRect and
   * op would otherwise add to the shapes left from the previous ring.
   */
  public final void resetPaths() {
    if (tempRect == null) {
      tempRect = new RectF();
    }
    if (outerPath == null) {
      outerPath = new Path();
    }
    outerPath.reset();
    if (innerPath == null) {
      innerPath = new Path();
    }
    innerPath.reset();
  }

  /**
   * Writes the exact bounds of the path into the given rectangle and returns that same rectangle,
   * so callers can pass a reused scratch object.
   */
  public final RectF measurePath(Path path, RectF output) {
    path.computeBounds(output /* out */, true /*exact*/);
    return output;
  }

  /**
   * Fills a rectangular ring borderWidth wide just inside bounds by cutting the inset rectangle
   * out of the outer one; for 100 by 100 bounds and width 10 the hole is 80 by 80.
   */
  public final void drawRingBorder(Canvas canvas, Paint paint, Rect bounds, float borderWidth) {
    resetPaths();
    tempRect.set(bounds);
    outerPath.addRect(tempRect, Path.Direction.CW);
    tempRect.inset(borderWidth, borderWidth);
    innerPath.addRect(tempRect, Path.Direction.CW);
    // DIFFERENCE leaves the ring in outerPath, which the next resetPaths clears.
    outerPath.op(innerPath, Path.Op.DIFFERENCE);
    canvas.drawPath(outerPath, paint);
  }

  /**
   * Skips a null path, which is how draw passes a missing edge piece; a fresh fill paint is asked
   * for on each draw.
   */
  public final void drawPathSafe(Canvas canvas, Path path, Integer focused, float opacityVariant) {
    if (path != null) {
      canvas.drawPath(
          path,
          createFillPaint(focused, opacityVariant)
      );
    }
  }

  /**
   * Draws the path times times, moving the canvas by (dx, dy) after each. The final step back
   * leaves the canvas moved by times minus one steps: with times 3 and dx 10 the tiles sit at 0,
   * 10 and 20, and the canvas ends at 20. Callers either restore the canvas or build on that
   * offset.
   */
  public final void drawRepeatedPath(Canvas canvas, Path path, int times, float dx, float dy, Integer focused, float opacityVariant) {
    for (var i = 0 ; i < times; i++) {
      canvas.drawPath(
          path,
          createFillPaint(focused, opacityVariant)
      );
      canvas.translate(dx, dy);
    }
    canvas.translate(-dx, -dy);
  }

  /**
   * Draws the four sides as independent runs: top from the top-left corner, left starting one edge
   * width lower, bottom shifted right by an edge width and up onto the bottom edge, right drawn
   * one edge width in from the right edge; each side uses the count and spacing of its
   * orientation.
   */
  public final void drawAllEdges(
      Canvas canvas,
      Rect bounds,
      Path corner,
      Path edge,
      float edgeOffset,
      int horizontalStepCount,
      int verticalStepCount,
      float horizontalSpacing,
      float verticalSpacing,
      Integer focused,
      float opacityVariant
  ) {
    drawHorizontalRun(canvas, corner, edge, edgeOffset, horizontalStepCount, horizontalSpacing, bounds.left, bounds.top, focused, opacityVariant);
    drawVerticalRun(canvas, corner, edge, edgeOffset, verticalStepCount, verticalSpacing, bounds.left, bounds.top + edgeOffset, focused, opacityVariant);
    drawHorizontalRun(canvas, corner, edge, edgeOffset, horizontalStepCount, horizontalSpacing, bounds.left + edgeOffset, bounds.bottom - edgeOffset, focused, opacityVariant);
    drawVerticalRun(canvas, corner, edge, edgeOffset, verticalStepCount, verticalSpacing, bounds.right - edgeOffset, bounds.top, focused, opacityVariant);
  }

  /**
   * Draws the edge piece at the origin, then count tiles along x starting one edge width further;
   * save and restore leave the caller's canvas unchanged.
   */
  public final void drawHorizontalRun(
      Canvas canvas,
      Path shape,
      Path edgeShape,
      float edgeWidth,
      int count,
      float spacing,
      float originX,
      float originY,
      Integer focused,
      float opacityVariant
  ) {
    canvas.save();
    canvas.translate(originX, originY);
    drawPathSafe(canvas, edgeShape, focused, opacityVariant);
    canvas.translate(edgeWidth, 0);
    drawRepeatedPath(
        canvas,
        shape,
        count,
        spacing,
        0,
        focused,
        opacityVariant
    );
    canvas.restore();
  }

  /**
   * Same as drawHorizontalRun, but the tiles advance down the y axis.
   */
  public final void drawVerticalRun(
      Canvas canvas,
      Path shape,
      Path edgeShape,
      float edgeWidth,
      int count,
      float spacing,
      float originX,
      float originY,
      Integer focused,
      float opacityVariant
  ) {
    canvas.save();
    canvas.translate(originX, originY);
    drawPathSafe(canvas, edgeShape, focused, opacityVariant);
    canvas.translate(0, edgeWidth);
    drawRepeatedPath(
        canvas,
        shape,
        count,
        0,
        spacing,
        focused,
        opacityVariant
    );
    canvas.restore();
  }

  /**
   * Unlike the other runs this neither saves nor restores: it leaves the canvas moved past the
   * run's far end, by the edge width, the tile steps, the tile width and another edge width, and
   * turned 90 degrees, so the next call starts the next side from there.
   */
  public final void drawRotatedRun(
      Canvas canvas,
      Path shape,
      float shapeWidth,
      Path edgeShape,
      float edgeWidth,
      int count,
      float spacing,
      Integer focused,
      float opacityVariant
  ) {
    drawPathSafe(canvas, edgeShape, focused, opacityVariant);
    canvas.translate(edgeWidth, 0);
    drawRepeatedPath(
        canvas,
        shape,
        count,
        spacing,
        0,
        focused,
        opacityVariant
    );
    canvas.translate(shapeWidth + edgeWidth, 0);
    canvas.rotate(90, 0, 0);
  }

  /**
   * Chains four turning runs from the top-left corner, alternating the horizontal and vertical
   * counts and spacings so opposite sides match; the final restore undoes all the accumulated
   * moves and turns.
   */
  public final void drawRotatedCorners(
      Canvas canvas,
      Rect bounds,
      Path shape,
      float shapeWidth,
      Path edgeShape,
      float edgeWidth,
      int horizontalStepCount,
      int verticalStepCount,
      float horizontalSpacing,
      float verticalSpacing,
      Integer focused,
      float opacityVariant
  ) {
    canvas.save();
    canvas.translate(bounds.left, bounds.top);
    drawRotatedRun(
        canvas,
        shape,
        shapeWidth,
        edgeShape,
        edgeWidth,
        horizontalStepCount,
        horizontalSpacing,
        focused,
        opacityVariant
    );
    drawRotatedRun(
        canvas,
        shape,
        shapeWidth,
        edgeShape,
        edgeWidth,
        verticalStepCount,
        verticalSpacing,
        focused,
        opacityVariant
    );
    drawRotatedRun(
        canvas,
        shape,
        shapeWidth,
        edgeShape,
        edgeWidth,
        horizontalStepCount,
        horizontalSpacing,
        focused,
        opacityVariant
    );
    drawRotatedRun(
        canvas,
        shape,
        shapeWidth,
        edgeShape,
        edgeWidth,
        verticalStepCount,
        verticalSpacing,
        focused,
        opacityVariant
    );
    canvas.restore();
  }

  /**
   * Insets the caller's Rect in place, first by cornerRadius and later by half the fill stroke, so
   * the bounds passed in are changed when this returns.
   */
  @Override public void draw(
      Canvas canvas,
      Rect bounds,
      Integer boundsColor,
      float opacityVariant,
      int cornerRadius
  ) {
    bounds.inset(cornerRadius, cornerRadius);
    var corner = cornerPattern.buildPath(opacityVariant);
    // The measured tile width serves both as the last tile's width in the spacing and as the turn
    // offset in drawRotatedCorners.
    var cornerBounds = measurePath(corner, getInnerBounds());
    var cornerStepWidth = cornerBounds.width();
    Path edge; float edgeWidth;
    if (edgePattern != null) {
      edge = edgePattern.buildPath(opacityVariant);
      var edgeBounds = measurePath(edge, getOuterBounds());
      edgeWidth = edgeBounds.width();
    } else {
      edge = null;
      edgeWidth = 0;
    }
    var fillPaint = createFillPaint(boundsColor, opacityVariant);
    // The cast binds before the division, so a 5.0 stroke gives 5 / 2 = 2 in integer arithmetic.
    var padding = (int) fillPaint.getStrokeWidth()/2;
    //make background border that outside border
    var fillBorderPaint = createOutlinePaint(boundsColor, opacityVariant);
    // A null outline paint skips the background ring; otherwise the ring is as wide as the tile is
    // tall plus one stroke width.
    if (fillBorderPaint != null) {
      drawRingBorder(
          canvas,
          fillBorderPaint,
          bounds,
          cornerBounds.height() + fillPaint.getStrokeWidth()
      );
    }

    bounds.inset(padding, padding);
    // The pattern's step width, not the measured tile width, decides how many tiles fit.
    var cornerPatternStepWidth = cornerPattern.stepWidth(opacityVariant);
    var usefullWidth = bounds.width() - 2*edgeWidth;
    var usefullHeight = bounds.height() - 2*edgeWidth;


    // spacing spreads the space left over by the repeats evenly between them
    var horizontalStepCount = (int) Math.floor(usefullWidth/cornerPatternStepWidth) - 1;
    // With a usable width of 100, step 10 and tile width 8, the count is 10 - 1 = 9 and the
    // spacing 10 + (100 - 80 - 8) / 8 = 11.5, so eight gaps of 11.5 plus the last tile's 8 span
    // exactly 100.
    var horizontalSpacing = cornerPatternStepWidth + ( usefullWidth
        - (horizontalStepCount - 1) * cornerPatternStepWidth
        - cornerStepWidth
    ) / (horizontalStepCount - 1);

    // The vertical count and spacing follow the same rule over the usable height.
    var verticalStepCount = ((int) Math.floor(usefullHeight/cornerPatternStepWidth)) - 1;
    var verticalSpacing = cornerPatternStepWidth + ( usefullHeight
        - (verticalStepCount - 1) * cornerPatternStepWidth
        - cornerStepWidth
    ) / (verticalStepCount - 1);

    if (roundCorners) {
      drawRotatedCorners(
          canvas,
          bounds,
          corner,
          cornerStepWidth,
          edge,
          edgeWidth,
          horizontalStepCount,
          verticalStepCount,
          horizontalSpacing,
          verticalSpacing,
          boundsColor,
          opacityVariant
      );
    } else {
      drawAllEdges(
          canvas,
          bounds,
          corner,
          edge,
          edgeWidth,
          horizontalStepCount,
          verticalStepCount,
          horizontalSpacing,
          verticalSpacing,
          boundsColor,
          opacityVariant
      );
    }
  }

  /**
   * Creates the rectangle on first use and returns the same one after, so each measurement
   * overwrites the last.
   */
  public final RectF getOuterBounds() {
    if (outerBounds == null) {
      outerBounds = new RectF();
    }
    return outerBounds;
  }

  public final RectF getInnerBounds() {
    if (innerBounds == null) {
      innerBounds = new RectF();
    }
    return innerBounds;
  }

  /**
   * May return null, in which case draw skips the background ring.
   */
  public abstract Paint createOutlinePaint(Integer boundsColor, float opacityVariant);

  /**
   * Called once for each path drawn and once in draw, where its stroke width sets the padding.
   */
  public abstract Paint createFillPaint(Integer boundsColor, float opacityVariant);
}
