package com.dravivia.doorbell.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dravivia.doorbell.R;

import app.base.BaseActivity;

/** Shows a chat image (extra "extra_chat_image_uri", its address) on the whole screen; a tap closes it. */
public class PreviewImage extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        ImageView image = findViewById(R.id.preview_image);
        Glide.with(this).load(getIntent().getStringExtra("extra_chat_image_uri")).into(image);
        image.setOnClickListener(v -> finish());
    }
}
