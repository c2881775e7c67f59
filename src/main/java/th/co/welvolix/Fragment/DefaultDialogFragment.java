/*
 * Shows a dialog with a title, a description and one button. newInstance puts the two texts in the
 * arguments Bundle, onCreateView writes them into the views, and a tap on the button calls the
 * optional listener and then dismisses.
 */
package th.co.welvolix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velravik.mobile.superrichthailand.R;

public class DefaultDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvBtn;
    private RelativeLayout btnSubmit;

    private OnClickListener onClickListener;

    private String titleBtn;

    public OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * Lets a listener be set or replaced after newInstance.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Title and description go in the arguments Bundle and are applied to the views in
     * onCreateView. The listener stays in its field: the instance is retained across recreation.
     */
    public static DefaultDialogFragment newInstance(String titletext, String descriptionText, OnClickListener onClickListener){
        DefaultDialogFragment f = new DefaultDialogFragment();
        Bundle args = new Bundle();
        args.putString("titleText", titletext);
        args.putString("descriptionText", descriptionText);
        f.setArguments(args);
        f.onClickListener = onClickListener;
        f.setRetainInstance(true);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_default_dialog, container);

        tvTitle     = (TextView) view.findViewById(R.id.tv_title);
        tvDesc      = (TextView) view.findViewById(R.id.tv_description);
        tvBtn = (TextView) view.findViewById(R.id.tv_title_btn);
        btnSubmit = (RelativeLayout) view.findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(this);

        tvTitle.setText(getArguments().getString("titleText"));
        tvDesc.setText(getArguments().getString("descriptionText"));

        // As in the converter dialog, requested before the dialog takes this view as its content.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_submit:
                // The listener may be null; the dialog is dismissed either way.
                if(onClickListener != null)
                    onClickListener.onClick();
                dismiss();
                break;
        }
    }

    /**
     * Single callback, invoked just before the dialog dismisses itself.
     */
    public interface OnClickListener{
        void onClick();
    }
}
