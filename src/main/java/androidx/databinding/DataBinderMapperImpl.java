/*
 * Maps the app's layout resource ids to their binding classes and back, for DataBindingUtil. In
 * getDataBinder, INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into a local number from 1 to 19.
 * The root view's tag must then read "layout/<name>_0", and if it does the matching BindingImpl is
 * built. getLayoutId goes the other way, from that tag string to the R.layout id, through
 * InnerLayoutIdLookup. convertBrIdToString names the BR variable ids. Each table is filled once by
 * a static initializer, and the class reports no dependent mappers.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.tormelor.databinding.ActivityArchiveBindingImpl;
import com.tormelor.databinding.ActivityCreateAccountBindingImpl;
import com.tormelor.databinding.ActivityCreateRotaMainBindingImpl;
import com.tormelor.databinding.ActivityEnterLengthOfShiftBindingImpl;
import com.tormelor.databinding.ActivityEnterRotaNameBindingImpl;
import com.tormelor.databinding.ActivityForgotPasswordBindingImpl;
import com.tormelor.databinding.ActivityMainBindingImpl;
import com.tormelor.databinding.ActivityManualRotaStatisticsBindingImpl;
import com.tormelor.databinding.ActivityNewRotaSelectionBindingImpl;
import com.tormelor.databinding.ActivityNotesPageBindingImpl;
import com.tormelor.databinding.ActivityNumberOfWorkersBindingImpl;
import com.tormelor.databinding.ActivityRotaBindingImpl;
import com.tormelor.databinding.ActivityRotaStartDateBindingImpl;
import com.tormelor.databinding.ActivitySettingsBindingImpl;
import com.tormelor.databinding.ActivityShiftTypeBindingImpl;
import com.tormelor.databinding.ActivityStatisticsBindingImpl;
import com.tormelor.databinding.ActivityWeeklyCalenderBindingImpl;
import com.tormelor.databinding.ActivityWorkerAwayDaysBindingImpl;
import com.tormelor.databinding.ActivityWorkerMustWorkDaysBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBindingUtil instantiates androidx.databinding.DataBinderMapperImpl by name. The databinding
 * compiler would generate it; this one is written in its form and maps each data-binding layout of
 * the app (by id, checked against the root's "layout/<name>_0" tag) to its *BindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key. The "> 0" test in
   * getDataBinder depends on 0 meaning "not one of these layouts", so no layout may be given 0.
   */
  private static final int LAYOUT_ACTIVITYARCHIVE = 1;

  private static final int LAYOUT_ACTIVITYCREATEACCOUNT = 2;

  private static final int LAYOUT_ACTIVITYCREATEROTAMAIN = 3;

  private static final int LAYOUT_ACTIVITYENTERLENGTHOFSHIFT = 4;

  private static final int LAYOUT_ACTIVITYENTERROTANAME = 5;

  private static final int LAYOUT_ACTIVITYFORGOTPASSWORD = 6;

  private static final int LAYOUT_ACTIVITYMAIN = 7;

  private static final int LAYOUT_ACTIVITYMANUALROTASTATISTICS = 8;

  private static final int LAYOUT_ACTIVITYNEWROTASELECTION = 9;

  private static final int LAYOUT_ACTIVITYNOTESPAGE = 10;

  private static final int LAYOUT_ACTIVITYNUMBEROFWORKERS = 11;

  private static final int LAYOUT_ACTIVITYROTA = 12;

  private static final int LAYOUT_ACTIVITYROTASTARTDATE = 13;

  private static final int LAYOUT_ACTIVITYSETTINGS = 14;

  private static final int LAYOUT_ACTIVITYSHIFTTYPE = 15;

  private static final int LAYOUT_ACTIVITYSTATISTICS = 16;

  private static final int LAYOUT_ACTIVITYWEEKLYCALENDER = 17;

  private static final int LAYOUT_ACTIVITYWORKERAWAYDAYS = 18;

  /**
   * The highest local id, 19, equals the number of entries put into INTERNAL_LAYOUT_ID_LOOKUP and
   * the capacity it is created with.
   */
  private static final int LAYOUT_ACTIVITYWORKERMUSTWORKDAYS = 19;

  /**
   * Keyed by the app's R.layout ids, with the constants above as values. The capacity of 19 fits
   * the 19 entries, and the array grows if more are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(19);

  static {
    // A layout left out of this table makes getDataBinder return null for it even when the switch
    // has a case for it. Each layout therefore needs both an entry here and a case below.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_archive, LAYOUT_ACTIVITYARCHIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_create_account, LAYOUT_ACTIVITYCREATEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_create_rota_main, LAYOUT_ACTIVITYCREATEROTAMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_enter_length_of_shift, LAYOUT_ACTIVITYENTERLENGTHOFSHIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_enter_rota_name, LAYOUT_ACTIVITYENTERROTANAME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_forgot_password, LAYOUT_ACTIVITYFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_manual_rota_statistics, LAYOUT_ACTIVITYMANUALROTASTATISTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_new_rota_selection, LAYOUT_ACTIVITYNEWROTASELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_notes_page, LAYOUT_ACTIVITYNOTESPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_number_of_workers, LAYOUT_ACTIVITYNUMBEROFWORKERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_rota, LAYOUT_ACTIVITYROTA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_rota_start_date, LAYOUT_ACTIVITYROTASTARTDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_shift_type, LAYOUT_ACTIVITYSHIFTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_statistics, LAYOUT_ACTIVITYSTATISTICS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_weekly_calender, LAYOUT_ACTIVITYWEEKLYCALENDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_worker_away_days, LAYOUT_ACTIVITYWORKERAWAYDAYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.tormelor.R.layout.activity_worker_must_work_days, LAYOUT_ACTIVITYWORKERMUSTWORKDAYS);
  }

  /**
   * Builds the binding for a single-root layout. It translates layoutId, checks that the root
   * carries a tag, compares that tag with the exact string for that layout, and constructs the
   * BindingImpl with the given component and view. Ids not in the table give null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_main gives 7, while an id from another module or a
    // non-binding layout gives 0 and skips straight to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for known layouts. A known layout whose root was not inflated with
      // its binding tag fails loudly here instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case repeats one pattern: it returns the Impl on an exact tag match and otherwise
      // throws IllegalArgumentException carrying the tag it received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYARCHIVE: {
          // equals is called on the literal, so a tag that is not a String simply fails the match
          // instead of throwing a ClassCastException. For example, R.layout.activity_main maps to
          // 7 here, and only the tag "layout/activity_main_0" builds ActivityMainBindingImpl.
          if ("layout/activity_archive_0".equals(tag)) {
            return new ActivityArchiveBindingImpl(component, view);
          }
          // The message names the expected layout and prints the tag actually found, which shows
          // which layout the view really came from.
          throw new IllegalArgumentException("The tag for activity_archive is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEACCOUNT: {
          if ("layout/activity_create_account_0".equals(tag)) {
            return new ActivityCreateAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEROTAMAIN: {
          if ("layout/activity_create_rota_main_0".equals(tag)) {
            return new ActivityCreateRotaMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_rota_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTERLENGTHOFSHIFT: {
          if ("layout/activity_enter_length_of_shift_0".equals(tag)) {
            return new ActivityEnterLengthOfShiftBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_enter_length_of_shift is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYENTERROTANAME: {
          if ("layout/activity_enter_rota_name_0".equals(tag)) {
            return new ActivityEnterRotaNameBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_enter_rota_name is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOTPASSWORD: {
          if ("layout/activity_forgot_password_0".equals(tag)) {
            return new ActivityForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMANUALROTASTATISTICS: {
          if ("layout/activity_manual_rota_statistics_0".equals(tag)) {
            return new ActivityManualRotaStatisticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manual_rota_statistics is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWROTASELECTION: {
          if ("layout/activity_new_rota_selection_0".equals(tag)) {
            return new ActivityNewRotaSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_rota_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTESPAGE: {
          if ("layout/activity_notes_page_0".equals(tag)) {
            return new ActivityNotesPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notes_page is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNUMBEROFWORKERS: {
          if ("layout/activity_number_of_workers_0".equals(tag)) {
            return new ActivityNumberOfWorkersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_number_of_workers is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROTA: {
          if ("layout/activity_rota_0".equals(tag)) {
            return new ActivityRotaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rota is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROTASTARTDATE: {
          if ("layout/activity_rota_start_date_0".equals(tag)) {
            return new ActivityRotaStartDateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_rota_start_date is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHIFTTYPE: {
          if ("layout/activity_shift_type_0".equals(tag)) {
            return new ActivityShiftTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shift_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTATISTICS: {
          if ("layout/activity_statistics_0".equals(tag)) {
            return new ActivityStatisticsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_statistics is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEEKLYCALENDER: {
          if ("layout/activity_weekly_calender_0".equals(tag)) {
            return new ActivityWeeklyCalenderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_weekly_calender is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKERAWAYDAYS: {
          if ("layout/activity_worker_away_days_0".equals(tag)) {
            return new ActivityWorkerAwayDaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_worker_away_days is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWORKERMUSTWORKDAYS: {
          if ("layout/activity_worker_must_work_days_0".equals(tag)) {
            return new ActivityWorkerMustWorkDaysBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_worker_must_work_days is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, because every case either
    // returns or throws.
    return null;
  }

  /**
   * This overload handles multi-root views. Its switch has no cases, so it returns null for every
   * layoutId once the array and tag checks pass.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids a
    // NullPointerException or an ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a null tag still throws for a known layout.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * The reverse of getDataBinder's check: it turns a root tag such as "layout/activity_rota_0"
   * into R.layout.activity_rota. A null tag or an unknown tag both give 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null check comes before unboxing, because returning the Integer directly for an unknown
    // tag would throw a NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a BR id, for example 2 gives "model". Ids outside the four registered ones
   * give null from SparseArray.get.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * A new empty list is returned on each call, so this mapper pulls in no other mappers.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(0);
    return result;
  }

  /**
   * Holder class: the JVM initializes it, and so fills the table, only when sKeys is first read in
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 4 matches the four ids declared in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      // BR._all (0) is the id the bindings compare fieldId against when a whole observed object
      // changes, as ActivityMainBindingImpl's change handlers do.
      sKeys.put(com.tormelor.BR._all, "_all");
      sKeys.put(com.tormelor.BR.lifecycleViewModel, "lifecycleViewModel");
      sKeys.put(com.tormelor.BR.model, "model");
      sKeys.put(com.tormelor.BR.notesViewModel, "notesViewModel");
    }
  }

  /**
   * Holder for the tag-to-layout table, filled on first use by getLayoutId. Its keys are the same
   * strings that getDataBinder compares tags against.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 19 rounds up to 32 buckets with a resize threshold of 24 at the
     * default load factor of 0.75, so the 19 entries go in without a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(19);

    static {
      // Each key must match, character for character, the literal in the corresponding
      // getDataBinder case; otherwise the two directions of the mapping disagree.
      sKeys.put("layout/activity_archive_0", com.tormelor.R.layout.activity_archive);
      sKeys.put("layout/activity_create_account_0", com.tormelor.R.layout.activity_create_account);
      sKeys.put("layout/activity_create_rota_main_0", com.tormelor.R.layout.activity_create_rota_main);
      sKeys.put("layout/activity_enter_length_of_shift_0", com.tormelor.R.layout.activity_enter_length_of_shift);
      sKeys.put("layout/activity_enter_rota_name_0", com.tormelor.R.layout.activity_enter_rota_name);
      sKeys.put("layout/activity_forgot_password_0", com.tormelor.R.layout.activity_forgot_password);
      sKeys.put("layout/activity_main_0", com.tormelor.R.layout.activity_main);
      sKeys.put("layout/activity_manual_rota_statistics_0", com.tormelor.R.layout.activity_manual_rota_statistics);
      sKeys.put("layout/activity_new_rota_selection_0", com.tormelor.R.layout.activity_new_rota_selection);
      sKeys.put("layout/activity_notes_page_0", com.tormelor.R.layout.activity_notes_page);
      sKeys.put("layout/activity_number_of_workers_0", com.tormelor.R.layout.activity_number_of_workers);
      sKeys.put("layout/activity_rota_0", com.tormelor.R.layout.activity_rota);
      sKeys.put("layout/activity_rota_start_date_0", com.tormelor.R.layout.activity_rota_start_date);
      sKeys.put("layout/activity_settings_0", com.tormelor.R.layout.activity_settings);
      sKeys.put("layout/activity_shift_type_0", com.tormelor.R.layout.activity_shift_type);
      sKeys.put("layout/activity_statistics_0", com.tormelor.R.layout.activity_statistics);
      sKeys.put("layout/activity_weekly_calender_0", com.tormelor.R.layout.activity_weekly_calender);
      sKeys.put("layout/activity_worker_away_days_0", com.tormelor.R.layout.activity_worker_away_days);
      sKeys.put("layout/activity_worker_must_work_days_0", com.tormelor.R.layout.activity_worker_must_work_days);
    }
  }
}
