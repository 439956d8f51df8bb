package com.syvatix.octopus.activities.trader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvatix.octopus.R;
import com.syvatix.octopus.application.AppController;

/**
 * Shows a page of the backend in a WebView, chosen by the "Indicator" extra: 1 is the customer
 * support page (from the profile's Support row). Other values open nothing.
 */
public class WebViewActivity extends AppCompatActivity {

    ImageView imgBackButton;
    TextView txtTitle;
    WebView webView;
    ProgressBar progressBar;
    int indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        init();
    }

    private void init() {
        imgBackButton = (ImageView) findViewById(R.id.imgBackButton);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Links open in this WebView, not in a browser; the spinner shows until a page is done.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            indicator = bundle.getInt("Indicator");
        }
        if (indicator == 1) {
            txtTitle.setText("Support");
            progressBar.setVisibility(View.VISIBLE);
            // The WebView does not go through the Volley queue, so the URL is rewritten here.
            webView.loadUrl(AppController.rewriteUrl("https://api.parcel-support.example/app/Customer_Support_Page"));
        }
    }
}
