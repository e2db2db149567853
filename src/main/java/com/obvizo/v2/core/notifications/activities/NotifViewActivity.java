/*
 * The activity builds its layout in code from the Geopush parcelable stored under the "geopush"
 * extra: a text view showing the message, and one button labelled from Languages. Pressing the
 * button works out a link, opens it with ACTION_VIEW when there is one, and finishes the activity
 * either way.
 */
package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.geopush.Geopush;

/**
 * Shows a geopush met while the app is in the foreground: its message, and a button that follows
 * its link (section, action or URL) when it has one, else closes.
 */
public class NotifViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is required: without it geopush is null and getMessage throws, so whatever
        // launches this activity must put the Geopush under "geopush".
        final Geopush geopush = getIntent().getParcelableExtra("geopush");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(geopush.getMessage());
        layout.addView(message);
        Button button = new Button(this);
        button.setText(Languages.getContinue());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = getLink(geopush);
                if (Utils.isStringValid(link)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
                // Runs after startActivity as well, so the screen closes whether or not a link was
                // opened.
                finish();
            }
        });
        layout.addView(button);
        setContentView(layout);
    }

    private static String getLink(Geopush geopush) {
        if (Utils.isStringValid(geopush.getSectionId())) {
            return "obvizo://section=" + geopush.getSectionId()
                    + (Utils.isStringValid(geopush.getItemId()) ? "&item=" + geopush.getItemId() : "");
        }
        return Utils.isStringValid(geopush.getAction()) ? geopush.getAction() : geopush.getUrl();
    }
}
