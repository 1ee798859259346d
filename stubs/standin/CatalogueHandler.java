/*
 * Stand-in for the theme and icon catalogue servers, written for this project. It serves the files
 * of one folder and a catalogue built from them on every request (nothing is canned):
 *   themes: <folder>/*.zip  ->  <themes><theme name version thumbnail url size/>...</themes>
 *           name and version from the pack's theme.xml, thumbnail = thumbnails/<file>.png (the
 *           pack's own thumbnail entry, read out of the zip), url = <file>, size = file length
 *   icons:  <folder>/*.png  ->  <icons><icon url size/>...</icons>
 * Every other path under the context is a file of the folder, sent with a Content-Disposition name.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CatalogueHandler implements HttpHandler {
	private final File folder;
	/** "themes" or "icons": the catalogue's root element, also its file name (themes.xml). */
	private final String kind;

	public CatalogueHandler(File folder, String kind) {
		this.folder = folder;
		this.kind = kind;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String context = exchange.getHttpContext().getPath();
			String name = exchange.getRequestURI().getPath().substring(context.length());
			if (name.equals(this.kind + ".xml")) {
				send(exchange, 200, "text/xml; charset=utf-8", null, catalogue().getBytes(StandardCharsets.UTF_8));
			} else if (name.startsWith("thumbnails/") && name.endsWith(".png")) {
				byte[] image = thumbnail(file(name.substring("thumbnails/".length(), name.length() - 4)));
				if (image == null) {
					send(exchange, 404, "text/plain", null, new byte[0]);
				} else {
					send(exchange, 200, "image/png", null, image);
				}
			} else {
				File file = file(name);
				if (file == null) {
					send(exchange, 404, "text/plain", null, new byte[0]);
				} else {
					send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/zip",
							"attachment; filename=\"" + file.getName() + "\"", Files.readAllBytes(file.toPath()));
				}
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", null, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A plain file of the folder (no sub-folders), or null. */
	private File file(String name) {
		File file = new File(this.folder, name);
		return name.length() > 0 && name.indexOf('/') < 0 && file.isFile() ? file : null;
	}

	private String catalogue() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + this.kind + ">\n");
		File[] files = this.folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				String lower = file.getName().toLowerCase();
				if (this.kind.equals("themes") && lower.endsWith(".zip")) {
					Element pack = packElement(file);
					xml.append("  <theme name=\"").append(escape(pack == null ? file.getName() : pack.getAttribute("name")))
							.append("\" version=\"").append(escape(pack == null ? "" : pack.getAttribute("version")))
							.append("\" thumbnail=\"thumbnails/").append(escape(file.getName())).append(".png")
							.append("\" url=\"").append(escape(file.getName()))
							.append("\" size=\"").append(file.length()).append("\"/>\n");
				} else if (this.kind.equals("icons") && lower.endsWith(".png")) {
					xml.append("  <icon url=\"").append(escape(file.getName()))
							.append("\" size=\"").append(file.length()).append("\"/>\n");
				}
			}
		}
		return xml.append("</").append(this.kind).append(">\n").toString();
	}

	/** The pack's element whose name ends with "ThemePack" in its theme.xml, or null. */
	private static Element packElement(File zip) throws Exception {
		try (ZipFile file = new ZipFile(zip)) {
			for (Enumeration<? extends ZipEntry> entries = file.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().equalsIgnoreCase("theme.xml")) {
					try (InputStream in = file.getInputStream(entry)) {
						Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
						if (root.getTagName().endsWith("ThemePack")) {
							return root;
						}
						NodeList all = root.getElementsByTagName("*");
						for (int i = 0; i < all.getLength(); i++) {
							Node node = all.item(i);
							if (((Element) node).getTagName().endsWith("ThemePack")) {
								return (Element) node;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/** The image named by the pack's thumbnail attribute, or null. */
	private static byte[] thumbnail(File zip) throws Exception {
		Element pack = zip == null ? null : packElement(zip);
		if (pack == null || pack.getAttribute("thumbnail").trim().isEmpty()) {
			return null;
		}
		try (ZipFile file = new ZipFile(zip)) {
			ZipEntry entry = file.getEntry(pack.getAttribute("thumbnail").trim());
			if (entry == null) {
				return null;
			}
			try (InputStream in = file.getInputStream(entry)) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				in.transferTo(bytes);
				return bytes.toByteArray();
			}
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void send(HttpExchange exchange, int status, String type, String disposition, byte[] body)
			throws IOException {
		if (disposition != null) {
			exchange.getResponseHeaders().set("Content-Disposition", disposition);
		}
		Http.send(exchange, status, type, body);
	}
}
