/*
 * Callback that fills one data-binding row with an item and its position.
 */
package com.tormelor.Adapter.genericadapter;

import androidx.databinding.ViewDataBinding;

public interface RecyclerCallback<VM extends ViewDataBinding, T> {
  void bindData(VM binding, T data,int position);
}
