package app.server;

import app.files.TempFileManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.logging.Level;

/**
 * Serves one accepted client socket until that socket is closed.
 */
public final class ConnectionHandler implements Runnable {
    public final HttpServer server;
    public final InputStream input;
    public final Socket socket;

    @Override // java.lang.Runnable
    public final void run() {
        InputStream inputStream = this.input;
        HttpServer httpServer = this.server;
        Socket socket = this.socket;
        OutputStream outputStream = null;
        try {
            outputStream = socket.getOutputStream();
            ReviewActions reviewActions = new ReviewActions(httpServer, new TempFileManager(2), this.input, outputStream, socket.getInetAddress());
            // Requests are handled one after another on the same connection until the socket
            // closes.
            while (!socket.isClosed()) {
                reviewActions.execute();
            }
        } catch (Exception e) {
            // A server shutdown or a read timeout is an expected end, so it is not logged.
            if ((!(e instanceof SocketException) || !"NanoHttpd Shutdown".equals(e.getMessage())) && !(e instanceof SocketTimeoutException)) {
                HttpServer.LOGGER.log(Level.SEVERE, "Communication with the client broken, or an bug in the handler code", (Throwable) e);
            }
        } finally {
            HttpServer.safeClose(outputStream);
            HttpServer.safeClose(inputStream);
            HttpServer.safeClose(socket);
            ((List) httpServer.runner.connections).remove(this);
        }
    }

    public ConnectionHandler(HttpServer httpServer, InputStream inputStream, Socket socket) {
        this.server = httpServer;
        this.input = inputStream;
        this.socket = socket;
    }
}
