/*
 * Shows a list of links as cards in a RecyclerView and passes the tapped link's URL to the owning
 * fragment_more_links. Rows use the shared cardview_locations_search layout, and each one is
 * filled from the ResponseLink at its position: title, subtitle, a cycling icon and a circular
 * image fetched from the media base URL in the stored AppObject. The list and fragment given to
 * the constructor are kept by reference and read on every bind and click.
 */
package th.co.dorteno.jiffy.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import th.co.dorteno.jiffy.Fragments.fragment_more_links;
import th.co.dorteno.jiffy.Helpers.PicassoTrustAll;
import th.co.dorteno.jiffy.Helpers.SharedPreferenceHelper;
import th.co.dorteno.jiffy.Objects.AppObject;
import th.co.dorteno.jiffy.Objects.ResponseLink;
import th.co.dorteno.jiffy.R;
import th.co.dorteno.jiffy.Views.CircleTransform;
import th.co.dorteno.jiffy.Views.CustomTextView;
import th.co.dorteno.jiffy.Views.CustomTextViewBold;

public class MoreLinksAdapter extends RecyclerView.Adapter<MoreLinksAdapter.LocationViewHolder> {

    /**
     * Raw list of ResponseLink objects. Every use casts the element, so an element of another type
     * fails with ClassCastException on bind or click.
     */
    List items;
    private fragment_more_links mFragment;



    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardview)
        CardView cv;

        @BindView(R.id.lblTitle)
        CustomTextViewBold lblTitle;

        @BindView(R.id.lblSubTitle)
        CustomTextView lblSubTitle;

        @BindView(R.id.imageView)
        ImageView imageView;

        LocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {

        holder.lblTitle.setText(((ResponseLink)items.get(position)).link_title);
        holder.lblSubTitle.setText(((ResponseLink)items.get(position)).link_subtitle);

        holder.imageView.setImageResource(alternator(position));

        // The media base URL comes from the AppObject saved under the "appObject" preference key,
        // and it is read again on every bind.
        AppObject appObject = SharedPreferenceHelper.getSharedPreferenceAppObject(mFragment.getActivity(), "appObject");
        if ( mFragment != null ){

            // The image path is MEDIAURL + "links/" + link_image. The image is cropped to a
            // circle, and the app logo is shown while it loads.
            PicassoTrustAll.getInstance(mFragment.getContext())
                    .load(appObject.MEDIAURL + "links/" + ((ResponseLink)items.get(position)).link_image)
                    .placeholder(R.drawable.jiffy_logo)
                    .transform(new CircleTransform())
                    .into(holder.imageView);
        }


        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the link_url string of the tapped item reaches the fragment, looked up by
                // the captured position at click time.
                mFragment.onItemPressed(((ResponseLink)items.get(position)).link_url);
            }
        });

    }

    @Override
    public MoreLinksAdapter.LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardview_locations_search, viewGroup, false);

        return new LocationViewHolder(v);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public MoreLinksAdapter(List<ResponseLink> items, fragment_more_links mFragment){

        this.mFragment = mFragment;
        this.items = items;

    }


    // Cycles through the four FAQ icons by position
    private int alternator(int input){
        int[] list = new int[]{
                R.drawable.icon_faq_1,
                R.drawable.icon_faq_2,
                R.drawable.icon_faq_3,
                R.drawable.icon_faq_4


        };
        // The modulo keeps any non-negative position in range, so position 7 gives 7 % 4 = 3, the
        // fourth icon.
        int output = list[input%list.length];


        return output;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
