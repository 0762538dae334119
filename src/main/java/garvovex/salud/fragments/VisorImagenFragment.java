/*
 * Displays a single image file and reports back to the host activity whether the user removed it.
 * The path and a read-only flag come from the fragment arguments. onActivityCreated reads the
 * arguments before populate, because populate only decodes the image when a path was supplied.
 * Back and the up arrow set RESULT_CANCELED. The remove action sets RESULT_OK with an intent
 * carrying bundleRemoved true and the same path. Both paths finish the host.
 */
package garvovex.salud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsImages;

public class VisorImagenFragment extends SimpleBaseFragment{

	private ImageView mImage;
	private LinearLayout mView;
	private String path;
	/**
	 * Defaults to false, so when the arguments carry no bundleReadOnly the remove action is shown.
	 */
	private boolean mReadOnly = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked, and the remove item never appears.
		setHasOptionsMenu(true);
		mView = (LinearLayout) inflater.inflate(R.layout.fragment_viewer_image, container, false);
		return mView;
	}
			
	@Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        getBundleArguments();
        initialize();
        populate();
        listeners();
    }
	
	@Override
    public void myOnKeyDown(){
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
	}
	
	 private void setCustomActionBar(int idResource){
        
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);      
		((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
		
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
 	    
        View customView = inflater.inflate(R.layout.custom_action_bar, mView, false);
        TextView mTitle = (TextView) customView.findViewById(R.id.titleActionBar);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        mTitle.setTypeface(font);
        
        mTitle.setText(idResource);
    
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(customView);
        
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_back);
    }
    
	protected void initialize() {
		setCustomActionBar(R.string.viewer_image);
		mImage = (ImageView) mView.findViewById(R.id.imageView1);
	}

    protected void getBundleArguments() {
        Bundle b = getArguments();
        if(b != null){
            if(b.containsKey("bundleImagePath"))
            	path = b.getString("bundleImagePath");
            
            if(b.containsKey("bundleReadOnly"))
            	mReadOnly = b.getBoolean("bundleReadOnly");
        }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {	
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.remove, menu);
		
		MenuItem itemRemove = menu.findItem(R.id.action_remove);
		// The remove item is always inflated and only hidden for read-only viewing. The menu
		// resource must therefore contain action_remove, or findItem returns null.
		itemRemove.setVisible(!mReadOnly);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	int id = item.getItemId();
        switch (id){
            // Up behaves exactly like back. Both handled branches finish the activity, and super
            // is still called afterwards.
            case android.R.id.home:
            	myOnKeyDown();
            	break;
            case R.id.action_remove:
            	removeAndExit();
            	break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }
	
	private void removeAndExit(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("bundleRemoved",true);		
		returnIntent.putExtra("bundleImagePath", path);
		getActivity().setResult(Activity.RESULT_OK,returnIntent);
		getActivity().finish();
	}
	
    protected void listeners() {
	}

	protected void populate() {
		
		if(path != null){
			// Decoded with a 640 by 640 request rather than at full size. When no path was passed,
			// nothing is decoded and the ImageView stays empty.
			Bitmap bitmap = UtilsImages.decodeBitmapFromResource(path, 640, 640);
			
			mImage.setImageBitmap(bitmap);
			
		}
	}
	
	@Override
	public void onDestroy() {
		// Frees the displayed bitmap's memory when the fragment is destroyed. If no image was set,
		// getDrawable returns null and the call throws; a drawable that is not a BitmapDrawable
		// fails the cast. The catch swallows both cases so super.onDestroy still runs.
		try{
			((BitmapDrawable) mImage.getDrawable()).getBitmap().recycle();
		}catch (Exception e) {
			//bitmap recycled 
		}
		super.onDestroy();
	}

}
