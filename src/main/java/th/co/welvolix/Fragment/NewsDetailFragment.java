/*
 * Shows one news item in full: image, title, a new tag, post date and description, all filled from
 * the public mNews field. The caller must set mNews before the view is created, because
 * onCreateView reads it at once through setUI. Both the on-screen back button and the hardware
 * back key hand control to the activity's onBackPressed.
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

import th.co.welvolix.Model.NewsModel;
import th.co.welvolix.Utility.DateFormatter;

/**
 * A simple {@link androidx.fragment.app.Fragment} subclass.
 */
public class NewsDetailFragment extends RootFragment implements View.OnClickListener {

	//Field
	public NewsModel mNews;
	private Context mContext;

	//UI references
	private View rootView;
	private TextView oTvTitle;
	private ImageButton oBtnBack;
	private ImageView oImgPromo;
	private ImageView oImgTagNew;
	private TextView oTvPromoName;
	private TextView oTvPostDate;
	private TextView oTvDetail;

	public NewsDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
	    rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);

		initialUI();
		setUI();

		return rootView;
	}

	/**
	 * Binds the views and stores the activity as the context; it must run before setUI, which uses
	 * both.
	 */
	private void initialUI() {
		mContext = getActivity();

		oTvTitle = (TextView) rootView.findViewById(R.id.textView_title);
		oBtnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
		oImgPromo = (ImageView) rootView.findViewById(R.id.img_promo);
		oImgTagNew = (ImageView) rootView.findViewById(R.id.img_tag_new);
		oTvPromoName = (TextView) rootView.findViewById(R.id.tv_promo_name);
		oTvPostDate = (TextView) rootView.findViewById(R.id.tv_post_date);
		oTvDetail = (TextView) rootView.findViewById(R.id.tv_detail);
	}

	private void setUI() {

		// Picasso scales the image to the view's size and crops it from the centre.
		Picasso.with(mContext)
				.load(mNews.getImgUrl())
				.fit()
				.centerCrop()
				.into(oImgPromo);

		oTvTitle.setText(mNews.getTitle());

		// Only the exact value "Y" shows the tag; INVISIBLE keeps the tag's space in the layout.
		oImgTagNew.setVisibility(mNews.getIsNew().equals("Y") ? View.VISIBLE : View.INVISIBLE);
		// The same title as oTvTitle, shown again in a second view.
		oTvPromoName.setText(mNews.getTitle());
		// The label from title_posted_on, one space, then the item's datetime as formatted by
		// DateFormatter.getDateTime.
		oTvPostDate.setText(mContext.getResources().getString(R.string.title_posted_on)+" "+DateFormatter.getDateTime(mNews.getDatetime()));
		oTvDetail.setText(mNews.getDescription());

		oBtnBack.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, when getView() exists, so the root view takes focus again and
		// receives the back key.
		setOnBackPress();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				getActivity().onBackPressed();
				break;
		}
	}

	private void setOnBackPress() {
		// The root view must be focusable and focused, or its key listener gets no key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the release of back is consumed; the press and every other key return false
				// and pass on.
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

					// Back to previous page
					getActivity().onBackPressed();

					return true;
				}
				return false;
			}
		} );
	}
}
