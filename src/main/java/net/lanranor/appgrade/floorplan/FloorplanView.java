package net.lanranor.appgrade.floorplan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import java.util.List;

import net.lanranor.appgrade.floorplan.interactive.Stand;

/**
 * Draws the stands scaled to fit the view, each filled in its RGBA color, and outlines the marked
 * ones in red.
 */
public class FloorplanView extends View {

	private final List<Stand> mStands;
	private final List<Long> mMarked;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FloorplanView(Context context, List<Stand> stands, List<Long> marked) {
		super(context);
		mStands = stands;
		mMarked = marked;
		setBackgroundColor(Color.WHITE);
	}

	private static int toArgb(int rgba) {
		return (rgba >>> 8) | (rgba << 24);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float maxX = 1, maxY = 1;
		for (Stand stand : mStands) {
			PointF corner = stand.mCoordinate.get(3);
			maxX = Math.max(maxX, corner.x);
			maxY = Math.max(maxY, corner.y);
		}
		float scale = Math.min(getWidth() / maxX, getHeight() / maxY);
		canvas.scale(scale, scale);
		mPaint.setTextSize(12 / scale);

		// Floors first, so the stands on them stay visible.
		for (Stand stand : mStands)
			if ("floor".equals(stand.mType)) drawStand(canvas, stand, scale);
		for (Stand stand : mStands)
			if (!"floor".equals(stand.mType)) drawStand(canvas, stand, scale);
	}

	private void drawStand(Canvas canvas, Stand stand, float scale) {
		PointF topLeft = stand.mCoordinate.get(0), bottomRight = stand.mCoordinate.get(3);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(toArgb(stand.mColor));
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, mPaint);
		// An outline, since a floor's color also fills the stands on it; red and thick when marked.
		boolean marked = mMarked.contains(stand.mId);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth((marked ? 4 : 1) / scale);
		mPaint.setColor(marked ? Color.RED : Color.DKGRAY);
		canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		canvas.drawText(stand.mName, topLeft.x + 2 / scale, bottomRight.y - 2 / scale, mPaint);
	}
}
