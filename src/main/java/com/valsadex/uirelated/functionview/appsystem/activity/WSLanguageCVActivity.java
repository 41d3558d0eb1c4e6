/*
 * Lists the three languages with a tick on the current one. A tap on a different row saves that
 * language under Strings.LANGUAGE_KEY, moves the tick, resets the title and broadcasts
 * LANGUAGE_CHANGE_NOTIFY. onCreate makes one WSChooseBean per entry of LANGUAGES and stores the
 * row index as its value. That way a tapped position, a bean's value and an index into LANGUAGES
 * all name the same language.
 */
package com.valsadex.uirelated.functionview.appsystem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.adapter.WSChooseAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.bean.WSChooseBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Choice of the app's language. The choice is saved where Strings reads it and announced with
 * LANGUAGE_CHANGE_NOTIFY, on which the open screens reload their texts.
 */
public class WSLanguageCVActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** In list order; each is named in its own language. */
    private static final String[] LANGUAGES = {Strings.SCHINESE, Strings.TCHINESE, Strings.ENGLISH};
    /**
     * Parallel to LANGUAGES: entry i here is the label for LANGUAGES[i], so both arrays must keep
     * the same length and order.
     */
    private static final int[] LANGUAGE_NAMES = {R.string.Language_Name_SChinese, R.string.Language_Name_TChinese, R.string.Language_Name_English};

    private TextView mTitle;
    private List<WSChooseBean> mLanguageBeans = new ArrayList<>();
    private WSChooseAdapter mWSChooseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        SystemUtil.setStatusBarColor(this);

        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.Settings_Label_Language, this));
        ImageView back = (ImageView) findViewById(R.id.app_topbar_left_image);
        back.setImageResource(R.drawable.ic_app_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        // If the stored value matches none of LANGUAGES, or is null, every row starts unticked,
        // because equals is false for each one.
        String current = Strings.getLanguage();
        for (int i = 0; i < LANGUAGES.length; i++) {
            WSChooseBean bean = new WSChooseBean();
            bean.setWSChTitle(getString(LANGUAGE_NAMES[i]));
            // The row index is the bean's value, which onItemClick compares with the tapped
            // position to decide which row keeps the tick.
            bean.setWSChValue(i);
            bean.setChSelect(LANGUAGES[i].equals(current));
            mLanguageBeans.add(bean);
        }
        ListView listView = (ListView) findViewById(R.id.language_list);
        mWSChooseAdapter = new WSChooseAdapter(this, mLanguageBeans, null);
        listView.setAdapter(mWSChooseAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String language = LANGUAGES[position];
        // Tapping the language already in use does nothing: nothing is saved, redrawn or
        // broadcast.
        if (language.equals(Strings.getLanguage())) {
            return;
        }
        // The language is saved before the title is reset below, so Strings returns the title in
        // the newly chosen language.
        new SpUtils(this).putString(Strings.LANGUAGE_KEY, language);
        for (WSChooseBean bean : mLanguageBeans) {
            // Only the bean whose value equals the tapped position stays ticked; for example,
            // tapping row 2 (English) clears rows 0 and 1.
            bean.setChSelect(bean.getWSChValue() == position);
        }
        mWSChooseAdapter.notifyDataSetChanged();
        mTitle.setText(Strings.getString(R.string.Settings_Label_Language, this));
        Intent intent = new Intent();
        intent.setAction("LANGUAGE_CHANGE_NOTIFY");
        // The intent carries only its action and no extras, so receivers learn the new language
        // from the saved value.
        sendBroadcast(intent);
    }
}
