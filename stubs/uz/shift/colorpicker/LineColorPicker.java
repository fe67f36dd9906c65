/*
 * Stands in for uz.shift.colorpicker.LineColorPicker of the LineColorPicker library, which no
 * registry here serves. A small replacement written for this project, not the original library:
 * only the members the app calls.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour cells. The selected cell is drawn at full height with a frame, the others a
 * little shorter. A touch selects the cell under the finger and tells the listener.
 */
public class LineColorPicker extends View {

    private static final int ALTURA_PADRAO_DIPS = 48;

    private final Paint paintCor = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintMarca = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = new int[0];
    private int selectedIndex = -1;
    private OnColorChangedListener onColorChangedListener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintCor.setStyle(Paint.Style.FILL);
        paintMarca.setStyle(Paint.Style.STROKE);
        paintMarca.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        this.colors = colors.clone();
        if (selectedIndex >= this.colors.length) {
            selectedIndex = -1;
        }
        invalidate();
    }

    /**
     * Selects the first cell of this colour and tells the listener, even when it was already
     * selected. A colour not in the row changes nothing.
     */
    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selecionar(i);
                return;
            }
        }
    }

    /**
     * The selected colour, or 0 when nothing is selected.
     */
    public int getColor() {
        return selectedIndex >= 0 ? colors[selectedIndex] : 0;
    }

    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        this.onColorChangedListener = onColorChangedListener;
    }

    private void selecionar(int index) {
        selectedIndex = index;
        invalidate();
        if (onColorChangedListener != null) {
            onColorChangedListener.onColorChanged(colors[index]);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int alturaPadrao = (int) (ALTURA_PADRAO_DIPS * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(alturaPadrao, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0) {
            return;
        }
        float largura = getWidth() - getPaddingLeft() - getPaddingRight();
        float topo = getPaddingTop();
        float base = getHeight() - getPaddingBottom();
        float recuo = (base - topo) / 6f;
        float larguraCelula = largura / colors.length;

        for (int i = 0; i < colors.length; i++) {
            float esquerda = getPaddingLeft() + i * larguraCelula;
            paintCor.setColor(colors[i]);
            if (i == selectedIndex) {
                canvas.drawRect(esquerda, topo, esquerda + larguraCelula, base, paintCor);
            } else {
                canvas.drawRect(esquerda, topo + recuo, esquerda + larguraCelula, base - recuo, paintCor);
            }
        }

        if (selectedIndex >= 0) {
            // The frame contrasts with the selected colour.
            int cor = colors[selectedIndex];
            int luminancia = (Color.red(cor) * 299 + Color.green(cor) * 587 + Color.blue(cor) * 114) / 1000;
            paintMarca.setColor(luminancia > 160 ? Color.BLACK : Color.WHITE);
            float meio = paintMarca.getStrokeWidth() / 2f;
            float esquerda = getPaddingLeft() + selectedIndex * larguraCelula;
            canvas.drawRect(esquerda + meio, topo + meio, esquerda + larguraCelula - meio, base - meio, paintMarca);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (colors.length == 0 || !isEnabled()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float largura = getWidth() - getPaddingLeft() - getPaddingRight();
            int index = (int) ((event.getX() - getPaddingLeft()) / (largura / colors.length));
            index = Math.max(0, Math.min(colors.length - 1, index));
            selecionar(index);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
