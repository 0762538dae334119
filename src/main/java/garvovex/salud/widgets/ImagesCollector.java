/*
 * Lets the user pick up to three photos with the polypicker library, shows them as thumbnails, and
 * opens each one in an image viewer that can remove it. The selection lives in a HashSet of
 * Archivo objects, and every change redraws the thumbnail container through populate. The host
 * Activity must forward onActivityResult and onRequestPermissionsResult here, because pickers,
 * viewers and permission requests are started on that Activity. Paths of removed images are kept
 * so that removeWastedFiles can delete those files later.
 */
package garvovex.salud.widgets;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import garvovex.salud.R;
import garvovex.salud.activities.VisorImagenActivity;
import garvovex.salud.clases.Archivo;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsPermissions;

import nl.changer.polypicker.ImagePickerActivity;

public class ImagesCollector extends LinearLayout {

	private final static String PERM_CAMERA 				= Manifest.permission.CAMERA;
	private final static String PERM_STORAGE 				= Manifest.permission.WRITE_EXTERNAL_STORAGE;
	/**
	 * Both camera and storage access are required before the picker opens.
	 */
	private final static String [] PERMS = {PERM_CAMERA, PERM_STORAGE};
	private final static int PERM_REQUEST_CODE 				= 276335;	

	private final static int INTENT_REQUEST_GET_IMAGES 				= 13;
	private final static int INTENT_REQUEST_GET_N_IMAGES 			= 14;
	private final static int INTENT_REQUEST_VIEWER_IMAGES 			= 95;

	private OnImageChangeListener mOnImageChangeListener;
	private Activity mActivity = null;
	private LinearLayout mLayoutBtnAddImage;
	/**
	 * Selected images. The set is null until setImages or the first picker result, and duplicates
	 * are judged by Archivo's equals and hashCode.
	 */
	private HashSet<Archivo> mUriImages;

	private ViewGroup mSelectedImagesContainer;

	private ArrayList<String> listToRemove = new ArrayList<>();

	public ImagesCollector(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public ImagesCollector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ImagesCollector(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inf = LayoutInflater.from(getContext());
		View child = inf.inflate(R.layout.widget_images_collector, this, false);

		mLayoutBtnAddImage = (LinearLayout) child.findViewById(R.id.layout_btnAddImageAlteracionesPiel);
		mLayoutBtnAddImage.setOnClickListener((v) -> addImageAlteracionesPiel());
		mSelectedImagesContainer = (ViewGroup) child.findViewById(R.id.selected_photos_container);

		addView(child);

		// A host that is an Activity is used right away. Otherwise setActivity must be called
		// before adding or opening images does anything.
		if(getContext() instanceof Activity) {
            mActivity = (Activity) getContext();
        }
	}

	public void setActivity(Activity activity){
		mActivity = activity;
	}

	public void setImages(List<Archivo> files) {
		// Replaces the whole selection, with a null list giving an empty one, and does not notify
		// the change listener.
		mUriImages = new HashSet<>();
		if (files != null)
			for (Archivo uri : files) {
				mUriImages.add(uri);
			}
		populate();
	}

	public List<Archivo> getImages(){
		List<Archivo> files = new ArrayList<>();
		if(mUriImages != null){
			for(Archivo uri : mUriImages){
				files.add(uri);
			}
		}
		return files;
	}

	private void addImageAlteracionesPiel() {
        if(mActivity != null) {
            // Three outcomes: open the picker, ask for the permissions, or, when asking is no
            // longer allowed, only explain that they are needed.
            if (UtilsPermissions.hasPermissions(mActivity, PERMS)) {
				Intent intent = new Intent(mActivity, ImagePickerActivity.class);
				final int limit = 3;
				intent.putExtra("nl.changer.polypicker.extra.selection_limit", limit);
				mActivity.startActivityForResult(intent, INTENT_REQUEST_GET_IMAGES);
            } else if(UtilsPermissions.shouldWeAsk(mActivity, PERMS)) {
				mActivity.requestPermissions(PERMS, PERM_REQUEST_CODE);
            }else{
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle(R.string.permisos);
				builder.setMessage(R.string.permisos_contenido);
				builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
				AlertDialog alert = builder.create();
				alert.show();
			}
        }
	}

	private void populate() {
		mSelectedImagesContainer.removeAllViews();
		// With no images, the container is hidden instead of left empty.
		if (mUriImages == null || mUriImages.size() <= 0) {
			mSelectedImagesContainer.setVisibility(View.GONE);
			return;
		}
		mSelectedImagesContainer.setVisibility(View.VISIBLE);

		UtilsImages.showImagePolyPickerLibrary(mActivity, mSelectedImagesContainer, mUriImages, view -> {
			// Each thumbnail carries its Archivo as its tag. Tapping one opens the viewer with
			// that path, and the viewer's answer returns through onActivityResult.
			Archivo file = (Archivo) view.getTag();
			if (mActivity == null)
				return;
			if (file.getLocalUrl() != null) {
				Intent intent = new Intent(mActivity, VisorImagenActivity.class);
				intent.putExtra("bundleImagePath", file.getLocalUrl());
				mActivity.startActivityForResult(intent, INTENT_REQUEST_VIEWER_IMAGES);
			}
		});
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		Boolean hasPermissions = UtilsPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, PERM_REQUEST_CODE, PERMS);
		// A null result is taken as an answer to some other request and ignored. On a grant, the
		// add flow starts again so the picker opens.
		if(hasPermissions != null) {
			if (hasPermissions) {
				addImageAlteracionesPiel();
			} else {
				if (mActivity != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(R.string.permisos);
					builder.setMessage(R.string.permisos_contenido);
					builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.dismiss());
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case INTENT_REQUEST_GET_IMAGES:
				case INTENT_REQUEST_GET_N_IMAGES:
					Parcelable[] parcelableUris = data.getParcelableArrayExtra("nl.changer.polypicker.extra.selected_image_uris");

					// A picker result without the URI array leaves the selection unchanged.
					if (parcelableUris == null) {
						return;
					}

					if (mUriImages == null) {
						mUriImages = new HashSet<>();
					}

					for (Parcelable parcelable : parcelableUris) {
						Uri uri = (Uri) parcelable;
						Log.i(getClass().toString(), " uri: " + uri);
						// Each picked URI is stored as the local url of a new Archivo and reported
						// as added; the container is redrawn once after the loop.
						Archivo file = new Archivo();
						file.setLocalUrl(uri.toString());
						mUriImages.add(file);
						if (mOnImageChangeListener != null)
							mOnImageChangeListener.onImageChanged(file, true, false);
					}

					populate();
					break;
				case INTENT_REQUEST_VIEWER_IMAGES:
					// Only a viewer that reports a removal changes anything, and the path it
					// returns identifies the image by its local url.
					if (data.hasExtra("bundleRemoved") && data.getBooleanExtra("bundleRemoved", false)) {
						String imagePath = data.getStringExtra("bundleImagePath");
						for (Archivo file : mUriImages) {
							if (file.getLocalUrl() != null && file.getLocalUrl().equals(imagePath)) {
								mUriImages.remove(file);
								listToRemove.add(imagePath);
								if (mOnImageChangeListener != null)
									mOnImageChangeListener.onImageChanged(file, false, true);
								// Leaving the loop right after the removal keeps the HashSet from
								// being iterated after it was modified.
								break;
							}
						}
						populate();
					}
					break;
			}

		}
	}

	public void removeWastedFiles(){
		for(String path : listToRemove){
			// Each path is opened as a java.io.File and deleted only if it exists.
			File file = new File(path);
			if(file.exists())
				file.delete();
		}
	}

	public interface OnImageChangeListener {
		void onImageChanged(Archivo file, boolean hasBeenAdded, boolean isErased);
	}

	public void setOnImageChangeListener(OnImageChangeListener listener) {
		mOnImageChangeListener = listener;
	}
}
