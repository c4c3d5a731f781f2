/*
 * Shows or hides the panel's detail section. Example: with expanded false, the section becomes
 * VISIBLE, expanded turns true and the enabled drawable is applied. Tapping again reverses all
 * three.
 */
package com.rendabex.sdk;

import android.view.View;
import android.widget.LinearLayout;

final class PanelToggleListener implements View.OnClickListener {
	
	private UserInfoPanel panel;

	PanelToggleListener(UserInfoPanel panel) {
		this.panel = panel;
	}
	
	public void onClick(View v) {
		panel.detailLayout.setVisibility(panel.expanded ? LinearLayout.GONE : LinearLayout.VISIBLE);
		panel.expanded = !panel.expanded;
		panel.expandButton.setBackgroundDrawable(panel.expanded ? UiResources.moreEnabledButton : UiResources.moreNormalButton);
	}

}
