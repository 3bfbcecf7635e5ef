/*
 * Looks up the two coordinate text views and the map view that TestActivity uses, and stores them
 * on its fields. Each lookup throws if the id is absent or the view has another class. unbind
 * clears the fields once and throws if called again.
 */
package th.co.dorteno.jiffy.Activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;

import th.co.dorteno.jiffy.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    target.tvLat = Utils.findRequiredViewAsType(source, R.id.tvLat, "field 'tvLat'", TextView.class);
    target.tvLon = Utils.findRequiredViewAsType(source, R.id.tvLon, "field 'tvLon'", TextView.class);
    // The layout id mapView fills the field mMapView, so the layout must declare that id as a
    // MapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLat = null;
    target.tvLon = null;
    target.mMapView = null;
  }
}
