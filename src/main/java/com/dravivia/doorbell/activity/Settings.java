package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.dravivia.doorbell.R;

import app.base.BaseActivity;

/** A settings page of the older screens (nothing in the app starts it): its title bar, whose back button closes it. */
public class Settings extends BaseActivity {
    TextView title;
    ImageButton btnRight;
    ImageButton btnLeft;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        title.setText(R.string.settings);
        btnRight.setVisibility(View.INVISIBLE);
    }

    void back() {
        finish();
    }
}
