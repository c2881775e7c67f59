/*
 * Fills a branch detail page from the BranchesLocationModel its host assigns, then wires taps to
 * the back button, phone dialing and the map and shop links. onCreateView looks up the views first
 * and fills them second, because setUI reads the context and view fields that initialUI stores. On
 * each resume the root view takes focus and a key listener, so the hardware back key goes through
 * the activity's onBackPressed, the same path as the back button.
 */
package th.co.welvolix.Fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Model.BranchesLocationModel;
import th.co.welvolix.Utility.Utils;

/**
 * Shows one branch: picture, name, open status, address, phone, opening hours, description and
 * its map and shop links. branches must be assigned before the view is created, because setUI
 * reads it with no null check.
 */
public class BranchDetailFragment extends RootFragment implements View.OnClickListener {
    private View rootView;
    private Context mContext;

    /**
     * Public so the host can set it directly on the new instance before committing; this fragment
     * itself never saves or restores it.
     */
    public BranchesLocationModel branches;

    private TextView oTvTitle;
    private ImageButton oBtnBack;
    private ImageView oImgBranch;
    private TextView oTvName;
    private TextView oTvStatus;
    private TextView oTvAddress;
    private TextView oTvTel;
    private TextView oTvTitlePrimaryTime;
    private TextView oTvPrimaryTime;
    private TextView oTvTitleSecondTime;
    private TextView oTvSecondTime;
    private TextView oTvRemark;
    private TextView oTvDescription;
    private TextView oTvOpenMap;
    private TextView oTvShopUrl;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_branch_detail, container, false);

        initialUI();
        setUI();
        return rootView;
    }

    private void initialUI() {
        // Read here because the fragment is attached by the time onCreateView runs, so getActivity
        // is available.
        mContext = getActivity();
        oTvTitle = (TextView) rootView.findViewById(R.id.textView_title);
        oBtnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        oImgBranch = (ImageView) rootView.findViewById(R.id.img_logo);
        oTvName = (TextView) rootView.findViewById(R.id.tv_branches_name);
        oTvStatus = (TextView) rootView.findViewById(R.id.tv_status);
        oTvAddress = (TextView) rootView.findViewById(R.id.tv_address);
        oTvTel = (TextView) rootView.findViewById(R.id.tv_tel);
        oTvTitlePrimaryTime = (TextView) rootView.findViewById(R.id.tv_title_primary_time);
        oTvPrimaryTime = (TextView) rootView.findViewById(R.id.tv_primary_time);
        oTvTitleSecondTime = (TextView) rootView.findViewById(R.id.tv_title_second_time);
        oTvSecondTime = (TextView) rootView.findViewById(R.id.tv_second_time);
        oTvRemark = (TextView) rootView.findViewById(R.id.tv_remark);
        oTvDescription = (TextView) rootView.findViewById(R.id.tv_description);
        oTvOpenMap = (TextView) rootView.findViewById(R.id.tv_open_map);
        oTvShopUrl = (TextView) rootView.findViewById(R.id.tv_shop_url);
    }

    private void setUI() {
        // The placeholder shows while loading, and the same drawable stays if loading fails; fit
        // with centerCrop scales the image to fill the view and crops the overflow.
        Picasso.with(mContext).load(branches.getImgUrl())
                .placeholder(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .error(mContext.getResources().getDrawable(R.drawable.bg_load_pic))
                .fit().centerCrop().into(oImgBranch);
        oTvTitle.setText(branches.getName());
        oTvName.setText(branches.getName());

        // Same open and closed text and colours as the branch list.
        oTvStatus.setText(branches.isIsOpen() ? mContext.getResources().getString(R.string.title_open) : mContext.getResources().getString(R.string.title_close));
        oTvStatus.setTextColor(branches.isIsOpen() ? mContext.getResources().getColor(R.color.colorPrimaryDark) : mContext.getResources().getColor(R.color.darkRed));

        oTvAddress.setText(branches.getAddress());
        oTvTel.setText(branches.getTel());

        // As in the branch list, weekday hours must be there; holiday hours and the closed remark
        // may be missing.
        oTvTitlePrimaryTime.setText(branches.getOperatingHours().getWeekdays().getDay());
        oTvPrimaryTime.setText(branches.getOperatingHours().getWeekdays().getTime());
        oTvTitleSecondTime.setText(branches.getOperatingHours().getHoliday() != null ? branches.getOperatingHours().getHoliday().getDay() : "");
        oTvSecondTime.setText(branches.getOperatingHours().getHoliday() != null ? branches.getOperatingHours().getHoliday().getTime() : "");
        oTvRemark.setText(branches.getOperatingHours().getClosed() != null ? branches.getOperatingHours().getClosed() : "");

        oTvDescription.setText(branches.getDescription());

        // A link the branch does not have is not shown.
        oTvOpenMap.setVisibility(isEmpty(branches.getGoogleMap()) ? View.GONE : View.VISIBLE);
        oTvShopUrl.setVisibility(isEmpty(branches.getShopUrl()) ? View.GONE : View.VISIBLE);
        // Set in both cases; when the link is null or empty, the view is already gone.
        oTvShopUrl.setText(branches.getShopUrl());

        oBtnBack.setOnClickListener(this);
        oTvTel.setOnClickListener(this);
        oTvOpenMap.setOnClickListener(this);
        oTvShopUrl.setOnClickListener(this);
    }

    private boolean isEmpty(String value) {
        // Only null and the exact empty string count as empty, so a value made of spaces still
        // shows its link.
        return value == null || value.equals("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attached on every resume, because focus can move elsewhere while the fragment is
        // paused.
        setOnBackPress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Routes through the activity, so the button and the hardware back key share one
                // path.
                getActivity().onBackPressed();
                break;
            case R.id.tv_tel:
                // Dials only if CALL_PHONE is granted. Otherwise the tap does nothing.
                if (!isEmpty(branches.getTel()) && Utils.checkUserPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                    // ACTION_CALL places the call at once, without the dialer; a tel of 021234567
                    // becomes tel:021234567.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + branches.getTel())));
                }
                break;
            case R.id.tv_open_map:
                // Only reachable when the link is shown, that is, when googleMap is non-empty.
                Utils.openWebBrowser(mContext, branches.getGoogleMap());
                break;
            case R.id.tv_shop_url:
                Utils.openWebBrowser(mContext, branches.getShopUrl());
                break;
        }
    }

    private void setOnBackPress() {
        // The view must be focusable in touch mode and hold focus, otherwise the key listener
        // receives no key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One press acts once, on release, the same as the back button.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true stops the event from reaching other handlers, so the activity
                    // acts once per press.
                    getActivity().onBackPressed();
                    return true;
                }
                // Other keys, and the back key's press-down, pass on unhandled.
                return false;
            }
        });
    }
}
