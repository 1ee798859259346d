/*
 * Feeds the image chooser's list with rows of thumbnails. collectImages gathers PNG files from a
 * directory or a single file, setImages installs that list, and each list row shows up to
 * chooser.columns images. getCount turns the image count into a row count, and getView maps row
 * position and column to an image index, tags each ImageView with its File and passes it to a
 * ThumbnailLoader created on first use. The chooser's columns and cellSize fields drive both the
 * row arithmetic and the cell size.
 */
package com.fennetia.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * Implementation of a grid-view list adapter, using for the grid layout described by 
 * the {@link ImageChooserDialog} instance.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class ImageGridAdapter extends BaseAdapter 
{
	final ImageChooserDialog chooser;

	private List images;

	private ThumbnailLoader thumbnailLoader;

	ImageGridAdapter(ImageChooserDialog chooser) 
	{
		this.chooser = chooser;
	}

	/**
	 * Appends to the given list and returns that same list; a null list comes back as null, and a
	 * null file, a non-PNG file or an unreadable directory add nothing.
	 */
	public final List collectImages(List images, File file) 
	{
		if (images != null) 
		{
			synchronized (images) 
			{
			    File[] files = null;

			    if (file != null) 
			    {
			    	if (file.isDirectory()) 
			        {
			    		FileFilter fileFilter = new PngFileFilter(this);
			            files = file.listFiles(fileFilter);
			        } 
			    	else if ((file.toString()).toLowerCase().endsWith(".png")) 
				    {
				   		files = new File[] { file };
				    }
				        
			    	// listFiles can return null, for example for a directory that cannot be read,
			    	// so null is replaced by an empty array before the copy loop.
			    	files = (files != null ? files : new File[0]);
			    }
			        
			    if (files != null && files.length > 0) 
			    {
			    	for (int i = 0, ii = files.length; i < ii; i ++) 
			    	{
			    		images.add(files[i]);
			    	}
			    }
			}
		}
				
		return images;
	}
		
	public final synchronized void setImages(List images) 
	{			
	    if (images != null) 
	    {
	    	synchronized (images)
	    	{
	    		try 
	    		{
	    			if (this.thumbnailLoader != null) 
	    			{
	    				// Thumbnails cached for the previous image list are dropped before the new
	    				// list is shown.
	    				this.thumbnailLoader.clearCache();
	    			}
	    			
	    			this.images = images;
	    			notifyDataSetChanged();
				} 
	    		catch (Exception e) 
	    		{
	    			Log.e("AndroidLib", e.getMessage(), e);
					notifyDataSetInvalidated();
	    		}
	    	}
		} 
	    else 
	    {
	    	notifyDataSetInvalidated();
	    }
	}

	public final synchronized int getCount() 
	{
		int count = 0;
				
	    if (this.images != null) 
	    {
	    	// Ceiling division: for example, 7 images in 3 columns give (7 + 2) / 3 = 3 rows, the
	    	// last holding one image.
	    	count = (this.images.size() + this.chooser.columns - 1) / this.chooser.columns;
	    }
			
	    return count;
	}

	public final Object getItem(int position) 
	{
	    return null;
	}

	public final long getItemId(int position) 
	{
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) 
	{
		if (view == null) 
		{
	    	LinearLayout row = new LinearLayout(this.chooser.getContext());
	    	view = row;

	    	row.setOrientation(LinearLayout.HORIZONTAL);
		    
	    	// Every new row gets exactly columns image cells of cellSize pixels, and each cell
	    	// sends its clicks to the chooser.
	    	for (int i = 0; i < this.chooser.columns; i ++) 
	    	{
		        ImageView image = new ImageView(this.chooser.getContext());
		        image.setOnClickListener(this.chooser);
		   		image.setLayoutParams(new ViewGroup.LayoutParams(this.chooser.cellSize, this.chooser.cellSize));
		   		row.addView(image);
		   	}
		}
			
		if (view instanceof LinearLayout) 
		{
			LinearLayout row = (LinearLayout)view;
		    
		    int i = 0;

		    // i counts only ImageView children, so any other child is skipped without using up a
		    // column.
		    for (int index = 0; i < this.chooser.columns && index < row.getChildCount(); ++ index) 
		    {
		    	if (row.getChildAt(index) instanceof ImageView) 
		    	{
		    		ImageView image = (ImageView)row.getChildAt(index);

		    		File file = null;

	    			synchronized (this) 
	    			{
	    				// The index is row times columns plus column; for example, row 2, column 1
	    				// with 3 columns gives image 7. Cells past the last image get a null file
	    				// and tag, which the chooser's click handler ignores.
	    				if (this.images != null && this.chooser.columns * position + i < this.images.size()) 
		    			{
		    				file = (File)this.images.get(this.chooser.columns * position + i);
		    			}
	    			}

		    		image.setTag(file);
		    		
		    		if (this.thumbnailLoader == null) 
		    		{
		    			this.thumbnailLoader = new ThumbnailLoader(this.chooser);
		    		}
		    		
		    		this.thumbnailLoader.displayImage(image, file);

		    		i ++;
				}				
			}
		}

	    return view;
	}
}
