/*
 * Shows a file search screen for the folder passed in the intent, plus the current device's past
 * search keys loaded from the database. onCreate prepares the progress dialog and status bar, then
 * runs initView, initData and initListener in that order, because the later steps use the views
 * the first one finds. Submitting a query and tapping a history entry both start a search through
 * FileDataAcceptAndOperation and save the key with the device serial, path and time. The history
 * list is shared with SearchHistoryAdapter, so each change is made in the database first and
 * copied to the list only if that succeeds. Search results come back through the
 * IExplorerManagerDelegate callbacks, which here only log the result count.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.searchfile.adapter.SearchHistoryAdapter;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.lang.reflect.Field;
import java.util.List;

public class SearchFileActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener, SearchHistoryAdapter.OnDeleteClickLisenser, IExplorerManagerDelegate {

    private SearchView mSearchView;
    private ImageView mBackBtn;
    private ImageView mSelectView;
    /**
     * Read from the intent and passed both to the FileDataAcceptAndOperation constructor and to
     * every search query.
     */
    private int mDlnaType;
    /**
     * Folder the search runs under; it is also stored with each saved history entry.
     */
    private String mCurrentPath;
    private TextView mSearchHistoryEmpty;
    /**
     * 主要用于寻找文件列表
     */
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;

    private RelativeLayout mShowSearchHistory;
    private TextView mHistoryTitle;
    private ImageView mHistoryDelete;
    private ListView mHistoryListView;

    /**
     * Loaded from the database, and the same list object is handed to the adapter, so removing or
     * clearing entries here changes what the adapter shows once notifyDataSetChanged is called.
     */
    private List<SearchKeyInfoBean> mSeachHistorList;
    private SearchHistoryAdapter mSearchHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        /**
         * 初始化进度条
         */
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));

        SystemUtil.setStatusBarColor(this);

        // initData sets text on views and initListener attaches listeners to them, so both must
        // run after initView has looked the views up.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mSearchView = (SearchView) findViewById(R.id.action_search_file);
        mBackBtn = (ImageView) findViewById(R.id.search_back);
        mSelectView = (ImageView) findViewById(R.id.search_file_select);
        mSearchHistoryEmpty = (TextView) findViewById(R.id.search_history_empty);
        mShowSearchHistory = (RelativeLayout) findViewById(R.id.show_search_history);
        mHistoryTitle = (TextView) findViewById(R.id.search_history_title);
        mHistoryDelete = (ImageView) findViewById(R.id.search_history_delete);
        mHistoryListView = (ListView) findViewById(R.id.search_history_list);
    }

    /**
     * 参数初始化
     */
    private void initData() {
        // getExtras returns null when the intent has no extras, so callers must supply the
        // DLNA_TYPE and CURRENT_PATH extras.
        Bundle data = getIntent().getExtras();
        mDlnaType = data.getInt(Constant.DLNA_TYPE);
        mCurrentPath = data.getString(Constant.CURRENT_PATH);

        //设置文件数据源
        setDataSourceParameter();

        mSearchView.setQueryHint(Strings.getString(R.string.File_Label_Search, this));
        setSearchViewParameter();
        mHistoryTitle.setText(Strings.getString(R.string.Search_History_Lable, this));
        mSearchHistoryEmpty.setText(Strings.getString(R.string.Search_History_Empty, this));

        //查询搜索记录
        acceptSearchHistory();
    }


    /**
     * 设置数据来源
     */
    private void setDataSourceParameter() {
        // Device type 2 builds the operation object with mode 2 and logs "Storage"; any other
        // device type uses mode 1 and logs "WIFI".
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {//U存
            LogWD.writeMsg(this, 2, "Storage");
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 2, mDlnaType);
        } else {//WIFI热点
            LogWD.writeMsg(this, 2, "WIFI");
            fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 1, mDlnaType);
        }
    }

    /**
     * 查询适配器声明以及初始化
     */
    private void acceptSearchHistory() {
        String deviceSN;
        // The serial comes from the device command API for type 2 and from FunctionSwitch
        // otherwise; clearAllSearchHistory and addSearchKey2Sql choose it the same way, so history
        // is read, saved and cleared under the same key.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }


        //查询数据库获取所有搜索记录
        mSeachHistorList = DataBaseManager.getInstance().acceptSearchKeyInfoBean(deviceSN);
        // With no saved keys, the history panel is hidden, the empty message is shown and no
        // adapter is created.
        if (mSeachHistorList.size() == 0) {
            mShowSearchHistory.setVisibility(View.GONE);
            mSearchHistoryEmpty.setVisibility(View.VISIBLE);
        } else {
            mShowSearchHistory.setVisibility(View.VISIBLE);
            mSearchHistoryEmpty.setVisibility(View.GONE);
            mSearchHistoryAdapter = new SearchHistoryAdapter(this, mSeachHistorList, this);
            mHistoryListView.setAdapter(mSearchHistoryAdapter);
        }
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        mBackBtn.setOnClickListener(this);
        mSelectView.setOnClickListener(this);
        mHistoryDelete.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);
        mHistoryListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_history_delete:
                clearAllSearchHistory();
                break;
        }
    }

    /**
     * 清除当前设备的所有搜索记录
     */
    private void clearAllSearchHistory() {
        LogWD.writeMsg(this, 4096, "清除所有搜索记录");
        String deviceSN;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }


        // The in-memory list and the views change only when the database delete succeeds; on
        // failure a failure toast is shown and the list stays as it was.
        boolean isSuccessful = DataBaseManager.getInstance().clearSearchTableDataForDevSn(deviceSN);

        if (isSuccessful) {
            mSeachHistorList.clear();
            mSearchHistoryAdapter.setmSeachHistorList(mSeachHistorList);
            mSearchHistoryAdapter.notifyDataSetChanged();
            mShowSearchHistory.setVisibility(View.GONE);
            mSearchHistoryEmpty.setVisibility(View.VISIBLE);
        } else {
            UtilTools.showResultToast(this, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's position indexes mSeachHistorList directly, which matches the adapter's
        // one-row-per-entry layout.
        SearchKeyInfoBean searchKeyInfoBean = mSeachHistorList.get(position);
        String searchHistoryKey = searchKeyInfoBean.getmSearchHistoryKey();
        LogWD.writeMsg(this, 4096, "搜索 searchHistoryKey：" + searchHistoryKey);

        //开始搜索文件
        searchFileBegin(searchHistoryKey);
        //保存搜索字段
        addSearchKey2Sql(searchHistoryKey);
    }

    /**
     * 删除某条历史搜索记录
     *
     * @param searchKeyInfoBean
     */
    @Override
    public void onDeleteClick(SearchKeyInfoBean searchKeyInfoBean) {
        // The delete uses the serial stored in the bean rather than looking the device up again.
        boolean isSucc = DataBaseManager.getInstance().deleteSearchRecordFromDevsnAndKey(searchKeyInfoBean.getmSearchHistoryDevSN(), searchKeyInfoBean.getmSearchHistoryKey());
        if (isSucc) {
            // The bean was passed in by the adapter from this same list, so this removes the entry
            // that was tapped.
            mSeachHistorList.remove(searchKeyInfoBean);
            mSearchHistoryAdapter.setmSeachHistorList(mSeachHistorList);
            mSearchHistoryAdapter.notifyDataSetChanged();
            // Removing the last entry switches the screen to the empty-history message.
            if (mSeachHistorList.size() == 0) {
                mShowSearchHistory.setVisibility(View.GONE);
                mSearchHistoryEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            UtilTools.showResultToast(this, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String searchText) {
        LogWD.writeMsg(this, 4096, "搜索 searchText：" + searchText);

        //开始搜索文件
        searchFileBegin(searchText);
        //保存搜索字段
        addSearchKey2Sql(searchText);

        // Returning false leaves the SearchView's default submit handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does nothing; a search runs only when the query is submitted.
        return false;
    }


    /**
     * 搜索文件开始
     *
     * @param searchText
     */
    private void searchFileBegin(String searchText) {
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptSearchFileList(mCurrentPath, searchText, mDlnaType, 0);
    }

    /**
     * 存储键值到数据库
     *
     * @param searchText
     */
    private void addSearchKey2Sql(String searchText) {
        String deviceSN;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        SearchKeyInfoBean searchKeyInfoBean = new SearchKeyInfoBean();
        searchKeyInfoBean.setmSearchHistoryKey(searchText);
        searchKeyInfoBean.setmSearchHistoryDevSN(deviceSN);
        searchKeyInfoBean.setmSearchPath(mCurrentPath);
        // The time is stored as System.currentTimeMillis written out as a decimal string.
        searchKeyInfoBean.setmSearchTime("" + System.currentTimeMillis());
        DataBaseManager.getInstance().saveSearchKeyInfoBean(searchKeyInfoBean);
    }

    private void setSearchViewParameter() {

        // The search plate and text field are found by resource name; getIdentifier returns 0 when
        // a name is not found, findViewById then returns null, and the null checks skip that part
        // of the styling.
        int searchPlateId = mSearchView.getContext().getResources().
                getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = mSearchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            int searchTextId = searchPlateView.getContext().getResources().
                    getIdentifier("android:id/search_src_text", null, null);
            TextView searchTextView = (TextView)
                    searchPlateView.findViewById(searchTextId);
            if (searchTextView != null) {
                searchTextView.setTextColor(Color.BLACK);
                searchTextView.setHintTextColor(Color.GRAY);
                // setTextSize with a plain float uses scaled pixels, so this is 12sp.
                searchTextView.setTextSize(12);
                searchTextView.setGravity(Gravity.CENTER_VERTICAL);
                // The cast expects the text field's parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchTextView.getLayoutParams();
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                searchTextView.setLayoutParams(layoutParams);
            }
            try {     //修改光标颜色
                // Both private fields are reached through reflection; any exception is printed and
                // swallowed, so the cursor and plate simply keep their default look.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.search_cursor_color); //this is the drawable
                // mSearchPlate is SearchView's own field for the plate view; its background is
                // made transparent.
                Field ownField = mSearchView.getClass().getDeclaredField("mSearchPlate");
                ownField.setAccessible(true);
                View mView = (View) ownField.get(mSearchView);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }






    /*******************************************************************************************************************
     *
     *                                                  文件数据操作监听实现*
     *
     ******************************************************************************************************************/


    /**
     * 数据接收成功
     */
    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        // Only the number of results is logged; nothing is shown on screen here.
        LogWD.writeMsg(this, 4096, "搜索 fileNodes.size()：" + fileNodes.size());
    }

    /**
     * 数据接收失败
     */
    @Override
    public void acceptFileListDataError(int errcode) {

    }




    /***************************************************************************************************************
     *
     *                                                   文件操作监听实现*
     *
     *****************************************************************************************************************/

    /**
     * 文件操作成功
     */
    @Override
    public void operationSuccful(int operationType) {

    }

    /**
     * 文件操作失败
     */
    @Override
    public void operationError(int operationType, int errorcode) {

    }


}
