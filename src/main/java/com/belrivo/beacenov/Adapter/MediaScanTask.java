/*
 * Scans the directory given by FileUtils.getAppAlbumPath on a background thread for .mp4, .png and
 * .jpg files of at least minSize bytes. Each match becomes a MediaInfo whose date is its
 * last-modified time in seconds, and SortList is asked to order the results by getDate descending.
 * onPostExecute then hands the list to the listener on the main thread. Subfolders are not
 * searched, and a path that is not a directory or cannot be listed yields an empty list.
 */
package com.belrivo.beacenov.Adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.belrivo.beacenov.util.FileUtils;
import com.belrivo.framework.utils.SortList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanTask extends AsyncTask<Void, Void, List<MediaInfo>> {
	
	private final Context context;
	private MediaScanedListener listener;
	private final int minSize;

	public MediaScanTask(Context context, MediaScanedListener listener, int minSize){
		this.context = context;
		this.listener = listener;
		this.minSize = minSize;
	}

	@Override
	protected List<MediaInfo> doInBackground(Void... params) {
		return getDirectoryFiles(FileUtils.getAppAlbumPath());
	}

	final String[] docColumns={
			MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE ,MediaStore.Files.FileColumns.TITLE,MediaStore.Files.FileColumns.DATE_MODIFIED
	};
	List<Runnable> runnables=new ArrayList();
	private List<MediaInfo> getDirectoryFiles(String filepath){
		ArrayList<MediaInfo> result=new ArrayList<MediaInfo>();
		File file = new File(filepath);
		if (!file.isDirectory()) {
			return result;
		}
		File[] files=file.listFiles();
		if (files == null) { return result; }
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()){
				continue;
			}
			// minSize is compared with the file length in bytes, so 0 keeps every file.
			if (files[i].length()<minSize){
				continue;
			}
			//满足文件类型
			if (!containsTypes(new String[]{".mp4",".png",".jpg"},files[i].getAbsolutePath())) {
				continue;
			}
			Log.i("getDirectoryFiles","scan:"+files[i].getAbsolutePath()+",time="+files[i].lastModified()+",size="+files[i].length());
			// The id is the index in listFiles, so skipped entries leave gaps; the date is set in
			// seconds to match the adapter's date buckets.
			MediaInfo mediaInfo=  new MediaInfo(i,files[i].getName(),files[i].getAbsolutePath(),"",""+files[i].length());
			mediaInfo.setDate(""+ files[i].lastModified()/1000);
			mediaInfo.getFileType();
			result.add(mediaInfo);
		}
		SortList<MediaInfo> sortList=new SortList<>();
		sortList.Sort(result,"getDate","desc",false);
		return result;
	}



	@Override
	protected void onPostExecute(List<MediaInfo> recordInfos) {
		super.onPostExecute(recordInfos);
		if(listener != null){
			listener.onLoaded(recordInfos);
		}

	}
	/**
	 * 判断输入的字符串结尾是否包含
	 */
	boolean containsTypes(String[] anArray, String str) {
		// The match is on the end of the whole path and is case-sensitive, so photo.JPG is
		// skipped.
		for (int i = 0, j = anArray.length; i < j; i++)
			if (str.endsWith(anArray[i])) return true;
		return false;
	}
	public interface MediaScanedListener {
		void onLoaded(List<MediaInfo> items);
	}
}
