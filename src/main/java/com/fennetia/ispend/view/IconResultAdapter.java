/*
 * Backs a list of download outcomes, with one row per IconEntry key of the results map, in
 * insertion order. Each row shows a text for the Integer result code stored for that entry, a
 * thumbnail loaded from the entry's URL, the resolved URL and the formatted size. If no thumbnail
 * loader was supplied, one is built on the first row, sized from the layout's thumbnail view.
 */
package com.fennetia.ispend.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class IconResultAdapter extends BaseAdapter {
	
	private URL baseUrl = null;

	private DownloadOptions thumbnailLoader = null;

	private LinkedHashMap results = null;
	
	final IconDownloadActivity activity;
	
	public IconResultAdapter(final IconDownloadActivity activity, final URL baseUrl, final DownloadOptions thumbnailLoader, final LinkedHashMap results) {
		super();
		this.activity = activity;
		this.baseUrl = baseUrl;
		this.thumbnailLoader = thumbnailLoader;
		this.results = results;
	}
	
    @Override
    public synchronized int getCount() {
        return this.results != null ? this.results.size() : 0;
    }

    @Override
    public synchronized Object getItem(int position) {
    	// Walks the key iterator position steps, so each call costs time in proportion to
    	// position; a position past the end yields null.
    	IconEntry iconIndex = null;
    	if (this.results != null) {
	    	Iterator iterator = this.results.keySet().iterator();
	    	for (int index = 0; index < position && iterator.hasNext(); index++) {
	    		iterator.next();
	    	}
	    	if (iterator.hasNext()) {
	    		iconIndex = (IconEntry) iterator.next();
	    	}
    	}
        return iconIndex;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses a recycled row when the list supplies one; otherwise it inflates a new row
        // without attaching it to the parent.
        final View resultAdapterView = convertView != null ? convertView : LayoutInflater.from(activity).
        	inflate(R.layout.icon_download_result_adapter, parent, false);
        final TextView resultAdapterResultView = (TextView) resultAdapterView.findViewById(R.id.icon_download_result_adapter_result);
        final ImageView resultAdapterThumbnailView = (ImageView) resultAdapterView.findViewById(R.id.icon_download_result_adapter_thumbnail);
    	final TextView resultAdapterUrlView = (TextView) resultAdapterView.findViewById(R.id.icon_download_result_adapter_url);
    	final TextView resultAdapterSizeView = (TextView) resultAdapterView.findViewById(R.id.icon_download_result_adapter_size);
    	if (this.thumbnailLoader == null) {
    		// Takes the thumbnail view's declared layout width and height, which can be the
    		// MATCH_PARENT or WRAP_CONTENT constants rather than pixel sizes.
    		ViewGroup.LayoutParams layout = resultAdapterThumbnailView.getLayoutParams();
    		this.thumbnailLoader = new DownloadOptions(activity, layout.width, layout.height);
    	}
        Object index = getItem(position);
        if (index instanceof IconEntry) {
        	Integer result = (Integer) this.results.get((IconEntry)index);
        	if (result != null) {
        		// Codes 0 to 4 each have their own text; any other code, or no code at all, shows
        		// a dash.
        		switch (result) {
	        		case 0: // downloaded
	        			resultAdapterResultView.setText(R.string.result_downloaded);
	        			break;
	        		case 1: // overwrote
	        			resultAdapterResultView.setText(R.string.result_overwrote);
	        			break;
	        		case 2: // skipped
	        			resultAdapterResultView.setText(R.string.result_skipped);
	        			break;
	        		case 3: // aborted
	        			resultAdapterResultView.setText(R.string.result_aborted);
	        			break;
	        		case 4: // failed
	        			resultAdapterResultView.setText(R.string.result_failed);
	        			break;
	        		default:
	        			resultAdapterResultView.setText("-");
        		}
        	} else {
        		resultAdapterResultView.setText("-");
        	}
    		URL url = null;
    		// A null or malformed entry URL lands in the catch, since trim on a null getUrl()
    		// throws. The url then stays null, so the row gets no thumbnail and an empty URL text.
    		try {
	    		if (this.baseUrl != null) {
	    			url = new URL(this.baseUrl, ((IconEntry)index).getUrl().trim());
	    		} else {
	    			url = new URL(((IconEntry)index).getUrl().trim());
	    		}
    		} catch (Exception e) {
    			// Invalid url, show no thumbnail
    		}
    		this.thumbnailLoader.loadImage(resultAdapterThumbnailView, url);
    		resultAdapterUrlView.setText(url != null ? url.toString() : "");
    		resultAdapterSizeView.setText(MiscUtils.formatSize(((IconEntry)index).getSize() != null ? ((IconEntry)index).getSize() : 0));
        } else {
    		// For a position with no entry, the texts are cleared and the loader is given a null
    		// URL.
    		this.thumbnailLoader.loadImage(resultAdapterThumbnailView, null);
    		resultAdapterUrlView.setText("");
    		resultAdapterSizeView.setText("");
        }
        return resultAdapterView;
    }

}
