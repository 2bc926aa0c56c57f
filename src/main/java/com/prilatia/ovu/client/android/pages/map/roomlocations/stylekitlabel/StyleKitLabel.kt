/*
 * Draws a map marker label into a new ARGB bitmap: a rounded rectangle filled with the given
 * colour, then the title in white and centred, with its font size scaled from the label height by
 * the ratio of the two Config constants.
 */
package com.prilatia.ovu.client.android.pages.map.roomlocations.stylekitlabel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import com.prilatia.ovu.client.android.pages.map.roomlocations.MapRoomLocationsPresenter.Config

object StyleKitLabel {
    /**
     * The marker label: a rounded rectangle of the given size (pixels) and colour, with the title
     * in white at its centre.
     */
    fun imageOfLabel(context: Context, size: PointF, color: Int, title: String): Bitmap {
        // Each side is floored at one pixel, because a bitmap with a zero side cannot be created.
        val bitmap = Bitmap.createBitmap(size.x.toInt().coerceAtLeast(1), size.y.toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        val radius = size.y / 4
        canvas.drawRoundRect(RectF(0f, 0f, size.x, size.y), radius, radius, paint)
        paint.color = Color.WHITE
        paint.textSize = size.y * Config.LABEL_FONT_SIZE / Config.LABEL_ICON_HEIGHT
        paint.textAlign = Paint.Align.CENTER
        // Text is drawn from its baseline, and ascent is negative, so subtracting half of descent
        // plus ascent lowers the baseline until the middle of the glyphs sits at the vertical
        // centre.
        canvas.drawText(title, size.x / 2, size.y / 2 - (paint.descent() + paint.ascent()) / 2, paint)
        return bitmap
    }
}
