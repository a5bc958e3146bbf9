package jp.privilin.decoproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the photo-book template sets (R.array.tolot_template_names). A tap returns the address
 * of that set's JSON list of page images (R.array.tolot_template_urls, same index) under
 * "json_url" with RESULT_OK; back returns no address.
 */
public class TemplateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.tolot_template_names)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = getResources().getStringArray(R.array.tolot_template_urls)[position];
                setResult(RESULT_OK, new Intent().putExtra("json_url", url));
                finish();
            }
        });
        setContentView(listView);
    }
}
