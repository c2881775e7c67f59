/*
 * Settings screen that shows the installed app version, lets the user pick Thai or English, and
 * asks for a restart on leaving. The radio group is set from Utils.getAppLanguage before its
 * listener is attached. Each later change is saved at once through Utils.setAppLanguage, and the
 * back button then shows a prompt whose only action calls Utils.restartApplication.
 */
package th.co.welvolix.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velravik.mobile.superrichthailand.R;

import th.co.welvolix.Utility.Utils;

public class SettingFragment extends RootFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Boolean isFirstLoad = true;

    private Context mContext;

    private ImageButton oBtnBack;
    private RadioGroup oToggle_language;
    private TextView tvVersion;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.fragment_setting, container,false);
        oBtnBack = (ImageButton) view.findViewById(R.id.btn_back);
        oToggle_language = (RadioGroup) view.findViewById(R.id.toggle_language);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);

        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // For versionName "1.2" and versionCode 5 this shows "V.1.2(5)". If the package lookup
            // throws, the label keeps whatever the layout gives it.
            tvVersion.setText("V." + packageInfo.versionName + "(" + packageInfo.versionCode+ ")");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Any stored value other than "en" selects Thai, so Thai is the fallback.
        if(Utils.getAppLanguage().equals("en")){
            oToggle_language.check(R.id.en);
        }else {
            oToggle_language.check(R.id.th);
        }

        oBtnBack.setOnClickListener(this);
        // Attached only after the initial check, so restoring the saved language does not call
        // setAppLanguage again.
        oToggle_language.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_back:
                // The prompt is non-cancelable and has only a RESTART button, so the user leaves
                // by restarting whether or not the language changed.
                new AlertDialog.Builder(mContext)
                        .setMessage(getResources().getString(R.string.title_detail_change_language))
                        .setPositiveButton("RESTART", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Utils.restartApplication(mContext);
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The choice is stored right away and takes effect after the restart offered by the back
        // button.
        switch (checkedId){
            case R.id.th:
                Utils.setAppLanguage("th");
                break;
            case R.id.en:
                Utils.setAppLanguage("en");
                break;
        }

    }

}
