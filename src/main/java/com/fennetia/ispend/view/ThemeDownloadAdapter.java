/*
 * Downloads an XML theme list over HTTP and shows its entries as checkable list rows. fetchThemes
 * parses the response into a ThemeCatalog through ThemeListHandler. loadThemes then copies that
 * catalog's URL and entries into the adapter and refreshes the list. Both methods lock the
 * catalog, so a fetch and a load on the same catalog cannot interleave. getView resolves each
 * entry's relative thumbnail and theme links against the catalog URL. Thumbnails are loaded by a
 * DownloadOptions that is created on the first drawn row.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ThemeDownloadAdapter
	extends BaseAdapter
{
	private Context context;
	/**
	 * One client is reused for every fetch.
	 */
	private HttpClient httpClient = new DefaultHttpClient();
	
	/**
	 * Stays null until the first getView, because it is sized from the inflated row's thumbnail
	 * view.
	 */
	private DownloadOptions thumbnailLoader;
	
	/**
	 * URL of the last loaded catalog; getView resolves relative entry paths against it.
	 */
	private URL baseUrl = null;
	private List themes = null;
	
	public ThemeDownloadAdapter(Context context)
	{
		super();
		this.context = context;
	}
	
	/**
	 * Parses into a new list and updates the catalog only after parsing succeeds, so HTTP, URL or
	 * XML exceptions reach the caller with the catalog unchanged. A null catalog sends no request
	 * and returns null.
	 */
	public final ThemeCatalog fetchThemes(ThemeCatalog catalog, String url)
		throws java.io.IOException, java.net.MalformedURLException, org.xml.sax.SAXException, javax.xml.parsers.ParserConfigurationException
	{
		if (catalog != null)
		{
			synchronized (catalog)
			{
				List themes = new ArrayList();
				
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				HttpEntity httpEntity = httpResponse.getEntity();
				
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();
				try
				{
					// Turning off external entities stops the parser from loading resources that
					// the downloaded document refers to.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (SAXException e)
				{
					// parser does not support these features
				}
				reader.setContentHandler(new ThemeListHandler(this, (ArrayList)themes));
				try
				{
					reader.parse(new InputSource(httpEntity.getContent()));
				}
				finally
				{
					// The client holds one connection: the rest of the body is read to release it.
					httpEntity.consumeContent();
				}
				
				catalog.setUrl(new URL(url));
				catalog.setThemes(themes);
			}
		}
		return catalog;
	}
	
	public final URL getBaseUrl()
	{
		return baseUrl;
	}
	
	/**
	 * Switches the adapter to the catalog's URL and entries and notifies the list. A null catalog,
	 * or an exception while switching, invalidates the list instead.
	 */
	public final synchronized void loadThemes(ThemeCatalog catalog)
	{
		if (catalog != null)
		{
			synchronized (catalog)
			{
				try
				{
					// The loader is cleared before the new entries go live, since the rows will
					// show other images.
					if (thumbnailLoader != null)
						thumbnailLoader.clear();
					
					baseUrl = catalog.getUrl();
					themes = catalog.getThemes();
					notifyDataSetChanged();
				}
				catch (Exception e)
				{
					Log.e("iSpend", e.getMessage(), e);
					notifyDataSetInvalidated();
				}	
			}
		}
		else
		{
			notifyDataSetInvalidated();
		}
	}
	
	public final DownloadOptions getThumbnailLoader()
	{
		return thumbnailLoader;
	}

	@Override
	public final synchronized int getCount()
	{
	    // Zero rows until a catalog with themes has been loaded.
	    return (themes != null ? themes.size() : 0);
	}

	@Override
	public final synchronized Object getItem(int position)
	{
	    return (themes != null ? themes.get(position) : null);
	}

	@Override
	public final long getItemId(int position)
	{
	    return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView;
		
		// A recycled row keeps its children, so only their contents are reset below.
		if (convertView == null)
	    {
			LayoutInflater inflater = LayoutInflater.from(context);
		    rowView = inflater.inflate(R.layout.theme_download_adapter, parent, false);
	    }
		else
		{
			rowView = convertView;
	    }
	    
		CheckBox check = (CheckBox)rowView.findViewById(R.id.theme_download_adapter_check);
		TextView name = (TextView)rowView.findViewById(R.id.theme_download_adapter_name);
		ImageView thumbnail = (ImageView)rowView.findViewById(R.id.theme_download_adapter_thumbnail);
		TextView url = (TextView)rowView.findViewById(R.id.theme_download_adapter_url);
		TextView version = (TextView)rowView.findViewById(R.id.theme_download_adapter_version);
		TextView size = (TextView)rowView.findViewById(R.id.theme_download_adapter_size);
		
			// Thumbnail size comes from the layout parameters of the first row built.
			if (thumbnailLoader == null)
			{
				ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
				thumbnailLoader = new DownloadOptions(context, params.width, params.height);
			}
			// The checkbox tag holds the row position, and its state mirrors the ListView's
			// checked items so recycled rows don't keep an old check.
			check.setTag(position);
			check.setChecked(parent instanceof ListView ?
				((ListView)parent).isItemChecked(position) : false);
			Object item = getItem(position);
			if (item instanceof ThemeEntry)
			{
				name.setText(((ThemeEntry)item).getName() != null ?
					((ThemeEntry)item).getName().trim() : "");
				
				URL thumbnailUrl = null;
				try
				{
					thumbnailUrl = baseUrl != null ?
						new URL(baseUrl, ((ThemeEntry)item).getThumbnail().trim()) :
							new URL(((ThemeEntry)item).getThumbnail().trim());
				}
				catch (Exception e)
				{
					Log.e("iSpend", e.getMessage(), e);
				}
				thumbnailLoader.loadImage(thumbnail, thumbnailUrl);
				
				URL themeUrl = null;
				try
				{
					// Resolved the same way as the thumbnail; on failure the URL text is left
					// empty.
					themeUrl = baseUrl != null ?
						new URL(baseUrl, ((ThemeEntry)item).getUrl().trim()) :
							new URL(((ThemeEntry)item).getUrl().trim());
				}
				catch (Exception e)
				{
					Log.e("iSpend", e.getMessage(), e);
				}
				url.setText(themeUrl != null ? themeUrl.toString() : "");
				version.setText(((ThemeEntry)item).getVersion() != null ?
					((ThemeEntry)item).getVersion().trim() : "");
				// Size is null when the attribute was missing or not a number, and then shows
				// blank.
				size.setText(((ThemeEntry)item).getSize() != null ?
					MiscUtils.formatSize(((ThemeEntry)item).getSize()) : "");
			}
			else
			{
				// A row whose item is not a ThemeEntry is blanked so a recycled view shows no
				// stale data.
				name.setText("");
				thumbnailLoader.loadImage(thumbnail, null);
				url.setText("");
				version.setText("");
				size.setText("");
			}
		
	    return rowView;
	}
}
