/*
 * Posts an ongoing notification for one to-do item and keeps it keyed by the item's crossId.
 * sendLiveActivityNotification first normalises the item in place through convertTodoItem, then
 * fills collapsed and expanded RemoteViews and wires tap targets as PendingIntents whose request
 * codes derive from crossId. On SDK 36 or higher, or when the focus provider grants permission, it
 * builds a notification carrying focus and ongoing-activity extras. Otherwise it goes through
 * buildNotification with the custom views. Both paths post with crossId as the notification id, so
 * sending the same item again replaces its earlier notification.
 */
package com.meltalio.todonote.service;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import com.meltalio.todonote.MainActivity;
import com.meltalio.todonote.R;
import com.meltalio.todonote.array.TodoItem;
import com.meltalio.todonote.data.ScreenTodoProcessor;
import com.meltalio.todonote.model.hyperland.ActionInfo;
import com.meltalio.todonote.model.hyperland.HyperLandNotification;
import com.meltalio.todonote.view.TransparentDialogActivity;

import focus.FocusSettings;
import app.util.ImageHttpUtils;
import app.util.QrCodeGenerator;

import java.io.File;
import java.util.ArrayList;

public class LiveActivityNotificationManager {
    private static final int NOTIFICATION_ID = 102;
    private static final int MAX_ROWS = 3;

    /**
     * The channel id "liveUpdate" must stay equal to the id created in createNotificationChannel.
     * When bitmap is null the icon comes from R.mipmap.notification_rounded; otherwise the bitmap
     * is used and is also set as the large icon.
     */
    public static NotificationCompat.Builder buildNotification(Context context, RemoteViews smallView,
                                                 RemoteViews bigView, Bitmap bitmap) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "liveUpdate");

        IconCompat smallIcon;
        if (bitmap == null) {
            smallIcon = IconCompat.createWithResource(context.getResources(), context.getPackageName(),
                    R.mipmap.notification_rounded);
        } else {
            smallIcon = IconCompat.createWithBitmap(bitmap);
        }
        builder.setSmallIcon(smallIcon);
        builder.setCustomBigContentView(bigView);
        builder.setCustomContentView(smallView);
        builder.setPriority(Notification.PRIORITY_MAX);
        // DecoratedCustomViewStyle makes the system draw its own header and icon around the custom
        // views instead of letting them fill the whole notification.
        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Ongoing notifications cannot be swiped away, so the notification stays until it is
        // cancelled by id.
        builder.setOngoing(true);
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
            builder.setSmallIcon(IconCompat.createWithBitmap(bitmap));
        }

        return builder;
    }

    /**
     * Mutates and returns the same object, and acts only on items of type 0. Such an item becomes
     * type 1 with a countdown or default summary and a non-empty title, so a second call leaves it
     * unchanged.
     */
    public static TodoItem convertTodoItem(TodoItem todoItem) {
        if (todoItem.type == 0) {
            if (todoItem.planTime != 0) {
                long remainingTime = todoItem.planTime - System.currentTimeMillis();
                String text;
                // Example: 90,061,000 ms remaining gives 1 day, 1 hour and 1 minute, so the text
                // is "1天1时1分后". Zero parts are skipped, so 3,600,000 ms gives "1时后".
                if (remainingTime > 0) {
                    // 计算剩余时间
                    long days = remainingTime / (1000 * 60 * 60 * 24);
                    long hours = (remainingTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    long minutes = (remainingTime % (1000 * 60 * 60)) / (1000 * 60);

                    StringBuilder timeBuilder = new StringBuilder();
                    if (days > 0) {
                        timeBuilder.append(days).append("天");
                    }
                    if (hours > 0) {
                        timeBuilder.append(hours).append("时");
                    }
                    if (minutes > 0) {
                        timeBuilder.append(minutes).append("分");
                    }

                    // The builder stays empty when under a minute remains, e.g. 30,000 ms, and
                    // then shows the same in-progress text as an already passed plan time.
                    if (timeBuilder.length() == 0) {
                        timeBuilder.append("正在进行");
                    } else {
                        timeBuilder.append("后");
                    }

                    text = timeBuilder.toString();
                } else {
                    text = "正在进行";
                }
                todoItem.summary = text;
            } else {
                // Only without a plan time is the existing summary kept, falling back to a fixed
                // label when it is empty.
                if (todoItem.summary.isEmpty()) {
                    todoItem.summary = "Todo便签";
                }
            }
            todoItem.type = 1;
            if (todoItem.title.isEmpty()) {
                todoItem.title = "待办";
            }
        }
        return todoItem;
    }


    private static void createNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(
                "liveUpdate",
                "实时活动通知",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.enableVibration(true);
        channel.enableLights(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Asks the status-bar content provider whether this package may show focus notifications. A
     * missing provider, a thrown call or a null result bundle (whose getBoolean then throws) all
     * end in false.
     */
    public static boolean hasFocusPermission(Context context) {
        try {
            Uri uri = Uri.parse("content://miui.statusbar.notification.public");
            Bundle extras = new Bundle();
            extras.putString("package", context.getPackageName());
            Bundle result = context.getContentResolver().call(uri, "canShowFocus", null, extras);
            return result.getBoolean("canShowFocus", false); // 默认返回false
        } catch (Exception e) {
            return false; // 出现异常 直接返回false
        }
    }

    @SuppressLint("MissingPermission")
    public static void sendLiveActivityNotification(Context context, TodoItem todoItem) {

        // Creating a channel whose id already exists changes nothing important, so calling this on
        // every send is harmless and guarantees "liveUpdate" exists before notify.
        createNotificationChannel(context);

        boolean suport = hasFocusPermission(context);

        // Android 16 及以上或允许焦点通知时使用焦点通知
        boolean isSupport = (Build.VERSION.SDK_INT < 36) && (!suport) ? false : true;

        // After this, a formerly type-0 item has type 1, so later type checks see the converted
        // value.
        if (todoItem.type == 0) {
            todoItem = convertTodoItem(todoItem);
        }

        // Items of other types skip conversion, so an empty summary here is replaced by the title.
        if (todoItem.summary.isEmpty()) {
            todoItem.summary = todoItem.title;
        }

        // The container only hosts smallView (added below), and the container is what becomes the
        // collapsed content.
        RemoteViews containerView = new RemoteViews(context.getPackageName(), R.layout.include_live_container);

        RemoteViews smallView = new RemoteViews(context.getPackageName(), R.layout.include_live_notification);
        smallView.setTextViewText(R.id.notification_code, todoItem.code);
        // The code text is drawn at 26sp in the collapsed view and at 18sp in the expanded view.
        smallView.setTextViewTextSize(R.id.notification_code,TypedValue.COMPLEX_UNIT_SP,26);
        smallView.setTextViewText(R.id.notification_title, todoItem.title);
        smallView.setTextViewText(R.id.notification_summary, todoItem.summary);

        RemoteViews bigView = new RemoteViews(context.getPackageName(), R.layout.include_expanded);
        bigView.setTextViewText(R.id.notification_code, todoItem.code);
        bigView.setTextViewTextSize(R.id.notification_code, TypedValue.COMPLEX_UNIT_SP,18);
        bigView.setTextViewText(R.id.notification_title_small, todoItem.title);

        // crossId serves both as the notification id and as the base of every request code below.
        int notificationId = todoItem.crossId;

        // 完成按钮
        Intent completeIntent = new Intent(context, NotificationReceiver.class);
        completeIntent.setAction("NOTIFICATION_DISMISS");
        completeIntent.putExtra("notification_id", notificationId);
        // All intents to the same component with no distinguishing action compare equal apart from
        // extras. The request codes notificationId, +1, notificationId * 4 + 2 and * 4 + 3 keep them,
        // and those of neighbouring ids, from collapsing into one PendingIntent under FLAG_UPDATE_CURRENT.
        PendingIntent completePendingIntent = PendingIntent.getBroadcast(context, notificationId, completeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 打开截图按钮
        Intent detailViewIntent = new Intent(context, NotificationReceiver.class);
        detailViewIntent.setAction("SCREEN_SHOT_OPEN");
        detailViewIntent.putExtra("notification_id", notificationId);
        PendingIntent detailViewPendingIntent = PendingIntent.getBroadcast(context, notificationId + 1, detailViewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        IconCompat qrcodeIcon = IconCompat.createWithResource(null, "", R.drawable.ic_qrcode_scan);
        Bundle qrcodeExtras = new Bundle();
        new NotificationCompat.Action.Builder(qrcodeIcon, "二维码", detailViewPendingIntent).addExtras(qrcodeExtras).build();

        // 查看
        Intent bitImageViewIntent = new Intent(context, TransparentDialogActivity.class);
        bitImageViewIntent.putExtra("title", todoItem.code);
        bitImageViewIntent.putExtra("notification_id", todoItem.crossId);
        bitImageViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The dialog opened here carries the code as title but no type extra, unlike the
        // content-tap intent, which adds type 1.
        PendingIntent bitimg_pendingIntent = PendingIntent.getActivity(context,notificationId*4+2, bitImageViewIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // 内容打开
        Intent showPreviewIntent = new Intent(context, TransparentDialogActivity.class);
        showPreviewIntent.putExtra("title", todoItem.code);
        showPreviewIntent.putExtra("notification_id",todoItem.crossId);
        showPreviewIntent.putExtra("type",1);
        showPreviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        File file = new File(ScreenTodoProcessor.getScreenshotPath(context, todoItem.crossId));
        // A tap on the body opens the preview dialog when a screenshot for this crossId is on
        // disk, and MainActivity otherwise.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId * 4 + 3, file.exists() ? showPreviewIntent : intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 设置点击事件
        smallView.setOnClickPendingIntent(R.id.notification_complete, completePendingIntent);
        // The collapsed view gets complete, QR code and bit-image targets, while the expanded view
        // only gets complete.
        smallView.setOnClickPendingIntent(R.id.notification_qrcode, detailViewPendingIntent);
        smallView.setOnClickPendingIntent(R.id.notification_bit_image, bitimg_pendingIntent);

        bigView.setOnClickPendingIntent(R.id.notification_complete, completePendingIntent);

        // The same bitmap later decides the standard notification's icons. When it is null,
        // buildNotification falls back to the mipmap resource.
        Bitmap bitmap = QrCodeGenerator.generate(todoItem);
        String qrcodePath = context.getExternalFilesDir("") + File.separator + "qrcode_" + notificationId + ".png";
        File qrcode_file = new File(qrcodePath);
        // When the QR file exists the item is marked type 2 and the bit-image button is made
        // visible, but only in the collapsed view.
        if (qrcode_file.exists()) {
            todoItem.type = 2;
            ImageHttpUtils.decodeBitmapFile(qrcodePath);
            smallView.setViewVisibility(R.id.notification_bit_image, View.VISIBLE);
        }

        containerView.addView(R.id.notification_container, smallView);

        // 初始化超级岛通知构建器
        if (isSupport) {

            // Same id, name and importance as createNotificationChannel, which has already run
            // above, so this leaves the channel as it is.
            NotificationChannel channel = new NotificationChannel(
                    "liveUpdate",
                    "实时活动通知",
                    NotificationManager.IMPORTANCE_HIGH
            );
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }

            // 完成按钮
            Intent completeIntent1 = new Intent(context, NotificationReceiver.class);
            completeIntent1.setAction("NOTIFICATION_DISMISS");
            completeIntent1.putExtra("notification_id", notificationId);
            PendingIntent completePendingIntent1 = PendingIntent.getBroadcast(context, notificationId, completeIntent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // 打开二维码按钮
            Intent detailViewIntent1 = new Intent(context, NotificationReceiver.class);
            // Unlike the standard path's QR broadcast, this one uses
            // NotificationReceiver.qrcodeOpen and also passes the code as title.
            detailViewIntent1.setAction(NotificationReceiver.qrcodeOpen);
            detailViewIntent1.putExtra("notification_id", notificationId);
            detailViewIntent1.putExtra("title", todoItem.code);
            PendingIntent detailViewPendingIntent1 = PendingIntent.getBroadcast(context, notificationId + 1, detailViewIntent1,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Intent launchIntent = new Intent(context, MainActivity.class);

            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Intent showPreviewIntent1 = new Intent(context, TransparentDialogActivity.class);
            showPreviewIntent1.putExtra("title", todoItem.code);
            showPreviewIntent1.putExtra("notification_id",todoItem.crossId);
            showPreviewIntent1.putExtra("type",1);
            // These dialog intents use CLEAR_TOP where the standard path uses SINGLE_TOP.
            showPreviewIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent qrViewIntent = new Intent(context, TransparentDialogActivity.class);
            qrViewIntent.putExtra("title", todoItem.code);
            qrViewIntent.putExtra("notification_id",todoItem.crossId);
            qrViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // For crossId 5 the request codes on this path are 5, 6, 22 and 23: as on the standard
            // path, the two dialog taps of neighbouring ids never share a code.
            PendingIntent detailViewPendingIntent2 = PendingIntent.getActivity(context, notificationId * 4 + 2, qrViewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId * 4 + 3, new File(ScreenTodoProcessor.getScreenshotPath(context, todoItem.crossId)).exists() ? showPreviewIntent1 : launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


            Bitmap qrCodeBitmap = QrCodeGenerator.generate(todoItem);
            File qrcodefile = new File(ScreenTodoProcessor.getQrCodePath(context, todoItem.crossId));
            // Same provider query as at the start. Its result only feeds the
            // requestPromotedOngoing extra below.
            boolean canShowFocus = hasFocusPermission(context);
            // Icon 0 means the action carries no icon resource.
            NotificationCompat.Action completeAction = new NotificationCompat.Action.Builder(0, "已完成", completePendingIntent1).build();
            NotificationCompat.Action qrcodeAction = new NotificationCompat.Action.Builder(0, "二维码", detailViewPendingIntent2).build();
            NotificationCompat.Builder miuiBuilder = new NotificationCompat.Builder(context, "liveUpdate");
            // The QR bitmap, when present, is the small icon. Otherwise a device drawable is used.
            IconCompat miuiSmallIcon = qrCodeBitmap == null ?
                    IconCompat.createWithResource(context.getResources(), context.getPackageName(), R.drawable.ic_device) :
                    IconCompat.createWithBitmap(qrCodeBitmap);
            miuiBuilder.setSmallIcon(miuiSmallIcon);
            miuiBuilder.setOngoing(true);
            miuiBuilder.setContentTitle(todoItem.code);
            miuiBuilder.setContentText(todoItem.title);
            miuiBuilder.setSubText(todoItem.summary);
            miuiBuilder.addAction(completeAction);

            miuiBuilder.setContentIntent(contentIntent);
            if (miuiBuilder.getExtras() == null) {
                miuiBuilder.setExtras(new Bundle());
            }
            // True exactly when focus is not granted, so a device on SDK 36+ that takes this path
            // only through the version check asks for promotion instead.
            miuiBuilder.getExtras().putBoolean("android.requestPromotedOngoing", !canShowFocus);

            NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
            miuiBuilder.setStyle(decoratedCustomViewStyle);

            // The QR action is gated on the file at getQrCodePath, not on the path checked for the
            // standard view.
            if (qrcodefile.exists()) {
                miuiBuilder.addAction(qrcodeAction);
            }

            if (qrCodeBitmap != null) {
                miuiBuilder.setLargeIcon(qrCodeBitmap);
                miuiBuilder.setSmallIcon(IconCompat.createWithBitmap(qrCodeBitmap));
            }

            Bundle hyperIslandData = new Bundle();
            Bundle actions = new Bundle();
            // Reads the system setting, with 0 when it is absent, and stores it in a static field
            // before the focus parameters are built.
            FocusSettings.protocol = Settings.System.getInt(context.getContentResolver(), "notification_focus_protocol", 0);
            String param_v2;
            if (todoItem.type == 0) {
                param_v2 = new HyperLandNotification().buildBaseInfo(todoItem.title, todoItem.summary, todoItem.code);
            } else {
                // The ActionInfo action string equals the key under which the matching
                // Notification.Action is stored in the actions bundle, so both must change
                // together.
                ArrayList<ActionInfo> actionInfos = new ArrayList<>();
                if (qrcodefile.exists()) {
                    ActionInfo actionInfo = new ActionInfo();
                    actionInfo.setType(0);
                    actionInfo.setAction("miui.focus.action_test1");
                    actionInfos.add(actionInfo);
                    Icon icon = Icon.createWithResource(context, R.drawable.ic_qrcode);
                    Notification.Action action = new Notification.Action.Builder(icon, "二维码", detailViewPendingIntent2)
                            .build();
                    actions.putParcelable("miui.focus.action_test1", action);
                }
                param_v2 = new HyperLandNotification().buildChatInfo(todoItem.title, todoItem.summary, todoItem.code, actionInfos);
            }

            // The complete action is always added, under its own key, beside any QR action already
            // in the bundle.
            Notification.Action complete1 = new Notification.Action.Builder(null, "已完成", completePendingIntent1)
                    .build();
            actions.putParcelable("miui.focus.action_test", complete1);
            hyperIslandData.putBundle("miui.focus.actions", actions);

            Bundle pics = new Bundle();
            // A device drawable is the default image, and it is overwritten by the QR bitmap when
            // one was generated.
            pics.putParcelable("miui.focus.pic_imageText", Icon.createWithResource(context, R.drawable.ic_device_support));
            if (qrCodeBitmap != null) {
                pics.putParcelable("miui.focus.pic_imageText", Icon.createWithBitmap(qrCodeBitmap));
            }
            pics.putParcelable("miui.focus.pic_action_check", Icon.createWithResource(context, R.drawable.baseline_check_24));
            pics.putParcelable("miui.focus.pic_action_qrcode", Icon.createWithResource(context, R.drawable.ic_qrcode));
            hyperIslandData.putBundle("miui.focus.pics", pics);

            // The now-bar shows the title as primary text and the code as secondary text.
            hyperIslandData.putString("android.ongoingActivityNoti.nowbarPrimaryInfo", todoItem.title);

            hyperIslandData.putInt("android.ongoingActivityNoti.style", 1);
            hyperIslandData.putString("android.ongoingActivityNoti.nowbarSecondaryInfo", todoItem.code);

            // One Icon instance fills all four ongoing-activity icon slots.
            if (qrCodeBitmap != null) {
                Icon bitmapIcon = Icon.createWithBitmap(qrCodeBitmap);
                hyperIslandData.putParcelable("android.ongoingActivityNoti.secondaryInfoIcon", bitmapIcon);
                hyperIslandData.putParcelable("android.ongoingActivityNoti.nowbarIcon", bitmapIcon);
                hyperIslandData.putParcelable("android.ongoingActivityNoti.firstIcon", bitmapIcon);
                hyperIslandData.putParcelable("android.ongoingActivityNoti.secondIcon", bitmapIcon);
            }
            hyperIslandData.putInt("android.ongoingActivityChipBackground", 0x22000000);
            hyperIslandData.putInt("android.ongoingActivityCardBackground", 0x22000000);
            hyperIslandData.putInt("android.ongoingActivityNoti.chipBgColor", 0x22000000);

            // One RemoteViews instance is reused as the expanded, sub-screen and now-bar view.
            RemoteViews miui = new RemoteViews(context.getPackageName(), R.layout.include_expanded_large);

            miui.setOnClickPendingIntent(R.id.notification_complete, completePendingIntent1);
            miui.setOnClickPendingIntent(R.id.notification_qrcode, detailViewPendingIntent1);
            if (qrCodeBitmap != null) {
                miui.setImageViewBitmap(R.id.notification_image, qrCodeBitmap);
            }
            miui.setTextViewText(R.id.notification_title, todoItem.title);
            miui.setTextViewText(R.id.notification_code_large, todoItem.code);
            miui.setTextViewText(R.id.notification_summary_large, todoItem.summary);
            if (qrcodefile.exists()) {
                miui.setViewVisibility(R.id.notification_bit_image, View.VISIBLE);
            }
            // Set even when the bit-image view stays hidden because there is no QR file, so it
            // simply cannot be tapped then.
            miui.setOnClickPendingIntent(R.id.notification_bit_image, detailViewPendingIntent2);

            hyperIslandData.putParcelable("android.ongoingActivityNoti.expandedRemoteView", miui);
            hyperIslandData.putParcelable("android.ongoingActivityNoti.subScreenExpandedRemoteView", miui);
            hyperIslandData.putParcelable("android.ongoingActivityNoti.nowbarRemoteView", miui);
            // Extras were already created above for requestPromotedOngoing, so putAll merges into
            // them and keeps that flag.
            if (miuiBuilder.getExtras() == null) {
                miuiBuilder.setExtras(new Bundle(hyperIslandData));
            } else {
                miuiBuilder.getExtras().putAll(hyperIslandData);
            }
            Notification focusNotification = miuiBuilder.build();
            // The focus parameter string goes into the built Notification's extras, after build,
            // rather than into the builder's.
            focusNotification.extras.putString("miui.focus.param", param_v2);
            // notify with an existing id replaces that notification, which is how repeated sends
            // for one crossId update it.
            NotificationManagerCompat.from(context.getApplicationContext()).notify(notificationId, focusNotification);
        } else {
            // 标准通知构建器
            NotificationCompat.Builder stdBuilder = buildNotification(context, containerView, bigView, bitmap);
            if (bitmap != null) {
                stdBuilder.setLargeIcon(bitmap);
                stdBuilder.setSmallIcon(IconCompat.createWithBitmap(bitmap));
            }
            // The content intent is the screenshot-or-MainActivity choice made at the content-tap
            // PendingIntent.
            stdBuilder.setContentIntent(pendingIntent);
            NotificationManagerCompat.from(context.getApplicationContext()).notify(notificationId, stdBuilder.build());
        }
    }
}
