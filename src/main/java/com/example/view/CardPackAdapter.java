/*
 * Shows each pack as a colored header that can expand into a hidden list of its cards. getView
 * resets every row to collapsed, records the row's hidden layout in hideViews under its position,
 * and fills that layout with one row per card. A header tap goes through hideAll, which toggles
 * the tapped pack and collapses the rest, while expandedPosition lets a later getView reopen the
 * expanded pack. A tap on a card row is passed to the ImageBg callback set through setOnListener.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.Tools.Tools;
import com.example.application.FreeApplication;
import com.example.cache.ImageLoader;
import com.example.model.CardPackInfo;
import com.example.model.MyCardInfo;
import com.example.piccclub.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CardPackAdapter extends BaseAdapter {
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private Context context;
	private ArrayList<CardPackInfo> list;
	private ImageLoader imageLoader;
	private ArrayList<View> views;
	/**
	 * Header backgrounds cycle by position: with three entries, position 4 uses index 4 % 3 = 1.
	 */
	private int bg[] = { R.drawable.ico_cardpack_b, R.drawable.ico_cardpack_r,
			R.drawable.ico_cardpack_y };
	/**
	 * Maps each adapter position to the hide_layout of the row last bound for it; since rows are
	 * recycled, several keys can point to the same layout.
	 */
	private HashMap<Integer, View> hideViews = new HashMap<Integer, View>();
	private HashMap<Integer, View> mainViews = new HashMap<Integer, View>();
	/**
	 * -1 means no pack is expanded; otherwise it holds the position whose card list is showing.
	 */
	private int expandedPosition = -1;
	/**
	 * Receives card-row taps with the card and its index inside its pack, not the adapter
	 * position.
	 */
	private ImageBg imageBg;

	public CardPackAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	public void setOnListener(ImageBg iBg) {
		this.imageBg = iBg;
	}

	public void setList(ArrayList<CardPackInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A list never set counts as empty, so the list view renders no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CellHolder holder;
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.cardpack_item, null);
			holder = CellHolder.findAndCacheViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CellHolder) convertView.getTag();
		}
		// A recycled convertView may still be expanded from another position, so every bind starts
		// collapsed; the check at the end of getView reopens it only for expandedPosition.
		holder.hideLayout.setVisibility(View.GONE);
		hideViews.put(position, holder.hideLayout);
		if (views != null)
			views.clear();
		CardPackInfo cardPackInfo = list.get(position);

		// Scale the header height so the background fills the screen width
		int bgIndex = position % bg.length;
		Drawable bit = context.getResources().getDrawable(bg[bgIndex]);
		BitmapDrawable bd = (BitmapDrawable) bit;
		Bitmap bgBitmap = bd.getBitmap();
		int bitWidth = bgBitmap.getWidth();
		int bitHeight = bgBitmap.getHeight();
		int width = FreeApplication.getScreenWidth();
		// Worked example: a 720-wide bitmap on a 1080-wide screen gives nScale 0.667, so a
		// 300-high bitmap becomes a 450-high header, keeping the aspect ratio.
		double nScale = (double) bitWidth / width;
		bitHeight = (int) (bitHeight / nScale);
		ViewGroup.LayoutParams params = holder.packbg.getLayoutParams();
		// If the scaled height truncates to 0, the layout's own height is kept instead of
		// collapsing the header.
		if (bitHeight != 0)
			params.height = bitHeight;
		final ArrayList<MyCardInfo> cardInfos = cardPackInfo.getCardInfos();
		holder.packbg.setLayoutParams(params);
		holder.packbg.setBackgroundResource(bg[position
				% bg.length]);
		holder.tv_pack_name.setText(cardPackInfo.getPackName() + "("
				+ cardInfos.size() + ")");

		if (cardInfos.size() > 0) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			views = Tools.getViews(cardInfos.size(), inflater,
					holder.hideLayout, R.layout.coupon_pack_tiem);

			// The loop reads cardInfos by the same index as views, so it relies on views holding
			// no more entries than cardInfos.
			for (int i = 0; i < views.size(); i++) {
				MyCardInfo myCardInfo = cardInfos.get(i);
				View view = views.get(i);
				ImageView imageLogo = (ImageView) view
						.findViewById(R.id.image_logo);
				TextView tvName = (TextView) view.findViewById(R.id.tv_name);
				TextView tvComent = (TextView) view.findViewById(R.id.tv_coment);
				TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
				View packItem = view.findViewById(R.id.pack_item);
				View bommLine = view.findViewById(R.id.bomm_line);

				// The divider is shown on each card row and hidden again only for the last one, so
				// separators appear between cards but not after the final card.
				bommLine.setVisibility(View.VISIBLE);
				tvComent.setText(Tools.setCode(myCardInfo.getWdcert_code()));
				imageLoader.DisplayImage("http://www.paygate.example/igateway" + myCardInfo.getImage_path(), imageLogo,
						false, true, false);
				tvName.setText(myCardInfo.getContent_name());
				tvTime.setText("过期时间："
						+ Tools.getLocalShowDateAndHM(myCardInfo.getExpire_date()));
				// The card index travels in the tag, and cardInfos is captured per bind, so the
				// listener resolves the tapped card for this pack.
				packItem.setTag(i);
				packItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Integer tag = (Integer) v.getTag();
						MyCardInfo cardInfo = cardInfos.get(tag);
						imageBg.setImageBg(cardInfo, tag);
					}
				});

				if (i == views.size() - 1) {
					bommLine.setVisibility(View.GONE);
				}
			}

		}

		// The header carries its position so the click handler can tell hideAll which pack was
		// tapped.
		holder.packbg.setTag(position);
		holder.packbg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();
				hideAll(tag);

			}
		});
		// Re-show the expanded pack after the reset above, in the row now showing it.
		if (expandedPosition == position) {
			View view = hideViews.get(expandedPosition);
			view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Walks positions 0 to size-1, so it expects hideViews keys to run without gaps from 0.
	 * Tapping the expanded pack again collapses it and resets expandedPosition to -1.
	 */
	private void hideAll(int tag) {
		// Visits keys 0 to hideViews.size()-1: after positions 0 to 4 have been bound, a tap
		// checks five entries.
		for (int i = 0; i < hideViews.size(); i++) {
			if (i == tag) {
				// The tapped pack opens when it was not already expanded; otherwise the else
				// branch closes it.
				if (expandedPosition != tag) {
					View view = hideViews.get(tag);
					view.setVisibility(View.VISIBLE);
					expandedPosition = tag;
				}else{
					View view = hideViews.get(tag);
					view.setVisibility(View.GONE);
					expandedPosition = -1;
				}
		
			} else if (hideViews.get(i) != hideViews.get(tag)) {
				// An older key of the tapped row's recycled layout leaves it as set above.
				View view = hideViews.get(i);
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Looks up a row's child views once; getView stores it as the row tag and reads it back for
	 * recycled rows.
	 */
	private static class CellHolder {
		private View packbg;
		private LinearLayout hideLayout;
		private TextView tv_pack_name;

		public static CellHolder findAndCacheViews(View view) {
			CellHolder holder = new CellHolder();
			holder.packbg = view.findViewById(R.id.packbg);
			holder.hideLayout = (LinearLayout) view
					.findViewById(R.id.hide_layout);
			holder.tv_pack_name = (TextView) view.findViewById(R.id.tv_pack_name);
			return holder;
		}
	}

	/**
	 * Implemented by the screen using this adapter to react when a card inside an expanded pack is
	 * tapped.
	 */
	public interface ImageBg {
		void setImageBg(MyCardInfo cardInfo, int tag);
	}

}
