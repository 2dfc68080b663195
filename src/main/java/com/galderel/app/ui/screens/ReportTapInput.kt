/*
 * Maps a tap on the report's donut chart to a slice index by comparing the tap's clockwise angle
 * from twelve o'clock with cumulative slice ends.
 */
package com.galderel.app.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/** Toque na rosca do gráfico: descobre a palavra pelo ângulo. */
internal suspend fun PointerInputScope.detectReportTaps(
    palavrasTotal: Int,
    palavras: java.util.ArrayList<Int>,
    onPalavraSelecionada: (Int) -> Unit
) {
    detectTapGestures { toque ->
        if (palavrasTotal == 0) return@detectTapGestures
        val cx = size.width / 2f
        val cy = size.height / 2f
        val dx = toque.x - cx
        val dy = toque.y - cy
        val distancia = kotlin.math.hypot(dx, dy)
        // Toque no centro (magnitude) não conta como fatia
        if (distancia < size.width * 0.28f) return@detectTapGestures
        // atan2 is zero at three o'clock and grows clockwise because screen y points down; adding
        // 90 moves zero to the top, so a tap straight up gives 0.
        val angulo =
            (Math.toDegrees(Math.atan2(dy.toDouble(), dx.toDouble())) + 90).let { if (it < 0) it + 360 else it }
        var inicio = 0.0
        for (i in palavras.indices) {
            // With counts [1, 3] and total 4, the sweeps are 90 and 270, so a tap at 90 degrees
            // selects index 0.
            val sweep = palavras[i].toDouble() * 360.0 / palavrasTotal
            inicio += sweep
            // A primeira fatia não vazia cujo fim acumulado alcança o ângulo é a tocada
            if (angulo <= inicio && palavras[i] > 0) {
                onPalavraSelecionada(i); break
            }
        }
    }
}
