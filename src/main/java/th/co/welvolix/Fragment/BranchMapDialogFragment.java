/*
 * Builds a branch card dialog from the branch stored in its arguments. onCreateView looks up the
 * views, sets the click handlers, drops the window title, unwraps the branch and fills the views
 * through setUi. Distance is shown only when location services are on. The detail button opens
 * BranchDetailActivity with the branch and closes the card; the close button only closes it.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import org.parceler.Parcels;

import th.co.welvolix.Activity.BranchDetailActivity;
import th.co.welvolix.Model.BranchesLocationModel;
import th.co.welvolix.Utility.Utils;

/**
 * Short card of the branch tapped on the map: picture, name, address, distance and phone, with a
 * button to the branch detail page. The branch must be put in the arguments ("branches") before
 * show, so a dialog recreated after rotation still has it.
 */
public class BranchMapDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Public fields, but onCreateView replaces both each time, so values set on them from outside
     * are overwritten.
     */
    public BranchesLocationModel branchesLocationModel;
    public Context mContext;

    private ImageButton btnClose;
    private Button btnDetail;
    private ImageView imgLogo;
    private TextView tvBranchesName, tvAddress, tvDistance, tvTel;

    public static BranchMapDialogFragment newInstance() {
        BranchMapDialogFragment f = new BranchMapDialogFragment();
        // Starts with an empty Bundle, so the caller can put the branch into getArguments()
        // without creating one.
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_branch_map_dialog, container);
        btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        btnDetail = (Button) view.findViewById(R.id.btn_detail);
        imgLogo = (ImageView) view.findViewById(R.id.img_logo);
        tvBranchesName = (TextView) view.findViewById(R.id.tv_branches_name);
        tvAddress = (TextView) view.findViewById(R.id.tv_address);
        tvDistance = (TextView) view.findViewById(R.id.tv_distance);
        tvTel = (TextView) view.findViewById(R.id.tv_tel);

        btnClose.setOnClickListener(this);
        btnDetail.setOnClickListener(this);

        // Requested in onCreateView, before the dialog receives its content view, because a window
        // feature can only be requested before content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mContext = getActivity();
        // Read from the arguments rather than kept in memory, since the fragment manager keeps
        // arguments across recreation.
        branchesLocationModel = Parcels.unwrap(getArguments().getParcelable("branches"));
        setUi();
        return view;
    }

    private void setUi() {
        Picasso.with(mContext).load(branchesLocationModel.getImgUrl())
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .fit().centerCrop().into(imgLogo);
        tvBranchesName.setText(branchesLocationModel.getName());
        tvAddress.setText(branchesLocationModel.getAddress());
        tvTel.setText(branchesLocationModel.getTel());

        // Worked out and printed as in the branch list.
        if (Utils.checkLocationServiceEnable(mContext)) {
            // Two decimals then the metre label: a distance of 1234.5678 prints as 1234.57
            // followed by title_metre.
            tvDistance.setText(String.format("%.2f", Utils.getDistance(mContext, Utils.getCurrentLat(getActivity()), Utils.getCurrentLong(getActivity()), branchesLocationModel.getLat(), branchesLocationModel.getLon())) + mContext.getResources().getString(R.string.title_metre));
        } else {
            // Shown in place of a distance when location services are off.
            tvDistance.setText("GPS disabled");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_detail:
                // The same "branches" extra that BranchesListFragment sends.
                Intent intent = new Intent(mContext, BranchDetailActivity.class);
                intent.putExtra("branches", Parcels.wrap(branchesLocationModel));
                startActivity(intent);
                // Dismissed after starting the detail page, so the card does not stay open behind
                // it.
                dismiss();
                break;
        }
    }
}
