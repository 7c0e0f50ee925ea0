package app.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/** The screens' base: each open screen stands in ActivityStack. */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
    }

    /** Saves the app-open ad settings for coming back from the background: the home-back mode and the ad unit. */
    protected void saveAdConfig(int homeBackMode, String adUnitId) {
        PrefsUtil.putInt(this, "home_back", homeBackMode);
        PrefsUtil.putString(this, "ad_unit", adUnitId);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
