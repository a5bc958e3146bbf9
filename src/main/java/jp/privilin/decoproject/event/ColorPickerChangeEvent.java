/*
 * Event carrying the colour picked in a colour picker, as an int.
 */
package jp.privilin.decoproject.event;

public class ColorPickerChangeEvent {
    private int chengedColor;
    public ColorPickerChangeEvent(int col) {
        this.chengedColor = col;
    }
    public int getColor() {
        return this.chengedColor;
    }
}
