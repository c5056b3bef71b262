/*
 * Builds Android notifications and can post or cancel them by id. On API 26+ with a target SDK of
 * 26+, a channel named after the last segment of the app's package name is registered first, and
 * the notification is bound to it. Otherwise a NotificationCompat builder without a channel is
 * used. The static createNotification takes every option as a parameter, while NotificationBuilder
 * collects options through chained setters and applies them in build. Both derive the same channel
 * id, so they share one channel. Errors during building are caught and printed, so callers get
 * null instead of an exception when building fails.
 */
package com.galtenor.app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.app.util.resource.ResourceUtil;
import com.android.feedback.impl.util.ContactValidator;

public class NotificationUtil {
    /**
     * Registers and returns a channel only when both the device and the app's target SDK are at
     * least 26; otherwise it returns null and touches nothing, and callers use that null to pick
     * the pre-channel path. An empty channelId or channelName falls back to the last dot-separated
     * segment of the package name, so "a.b.c" gives "c". An importance of -1 means IMPORTANCE_LOW.
     */
    public static NotificationChannel createChannel(Context context, String channelId,
                                                    String channelName, int importance) {
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && context.getApplicationInfo().targetSdkVersion >= 26) {
            String packageName = context.getPackageName();
            // The dot is escaped because split takes a regex; a package name without dots yields a
            // one-element array whose last element is the whole name.
            String[] split = packageName.split("\\.");
            Log.d("NotificationUtil", "createNotificationChannel: " + packageName + ", " + split.length);
            if (TextUtils.isEmpty(channelId)) {
                channelId = split[split.length - 1];
            }
            if (TextUtils.isEmpty(channelName)) {
                channelName = split[split.length - 1];
            }
            if (importance == -1) {
                importance = NotificationManager.IMPORTANCE_LOW;
            }
            notificationChannel = new NotificationChannel(channelId, channelName, importance);

            // Lights, green light color, badge and public lockscreen visibility are fixed for
            // every channel made here.
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26+ a notification needs a registered channel id, so this must run before
            // anything is posted on it.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        return notificationChannel;
    }

    /**
     * Builds a notification from the given texts and small icon and adjusts its flags. It posts
     * under notifyId only when shouldNotify is true, and returns the notification either way.
     * importance goes to createChannel, so -1 selects IMPORTANCE_LOW. Any exception is printed,
     * and whatever was assigned so far is returned, which is null if building failed.
     */
    public static Notification createNotification(Context context, String smallIconName, String title,
                                                  String subTitle, PendingIntent pendingIntent,
                                                  int importance, int notifyId, boolean noClear,
                                                  boolean shouldNotify) {
        Notification notification = null;
        try {
            // A channel is created on every call; a null result on older devices or older target
            // SDKs routes the code to the NotificationCompat branch below.
            NotificationChannel notificationChannel = createChannel(context, null, null, importance);
            NotificationManager notifyManger = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.getApplicationInfo().targetSdkVersion >= 26
                    && notificationChannel != null) {
                // Bound to the channel's id; an empty smallIconName falls back to the drawable
                // named "icon".
                Notification.Builder builder = new Notification.Builder(context,
                        notificationChannel.getId())
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(ResourceUtil.getIdOfDrawable(context,
                                !TextUtils.isEmpty(smallIconName) ? smallIconName : "icon"));
                // The ticker, the large bitmap of the "icon" drawable and the tap action are added
                // only when a PendingIntent is given; without one the notification has only texts
                // and the small icon.
                if (pendingIntent != null) {
                    builder.setTicker(ResourceUtil.getString(context, "app_name"))
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                                    ResourceUtil.getIdOfDrawable(context, "icon")))
                            .setContentIntent(pendingIntent);
                }
                notification = builder.build();
            } else {
                // This uses the NotificationCompat.Builder constructor without a channel id,
                // because no channel exists on this path.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(title)
                        .setContentText(subTitle)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(ResourceUtil.getIdOfDrawable(context,
                                !TextUtils.isEmpty(smallIconName) ? smallIconName : "icon"));
                // On this path a PendingIntent also turns on default sound, vibration and lights,
                // the expanded big-text view of subTitle and default priority; the API 26+ branch
                // sets none of these.
                if (pendingIntent != null) {
                    builder.setTicker(ResourceUtil.getString(context, "app_name"))
                            .setLargeIcon(BitmapFactory.decodeResource(
                                    context.getResources(), ResourceUtil.getIdOfDrawable(context, "icon")))
                            .setContentIntent(pendingIntent)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(subTitle))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }
                notification = builder.build();
            }
            if (notification != null) {
                // With noClear, FLAG_NO_CLEAR is added to the flags the builder produced.
                // Otherwise the flags are replaced by FLAG_AUTO_CANCEL alone, so a tap removes the
                // notification.
                if (noClear) {
                    notification.flags |= Notification.FLAG_NO_CLEAR;
                } else {
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                }
                if (shouldNotify) {
                    // Posting with an id that is already showing replaces that notification;
                    // cancelNotification takes the same id to remove it.
                    notifyManger.notify(notifyId, notification);
                    Log.d("NotificationUtil", "notify");
                }
            }
            Log.d("NotificationUtil", "createNotification: " + notification.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notification;
    }

    /**
     * Removes the notification posted under id, that is, the notifyId given to createNotification
     * or to NotificationBuilder.setNotifyId.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager notifyManger = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManger.cancel(id);
    }

    /**
     * Collects notification options through chained setters, then creates and optionally posts the
     * notification in build(Context). Unset fields keep markers for their defaults: importance -1
     * and priority -3 mean "use the default", defaults 0 means no default effects, and progressMax
     * 0 means no progress bar.
     */
    public static class NotificationBuilder {
        private String smallIconName;
        private Bitmap largeIcon;
        private String title;
        private String contentText;
        private PendingIntent contentIntent;
        private boolean noClear;
        private int notifyId;
        private boolean shouldNotify;
        private int defaults;
        private int progressMax;
        private int progressValue;
        private boolean progressIndeterminate;
        /**
         * On API 26+ createChannel overwrites -1 in this field with IMPORTANCE_LOW, so later
         * builds from the same instance already see IMPORTANCE_LOW.
         */
        private int importance = -1;
        /**
         * -3 marks an unset priority; the pre-channel path maps it to PRIORITY_DEFAULT.
         */
        private int priority = -3;
        private CharSequence ticker;

        /**
         * Follows the same rules as NotificationUtil.createChannel, always naming the channel
         * after the last package segment, and also takes lights and vibration from defaults.
         */
        private NotificationChannel createChannel(Context context) {
            NotificationChannel notificationChannel = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && context.getApplicationInfo().targetSdkVersion >= 26) {
                String packageName = context.getPackageName();
                String[] split = packageName.split("\\.");
                String channelId = split[split.length - 1];
                String channelName = split[split.length - 1];
                if (importance == -1) {
                    importance = NotificationManager.IMPORTANCE_LOW;
                }
                notificationChannel = new NotificationChannel(channelId, channelName, importance);
                // Nonzero defaults enable only the bits that are present, so defaults =
                // DEFAULT_VIBRATE turns vibration on and leaves lights off; zero keeps lights on.
                if (defaults != 0) {
                    if ((defaults & Notification.DEFAULT_LIGHTS) == Notification.DEFAULT_LIGHTS) {
                        notificationChannel.enableLights(true);
                    }
                    if ((defaults & Notification.DEFAULT_VIBRATE) == Notification.DEFAULT_VIBRATE) {
                        notificationChannel.enableVibration(true);
                    }
                } else {
                    notificationChannel.enableLights(true);
                }

                // On API 26+ the channel's importance decides how prominent the notification is,
                // not the notification's priority, so PRIORITY_MAX is mapped to IMPORTANCE_HIGH
                // here.
                if (priority == Notification.PRIORITY_MAX) {
                    notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                }
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            return notificationChannel;
        }

        /**
         * Creates the channel, builds through NotificationCompat on either path, then sets flags
         * and posts when shouldNotify is set. Exceptions are printed, and the result so far is
         * returned, which is null if building failed.
         */
        private Notification buildNotification(Context context) {
            Notification notification = null;
            try {
                NotificationChannel notificationChannel = createChannel(context);
                NotificationManager notifyManger = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && context.getApplicationInfo().targetSdkVersion >= 26
                        && notificationChannel != null) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                            notificationChannel.getId())
                            .setContentTitle(title);
                    String mode = Build.MODEL;
                    LogUtil2.d("NotificationUtil", "createNotification mode" + mode);
                    // An explicit PRIORITY_HIGH is set on the O+ path only for the "mi 8" model on
                    // API 28.
                    if (!ContactValidator.isEmpty(mode) && mode.toLowerCase().equals("mi 8")
                            && Build.VERSION.SDK_INT == 28) {
                        LogUtil2.d("NotificationUtil", "createNotification mi 8");
                        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    }
                    builder.setContentText(contentText)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(ResourceUtil.getIdOfDrawable(context,
                                    !TextUtils.isEmpty(smallIconName) ? smallIconName : "icon"));
                    // On this path the progress bar is set whether or not there is a
                    // contentIntent, but the ticker, tap action and large icon need one. An empty
                    // ticker falls back to the "app_name" string.
                    if (contentIntent != null) {
                        builder.setTicker(TextUtils.isEmpty(ticker) ? ResourceUtil.getString(context, "app_name") : ticker)
                                .setContentIntent(contentIntent);
                        if (largeIcon != null) {
                            builder.setLargeIcon(largeIcon);
                        }
                    }
                    // A progressMax of 0 means no progress bar; setProgress(100, 40, false) shows
                    // 40 of 100.
                    if (progressMax != 0) {
                        builder.setProgress(progressMax, progressValue, progressIndeterminate);
                    }
                    notification = builder.build();
                } else {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                    builder.setContentTitle(title)
                            .setContentText(contentText)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(ResourceUtil.getIdOfDrawable(context,
                                    !TextUtils.isEmpty(smallIconName) ? smallIconName : "icon"));
                    // On the pre-channel path the big-text style, priority, large icon, progress
                    // bar and defaults are all applied only when a contentIntent is set.
                    if (contentIntent != null) {
                        builder.setTicker(TextUtils.isEmpty(ticker) ? ResourceUtil.getString(context, "app_name") : ticker)
                                .setContentIntent(contentIntent)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                                .setPriority(priority == -3 ? NotificationCompat.PRIORITY_DEFAULT : priority);
                        if (largeIcon != null) {
                            builder.setLargeIcon(largeIcon);
                        }
                        // Progress and defaults exclude each other here: a nonzero progressMax
                        // wins, so with both set no default sound, vibration or lights are
                        // applied.
                        if (progressMax != 0) {
                            builder.setProgress(progressMax, progressValue, progressIndeterminate);
                        } else if (defaults != 0) builder.setDefaults(defaults);
                    }

                    notification = builder.build();
                }
                if (notification != null) {
                    // Flags are first reset to FLAG_AUTO_CANCEL and then FLAG_NO_CLEAR is added,
                    // so noClear yields both flags together.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    if (noClear) {
                        notification.flags |= Notification.FLAG_NO_CLEAR;
                    }
                    if (shouldNotify) {
                        notifyManger.notify(notifyId, notification);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return notification;
        }

        /**
         * 是否立即执行 通知
         */
        public NotificationBuilder setShouldNotify(boolean shouldNotify) {
            this.shouldNotify = shouldNotify;
            return this;
        }

        public NotificationBuilder setSmallIconName(String smallIconName) {
            this.smallIconName = smallIconName;
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public NotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public NotificationBuilder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        /**
         * -1 keeps the IMPORTANCE_LOW default; the value matters only on API 26+, where it becomes
         * the channel's importance.
         */
        public NotificationBuilder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public NotificationBuilder setNoClear(boolean noClear) {
            this.noClear = noClear;
            return this;
        }

        public NotificationBuilder setNotifyId(int notifyId) {
            this.notifyId = notifyId;
            return this;
        }

        /**
         * A max of 0 means no progress bar is added.
         */
        public NotificationBuilder setProgress(int max, int progress, boolean indeterminate) {
            progressMax = max;
            progressValue = progress;
            progressIndeterminate = indeterminate;
            return this;
        }

        /**
         * A bit set of Notification.DEFAULT_* values. On API 26+ it sets the channel's lights and
         * vibration; on the older path it is passed to setDefaults.
         */
        public NotificationBuilder setDefaults(int defaults) {
            this.defaults = defaults;
            return this;
        }

        /**
         * Each call builds a new notification from the current fields and posts it if
         * setShouldNotify(true) was called; it returns null if building failed.
         */
        public Notification build(Context context) {
            return buildNotification(context);
        }
    }
}
