/*
 * Binds the views of a LocationsShopsAdapter row holder to their layout ids, and later clears
 * them. The constructor looks up all nine views in the inflated row by id and assigns each one to
 * the matching holder field. unbind nulls those fields and drops the holder, so it can run only
 * once per binding.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class LocationsShopsAdapter$LocationViewHolder_ViewBinding implements Unbinder {
    private LocationsShopsAdapter.LocationViewHolder target;

    @UiThread
    public LocationsShopsAdapter$LocationViewHolder_ViewBinding(LocationsShopsAdapter.LocationViewHolder target, View source) {
        this.target = target;

        // Each lookup requires a view with this id and type in the row; the quoted field
        // description tells which holder field failed if the layout lacks it.
        target.cv = Utils.findRequiredViewAsType(source, R.id.cardview, "field 'cv'", CardView.class);
        target.sectionLabel = Utils.findRequiredViewAsType(source, R.id.sectionLabel, "field 'sectionLabel'", CustomTextView.class);
        target.iconLeft = Utils.findRequiredViewAsType(source, R.id.iconLeft, "field 'iconLeft'", ImageView.class);
        target.iconShop1 = Utils.findRequiredViewAsType(source, R.id.iconShop1, "field 'iconShop1'", ImageView.class);
        target.iconShop2 = Utils.findRequiredViewAsType(source, R.id.iconShop2, "field 'iconShop2'", ImageView.class);
        target.iconShop3 = Utils.findRequiredViewAsType(source, R.id.iconShop3, "field 'iconShop3'", ImageView.class);
        target.iconShop4 = Utils.findRequiredViewAsType(source, R.id.iconShop4, "field 'iconShop4'", ImageView.class);
        target.iconShop5 = Utils.findRequiredViewAsType(source, R.id.iconShop5, "field 'iconShop5'", ImageView.class);
        target.iconShop6 = Utils.findRequiredViewAsType(source, R.id.iconShop6, "field 'iconShop6'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationsShopsAdapter.LocationViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of quietly doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference first marks this binding as released; the assignments below then
        // drop the holder's references to each view.
        this.target = null;

        target.cv = null;
        target.sectionLabel = null;
        target.iconLeft = null;
        target.iconShop1 = null;
        target.iconShop2 = null;
        target.iconShop3 = null;
        target.iconShop4 = null;
        target.iconShop5 = null;
        target.iconShop6 = null;
    }
}
