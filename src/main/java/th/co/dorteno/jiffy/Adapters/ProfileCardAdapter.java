/*
 * Draws a stamp card as a grid with one cell per stamp the coupon needs. Cells are checked for
 * stamps in the current, unfinished set and unchecked otherwise. The coupon and running total come
 * from the constructor, and the total can later be replaced through updateTotalCollected. Tapping
 * any cell hands the coupon to fragment_profile_card.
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

import th.co.dorteno.jiffy.Fragments.fragment_profile_card;
import th.co.dorteno.jiffy.Objects.Coupon;
import th.co.dorteno.jiffy.R;

public class ProfileCardAdapter extends RecyclerView.Adapter<ProfileCardAdapter.MyViewHolder> {


    Coupon coupon;
    fragment_profile_card fragment;
    private Context mContext;
    /**
     * Total stamps collected across all sets. Only the remainder after full sets is drawn.
     */
    int totalCollected;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iconImage)
        ImageView iconImage;
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {


        // stamps collected within the current, unfinished set
        int count = totalCollected;
        // Integer division already drops the fraction, so with 10 collected and a set of 8, sets =
        // 1 and count becomes 10 - 8 = 2. Cells 0 and 1 are then checked and 2 to 7 are not, and
        // exactly 16 collected leaves every cell unchecked. A coupon_collect_total of zero throws
        // ArithmeticException here.
        int sets = (int) Math.floor(count/coupon.coupon_collect_total);

        count = count - (sets * coupon.coupon_collect_total);

        if ( position < count ){
            holder.iconImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_check_ok));

        } else {
            holder.iconImage.setImageDrawable(fragment.getResources().getDrawable(R.drawable.icon_check_off));

        }


        // Every cell sends the same coupon, whether or not it is checked.
        holder.iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onScanItemPressed(coupon);
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_grid_mycard, parent, false);
        return new MyViewHolder(itemView);
    }

    public ProfileCardAdapter(Context mContext, fragment_profile_card fragment, Coupon coupon, int totalCollected) {
        this.mContext = mContext;
        this.fragment = fragment;
        this.coupon = coupon;
        this.totalCollected = totalCollected;


    }

    @Override
    public int getItemCount() {
        // One cell per stamp in a full set, so the grid size follows the coupon and not the
        // collected count.
        return coupon.coupon_collect_total;
    }

    /**
     * Only the field changes. Cells already on screen keep their old state until the adapter is
     * told to rebind them.
     */
    public void updateTotalCollected(int count){
        this.totalCollected = count;
    }
}
