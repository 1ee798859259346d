/*
 * Lists downloadable icons. fetchIconIndex reads an XML index over HTTP into an IconIndex, and
 * applyIconIndex copies that index's base URL and entries into the adapter and notifies the list.
 * getView resolves each entry against the base URL, loads its thumbnail through a DownloadOptions
 * created on first use, and mirrors the ListView's checked state. fetchIconIndex and
 * applyIconIndex both lock the same IconIndex, so neither can change it while the other is using
 * it.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public final class IconDownloadAdapter extends BaseAdapter {

	private Context 				context;
	/**
	 * A single HTTP client serves every fetch made through this adapter.
	 */
	private HttpClient 				httpClient = new DefaultHttpClient();
	private URL 					baseUrl;
	/**
	 * Holds IconEntry objects; it stays null until an index is applied, which makes getCount
	 * return 0.
	 */
	private List 					icons;
	/**
	 * Created in the first getView call, sized from the thumbnail view's layout params, and
	 * cleared whenever a new index is applied.
	 */
	private DownloadOptions			thumbnailLoader;

	public IconDownloadAdapter(Context context) {
		super();

		this.context = context;
	}

	@SuppressWarnings("unchecked")
	public final IconIndex fetchIconIndex(IconIndex iconIndex, String url) {
		try {
			if (iconIndex != null) {
				synchronized (iconIndex) {

					List iconEntries = new ArrayList();
					HttpGet request = new HttpGet(url);
					HttpResponse response = httpClient.execute(request);

					SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
					SAXParser saxParser = saxParserFactory.newSAXParser();
					XMLReader xmlReader = saxParser.getXMLReader();
					try {
						// Turning these features off stops the parser from resolving external
						// entities declared in the downloaded XML.
						xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception ex) {
						// the parser does not support switching these features
					}
					xmlReader.setContentHandler(new IconXmlHandler(this, (ArrayList) iconEntries));
					try {
						xmlReader.parse(new InputSource(response.getEntity().getContent()));
					} finally {
						// The client holds one connection: the rest of the body is read to release it.
						response.getEntity().consumeContent();
					}

					// The fetched URL becomes the base URL, so relative icon paths resolve against
					// the index's own location. For example, "a.png" in an index whose URL ends in
					// "/icons/icons.xml" resolves to a URL ending in "/icons/a.png".
					iconIndex.setBaseUrl(new URL(url));
					iconIndex.setIcons(iconEntries);
				}

				return iconIndex;
			} else {
				return null;
			}
		} catch (Throwable ex) {
			throw IconDownloadAdapter.<RuntimeException>sneakyThrow(ex);
		}
	}

	public final URL getBaseUrl() {
		return this.baseUrl;
	}

	/**
	 * Drops the cached thumbnails before the new icons replace the old ones. A null index only
	 * invalidates and keeps the current list.
	 */
	public final synchronized void applyIconIndex(IconIndex iconIndex) {

		if (iconIndex != null) {
			synchronized (iconIndex) {
				try {
					if (thumbnailLoader != null) {
						thumbnailLoader.clear();
					}

					this.baseUrl = iconIndex.getBaseUrl();
					this.icons = iconIndex.getIcons();

					this.notifyDataSetChanged();
				} catch (Exception ex) {
					Log.e("iSpend", ex.getMessage(), ex);
					this.notifyDataSetInvalidated();
				}
			}
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	public final DownloadOptions getThumbnailLoader() {
		return thumbnailLoader;
	}

	public final synchronized int getCount() {
		if (this.icons != null) {
			return this.icons.size();
		} else {
			return 0;				
		}
	}

	public final synchronized Object getItem(int position) {
		if (this.icons != null) {
			// List.get throws for any position outside 0 to size-1.
			return (IconEntry) this.icons.get(position);
		} else {
			return null;
		}
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(
					R.layout.icon_download_adapter, parent, false);
		}

		ImageView iconView = (ImageView) view.findViewById(R.id.icon_download_adapter_thumbnail);
		TextView urlView = (TextView) view.findViewById(R.id.icon_download_adapter_url);
		TextView sizeView = (TextView) view.findViewById(R.id.icon_download_adapter_size);
		CheckBox checkView = (CheckBox) view.findViewById(R.id.icon_download_adapter_check);

		// The thumbnail size is taken once from the first row built, and every later row loads
		// images at that width and height.
		if (thumbnailLoader == null) {
			ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
			thumbnailLoader = new DownloadOptions(context, layoutParams.width,
					layoutParams.height);
		}

		Object object = this.getItem(position);
		if (object instanceof IconEntry) {
			URL url = null;
			try {
				// A malformed or missing entry URL leaves url null, so the row shows empty text
				// and the loader receives null.
				if (this.baseUrl != null) {
					url = new URL(this.baseUrl,
							((IconEntry) object).getUrl().trim());
				} else {
					url = new URL(((IconEntry) object).getUrl().trim());
				}
			} catch (Exception ex) {
			}

			thumbnailLoader.loadImage(iconView, url);
			urlView.setText(url != null ? url.toString() : "");
			Long size = ((IconEntry) object).getSize();
			sizeView.setText(size != null ? MiscUtils.formatSize(size.longValue()) : "");
		} else {
			thumbnailLoader.loadImage(iconView, null);
			urlView.setText("");
			sizeView.setText("");
		}

		// convertView may have belonged to another position, so the tag and checked state are set
		// again on every call.
		checkView.setTag(position);
		if (parent instanceof ListView) {
			checkView.setChecked(((ListView) parent).isItemChecked(position));
		} else {
			checkView.setChecked(false);
		}

		return view;
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked, so the original throwable leaves unchanged. The
		// RuntimeException return type only lets callers write "throw".
		throw (T) thrown;
	}

}
