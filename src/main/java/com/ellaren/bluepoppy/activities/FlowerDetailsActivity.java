/*
 * Shows one flower's detail screen from three string extras. The name goes into the title, the
 * details string is wrapped in a styled HTML page and shown in a WebView, and the image address is
 * loaded by Picasso into the header image. The on-screen back button and the system back key both
 * finish the activity with the same slide animation pair.
 */
package com.ellaren.bluepoppy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ellaren.bluepoppy.R;
import com.ellaren.bluepoppy.util.C;
import com.ellaren.bluepoppy.util.DynamicImageView;
import com.squareup.picasso.Picasso;

public class FlowerDetailsActivity extends AppCompatActivity{

    /**
     * Filled from the intent extras in onCreate; a missing extra leaves the field null.
     */
    String flower_details, flower_name, img;
    ContentLoadingProgressBar loader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flower_details);

        TextView title = (TextView) findViewById(R.id.textViewTitle);
        loader = (ContentLoadingProgressBar) findViewById(R.id.loader);

        loader.show();

        /* =========  Get data from previous screen ======== */
        Intent in = getIntent();
        flower_details = in.getStringExtra("FLOWER_DETAILS");
        flower_name = in.getStringExtra("FLOWER_NAME");
        img = in.getStringExtra("FLOWER_IMAGE");
        title.setText(flower_name);
        title.setTypeface(C.getMontserratLight(getApplicationContext()));

        /*============     Set padding of title for long names  =========== */
        if (title.getText().toString().length() > 20) {
            // Names longer than 20 characters, e.g. one of 21 characters, get 190 pixels of left
            // padding; names of 20 or fewer keep the layout's own padding.
            title.setPadding(190, 0, 0, 0);
            title.setText(flower_name);
        }

        /* ========  Details content and image loading ========= */
        DynamicImageView img1 = (DynamicImageView) findViewById(R.id.main_image);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // Every apostrophe in the whole page, style block included, is sent as &apos;. For
        // example, "Anne's" becomes "Anne&apos;s".
        // Loaded as markup with no base URL, not as a data URL, so "#" and "%" in the page are
        // kept as they are.
        webView.loadDataWithBaseURL(null, getXMLString(getContent(flower_details)), "text/html",
                "utf-8", null);

        loader.hide();
        // When the caller is HomeActivity, img is an asset URI. A failed load shows the same
        // placeholder as loading does, and the bitmap is resized to 250 by 300 pixels before it is
        // shown.
        Picasso.with(this)
                .load(img)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .resize(250, 300)
                .into(img1);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlowerDetailsActivity.this.finish();
                // Must directly follow finish() so that the pull-in-left, push-out-right pair
                // replaces the default exit animation.
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            }
        });
    }

    /**
     * Wraps the fragment in a page with a fixed stylesheet. The fragment is concatenated as it is,
     * so a null value shows as the text null in the body.
     */
    private String getContent(String html) {
        return " <html><style>" +
                "body{ font-family:Montserrat-Light;font-size:15px; color:#606060; margin:10px;}" +
                " h1{ font-weight:400!important;font-size:24px; color:#000; margin-top:15px!important}" +
                " strong{ font-weight:400!important;  color:#000;}" +
                " span{ margin-top:10px; }" +
                "</style><body>"
                + html + "</body></html>";

    }

    /**
     * replaceAll takes a regular expression, but a lone apostrophe has no special meaning there,
     * so each one is matched literally.
     */
    public static String getXMLString(String response) {
        return response.replaceAll("'", "&apos;");

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes the activity; the override that follows gives it
        // the same exit animation as the on-screen back button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

}
