/*
 * Stand-in for the two exchange-rate services the app asks (written for this project; the real
 * services are gone). Each rate is computed from the rate table in <data folder>/rates.txt, lines
 * "CODE units-per-one-USD". Answers:
 *   /ig/calculator?hl=en&q=1USD=?EUR  ->  {lhs: "1 USD",rhs: "0.95 EUR",error: "",icc: true}
 *   /d/quotes.csv?s=USDEUR=X&f=sl1d1t1ba&e=.csv  ->  "USDEUR=X",0.95,"12/17/2026","6:10pm",0.95,0.95
 * A code missing from the table gives a 404 with a plain-text body.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RateHandler implements HttpHandler {
	private static final Pattern CALCULATOR_QUERY = Pattern.compile("\\s*([0-9.]*)\\s*([A-Za-z]{3})\\s*=\\s*\\?\\s*([A-Za-z]{3})\\s*");
	private static final Pattern QUOTES_QUERY = Pattern.compile("([A-Za-z]{3})([A-Za-z]{3})=X");

	private final Map<String, BigDecimal> perUsd = new HashMap<String, BigDecimal>();

	public RateHandler(File dataDir) throws IOException {
		for (String line : Files.readAllLines(new File(dataDir, "rates.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.trim().split("\\s+");
			if (parts.length == 2 && !parts[0].startsWith("#")) {
				this.perUsd.put(parts[0].toUpperCase(Locale.ROOT), new BigDecimal(parts[1]));
			}
		}
	}

	/** Units of {@code to} per one unit of {@code from}, or null when a code is not in the table. */
	BigDecimal rate(String from, String to) {
		BigDecimal fromRate = this.perUsd.get(from.toUpperCase(Locale.ROOT));
		BigDecimal toRate = this.perUsd.get(to.toUpperCase(Locale.ROOT));
		if (fromRate == null || toRate == null) {
			return null;
		}
		return toRate.divide(fromRate, new MathContext(8)).stripTrailingZeros();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = null;
		Map<String, String> params = Http.form(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestURI().getPath().startsWith("/ig/calculator")) {
			Matcher m = CALCULATOR_QUERY.matcher(params.getOrDefault("q", ""));
			if (m.matches()) {
				BigDecimal amount = m.group(1).isEmpty() ? BigDecimal.ONE : new BigDecimal(m.group(1));
				BigDecimal rate = rate(m.group(2), m.group(3));
				if (rate != null) {
					body = "{lhs: \"" + amount.toPlainString() + " " + m.group(2).toUpperCase(Locale.ROOT)
							+ "\",rhs: \"" + amount.multiply(rate).stripTrailingZeros().toPlainString() + " "
							+ m.group(3).toUpperCase(Locale.ROOT) + "\",error: \"\",icc: true}";
				}
			}
		} else {
			Matcher m = QUOTES_QUERY.matcher(params.getOrDefault("s", ""));
			if (m.matches()) {
				BigDecimal rate = rate(m.group(1), m.group(2));
				if (rate != null) {
					Date now = new Date();
					String value = rate.toPlainString();
					body = "\"" + m.group(0).toUpperCase(Locale.ROOT) + "\"," + value + ",\""
							+ new SimpleDateFormat("M/d/yyyy", Locale.US).format(now) + "\",\""
							+ new SimpleDateFormat("h:mma", Locale.US).format(now).toLowerCase(Locale.ROOT) + "\","
							+ value + "," + value + "\r\n";
				}
			}
		}
		int status = 200;
		if (body == null) {
			status = 404;
			body = "unknown currency pair\n";
		}
		Http.send(exchange, status, "text/plain; charset=utf-8", body);
	}
}
