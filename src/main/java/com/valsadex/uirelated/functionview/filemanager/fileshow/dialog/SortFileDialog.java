/*
 * Shows a sort-options dialog with eight choices: time, name, size and type, each in two
 * directions. It marks the mode saved under Constant.SAVW_SORT_MODE, defaulting to 201. A click
 * maps its row to a code from 201 to 208. If that code differs from
 * DataContants.CURRENT_SORT_TYPE, it is stored in that static field and in SpUtils, and the
 * caller's Handler gets CHANEAGE_SORT_MODE. The dialog then closes either way. The code-to-row
 * mapping appears in both setCurrentSortModeSelect and onClick, so the two must be changed
 * together.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class SortFileDialog extends Dialog implements View.OnClickListener{
    /**
     * What is sent to the caller's handler after a change; it is outside the 201 to 208 range of
     * sort codes, and the message carries no mode value.
     */
    public static final int CHANEAGE_SORT_MODE = 209;
    private LinearLayout mLayoutNameDown;
    private LinearLayout mLayoutNameUp;
    private LinearLayout mLayoutSizeDown;
    private LinearLayout mLayoutSizeUp;
    private LinearLayout mLayoutTimeDown;
    private LinearLayout mLayoutTimeUp;
    private LinearLayout mLayoutTypeDown;
    private LinearLayout mLayoutTypeUp;
    private SpUtils mSpUtils;
    private Context mContext;
    private TextView mTvNameDown;
    private TextView mTvNameUp;
    private TextView mTvSizeDown;
    private TextView mTvSizeUp;
    private TextView mTvTimeDown;
    private TextView mTvTimeUp;
    private TextView mTvTypeDonw;
    private TextView mTvTypeup;
    private Handler mHandler;

    public SortFileDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The handler belongs to the caller and is the only way this dialog reports a new sort mode.
     */
    public SortFileDialog(@NonNull Context context, @StyleRes int themeResId, Handler handler) {
        super(context, themeResId);
        this.mContext = context;
        this.mHandler=handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sort_file);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mLayoutTimeUp = (LinearLayout) findViewById(R.id.sort_time_up);
        mLayoutTimeDown = (LinearLayout) findViewById(R.id.sort_time_down);

        mLayoutNameDown = (LinearLayout) findViewById(R.id.sort_name_down);
        mLayoutNameUp = (LinearLayout) findViewById(R.id.sort_name_up);

        mLayoutSizeDown = (LinearLayout) findViewById(R.id.sort_size_down);
        mLayoutSizeUp = (LinearLayout) findViewById(R.id.sort_size_up);

        mLayoutTypeDown = (LinearLayout) findViewById(R.id.sort_type_down);
        mLayoutTypeUp = (LinearLayout) findViewById(R.id.sort_type_up);

        mTvTimeDown = (TextView) findViewById(R.id.sort_time_down_text);
        mTvTimeUp = (TextView) findViewById(R.id.sort_time_up_text);

        mTvNameDown = (TextView) findViewById(R.id.sort_name_down_text);
        mTvNameUp = (TextView) findViewById(R.id.sort_name_up_text);

        mTvSizeDown = (TextView) findViewById(R.id.sort_size_down_text);
        mTvSizeUp = (TextView) findViewById(R.id.sort_size_up_text);

        mTvTypeDonw = (TextView) findViewById(R.id.sort_type_down_text);
        mTvTypeup = (TextView) findViewById(R.id.sort_type_up_text);

    }

    private void initData() {
        mTvTimeDown.setText(Strings.getString(R.string.File_Operate_Label_Sort_Time,mContext));
        mTvTimeUp.setText(Strings.getString(R.string.File_Operate_Label_Sort_Time));

        mTvNameDown.setText(Strings.getString(R.string.File_Operate_Label_Sort_Name,mContext));
        mTvNameUp.setText(Strings.getString(R.string.File_Operate_Label_Sort_Name,mContext));

        mTvSizeDown.setText(Strings.getString(R.string.File_Operate_Label_Sort_Size,mContext));
        mTvSizeUp.setText(Strings.getString(R.string.File_Operate_Label_Sort_Size,mContext));

        mTvTypeDonw.setText(Strings.getString(R.string.File_Operate_Label_Sort_Type,mContext));
        mTvTypeup.setText(Strings.getString(R.string.File_Operate_Label_Sort_Type,mContext));

        // The preference helper is created before the selection is restored, because
        // setCurrentSortModeSelect reads from it.
        mSpUtils = new SpUtils(mContext);
        setCurrentSortModeSelect();
    }

    private void setCurrentSortModeSelect(){
        // Codes: 201 time down, 202 time up, 203 name down, 204 name up, 205 type up, 206 type
        // down, 207 size up, 208 size down. A stored value outside these leaves no row selected.
        int sortMode = mSpUtils.getInt(Constant.SAVW_SORT_MODE, 201);
        if(sortMode==201){
            mLayoutTimeDown.setSelected(true);
        }else if(sortMode==202){
            mLayoutTimeUp.setSelected(true);
        }else if(sortMode==203){
            mLayoutNameDown.setSelected(true);
        }else if(sortMode==204){
            mLayoutNameUp.setSelected(true);
        }else if(sortMode==205){
            mLayoutTypeUp.setSelected(true);
        }else if(sortMode==206){
            mLayoutTypeDown.setSelected(true);
        }else if(sortMode==207){
            mLayoutSizeUp.setSelected(true);
        }else if(sortMode==208){
            mLayoutSizeDown.setSelected(true);
        }
    }
    /**
     * All eight rows share this dialog as listener and are told apart by view id in onClick.
     */
    private void initListener() {
        mLayoutTimeUp.setOnClickListener(this);
        mLayoutTimeDown.setOnClickListener(this);
        mLayoutNameDown.setOnClickListener(this);
        mLayoutNameUp.setOnClickListener(this);
        mLayoutSizeDown.setOnClickListener(this);
        mLayoutSizeUp.setOnClickListener(this);
        mLayoutTypeDown.setOnClickListener(this);
        mLayoutTypeUp.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // The ids here must match the rows marked in setCurrentSortModeSelect; for example,
        // sort_size_up gives 207, and the same code selects mLayoutSizeUp.
        switch (view.getId()) {
            case R.id.sort_time_up:
                setSortType(202);
                break;
            case R.id.sort_name_up:
                setSortType(204);
                break;
            case R.id.sort_size_up:
                setSortType(207);
                break;
            case R.id.sort_type_up:
                setSortType(205);
                break;
            case R.id.sort_time_down:
                setSortType(201);
                break;
            case R.id.sort_name_down:
                setSortType(203);
                break;
            case R.id.sort_size_down:
                setSortType(208);
                break;
            case R.id.sort_type_down:
                setSortType(206);
                break;
        }

    }

    private void setSortType(int sssSortMode) {
        // The test uses the in-memory static, not the stored preference, so choosing the current
        // mode only closes the dialog and sends nothing.
        if(DataContants.CURRENT_SORT_TYPE!=sssSortMode){
            DataContants.CURRENT_SORT_TYPE=sssSortMode;
            LogWD.writeMsg(this,2,"SAVW_SORT_MODE： "+DataContants.CURRENT_SORT_TYPE);
            // Saved so the next dialog, and setCurrentSortModeSelect's read, see the new mode.
            mSpUtils.putInt(Constant.SAVW_SORT_MODE,DataContants.CURRENT_SORT_TYPE );
            LogWD.writeMsg(this,2,"返回上层重新获取数据");
            // The message carries no mode, so the receiver can only learn the new value from
            // DataContants.CURRENT_SORT_TYPE or the stored preference.
            mHandler.sendEmptyMessage(CHANEAGE_SORT_MODE);
            dismiss();
        }else{
            LogWD.writeMsg(this,2,"是这个排序方式 无需处理");
            dismiss();
        }

    }
}
