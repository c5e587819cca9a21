// Part of the server stand-in (see StandInServer): answers one route; the result is the envelope's data.
package standin.server;

interface Handler {
    Object handle(Exchange ex) throws Exception;
}
