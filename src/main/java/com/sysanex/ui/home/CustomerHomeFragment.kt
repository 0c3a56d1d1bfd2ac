/*
 * Runs the customer home screen: a fleet map with a loading overlay, a collapsible route search
 * form with origin and destination autocomplete, a drawer of search results, a banner asking for
 * location permission, and periodic location updates. The origin must be picked from the list (or
 * prefilled) before the destination field is enabled. Picking a destination, or tapping search,
 * validates the route on the map and fills the results drawer. Views are built in onViewCreated
 * and released in onDestroyView, so every asynchronous callback reads _binding and returns early
 * once the view is gone.
 */
package com.sysanex.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.sysanex.CustomerSettings
import com.sysanex.R
import com.sysanex.databinding.FragmentCustomerHomeBinding
import com.sysanex.network.SysanexApi
import com.sysanex.network.model.FleetMapUnit
import com.sysanex.permissions.CustomerLocationPermission
import com.sysanex.permissions.CustomerPermissions
import com.sysanex.ui.TrackingUiState
import com.sysanex.ui.common.AppToast
import com.sysanex.ui.common.KeyboardUtils
import com.sysanex.ui.common.LoaderMinDuration
import com.sysanex.ui.common.ToastStyle
import com.sysanex.ui.main.MainActivity
import com.sysanex.ui.map.CustomerMapController
import com.sysanex.ui.map.MapTileSettleObserver
import com.sysanex.ui.search.DebouncedTextWatcher
import com.sysanex.ui.search.RouteAutocompleteCoordinator
import com.sysanex.ui.search.TripSearchEngine
import com.sysanex.ui.search.TripSearchFilters
import com.sysanex.ui.search.TripSearchNavigator
import com.sysanex.ui.trip.TripDetailActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Helpers and controllers created here (autocomplete, drawers, map controller, observers) are tied
 * to one view and are cancelled and set to null in onDestroyView, while arguments and the launcher
 * stay with the fragment.
 */
class CustomerHomeFragment : Fragment() {
    private val api = SysanexApi.shared
    internal var mapController: CustomerMapController? = null

    /**
     * Becomes true on the first ready signal so the timeout and the map's own ready callback hide
     * the loader only once per view.
     */
    private var mapLoaderReady = false
    /**
     * Start time of the current loader, passed to LoaderMinDuration when hiding so it can measure
     * how long the loader has been shown.
     */
    private var mapLoaderStartedAtMs = 0L

    /**
     * Lazy because requireContext() is not available at construction. It is first read in
     * setupAutocomplete, and the base URL is then fixed for the fragment's lifetime.
     */
    private val searchEngine by lazy { TripSearchEngine(baseUrl = CustomerSettings.read(requireContext()).apiBaseUrl) }
    private var autocomplete: RouteAutocompleteCoordinator? = null
    private var endDrawerListener: DrawerLayout.DrawerListener? = null
    /**
     * Non-null only after an origin is picked from the dropdown or prefilled from arguments.
     * Typing text that differs from it resets it to null, and it decides whether the destination
     * field is enabled.
     */
    private var selectedOrigin: String? = null
    private var originDebouncedWatcher: DebouncedTextWatcher? = null
    /**
     * Holds the running quick search, so a new search or destroying the view cancels the older
     * one.
     */
    private var searchJob: Job? = null
    private var searchResultsDrawer: SearchResultsDrawer? = null
    private var searchExpandController: HomeSearchExpandController? = null
    private var searchLayoutController: HomeSearchLayoutController? = null
    private var uiLocationCallback: LocationCallback? = null
    private var tileSettleObserver: MapTileSettleObserver? = null

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is created. The callback rechecks permission itself instead of relying
     * only on the granted flag.
     */
    private val fineLocationLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted || CustomerPermissions.hasLocation(requireContext())) {
                updateLocationBanner()
                applyLastKnownLocation()
                startUiLocationUpdates()
            }
        }

    private var _binding: FragmentCustomerHomeBinding? = null
    /**
     * Throws between onDestroyView and the next onCreateView, so posted or asynchronous code uses
     * _binding instead.
     */
    private val binding get() = _binding!!
    private val form get() = binding.includeRouteForm

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCustomerHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDrawers()
        setupSearchInput()
        setupAutocomplete()
        // Runs after setupAutocomplete so the autocomplete coordinator exists for
        // loadDestinations. Its search is posted, so it runs after the drawer and map controller
        // below are created.
        applyPrefillFromArgs()

        setupSearchResultsDrawer()

        form.buttonHomeSearch.setOnClickListener { runQuickSearch(true) }
        binding.buttonHomeMenu.setOnClickListener {
            if (binding.drawerFleetRoot.isDrawerOpen(GravityCompat.END)) {
                searchResultsDrawer?.hide()
            }
            (activity as? MainActivity)?.openDrawer()
        }

        // Sets selectedOrigin before setText: the text watcher fires on setText, sees text equal
        // to selectedOrigin and does not clear the selection or destination.
        form.editHomeOrigin.setOnItemClickListener { _, _, position, _ ->
            val adapter = form.editHomeOrigin.adapter as? ArrayAdapter<*> ?: return@setOnItemClickListener
            val origin = adapter.getItem(position)?.toString().orEmpty()
            if (origin.isBlank()) return@setOnItemClickListener
            selectedOrigin = origin
            form.editHomeOrigin.setText(origin, false)
            form.editHomeOrigin.dismissDropDown()
            clearDestination()
            autocomplete?.loadDestinations(origin, null)
            updateDestinationFieldState()
            updateCollapsedSearchLabel()
        }
        // onImmediate fires on every edit and onDebounced 400 ms after typing stops. Editing the
        // origin away from the picked value drops the selection at once, but fetches suggestions
        // only after the pause.
        originDebouncedWatcher = DebouncedTextWatcher(
            delayMs = 400,
            onImmediate = { text ->
                val trimmed = text.trim()
                if (trimmed != selectedOrigin) {
                    selectedOrigin = null
                    clearDestination()
                    updateDestinationFieldState()
                    updateCollapsedSearchLabel()
                    autocomplete?.beginOriginWait(trimmed)
                }
            },
            onDebounced = { text ->
                val trimmed = text.trim()
                if (trimmed != selectedOrigin) {
                    autocomplete?.loadOrigins(text, selectedOrigin)
                }
            },
        ).also { watcher ->
            form.editHomeOrigin.addTextChangedListener(watcher)
        }
        // NEXT moves to the destination only when an origin has been picked, because the
        // destination stays disabled until then. Returning true consumes the action.
        form.editHomeOrigin.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    if (selectedOrigin != null) {
                        form.editHomeDestination.requestFocus()
                        form.editHomeDestination.showDropDown()
                    } else {
                        dismissDropdowns()
                    }
                    true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    dismissDropdowns()
                    true
                }
                else -> false
            }
        }

        form.buttonCollapseSearch.setOnClickListener { collapseSearch() }

        // Picking a destination runs the search with isTo true, which shows the destination
        // spinner while it loads.
        form.editHomeDestination.setOnItemClickListener { _, _, _, _ ->
            KeyboardUtils.hide(this@CustomerHomeFragment)
            updateCollapsedSearchLabel()
            runQuickSearch(true)
        }
        // Tapping the destination reloads the destination list for the current origin and opens
        // it. Without a picked origin the tap does nothing.
        form.editHomeDestination.setOnClickListener {
            val origin = selectedOrigin ?: return@setOnClickListener
            autocomplete?.loadDestinations(origin, null)
            form.editHomeDestination.showDropDown()
        }

        // The map controller uses the view lifecycle scope, so its polling coroutines end with the
        // view. Its ready callback is one of two paths into onMapLoaderReady.
        mapController = CustomerMapController(requireContext(), binding.mapHome, viewLifecycleOwner.lifecycleScope).apply {
            setup()
            onFleetUnitClick = { unit -> openFleetUnitDetail(unit) }
            onInitialLoadComplete = { onMapLoaderReady() }
            startFleetPolling()
        }
        mapLoaderStartedAtMs = System.currentTimeMillis()
        // mapLoaderReady lives on the fragment, not the view; onDestroyView and this argument reset
        // it so the next ready signal hides the loader again.
        if (arguments?.getBoolean(ARG_FORCE_MAP_LOADER) == true) {
            mapLoaderReady = false
        }
        // The loader is reset to fully visible and opaque on every new view, undoing any earlier
        // fade.
        binding.includeMapLoader.root.visibility = View.VISIBLE
        binding.includeMapLoader.root.alpha = 1f
        binding.includeMapLoader.textLoadingMessage.visibility = View.VISIBLE
        binding.includeMapLoader.textLoadingMessage.text = getString(R.string.map_loading)
        binding.includeMapLoader.overlayRoutePulse.startAnimators()

        // Stops an observer left from an earlier view before replacing it. Its callback checks
        // _binding so a late tile event after teardown is ignored.
        tileSettleObserver?.stop()
        tileSettleObserver =
            MapTileSettleObserver(binding.mapHome, {
                _binding?.let { mapController?.notifyTilesReady() }
            }).also { it.start() }

        // Each back press closes the results drawer first, then the expanded search. Otherwise the
        // callback disables itself and re-dispatches, so the next handler gets the press, then
        // re-enables for later presses.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            when {
                searchResultsDrawer?.isVisible == true -> searchResultsDrawer?.hide()
                searchExpandController?.isExpanded == true -> collapseSearch()
                else -> {
                    isEnabled = false
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }

        binding.fabRecenterMap.setOnClickListener {
            if (!CustomerPermissions.hasLocation(requireContext())) {
                requestLocationPermission()
                return@setOnClickListener
            }
            // Press feedback: shrinks to 88% in 75 ms, then grows back over 150 ms.
            binding.fabRecenterMap.animate()
                .scaleX(0.88f)
                .scaleY(0.88f)
                .setDuration(75)
                .withEndAction {
                    binding.fabRecenterMap.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(150)
                        .start()
                }
                .start()

            // Uses the latest shared point, which can be null if no location has been received
            // yet.
            val userPoint = TrackingUiState.lastGeoPoint.value
            mapController?.recenterOnUser(userPoint)
        }

        loadAutocompleteOrigins()
        updateDestinationFieldState()
        updateLocationBanner()

        // Hide the loader even if the map never reports that it is ready.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(MAP_LOADER_TIMEOUT_MS)
            onMapLoaderReady()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is STARTED; repeatOnLifecycle cancels collection on
            // stop and restarts it on start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                TrackingUiState.lastGeoPoint.collect { point ->
                    point?.let { mapController?.updateUserPosition(it, false) }
                }
            }
        }
    }

    private fun setupSearchInput() {
        setupDropdownAdapters()
        // The search card starts collapsed, so the first tap on the collapsed row expands it.
        val expand = HomeSearchExpandController(
            binding.cardHomeSearch,
            binding.layoutHomeSearchCollapsed,
            binding.layoutHomeSearchSheet,
            binding.textHomeSearchCollapsed,
        )
        expand.collapse()
        searchExpandController = expand

        binding.layoutHomeSearchCollapsed.setOnClickListener {
            if (searchExpandController?.isExpanded != true) {
                expandSearch(focusOrigin = false)
            }
        }
        binding.buttonClearHomeSearch.setOnClickListener { clearSearch() }
        binding.cardLocationPermission.setOnClickListener { requestLocationPermission() }
        searchLayoutController = HomeSearchLayoutController(
            binding.cardHomeSearch,
            binding.coordinatorHome,
        ).also { it.attach() }
        updateCollapsedSearchLabel()
    }

    /**
     * While expanded, the map scrim becomes clickable and collapses the search on tap. Focus is
     * posted so it is requested after the sheet has been laid out.
     */
    private fun expandSearch(focusOrigin: Boolean) {
        searchExpandController?.expand()
        binding.viewMapScrim.isClickable = true
        binding.viewMapScrim.isFocusable = true
        binding.viewMapScrim.setOnClickListener { collapseSearch() }
        if (focusOrigin) {
            binding.layoutHomeSearchSheet.post {
                form.editHomeOrigin.requestFocus()
            }
        }
    }

    /**
     * Undoes expandSearch's scrim setup and hides the keyboard, then refreshes the collapsed label
     * from the current fields.
     */
    private fun collapseSearch() {
        dismissDropdowns()
        searchExpandController?.collapse()
        binding.viewMapScrim.isClickable = false
        binding.viewMapScrim.isFocusable = false
        binding.viewMapScrim.setOnClickListener(null)
        KeyboardUtils.hide(this)
        updateCollapsedSearchLabel()
    }

    /**
     * The clear button is shown only when both origin and destination are filled. INVISIBLE keeps
     * its space so the row does not shift. A blank destination is passed as null so the hint
     * string can be used.
     */
    private fun updateCollapsedSearchLabel() {
        val destination = form.editHomeDestination.text?.toString()?.trim().orEmpty()
        binding.buttonClearHomeSearch.visibility =
            if (selectedOrigin.isNullOrBlank() || destination.isBlank()) View.INVISIBLE else View.VISIBLE
        searchExpandController?.updateCollapsedLabel(
            selectedOrigin,
            destination.ifBlank { null },
            getString(R.string.home_search_collapsed_hint),
        )
    }

    /**
     * Clears all search state: empties both fields, disables the destination, hides results,
     * collapses the form, drops the map's search state, then reloads fleet markers and recenters
     * on the last known point, and finally reloads origin suggestions for the now empty query.
     */
    private fun clearSearch() {
        selectedOrigin = null
        form.editHomeOrigin.setText("", false)
        clearDestination()
        updateDestinationFieldState()
        searchResultsDrawer?.hide()
        collapseSearch()
        mapController?.clearSearchState()
        viewLifecycleOwner.lifecycleScope.launch {
            mapController?.refreshFleetMarkers()
            TrackingUiState.lastGeoPoint.value?.let { mapController?.recenterOnUser(it) }
        }
        updateCollapsedSearchLabel()
        loadAutocompleteOrigins()
    }

    /**
     * Each result callback checks _binding, because responses can arrive after the view is
     * destroyed. isActive tells the coordinator the same thing.
     */
    private fun setupAutocomplete() {
        autocomplete =
            RouteAutocompleteCoordinator(
                searchEngine = searchEngine,
                scope = viewLifecycleOwner.lifecycleScope,
                onFieldLoading = { originLoading, destinationLoading ->
                    setSearchFieldLoading(originLoading, destinationLoading)
                },
                onOriginsReady = { items, showDropdown ->
                    _binding?.let { b ->
                        b.includeRouteForm.editHomeOrigin.setAdapter(dropdownAdapter(items))
                        if (!showDropdown) {
                            b.includeRouteForm.editHomeOrigin.dismissDropDown()
                        } else {
                            b.includeRouteForm.editHomeOrigin.showDropDown()
                        }
                    }
                },
                onDestinationsReady = { items, showDropdown ->
                    _binding?.let { b ->
                        b.includeRouteForm.editHomeDestination.setAdapter(dropdownAdapter(items))
                        if (!showDropdown) {
                            b.includeRouteForm.editHomeDestination.dismissDropDown()
                        } else {
                            b.includeRouteForm.editHomeDestination.showDropDown()
                        }
                    }
                },
                isActive = { _binding != null && isAdded },
            )
    }

    /**
     * The default argument is evaluated at call time, so it reads the origin text as it is when
     * called.
     */
    private fun loadAutocompleteOrigins(query: String? = form.editHomeOrigin.text?.toString()) {
        autocomplete?.loadOrigins(query, selectedOrigin)
    }

    /**
     * Only the end drawer, which holds search results, is handled. Opening it turns off map
     * multi-touch so gestures do not pass to the map. Closing it notifies the results drawer,
     * hides the panel and restores map interaction.
     */
    private fun setupDrawers() {
        endDrawerListener =
            object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerOpened(drawerView: View) {
                    val b = _binding ?: return
                    if (drawerView != b.panelEndDrawer) return
                    b.mapHome.setMultiTouchControls(false)
                }

                override fun onDrawerClosed(drawerView: View) {
                    val b = _binding ?: return
                    if (drawerView != b.panelEndDrawer) return
                    searchResultsDrawer?.onDrawerClosed()
                    b.panelEndDrawer.visibility = View.GONE
                    restoreMapInteraction()
                }
            }
        binding.drawerFleetRoot.addDrawerListener(endDrawerListener!!)
    }

    /**
     * The invalidate is posted and checked against _binding because the view may be torn down
     * before the post runs.
     */
    private fun restoreMapInteraction() {
        binding.viewMapScrim.isClickable = false
        binding.viewMapScrim.isFocusable = false
        binding.viewMapScrim.setOnClickListener(null)
        binding.mapHome.isClickable = true
        binding.mapHome.setMultiTouchControls(true)
        binding.mapHome.post {
            if (_binding != null) {
                binding.mapHome.invalidate()
            }
        }
    }

    private fun hideEndDrawerPanels() {
        binding.includeSearchResults.root.visibility = View.GONE
    }

    /**
     * Starts both fields with empty adapters until autocomplete provides items.
     */
    private fun setupDropdownAdapters() {
        val layout = R.layout.item_search_dropdown
        form.editHomeOrigin.setAdapter(
            ArrayAdapter(requireContext(), layout, mutableListOf<String>()),
        )
        form.editHomeDestination.setAdapter(
            ArrayAdapter(requireContext(), layout, mutableListOf<String>()),
        )
    }

    /**
     * Called by whichever comes first, the map's initial load or the timeout. The fade waits for
     * LoaderMinDuration with the start time and minimum duration.
     */
    private fun onMapLoaderReady() {
        if (mapLoaderReady) return
        mapLoaderReady = true
        viewLifecycleOwner.lifecycleScope.launch {
            LoaderMinDuration.awaitRemaining(mapLoaderStartedAtMs, MIN_MAP_LOADER_DURATION_MS)
            hideMapLoader()
        }
    }

    /**
     * Fades out over 220 ms, then sets GONE and restores alpha to 1 so the next show starts
     * opaque.
     */
    private fun hideMapLoader() {
        val b = _binding ?: return
        val loader = b.includeMapLoader
        loader.overlayRoutePulse.stopAnimators()
        loader.root
            .animate()
            .alpha(0f)
            .setDuration(220)
            .withEndAction {
                loader.root.visibility = View.GONE
                loader.root.alpha = 1f
            }
            .start()
    }

    /**
     * onBeforeOpen hides the results panel before the drawer opens. The see-all action leads to
     * the advanced search.
     */
    private fun setupSearchResultsDrawer() {
        searchResultsDrawer =
            SearchResultsDrawer(
                drawerLayout = binding.drawerFleetRoot,
                drawerPanel = binding.panelEndDrawer,
                panel = binding.includeSearchResults.root,
                binding = binding.includeSearchResults,
                onTripClick = { result -> TripSearchNavigator.openTrip(requireContext(), result) },
                onSeeAllClick = { openAdvancedSearch() },
                onBeforeOpen = { hideEndDrawerPanels() },
            )
    }

    /**
     * Closes any open dropdown, results drawer and expanded search before starting the trip detail
     * activity.
     */
    private fun openFleetUnitDetail(unit: FleetMapUnit) {
        dismissDropdowns()
        if (searchResultsDrawer?.isVisible == true) {
            searchResultsDrawer?.hide()
        }
        collapseSearch()
        startActivity(TripDetailActivity.intentForFleetUnit(requireContext(), unit))
    }

    /**
     * Closes the dropdowns indirectly by clearing focus from both fields and hiding the keyboard.
     */
    private fun dismissDropdowns() {
        form.editHomeOrigin.clearFocus()
        form.editHomeDestination.clearFocus()
        KeyboardUtils.hide(this)
    }

    /**
     * Reapplies field, banner and permission state, since permission can change while the screen
     * is paused. Map touch stays off while the results drawer is visible.
     */
    override fun onResume() {
        super.onResume()
        updateDestinationFieldState()
        updateCollapsedSearchLabel()
        updateLocationBanner()
        binding.mapHome.onResume()
        if (searchResultsDrawer?.isVisible == true) {
            binding.mapHome.setMultiTouchControls(false)
        } else {
            restoreMapInteraction()
        }
        mapController?.onResume()
        if (CustomerPermissions.hasLocation(requireContext())) {
            applyLastKnownLocation()
            startUiLocationUpdates()
        }
        // Draws the last shared point at once, without animation, instead of waiting for the
        // collector to emit.
        TrackingUiState.lastGeoPoint.value?.let { mapController?.updateUserPosition(it, animate = false) }
    }

    /**
     * Shown only while location permission is missing. Tapping it starts the permission request.
     */
    private fun updateLocationBanner() {
        val b = _binding ?: return
        b.cardLocationPermission.visibility =
            if (CustomerPermissions.hasLocation(requireContext())) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    private fun requestLocationPermission() {
        val activity = activity as? AppCompatActivity ?: return
        CustomerLocationPermission.promptFineLocation(activity, fineLocationLauncher)
    }

    /**
     * Stops location updates and pauses the map before super.onPause. _binding is read safely
     * because the view may already be gone.
     */
    override fun onPause() {
        mapController?.onPause()
        stopUiLocationUpdates()
        _binding?.mapHome?.onPause()
        KeyboardUtils.hide(this)
        super.onPause()
    }

    /**
     * Releases everything tied to this view. The drawer listener is removed before _binding is
     * cleared, since removal needs the drawer view.
     */
    override fun onDestroyView() {
        stopUiLocationUpdates()
        searchJob?.cancel()
        autocomplete?.cancel()
        autocomplete = null
        originDebouncedWatcher?.cancel()
        originDebouncedWatcher = null
        tileSettleObserver?.stop()
        tileSettleObserver = null
        endDrawerListener?.let { _binding?.drawerFleetRoot?.removeDrawerListener(it) }
        endDrawerListener = null
        mapController?.onDestroy()
        mapController = null
        // The next view shows the loader again, so its ready signal must hide it.
        mapLoaderReady = false
        searchResultsDrawer = null
        searchLayoutController = null
        searchExpandController = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * Clears the text and replaces the adapter with an empty one so old suggestions are not shown
     * for a new origin.
     */
    private fun clearDestination() {
        form.editHomeDestination.setText("", false)
        form.editHomeDestination.setAdapter(dropdownAdapter(emptyList()))
    }

    /**
     * The destination field is enabled only for a non-blank picked origin, and its hint says which
     * step is missing.
     */
    private fun updateDestinationFieldState() {
        val enabled = !selectedOrigin.isNullOrBlank()
        form.layoutHomeDestinationField.isEnabled = enabled
        form.editHomeDestination.isEnabled = enabled
        form.editHomeDestination.hint =
            getString(
                if (enabled) R.string.home_to_hint else R.string.home_to_select_departure_first,
            )
    }

    private fun dropdownAdapter(items: List<String>): ArrayAdapter<String> =
        ArrayAdapter(requireContext(), R.layout.item_search_dropdown, items)

    /**
     * Needs both a picked origin and a destination, otherwise it returns before changing any
     * state. The previous job is cancelled first, so only the newest search fills the drawer.
     */
    private fun runQuickSearch(isTo: Boolean = false) {
        val origin = selectedOrigin?.trim().orEmpty()
        val destination = form.editHomeDestination.text?.toString()?.trim().orEmpty()
        if (origin.isEmpty() || destination.isEmpty()) return

        searchJob?.cancel()
        dismissDropdowns()
        val routeLabel = "$origin → $destination"
        searchResultsDrawer?.showLoading(routeLabel)
        collapseSearch()
        // Origin spinner off. Destination spinner on only when isTo is true. Both are turned off
        // again at the end of the job.
        setSearchFieldLoading(false, isTo)
        // The route filter is applied to the map before validation, so fleet polling already uses
        // it.
        mapController?.setFleetFilters(origin = origin, destination = destination)

        searchJob =
            viewLifecycleOwner.lifecycleScope.launch {
                val baseUrl = CustomerSettings.read(requireContext()).apiBaseUrl
                // A failed call gives null. Units from a successful response replace the markers.
                // On failure or an unavailable route, markers are refreshed. An available route
                // with no units leaves the markers as the filter set them.
                val validation = api.validateTripRoute(baseUrl, origin, destination).getOrNull()
                validation?.polyline?.let { mapController?.showRouteOverlay(it) }
                val validatedUnits = validation?.items.orEmpty()
                if (validatedUnits.isNotEmpty()) {
                    mapController?.applyFleetUnits(validatedUnits)
                } else if (validation == null || !validation.available) {
                    mapController?.refreshFleetMarkers()
                }

                // Shows at most 8 results, and only if the view still exists. On failure the
                // drawer shows an error and an error toast appears.
                searchEngine
                    .search(TripSearchFilters(origin = origin, destination = destination))
                    .onSuccess { results ->
                        if (_binding != null && isAdded) {
                            searchResultsDrawer?.showResults(
                                routeLabel,
                                results.take(8),
                                CustomerSettings.isLoggedIn(requireContext()),
                            )
                        }
                    }
                    .onFailure {
                        if (_binding != null && isAdded) {
                            searchResultsDrawer?.showError()
                            AppToast.show(requireActivity(), ToastStyle.Error, R.string.search_load_failed)
                        }
                    }
                setSearchFieldLoading(false, false)
            }
    }

    /**
     * Each flag controls its own spinner. Animators are stopped before the spinner is hidden.
     */
    private fun setSearchFieldLoading(
        originLoading: Boolean,
        destinationLoading: Boolean,
    ) {
        val b = _binding ?: return
        if (originLoading) {
            b.includeRouteForm.progressHomeOrigin.visibility = View.VISIBLE
            b.includeRouteForm.progressHomeOrigin.startAnimators()
        } else {
            b.includeRouteForm.progressHomeOrigin.stopAnimators()
            b.includeRouteForm.progressHomeOrigin.visibility = View.GONE
        }
        if (destinationLoading) {
            b.includeRouteForm.progressHomeDestination.visibility = View.VISIBLE
            b.includeRouteForm.progressHomeDestination.startAnimators()
        } else {
            b.includeRouteForm.progressHomeDestination.stopAnimators()
            b.includeRouteForm.progressHomeDestination.visibility = View.GONE
        }
    }

    /**
     * Reads both fields before hiding the drawer. If the end drawer still reports open, navigation
     * waits DRAWER_CLOSE_NAV_DELAY_MS (320 ms) so the close can finish first.
     */
    private fun openAdvancedSearch() {
        dismissDropdowns()
        val origin = selectedOrigin?.trim().orEmpty()
        val destination = form.editHomeDestination.text?.toString()?.trim().orEmpty()
        val navigate: () -> Unit = {
            (activity as? MainActivity)?.showAdvancedSearch(origin, destination)
        }
        searchResultsDrawer?.hide()
        if (binding.drawerFleetRoot.isDrawerOpen(GravityCompat.END)) {
            binding.drawerFleetRoot.postDelayed({ navigate() }, DRAWER_CLOSE_NAV_DELAY_MS)
        } else {
            navigate()
        }
    }

    /**
     * Arguments stay with the fragment, so each new view repeats this prefill. Blank values, the
     * newInstance defaults, count as absent. With both values it expands and searches. With only a
     * destination it expands and focuses the origin. With only an origin it expands without
     * focusing.
     */
    private fun applyPrefillFromArgs() {
        val prefillOrigin = arguments?.getString(ARG_ORIGIN).orEmpty()
        val prefillDestination = arguments?.getString(ARG_DESTINATION).orEmpty()
        if (prefillOrigin.isBlank() && prefillDestination.isBlank()) return

        if (prefillOrigin.isNotBlank()) {
            // Set before setText so the origin watcher matches it and does not clear the
            // destination set below.
            selectedOrigin = prefillOrigin
            form.editHomeOrigin.setText(prefillOrigin, false)
            updateDestinationFieldState()
            autocomplete?.loadDestinations(prefillOrigin, null)
        }
        if (prefillDestination.isNotBlank()) {
            form.editHomeDestination.setText(prefillDestination, false)
        }

        if (prefillOrigin.isNotBlank() && prefillDestination.isNotBlank()) {
            binding.root.post {
                expandSearch(focusOrigin = false)
                runQuickSearch()
            }
        } else if (prefillOrigin.isNotBlank() || prefillDestination.isNotBlank()) {
            binding.root.post { expandSearch(focusOrigin = prefillOrigin.isBlank()) }
        }
    }

    /**
     * Ignores a null last location, which the provider returns when it has no cached fix.
     */
    private fun applyLastKnownLocation() {
        LocationServices.getFusedLocationProviderClient(requireContext())
            .lastLocation
            .addOnSuccessListener { location ->
                location ?: return@addOnSuccessListener
                LastKnownLocationMarker(location)
            }
    }

    /**
     * Both guards stop repeated calls from onResume or the permission callback from registering a
     * second callback. It asks for balanced-power updates every 30 s, delivered on the main
     * looper.
     */
    private fun startUiLocationUpdates() {
        if (!CustomerPermissions.hasLocation(requireContext())) return
        if (uiLocationCallback != null) return
        val fusedClient = LocationServices.getFusedLocationProviderClient(requireContext())
        val request = LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 30_000L)
            .setMinUpdateIntervalMillis(30_000L)
            .build()
        val callback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                val location = result.lastLocation ?: return
                LastKnownLocationMarker(location)
            }
        }
        uiLocationCallback = callback
        try {
            fusedClient.requestLocationUpdates(request, callback, requireActivity().mainLooper)
        } catch (_: SecurityException) {
            uiLocationCallback = null
        }
    }

    /**
     * Does nothing when no updates were registered, so it is safe to call from both onPause and
     * onDestroyView.
     */
    private fun stopUiLocationUpdates() {
        val callback = uiLocationCallback ?: return
        LocationServices.getFusedLocationProviderClient(requireContext())
            .removeLocationUpdates(callback)
        uiLocationCallback = null
    }

    companion object {
        /**
         * Empty strings are the defaults, which applyPrefillFromArgs treats as no prefill.
         * forceMapLoader resets the loader's ready flag on view creation.
         */
        fun newInstance(
            origin: String = "",
            destination: String = "",
            forceMapLoader: Boolean = false,
        ): CustomerHomeFragment =
            CustomerHomeFragment().apply {
                arguments =
                    Bundle().apply {
                        putString(ARG_ORIGIN, origin)
                        putString(ARG_DESTINATION, destination)
                        putBoolean(ARG_FORCE_MAP_LOADER, forceMapLoader)
                    }
            }

        private const val DRAWER_CLOSE_NAV_DELAY_MS = 320L
        private const val ARG_ORIGIN = "origin"
        private const val ARG_DESTINATION = "destination"
        private const val ARG_FORCE_MAP_LOADER = "force_map_loader"
        private const val MIN_MAP_LOADER_DURATION_MS = LoaderMinDuration.MAP_MS
        /**
         * After 10 s the loader is hidden even without a ready signal from the map.
         */
        private const val MAP_LOADER_TIMEOUT_MS = 10_000L
    }
}
