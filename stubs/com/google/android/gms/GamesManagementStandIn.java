package com.google.android.gms;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.games.achievement.Achievement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for Google's games-management server (www.googleapis.com/games/v1management, not here): resets
 * the Play services stand-in's achievements and leaderboard scores. It serves HTTPS on 127.0.0.1:443 in
 * this JVM with the keystore that javax.net.ssl.trustStore names; stubs/hosts points the name here.
 */
public class GamesManagementStandIn implements HttpHandler 
{
	static final String PATH = "/games/v1management/";
	static final String GAMES_SCOPE = "oauth2:https://www.googleapis.com/auth/games";
	static boolean started;

	/**
	 * Binds the server once per JVM (kept in the system properties); a copy of this class that another
	 * class loader loads only hands the server its own state.
	 */
	public static void start() throws IOException 
	{
		synchronized (System.getProperties()) 
		{
			if (started) return;
			HttpServer server = (HttpServer) System.getProperties().get(PATH);
			if (server == null) 
			{
				try 
				{
					char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
					KeyStore keys = KeyStore.getInstance("PKCS12");
					try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) 
					{
						keys.load(in, password);
					}
					KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
					keyManagers.init(keys, password);
					SSLContext ssl = SSLContext.getInstance("TLS");
					ssl.init(keyManagers.getKeyManagers(), null, null);
					HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
					https.setHttpsConfigurator(new HttpsConfigurator(ssl));
					https.start();
					server = https;
				} 
				catch (GeneralSecurityException e) 
				{
					throw new IOException(e);
				}
				System.getProperties().put(PATH, server);
			} 
			else server.removeContext(PATH);
			server.createContext(PATH, new GamesManagementStandIn());
			started = true;
		}
	}

	/** POST achievements/reset and leaderboards/<id>/scores/reset, with the signed-in player's games token. */
	public void handle(HttpExchange exchange) throws IOException 
	{
		String path = exchange.getRequestURI().getPath().substring(PATH.length());
		String query = exchange.getRequestURI().getQuery();
		int status = 404;
		if (PlayServicesStandIn.player == null || query == null || !("&" + query + "&").contains("&access_token=" + GoogleAuthUtil.getToken(null, PlayServicesStandIn.accountName, GAMES_SCOPE) + "&")) 
			status = 401;
		else if (exchange.getRequestMethod().equals("POST") && path.equals("achievements/reset")) 
		{
			for (Map.Entry<String, Achievement> entry : PlayServicesStandIn.achievements.entrySet()) 
			{
				Achievement old = entry.getValue();
				entry.setValue(new Achievement(old.getAchievementId(), old.getName(), old.getDescription(), old.getTotalSteps()));
			}
			status = 200;
		} 
		else if (exchange.getRequestMethod().equals("POST") && path.matches("leaderboards/[^/]+/scores/reset")) 
		{
			PlayServicesStandIn.scores.remove(path.substring("leaderboards/".length(), path.length() - "/scores/reset".length()));
			status = 200;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
