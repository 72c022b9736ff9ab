/*
 * Takes a photo with the device camera app, shows it rotated according to its EXIF orientation,
 * and offers to share it. The camera is launched as soon as the view is created, and the camera
 * button clears the preview and launches it again. mImageUri is state shared by the three paths.
 * callCamera sets it to a fresh empty file. grabImage reads the captured photo from it after
 * onActivityResult reports a successful capture. The share buttons attach it as the stream, so
 * they always send the most recently requested photo file.
 */
package com.belrorio.modules;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrorio.R;
import com.belrorio.util.Helper;
import com.belrorio.util.SysConfig;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FragmentSocial extends Fragment {
	/**
	 * Request codes tag results in onActivityResult; only the capture code gets any handling.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 54784;
	static final int REQUEST_FACEBOOK = 87513;
	static final int REQUEST_TWITTER = 73494;
	private View rootView;
	private Context mContext;
	ImageView imgPic, imgCamera, imgFB, imgTwitter;
	Helper helper;
	Uri capturedPath;
	Uri mImageUri;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_social, container, false);
		helper = new Helper(getActivity());
		// Runs before callCamera, which creates its file inside
		// SysConfig.APPLICATION_CAMERA_DIRECTORY.
		helper.checkApplicationCameraDirectory();
		imgPic = rootView.findViewById(R.id.imgPic);
		imgCamera = rootView.findViewById(R.id.imgCamera);
		imgFB = rootView.findViewById(R.id.imgFB);
		imgTwitter = rootView.findViewById(R.id.imgTwitter);

		// Listeners are bound before the first camera launch so the buttons work when the user
		// returns.
		bindevents();
		callCamera();
		return rootView;
	}

	protected void bindevents(){
		imgCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				imgPic.setImageBitmap(null);
				callCamera();
			}
		});

		imgFB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A PNG send intent whose stream extra is the current photo file, with matching
				// subject and text.
				Intent shareIntent  = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/png");

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MyLEDexperience");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "MyLEDexperience");
				shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);

				// Matching is by substring of the activity class name; the first match is launched,
				// and nothing happens if none matches.
				List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
				for(ResolveInfo resInfo: resInfos){
					if(resInfo.activityInfo.name.contains("facebook")){
						ActivityInfo activity=resInfo.activityInfo;
						ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
						// The launcher category and new-task flags start the chosen share screen
						// in its own task.
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						startActivityForResult(shareIntent, REQUEST_FACEBOOK);
						break;
					}
				}
			}
		});

		imgTwitter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent shareIntent  = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/png");

				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "MyLEDexperience");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "MyLEDexperience");
				shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);

				// Same flow as the facebook button, but matches "twitter" in the activity class
				// name.
				List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
				for(ResolveInfo resInfo: resInfos){
					if(resInfo.activityInfo.name.contains("twitter")){
						ActivityInfo activity=resInfo.activityInfo;
						ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
						shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shareIntent.setComponent(name);
						startActivityForResult(shareIntent, REQUEST_TWITTER);
						break;
					}
				}
			}
		});
	}

	protected void callCamera(){

		try {
			// Named by the current time in milliseconds so each shot gets a new file, e.g. the
			// directory plus "12345.png".
			String strPath = SysConfig.APPLICATION_CAMERA_DIRECTORY + System.currentTimeMillis() + ".png";

			File photo = new File(strPath);
			// Throws IOException if the directory cannot hold the file, which lands in the catch
			// below and shows the toast.
			photo.createNewFile();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// Set before the camera check, so the share buttons point at this file even if no
			// camera app opens.
			mImageUri = Uri.fromFile(photo);

			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			// A null result means no app handles image capture, and then nothing is launched.
			if (intent.resolveActivity(rootView.getContext().getPackageManager()) != null) {
				startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
			}
		} catch (Exception e) {
			Toast.makeText(rootView.getContext(), "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture leaves the preview empty, since it was cleared before launching.
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
			grabImage(imgPic);
		}
	}


	public void grabImage(ImageView imageView)
	{
		// Tells observers registered on this URI that its content has changed.
		rootView.getContext().getContentResolver().notifyChange(mImageUri, null);
		ContentResolver cr = rootView.getContext().getContentResolver();
		// Stays undefined if EXIF cannot be read; a file without the tag gives normal.
		int orientation = ExifInterface.ORIENTATION_UNDEFINED;
		try {
			// Reads EXIF straight from the file path behind the file URI.
			ExifInterface exif = new ExifInterface(mImageUri.getPath());
			 orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		Bitmap bitmap;
		try
		{
			bitmap = MediaStore.Images.Media.getBitmap(cr, mImageUri);
			// The helper gets the decoded bitmap with its height, width and the EXIF orientation
			// and returns the bitmap that is displayed.
			bitmap = helper.getRotateBitmapImage(bitmap,bitmap.getHeight(),bitmap.getWidth(),orientation);
			imgPic.setImageBitmap(bitmap);
		}
		catch (Exception e)
		{
		}
    }
}
