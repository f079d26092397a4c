/*
 * Exposes the views of the notes-page layout (R.layout.activity_notes_page) as public final fields
 * and keeps one bindable NotesViewModel slot. Callers get an instance from an inflate overload,
 * which builds the views from that layout, or from bind, which wraps a view already inflated from
 * it. The overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated ones, which do the work through ViewDataBinding. A subclass supplies the views to the
 * constructor and implements setNotesViewModel to store the model that getNotesViewModel returns.
 */
package com.tormelor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormelor.R;
import com.tormelor.rota_management.viewmodel.NotesViewModel;
import com.tormelor.util.RichEditor;

public abstract class ActivityNotesPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton bold;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final ImageButton imgBack;

  @NonNull
  public final ImageButton italic;

  @NonNull
  public final ImageButton normal;

  @NonNull
  public final RichEditor noteEditText;

  @NonNull
  public final ImageButton redo;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final RelativeLayout topNoteView;

  @NonNull
  public final ImageButton underline;

  @NonNull
  public final ImageButton undo;

  /**
   * Protected so the subclass setter can write it; it stays null until a model is set, and
   * getNotesViewModel returns null until then.
   */
  @Bindable
  protected NotesViewModel mNotesViewModel;

  /**
   * Each view argument is stored once in a final field; _localFieldCount is passed on to
   * ViewDataBinding as the number of observable fields the subclass tracks.
   */
  protected ActivityNotesPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton bold, LinearLayout bottomView, ImageButton imgBack, ImageButton italic,
      ImageButton normal, RichEditor noteEditText, ImageButton redo, Button submitButton,
      RelativeLayout topNoteView, ImageButton underline, ImageButton undo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bold = bold;
    this.bottomView = bottomView;
    this.imgBack = imgBack;
    this.italic = italic;
    this.normal = normal;
    this.noteEditText = noteEditText;
    this.redo = redo;
    this.submitButton = submitButton;
    this.topNoteView = topNoteView;
    this.underline = underline;
    this.undo = undo;
  }

  /**
   * Implementations must store the model in mNotesViewModel, since getNotesViewModel reads only
   * that field.
   */
  public abstract void setNotesViewModel(@Nullable NotesViewModel notesViewModel);

  @Nullable
  public NotesViewModel getNotesViewModel() {
    return mNotesViewModel;
  }

  @NonNull
  public static ActivityNotesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotesPageBinding>inflateInternal(inflater, R.layout.activity_notes_page, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNotesPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root view is not added
    // to any ViewGroup.
    return ViewDataBinding.<ActivityNotesPageBinding>inflateInternal(inflater, R.layout.activity_notes_page, null, false, component);
  }

  public static ActivityNotesPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotesPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNotesPageBinding)bind(component, view, R.layout.activity_notes_page);
  }
}
