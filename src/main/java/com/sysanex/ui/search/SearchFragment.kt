/*
 * Runs a route search screen: the user picks an origin and a destination from suggestion
 * dropdowns, then matching trips are fetched and listed. A route coordinator owns the suggestion
 * fetches and reports results back through callbacks that fill the two dropdowns and toggle
 * per-field spinners. Text watchers on both fields feed the coordinator as the user types, and
 * dropdown picks, the search button or prefilled arguments start the trip search. Every
 * asynchronous path reads the nullable binding and stops quietly once the view is gone, and
 * onDestroyView cancels all pending work before dropping the binding.
 */
package com.sysanex.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.FragmentSearchBinding
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.ButtonLoadingHelper
import com.sysanex.ui.common.CustomerToolbarHelper
import com.sysanex.ui.common.KeyboardUtils
import com.sysanex.ui.common.ShimmerAdapter
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.live.LiveTripsActivity
import com.sysanex.ui.main.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Search tab: origin/destination autocomplete, then matching trips.
 * Cancels in-flight loads when the fragment view is destroyed.
 */
class SearchFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; coroutine and debounce callbacks read
     * this field and return early when it is null.
     */
    private var _binding: FragmentSearchBinding? = null
    /**
     * Throws if read outside the view lifecycle, so it is used only in synchronous view setup and
     * click handlers.
     */
    private val binding get() = _binding!!
    private val form get() = binding.includeSearchRouteForm
    /**
     * Lazy so requireContext() is not called while the fragment has no context; the base URL is
     * read once and cached for this fragment instance.
     */
    private val searchEngine by lazy { TripSearchEngine(baseUrl = CustomerSettings.read(requireContext()).apiBaseUrl) }
    /**
     * Rebuilt in every onViewCreated and set to null in onDestroyView, hence the safe calls
     * everywhere it is used.
     */
    private var autocomplete: RouteAutocompleteCoordinator? = null
    /**
     * Keeps at most one trip search running; a new search cancels the previous one.
     */
    private var searchJob: Job? = null
    private var originDebouncedWatcher: DebouncedTextWatcher? = null
    private var destinationDebouncedWatcher: DebouncedTextWatcher? = null

    /**
     * Created with the fragment rather than the view, so the same adapter is reattached across
     * view recreations.
     */
    private val adapter = SearchTripAdapter { trip ->
        TripSearchNavigator.openTrip(requireContext(), trip)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CustomerToolbarHelper.setup(
            binding.toolbarSearch,
            getString(R.string.search_title),
            showBack = true
        ) {
            (activity as? MainActivity)?.selectHome()
        }

        binding.recyclerTrips.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerTrips.adapter = adapter

        binding.layoutSearchEmpty.imageEmptyIcon.setImageResource(R.drawable.ic_nav_trips)
        binding.layoutSearchEmpty.textEmptyMessage.setText(R.string.search_empty)

        // Autocomplete must exist before wiring, because the listeners call into it; the initial
        // origin load and the prefill run only after both are set up.
        setupAutocomplete()
        wireSearchForm()
        autocomplete?.loadOrigins()
        applyPrefillFromArgs()
    }

    private fun setupAutocomplete() {
        // The coordinator runs on the view lifecycle scope, so its coroutines end with the view,
        // but results may still arrive after the binding is cleared, hence the null checks in the
        // callbacks.
        autocomplete = RouteAutocompleteCoordinator(
            searchEngine = searchEngine,
            scope = viewLifecycleOwner.lifecycleScope,
            onFieldLoading = { originLoading, destinationLoading ->
                setFieldLoading(originLoading, destinationLoading)
            },
            onOriginsReady = { items, show ->
                val current = _binding ?: return@RouteAutocompleteCoordinator
                current.includeSearchRouteForm.editOrigin.setAdapter(dropdownAdapter(items))
                if (!show) current.includeSearchRouteForm.editOrigin.dismissDropDown()
                else current.includeSearchRouteForm.editOrigin.showDropDown()
            },
            onDestinationsReady = { items, show ->
                val current = _binding ?: return@RouteAutocompleteCoordinator
                current.includeSearchRouteForm.editDestination.setAdapter(dropdownAdapter(items))
                if (!show) current.includeSearchRouteForm.editDestination.dismissDropDown()
                else current.includeSearchRouteForm.editDestination.showDropDown()
            },
            isActive = { _binding != null && isAdded }
        )
    }

    private fun wireSearchForm() {
        // Choosing an origin refreshes destination suggestions for that origin, passing the
        // current destination text along.
        form.editOrigin.setOnItemClickListener { _, _, _, _ ->
            autocomplete?.loadDestinations(
                form.editOrigin.text?.toString().orEmpty(),
                form.editDestination.text?.toString()
            )
        }
        // onImmediate runs on every change. onDebounced runs after 400 ms without further
        // typing.
        originDebouncedWatcher = DebouncedTextWatcher(
            delayMs = 400L,
            onImmediate = { query ->
                autocomplete?.beginOriginWait(query.trim())
            },
            onDebounced = { query -> autocomplete?.loadOrigins(query) }
        ).also { form.editOrigin.addTextChangedListener(it) }

        // Choosing a destination searches at once and shows the destination spinner while the
        // search is loading.
        form.editDestination.setOnItemClickListener { _, _, _, _ ->
            searchTrips(fromDestinationPick = true)
        }
        destinationDebouncedWatcher = DebouncedTextWatcher(
            delayMs = 400L,
            onImmediate = { query ->
                autocomplete?.beginDestinationWait(
                    form.editOrigin.text?.toString()?.trim().orEmpty(),
                    query.trim()
                )
            },
            onDebounced = { query ->
                autocomplete?.loadDestinations(form.editOrigin.text?.toString().orEmpty(), query)
            }
        ).also { form.editDestination.addTextChangedListener(it) }

        binding.buttonSearch.setOnClickListener { searchTrips(fromDestinationPick = true) }
        form.buttonShowLiveTrips.setOnClickListener {
            startActivity(Intent(requireContext(), LiveTripsActivity::class.java))
        }
        // Returning false leaves the touch unconsumed so the scroll view still scrolls; the
        // keyboard is hidden only on the initial press.
        binding.scrollSearch.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) KeyboardUtils.hide(this)
            false
        }
    }

    /**
     * A field is filled only when its argument is non-blank, and the search runs only when both
     * are non-blank; for example, origin "X" with an empty destination fills one field and does
     * not search.
     */
    private fun applyPrefillFromArgs() {
        val origin = arguments?.getString(ARG_ORIGIN).orEmpty()
        val destination = arguments?.getString(ARG_DESTINATION).orEmpty()
        if (origin.isNotBlank()) form.editOrigin.setText(origin, false)
        if (destination.isNotBlank()) form.editDestination.setText(destination, false)
        if (origin.isNotBlank() && destination.isNotBlank()) {
            // Posted so the search runs after view creation has finished, as a later main-thread
            // message.
            binding.root.post { searchTrips(fromDestinationPick = true) }
        }
    }

    /**
     * A fresh adapter is built for every suggestion list instead of mutating the previous one.
     */
    private fun dropdownAdapter(items: List<String>): ArrayAdapter<String> =
        ArrayAdapter(requireContext(), R.layout.item_search_dropdown, items)

    private fun searchTrips(fromDestinationPick: Boolean = false) {
        val origin = form.editOrigin.text?.toString()?.trim().orEmpty()
        val destination = form.editDestination.text?.toString()?.trim().orEmpty()
        // If either field is blank, nothing happens and the current list stays as it is.
        if (origin.isEmpty() || destination.isEmpty()) return

        // Cancelling first prevents an older, slower response from overwriting the newer results.
        searchJob?.cancel()
        val searchLabel = getString(R.string.search_button)
        adapter.submit(emptyList())
        // The shimmer placeholder temporarily replaces the real adapter; both the success and the
        // failure branch put the real adapter back.
        binding.recyclerTrips.adapter = ShimmerAdapter(R.layout.item_search_trip_shimmer)
        ButtonLoadingHelper.setLoading(binding.buttonSearch, binding.progressSearch, true, searchLabel)
        binding.layoutSearchEmpty.root.isVisible = false
        // The origin spinner is always stopped, and the destination spinner shows only for
        // searches marked as coming from a destination pick.
        setFieldLoading(origin = false, destination = fromDestinationPick)
        KeyboardUtils.hide(this)

        // A cancelled job stops here too, so the button and spinners are reset by the next search
        // or are discarded along with the view.
        searchJob = viewLifecycleOwner.lifecycleScope.launch {
            val filters = TripSearchFilters(origin = origin, destination = destination)
            searchEngine.search(filters)
                .onSuccess { trips ->
                    val current = _binding ?: return@launch
                    current.recyclerTrips.adapter = adapter
                    adapter.submit(trips)
                    current.layoutSearchEmpty.root.isVisible = trips.isEmpty()
                }
                .onFailure {
                    val current = _binding ?: return@launch
                    current.recyclerTrips.adapter = adapter
                    adapter.submit(emptyList())
                    current.layoutSearchEmpty.root.isVisible = true
                    (activity as? AppCompatActivity)?.let {
                        AppToast.show(it, ToastStyle.Error, R.string.search_load_failed)
                    }
                }
            // Runs after either branch and restores the search button to its normal label.
            _binding?.let {
                ButtonLoadingHelper.setLoading(it.buttonSearch, it.progressSearch, false, searchLabel)
            }
            setFieldLoading(origin = false, destination = false)
        }
    }

    /**
     * Each flag maps to one spinner: true makes it visible and starts its animation, false stops
     * it and hides it; nothing happens when the view is gone.
     */
    private fun setFieldLoading(origin: Boolean, destination: Boolean) {
        val binding = _binding ?: return
        if (origin) {
            binding.includeSearchRouteForm.progressSearchOrigin.isVisible = true
            binding.includeSearchRouteForm.progressSearchOrigin.startAnimators()
        } else {
            binding.includeSearchRouteForm.progressSearchOrigin.stopAnimators()
            binding.includeSearchRouteForm.progressSearchOrigin.isVisible = false
        }
        if (destination) {
            binding.includeSearchRouteForm.progressSearchDestination.isVisible = true
            binding.includeSearchRouteForm.progressSearchDestination.startAnimators()
        } else {
            binding.includeSearchRouteForm.progressSearchDestination.stopAnimators()
            binding.includeSearchRouteForm.progressSearchDestination.isVisible = false
        }
    }

    /**
     * Jobs and debounced watchers are cancelled before the binding is cleared, so no pending 400
     * ms callback reaches the coordinator of a destroyed view.
     */
    override fun onDestroyView() {
        searchJob?.cancel()
        autocomplete?.cancel()
        autocomplete = null
        originDebouncedWatcher?.cancel()
        originDebouncedWatcher = null
        destinationDebouncedWatcher?.cancel()
        destinationDebouncedWatcher = null
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_ORIGIN = "origin"
        private const val ARG_DESTINATION = "destination"

        /**
         * The blank defaults mean applyPrefillFromArgs fills nothing and does not auto-search.
         */
        fun newInstance(origin: String = "", destination: String = ""): SearchFragment =
            SearchFragment().apply {
                arguments = bundleOf(ARG_ORIGIN to origin, ARG_DESTINATION to destination)
            }
    }
}
