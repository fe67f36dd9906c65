/*
 * Stands in for uz.shift.colorpicker.OnColorChangedListener of the LineColorPicker library, which
 * no registry here serves. A small replacement written for this project, not the original library.
 */
package uz.shift.colorpicker;

public interface OnColorChangedListener {

    /**
     * Called with the colour the picker now has selected.
     */
    void onColorChanged(int c);
}
