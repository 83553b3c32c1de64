/*
 * Fills a grid with images loaded asynchronously through ImageManager, one per Item, and shows a
 * mask image over the selected cell. The list given to the constructor is held by reference, so
 * changes to it appear on the next redraw. Selection is a single position. While it is -1, the
 * mask instead marks items whose myItem is 1. ItemComparator orders items by series, then by
 * number.
 */
package com.baidu.zuowen.common.sapi.v6.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.cloudsdk.common.imgloader.AsyncImageLoader;
import com.baidu.cloudsdk.common.imgloader.ImageManager;
import com.baidu.zuowen.R;

import java.util.Comparator;
import java.util.List;

public class RecommendImageGridAdapter extends BaseAdapter {

	public static class ItemComparator implements Comparator<Item> {

		@Override
		public int compare(Item object1, Item object2) {
			// Series text decides first, then num ascending. For two items in series "a" with nums
			// 2 and 5, 2 - 5 = -3 puts the first one ahead. Both series must be non-null.
			int compareRst = object1.getSeries().compareTo(object2.getSeries());
			if (compareRst == 0) {
				compareRst = object1.getNum() - object2.getNum();
			}
			return compareRst;
		}

	}

	/**
	 * The one-argument constructor leaves series null and num and myItem at zero. imageName is
	 * parsed as a Uri when the image loads.
	 */
	public static class Item {
		private String series;
		private int num;
		private String imageName;
		private int myItem;

		public Item(String imageName) {
			this.imageName = imageName;
		}

		public Item(String imageName, String series, int num, int myItem) {
			this.imageName = imageName;
			this.series = series;
			this.num = num;
			this.myItem = myItem;
		}

		public String getImageName() {
			return imageName;
		}

		public Uri getImageUri() {
			return Uri.parse(imageName);
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getSeries() {
			return series;
		}

		public void setSeries(String series) {
			this.series = series;
		}

		public int getMyItem() {
			return myItem;
		}

		public void setMyItem(int myItem) {
			this.myItem = myItem;
		}
	}

	/**
	 * Selected position, or -1 when nothing is selected.
	 */
	private int selectPos;

	private Context context;
	private List<Item> data;

	public RecommendImageGridAdapter(Context context, List<Item> data) {
		this.context = context;
		this.data = data;
		selectPos = -1;
	}

	/**
	 * Does not redraw the grid; the caller must notify the adapter for the mask to move.
	 */
	public void setSelectPos(int pos) {
		selectPos = pos;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the data shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated against the parent without attaching, so the grid's layout params apply.
			convertView = inflater.inflate(R.layout.layout_sapi_recommend_item,
					parent, false);
		}

		final ImageView imageView = (ImageView) convertView
				.findViewById(R.id.grid_item_image);
		ImageManager manager = ImageManager.getInstance();
		// The listener holds this row's ImageView. If the view is recycled before loading ends,
		// the tag no longer matches and the late bitmap is dropped.
		final Uri imageUri = data.get(position).getImageUri();
		// A recycled view still showing another image is cleared, so the old picture does not
		// linger. A view already tagged with this Uri keeps its bitmap while the load is requested
		// again.
		if (!imageUri.equals(imageView.getTag())) {
			imageView.setImageBitmap(null);
		}
		imageView.setTag(imageUri);
		manager.loadImage(context, imageUri,
				new AsyncImageLoader.IAsyncImageLoaderListener() {
					@Override
					public void onComplete(Bitmap resultBitmap) {
						if (!imageUri.equals(imageView.getTag())) {
							return;
						}
						imageView.setImageBitmap(resultBitmap);
						imageView.invalidate();
					}
				});

		// with nothing selected, the user's own item is marked
		ImageView maskImageView = (ImageView) convertView
				.findViewById(R.id.grid_item_mask_image);
		// Example: with selectPos at -1, every item whose myItem is 1 is masked; after
		// setSelectPos(3), only position 3 is masked, whatever its myItem.
		if (-1 == selectPos && 1 == data.get(position).getMyItem()) {
			maskImageView.setVisibility(View.VISIBLE);
		} else if (position == selectPos) {
			maskImageView.setVisibility(View.VISIBLE);
		} else {
			maskImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
