/*
 * Opens Play Store listings and builds a share chooser. The store methods try a market: link first
 * and fall back to a web link when no app handles it, ignoring a second failure. shareApp asks
 * createShareIntent for one send intent per candidate name, keeps those that matched an installed
 * app, and shows them together in one chooser.
 */
package com.selsatix.weather.free.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareHelper {

  public static void rateApp(Context context){
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK lets startActivity work from a non-Activity context such as an application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String pkg = "com.selsatix.weather.free";
    try {
      intent.setData(Uri.parse("market://details?id=" + pkg));
      context.startActivity(intent);
    } catch (android.content.ActivityNotFoundException anfe) {
      try {
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        context.startActivity(intent);
      } catch (Exception e){
        ;
      }
    }
  }

  /**
   * Same two-step fallback as rateApp, aimed at a developer page.
   */
  public static void openDeveloperPage(Context context){
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String pkg = "Sample+Studio";
    try {
      intent.setData(Uri.parse("market://developer?id=" + pkg));
      context.startActivity(intent);
    } catch (android.content.ActivityNotFoundException anfe) {
      try {
        intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + pkg));
        context.startActivity(intent);
      } catch (Exception e){
        ;
      }
    }
  }


  public static void openPartnerApp(Context context){
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    String pkg = "com.limatepro.weather";
    try {
      intent.setData(Uri.parse("market://details?id=" + pkg));
      context.startActivity(intent);
    } catch (android.content.ActivityNotFoundException anfe) {
      try {
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        context.startActivity(intent);
      } catch (Exception e){
        ;
      }
    }
  }

  public static void shareApp(Context context){
    if(context != null){
      List<Intent> targetShareIntents = new ArrayList();
      // Matched as lowercase substrings of package or activity names; the list order decides which
      // match becomes the chooser's base intent.
      String[] restrictedShareCandidatesNames = {"facebook", "twitter", "plus", "line", "zalo", "gmail" };

      for(String candidatesName : restrictedShareCandidatesNames) {
        Intent targetedShare = createShareIntent(context, candidatesName);
        if(targetedShare != null) {
          targetShareIntents.add(targetedShare);
        }
      }

      // Nothing is shown when no candidate matched.
      if(!targetShareIntents.isEmpty()) {
        try{
          // With three matches, the first becomes the chooser's target and the other two go in as
          // initial intents listed ahead of the rest.
          Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share app");
          chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));
          context.startActivity(chooserIntent);
        }catch (Exception e){
          ;
        }
      }
    }
  }

  private static Intent createShareIntent(Context context, String restrictedName) {

    Intent share = new Intent(Intent.ACTION_SEND);
    if(restrictedName.equals("gmail")) {
      share.setType("*/*");
    } else {
      share.setType("text/plain");
    }

    PackageManager pm = context.getPackageManager();
    List resInfo = pm.queryIntentActivities(share, 0);
    boolean sharable = false;
    if(!resInfo.isEmpty()) {
      Iterator iterator = resInfo.iterator();

      while(iterator.hasNext()) {
        ResolveInfo info = (ResolveInfo)iterator.next();
        // The first resolved activity containing the name wins; being a substring test, "line"
        // would also match a package containing "online".
        if(info.activityInfo.packageName.toLowerCase().contains(restrictedName) || info.activityInfo.name.toLowerCase().contains(restrictedName)) {
          share.putExtra("android.intent.extra.SUBJECT", "Android Weather app");
          share.putExtra("android.intent.extra.TEXT", "http://play.google.com/store/apps/details?id=com.selsatix.weather.free");
          // setPackage restricts the intent to that app, so its chooser entry opens it directly.
          share.setPackage(info.activityInfo.packageName);
          sharable = true;
          break;
        }
      }
    }

    // No installed activity matched, so this candidate is left out.
    return sharable ?  share : null;
  }

}
