/*
 * Item click listener for the category list that opens ParentActivity for the tapped category. It
 * reads the category id and title back from the text views in the row's ClassifyViewHolder and
 * passes them as extras, along with intentActionFlag 2, after setting AppState.recommendFlag.
 */
package com.rentavo.mapp.parent.recommendation;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentavo.mapp.common.AppState;
import com.rentavo.mapp.parent.ParentActivity;

class ClassifyItemClickListener implements AdapterView.OnItemClickListener {

    final ClassifyActivity activity;

    ClassifyItemClickListener(ClassifyActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        AppState.recommendFlag = true;
        ClassifyViewHolder holder = (ClassifyViewHolder) view
                .getTag();
        Intent intent = new Intent(activity,
                ParentActivity.class);
        String classifyId = holder.idView.getText().toString();
        String classifyTitle = holder.titleView.getText().toString();
        intent.putExtra("intentActionFlag", 2);
        intent.putExtra("classifyId", classifyId);
        intent.putExtra("classifyTitle", classifyTitle);

        AppState.recommendFlag = true;
        // With SINGLE_TOP, a ParentActivity already at the top is reused rather than stacked
        // again, and it receives this intent through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

}
