/*
 * Shows one promotion, with its image, title, new tag, post date, description and optional
 * valid-until date, and handles back through both an on-screen button and the device back key.
 * onCreateView inflates the layout, initialUI finds the views, and setUI fills them from
 * mPromotion; that order matters because setUI writes into the views initialUI looks up. onResume
 * adds a key listener to the root view so the back key is caught while this screen is shown.
 */
package th.co.welvolix.Fragment;

import android.content.Context;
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

import th.co.welvolix.Model.PromotionModel;
import th.co.welvolix.Utility.DateFormatter;

public class PromotionDetailFragment extends RootFragment implements View.OnClickListener {
    private View rootView;
    private Context mContext;

    /**
     * Must be assigned before the view is created, because setUI reads it without a null check.
     */
    public PromotionModel mPromotion;

    private int positionBranchDetail;


    private TextView oTvTitle;
    private ImageButton oBtnBack;
    private ImageView oImgPromo;
    private ImageView oImgTagNew;
    private TextView oTvPromoName;
    private TextView oTvPostDate;
    private TextView oTvDetail;
    private TextView oTvValidDate;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_promotion_detail, container, false);

        initialUI();
        setUI();
        return rootView;
    }

    private void initialUI(){
        mContext = getActivity();
        oTvTitle = (TextView) rootView.findViewById(R.id.textView_title);
        oBtnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        oImgPromo = (ImageView) rootView.findViewById(R.id.img_promo);
        oImgTagNew = (ImageView) rootView.findViewById(R.id.img_tag_new);
        oTvPromoName = (TextView) rootView.findViewById(R.id.tv_promo_name);
        oTvPostDate = (TextView) rootView.findViewById(R.id.tv_post_date);
        oTvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
        oTvValidDate = (TextView) rootView.findViewById(R.id.tv_valid_date);
    }

    private void setUI(){
        // Picasso loads the image asynchronously; fit() waits until the ImageView has been
        // measured, and centerCrop fills it and crops the overflow.
        Picasso.with(mContext).load(mPromotion.getImgUrl()).fit().centerCrop().into(oImgPromo);
        oTvTitle.setText(mPromotion.getTitle());
        // Only the exact value "Y" shows the tag; any other value hides it but keeps its space in
        // the layout.
        oImgTagNew.setVisibility(mPromotion.getIsNew().equals("Y") ? View.VISIBLE : View.INVISIBLE);

        oTvPromoName.setText(mPromotion.getTitle());
        // The text is the "posted on" string, a space, and the date formatted by DateFormatter.
        oTvPostDate.setText(mContext.getResources().getString(R.string.title_posted_on)+" "+DateFormatter.getDateTime(mPromotion.getDatetime()));
        oTvDetail.setText(mPromotion.getDescription());
        // A null or empty valid-until date leaves the line blank; otherwise it reads the "valid
        // until" string, a space and the formatted date.
        oTvValidDate.setText((mPromotion.getValidUntil() != null && !mPromotion.getValidUntil().equals(""))? mContext.getResources().getString(R.string.title_valide_until)+" "+DateFormatter.getDateTime(mPromotion.getValidUntil()) : "");
        oBtnBack.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume because focus may have moved while the fragment was paused.
        setOnBackPress();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
        }
    }

    private void setOnBackPress() {
        // A view only receives key events through its key listener while it holds focus, so the
        // root view is made focusable in touch mode and then requests focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled and consumed, so one press gives one
                // onBackPressed; the key-down event and all other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }
}
