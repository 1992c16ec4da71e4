/*
 * Handles a tap on a row's download button, using the adapter, position and holder captured when
 * the row was bound. A regular template starts downloading at once through the adapter. A VIP
 * template first shows a confirm dialog that cannot be cancelled, styled from the app's color
 * resources.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syneno.signaturecreator.R;

public class TemplateClickListener implements View.OnClickListener {

    public final TemplateAdapter adapter;
    public final int position;
    public final RecyclerView.ViewHolder holder;

    public TemplateClickListener(TemplateAdapter adapter, int position, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // The position is the one from bind time, so it indexes the same templates list that
        // filled the row.
        if (adapter.templates.get(position).isVip()) {
            ConfirmDialog downloadVipTemplateConfirmDialog = new ConfirmDialog(adapter.context);
            downloadVipTemplateConfirmDialog.setTitle("VIP Template");
            downloadVipTemplateConfirmDialog.setMessage("Do you want to download VIP template? Watch an Ad to unlock and download VIP template.");
            downloadVipTemplateConfirmDialog.setTitleColor(ContextCompat.getColor(adapter.context, R.color.blue));
            downloadVipTemplateConfirmDialog.setPositiveButtonColor(ContextCompat.getColor(adapter.context, R.color.blue));
            downloadVipTemplateConfirmDialog.setPositiveTextColor(ContextCompat.getColor(adapter.context, R.color.white));
            downloadVipTemplateConfirmDialog.setNegativeButtonColor(ContextCompat.getColor(adapter.context, R.color.blue));
            downloadVipTemplateConfirmDialog.setNegativeTextColor(ContextCompat.getColor(adapter.context, R.color.white_light));
            downloadVipTemplateConfirmDialog.setBackgroundColor(ContextCompat.getColor(adapter.context, R.color.colorPrimary));
            downloadVipTemplateConfirmDialog.setPositiveText("Watch Ad");
            downloadVipTemplateConfirmDialog.setNegativeText("Cancel");
            // With cancel turned off, the dialog can only be closed through its two buttons.
            downloadVipTemplateConfirmDialog.setCancelable(false);
            // Watch Ad records this row as the pending download and shows the ad. The download
            // begins when the ad is dismissed, or at once when no ad has loaded.
            downloadVipTemplateConfirmDialog.setPositiveListener(new DownloadConfirmCallback(this));
            // Cancel does nothing, so pendingPosition and pendingHolder keep their earlier values.
            downloadVipTemplateConfirmDialog.setNegativeListener(new DialogCallback() {
                @Override
                public void onClick() {

                }
            });
            downloadVipTemplateConfirmDialog.show();

        } else {
            // The cast holds because onCreateViewHolder only ever creates TemplateViewHolder.
            adapter.startDownload(position, (TemplateAdapter.TemplateViewHolder) holder);
        }
    }
}
