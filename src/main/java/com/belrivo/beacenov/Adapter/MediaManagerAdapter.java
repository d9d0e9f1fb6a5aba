/*
 * Drives a media list screen. The constructor finds the list view and the optional state view and
 * installs a MediaPinnedListAdapter. loadData shows the loading state and starts MediaScanTask.
 * The scan callback passes a copy of the results to setMediaList, which switches between the empty
 * and content states, refills the adapter and notifies the listener. Selection lives on the
 * MediaInfo objects of the current list: getCheckedRows and isAllChecked read it, and setAllCheck
 * writes it. The listener's onDataChanged fires after a new list, after select-all and after a
 * pinned item click.
 */
package com.belrivo.beacenov.Adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrivo.framework.view.xstate.CustomXStateController;
import com.galsanex.beacenov.R;

import java.util.ArrayList;
import java.util.List;

public class MediaManagerAdapter
{
    /**
     * The click listener inside getAdapter passes this outer instance to onDataChanged.
     */
    protected MediaManagerAdapter mSelf;
    protected ArrayAdapter mAdapter;


    protected ListView mListView;

    protected MediaListViewListener mListener;

    protected Activity mContext;

    protected List<MediaInfo> mDocuments;

    protected List<MediaInfo> mAllDocuments;

    protected CustomXStateController mXStateController;

    public MediaManagerAdapter(Activity context, View view)
    {
        mContext = context;
        // mContext and mListView must be set before getAdapter runs, since it builds the adapter
        // with the context and attaches it to the list view.
        mListView = view.findViewById(R.id.pl_list_view);
        mAdapter = getAdapter();

        mSelf = this;

        // The layout may lack this view, so every use checks for null.
        mXStateController = view.findViewById(R.id.xStateController);
    }

    public void setOnListViewListener(MediaListViewListener listener)
    {
        this.mListener = listener;
    }

    public void setMediaList(List<MediaInfo> list, boolean isClassify)
    {
        // An empty list shows the empty state; a null list would throw here.
        if (list.size() == 0)
        {

            if (mXStateController != null)
                mXStateController.showEmptyView();
        }
        else
        {
            if (mXStateController != null)
                mXStateController.showContentView();
        }
        mDocuments = list;
        // Old rows are cleared before the new list is handed over; the cast relies on getAdapter
        // having created a MediaPinnedListAdapter.
        mAdapter.clear();
        ((MediaPinnedListAdapter)mAdapter).setMediaInfos(mDocuments, isClassify);
        if (mListener != null)
            mListener.onDataChanged(this);
    }

    public void loadData()
    {
        if (mXStateController != null)
            mXStateController.showLoadingView();

        scanDocs();
    }

    public List<MediaInfo> getCheckedRows()
    {
        List<MediaInfo> records = new ArrayList<>();
        if (null == mDocuments)
            return records;
        for (MediaInfo row : mDocuments)
        {
            // Only rows whose checked is exactly 1 are returned.
            if (row.getChecked() == 1)
                records.add(row);
        }
        return records;
    }

    public void setAllCheck(boolean isCheck)
    {
        if (null == mDocuments)
            return;
        for (MediaInfo row : mDocuments)
        {
            row.setChecked(isCheck ? 1 : 0);
        }
        // Redraws the rows so they show the new checked state.
        mAdapter.notifyDataSetChanged();
        if (mListener != null)
            mListener.onDataChanged(this);
    }

    public boolean isAllChecked()
    {
        List<MediaInfo> records = getCheckedRows();
        // With nothing checked the answer is false, even when the list itself is empty.
        if (null == records || records.size() <= 0)
            return false;
        if (null == mDocuments || mDocuments.size() <= 0)
            return false;
        // Checked count is compared to list size: 3 checked of 3 gives true, 2 of 3 gives false.
        if (records.size() >= mDocuments.size())
            return true;
        return false;
    }

    public List<MediaInfo> getDocumentList()
    {
        return mDocuments;
    }

    public ArrayAdapter getAdapter()
    {
        // Called from the constructor, so it relies on the fields set before it there.
        ArrayAdapter adapter = new MediaPinnedListAdapter(mContext, R.layout.item_media_list, R.id.item_name);
        mListView.setAdapter(adapter);
        ((MediaPinnedListAdapter)adapter).setOnPinnedItemClickListener(new MediaPinnedListAdapter.OnPinnedItemClickListener() {
            @Override
            public void onItemClick(PinnedItem item) {
                if (mListener != null)
                    mListener.onDataChanged(mSelf);

            }
        });
        return adapter;
    }

    private void scanDocs() {
        // Scan results arrive in onLoaded, which ends by calling setMediaList.
        final MediaScanTask.MediaScanedListener listener = new MediaScanTask.MediaScanedListener()
        {
            @Override
            public void onLoaded(List<MediaInfo> results)
            {
                for(int i=0; i<results.size(); i++){
                    // Logs the title, path and MIME type of each scanned entry.
                    Log.d(TAG, results.get(i).title+":"+results.get(i).path+":"+results.get(i).mimeType);
                }

                // mAllDocuments keeps the scan result, and the copy passed on can change
                // without touching it.
                mAllDocuments = results;
                List<MediaInfo> listCopy = new ArrayList<MediaInfo>();
                listCopy.addAll(results);
                setMediaList(listCopy, true);
            }
        };
        new MediaScanTask(mContext, listener, 1024).execute(new Void[0]);
    }

    public interface MediaListViewListener
    {
        public void onDataChanged(MediaManagerAdapter adapter);
    }

    /**
     * The tag for the scan log is the fully qualified class name.
     */
    private static final String TAG = MediaManagerAdapter.class.getName();

}
