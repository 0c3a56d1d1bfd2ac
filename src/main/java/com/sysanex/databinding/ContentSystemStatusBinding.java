/*
 * Binds the content_system_status layout to typed fields so callers reach its views without their
 * own id lookups. A caller gets an instance from inflate, which inflates the layout and hands the
 * root to bind, or calls bind directly on a root it already has. bind looks up 33 ids in a fixed
 * order, wraps the five section headers and nineteen rows in their own nested binding classes, and
 * only then calls the private constructor. If any id is absent the instance is never built, and
 * bind throws a NullPointerException naming that id instead. Every field is final, so an instance
 * keeps the views it was built with.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;
import com.sysanex.ui.common.RoutePulseLoader;

/**
 * Implements ViewBinding, whose contract is getRoot; all other access goes through the public
 * final fields, each set once in the constructor.
 */
public final class ContentSystemStatusBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the view passed to bind, cast to
   * FrameLayout there, so the layout's root must be a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Both containers are held as plain LinearLayout references; this class adds no children to
   * them, so whatever fills them is up to the caller.
   */
  @NonNull
  public final LinearLayout containerGlobalSettings;

  @NonNull
  public final LinearLayout containerMercureMessages;

  /**
   * Each header field holds a nested IncludeStatusSectionHeaderBinding rather than a raw View, so
   * callers reach the header's inner views through that binding's own fields.
   */
  @NonNull
  public final IncludeStatusSectionHeaderBinding headerApi;

  @NonNull
  public final IncludeStatusSectionHeaderBinding headerMemory;

  @NonNull
  public final IncludeStatusSectionHeaderBinding headerMercure;

  @NonNull
  public final IncludeStatusSectionHeaderBinding headerNetwork;

  @NonNull
  public final IncludeStatusSectionHeaderBinding headerVersions;

  @NonNull
  public final FrameLayout overlayRefresh;

  /**
   * progressInitial and progressRefresh share the RoutePulseLoader type but have distinct ids, so
   * bind resolves each separately and a layout missing either one fails.
   */
  @NonNull
  public final RoutePulseLoader progressInitial;

  @NonNull
  public final RoutePulseLoader progressRefresh;

  /**
   * All nineteen row fields share the ItemStatusKvRowBinding type; as with the headers, each wraps
   * the view found under its id, so callers reach a row's parts through the nested binding.
   */
  @NonNull
  public final ItemStatusKvRowBinding rowApiBase;

  @NonNull
  public final ItemStatusKvRowBinding rowAppVersion;

  @NonNull
  public final ItemStatusKvRowBinding rowBackendBuild;

  @NonNull
  public final ItemStatusKvRowBinding rowBackendVersion;

  @NonNull
  public final ItemStatusKvRowBinding rowFirstLaunch;

  @NonNull
  public final ItemStatusKvRowBinding rowHealthLatency;

  @NonNull
  public final ItemStatusKvRowBinding rowHealthStatus;

  @NonNull
  public final ItemStatusKvRowBinding rowInstallKey;

  @NonNull
  public final ItemStatusKvRowBinding rowLocalOrders;

  @NonNull
  public final ItemStatusKvRowBinding rowMercureConnected;

  @NonNull
  public final ItemStatusKvRowBinding rowMercureTopics;

  @NonNull
  public final ItemStatusKvRowBinding rowNetworkBandwidth;

  @NonNull
  public final ItemStatusKvRowBinding rowNetworkMetered;

  @NonNull
  public final ItemStatusKvRowBinding rowNetworkOnline;

  @NonNull
  public final ItemStatusKvRowBinding rowNetworkTransport;

  @NonNull
  public final ItemStatusKvRowBinding rowStorageFree;

  @NonNull
  public final ItemStatusKvRowBinding rowStorageUsed;

  @NonNull
  public final ItemStatusKvRowBinding rowToken;

  @NonNull
  public final ItemStatusKvRowBinding rowTokenExpiry;

  @NonNull
  public final ScrollView scrollStatusContent;

  /**
   * The three TextView fields are found directly by id with no nested binding, so callers work on
   * them as they are.
   */
  @NonNull
  public final TextView textGlobalSettingsEmpty;

  @NonNull
  public final TextView textGlobalSettingsStatus;

  @NonNull
  public final TextView textMercureMessagesEmpty;

  private ContentSystemStatusBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout containerGlobalSettings,
      @NonNull LinearLayout containerMercureMessages, @NonNull IncludeStatusSectionHeaderBinding headerApi,
      @NonNull IncludeStatusSectionHeaderBinding headerMemory,
      @NonNull IncludeStatusSectionHeaderBinding headerMercure,
      @NonNull IncludeStatusSectionHeaderBinding headerNetwork,
      @NonNull IncludeStatusSectionHeaderBinding headerVersions,
      @NonNull FrameLayout overlayRefresh, @NonNull RoutePulseLoader progressInitial,
      @NonNull RoutePulseLoader progressRefresh, @NonNull ItemStatusKvRowBinding rowApiBase,
      @NonNull ItemStatusKvRowBinding rowAppVersion,
      @NonNull ItemStatusKvRowBinding rowBackendBuild,
      @NonNull ItemStatusKvRowBinding rowBackendVersion,
      @NonNull ItemStatusKvRowBinding rowFirstLaunch,
      @NonNull ItemStatusKvRowBinding rowHealthLatency,
      @NonNull ItemStatusKvRowBinding rowHealthStatus,
      @NonNull ItemStatusKvRowBinding rowInstallKey, @NonNull ItemStatusKvRowBinding rowLocalOrders,
      @NonNull ItemStatusKvRowBinding rowMercureConnected,
      @NonNull ItemStatusKvRowBinding rowMercureTopics,
      @NonNull ItemStatusKvRowBinding rowNetworkBandwidth,
      @NonNull ItemStatusKvRowBinding rowNetworkMetered,
      @NonNull ItemStatusKvRowBinding rowNetworkOnline,
      @NonNull ItemStatusKvRowBinding rowNetworkTransport,
      @NonNull ItemStatusKvRowBinding rowStorageFree,
      @NonNull ItemStatusKvRowBinding rowStorageUsed, @NonNull ItemStatusKvRowBinding rowToken,
      @NonNull ItemStatusKvRowBinding rowTokenExpiry, @NonNull ScrollView scrollStatusContent,
      @NonNull TextView textGlobalSettingsEmpty, @NonNull TextView textGlobalSettingsStatus,
      @NonNull TextView textMercureMessagesEmpty) {
    // The parameter order must match the argument order in bind's constructor call; runs of
    // parameters share a type, such as the nineteen ItemStatusKvRowBinding ones, so two swapped
    // arguments would compile and quietly bind the wrong row.
    this.rootView = rootView;
    this.containerGlobalSettings = containerGlobalSettings;
    this.containerMercureMessages = containerMercureMessages;
    this.headerApi = headerApi;
    this.headerMemory = headerMemory;
    this.headerMercure = headerMercure;
    this.headerNetwork = headerNetwork;
    this.headerVersions = headerVersions;
    this.overlayRefresh = overlayRefresh;
    this.progressInitial = progressInitial;
    this.progressRefresh = progressRefresh;
    this.rowApiBase = rowApiBase;
    this.rowAppVersion = rowAppVersion;
    this.rowBackendBuild = rowBackendBuild;
    this.rowBackendVersion = rowBackendVersion;
    this.rowFirstLaunch = rowFirstLaunch;
    this.rowHealthLatency = rowHealthLatency;
    this.rowHealthStatus = rowHealthStatus;
    this.rowInstallKey = rowInstallKey;
    this.rowLocalOrders = rowLocalOrders;
    this.rowMercureConnected = rowMercureConnected;
    this.rowMercureTopics = rowMercureTopics;
    this.rowNetworkBandwidth = rowNetworkBandwidth;
    this.rowNetworkMetered = rowNetworkMetered;
    this.rowNetworkOnline = rowNetworkOnline;
    this.rowNetworkTransport = rowNetworkTransport;
    this.rowStorageFree = rowStorageFree;
    this.rowStorageUsed = rowStorageUsed;
    this.rowToken = rowToken;
    this.rowTokenExpiry = rowTokenExpiry;
    this.scrollStatusContent = scrollStatusContent;
    this.textGlobalSettingsEmpty = textGlobalSettingsEmpty;
    this.textGlobalSettingsStatus = textGlobalSettingsStatus;
    this.textMercureMessagesEmpty = textMercureMessagesEmpty;
  }

  /**
   * Returns the same FrameLayout on every call, since the root is fixed at construction.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attach; with a null parent the
   * inflater has nothing to build LayoutParams from, so the root's layout_ attributes are not
   * turned into LayoutParams here.
   */
  @NonNull
  public static ContentSystemStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates content_system_status and returns its binding; parent may be null only when
   * attachToParent is false.
   */
  @NonNull
  public static ContentSystemStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent, which is what bind needs; passing parent still lets the inflater build LayoutParams
    // for that root from parent.
    View root = inflater.inflate(R.layout.content_system_status, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true and a null parent,
    // addView is called on null and throws a NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id in the inflated layout surfaces here as bind's exception, after the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Builds the binding from an existing root by finding each required view by id under it; it
   * never returns null, and either returns a full instance or throws.
   */
  @NonNull
  public static ContentSystemStatusBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read the id that
    // was being tried when a lookup failed.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below;
    // because id is set before each lookup, it then holds the first id that was not found, and
    // later ids are never tried.
    missingId: {
      id = R.id.containerGlobalSettings;
      // ViewBindings.findChildViewById searches the views under rootView and returns null when
      // none has the id; its generic return takes the declared type of the local, so a view of
      // another class under this id fails with a ClassCastException rather than the missing-id
      // error.
      LinearLayout containerGlobalSettings = ViewBindings.findChildViewById(rootView, id);
      if (containerGlobalSettings == null) {
        break missingId;
      }

      id = R.id.containerMercureMessages;
      LinearLayout containerMercureMessages = ViewBindings.findChildViewById(rootView, id);
      if (containerMercureMessages == null) {
        break missingId;
      }

      id = R.id.headerApi;
      // Header views are found as plain View first, so the null check can run before the nested
      // binding is built from them.
      View headerApi = ViewBindings.findChildViewById(rootView, id);
      if (headerApi == null) {
        break missingId;
      }
      // The header view is passed to IncludeStatusSectionHeaderBinding.bind, and that result, not
      // the view, is what the constructor receives.
      IncludeStatusSectionHeaderBinding binding_headerApi = IncludeStatusSectionHeaderBinding.bind(headerApi);

      id = R.id.headerMemory;
      View headerMemory = ViewBindings.findChildViewById(rootView, id);
      if (headerMemory == null) {
        break missingId;
      }
      IncludeStatusSectionHeaderBinding binding_headerMemory = IncludeStatusSectionHeaderBinding.bind(headerMemory);

      id = R.id.headerMercure;
      View headerMercure = ViewBindings.findChildViewById(rootView, id);
      if (headerMercure == null) {
        break missingId;
      }
      IncludeStatusSectionHeaderBinding binding_headerMercure = IncludeStatusSectionHeaderBinding.bind(headerMercure);

      id = R.id.headerNetwork;
      View headerNetwork = ViewBindings.findChildViewById(rootView, id);
      if (headerNetwork == null) {
        break missingId;
      }
      IncludeStatusSectionHeaderBinding binding_headerNetwork = IncludeStatusSectionHeaderBinding.bind(headerNetwork);

      id = R.id.headerVersions;
      View headerVersions = ViewBindings.findChildViewById(rootView, id);
      if (headerVersions == null) {
        break missingId;
      }
      IncludeStatusSectionHeaderBinding binding_headerVersions = IncludeStatusSectionHeaderBinding.bind(headerVersions);

      id = R.id.overlayRefresh;
      FrameLayout overlayRefresh = ViewBindings.findChildViewById(rootView, id);
      if (overlayRefresh == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of id name, matching the field order; that order only
      // decides which id is reported when several are missing, so with both rowToken and
      // headerMemory absent the error names headerMemory.
      id = R.id.progressInitial;
      RoutePulseLoader progressInitial = ViewBindings.findChildViewById(rootView, id);
      if (progressInitial == null) {
        break missingId;
      }

      id = R.id.progressRefresh;
      RoutePulseLoader progressRefresh = ViewBindings.findChildViewById(rootView, id);
      if (progressRefresh == null) {
        break missingId;
      }

      id = R.id.rowApiBase;
      View rowApiBase = ViewBindings.findChildViewById(rootView, id);
      if (rowApiBase == null) {
        break missingId;
      }
      // Rows follow the header pattern: found as View, null-checked, then wrapped by
      // ItemStatusKvRowBinding.bind before the next id is tried.
      ItemStatusKvRowBinding binding_rowApiBase = ItemStatusKvRowBinding.bind(rowApiBase);

      id = R.id.rowAppVersion;
      View rowAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (rowAppVersion == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowAppVersion = ItemStatusKvRowBinding.bind(rowAppVersion);

      id = R.id.rowBackendBuild;
      View rowBackendBuild = ViewBindings.findChildViewById(rootView, id);
      if (rowBackendBuild == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowBackendBuild = ItemStatusKvRowBinding.bind(rowBackendBuild);

      id = R.id.rowBackendVersion;
      View rowBackendVersion = ViewBindings.findChildViewById(rootView, id);
      if (rowBackendVersion == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowBackendVersion = ItemStatusKvRowBinding.bind(rowBackendVersion);

      id = R.id.rowFirstLaunch;
      View rowFirstLaunch = ViewBindings.findChildViewById(rootView, id);
      if (rowFirstLaunch == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowFirstLaunch = ItemStatusKvRowBinding.bind(rowFirstLaunch);

      id = R.id.rowHealthLatency;
      View rowHealthLatency = ViewBindings.findChildViewById(rootView, id);
      if (rowHealthLatency == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowHealthLatency = ItemStatusKvRowBinding.bind(rowHealthLatency);

      id = R.id.rowHealthStatus;
      View rowHealthStatus = ViewBindings.findChildViewById(rootView, id);
      if (rowHealthStatus == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowHealthStatus = ItemStatusKvRowBinding.bind(rowHealthStatus);

      id = R.id.rowInstallKey;
      View rowInstallKey = ViewBindings.findChildViewById(rootView, id);
      if (rowInstallKey == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowInstallKey = ItemStatusKvRowBinding.bind(rowInstallKey);

      id = R.id.rowLocalOrders;
      View rowLocalOrders = ViewBindings.findChildViewById(rootView, id);
      if (rowLocalOrders == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowLocalOrders = ItemStatusKvRowBinding.bind(rowLocalOrders);

      id = R.id.rowMercureConnected;
      View rowMercureConnected = ViewBindings.findChildViewById(rootView, id);
      if (rowMercureConnected == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowMercureConnected = ItemStatusKvRowBinding.bind(rowMercureConnected);

      id = R.id.rowMercureTopics;
      View rowMercureTopics = ViewBindings.findChildViewById(rootView, id);
      if (rowMercureTopics == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowMercureTopics = ItemStatusKvRowBinding.bind(rowMercureTopics);

      id = R.id.rowNetworkBandwidth;
      View rowNetworkBandwidth = ViewBindings.findChildViewById(rootView, id);
      if (rowNetworkBandwidth == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowNetworkBandwidth = ItemStatusKvRowBinding.bind(rowNetworkBandwidth);

      id = R.id.rowNetworkMetered;
      View rowNetworkMetered = ViewBindings.findChildViewById(rootView, id);
      if (rowNetworkMetered == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowNetworkMetered = ItemStatusKvRowBinding.bind(rowNetworkMetered);

      id = R.id.rowNetworkOnline;
      View rowNetworkOnline = ViewBindings.findChildViewById(rootView, id);
      if (rowNetworkOnline == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowNetworkOnline = ItemStatusKvRowBinding.bind(rowNetworkOnline);

      id = R.id.rowNetworkTransport;
      View rowNetworkTransport = ViewBindings.findChildViewById(rootView, id);
      if (rowNetworkTransport == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowNetworkTransport = ItemStatusKvRowBinding.bind(rowNetworkTransport);

      id = R.id.rowStorageFree;
      View rowStorageFree = ViewBindings.findChildViewById(rootView, id);
      if (rowStorageFree == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowStorageFree = ItemStatusKvRowBinding.bind(rowStorageFree);

      id = R.id.rowStorageUsed;
      View rowStorageUsed = ViewBindings.findChildViewById(rootView, id);
      if (rowStorageUsed == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowStorageUsed = ItemStatusKvRowBinding.bind(rowStorageUsed);

      id = R.id.rowToken;
      View rowToken = ViewBindings.findChildViewById(rootView, id);
      if (rowToken == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowToken = ItemStatusKvRowBinding.bind(rowToken);

      id = R.id.rowTokenExpiry;
      View rowTokenExpiry = ViewBindings.findChildViewById(rootView, id);
      if (rowTokenExpiry == null) {
        break missingId;
      }
      ItemStatusKvRowBinding binding_rowTokenExpiry = ItemStatusKvRowBinding.bind(rowTokenExpiry);

      // After the last of the nineteen rows come the plain views, which are used as found and need
      // no wrapping.
      id = R.id.scrollStatusContent;
      ScrollView scrollStatusContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollStatusContent == null) {
        break missingId;
      }

      id = R.id.textGlobalSettingsEmpty;
      TextView textGlobalSettingsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textGlobalSettingsEmpty == null) {
        break missingId;
      }

      id = R.id.textGlobalSettingsStatus;
      TextView textGlobalSettingsStatus = ViewBindings.findChildViewById(rootView, id);
      if (textGlobalSettingsStatus == null) {
        break missingId;
      }

      id = R.id.textMercureMessagesEmpty;
      TextView textMercureMessagesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textMercureMessagesEmpty == null) {
        break missingId;
      }

      // Reached only when all 33 lookups succeeded; the cast to FrameLayout is checked only at run
      // time, so a root of any other class fails here with a ClassCastException after every view
      // was found.
      return new ContentSystemStatusBinding((FrameLayout) rootView, containerGlobalSettings,
          containerMercureMessages, binding_headerApi, binding_headerMemory, binding_headerMercure,
          binding_headerNetwork, binding_headerVersions, overlayRefresh, progressInitial,
          progressRefresh, binding_rowApiBase, binding_rowAppVersion, binding_rowBackendBuild,
          binding_rowBackendVersion, binding_rowFirstLaunch, binding_rowHealthLatency,
          binding_rowHealthStatus, binding_rowInstallKey, binding_rowLocalOrders,
          binding_rowMercureConnected, binding_rowMercureTopics, binding_rowNetworkBandwidth,
          binding_rowNetworkMetered, binding_rowNetworkOnline, binding_rowNetworkTransport,
          binding_rowStorageFree, binding_rowStorageUsed, binding_rowToken, binding_rowTokenExpiry,
          scrollStatusContent, textGlobalSettingsEmpty, textGlobalSettingsStatus,
          textMercureMessagesEmpty);
    }
    // getResourceName turns the int id into its full resource name, of the form package:id/entry;
    // for a missing headerMercure the message ends in id/headerMercure, which is easier to trace
    // than the bare int.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by throwing rather than by returning null, so no caller ever holds a
    // partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
