/*
 * Immutable run of text placed on a grid by column and row, with gravity, size, color and bold
 * style all fixed at construction.
 */
package cn.selnorex.iting.bean;

/**
 * 按网格（列、行）定位的一段文字
 */
public class TextElement {

    /**
     * column and row are cell indexes, not pixel positions; code that draws the text must turn
     * them into coordinates.
     */
    private int column;
    private int row;
    private String text;
    /**
     * gravity, textSize and textColor are plain ints; this class gives them no meaning and does no
     * checking.
     */
    private int gravity;
    private int textSize;
    private int textColor;
    private boolean bold;

    public TextElement(int column, int row, String text, int gravity, int textSize, int textColor, boolean bold) {
        this.column = column;
        this.row = row;
        this.text = text;
        this.gravity = gravity;
        this.textSize = textSize;
        this.textColor = textColor;
        this.bold = bold;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public String getText() {
        return text;
    }

    public int getGravity() {
        return gravity;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isBold() {
        return bold;
    }
}
