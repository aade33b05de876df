package cn.selnorex.iting.convert;

import android.graphics.RectF;

/**
 * 把画布均分为 rows 行 columns 列，换算出某一格的区域
 */
public class GridConverter {

    private final int mRows;
    private final int mColumns;

    public GridConverter(int rows, int columns) {
        this.mRows = rows;
        this.mColumns = columns;
    }

    /**
     * 第 column 列、第 row 行的格子在 width x height 画布上的区域
     */
    public RectF getCellRect(int column, int row, float width, float height) {
        float cellWidth = width / mColumns;
        float cellHeight = height / mRows;
        return new RectF(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
    }
}
