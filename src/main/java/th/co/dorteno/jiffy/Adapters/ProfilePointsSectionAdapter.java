/*
 * Renders the profile points screen as three fixed rows built from a list of section objects: a
 * points row with a subtitle, an expandable redeem row holding a coupon slider, and a history row.
 * onBindViewHolder picks the setup by position alone, so the order of the list decides which
 * section becomes which row. The redeem row's expanded state lives in the section's open flag,
 * which is shared with the list. A tap flips that flag and redraws the list, and the next bind
 * reads the flag to show or hide the coupons. Coupon taps and history taps are handed back to the
 * fragment.
 */
package th.co.dorteno.jiffy.Adapters;

import android.content.res.Resources;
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
import th.co.dorteno.jiffy.Fragments.fragment_profile_points;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.Objects.ProfileSectionObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextView;

/**
 * The adapter registers itself as a page-change listener on the redeem row's slider; its own
 * handlers only log.
 */
public class ProfilePointsSectionAdapter extends RecyclerView.Adapter<ProfilePointsSectionAdapter.SectionViewHolder> implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener
{
    private fragment_profile_points mFragment;

    /**
     * The list is stored as passed in, not copied, so edits the caller makes show up on the next
     * bind or notify.
     */
    List<ProfileSectionObject> profileSections;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ProfilePointsSectionAdapter(List<ProfileSectionObject> profileSections, fragment_profile_points fragment)
    {
        mFragment = fragment;
        this.profileSections = profileSections;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_profile_items, parent, false);
        return new SectionViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position)
    {
        // Rows map by index only: 0 is points, 1 is redeem, 2 is history; any other position
        // leaves the holder as it was last bound.
        switch (position) {
            case 0:
                setupPointsRow(holder, position);
                break;
            case 1:
                setupRedeemRow(holder, position);
                break;
            case 2:
                setupHistoryRow(holder, position);
                break;

        }


    }

    private void setupPointsRow(SectionViewHolder holder, int position)
    {
        ProfileSectionObject section = profileSections.get(position);
        // Visibility is set on every bind because recycled holders may carry a redeem row's shown
        // lowerContent or hidden subLabel.
        holder.lowerContent.setVisibility(View.GONE);
        holder.subLabel.setVisibility(View.VISIBLE);

        holder.titleLabel.setText(section.title);
        holder.subLabel.setText(section.attribute);
        holder.iconLeft.setImageResource(section.imageId);

    }

    private void setupRedeemRow(SectionViewHolder holder, int position)
    {
        final ProfileSectionObject section = profileSections.get(position);

        // One flag drives both the coupon area and the arrow: open gives a visible area and a down
        // arrow, closed gives a hidden area and a right arrow.
        if (section.open == true) {
            holder.lowerContent.setVisibility(View.VISIBLE);
            holder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_down_grey, null));
        } else {
            holder.lowerContent.setVisibility(View.GONE);
            holder.iconRight.setImageDrawable(ResourcesCompat.getDrawable(mFragment.getResources(), R.drawable.arrow_right_grey, null));
        }
        holder.subLabel.setVisibility(View.GONE);

        holder.titleLabel.setText(section.title);

        holder.iconLeft.setImageResource(section.imageId);

        // The listener captures this section and position, so a tap toggles the flag on the same
        // object that the next bind reads.
        holder.cv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if (section.open == true) {
                    section.open = false;
                } else {
                    section.open = true;
                }
                // This also closes the entry one index earlier, which is row 0 when called from
                // position 1. It needs position to be at least 1.
                profileSections.get(position - 1).open = false;
                 // The redraw goes through the fragment's adapter field rather than this, so the
                 // toggle only shows if that field refers to the adapter bound here.
                 mFragment.adapter.notifyDataSetChanged();
            }
        });

        // Clearing first stops a rebind of the same holder from stacking a second copy of every
        // coupon.
        holder.slider.removeAllSliders();

        // This cast needs the host to be MainActivity. Each image URL is built as MEDIAURL +
        // "coupons/" + the coupon's image field.
        MainActivity mainActivity = (MainActivity) (mFragment.getActivity());
        // With null coupons the slider stays empty but is still configured below.
        if (section.coupons != null) {
            for (int index = 0; index < section.coupons.size(); index++) {
                final Coupon coupon = section.coupons.get(index);
                DefaultSliderView sliderView = new DefaultSliderView(mFragment.getContext());
                sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .image(mainActivity.appObject.MEDIAURL + "coupons/" + section.coupons.get(index).coupon_image_list);

                // Each slider gets its own listener capturing its coupon, so a tap reports exactly
                // the coupon shown.
                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener()
                {
                    @Override
                    public void onSliderClick(BaseSliderView slider)
                    {
                        mFragment.couponAction(coupon);
                    }
                });
                holder.slider.addSlider(sliderView);
            }
        }

        holder.slider.setPresetTransformer(SliderLayout.Transformer.Default);
        holder.slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        holder.slider.setCustomAnimation(new DescriptionAnimation());
        // A 4000 ms cycle interval is set, but stopAutoCycle right after keeps paging manual.
        holder.slider.setDuration(4000);
        holder.slider.stopAutoCycle();
        // Removing before adding keeps a single registration of this adapter when the same slider
        // is bound again.
        holder.slider.removeOnPageChangeListener(this);
        holder.slider.addOnPageChangeListener(this);
        holder.slider.getPagerIndicator().setVisibility(View.GONE);


    }

    private void setupHistoryRow(SectionViewHolder holder, int position)
    {
        final ProfileSectionObject section = profileSections.get(position);
        holder.lowerContent.setVisibility(View.GONE);
        holder.subLabel.setVisibility(View.GONE);
        holder.titleLabel.setText(section.title);
        holder.iconLeft.setImageResource(section.imageId);

        holder.cv.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // History taps are forwarded only when a fragment is attached.
                if (mFragment != null)
                    mFragment.onHistoryPressed();
            }
        });
    }


    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount()
    {
        // The count follows the list size, though only the first three positions get content.
        return profileSections.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        // This only logs; coupon taps are handled by the per-slider listeners set in
        // setupRedeemRow.
        Log.d(Constants.logTag, "onSliderClick Changed: ");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        Log.d(Constants.logTag, "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    // Provide a reference to the views for each data item
    public static class SectionViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * These fields are filled by ButterKnife.bind in the constructor and cleared by the
         * matching binding's unbind.
         */
        @BindView(R.id.cardview) CardView cv;

        @BindView(R.id.titleLabel)  CustomTextView titleLabel;
        @BindView(R.id.subLabel)  CustomTextView subLabel;
        @BindView(R.id.iconLeft)  ImageView iconLeft;
        @BindView(R.id.iconRight)  ImageView iconRight;
        @BindView(R.id.lowerContent)  RelativeLayout lowerContent;
        @BindView(R.id.slider) SliderLayout slider;

        SectionViewHolder(View itemView)
        {
            super(itemView);
            // The binding looks up every annotated id in itemView, so the layout must contain all
            // seven.
            ButterKnife.bind(this, itemView);
        }
    }
}
