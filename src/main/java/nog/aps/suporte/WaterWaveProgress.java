/*
 * Draws progress as a filled rectangle that rises from the bottom, with the percentage centred
 * over it. setProgress clamps the value and asks for a redraw.
 */
package nog.aps.suporte;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indicador de progresso: a "água" sobe de 0 a 100% da altura da view e o percentual aparece no
 * centro.
 */
public class WaterWaveProgress extends View {

    private int progresso = 0;
    private final Paint agua = new Paint();
    private final Paint texto = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        agua.setColor(Color.rgb(0x42, 0xA5, 0xF5));
        texto.setColor(Color.BLACK);
        texto.setTextAlign(Paint.Align.CENTER);
        texto.setTextSize(36);
        setBackgroundColor(Color.rgb(0xE3, 0xF2, 0xFD));
    }

    public void setProgress(int progresso) {
        // Clamps the value to 0..100, so 150 shows 100% and -5 shows 0%.
        this.progresso = Math.max(0, Math.min(100, progresso));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        // The top edge is h minus the filled share. At 40% in a 200 px view, the rectangle runs
        // from y=120 down to y=200.
        canvas.drawRect(0, h - h * progresso / 100f, getWidth(), h, agua);
        canvas.drawText(progresso + "%", getWidth() / 2f, h / 2f, texto);
    }
}
