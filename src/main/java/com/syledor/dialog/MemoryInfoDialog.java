package com.syledor.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shows the result of a boost: three values, labelled by the screen that asked for it
 * (setNDialog: 5 Storage, 3 Wi-Fi). Its OK button closes it.
 */
public class MemoryInfoDialog extends DialogFragment {
	private int nDialog;
	private String processKilled, memoryCleaned, cacheCleaned;

	public void setNDialog(int nDialog) {
		this.nDialog = nDialog;
	}

	public void setProcessKilled(String processKilled) {
		this.processKilled = processKilled;
	}

	public void setMemoryCleaned(String memoryCleaned) {
		this.memoryCleaned = memoryCleaned;
	}

	public void setCacheCleaned(String cacheCleaned) {
		this.cacheCleaned = cacheCleaned;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Labels of the three values for the Wi-Fi screen (3), else for the Storage screen (5)
		String[] labels=nDialog==3
				? new String[]{"Speed", "Download", "Upload"}
				: new String[]{"Available storage", "Data cleaned", "Cache cleaned"};
		return new AlertDialog.Builder(getActivity())
				.setTitle("Boost")
				.setMessage(labels[0]+": "+processKilled+"\n"+labels[1]+": "+memoryCleaned+"\n"+labels[2]+": "+cacheCleaned)
				.setPositiveButton("OK", null)
				.create();
	}
}
