// Backend stand-in (not the real server): one route of the small HTTP server in Backend.
package backend;

public interface Handler {
    Reply handle(Request request) throws Exception;
}
