/*
 * Shows a profile screen as a RecyclerView list of card rows built from ProfileSectionObject
 * items, all inflated from one card layout. A row's position picks the setup method that fills it
 * and the fragment callback that a tap on it calls. Rows 3 to 5 can expand: a tap flips the item's
 * shared open flag, clears a neighbour's flag and asks for a full rebind, and the expanded part
 * holds an image slider with one slide per coupon. The adapter also acts as the slider's
 * page-change and click listener, though those handlers only log.
 */
package th.co.dorteno.jiffy.Adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.List;

import th.co.dorteno.jiffy.Activities.MainActivity;
import th.co.dorteno.jiffy.Constants;
import th.co.dorteno.jiffy.Fragments.fragment_profile;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

public class ProfileSectionAdapter extends RecyclerView.Adapter<ProfileSectionAdapter.SectionViewHolder>
        implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener {

    /**
     * List shared with the caller and indexed directly by adapter position; click handlers change
     * its items' open flags in place, so the caller sees those changes.
     */
    List<ProfileSectionObject> sectionItems;
    /**
     * Receives row taps; rows 0 to 2 and 6 check it for null before calling it, while the
     * expandable rows use it directly for resources, the activity, the context and the adapter
     * reference.
     */
    private fragment_profile mFragment;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Rows 0 to 6 each get a fixed setup method; a position above 6 is bound by none of them.
     */
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        switch( position ) {
            case 0:
                setupPointsRow(holder, position);
                break;
            case 1:
                setupProfileRow(holder, position);
                break;
            case 2:
                setupSettingsRow(holder, position);
                break;
            case 3:
                setupCardRow(holder, position);
                break;
            case 4:
                setupCouponsRow(holder, position);
                break;
            case 5:
                setupOtherCouponsRow(holder, position);
                break;
            case 6:
                setupPremiumRow(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size, though only the first seven positions get content.
        return sectionItems.size();
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the card proper layout params while
        // leaving it to RecyclerView to attach the view.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_profile_items, viewGroup, false);
        // viewType is ignored, so any holder can be recycled into any position, and each setup
        // method has to reset every visibility it depends on.
        return new SectionViewHolder(v);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

    @Override
    public void onPageSelected (int position) {
        // Only logs the index of the newly selected slide; it is the listener that the coupon
        // sliders register.
        Log.d(Constants.logTag, "Page Changed: "+position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Its fields are package-private so that the generated binding class can assign them, and they
     * are filled during construction.
     */
    public static class SectionViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cardview)
        CardView cv;

        @BindView(R.id.titleLabel)
        CustomTextView titleLabel;

        @BindView(R.id.subLabel)
        CustomTextView subLabel;

        @BindView(R.id.iconLeft)
        ImageView iconLeft;

        @BindView(R.id.iconRight)
        ImageView iconRight;

        @BindView(R.id.lowerContent)
        RelativeLayout lowerContent;

        @BindView(R.id.slider)
        SliderLayout slider;

        SectionViewHolder(View itemView) {
            super(itemView);
            // Binding runs after super so the holder already owns itemView before its views are
            // looked up.
            ButterKnife.bind(this, itemView);
        }
    }

    public ProfileSectionAdapter(List<ProfileSectionObject> sectionItems, fragment_profile fragment){
        this.mFragment = fragment;
        this.sectionItems = sectionItems;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Class-level slider click only logs; the real per-coupon actions are attached to each
        // slide in the setup methods.
        Log.d(Constants.logTag, "onSliderClick Changed: ");
    }

    /**
     * Row 0 shows a title, the item's attribute as a subtitle and a left icon, then routes taps to
     * onPointsPressed.
     */
    private void setupPointsRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);
        // A recycled holder may come from an expanded row, so the lower content is hidden here
        // explicitly to keep that row's slider from showing.
        mHolder.lowerContent.setVisibility(View.GONE);
        mHolder.subLabel.setVisibility(View.VISIBLE);
        mHolder.titleLabel.setText(section.title);
        mHolder.subLabel.setText(section.attribute);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mFragment != null ){
                    mFragment.onPointsPressed();
                }
            }
        });
    }

    /**
     * Row 6 shows a title, the attribute as a subtitle and an icon, and routes taps to
     * onPremiumPointsPressed.
     */
    private void setupPremiumRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);
        mHolder.lowerContent.setVisibility(View.GONE);
        mHolder.subLabel.setVisibility(View.GONE);
        mHolder.titleLabel.setText(section.title);
        // Visibility ends as VISIBLE, since this call comes after the GONE call above.
        mHolder.subLabel.setVisibility(View.VISIBLE);
        mHolder.subLabel.setText(section.attribute);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mFragment != null ){
                    mFragment.onPremiumPointsPressed();
                }
            }
        });
    }

    /**
     * Row 1 shows only a title and icon, with the subtitle and lower content hidden, and routes
     * taps to onProfilePressed.
     */
    private void setupProfileRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);
        mHolder.lowerContent.setVisibility(View.GONE);
        mHolder.subLabel.setVisibility(View.GONE);
        mHolder.titleLabel.setText(section.title);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mFragment != null ){
                    mFragment.onProfilePressed();
                }
            }
        });
    }

    /**
     * Row 2 has the same layout as row 1 but routes taps to onSettingsPressed.
     */
    private void setupSettingsRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);
        mHolder.lowerContent.setVisibility(View.GONE);
        mHolder.subLabel.setVisibility(View.GONE);
        mHolder.titleLabel.setText(section.title);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mFragment != null ){
                    mFragment.onSettingsPressed();
                }
            }
        });
    }

    /**
     * Row 3 expands or collapses according to section.open, showing a down arrow when open and a
     * right arrow when closed, then rebuilds its coupon slider with Fit scaling and collect-card
     * taps.
     */
    private void setupCardRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);

        if( section.open ){
            mHolder.lowerContent.setVisibility(View.VISIBLE);
            mHolder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_down_grey, null));
        } else {
            mHolder.lowerContent.setVisibility(View.GONE);
            mHolder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_right_grey, null));
        }

        mHolder.subLabel.setVisibility(View.GONE);
        mHolder.titleLabel.setText(section.title);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle this section and collapse the neighbouring one
                if( section.open ){
                    section.open = false;
                } else {
                    section.open = true;
                }

                // The neighbour is the next item, which is row 4 when this row sits at 3. For
                // example, with this row closed and row 4 open, a tap leaves this row open and row
                // 4 closed, so only one of the two is expanded.
                sectionItems.get(position+1).open = false;

                // Rows keep no expanded state of their own, so the full rebind is what shows the
                // changed flags through the branch at the top of each setup method.
                mFragment.adapter.notifyDataSetChanged();

            }
        });

        // Clearing first stops a recycled or rebound holder from adding its slides on top of the
        // ones already there.
        mHolder.slider.removeAllSliders();

        // The cast assumes the fragment is hosted by MainActivity; its appObject supplies the
        // media base URL.
        MainActivity act = (MainActivity)mFragment.getActivity();

        // With no coupon list the slider stays empty and none of the slider settings below are
        // applied.
        if( section.coupons == null ){return;}

        for( int i = 0; i < section.coupons.size(); i++ ) {
            final Coupon coupon = section.coupons.get(i);

            DefaultSliderView defaultSliderView = new DefaultSliderView(mFragment.getContext());
            // Slide image URL is MEDIAURL followed by "coupons/" and the coupon's
            // coupon_image_list value, scaled with Fit to show the whole image.
            defaultSliderView.setScaleType(BaseSliderView.ScaleType.Fit).image(act.appObject.MEDIAURL+ "coupons/" + section.coupons.get(i).coupon_image_list);

            // A final copy of each coupon is captured per iteration, so every slide reports its
            // own coupon when tapped.
            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    mFragment.onCollectCardPressed(coupon);
                }
            });

            mHolder.slider.addSlider(defaultSliderView);
        }


        mHolder.slider.setPresetTransformer(SliderLayout.Transformer.Default);
        mHolder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mHolder.slider.setCustomAnimation(new DescriptionAnimation());
        // The 4000 ms cycle interval is set, but stopAutoCycle right after leaves the slides to
        // change only when the user swipes.
        mHolder.slider.setDuration(4000);
        mHolder.slider.stopAutoCycle();
        // Registers this adapter, so onPageSelected logs whenever the user swipes to another
        // slide.
        mHolder.slider.addOnPageChangeListener(this);
        // The dot indicator is hidden, so the slide position is not shown to the user.
        mHolder.slider.getPagerIndicator().setVisibility(View.GONE);

    }

    /**
     * Row 4 uses the same expand logic as row 3, but crops its slides with CenterCrop and sends
     * slide taps to couponAction.
     */
    private void setupCouponsRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);

        if( section.open ){
            mHolder.lowerContent.setVisibility(View.VISIBLE);
            mHolder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_down_grey, null));
        } else {
            mHolder.lowerContent.setVisibility(View.GONE);
            mHolder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_right_grey, null));
        }

        mHolder.subLabel.setVisibility(View.GONE);
        mHolder.titleLabel.setText(section.title);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle this section and collapse the neighbouring one
                if( section.open ){
                    section.open = false;
                } else {
                    section.open = true;
                }

                // The previous item is row 3 when this row sits at 4, so opening the coupons row
                // collapses the card row.
                sectionItems.get(position-1).open = false;

                mFragment.adapter.notifyDataSetChanged();

            }
        });

        mHolder.slider.removeAllSliders();

        MainActivity act = (MainActivity)mFragment.getActivity();

        // Same early exit as the card row: no coupons means an empty slider with no settings
        // applied.
        if( section.coupons == null ){return;}

        for( int i = 0; i < section.coupons.size(); i++ ) {
            final Coupon coupon = section.coupons.get(i);

            DefaultSliderView defaultSliderView = new DefaultSliderView(mFragment.getContext());
            // CenterCrop fills the slider area and may cut off image edges, unlike Fit in the card
            // row.
            defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop).image(act.appObject.MEDIAURL+ "coupons/" + section.coupons.get(i).coupon_image_list);

            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // The tapped slide's own captured coupon is handed to the fragment.
                    mFragment.couponAction(coupon);
                }
            });
            mHolder.slider.addSlider(defaultSliderView);
        }

        mHolder.slider.setPresetTransformer(SliderLayout.Transformer.Default);
        mHolder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mHolder.slider.setCustomAnimation(new DescriptionAnimation());
        mHolder.slider.setDuration(4000);
        mHolder.slider.stopAutoCycle();
        mHolder.slider.addOnPageChangeListener(this);
        mHolder.slider.getPagerIndicator().setVisibility(View.GONE);

    }

    /**
     * Row 5 behaves like row 4: it expands and collapses, shows cropped coupon slides and sends
     * slide taps to couponAction.
     */
    private void setupOtherCouponsRow(SectionViewHolder mHolder, final int position){
        final ProfileSectionObject section = this.sectionItems.get(position);

        if( section.open ){
            mHolder.lowerContent.setVisibility(View.VISIBLE);
            mHolder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_down_grey, null));
        } else {
            mHolder.lowerContent.setVisibility(View.GONE);
            mHolder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_right_grey, null));
        }

        mHolder.subLabel.setVisibility(View.GONE);
        mHolder.titleLabel.setText(section.title);
        mHolder.iconLeft.setImageResource(section.imageId);
        mHolder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle this section and collapse the neighbouring one
                if( section.open ){
                    section.open = false;
                } else {
                    section.open = true;
                }

                // The previous item is row 4 when this row sits at 5, so a tap here collapses the
                // coupons row but leaves the card row at 3 as it is.
                sectionItems.get(position-1).open = false;

                mFragment.adapter.notifyDataSetChanged();

            }
        });

        mHolder.slider.removeAllSliders();

        MainActivity act = (MainActivity)mFragment.getActivity();

        // A null coupon list ends the bind after the old slides are cleared, which leaves this
        // row's slider empty.
        if( section.coupons == null ){return;}

        for( int i = 0; i < section.coupons.size(); i++ ) {
            final Coupon coupon = section.coupons.get(i);

            DefaultSliderView defaultSliderView = new DefaultSliderView(mFragment.getContext());
            defaultSliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop).image(act.appObject.MEDIAURL+ "coupons/" + section.coupons.get(i).coupon_image_list);

            defaultSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // Taps from this row reach the same fragment handler as those from row 4.
                    mFragment.couponAction(coupon);
                }
            });
            mHolder.slider.addSlider(defaultSliderView);
        }

        mHolder.slider.setPresetTransformer(SliderLayout.Transformer.Default);
        mHolder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mHolder.slider.setCustomAnimation(new DescriptionAnimation());
        mHolder.slider.setDuration(4000);
        mHolder.slider.stopAutoCycle();
        mHolder.slider.addOnPageChangeListener(this);
        mHolder.slider.getPagerIndicator().setVisibility(View.GONE);

    }

}
