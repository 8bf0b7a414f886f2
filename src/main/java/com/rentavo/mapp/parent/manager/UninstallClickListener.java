/*
 * Shared click handler for the kid list's uninstall buttons. It reads the row index from the
 * view's tag, builds a package: URI for that app and starts the system ACTION_DELETE activity,
 * which asks the user to confirm the uninstall.
 */
package com.rentavo.mapp.parent.manager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rentavo.mapp.data.AppInfo;

import java.util.List;

class UninstallClickListener implements View.OnClickListener {
  final KidAppListAdapter owner;

  private final List items;

  UninstallClickListener(KidAppListAdapter owner, List items) {
    this.owner = owner;
    this.items = items;
  }

  @Override
  public void onClick(View v) {
    String pkgName = ((AppInfo) items.get((Integer) v.getTag())).packageName;
    Uri packageUri = Uri.fromParts("package", pkgName, null);
    Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
    owner.context.startActivity(intent);
  }
}
