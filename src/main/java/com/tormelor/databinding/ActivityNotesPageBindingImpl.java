/*
 * Binds the notes page to a NotesViewModel. It collects the layout's views into a 13-slot array,
 * hands them to the base class, and makes the button in slot 1 forward clicks to
 * NotesViewModel.onSubmitNotes. Pending work is tracked in the mDirtyFlags bit mask. invalidateAll
 * and setNotesViewModel write that mask under the object's lock, and executeBindings reads and
 * clears it. The listener is attached in the first binding pass because the constructor calls
 * invalidateAll. The model is never pushed into views; the click handler reads mNotesViewModel
 * each time, so a click before a model is set does nothing.
 */
package com.tormelor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tormelor.BR;
import com.tormelor.R;

public class ActivityNotesPageBindingImpl extends ActivityNotesPageBinding implements com.tormelor.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout view ids to slots in the bindings array; slots 0 and 1 are not listed and
        // are the two views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topNoteView, 2);
        sViewsWithIds.put(R.id.imgBack, 3);
        sViewsWithIds.put(R.id.noteEditText, 4);
        sViewsWithIds.put(R.id.bottomView, 5);
        sViewsWithIds.put(R.id.undo, 6);
        sViewsWithIds.put(R.id.redo, 7);
        sViewsWithIds.put(R.id.normal, 8);
        sViewsWithIds.put(R.id.bold, 9);
        sViewsWithIds.put(R.id.italic, 10);
        sViewsWithIds.put(R.id.underline, 11);
        sViewsWithIds.put(R.id.submitButton, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback14;

    public ActivityNotesPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 13 covers slots 0 to 12, one more than the highest index put in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityNotesPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[8]
            , (com.tormelor.util.RichEditor) bindings[4]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.Button) bindings[12]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.ImageButton) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback14 = new com.tormelor.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, leaving only bit 0x2, the bit that makes
                // executeBindings attach the click listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.notesViewModel == variableId) {
            setNotesViewModel((com.tormelor.rota_management.viewmodel.NotesViewModel) variable);
        }
        else {
            // False tells the caller the id is not a variable of this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setNotesViewModel(@Nullable com.tormelor.rota_management.viewmodel.NotesViewModel NotesViewModel) {
        this.mNotesViewModel = NotesViewModel;
        synchronized(this) {
            // Bit 0x1 is recorded, but executeBindings acts only on 0x2, so setting a model alone
            // changes no view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.notesViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means flags set while this pass runs are kept
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.tormelor.rota_management.viewmodel.NotesViewModel notesViewModel = mNotesViewModel;
        // Example: right after construction the mask is 0x2, so the listener is set; after only
        // setNotesViewModel it is 0x1 and this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback14);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // notesViewModel
        com.tormelor.rota_management.viewmodel.NotesViewModel notesViewModel = mNotesViewModel;
        // notesViewModel != null
        boolean notesViewModelJavaLangObjectNull = false;



        // The field is read at click time, so the most recently set model receives the click; with
        // no model the click is ignored.
        notesViewModelJavaLangObjectNull = (notesViewModel) != (null);
        if (notesViewModelJavaLangObjectNull) {




            notesViewModel.onSubmitNotes(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): notesViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
