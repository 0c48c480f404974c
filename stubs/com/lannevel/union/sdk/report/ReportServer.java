// Stand-in for the union SDK's report server: it listens on a loopback port, answers 200 to each
// report, prints its query and keeps it so that the example and tests can read what arrived.
package com.lannevel.union.sdk.report;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportServer {
    private final HttpServer server;
    private final List<Map<String, String>> reports = new ArrayList<>();

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getRawQuery();
                System.out.println("report server got: " + query);
                Map<String, String> report = new LinkedHashMap<>();
                for (String pair : (query == null ? "" : query).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        report.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                synchronized (reports) {
                    reports.add(report);
                    reports.notifyAll();
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/report";
    }

    /**
     * Waits up to timeoutMs for the first kept report of that event, removes and returns it; null if none came.
     */
    public Map<String, String> take(String event, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (reports) {
            while (true) {
                for (Map<String, String> report : reports) {
                    if (event.equals(report.get("event"))) {
                        reports.remove(report);
                        return report;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                reports.wait(left);
            }
        }
    }

    public void clear() {
        synchronized (reports) {
            reports.clear();
        }
    }

    public void stop() {
        server.stop(0);
    }
}
