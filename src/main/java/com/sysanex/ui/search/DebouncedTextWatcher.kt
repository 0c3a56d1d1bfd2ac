package com.sysanex.ui.search

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

/**
 * Debounces user input before running [onDebounced]. Wire from a [TextWatcher]:
 *
 * ```
 * val debouncer = DebouncedTextWatcher(delayMs = 400) { query ->
 *     viewModel.search(query)
 * }
 * binding.searchInput.addTextChangedListener(debouncer)
 * ```
 */
class DebouncedTextWatcher(
    private val delayMs: Long = 400L,
    private val onImmediate: ((String) -> Unit)? = null,
    private val onDebounced: (String) -> Unit,
) : TextWatcher {

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // no-op; debounce runs in afterTextChanged
    }

    override fun afterTextChanged(s: Editable?) {
        // Drops the earlier queued run so only the last text fires. With 400 ms, typing "a" then
        // "ab" 100 ms apart fires once, with "ab", 400 ms after the last keystroke.
        pending?.let { handler.removeCallbacks(it) }
        // Copies the text now, because the Editable can change before the delayed run.
        val text = s?.toString().orEmpty()
        onImmediate?.invoke(text)
        val next = Runnable { onDebounced(text) }
        pending = next
        handler.postDelayed(next, delayMs)
    }

    /** Cancel a queued debounced callback. */
    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }
}
