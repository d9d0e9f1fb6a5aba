/*
 * Turns a list of MediaInfo records into ArrayAdapter rows for a PinnedSectionListView. The rows
 * are either a flat list or grouped under today, this week, this month and month-ago header rows
 * by each record's date in seconds. Each row is a PinnedItem whose type picks which of two layouts
 * in the shared row view is shown, and getItemViewType reports that type so recycled views match.
 * Data rows show name, size, type, date, a Glide thumbnail and a checkbox that writes back into
 * MediaInfo. Checkbox changes and icon taps report the row to the registered
 * OnPinnedItemClickListener, and icon taps also open the file in an external viewer.
 */
package com.belrivo.beacenov.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.belrivo.framework.utils.FormatUtils;
import com.belrivo.framework.utils.StringUtils;
import com.belrivo.framework.widget.PinnedSectionListView;
import com.galsanex.beacenov.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaPinnedListAdapter extends ArrayAdapter<PinnedItem> implements PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Optional; while it is null, checkbox changes and icon taps are handled only inside the
	 * adapter.
	 */
	protected OnPinnedItemClickListener onPinnedItemClickListener;
	public void setOnPinnedItemClickListener(OnPinnedItemClickListener listener) {
		this.onPinnedItemClickListener = listener;
	}
	/**
	 * Opens a data row's file in another app through ACTION_VIEW; header rows carry a String
	 * rather than a MediaInfo, so they return before the cast.
	 */
	protected void onItemClick(PinnedItem item) {
		if (item.type==PinnedItem.ITEM_TYPE_SECTION){
			return;
		}
		final MediaInfo data=((MediaInfo)item.data);
			File files= new File(data.getPath());
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				//android 7.0以上
				uri= FileProvider.getUriForFile(this.getContext(),"com.galsanex.beacenov.fileprovider",files);
			}else{
				uri=Uri.fromFile(files);
			}
			// Only the .mp4 extension is sent with a video type; every other extension, such as
			// .png or .jpg, is opened as an image.
			if (data.getFileType().equals(".mp4")){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required because getContext() need not be an Activity, and the read
				// grant lets the viewer open the content Uri.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "video/*");
				getContext().startActivity(intent);
			}else{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "image/*");
				getContext().startActivity(intent);
			}
	}
	public MediaPinnedListAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}
	/**
	 * Appends rows built from infos to whatever the adapter already holds, without clearing it.
	 * With isClassify false, each record becomes a data row at its own list position under section
	 * 0 and no header is added; otherwise records are bucketed by date and each non-empty bucket
	 * gets a header row first.
	 */
	public void setMediaInfos(List<MediaInfo> infos,boolean isClassify) {

		List<PinnedItem> pinnedItems=new ArrayList<>();
		try{
			List<PinnedItem> todayItems=new ArrayList<>();
			List<PinnedItem> thisWeekItems=new ArrayList<>();
			List<PinnedItem> thisMonthItems=new ArrayList<>();
			List<PinnedItem> monthAgoItems=new ArrayList<>();
			List<PinnedItem> itemsNoClassify=new ArrayList<>();

			if (!isClassify){
				//无需分类
				int position=0;
				for (MediaInfo info : infos) {
					PinnedItem<MediaInfo> dataItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_DATA, info);
					dataItem.listPosition=position;
					dataItem.sectionPosition=0;
					itemsNoClassify.add(dataItem);
					position++;
				}
				this.addAll(itemsNoClassify);
				return;
			}
			// Today's date with the time of day dropped, in seconds, so it compares directly with
			// MediaInfo dates, which the scan stores as lastModified/1000. The week and month
			// bounds are fixed 7 and 30 day offsets back from that point, not calendar weeks or
			// months.
			long today=FormatUtils.stringToDate(FormatUtils.getCurrentDateTime("yyyy-MM-dd"),"yyyy-MM-dd").getTime()/1000;
			long thisWeek=today-7*24*3600;
			long thisMonth=today-30*24*3600;
			for (MediaInfo mediaInfo: infos){
				PinnedItem<MediaInfo> dataItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_DATA, mediaInfo);
				// A date that is not a number throws here, and the catch below then discards the
				// whole call, so no rows are added.
				long fileTime=Long.valueOf(mediaInfo.getDate()).longValue();
					// Example: a file dated three days before today's start is below today but at
					// or above today-604800, so it lands in this week; anything older than 2592000
					// seconds before today's start goes to month ago.
					if (fileTime>= today){
						todayItems.add(dataItem);
					}else if (fileTime>=thisWeek && fileTime < today){
						thisWeekItems.add(dataItem);
					}else if (fileTime>= thisMonth && fileTime<thisWeek){
						thisMonthItems.add(dataItem);
					}else{
						monthAgoItems.add(dataItem);
					}
			}
			//today
			int sectionPosition=0;
			int listPosition=0;
			if (todayItems.size()>0){
				PinnedItem<String> sectionItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_SECTION,this.getContext().getResources().getString(R.string.label_today));
				sectionItem.sectionPosition=sectionPosition;
				sectionItem.listPosition=listPosition;
				pinnedItems.add(sectionItem);
				listPosition++;
				for (PinnedItem item : todayItems) {
					item.listPosition=listPosition;
					listPosition++;
					item.sectionPosition=sectionPosition;
				}
				pinnedItems.addAll(todayItems);
				sectionPosition++;
			}
			//this week
			if (thisWeekItems.size()>0){
				PinnedItem<String> sectionItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_SECTION,this.getContext().getResources().getString(R.string.label_this_week));
				sectionItem.sectionPosition=sectionPosition;
				sectionItem.listPosition=listPosition;
				listPosition++;
				pinnedItems.add(sectionItem);
				for (PinnedItem item : thisWeekItems) {
					item.listPosition=listPosition;
					listPosition++;
					item.sectionPosition=sectionPosition;
				}
				pinnedItems.addAll(thisWeekItems);
				sectionPosition++;
			}
			//this month
			if (thisMonthItems.size()>0){
				PinnedItem<String> sectionItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_SECTION,this.getContext().getResources().getString(R.string.label_this_month));
				sectionItem.sectionPosition=sectionPosition;
				sectionItem.listPosition=listPosition;
				listPosition++;
				pinnedItems.add(sectionItem);
				for (PinnedItem item : thisMonthItems) {
					item.listPosition=listPosition;
					listPosition++;
					item.sectionPosition=sectionPosition;
				}
				pinnedItems.addAll(thisMonthItems);
				sectionPosition++;
			}
			//month ago
			if (monthAgoItems.size()>0){
				PinnedItem<String> sectionItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_SECTION,this.getContext().getResources().getString(R.string.label_month_ago));
				sectionItem.sectionPosition=sectionPosition;
				sectionItem.listPosition=listPosition;
				listPosition++;
				pinnedItems.add(sectionItem);
				for (PinnedItem item : monthAgoItems) {
					item.listPosition=listPosition;
					listPosition++;
					item.sectionPosition=sectionPosition;
				}
				pinnedItems.addAll(monthAgoItems);
				sectionPosition++;
			}
			if (itemsNoClassify.size()>0){
				PinnedItem<String> sectionItem=new PinnedItem<>(PinnedItem.ITEM_TYPE_SECTION,this.getContext().getResources().getString(R.string.label_today));
				sectionItem.sectionPosition=sectionPosition;
				sectionItem.listPosition=listPosition;
				pinnedItems.add(sectionItem);
				listPosition++;
				for (PinnedItem item : todayItems) {
					item.listPosition=listPosition;
					listPosition++;
					item.sectionPosition=sectionPosition;
				}
				pinnedItems.addAll(itemsNoClassify);
			}
			// A single addAll keeps the header-then-bucket order; an empty infos list adds
			// nothing.
			this.addAll(pinnedItems);
		}catch (Exception e){
		}

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		LinearLayout mSectionLayout = view.findViewById(R.id.item_section_layout);
		RelativeLayout mDataLayout = view.findViewById(R.id.item_data_layout);
		PinnedItem item = this.getItem(position);
		if (item.type == PinnedItem.ITEM_TYPE_SECTION) {
			mSectionLayout.setVisibility(View.VISIBLE);
			mDataLayout.setVisibility(View.GONE);
			return this.getSectionView(view, item);
		}
		mSectionLayout.setVisibility(View.GONE);
		mDataLayout.setVisibility(View.VISIBLE);
		return this.getDataView(view, item);
	}
	private View getDataView(View view, final PinnedItem<MediaInfo> item) {
		TextView mTextView_name = view.findViewById(R.id.item_name);
		ImageView mImageView_icon = view.findViewById(R.id.item_icon);
		CheckBox mCheckBox_checkbox = view.findViewById(R.id.item_checkbox);
		TextView mTextView_size = view.findViewById(R.id.item_size);
		TextView mTextView_type = view.findViewById(R.id.item_type);
		TextView mTextView_createtime = view.findViewById(R.id.item_date);
		ImageView mImagePlay = view.findViewById(R.id.iv_play_icon);
		FrameLayout mFrameLayout_icon = view.findViewById(R.id.lay_icon);
		mCheckBox_checkbox.setClickable(true);
		mFrameLayout_icon.setClickable(true);
		final MediaInfo mediaInfo = item.data;

		// The raw size in bytes and date in seconds are shown first; the formatted text below
		// replaces them, and if parsing fails the raw values stay.
		mTextView_name.setText(mediaInfo.title);
		mTextView_createtime.setText(mediaInfo.date);
		mTextView_type.setText(mediaInfo.getFileType());
		mTextView_size.setText(mediaInfo.dataSize);
		if (".mp4".equalsIgnoreCase(mediaInfo.getFileType())){
			mImagePlay.setVisibility(View.VISIBLE);
		}else {
			mImagePlay.setVisibility(View.GONE);
		}
		try {
			mTextView_size.setText(StringUtils.conversionFileSize(Long.valueOf(mediaInfo.dataSize).longValue()));
			// Dates are kept in seconds, so they are multiplied by 1000 for millisecond-based
			// formatting.
			mTextView_createtime.setText(FormatUtils.longToString(Long.valueOf(mediaInfo.date).longValue() * 1000,"yyyy-MM-dd"));
			// Cleared before setChecked so that binding a recycled view does not fire the previous
			// row's listener and overwrite that row's checked flag.
			mCheckBox_checkbox.setOnCheckedChangeListener(null);
			if (mediaInfo.getChecked()==0) {
				mCheckBox_checkbox.setChecked(false);
			} else {
				mCheckBox_checkbox.setChecked(true);
			}

			mCheckBox_checkbox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// Stores the state in the MediaInfo so it survives the row being scrolled away
					// and rebound.
					mediaInfo.setChecked(isChecked?1:0);
					if (onPinnedItemClickListener!=null){
						onPinnedItemClickListener.onItemClick(item);
					}
				}
			});
			// An icon tap both opens the file and notifies the listener.
			mFrameLayout_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClick(item);
					if (onPinnedItemClickListener!=null){
						onPinnedItemClickListener.onItemClick(item);
					}
				}
			});
			Glide.with(this.getContext()).load(mediaInfo.getPath()).into(mImageView_icon);
		}catch (Exception e){
			Log.e("MediaPinnedListAdapter","getDataView E="+e);
		}

		return view;
	}
	private View getSectionView(View view, PinnedItem<String> item) {
		TextView section = view.findViewById(R.id.item_section);
		section.setText(item.data);
		return view;
	}

	@Override
	public boolean isItemViewTypePinned(int position) {
		// Pinning is decided by position, not by type: only adapter position 1 returns true.
		return position == 1;
	}
	@Override
	public int getItemViewType(int position) {

		// Returns 0 for data rows and 1 for headers, which stays within the two types declared by
		// getViewTypeCount.
		return this.getItem(position).type;
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	public static interface OnPinnedItemClickListener {
		void onItemClick(PinnedItem pinnedItem);
	}
}
