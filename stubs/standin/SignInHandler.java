/*
 * Stand-in for the sign-in service, written for this project: a plain stand-in, no accounts are
 * checked. The auth page grants every request and carries a new one-time code in its title; the
 * token endpoint trades a known code for a new access token; the token check accepts the tokens it
 * gave out.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignInHandler implements HttpHandler {
	private final Set<String> codes = ConcurrentHashMap.newKeySet();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	/** True for a token this service gave out. */
	public boolean accepts(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		return header != null && header.startsWith("Bearer ") && this.tokens.contains(header.substring(7).trim());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/o/oauth2/auth")) {
			Map<String, String> query = Http.form(exchange.getRequestURI().getRawQuery());
			String code = UUID.randomUUID().toString();
			this.codes.add(code);
			String title = query.containsKey("client_id") ? "Success code=" + code : "Denied error=invalid_request";
			Http.send(exchange, 200, "text/html", "<html><head><title>" + title + "</title></head><body>"
					+ title + "</body></html>");
		} else if (path.endsWith("/o/oauth2/token")) {
			Map<String, String> body = Http.form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (body.get("code") != null && this.codes.remove(body.get("code"))) {
				String token = UUID.randomUUID().toString();
				this.tokens.add(token);
				Http.send(exchange, 200, "application/json", "{\"access_token\":\"" + token
						+ "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
			} else {
				Http.send(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
			}
		} else if (path.endsWith("/accounts/AuthSubTokenInfo")) {
			Http.send(exchange, this.accepts(exchange) ? 200 : 401, "text/plain", "");
		} else {
			Http.send(exchange, 404, "text/plain", "");
		}
	}
}
