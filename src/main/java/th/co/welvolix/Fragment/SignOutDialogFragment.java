/*
 * Confirmation dialog for signing out. Cancel only closes it, while Sign out closes it and then
 * calls onSignOut on the listener given to newInstance or setOnClickListener. The dialog performs
 * no sign-out itself; the listener does that work.
 */
package th.co.welvolix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velravik.mobile.superrichthailand.R;

public class SignOutDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private RelativeLayout btnCancel;
    private RelativeLayout btnSignOut;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static SignOutDialogFragment newInstance(OnClickListener onClickListener) {
        SignOutDialogFragment fragment = new SignOutDialogFragment();
        fragment.onClickListener = onClickListener;
        // Retained across recreation, so the listener is kept.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_out_dialog, container);
        btnCancel = (RelativeLayout) view.findViewById(R.id.btn_cancel);
        btnSignOut = (RelativeLayout) view.findViewById(R.id.btn_signout);
        btnCancel.setOnClickListener(this);
        btnSignOut.setOnClickListener(this);
        // Removes the dialog's title bar; window features must be requested before the window gets
        // its content.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_signout:
                // Dismissed first, then the listener is called with no null check, so a listener
                // must be set before this button is pressed.
                dismiss();
                onClickListener.onSignOut();
                break;
        }
    }

    /**
     * With a single method, a lambda or method reference can be passed to newInstance.
     */
    @FunctionalInterface
    public interface OnClickListener {
        void onSignOut();
    }
}
