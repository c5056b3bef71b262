/*
 * Turns a layout resource id and its inflated root view into the matching generated binding object
 * for this module's five layouts. The single-view `getDataBinder` looks up a local index in
 * `layoutIds`, checks the root's tag against the exact `"layout/<name>_0"` string, and builds the
 * binding class for that index. Ids it does not know give null. The multi-view overload only
 * checks that a tag exists and returns null for every input. `collectMappers` is separate from
 * both and lists the mappers of other modules, so the data binding library can consult them as
 * well.
 */
package com.cyreno.rapid;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyreno.rapid.binding.ActivityGameLaunchBinding;
import com.cyreno.rapid.binding.ActivityGameLaunchNewBinding;
import com.cyreno.rapid.binding.ActivityGameLaunchOldBinding;
import com.cyreno.rapid.binding.ActivityWatchVideoBinding;
import com.cyreno.rapid.binding.ItemPermissionManagerBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Resource id to local index, numbered 1 to 5. `SparseIntArray.get` returns 0 for a missing key,
   * so 0 is kept free to mean "not a layout of this module".
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(5);

  static {
    layoutIds.put(R.layout.activity_game_launch, 1);
    layoutIds.put(R.layout.activity_game_launch_new, 2);
    layoutIds.put(R.layout.activity_game_launch_old, 3);
    layoutIds.put(R.layout.activity_watch_video, 4);
    layoutIds.put(R.layout.item_permission_manager, 5);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, `R.layout.activity_watch_video` gives 4 and reaches the fourth case. Any other
    // id gives 0, skips the whole block and ends in null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        // Only a known layout needs a tag. The tag string is the only thing that confirms the view
        // really came from that layout.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly. A wrong tag throws instead of returning null, so a
          // mismatch between the view and the requested layout shows up as an error rather than as
          // a missing binding.
          if("layout/activity_game_launch_0".equals(tag)) {
            return new ActivityGameLaunchBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game_launch is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_game_launch_new_0".equals(tag)) {
            return new ActivityGameLaunchNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game_launch_new is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_game_launch_old_0".equals(tag)) {
            return new ActivityGameLaunchOldBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game_launch_old is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_watch_video_0".equals(tag)) {
            return new ActivityWatchVideoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_watch_video is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/item_permission_manager_0".equals(tag)) {
            return new ItemPermissionManagerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_permission_manager is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not handle the id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns before any lookup, so `views[0]` below always exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for every non-empty input. Known layouts only get the tag check here, and no binding
    // is ever built from an array of views.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectMappers() {
    // Capacity 5 matches the five mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.galtenor.user.account.DataBinderMapperImpl());
    result.add(new com.zero.support.DataBinderMapperImpl());
    result.add(new com.zero.support.core.DataBinderMapperImpl());
    result.add(new com.zero.support2.DataBinderMapperImpl());
    return result;
  }
}
