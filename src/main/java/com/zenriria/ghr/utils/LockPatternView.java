/*
 * A 3×3 grid view that records the cells a finger passes over, in order. On touch, each point is
 * mapped to a row and column hit band, and handleHit adds the cell along with any cell skipped in
 * between. Every addition is mirrored into patternDrawLookup. Listeners receive copies of the
 * pattern at start, at each addition, on release and on clear. onDraw draws the connecting path
 * from the pattern list and the rings and dots from the lookup table. onSizeChanged must run
 * before hits or drawing give sensible positions, since both depend on the cell sizes it sets.
 */
package com.zenriria.ghr.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenriria.ghr.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码控件：手指按下后依次划过的点连成图案，抬起时报告整个图案。
 * 属性 aspect：square（默认，正方形）、lock_width（以宽为准）、lock_height（以高为准）。
 */
public class LockPatternView extends View {

	/**
	 * Values of the aspect setting, which is parsed from its string attribute in the constructor.
	 */
	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;
	/** 格子中能命中的部分（边长比例） */
	private static final float HIT_FACTOR = 0.6f;
	/** 没有给定大小时每格的边长（dp） */
	private static final int DEFAULT_CELL_SIZE = 60;
	private static final int COLOR_CIRCLE = 0xFFFFFFFF;
	private static final int COLOR_SELECTED = 0xFF33B5E5;

	/**
	 * 九宫格中的一格
	 */
	public static class Cell {
		final int row;
		final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	/**
	 * 画图案的过程
	 */
	public interface OnPatternListener {
		/** 开始画（碰到第一个点） */
		void onPatternStart();

		/** 图案被清除 */
		void onPatternCleared();

		/** 加了一个点；pattern 是到目前为止的点 */
		void onPatternCellAdded(List<Cell> pattern);

		/** 手指抬起，图案画完；pattern 是依次划过的点 */
		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * The nine Cell objects are created once and reused, so the same instance always stands for
	 * the same cell.
	 */
	private final Cell[][] cells = new Cell[3][3];
	/**
	 * Cells in the order they were joined; nine at most, because each cell can join only once.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * True for each cell already in the pattern, allowing a direct check instead of a search of
	 * the list.
	 */
	private final boolean[][] patternDrawLookup = new boolean[3][3];
	private OnPatternListener onPatternListener;
	private boolean patternInProgress;
	/**
	 * The last finger position, used to draw the trailing segment while drawing is in progress.
	 */
	private float inProgressX = -1;
	private float inProgressY = -1;
	/**
	 * Size of one grid cell in pixels, set in onSizeChanged from the size minus the padding.
	 */
	private float squareWidth;
	private float squareHeight;
	private final int aspect;
	private final Paint circlePaint = new Paint();
	private final Paint dotPaint = new Paint();
	private final Paint pathPaint = new Paint();
	private final Path currentPath = new Path();

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspectString = a.getString(R.styleable.LockPatternView_aspect);
		a.recycle();
		// A missing or unknown aspect value gives a square view.
		if ("lock_width".equals(aspectString)) {
			aspect = ASPECT_LOCK_WIDTH;
		} else if ("lock_height".equals(aspectString)) {
			aspect = ASPECT_LOCK_HEIGHT;
		} else {
			aspect = ASPECT_SQUARE;
		}
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = new Cell(i, j);
			}
		}
		float density = context.getResources().getDisplayMetrics().density;
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.STROKE);
		// Stroke widths are given in dp and multiplied by density; at density 2 the ring is 4 px
		// and the path is 8 px.
		circlePaint.setStrokeWidth(2 * density);
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(COLOR_SELECTED);
		pathPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeWidth(4 * density);
		pathPaint.setColor(COLOR_SELECTED);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	/**
	 * 清除已画的图案
	 */
	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	private void resetPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				patternDrawLookup[i][j] = false;
			}
		}
		patternInProgress = false;
	}

	/**
	 * UNSPECIFIED takes the desired size, AT_MOST takes the smaller of the two, and EXACTLY takes
	 * the spec size.
	 */
	private int resolveMeasured(int measureSpec, int desired) {
		int specSize = MeasureSpec.getSize(measureSpec);
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.UNSPECIFIED:
			return desired;
		case MeasureSpec.AT_MOST:
			return Math.min(specSize, desired);
		default:
			return specSize;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Three default cells: 3 * 60 dp, e.g. 360 px at density 2.
		int desired = (int) (3 * DEFAULT_CELL_SIZE * getResources().getDisplayMetrics().density);
		int viewWidth = resolveMeasured(widthMeasureSpec, Math.max(desired, getSuggestedMinimumWidth()));
		int viewHeight = resolveMeasured(heightMeasureSpec, Math.max(desired, getSuggestedMinimumHeight()));
		switch (aspect) {
		case ASPECT_SQUARE:
			// For example, 360 × 300 becomes 300 × 300.
			viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_WIDTH:
			// Keeps the width and caps the height at it; lock_height does the reverse.
			viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_HEIGHT:
			viewWidth = Math.min(viewWidth, viewHeight);
			break;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, a width of 300 with no padding gives cells 100 wide.
		squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * squareHeight + squareHeight / 2f;
	}

	private int getRowHit(float y) {
		float hitSize = squareHeight * HIT_FACTOR;
		// Only the middle 60% of each cell counts as a hit: with cells 100 high, row 0 is hit for
		// y from 20 to 80, so a path crossing near a corner joins nothing.
		float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitTop = offset + squareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		float hitSize = squareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = offset + squareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 手指在 (x, y)：碰到一个还没连的点就加进图案；跳过的中间点也一起连上
	 */
	private void handleHit(float x, float y) {
		int row = getRowHit(y);
		int column = getColumnHit(x);
		// No hit, or a cell already in the pattern, changes nothing, so each cell is joined at
		// most once.
		if (row < 0 || column < 0 || patternDrawLookup[row][column]) {
			return;
		}
		if (!patternInProgress) {
			patternInProgress = true;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = row - last.row;
			int dColumn = column - last.column;
			int gapRow = last.row;
			int gapColumn = last.column;
			// A two-row jump whose column change is not 1 has a middle row, and likewise for
			// columns. For example, (0,0) to (2,2) passes (1,1), and (0,0) to (0,2) passes (0,1),
			// while (0,0) to (2,1) has no middle cell.
			if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1) {
				gapRow = last.row + (dRow > 0 ? 1 : -1);
			}
			if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1) {
				gapColumn = last.column + (dColumn > 0 ? 1 : -1);
			}
			// The middle cell is added first, and only if it is not already in the pattern.
			if ((gapRow != last.row || gapColumn != last.column) && !patternDrawLookup[gapRow][gapColumn]) {
				addCell(cells[gapRow][gapColumn]);
			}
		}
		addCell(cells[row][column]);
	}

	private void addCell(Cell cell) {
		patternDrawLookup[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			// The listener gets a copy, so keeping or changing it does not affect the view's own
			// list.
			onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch starts a fresh pattern.
			resetPattern();
			handleHit(x, y);
			// If the down landed on a cell, the parent may no longer intercept the gesture, so it
			// is not taken away as a scroll; a down off the cells reports a cleared pattern.
			if (patternInProgress) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Batched points between frames are checked too, so a fast stroke does not skip cells.
			for (int i = 0; i < event.getHistorySize(); i++) {
				handleHit(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			handleHit(x, y);
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// On release the pattern stays on screen without the trailing segment; it is cleared
			// by the next down or by clearPattern. A release with no cells reports nothing.
			if (!pattern.isEmpty()) {
				patternInProgress = false;
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancel during drawing discards the pattern and reports it cleared.
			if (patternInProgress) {
				resetPattern();
				if (onPatternListener != null) {
					onPatternListener.onPatternCleared();
				}
				invalidate();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Ring radius is 30% of the smaller cell side, e.g. 30 px for cells 100 × 100.
		float radius = Math.min(squareWidth, squareHeight) * 0.3f;
		// 连线
		if (!pattern.isEmpty()) {
			currentPath.rewind();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				float centerX = getCenterXForColumn(cell.column);
				float centerY = getCenterYForRow(cell.row);
				if (i == 0) {
					currentPath.moveTo(centerX, centerY);
				} else {
					currentPath.lineTo(centerX, centerY);
				}
			}
			if (patternInProgress) {
				// While the finger is still down, the path continues from the last cell to the
				// finger.
				currentPath.lineTo(inProgressX, inProgressY);
			}
			canvas.drawPath(currentPath, pathPaint);
		}
		// 九个圆，连上的点加实心点
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float centerX = getCenterXForColumn(j);
				float centerY = getCenterYForRow(i);
				// Joined cells take the selected color and also get a filled dot at 35% of the
				// ring radius.
				circlePaint.setColor(patternDrawLookup[i][j] ? COLOR_SELECTED : COLOR_CIRCLE);
				canvas.drawCircle(centerX, centerY, radius, circlePaint);
				if (patternDrawLookup[i][j]) {
					canvas.drawCircle(centerX, centerY, radius * 0.35f, dotPaint);
				}
			}
		}
	}
}
