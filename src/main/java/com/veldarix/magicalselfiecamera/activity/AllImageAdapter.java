/*
 * Feeds a grid of image file paths, binding each row to a thumbnail loaded in the background from
 * the file, plus the file's name and formatted size. Tapping a thumbnail opens
 * EditPhotoPagerActivity with the whole path list and the tapped index. Long-pressing opens an
 * action dialog that shares the image or leads to a confirmation dialog for deleting it. The path
 * list belongs to the caller and is changed in place when a deletion succeeds, and the grid is
 * then refreshed.
 */
package com.veldarix.magicalselfiecamera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldarix.magicalselfiecamera.R;
import com.veldarix.magicalselfiecamera.utils.Utility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class AllImageAdapter extends BaseAdapter {
	/**
	 * Typed as Activity rather than Context because the preview listener calls
	 * startActivityForResult on it.
	 */
	private Activity mContext;

	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, so a deletion here also removes the path from the caller's
	 * list.
	 */
	private ArrayList<String> allImageList;
	private ImageLoader imageLoader;

	public AllImageAdapter(Activity mContext, ArrayList<String> allImageList) {
		this.mContext = mContext;
		this.allImageList = allImageList;
		mInflater = LayoutInflater.from(mContext);
		// Thumbnails load at priority NORM_PRIORITY - 2 (3), with a disk cache of 50 * 1024 * 1024
		// = 52,428,800 bytes. LIFO order loads the newest requests first, so rows just scrolled
		// into view load before rows already scrolled past.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// init runs on the process-wide singleton every time an adapter is constructed.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	public int getCount() {
		return allImageList.size();
	}

	@Override
	public Object getItem(int index) {
		return allImageList.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so after a deletion every later item takes the id of the one
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Views are inflated and looked up only when no recycled view is given; the holder stored
		// in the tag lets a reused row skip the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.raw_image_list, null);
			holder.ivImageThumb = convertView
					.findViewById(R.id.ivThumb);
			holder.tvImageName = convertView
					.findViewById(R.id.tvName);
			holder.tvImageSize = convertView
					.findViewById(R.id.tvSize);

			Utility.setFont(mContext,
					convertView.findViewById(R.id.tvName));
			Utility.setFont(mContext,
					convertView.findViewById(R.id.tvSize));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Name and size are read from disk on every bind, and File.length() gives 0 for a missing
		// file, so such a row shows a zero size.
		File file = new File(allImageList.get(position));
		holder.tvImageName.setText(file.getName());
		holder.tvImageSize.setText(Formatter.formatFileSize(mContext,
				file.length()));

		imageLoader.displayImage("file://" + allImageList.get(position),
				holder.ivImageThumb, Utility.options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}
				});

		// Rebinding overwrites the tag, so a recycled thumbnail always carries its current row's
		// position, the only thing the shared listeners use to tell rows apart.
		holder.ivImageThumb.setTag(position);
		holder.ivImageThumb.setOnClickListener(ImagePriviewListner);

		// long press opens the delete/share dialog
		holder.ivImageThumb.setOnLongClickListener(longClickListner);

		return convertView;
	}

	View.OnLongClickListener longClickListner = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The tag is the Integer boxed in getView, unboxed here into actionDialog's int.
			Integer position = (Integer) v.getTag();
			actionDialog(position);
			// Consumes the long press, so lifting the finger does not also fire the click listener.
			return true;
		}
	};

	private View.OnClickListener ImagePriviewListner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent i = new Intent(mContext, EditPhotoPagerActivity.class);
			i.putExtra("ImageArray", allImageList);
			// Reads the same boxed position as the long-press path, going through its string form.
			i.putExtra("pos", Integer.parseInt(v.getTag().toString()));
			// The hosting activity gets the result back under request code 1234.
			mContext.startActivityForResult(i, 1234);

		}
	};

	private void actionDialog(final int position) {
		final Dialog builder = new Dialog(mContext, R.style.dialog);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.stickydilog);
		builder.show();

		Utility.setFont(mContext,
				builder.findViewById(R.id.tvThird));
		Utility.setFont(mContext,
				builder.findViewById(R.id.tvForth));

		builder.findViewById(R.id.rlDeleteImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The path is looked up at click time by the position captured when the
						// dialog opened.
						File mDeleteFile = new File(
								allImageList.get(position));
						mCustomDelteDialog(mDeleteFile, position);
						builder.dismiss();
					}
				});

		builder.findViewById(R.id.rlShareImage).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The file is attached as a file URI stream, and the chooser makes the
						// user pick a target app each time.
						Intent intent = new Intent(Intent.ACTION_SEND);
						File myfile = new File(allImageList.get(position));

						intent.setType("image/*");

						intent.putExtra(Intent.EXTRA_SUBJECT,
								mContext.getString(R.string.share_subject_text));
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(myfile));
						intent.putExtra(Intent.EXTRA_TEXT,
								mContext.getString(R.string.share_extra_text));
						mContext.startActivity(Intent.createChooser(intent,
								"Share image..."));
						builder.dismiss();
					}
				});

	}

	private class ViewHolder {
		ImageView ivImageThumb;
		TextView tvImageName;
		TextView tvImageSize;
	}

	/**
	 * Non-cancelable, so the back key and outside touches do nothing; only the delete and cancel
	 * buttons close it.
	 */
	private void mCustomDelteDialog(final File mDeleteFile, final int position) {
		final Dialog builder = new Dialog(mContext, R.style.dialog);
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.delete_custom_dialog_icon);
		builder.setCancelable(false);
		builder.show();
		TextView tvFileSize = builder.findViewById(R.id.tv_file_size);
		TextView tvFileName = builder.findViewById(R.id.tv_file_name);
		TextView tvTitle = builder.findViewById(R.id.tv_title);
		tvTitle.setText(mContext.getString(R.string.app_name));
		Utility.setHeaderFont(mContext, tvTitle);
		Utility.setFont(mContext, tvFileSize);
		Utility.setFont(mContext, tvFileName);
		// Builds the prompt from the resource text, e.g. "<text> photo.jpg?".
		tvFileName.setText(mContext.getString(R.string.delete_dialog_text)+" "+mDeleteFile.getName()+"?");
		// Uses the short size format, while the grid rows use the full one.
		tvFileSize.setText(Formatter.formatShortFileSize(mContext,mDeleteFile.length()));
		Button btnOk = builder.findViewById(R.id.btn_delete);
		Button btnCancle = builder.findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The row is removed only when the delete succeeded.
				boolean isDelete = mDeleteFile.delete();
				if (isDelete) {
					Toast.makeText(mContext, mContext.getString(R.string.toast_image_is_delete), Toast.LENGTH_LONG).show();
					// Removing by index shifts every later path down one; notifyDataSetChanged
					// rebinds the rows so their position tags match again.
					allImageList.remove(position);
					notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.toast_Image_is_not_delete), Toast.LENGTH_LONG).show();
				}
				// Closed on both outcomes, so a failed delete leaves the list unchanged and only
				// shows the toast.
				builder.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				builder.dismiss();
			}
		});
	}

}
