/*
 * Draws a dashed white curve with a solid two-stroke arrowhead between two points from an
 * ArrowDataProvider. Each point is first passed through ViewPointUtils.adjustPoint with its view
 * and this view. The shared path and paint are rebuilt on every draw, and nothing is drawn while
 * either point is null.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import unnamed.ViewPointUtils;

public class ArrowConnectorView extends View {
    public ArrowDataProvider dataProvider;
	public Path path = new Path();
	public Paint paint = new Paint();
	
	
	public ArrowConnectorView(Context context) {
		super(context);
	}
	
	@Override
	public void draw(Canvas canvas) {
		Point p1 = dataProvider.getStartPoint();
		Point p2 = dataProvider.getEndPoint();
		if (p1 != null && p2 != null) {
			Point adjustedP1 = ViewPointUtils.adjustPoint(p1, dataProvider.getStartView(), this);
			Point adjustedP2 = ViewPointUtils.adjustPoint(p2, dataProvider.getEndView(), this);
			PointF p1f = new PointF(adjustedP1.x, adjustedP1.y);
			PointF p5f = new PointF(adjustedP2.x, adjustedP2.y);
			
			path.reset();
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(10);
			paint.setColor(0xffffffff);
			paint.setPathEffect(new DashPathEffect(new float[]{30f,20f}, 0));
			path.moveTo(p1f.x, p1f.y);
			// p3 is a quarter of the way from start to end, (3*p1 + p5) / 4, and p2 scales it by
			// 1.2 from the view's origin to become the second control point. For p1 (0,0) and p5
			// (400,200), p3 is (100,50) and p2 is (120,60).
			float p3x = (p1f.x + ((p1f.x + p5f.x) / 2f))/2;
			float p3y = (p1f.y + ((p1f.y + p5f.y) / 2f))/2;
			float p2x = p3x + (p3x * 0.2f);
			float p2y = p3y + (p3y * 0.2f);
			path.cubicTo(p1f.x, p1f.y, p2x, p2y, p5f.x, p5f.y);
			canvas.drawPath(path, paint);
		
			// Reset again so the arrowhead is drawn solid, without the dash effect, and with round
			// caps.
			path.reset();
			paint.reset();
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(10);
			paint.setColor(0xffffffff);
			paint.setStrokeCap(Paint.Cap.ROUND);
		
			float distance = 30f;
			// p5 - p2 is the curve's direction at its end. Each side takes that direction turned
			// 90° and subtracts the direction itself, which points back at 45° to the reversed
			// direction. Normalised and scaled to 30 px, the two strokes form the arrowhead.
			PointF vector = new PointF(p5f.x - p2x, p5f.y - p2y);
			PointF perpendicularL = new PointF(-vector.y,  vector.x);
			PointF perpendicularR = new PointF( vector.y, -vector.x);
			perpendicularL = new PointF(perpendicularL.x - vector.x, perpendicularL.y - vector.y);
			perpendicularR = new PointF(perpendicularR.x - vector.x, perpendicularR.y - vector.y);
			float normL = (float) Math.sqrt(Math.pow(perpendicularL.x, 2) + Math.pow(perpendicularL.y, 2));
			float normR = (float) Math.sqrt(Math.pow(perpendicularR.x, 2) + Math.pow(perpendicularR.y, 2));
			perpendicularL = new PointF(perpendicularL.x / normL, perpendicularL.y / normL);
			perpendicularR = new PointF(perpendicularR.x / normR, perpendicularR.y / normR);
			PointF endPointL = new PointF(perpendicularL.x * distance, perpendicularL.y * distance);
			PointF endPointR = new PointF(perpendicularR.x * distance, perpendicularR.y * distance);
		
			path.moveTo(p5f.x, p5f.y);
			path.rLineTo(endPointL.x, endPointL.y);
			path.moveTo(p5f.x, p5f.y);
			path.rLineTo(endPointR.x, endPointR.y);
			canvas.drawPath(path, paint);
		}
	}
	
	public void setArrowConnectorDataProvider(ArrowDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}
	
	public interface ArrowDataProvider {
		View getStartView();
		View getEndView();
		Point getStartPoint();
		Point getEndPoint();
	}
}
