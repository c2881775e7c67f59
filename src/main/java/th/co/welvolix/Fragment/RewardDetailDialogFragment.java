/*
 * Shows one reward's points, description and image in a title-less dialog, with a close button and
 * a call button. newInstance stores the RewardModel on the instance; onCreateView then looks up
 * the views in initialUi and fills them from that model in setUi, so initialUi must run first.
 * Close dismisses the dialog, and call places a phone call if the call permission check passes.
 */
package th.co.welvolix.Fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Model.RewardModel;
import th.co.welvolix.Utility.Utils;

public class RewardDetailDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;


    private RewardModel mReward;

    private RelativeLayout btnCall;
    private ImageButton btnClose;
    private TextView tvPointReward, tvTermCondition;
    private ImageView imgReward;

    public static RewardDetailDialogFragment newInstance(RewardModel mReward) {
        RewardDetailDialogFragment fragment = new RewardDetailDialogFragment();
        fragment.mReward = mReward;
        // RewardModel can't go in a Bundle: the instance is retained across recreation instead.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reward_detail_dialog, container);
        initialUi();
        setUi();
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    private void initialUi() {
        // In this layout the points text lives in the view with id tv_branch.
        tvPointReward = (TextView) view.findViewById(R.id.tv_branch);
        tvTermCondition = (TextView) view.findViewById(R.id.tv_detail_term);
        imgReward = (ImageView) view.findViewById(R.id.img_reward);
        btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        btnCall = (RelativeLayout) view.findViewById(R.id.btn_call);
        btnClose.setOnClickListener(this);
        btnCall.setOnClickListener(this);
    }

    private void setUi() {
        // The point value, a space, then the localized label: a reward of 500 points shows "500 "
        // followed by the title_point_reward string.
        tvPointReward.setText(mReward.getPoint() + " " + getResources().getString(R.string.title_point_reward));
        tvTermCondition.setText(mReward.getDescription());
        // Picasso loads the image asynchronously; bg_load_pic shows while it loads and stays if
        // loading fails, and fit().centerCrop() scales the result to fill the ImageView bounds.
        Picasso.with(getActivity()).load(mReward.getImgUrl())
                .placeholder(getActivity().getResources().getDrawable(R.drawable.bg_load_pic))
                .error(getActivity().getResources().getDrawable(R.drawable.bg_load_pic))
                .fit().centerCrop().into(imgReward);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_call:
                // ACTION_CALL dials at once without the dialer's confirmation, which is why
                // CALL_PHONE is required; when the check returns false, this click starts no call.
                if (Utils.checkUserPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+660000 0000"));
                    startActivity(intent);
                }
                break;
        }
    }

}
