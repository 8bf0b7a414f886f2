package com.rentavo.mapp.parent.manager;

import android.content.Intent;
import android.view.View;

import com.rentavo.mapp.data.AppInfo;

import java.util.List;

class OpenAppClickListener implements View.OnClickListener {
  final KidAppListAdapter owner;

  private final List items;

  OpenAppClickListener(KidAppListAdapter owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  @Override
  public void onClick(View v) {
    // The row position comes from the tag set in getView. getLaunchIntentForPackage is null for a
    // package with no launchable activity, which is then not opened.
    String pkgName = ((AppInfo) items.get((Integer) v.getTag())).packageName;
    Intent intent = owner.context.getPackageManager().getLaunchIntentForPackage(pkgName);
    if (intent != null) {
      owner.context.startActivity(intent);
    }
  }
}
