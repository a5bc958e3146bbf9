/*
 * Shows an information message chosen by the device language and marks it as read. The text comes
 * from StoreInformationNew under a per-language key, falling back to the English one. After the
 * text is shown, storeReadinfo(true) records that it was read, and the close button finishes the
 * activity.
 */
package jp.privilin.decoproject;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class InformationNew extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);
        StoreInformationNew InformationN = new StoreInformationNew(this);
        String language = Locale.getDefault().getLanguage();
        String msg = InformationN.getInformation("MSG_EN");//default set to EN
        Log.i("LANGUAGE   :", language);

        if (language.equalsIgnoreCase("EN")) {
            msg = InformationN.getInformation("MSG_EN");
        }
        else if (language.equalsIgnoreCase("JA")) {
            msg = InformationN.getInformation("MSG_JP");

        } else if (language.equalsIgnoreCase("ZH") && !Locale.getDefault().getCountry().equalsIgnoreCase("TW")) {
            msg = InformationN.getInformation("MSG_CN");

        } else if (language.equalsIgnoreCase("FR")) {
            msg = InformationN.getInformation("MSG_FN");

        } else if (language.equalsIgnoreCase("KO")){
            msg = InformationN.getInformation("MSG_KO");

        } else if(language.equalsIgnoreCase("ZH")){ // Chinese in Taiwan
            msg = InformationN.getInformation("MSG_TW");

        }


        TextView tInformationN = (TextView) findViewById(R.id.information_text_compoment);
        tInformationN.setText(msg);
        // The read state is stored as soon as the text is set, before the user closes the screen.
        InformationN.storeReadinfo(true);

        findViewById(R.id.information_bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InformationNew.this.finish();
            }
        });

    }
}
