/*
 * Turns one violation into a Discord embed, written by hand as a JSON string, and posts it with
 * the JDK HTTP client without waiting for the answer. sendViolationNotification builds the body
 * through field and escape, then builds the request and hands it to sendAsync. Failures reach the
 * caller never as exceptions, only as logger warnings. The URL and flag are fixed at construction,
 * and one HttpClient serves every post.
 */
package me.project.nukerACSpigot121;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.logging.Logger;

/**
 * Posts violation notices to a Discord webhook as an embed. The post runs on the HTTP client's own
 * threads, so the server thread is never held up.
 */
public class DiscordWebhookSender {

    private final Logger logger;
    private final String webhookUrl;
    private final boolean enabled;
    private final HttpClient httpClient = HttpClient.newHttpClient();

    public DiscordWebhookSender(Logger logger, String webhookUrl, boolean enabled) {
        this.logger = logger;
        this.webhookUrl = webhookUrl;
        this.enabled = enabled;
    }

    public void sendViolationNotification(String playerName, String uuid, String ip, String violationType, long violationLevel,
                                          int ping, String verboseMessage, String historySummary) {
        // Nothing is sent while disabled or without a URL.
        if (!enabled || webhookUrl == null || webhookUrl.isEmpty()) {
            return;
        }
        // Each value, the title's violation type included, goes through escape, so a quote in a
        // player name or message becomes \" instead of ending the JSON string.
        String json = "{\"embeds\":[{\"title\":\"NukerAC violation: " + escape(violationType) + "\",\"color\":16711680,\"fields\":["
                + field("Player", playerName) + "," + field("UUID", uuid) + "," + field("IP", ip) + ","
                + field("Violation type", violationType) + "," + field("Violation level", String.valueOf(violationLevel)) + ","
                + field("Ping", ping + " ms") + "," + field("Details", verboseMessage) + "," + field("History", historySummary) + "]}]}";
        HttpRequest request;
        try {
            // URI.create rejects malformed text and the builder rejects schemes other than http
            // and https, both with IllegalArgumentException, so a bad URL is logged and the notice
            // dropped.
            request = HttpRequest.newBuilder(URI.create(webhookUrl))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(json))
                    .build();
        } catch (IllegalArgumentException e) {
            logger.warning("Invalid Discord webhook URL: " + webhookUrl);
            return;
        }
        // The reply body is discarded; a transport error or any status of 300 or more is logged,
        // and 2xx answers stay silent.
        httpClient.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, error) -> {
            if (error != null) {
                logger.warning("Could not send Discord notification: " + error);
            } else if (response.statusCode() >= 300) {
                logger.warning("Discord webhook answered with HTTP status " + response.statusCode());
            }
        });
    }

    private static String field(String name, String value) {
        return "{\"name\":\"" + escape(name) + "\",\"value\":\"" + escape(value) + "\"}";
    }

    // JSON string escaping: quotes, backslashes and control characters.
    private static String escape(String text) {
        StringBuilder escaped = new StringBuilder();
        // String.valueOf makes a null value the four letters null rather than throwing.
        for (char c : String.valueOf(text).toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c == '\n') {
                escaped.append("\\n");
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
