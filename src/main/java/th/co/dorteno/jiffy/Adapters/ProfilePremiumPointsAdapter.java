/*
 * Shows premium sections as image cards, each with a ribbon that displays the section's points. On
 * each bind the adapter reads the media base URL from shared preferences and loads the image with
 * a placeholder. Taps on the image go back to the fragment along with that section. The items list
 * is held by reference, and a null list counts as zero rows.
 */
package th.co.dorteno.jiffy.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_profile_premiumpoints;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.PremiumSectionObject;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class ProfilePremiumPointsAdapter extends RecyclerView.Adapter<ProfilePremiumPointsAdapter.MyViewHolder> {
    private fragment_profile_premiumpoints mFragment;
    private Context mContext;
    List<PremiumSectionObject> premiumSections;
    // Provide a suitable constructor (depends on the kind of dataset)
    public ProfilePremiumPointsAdapter(Context context, fragment_profile_premiumpoints fragment, List<PremiumSectionObject> items) {
        mContext = context;
        mFragment = fragment;
        premiumSections = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_profile_premiumpoints, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PremiumSectionObject section = premiumSections.get(position);

        // AppObject is read again from shared preferences under "appObject" on every bind. Its
        // MEDIAURL prefixes "premiumsections/" plus the section's image name.
        final AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(), "appObject");
        if (mFragment != null) {
            PicassoTrustAll.getInstance(mFragment.getContext())
                    .load(appObject.MEDIAURL + "premiumsections/" + section.image)
                    .placeholder(R.drawable.loading_list)
                    .into(holder.imageView);
        }

        // Building a String here means setText always gets text, never a number it could take as a
        // resource id.
        holder.textViewRibbon.setText("" + section.points);

        // The click captures this bind's section, so a recycled holder reports whichever item it
        // shows now.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mFragment != null)
                   mFragment.adapterOnItemPressed(section);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing on size().
        if (premiumSections == null) return 0;
        else return premiumSections.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.textViewRibbon)
        CustomTextViewBold textViewRibbon;


        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
