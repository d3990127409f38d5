/*
 * Draws a square grid of gridSize by gridSize nodes and turns a finger drag across them into an
 * ordered, comma-separated string of node indices. initCells runs from onSizeChanged once the view
 * has a non-zero size; it places the PatternCell matrix, sizes the strokes and creates the paints,
 * and drawing and hit-testing both depend on it having run. onTouchEvent appends newly touched
 * cells to selectedCells and marks them state 1. When the finger lifts and an IndexListener is
 * set, it reports the result and closes input. markError switches the selected cells to state 2 so
 * they draw in the error colours, and clearPattern reopens input for the next attempt.
 */
package com.android.passwordui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import app.callback.IndexListener;
import app.callback.VibrateListener;

import common.ColorIds;
import common.GeometryUtils;
import common.StyleableIds;

import style.DefaultPatternStyle;
import style.PatternStyle;

/**
 * 九宫格图案锁验证视图
 * <p>
 * 功能说明：
 * 1. 提供9宫格图案锁输入界面
 * 2. 支持自定义样式、颜色、震动反馈
 * 3. 支持错误标记、路径隐藏/显示
 * 4. 支持触摸控制、输入状态管理
 * <p>
 * 节点状态：0 为普通，1 为已选中，2 为错误。
 *
 * @see PatternStyle
 * @see PatternCell
 * @see IndexListener
 * @see VibrateListener
 */
public class PatternLockView extends View {

    /**
     * 网格大小（行数/列数）
     */
    private final int gridSize;

    /**
     * 单元格总数（gridSize * gridSize）
     */
    private final int cellCount;

    /**
     * 是否绘制箭头
     */
    private final boolean drawArrows;

    /**
     * 最小密码长度（连接的点数）
     */
    private final int minPasswordLength;

    /**
     * 图案样式
     */
    private PatternStyle patternStyle;

    /**
     * 默认节点颜色
     */
    @ColorInt
    private int defaultColor;

    /**
     * 主色
     */
    @ColorInt
    private int primaryColor;

    /**
     * 次要色（错误回显颜色的默认值）
     */
    @ColorInt
    private int secondaryColor;

    /**
     * 选中节点边框颜色
     */
    @ColorInt
    private int selectedColor;

    /**
     * 选中节点填充颜色
     */
    @ColorInt
    private int pathColor;

    /**
     * 错误回显填充颜色
     */
    @ColorInt
    private int wrongFillColor;

    /**
     * 错误回显箭头颜色
     */
    @ColorInt
    private int wrongLineColor;

    /**
     * 错误回显节点边框颜色
     */
    @ColorInt
    private int correctColor;

    /**
     * 错误回显连线颜色
     */
    @ColorInt
    private int correctLineColor;

    /**
     * 箭头颜色
     */
    @ColorInt
    private int tailColor;

    /**
     * 连线颜色
     */
    @ColorInt
    private int lineColor;

    /**
     * 是否正在绘制（手指按下状态）
     */
    private boolean isDrawing = false;

    /**
     * 是否绘制尾迹
     */
    private boolean drawTail = false;

    /**
     * 输入是否打开（false表示已完成，不再接受输入）
     */
    private boolean isInputOpen = true;

    /**
     * 触摸是否启用
     */
    private boolean touchEnabled = true;

    /**
     * 是否隐藏路径
     */
    private boolean hidePath = false;

    /**
     * 待执行的定时任务，手指按下时取消
     */
    private TimerTask resetTask = null;

    /**
     * 手指当前X坐标
     */
    private float touchX;

    /**
     * 手指当前Y坐标
     */
    private float touchY;

    /**
     * 单元格大小（像素）
     */
    private float cellSize;

    /**
     * 节点尺寸（用于触摸判定、线宽和箭头位置）
     */
    private float inset;

    /**
     * 箭头大小
     */
    private float arrowSize;

    /**
     * 被选中的单元格列表（按选择顺序）
     */
    private final List<PatternCell> selectedCells = new ArrayList<>();

    /**
     * 完成监听器，用于接收输入完成事件
     */
    private IndexListener completeListener;

    /**
     * 震动反馈监听器，用于触发震动
     */
    private VibrateListener vibrateListener;

    /**
     * 箭头画笔
     */
    private Paint pathPaint;

    /**
     * 连线画笔（用于绘制节点之间的连线和尾迹）
     */
    private Paint linePaint;

    /**
     * 选中节点画笔
     */
    private Paint nodePaint;

    /**
     * 错误状态节点画笔
     */
    private Paint wrongNodePaint;

    /**
     * 默认节点画笔
     */
    private Paint defaultNodePaint;

    /**
     * 视图尺寸是否已就绪
     */
    private boolean isLayoutReady = false;

    /**
     * 9宫格节点矩阵
     */
    private final PatternCell[][] cells;

    /**
     * 上一个选中的行
     */
    private int lastRow;

    /**
     * 上一个选中的列
     */
    private int lastCol;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 默认样式属性
     */
    public PatternLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the default style. setPatternStyle can replace it, and the style's ratios
        // only reach inset and arrowSize through updateMetrics.
        patternStyle = new DefaultPatternStyle(getContext());
        // gridSize is read here because cells and cellCount are final and sized from it at the end
        // of the constructor. The typed array is recycled once every value is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.PATTERN_LOCK_VIEW);
        gridSize = ta.getInt(StyleableIds.GRID_SIZE, 3);
        defaultColor = ta.getColor(StyleableIds.DEFAULT_COLOR, 0xff999999);
        primaryColor = context.getResources().getColor(ColorIds.PRIMARY);
        // Colour fallbacks form a chain. With no XML values, the selected, path, tail and line
        // colours all resolve to primaryColor through pathColor. The correct, wrong-fill,
        // wrong-line and correct-line colours all resolve to secondaryColor through correctColor.
        selectedColor = ta.getColor(StyleableIds.SELECTED_COLOR, primaryColor);
        pathColor = ta.getColor(StyleableIds.PATH_COLOR, primaryColor);
        tailColor = ta.getColor(StyleableIds.TAIL_COLOR, pathColor);
        lineColor = ta.getColor(StyleableIds.LINE_COLOR, pathColor);
        secondaryColor = context.getResources().getColor(ColorIds.SECONDARY);
        correctColor = ta.getColor(StyleableIds.CORRECT_COLOR, secondaryColor);
        wrongFillColor = ta.getColor(StyleableIds.WRONG_FILL_COLOR, secondaryColor);
        wrongLineColor = ta.getColor(StyleableIds.WRONG_LINE_COLOR, correctColor);
        correctLineColor = ta.getColor(StyleableIds.CORRECT_LINE_COLOR, correctColor);
        drawArrows = ta.getBoolean(StyleableIds.DRAW_ARROWS, false);
        minPasswordLength = ta.getInt(StyleableIds.MIN_PASSWORD_LENGTH, 4);
        ta.recycle();
        // Only the array is allocated here; each slot stays null until initCells fills it with
        // positions after layout.
        cells = new PatternCell[gridSize][gridSize];
        cellCount = gridSize * gridSize;
    }

    /**
     * 绘制箭头
     *
     * @param canvas                   画布
     * @param paint                    画笔
     * @param first                    起始节点
     * @param second                   结束节点
     * @param innerRadiusNode          内圈节点大小，用于计算箭头长度
     */
    private void drawArrow(Canvas canvas, Paint paint, PatternCell first, PatternCell second, float innerRadiusNode) {
        // The arrow tip stops inset short of the second centre, and the base sits arrowCatL
        // further back. Example: first (0,0), second (100,0), inset 10, innerRadiusNode 5 give
        // unit (1,0) and remainingLen 85, so the tip is (90,0) and the base corners are (85,5) and
        // (85,-5).
        double length = GeometryUtils.distance(first.x, first.y, second.x, second.y);
        float unitX = (float) ((second.x - first.x) / length);
        float unitY = (float) ((second.y - first.y) / length);
        float arrowCatL = innerRadiusNode;
        // tan(PI/4) is 1, so the half-width of the arrow base equals its length innerRadiusNode,
        // up to float rounding.
        float arrowCatS = innerRadiusNode * (float) Math.tan(Math.PI / 4);
        float totalLenNeeded = arrowCatL + inset;
        float remainingLen = (float) length - totalLenNeeded;
        // Swapping the unit components gives the perpendicular direction. With the signs used
        // below, the two base corners fall on opposite sides of the line.
        float relaOffsetX = unitY * arrowCatS;
        float relaOffsetY = unitX * arrowCatS;
        float leadingX = remainingLen * unitX;
        float leadingY = remainingLen * unitY;
        float baseX = first.x;
        float baseY = first.y;
        Path path = new Path();
        path.moveTo(baseX + (leadingX + arrowCatL * unitX), baseY + (leadingY + arrowCatL * unitY));
        path.lineTo(baseX + (leadingX - relaOffsetX), baseY + (leadingY + relaOffsetY));
        path.lineTo(baseX + (leadingX + relaOffsetX), baseY + (leadingY - relaOffsetY));
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制路径（已连接节点之间的连线和箭头）
     *
     * @param canvas 画布
     */
    private void drawPath(Canvas canvas) {
        // Nothing is drawn while the path is hidden or no cell is selected. The early return also
        // keeps get(0) below from running on an empty list.
        if (hidePath || 0 == selectedCells.size()) return;
        // All segments take their colours from the first selected cell. markError sets every
        // selected cell to state 2, so checking the first cell is enough to switch the whole path
        // to the error colours.
        PatternCell activeCell = selectedCells.get(0);
        if (2 == activeCell.state) {
            pathPaint.setColor(wrongLineColor);
            linePaint.setColor(correctLineColor);
        } else {
            pathPaint.setColor(tailColor);
            linePaint.setColor(lineColor);
        }
        // Each pass draws the segment from the previous cell to the next one, then the optional
        // arrow near the next cell, and advances activeCell. After the loop, activeCell is the
        // last selected cell.
        for (int i = 1; i < selectedCells.size(); i++) {
            PatternCell current = selectedCells.get(i);
            drawSegment(activeCell, current, canvas, linePaint);
            if (drawArrows)
                drawArrow(canvas, pathPaint, activeCell, current, arrowSize);
            activeCell = current;
        }
        // The tail runs from the last selected cell to the finger. The temporary cell with index
        // -1 only carries the coordinates and never enters selectedCells.
        if (drawTail) {
            PatternCell touchCell = new PatternCell(touchX, touchY, -1);
            drawSegment(activeCell, touchCell, canvas, linePaint);
        }
    }

    /**
     * 绘制视图内容（路径和节点）
     *
     * @param canvas 画布
     */
    private void drawContent(Canvas canvas) {
        // The path is drawn first so node fills and icons paint over the line ends.
        drawPath(canvas);
        drawNodes(canvas);
    }

    /**
     * 绘制所有9宫格节点
     *
     * @param canvas 画布
     */
    private void drawNodes(Canvas canvas) {
        // Every cell in the matrix is drawn, so this relies on initCells having filled all slots.
        for (PatternCell[] cellArr : cells) {
            for (PatternCell cell : cellArr) {
                int fillColor;
                // Stays 0 for unselected nodes, so their ring is drawn in a fully transparent
                // colour.
                int borderColor = 0;
                Paint paint;
                Drawable icon;
                // With hidePath set, every node uses the default look regardless of state, so the
                // view shows neither which nodes were hit nor whether the pattern was marked
                // wrong.
                if (!hidePath) {
                    if (1 == cell.state) {
                        fillColor = pathColor;
                        borderColor = selectedColor;
                        paint = nodePaint;
                        icon = patternStyle.getActiveDrawable();
                    } else if (2 == cell.state) {
                        fillColor = wrongFillColor;
                        borderColor = correctColor;
                        paint = wrongNodePaint;
                        icon = patternStyle.getActiveDrawable();
                    } else {
                        fillColor = defaultColor;
                        paint = defaultNodePaint;
                        icon = patternStyle.getDefaultDrawable();
                    }
                } else {
                    fillColor = defaultColor;
                    paint = defaultNodePaint;
                    icon = patternStyle.getDefaultDrawable();
                }
                // One paint is recoloured twice, first with the fill colour for drawFill and then
                // with the border colour for drawRing, so these calls must stay in this order.
                paint.setColor(fillColor);
                patternStyle.drawFill(canvas, paint, cell, cellSize);
                paint.setColor(borderColor);
                patternStyle.drawRing(canvas, paint, cell, cellSize);
                patternStyle.drawIcon(canvas, icon, cell, cellSize);
            }
        }
    }

    /**
     * 绘制单个线段（两个节点之间）
     *
     * @param from   起始节点
     * @param to     结束节点
     * @param canvas 画布
     * @param paint  画笔
     */
    private void drawSegment(PatternCell from, PatternCell to, Canvas canvas, Paint paint) {
        GeometryUtils.distance(from.x, from.y, to.x, to.y);
        canvas.drawLine(from.x, from.y, to.x, to.y, paint);
    }

    /**
     * 初始化画笔配置
     */
    private void initPaints() {
        // Called from initCells after updateMetrics, so inset is already set. Every stroke width
        // is inset / 4.5; for example, an inset of 45 px gives 10 px lines.
        pathPaint = new Paint();
        // Colours set here are only starting values, because drawPath and drawNodes set each
        // paint's colour before every use.
        pathPaint.setColor(tailColor);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(inset / 4.5f);

        nodePaint = new Paint();
        nodePaint.setStyle(Paint.Style.FILL);
        nodePaint.setAntiAlias(true);
        nodePaint.setStrokeWidth(inset / 4.5f);

        wrongNodePaint = new Paint();
        wrongNodePaint.setStyle(Paint.Style.FILL);
        wrongNodePaint.setAntiAlias(true);
        wrongNodePaint.setStrokeWidth(inset / 4.5f);

        defaultNodePaint = new Paint();
        defaultNodePaint.setStyle(Paint.Style.FILL);
        defaultNodePaint.setAntiAlias(true);
        defaultNodePaint.setStrokeWidth(inset / 4.5f);
    }

    /**
     * 获取当前密码字符串
     *
     * @return 用逗号分隔的节点索引序列
     */
    private String getPassword() {
        // Builds a leading comma before each index and then drops the first one. Example: cells
        // with indices 0, 1, 2, 5 give ",0,1,2,5" and then "0,1,2,5". This needs at least one
        // selected cell, which onTouchEvent checks before calling.
        StringBuilder password = new StringBuilder();
        for (PatternCell cell : selectedCells) {
            password.append(",").append(cell.index);
        }
        return password.deleteCharAt(0).toString();
    }

    /**
     * 根据触摸坐标找到对应的节点
     *
     * @param x 触摸X坐标
     * @param y 触摸Y坐标
     * @return 触摸位置的节点，未找到返回null
     */
    private PatternCell findCellAt(float x, float y) {
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < cells[row].length; col++) {
                PatternCell cell = cells[row][col];
                // Only the first cell whose inset-sized hit area contains the point is used.
                if (GeometryUtils.isInsideCell(cell.x, cell.y, inset, x, y)) {
                    //touch point in branch point, use center point of two point
                    if (lastRow >= 0 && lastCol >= 0
                            && ((Math.abs(lastRow - row) == 2 && Math.abs(lastCol - col) % 2 == 0)
                            || (Math.abs(lastCol - col) == 2 && Math.abs(lastRow - row) % 2 == 0))) {
                        // A jump of two rows and/or two columns in line with the previous cell
                        // returns the cell midway between them, so a straight move over a middle
                        // node still picks it up. Example: previous (0,0) and a touch in (2,2)
                        // give (1,1). The next event still inside (2,2) is then one step from
                        // (1,1) and returns (2,2).
                        lastRow = (lastRow + row) / 2;
                        lastCol = (lastCol + col) / 2;
                    } else {
                        // Otherwise the touched cell becomes the reference for the next lookup.
                        // After resetPattern, lastRow and lastCol are -1, so the first hit is
                        // never replaced by a midpoint.
                        lastRow = row;
                        lastCol = col;
                    }
                    return cells[lastRow][lastCol];
                }
            }
        }
        return null;
    }

    /**
     * 判断节点是否未被选中
     *
     * @param cell 单元格节点
     * @return true表示未被选中，false表示已被选中
     */
    private boolean isNotSelected(PatternCell cell) {
        // Each lookup scans the selected list, so a cell already in the path is not added a second
        // time.
        return !selectedCells.contains(cell);
    }

    /**
     * 重置图案状态，清空已选中的节点
     */
    private void resetPattern() {
        // States are cleared before the list so no node keeps a selected or error look. Setting
        // lastRow and lastCol to -1 stops findCellAt from treating the first touch of the next
        // attempt as a jump.
        for (PatternCell cell : selectedCells) {
            cell.state = 0;
        }
        selectedCells.clear();
        isInputOpen = true;
        lastRow = -1;
        lastCol = -1;
    }

    /**
     * 根据当前样式更新图形尺寸（节点尺寸和箭头大小）
     */
    private void updateMetrics() {
        // Both sizes scale with cellSize, so they stay 0 until initCells has set it.
        inset = cellSize * patternStyle.getInsetRatio();
        arrowSize = cellSize * patternStyle.getArrowRatio();
    }

    /**
     * 触发震动反馈
     */
    private void notifyVibrate() {
        // Called once for each newly added cell; with no listener set, nothing happens.
        if (null != vibrateListener) {
            vibrateListener.onVibrate();
        }
    }

    /**
     * 公开方法：清空图案锁（重置状态并刷新视图）
     */
    public void clearPattern() {
        // This is the only public way to set isInputOpen back to true after a pattern has been
        // reported, because onTouchEvent ignores every event while input is closed. postInvalidate
        // allows the call from a non-UI thread.
        resetPattern();
        postInvalidate();
    }

    /**
     * 获取当前图案样式
     *
     * @return 当前设置的 PatternStyle 实例
     */
    public PatternStyle getPatternStyle() {
        return patternStyle;
    }

    /**
     * 初始化9宫格节点坐标和矩阵
     * <p>
     * 计算逻辑：
     * 1. 根据gridSize计算单元格大小
     * 2. 计算水平/垂直间距
     * 3. 创建 gridSize × gridSize 个节点对象并存储坐标
     * <p>
     * 注意：仅在首次初始化时执行（isLayoutReady控制）
     */
    public void initCells() {
        float left = 0;
        float top = 0;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Runs only once, so later size changes do not move the cells. A zero size leaves the
        // matrix unfilled until a later onSizeChanged.
        if (isLayoutReady || 0 == viewWidth || 0 == viewHeight) return;
        // The grid fills a centred square whose side is the shorter dimension, and the leftover on
        // the longer axis is split equally as margin.
        if (viewWidth > viewHeight) {
            left = (viewWidth - viewHeight) / 2;
        } else {
            top = (viewHeight - viewWidth) / 2;
        }

        // 将视图划分为 (gridSize × 7 - 1) 的网格单元，
        // 节点占据中间的格子（留出边框），实现简洁的布局公式。
        int unitCount = gridSize * 7 - 1;
        // Worked example: gridSize 3 gives unitCount = 20. A 400x600 view gives cellSize 20 and top
        // 100, so the row centres sit at y = 160, 300 and 440.
        cellSize = Math.min(viewWidth, viewHeight) / (float) unitCount;
        for (int row = 0, index = 0; row < cells.length; row++) {
            // Centres are 7 units apart, starting 3 units in. The last one is 7*(gridSize-1)+3,
            // which falls inside unitCount for any gridSize.
            int rowUnits = row * 7 + 3; // y 坐标
            float positionY = top + rowUnits * cellSize;
            for (int i = 0; i < cells[row].length; i++, index++) {
                int colUnits = i * 7 + 3; // x 坐标
                float positionX = left + colUnits * cellSize;
                // index numbers the cells row-major from 0 to cellCount-1. These indices make up
                // the password string.
                cells[row][i] = new PatternCell(positionX, positionY, index);
            }
        }
        // Metrics need cellSize and the paints need inset, so this order matters. isLayoutReady is
        // set last, so setPatternStyle recomputes metrics only once they exist.
        updateMetrics();
        initPaints();
        isLayoutReady = true;
    }

    /**
     * 标记当前图案为错误状态（用于验证失败时的视觉反馈）
     */
    public void markError() {
        // Changes only the states; the colours switch on the next draw. Input stays closed, so a
        // new attempt still needs clearPattern.
        for (PatternCell cell : selectedCells) {
            cell.state = 2;
        }
        postInvalidate();
    }

    /**
     * 重写onDraw方法，绘制图案锁内容
     *
     * @param canvas 画布对象
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * 重写onMeasure方法，测量视图尺寸
     *
     * @param widthMeasureSpec  宽度测量规格
     * @param heightMeasureSpec 高度测量规格
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 重写onSizeChanged方法，在视图尺寸改变时初始化节点
     *
     * @param w    新宽度
     * @param h    新高度
     * @param oldw 旧宽度
     * @param oldh 旧高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // initCells returns at once if it has already run or the size is zero.
        initCells();
    }

    /**
     * 触摸事件处理，实现图案锁的交互逻辑
     * <p>
     * 处理流程：
     * 1. 输入关闭或触摸禁用时直接返回
     * 2. 根据触摸动作（按下/移动/抬起）找到对应节点
     * 3. 节点判断与状态标记
     * 4. 绘制更新和回调触发
     *
     * @param event 触摸事件
     * @return true表示事件被处理，false表示未处理
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While input is closed after a reported pattern, or touch is disabled, the event is left
        // for other handlers.
        if (!isInputOpen || !touchEnabled) {
            return false;
        }
        // The tail is worked out again for each event, so it disappears on any event that does not
        // set it, including ACTION_UP.
        drawTail = false;
        float x = event.getX();
        float y = event.getY();
        @Nullable PatternCell cell = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (null != resetTask) {
                    resetTask.cancel();
                    resetTask = null;
                }
                // Every new press starts a fresh pattern and discards the previous selection.
                resetPattern();
                cell = findCellAt(x, y);
                // Only a press that lands on a node starts drawing. A press between nodes leaves
                // isDrawing false, so later moves are ignored until the next press.
                if (null != cell) {
                    isDrawing = true;
                }
                // onComplete is called on every accepted press, before any node is added.
                if (null != completeListener) {
                    completeListener.onComplete();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While drawing, a move outside every node shows the tail to the finger instead of
                // adding a cell.
                if (isDrawing) {
                    cell = findCellAt(x, y);
                    if (null == cell) {
                        drawTail = true;
                        touchX = x;
                        touchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The node under the lift point is looked up but not added, because isDrawing is
                // cleared before the add step below.
                cell = findCellAt(x, y);
                isDrawing = false;
                break;
            default:
                break;
        }
        // A new node is marked state 1, appended in touch order and triggers one vibration. Moving
        // over a node that is already selected only draws the tail.
        if (isDrawing && null != cell) {
            if (isNotSelected(cell)) {
                cell.state = 1;
                selectedCells.add(cell);
                notifyVibrate();
            } else {
                drawTail = true;
                touchX = x;
                touchY = y;
            }
        }
        // Runs whenever not drawing and a listener is set, including after a press that missed
        // every node. An empty selection just consumes the event.
        if (!isDrawing && null != completeListener) {
            if (selectedCells.isEmpty()) {
                return true;
            }
            // Input closes before the listener is called, so even a too-short pattern blocks
            // further touches until clearPattern runs.
            isInputOpen = false;
            // Lengths from minPasswordLength up to cellCount report the index string, and shorter
            // ones report only the count. Example: with the default minimum of 4, three cells call
            // onIndexRemoved(3). A cell is never added twice, so the size cannot exceed cellCount.
            if (selectedCells.size() >= minPasswordLength && selectedCells.size() <= cellCount) {
                completeListener.onTextChanged(getPassword());
            } else {
                completeListener.onIndexRemoved(selectedCells.size());
            }
        }
        postInvalidate();
        return true;
    }

    /**
     * 设置颜色配置
     *
     * @param colors 颜色数组（第一个为主色，第三个为次要色）
     */
    public void setColorConfig(Integer... colors) {
        // colors[0] replaces all five highlight colours and colors[2] all five error colours,
        // while colors[1] is not read. With fewer than three values, only the first is applied. No
        // redraw is requested; the new colours appear on the next draw.
        if (null != colors && colors.length != 0) {
            primaryColor = pathColor = selectedColor = lineColor = tailColor = colors[0];
            if (colors.length <= 2) return;
            secondaryColor = correctLineColor = wrongLineColor = wrongFillColor = correctColor = colors[2];
        }
    }

    /**
     * 设置默认节点颜色
     *
     * @param color 颜色值
     */
    public void setDefaultColor(int color) {
        // Takes effect on the next draw, since no invalidate is requested here.
        defaultColor = color;
    }

    /**
     * 设置是否隐藏路径
     *
     * @param hide true表示隐藏路径，false表示显示
     */
    public void setHidePath(boolean hide) {
        hidePath = hide;
    }

    /**
     * 设置输入完成监听器
     *
     * @param listener 监听器实例
     */
    public void setOnCompleteListener(IndexListener listener) {
        this.completeListener = listener;
    }

    /**
     * 设置震动监听器
     *
     * @param listener 震动监听器实例
     */
    public void setOnVibrateListener(VibrateListener listener) {
        this.vibrateListener = listener;
    }

    /**
     * 设置图案样式
     *
     * @param style 样式实例
     */
    public void setPatternStyle(PatternStyle style) {
        // Resets defaultColor and all highlight colours from the style, replacing earlier
        // setColorConfig values for them; the error colours are kept.
        patternStyle = style;
        defaultColor = style.getNormalColor();
        primaryColor = patternStyle.getHighlightColor();
        selectedColor = primaryColor;
        pathColor = primaryColor;
        tailColor = primaryColor;
        lineColor = primaryColor;
        // Before layout, cellSize is 0, so the metrics are left for initCells. The paints are not
        // recreated here, so line widths stay as computed from the inset at layout time.
        if (isLayoutReady) {
            updateMetrics();
        }
    }

    /**
     * 设置触摸是否启用
     *
     * @param enable true表示启用触摸，false表示禁用
     */
    public void setTouchEnable(boolean enable) {
        // Disabling makes onTouchEvent return false without changing the current selection.
        touchEnabled = enable;
    }
}
