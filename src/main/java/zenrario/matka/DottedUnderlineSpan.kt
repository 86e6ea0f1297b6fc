/*
 * Replaces a run of text with the same glyphs plus a dotted stroke under them. getSize reports the
 * run's width for layout, and draw paints the text, then the dots with a copy of the paint, so the
 * caller's paint is left unchanged.
 */
package zenrario.matka

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Draws its text with a dotted line under it.
 */
class DottedUnderlineSpan : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) paint.getFontMetricsInt(fm)
        return Math.ceil(paint.measureText(text, start, end).toDouble()).toInt()
    }

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.drawText(text, start, end, x, y.toFloat(), paint)
        val line = Paint(paint)
        line.style = Paint.Style.STROKE
        line.strokeWidth = 2f
        line.pathEffect = DashPathEffect(floatArrayOf(2f, 4f), 0f)
        // The dots sit half the descent below the baseline, e.g. 4 px for a descent of 8.
        val lineY = y + paint.descent() / 2
        canvas.drawLine(x, lineY, x + paint.measureText(text, start, end), lineY, line)
    }
}
