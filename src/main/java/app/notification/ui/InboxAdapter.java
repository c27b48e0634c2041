/*
 * Backs the inbox list: it wraps each inbox item in a row that tracks selection, sorts highlighted
 * items to the top and picks one of three layouts per row. When there are no items it reports one
 * row, which shows the empty-state layout and is never bound. Binding fills the title and body,
 * loads a large icon on a worker thread, styles unread items in bold and lays out zero, one, two
 * or more gallery images. A long press or a tap on the category icon toggles selection. While
 * anything is selected, a plain tap toggles selection too; otherwise it marks the item read and
 * tells the item listener. Selection changes report the new count to the selection listener.
 */
package app.notification.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notification.InboxManager;
import br.com.bellalio.oiwifi.R;
import app.view.ids.ViewIds;
import carousel.images.CarouselImages;

import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMHighlight;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {
	public interface InboxItemListener {
		void onItemClicked(MDMInboxItem item);
	}

	public interface SelectionListener {
		void onSelectionCountChanged(int selectedCount);
	}

	public List<InboxRow> items;
	public SelectionListener selectionListener;
	public InboxItemListener itemListener;
	public Context context;

	/**
	 * Pairs an inbox item with its selection flag; the flag lives only in this adapter and starts
	 * false on every call to setItems.
	 */
	public class InboxRow {
		public MDMInboxItem item;
		public Boolean selected;

		public InboxRow(MDMInboxItem item) {
			this.item = item;
			this.selected = false;
		}

		public MDMInboxItem getItem() {
			return item;
		}

		public Boolean isSelected() {
			return selected;
		}

		public void setSelected(Boolean selected) {
			this.selected = selected;
		}
	}

	public InboxAdapter(MDMInboxItem[] items, SelectionListener selectionListener, InboxItemListener itemListener, Context context) {
		this.selectionListener = selectionListener;
		this.itemListener = itemListener;
		this.context = context;

		setItems(items);
	}

	/**
	 * Walks every row in list order, so the returned array follows the sorted display order and is
	 * empty when nothing is selected.
	 */
	public MDMInboxItem[] getSelectedItems() {
		List<MDMInboxItem> selectedItems = new ArrayList<MDMInboxItem>();
		for (InboxRow row : items) {
			if (row.isSelected()) {
				selectedItems.add(row.getItem());
			}
		}

		return selectedItems.toArray(new MDMInboxItem[0]);
	}

	/**
	 * Rebuilds every row from the array, which drops any earlier selection, then sorts and
	 * refreshes the whole list.
	 */
	public void setItems(MDMInboxItem[] items) {
		this.items = new ArrayList<InboxRow>();

		for (MDMInboxItem item : items) {
			this.items.add(new InboxRow(item));
		}

		// Items highlighted in the inbox come first
		Collections.sort(this.items, new Comparator<InboxRow>() {
			// Returns -1 when only a is highlighted in the inbox, 1 when only b is, and 0 when
			// both or neither are. Because Collections.sort is stable, items with equal highlight
			// state keep their input order: [plain A, high B, plain C] becomes [B, A, C].
			public int compare(InboxRow a, InboxRow b) {

				MDMHighlight aHigh = a.getItem().getData().getContent().getHighlight();
				int aValue = 0;
				MDMHighlight bHigh = b.getItem().getData().getContent().getHighlight();

				if (aHigh != null && aHigh.getInbox()) {
					aValue -= 1;
				}

				if (bHigh != null && bHigh.getInbox()) {
					aValue += 1;
				}

				return aValue;
			}
		});

		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		// -1 is the empty state, 0 is an inbox-highlighted item and 1 is a normal row; these
		// values come from getItemViewType.
		if (viewType == -1) {
			view = inflater.inflate(R.layout.view_inbox_empty_state, parent, false);
		} else if (viewType == 0) {
			view = inflater.inflate(R.layout.view_inbox_highlight_row, parent, false);
		} else {
			view = inflater.inflate(R.layout.view_inbox_row, parent, false);
		}

		InboxViewHolder viewHolder = new InboxViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final InboxViewHolder holder, int position) {
		// The single empty-state row has no item to bind.
		if (this.items.size() == 0) {
			return;
		}

		// A selected row swaps its category icon for the selected icon, so the same spot shows the
		// selection state.
		if (this.items.get(position).isSelected()) {
			holder.getSelectedIcon().setVisibility(View.VISIBLE);
			holder.getCategoryIcon().setVisibility(View.GONE);
		} else {
			holder.getSelectedIcon().setVisibility(View.GONE);
			holder.getCategoryIcon().setVisibility(View.VISIBLE);
		}

		final MDMInboxItem item = this.items.get(position).getItem();

		holder.getTitleView().setText(item.getData().getTitle());
		holder.getMessageView().setText(item.getData().getBody());
		// The logo is hidden until its icon loads, and the tag records which item the holder is
		// bound to, so a late download can tell if the view was recycled.
		holder.getLogoView().setVisibility(View.GONE);
		holder.getLogoView().setTag(item);

		if (item.getData().getIconLarge() != null) {
			// Load the large icon off the main thread, then show it on the main thread
			final Handler handler = new Handler();
			Thread t = new Thread() {
				public void run() {
					final Bitmap bitmap = CarouselImages.downloadLargeIcon(context, item.getData().getIconLarge(), item.getData().getId());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// If the holder was rebound to another item while the download ran,
							// the stale bitmap is dropped rather than shown on the wrong row.
							if (holder.getLogoView().getTag() != item) {
								return;
							}
							holder.getLogoView().setImageBitmap(bitmap);
							holder.getLogoView().setVisibility(View.VISIBLE);
						}
					});
				}
			};
			t.start();
		}

		// The same color is used below for the gallery captions, so a row's text and captions
		// always match.
		String colorHex;
		if (item.isUnread()) {
			holder.getTitleView().setTypeface(null, Typeface.BOLD);
			holder.getMessageView().setTypeface(null, Typeface.BOLD);
			colorHex = "#000000";
		} else {
			holder.getTitleView().setTypeface(null, Typeface.NORMAL);
			holder.getMessageView().setTypeface(null, Typeface.NORMAL);
			colorHex = "#96000000";
		}

		holder.getTitleView().setTextColor(Color.parseColor(colorHex));
		holder.getMessageView().setTextColor(Color.parseColor(colorHex));

		holder.getCategoryIcon().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read at click time so the right row toggles even after the list
				// has moved.
				toggleSelection(holder.getAdapterPosition());
			}
		});

		holder.getLayout().setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				toggleSelection(holder.getAdapterPosition());
				return true;
			}
		});

		holder.getLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any selection puts the list in selection mode, where a tap changes the selection
				// and does not open the item.
				if (getSelectedItems().length > 0) {
					toggleSelection(holder.getAdapterPosition());
				} else {
					if (item.isUnread()) {
						markRead(item, holder.getAdapterPosition());
					}

					if (itemListener != null) {
						itemListener.onItemClicked(item);
					}
				}
			}
		});

		// Recycled holders may still show another item's gallery, so all three gallery layouts are
		// hidden before one is chosen below; with a null or empty gallery none of them shows.
		holder.getGalleryView().setVisibility(View.GONE);
		holder.getDoubleImageLayout().setVisibility(View.GONE);
		holder.getSingleImageLayout().setVisibility(View.GONE);

		MDMGallery[] galleries = item.getData().getContent().getGallery();
		// With three or more images the row uses a horizontal nested list, while two and one
		// images use fixed layouts.
		if (galleries != null && galleries.length > 2) {
			holder.getGalleryView().setVisibility(View.VISIBLE);
			holder.getGalleryView().setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));

			// A new GalleryAdapter is built on each bind, so after markRead rebinds this row the
			// gallery picks up the new unread state and caption color.
			GalleryAdapter adapter = new GalleryAdapter(galleries, item.getData().getId(), item.isUnread(), new GalleryAdapter.GalleryClickListener() {
				@Override
				public void onGalleryClicked() {
					markRead(item, holder.getAdapterPosition());
				}
			}, this.context);

			holder.getGalleryView().setAdapter(adapter);
		} else if (galleries != null && galleries.length == 2) {
			holder.getDoubleImageLayout().setVisibility(View.VISIBLE);

			// Same key format GalleryAdapter uses, with the item's data id as the inbox id, so
			// both read the same cached bitmaps.
			holder.getLeftImageView().setImageBitmap(CarouselImages.loadCachedBitmap(this.context, "CarouselImage" + item.getData().getId() + galleries[0].getId()));
			holder.getLeftCaptionView().setText(galleries[0].getCaption());
			holder.getLeftCaptionView().setTextColor(Color.parseColor(colorHex));

			holder.getRightImageView().setImageBitmap(CarouselImages.loadCachedBitmap(this.context, "CarouselImage" + item.getData().getId() + galleries[1].getId()));
			holder.getRightCaptionView().setText(galleries[1].getCaption());
			holder.getRightCaptionView().setTextColor(Color.parseColor(colorHex));

		} else if (galleries != null && galleries.length == 1) {
			holder.getSingleImageLayout().setVisibility(View.VISIBLE);
			holder.getImageView().setImageBitmap(CarouselImages.loadCachedBitmap(this.context, "CarouselImage" + item.getData().getId() + galleries[0].getId()));
			holder.getCaptionView().setText(galleries[0].getCaption());
			holder.getCaptionView().setTextColor(Color.parseColor(colorHex));
		}
	}


	@Override
	public int getItemCount() {
		// One row for the empty state when there are no items
		return this.items.size() == 0 ? 1 : this.items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with getItemCount: with no items, position 0 is the empty-state row.
		if (this.items.size() == 0) {
			return -1;
		}

		MDMHighlight highlight = this.items.get(position).getItem().getData().getContent().getHighlight();

		if (highlight != null && highlight.getInbox()) {
			return 0;
		}

		return 1;
	}

	/**
	 * Flips one row, redraws only that row, then recounts all selected rows for the listener;
	 * toggling twice leaves the row as it was.
	 */
	public final void toggleSelection(int position) {
		InboxRow row = this.items.get(position);

		row.setSelected(!row.isSelected());

		notifyItemChanged(position);

		if (selectionListener != null) {
			selectionListener.onSelectionCountChanged(getSelectedItems().length);
		}
	}

	/**
	 * Changes the item, saves it through InboxManager, starts the status report, then rebinds the
	 * row so it turns from bold to normal.
	 */
	public final void markRead(MDMInboxItem item, int position) {
		item.setUnread(false);
		InboxManager.updateItem(item, this.context);
		InboxManager.reportStatusAsync(item.getData(), item.getStatus(), true, this.context);

		notifyItemChanged(position);
	}

	/**
	 * One holder class serves every view type, looking up the same set of view ids in whichever
	 * layout was inflated.
	 */
	public class InboxViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout layout;
		public ImageView categoryIcon;
		public ImageView selectedIcon;
		public ImageView logoView;

		public TextView titleView;
		public TextView messageView;
		public RecyclerView galleryView;

		public LinearLayout singleImageLayout;
		public ImageView imageView;
		public TextView captionView;

		public LinearLayout doubleImageLayout;
		public ImageView leftImageView;
		public TextView leftCaptionView;
		public ImageView rightImageView;
		public TextView rightCaptionView;

		public InboxViewHolder(View view) {
			super(view);

			this.layout = view.findViewById(ViewIds.inbox_item_layout);
			this.selectedIcon = view.findViewById(ViewIds.inbox_item_selected);
			this.categoryIcon = view.findViewById(ViewIds.inbox_item_category);
			this.titleView = view.findViewById(ViewIds.inbox_item_title);
			this.messageView = view.findViewById(ViewIds.inbox_item_message);
			this.logoView = view.findViewById(ViewIds.inbox_item_logo);

			this.singleImageLayout = view.findViewById(ViewIds.inbox_item_image_single);
			this.imageView = view.findViewById(ViewIds.inbox_item_image);
			this.captionView = view.findViewById(ViewIds.inbox_item_caption);

			this.doubleImageLayout = view.findViewById(ViewIds.inbox_item_image_double);
			this.leftImageView = view.findViewById(ViewIds.inbox_item_image_left);
			this.leftCaptionView = view.findViewById(ViewIds.inbox_item_caption_left);

			this.rightImageView = view.findViewById(ViewIds.inbox_item_image_right);
			this.rightCaptionView = view.findViewById(ViewIds.inbox_item_caption_right);

			this.galleryView = view.findViewById(ViewIds.inbox_item_gallery);
		}

		public TextView getCaptionView() {
			return captionView;
		}

		public TextView getLeftCaptionView() {
			return leftCaptionView;
		}

		public TextView getRightCaptionView() {
			return rightCaptionView;
		}

		public RecyclerView getGalleryView() {
			return galleryView;
		}

		public ImageView getCategoryIcon() {
			return categoryIcon;
		}

		public ImageView getLogoView() {
			return logoView;
		}

		public ImageView getSelectedIcon() {
			return selectedIcon;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public LinearLayout getDoubleImageLayout() {
			return doubleImageLayout;
		}

		public ImageView getLeftImageView() {
			return leftImageView;
		}

		public ImageView getRightImageView() {
			return rightImageView;
		}

		public LinearLayout getSingleImageLayout() {
			return singleImageLayout;
		}

		public LinearLayout getLayout() {
			return layout;
		}

		public TextView getMessageView() {
			return messageView;
		}

		public TextView getTitleView() {
			return titleView;
		}
	}
}
