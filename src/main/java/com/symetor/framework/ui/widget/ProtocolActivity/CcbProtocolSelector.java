/*
 * Shows CcbProtocolEntity titles in the cards-selector pop window of its superclass, passing an
 * empty string as the title argument. Each row is inflated from ccb_protocol_lsv_item and is
 * coloured with the skin colour when it is the current position, dark grey otherwise. After
 * showAsDropDown, dismissal of the window is forwarded to an optional
 * OnPopupWindowDismissListener.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbPopWindowCardsSelector;

import java.util.List;

/**
 * Drop-down list of protocol titles, on the cards selector pop window.
 */
public class CcbProtocolSelector extends CcbPopWindowCardsSelector<CcbProtocolEntity> {

    public interface OnPopupWindowDismissListener {
        void popupWindowDismiss();
    }

    public OnPopupWindowDismissListener mDismissListener;

    /**
     * The context must be an Activity; any other context fails the cast with a ClassCastException.
     */
    public CcbProtocolSelector(Context context, List<CcbProtocolEntity> protocols) {
        super((Activity) context, "", protocols);
    }

    public CcbProtocolSelector(Context context, List<CcbProtocolEntity> protocols, View footView) {
        super((Activity) context, "", protocols, footView);
    }

    /**
     * This can be set before or after showAsDropDown, because the dismiss handler reads the field
     * only when the window closes.
     */
    public void setOnPopupWindowDismissListener(OnPopupWindowDismissListener listener) {
        mDismissListener = listener;
    }

    public Dialog getDialog() {
        return popWindow;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // popWindow is read only after the superclass call, and when it is still null no dismiss
        // listener is attached.
        super.showAsDropDown(anchor);
        if (popWindow != null) {
            // Setting the listener here replaces any dismiss listener the dialog had before.
            popWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDismissListener != null) {
                        mDismissListener.popupWindowDismiss();
                    }
                }
            });
        }
    }

    @Override
    public View convert(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are and only their text and colour are rewritten, so
        // any per-row state must be set below.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.ccb_protocol_lsv_item, null);
        }
        TextView title = convertView.findViewById(R.id.tv_protocol_lsv_item);
        title.setText(getData().get(position).getTitle());
        // 0xFF333333 is opaque dark grey; the skin colour marks only the row at
        // getCurrentPosition.
        title.setTextColor(position == getCurrentPosition() ? CcbSkinColorTool.getInstance().getSkinColor() : 0xFF333333);
        return convertView;
    }
}
