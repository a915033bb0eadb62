/*
 * Loads a photo from a file path or from a bitmap passed in the launching intent, shows it, and
 * applies one of eight filters in the background when a filter preview is touched. Each filter
 * reads imgBitmap, the bitmap taken back from the view at the end of onCreate, and stores its
 * output in tempBitmap, which then replaces the displayed image. A drop-down popup offers save,
 * share and wallpaper actions. The wallpaper action saves the image first, then either sends the
 * saved file to a crop screen and sets the wallpaper from that file in onActivityResult, or sets
 * the wallpaper straight from the view. Ad flags are switched on resume and off on pause.
 */
package app.photo.editor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.photo.editor.utility.Utility;

import eu.janmuller.android.simplecropimage.CropImage;

import java.util.ArrayList;
import java.util.List;

public class PhotoProcess extends Activity implements View.OnTouchListener {
	
	public ImageView popButton,imageView;
	/**
	 * imgBitmap is the source for every filter; tempBitmap holds the latest filter output and
	 * stays null until a filter task finishes.
	 */
	public Bitmap imgBitmap,tempBitmap =null;
	ImageView gray_prev,neg_prev,bri_prev,contr_prev,sharp_prev,blur_prev,soft_prev,sketch_prev;
	private Utility util;
	/**
	 * Matched in onActivityResult to recognise the result coming back from the crop screen.
	 */
	final int REQUEST_CODE_CROP_IMAGE = 999;
	/**
	 * Set from util.SaveMyImage in runCropImage; onActivityResult rebuilds the file path from it,
	 * so it must be set before the crop screen returns.
	 */
	String file_name = null;
	ListView listView1 ;
	 String [ ] popUp_Items ;
	 /**
	  * Static so the click handler and the list listener reach the same popup; it is reassigned on
	  * each onCreate.
	  */
	 static PopupWindow popupWindow;
	 
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.process_activity);
		new Splash_Call_Activity().showSlider(this);
		util = new Utility(this);
		 imageView = findViewById(R.id.actualview);
		
		 gray_prev = findViewById(R.id.filter_grayscale);
		 neg_prev = findViewById(R.id.filter_negative);
		 bri_prev = findViewById(R.id.filter_brighten);
		 contr_prev = findViewById(R.id.filter_contrast);
		 sharp_prev = findViewById(R.id.filter_sharpen);
		 blur_prev = findViewById(R.id.filter_blur);
		 soft_prev = findViewById(R.id.filter_softer);
		 sketch_prev = findViewById(R.id.filter_sketch);
		 
		 gray_prev.setOnTouchListener(this);
		 neg_prev.setOnTouchListener(this);
		 bri_prev.setOnTouchListener(this);
		 contr_prev.setOnTouchListener(this);
		 sharp_prev.setOnTouchListener(this);
		 blur_prev.setOnTouchListener(this);
		 soft_prev.setOnTouchListener(this);
		 sketch_prev.setOnTouchListener(this);
		 
		    popButton = findViewById(R.id.ic_menu); 
		   
		  
	        Intent intent=getIntent();
	        Bundle extras=intent.getExtras();
	        // The "Path" extra wins over "Photo"; without "Path" the bitmap parcelled under
	        // "Photo" is shown as is.
	        if (extras.containsKey("Path")) {
	            
	           DisplayMetrics metrics = new DisplayMetrics();
	            getWindowManager().getDefaultDisplay().getMetrics(metrics);
	            int height = metrics.heightPixels;
	            int width = metrics.widthPixels;

	            BitmapFactory.Options options = new BitmapFactory.Options();
	            // inSampleSize 2 halves each dimension, so a 4000x3000 file decodes to 2000x1500,
	            // a quarter of the pixels.
	            options.inSampleSize = 2;

	           Bitmap scale_bitmap = BitmapFactory.decodeFile(extras
						.getString("Path"), options);
				// A file that cannot be decoded gives null, so the activity shows a toast and
				// finishes before any bitmap is used.
				if (scale_bitmap == null) {
					Toast.makeText(this, "Unable to open the image", Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				        
				// Shown unscaled only when it fits the screen in both dimensions; for example
				// 2000x1500 on a 1080-pixel-wide screen fails the width test and goes to
				// getResizedBitmap, which takes height before width.
				if (width >= scale_bitmap.getWidth() && height >= scale_bitmap.getHeight()) {
					 imageView.setImageBitmap(scale_bitmap);
				} else {
					
					 imageView.setImageBitmap(util.getResizedBitmap(scale_bitmap, height,
							width));
				     // MATRIX draws the resized bitmap through the view's image matrix instead of
				     // fitting it to the view.
				     imageView.setScaleType(ImageView.ScaleType.MATRIX);
				}
	            
	        } else {
	            Bitmap im = intent.getParcelableExtra("Photo");
	            imageView.setImageBitmap(im);
	        }

		    // The order fixes the positions tested in PopUpDropdownOnItemClickListener: 0 save, 1
		    // share, 2 wallpaper.
		    List<String> items = new ArrayList<String>();	    
		    items.add("Save");
		    items.add("Share");
		    items.add("Set as Wallpaper");
		    
		    popUp_Items = new String[items.size()];
		    items.toArray(popUp_Items);
	       
		    // Creating the PopupWindow
		    popupWindow = popupWindowMenu();
		    
		    popButton.setOnClickListener(new View.OnClickListener() {
          	  
            	@Override
                public void onClick(View view) {
            		// Some offset to align the popup a bit to the left, relative to button's position.
            		popupWindow.showAsDropDown(view, -5, 0);	
                }
            });
		    // Taking the bitmap back from the view makes imgBitmap whatever is actually displayed:
		    // the decoded, resized or parcelled image. The cast relies on the drawable set by
		    // setImageBitmap above.
		    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
		    imgBitmap = drawable.getBitmap();
		
			new Splash_Call_Activity().Adcounter(this);
	}
	 
	
	/**
	 * popUp_Items must be filled before this runs, because the adapter is built from it here.
	 */
	public PopupWindow popupWindowMenu() {
		 
        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);
 
        // the drop down list is a list view
        ListView listViewMenu = new ListView(this);
 
        // set our adapter and pass our pop up window contents
        listViewMenu.setAdapter(menuAdapter(popUp_Items));
 
        // set the item click listener
        listViewMenu.setOnItemClickListener(new PopUpDropdownOnItemClickListener());
 
        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        // Width is a fixed 250 pixels; height follows the list's content.
        popupWindow.setWidth(250);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
 
        // set the list view as pop up window content
        popupWindow.setContentView(listViewMenu);
 
        return popupWindow;
    }
	
	
	
/**
 * Each row is a new white TextView in the asset font opensanslight.ttf at size 18 with 10-pixel
 * padding. convertView is never reused, so every getView call builds a new row and loads the font
 * again.
 */
private ArrayAdapter<String> menuAdapter(String menuArray[]) {
		 
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, menuArray) {
 
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
            	final Typeface face1 = Typeface.createFromAsset(getAssets(),"opensanslight.ttf");
                // setting the tag and text for every item in the list
                String item = getItem(position);
 
                // visual settings for the list item
                TextView listItem = new TextView(PhotoProcess.this);
                 
                listItem.setText(item);
                listItem.setTag(position);
                listItem.setTextSize(18);
                listItem.setPadding(10, 10, 10, 10);
                listItem.setTypeface(face1);
                listItem.setTextColor(Color.WHITE);
                
                return listItem;
            }
        };
 
       
		return adapter;
		
		
        
    }

	

	

	/**
	 * Dispatches by list position: 0 saves, 1 shares the displayed view, 2 goes through
	 * runCropImage to set a wallpaper.
	 */
	public class PopUpDropdownOnItemClickListener implements AdapterView.OnItemClickListener{
    
        @Override       
        public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        	Animation anim = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.fade_in); 
            anim.setDuration(10); 
            v.startAnimation(anim);  
            
            // The popup is dismissed before acting, so it is gone before the save, share or crop
            // screen starts.
            popupWindow.dismiss();
            if(position == 0){
            	
            	// Both the filtered and the original bitmap are passed; Utility decides which one
            	// is written.
            	util.SaveMyImage(tempBitmap, imgBitmap);
            }
            if(position == 1){
            	
            	util.ShareNow(imageView);
            }
            if(position == 2){
            	
            	runCropImage();
            				
            }
                       
       	 }
        
    }

	
	/**
	 * Saves the image first, and only a non-null file name goes further. With external storage
	 * present, the saved file under GameLogic goes to CropImage with a 3:2 aspect and scaling on.
	 * Otherwise the wallpaper is set from the view using the display metrics.
	 */
	private void runCropImage() {

		 
	        file_name = util.SaveMyImage(tempBitmap,imgBitmap);   
	        
	        if (file_name != null ) {
	        	
	        	if(Utility.isSdPresent()){
	            final Intent intent = new Intent(this, CropImage.class);
	            // Built from the external storage root, the GameLogic folder and the saved name;
	            // onActivityResult rebuilds the same string.
	            intent.putExtra("image-path",  Environment.getExternalStorageDirectory() + "/GameLogic/"+ file_name);
	            intent.putExtra("scale", true);

	            intent.putExtra("aspectX", 3);
	            intent.putExtra("aspectY", 2);

	            startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	        	}
	        	else{
	        		DisplayMetrics metrics = new DisplayMetrics();
		            getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        	util.makeWallpaper(imageView, metrics);
	        	}
	        }	
	 		
	
	}
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Results other than RESULT_OK fall through without calling super.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_CROP_IMAGE:

                    // The returned path is only checked for null; the wallpaper is decoded from
                    // the path rebuilt from file_name.
                    final String path = data.getStringExtra("image-path");


                    // the image path is null :(
                    if (path == null) {
                        return;
                    }else{

                        String outpath = Environment.getExternalStorageDirectory() + "/GameLogic/"+ file_name;

                        Bitmap bitmap = BitmapFactory.decodeFile(outpath);
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        util.makeWallpaper(bitmap, metrics);
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }


	/**
	 * Each of the eight previews starts an ImageProcessTask with its number from 1 to 8 and a new
	 * "Please Wait..." dialog; the number picks the filter in doInBackground. Returning false
	 * leaves the event unconsumed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
			 case R.id.filter_grayscale:
				    final ProgressDialog progressFilter1 = new ProgressDialog(this);
				    progressFilter1.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter1, 1).execute();	      
			        break;
			 case R.id.filter_negative:
				 final ProgressDialog progressFilter2 = new ProgressDialog(this);
				 progressFilter2.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter2, 2).execute();	      
			        break;
			 case R.id.filter_brighten:
				 final ProgressDialog progressFilter3 = new ProgressDialog(this);
				    progressFilter3.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter3, 3).execute();	      
			        break;
			 case R.id.filter_contrast:
				 final ProgressDialog progressFilter4 = new ProgressDialog(this);
				    progressFilter4.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter4, 4).execute();	      
			        break;
			 case R.id.filter_sharpen:
				 final ProgressDialog progressFilter5 = new ProgressDialog(this);
				    progressFilter5.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter5, 5).execute();	      
			        break;
			 case R.id.filter_blur:
				 final ProgressDialog progressFilter6 = new ProgressDialog(this);
				    progressFilter6.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter6, 6).execute();	      
			        break;
			 case R.id.filter_softer:
				 final ProgressDialog progressFilter7 = new ProgressDialog(this);
				    progressFilter7.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter7, 7).execute();	      
			        break;
			 case R.id.filter_sketch:
				 final ProgressDialog progressFilter8 = new ProgressDialog(this);
				    progressFilter8.setMessage("Please Wait...");
					new ImageProcessTask(progressFilter8, 8).execute();	      
			        break;			       
	
        default:
            break;
        }
		 
		return false;
	}
	
	/**
	 * Runs one filter off the UI thread. onPreExecute shows the dialog, doInBackground writes
	 * tempBitmap from imgBitmap, and onPostExecute dismisses the dialog and displays tempBitmap.
	 * Because every filter starts from imgBitmap, a new filter replaces the last one rather than
	 * stacking on it.
	 */
	public class ImageProcessTask extends AsyncTask<Void, Void, Void> {
	    int opr;
	     
	    private ProgressDialog progress;
	     
	    public ImageProcessTask(ProgressDialog progress, int process) {
	         this.progress = progress;   
	     this.opr = process;
	    }
	     
	    @Override public void onPreExecute() {
	        progress.show();
	    }
	   
	    @Override public Void doInBackground(Void... unused) {
	    	// Numbers map to Utility calls as named: for example 5 calls filter_BlueSepia, 6
	    	// filter_Tint and 7 filter_BandW. A number outside 1 to 8 leaves tempBitmap unchanged.
	    	if(opr == 1)
	    		tempBitmap = util.filter_Grayscale(imgBitmap);
	    	else if(opr == 2)
	    		tempBitmap = util.filter_Negative(imgBitmap);
	    	else if(opr == 3)
	    		tempBitmap = util.filter_Brighten(imgBitmap);
	    	else if(opr == 4)
	    		tempBitmap = util.filter_contrast(imgBitmap);
	    	else if(opr == 5)
	    		tempBitmap = util.filter_BlueSepia(imgBitmap);
	    	else if(opr == 6)
	    		tempBitmap = util.filter_Tint(imgBitmap);
	    	else if(opr == 7)
	    		tempBitmap = util.filter_BandW(imgBitmap);
	    	else if (opr == 8)
	    		tempBitmap = util.filter_sketch(imgBitmap);
	        return null;
	    }
	   
	    /**
	     * Runs on the UI thread, so the view can be updated here.
	     */
	    @Override public void onPostExecute(Void unused) {
	        progress.dismiss();     
	        imageView.setImageBitmap(tempBitmap);
	 }
	}

	@Override
	protected void onResume() {
		// The Ad_Manager flags are set before super.onResume; onPause sets them the opposite way.
		Ad_Manager.getAdInstance(this).isBackground(false);
		Ad_Manager.getAdInstance(this).showAds(true);
		
		Ad_Manager.getAdInstance(this).showAdsNow();

		super.onResume();
	}


	@Override
	protected void onPause() {

		Ad_Manager.getAdInstance(this).isBackground(true);
		Ad_Manager.getAdInstance(this).showAds(false);

		super.onPause();
	}
}
