// Part of the server stand-in (see StandInServer): one area of endpoints, registered at start.
package standin.server;

interface Area {
    void register(StandInServer server);
}
