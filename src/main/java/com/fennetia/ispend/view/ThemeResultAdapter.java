package com.fennetia.ispend.view;

import android.util.Log;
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

/**
 * Results after downloading themes from online server.
 * 
 */
public final class ThemeResultAdapter extends BaseAdapter {

	// --------------------------------------------------------------------
	// MEMBER VARIABLES.
	// --------------------------------------------------------------------

	/**
	 * Activity that owns the list.
	 */
	final ThemeDownloadActivity activity;

	/**
	 * Base URL that serves as the basis for interpreting any relative URLs in
	 * {@link #results}.
	 */
	private URL baseUrl;

	/**
	 * Used for downloading and scaling images.
	 */
	private DownloadOptions imageLoader;

	/**
	 * List of results that are to be downloaded and was later downloaded.<br>
	 * LinkedHashMap{@code <key=ThemeEntry, value=Integer>}<br>
	 * ThemeEntry = Object that represents one theme file that was supposed to
	 * be downloaded.<br>
	 * Integer = Result code (0 downloaded, 1 overwritten, 2 skipped, 3
	 * aborted, 4 failed) that is set after downloading successfully or
	 * failing.
	 */
	private LinkedHashMap results;

	// --------------------------------------------------------------------
	// CONSTRUCTORS.
	// --------------------------------------------------------------------

	/**
	 * Constructs instance.
	 * 
	 * @param activity
	 *            activity that owns the list.
	 * @param baseUrl
	 *            base URL that serves as the basis for interpreting any
	 *            relative URLs.
	 * @param imageLoader
	 *            used for downloading and scaling images.
	 * @param results
	 *            list of results that are to be downloaded and was later
	 *            downloaded.
	 */
	public ThemeResultAdapter(ThemeDownloadActivity activity, URL baseUrl,
			DownloadOptions imageLoader, LinkedHashMap results) {
		this.activity = activity;
		this.baseUrl = baseUrl;
		this.imageLoader = imageLoader;
		// Rows follow the insertion order of results.
		this.results = results;
	}

	// --------------------------------------------------------------------
	// METHODS FROM SUPERCLASSES OR INTERFACES.
	// --------------------------------------------------------------------

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized int getCount() {
		return results != null ? results.size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public synchronized Object getItem(int position) {
		Object item = null;
		if (results != null) {
			// Walks the keys from the start on every call, so the cost grows with position. A
			// position past the end gives null and a blank row.
			Iterator i = results.keySet().iterator();
			int index = 0;
			while (index < position && i.hasNext()) {
				i.next();
				index++;
			}
			if (i.hasNext()) {
				item = i.next();
			}
		}
		return item;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift if results changes.
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Create view from XML if necessary.
		if (convertView == null) {
			// Inflates without attaching to parent, because the list adds the returned view
			// itself.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.theme_download_result_adapter, parent, false);
		}
		// Initialize views.
		final TextView tTitle = (TextView) convertView
				.findViewById(R.id.theme_download_result_adapter_name);
		final TextView tResult = (TextView) convertView
				.findViewById(R.id.theme_download_result_adapter_result);
		final ImageView ivThumbnail = (ImageView) convertView
				.findViewById(R.id.theme_download_result_adapter_thumbnail);
		final TextView tUrl = (TextView) convertView
				.findViewById(R.id.theme_download_result_adapter_url);
		final TextView tVersion = (TextView) convertView
				.findViewById(R.id.theme_download_result_adapter_version);
		final TextView tSize = (TextView) convertView
				.findViewById(R.id.theme_download_result_adapter_size);
		// Create scaled-down image factory on first row.
		if (imageLoader == null) {
			// The loader is sized once from the first row's thumbnail layout width and height,
			// then reused for all rows.
			ViewGroup.LayoutParams params = ivThumbnail.getLayoutParams();
			imageLoader = new DownloadOptions(activity, params.width,
					params.height);
		}
		// Get catalog entry and update view.
		Object item = getItem(position);
		if (item instanceof ThemeEntry) {
			tTitle.setText(((ThemeEntry) item).getName() != null ? ((ThemeEntry) item).getName().trim() : "");
			// A null or unknown code shows "-". Codes 0 to 4 map to downloaded, overwrote,
			// skipped, aborted and failed.
			Integer result = (Integer) results.get(item);
			if (result != null) {
				switch (result.intValue()) {
				case 0:
					tResult.setText(R.string.result_downloaded);
					break;
				case 1:
					tResult.setText(R.string.result_overwrote);
					break;
				case 2:
					tResult.setText(R.string.result_skipped);
					break;
				case 3:
					tResult.setText(R.string.result_aborted);
					break;
				case 4:
					tResult.setText(R.string.result_failed);
					break;
				default:
					tResult.setText("-");
					break;
				}
			} else {
				tResult.setText("-");
			}
			// Update logo.
			URL url = null;
			// A null or malformed thumbnail lands in the catch, so the image view gets a null URL
			// instead of the row failing.
			try {
				if (baseUrl != null) {
					url = new URL(baseUrl, ((ThemeEntry) item).getThumbnail()
							.trim());
				} else {
					url = new URL(((ThemeEntry) item).getThumbnail().trim());
				}
			} catch (Exception ex) {
				// Warn.
				Log.e("iSpend", ex.getMessage(), ex);
				url = null;
			}
			// Called even with null, so a recycled view drops the previous row's image.
			imageLoader.loadImage(ivThumbnail, url);
			// Update URL.
			url = null;
			// A null or malformed entry URL likewise ends as empty text.
			try {
				if (baseUrl != null) {
					url = new URL(baseUrl, ((ThemeEntry) item).getUrl().trim());
				} else {
					url = new URL(((ThemeEntry) item).getUrl().trim());
				}
			} catch (Exception ex) {
				// Invalid URL is shown as empty text.
				url = null;
			}
			tUrl.setText(url != null ? url.toString() : "");
			tVersion.setText(((ThemeEntry) item).getVersion() != null ? ((ThemeEntry) item).getVersion().trim() : "");
			// A missing size is formatted as 0.
			tSize.setText(MiscUtils.formatSize(((ThemeEntry) item).getSize() != null ? ((ThemeEntry) item).getSize()
					.longValue() : 0L));
		} else {
			tTitle.setText("");
			imageLoader.loadImage(ivThumbnail, null);
			tUrl.setText("");
			tVersion.setText("");
			tSize.setText("");
		}
		return convertView;
	}

}
