package com.syledor.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syledor.R;
import com.syledor.dialog.MemoryInfoDialog;
import com.syledor.progress.CircleDisplay;
import com.syledor.utility.DeviceMemoryInfo;

import java.io.File;

/**
 * Shows internal and external storage figures as text and percentage rings. The figures are read
 * again in onResume, so they refresh each time the fragment comes back to the foreground.
 */
public class StorageFragment extends Fragment implements View.OnClickListener {
	private CircleDisplay internalPW=null;
	private CircleDisplay externalPW=null;
	private TextView txtTotal,txtAvail,txtFree,txtExTotal,txtExAvail,txtExFree;
	private LinearLayout layoutExternalStorage;
	private Button btnBoost;
	private ProgressDialog dialog;
	private String storageAvail;
	private int cleanData;
	private int cleanCache;
	// Admob variable
	private AdView adView=null;
	private InterstitialAd fullScreenAd; // create a full screen
	private AdRequest bannerRequest; // banner advertise request
	private AdRequest fullScreenRequest; // full screen advertise request
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.storage_fragment_layout, container,false);
		// Recognize component
		txtTotal=(TextView)view.findViewById(R.id.txtTotalInternalMemory);
		txtAvail=(TextView)view.findViewById(R.id.txtAvailInternalMemory);
		txtFree=(TextView)view.findViewById(R.id.txtFreeInternalMemory);
		txtExTotal=(TextView)view.findViewById(R.id.txtTotalExternalMemory);
		txtExAvail=(TextView)view.findViewById(R.id.txtAvailExternalMemory);
		txtExFree=(TextView)view.findViewById(R.id.txtFreeExternalMemory);
		// Init button
		btnBoost=(Button)view.findViewById(R.id.btnBoost);
		btnBoost.setOnClickListener(this);	
		// Init layout
		layoutExternalStorage=(LinearLayout)view.findViewById(R.id.layoutExternalStorage);
		// Display internal memory size
		internalPW=(CircleDisplay)view.findViewById(R.id.pw_spinner_internal);
		// Parameters
		internalPW.setAnimDuration(2000);
		internalPW.setValueWidthPercent(40f);
		internalPW.setTextSize(26f);
		internalPW.setColor(Color.parseColor("#0d5f77"));	
		internalPW.setDrawText(true);
		internalPW.setDrawInnerCircle(true);
		internalPW.setFormatDigits(1);
		internalPW.setTouchEnabled(false);
		internalPW.setUnit("%");
		internalPW.setStepSize(0.5f);
		// The value 50 of 100 only stands until onResume calls DisplayMemoryInfo, which replaces
		// it with the real available percentage.
		internalPW.showValue(50, 100f, true);
		
		// Display external memory size
		externalPW=(CircleDisplay)view.findViewById(R.id.pw_spinner_external);
		// Parameters
		externalPW.setAnimDuration(2000);
		externalPW.setValueWidthPercent(40f);
		externalPW.setTextSize(26f);
		externalPW.setColor(Color.parseColor("#0d5f77"));	
		externalPW.setDrawText(true);
		externalPW.setDrawInnerCircle(true);
		externalPW.setFormatDigits(1);
		externalPW.setTouchEnabled(false);
		externalPW.setUnit("%");
		externalPW.setStepSize(0.5f);
		// This ring keeps the 50 shown here if no storage directory passes the checks in
		// DisplayMemoryInfo.
		externalPW.showValue(50, 100f, true);
		
		// Recognize component
		adView = (AdView) view.findViewById(R.id.adView); // banner
		bannerRequest = new AdRequest.Builder().build(); // initialize
															// request
		adView.loadAd(bannerRequest); // adView loads the request

		// Create full screen
		fullScreenAd = new InterstitialAd(this.getActivity());
		fullScreenAd.setAdUnitId(getResources().getString(
				R.string.interistitial_id)); // set ad id
		fullScreenRequest = new AdRequest.Builder().build(); // initialize
																// request
		fullScreenAd.loadAd(fullScreenRequest); // request loading

		// add an ad listener
		fullScreenAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// when the ads for the full screen is loaded on the receiver
				fullScreenAd.show();
			}
		});
		
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Call method display memory information
		DisplayMemoryInfo();
	}
	// Method display memory information: total, available, free and percent storage
	private void DisplayMemoryInfo(){
		// Create object from class DeviceMemoryInfo
		new DeviceMemoryInfo(getActivity());
		// Internal memory
		String totalInternalSize = Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getTotalInternalMemorySize()); // total internal memory
		String availInternalSize= Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getAvailableInternalMemorySize());// available internal memory
		// Holds the formatted available size for the boost dialog. It stays null until the first
		// onResume.
		storageAvail=availInternalSize;
		// Set memory information
		txtTotal.setText("Total: "+totalInternalSize);
		txtAvail.setText("Available: "+availInternalSize);
		txtFree.setText("Used: "+DeviceMemoryInfo.getFreeInternalMemorySize());
		// Casting to float avoids integer division, which would give 0. For example, 8 GB
		// available of 32 GB gives 0.25 * 100 = 25. The int cast truncates, so 24.9 becomes 24. A
		// zero total gives 0/0 = NaN, which casts to 0.
		int percentAvailInternal=(int)((float)DeviceMemoryInfo.getAvailableInternalMemorySize()/(float)DeviceMemoryInfo.getTotalInternalMemorySize()*100f);
		// Set percent storage
		internalPW.showValue(percentAvailInternal, 100f, true);

		// External memory (SdCard, MicroSD)
		String [] storageDirectories=DeviceMemoryInfo.getStorageDirectories(); // get storage directories
		// Hidden until a directory below passes the checks, so a removed card is not shown
		layoutExternalStorage.setVisibility(View.GONE);
		// Loop through storage directories
		for(int index=0;index<storageDirectories.length;index++){
			// Ignore directory null or empty
			if(!TextUtils.isEmpty(storageDirectories[index])){
				// Create object from class File with path is external memory
				File fileExternal=new File(storageDirectories[index]); 
				// Validate external file: exists, size>0 
				if(fileExternal.exists()&&fileExternal.length()>0){
					// Call method show information of external memory
					ShowExternalInfo(fileExternal);
				}
			}
		}

	}
	// Method show information of external memory
	private void ShowExternalInfo(File file){
		// Display layout external storage
		layoutExternalStorage.setVisibility(View.VISIBLE);
		// Total, available external memory size
		String totalExternalSize = Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getTotalExternalMemorySize(file)); // total external memory
		// This runs once per qualifying directory, so with several directories the last one
		// overwrites the external views. The layout is made visible above; DisplayMemoryInfo hides
		// it again before each pass.
		String availExternalSize= Formatter.formatFileSize(getActivity(), DeviceMemoryInfo.getAvailableExternalMemorySize(file));// available external memory
		// Set text view
		txtExTotal.setText("Total: "+totalExternalSize);
		txtExAvail.setText("Available: "+availExternalSize);
		// The percentage below uses the same float division as the internal one. For example, 2 GB
		// available of 16 GB gives 12.
		txtExFree.setText("Used: "+DeviceMemoryInfo.getFreeExternalMemorySize(file));
		// Calculate percent available memory size
		int percentAvailExternal=(int)((float)DeviceMemoryInfo.getAvailableExternalMemorySize(file)/(float)DeviceMemoryInfo.getTotalExternalMemorySize(file)*100f);
		// Set percent storage
		externalPW.showValue(percentAvailExternal, 100f, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBoost:
			// Create object from inner class DialogTask
			DialogTask task=new DialogTask();
			// Call method execute
			task.execute();
			break;
		}
		
	}
	// Inner class Dialog Task
	public class DialogTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground. The dialog is therefore
			// showing for the whole wait, and it cannot be dismissed by the user.
			dialog=new ProgressDialog(getActivity());
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The background step only waits 1.5 s. An interruption is logged and the task
				// still goes on to onPostExecute.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			// Init dialog
			MemoryInfoDialog mDialog=new MemoryInfoDialog();
			mDialog.setNDialog(5);
			// Random cleaned data size
			cleanData=(int)(Math.random()*132.0);
			// Random cleaned cache size
			cleanCache=(int)(Math.random()*375.0);
			// Pass data to dialog
			mDialog.setProcessKilled(storageAvail);
			// The values are random in 0..131 and 0..374, because Math.random() is below 1 and the
			// int cast truncates. Each value gets a "KB" suffix.
			mDialog.setMemoryCleaned(String.valueOf(cleanData)+"KB");
			mDialog.setCacheCleaned(String.valueOf(cleanCache)+"KB");
			
			// Back presses and outside touches do not dismiss this dialog.
			mDialog.setCancelable(false);
			// The wait may end after the user has left (state saved: the dialog shows on return) or
			// after the screen is gone, as on rotation (no dialog).
			if (isAdded()) {
				getFragmentManager().beginTransaction().add(mDialog, "dialog").commitAllowingStateLoss();
			}
		}
		
	}
}
