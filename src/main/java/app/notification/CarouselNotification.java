/*
 * Builds and updates an expandable notification that shows up to three gallery items from push
 * data and lets the user slide through them or open one. show copies the data into an MDMCarousel,
 * downloads the icon and gallery images on a background thread, then loadVisibleGalleries picks
 * the three slots and updateGalleries loads their cached bitmaps and calls postNotification. Every
 * click becomes a broadcast PendingIntent carrying an action code and the serialized carousel.
 * handleAction restores context and carousel from such a click and dispatches to a slide, which
 * re-posts, or an open, which broadcasts a web view request and clears the notification.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import br.com.bellalio.oiwifi.R;
import br.com.quadevo.mdm.libs.android.notification.models.MDMCarousel;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMCarouselReceiver;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;

import carousel.images.CarouselImages;
import app.view.ids.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class CarouselNotification {

    /**
     * Holds the push data and the current start index; it is serialized into every click intent,
     * so slide position travels with the click rather than living only in this object.
     */
    public MDMCarousel carousel;
    /**
     * Cached layout; while non-null, postNotification reuses it and skips rebinding the header.
     */
    public RemoteViews remoteViews;
    /**
     * Passed to setPriority when posting; show sets it to 0 and clear sets it to -1.
     */
    public int notificationId;

    public Context context;

    /**
     * The slot fields are set by updateGalleries and read by bindImages; a slot keeps its old
     * values when updateGalleries receives null for it.
     */
    public MDMGallery leftGallery;
    public String leftCaption;
    public Bitmap leftImage;

    public MDMGallery centerGallery;
    public String centerCaption;
    public Bitmap centerImage;

    public MDMGallery rightGallery;
    public String rightCaption;
    public Bitmap rightImage;

    public Bitmap largeIcon;

    /**
     * Nothing is posted when the gallery is empty, because the thread only starts for a non-empty
     * list. Downloads finish before loadVisibleGalleries runs, so the later cache reads can find
     * the images, and the notification is posted from this background thread.
     */
    public void show(final MDMData data, Context context){
        this.context = context;
        carousel = new MDMCarousel(data,0, NotificationIdGenerator.nextId());
        notificationId = 0;

         final ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(data.getContent().getGallery()));

        if(galleries.size() > 0){
            new Thread(){
                @Override
                public void run() {
                    largeIcon = CarouselImages.downloadLargeIcon(CarouselNotification.this.context,data.getIconLarge(),data.getId());
                    CarouselImages.downloadGalleryImages(CarouselNotification.this.context,galleries,data.getId());
                    loadVisibleGalleries();
                }
            }.start();

        }

    }

    /**
     * Requires context and carousel to be set; the notification is cancelled through carousel
     * before carousel is nulled, so these two steps cannot swap.
     */
    public final void clear(){

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(this.carousel.getNotificationId());

        carousel = null;

        leftGallery = null;
        leftCaption = null;
        leftImage = null;

        centerGallery = null;
        centerCaption = null;
        centerImage = null;

        rightGallery = null;
        rightCaption = null;
        rightImage = null;

        remoteViews = null;

        largeIcon = null;

        notificationId = -1;
    }

    // Intent based actions

    public final PendingIntent createActionIntent(int action){
        Intent intent = new Intent(this.context, MDMCarouselReceiver.class);
        // A random action string makes each Intent distinct for PendingIntent matching, which
        // ignores extras, so buttons with the same request code do not share one PendingIntent.
        int randomVal = new Random().nextInt(Integer.MAX_VALUE);
        intent.setAction(Integer.toString(randomVal));
        Bundle bundle = new Bundle();
        bundle.putInt("CarouselItemClicked",action);
        bundle.putSerializable("CAROUSEL_SET_UP_KEY",this.carousel);
        intent.putExtras(bundle);
        // The action code doubles as the request code, and FLAG_UPDATE_CURRENT writes the latest
        // extras into any matching PendingIntent.
        return PendingIntent.getBroadcast(this.context,action,intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The codes match those passed to createActionIntent: 1 and 2 slide, 3 to 5 open the left,
     * center or right gallery, 6 opens the inbox, and any other value does nothing. Context and
     * carousel are set first because every branch reads them, and the large icon is read back from
     * the image cache so a re-post can still show it.
     */
    public void handleAction(int action, MDMCarousel carousel, Context context){
        this.context = context;
        this.carousel  = carousel;
        this.largeIcon = CarouselImages.loadCachedBitmap(context,"CarouselImage" + this.carousel.getData().getId() + "LargeIcon");
        switch(action){
            case 1:
                slideLeft();
                break;
            case 2:
                slideRight();
                break;
            case 3:
                openLeftGallery();
                break;
            case 4:
                openCenterGallery();
                break;
            case 5:
                openRightGallery();
                break;
            case 6:
                openInbox();
                break;
            default:
                break;
        }

    }

    // Gallery Logic

    public final void loadVisibleGalleries(){
        // Two galleries fill left and right and leave center empty; one fills only left. For three
        // or more with start index 0 and five items, the slots are indices 4, 0 and 1, so the last
        // item wraps around to the left.
        final ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if(galleries.size() > 0){
            if(galleries.size() == 1){
                updateGalleries(galleries.get(0),null,null);
            } else if (galleries.size() == 2){
                updateGalleries(galleries.get(0),null,galleries.get(1));
            } else {
                updateGalleries(
                        galleries.get(galleries.size() - (carousel.getCurrentStartIndex()+1)),
                        galleries.get(carousel.getCurrentStartIndex()),
                        galleries.get(carousel.getCurrentStartIndex()+1)
                );
            }
        }
    }

    public final void openCenterGallery(){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Takes the center item at the current start index, the same index slides place in the
        // center slot.
        centerGallery = galleries.get(carousel.getCurrentStartIndex());
        openGallery(centerGallery);
    }

    public final void slideLeft(){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Relies on at least three galleries, the only count for which setClickIntents wires the
        // slide actions. With four items the index moves 0 to 3 (slots 2, 3, 0), 1 to 0 (slots 3,
        // 0, 1) and 2 to 1 (slots 0, 1, 2).
        if(galleries.size() > carousel.getCurrentStartIndex()){
            switch(carousel.getCurrentStartIndex()){
                case 0:
                    carousel.setCurrentStartIndex(galleries.size() - 1);
                    updateGalleries(
                            galleries.get(carousel.getCurrentStartIndex() - 1),
                            galleries.get(carousel.getCurrentStartIndex()),
                            galleries.get(0)
                    );
                    break;
                case 1:
                    carousel.setCurrentStartIndex(0);
                    updateGalleries(
                            galleries.get(galleries.size() - 1),
                            galleries.get(carousel.getCurrentStartIndex()),
                            galleries.get(carousel.getCurrentStartIndex() + 1)
                    );
                    break;
                default:
                    carousel.setCurrentStartIndex(carousel.getCurrentStartIndex() - 1);
                    updateGalleries(
                            galleries.get(carousel.getCurrentStartIndex() - 1),
                            galleries.get(carousel.getCurrentStartIndex()),
                            galleries.get(carousel.getCurrentStartIndex() + 1)
                    );
                    break;
            }
            // Reports the gallery now at the center, read after the index has moved.
            MdmNotifications.onInteract(carousel.getData(),
                    galleries.get(carousel.getCurrentStartIndex()).getId(),
                    context
            );

        }
    }

    public final void openLeftGallery(){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Uses the start index, which for two galleries is 0 and so matches the left slot filled
        // by loadVisibleGalleries.
        leftGallery = galleries.get(carousel.getCurrentStartIndex());
        openGallery(leftGallery);
    }

    /**
     * Reports an open with no gallery id and forwards the data's own web view content rather than
     * a gallery URL.
     */
    public final void openInbox(){
        MdmNotifications.onOpen(carousel.getData(), null, context);
        Intent intent = new Intent(context, MDMNotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_intent_key",carousel.getData().getContent().getWebView());
        bundle.putBoolean("is_inbox_intent_key", carousel.getData().hasFeature(MDMData.Feature.INBOX));
        intent.putExtras(bundle);
        context.getApplicationContext().sendBroadcast(intent);
        this.clear();
    }

    public final void slideRight(){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if(galleries.size() > carousel.getCurrentStartIndex()){
            // Switches on how many items remain from the start index. With four items, index 3
            // leaves 1 and wraps to 0 (slots 3, 0, 1), index 2 leaves 2 and moves to 3 (slots 2,
            // 3, 0), and index 0 moves to 1 (slots 0, 1, 2).
            switch((galleries.size() - carousel.getCurrentStartIndex())) {
                case 1:
                    carousel.setCurrentStartIndex(0);
                    updateGalleries(
                            galleries.get(galleries.size() - 1),
                            galleries.get(0),
                            galleries.get(1)
                    );
                    break;
                case 2:
                    carousel.setCurrentStartIndex(carousel.getCurrentStartIndex() + 1);
                    updateGalleries(
                            galleries.get(carousel.getCurrentStartIndex() - 1),
                            galleries.get(carousel.getCurrentStartIndex()),
                            galleries.get(0)
                    );
                    break;
                default:
                    carousel.setCurrentStartIndex(carousel.getCurrentStartIndex() + 1);
                    updateGalleries(
                            galleries.get(carousel.getCurrentStartIndex() - 1),
                            galleries.get(carousel.getCurrentStartIndex()),
                            galleries.get(carousel.getCurrentStartIndex() + 1)
                    );
                    break;
            }

            MdmNotifications.onInteract(carousel.getData(),
                    galleries.get(carousel.getCurrentStartIndex()).getId(),
                    context
            );

        }
    }

    public final void openRightGallery(){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // For two galleries at start index 0 this is index 1, the item shown in the right slot.
        rightGallery = galleries.get(carousel.getCurrentStartIndex() + 1);
        openGallery(rightGallery);
    }

    /**
     * Empty placeholders keep the slot fields non-null before any gallery is assigned. Bitmaps
     * come from the cache under a key of the data id followed by the gallery id, which is the form
     * openGallery and the slides rely on.
     */
    public final void updateGalleries(MDMGallery leftGallery, MDMGallery centerGallery, MDMGallery rightGallery){
        if(this.leftGallery == null){
            this.leftGallery = new MDMGallery();
        }

        if(this.centerGallery == null){
            this.centerGallery = new MDMGallery();
        }

        if(this.rightGallery == null){
            this.rightGallery = new MDMGallery();
        }

        if(leftGallery != null){
            this.leftGallery = leftGallery;
            leftCaption = leftGallery.getCaption();
            leftImage = CarouselImages.loadCachedBitmap(context,"CarouselImage"+this.carousel.getData().getId()+leftGallery.getId());
        }

        if(centerGallery != null){
            this.centerGallery = centerGallery;
            centerCaption = centerGallery.getCaption();
            centerImage = CarouselImages.loadCachedBitmap(context,"CarouselImage"+this.carousel.getData().getId()+centerGallery.getId());
        }

        if(rightGallery != null){
            this.rightGallery = rightGallery;
            rightCaption = rightGallery.getCaption();
            rightImage = CarouselImages.loadCachedBitmap(context,"CarouselImage"+this.carousel.getData().getId()+rightGallery.getId());
        }

        postNotification();

    }

    public final void openGallery(MDMGallery gallery){
        MdmNotifications.onOpen(carousel.getData(), gallery.getId(), context);
        // Wraps the gallery's caption and URL for MDMNotificationReceiver, which receives them
        // together with the inbox flag.
        MDMWebView webView = new MDMWebView(gallery.getCaption(), gallery.getUrl());
        Intent intent = new Intent(context, MDMNotificationReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("webview_intent_key",webView);
        bundle.putBoolean("is_inbox_intent_key", carousel.getData().hasFeature(MDMData.Feature.INBOX));
        intent.putExtras(bundle);
        context.getApplicationContext().sendBroadcast(intent);
        // Opening a gallery ends the carousel: the notification is cancelled and all state reset.
        this.clear();
    }

    // Layout Updates

    public final void setClickIntents(RemoteViews remoteViews){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // One gallery makes only the left item open it (3); two make left and right open their
        // items (3 and 5). Three or more make the arrows and the side items slide (1 and 2) and
        // only the center item open (4).
        if(galleries.size() == 1){
            PendingIntent pendingIntent = createActionIntent(3);
            remoteViews.setOnClickPendingIntent(ViewIds.llLeftItemLayout,pendingIntent);

        } else if(galleries.size() == 2){

            PendingIntent openLeftGalleryIntent = createActionIntent(3);
            remoteViews.setOnClickPendingIntent(ViewIds.llLeftItemLayout,openLeftGalleryIntent);

            PendingIntent openRightGalleryIntent = createActionIntent(5);
            remoteViews.setOnClickPendingIntent(ViewIds.llRightItemLayout,openRightGalleryIntent);
        } else {
            PendingIntent slideLeftIntent = createActionIntent(1);
            remoteViews.setOnClickPendingIntent(ViewIds.ivArrowLeft,slideLeftIntent);

            PendingIntent slideRightIntent = createActionIntent(2);
            remoteViews.setOnClickPendingIntent(ViewIds.ivArrowRight,slideRightIntent);

            PendingIntent leftGalleryIntent = createActionIntent(1);
            remoteViews.setOnClickPendingIntent(ViewIds.llLeftItemLayout,leftGalleryIntent);

            PendingIntent rightGalleryIntent = createActionIntent(2);
            remoteViews.setOnClickPendingIntent(ViewIds.llRightItemLayout,rightGalleryIntent);

            PendingIntent centerCaption = createActionIntent(4);
            remoteViews.setOnClickPendingIntent(ViewIds.llCenterItemLayout,centerCaption);

        }
    }

    public final void bindHeader(RemoteViews remoteViews){
        // The check is on the icon URL in the data, not on the downloaded bitmap, so a missing URL
        // hides the icon view entirely.
        if(carousel.getData().getIconLarge() != null){
            remoteViews.setImageViewBitmap(ViewIds.ivCarouselAppIcon,largeIcon);
        } else {
            remoteViews.setViewVisibility(ViewIds.ivCarouselAppIcon,View.GONE);
        }
        remoteViews.setTextViewText(ViewIds.tvCarouselTitle,carousel.getData().getTitle());
        remoteViews.setTextViewText(ViewIds.tvCarouselContent,carousel.getData().getBody());
    }

    public final void bindImages(RemoteViews remoteViews){
        // A slot without a cached bitmap keeps whatever the layout last showed, including its
        // caption.
        if(leftImage != null){
            remoteViews.setImageViewBitmap(ViewIds.ivImageLeft,leftImage);
            remoteViews.setTextViewText(ViewIds.tvLeftTitleText,leftCaption);
        }

        if(centerImage != null){
            remoteViews.setImageViewBitmap(ViewIds.ivImageCenter,centerImage);
            remoteViews.setTextViewText(ViewIds.tvCenterTitleText,centerCaption);
        }

        if(rightImage != null){
            remoteViews.setImageViewBitmap(ViewIds.ivImageRight,rightImage);
            remoteViews.setTextViewText(ViewIds.tvRightTitleText,rightCaption);
        }
    }

    public final void setItemVisibility(RemoteViews remoteViews){
        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        // Only the one- and two-item layout is changed here; with three or more, visibility stays
        // as the layout defines it.
        if(galleries.size() == 1){
            remoteViews.setViewVisibility(ViewIds.llLeftItemLayout,View.VISIBLE);
            remoteViews.setViewVisibility(ViewIds.llRightItemLayout,View.GONE);

        } else if(galleries.size() == 2){

            remoteViews.setViewVisibility(ViewIds.llLeftItemLayout,View.VISIBLE);
            remoteViews.setViewVisibility(ViewIds.llRightItemLayout,View.VISIBLE);

        }
    }

    public final void postNotification(){

        ArrayList<MDMGallery> galleries = new ArrayList<>(Arrays.asList(carousel.getData().getContent().getGallery()));
        if(galleries.size() > 0){
            // The layout is chosen once from the gallery count, and the header is bound only when
            // it is created.
            if (remoteViews == null){
                if(galleries.size() < 3){
                    remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.notification_item);
                } else {
                    remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.carousel_notification_item);
                }
                bindHeader(remoteViews);
            }

            setItemVisibility(remoteViews);
            bindImages(remoteViews);
            setClickIntents(remoteViews);

            androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "handsMDM");
            builder.setSmallIcon(Drawable2.ic_notification_small);
            if(carousel.getData().getIconLarge() != null){
                builder.setLargeIcon(largeIcon);
            }
            builder.setContentTitle(carousel.getData().getTitle());
            builder.setContentText(carousel.getData().getBody());
            builder.setPriority(notificationId);
            // Slides re-post under the same id, so alerting once keeps each slide from sounding
            // again.
            builder.setOnlyAlertOnce(true);
            builder.setAutoCancel(true);
            // Tapping the collapsed notification sends action 6, which handleAction routes to
            // openInbox.
            builder.setContentIntent(createActionIntent(6)); // inbox open intent
            Notification notification = builder.build();
            // Sets the expanded view to the carousel layout, while title and text cover the
            // collapsed view.
            notification.bigContentView = remoteViews;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O, and the builder above already names the same
            // channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("handsMDM","Example Alerts", NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Posting under the carousel's id makes each slide replace the same notification,
            // which clear cancels by that id.
            notificationManager.notify(carousel.getNotificationId(),notification);
        }

    }

}
