/*
 * Gives typed access to seven TextViews, one per weekday id, inside a LinearLayout root. Both
 * inflate methods end in bind, which finds each id under the root. It returns a binding with all
 * seven set, or throws a NullPointerException naming the first id not found.
 */
package com.sysanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sysanex.R;

public final class IncludeScheduleWeekdayMatrixBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields are ordered alphabetically by id, not by weekday, and the constructor and bind follow
   * the same order, so dayFri comes first and dayWed last.
   */
  @NonNull
  public final TextView dayFri;

  @NonNull
  public final TextView dayMon;

  @NonNull
  public final TextView daySat;

  @NonNull
  public final TextView daySun;

  @NonNull
  public final TextView dayThu;

  @NonNull
  public final TextView dayTue;

  @NonNull
  public final TextView dayWed;

  private IncludeScheduleWeekdayMatrixBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dayFri, @NonNull TextView dayMon, @NonNull TextView daySat,
      @NonNull TextView daySun, @NonNull TextView dayThu, @NonNull TextView dayTue,
      @NonNull TextView dayWed) {
    this.rootView = rootView;
    this.dayFri = dayFri;
    this.dayMon = dayMon;
    this.daySat = daySat;
    this.daySun = daySun;
    this.dayThu = dayThu;
    this.dayTue = dayTue;
    this.dayWed = dayWed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeScheduleWeekdayMatrixBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeScheduleWeekdayMatrixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The addView below does the attaching, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.include_schedule_weekday_matrix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeScheduleWeekdayMatrixBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in alphabetical id order; if dayMon and daySun are both missing, the message
    // names only dayMon, since the first break ends the block.
    missingId: {
      id = R.id.dayFri;
      TextView dayFri = ViewBindings.findChildViewById(rootView, id);
      if (dayFri == null) {
        break missingId;
      }

      id = R.id.dayMon;
      TextView dayMon = ViewBindings.findChildViewById(rootView, id);
      if (dayMon == null) {
        break missingId;
      }

      id = R.id.daySat;
      TextView daySat = ViewBindings.findChildViewById(rootView, id);
      if (daySat == null) {
        break missingId;
      }

      id = R.id.daySun;
      TextView daySun = ViewBindings.findChildViewById(rootView, id);
      if (daySun == null) {
        break missingId;
      }

      id = R.id.dayThu;
      TextView dayThu = ViewBindings.findChildViewById(rootView, id);
      if (dayThu == null) {
        break missingId;
      }

      id = R.id.dayTue;
      TextView dayTue = ViewBindings.findChildViewById(rootView, id);
      if (dayTue == null) {
        break missingId;
      }

      id = R.id.dayWed;
      TextView dayWed = ViewBindings.findChildViewById(rootView, id);
      if (dayWed == null) {
        break missingId;
      }

      // Arguments follow the constructor's alphabetical order; since all seven are TextViews,
      // swapping two here would still compile but bind the wrong days.
      return new IncludeScheduleWeekdayMatrixBinding((LinearLayout) rootView, dayFri, dayMon,
          daySat, daySun, dayThu, dayTue, dayWed);
    }
    // getResourceName gives the full name, e.g. com.sysanex:id/dayTue, which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
