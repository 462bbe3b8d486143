package com.teldetro.albaniatv;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one photo full screen: the drawable passed as the int extra "drawableId".
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ImageView imgPhoto = findViewById(R.id.imgPhoto);
        // A missing extra gives 0, which is not a drawable id. Callers put the photo's resource id
        // under this key.
        imgPhoto.setImageResource(getIntent().getIntExtra("drawableId", 0));
    }
}
