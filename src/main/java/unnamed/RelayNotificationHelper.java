/*
 * Combines several small roles in one class, chosen per instance by classId: a view-model factory,
 * animation value selectors, inset entry factories, 15-bit field packing, a per-View insets holder
 * and a wake-lock toggle. Its main job is building the relay foreground notification. It picks a
 * status line from the download state and fills in a NotificationSpec. It then copies that spec
 * onto a platform Notification.Builder held in a BuilderHolder, adding actions, people, car
 * extensions and settings that depend on the API level, before building.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.ArraySet;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.core.graphics.drawable.IconCompat;

import com.lanvivex.rivet.MainActivity;
import com.lanvivex.rivet.android.R;
import com.lanvivex.rivet.relay.RelayService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

public class RelayNotificationHelper implements ValueSelector, ModelFactory {
   public static RelayNotificationHelper sharedInstance;
   public static RelayNotificationHelper sharedRelayInstance;
   // Selects which of the merged roles this instance plays (see toString)
   public final int classId;

   public RelayNotificationHelper(int classId) {
      this.classId = classId;
   }

   /**
    * Delegates to SharedHelpers.instantiate. The overload that takes extras and the KClass
    * overload below both end up here, and the extras are dropped.
    */
   @Override
   public ViewModelBase create(Class modelClass) {
      return SharedHelpers.instantiate(modelClass);
   }

   @Override
   public ViewModelBase create(Class modelClass, CreationData extras) {
      return this.create(modelClass);
   }

   /**
    * Ignores the play time and both endpoints and always returns the fallback vector.
    */
   @Override
   public VectorValue selectDefault(long playTime, VectorValue initial, VectorValue target, VectorValue fallback) {
      return fallback;
   }

   @Override
   public ViewModelBase createFromEntry(KClass modelClass, CreationData extras) {
      return this.create(JvmClassMappingKt.getJavaClass(modelClass), extras);
   }

   /**
    * A negative play time picks the initial vector, and zero or more picks the target. For
    * example, -1 gives initial and 0 gives target. The fallback is never returned.
    */
   @Override
   public VectorValue selectByThreshold(long playTime, VectorValue initial, VectorValue target, VectorValue fallback) {
      if (playTime < 0L) {
         return initial;
      } else {
         return target;
      }
   }

   /**
    * Creates a named insets entry and passes the type through unchanged.
    */
   public static final NamedInsets createEntry(String name, int type) {
      // Reading the holder map makes sure the holder class is initialised
      WeakHashMap holders = ViewInsetsHolder.holders;
      return new NamedInsets(name, type);
   }

   /**
    * Returns the 15-bit field at position index of a value built by packCoordinates. Index 0 takes
    * bits 0 to 14, and index 2 shifts right by 30 first. For example, extractField(1,
    * packCoordinates(5, 7, 9, 11)) gives 7. The value read from PackedInts.base does not enter the
    * result.
    */
   public static final int extractField(int index, long packed) {
      int base = PackedInts.base;
      return (int)(packed >> index * 15) & 32767;
   }

   /**
    * Unlike createEntry, ignores the type argument and starts the slot with all-zero edge insets
    * under the given name.
    */
   public static final FixedInsets createSlot(String name, int type) {
      // Reading the holder map makes sure the holder class is initialised
      WeakHashMap holders = ViewInsetsHolder.holders;
      return new FixedInsets(new EdgeInsets(0, 0, 0, 0), name);
   }

   /**
    * Builds the ongoing relay notification. The text depends on the status ordinal, and a progress
    * bar appears only when the first transfer has a positive size.
    */
   public static Notification buildNotification(ContextWrapper context, DownloadState state) {
      // Flag 67108864 is PendingIntent.FLAG_IMMUTABLE. Both the open intent and the stop intent
      // use it.
      PendingIntent openIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 67108864);
      PendingIntent stopIntent = PendingIntent.getService(context, 1, (new Intent(context, RelayService.class)).setAction("com.lanvivex.rivet.STOP_RELAY"), 67108864);
      // Only the first transfer is reported. An empty list gives null, which makes the title
      // Download and skips the progress bar.
      TransferProgress job = (TransferProgress)CollectionsKt.firstOrNull(state.transfers);
      String status;
      // Ordinals 3, 4, 6, 8 and 9 have their own text. Any other ordinal shows the ready line,
      // with lastStatusAt formatted as bytes.
      switch (state.status.ordinal()) {
         case 3:
            status = "Mobile data unavailable";
            break;
         case 4:
            status = "Waiting for your PC (USB file transfer)";
            break;
         case 6:
            status = "Confirm network on your phone";
            break;
         case 8:
            String jobTitle;
            if (job != null) {
               jobTitle = job.fileName;
            } else {
               jobTitle = "Download";
            }

            // For a transfer named a.bin, this gives a.bin, the mobile rate and the staged size,
            // joined by middle dots.
            status = jobTitle + " \u00b7 " + StatusHelpers.formatBitrate(state.mobileBytesPerSecond) + " mobile \u00b7 " + StatusHelpers.formatBytes(state.diskUsedBytes) + " staged";
            break;
         case 9:
            status = "Paused";
            break;
         default:
            status = "Ready \u00b7 " + StatusHelpers.formatBytes(state.lastStatusAt) + " handed to PC";
      }

      // The spec starts with empty lists, showWhen on and the current time. Every value set here
      // is read back further down and applied to the platform builder.
      NotificationSpec spec = new NotificationSpec();
      ArrayList actions = spec.actions = new ArrayList<>();
      spec.personList = new ArrayList<>();
      spec.invisibleActions = new ArrayList<>();
      spec.showWhen = true;
      spec.foregroundBehavior = 0;
      Notification notification = new Notification();
      spec.notification = notification;
      spec.context = context;
      spec.channelId = "relay";
      notification.when = System.currentTimeMillis();
      notification.audioStreamType = -1;
      spec.people = new ArrayList<>();
      spec.allowContextualActions = true;
      notification.icon = R.drawable.ic_notification;
      // Notification texts are capped at 5120 characters
      spec.contentTitle = "RIVET Relay active".length() > 5120 ? "RIVET Relay active".subSequence(0, 5120) : "RIVET Relay active";
      spec.contentText = status.length() > 5120 ? status.subSequence(0, 5120) : status;
      // Value 10 sets bits 2 and 8, which are read back below as ongoing and only-alert-once.
      notification.flags |= 10;
      spec.silent = true;
      spec.contentIntent = openIntent;
      // The only visible action wraps the stop intent.
      actions.add(new NotificationActionSpec(stopIntent));
      // Value 1 is handed to setForegroundServiceBehavior on API 31 and up, where it is
      // Notification.FOREGROUND_SERVICE_IMMEDIATE.
      spec.foregroundBehavior = 1;
      if (job != null && job.size > 0L) {
         // Progress is counted in tenths of a percent, with the multiplication done in long
         // arithmetic before the division. For example, 3 of 12 bytes gives 3 * 1000 / 12 = 250
         // out of 1000.
         int progressPermille = (int)(job.downloadedBytes() * 1000L / job.size);
         spec.progressMax = 1000;
         spec.progress = progressPermille;
      }

      // From here on the spec is only read. Its fields are copied onto the platform builder stored
      // in the holder.
      BuilderHolder holder = new BuilderHolder();
      new ArrayList<>();
      holder.extras = new Bundle();
      holder.spec = spec;
      ContextWrapper specContext = spec.context;
      ArrayList people = spec.people;
      ArrayList personList = spec.personList;
      ArrayList invisibleActions = spec.invisibleActions;
      String channelId = spec.channelId;
      // The builder is created with the relay channel id, which also makes the channel check
      // further down true.
      Notification.Builder builder = new Notification.Builder(specContext, channelId);
      holder.platformBuilder = builder;
      Notification specNotification = spec.notification;
      // Notification fields never set above, such as contentView, vibrate and the light values,
      // are passed along with their Java default null or zero values.
      builder.setWhen(specNotification.when).setSmallIcon(specNotification.icon, specNotification.iconLevel).setContent(specNotification.contentView)
            .setTicker(specNotification.tickerText, null).setVibrate(specNotification.vibrate).setLights(specNotification.ledARGB, specNotification.ledOnMS, specNotification.ledOffMS)
            .setOngoing((specNotification.flags & 2) != 0).setOnlyAlertOnce((specNotification.flags & 8) != 0)
            .setAutoCancel((specNotification.flags & 0x10) != 0).setDefaults(specNotification.defaults).setContentTitle(spec.contentTitle).setContentText(spec.contentText)
            .setContentInfo(null).setContentIntent(spec.contentIntent).setDeleteIntent(specNotification.deleteIntent)
            .setFullScreenIntent(null, (specNotification.flags & 0x80) != 0).setNumber(0).setProgress(spec.progressMax, spec.progress, false);
      builder.setLargeIcon((Icon)null);
      builder.setSubText(null).setUsesChronometer(false).setPriority(0);
      ArrayList actionList = spec.actions;
      int size = actionList.size();
      int index = 0;
      // Turns each visible action into a platform Notification.Action, converting its IconCompat
      // icon according to the icon's type.
      while (index < size) {
         Object item = actionList.get(index);
         index++;
         NotificationActionSpec action = (NotificationActionSpec)item;
         IconCompat icon = action.icon;
         boolean allowGeneratedReplies = action.allowGeneratedReplies;
         Bundle actionExtras = action.extras;
         Icon platformIcon;
         resolved: {
            if (icon != null) {
               int type = icon.mType;
               switch (type) {
                  // Type -1 already wraps a platform Icon, so leaving the labelled block also
                  // skips the tint steps below.
                  case -1:
                     platformIcon = (Icon)icon.mObj1;
                     break resolved;
                  case 1:
                     platformIcon = Icon.createWithBitmap((Bitmap)icon.mObj1);
                     break;
                  case 2: {
                     String resPackage;
                     // Inside case 2 the type is always 2, so the -1 branch does not run. The
                     // package comes from mString1 when it is non-empty, otherwise from the text
                     // before the first colon of mObj1; for example, pkg:drawable/icon gives pkg.
                     if (type == -1) {
                        Object iconObject = icon.mObj1;
                        if (Build.VERSION.SDK_INT >= 28) {
                           resPackage = Api28Calls.getResPackage(iconObject);
                        } else {
                           try {
                              resPackage = (String)iconObject.getClass().getMethod("getResPackage", null).invoke(iconObject, null);
                           } catch (IllegalAccessException exception) {
                              Log.e("IconCompat", "Unable to get icon package", exception);
                              resPackage = null;
                           } catch (InvocationTargetException exception) {
                              Log.e("IconCompat", "Unable to get icon package", exception);
                              resPackage = null;
                           } catch (NoSuchMethodException exception) {
                              Log.e("IconCompat", "Unable to get icon package", exception);
                              resPackage = null;
                           }
                        }
                     } else {
                        if (type != 2) {
                           Errors.raiseWith("called getResPackage() on ", icon);
                           throw null;
                        }

                        String explicitPackage = icon.mString1;
                        resPackage = explicitPackage != null && !TextUtils.isEmpty(explicitPackage) ? icon.mString1 : ((String)icon.mObj1).split(":", -1)[0];
                     }

                     platformIcon = Icon.createWithResource(resPackage, icon.mInt1);
                     break;
                  }
                  case 3:
                     platformIcon = Icon.createWithData((byte[])icon.mObj1, icon.mInt1, icon.mInt2);
                     break;
                  case 4:
                     platformIcon = Icon.createWithContentUri((String)icon.mObj1);
                     break;
                  case 5:
                     platformIcon = Icon.createWithAdaptiveBitmap((Bitmap)icon.mObj1);
                     break;
                  case 6:
                     // File-uri icons are converted only on API 30 or later. Below that, this
                     // fails with IllegalArgumentException, because no Context is available here.
                     if (Build.VERSION.SDK_INT < 30) {
                        String message = "Context is required to resolve the file uri of the icon: " + icon.getUri();
                        throw new IllegalArgumentException(message);
                     }

                     platformIcon = Api30Calls.createAdaptiveFromUri(icon.getUri());
                     break;
                  default:
                     Errors.raise("Unknown type");
                     throw null;
               }

               // Copies the tint list, and a tint mode that differs from the default, onto the
               // converted icon.
               ColorStateList tintList = icon.mTintList;
               if (tintList != null) {
                  platformIcon.setTintList(tintList);
               }

               PorterDuff.Mode tintMode = icon.mTintMode;
               if (tintMode != IconCompat.DEFAULT_TINT_MODE) {
                  platformIcon.setTintMode(tintMode);
               }
            } else {
               platformIcon = null;
            }
         }

         CharSequence title = action.title;
         PendingIntent actionIntent = action.actionIntent;
         Notification.Action.Builder actionBuilder = new Notification.Action.Builder(platformIcon, title, actionIntent);
         Bundle bundle;
         // Copies the action's extras before adding keys, so the action's own bundle stays
         // unchanged.
         if (actionExtras != null) {
            bundle = new Bundle(actionExtras);
         } else {
            bundle = new Bundle();
         }

         // These androidx compatibility keys repeat the values that are also set directly on the
         // action builder.
         bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
         actionBuilder.setAllowGeneratedReplies(allowGeneratedReplies);
         bundle.putInt("android.support.action.semanticAction", 0);
         int sdk = Build.VERSION.SDK_INT;
         // Each of the Api28, Api29 and Api31 helpers is applied only on that API level or newer.
         if (sdk >= 28) {
            Api28Calls.applySemanticAction(actionBuilder);
         }

         if (sdk >= 29) {
            Api29Calls.applyContextual(actionBuilder);
         }

         if (sdk >= 31) {
            Api31Calls.applyAuthenticationRequired(actionBuilder);
         }

         bundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface);
         actionBuilder.addExtras(bundle);
         ((Notification.Builder)holder.platformBuilder).addAction(actionBuilder.build());
      }

      // Merges the spec extras into the holder's bundle. The builder itself later receives
      // spec.extras through setExtras, not the holder's bundle.
      Bundle specExtras = spec.extras;
      if (specExtras != null) {
         ((Bundle)holder.extras).putAll(specExtras);
      }

      ((Notification.Builder)holder.platformBuilder).setShowWhen(spec.showWhen);
      ((Notification.Builder)holder.platformBuilder).setLocalOnly(false);
      ((Notification.Builder)holder.platformBuilder).setGroup(null);
      ((Notification.Builder)holder.platformBuilder).setSortKey(null);
      ((Notification.Builder)holder.platformBuilder).setGroupSummary(false);
      ((Notification.Builder)holder.platformBuilder).setCategory(null);
      ((Notification.Builder)holder.platformBuilder).setColor(0);
      ((Notification.Builder)holder.platformBuilder).setVisibility(0);
      ((Notification.Builder)holder.platformBuilder).setPublicVersion(null);
      ((Notification.Builder)holder.platformBuilder).setSound(specNotification.sound, specNotification.audioAttributes);
      // Below API 28, the people list is merged with personList. An ArraySet drops duplicates and
      // is filled with the personList entries first.
      if (Build.VERSION.SDK_INT < 28) {
         ArrayList personUris;
         if (personList == null) {
            personUris = null;
         } else {
            int personCount = personList.size();
            personUris = new ArrayList<>(personCount);
            Iterator iterator = personList.iterator();
            if (iterator.hasNext()) {
               iterator.next().getClass();
               Errors.raiseEmpty();
               throw null;
            }
         }

         if (personUris != null) {
            if (people == null) {
               people = personUris;
            } else {
               int extraCount = personUris.size();
               int capacity = people.size() + extraCount;
               ArraySet merged = new ArraySet(capacity);
               merged.addAll(personUris);
               merged.addAll(people);
               people = new ArrayList<>(merged);
            }
         }
      }

      // Adds each person string to the builder, in list order.
      if (people != null && !people.isEmpty()) {
         int peopleCount = people.size();
         int personIndex = 0;
         while (personIndex < peopleCount) {
            Object item = people.get(personIndex);
            personIndex++;
            String person = (String)item;
            ((Notification.Builder)holder.platformBuilder).addPerson(person);
         }
      }

      // Skipped when there are no invisible actions, as with the spec built above. Otherwise each
      // action becomes a bundle keyed by its index as a string (0, 1, 2 and so on). That set goes
      // under android.car.EXTENSIONS in both the spec extras and the holder extras.
      if (invisibleActions.size() > 0) {
         if (spec.extras == null) {
            spec.extras = new Bundle();
         }

         Bundle carExtensions = spec.extras.getBundle("android.car.EXTENSIONS");
         if (carExtensions == null) {
            carExtensions = new Bundle();
         }

         Bundle carExtensionsCopy = new Bundle(carExtensions);
         Bundle actionBundles = new Bundle();
         for (int actionIndex = 0; actionIndex < invisibleActions.size(); actionIndex++) {
            String key = Integer.toString(actionIndex);
            NotificationActionSpec action = (NotificationActionSpec)invisibleActions.get(actionIndex);
            Bundle actionBundle = new Bundle();
            IconCompat icon = action.icon;
            Bundle actionExtras = action.extras;
            // Stores 0 as the icon id when the action has no icon.
            actionBundle.putInt("icon", icon != null ? icon.getResId() : 0);
            actionBundle.putCharSequence("title", action.title);
            actionBundle.putParcelable("actionIntent", action.actionIntent);
            Bundle extrasCopy;
            if (actionExtras != null) {
               extrasCopy = new Bundle(actionExtras);
            } else {
               extrasCopy = new Bundle();
            }

            extrasCopy.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies);
            actionBundle.putBundle("extras", extrasCopy);
            actionBundle.putParcelableArray("remoteInputs", null);
            actionBundle.putBoolean("showsUserInterface", action.showsUserInterface);
            actionBundle.putInt("semanticAction", 0);
            actionBundles.putBundle(key, actionBundle);
         }

         // Both car-extension bundles point to the same actionBundles object.
         carExtensions.putBundle("invisible_actions", actionBundles);
         carExtensionsCopy.putBundle("invisible_actions", actionBundles);
         if (spec.extras == null) {
            spec.extras = new Bundle();
         }

         spec.extras.putBundle("android.car.EXTENSIONS", carExtensions);
         ((Bundle)holder.extras).putBundle("android.car.EXTENSIONS", carExtensionsCopy);
      }

      ((Notification.Builder)holder.platformBuilder).setExtras(spec.extras);
      ((Notification.Builder)holder.platformBuilder).setRemoteInputHistory((CharSequence[])null);
      ((Notification.Builder)holder.platformBuilder).setBadgeIconType(0);
      ((Notification.Builder)holder.platformBuilder).setSettingsText(null);
      ((Notification.Builder)holder.platformBuilder).setShortcutId(null);
      ((Notification.Builder)holder.platformBuilder).setTimeoutAfter(0L);
      ((Notification.Builder)holder.platformBuilder).setGroupAlertBehavior(0);
      // With a non-empty channel id, clears sound, defaults, lights and vibration on the builder,
      // leaving those settings to the channel.
      if (!TextUtils.isEmpty(channelId)) {
         ((Notification.Builder)holder.platformBuilder).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
      }

      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 28) {
         Iterator iterator = personList.iterator();
         if (iterator.hasNext()) {
            iterator.next().getClass();
            Errors.raiseEmpty();
            throw null;
         }
      }

      // On API 29 and up, applies the spec's contextual-actions setting (true here) and the bubble
      // metadata.
      if (sdkInt >= 29) {
         Api29Calls.setAllowSystemContextualActions((Notification.Builder)holder.platformBuilder, spec.allowContextualActions);
         Api29Calls.applyBubbleMetadata((Notification.Builder)holder.platformBuilder);
      }

      // A foregroundBehavior of 0 means unset and is skipped. This spec sets 1.
      if (sdkInt >= 31) {
         int behavior = spec.foregroundBehavior;
         if (behavior != 0) {
            Api31Calls.setForegroundServiceBehavior((Notification.Builder)holder.platformBuilder, behavior);
         }
      }

      if (sdkInt >= 36) {
         Api36Calls.applyPlatformDefaults((Notification.Builder)holder.platformBuilder);
      }

      // Silent mode clears vibration and sound and removes default bits 1 and 2 from the
      // notification's defaults. It also sets group alert behavior 1. Because the group key
      // checked is null, the group is always set to silent.
      if (spec.silent) {
         ((Notification.Builder)holder.platformBuilder).setVibrate(null);
         ((Notification.Builder)holder.platformBuilder).setSound(null);
         int defaults = specNotification.defaults &= ~3;
         ((Notification.Builder)holder.platformBuilder).setDefaults(defaults);
         if (TextUtils.isEmpty(null)) {
            ((Notification.Builder)holder.platformBuilder).setGroup("silent");
         }

         ((Notification.Builder)holder.platformBuilder).setGroupAlertBehavior(1);
      }

      return ((Notification.Builder)holder.platformBuilder).build();
   }

   /**
    * Reads the current View and gets its shared holder. It then registers a disposable effect
    * keyed on that holder. The effect lambda is remembered and rebuilt only when the holder or
    * view changed, or when nothing has been remembered yet.
    */
   public static ViewInsetsHolder rememberRootView(UiComposer composer) {
      View view = (View)composer.consume(AndroidCompositionLocals_androidKt.LocalView);
      ViewInsetsHolder holder = getOrCreateViewState(view);
      boolean changed = composer.changed(holder) | composer.changed(view);
      Object effect = composer.rememberedValue();
      if (changed || effect == ComposerMarkers.EMPTY) {
         effect = new LambdaGroup(27, holder, view);
         composer.updateRememberedValue(effect);
      }

      Effects.disposableEffect(holder, (Function1)effect, composer);
      return holder;
   }

   /**
    * Keeps one holder per View in the shared weak map. The lookup and insert run under the map's
    * lock, so concurrent callers for the same View get the same holder.
    */
   public static ViewInsetsHolder getOrCreateViewState(View view) {
      WeakHashMap holders = ViewInsetsHolder.holders;
      ViewInsetsHolder holder;
      synchronized(holders) {
         Object existing = holders.get(view);
         if (existing == null) {
            existing = new ViewInsetsHolder(view);
            holders.put(view, existing);
         }

         holder = (ViewInsetsHolder)existing;
      }

      return holder;
   }

   // Packs four 15-bit values into one long, with the sign bit set as a marker
   public static long packCoordinates(int first, int second, int third, int fourth) {
      // For example, packCoordinates(1, 2, 3, 4) is 1 | 2 << 15 | 3 << 30 | 4 << 45 with the top
      // bit set. An input above 32767 loses its high bits.
      return (long)(second & 32767) << 15 | first & 32767 | (long)(third & 32767) << 30 | (long)(fourth & 32767) << 45 | -9223372036854775808L;
   }

   /**
    * Always returns false, whatever the text.
    */
   public boolean canHandle(CharSequence text) {
      return false;
   }

   @Override
   public int getReplayCount() {
      return 0;
   }

   @Override
   public int getRetryCount() {
      return 0;
   }

   /**
    * Synchronized on the instance, so toggles made through one instance do not interleave. The
    * lock lives in RelayService.wakeLock and is created once as not reference-counted, so a single
    * release undoes any number of acquires.
    */
   public synchronized void setWakeLockHeld(ContextWrapper context, boolean held) {
      if (held) {
         PowerManager.WakeLock wakeLock = RelayService.wakeLock;
         if (wakeLock == null) {
            // Partial wake lock, renewed for ten minutes on each call
            wakeLock = context.getSystemService(PowerManager.class).newWakeLock(1, "rivet:relay");
            wakeLock.setReferenceCounted(false);
            RelayService.wakeLock = wakeLock;
         }

         wakeLock.acquire(600000L);
      } else {
         PowerManager.WakeLock wakeLock = RelayService.wakeLock;
         // Does nothing when no lock exists yet or the lock has already timed out.
         if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
         }
      }
   }

   @Override
   public String toString() {
      // classId values 5, 6 and 7 get fixed names. Every other id uses Object's default text.
      switch (this.classId) {
         case 5:
            return "SharingStarted.Eagerly";
         case 6:
            return "SharingStarted.Lazily";
         case 7:
            return "ReusedSlotId";
         default:
            return super.toString();
      }
   }
}
