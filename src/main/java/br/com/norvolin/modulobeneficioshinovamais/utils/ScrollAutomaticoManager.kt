/*
 * Makes a RecyclerView advance on its own at a fixed period and loop back to the first item.
 * startAutoScroll attaches a LinearSnapHelper and schedules a TimerTask. Each tick posts to the UI
 * thread, does nothing while the user is scrolling, and otherwise scrolls forward or rewinds. The
 * host must forward scroll-state changes to onScrollStateChanged for the pause to work, and call
 * pararAutoScroll to stop the timer thread.
 */
package br.com.norvolin.modulobeneficioshinovamais.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Timer
import java.util.TimerTask

class ScrollAutomaticoManager(
    private val recyclerView: RecyclerView,
    private val delayScrollInicial: Long,
    private val intervaloEntreScrolls: Long
) {
    private var isUsuarioScrollando = false
    private var timer: Timer? = null

    fun startAutoScroll() {
        try {
            // If the layout manager is not a LinearLayoutManager the cast throws, and the catch
            // leaves auto-scroll off. CarrosselLayoutManager qualifies.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(recyclerView)
            // The Timer runs its task on its own thread at this fixed interval until
            // pararAutoScroll cancels it.
            timer = Timer().apply {
                schedule(
                    criarAutoScrollTimerTask(layoutManager),
                    delayScrollInicial,
                    intervaloEntreScrolls
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled; startAutoScroll creates a fresh one each time it
     * runs.
     */
    fun pararAutoScroll() {
        timer?.cancel()
    }

    fun onScrollStateChanged(scrollState: Int) {
        // Dragging and settling both count as scrolling, so ticks are skipped until the list is
        // idle again.
        isUsuarioScrollando = scrollState != RecyclerView.SCROLL_STATE_IDLE
    }

    private fun criarAutoScrollTimerTask(layoutManager: LinearLayoutManager): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // Views may only be touched on the UI thread, not on the timer's.
                recyclerView.post {
                    try {
                        if (!isUsuarioScrollando) {
                            // Scrolls only while some item lies past the last visible one.
                            // Example: with 10 items and last visible index 4, 4 < 9, so it
                            // scrolls to index 4.
                            if (layoutManager.findLastVisibleItemPosition() < (recyclerView.adapter?.itemCount?.minus(
                                    1
                                ) ?: 0)
                            ) {
                                layoutManager.smoothScrollToPosition(
                                    recyclerView,
                                    RecyclerView.State(),
                                    layoutManager.findLastVisibleItemPosition()
                                )
                            } else if ((recyclerView.adapter?.itemCount
                                    ?: 0) - 1 == layoutManager.findLastVisibleItemPosition()
                            ) {
                                // Ao chegar no último item, volta para o início
                                layoutManager.smoothScrollToPosition(
                                    recyclerView,
                                    RecyclerView.State(),
                                    0
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
