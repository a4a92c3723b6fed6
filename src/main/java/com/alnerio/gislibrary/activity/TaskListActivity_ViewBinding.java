/*
 * Binds TaskListActivity's title field, its load-more list field and its back-button handler to
 * views under a root, and reverses the binding in unbind. The clicked view is kept so unbind can
 * detach its listener. A second unbind call throws.
 */
package com.alnerio.gislibrary.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnerio.gislibrary.R;
import com.tanshan.alnerio.baselibrary.lxl.widget.LoadMoreListView;

public class TaskListActivity_ViewBinding implements Unbinder {
  private TaskListActivity target;

  private View view7f0b02eb;

  @UiThread
  public TaskListActivity_ViewBinding(TaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TaskListActivity_ViewBinding(final TaskListActivity target, View source) {
    this.target = target;

    View view;
    target.mApplicationTitle = Utils.findRequiredViewAsType(source, R.id.application_title, "field 'mApplicationTitle'", TextView.class);
    // The view must be a LoadMoreListView, the type the activity's field is declared as. A missing
    // id or a view of another type fails here.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", LoadMoreListView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onViewClicked'");
    view7f0b02eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view along so onViewClicked can check its id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicationTitle = null;
    target.mListview = null;

    // Removes the listener so the view no longer calls back into the cleared activity.
    view7f0b02eb.setOnClickListener(null);
    view7f0b02eb = null;
  }
}
