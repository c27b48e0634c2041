/*
 * Shows a gallery's images and captions as rows and opens each item's link in a browser custom tab
 * when it is tapped. Each row's bitmap is read from a cache under a key made from the inbox id and
 * the gallery item id. The caption color comes from the unread flag given at construction, so a
 * later change is seen only when a new adapter is built. A tap first tells the optional listener,
 * then resolves the item's URL, adds an advertising id to it and launches it.
 */
package app.notification.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import br.com.bellalio.oiwifi.R;
import app.view.ids.ViewIds;
import carousel.images.CarouselImages;

import br.com.quadevo.mdm.libs.android.notification.activities.MDMWebViewActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

	public interface GalleryClickListener {
		void onGalleryClicked();
	}

	public MDMGallery[] galleries;
	public String inboxId;
	/**
	 * Read only while binding, so rows already drawn keep their caption color until the adapter is
	 * rebuilt.
	 */
	public Boolean unread;
	public GalleryClickListener clickListener;
	public Context context;

	public GalleryAdapter(MDMGallery[] galleries, String inboxId, Boolean unread, GalleryClickListener clickListener, Context context) {
		this.galleries = galleries;
		this.inboxId = inboxId;
		this.unread = unread;
		this.clickListener = clickListener;
		this.context = context;
	}

	@NonNull
	@Override
	public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(this.context).inflate(R.layout.view_inbox_gallery_item, parent, false);
		GalleryViewHolder viewHolder = new GalleryViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final GalleryViewHolder holder, final int position) {
		// The key "CarouselImage" + inboxId + gallery id must match the key the images were cached
		// under; for inbox "42" and gallery "7" it is "CarouselImage427".
		holder.getImage().setImageBitmap(CarouselImages.loadCachedBitmap(this.context, "CarouselImage" + this.inboxId + this.galleries[position].getId()));
		holder.getCaptionView().setText(this.galleries[position].getCaption());

		// Unread items get opaque black captions, and read items get a translucent black given in
		// #AARRGGBB form.
		if (unread) {
			holder.getCaptionView().setTextColor(Color.parseColor("#000000"));
		} else {
			holder.getCaptionView().setTextColor(Color.parseColor("#96000000"));
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The listener runs before the URL is opened; in the inbox it marks the parent
				// item read.
				if (clickListener != null) {
					clickListener.onGalleryClicked();
				}

				// The position is read at click time rather than captured at bind time, so the
				// right item opens even if rows have moved since binding.
				int index = holder.getAdapterPosition();
				// The redirect is resolved first and the advertising id is added to the resolved
				// URL, so the id goes on the address that is actually launched.
				String url = MDMWebViewActivity.resolveRedirectUrl(galleries[index].getUrl());
				url = MDMWebViewActivity.appendAdvertisingId(context.getApplicationContext(), url);

				// Open the gallery item's link in a custom tab
				CustomTabsIntent.Builder customTabsIntent = new CustomTabsIntent.Builder();
				customTabsIntent.build().launchUrl(context, Uri.parse(url));
			}
		});
	}

	@Override
	public int getItemCount() {
		return this.galleries.length;
	}

	public class GalleryViewHolder extends RecyclerView.ViewHolder {

		public ImageView imageView;
		public TextView captionView;

		public GalleryViewHolder(View view) {
			super(view);

			this.imageView = view.findViewById(ViewIds.image);
			this.captionView = view.findViewById(ViewIds.caption);
		}

		public ImageView getImage() {
			return imageView;
		}

		public TextView getCaptionView() {
			return captionView;
		}
	}
}
