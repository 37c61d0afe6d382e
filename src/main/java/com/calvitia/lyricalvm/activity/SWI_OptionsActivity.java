/*
 * Picks the next screen by whether a crop was waiting in SWI_CropImageActivitymain.bitmap1 when
 * this screen was created. Effect opens SWI_BlenderActivity and, with a crop, hands it over
 * through Utills.cropImg marked "spectrum". Skip opens SWI_MakerSpecActivity with a crop or
 * SWI_Create_Video_Activity without, marked "skip".
 */
package com.calvitia.lyricalvm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.calvitia.lyricalvm.R;

/**
 * Offers the blend effect or going on without it. Skip renders the template's slots, or, when
 * SWI_CropImageActivitymain has just left its crop, the single-photo video; Effect then blends
 * that crop.
 */
public class SWI_OptionsActivity extends AppCompatActivity {
    private Bitmap crop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_options);
        crop = SWI_CropImageActivitymain.bitmap1;
        // Clearing the static field means a later visit without a new crop takes the template-slot
        // path.
        SWI_CropImageActivitymain.bitmap1 = null;

        findViewById(R.id.btn_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SWI_OptionsActivity.this, SWI_BlenderActivity.class);
                if (crop != null) {
                    // Without a crop the blender opens with no "intentfrom" extra.
                    Utills.cropImg = crop;
                    intent.putExtra("intentfrom", "spectrum");
                }
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SWI_OptionsActivity.this,
                        crop != null ? SWI_MakerSpecActivity.class : SWI_Create_Video_Activity.class);
                intent.putExtra("intentfrom", "skip");
                startActivity(intent);
            }
        });
    }
}
