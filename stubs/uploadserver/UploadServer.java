/*
 * Stand-in for the app's API upload endpoint, which can't be had here. POST /upload/image takes a
 * multipart form, stores the bytes of its file part in a folder and answers {"url": "..."}; GET
 * /files/NAME serves a stored file back at that URL. Run by hand:
 *   java -cp target/classes uploadserver.UploadServer [port, 0 = any] [folder]
 * then set the MMKV key api_base_url to http://HOST:PORT/ in the app.
 */
package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

public final class UploadServer {
    private UploadServer() {
    }

    public static HttpServer start(InetSocketAddress address, File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(address, 0);
        server.createContext("/upload/image", exchange -> upload(exchange, folder));
        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            else answer(exchange, 404, "text/plain", new byte[0]);
        });
        server.start();
        return server;
    }

    private static void upload(HttpExchange exchange, File folder) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        int part = text.indexOf("filename=\"");
        if (!type.startsWith("multipart/form-data") || part < 0) {
            answer(exchange, 400, "application/json", "{\"error\":\"no file part\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf(delimiter, start);
        // Stored under a new name that keeps only the extension, so the URL needs no escaping.
        String fileName = text.substring(part + 10, text.indexOf('"', part + 10));
        String name = UUID.randomUUID() + fileName.replaceFirst("^.*?((\\.[A-Za-z0-9]+)?)$", "$1");
        Files.write(new File(folder, name).toPath(), Arrays.copyOfRange(body, start, end));
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + name;
        answer(exchange, 200, "application/json", ("{\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File folder = new File(args.length > 1 ? args[1] : "uploads");
        HttpServer server = start(new InetSocketAddress(port), folder);
        System.out.println("Upload stand-in on port " + server.getAddress().getPort() + ", files in " + folder.getAbsolutePath());
    }
}
