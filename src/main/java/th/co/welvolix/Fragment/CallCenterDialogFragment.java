/*
 * Shows a phone number in a dialog and places a call to it. newInstance stores the number in the
 * arguments, onCreateView reads it back into the text view, and onClick either dials the number or
 * dismisses the dialog.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Utility.Utils;

public class CallCenterDialogFragment extends DialogFragment implements View.OnClickListener {
    private TextView oTvMobileNum;
    private RelativeLayout btnCancel, btnCall;
    private String phoneNum;


    public static CallCenterDialogFragment newInstance(String phoneNumber) {
        CallCenterDialogFragment f = new CallCenterDialogFragment();
        // Kept in the arguments, so a dialog recreated after rotation still has it.
        Bundle args = new Bundle();
        args.putString("phoneNum", phoneNumber);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_center_dialog, container);
        oTvMobileNum = view.findViewById(R.id.tv_mobile_num);
        // The view with id btn_register acts as the cancel button.
        btnCancel = view.findViewById(R.id.btn_register);
        btnCall = view.findViewById(R.id.btn_call);

        btnCancel.setOnClickListener(this);
        btnCall.setOnClickListener(this);

        // The title must be removed before the dialog's content is set, and that happens after
        // onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        phoneNum = getArguments().getString("phoneNum");
        oTvMobileNum.setText(phoneNum);

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                // A call goes out only when Utils.checkUserPermission returns true for CALL_PHONE.
                if (Utils.checkUserPermission(getActivity(), Manifest.permission.CALL_PHONE)) {
                    // Removes the "(0)" after +66: "+66 (0) 2 000 0000" becomes "+662 000 0000".
                    // The spaced form is replaced first so no space is left behind, and
                    // String.replace changes every match, not only the prefix.
                    if (phoneNum.startsWith("+66 (0) ") || phoneNum.startsWith("+66 (0)")) {
                        phoneNum = phoneNum.replace("+66 (0) ", "+66");
                        phoneNum = phoneNum.replace("+66 (0)", "+66");
                    }
                    // ACTION_CALL dials at once, without showing the dialer. phoneNum keeps the
                    // rewritten value for later taps.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
                }
                break;
            case R.id.btn_register:
                dismiss();
                break;


        }
    }

}
